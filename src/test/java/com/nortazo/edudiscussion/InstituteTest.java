/*
 * Robolectric tests drive the institute's notices screen and profile screen against the stub
 * server, and check each list against the posts the server holds. The helpers build a screen, wait
 * until its loading indicator `avi` is gone, and read titles by binding each RecyclerView row
 * through its adapter. Admin tests go through `CreateAppPost`. They type a title, may attach a
 * photo through the gallery or camera and the crop round trip, wait for the form to finish, then
 * check the server's post and the screen the form starts next. Each new title ends in
 * `System.nanoTime()`, so `serverPost` can pick out this run's post among any others the server
 * holds.
 */
package com.nortazo.edudiscussion;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nortazo.InstituteNotification;
import com.nortazo.InstituteProfileActivity;
import com.nortazo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The institute's notices, its profile and gallery, and the admin's posts to them.
 */
public class InstituteTest extends DiscussionTestBase {

    /** The titles of the institute's published posts of a type on the server, newest first. */
    private List<String> serverTitles(String type) {
        // Walks every post `postsAfter(0, null)` yields and keeps only those whose `post_type`
        // matches and whose status is `publish`.
        List<JsonObject> posts = new ArrayList<>();
        for (Store.Synced s : server().postsAfter(0, null)) {
            if (type.equals(s.data.get("post_type").getAsString()) && "publish".equals(s.data.get("status").getAsString())) {
                posts.add(s.data);
            }
        }
        // Sorts newest first by comparing the `post_date` strings in reverse, so it relies on
        // those strings sorting lexically. When two dates are equal, the higher `post_id` goes
        // first: ids 9104 and 9105 on the same date list 9105 before 9104.
        posts.sort((a, b) -> {
            int byDate = b.get("post_date").getAsString().compareTo(a.get("post_date").getAsString());
            return byDate != 0 ? byDate : Integer.compare(b.get("post_id").getAsInt(), a.get("post_id").getAsInt());
        });
        List<String> titles = new ArrayList<>();
        for (JsonObject post : posts) {
            titles.add(post.get("post_title").getAsString());
        }
        return titles;
    }

    /**
     * Builds and binds each row with `row()` and reads the given title view. It gives an empty
     * list while the RecyclerView has no adapter yet.
     */
    private static List<String> titles(Activity screen, int titleId) {
        RecyclerView list = (RecyclerView) find(screen, R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) find(row(list, i), titleId)).getText().toString());
        }
        return titles;
    }

    private InstituteNotification notices(Intent intent) throws Exception {
        // `setup()` runs the activity through create, start and resume. Waiting for `avi` to be
        // GONE means the screen's load has finished before any list is read.
        InstituteNotification screen = Robolectric.buildActivity(InstituteNotification.class, intent).setup().get();
        waitUntil(() -> find(screen, R.id.avi).getVisibility() == View.GONE);
        return screen;
    }

    private InstituteProfileActivity profile(Intent intent) throws Exception {
        InstituteProfileActivity screen = Robolectric.buildActivity(InstituteProfileActivity.class, intent).setup().get();
        // The profile also needs a non-empty institute name, so the institute's details are filled
        // in before the assertions read them.
        waitUntil(() -> find(screen, R.id.avi).getVisibility() == View.GONE
                && ((TextView) find(screen, R.id.tvInstName)).length() > 0);
        return screen;
    }

    /** A notice of the admin's, on the server. */
    private int notice(String title) {
        // Builds a notification post in community 0 by user 102, the admin these tests sign in as.
        // It returns the id the server assigned.
        JsonObject p = new JsonObject();
        p.addProperty("community_id", "0");
        p.addProperty("user_id", "102");
        p.addProperty("post_type", "notification");
        p.addProperty("post_title", title);
        p.addProperty("app_id", "1272");
        return server().addPost(p).data.get("post_id").getAsInt();
    }

    @Test
    public void aMemberReadsTheNoticesWithoutAddOrDeleteControls() throws Exception {
        // User 101 signs in without admin rights.
        signIn("101", false);
        InstituteNotification screen = notices(new Intent(app, InstituteNotification.class));
        // Compares whole lists in order, so the screen must show exactly the published notices,
        // newest first.
        assertEquals(serverTitles("notification"), titles(screen, R.id.txtPostTitle));
        assertEquals(View.GONE, find(screen, R.id.fab).getVisibility());
        RecyclerView list = (RecyclerView) find(screen, R.id.recycler_view);
        // Reading row 0 needs at least one notice on the server.
        assertEquals(View.GONE, find(row(list, 0), R.id.btnDelete).getVisibility());
    }

    @Test
    public void anAdminPostsANoticeThatIsListedAfter() throws Exception {
        signIn("102", true);
        InstituteNotification screen = notices(new Intent(app, InstituteNotification.class));
        // The add button starts the creation form. The test replays that intent into a real
        // `CreateAppPost` to carry on the flow.
        find(screen, R.id.fab).performClick();
        Intent create = shadowOf(screen).getNextStartedActivity();
        assertEquals("notification", create.getStringExtra("post_type"));
        CreateAppPost form = Robolectric.buildActivity(CreateAppPost.class, create).setup().get();
        assertEquals(app.getString(R.string.create_notification), ((TextView) find(form, R.id.tvCreatePostTitle)).getText().toString());
        // Submitting with an empty title must stop at the toast and send nothing.
        find(form, R.id.btneduPostSubmit).performClick();
        assertEquals("Please type your post title", ShadowToast.getTextOfLatestToast());
        String title = "Fees due by 10 April " + System.nanoTime();
        ((EditText) find(form, R.id.etEduPostTitle)).setText(title);
        find(form, R.id.btneduPostSubmit).performClick();
        // `isFinishing` turns true once the form has sent the post and closed itself.
        waitUntil(form::isFinishing);

        // The form starts the notices screen again. Reopening it from that intent and reading the
        // first title shows the new notice now tops the list.
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(InstituteNotification.class.getName(), back.getComponent().getClassName());
        assertEquals(title, titles(notices(back), R.id.txtPostTitle).get(0));
    }

    @Test
    public void anAdminDeletesANoticeButOneTheServerKeepsStays() throws Exception {
        signIn("102", true);
        // Two uniquely titled notices: one the screen will delete, and one the server drops first.
        String gone = "Old timetable " + System.nanoTime();
        String kept = "Already removed " + System.nanoTime();
        int deleted = notice(gone);
        int removed = notice(kept);
        InstituteNotification screen = notices(new Intent(app, InstituteNotification.class));
        RecyclerView list = (RecyclerView) find(screen, R.id.recycler_view);
        // The server marks the second notice deleted only after the screen has loaded, so the
        // screen still lists it. `ShadowLog.clear()` means the wait below matches only the error
        // logged by this delete attempt.
        server().setPostStatus(removed, "delete");
        ShadowLog.clear();
        find(row(list, titles(screen, R.id.txtPostTitle).indexOf(kept)), R.id.btnDelete).performClick();
        // `btnexitDone` confirms the delete dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnexitDone).performClick();
        waitUntil(() -> ShadowLog.getLogsForTag("InstituteNotification").stream()
                .anyMatch(log -> log.msg.contains("Something went wrong")));
        // A delete the server refuses leaves the row in place.
        assertTrue(titles(screen, R.id.txtPostTitle).contains(kept));

        // Indexes are looked up again from the current titles, since rows may have moved after the
        // first attempt.
        find(row(list, titles(screen, R.id.txtPostTitle).indexOf(gone)), R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnexitDone).performClick();
        waitUntil(() -> !titles(screen, R.id.txtPostTitle).contains(gone));
        assertEquals("This post has been deleted", ShadowToast.getTextOfLatestToast());
        // A successful delete shows the toast, drops the row, and sets the post's server status to
        // `delete`.
        assertEquals("delete", server().post(deleted).get("status").getAsString());
    }

    @Test
    public void theProfileShowsTheInstituteAndItsGalleryToWhichAnAdminAddsAPhoto() throws Exception {
        signIn("102", true);
        InstituteProfileActivity screen = profile(new Intent(app, InstituteProfileActivity.class));
        assertEquals("Nortazo Academy", ((TextView) find(screen, R.id.tvInstName)).getText().toString());
        assertTrue(((TextView) find(screen, R.id.tvInstContact)).getText().toString().contains("help@nortazo.example.com"));
        assertEquals(serverTitles("gallery"), titles(screen, R.id.tvGalleryTitle));
        // Tapping the first gallery row opens the image with an `img` extra equal to post 9104's
        // image, so 9104 must be the newest gallery post before this test adds one.
        row((RecyclerView) find(screen, R.id.recycler_view), 0).performClick();
        assertEquals(server().post(9104).get("post_image").getAsString(),
                shadowOf(screen).getNextStartedActivity().getStringExtra("img"));

        find(screen, R.id.fab).performClick();
        // The add button leads to the creation form, which is rebuilt from the started intent.
        CreateAppPost form = Robolectric.buildActivity(CreateAppPost.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // the picked photo goes as it is when cropping is given up
        shadowOf(form).receiveResult(pickPhoto(form).intent, Activity.RESULT_CANCELED, null);
        String title = "Prize day " + System.nanoTime();
        ((EditText) find(form, R.id.etEduPostTitle)).setText(title);
        find(form, R.id.btneduPostSubmit).performClick();
        waitUntil(form::isFinishing);
        // The uploaded picture is stored under a name that ends in `.jpg`.
        assertTrue(serverPost(title).get("post_image").getAsString().endsWith(".jpg"));

        Intent back = shadowOf(form).getNextStartedActivity();
        // The form goes back with `src` `CreateAppPost`. The reopened profile lists the gallery in
        // server order, with the new post first.
        assertEquals("CreateAppPost", back.getStringExtra("src"));
        assertEquals(serverTitles("gallery"), titles(profile(back), R.id.tvGalleryTitle));
        assertEquals(title, serverTitles("gallery").get(0));

        // When the profile is opened with `src` `gcm`, pressing back starts `HomeActivity` rather
        // than only closing.
        InstituteProfileActivity fromPush = profile(new Intent(app, InstituteProfileActivity.class).putExtra("src", "gcm"));
        fromPush.onBackPressed();
        assertEquals("com.nortazo.HomeActivity", shadowOf(fromPush).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAdminsNoticeCarriesACroppedPhoto() throws Exception {
        signIn("102", true);
        // The form is opened directly with the extras the notices screen gives it.
        CreateAppPost form = Robolectric.buildActivity(CreateAppPost.class, new Intent(app, CreateAppPost.class)
                .putExtra("post_type", "notification").putExtra("src", "InstituteNotification")).setup().get();
        // Picks and crops a photo, then waits until the compressed copy replaces the cropped
        // preview.
        cropIntoPreview(form);
        String title = "Sports day " + System.nanoTime();
        ((EditText) find(form, R.id.etEduPostTitle)).setText(title);
        find(form, R.id.btneduPostSubmit).performClick();
        waitUntil(form::isFinishing);
        assertEquals("notification", serverPost(title).get("post_type").getAsString());
        assertTrue(serverPost(title).get("post_image").getAsString().endsWith(".jpg"));
    }

    @Test
    public void aPhotoTakenWhileTheFormIsRecreatedStillGoesWithTheNotice() throws Exception {
        signIn("102", true);
        // Storage is granted by hand because this test starts the camera itself instead of calling
        // `pickPhoto`.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<CreateAppPost> controller = Robolectric.buildActivity(CreateAppPost.class, new Intent(app, CreateAppPost.class)
                .putExtra("post_type", "notification").putExtra("src", "InstituteNotification")).setup();
        find(controller.get(), R.id.ibImageUpload).performClick();
        // Item 0 of the chooser starts the camera with request code 121. The test writes a 40 x 30
        // JPEG to the form's `EXTRA_OUTPUT` uri, just as the camera would.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(121, camera.requestCode);
        try (OutputStream out = app.getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the screen turns while the camera app is open
        CreateAppPost form = controller.recreate().get();
        // The result has no data intent. The recreated form must still know the output uri for the
        // crop request that follows to start.
        shadowOf(form).callOnActivityResult(121, Activity.RESULT_OK, null);
        crop(form, shadowOf(form).getNextStartedActivityForResult());
        ImageView preview = (ImageView) find(form, R.id.ivPostImage);
        assertEquals(View.VISIBLE, preview.getVisibility());
        Drawable cropped = preview.getDrawable();
        // The cropped drawable is replaced by the compressed copy before the title is typed and
        // the post is sent.
        waitUntil(() -> preview.getDrawable() != cropped);
        String title = "Photo of the day " + System.nanoTime();
        ((EditText) find(form, R.id.etEduPostTitle)).setText(title);
        find(form, R.id.btneduPostSubmit).performClick();
        waitUntil(form::isFinishing);
        assertTrue(serverPost(title).get("post_image").getAsString().endsWith(".jpg"));
    }

    private JsonObject serverPost(String title) {
        // Returns the first server post with exactly this title, or null if there is none.
        for (Store.Synced s : server().postsAfter(0, null)) {
            if (title.equals(s.data.get("post_title").getAsString())) {
                return s.data;
            }
        }
        return null;
    }
}
