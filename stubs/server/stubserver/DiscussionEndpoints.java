/* Stand-in for the app server's discussion endpoints (posts, comments, upvotes, reports, jobs, question posts, groups and member profiles), answering under the keys of the app's models. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The endpoints the discussion screens call (PostViewActivity, EditComment, CreateEduPost,
 * PublishPost, CommunityProfile, UserProfile). Each works from its form fields and the Store. A
 * member's upvote, report, job application and answer are kept as Store actions under the keys
 * below, so each counts once.
 */
public final class DiscussionEndpoints {

    private DiscussionEndpoints() {
    }

    public static void register(Map<String, Endpoint> routes, final Store store) {
        routes.put("edu_comments_v1", form -> comments(store, form));
        routes.put("add_edu_post_comment_v3", form -> addComment(store, form));
        routes.put("edu_comment_update_v1", form -> updateComment(store, form));
        routes.put("delete_edu_comment", form -> deleteComment(store, form));
        routes.put("mark_spam_v2", form -> markSpam(store, form));
        routes.put("edu_post_upvote_v1", form -> upvotePost(store, form));
        routes.put("delete_edu_post", form -> deletePost(store, form));
        routes.put("edu_job_action", form -> jobAction(store, form));
        routes.put("edu_ques_action", form -> answerQuestion(store, form));
        routes.put("add_edu_post_v10", form -> savePost(store, form));
        routes.put("edu_community_about_v1", form -> communityAbout(store, form));
        routes.put("view_user_profile_v2", form -> userProfile(store, form));
    }

    static String upvoteKey(int postId, String userId) {
        return "upvote|" + postId + "|" + userId;
    }

    static String answerKey(int postId, String userId) {
        return "answer|" + postId + "|" + userId;
    }

    /** The key of a member's application for a job post (public: tests look it up). */
    public static String applicationKey(int postId, String userId) {
        return "job|" + postId + "|" + userId;
    }

    static String reportKey(String type, String id, String userId) {
        return "spam|" + type + "|" + id + "|" + userId;
    }

    static JsonObject flag(int value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("flag", value);
        return reply;
    }

    private static int postId(Map<String, String> form) {
        return Forms.integer(form, "post_id", -1);
    }

    static boolean isAdmin(Store store, String userId) {
        return isAdmin(store.user(userId));
    }

    /** Whether a stored user (or null) is marked is_admin. */
    static boolean isAdmin(JsonObject user) {
        return user != null && user.has("is_admin") && user.get("is_admin").getAsBoolean();
    }

    /** A member may change what they wrote; an admin may change anything. */
    private static boolean mayChange(Store store, JsonObject record, String userId) {
        return !userId.isEmpty() && (userId.equals(Store.text(record, "user_id")) || isAdmin(store, userId));
    }

    /** Keeps an uploaded picture and answers the URL this server serves it at. */
    private static String imageUrl(Store store, String name, byte[] picture) {
        store.putPicture(name + ".jpg", picture);
        return StubServer.baseUrl() + "uploads/" + name + ".jpg";
    }

    /** The Base64 picture a form carries, decoded; null when it carries none or not Base64. */
    static byte[] image(Map<String, String> form, String field) {
        String data = Forms.str(form, field).replaceAll("\\s", "");
        try {
            return data.isEmpty() ? null : Base64.getDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The upvote flag and the question result of the asking member, for a post answered to the
     * app (SyncEndpoints.postForUser sets defaults for the other members' flags).
     */
    static void userFlags(Store store, JsonObject post, String userId) {
        int id = (int) Store.number(post, "post_id", -1);
        if (store.action(upvoteKey(id, userId)) != null) {
            post.addProperty("upvoteFlag", 1);
        }
        String answer = store.action(answerKey(id, userId));
        if (answer != null) {
            boolean correct = answer.equalsIgnoreCase(Store.text(post, "correct_response"));
            post.addProperty("ques_attempt_flag", 1);
            post.addProperty("is_ques_correct", correct ? 1 : 0);
            post.addProperty("attemptmsg", attemptMessage(post, correct));
        }
    }

    private static String attemptMessage(JsonObject post, boolean correct) {
        String reward = Store.text(post, "question_reward");
        if (correct) {
            return reward.isEmpty() || reward.equals("0") ? "Correct answer!" : "Correct answer! You earned " + reward + " points.";
        }
        return "Wrong answer. The correct answer is " + Store.text(post, "correct_response") + ".";
    }

    // ------------------------------------------------------------------ comments

    /**
     * Form: user_id, app_id, post_id, comment_limit (0 = all, else the latest that many). Answers a
     * List of Comment, oldest first, each with the server's time as server_date.
     */
    static JsonArray comments(Store store, Map<String, String> form) {
        List<JsonObject> comments = store.postComments(postId(form));
        int limit = Forms.integer(form, "comment_limit", 0);
        if (limit > 0 && comments.size() > limit) {
            comments = comments.subList(comments.size() - limit, comments.size());
        }
        String serverDate = Store.now();
        JsonArray list = new JsonArray();
        for (JsonObject c : comments) {
            c.addProperty("server_date", serverDate);
            c.addProperty("commentUpvoteFlag", 0);
            c.remove("post_id");
            list.add(c);
        }
        return list;
    }

    /**
     * Form: user_id, app_id, user_first_name, user_last_name, user_image_url, user_type, post_id,
     * comment, comment_image (Base64 JPEG or ""). Stores the comment, counts it on the post and
     * answers {"flag": 1, "comment_id", "comment_image_url"}; 0 for an unknown post, an empty
     * comment or a picture that is not Base64.
     */
    static JsonObject addComment(Store store, Map<String, String> form) {
        int postId = postId(form);
        JsonObject post = store.post(postId);
        byte[] picture = image(form, "comment_image");
        if (post == null || Forms.str(form, "comment").isEmpty()
                || (picture == null && !Forms.str(form, "comment_image").isEmpty())) {
            return flag(0);
        }
        JsonObject c = new JsonObject();
        c.addProperty("post_id", postId);
        writeComment(c, form);
        c = store.addPostComment(c);
        String commentId = Store.text(c, "comment_id");
        String url = picture == null ? "" : imageUrl(store, "comment_" + commentId, picture);
        JsonObject fields = new JsonObject();
        fields.addProperty("comment_image_url", url);
        store.updatePostComment(commentId, fields);
        countComments(store, postId);

        JsonObject reply = flag(1);
        reply.addProperty("comment_id", commentId);
        reply.addProperty("comment_image_url", url);
        return reply;
    }

    /**
     * Writes the comment and its writer (user_id, user_first_name, user_last_name, user_image_url,
     * user_type) from a comment form into a new comment record, under the Comment keys.
     */
    static void writeComment(JsonObject c, Map<String, String> form) {
        c.addProperty("user_id", Forms.str(form, "user_id"));
        c.addProperty("fname", Forms.str(form, "user_first_name"));
        c.addProperty("lname", Forms.str(form, "user_last_name"));
        c.addProperty("user_image", Forms.str(form, "user_image_url"));
        c.addProperty("user_type", Forms.str(form, "user_type"));
        c.addProperty("comment", Forms.str(form, "comment"));
    }

    private static void countComments(Store store, int postId) {
        JsonObject count = new JsonObject();
        count.addProperty("comment_count", store.postComments(postId).size());
        store.updatePost(postId, count);
    }

    /**
     * Form: user_id, comment_id, comment, comment_image, delete_image (1 removes the picture).
     * Changes the writer's own comment and answers {"flag": 1, "comment_image_url"}; 0 for an
     * unknown comment, someone else's or an empty text.
     */
    static JsonObject updateComment(Store store, Map<String, String> form) {
        String commentId = Forms.str(form, "comment_id");
        JsonObject c = store.postComment(commentId);
        if (c == null || !Forms.str(form, "user_id").equals(Store.text(c, "user_id"))
                || Forms.str(form, "comment").isEmpty()) {
            return flag(0);
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("comment", Forms.str(form, "comment"));
        if (Forms.integer(form, "delete_image", 0) == 1) {
            fields.addProperty("comment_image_url", "");
        }
        store.updatePostComment(commentId, fields);
        JsonObject reply = flag(1);
        reply.addProperty("comment_image_url", Store.text(store.postComment(commentId), "comment_image_url"));
        return reply;
    }

    /** Form: user_id, comment_id. Flag 1 when the writer (or an admin) deleted it, else 0. */
    static JsonObject deleteComment(Store store, Map<String, String> form) {
        String commentId = Forms.str(form, "comment_id");
        JsonObject c = store.postComment(commentId);
        if (c == null || !mayChange(store, c, Forms.str(form, "user_id"))) {
            return flag(0);
        }
        store.removePostComment(commentId);
        countComments(store, (int) Store.number(c, "post_id", -1));
        return flag(1);
    }

    /**
     * Form: user_id, post_comment_id, community_id, type ("post" or "comment"). Flag 1 when the
     * report is taken (the target's spam_count goes up), 2 when this member reported it before, 0
     * for an unknown target.
     */
    static JsonObject markSpam(Store store, Map<String, String> form) {
        String type = Forms.str(form, "type");
        String id = Forms.str(form, "post_comment_id");
        boolean isPost = type.equals("post");
        JsonObject target = isPost ? store.post(Forms.integer(form, "post_comment_id", -1)) : store.postComment(id);
        if (target == null || !(isPost || type.equals("comment"))) {
            return flag(0);
        }
        if (store.recordAction(reportKey(type, id, Forms.str(form, "user_id")), Store.now()) != null) {
            return flag(2);
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("spam_count", Store.number(target, "spam_count", 0) + 1);
        if (isPost) {
            store.updatePost(Integer.parseInt(id), fields);
        } else {
            store.updatePostComment(id, fields);
        }
        return flag(1);
    }

    // ------------------------------------------------------------------ posts

    /** Form: user_id, app_id, post_id. Flag 1 for a first upvote (counted), 0 for a repeat, 2 for an unknown post. */
    static JsonObject upvotePost(Store store, Map<String, String> form) {
        int postId = postId(form);
        JsonObject post = store.post(postId);
        if (post == null) {
            return flag(2);
        }
        if (store.recordAction(upvoteKey(postId, Forms.str(form, "user_id")), Store.now()) != null) {
            return flag(0);
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("upvote_count", Store.number(post, "upvote_count", 0) + 1);
        store.updatePost(postId, fields);
        return flag(1);
    }

    /**
     * Form: user_id, post_id. The writer (or an admin) deletes the post: its status becomes
     * "delete", so the next post sync removes it from the app. Flag 1, or 0 when not allowed or
     * already deleted.
     */
    static JsonObject deletePost(Store store, Map<String, String> form) {
        int postId = postId(form);
        JsonObject post = store.post(postId);
        if (post == null || "delete".equals(Store.text(post, "status"))
                || !mayChange(store, post, Forms.str(form, "user_id"))) {
            return flag(0);
        }
        store.setPostStatus(postId, "delete");
        return flag(1);
    }

    /**
     * Form: user_id, app_id, post_id, user_first_name, user_last_name, user_contact, user_email,
     * user_city_name, user_qual, check. With check "check" it only answers whether this member
     * applied; otherwise it keeps the application. Answers {"flag": 1, "applyflag": 1 when applied,
     * "msg"}; flag 0 for a post that is not a job.
     */
    static JsonObject jobAction(Store store, Map<String, String> form) {
        int postId = postId(form);
        JsonObject post = store.post(postId);
        if (post == null || !"job".equals(Store.text(post, "post_type"))) {
            return flag(0);
        }
        String key = applicationKey(postId, Forms.str(form, "user_id"));
        if (!Forms.str(form, "check").equals("check")) {
            JsonObject application = new JsonObject();
            for (String field : new String[]{"user_first_name", "user_last_name", "user_contact", "user_email",
                    "user_city_name", "user_qual"}) {
                application.addProperty(field, Forms.str(form, field));
            }
            application.addProperty("date", Store.now());
            store.recordAction(key, application.toString());
        }
        String applied = store.action(key);
        JsonObject reply = flag(1);
        reply.addProperty("applyflag", applied != null ? 1 : 0);
        reply.addProperty("msg", applied == null ? "" : "You applied for this job on "
                + new JsonParser().parse(applied).getAsJsonObject().get("date").getAsString()
                + ". The institute will contact you.");
        return reply;
    }

    /**
     * Form: user_id, post_id, user_response (A to D). The first answer counts; answers
     * {"flag": 1, "is_ques_correct": 1 or 0, "attemptmsg"}, flag 0 for a post that is not a question.
     */
    static JsonObject answerQuestion(Store store, Map<String, String> form) {
        int postId = postId(form);
        JsonObject post = store.post(postId);
        String response = Forms.str(form, "user_response");
        if (post == null || !"question".equals(Store.text(post, "post_type")) || response.isEmpty()) {
            return flag(0);
        }
        String userId = Forms.str(form, "user_id");
        store.recordAction(answerKey(postId, userId), response);
        userFlags(store, post, userId);
        JsonObject reply = flag(1);
        reply.add("is_ques_correct", post.get("is_ques_correct"));
        reply.add("attemptmsg", post.get("attemptmsg"));
        return reply;
    }

    /**
     * Form: the fields of RestApi.addPost. post_id "0" writes a new post (published at once) in an
     * existing group; another id edits that post, which its writer may do, and an admin (is_admin
     * "1") too, who may also set post_status ("publish", "ignore"). The picture is the
     * Base64 post_image ("" for none). Answers the stored Post with flag 1 and the member's flags,
     * or flag 0 when the title or text is empty, the group or post is unknown, or the edit is not
     * allowed.
     */
    static JsonObject savePost(Store store, Map<String, String> form) {
        String userId = Forms.str(form, "user_id");
        int postId = postId(form);
        JsonObject post = postId == 0 ? new JsonObject() : store.post(postId);
        // PublishPost sends the writer's user_id with is_admin "1": the flag is the admin's word.
        boolean asAdmin = Forms.str(form, "is_admin").equals("1");
        if (post == null || Forms.str(form, "edu_title").isEmpty() || Forms.str(form, "edu_description").isEmpty()
                || store.community(Forms.str(form, "community_id")) == null
                || (postId != 0 && !userId.equals(Store.text(post, "user_id")) && !asAdmin)) {
            return flag(0);
        }
        if (postId == 0) {
            post.addProperty("user_id", userId);
            post.addProperty("post_type", "post");
            post.addProperty("post_date", Store.now());
            post.addProperty("status", "publish");
        }
        if (asAdmin && !Forms.str(form, "post_status").isEmpty()) {
            post.addProperty("status", Forms.str(form, "post_status"));
        }
        return SyncEndpoints.postForUser(store, store.post(keepPost(store, post, form)), userId);
    }

    /**
     * Writes the fields of an addPost or addInstitutePost form into the post and keeps it, with the
     * picture the form carries (none for ""); answers the post's id.
     */
    static int keepPost(Store store, JsonObject post, Map<String, String> form) {
        String[][] fields = {{"user_first_name", "fname"}, {"user_last_name", "lname"}, {"user_image_url", "user_image"},
                {"user_job_title", "job_title"}, {"user_org_name", "user_org_name"}, {"user_city_name", "city_name"},
                {"community_id", "community_id"}, {"edu_title", "post_title"}, {"edu_description", "post_description"},
                {"tag", "tag"}, {"video_url", "video_url"}, {"group_hash_tag", "group_hash_tag"}};
        for (String[] field : fields) {
            post.addProperty(field[1], Forms.str(form, field[0]));
        }
        post.addProperty("is_notify", Forms.str(form, "do_notify").equals("1") ? 1 : 0);
        post.addProperty("post_image", "");
        int saved = (int) Store.number(store.addPost(post).data, "post_id", -1);
        byte[] image = image(form, "post_image");
        if (image != null) {
            JsonObject picture = new JsonObject();
            picture.addProperty("post_image", imageUrl(store, "post_" + saved + "_" + store.counter(), image));
            store.updatePost(saved, picture);
        }
        return saved;
    }

    /** The published posts that match, newest first (by post_date). */
    static List<JsonObject> publishedNewestFirst(Store store, Predicate<JsonObject> which) {
        List<JsonObject> list = new ArrayList<>();
        for (Store.Synced row : store.postsAfter(0, null)) {
            if ("publish".equals(Store.text(row.data, "status")) && which.test(row.data)) {
                list.add(row.data);
            }
        }
        // Posts written in the same second: the later one (the higher id) comes first.
        list.sort((a, b) -> {
            int byDate = Store.text(b, "post_date").compareTo(Store.text(a, "post_date"));
            return byDate != 0 ? byDate : Integer.compare(b.get("post_id").getAsInt(), a.get("post_id").getAsInt());
        });
        return list;
    }

    // ------------------------------------------------------------------ groups and members

    /**
     * Form: user_id, app_id, community_id. Answers Community with flag 1 and its count of published
     * posts, or flag 0 for an unknown group.
     */
    static JsonObject communityAbout(Store store, Map<String, String> form) {
        String id = Forms.str(form, "community_id");
        JsonObject community = store.community(id);
        if (community == null) {
            return flag(0);
        }
        community.addProperty("count_post", store.publishedPostCount(id));
        community.addProperty("flag", 1);
        return community;
    }

    /**
     * Form: user_id. Answers User: flag 1 with the member's public fields and published group
     * posts, newest first, each under its Post keys (which the app stores) and the keys
     * UserPostAdapter reads; flag 0 for an unknown member.
     */
    static JsonObject userProfile(Store store, Map<String, String> form) {
        String userId = Forms.str(form, "user_id");
        JsonObject user = store.user(userId);
        if (user == null) {
            return flag(0);
        }
        JsonObject reply = flag(1);
        for (String key : new String[]{"fname", "lname", "role", "job_title", "org_name", "city_name"}) {
            reply.addProperty(key, Store.text(user, key));
        }
        reply.addProperty("user_image", Store.text(user, "user_image_url"));
        List<JsonObject> own = publishedNewestFirst(store,
                p -> userId.equals(Store.text(p, "user_id")) && !"0".equals(Store.text(p, "community_id")));
        JsonArray posts = new JsonArray();
        String[][] keys = {{"org_name", "user_org_name"}, {"city", "city_name"}, {"user_img", "user_image"}};
        for (JsonObject p : own) {
            JsonObject row = p.deepCopy();
            for (String[] key : keys) {
                row.addProperty(key[0], Store.text(p, key[1]));
            }
            row.addProperty("user_type", Store.text(user, "role"));
            posts.add(row);
        }
        reply.add("posts", posts);
        return reply;
    }
}
