/*
 * Drives the CreateEduPost form as user 101, a follower of group 445, through new posts, edits,
 * shared content and an offline submit. Each case fills the title and description, picks the group
 * through the category chooser, clicks submit and waits for the form to finish. It then finds the
 * post on the stub server by its title, which System.nanoTime makes unique for each run. Where a
 * feed intent follows, that intent is built into a PostListActivity to check that the new post
 * heads the list.
 */
package com.nortazo.edudiscussion;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nortazo.R;
import com.nortazo.model.Post;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreateEduPostTest extends DiscussionTestBase {

    @Before
    public void memberOfTheScholarshipGroup() {
        signIn("101", false);
        follow("445", "Scholarship", "#scholarship");
    }

    private static void fill(CreateEduPost form, String title, String text) {
        ((EditText) find(form, R.id.etEduPostTitle)).setText(title);
        ((EditText) find(form, R.id.etEduPostDescription)).setText(text);
    }

    /**
     * Without this step, submit stops at the "Please select category first" toast.
     */
    private static void chooseGroup(CreateEduPost form) {
        find(form, R.id.tvPostCategory).performClick();
        chooseOption(0);
    }

    /** The server's post with this title; null if none. */
    private JsonObject serverPost(String title) {
        // Searches every post from postsAfter(0, null) with no group filter and returns the first
        // one whose title matches.
        for (Store.Synced s : server().postsAfter(0, null)) {
            if (s.data.get("post_title").getAsString().equals(title)) {
                return s.data;
            }
        }
        return null;
    }

    @Test
    public void aNewPostIsPublishedAndShownInTheFeed() throws Exception {
        CreateEduPost form = Robolectric.buildActivity(CreateEduPost.class, new Intent(app, CreateEduPost.class)
                .putExtra("post_id", "0").putExtra("activity", "PostListActivity")).setup().get();
        String title = "Mock test tips " + System.nanoTime();
        // Checks the order of validation: an empty title is rejected first, then a missing group,
        // and only once both pass does submit finish the form.
        fill(form, "", "Start with last year's paper.");
        find(form, R.id.btneduPostSubmit).performClick();
        assertEquals("Please type your post title", ShadowToast.getTextOfLatestToast());
        fill(form, title, "Start with last year's paper.");
        find(form, R.id.btneduPostSubmit).performClick();
        assertEquals("Please select category first", ShadowToast.getTextOfLatestToast());
        chooseGroup(form);
        assertEquals("Scholarship", ((TextView) find(form, R.id.tvPostCategory)).getText().toString());
        find(form, R.id.btneduPostSubmit).performClick();
        waitUntil(form::isFinishing);

        JsonObject stored = serverPost(title);
        assertEquals("445", stored.get("community_id").getAsString());
        // The hash tag stored with the post is the one given when the user followed the group.
        assertEquals("#scholarship", stored.get("group_hash_tag").getAsString());
        Intent feed = shadowOf(form).getNextStartedActivity();
        assertEquals("CreateEduPost", feed.getStringExtra("src"));
        PostListActivity list = Robolectric.buildActivity(PostListActivity.class, feed).setup().get();
        assertEquals(title, PostListActivityTest.titles(list).get(0));
    }

    /** The extras PostViewActivity sends to edit the post, which has the seeded picture. */
    private Intent editWithPicture(Post mine) {
        // Copies post 9002's post_image onto the user's post on the server. The extras then carry
        // the same path, so the edit form opens with a picture the server holds.
        JsonObject seededPicture = new JsonObject();
        seededPicture.add("post_image", server().post(9002).get("post_image"));
        server().updatePost(mine.getPostId(), seededPicture);
        return new Intent(app, CreateEduPost.class).setAction(Intent.ACTION_VIEW)
                .putExtra("post_id", String.valueOf(mine.getPostId())).putExtra("post_title", mine.getPostTitle())
                .putExtra("post_desc", mine.getPostDescription()).putExtra("tag", "Scholarship")
                .putExtra("community_id", "445").putExtra("activity", "PostViewActivity")
                .putExtra("post_image", seededPicture.get("post_image").getAsString()).putExtra("video_url", "");
    }

    @Test
    public void ownPostIsEditedFromThePostAndKeepsItsPicture() throws Exception {
        Post mine = post("101", "post");
        CreateEduPost form = Robolectric.buildActivity(CreateEduPost.class, editWithPicture(mine)).setup().get();
        assertEquals("Edit Post", ((TextView) find(form, R.id.tvCreatePostTitle)).getText().toString());
        // Waits for the preview before submitting, since submit stays disabled until the picture
        // is in, as the next test shows.
        waitUntil(() -> ((ImageView) find(form, R.id.ivPostImage)).getDrawable() != null);
        fill(form, "Edited title", mine.getPostDescription());
        find(form, R.id.btneduPostSubmit).performClick();
        waitUntil(form::isFinishing);
        assertEquals("Your post has been updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Edited title", server().post(mine.getPostId()).get("post_title").getAsString());
        assertEquals("Edited title", local(mine.getPostId()).getPostTitle());
        // The picture file name, taken as the text after the last slash, must exist on the server,
        // and the local row must store the same path.
        String picture = server().post(mine.getPostId()).get("post_image").getAsString();
        assertNotNull(server().picture(picture.substring(picture.lastIndexOf('/') + 1)));
        assertEquals(picture, local(mine.getPostId()).getPostImage());
    }

    @Test
    public void theEditFormOpensWithoutWaitingForItsPictureWhichFollows() throws Exception {
        // a picture not in the app's memory yet; the screen is created only: nothing has run on
        // the main thread since
        ImageLoader.getInstance().clearMemoryCache();
        // Calling create() instead of setup() lets the test look at the form before the picture
        // has arrived.
        CreateEduPost form = Robolectric.buildActivity(CreateEduPost.class, editWithPicture(post("101", "post"))).create().get();
        ImageView preview = (ImageView) find(form, R.id.ivPostImage);
        assertNull(preview.getDrawable());
        // the post is sent only with its picture in
        assertFalse(find(form, R.id.btneduPostSubmit).isEnabled());
        // Once the picture lands in the preview, the submit button becomes enabled.
        waitUntil(() -> preview.getDrawable() != null);
        assertTrue(find(form, R.id.btneduPostSubmit).isEnabled());
    }

    @Test
    public void sharedTextGivesTheVideoLinkAndASharedImageGoesToTheCropper() throws Exception {
        // The link is pulled out of the surrounding words into etVideoUrl, and the video row is
        // shown. The field's edited value, not the shared one, is what gets sent.
        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Watch this https://youtu.be/abc123 today");
        CreateEduPost form = Robolectric.buildActivity(CreateEduPost.class, text).setup().get();
        assertEquals(View.VISIBLE, find(form, R.id.llVideoUrl).getVisibility());
        EditText link = (EditText) find(form, R.id.etVideoUrl);
        assertEquals("https://youtu.be/abc123", link.getText().toString());
        link.setText("https://youtu.be/xyz789");
        String title = "Shared video " + System.nanoTime();
        fill(form, title, "Worth a look");
        chooseGroup(form);
        find(form, R.id.btneduPostSubmit).performClick();
        waitUntil(form::isFinishing);
        assertEquals("https://youtu.be/xyz789", serverPost(title).get("video_url").getAsString());

        // A shared image starts an activity for result straight away, and the test pins that
        // call's request code.
        Intent image = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
        CreateEduPost shared = Robolectric.buildActivity(CreateEduPost.class, image).setup().get();
        assertEquals(203, shadowOf(shared).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void withoutNetworkNothingIsSent() throws Exception {
        // The group is never chosen here, yet the network dialog appears, so the network check
        // runs before the group check. The server search afterwards confirms no post with this
        // title was created.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CreateEduPost form = Robolectric.buildActivity(CreateEduPost.class, new Intent(app, CreateEduPost.class)
                .putExtra("post_id", "0").putExtra("activity", "PostListActivity")).setup().get();
        String title = "Offline " + System.nanoTime();
        fill(form, title, "Text");
        find(form, R.id.btneduPostSubmit).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("No Network Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(serverPost(title));
    }

    @Test
    public void aGalleryPhotoRunThroughTheCropperGoesWithTheNewPostIntoTheFeed() throws Exception {
        CreateEduPost form = Robolectric.buildActivity(CreateEduPost.class, new Intent(app, CreateEduPost.class)
                .putExtra("post_id", "0").putExtra("activity", "PostListActivity")).setup().get();
        // A gallery picture is cropped into the preview before the fields are filled, and the
        // server then stores the post's image under a .jpg name.
        cropIntoPreview(form);
        String title = "Lab photos " + System.nanoTime();
        fill(form, title, "From today's practical");
        chooseGroup(form);
        find(form, R.id.btneduPostSubmit).performClick();
        waitUntil(form::isFinishing);
        assertTrue(serverPost(title).get("post_image").getAsString().endsWith(".jpg"));
        PostListActivity feed = Robolectric.buildActivity(PostListActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        assertEquals(title, PostListActivityTest.titles(feed).get(0));
        // The new picture post's first feed row must have rlMainItem visible.
        assertEquals(View.VISIBLE, find(row((RecyclerView) find(feed, R.id.recycler_view), 0), R.id.rlMainItem).getVisibility());
    }
}
