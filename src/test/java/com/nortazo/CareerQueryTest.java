/*
 * Exercises the career-query and profile screens against the stub server and the fresh database
 * that AppTestBase sets up. Helpers seed state in three places: server records through server(),
 * local comments through the database, and the "user" prefs. Each test then builds an activity
 * with Robolectric and checks what its list shows, which intent it starts, and what reached the
 * server or the database. Server answers arrive asynchronously, so checks on them go through
 * waitUntil, which idles the main looper. Checks of purely local reactions run directly after the
 * click.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.constants.URL;
import com.nortazo.edudiscussion.CareerExpertProfile;
import com.nortazo.edudiscussion.UniProfileActivity;
import com.nortazo.model.CareerComment;
import com.nortazo.model.RestApi;
import com.nortazo.model.ResultRepo;
import com.nortazo.model.TestRepo;
import com.nortazo.test.ResultActivity;
import com.nortazo.test.StartTestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Career queries (the list of threads, a thread read and written, where a comment leads, the
 * first question) and the user's own profile; all from a registered user with a complete profile.
 */
public class CareerQueryTest extends AppTestBase {

    /** A user the server knows, with the complete profile registration stores in the prefs. */
    private String registeredUser() {
        // The email carries System.nanoTime(), so each call adds a distinct user to a server that
        // lives for the whole JVM and is shared by all tests.
        JsonObject user = new JsonObject();
        user.addProperty("fname", "Kiran");
        user.addProperty("lname", "Joshi");
        user.addProperty("email", "kiran" + System.nanoTime() + "@example.com");
        user.addProperty("city_name", "Indore");
        // The prefs hold the id the server assigned, so requests made as this user reach that
        // user's records.
        String id = server().addUser(user).get("user_id").getAsString();
        // apply() writes to disk later but updates the in-memory prefs at once, so activities
        // built right after see these values.
        prefs().edit().putString("user_id", id).putString("user_first_name", "Kiran")
                .putString("user_last_name", "Joshi").putString("role", "Student")
                .putString("user_image_path", "").putString("user_contact_no", "9876500011")
                .putString("user_qual", "12th Grade Passed").putString("stream", "Commerce")
                .putString("city_name", "Indore").putString("user_state_name", "Madhya Pradesh")
                .putString("user_country_name", "India").putString("source", "")
                .putInt("profile_percentage", 100).apply();
        return id;
    }

    /**
     * Inserts one comment straight into the local database without touching the server. The caller
     * chooses the id, so a test can match a server comment or use one that exists only locally.
     */
    private void storeComment(String id, String tag, String type, String key, String text) {
        CareerComment comment = new CareerComment();
        comment.setCommentId(id);
        comment.setCommentTag(tag);
        comment.setCommentType(type);
        comment.setCommentKey(key);
        comment.setComment(text);
        comment.setDate("2024-03-05 17:00:00");
        comment.setServerdate("2024-03-05 18:00:00");
        db.openDatabase();
        db.insertCareerComment(comment);
        db.closeDatabase();
    }

    /**
     * Adds a comment to the server thread named by ce_tag for the owner post_user_id, with user_id
     * fixed at 102 as the author. The returned object carries the comment_id the server assigned.
     */
    private JsonObject serverComment(String userId, String tag, String text) {
        JsonObject comment = new JsonObject();
        comment.addProperty("ce_tag", tag);
        comment.addProperty("post_user_id", userId);
        comment.addProperty("user_id", "102");
        comment.addProperty("comment", text);
        return server().addCareerComment(comment);
    }

    /**
     * Reads the local rows for a tag. Tests poll it with waitUntil to see when an asynchronous
     * save has landed.
     */
    private List<CareerComment> stored(String tag) {
        db.openDatabase();
        List<CareerComment> list = db.getCareerComments(tag);
        db.closeDatabase();
        return list;
    }

    /**
     * Measuring and laying out at 1080×5000 on every call makes the RecyclerView bind rows for its
     * current contents, including items added since the last call. The tall height lets every row
     * in these short lists get a holder.
     */
    private static RecyclerView list(Activity activity) {
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.recycler_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv;
    }

    /**
     * The position must be among the laid-out rows, otherwise the holder lookup returns null and
     * reading itemView throws.
     */
    private static View row(Activity activity, int position) {
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls check successive
     * starts in order.
     */
    private static Intent started(Activity activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * peekNextStartedActivity does not consume, so polling leaves the intent for started() to take
     * and check.
     */
    private Intent waitForStart(final Activity activity, Class<?> screen) throws InterruptedException {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return started(activity, screen);
    }

    /**
     * Opens a thread the way the thread list does: with the tag and that list's name as src.
     */
    private static CareerQueryResponse thread(String tag) {
        Intent intent = new Intent().putExtra("tag", tag).putExtra("src", "CareerQueryInstListActivity");
        return Robolectric.buildActivity(CareerQueryResponse.class, intent).setup().get();
    }

    private static void send(Activity activity, int box, int button, String text) {
        ((EditText) activity.findViewById(box)).setText(text);
        activity.findViewById(button).performClick();
    }

    @Test
    public void threadListShowsOneCardPerTagAndOpensThreadsAndTheTeam() {
        Intent fromHome = new Intent().putExtra("src", "HomeFragment");
        Activity empty = Robolectric.buildActivity(CareerQueryInstListActivity.class, fromHome).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.norecord).getVisibility());

        // Three comments under two tags. The list groups them by tag, which gives two cards with
        // counts of 2 and 1.
        storeComment("9001", "Career Lift", "text", "", "one");
        storeComment("9002", "Admissions", "text", "", "two");
        storeComment("9003", "Career Lift", "text", "", "three");
        Activity threads = Robolectric.buildActivity(CareerQueryInstListActivity.class, fromHome).setup().get();
        assertEquals(2, list(threads).getAdapter().getItemCount());
        // The test does not fix the card order, so it finds the position holding Career Lift and
        // takes the other card as Admissions.
        int lift = text(row(threads, 0), R.id.tvInstName).equals("Career Lift") ? 0 : 1;
        View card = row(threads, lift);
        assertEquals("2 comment", text(card, R.id.tvCommentCount));
        // The letter badge is the first letter of the tag.
        assertEquals("C", text(card, R.id.tvInstText));
        assertEquals("Admissions", text(row(threads, 1 - lift), R.id.tvInstName));
        assertEquals("1 comment", text(row(threads, 1 - lift), R.id.tvCommentCount));

        card.performClick();
        Intent thread = started(threads, CareerQueryResponse.class);
        assertEquals("Career Lift", thread.getStringExtra("tag"));
        // On this screen ibCreatePost opens the counseling team page rather than a new post.
        threads.findViewById(R.id.ibCreatePost).performClick();
        Intent team = started(threads, CareerExpertProfile.class);
        Activity page = Robolectric.buildActivity(CareerExpertProfile.class, team).setup().get();
        assertEquals("Counseling Team", ((TextView) page.findViewById(R.id.center_text2)).getText().toString());
        // the page's markup reaches the web view whole: the '#' of its colour cuts nothing off
        assertTrue(shadowOf((WebView) page.findViewById(R.id.wvExpertProfile)).getLastLoadDataWithBaseURL().data.endsWith("</html>"));
    }

    @Test
    public void threadShowsStoredThenNewCommentsAndSendsOne() throws Exception {
        String user = registeredUser();
        String tag = "Thread " + user;
        // Two replies exist on the server, but only the first is also stored locally. The screen
        // shows it at once from the database and the second only after its server fetch.
        JsonObject first = serverComment(user, tag, "First reply");
        serverComment(user, tag, "Second reply");
        storeComment(first.get("comment_id").getAsString(), tag, "text", "", "First reply");

        CareerQueryResponse screen = thread(tag);
        assertEquals("First reply", text(row(screen, 0), R.id.tvComment));
        waitUntil(() -> list(screen).getAdapter().getItemCount() == 2);
        assertEquals("Second reply", text(row(screen, 1), R.id.tvComment));

        // The sent comment appears at once, before any server reply, and takes its sender name
        // from the prefs.
        send(screen, R.id.etAddComment, R.id.ibCommentSubmit, "Is coaching needed for JEE?");
        assertEquals(3, list(screen).getAdapter().getItemCount());
        assertEquals("Is coaching needed for JEE?", text(row(screen, 2), R.id.tvComment));
        assertEquals("Kiran Joshi", text(row(screen, 2), R.id.tvCommentUserName));

        // The save follows the server's reply, so the test waits for a third stored row. It then
        // looks that row's id up on the server, which shows the local copy carries the id the
        // server gave.
        waitUntil(() -> stored(tag).size() == 3);
        String id = stored(tag).get(2).getCommentId();
        JsonObject onServer = null;
        // Comment ids are unique, so at most one entry matches.
        for (JsonObject c : server().careerComments(user)) {
            if (c.get("comment_id").getAsString().equals(id)) {
                onServer = c;
            }
        }
        assertNotNull(onServer);
        assertEquals("Is coaching needed for JEE?", onServer.get("comment").getAsString());
        assertEquals(tag, onServer.get("ce_tag").getAsString());
    }

    @Test
    public void aCommentSentBeforeAPushedThreadHasLoadedIsShownAndStored() throws Exception {
        String user = registeredUser();
        String tag = "Pushed " + user;
        serverComment(user, tag, "Counselor reply");
        CareerQueryResponse screen;
        // the server is busy: its reply comes after the comment is sent
        synchronized (server()) {
            // Both the thread's first fetch and the send are issued inside this block, so the
            // comment is on screen before either reply can be handled.
            screen = Robolectric.buildActivity(CareerQueryResponse.class,
                    new Intent().putExtra("tag", tag).putExtra("src", "gcm")).setup().get();
            send(screen, R.id.etAddComment, R.id.ibCommentSubmit, "What comes next?");
        }
        // The sent comment must reach the database even though the thread's fetch was answered
        // later. The list must then hold at least the counselor reply and the sent comment.
        waitUntil(() -> stored(tag).stream().anyMatch(c -> c.getComment().equals("What comes next?")));
        waitUntil(() -> list(screen).getAdapter().getItemCount() >= 2);
    }

    @Test
    public void twoCommentsSentQuicklyAreEachStoredUnderTheirOwnId() throws Exception {
        String user = registeredUser();
        String tag = "Quick " + user;
        serverComment(user, tag, "Counselor reply");
        CareerQueryResponse screen = thread(tag);
        // The fetched reply is already listed before either send goes out.
        waitUntil(() -> list(screen).getAdapter().getItemCount() == 1);
        send(screen, R.id.etAddComment, R.id.ibCommentSubmit, "First question");
        // The two sends go out back to back without waiting in between.
        send(screen, R.id.etAddComment, R.id.ibCommentSubmit, "Second question");
        waitUntil(() -> stored(tag).size() == 3);
        List<CareerComment> saved = stored(tag);
        // Sorting makes the check independent of the order the rows were saved in.
        assertEquals(Arrays.asList("Counselor reply", "First question", "Second question"),
                saved.stream().map(CareerComment::getComment).sorted().collect(Collectors.toList()));
        // Three distinct ids mean each send was saved under its own id, with neither row reusing
        // another's.
        assertEquals(3, saved.stream().map(CareerComment::getCommentId).distinct().count());
    }

    @Test
    public void aTapFollowsTheCommentType() throws Exception {
        String user = registeredUser();
        String tag = "Links " + user;
        // A result for t-11-1 is first submitted through the app's own Retrofit API, so the server
        // has a result to return when that test's comment is tapped.
        RestApi api = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        StringBuilder answers = new StringBuilder();
        // Builds the answer string as ques_id#correct_option pairs joined by "|". For example,
        // questions 5 and 6 with options 2 and 3 give "5#2|6#3".
        for (JsonObject q : server().questions("t-11-1")) {
            answers.append(answers.length() > 0 ? "|" : "").append(q.get("ques_id").getAsString())
                    .append("#").append(q.get("correct_option").getAsString());
        }
        ResultRepo submitted = api.submitTestResult(user, "t-11-1", 1.0, 0.0, answers.toString(), "").execute().body();
        db.openDatabase();
        // In the local test table, t-100023-2 is unattempted (0) and t-11-1 is attempted (1). The
        // t-unknown comment below has no row.
        db.insertTestData(test("t-100023-2", 0));
        db.insertTestData(test("t-11-1", 1));
        db.closeDatabase();
        // One comment per type, in the order the rows are tapped below. Each type uses its key to
        // reach a different screen.
        storeComment("990001", tag, "inst", "inst-nortazo-academy", "Our institute");
        storeComment("990002", tag, "profile", "", "Complete your profile");
        storeComment("990003", tag, "faq", "100009", "IELTS FAQs");
        storeComment("990004", tag, "test", "t-100023-2", "Take this test");
        storeComment("990005", tag, "test", "t-11-1", "See your result");
        storeComment("990006", tag, "test", "t-unknown", "An old test");
        CareerQueryResponse screen = thread(tag);

        row(screen, 0).performClick();
        assertEquals("inst-nortazo-academy", started(screen, UniProfileActivity.class).getStringExtra("inst_id"));
        row(screen, 1).performClick();
        assertEquals("CareerQueryResponse", started(screen, ViewNEditProfile.class).getStringExtra("activity"));
        row(screen, 2).performClick();
        assertEquals("100009", started(screen, FaqListActivity.class).getStringExtra("category"));

        // An unattempted test first fetches its questions from the server, hence the wait. The
        // "question" extra must match the size of the shared question list it filled.
        row(screen, 3).performClick();
        Intent test = waitForStart(screen, StartTestActivity.class);
        assertEquals("t-100023-2", test.getStringExtra("test_id"));
        assertEquals(server().questions("t-100023-2").size(), SharedData.getQuestions().size());
        assertEquals("" + SharedData.getQuestions().size(), test.getStringExtra("question"));
        // Answered right, it scores the test's own marks (4 a question), though none are sent.
        StartTestActivity taking = Robolectric.buildActivity(StartTestActivity.class, test).setup().get();
        // One option per question, in question order. Next advances until the last question, where
        // Submit is pressed instead.
        int[] right = {R.id.radioButton33, R.id.radioButton22, R.id.radioButton44};
        for (int i = 0; i < right.length; i++) {
            TestTakingTest.choose(taking, i, right[i]);
            taking.findViewById(i < right.length - 1 ? R.id.ibNext : R.id.btnSubmit).performClick();
        }
        // Three questions at 4 marks each give 12.0.
        assertEquals(12.0, waitForStart(taking, ResultActivity.class).getDoubleExtra("marks", 0), 0);

        // An attempted test opens its result instead. tot_correct must equal what the earlier
        // submission returned.
        row(screen, 4).performClick();
        Intent result = waitForStart(screen, ResultActivity.class);
        assertEquals("t-11-1", result.getStringExtra("test_id"));
        assertEquals(submitted.getTotalCorrect(), result.getStringExtra("tot_correct"));

        // A test hash missing from the local table starts nothing and only shows a toast.
        row(screen, 5).performClick();
        assertEquals("This test is not available.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    /**
     * The row's question count comes from the server's questions for that hash, so it agrees with
     * what the screen fetches. The attempted flag, 0 or 1, decides between starting the test and
     * showing its result.
     */
    private TestRepo.TestData test(String hash, int attempted) {
        TestRepo.TestData test = new TestRepo.TestData();
        test.setTestHash(hash);
        test.setTestName("Test " + hash);
        test.setTotalQues("" + server().questions(hash).size());
        test.setTotalTime("10");
        test.setIsAttempted(attempted);
        return test;
    }

    @Test
    public void theFirstQuestionShowsInTheThreadItStartedAndOnTheServer() throws Exception {
        String user = registeredUser();
        AskCareerQuestion ask = Robolectric.buildActivity(AskCareerQuestion.class).setup().get();
        // The first question goes through AskCareerQuestion, which opens the Career Lift thread
        // and finishes.
        send(ask, R.id.message, R.id.submit, "Which stream suits me after 10th?");
        Intent thread = waitForStart(ask, CareerQueryResponse.class);
        assertTrue(ask.isFinishing());
        assertEquals("Career Lift", thread.getStringExtra("tag"));

        // The last of this user's server comments is taken as the one just asked. Its name and
        // role must come from the prefs that registeredUser set.
        List<JsonObject> own = server().careerComments(user);
        JsonObject asked = own.get(own.size() - 1);
        assertEquals("Which stream suits me after 10th?", asked.get("comment").getAsString());
        assertEquals("Career Lift", asked.get("ce_tag").getAsString());
        assertEquals(user, asked.get("post_user_id").getAsString());
        assertEquals("Kiran", asked.get("fname").getAsString());
        assertEquals("Student", asked.get("user_type").getAsString());

        CareerQueryResponse screen = Robolectric.buildActivity(CareerQueryResponse.class, thread).setup().get();
        waitUntil(() -> list(screen).getAdapter().getItemCount() > 0);
        // The asked question is checked in the last row, after any others the thread fetched.
        int last = list(screen).getAdapter().getItemCount() - 1;
        assertEquals("Which stream suits me after 10th?", text(row(screen, last), R.id.tvComment));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ibCreatePost).getVisibility());
    }

    @Test
    public void anEmptyTextIsRefusedAndNothingGoesOutWithoutNetwork() {
        registeredUser();
        storeComment("990101", "Refused", "text", "", "hello");
        CareerQueryResponse screen = thread("Refused");
        // Text made only of spaces is refused like empty text, and the list keeps its single row.
        send(screen, R.id.etAddComment, R.id.ibCommentSubmit, "   ");
        assertEquals("Please type comment first", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list(screen).getAdapter().getItemCount());

        AskCareerQuestion ask = Robolectric.buildActivity(AskCareerQuestion.class).setup().get();
        send(ask, R.id.message, R.id.submit, "");
        assertEquals("Please type your question first", ShadowToast.getTextOfLatestToast());

        // With no active network, the send stops at the connectivity check. A dialog appears and
        // no thread opens.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        send(ask, R.id.message, R.id.submit, "Anyone there?");
        assertEquals("No Network Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(ask).peekNextStartedActivity());
    }

    @Test
    public void aCommentTheServerRefusesIsNotStored() throws Exception {
        // a user the server does not know: it answers flag 0
        prefs().edit().putString("user_id", "ghost-" + System.nanoTime()).apply();
        storeComment("990201", "Refused", "text", "", "hello");
        CareerQueryResponse screen = thread("Refused");
        send(screen, R.id.etAddComment, R.id.ibCommentSubmit, "Will this be kept?");
        // The comment is shown on the device before the server answers, so the list grows to 2
        // even though the server refuses it.
        assertEquals(2, list(screen).getAdapter().getItemCount());
        // The refusal is visible only through the screen's log line. The test waits for it before
        // checking that the database holds just the seeded comment.
        waitUntil(() -> ShadowLog.getLogsForTag("CareerQueryResponse").stream()
                .anyMatch(l -> l.msg.contains("query is not submitted")));
        assertEquals(1, stored("Refused").size());

        AskCareerQuestion ask = Robolectric.buildActivity(AskCareerQuestion.class).setup().get();
        send(ask, R.id.message, R.id.submit, "Will this be kept?");
        // Submit is disabled while the request is out. Once it is enabled again the refusal has
        // arrived, with the generic error toast, and the screen stays open.
        waitUntil(() -> ask.findViewById(R.id.submit).isEnabled());
        assertEquals(app.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isFinishing());
    }

    private static Activity open() {
        return Robolectric.buildActivity(ViewNEditProfile.class).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void aProfileEditIsSavedOnTheServerAndShownAfterARestart() throws Exception {
        String user = registeredUser();
        Activity screen = open();
        assertEquals("Kiran", text(screen, R.id.etFname));
        assertEquals("Indore", text(screen, R.id.etCity));
        assertEquals("Commerce", text(screen, R.id.tvStream));

        // Three fields change and the rest keep their registered values. The server record must
        // show both the edits and the unchanged stream.
        type(screen, R.id.etLname, "Qureshi");
        type(screen, R.id.etCity, "Bhopal");
        type(screen, R.id.textcontact, "9876512345");
        screen.findViewById(R.id.btnSubmitProfile).performClick();
        // The screen finishes only once the server has taken the update.
        waitUntil(screen::isFinishing);
        assertEquals("Your profile is updated", ShadowToast.getTextOfLatestToast());

        JsonObject stored = server().user(user);
        assertEquals("Qureshi", stored.get("lname").getAsString());
        assertEquals("Bhopal", stored.get("city_name").getAsString());
        assertEquals("9876512345", stored.get("contact_no").getAsString());
        assertEquals("Commerce", stored.get("stream").getAsString());

        // A fresh screen shows the edits, so the save also updated what the screen loads from, and
        // the percentage stays at 100.
        Activity again = open();
        assertEquals("Qureshi", text(again, R.id.etLname));
        assertEquals("Bhopal", text(again, R.id.etCity));
        assertEquals("9876512345", text(again, R.id.textcontact));
        assertEquals(100, prefs().getInt("profile_percentage", 0));
    }

    @Test
    public void theProfileIsEditedWithMyProfileActivitysLists() {
        registeredUser();
        Activity screen = open();
        // Each picker opens as a MaterialDialog, read here as the latest dialog. Its items are
        // compared with the school arrays.
        screen.findViewById(R.id.tvRole).performClick();
        MaterialDialog roles = (MaterialDialog) ShadowDialog.getLatestDialog();
        // a school qualification gets the school roles
        assertEquals(Arrays.asList(screen.getResources().getStringArray(R.array.role_school)), roles.getItems());
        screen.findViewById(R.id.tvStream).performClick();
        MaterialDialog streams = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList(screen.getResources().getStringArray(R.array.stream_school)), streams.getItems());
    }

    @Test
    public void theProfileChecksKeepABadProfileFromTheServer() {
        String user = registeredUser();
        Activity screen = open();
        // Each bad field is caught on the device in this order: letters only, a length of 3 to 20,
        // city, then contact number. Each toast is read straight after its click.
        type(screen, R.id.etFname, "Kiran2");
        screen.findViewById(R.id.btnSubmitProfile).performClick();
        assertEquals("Please enter first name only character", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.etFname, "Ki");
        screen.findViewById(R.id.btnSubmitProfile).performClick();
        assertEquals("Please enter first name between 3-20", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.etFname, "Kiran");
        // A city of a single space counts as missing.
        type(screen, R.id.etCity, " ");
        screen.findViewById(R.id.btnSubmitProfile).performClick();
        assertEquals(" Please enter the city ", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.etCity, "Bhopal");
        // Five digits are refused. Only the word "correct" in the toast is checked, not its full
        // text.
        type(screen, R.id.textcontact, "98765");
        screen.findViewById(R.id.btnSubmitProfile).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("correct"));

        type(screen, R.id.textcontact, "9876512345");
        // All fields are valid now, but there is no network.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.findViewById(R.id.btnSubmitProfile).performClick();
        assertEquals("No Network Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Neither the server nor the prefs changed, and the screen stays open.
        assertEquals("Indore", server().user(user).get("city_name").getAsString());
        assertEquals("Indore", prefs().getString("city_name", ""));
        assertFalse(screen.isFinishing());
    }
}
