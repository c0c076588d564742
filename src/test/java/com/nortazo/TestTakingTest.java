/*
 * Plays the exam flow against the stub server through Robolectric. openTest stores an exam and a
 * test, opens the test from the exam's list, passes the page before the test and starts
 * StartTestActivity. timedTest builds a one-minute test directly from questions put in SharedData.
 * The cases answer, move between and submit questions, and check the marks shown by the server and
 * ResultActivity. They also let the timer run out on the main looper, leave a test, meet refusals
 * over profile, network and server, and check that pictures in question HTML reach options and web
 * views.
 */
package com.nortazo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nortazo.classes.SharedData;
import com.nortazo.model.Question;
import com.nortazo.model.TestRepo.TestData;
import com.nortazo.test.QuestionFragment;
import com.nortazo.test.ResultActivity;
import com.nortazo.test.StartTestActivity;
import com.nortazo.test.TestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The test list, the page before a test, a timed test and its result. */
public class TestTakingTest extends ExamTestBase {

    /**
     * The recycler view of the TestListFragment inside the container, which lists the exam's
     * tests.
     */
    private View testList(ExamContainer screen) {
        return fragment(screen, TestListFragment.class).getView().findViewById(R.id.recycler_view);
    }

    /** Opens test t-100000-1 (4 marks right, 1 off wrong) from the list up to its first question. */
    private StartTestActivity openTest() throws Exception {
        storeExams("exam");
        storeTest("t-100000-1", null);
        ExamContainer screen = start(ExamContainer.class, examIntent("100000", "", ""));
        row(testList(screen), 0).findViewById(R.id.cv_list_item).performClick();
        Intent open = started(screen);
        assertEquals(TestActivity.class.getName(), open.getComponent().getClassName());
        // The extras carry the question count as the string "3" and 4 marks for a right answer.
        assertEquals("3", open.getStringExtra("question"));
        assertEquals(4.0, open.getDoubleExtra("positive_mark", 0), 0);

        TestActivity page = start(TestActivity.class, open);
        assertEquals("JEE Physics Mock 1", text(page.getWindow().getDecorView(), R.id.tvTestName));
        assertEquals("-1.0 Marks for each wrong answer", text(page.getWindow().getDecorView(), R.id.tvNegativeMark));
        // Starting the test puts the three questions into SharedData and hands on the time, 20, as
        // a string.
        page.findViewById(R.id.btnStartTest).performClick();
        Intent take = started(page);
        assertEquals(StartTestActivity.class.getName(), take.getComponent().getClassName());
        assertEquals(3, SharedData.getQuestions().size());
        assertEquals("20", take.getStringExtra("time"));
        return start(StartTestActivity.class, take);
    }

    /**
     * instantiateItem returns the fragment the adapter holds for that position, building it if
     * needed, so pages not on screen can be reached.
     */
    static View page(StartTestActivity test, int position) {
        ViewPager pager = (ViewPager) test.findViewById(R.id.viewPagerQuestion);
        return ((QuestionFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, position)).getView();
    }

    static void choose(StartTestActivity test, int position, int radioId) {
        page(test, position).findViewById(radioId).performClick();
    }

    @Test
    public void takeATestFromTheListAndSeeTheServersMarks() throws Exception {
        StartTestActivity test = openTest();
        assertEquals("1/3", text(test.getWindow().getDecorView(), R.id.text_view_remaining_question));
        // Question 1 gets option 2 before the next, previous, next round trip. Question 2 then
        // gets option 1, and question 3 is left out; the server check below shows both choices
        // kept.
        choose(test, 0, R.id.radioButton22);
        test.findViewById(R.id.ibNext).performClick();
        test.findViewById(R.id.ibPrev).performClick();
        test.findViewById(R.id.ibNext).performClick();
        choose(test, 1, R.id.radioButton11);
        assertEquals("2/3", text(test.getWindow().getDecorView(), R.id.text_view_remaining_question));

        // The drawer's list jumps to question 3; its grid lists the questions too.
        View navigator = test.getFragmentManager().findFragmentById(R.id.frame_layout_fragment_navigation).getView();
        // The third row of the navigation drawer's list jumps to question 3; idle lets the pager
        // apply the jump before the counter is read.
        row(navigator, 2).performClick();
        idle();
        assertEquals("3/3", text(test.getWindow().getDecorView(), R.id.text_view_remaining_question));
        // The submit button shows on the last question.
        assertEquals(View.VISIBLE, test.findViewById(R.id.btnSubmit).getVisibility());
        test.findViewById(R.id.gridTxtView).performClick();
        idle();
        assertEquals(3, count(test.getFragmentManager().findFragmentByTag("grid").getView()));

        test.findViewById(R.id.btnSubmit).performClick();
        Intent result = started(test);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // One right and one wrong answer, at 4 marks for right and 1 off for wrong, give 4 − 1 =
        // 3.0 marks; the skipped question counts zero.
        assertEquals(3.0, result.getDoubleExtra("marks", 0), 0);
        // The server got each question with its choice, 0 for the one left out.
        JsonObject stored = server().testResult(userId, "t-100000-1");
        // The server's stored answers keep question order: "2" for question 1 and "1" for question
        // 2.
        assertEquals("2", stored.getAsJsonArray("ques").get(0).getAsJsonObject().get("user_response").getAsString());
        assertEquals("1", stored.getAsJsonArray("ques").get(1).getAsJsonObject().get("user_response").getAsString());
        assertEquals("not attempt", stored.getAsJsonArray("ques").get(2).getAsJsonObject().get("ques_status").getAsString());

        ResultActivity screen = start(ResultActivity.class, result);
        assertEquals("3.0 Marks", text(screen.getWindow().getDecorView(), R.id.marks));
        assertEquals("1 Correct", text(screen.getWindow().getDecorView(), R.id.right));
        assertEquals("1 Incorrect", text(screen.getWindow().getDecorView(), R.id.cross));
        assertEquals(3, count(screen.findViewById(R.id.resultlist)));

        // Back reopens the exam's screen, whose list now shows the test attempted with its marks.
        screen.onBackPressed();
        Intent back = started(screen);
        assertEquals(ExamContainer.class.getName(), back.getComponent().getClassName());
        ExamContainer exam = start(ExamContainer.class, back);
        View again = row(testList(exam), 0);
        // The row's result part appears once the test is attempted, with the marks from the
        // submission.
        assertEquals(View.VISIBLE, again.findViewById(R.id.rlResultDesc).getVisibility());
        assertEquals("3.0 Marks", text(again, R.id.tvMarkObtain));
    }

    @Test
    public void attemptedTestShowsItsResultFromTheServer() throws Exception {
        storeExams("exam");
        // The server holds answers for t-100000-1 as question id and choice pairs.
        submitOnServer("t-100000-1", "5001#2|5002#1|5003#3");
        storeTest("t-100000-2", stubserver.Store.now());
        // The local row marks t-100000-1 as attempted with 7 marks, so tapping it opens the result
        // instead of the test page.
        storeAttempted("t-100000-1");

        ExamContainer screen = start(ExamContainer.class, examIntent("100000", "", ""));
        // A test added this week is marked new; the attempted one shows its marks.
        assertEquals(View.VISIBLE, row(testList(screen), 0).findViewById(R.id.tvNewTest).getVisibility());
        View done = row(testList(screen), 1);
        assertEquals("7.0 Marks", text(done, R.id.tvMarkObtain));
        done.findViewById(R.id.cv_list_item).performClick();
        Intent result = started(screen);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());

        ResultActivity screenResult = start(ResultActivity.class, result);
        PieChart chart = (PieChart) screenResult.findViewById(R.id.chart);
        // The pie chart's entries are 2, 1 and 0: two right, one wrong, none left out. At 4 and −1
        // marks that gives 8 − 1 = 7.0.
        assertEquals(2f, chart.getData().getDataSet().getEntries().get(0).getValue(), 0);
        assertEquals(1f, chart.getData().getDataSet().getEntries().get(1).getValue(), 0);
        assertEquals(0f, chart.getData().getDataSet().getEntries().get(2).getValue(), 0);
        assertEquals("7.0 Marks", text(screenResult.getWindow().getDecorView(), R.id.marks));

        // The review shows each question's right answer, the user's answer and the explanation.
        row(screenResult.findViewById(R.id.resultlist), 1).findViewById(R.id.quetionname).performClick();
        idle();
        Dialog review = ShadowDialog.getLatestDialog();
        View pager = review.findViewById(R.id.vpResultDialog);
        // Measuring the pager at an exact 480 by 800 lays out its pages, so the second page can be
        // found by its id 1.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        View second = pager.findViewById(1);
        // On question 2, both option 3 and option 1 are checked; option 1 is the user's answer
        // from 5002#1.
        assertTrue(((RadioButton) second.findViewById(R.id.rb3)).isChecked());
        assertTrue(((RadioButton) second.findViewById(R.id.rb1)).isChecked());
        assertEquals("Force is measured in newton (kg m/s2).", text(second, R.id.tvExplanation));
    }

    /** The local row of a test taken earlier (answers 5001#2|5002#1|5003#3: 7 marks, 58.33%). */
    private void storeAttempted(String hash) {
        // Builds the local row from the server's own test record, then sets the attempt's totals:
        // 7 of 12 possible marks (3 questions at 4) is 58.33%.
        TestData test = GSON.fromJson(server().test(hash), TestData.class);
        test.setTotalQues("3");
        test.setIsAttempted(1);
        test.setMarkObtain(7.0);
        test.setPercentage(58.33);
        db.openDatabase();
        db.insertTestData(test);
        db.closeDatabase();
    }

    @Test
    public void aMissingResultAnsweredAfterTheScreenClosedIsDropped() throws Exception {
        storeExams("exam");
        storeAttempted("t-100000-2");
        // The container is kept as a controller so it can be torn down while the request is still
        // out.
        ActivityController<ExamContainer> screen = Robolectric.buildActivity(ExamContainer.class, examIntent("100000", "", "")).setup();
        row(testList(screen.get()), 0).findViewById(R.id.cv_list_item).performClick();
        // The screen is torn down right after the tap, so the reply comes late; the wait below
        // ends when the fragment logs a line starting "onResponse: Result".
        screen.pause().stop().destroy();
        // the server has no result of this test; its answer comes to a fragment without activity
        waitUntil(() -> ShadowLog.getLogsForTag(TestListFragment.getLogTag()).stream()
                .anyMatch(log -> log.msg.startsWith("onResponse: Result")));
    }

    /** Test t-100005-1 of one minute as TestActivity starts it, with the questions given. */
    private Intent timedTest(List<Question> questions) {
        // The questions go into SharedData, where openTest shows the test screen's questions are
        // kept. The intent gives a one-minute time, 4 marks for right and none off for wrong.
        SharedData.setQuestions(questions);
        return new Intent(app, StartTestActivity.class).putExtra("test_id", "t-100005-1").putExtra("test_name", "CBSE")
                .putExtra("question", "3").putExtra("time", "1").putExtra("positive_mark", 4.0).putExtra("negative_mark", 0.0)
                .putExtra("src", "").putExtra("type", "").putExtra("subcategory", "").putExtra("exam_id", "100005")
                .putExtra("activity", "TestActivity").putExtra("tag", "");
    }

    private List<Question> questions(List<JsonObject> json) {
        // Round-trips the JSON through Gson into Question objects, so the seed's fields fill the
        // model.
        return GSON.fromJson(GSON.toJsonTree(json), new TypeToken<List<Question>>() { }.getType());
    }

    @Test
    public void runningOutOfTimeOffersToSubmit() throws Exception {
        StartTestActivity test = start(StartTestActivity.class, timedTest(questions(server().questions("t-100005-1"))));
        choose(test, 0, R.id.radioButton11);

        // Running the main looper for 61 seconds lets the one-minute timer run out, with a second
        // to spare.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Completed.", text(test.getWindow().getDecorView(), R.id.text_view_remaining_time));
        ShadowDialog.getLatestDialog().findViewById(R.id.submitdialog).performClick();
        Intent result = started(test);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // The one chosen answer, option 1 on question 1, counts as one wrong.
        assertEquals("1", result.getStringExtra("tot_wrong"));
        assertNotNull(server().testResult(userId, "t-100005-1"));
    }

    @Test
    public void leavingARunningTestAsksFirst() throws Exception {
        StartTestActivity test = openTest();
        // Back does not leave at once; it opens an exit dialog.
        test.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit this test?", text(ask.getWindow().getDecorView(), R.id.txtexit));
        ask.findViewById(R.id.btnexitcancel).performClick();
        // Cancel closes the dialog and the test keeps going.
        assertFalse(test.isFinishing());

        test.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnexitDone).performClick();
        assertTrue(test.isFinishing());
        // Confirming the exit clears the questions in SharedData and sends no result to the
        // server.
        assertTrue(SharedData.getQuestions().isEmpty());
        assertNull(server().testResult(userId, "t-100000-1"));
    }

    @Test
    public void aTestNeedsACompleteProfileAndTheNetwork() throws Exception {
        storeExams("exam");
        storeTest("t-100000-2", null);
        storeAttempted("t-100000-1");
        // A stored profile completion of 90 counts as incomplete, so tapping the test in row 1
        // brings an alert in place of the test page.
        prefs().edit().putInt("profile_percentage", 90).commit();
        ExamContainer screen = start(ExamContainer.class, examIntent("100000", "", ""));
        row(testList(screen), 1).findViewById(R.id.cv_list_item).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(screen).peekNextStartedActivity());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, both the next tap and the test page's start button show the
        // no-connection alert.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row(testList(screen), 0).findViewById(R.id.cv_list_item).performClick();
        assertEquals(app.getString(R.string.no_network_Connection),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(screen).peekNextStartedActivity());

        // The test page checks the network on its own, so it too refuses to start.
        TestActivity page = start(TestActivity.class, new Intent(app, TestActivity.class).putExtra("test_id", "t-100000-2"));
        page.findViewById(R.id.btnStartTest).performClick();
        assertEquals(app.getString(R.string.no_network_Connection),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(page).peekNextStartedActivity());
    }

    @Test
    public void startingATestTheServerRefusesStaysOnThePage() throws Exception {
        // An id the server does not know gets an answer with no questions, shown as a toast.
        TestActivity unknown = start(TestActivity.class, new Intent(app, TestActivity.class).putExtra("test_id", "no-such-test"));
        unknown.findViewById(R.id.btnStartTest).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry No Questions"));

        // With a result already on the server for t-100005-2, starting it is refused and the page
        // stays open.
        submitOnServer("t-100005-2", "6001#1");
        TestActivity taken = start(TestActivity.class, new Intent(app, TestActivity.class).putExtra("test_id", "t-100005-2"));
        taken.findViewById(R.id.btnStartTest).performClick();
        waitUntil(() -> "You have already taken this test".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(taken).peekNextStartedActivity());
        assertFalse(taken.isFinishing());
    }

    @Test
    public void timeRunningOutWithNoQuestionsLoadedStillSubmits() throws Exception {
        // With an empty question list, the timer still runs out and the submit reports zero
        // correct.
        StartTestActivity test = start(StartTestActivity.class, timedTest(new ArrayList<>()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        ShadowDialog.getLatestDialog().findViewById(R.id.submitdialog).performClick();
        assertEquals("0", started(test).getStringExtra("tot_correct"));
    }

    @Test
    public void aTurnedScreenOpensOneTimeOverDialog() throws Exception {
        ActivityController<StartTestActivity> test = Robolectric.buildActivity(StartTestActivity.class,
                timedTest(questions(server().questions("t-100005-1")))).setup();
        // A turn of the screen builds the test anew; only the new screen's time runs out.
        test.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** A 1x1 GIF inline, as question HTML carries pictures. */
    private static final String PICTURE = "<img src=\"data:image/gif;base64,R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7\" />";

    /** The seed's questions of t-100005-1, the first with a picture in its text and in option 1. */
    private List<JsonObject> withPictures() {
        List<JsonObject> json = server().questions("t-100005-1");
        // The description carries both '%' and '#', characters with special meaning in a URL,
        // along with an inline style.
        json.get(0).addProperty("ques_description", "<p style=\"color:#333\">50% of 10 is" + PICTURE + "</p>");
        json.get(0).addProperty("ques_explanation", "<p>Half: #" + PICTURE + "</p>");
        json.get(0).addProperty("option_1", "<p>5" + PICTURE + "</p>");
        return json;
    }

    @Test
    public void picturesOfAnyKindShowOnTheTestsPages() throws Exception {
        List<JsonObject> json = withPictures();
        // Builds the timed test from these questions and takes its first page.
        View page = page(start(StartTestActivity.class, timedTest(questions(json))), 0);
        RadioButton option = (RadioButton) page.findViewById(R.id.radioButton11);
        // The option's text keeps only "5"; the picture becomes its left compound drawable, index
        // 0 of left, top, right and bottom.
        assertEquals("5", option.getText().toString());
        assertNotNull(option.getCompoundDrawables()[0]);
        // The page's HTML reaches the web view whole ('#' would end it as a data: URL).
        assertEquals(json.get(0).get("ques_description").getAsString(),
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void theReviewShowsPicturesAndFitsEachPage() throws Exception {
        List<JsonObject> json = withPictures();
        for (JsonObject q : json) {
            // Each question is marked unanswered with response 0, as a result list carries them.
            q.addProperty("user_response", "0");
            q.addProperty("ques_status", "not attempt");
        }
        // ResultActivity reads the result list from SharedData; the extras give zero right and
        // zero wrong out of three.
        SharedData.setResultList(questions(json));
        ResultActivity screen = start(ResultActivity.class, new Intent(app, ResultActivity.class).putExtra("tot_ques", "3")
                .putExtra("tot_time", "1").putExtra("tot_correct", "0").putExtra("tot_wrong", "0").putExtra("src", ""));
        row(screen.findViewById(R.id.resultlist), 0).findViewById(R.id.quetionname).performClick();
        idle();
        View pager = ShadowDialog.getLatestDialog().findViewById(R.id.vpResultDialog);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // After measuring, the first page is found by its id 0.
        View first = pager.findViewById(0);
        assertNotNull(((RadioButton) first.findViewById(R.id.rb1)).getCompoundDrawables()[0]);
        WebView explanation = (WebView) first.findViewById(R.id.wvExplanation);
        assertEquals(json.get(0).get("ques_explanation").getAsString(), shadowOf(explanation).getLastLoadDataWithBaseURL().data);
        // When the first page's web content has loaded (the second page is built by then), the
        // first page's web view is fitted to it.
        shadowOf(explanation).getWebViewClient().onPageFinished(explanation, "about:blank");
        // The fitting is a javascript: call to MyApp.resize loaded into the web view.
        assertTrue(String.valueOf(shadowOf(explanation).getLastLoadedUrl()).startsWith("javascript:MyApp.resize"));
    }
}
