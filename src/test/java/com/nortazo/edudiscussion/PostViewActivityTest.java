/*
 * Drives PostViewActivity under Robolectric against the stub server, viewing as user "101". Each
 * test seeds a post, and sometimes comments, on the server or in the local store. It then opens
 * the screen with open, clicks views inside list rows, and checks the server's record, the local
 * copy, the toasts and the intents started. Row 0 of lvComment is the post itself and comments
 * start at row 1, so row and commentText index comments from 1. Both helpers rebind a row through
 * the adapter on every call, so each check sees the data as last bound and not a stale view.
 */
package com.nortazo.edudiscussion;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nortazo.R;
import com.nortazo.UserProfile;
import com.nortazo.model.Post;

import stubserver.DiscussionEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostViewActivityTest extends DiscussionTestBase {

    /**
     * Every test views as "101". Posts and comments seeded with writer "102" are someone else's,
     * while those seeded with "101" are the viewer's own, and the menus offered below differ
     * between the two.
     */
    @Before
    public void member() {
        signIn("101", false);
    }

    /**
     * setup runs the activity through create, start and resume with the intent viewIntent builds
     * for the post. The wait for the progress wheel to turn INVISIBLE is what the assertions right
     * after open rely on as the post and comments having loaded.
     */
    private PostViewActivity open(Post post) throws Exception {
        PostViewActivity activity = Robolectric.buildActivity(PostViewActivity.class, viewIntent(post)).setup().get();
        waitUntil(() -> find(activity, R.id.progress_wheel).getVisibility() == View.INVISIBLE);
        return activity;
    }

    /** The list as the user sees it: its rows as last notified. */
    private static ListView list(PostViewActivity activity) {
        return (ListView) find(activity, R.id.lvComment);
    }

    /**
     * getView with a null convertView inflates and binds a fresh row, so the text read is the
     * adapter's current data for that position, not whatever view is on screen.
     */
    private static String commentText(PostViewActivity activity, int row) {
        ListView lv = (ListView) find(activity, R.id.lvComment);
        return ((TextView) find(lv.getAdapter().getView(row, null, lv), R.id.tvComment)).getText().toString();
    }

    @Test
    public void thePostIsShownWithTheServersCommentsAndATypedCommentIsAdded() throws Exception {
        Post post = post("102", "post");
        JsonObject c = new JsonObject();
        c.addProperty("post_id", post.getPostId());
        c.addProperty("user_id", "102");
        c.addProperty("comment", "First!");
        server().addPostComment(c);

        PostViewActivity activity = open(post);
        // The server holds one comment before the screen opens, so the list is the post row plus
        // that comment, a count of 2, with the comment at row 1.
        assertEquals(2, list(activity).getCount());
        assertEquals("First!", commentText(activity, 1));

        ((EditText) find(activity, R.id.etAddComment)).setText("   ");
        // A text of only spaces is refused with the toast, so blank input counts as empty.
        find(activity, R.id.ibCommentSubmit).performClick();
        assertEquals("Please Enter Text first", ShadowToast.getTextOfLatestToast());

        ((EditText) find(activity, R.id.etAddComment)).setText("Count me in");
        find(activity, R.id.ibCommentSubmit).performClick();
        // The wait is on the local copy's comment count reaching 2, the seeded comment plus the
        // new one. By then the server stores the new text second and the screen shows it as row 2.
        waitUntil(() -> local(post.getPostId()).getCommentCount() == 2);
        List<JsonObject> stored = server().postComments(post.getPostId());
        assertEquals("Count me in", stored.get(1).get("comment").getAsString());
        assertEquals("Count me in", commentText(activity, 2));
    }

    /**
     * Builds a comment body for the stub server's addPostComment: post id, writer id, text and
     * image URL. The tests without a photo pass an empty image URL.
     */
    private static JsonObject comment(Post post, String userId, String text, String image) {
        JsonObject c = new JsonObject();
        c.addProperty("post_id", post.getPostId());
        c.addProperty("user_id", userId);
        c.addProperty("comment", text);
        c.addProperty("comment_image_url", image);
        return c;
    }

    /**
     * Returns a freshly bound row, so clicks and visibility checks act on the adapter's current
     * state. Row 0 is the post header.
     */
    private static View row(PostViewActivity activity, int row) {
        ListView lv = (ListView) find(activity, R.id.lvComment);
        return lv.getAdapter().getView(row, null, lv);
    }

    @Test
    public void aPhotoFromTheGalleryGoesWithTheNextCommentOnly() throws Exception {
        Post post = post("102", "post");
        PostViewActivity activity = open(post);
        // The picture goes through pickPhoto and then crop. The wait for tvImageUploadText to turn
        // VISIBLE marks the photo as ready to go with the next comment.
        crop(activity, pickPhoto(activity));
        waitUntil(() -> find(activity, R.id.tvImageUploadText).getVisibility() == View.VISIBLE);

        // Two comments are sent in turn. Waiting for the input box to empty keeps the second
        // submit from starting before the first has finished.
        for (String text : new String[]{"With a photo", "Without"}) {
            ((EditText) find(activity, R.id.etAddComment)).setText(text);
            find(activity, R.id.ibCommentSubmit).performClick();
            waitUntil(() -> ((EditText) find(activity, R.id.etAddComment)).getText().length() == 0);
        }
        List<JsonObject> stored = server().postComments(post.getPostId());
        // Only the first stored comment carries the photo, a URL ending in .jpg, while the second
        // stores an empty URL, so the photo is used once and then dropped.
        assertTrue(stored.get(0).get("comment_image_url").getAsString().endsWith(".jpg"));
        assertEquals("", stored.get(1).get("comment_image_url").getAsString());
    }

    @Test
    public void ownCommentIsEditedInEditCommentAndItsPhotoDropped() throws Exception {
        Post post = post("102", "post");
        // The comment is written by "101", the viewer, and has a photo, so option 0 of its menu is
        // edit.
        String id = server().addPostComment(comment(post, "101", "Typo here", "https://nortazo.example.com/uploads/c.jpg"))
                .get("comment_id").getAsString();
        PostViewActivity activity = open(post);
        find(row(activity, 1), R.id.ibMore).performClick();
        chooseOption(0);
        // Edit starts EditComment for a result with request code 222 and the comment's id. The
        // test then builds that activity itself from the same intent.
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(222, edit.requestCode);
        assertEquals(id, edit.intent.getStringExtra("comment_id"));

        EditComment editor = Robolectric.buildActivity(EditComment.class, edit.intent).setup().get();
        EditText box = (EditText) find(editor, R.id.etComment);
        assertEquals("Typo here", box.getText().toString());
        // The editor refuses a blank text with the same toast as the post screen.
        box.setText(" ");
        find(editor, R.id.btnUpdate).performClick();
        assertEquals("Please Enter Text first", ShadowToast.getTextOfLatestToast());
        box.setText("Fixed \"it\"");
        // Deleting the image before the update must leave comment_image_url empty on the server.
        find(editor, R.id.ibDeleteImage).performClick();
        find(editor, R.id.btnUpdate).performClick();
        waitUntil(editor::isFinishing);
        // The editor finishes with result code 111, and that code is what is handed back to
        // PostViewActivity below.
        assertEquals(111, shadowOf(editor).getResultCode());
        JsonObject stored = server().postComment(id);
        // The server copy holds each quote preceded by a backslash, while the row shown after the
        // result has plain quotes.
        assertEquals("Fixed \\\"it\\\"", stored.get("comment").getAsString());
        assertEquals("", stored.get("comment_image_url").getAsString());

        // receiveResult delivers the editor's result as if it had just returned. The row then
        // shows the new text, and its image view is GONE.
        shadowOf(activity).receiveResult(edit.intent, 111, shadowOf(editor).getResultIntent());
        assertEquals("Fixed \"it\"", commentText(activity, 1));
        assertEquals(View.GONE, find(row(activity, 1), R.id.ivCommentImage).getVisibility());
    }

    @Test
    public void othersCommentsAreReportedAndUpvotedAndOnlyOwnCommentsDeleted() throws Exception {
        Post post = post("102", "post");
        String theirs = server().addPostComment(comment(post, "102", "Theirs", "")).get("comment_id").getAsString();
        server().addPostComment(comment(post, "101", "Mine", ""));
        PostViewActivity activity = open(post);

        // For someone else's comment the menu holds two options, Report at index 0 and upvote at
        // index 1.
        find(row(activity, 1), R.id.ibMore).performClick();
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lst);
        assertEquals(2, options.getCount());
        assertEquals("Report", options.getItemAtPosition(0));
        chooseOption(0);
        waitUntil(() -> "This comment has been marked as Spam/Junk".equals(ShadowToast.getTextOfLatestToast()));
        find(row(activity, 1), R.id.ibMore).performClick();
        chooseOption(0);
        // A second report is refused with a toast, and the server's spam_count stays at 1.
        waitUntil(() -> "You already reported this comment.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server().postComment(theirs).get("spam_count").getAsInt());
        find(row(activity, 1), R.id.ibMore).performClick();
        chooseOption(1);
        // The upvote count in the row reads 1 straight after the click, with no wait.
        assertEquals("1", ((TextView) find(row(activity, 1), R.id.tvCommentUpvote)).getText().toString());

        // Row 2 is the viewer's own comment, where option 1 deletes it. That leaves the post row
        // and one comment, and only "Theirs" on the server.
        find(row(activity, 2), R.id.ibMore).performClick();
        chooseOption(1);
        waitUntil(() -> list(activity).getCount() == 2);
        assertEquals(1, server().postComments(post.getPostId()).size());
        assertEquals("Theirs", server().postComments(post.getPostId()).get(0).get("comment").getAsString());
    }

    @Test
    public void aPostIsUpvotedReportedAndOnlyByItsWriterEditedOrDeleted() throws Exception {
        Post theirs = post("102", "post");
        PostViewActivity activity = open(theirs);
        View header = row(activity, 0);
        // On a post by "102" the header's overflow button is GONE, so no edit or delete is
        // offered, but the like area still works.
        assertEquals(View.GONE, find(header, R.id.imgActionOverflow).getVisibility());
        find(header, R.id.llLike).performClick();
        // The wait is on the local upvote flag. By then the toast, the server's upvote_count and
        // the local count all reflect one upvote.
        waitUntil(() -> local(theirs.getPostId()).getUpvoteFlag() == 1);
        assertEquals("This post has been upvoted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server().post(theirs.getPostId()).get("upvote_count").getAsInt());
        assertEquals(1L, (long) local(theirs.getPostId()).getUpvoteCount());

        Post mine = post("101", "post");
        activity = open(mine);
        // On the viewer's own post the overflow menu holds edit at index 0, delete at 1 and report
        // at 2.
        find(row(activity, 0), R.id.imgActionOverflow).performClick();
        chooseOption(0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateEduPost.class.getName(), edit.getComponent().getClassName());
        // Edit opens CreateEduPost and names PostViewActivity in its "activity" extra.
        assertEquals("PostViewActivity", edit.getStringExtra("activity"));
        find(row(activity, 0), R.id.imgActionOverflow).performClick();
        chooseOption(2);
        waitUntil(() -> "This post has been marked as Spam/Junk".equals(ShadowToast.getTextOfLatestToast()));
        find(row(activity, 0), R.id.imgActionOverflow).performClick();
        chooseOption(1);
        waitUntil(activity::isFinishing);
        // After delete the server status is "delete" and the local lookup yields no post id. The
        // screen also starts PostListActivity with src "PostViewActivity" before finishing.
        assertEquals("delete", server().post(mine.getPostId()).get("status").getAsString());
        assertEquals(null, local(mine.getPostId()).getPostId());
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostListActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("PostViewActivity", back.getStringExtra("src"));
    }

    @Test
    public void alertsAreMutedUntilTheChosenDayAndUnmuted() throws Exception {
        PostViewActivity activity = open(post("102", "post"));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // Option 2 of the mute dialog stores mute_date in preferences. Option 3 then sets it to
        // now or earlier.
        find(row(activity, 0), R.id.ibMuteAlert).performClick();
        chooseOption(2);
        // The gap is divided by 3600000, the milliseconds in an hour, so the value named days
        // counts whole hours. A mute one week ahead gives 7 × 24 = 168, or 167 once some time has
        // passed before the parse truncates it.
        long days = (sdf.parse(prefs().getString("mute_date", "")).getTime() - System.currentTimeMillis()) / 3600000;
        assertTrue(days >= 167 && days <= 168);
        find(row(activity, 0), R.id.ibMuteAlert).performClick();
        chooseOption(3);
        assertTrue(sdf.parse(prefs().getString("mute_date", "")).getTime() <= System.currentTimeMillis());
    }

    /** Shares the post with other apps (the share list's third row): the intent the chooser offers. */
    private Intent shareWithOtherApps(PostViewActivity activity) throws Exception {
        find(row(activity, 0), R.id.ibShare).performClick();
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lst);
        // The third row of the share dialog's list is built through its adapter and clicked. The
        // wait then catches the activity that is started afterwards, possibly after a download.
        options.getAdapter().getView(2, null, options).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started intent is the chooser, and the send intent it offers sits inside it as
        // EXTRA_INTENT.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void aPostIsSharedThroughTheChooserWithItsPicture() throws Exception {
        // Post 9002 is one the stub server already holds, with a picture, and it is stored locally
        // so the screen can open it.
        Post seeded = new Gson().fromJson(server().post(9002), Post.class);
        store(seeded);
        Intent send = shareWithOtherApps(open(seeded));
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("National merit scholarship open"));
        assertEquals("image/*", send.getType());
        // The stream URI must point to a non-empty file, so the picture was fetched and written
        // out before the share.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void aPostWhosePictureIsGoneFromTheServerIsSharedWithItsText() throws Exception {
        Post post = post("102", "post");
        // The picture URL points into the stub server's uploads, at a name the server does not
        // have. The share still goes ahead with the text and no stream.
        post.setPostImage(System.getProperty("stub.server") + "uploads/gone.jpg");
        store(post);
        Intent send = shareWithOtherApps(open(post));
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("A post post"));
        assertEquals(null, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aVideoLinkWithMoreParametersPlaysItsVideo() throws Exception {
        Post post = post("102", "post");
        post.setVideoUrl("https://www.youtube.com/watch?v=abc123XYZ_0&t=30s");
        store(post);
        // The expected URI keeps only the v parameter, and a player is registered for exactly that
        // intent. Opening the video therefore works only if &t=30s is dropped from the link.
        Intent watch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=abc123XYZ_0"));
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "com.example.player";
        player.activityInfo.name = "Player";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(watch, player);
        PostViewActivity activity = open(post);
        find(row(activity, 0), R.id.imgItem).performClick();
        // The intent, started for a result, carries the URI without the extra parameter.
        assertEquals(watch.getData(), shadowOf(activity).getNextStartedActivityForResult().intent.getData());
    }

    @Test
    public void aQuestionIsAnsweredBeforeItsCommentsShow() throws Exception {
        Post question = post("102", "question");
        server().addPostComment(comment(question, "102", "Think about energy", ""));
        PostViewActivity activity = open(question);
        // Before a question is answered the list holds only the post row, and the add-comment box
        // is GONE.
        assertEquals(1, list(activity).getCount());
        assertEquals(View.GONE, find(activity, R.id.rlAddComment).getVisibility());
        // The tap on txtQuesOpt2 counts as the correct answer here. Once the local attempt flag is
        // 1, the message shows the points, the seeded comment appears and the box is VISIBLE.
        find(row(activity, 0), R.id.txtQuesOpt2).performClick();
        waitUntil(() -> local(question.getPostId()).getQuesAttemptFlag() == 1);
        assertEquals("Correct answer! You earned 10 points.",
                ((TextView) find(row(activity, 0), R.id.txtJobMsg)).getText().toString());
        assertEquals(2, list(activity).getCount());
        assertEquals(View.VISIBLE, find(activity, R.id.rlAddComment).getVisibility());
    }

    @Test
    public void aJobIsAppliedForOnceAndShownAsApplied() throws Exception {
        Post job = post("102", "job");
        PostViewActivity activity = open(job);
        waitUntil(() -> list(activity).getCount() == 1);
        View apply = find(row(activity, 0), R.id.btnApplyForJob);
        assertEquals(View.VISIBLE, apply.getVisibility());
        apply.performClick();
        // The application is recorded on the server under applicationKey for the job and user
        // "101", and the wait ends once that entry exists.
        waitUntil(() -> server().action(DiscussionEndpoints.applicationKey(job.getPostId(), "101")) != null);

        // Opening the job again reads the applied state, so the apply button is GONE and the
        // message starts with "You applied for this job".
        PostViewActivity again = open(job);
        waitUntil(() -> list(again).getCount() == 1);
        assertEquals(View.GONE, find(row(again, 0), R.id.btnApplyForJob).getVisibility());
        assertTrue(((TextView) find(row(again, 0), R.id.txtJobMsg)).getText().toString().startsWith("You applied for this job"));
    }

    @Test
    public void theImageOpensFullScreenAndTheWriterOpensTheirProfile() throws Exception {
        Post post = post("102", "post");
        post.setPostImage("https://nortazo.example.com/uploads/p.jpg");
        store(post);
        PostViewActivity activity = open(post);
        find(row(activity, 0), R.id.imgItem).performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenImage.class.getName(), image.getComponent().getClassName());
        // Tapping the post's picture starts FullScreenImage with the picture URL in "img".
        // Building that activity checks that it starts from this intent.
        assertEquals(post.getPostImage(), image.getStringExtra("img"));
        Robolectric.buildActivity(FullScreenImage.class, image).setup();

        find(row(activity, 0), R.id.imgProfile).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserProfile.class.getName(), profile.getComponent().getClassName());
        // Tapping the writer's picture opens UserProfile with the writer's id "102".
        assertEquals("102", profile.getStringExtra("user_id"));
    }
}
