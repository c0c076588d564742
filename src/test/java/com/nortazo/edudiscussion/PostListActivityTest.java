/*
 * Robolectric tests of the discussion feed `PostListActivity` and the group selector, run against
 * the stub server and the local database. Each test starts signed in as member 101. `open` builds
 * the feed and waits until its loading indicator is gone. Titles are read by binding each row and
 * are compared, mostly as sets, with the server's published titles for a set of groups. Together
 * the tests cover the first sync filling in groups, changing the chosen groups, opening one group
 * alone, and an offline start from stored posts.
 */
package com.nortazo.edudiscussion;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nortazo.R;
import com.nortazo.model.Community;
import com.nortazo.model.Post;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostListActivityTest extends DiscussionTestBase {

    @Before
    public void member() {
        signIn("101", false);
    }

    /** Opens the feed as its caller does and waits for its refresh from the server. */
    private PostListActivity open(Intent intent) throws Exception {
        // `setup()` runs create, start and resume. Once `avi` is GONE, the feed's refresh has
        // finished.
        PostListActivity feed = Robolectric.buildActivity(PostListActivity.class, intent).setup().get();
        waitUntil(() -> find(feed, R.id.avi).getVisibility() == View.GONE);
        return feed;
    }

    /** The titles of the posts the feed shows, top to bottom. */
    static List<String> titles(PostListActivity feed) {
        RecyclerView list = (RecyclerView) find(feed, R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        // Each row is built and bound with `row()`, and its `txtPostTitle` text is read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) find(row(list, i), R.id.txtPostTitle)).getText().toString());
        }
        return titles;
    }

    /** The published titles the server has in these groups. */
    private List<String> serverTitles(String... groups) {
        List<String> titles = new ArrayList<>();
        // Keeps the server's posts in the given groups from sync id 0 onward whose status is
        // `publish`, in the order the server returns them.
        for (Store.Synced s : server().postsAfter(0, new HashSet<>(Arrays.asList(groups)))) {
            if (s.data.get("status").getAsString().equals("publish")) {
                titles.add(s.data.get("post_title").getAsString());
            }
        }
        return titles;
    }

    @Test
    public void theFeedFillsTheGroupsThenShowsTheFollowedGroupsPostsAndOpensOne() throws Exception {
        PostListActivity feed = open(new Intent(app, PostListActivity.class));
        // After the first open, the local table holds every server community. The comma-separated
        // checked ids, split into a set, are 445, 441, 442 and 443.
        db.openDatabase();
        List<Community> groups = db.getAllCommunities();
        Set<String> checked = new HashSet<>(Arrays.asList(db.getCheckedCommunityIds().split(",")));
        db.closeDatabase();
        assertEquals(server().communities().size(), groups.size());
        assertEquals(new HashSet<>(Arrays.asList("445", "441", "442", "443")), checked);
        List<String> shown = titles(feed);
        // The feed is compared as a set. "Part-time tutor wanted" belongs to 444, which is not
        // checked, so it must be absent.
        assertEquals(new HashSet<>(serverTitles("445", "441", "442", "443")), new HashSet<>(shown));
        assertFalse(shown.contains("Part-time tutor wanted"));

        RecyclerView list = (RecyclerView) find(feed, R.id.recycler_view);
        // Tapping post 9001 starts `PostViewActivity` with its id, type, tag and group, an empty
        // `community_hash_tag`, and `src` `PostListActivity`.
        row(list, shown.indexOf("Nortazo scholarship test on 1 April")).performClick();
        Intent view = shadowOf(feed).getNextStartedActivity();
        assertEquals(PostViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("9001", view.getStringExtra("post_id"));
        assertEquals("post", view.getStringExtra("post_type"));
        assertEquals("Scholarship", view.getStringExtra("tag"));
        assertEquals("445", view.getStringExtra("community_id"));
        assertEquals("", view.getStringExtra("community_hash_tag"));
        assertEquals("PostListActivity", view.getStringExtra("src"));

        // The filter button opens the selector. The create button opens `CreateEduPost` with
        // `post_id` "0".
        find(feed, R.id.ibFilterGroups).performClick();
        assertEquals(CommunitySelector.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
        find(feed, R.id.fabCreatePost).performClick();
        Intent create = shadowOf(feed).getNextStartedActivity();
        assertEquals(CreateEduPost.class.getName(), create.getComponent().getClassName());
        assertEquals("0", create.getStringExtra("post_id"));
    }

    @Test
    public void theGroupsChosenInTheSelectorChangeTheFeed() throws Exception {
        open(new Intent(app, PostListActivity.class));
        CommunitySelector selector = Robolectric.buildActivity(CommunitySelector.class).setup().get();
        RecyclerView groups = (RecyclerView) find(selector, R.id.recycler_view);
        // Tapping `rlCommunityInfo` toggles a group's checked state: Scholarship (445) goes off
        // and Jobs & Internships (444) goes on, as the database checks confirm.
        for (int i = 0; i < groups.getAdapter().getItemCount(); i++) {
            View group = row(groups, i);
            String name = ((TextView) find(group, R.id.tvCommunityName)).getText().toString();
            if (name.equals("Scholarship") || name.equals("Jobs & Internships")) {
                find(group, R.id.rlCommunityInfo).performClick();
            }
        }
        db.openDatabase();
        assertFalse(db.isCommunityChecked("445"));
        assertTrue(db.isCommunityChecked("444"));
        db.closeDatabase();

        // Back from the selector starts the feed with `src` `CommunitySelector`, and the reopened
        // feed shows groups 441 to 444.
        selector.onBackPressed();
        Intent back = shadowOf(selector).getNextStartedActivity();
        assertEquals("CommunitySelector", back.getStringExtra("src"));
        List<String> shown = titles(open(back));
        assertEquals(new HashSet<>(serverTitles("441", "442", "443", "444")), new HashSet<>(shown));
        assertTrue(shown.contains("Part-time tutor wanted"));

        // The icon tap carries the group's `community_id`, and row 0 is 445. `btnViewPost` on row
        // 4 opens the feed for 444 alone, with its name in `center_text2` and its titles in server
        // order.
        find(row(groups, 0), R.id.rlCommunityIcon).performClick();
        assertEquals("445", shadowOf(selector).getNextStartedActivity().getStringExtra("community_id"));
        View jobs = row(groups, 4);
        find(jobs, R.id.btnViewPost).performClick();
        Intent one = shadowOf(selector).getNextStartedActivity();
        PostListActivity group = open(one);
        assertEquals("Jobs & Internships", ((TextView) find(group, R.id.center_text2)).getText().toString());
        assertEquals(serverTitles("444"), titles(group));
    }

    @Test
    public void aGroupNotFollowedOpensWithItsPostsAndLeavesTheFeedsSyncId() throws Exception {
        open(new Intent(app, PostListActivity.class));
        // Keeps the sync id the full feed stored, then adds a new post in group 444 on the server.
        String feedSyncId = prefs().getString("user_max_post_sync_id", "");
        JsonObject job = new JsonObject();
        job.addProperty("community_id", "444");
        job.addProperty("user_id", "102");
        job.addProperty("post_title", "Lab assistant wanted");
        server().addPost(job);

        // Opening 444 alone from the selector fetches the new post but must leave
        // `user_max_post_sync_id` as the full feed left it.
        PostListActivity group = open(new Intent(app, PostListActivity.class).putExtra("src", "CommunitySelector")
                .putExtra("community_id", "444").putExtra("tag", "Jobs & Internships"));
        assertEquals(new HashSet<>(serverTitles("444")), new HashSet<>(titles(group)));
        assertTrue(titles(group).contains("Lab assistant wanted"));
        assertEquals(feedSyncId, prefs().getString("user_max_post_sync_id", ""));
    }

    @Test
    public void offlineTheStoredPostsShowAndAnAdminReviewsAPendingOne() throws Exception {
        // As admin 102: `pending()` stores a draft post locally, and `follow` marks 445 as
        // followed in the local table.
        signIn("102", true);
        Post pending = pending();
        follow("445", "Scholarship", "#scholarship");
        // With no active network, the feed started with `src` `gcm` shows only the stored draft,
        // and `avi` is already gone straight after `setup()`.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        PostListActivity feed = Robolectric.buildActivity(PostListActivity.class,
                new Intent(app, PostListActivity.class).putExtra("src", "gcm")).setup().get();
        assertEquals(View.GONE, find(feed, R.id.avi).getVisibility());
        assertEquals(Arrays.asList("A post post"), titles(feed));
        // An admin tapping a draft is sent to `PublishPost` with that post's id.
        row((RecyclerView) find(feed, R.id.recycler_view), 0).performClick();
        Intent review = shadowOf(feed).getNextStartedActivity();
        assertEquals(PublishPost.class.getName(), review.getComponent().getClassName());
        assertEquals(String.valueOf(pending.getPostId()), review.getStringExtra("post_id"));

        // When the feed was opened with `src` `gcm`, pressing back starts `HomeActivity`.
        feed.onBackPressed();
        assertEquals("com.nortazo.HomeActivity", shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
    }
}
