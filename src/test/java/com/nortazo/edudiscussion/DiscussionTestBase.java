package com.nortazo.edudiscussion;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nortazo.AppTestBase;
import com.nortazo.model.Community;
import com.nortazo.R;
import com.nortazo.model.Post;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A registered member of an unexpired app (prefs "user") and posts made on the server and, as a
 * post sync stores them, in the local table.
 */
public abstract class DiscussionTestBase extends AppTestBase {

    protected void signIn(String userId, boolean admin) {
        prefs().edit().putString("user_id", userId).putString("user_first_name", "Asha")
                .putString("user_last_name", "Verma").putString("role", "student")
                .putInt("profile_percentage", 100).putBoolean("is_admin", admin).apply();
    }

    /** A published post of the given writer and type in group 445, on the server and stored locally. */
    protected Post post(String userId, String type) {
        JsonObject p = new JsonObject();
        p.addProperty("community_id", "445");
        p.addProperty("user_id", userId);
        p.addProperty("fname", "Rohit");
        p.addProperty("lname", "Sharma");
        p.addProperty("post_type", type);
        p.addProperty("post_title", "A " + type + " post");
        p.addProperty("post_description", "Its text");
        p.addProperty("post_image", "");
        p.addProperty("video_url", "");
        p.addProperty("tag", "Scholarship");
        p.addProperty("correct_response", "B");
        p.addProperty("question_reward", "10");
        Post post = new Gson().fromJson(server().addPost(p).data, Post.class);
        store(post);
        return post;
    }

    /** Stores the post locally in place of the stored one, as a post sync does. */
    protected void store(Post post) {
        db.openDatabase();
        db.deletePostById(post.getPostId());
        db.insertPost(post);
        db.closeDatabase();
    }

    /** A member's post waiting for review (on the server and, as its push stored it, locally). */
    protected Post pending() {
        Post post = post("101", "post");
        server().setPostStatus(post.getPostId(), "draft");
        post.setStatus("draft");
        store(post);
        return post;
    }

    /** A group in the local community table that the user follows. */
    protected void follow(String communityId, String tag, String hashTag) {
        Community group = new Community();
        group.setCommunityId(communityId);
        group.setTag(tag);
        group.setCommunityHashTag(hashTag);
        group.setStatus(1);
        db.openDatabase();
        db.insertCommunity(group);
        db.closeDatabase();
    }

    protected Post local(int postId) {
        db.openDatabase();
        try {
            return db.getPostById(String.valueOf(postId));
        } finally {
            db.closeDatabase();
        }
    }

    /** The extras the feed sends to PostViewActivity. */
    protected Intent viewIntent(Post post) {
        return new Intent(app, PostViewActivity.class).putExtra("post_id", String.valueOf(post.getPostId()))
                .putExtra("post_type", post.getPostType()).putExtra("tag", post.getTag())
                .putExtra("community_id", post.getCommunityId()).putExtra("src", "PostListActivity");
    }

    /** Picks a row of the option list that the latest dialog shows. */
    protected static void chooseOption(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(com.nortazo.R.id.lst);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }

    /** A row of a RecyclerView, built and bound by its adapter as the list does. */
    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static View find(View parent, int id) {
        return parent.findViewById(id);
    }

    protected static View find(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Picks a 40 x 30 photo from the gallery through the screen's image button (storage granted);
     * answers the crop request that follows.
     */
    protected ShadowActivity.IntentForResult pickPhoto(Activity screen) throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        find(screen, R.id.ibImageUpload).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(123, gallery.requestCode);
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        return crop;
    }

    /** The cropper stand-in answers the crop request, as the real one does. */
    protected static void crop(Activity screen, ShadowActivity.IntentForResult request) {
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, request.intent).create().get();
        shadowOf(screen).receiveResult(request.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** A cropped photo shows in the form's preview at once, then its compressed copy replaces it there. */
    protected void cropIntoPreview(Activity form) throws Exception {
        crop(form, pickPhoto(form));
        ImageView preview = (ImageView) find(form, R.id.ivPostImage);
        Drawable cropped = preview.getDrawable();
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(40, cropped.getIntrinsicWidth());
        waitUntil(() -> preview.getDrawable() != cropped);
        assertEquals(40, preview.getDrawable().getIntrinsicWidth());
    }
}
