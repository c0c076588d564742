/* Stand-in for the app server's database: the in-memory data of stubserver, seeded at start from the plain data file stubs/server/seed.json. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

/**
 * The server's data, held in memory. Records are kept in the JSON shapes of the app's models (the
 * keys of their @SerializedName annotations), so handlers can hand out copies as they are. Every
 * method is synchronized and hands out deep copies, never the stored objects.
 *
 * <p>Tests, reading items and posts are "synced rows": each carries a server-side sync id, taken
 * from one counter that every mutation bumps, so "rows after the given sync id" is a plain
 * comparison and an edited row comes back with a fresh id.
 */
public final class Store {

    /**
     * The app's expiry date as this server answers it, in the app's "yyyy-MM-dd HH:mm:ss" form. It
     * has passed: the replacement stands in for the server that decides expiry, and it always
     * refuses. It is a constant on purpose; no seed value or setting changes it.
     */
    public static final String APP_EXPIRY_DATE = "2020-03-31 23:59:59";

    /** Sync streams a user's reset starts over. */
    public static final String TESTS = "tests";
    public static final String READINGS = "readings";
    public static final String POSTS = "posts";

    public static final String CAREER_OPTIONS = "career_options";
    public static final String CAREER_OPTIONS_HIN = "career_options_hin";

    /** A synced row as handed out: its sync id and a copy of its record. */
    public static final class Synced {
        public final long syncId;
        public final JsonObject data;

        Synced(long syncId, JsonObject data) {
            this.syncId = syncId;
            this.data = data;
        }

        @Override
        public String toString() {
            return syncId + " " + data;
        }
    }

    private static final class Row {
        long syncId;
        final JsonObject data;

        Row(long syncId, JsonObject data) {
            this.syncId = syncId;
            this.data = data;
        }

        Synced copy() {
            return new Synced(syncId, data.deepCopy());
        }
    }

    private final Random random = new SecureRandom();

    private final JsonObject app;
    private final JsonObject institute;
    private final List<JsonObject> homeElements = new ArrayList<>();
    private final List<JsonObject> exams = new ArrayList<>();
    /** Test rows by test_hash, without their questions. */
    private final Map<String, Row> tests = new LinkedHashMap<>();
    /** Questions (with correct options and explanations) by test_hash. */
    private final Map<String, List<JsonObject>> questions = new HashMap<>();
    /** Reading rows by readingKey(). */
    private final Map<String, Row> readings = new LinkedHashMap<>();
    private final Map<String, JsonObject> communities = new LinkedHashMap<>();
    private final Map<Integer, Row> posts = new LinkedHashMap<>();
    private final TreeMap<Long, JsonObject> careerComments = new TreeMap<>();
    private final Map<String, JsonObject> careerInstitutes = new LinkedHashMap<>();
    /** User records by user_id: RegisterRepo keys plus password, app_id, is_admin, account_status... */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Registration PINs by lower-cased e-mail. */
    private final Map<String, String> pins = new HashMap<>();
    private final List<JsonObject> faqs = new ArrayList<>();
    private final List<JsonObject> studyZone = new ArrayList<>();
    /** Test codes an institute gives out: school_code, test_code and the test_hash they name. */
    private final List<JsonObject> schoolTests = new ArrayList<>();
    /** Per user: the sync streams that start over from the beginning on the user's next sync. */
    private final Map<String, Set<String>> pendingResync = new HashMap<>();
    /** Per user, per test_hash: the stored result of a submitted test. */
    private final Map<String, Map<String, JsonObject>> testResults = new HashMap<>();
    /** Picture bytes by the file name the server serves them under (uploads/NAME). */
    private final Map<String, byte[]> pictures = new HashMap<>();

    private long counter;
    private long nextUserId = 101;
    private int nextPostId = 1;
    private long nextCommentId = 1;

    // ------------------------------------------------------------------ loading

    /** Loads the seed file, where "{server}" stands for the server's own base URL. */
    public static Store load(Path seedFile, String baseUrl) throws IOException {
        String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8).replace("{server}", baseUrl);
        return new Store(new JsonParser().parse(text).getAsJsonObject());
    }

    public Store(JsonObject seed) {
        app = objectOrEmpty(seed, "app");
        institute = objectOrEmpty(seed, "institute");
        for (JsonObject o : array(seed, "home_elements")) {
            homeElements.add(o);
        }
        for (JsonObject o : array(seed, "exams")) {
            exams.add(o);
        }
        for (JsonObject o : array(seed, "tests")) {
            putTest(o);
        }
        for (JsonObject o : array(seed, "readings")) {
            putReading(o);
        }
        for (JsonObject o : array(seed, "communities")) {
            putCommunity(o);
        }
        for (JsonObject o : array(seed, "posts")) {
            putPost(o);
        }
        for (JsonObject o : array(seed, "post_comments")) {
            putPostComment(o);
        }
        for (JsonObject o : array(seed, "career_institutes")) {
            careerInstitutes.put(text(o, "inst_hash"), o);
        }
        for (JsonObject o : array(seed, "career_comments")) {
            putCareerComment(o);
        }
        for (JsonObject o : array(seed, "users")) {
            putUser(o);
        }
        for (JsonObject o : array(seed, "faqs")) {
            faqs.add(normalizeReading(o));
        }
        for (JsonObject o : array(seed, "study_zone")) {
            studyZone.add(o);
        }
        batches.addAll(array(seed, "batches"));
        for (JsonObject o : array(seed, "school_tests")) {
            schoolTests.add(o);
        }
    }

    private static JsonObject objectOrEmpty(JsonObject seed, String key) {
        JsonElement e = seed.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject().deepCopy() : new JsonObject();
    }

    private static List<JsonObject> array(JsonObject seed, String key) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement e = seed.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                list.add(item.getAsJsonObject().deepCopy());
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ helpers

    /** The time in the app's "yyyy-MM-dd HH:mm:ss" form. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long number(JsonObject o, String key, long def) {
        try {
            return Long.parseLong(text(o, key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static void defaultTo(JsonObject o, String key, String value) {
        if (!o.has(key) || o.get(key).isJsonNull()) {
            o.addProperty(key, value);
        }
    }

    private static void defaultTo(JsonObject o, String key, Number value) {
        if (!o.has(key) || o.get(key).isJsonNull()) {
            o.addProperty(key, value);
        }
    }

    private static List<JsonObject> copies(Collection<JsonObject> objects) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : objects) {
            list.add(o.deepCopy());
        }
        return list;
    }

    private static JsonObject copyOrNull(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    // ------------------------------------------------------------------ app, institute, home

    public synchronized String appText(String key, String def) {
        return app.has(key) && !app.get(key).isJsonNull() ? app.get(key).getAsString() : def;
    }

    public synchronized long appNumber(String key, long def) {
        return app.has(key) ? number(app, key, def) : def;
    }

    /** The institute running this app: name, e-mail, contact number, address... */
    public synchronized JsonObject institute() {
        return institute.deepCopy();
    }

    /** HomeElement records, in seed order. */
    public synchronized List<JsonObject> homeElements() {
        return copies(homeElements);
    }

    /** Exam records of every tag, in seed order. */
    public synchronized List<JsonObject> exams() {
        return copies(exams);
    }

    // ------------------------------------------------------------------ tests

    private Row putTest(JsonObject test) {
        JsonObject t = test.deepCopy();
        String hash = text(t, "test_hash");
        if (hash.isEmpty()) {
            hash = "t-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            t.addProperty("test_hash", hash);
        }
        JsonElement qs = t.remove("questions");
        if (qs != null && qs.isJsonArray()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement q : qs.getAsJsonArray()) {
                list.add(q.getAsJsonObject().deepCopy());
            }
            questions.put(hash, list);
        } else if (!questions.containsKey(hash)) {
            questions.put(hash, new ArrayList<JsonObject>());
        }
        defaultTo(t, "test_status", 1);
        defaultTo(t, "test_desc", "");
        defaultTo(t, "test_sequence_no", 0);
        defaultTo(t, "is_notify", 0);
        defaultTo(t, "add_date", now());
        defaultTo(t, "total_time", "10");
        defaultTo(t, "positive_mark", 1.0);
        defaultTo(t, "negative_mark", 0.0);
        Row row = new Row(++counter, t);
        tests.put(hash, row);
        return row;
    }

    /** Adds or replaces a test (its "questions" array, if present, replaces the stored questions). */
    public synchronized Synced addTest(JsonObject test) {
        return putTest(test).copy();
    }

    public synchronized JsonObject test(String testHash) {
        Row row = tests.get(testHash);
        return row == null ? null : row.data.deepCopy();
    }

    /** Test rows with a sync id above the given one, oldest change first. */
    public synchronized List<Synced> testsAfter(long syncId) {
        return after(tests.values(), syncId);
    }

    public synchronized long maxTestSyncId() {
        return maxSyncId(tests.values());
    }

    /** The stored questions of a test, with correct options and explanations; empty if unknown. */
    public synchronized List<JsonObject> questions(String testHash) {
        List<JsonObject> list = questions.get(testHash);
        return list == null ? new ArrayList<JsonObject>() : copies(list);
    }

    /** Keeps a user's result of a test (any shape the result endpoints choose). */
    public synchronized void recordTestResult(String userId, String testHash, JsonObject result) {
        Map<String, JsonObject> byTest = testResults.get(userId);
        if (byTest == null) {
            byTest = new HashMap<>();
            testResults.put(userId, byTest);
        }
        byTest.put(testHash, result.deepCopy());
        counter++;
    }

    public synchronized JsonObject testResult(String userId, String testHash) {
        Map<String, JsonObject> byTest = testResults.get(userId);
        return byTest == null ? null : copyOrNull(byTest.get(testHash));
    }

    // ------------------------------------------------------------------ reading items

    /**
     * Exam readings are told apart by hash and exam (the same item may serve several exams, as the
     * app's deleteExamAppReadingData(hash, subcategory) expects); other readings by hash alone.
     */
    private static String readingKey(JsonObject r) {
        String hash = text(r, "mob_post_hash");
        return "exam".equals(text(r, "category")) ? hash + "|" + text(r, "subcategory") : hash;
    }

    private static JsonObject normalizeReading(JsonObject r) {
        defaultTo(r, "title", "");
        defaultTo(r, "content", "");
        defaultTo(r, "add_date", now());
        defaultTo(r, "category", "");
        defaultTo(r, "subcategory", "");
        defaultTo(r, "type", "article");
        defaultTo(r, "seq_no", 0);
        defaultTo(r, "status", "active");
        defaultTo(r, "is_notify", 0);
        defaultTo(r, "url", "");
        return r;
    }

    private Row putReading(JsonObject reading) {
        JsonObject r = normalizeReading(reading.deepCopy());
        if (text(r, "mob_post_hash").isEmpty()) {
            r.addProperty("mob_post_hash", "r-" + Long.toHexString(random.nextLong() & Long.MAX_VALUE));
        }
        String key = readingKey(r);
        readings.remove(key);
        Row row = new Row(++counter, r);
        readings.put(key, row);
        return row;
    }

    /**
     * Adds or replaces a reading item (AppReading keys; missing keys get defaults: type "article",
     * status "active", subcategory "", seq_no 0, is_notify 0, url "", add_date now). It gets a new
     * sync id, so the next reading sync brings it.
     */
    public synchronized Synced addReading(JsonObject reading) {
        return putReading(reading).copy();
    }

    /** Reading rows with a sync id above the given one, oldest change first. */
    public synchronized List<Synced> readingsAfter(long syncId) {
        return after(readings.values(), syncId);
    }

    public synchronized long maxReadingSyncId() {
        return maxSyncId(readings.values());
    }

    /** The active reading rows of one category, in seq_no order. */
    public synchronized List<Synced> activeReadings(String category) {
        List<Synced> list = new ArrayList<>();
        for (Row row : readings.values()) {
            if (category.equals(text(row.data, "category")) && "active".equals(text(row.data, "status"))) {
                list.add(row.copy());
            }
        }
        list.sort((a, b) -> Long.compare(number(a.data, "seq_no", 0), number(b.data, "seq_no", 0)));
        return list;
    }

    /** All reading rows (any status), in sync id order. */
    public synchronized List<Synced> readings() {
        return after(readings.values(), Long.MIN_VALUE);
    }

    /** FAQ items (AppReading keys plus "exam_id") of one exam, in seq_no order. */
    public synchronized List<JsonObject> faqs(String examId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : faqs) {
            if (examId.equals(text(f, "exam_id")) && "active".equals(text(f, "status"))) {
                list.add(f.deepCopy());
            }
        }
        list.sort((a, b) -> Long.compare(number(a, "seq_no", 0), number(b, "seq_no", 0)));
        return list;
    }

    /** The active reading item or FAQ with this hash, or null. */
    public synchronized JsonObject readingByHash(String hash) {
        for (Row row : readings.values()) {
            if (hash.equals(text(row.data, "mob_post_hash")) && "active".equals(text(row.data, "status"))) {
                return row.data.deepCopy();
            }
        }
        for (JsonObject f : faqs) {
            if (hash.equals(text(f, "mob_post_hash")) && "active".equals(text(f, "status"))) {
                return f.deepCopy();
            }
        }
        return null;
    }

    /** The test_hash an institute's code and a test code name (either case), or null. */
    public synchronized String schoolTestHash(String schoolCode, String testCode) {
        for (JsonObject t : schoolTests) {
            if (text(t, "school_code").equalsIgnoreCase(schoolCode) && text(t, "test_code").equalsIgnoreCase(testCode)) {
                return text(t, "test_hash");
            }
        }
        return null;
    }

    /** Study-zone items (StudyZoneData keys plus "type": "pdf" or "video") of one type. */
    public synchronized List<JsonObject> studyZone(String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : studyZone) {
            if (type.equals(text(s, "type"))) {
                list.add(s.deepCopy());
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ communities and posts

    private void putCommunity(JsonObject community) {
        JsonObject c = community.deepCopy();
        defaultTo(c, "tag", "");
        defaultTo(c, "about", "");
        defaultTo(c, "count_follower", 0);
        defaultTo(c, "checked_status", 1);
        defaultTo(c, "group_logo", "");
        defaultTo(c, "group_hash_tag", "");
        communities.put(text(c, "community_id"), c);
    }

    /** Community records, in seed order (stored fields; counts are computed by the endpoints). */
    public synchronized List<JsonObject> communities() {
        return copies(communities.values());
    }

    public synchronized JsonObject community(String communityId) {
        return copyOrNull(communities.get(communityId));
    }

    private Row putPost(JsonObject post) {
        JsonObject p = post.deepCopy();
        int id = (int) number(p, "post_id", 0);
        if (id <= 0) {
            id = nextPostId;
            p.addProperty("post_id", id);
        }
        nextPostId = Math.max(nextPostId, id + 1);
        defaultTo(p, "status", "publish");
        defaultTo(p, "post_type", "post");
        defaultTo(p, "post_date", now());
        defaultTo(p, "post_title", "");
        defaultTo(p, "post_description", "");
        defaultTo(p, "comment_count", 0);
        defaultTo(p, "upvote_count", 0);
        defaultTo(p, "view_count", 0);
        defaultTo(p, "spam_count", 0);
        defaultTo(p, "is_notify", 0);
        Row row = new Row(++counter, p);
        posts.put(id, row);
        return row;
    }

    /**
     * Adds or replaces a post (Post keys; a missing post_id gets the next free id, a missing status
     * "publish", a missing post_date now). It gets a new sync id, so the next post sync brings it.
     */
    public synchronized Synced addPost(JsonObject post) {
        return putPost(post).copy();
    }

    /** Sets a post's status ("publish", or anything else to have the app drop it) under a new sync id. */
    public synchronized boolean setPostStatus(int postId, String status) {
        Row row = posts.get(postId);
        if (row == null) {
            return false;
        }
        row.data.addProperty("status", status);
        row.syncId = ++counter;
        return true;
    }

    /** Changes stored fields of a post under a new sync id (e.g. comment_count, upvote_count). */
    public synchronized boolean updatePost(int postId, JsonObject fields) {
        Row row = posts.get(postId);
        if (row == null) {
            return false;
        }
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            row.data.add(e.getKey(), e.getValue().deepCopy());
        }
        row.syncId = ++counter;
        return true;
    }

    public synchronized JsonObject post(int postId) {
        Row row = posts.get(postId);
        return row == null ? null : row.data.deepCopy();
    }

    /**
     * Post rows with a sync id above the given one whose community is in the set (all communities
     * when the set is null), oldest change first.
     */
    public synchronized List<Synced> postsAfter(long syncId, Set<String> communityIds) {
        return after(postRows(communityIds), syncId);
    }

    /** The highest sync id among the posts of the given communities (all when null); 0 if none. */
    public synchronized long maxPostSyncId(Set<String> communityIds) {
        return maxSyncId(postRows(communityIds));
    }

    /** The post rows whose community is in the set (all of them when the set is null). */
    private List<Row> postRows(Set<String> communityIds) {
        List<Row> rows = new ArrayList<>();
        for (Row row : posts.values()) {
            if (communityIds == null || communityIds.contains(text(row.data, "community_id"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Number of published posts in a community. */
    public synchronized long publishedPostCount(String communityId) {
        long n = 0;
        for (Row row : posts.values()) {
            if (communityId.equals(text(row.data, "community_id")) && "publish".equals(text(row.data, "status"))) {
                n++;
            }
        }
        return n;
    }

    // ------------------------------------------------------------------ post comments and members' actions

    /** Comments of discussion posts (Comment keys plus post_id) by comment_id. */
    private final Map<Long, JsonObject> postComments = new LinkedHashMap<>();
    /** What members did once each, by a key naming the action, its target and the member. */
    private final Map<String, String> actions = new HashMap<>();
    private long nextPostCommentId = 1;

    private JsonObject putPostComment(JsonObject comment) {
        JsonObject c = comment.deepCopy();
        long id = number(c, "comment_id", 0);
        if (id <= 0) {
            id = nextPostCommentId;
        }
        nextPostCommentId = Math.max(nextPostCommentId, id + 1);
        c.addProperty("comment_id", String.valueOf(id));
        defaultTo(c, "date", now());
        defaultTo(c, "comment_image_url", "");
        defaultTo(c, "comment_upvote_count", "0");
        defaultTo(c, "user_image", "");
        defaultTo(c, "spam_count", 0);
        postComments.put(id, c);
        return c;
    }

    /** Adds a comment to a post (Comment keys plus post_id; comment_id is assigned when missing, date now). */
    public synchronized JsonObject addPostComment(JsonObject comment) {
        counter++;
        return putPostComment(comment).deepCopy();
    }

    /** A post's comments, oldest first. */
    public synchronized List<JsonObject> postComments(int postId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : postComments.values()) {
            if (number(c, "post_id", -1) == postId) {
                list.add(c.deepCopy());
            }
        }
        return list;
    }

    private static long commentKey(String commentId) {
        try {
            return Long.parseLong(commentId.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public synchronized JsonObject postComment(String commentId) {
        return copyOrNull(postComments.get(commentKey(commentId)));
    }

    /** Changes stored fields of a comment; false for an unknown one. */
    public synchronized boolean updatePostComment(String commentId, JsonObject fields) {
        JsonObject c = postComments.get(commentKey(commentId));
        if (c == null) {
            return false;
        }
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            c.add(e.getKey(), e.getValue().deepCopy());
        }
        counter++;
        return true;
    }

    public synchronized boolean removePostComment(String commentId) {
        counter++;
        return postComments.remove(commentKey(commentId)) != null;
    }

    /**
     * Records that a member did something that counts once (an upvote, a report, an application,
     * an answer): answers null the first time, and afterwards the value kept from that time.
     */
    public synchronized String recordAction(String key, String value) {
        String kept = actions.get(key);
        if (kept == null) {
            actions.put(key, value);
            counter++;
        }
        return kept;
    }

    /** The value kept for an action, or null if it was never done. */
    public synchronized String action(String key) {
        return actions.get(key);
    }

    // ------------------------------------------------------------------ career queries

    private JsonObject putCareerComment(JsonObject comment) {
        JsonObject c = comment.deepCopy();
        long id = number(c, "comment_id", 0);
        if (id <= 0) {
            id = nextCommentId;
        }
        nextCommentId = Math.max(nextCommentId, id + 1);
        c.addProperty("comment_id", String.valueOf(id));
        defaultTo(c, "date", now());
        defaultTo(c, "post_user_id", "0");
        defaultTo(c, "comment_type", "text");
        defaultTo(c, "comment_key", "");
        defaultTo(c, "user_image", "");
        defaultTo(c, "delete_status", 0);
        careerComments.put(id, c);
        return c;
    }

    /**
     * Adds a career comment (CareerComment keys; comment_id is assigned when missing, date now).
     * post_user_id names the user whose conversation it belongs to; only that user sees it.
     */
    public synchronized JsonObject addCareerComment(JsonObject comment) {
        counter++;
        return putCareerComment(comment).deepCopy();
    }

    /**
     * The career comments a user sees (their own conversation alone) with an id
     * above lastCommentId, in id order; at most limit of them when limit > 0.
     */
    public synchronized List<JsonObject> careerCommentsAfter(long lastCommentId, String userId, int limit) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : careerComments.tailMap(lastCommentId, false).values()) {
            if (visibleTo(c, userId)) {
                list.add(c.deepCopy());
                if (limit > 0 && list.size() >= limit) {
                    break;
                }
            }
        }
        return list;
    }

    /** Every career comment the user sees, in id order. */
    public synchronized List<JsonObject> careerComments(String userId) {
        return careerCommentsAfter(0, userId, 0);
    }

    private static boolean visibleTo(JsonObject comment, String userId) {
        return !userId.isEmpty() && userId.equals(text(comment, "post_user_id"));
    }

    public synchronized long lastCareerCommentId() {
        return careerComments.isEmpty() ? 0 : careerComments.lastKey();
    }

    /** CareerInstitute records, in seed order. */
    public synchronized List<JsonObject> careerInstitutes() {
        return copies(careerInstitutes.values());
    }

    public synchronized JsonObject careerInstitute(String instHash) {
        return copyOrNull(careerInstitutes.get(instHash));
    }

    // ------------------------------------------------------------------ users

    private static final List<String> PROFILE_FIELDS = Arrays.asList("fname", "lname", "email", "contact_no",
            "user_qual", "stream", "role", "city_name", "state_name", "country_name");

    /** Share of the ten profile fields that are filled, in percent (the app asks for 100). */
    public static int profilePercentage(JsonObject user) {
        int filled = 0;
        for (String key : PROFILE_FIELDS) {
            String v = text(user, key);
            if (!v.isEmpty() && !"null".equals(v)) {
                filled++;
            }
        }
        return filled * 100 / PROFILE_FIELDS.size();
    }

    private JsonObject putUser(JsonObject user) {
        JsonObject u = user.deepCopy();
        String id = text(u, "user_id");
        if (id.isEmpty()) {
            id = String.valueOf(nextUserId);
            u.addProperty("user_id", id);
        }
        try {
            nextUserId = Math.max(nextUserId, Long.parseLong(id) + 1);
        } catch (NumberFormatException ignored) {
            // a non-numeric id from a seed is kept as it is
        }
        for (String key : new String[]{"fname", "lname", "email", "password", "contact_no", "user_address",
                "zipcode", "user_qual", "city_name", "state_name", "country_name", "role", "stream",
                "prev_exam_percentage", "user_location", "org_name", "job_title", "user_image_url",
                "account_status", "collab_status", "source", "social_id"}) {
            defaultTo(u, key, "");
        }
        if (text(u, "account_status").isEmpty()) {
            u.addProperty("account_status", "1");
        }
        if (text(u, "collab_status").isEmpty()) {
            u.addProperty("collab_status", "0");
        }
        if (!u.has("is_admin")) {
            u.addProperty("is_admin", false);
        }
        defaultTo(u, "app_id", appNumber("app_id", 1272));
        users.put(id, u);
        return u;
    }

    /** Adds a user record (RegisterRepo keys plus "password", "app_id", "is_admin", "account_status"). */
    public synchronized JsonObject addUser(JsonObject user) {
        counter++;
        return putUser(user).deepCopy();
    }

    public synchronized JsonObject user(String userId) {
        return userId == null ? null : copyOrNull(users.get(userId));
    }

    public synchronized JsonObject userByEmail(String email) {
        JsonObject u = findByEmail(email);
        return copyOrNull(u);
    }

    private JsonObject findByEmail(String email) {
        if (email == null || email.trim().isEmpty()) {
            return null;
        }
        for (JsonObject u : users.values()) {
            if (text(u, "email").equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    /**
     * Stores a registration: the user with the profile's e-mail (or, without one, the same social
     * id and source) is updated with the profile's non-empty values, otherwise a new user with the
     * next free id is made. Returns the stored user.
     */
    public synchronized JsonObject saveRegistration(JsonObject profile) {
        JsonObject existing = findByEmail(text(profile, "email"));
        if (existing == null && !text(profile, "social_id").isEmpty()) {
            for (JsonObject u : users.values()) {
                if (text(u, "social_id").equals(text(profile, "social_id"))
                        && text(u, "source").equals(text(profile, "source"))) {
                    existing = u;
                    break;
                }
            }
        }
        counter++;
        if (existing == null) {
            JsonObject u = profile.deepCopy();
            u.remove("user_id");
            return putUser(u).deepCopy();
        }
        for (Map.Entry<String, JsonElement> e : profile.entrySet()) {
            if ("user_id".equals(e.getKey())) {
                continue;
            }
            JsonElement v = e.getValue();
            if (v != null && !v.isJsonNull() && !(v.isJsonPrimitive() && v.getAsString().isEmpty())) {
                existing.add(e.getKey(), v.deepCopy());
            }
        }
        return existing.deepCopy();
    }

    /** Sets one stored field of a user; false for an unknown user. */
    public synchronized boolean updateUser(String userId, String key, JsonPrimitive value) {
        JsonObject u = users.get(userId);
        if (u == null) {
            return false;
        }
        u.add(key, value);
        counter++;
        return true;
    }

    /**
     * The registration PIN kept for an e-mail (case-insensitive); a random 4-digit one is made and
     * kept on the first request.
     */
    public synchronized String pinFor(String email) {
        String key = email.trim().toLowerCase(Locale.ENGLISH);
        String pin = pins.get(key);
        if (pin == null) {
            pin = String.valueOf(1000 + random.nextInt(9000));
            pins.put(key, pin);
            counter++;
        }
        return pin;
    }

    /** The PIN kept for an e-mail, or null if none was made. */
    public synchronized String pin(String email) {
        return email == null ? null : pins.get(email.trim().toLowerCase(Locale.ENGLISH));
    }

    // ------------------------------------------------------------------ per-user sync tracking

    /**
     * Starts a known user's syncs over: the user's next test, reading and post syncs answer
     * everything from the start, whatever sync ids the app sends (the app clears its tables on a
     * reset but keeps its stored sync ids). False for an unknown user.
     */
    public synchronized boolean resetUserSync(String userId) {
        if (userId == null || !users.containsKey(userId)) {
            return false;
        }
        pendingResync.put(userId, new HashSet<>(Arrays.asList(TESTS, READINGS, POSTS)));
        counter++;
        return true;
    }

    /** True once after a reset for each stream: the caller then syncs that stream from the start. */
    public synchronized boolean consumeResync(String userId, String stream) {
        Set<String> streams = pendingResync.get(userId);
        if (streams == null || !streams.remove(stream)) {
            return false;
        }
        if (streams.isEmpty()) {
            pendingResync.remove(userId);
        }
        return true;
    }

    /** The change counter: bumped by every mutation; synced rows take their sync ids from it. */
    public synchronized long counter() {
        return counter;
    }

    /** Keeps a picture under the file name it is served by. */
    public synchronized void putPicture(String name, byte[] bytes) {
        pictures.put(name, bytes.clone());
    }

    /** The picture kept under that file name; null if none. */
    public synchronized byte[] picture(String name) {
        byte[] bytes = pictures.get(name);
        return bytes == null ? null : bytes.clone();
    }

    // ------------------------------------------------------------------ feedback, enquiries, batches

    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> enquiries = new ArrayList<>();
    /** The institutes' batches (batch_name, batch_timing, start_date), each with its app_id. */
    private final List<JsonObject> batches = new ArrayList<>();

    /** Keeps a student's feedback (user_id, app_id, user_feedback, add_date). */
    public synchronized void addFeedback(JsonObject entry) {
        feedback.add(entry.deepCopy());
        counter++;
    }

    public synchronized List<JsonObject> feedback() {
        return copies(feedback);
    }

    /** Keeps an enquiry (app_id, user_name, email, mobile_no, user_query, add_date). */
    public synchronized void addEnquiry(JsonObject entry) {
        enquiries.add(entry.deepCopy());
        counter++;
    }

    public synchronized List<JsonObject> enquiries() {
        return copies(enquiries);
    }

    public synchronized List<JsonObject> batches() {
        return copies(batches);
    }

    // ------------------------------------------------------------------ shared

    private static List<Synced> after(Collection<Row> rows, long syncId) {
        List<Synced> list = new ArrayList<>();
        for (Row row : rows) {
            if (row.syncId > syncId) {
                list.add(row.copy());
            }
        }
        list.sort((a, b) -> Long.compare(a.syncId, b.syncId));
        return list;
    }

    private static long maxSyncId(Collection<Row> rows) {
        long max = 0;
        for (Row row : rows) {
            max = Math.max(max, row.syncId);
        }
        return max;
    }

    /** A JSON array of copies, for handlers that answer raw JSON. */
    static JsonArray toArray(List<JsonObject> objects) {
        JsonArray a = new JsonArray();
        for (JsonObject o : objects) {
            a.add(o);
        }
        return a;
    }
}
