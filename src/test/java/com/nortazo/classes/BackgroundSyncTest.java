/*
 * Checks each BackgroundSync entry point against the stub server's store. Every test first works
 * out the expected count from the server's own records, then starts the sync and polls the local
 * database and shared preferences until they agree. Database reads go through local, which opens
 * and closes the database around a single query, so each poll of waitUntil is self-contained. The
 * user id stored before each test is also the one whose career comments are compared in the last
 * case.
 */
package com.nortazo.classes;

import com.google.gson.JsonObject;
import com.nortazo.AppTestBase;
import com.nortazo.model.Community;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BackgroundSyncTest extends AppTestBase {

    @Before
    public void registeredUser() {
        // The career comment expectations below are fetched from the server for this same user id.
        prefs().edit().putString("user_id", "101").apply();
    }

    /**
     * Runs one count query between openDatabase and closeDatabase. The finally block closes the
     * database even when the query throws.
     */
    private long local(java.util.function.LongSupplier count) {
        db.openDatabase();
        try {
            return count.getAsLong();
        } finally {
            db.closeDatabase();
        }
    }

    /**
     * Counts only the tests from testsAfter(0) whose test_status is 1. The local count is compared
     * with this number, so a test with any other status must not be stored by the sync.
     */
    private long activeTests() {
        long n = 0;
        for (Store.Synced test : server().testsAfter(0)) {
            if (test.data.get("test_status").getAsInt() == 1) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void syncTestListStoresTheServersTestsAndMovesTheSyncId() throws Exception {
        long expected = activeTests();
        BackgroundSync.syncTestList(app);
        // Both conditions are polled together: the stored test count and max_test_sync_id, read
        // with a default of 0, must each reach the server's value.
        waitUntil(() -> local(db::getTestCount) == expected
                && prefs().getLong("max_test_sync_id", 0) == server().maxTestSyncId());
        db.openDatabase();
        assertNotNull(db.getTest("t-100000-1"));
        db.closeDatabase();
    }

    @Test
    public void aSecondTestSyncBringsJustTheNewTest() throws Exception {
        BackgroundSync.syncTestList(app);
        waitUntil(() -> local(db::getTestCount) == activeTests());
        db.openDatabase();
        // One stored test is deleted locally so the next sync can show whether it resends tests
        // already synced.
        db.deleteTestDataByTestHash("t-100000-2");
        db.closeDatabase();

        JsonObject test = new JsonObject();
        // System.nanoTime keeps this hash apart from any test added earlier to the same server
        // store.
        test.addProperty("test_hash", "t-new-" + System.nanoTime());
        test.addProperty("exam_id", 100000);
        test.addProperty("test_name", "New mock");
        test.addProperty("total_time", "10");
        test.addProperty("test_status", 1);
        String hash = test.get("test_hash").getAsString();
        server().addTest(test);

        BackgroundSync.syncTestList(app);
        waitUntil(() -> local(() -> db.isTestAvailable(hash) ? 1 : 0) == 1);
        db.openDatabase();
        // the test removed here was not sent again: only the new one came
        assertNull(db.getTest("t-100000-2"));
        db.closeDatabase();
        assertEquals(server().maxTestSyncId(), prefs().getLong("max_test_sync_id", 0));
    }

    @Test
    public void syncAppReadingStoresTheServersReadingAndMovesTheSyncId() throws Exception {
        // Only readings whose status is active count toward the expected local total.
        long expected = 0;
        for (Store.Synced reading : server().readings()) {
            if ("active".equals(reading.data.get("status").getAsString())) {
                expected++;
            }
        }
        // Copied into a final local so the lambda passed to waitUntil can capture it.
        long count = expected;
        BackgroundSync.syncAppReading(app);
        waitUntil(() -> local(db::getAppReadingCount) == count);
        // The reading sync id is kept as a string preference, unlike max_test_sync_id, which is
        // read as a long.
        assertEquals(String.valueOf(server().maxReadingSyncId()),
                prefs().getString("max_reading_sync_id", "0"));
        assertTrue(prefs().contains("app_reading_sync_date"));
        db.openDatabase();
        assertEquals(1, db.getContentCountByHash("r-caeng-1"));
        db.closeDatabase();
    }

    @Test
    public void syncPostsStoresThePostsOfTheCheckedGroups() throws Exception {
        // Groups 445 and 441 are inserted locally with status 1. The post sync is expected to
        // bring the published posts of exactly these two groups.
        db.openDatabase();
        for (String id : Arrays.asList("445", "441")) {
            Community community = new Community();
            community.setCommunityId(id);
            community.setTag("group " + id);
            community.setStatus(1);
            db.insertCommunity(community);
        }
        db.closeDatabase();
        Set<String> checked = new HashSet<>(Arrays.asList("445", "441"));
        long expected = 0;
        for (Store.Synced post : server().postsAfter(0, checked)) {
            if ("publish".equals(post.data.get("status").getAsString())) {
                expected++;
            }
        }
        // Rules out a pass where zero expected posts would simply match an empty posts table.
        assertTrue(expected > 0);
        long count = expected;
        BackgroundSync.syncPosts(app);
        waitUntil(() -> local(db::getTotalPostCount) == count);
        assertEquals(String.valueOf(server().maxPostSyncId(checked)),
                prefs().getString("user_max_post_sync_id", "0"));
        // The per-group counts add up to the total, so every stored post belongs to one of the two
        // groups.
        assertEquals(count, local(() -> db.getPostCount("445") + db.getPostCount("441")));
    }

    @Test
    public void syncCareerQueryResponseStoresTheUsersCommentsAndInstitutes() throws Exception {
        // The count and the last comment id both come from the server's list for user 101. The
        // last element's comment_id is what getLastCommentId must return, and get(expected - 1)
        // throws if that list is empty.
        long expected = server().careerComments("101").size();
        String lastId = server().careerComments("101").get((int) expected - 1)
                .get("comment_id").getAsString();
        BackgroundSync.syncCareerQueryResponse(app);
        waitUntil(() -> local(db::getCareerCommentsCount) == expected);
        assertEquals(Long.parseLong(lastId), local(db::getLastCommentId));
        String hash = server().careerInstitutes().get(0).get("inst_hash").getAsString();
        db.openDatabase();
        assertNotNull(db.getCareerInstitute(hash));
        db.closeDatabase();
    }
}
