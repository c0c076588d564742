/*
 * Feeds push payloads to MyNotificationExtenderService and checks, through the shadow
 * NotificationManager and the local database, which are stored and shown and which are suppressed,
 * then taps shown ones to see the screen they open. registeredUser runs before every test and
 * seeds a signed-in user whose app has not expired, plus enabled home elements, exams and a
 * community that the push rules look up. push() compares the notification count before and after
 * one service start, so its answer concerns that push alone. Tests then alter the seed, by
 * deleting home elements, setting mute_date, expiry or account status, to show each rule that
 * suppresses a push.
 */
package com.nortazo;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nortazo.model.Community;
import com.nortazo.model.Exam;
import com.nortazo.model.HomeElement;
import com.nortazo.model.Post;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import com.onesignal.NotificationOpenedActivity;

import java.util.List;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes delivered through the push stand-in to the app's extender service: each is stored and
 * shown, or suppressed, as the extender's rules say; a tapped one opens the screen it names.
 */
public class PushTest extends AppTestBase {

    /**
     * Formats app_expiry_date and mute_date as yyyy-MM-dd HH:mm:ss; it is used only from the test
     * thread.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    @Before
    public void registeredUser() {
        // 86400000L is one day in milliseconds; times 30 it is 2,592,000,000, past the int maximum
        // of 2,147,483,647, so the L keeps the sum in long and the expiry thirty days ahead.
        prefs().edit().putString("user_id", "101")
                .putString("app_expiry_date", SDF.format(new Date(System.currentTimeMillis() + 86400000L * 30)))
                .putString("account_status", "1").apply();
        db.openDatabase();
        // Four home elements enabled with status 1; aDisabledZoneSuppressesItsPushes deletes them
        // all to show the pushes they gate being refused.
        for (int id : new int[] {225, 227, 229, 231}) {
            HomeElement element = new HomeElement();
            element.setHomeElementId(id);
            element.setStatus(1);
            db.insertHomeElementData(element);
        }
        // Exam 100000 is the one pushes name; 555 and 777 are never inserted, so pushes naming
        // them are refused.
        for (int id : new int[] {100000, 10001}) {
            Exam exam = new Exam();
            exam.setExamId(id);
            exam.setStatus(1);
            db.insertExam(exam);
        }
        // Community 441 is enabled; 444 is not inserted, which the post test uses for the refused
        // case.
        Community community = new Community();
        community.setCommunityId("441");
        community.setStatus(1);
        db.insertCommunity(community);
        db.closeDatabase();
    }

    /** Delivers a push; true when it was shown as a notification. */
    private boolean push(String data) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Counting first lets a test push several times in a row; true means this push added a
        // notification.
        int before = shadowOf(manager).getAllNotifications().size();
        // The app's fields go under additionalData beside a fixed title and body, and the whole
        // object travels as text in the onesignal_data extra. The payloads use single quotes,
        // which org.json's parser accepts.
        JSONObject json = new JSONObject().put("title", "Title").put("body", "Body")
                .put("additionalData", new JSONObject(data));
        Intent intent = new Intent(app, MyNotificationExtenderService.class)
                .putExtra("onesignal_data", json.toString());
        // create() and startCommand(0, 1) run the service's handling on the test thread, so the
        // notification count can be read straight after.
        Robolectric.buildService(MyNotificationExtenderService.class, intent).create().startCommand(0, 1);
        return shadowOf(manager).getAllNotifications().size() > before;
    }

    private long count(java.util.function.LongSupplier query) {
        // The database is opened for the query and closed in finally, even when the query throws.
        db.openDatabase();
        try {
            return query.getAsLong();
        } finally {
            db.closeDatabase();
        }
    }

    private static String reading(String screen, String hash, String category, String subcategory) {
        // Only screen, hash, category and subcategory vary; the hash is how getContentCountByHash
        // finds the stored row.
        return "{'screen':'" + screen + "','hash':'" + hash + "','title':'T','category':'" + category
                + "','subcategory':'" + subcategory + "','type':'article','add_date':'2026-01-01 10:00:00',"
                + "'content':'<p>c</p>','url':''}";
    }

    @Test
    public void readingPushesAreStoredAndShownWhereTheirZoneIsOn() throws Exception {
        // Four pushes of different categories, each allowed by the seed, are shown and each stored
        // once, giving the count of 4.
        assertTrue(push(reading("app_reading", "p-exam", "exam", "100000")));
        assertTrue(push(reading("app_reading", "p-ca", "CA_ENG", "")));
        assertTrue(push(reading("app_reading", "p-fe", "FE_USA", "USA_SAT")));
        assertTrue(push(reading("career_options", "p-co", "career_options", "Engineering")));
        assertEquals(4, count(db::getAppReadingCount));
        // an exam that is not enabled: not shown, not stored
        assertFalse(push(reading("app_reading", "p-off", "exam", "555")));
        // Looking up the refused push by its hash shows it left no row.
        assertEquals(0, count(() -> db.getContentCountByHash("p-off")));
    }

    @Test
    public void aDisabledZoneSuppressesItsPushes() throws Exception {
        db.openDatabase();
        // With every home element gone, career, FE_UK and exam test pushes are all refused and
        // nothing is stored.
        db.deleteAllHomeElementData();
        db.closeDatabase();
        assertFalse(push(reading("career_options", "p-co2", "career_options", "Law")));
        assertFalse(push(reading("app_reading", "p-fe2", "FE_UK", "UK_UNI")));
        // Exam 100000 is still enabled, so this push fails only because its home element is gone.
        assertFalse(push("{'screen':'exam','type':'test','exam_id':'100000','test_hash':'p-t0'}"));
        assertEquals(0, count(db::getAppReadingCount));
    }

    @Test
    public void aTestPushStoresTheTestOfAnEnabledExam() throws Exception {
        // Empty negative_mark and test_tag are accepted; the test is stored under hash p-t1 and
        // read back by name.
        assertTrue(push("{'screen':'exam','type':'test','exam_id':'100000','test_name':'Pushed mock',"
                + "'test_hash':'p-t1','test_desc':'d','test_status':'1','add_date':'2026-01-01 10:00:00',"
                + "'total_ques':'3','total_time':'10','positive_mark':'2','negative_mark':'','test_tag':''}"));
        db.openDatabase();
        assertEquals("Pushed mock", db.getTest("p-t1").getTestName());
        db.closeDatabase();
        // Exam 777 was never inserted, so its test push is refused.
        assertFalse(push("{'screen':'exam','type':'test','exam_id':'777','test_hash':'p-t2'}"));
    }

    private static String post(int id, String community) {
        // An edu_post payload whose post id and community vary; the other fields are fixed.
        return "{'screen':'edu_post','post_id':'" + id + "','community_id':'" + community + "','title':'Pushed',"
                + "'desc':'d','user_id':'102','fname':'R','lname':'S','org':'o','job_title':'j','city':'c',"
                + "'user_image':'','post_image':'','post_type':'post','post_date':'2026-01-01 10:00:00',"
                + "'video_url':'','tag':'t','status':'publish','reward':'','correct_response':'',"
                + "'attempt_msg':'','app_id':'1272','reserve1':'','grp_hash_tag':''}";
    }

    @Test
    public void postAndCommentPushesFollowTheCheckedGroupsAndTheMute() throws Exception {
        assertTrue(push(post(7001, "441")));
        db.openDatabase();
        Post stored = db.getPostById("7001");
        db.closeDatabase();
        assertEquals("Pushed", stored.getPostTitle());
        // Community 444 is not enabled, so post 7002 is neither shown nor stored.
        assertFalse(push(post(7002, "444")));
        assertFalse(count(() -> db.isPostAvailable("7002") ? 1 : 0) == 1);

        // A comment push is shown only for a post held locally: 7001 was stored just above, 7999
        // never was.
        assertTrue(push("{'screen':'edu_comment','post_id':'7001'}"));
        assertFalse(push("{'screen':'edu_comment','post_id':'7999'}"));

        // A mute_date one day ahead suppresses posts and comments even in the enabled community
        // 441.
        prefs().edit().putString("mute_date", SDF.format(new Date(System.currentTimeMillis() + 86400000L))).apply();
        assertFalse(push(post(7003, "441")));
        assertFalse(push("{'screen':'edu_comment','post_id':'7001'}"));
    }

    @Test
    public void screensWithoutRulesAreShownAndACareerPushSyncsTheThread() throws Exception {
        // These screens are shown with no further check; the screen name is the assertion message,
        // so a failure names it.
        for (String screen : new String[] {"content_scr", "gallery", "notification", "home"}) {
            assertTrue(screen, push("{'screen':'" + screen + "'}"));
        }
        assertTrue(push("{'screen':'career_exchange','ce_tag':'Nortazo Academy'}"));
        // A career_exchange push also syncs the thread in the background; the test waits until
        // career comments reach the database.
        waitUntil(() -> count(db::getCareerCommentsCount) > 0);
        // An unknown screen and a payload with no screen key are both suppressed.
        assertFalse(push("{'screen':'unknown'}"));
        assertFalse(push("{'title':'no screen'}"));
    }

    @Test
    public void anExpiredAppASuspendedAccountOrNoUserSuppressEverything() throws Exception {
        // Three gates, each tested while the others pass: an expiry date in the past,
        // account_status "2", then no user_id.
        prefs().edit().putString("app_expiry_date", "2020-03-31 23:59:59").apply();
        assertFalse(push("{'screen':'home'}"));
        prefs().edit().putString("app_expiry_date", SDF.format(new Date(System.currentTimeMillis() + 86400000L)))
                .putString("account_status", "2").apply();
        assertFalse(push("{'screen':'home'}"));
        prefs().edit().putString("account_status", "1").remove("user_id").apply();
        assertFalse(push("{'screen':'home'}"));
    }

    /** Taps the last notification shown; answers the screen the app then starts. */
    private Intent tap() {
        // tap: the last notification's content intent is a PendingIntent; its saved intent is run
        // through NotificationOpenedActivity, and the application's next started activity is the
        // screen the app chose.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        Intent opened = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
        Robolectric.buildActivity(NotificationOpenedActivity.class, opened).setup();
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent open(String data) throws Exception {
        // Asserting the push was shown first ensures tap never reads the notification of an
        // earlier push.
        assertTrue(data, push(data));
        return tap();
    }

    /**
     * extras come as name/value pairs; each extra goes through String.valueOf so numbers and
     * strings compare alike, and an odd count throws at extras[i + 1].
     */
    private static void assertScreen(String screen, Intent started, String... extras) {
        assertEquals(screen, started.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i], extras[i + 1], String.valueOf(started.getExtras().get(extras[i])));
        }
    }

    @Test
    public void aTappedPushOpensTheScreenItNames() throws Exception {
        // An exam test push opens ExamContainer with the exam id, the type, test_tag as "tag" and
        // src "gcm".
        assertScreen("com.nortazo.ExamContainer", open("{'screen':'exam','type':'test','exam_id':'100000',"
                + "'test_name':'Pushed','test_hash':'p-t9','test_desc':'d','test_status':'1','add_date':'2026-01-01 10:00:00',"
                + "'total_ques':'3','total_time':'10','positive_mark':'2','negative_mark':'1','test_tag':'MOCK'}"),
                "exam_id", "100000", "type", "test", "tag", "MOCK", "src", "gcm");
        assertScreen("com.nortazo.ExamContainer", open(reading("app_reading", "o-exam", "exam", "100000")),
                "exam_id", "100000", "src", "gcm");
        assertScreen("com.nortazo.KnowledgeContainer", open(reading("app_reading", "o-ca", "CA_ENG", "")),
                "category", "CA_ENG", "src", "gcm");
        assertScreen("com.nortazo.ForeignEducationContainer", open(reading("app_reading", "o-fe", "FE_USA", "USA_SAT")),
                "category", "FE_USA", "subcategory", "USA_SAT");
        assertScreen("com.nortazo.CareerOptionActivity", open(reading("career_options", "o-co", "career_options", "Law")),
                "subcategory", "Law", "src", "gcm");
        assertScreen("com.nortazo.HomeActivity", open("{'screen':'home','title':'Hello','message':'Classes resume'}"),
                "title", "Hello", "message", "Classes resume", "src", "gcm");
        assertScreen("com.nortazo.CareerQueryResponse", open("{'screen':'career_exchange','ce_tag':'Nortazo Academy'}"),
                "tag", "Nortazo Academy", "src", "gcm");
        // content_scr with a url opens WebArticle marked "gcm"; with an empty url and a hash it
        // opens Content with the hash as id.
        assertScreen("com.nortazo.WebArticle", open("{'screen':'content_scr','url':'https://example.com/a','title':'A','hash':''}"),
                "url", "https://example.com/a", "activity", "gcm");
        assertScreen("com.nortazo.Content", open("{'screen':'content_scr','url':'','title':'B','hash':'r-caeng-1'}"),
                "id", "r-caeng-1", "src", "gcm");
        assertScreen("com.nortazo.InstituteProfileActivity", open("{'screen':'gallery'}"), "src", "gcm");
        assertScreen("com.nortazo.InstituteNotification", open("{'screen':'notification'}"), "src", "gcm");
        assertScreen("com.nortazo.edudiscussion.PostViewActivity", open(post(7101, "441")),
                "post_id", "7101", "community_id", "441", "src", "gcm");
        // Post 7101 was stored by the post push just above, so this comment push is shown; the
        // order of the two opens matters.
        String comment = "{'screen':'edu_comment','post_id':'7101','post_type':'post','tag':'t','community_id':'441',"
                + "'grp_hash_tag':''}";
        assertScreen("com.nortazo.edudiscussion.PostViewActivity", open(comment), "post_id", "7101", "src", "gcm");
    }

    @Test
    public void aStackedPushWithNoScreenOpensHomeAndAPushedScreenGoesBackHome() throws Exception {
        // A stacked entry without a screen still lets the push open HomeActivity.
        assertScreen("com.nortazo.HomeActivity", open("{'screen':'home','title':'t','message':'m',"
                + "'stacked_notifications':[{'title':'no screen'}]}"), "src", "gcm");

        Intent article = open("{'screen':'content_scr','url':'https://example.com/a','title':'A','hash':''}");
        // WebArticle opened from a push goes to HomeActivity on back instead of just closing.
        WebArticle screen = Robolectric.buildActivity(WebArticle.class, article).setup().get();
        screen.onBackPressed();
        assertScreen("com.nortazo.HomeActivity", shadowOf(screen).getNextStartedActivity());
    }
}
