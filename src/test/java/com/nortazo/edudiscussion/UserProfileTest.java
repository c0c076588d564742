/*
 * Checks UserProfile against the stub server. open starts it for a user id with fixed tag,
 * community and isAdmin extras, and waits until the view with id avi is GONE. The tests compare
 * the listed posts with the server's published ones, follow a listed post into PostViewActivity,
 * and list a post whose picture is a JSON null.
 */
package com.nortazo.edudiscussion;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.nortazo.R;
import com.nortazo.UserProfile;
import com.nortazo.model.Post;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UserProfileTest extends DiscussionTestBase {

    private UserProfile open(String userId) throws Exception {
        UserProfile profile = Robolectric.buildActivity(UserProfile.class, new Intent(app, UserProfile.class)
                .putExtra("user_id", userId).putExtra("tag", "Scholarship").putExtra("community_id", "445")
                .putExtra("isAdmin", false)).setup().get();
        // The checks on llUserPosts right after open rely on this wait having ended.
        waitUntil(() -> find(profile, R.id.avi).getVisibility() == View.GONE);
        return profile;
    }

    @Test
    public void aMembersProfileListsTheirPostsWhichOpen() throws Exception {
        signIn("101", false);
        int published = 0;
        // Counts the server's synced posts by "102" that have status publish and a community other
        // than "0". The profile must list exactly that many.
        for (Store.Synced s : server().postsAfter(0, null)) {
            if (s.data.get("user_id").getAsString().equals("102") && s.data.get("status").getAsString().equals("publish")
                    && !s.data.get("community_id").getAsString().equals("0")) {
                published++;
            }
        }
        UserProfile profile = open("102");
        assertEquals("Rohit Sharma", ((TextView) find(profile, R.id.tvUserName)).getText().toString());
        assertEquals("Counsellor, Nortazo Academy, Indore", ((TextView) find(profile, R.id.tvUserDetail)).getText().toString());
        LinearLayout posts = (LinearLayout) find(profile, R.id.llUserPosts);
        assertEquals(published, posts.getChildCount());

        // The last listed entry opens post 9001, with src "UserProfile".
        posts.getChildAt(posts.getChildCount() - 1).performClick();
        Intent view = shadowOf(profile).getNextStartedActivity();
        assertEquals(PostViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("9001", view.getStringExtra("post_id"));
        assertEquals("UserProfile", view.getStringExtra("src"));

        // An unknown user id ends with the app's error_msg toast.
        open("nobody");
        assertEquals(app.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPostWhosePictureIsNullIsListedWithoutOne() throws Exception {
        signIn("101", false);
        Post post = post("102", "post");
        JsonObject noPicture = new JsonObject();
        // The image field is set to a JSON null on the server copy, not removed.
        noPicture.add("post_image", JsonNull.INSTANCE);
        server().updatePost(post.getPostId(), noPicture);
        try {
            LinearLayout posts = (LinearLayout) find(open("102"), R.id.llUserPosts);
            // The new post is listed first, with its title, and its rlMainItem is GONE.
            assertEquals("A post post", ((TextView) find(posts.getChildAt(0), R.id.txtPostTitle)).getText().toString());
            assertEquals(View.GONE, find(posts.getChildAt(0), R.id.rlMainItem).getVisibility());
        } finally {
            // the other tests list this writer's posts too
            server().setPostStatus(post.getPostId(), "delete");
        }
    }

    @Test
    public void aPostOfAGroupNotFollowedOpensFromTheWritersProfile() throws Exception {
        signIn("101", false);
        UserProfile profile = open("102");
        LinearLayout posts = (LinearLayout) find(profile, R.id.llUserPosts);
        for (int i = 0; i < posts.getChildCount(); i++) {
            // Every entry with this title is clicked, and the last intent started is used below.
            if (((TextView) find(posts.getChildAt(i), R.id.txtPostTitle)).getText().toString().equals("Part-time tutor wanted")) {
                posts.getChildAt(i).performClick();
            }
        }
        // PostViewActivity is built from the intent the profile started.
        PostViewActivity view = Robolectric.buildActivity(PostViewActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        ListView list = (ListView) find(view, R.id.lvComment);
        // The wait ends on rows or on a "No post found" toast, so a failed load shows up as a
        // failing assertion and not as a hang.
        waitUntil(() -> list.getCount() > 0 || "No post found".equals(ShadowToast.getTextOfLatestToast()));
        // The header row must show the post that was clicked.
        assertEquals("Part-time tutor wanted", ((TextView) find(list.getAdapter().getView(0, null, list), R.id.txtPostTitle)).getText().toString());
    }
}
