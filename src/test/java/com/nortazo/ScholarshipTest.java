/*
 * Checks the scholarship area with Robolectric. Each test seeds the local database or the shared
 * question list from the server replacement's data, starts a screen, reads its views and the
 * intents its clicks start. The institute profile is checked loaded from the server, from a saved
 * database row, and for an unknown id. Two lifecycle cases are covered: a screen destroyed before
 * the server answers, and a submitted scholarship test returning to the scholarship screen.
 */
package com.nortazo;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.nortazo.classes.SharedData;
import com.nortazo.edudiscussion.FullScreenImage;
import com.nortazo.edudiscussion.UniProfileActivity;
import com.nortazo.model.CareerInstitute;
import com.nortazo.model.Post;
import com.nortazo.test.StartTestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scholarship screen: its test list, its posts, and the institute profile they open. */
public class ScholarshipTest extends ExamTestBase {

    @Test
    public void scholarshipScreenListsItsTestsAndPostsWhichOpenProfiles() throws Exception {
        // Row 0 of the test list must show this stored test's name, as checked below.
        storeTest("t-100023-1", null);
        db.openDatabase();
        for (int postId : new int[]{9001, 9002}) {
            Post post = GSON.fromJson(server().post(postId), Post.class);
            // Only post 9002 gets a picture; the test later checks that this URL reaches the
            // full-screen image intent unchanged, so the picture itself need not load.
            if (postId == 9002) {
                post.setPostImage("http://127.0.0.1:1/poster.png");
            }
            db.insertPost(post);
        }
        db.closeDatabase();

        // Starts the screen only after both posts are stored, so its list is built from them.
        ScholarshipContainer screen = start(ScholarshipContainer.class, new Intent(app, ScholarshipContainer.class));
        assertEquals("Scholarship", text(screen.getWindow().getDecorView(), R.id.tvCenterText));
        assertEquals("Test", ((TabLayout) screen.findViewById(R.id.tablayout)).getTabAt(0).getText().toString());
        View tests = fragment(screen, TestListFragment.class).getView().findViewById(R.id.recycler_view);
        assertEquals("Scholarship Test 2024", text(row(tests, 0), R.id.testname));

        View posts = fragment(screen, ScholarshipFragment.class).getView().findViewById(R.id.recycler_view);
        assertEquals(2, count(posts));
        // Two posts are stored, 9001 then 9002, and post 9001 is expected at row 1. So the list
        // shows 9002, the post with the picture, at row 0; the image click below relies on this.
        View post9001 = row(posts, 1);
        assertEquals("Rohit Sharma", text(post9001, R.id.txtUserName));
        assertEquals("Nortazo scholarship test on 1 April", text(post9001, R.id.txtPostTitle));

        post9001.findViewById(R.id.imgProfile).performClick();
        // Each call takes the next started intent, so the three clicks are checked in the order
        // they happened.
        Intent profile = started(screen);
        assertEquals(UserProfile.class.getName(), profile.getComponent().getClassName());
        // The profile is expected for user 102, taken from post 9001's data.
        assertEquals("102", profile.getStringExtra("user_id"));
        post9001.findViewById(R.id.btnAboutUs).performClick();
        Intent institute = started(screen);
        assertEquals(UniProfileActivity.class.getName(), institute.getComponent().getClassName());
        assertEquals("inst-nortazo-academy", institute.getStringExtra("inst_id"));
        // The profile screen gets the screen's source as src; the profile test below passes the
        // same value and expects three tabs for it.
        assertEquals("Scholarship", institute.getStringExtra("src"));
        row(posts, 0).findViewById(R.id.imgItem).performClick();
        Intent image = started(screen);
        assertEquals(FullScreenImage.class.getName(), image.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/poster.png", image.getStringExtra("img"));
    }

    @Test
    public void aVideoPostWithoutAPictureShowsItsPlayButton() throws Exception {
        // With no picture and a video link, the row must show the play button instead of an image.
        Post post = GSON.fromJson(server().post(9001), Post.class);
        post.setPostImage(null);
        post.setVideoUrl("https://youtu.be/aaaaaaaaaaa");
        db.openDatabase();
        db.insertPost(post);
        db.closeDatabase();
        ScholarshipContainer screen = start(ScholarshipContainer.class, new Intent(app, ScholarshipContainer.class));
        View posts = fragment(screen, ScholarshipFragment.class).getView().findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, row(posts, 0).findViewById(R.id.imgPlay).getVisibility());
    }

    @Test
    public void instituteProfileComesFromTheServerOrTheDatabase() throws Exception {
        UniProfileActivity fromServer = start(UniProfileActivity.class, new Intent(app, UniProfileActivity.class)
                .putExtra("inst_id", "inst-nortazo-academy").putExtra("src", "Scholarship"));
        // The name is filled only once the server answers, so the test polls for it before reading
        // anything.
        waitUntil(() -> text(fromServer.getWindow().getDecorView(), R.id.tvInstName).length() > 0);
        assertEquals("Nortazo Academy", text(fromServer.getWindow().getDecorView(), R.id.tvInstName));
        assertEquals("Entrance and board exam coaching, Indore, since 2010",
                text(fromServer.getWindow().getDecorView(), R.id.tvInstDetails));
        assertEquals(3, ((TabLayout) fromServer.findViewById(R.id.tablayout)).getTabCount());

        // The saved copy gets a changed name, so the assertion can tell the database row from the
        // server's answer.
        CareerInstitute saved = GSON.fromJson(server().careerInstitute("inst-global-admissions"), CareerInstitute.class);
        saved.setInstName("Global Admissions Desk (saved)");
        db.openDatabase();
        db.insertCareerInstitute(saved);
        db.closeDatabase();
        UniProfileActivity fromDb = start(UniProfileActivity.class, new Intent(app, UniProfileActivity.class)
                .putExtra("inst_id", "inst-global-admissions").putExtra("src", "CareerQueryResponse"));
        assertEquals("Global Admissions Desk (saved)", text(fromDb.getWindow().getDecorView(), R.id.tvInstName));
        // With src CareerQueryResponse the screen is expected to have two tabs, one fewer than for
        // Scholarship.
        assertEquals(2, ((TabLayout) fromDb.findViewById(R.id.tablayout)).getTabCount());

        // No institute has this id in the database or on the server, so the toast is the only
        // expected result.
        start(UniProfileActivity.class, new Intent(app, UniProfileActivity.class)
                .putExtra("inst_id", "no-such-institute").putExtra("src", "CareerQueryResponse"));
        waitUntil(() -> "No institute available".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aProfileScreenClosedBeforeTheServerAnswersIsLeftAlone() throws Exception {
        // the screen turns (or is closed) at once, before anything else runs on the main thread
        ActivityController<UniProfileActivity> controller = Robolectric.buildActivity(UniProfileActivity.class,
                new Intent(app, UniProfileActivity.class).putExtra("inst_id", "inst-nortazo-academy").putExtra("src", "Scholarship")).create();
        // The instance is kept so its views can still be read after destroy.
        UniProfileActivity closed = controller.get();
        controller.destroy();
        // The spinner going away shows the server's answer has been handled; the name staying
        // empty shows that this late answer was not put into the destroyed screen.
        waitUntil(() -> closed.findViewById(R.id.avi).getVisibility() == View.GONE);
        assertEquals("", text(closed.getWindow().getDecorView(), R.id.tvInstName));
    }

    @Test
    public void submittedScholarshipTestShowsAMessageAndReturnsToTheScreen() throws Exception {
        // The JSON round trip turns the server's questions into Question objects in SharedData
        // before the test screen starts.
        SharedData.setQuestions(GSON.fromJson(GSON.toJsonTree(server().questions("t-100023-2")),
                new com.google.gson.reflect.TypeToken<java.util.List<com.nortazo.model.Question>>() { }.getType()));
        // src Scholarship is the extra this test ties to the scholarship message and to the return
        // to ScholarshipContainer.
        Intent intent = new Intent(app, StartTestActivity.class).putExtra("test_id", "t-100023-2").putExtra("test_name", "Practice")
                .putExtra("question", "3").putExtra("time", "10").putExtra("positive_mark", 4.0).putExtra("negative_mark", 0.0)
                .putExtra("src", "Scholarship").putExtra("type", "").putExtra("subcategory", "").putExtra("exam_id", "100023")
                .putExtra("activity", "TestActivity").putExtra("tag", "");
        StartTestActivity test = start(StartTestActivity.class, intent);
        // Submits without answering any question.
        test.findViewById(R.id.btnSubmit).performClick();
        // Waits for a dialog that has an OK button, since the latest dialog may not have one yet.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.scholarship_result_info), text(message.getWindow().getDecorView(), R.id.tvMessage));
        // The submission must also have reached the server as a result for this user and test.
        assertTrue(server().testResult(userId, "t-100023-2") != null);

        message.findViewById(R.id.btnOk).performClick();
        // OK must start the scholarship screen and finish the test screen.
        Intent back = shadowOf(test).getNextStartedActivity();
        assertEquals(ScholarshipContainer.class.getName(), back.getComponent().getClassName());
        assertTrue(test.isFinishing());
    }
}
