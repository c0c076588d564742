/*
 * Exercises the database manager directly, using rows inserted through its own insert methods,
 * with the database opened before every test and closed after it. Small helpers build readings,
 * posts, career comments and home elements, taking the varying values as arguments and fixed
 * filler for the rest. The tests then check filtering, ordering and counting, and the update
 * methods that change flags or marks on stored rows.
 */
package com.nortazo.db;

import com.nortazo.AppTestBase;
import com.nortazo.model.AppReading;
import com.nortazo.model.CareerComment;
import com.nortazo.model.HomeElement;
import com.nortazo.model.Post;
import com.nortazo.model.TestRepo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DatabaseManagerTest extends AppTestBase {

    @Before
    public void open() {
        db.openDatabase();
    }

    @After
    public void close() {
        db.closeDatabase();
    }

    /**
     * The title and content are derived from the hash, so the hash alone identifies the row in
     * assertions, while seq and date drive the orderings checked below.
     */
    private void reading(String hash, String category, String subcategory, int seq, String date) {
        AppReading item = new AppReading();
        item.setHash(hash);
        item.setTitle("Title " + hash);
        item.setContent("<p>" + hash + "</p>");
        item.setCategory(category);
        item.setSubcategory(subcategory);
        item.setType("article");
        item.setAddDate(date);
        item.setUrl("");
        item.setSequenceNo(seq);
        item.setIsNotify(0);
        db.insertAppReadingData(item);
    }

    /**
     * Keeps the returned order, so results compare against Arrays.asList element by element.
     */
    private static List<String> hashes(List<AppReading> items) {
        List<String> out = new ArrayList<>();
        for (AppReading item : items) {
            out.add(item.getHash());
        }
        return out;
    }

    @Test
    public void contentIsListedByCategoryAndSubcategoryInSequence() {
        // Rows go in out of order: b has seq 2 and a has seq 1 in FE_USA, and the two CA_ENG rows
        // differ in both seq and date.
        reading("b", "FE_USA", "USA_SAT", 2, "2026-01-02 10:00:00");
        reading("a", "FE_USA", "USA_GRE", 1, "2026-01-01 10:00:00");
        reading("c", "FE_UK", "UK_UNI", 1, "2026-01-03 10:00:00");
        reading("d", "CA_ENG", "", 1, "2026-02-01 10:00:00");
        reading("e", "CA_ENG", "", 2, "2026-03-01 10:00:00");

        // The category-only lookup gives a then b, following seq rather than insertion order,
        // while the two-argument form narrows the result to USA_SAT.
        assertEquals(Arrays.asList("a", "b"), hashes(db.getContentListByCategory("FE_USA")));
        assertEquals(Arrays.asList("b"), hashes(db.getContentListByCategory("FE_USA", "USA_SAT")));
        assertEquals(1, db.getContentCount("FE_USA", "USA_GRE"));
        // The subcategory must match within the category, so USA_GRE under FE_UK counts 0.
        assertEquals(0, db.getContentCount("FE_UK", "USA_GRE"));
        assertEquals(2, db.getContentCountByCategory("FE_USA"));
        assertEquals(5, db.getAppReadingCount());
        // current affairs come newest first
        assertEquals(Arrays.asList("e", "d"), hashes(db.getCurrentAffairsByCategory("CA_ENG")));
    }

    @Test
    public void aBookmarkSetShowsInTheListAndUnsetLeavesIt() {
        reading("x", "CA_ENG", "", 1, "2026-01-01 10:00:00");
        reading("y", "CA_ENG", "", 2, "2026-01-02 10:00:00");
        // Both rows were inserted without setting a bookmark, and the empty list confirms they
        // start unbookmarked.
        assertTrue(db.getBookmarkList().isEmpty());

        db.updateBookmark("y", 1);
        db.updateBookmark("x", 1);
        assertEquals(Arrays.asList("y", "x"), hashes(db.getBookmarkList()));
        // x, with seq 1, heads the category list and reads back bookmark 1 there too.
        assertEquals(1, (int) db.getContentListByCategory("CA_ENG").get(0).getBookmark());

        db.updateBookmark("y", 0);
        assertEquals(Arrays.asList("x"), hashes(db.getBookmarkList()));
    }

    @Test
    public void aTestMarkedAttemptedKeepsItsMarks() {
        TestRepo.TestData test = new TestRepo.TestData();
        test.setTestHash("t1");
        test.setExamId(101);
        test.setTestName("Mock 1");
        test.setTotalQues("4");
        test.setTotalTime("10");
        test.setTestStatus(1);
        test.setIsAttempted(0);
        test.setPositiveMarks(2.0);
        test.setNegativeMarks(0.5);
        db.insertTestData(test);
        assertEquals(0, (int) db.getTest("t1").getIsAttempted());

        // updateTestAttemptedStatus takes the marks as a double and the percentage as a string,
        // and both read back as numbers. 5.5 is 68.75 percent of 8, which is 4 questions at 2
        // positive marks each.
        db.updateTestAttemptedStatus("t1", 5.5, "68.75");
        TestRepo.TestData stored = db.getTest("t1");
        assertEquals(1, (int) stored.getIsAttempted());
        assertEquals(5.5, stored.getMarkObtain(), 0.001);
        assertEquals(68.75, stored.getPercentage(), 0.001);
        // An unknown hash returns null instead of throwing.
        assertNull(db.getTest("unknown"));
    }

    private void post(int id, String community, String date) {
        Post post = new Post();
        post.setPostId(id);
        post.setCommunityId(community);
        post.setPostTitle("Post " + id);
        post.setPostDate(date);
        post.setStatus("publish");
        post.setIsRead(0);
        db.insertPost(post);
    }

    @Test
    public void postsAreListedForTheGivenCommunitiesNewestFirstAndReadTogether() {
        // Posts 2 and 4 share a post date, and the expected order 4, 2, 1 puts 4 first in that
        // tie. Post 3 belongs to group 12 and falls outside the "3,8" filter.
        post(1, "3", "2026-01-01 09:00:00");
        post(2, "8", "2026-01-03 09:00:00");
        post(3, "12", "2026-01-02 09:00:00");
        post(4, "3", "2026-01-03 09:00:00");

        List<Integer> ids = new ArrayList<>();
        // The communities are passed as a single comma-separated string of ids.
        for (Post post : db.getPostsByCommunities("3,8")) {
            ids.add(post.getPostId());
        }
        assertEquals(Arrays.asList(4, 2, 1), ids);
        // All four posts count as new, including the one in group 12, because each was inserted
        // with is_read 0. One call to updatePostReadColumn then clears them all.
        assertEquals(4, db.getNewPostCount());

        db.updatePostReadColumn();
        assertEquals(0, db.getNewPostCount());
    }

    private void comment(String id, String tag) {
        CareerComment comment = new CareerComment();
        comment.setCommentId(id);
        comment.setComment("comment " + id);
        comment.setCommentTag(tag);
        comment.setCommentType("text");
        db.insertCareerComment(comment);
    }

    @Test
    public void careerCommentsAreKeptByTag() {
        // Ids are stored as strings, yet the last id is the numeric maximum: 9 comes back even
        // though 7 was inserted last.
        comment("5", "Career Lift");
        comment("9", "Admissions");
        comment("7", "Career Lift");

        assertEquals(2, db.getCareerComments("Career Lift").size());
        assertEquals(2, db.getCareerCommentsCount("Career Lift"));
        assertEquals(3, db.getCareerCommentsCount());
        assertEquals(9, db.getLastCommentId());
        // Three comments give two distinct tags, checked with containsAll so their order doesn't
        // matter.
        List<String> tags = db.getCareerQueryTags();
        assertEquals(2, tags.size());
        assertTrue(tags.containsAll(Arrays.asList("Career Lift", "Admissions")));

        // Deleting comment 5 lowers the Career Lift count from 2 to 1.
        db.deleteCareerCommentsByCommentId("5");
        assertEquals(1, db.getCareerCommentsCount("Career Lift"));
    }

    private void element(int id, int status, int seq) {
        HomeElement element = new HomeElement();
        element.setHomeElementId(id);
        element.setStatus(status);
        element.setTitle1("Tile " + id);
        element.setSeqNo(seq);
        db.insertHomeElementData(element);
    }

    @Test
    public void onlyEnabledHomeElementsShowAndTheHiddenOnesNever() {
        // 226 and 225 are inserted against their seq order, 228 is disabled, and 234 is enabled
        // with seq 4.
        element(226, 1, 2);
        element(225, 1, 1);
        element(228, 0, 3);
        element(234, 1, 4);

        assertTrue(db.getHomeElementStatus("225"));
        assertFalse(db.getHomeElementStatus("228"));
        // An id with no row reports false, the same as a disabled one.
        assertFalse(db.getHomeElementStatus("999"));
        List<Integer> shown = new ArrayList<>();
        for (HomeElement element : db.getHomeElements()) {
            shown.add(element.getHomeElementId());
        }
        // Only 225 and 226 come back, in seq order. 234 is enabled yet absent, so getHomeElements
        // leaves it out for a reason other than its status.
        assertEquals(Arrays.asList(225, 226), shown);
        assertEquals("Tile 226", db.getHomeElementName("226"));
    }
}
