/*
 * Checks the exam and quiz grids, ExamContainer and the tag list, using rows that ExamTestBase
 * stores from the server seed. Data is stored locally step by step. This lets one grid be seen
 * first sending the user to the sync screen and then, once tests and readings exist, opening the
 * exam. The later tests check an exam's tabs and lists, the tag chooser for exam 99999, and that
 * the chosen tag survives a sync and a return from a result.
 */
package com.nortazo;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The exam and quiz grids, an exam's screen and the tag list of exam 99999. */
public class ExamScreensTest extends ExamTestBase {

    @Test
    public void gridsOpenAnExamOnceContentIsStoredAndSyncFirstBefore() throws Exception {
        storeExams("exam");
        // start() idles the main looper after setup, so posted work has run before the rows are
        // counted.
        ExamActivity grid = start(ExamActivity.class, new Intent(app, ExamActivity.class));
        // The scholarship exam (100023) has its own screen and is left out of the grid.
        assertEquals(6, count(grid.findViewById(R.id.recycler_view)));

        row(grid.findViewById(R.id.recycler_view), 0).performClick();
        // With no tests or readings stored yet for exam 100000, tapping its tile routes to
        // TargetSyncActivity.
        assertEquals(TargetSyncActivity.class.getName(), started(grid).getComponent().getClassName());

        storeTest("t-100000-1", null);
        // Two tests of exam 99999 are stored here too, so its tile at position 5 later finds tests
        // of two tags.
        storeTest("t-99999-1", null);
        storeTest("t-99999-2", null);
        storeReadings("100000");
        row(grid.findViewById(R.id.recycler_view), 0).performClick();
        Intent exam = started(grid);
        assertEquals(ExamContainer.class.getName(), exam.getComponent().getClassName());
        assertEquals("100000", exam.getStringExtra("exam_id"));
        assertEquals("", exam.getStringExtra("src"));

        // Exam 99999 with tests of two tags first lists its tags.
        row(grid.findViewById(R.id.recycler_view), 5).performClick();
        Intent tags = started(grid);
        assertEquals(ExamSubTabActivity.class.getName(), tags.getComponent().getClassName());
        assertEquals("99999", tags.getStringExtra("exam_id"));

        storeExams("quiz");
        Quiz quiz = start(Quiz.class, new Intent(app, Quiz.class));
        assertEquals(8, count(quiz.findViewById(R.id.recycler_view)));
        row(quiz.findViewById(R.id.recycler_view), 0).performClick();
        Intent quizExam = started(quiz);
        assertEquals(ExamContainer.class.getName(), quizExam.getComponent().getClassName());
        assertEquals("11", quizExam.getStringExtra("exam_id"));
    }

    @Test
    public void examScreenShowsItsTestsAndReadingAndGoesHomeAfterAPush() throws Exception {
        storeExams("exam");
        storeTest("t-100000-1", null);
        storeTest("t-100000-2", null);
        // A test of another exam, 100005, is stored so the check below shows that only exam
        // 100000's two tests are listed.
        storeTest("t-100005-1", null);
        storeReadings("100000");

        // The src gcm marks an opening from a push, and for that case back is expected to start
        // HomeActivity.
        ExamContainer screen = start(ExamContainer.class, examIntent("100000", "", "gcm"));
        assertEquals("IIT JEE", text(screen.getWindow().getDecorView(), R.id.tvCenterText));
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tablayout);
        assertEquals("Test", tabs.getTabAt(0).getText().toString());
        assertEquals("Reading", tabs.getTabAt(1).getText().toString());

        android.view.View tests = fragment(screen, TestListFragment.class).getView().findViewById(R.id.recycler_view);
        assertEquals(2, count(tests));
        assertEquals("JEE Physics Mock 1", text(row(tests, 0), R.id.testname));
        // The reading tab lists the exam's articles (its PDF item is another type).
        assertEquals(1, count(fragment(screen, ContentListFragment.class).getView().findViewById(R.id.recycler_view)));

        screen.onBackPressed();
        assertEquals(HomeActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    @Test
    public void tagListOpensTheTestsOfTheChosenTag() throws Exception {
        storeExams("exam");
        storeTest("t-99999-1", null);
        storeTest("t-99999-2", null);
        Intent intent = new Intent(app, ExamSubTabActivity.class).putExtra("exam_id", "99999").putExtra("type", "")
                .putExtra("subcategory", "").putExtra("src", "");
        ExamSubTabActivity tagScreen = start(ExamSubTabActivity.class, intent);
        android.view.View list = tagScreen.findViewById(R.id.recycler_view);
        assertEquals(2, count(list));
        // Row 1 is the second tag, PRACTICE; tapping it must pass that tag and the exam id on to
        // ExamContainer.
        assertEquals("PRACTICE", text(row(list, 1), R.id.item_title));

        row(list, 1).performClick();
        Intent exam = started(tagScreen);
        assertEquals(ExamContainer.class.getName(), exam.getComponent().getClassName());
        assertEquals("PRACTICE", exam.getStringExtra("tag"));
        assertEquals("99999", exam.getStringExtra("exam_id"));
    }

    /** Exam 99999 syncs its tests on opening; the reloaded list keeps the screen's tag. */
    @Test
    public void taggedListKeepsItsTagAfterTheSync() throws Exception {
        storeExams("exam");
        // Nothing is stored for 99999 beforehand, so any row must come from the sync on opening,
        // and the MOCK tag narrows it to one test.
        ExamContainer screen = start(ExamContainer.class, examIntent("99999", "MOCK", ""));
        android.view.View tests = fragment(screen, TestListFragment.class).getView().findViewById(R.id.recycler_view);
        // Waiting for any row and then asserting exactly one shows that the filter holds once the
        // synced rows are in, not only while the list is empty.
        waitUntil(() -> count(tests) > 0);
        assertEquals(1, count(tests));
        assertEquals("RCC Mock Test 1", text(row(tests, 0), R.id.testname));

        // Back from the result of one of its tests reopens the list on the same tag.
        Intent result = new Intent(app, com.nortazo.test.ResultActivity.class).putExtra("tot_ques", "3")
                .putExtra("tot_time", "30").putExtra("tot_correct", "0").putExtra("tot_wrong", "0").putExtra("marks", 0.0)
                .putExtra("type", "").putExtra("subcategory", "").putExtra("exam_id", "99999").putExtra("src", "")
                .putExtra("activity", "TestActivity").putExtra("test_id", "t-99999-1").putExtra("tag", "MOCK");
        com.nortazo.test.ResultActivity resultScreen = start(com.nortazo.test.ResultActivity.class, result);
        resultScreen.onBackPressed();
        assertEquals("MOCK", started(resultScreen).getStringExtra("tag"));
    }
}
