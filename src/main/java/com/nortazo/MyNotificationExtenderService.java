/*
 * Decides, for each incoming OneSignal push, whether it may be displayed, and for some kinds
 * stores its payload in the local database first. onNotificationProcessing returns true to keep
 * the notification from being shown and false to let OneSignal display it. It first applies
 * app-wide gates read from the "user" shared preferences (expiry, account status, login). It then
 * branches on the payload's "screen" value, where each branch reads flags and counts from
 * DatabaseManager inside an open/close pair before deciding. insertAppReadingData builds an
 * AppReading from the same payload and opens and closes the database itself, so callers close it
 * before calling.
 */
package com.nortazo;

import android.content.SharedPreferences;
import android.util.Log;

import com.nortazo.classes.BackgroundSync;
import com.nortazo.classes.Utils;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.AppReading;
import com.nortazo.model.Post;
import com.nortazo.model.TestRepo;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a NotificationExtenderService subclass, it is invoked by the OneSignal SDK for a received
 * notification before that notification is displayed.
 */
public class MyNotificationExtenderService extends NotificationExtenderService {

    private static final String TAG = MyNotificationExtenderService.class.getSimpleName();

    /**
     * Every exit returns either true (suppress) or false (show). Any JSONException or other
     * exception raised inside the screen handling also ends in true, so a payload missing a key
     * that its branch reads is never displayed.
     */
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        // Read properties from result.
        Log.d(TAG, "onNotificationProcessing: ");
        JSONObject data;
        // Mode 0 is Context.MODE_PRIVATE; the expiry, account, login and mute values below all
        // come from this one "user" file.
        SharedPreferences mPrefs = this.getSharedPreferences("user", 0);
        // The same pattern both formats the default mute date and parses the stored one later, so
        // the default always parses back.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // With no stored mute_date, the default is the current time truncated to whole seconds.
        // Parsed back later, it is not after the new Date() taken at the check, so edu_post and
        // edu_comment are treated as unmuted. A stored time one hour ahead of now mutes both kinds
        // for that hour.
        String mutedDate = mPrefs.getString("mute_date", sdf.format(new Date()));
        String expiryDate = mPrefs.getString("app_expiry_date", "");
        String accountStatus = mPrefs.getString("account_status", "0");

        // Expiry is checked before anything else, so an expired app suppresses every screen,
        // including those that are otherwise always shown.
        boolean isExpired = Utils.isAppExpired(expiryDate);

        if (isExpired) // If app is expired treat as muted
            return true;

        // Account status "2" or "3" suppresses every notification; the default "0" lets processing
        // continue.
        if (accountStatus.equals("2") || accountStatus.equals("3")) {
            return true;
        }

        // A missing or empty user_id counts as logged out.
        boolean isUserLogin = !mPrefs.getString("user_id", "").isEmpty();

        if (!isUserLogin) { // if user not available then don't display any notification
            return true;
        }

        OSNotificationPayload receivedNotificationPayload = receivedResult.payload;
        // Without additionalData there is no screen to route by, so the notification is
        // suppressed.
        if (receivedNotificationPayload.additionalData != null) {
            data = receivedNotificationPayload.additionalData;
            Log.d(TAG, "onNotificationProcessing: Additional data :  " + data.toString());

        } else {
            Log.w(TAG, "onNotificationProcessing: no additional data available don't show the notification : ");

            return true;
        }


        // Every branch below may throw JSONException on a missing key; the catches at the end turn
        // any such failure into a suppressed notification.
        try {
            // A payload without a screen key is suppressed by the else below.
            if (data.has("screen")) {
                switch (data.get("screen").toString()) {
                    case "app_reading":

                        // Every flag and count is read inside one open/close pair, closed also when
                        // a key is missing. The database is closed again before
                        // insertAppReadingData opens it itself.
                        boolean isExamAvailable, isCAAvailable, isFEAvailable, isSubcatAvail, showCAOnRespectivePage;
                        long count;
                        DatabaseManager.getInstance().openDatabase();
                        try {
                            isExamAvailable = DatabaseManager.getInstance().getHomeElementStatus("225");
                            isCAAvailable = DatabaseManager.getInstance().getHomeElementStatus("229");
                            isFEAvailable = DatabaseManager.getInstance().getHomeElementStatus("231");
                            isSubcatAvail = DatabaseManager.getInstance().getExamStatus(data.getString("subcategory"));
                            // count is compared only with 0: a new hash is stored, while a
                            // repeated push for the same hash is shown again but not inserted
                            // twice.
                            count = DatabaseManager.getInstance().getContentCountByHash(data.getString("hash"));
                            showCAOnRespectivePage = DatabaseManager.getInstance().getExamStatus("10001");
                        } finally {
                            DatabaseManager.getInstance().closeDatabase();
                        }
                        // Starts as shown; only a disabled section or sub-flag turns it off, and
                        // count decides only whether to store, never whether to display.
                        boolean showApp_Reading = true;

                        // Categories are tested in order: exact "exam", then the "CA_" and "FE_"
                        // prefixes, and any other category is stored when new and always shown.
                        // For example, category "CA_daily" with flag 229 on but exam status
                        // "10001" off is suppressed and not stored.
                        if (data.getString("category").equals("exam")) {
                            if (isExamAvailable) {
                                // isSubcatAvail comes from getExamStatus on the payload's own
                                // subcategory, so exam content shows only for a subcategory
                                // enabled locally.
                                if (isSubcatAvail) {
                                    if (count == 0) {
                                        insertAppReadingData(data);
                                    }
                                } else {
                                    showApp_Reading = false;
                                }

                            } else {
                                showApp_Reading = false;
                            }
                        } else if (data.getString("category").startsWith("CA_")) {
                            if (isCAAvailable) {
                                if (showCAOnRespectivePage) {
                                    if (count == 0) {
                                        insertAppReadingData(data);
                                    }
                                } else {
                                    showApp_Reading = false;
                                }
                            } else {
                                showApp_Reading = false;
                            }

                        } else if (data.getString("category").startsWith("FE_")) {
                            if (isFEAvailable) {
                                if (count == 0) {
                                    insertAppReadingData(data);
                                }
                            } else {
                                showApp_Reading = false;
                            }

                        } else {
                            if (count == 0) {
                                insertAppReadingData(data);
                            }
                        }
                        if (showApp_Reading) {
                            return false;
                        } else {
                            return true;
                        }

                    // These four screens are displayed with no local check and nothing stored.
                    case "content_scr":
                        return false;

                    case "gallery":
                        return false;

                    case "notification":
                        return false;

                    case "edu_post":
                        try {

                            // A mute time still in the future suppresses posts. A mute_date that
                            // fails to parse is only logged, and the post is then handled as
                            // unmuted.
                            Date dateEnd = sdf.parse(mutedDate);
                            Date currentDateTime = new Date();
                            if (dateEnd.after(currentDateTime)) {
                                Log.i(TAG, "onNotificationProcessing: Notification is muted by the user");
                                return true;
                            }
                        } catch (ParseException pe) {
                            Log.e(TAG, "onNotificationProcessing: " + pe.getMessage());
                        }

                        boolean isCommunityAvailable, isPostAvailable;
                        DatabaseManager.getInstance().openDatabase();
                        try {
                            // Both lookups use the ids as strings; post_id is later read with
                            // getInt for the stored Post, so a non-numeric id throws there and
                            // suppresses the notification.
                            isCommunityAvailable = DatabaseManager.getInstance().isCommunityChecked(data.getString("community_id"));
                            isPostAvailable = DatabaseManager.getInstance().isPostAvailable(data.getString("post_id"));
                        } finally {
                            DatabaseManager.getInstance().closeDatabase();
                        }

                        // Posts for a community that isCommunityChecked rejects are suppressed.
                        // For an accepted community, a new post is stored before display and one
                        // already stored is shown without another write.
                        if (isCommunityAvailable) {
                            if (!isPostAvailable) {
                                // Counters and flags start at zero for a just-arrived post. Every
                                // text field is read from the payload before the database is
                                // opened, so one missing key throws before insertPost and nothing
                                // is stored.
                                Post post = new Post();
                                post.setPostId(data.getInt("post_id"));
                                post.setCommunityId(data.getString("community_id"));
                                post.setPostTitle(data.getString("title"));
                                post.setPostDescription(data.getString("desc"));
                                post.setUserId(data.getString("user_id"));
                                post.setFname(data.getString("fname"));
                                post.setLname(data.getString("lname"));
                                post.setUserOrgName(data.getString("org"));
                                post.setJobTitle(data.getString("job_title"));
                                post.setCityName(data.getString("city"));
                                post.setUserImage(data.getString("user_image"));
                                post.setPostImage(data.getString("post_image"));
                                post.setPostType(data.getString("post_type"));
                                post.setPostDate(data.getString("post_date"));
                                post.setVideoUrl(data.getString("video_url"));
                                post.setCommentCount(0L);
                                post.setViewCount(0L);
                                post.setSpamCount(0L);
                                post.setUpvoteCount(0L);
                                post.setUpvoteFlag(0L);
                                post.setTag(data.getString("tag"));
                                post.setStatus(data.getString("status"));
                                post.setQuestionReward(data.getString("reward"));
                                post.setCorrectResponse(data.getString("correct_response"));

                                post.setIsUserPost(0);
                                post.setIsNotify(0);
                                post.setQuesAttemptFlag(0);
                                post.setAttemptMessage(data.getString("attempt_msg"));
                                post.setAppId(data.getString("app_id"));
                                post.setReserve1(data.getString("reserve1"));
                                post.setCommunityHashTag(data.getString("grp_hash_tag"));
                                // The database was closed after the lookups above, so it is
                                // reopened just for this insert.
                                DatabaseManager.getInstance().openDatabase();
                                DatabaseManager.getInstance().insertPost(post);
                                DatabaseManager.getInstance().closeDatabase();
                            } else {
                                Log.d(TAG, "onNotificationProcessing: Post already exist");
                                return false;
                            }

                        } else {
                            return true;
                        }
                        return false;
                    case "edu_comment":
                        try {
                            Date dateEnd = sdf.parse(mutedDate);
                            Date currentDateTime = new Date();
                            if (dateEnd.after(currentDateTime)) {
                                Log.i(TAG, "onNotificationProcessing: Notification is muted by the user");
                                return true;
                            }
                        } catch (ParseException pe) {
                            Log.e(TAG, "onNotificationProcessing: " + pe.getMessage());
                        }
                        boolean isPostAvail;
                        DatabaseManager.getInstance().openDatabase();
                        try {
                            isPostAvail = DatabaseManager.getInstance().isPostAvailable(data.getString("post_id"));
                        } finally {
                            DatabaseManager.getInstance().closeDatabase();
                        }

                        // Comments are shown only when their post is already in the local
                        // database; nothing is stored for a comment.
                        if (!isPostAvail)
                            return true;

                        return false;

                    case "career_options":

                        boolean careAvailable;
                        boolean showCareOption = true;
                        long countCareOption;
                        DatabaseManager.getInstance().openDatabase();
                        try {
                            // Uses section flag 227 and the same hash dedup as app_reading, with
                            // no category or subcategory check.
                            careAvailable = DatabaseManager.getInstance().getHomeElementStatus("227");
                            countCareOption = DatabaseManager.getInstance().getContentCountByHash(data.get("hash").toString());
                        } finally {
                            DatabaseManager.getInstance().closeDatabase();
                        }

                        // With the section off the notification is suppressed; with it on, the
                        // notification is always shown and is stored only when countCareOption is
                        // 0.
                        if (careAvailable) {
                            if (countCareOption == 0) {
                                insertAppReadingData(data);
                            }
                        } else {
                            showCareOption = false;
                        }
                        if (showCareOption) {
                            return false;
                        } else {
                            return true;
                        }


                    case "home":
                        return false;

                    case "career_exchange":
                        // Display does not wait on any result from this call; the branch returns
                        // false unless the call throws, which suppresses.
                        BackgroundSync.syncCareerQueryResponse(getApplicationContext());
                        return false;
                    case "exam":

                        // Only type "test" is checked and stored; any other type is shown as is,
                        // and a missing type key throws and suppresses.
                        if (data.get("type").equals("test")) {
                            boolean homeExamFeature, showExam, testAvail;
                            DatabaseManager.getInstance().openDatabase();
                            try {
                                // Flag 225 is the same one the app_reading exam branch reads, so
                                // turning it off hides both kinds of notification.
                                homeExamFeature = DatabaseManager.getInstance().getHomeElementStatus("225");
                                showExam = DatabaseManager.getInstance().getExamStatus(data.getString("exam_id"));
                                testAvail = DatabaseManager.getInstance().isTestAvailable(data.getString("test_hash"));
                            } finally {
                                DatabaseManager.getInstance().closeDatabase();
                            }

                            if (homeExamFeature) {
                                if (showExam) {
                                    // When isTestAvailable reports this test_hash as present,
                                    // nothing is inserted but the notification still shows.
                                    if (!testAvail) {
                                        TestRepo.TestData testData = new TestRepo.TestData();
                                        // exam_id and test_status must parse as integers. A
                                        // NumberFormatException falls to the generic catch,
                                        // suppressing the notification with nothing stored.
                                        testData.setExamId(Integer.parseInt(data.get("exam_id").toString()));
                                        testData.setTestName(data.get("test_name").toString());
                                        testData.setTestHash(data.get("test_hash").toString());
                                        testData.setTestDesc(data.get("test_desc").toString());
                                        testData.setTestStatus(Integer.parseInt(data.get("test_status").toString()));
                                        testData.setTestAddDate(data.get("add_date").toString());
                                        testData.setIsAttempted(0); //1 : already attempted by the user
                                        testData.setTotalQues(data.get("total_ques").toString());
                                        testData.setTotalTime(data.get("total_time").toString());
                                        testData.setSequenceNo(1);
                                        testData.setIsNotify(0);
                                        // An empty positive_mark becomes 0.0; otherwise
                                        // Double.valueOf parses it, so "2.5" gives 2.5 and "abc"
                                        // throws and suppresses. negative_mark below follows the
                                        // same rule.
                                        if (data.get("positive_mark").toString() == null || data.get("positive_mark").toString().isEmpty())
                                            testData.setPositiveMarks(0.0);
                                        else
                                            testData.setPositiveMarks(Double.valueOf(data.get("positive_mark").toString()));

                                        if (data.get("negative_mark").toString() == null || data.get("negative_mark").toString().isEmpty())
                                            testData.setNegativeMarks(0.0);
                                        else
                                            testData.setNegativeMarks(Double.valueOf(data.get("negative_mark").toString()));

                                        testData.setTestTag(data.get("test_tag").toString());

                                        DatabaseManager.getInstance().openDatabase();
                                        DatabaseManager.getInstance().insertTestData(testData);
                                        DatabaseManager.getInstance().closeDatabase();

                                    }
                                } else {
                                    return true;
                                }
                            } else {
                                return true;
                            }
                        }
                        return false;


                    // Unknown screen values are suppressed.
                    default:
                        return true;
                }

            } else {
                return true;
            }

        } catch (JSONException e) {
            // Missing keys or wrong value types from any branch end here, and the notification is
            // not displayed.
            Log.e(TAG, "onNotificationProcessing: JSONException : " + e.getMessage());

            e.printStackTrace();
            return true;

        } catch (Exception e) {
            // Other runtime failures, such as number parsing in the exam branch, are also turned
            // into a suppressed notification instead of reaching the SDK.
            Log.e(TAG, "onNotificationProcessing: Exception : " + e.getMessage());

            return true;
        }
    }


    /**
     * Stores one app-reading item with sequence 0 and isNotify 0. Any missing key or database
     * failure is only logged, so the caller's display decision is unaffected and a notification
     * can show even when storing failed.
     */
    private void insertAppReadingData(JSONObject data) {
        Log.d(TAG, "insertAppReadingData: ");
        try {
            AppReading appReading = new AppReading();
            // Every payload key is read before the database is opened, so a missing key such as
            // url leaves nothing open and nothing stored.
            appReading.setHash(data.get("hash").toString());
            appReading.setTitle(data.get("title").toString());
            appReading.setCategory(data.get("category").toString());
            appReading.setSubcategory(data.get("subcategory").toString());
            appReading.setType(data.get("type").toString());
            appReading.setAddDate(data.get("add_date").toString());
            appReading.setSequenceNo(0);
            appReading.setContent(data.get("content").toString());
            appReading.setIsNotify(0);
            appReading.setUrl(data.getString("url"));

            DatabaseManager.getInstance().openDatabase();
            DatabaseManager.getInstance().insertAppReadingData(appReading);
            DatabaseManager.getInstance().closeDatabase();

        } catch (JSONException e) {
            Log.e(TAG, "insertAppReadingData: " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "Exception  : " + e.getMessage());
        }
    }

}
