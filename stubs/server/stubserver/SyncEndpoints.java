/* Stand-in for the app server's start-up, account and sync endpoints (check_version_v10, the *_sync lists, login, PIN and registration), answering under the keys of the app's models. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The endpoints the data layer (BackgroundSync, TargetSyncActivity, TestListFragment,
 * CareerOptionActivity) and the start-up path (SyncActivity, HomeActivity, LoginActivity,
 * CarLiftLogin, CareerQueryResponse) call. Each works from its form fields and the Store.
 */
public final class SyncEndpoints {

    private SyncEndpoints() {
    }

    public static void register(Map<String, Endpoint> routes, final Store store) {
        routes.put("check_version_v10", form -> checkVersion(store, form));
        routes.put("sync_test_list_v11", form -> syncTestList(store, form));
        routes.put("get_app_reading_v12", form -> appReading(store, form, null));
        routes.put("get_app_reading_v13", form -> appReading(store, form, language(form)));
        routes.put("sync_post_list_v9", form -> syncPostList(store, form));
        routes.put("sync_app_group_list_v3", form -> syncGroupList(store, form));
        routes.put("list_career_comments_v5", form -> careerComments(store, form));
        routes.put("verify_reg_pin_v1", form -> verifyRegPin(store, form));
        routes.put("register_user_v10", form -> registerUser(store, form));
        routes.put("mob_login_v1", form -> login(store, form));
        routes.put("reset_user_sync", form -> resetUserSync(store, form));
    }

    // ------------------------------------------------------------------ check_version_v10

    /**
     * Form: user_id, version_code, app_hash, gcm_id. Answers CheckVersion: the exams and home
     * elements, the update flags worked out from version_code, the user's account flags, the
     * institute's name and contacts, and an app expiry date that has passed with the seed's expiry
     * title and description.
     */
    static JsonObject checkVersion(Store store, Map<String, String> form) {
        String userId = Forms.str(form, "user_id");
        long versionCode = Forms.lng(form, "version_code", 0);
        String gcmId = Forms.str(form, "gcm_id");
        JsonObject user = store.user(userId);
        if (user != null && !gcmId.isEmpty()) {
            // The device's push id is kept with the user, as the real server does for its pushes.
            store.updateUser(userId, "gcm_id", new JsonPrimitive(gcmId));
        }
        JsonObject institute = store.institute();

        JsonObject reply = new JsonObject();
        // The app stores force_update inverted: 1 means "not forced". A version below the oldest
        // supported one is forced to update; a version below the latest is told an update exists.
        // A missing or zero version code says nothing about the build and changes neither flag.
        long minSupported = store.appNumber("min_supported_version_code", 0);
        long latest = store.appNumber("latest_version_code", 0);
        boolean known = versionCode > 0;
        reply.addProperty("force_update", known && versionCode < minSupported ? 0 : 1);
        reply.addProperty("app_update", known && versionCode < latest);
        boolean active = user != null && !"2".equals(Store.text(user, "account_status"))
                && !"3".equals(Store.text(user, "account_status"));
        reply.addProperty("collab_status", user != null ? Store.text(user, "collab_status")
                : store.appText("collab_status", "0"));
        reply.addProperty("account_status", user != null ? Store.text(user, "account_status") : "0");
        reply.addProperty("inst_name", Store.text(institute, "inst_name"));
        reply.addProperty("text_line_1", store.appText("text_line_1", ""));
        reply.addProperty("text_line_2", store.appText("text_line_2", ""));
        reply.addProperty("text_line_3", store.appText("text_line_3", ""));
        reply.add("exams", Store.toArray(store.exams()));
        reply.add("home_elements", Store.toArray(store.homeElements()));
        reply.addProperty("date_app_expiry", Store.APP_EXPIRY_DATE);
        reply.addProperty("title", store.appText("expiry_title", ""));
        reply.addProperty("description", store.appText("expiry_description", ""));
        reply.addProperty("is_admin", DiscussionEndpoints.isAdmin(user));
        reply.addProperty("email", Store.text(institute, "email"));
        reply.addProperty("contact_no", Store.text(institute, "contact_no"));
        reply.addProperty("access_allow", active ? "1" : "0");
        return reply;
    }

    // ------------------------------------------------------------------ sync_test_list_v11

    /**
     * Form: user_id, app_hash, max_test_sync_id, test_count. Answers TestRepo: flag 1 with the test
     * rows changed after max_test_sync_id (test_status 1 = current, 0 = removed), or flag 0 with
     * none; max_test_sync_id is the new highest id. Attempt fields are the user's own.
     */
    static JsonObject syncTestList(Store store, Map<String, String> form) {
        String userId = Forms.str(form, "user_id");
        long since = startingPoint(store, userId, Store.TESTS, Forms.lng(form, "max_test_sync_id", 0),
                Forms.lng(form, "test_count", -1), store.maxTestSyncId());
        JsonArray data = new JsonArray();
        long max = since;
        for (Store.Synced row : store.testsAfter(since)) {
            data.add(testData(store, userId, row.data));
            max = Math.max(max, row.syncId);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("flag", data.size() > 0 ? 1 : 0);
        reply.addProperty("max_test_sync_id", Math.max(max, store.maxTestSyncId()));
        reply.add("test_data", data);
        return reply;
    }

    /** One TestRepo.TestData: the stored test plus its counts, total marks and the user's attempt. */
    static JsonObject testData(Store store, String userId, JsonObject test) {
        JsonObject t = test.deepCopy();
        String hash = Store.text(t, "test_hash");
        int questionCount = store.questions(hash).size();
        double positive = t.get("positive_mark").getAsDouble();
        t.addProperty("total_ques", String.valueOf(questionCount));
        t.addProperty("total_mark", formatMark(questionCount * positive));
        JsonObject result = userId.isEmpty() ? null : store.testResult(userId, hash);
        if (result != null) {
            t.addProperty("is_attempted", 1);
            t.addProperty("mark_obtain", result.has("mark_obtain") ? result.get("mark_obtain").getAsDouble() : 0.0);
            t.addProperty("percentage", result.has("percentage") ? result.get("percentage").getAsDouble() : 0.0);
        } else {
            t.addProperty("is_attempted", 0);
            t.addProperty("mark_obtain", 0.0);
            t.addProperty("percentage", 0.0);
        }
        return t;
    }

    static String formatMark(double mark) {
        return mark == Math.rint(mark) ? String.valueOf((long) mark) : String.valueOf(mark);
    }

    // ------------------------------------------------------------------ get_app_reading_v12 / v13

    /**
     * Form: user_id, app_hash, row_count, max_reading_sync_id (and, for v13, language "english" or
     * "hindi"). Answers AppReadingRepo: reading_arr with the rows changed after the given id
     * (status "active" or "inactive"), and max_user_reading_sync_id as a String.
     *
     * <p>The app deletes all its career_options and career_options_hin rows before it stores any
     * non-empty batch, so a batch carries the whole career set along: v12, when it has rows at all,
     * adds every active career row of both languages; v13 (the career screen's language switch,
     * which re-downloads career content) always adds the active career rows of the asked language
     * and leaves out those of the other one.
     */
    static JsonObject appReading(Store store, Map<String, String> form, String language) {
        String userId = Forms.str(form, "user_id");
        long since = startingPoint(store, userId, Store.READINGS, Forms.lng(form, "max_reading_sync_id", 0),
                Forms.lng(form, "row_count", -1), store.maxReadingSyncId());
        String otherCareer = null;
        String ownCareer = null;
        if (language != null) {
            ownCareer = "hindi".equals(language) ? Store.CAREER_OPTIONS_HIN : Store.CAREER_OPTIONS;
            otherCareer = "hindi".equals(language) ? Store.CAREER_OPTIONS : Store.CAREER_OPTIONS_HIN;
        }

        List<Store.Synced> rows = new ArrayList<>();
        Set<String> sent = new HashSet<>();
        long max = since;
        for (Store.Synced row : store.readingsAfter(since)) {
            max = Math.max(max, row.syncId);
            if (otherCareer != null && otherCareer.equals(Store.text(row.data, "category"))) {
                continue;
            }
            rows.add(row);
            sent.add(key(row));
        }
        List<String> careerCategories = new ArrayList<>();
        if (language != null) {
            careerCategories.add(ownCareer);
        } else if (!rows.isEmpty()) {
            careerCategories.add(Store.CAREER_OPTIONS);
            careerCategories.add(Store.CAREER_OPTIONS_HIN);
        }
        for (String category : careerCategories) {
            for (Store.Synced row : store.activeReadings(category)) {
                if (sent.add(key(row))) {
                    rows.add(row);
                }
            }
        }

        JsonArray list = new JsonArray();
        for (Store.Synced row : rows) {
            list.add(row.data);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("max_user_reading_sync_id", String.valueOf(Math.max(max, store.maxReadingSyncId())));
        reply.add("reading_arr", list);
        return reply;
    }

    private static String key(Store.Synced row) {
        return Store.text(row.data, "mob_post_hash") + "|" + Store.text(row.data, "category") + "|"
                + Store.text(row.data, "subcategory");
    }

    private static String language(Map<String, String> form) {
        return "hindi".equalsIgnoreCase(Forms.str(form, "language")) ? "hindi" : "english";
    }

    // ------------------------------------------------------------------ sync_post_list_v9

    /**
     * Form: user_id, app_id, pref_community_ids (comma-separated; empty means every community, as
     * the app sends "" until its community table is filled), limit (0 = no limit), post_count,
     * max_user_post_sync_id. Answers PostRepo: "posts" changed after the given id in those
     * communities, oldest change first, with the asking user's flags, and "user_max_sync_id";
     * pending posts and the institute's notices and gallery are left out.
     */
    static JsonObject syncPostList(Store store, Map<String, String> form) {
        String userId = Forms.str(form, "user_id");
        Set<String> communityIds = Forms.idList(Forms.str(form, "pref_community_ids"));
        Set<String> filter = communityIds.isEmpty() ? null : communityIds;
        long limit = Forms.lng(form, "limit", 0);
        long since = startingPoint(store, userId, Store.POSTS, Forms.lng(form, "max_user_post_sync_id", 0),
                Forms.lng(form, "post_count", -1), store.maxPostSyncId(null));

        List<Store.Synced> rows = store.postsAfter(since, filter);
        // A pending ("draft") post waits for an admin and reaches the app by its push alone; the
        // institute's own posts (group "0") are listed by get_inst_post.
        rows.removeIf(row -> "draft".equals(Store.text(row.data, "status"))
                || "0".equals(Store.text(row.data, "community_id")));
        boolean cut = limit > 0 && rows.size() > limit;
        if (cut) {
            rows = rows.subList(0, (int) limit);
        }
        JsonArray posts = new JsonArray();
        long max = since;
        for (Store.Synced row : rows) {
            posts.add(postForUser(store, row.data, userId));
            max = Math.max(max, row.syncId);
        }
        if (!cut) {
            max = Math.max(max, store.maxPostSyncId(filter));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("user_max_sync_id", String.valueOf(max));
        reply.add("posts", posts);
        return reply;
    }

    /** A stored post with the fields that depend on who asks. */
    static JsonObject postForUser(Store store, JsonObject post, String userId) {
        JsonObject p = post.deepCopy();
        DiscussionEndpoints.userFlags(store, p, userId);
        boolean own = !userId.isEmpty() && userId.equals(Store.text(p, "user_id"));
        p.addProperty("is_user_post", own ? 1 : 0);
        if (!p.has("upvoteFlag")) {
            p.addProperty("upvoteFlag", 0);
        }
        if (!p.has("ques_attempt_flag")) {
            p.addProperty("ques_attempt_flag", 0);
        }
        if (!p.has("is_ques_correct")) {
            p.addProperty("is_ques_correct", 0);
        }
        if (!p.has("attemptmsg")) {
            p.addProperty("attemptmsg", "");
        }
        p.addProperty("flag", 1);
        return p;
    }

    // ------------------------------------------------------------------ sync_app_group_list_v3

    /**
     * Form: user_id, app_id, pref_community_ids. Answers a List of Community: every community with
     * checked_status 1 when it is among pref_community_ids (or, when that is empty, as the seed
     * sets it), its count of published posts, and the user's admin flag.
     */
    static JsonArray syncGroupList(Store store, Map<String, String> form) {
        String userId = Forms.str(form, "user_id");
        Set<String> checked = Forms.idList(Forms.str(form, "pref_community_ids"));
        boolean admin = DiscussionEndpoints.isAdmin(store, userId);
        JsonArray list = new JsonArray();
        for (JsonObject c : store.communities()) {
            String id = Store.text(c, "community_id");
            if (!checked.isEmpty()) {
                c.addProperty("checked_status", checked.contains(id) ? 1 : 0);
            }
            c.addProperty("count_post", store.publishedPostCount(id));
            c.addProperty("isGroupAdmin", admin);
            c.addProperty("flag", 1);
            list.add(c);
        }
        return list;
    }

    // ------------------------------------------------------------------ list_career_comments_v5

    /**
     * Form: user_id, app_id, comment_limit (0 = all), last_comment_id. Answers CareerCommentList:
     * career_comments the user sees (their own conversation alone) with an id
     * above last_comment_id, each with the server's current time as server_date; inst_arr with the
     * institutes those conversations point to (the app replaces its whole institute table with
     * it); sync_counter, the highest comment id on the server.
     */
    static JsonObject careerComments(Store store, Map<String, String> form) {
        String userId = Forms.str(form, "user_id");
        int limit = Forms.integer(form, "comment_limit", 0);
        long lastId = Forms.lng(form, "last_comment_id", 0);
        String serverDate = Store.now();

        JsonArray comments = new JsonArray();
        for (JsonObject c : store.careerCommentsAfter(lastId, userId, limit)) {
            c.addProperty("server_date", serverDate);
            comments.add(c);
        }
        Set<String> instHashes = new HashSet<>();
        for (JsonObject c : store.careerComments(userId)) {
            if ("inst".equals(Store.text(c, "comment_type"))) {
                instHashes.add(Store.text(c, "comment_key"));
            }
        }
        JsonArray institutes = new JsonArray();
        for (JsonObject inst : store.careerInstitutes()) {
            if (instHashes.contains(Store.text(inst, "inst_hash"))) {
                institutes.add(inst);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("career_comments", comments);
        reply.add("inst_arr", institutes);
        reply.addProperty("sync_counter", String.valueOf(store.lastCareerCommentId()));
        return reply;
    }

    // ------------------------------------------------------------------ verify_reg_pin_v1

    /**
     * Form: user_email, app_id, is_secure, user_password. Makes (or reuses) the PIN kept for the
     * e-mail and answers {"flag": 2 for an e-mail of a known user, 1 for a new one, "pin"}; flag 0
     * with a message when the e-mail is not one.
     */
    static JsonObject verifyRegPin(Store store, Map<String, String> form) {
        String email = Forms.str(form, "user_email");
        JsonObject reply = new JsonObject();
        if (!looksLikeEmail(email)) {
            reply.addProperty("flag", 0);
            reply.addProperty("message", "Please enter a valid e-mail");
            return reply;
        }
        String pin = store.pinFor(email);
        // The real server mails the PIN; this one writes it to its console for the user to read.
        System.out.println("PIN for " + email + ": " + pin);
        reply.addProperty("flag", store.userByEmail(email) != null ? 2 : 1);
        reply.addProperty("pin", pin);
        return reply;
    }

    static boolean looksLikeEmail(String email) {
        int at = email.indexOf('@');
        return at > 0 && at == email.lastIndexOf('@') && email.indexOf('.', at) > at + 1
                && !email.endsWith(".") && !email.contains(" ");
    }

    // ------------------------------------------------------------------ register_user_v10

    /**
     * Form: uFname, uLname, mobNo, uEmail, uEduQual, uCity, uState, uCountry, source, gcm_id,
     * version_code, app_id, social_id, uImage, uType, latitude, longitude, stream. Stores the user
     * (a later PIN request or profile lookup finds it) and answers RegisterRepo with insert_status
     * "2" and the seed's expiry description as message: the app has expired, always.
     */
    static JsonObject registerUser(Store store, Map<String, String> form) {
        JsonObject profile = new JsonObject();
        profile.addProperty("fname", Forms.str(form, "uFname"));
        profile.addProperty("lname", Forms.str(form, "uLname"));
        profile.addProperty("contact_no", Forms.str(form, "mobNo"));
        profile.addProperty("email", Forms.str(form, "uEmail"));
        profile.addProperty("user_qual", Forms.str(form, "uEduQual"));
        profile.addProperty("city_name", Forms.str(form, "uCity"));
        profile.addProperty("state_name", Forms.str(form, "uState"));
        profile.addProperty("country_name", Forms.str(form, "uCountry"));
        profile.addProperty("user_location", Forms.str(form, "uCity"));
        profile.addProperty("source", Forms.str(form, "source"));
        profile.addProperty("gcm_id", Forms.str(form, "gcm_id"));
        profile.addProperty("social_id", Forms.str(form, "social_id"));
        profile.addProperty("user_image_url", Forms.str(form, "uImage"));
        profile.addProperty("role", Forms.str(form, "uType"));
        profile.addProperty("latitude", Forms.str(form, "latitude"));
        profile.addProperty("longitude", Forms.str(form, "longitude"));
        profile.addProperty("stream", Forms.str(form, "stream"));
        long appId = Forms.lng(form, "app_id", 0);
        if (appId > 0) {
            profile.addProperty("app_id", appId);
        }
        long versionCode = Forms.lng(form, "version_code", 0);
        if (versionCode > 0) {
            profile.addProperty("version_code", versionCode);
        }

        JsonObject reply = new JsonObject();
        if (!Forms.str(form, "uEmail").isEmpty() || !Forms.str(form, "social_id").isEmpty()) {
            JsonObject user = store.saveRegistration(profile);
            for (String key : new String[]{"user_id", "fname", "lname", "email", "contact_no", "user_address",
                    "zipcode", "user_qual", "city_name", "state_name", "country_name", "role", "stream",
                    "prev_exam_percentage", "user_location", "org_name", "job_title", "user_image_url"}) {
                reply.addProperty(key, Store.text(user, key));
            }
            reply.addProperty("percentage", Store.profilePercentage(user));
        }
        // The expiry check stays in force: registration is always refused as "app expired".
        reply.addProperty("insert_status", "2");
        reply.addProperty("message", store.appText("expiry_description", ""));
        return reply;
    }

    // ------------------------------------------------------------------ mob_login_v1

    /**
     * Form: app_id, email, pwd. Checks the e-mail and password against the stored users. Answers
     * flag "1" with the profile under the keys CarLiftLogin reads, "2" when the user belongs to
     * another app, "0" when the e-mail is unknown or the password does not match.
     */
    static JsonObject login(Store store, Map<String, String> form) {
        String email = Forms.str(form, "email");
        String password = form.get("pwd") == null ? "" : form.get("pwd");
        long appId = Forms.lng(form, "app_id", 0);
        JsonObject user = store.userByEmail(email);
        JsonObject reply = new JsonObject();
        if (user == null || password.isEmpty() || !password.equals(Store.text(user, "password"))) {
            reply.addProperty("flag", "0");
            reply.addProperty("message", "Email and password does not match");
            return reply;
        }
        if (Store.number(user, "app_id", appId) != appId) {
            reply.addProperty("flag", "2");
            reply.addProperty("message", "You are not an user of this institute");
            return reply;
        }
        reply.addProperty("flag", "1");
        reply.addProperty("user_id", Store.text(user, "user_id"));
        reply.addProperty("user_first_name", Store.text(user, "fname"));
        reply.addProperty("user_last_name", Store.text(user, "lname"));
        reply.addProperty("user_email", Store.text(user, "email"));
        reply.addProperty("user_contact_no", Store.text(user, "contact_no"));
        reply.addProperty("user_address", Store.text(user, "user_address"));
        reply.addProperty("zip_code", Store.text(user, "zipcode"));
        reply.addProperty("user_qual", Store.text(user, "user_qual"));
        reply.addProperty("user_city_name", Store.text(user, "city_name"));
        reply.addProperty("user_state_name", Store.text(user, "state_name"));
        reply.addProperty("user_country_name", Store.text(user, "country_name"));
        reply.addProperty("role", Store.text(user, "role"));
        reply.addProperty("stream", Store.text(user, "stream"));
        reply.addProperty("prev_exam_percentage", Store.text(user, "prev_exam_percentage"));
        reply.addProperty("org_name", Store.text(user, "org_name"));
        reply.addProperty("job_title", Store.text(user, "job_title"));
        reply.addProperty("is_admin", DiscussionEndpoints.isAdmin(user));
        reply.addProperty("percentage", Store.profilePercentage(user));
        reply.addProperty("user_image_path", Store.text(user, "user_image_url"));
        return reply;
    }

    // ------------------------------------------------------------------ reset_user_sync

    /**
     * Form: user_id, app_id. Answers Flag: 1 for a known user, whose next test, reading and post
     * syncs then start from the beginning; 0 for an unknown one.
     */
    static JsonObject resetUserSync(Store store, Map<String, String> form) {
        JsonObject reply = new JsonObject();
        reply.addProperty("flag", store.resetUserSync(Forms.str(form, "user_id")) ? 1 : 0);
        return reply;
    }

    // ------------------------------------------------------------------ shared

    /**
     * Where a sync starts: the id the app sent, or 0 (everything) when the user's syncs were reset,
     * when the app holds no rows yet still sends an id, or when the id is above anything this server
     * gave out (the app's state then comes from an earlier run of the server).
     */
    static long startingPoint(Store store, String userId, String stream, long given, long localCount,
                              long serverMax) {
        boolean reset = !userId.isEmpty() && store.consumeResync(userId, stream);
        if (reset || given < 0 || given > serverMax || (localCount == 0 && given > 0)) {
            return 0;
        }
        return given;
    }
}
