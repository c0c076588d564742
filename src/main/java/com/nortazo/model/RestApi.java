/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface, and Retrofit builds the
 * implementation at runtime from the annotations. Every method except getInstituteContactInfo is a
 * form-encoded POST whose parameters become named body fields; that one is a GET that fills a path
 * segment. A method only builds a Call, and nothing is sent until the caller runs execute or
 * enqueue. Each Call runs once, so a retry needs clone. A response lands either in a model class
 * or, where the type is JsonObject, in a raw tree the caller reads key by key.
 */
package com.nortazo.model;

import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Relative paths such as the POST targets below resolve against the Retrofit base URL. Retrofit's
 * builder rejects a base URL whose path does not end in a slash.
 */
public interface RestApi {

    /**
     * A null String field is left out of the form body rather than sent empty. The primitive
     * versionCode can never be null, so it is always sent.
     */
    @FormUrlEncoded
    @POST("check_version_v10")
    Call<CheckVersion> checkVersion(@Field("user_id") String userId,
                                    @Field("version_code") long versionCode,
                                    @Field("app_hash") String appHash,
                                    @Field("gcm_id") String gcmId);

    /**
     * The long and the int are written into the body as decimal text, so appId 7 and postId 42 go
     * out as "7" and "42".
     */
    @FormUrlEncoded
    @POST("edu_post_upvote_v1")
    Call<Flag> upvotePost(@Field("user_id") String userId,
                          @Field("app_id") long appId,
                          @Field("post_id") int postId);

    /**
     * The leading slash makes this path absolute. Only the scheme, host and port of the base URL
     * are kept, and any base path is dropped. The filename is URL-encoded and put in place of
     * {filename}. Retrofit throws IllegalArgumentException if the value is null.
     */
    @GET("/institute/{filename}")
    Call<JsonObject> getInstituteContactInfo(@Path("filename") String filename);

    /**
     * The result is a raw JsonObject, so the caller reads the response fields by their key names.
     */
    @FormUrlEncoded
    @POST("fetch_data_hash")
    Call<JsonObject> fetchData(@Field("user_id") String userId,
                               @Field("data_hash") String dataHash);

    @FormUrlEncoded
    @POST("mob_login_v1")
    Call<JsonObject> login(@Field("app_id") long appId,
                           @Field("email") String email,
                           @Field("pwd") String password);

    /**
     * Takes eighteen positional fields whose wire keys differ from the Java names; cellNo, for
     * example, is sent as mobNo. Renaming a Java parameter changes nothing on the wire, while
     * editing a key string does. Since most parameters are Strings, swapping two arguments still
     * compiles and sends the values under the wrong keys.
     */
    @FormUrlEncoded
    @POST("register_user_v10")
    Call<RegisterRepo> registerUser(@Field("uFname") String firstName,
                                          @Field("uLname") String lastName,
                                          @Field("mobNo") String cellNo,
                                          @Field("uEmail") String email,
                                          @Field("uEduQual") String edu_qual,
                                          @Field("uCity") String city,
                                          @Field("uState") String state,
                                          @Field("uCountry") String country,
                                          @Field("source") String register_source,
                                          @Field("gcm_id") String device_id,
                                          @Field("version_code") long version_code,
                                          @Field("app_id") long appId,
                                          @Field("social_id") String social_id,
                                          @Field("uImage") String image_url,
                                          @Field("uType") String user_type,
                                          @Field("latitude") String latitude,
                                          @Field("longitude") String longitude,
                                          @Field("stream") String stream);

    /**
     * Has the same eighteen keys in the same order and with the same types as registerUser, and
     * differs only in its path. A call site can switch between the two without reordering its
     * arguments.
     */
    @FormUrlEncoded
    @POST("register_user_v8")
    Call<RegisterRepo> registerUserOld(@Field("uFname") String firstName,
                                    @Field("uLname") String lastName,
                                    @Field("mobNo") String cellNo,
                                    @Field("uEmail") String email,
                                    @Field("uEduQual") String edu_qual,
                                    @Field("uCity") String city,
                                    @Field("uState") String state,
                                    @Field("uCountry") String country,
                                    @Field("source") String register_source,
                                    @Field("gcm_id") String device_id,
                                    @Field("version_code") long version_code,
                                    @Field("app_id") long appId,
                                    @Field("social_id") String social_id,
                                    @Field("uImage") String image_url,
                                    @Field("uType") String user_type,
                                    @Field("latitude") String latitude,
                                    @Field("longitude") String longitude,
                                       @Field("stream") String stream);

    /**
     * Sends the single user_id field and deserializes the body into User.
     */
    @FormUrlEncoded
    @POST("view_user_profile_v2")
    Call<User> getUserDetails(@Field("user_id") String userId);

    /**
     * Takes thirteen String fields. Any argument left null is dropped from the body rather than
     * sent blank, so the server receives only the keys that carry values.
     */
    @FormUrlEncoded
    @POST("mob_update_profile_v9")
    Call<JsonObject> updateProfile(@Field("user_id") String userId,
                                   @Field("role") String role,
                                   @Field("user_qual") String user_qual,
                                   @Field("stream") String stream,
                                   @Field("prev_exam_percentage") String prev_exam_percentage,
                                   @Field("location") String location,
                                   @Field("user_contact_no") String user_contact_no,
                                   @Field("uImage") String image_url,
                                   @Field("user_first_name") String userFirstName,
                                   @Field("user_last_name") String userLastName,
                                   @Field("city_name") String cityName,
                                   @Field("state_name") String stateName,
                                   @Field("country_name") String countryName);

    /**
     * max_reading_sync_id is a String here. A null value drops that field, while the primitive
     * row_count is always sent.
     */
    @FormUrlEncoded
    @POST("get_app_reading_v12")
    Call<AppReadingRepo> syncAppReading(@Field("user_id") String userId,
                                        @Field("app_hash") String app_hash,
                                        @Field("row_count") long rowCount,
                                        @Field("max_reading_sync_id") String max_reading_sync_id);
    /**
     * Sends the same four fields as syncAppReading plus language, posts to its own path, and
     * returns the same AppReadingRepo type.
     */
    @FormUrlEncoded
    @POST("get_app_reading_v13")
    Call<AppReadingRepo> getAppReadingByLanguage(@Field("user_id") String userId,
                                        @Field("app_hash") String app_hash,
                                        @Field("row_count") long rowCount,
                                        @Field("max_reading_sync_id") String max_reading_sync_id,
                                        @Field("language") String language);

    /**
     * maxTestSyncId is a primitive long, but TestRepo returns max_test_sync_id as a Long. Passing
     * a response's value straight in unboxes it, and a null there throws NullPointerException
     * before any request is built.
     */
    @FormUrlEncoded
    @POST("sync_test_list_v11")
    Call<TestRepo> syncTestList(@Field("user_id") String userId,
                                   @Field("app_hash") String app_hash,
                                   @Field("max_test_sync_id") long maxTestSyncId,
                                   @Field("test_count") long testCount);

    /**
     * pref_community_ids is one String field, so however many ids the caller has must already be
     * joined into that single value.
     */
    @FormUrlEncoded
    @POST("sync_post_list_v9")
    Call<PostRepo> syncPostList(@Field("user_id") String userId,
                                @Field("app_id") long appId,
                                @Field("pref_community_ids") String pref_community_ids,
                                @Field("limit") long limit,
                                @Field("post_count") long postCount,
                                @Field("max_user_post_sync_id") String maxUserPostSyncId);

    /**
     * The body is read as a JSON array into List<Community>, not as an object wrapper.
     */
    @FormUrlEncoded
    @POST("sync_app_group_list_v3")
    Call<List<Community>> syncGroupList(@Field("user_id") String userId,
                                        @Field("app_id") long appId,
                                        @Field("pref_community_ids") String pref_community_ids);

    /**
     * comment_limit is an int and last_comment_id is a long, so both are always present in the
     * body.
     */
    @FormUrlEncoded
    @POST("list_career_comments_v5")
    Call<CareerCommentList> getCareerComments(@Field("user_id") String userId,
                                        @Field("app_id") long appId,
                                        @Field("comment_limit") int commentLimit,
                                        @Field("last_comment_id") long lastCommentId);

    /**
     * post_id is a String here, but upvotePost takes it as an int. Both produce the same body
     * text, for example "42", as long as the caller formats the number plainly.
     */
    @FormUrlEncoded
    @POST("edu_comments_v1")
    Call<List<Comment>> getComments(@Field("user_id") String user_id, @Field("app_id") long appId,
                                    @Field("post_id") String post_id,
                                    @Field("comment_limit") int limitCount);

    /**
     * Takes twenty positional fields. The post's title goes under edu_title and its text under
     * edu_description. do_notify and is_admin are Strings, not booleans, so the caller decides how
     * to spell them.
     */
    @FormUrlEncoded
    @POST("add_edu_post_v10")
    Call<Post> addPost(@Field("user_id") String userId, @Field("app_id") long appId,
                           @Field("post_id") String postId,@Field("user_first_name") String userFirstName,
                           @Field("user_last_name") String userLastName, @Field("user_image_url") String userImageUrl,
                           @Field("user_type") String userType, @Field("user_job_title") String userJobTitle,
                           @Field("user_org_name") String userOrgName, @Field("user_city_name") String userCityName,
                           @Field("community_id") String communityId, @Field("edu_title") String title,
                           @Field("edu_description") String post, @Field("tag") String tagsId,
                           @Field("post_image") String postImage, @Field("video_url") String videoUrl,
                           @Field("group_hash_tag") String groupHashTag,@Field("post_status") String postStatus,
                           @Field("do_notify") String doNotify,@Field("is_admin") String is_admin);

    /**
     * Has the same keys as addPost, with post_type inserted before do_notify, making twenty-one
     * fields. Every argument after postStatus moves one slot, so copying an addPost call site
     * needs the extra value placed there.
     */
    @FormUrlEncoded
    @POST("add_inst_post")
    Call<Post> addInstitutePost(@Field("user_id") String userId, @Field("app_id") long appId,
                            @Field("post_id") String postId,@Field("user_first_name") String userFirstName,
                            @Field("user_last_name") String userLastName, @Field("user_image_url") String userImageUrl,
                            @Field("user_type") String userType, @Field("user_job_title") String userJobTitle,
                            @Field("user_org_name") String userOrgName, @Field("user_city_name") String userCityName,
                            @Field("community_id") String communityId, @Field("edu_title") String title,
                            @Field("edu_description") String post, @Field("tag") String tagsId,
                            @Field("post_image") String postImage, @Field("video_url") String videoUrl,
                            @Field("group_hash_tag") String groupHashTag,@Field("post_status") String postStatus,
                            @Field("post_type") String postType,
                            @Field("do_notify") String doNotify,@Field("is_admin") String is_admin);


    /**
     * Sends eight fields. The comment text and ce_tag come last and are posted along with the
     * author details the caller supplies.
     */
    @FormUrlEncoded
    @POST("add_career_comment_v2")
    Call<JsonObject> addCareerComment(@Field("user_id") String userId, @Field("app_id") long appId,
                           @Field("user_first_name") String userFirstName,
                           @Field("user_last_name") String userLastName, @Field("user_image_url") String userImageUrl,
                           @Field("user_type") String userType,@Field("comment") String comment,@Field("ce_tag") String ceTag);


    /**
     * comment_image is a String, so passing null leaves the key out of the body entirely.
     */
    @FormUrlEncoded
    @POST("add_edu_post_comment_v3")
    Call<JsonObject> addComment(@Field("user_id") String userId, @Field("app_id") long appId,
                                    @Field("user_first_name") String userFirstName,
                                    @Field("user_last_name") String userLastName, @Field("user_image_url") String userImageUrl,
                                    @Field("user_type") String userType,@Field("post_id") String postId,@Field("comment") String comment,
                                    @Field("comment_image") String commentImage);

    /**
     * delete_image is a primitive int and is always sent. comment_image is dropped when null, so
     * the two are independent fields in the request.
     */
    @FormUrlEncoded
    @POST("edu_comment_update_v1")
    Call<JsonObject> updateComment(@Field("user_id") String userId, @Field("comment_id") String commentId,
                                   @Field("comment") String comment, @Field("comment_image") String imagePath,
                                   @Field("delete_image") int deleteImage);

    /**
     * Sends ten fields. The last parameter goes out under the key "check", exactly as written.
     */
    @FormUrlEncoded
    @POST("edu_job_action")
    Call<JsonObject> applyForJob(@Field("user_id") String userId, @Field("app_id") long appId,
                                 @Field("post_id") String postId, @Field("user_first_name") String firstName,
                                 @Field("user_last_name") String lastName, @Field("user_contact") String contact,
                                 @Field("user_email") String email, @Field("user_city_name") String cityName,
                                 @Field("user_qual") String education, @Field("check") String check);

    /**
     * Sends only user_id, app_id and the feedback text.
     */
    @FormUrlEncoded
    @POST("student_feedback")
    Call<JsonObject> submitFeedback(@Field("user_id") String userId, @Field("app_id") long appId,
                                    @Field("user_feedback") String message);

    /**
     * Unlike most calls here, no user_id is sent, and the request carries only app_id plus the
     * details typed in.
     */
    @FormUrlEncoded
    @POST("student_inquiry")
    Call<JsonObject> studentEnquiry(@Field("app_id") long appId,
                                    @Field("user_name") String userName,
                                    @Field("email") String email,
                                    @Field("mobile_no") String mobileNo,
                                    @Field("user_query") String query);

    /**
     * This overload and the next share a Java name. The compiler picks one by argument list, and
     * each posts to its own path. This one adds positive_mark and negative_mark as boxed Doubles,
     * so a null drops the key, and TestData's getPositiveMarks and getNegativeMarks can be passed
     * straight in.
     */
    @FormUrlEncoded
    @POST("ots_result_submit_v5")
    Call<ResultRepo> submitTestResult(@Field("user_id") String userId,
                                      @Field("test_hash") String testId,
                                      @Field("positive_mark") Double positiveMarks,
                                      @Field("negative_mark") Double negativeMarks,
                                      @Field("ques_string") String quesAns,
                                      @Field("rgcmid") String rgcmid);

    /**
     * The four-argument overload sends no mark fields at all.
     */
    @FormUrlEncoded
    @POST("ots_result_submit_v4")
    Call<ResultRepo> submitTestResult(@Field("user_id") String userId,
                                      @Field("test_hash") String testId,
                                      @Field("ques_string") String quesAns,
                                      @Field("rgcmid") String rgcmid);

    /**
     * Sends four String fields and returns a raw JsonObject.
     */
    @FormUrlEncoded
    @POST("get_exp_answers")
    Call<JsonObject> getExpAnswers(@Field("user_id") String userId,
                                   @Field("app_hash") String appHash,
                                   @Field("test_code") String testCode,
                                   @Field("school_code") String schoolCode);


    /**
     * The testId argument goes out under test_hash, which matches TestData.getTestHash rather than
     * getExamId.
     */
    @FormUrlEncoded
    @POST("get_ots_test_questions_v2")
    Call<QuestionResponse> getTestQuestions(@Field("user_id") String userId,
                                    @Field("test_hash") String testId,
                                    @Field("rgcmid") String rgcmid);

    /**
     * tot_ques is a String, the same type as TestData.getTotalQues, so that value can be forwarded
     * without conversion.
     */
    @FormUrlEncoded
    @POST("fetch_ots_result_v3")
    Call<ResultRepo> getResult(@Field("user_id") String userId,
                               @Field("test_hash") String testId,
                               @Field("tot_ques") String totalQues,
                               @Field("rgcmid") String rgcmid);


    /**
     * Sends only app_id and deserializes into BatchData.
     */
    @FormUrlEncoded
    @POST("get_b2c_batch_name_v1")
    Call<BatchData> getBatchData(@Field("app_id") long appId);

    /**
     * Sends user_id and app_id and reads a Flag back.
     */
    @FormUrlEncoded
    @POST("reset_user_sync")
    Call<Flag> resetUserSync(@Field("user_id") String userId,
                             @Field("app_id") long appId);

    /**
     * A single call carries post_comment_id, community_id and a type field, all Strings. Null
     * values drop their keys.
     */
    @FormUrlEncoded
    @POST("mark_spam_v2")
    Call<Flag> spamComment(@Field("user_id") String userId,
                             @Field("post_comment_id") String commentId,
                           @Field("community_id") String communityId,
                           @Field("type") String type);

    /**
     * Sends five fields, three of them the pin, mobile and email given by the caller.
     */
    @FormUrlEncoded
    @POST("activate_user_test")
    Call<JsonObject> activateUserTest(@Field("user_id") String userId,
                           @Field("app_id") long appId,
                           @Field("pin") String pin,
                           @Field("user_mob_no") String mobile,
                           @Field("user_email") String email);

    /**
     * is_secure is a primitive int and is always sent, alongside the email and password.
     */
    @FormUrlEncoded
    @POST("verify_reg_pin_v1")
    Call<JsonObject> verifyRegPin(@Field("user_email") String email,
                                      @Field("app_id") long appId,
                                      @Field("is_secure") int is_secure,
                                      @Field("user_password") String password);



    /**
     * Identifies the record by inst_hash and deserializes the reply into CareerInstitute.
     */
    @FormUrlEncoded
    @POST("get_career_inst_details")
    Call<CareerInstitute> getCareerInstituteDetails(@Field("user_id") String user_id,
                                                    @Field("app_id") long app_id,
                                                    @Field("inst_hash") String inst_hash);

    /**
     * Sends four String filter fields and returns a ContentDataRepo.
     */
    @FormUrlEncoded
    @POST("all_list_data")
    Call<ContentDataRepo> getAllListData(@Field("user_id") String user_id,
                                        @Field("category") String category,
                                        @Field("subcategory") String subcategory,
                                        @Field("type") String type);

    /**
     * Sends the same four fields as getAllListData plus seendate, startLimit and rgcmid.
     * startLimit is a primitive int and is always sent.
     */
    @FormUrlEncoded
    @POST("list_data_v1")
    Call<ContentDataRepo> getListData(@Field("user_id") String user_id,
                                        @Field("category") String category,
                                        @Field("subcategory") String subcategory,
                                        @Field("type") String type,
                                      @Field("seendate") String seenDate,
                                      @Field("startLimit") int startLimit,
                                      @Field("rgcmid") String rgcmid);

    /**
     * Sends only user_id, and the body is read as a JSON array of CareerInstitute.
     */
    @FormUrlEncoded
    @POST("sync_inst_microsite")
    Call<List<CareerInstitute>> getMicrositeInstitute(@Field("user_id") String user_id);

    /**
     * Sends user_id, app_id and community_id and reads a single Community object back.
     */
    @FormUrlEncoded
    @POST("edu_community_about_v1")
    Call<Community> getCommunityAbout(@Field("user_id") String user_id,
                                      @Field("app_id") long app_id,
                                      @Field("community_id") String community_id);

    /**
     * Sends user_id and post_id and returns a Flag.
     */
    @FormUrlEncoded
    @POST("delete_edu_post")
    Call<Flag> deletePost(@Field("user_id") String user_id,
                          @Field("post_id") String post_id);

    /**
     * Has the same shape as deletePost but keys the target as comment_id.
     */
    @FormUrlEncoded
    @POST("delete_edu_comment")
    Call<Flag> deleteComment(@Field("user_id") String user_id,
                          @Field("comment_id") String commentId);

    /**
     * The date is a String sent under add_date, so the caller sets its format.
     */
    @FormUrlEncoded
    @POST("get_current_affairs")
    Call<JsonObject> getCurrentAffairs(@Field("user_id") String user_id,
                                       @Field("category") String category,
                                       @Field("add_date") String date);

    /**
     * Sends app_id and a type string, and reads a JSON array into List<StudyZoneData>.
     */
    @FormUrlEncoded
    @POST("list_app_data_v1")
    Call<List<StudyZoneData>> getSZData(@Field("app_id") long app_id,
                                        @Field("type") String dataType);

    /**
     * Sends user_id and app_hash and returns a raw JsonObject.
     */
    @FormUrlEncoded
    @POST("get_inst_details_v1")
    Call<JsonObject> getInstDetails(@Field("user_id") String user_id,
                                        @Field("app_hash") String app_hash);


    /**
     * app_id comes before user_id here, the reverse of most methods. The body is read as a JSON
     * array into List<Post>.
     */
    @FormUrlEncoded
    @POST("get_inst_post")
    Call<List<Post>> getInstPost(@Field("app_id") long app_id,
                               @Field("user_id") String user_id,
                            @Field("post_type") String post_type);

    /**
     * Sends user_id and app_id and reads the reply into ExamSection.
     */
    @FormUrlEncoded
    @POST("get_ots_exam_section")
    Call<ExamSection> getOtsExamSection(@Field("user_id") String user_id,
                                        @Field("app_id") long app_id);

    /**
     * Sends user_id and exam_id, and reads a JSON array into List<AppReading>.
     */
    @FormUrlEncoded
    @POST("list_faqs")
    Call<List<AppReading>> getFaqs(@Field("user_id") String userId,
                                  @Field("exam_id") String examId);


    /**
     * Sends four fields, the ids as Strings, and returns a single Question.
     */
    @FormUrlEncoded
    @POST("fetch_ots_question")
    Call<Question> getOtsQuestion(@Field("user_id") String user_id, @Field("app_id") long app_id,
                                 @Field("subject_id") String subject_id,
                                 @Field("test_id") String test_id);

    /**
     * user_response is free text, URL-encoded into the form body.
     */
    @FormUrlEncoded
    @POST("edu_ques_action")
    Call<JsonObject> submitPostQuesAnswer(@Field("user_id") String userId,
                                          @Field("post_id") String postId,
                                          @Field("user_response") String response);

    /**
     * Sends seven fields. The tag parameter goes out under tag_response, and the reply is read as
     * a Question.
     */
    @FormUrlEncoded
    @POST("ots_update_mobile_friendly")
    Call<Question> updateQuestionStatusForMobile(@Field("user_id") String user_id,
                                                 @Field("app_id") long app_id,
                                                 @Field("ques_id") String ques_id,
                                                 @Field("user_name") String user_name,
                                                 @Field("subject_id") String subject_id,
                                                 @Field("tag_response") String tag,
                                                 @Field("test_id") String test_id);

}
