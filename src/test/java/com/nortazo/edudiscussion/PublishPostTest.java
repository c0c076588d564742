/*
 * Exercises PublishPost as signed in with signIn("102", true). A post from pending is opened with
 * its id as a string extra and then published or ignored. The test checks the stub server's
 * record, the local copy and what the screen started before finishing. A publish for an id the
 * server lacks leaves the screen open and the local status at draft.
 */
package com.nortazo.edudiscussion;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.nortazo.R;
import com.nortazo.model.Post;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishPostTest extends DiscussionTestBase {

    @Before
    public void admin() {
        signIn("102", true);
    }

    /**
     * Opens the screen with setup for the post, whose numeric id is passed as a String extra.
     */
    private PublishPost review(Post post) {
        return Robolectric.buildActivity(PublishPost.class, new Intent(app, PublishPost.class)
                .putExtra("post_id", String.valueOf(post.getPostId()))).setup().get();
    }

    @Test
    public void anEditedPostIsPublishedToAllAndAnotherIgnored() throws Exception {
        Post post = pending();
        PublishPost review = review(post);
        ((EditText) find(review, R.id.etEduPostTitle)).setText("Reviewed title");
        ((CheckBox) find(review, R.id.cbNotifyAll)).setChecked(true);
        // Publishing sends the edited title and the notify-all box. The server then records status
        // publish, the new title and is_notify 1, and the local copy is marked publish.
        find(review, R.id.btnPublish).performClick();
        waitUntil(review::isFinishing);
        assertEquals("publish", server().post(post.getPostId()).get("status").getAsString());
        assertEquals("Reviewed title", server().post(post.getPostId()).get("post_title").getAsString());
        assertEquals(1, server().post(post.getPostId()).get("is_notify").getAsInt());
        assertEquals("publish", local(post.getPostId()).getStatus());
        assertEquals("PublishPost", shadowOf(review).getNextStartedActivity().getStringExtra("src"));

        Post other = pending();
        PublishPost second = review(other);
        find(second, R.id.btnIgnore).performClick();
        waitUntil(second::isFinishing);
        assertEquals("ignore", server().post(other.getPostId()).get("status").getAsString());
        // Ignoring sets the server status to "ignore" and removes the local copy, so the lookup
        // yields no post id.
        assertNull(local(other.getPostId()).getPostId());
    }

    @Test
    public void aPendingPostOpensBeforeItsPictureWhichIsPublishedWithIt() throws Exception {
        Post post = pending();
        post.setPostImage(server().post(9002).get("post_image").getAsString());
        store(post);
        // a picture not in the app's memory yet; the screen is created only: nothing has run on
        // the main thread since
        ImageLoader.getInstance().clearMemoryCache();
        // Only create runs here, unlike setup in review. That is why the check can see the moment
        // before the picture arrives: no drawable yet, and the publish button disabled.
        PublishPost review = Robolectric.buildActivity(PublishPost.class, new Intent(app, PublishPost.class)
                .putExtra("post_id", String.valueOf(post.getPostId()))).create().get();
        ImageView preview = (ImageView) find(review, R.id.ivPostImage);
        assertNull(preview.getDrawable());
        assertFalse(find(review, R.id.btnPublish).isEnabled());
        // The button becomes enabled once the picture is shown.
        waitUntil(() -> preview.getDrawable() != null);
        assertTrue(find(review, R.id.btnPublish).isEnabled());
        find(review, R.id.btnPublish).performClick();
        waitUntil(review::isFinishing);
        String picture = server().post(post.getPostId()).get("post_image").getAsString();
        // The stored image URL's last path part, after the final '/', must name a picture the
        // server holds, so the picture was uploaded with the post.
        assertNotNull(server().picture(picture.substring(picture.lastIndexOf('/') + 1)));
    }

    @Test
    public void aPostTheServerDoesNotKnowStaysForReview() throws Exception {
        Post post = pending();
        // Adding 100000 gives an id the server does not hold, while the local store keeps the post
        // under it.
        post.setPostId(post.getPostId() + 100000);
        store(post);
        PublishPost review = review(post);
        find(review, R.id.btnPublish).performClick();
        // The publish fails with this toast, the screen stays open and the local status is still
        // draft.
        waitUntil(() -> "Something went wrong, Please try again...".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(review.isFinishing());
        assertEquals("draft", local(post.getPostId()).getStatus());
    }
}
