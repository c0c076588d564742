/*
 * Control runs onCreate, initView, initData and loadPosts, which shows the database's posts at
 * once. When a network is up it goes on to syncGroups, then syncPosts, then loadPosts again, so
 * the list is redrawn from the database after each sync. postList is the state shared by loadPosts
 * and the adapter: loadPosts replaces it and notifies the adapter, which reads rows from it by
 * position. Every database use is wrapped in its own openDatabase/closeDatabase pair. syncPosts
 * must run after syncGroups has rewritten the community table, because it reads the checked groups
 * from that table.
 */
package com.nortazo.edudiscussion;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortazo.R;
import com.nortazo.classes.AndroidEmoji;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Community;
import com.nortazo.model.Post;
import com.nortazo.model.PostRepo;
import com.nortazo.model.RestApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wang.avi.AVLoadingIndicatorView;

import org.apache.commons.lang3.StringEscapeUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The discussion feed: the locally stored posts of the groups the user follows (or, with the
 * "community_id" and "tag" extras from CommunitySelector, of that one group), newest first. On
 * opening it refreshes the group table from the server and then the posts, and shows the list
 * again. A tap opens the post, or for an admin a pending ("draft") post's review in PublishPost.
 * Its callers send "src": "gcm" (from a push, so back goes to Home), "PostViewActivity",
 * "CommunitySelector", "PublishPost", "CreateEduPost"; Home sends none.
 */
public class PostListActivity extends Activity {
    private static final String TAG = "PostListActivity";

    private TextView title, noRecord;
    private RecyclerView recyclerView;
    private AVLoadingIndicatorView avi;
    private SharedPreferences mPrefs;
    private String src, communityId, userId;
    /**
     * Starts empty, so the adapter can be attached before the first load; loadPosts later swaps in
     * a new list rather than filling this one.
     */
    private List<Post> postList = new ArrayList<>();
    private PostRecyclerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edu_post_list);
        // initView must run first: initData sets the title and loadPosts notifies the adapter, and
        // both are created in initView.
        initView();
        initData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.center_text2);
        noRecord = (TextView) findViewById(R.id.norecord);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PostRecyclerAdapter();
        recyclerView.setAdapter(adapter);

        ((ImageButton) findViewById(R.id.ibFilterGroups)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PostListActivity.this, CommunitySelector.class));
                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
            }
        });
        ((FloatingActionButton) findViewById(R.id.fabCreatePost)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CreateEduPost takes post id "0" as a new post and any "activity" other than
                // PostViewActivity as the create form.
                Intent intent = new Intent(PostListActivity.this, CreateEduPost.class);
                intent.putExtra("post_id", "0");
                intent.putExtra("activity", TAG);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        mPrefs = getSharedPreferences("user", MODE_PRIVATE);
        userId = mPrefs.getString("user_id", "");
        // src decides two things later: whether back opens Home ("gcm"), and whether syncPosts
        // starts from sync id "0" ("CommunitySelector").
        src = getIntent().getStringExtra("src");
        communityId = getIntent().getStringExtra("community_id");
        String tag = getIntent().getStringExtra("tag");
        Log.d(TAG, "initData: src " + src + " community " + communityId);
        // Opened for one group, the title is that group's tag; otherwise it is the general
        // discussion title.
        title.setText(communityId != null ? tag : getString(R.string.discussion_title));
        // Stored posts are shown before any network call, so the list also works offline; the sync
        // only starts when a network is connected.
        loadPosts();
        if (Utils.isNetworkAvailable(this))
            syncGroups();
    }

    /**
     * Shows the stored posts of the one group, or of every group checked in the community table.
     */
    private void loadPosts() {
        DatabaseManager.getInstance().openDatabase();
        // The single group's id overrides the followed groups; the checked ids come back as one
        // string that syncPosts also extends with commas.
        String communityIds = communityId != null ? communityId : DatabaseManager.getInstance().getCheckedCommunityIds();
        postList = DatabaseManager.getInstance().getPostsByCommunities(communityIds);
        DatabaseManager.getInstance().closeDatabase();
        Log.d(TAG, "loadPosts: " + postList.size() + " of " + communityIds);
        // The empty-list notice is switched on every load, so it also disappears once a sync
        // brings posts in.
        noRecord.setVisibility(postList.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the community table with the server's groups. A group already in the table keeps
     * the user's choice of following it; a new one comes as the server checks it. The posts are
     * synced next, for the groups now checked.
     */
    private void syncGroups() {
        avi.show();
        DatabaseManager.getInstance().openDatabase();
        // The checked ids are read before the table is replaced and are sent along with the
        // request.
        String checkedIds = DatabaseManager.getInstance().getCheckedCommunityIds();
        DatabaseManager.getInstance().closeDatabase();
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        restApi.syncGroupList(userId, 1272L, checkedIds).enqueue(new Callback<List<Community>>() {
            @Override
            public void onResponse(Call<List<Community>> call, Response<List<Community>> response) {
                if (response.isSuccessful()) {
                    DatabaseManager.getInstance().openDatabase();
                    // The old rows are read before the delete, so the user's follow choices can be
                    // carried over into the new rows.
                    List<Community> known = DatabaseManager.getInstance().getAllCommunities();
                    DatabaseManager.getInstance().deleteAllCommunities();
                    for (Community community : response.body()) {
                        // Matched by community id. For example, a group the user unchecked keeps
                        // its stored status even if the server sends it checked, while a group not
                        // yet stored keeps the server's status.
                        for (Community old : known) {
                            if (old.getCommunityId().equals(community.getCommunityId()))
                                community.setStatus(old.getStatus());
                        }
                        DatabaseManager.getInstance().insertCommunity(community);
                    }
                    DatabaseManager.getInstance().closeDatabase();
                    // Chained here so the post sync reads the checked groups from the rewritten
                    // table. If the group call fails, the posts are not synced and only the
                    // spinner is hidden.
                    syncPosts();
                } else {
                    Log.w(TAG, "syncGroups: unsuccessful " + response.code());
                    avi.hide();
                }
            }

            @Override
            public void onFailure(Call<List<Community>> call, Throwable t) {
                Log.w(TAG, "syncGroups: " + t.getMessage());
                avi.hide();
            }
        });
    }

    /**
     * Asks for the posts changed since the stored sync id in the checked groups (and in the one
     * group the screen shows, if any), stores the published ones (a post no longer published is
     * removed) and shows the list again.
     */
    private void syncPosts() {
        DatabaseManager.getInstance().openDatabase();
        String checkedIds = DatabaseManager.getInstance().getCheckedCommunityIds();
        // The number of posts stored across all groups is sent with the request.
        long postCount = DatabaseManager.getInstance().getTotalPostCount();
        DatabaseManager.getInstance().closeDatabase();
        // Opened for one group, that group is asked for too, from the start; such an answer is not
        // about the followed groups alone, so its sync id is not kept.
        final boolean oneGroup = communityId != null;
        // For example, checked "3,7" and group "9" give "3,7,9", and nothing checked gives just
        // "9". A group that is already checked is listed twice.
        String ids = !oneGroup ? checkedIds : checkedIds.isEmpty() ? communityId : checkedIds + "," + communityId;
        // Back from the group filter, all posts of the groups now followed are asked for: the stored
        // sync id only covers the groups followed before.
        String syncId = oneGroup || "CommunitySelector".equals(src) ? "0" : mPrefs.getString("user_max_post_sync_id", "0");
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        restApi.syncPostList(userId, 1272L, ids, 0L, postCount, syncId)
                .enqueue(new Callback<PostRepo>() {
                    @Override
                    public void onResponse(Call<PostRepo> call, Response<PostRepo> response) {
                        // A failed call or a body without a post list stores nothing and does not
                        // reload; the spinner is hidden in every case.
                        if (response.isSuccessful() && response.body().getPostList() != null) {
                            // Only a sync of the followed groups alone moves the stored sync id
                            // forward, so the next plain sync continues from it.
                            if (!oneGroup)
                                mPrefs.edit().putString("user_max_post_sync_id", response.body().getUserMaxPostSyncId()).apply();
                            DatabaseManager.getInstance().openDatabase();
                            for (Post post : response.body().getPostList()) {
                                // Deleting before inserting makes each returned post replace its
                                // stored copy, and a post whose status is no longer "publish" is
                                // simply removed.
                                DatabaseManager.getInstance().deletePostById(post.getPostId());
                                if ("publish".equals(post.getStatus()))
                                    DatabaseManager.getInstance().insertPost(post);
                            }
                            DatabaseManager.getInstance().closeDatabase();
                            // The list is reloaded from the database rather than from the
                            // response, so the group filter of loadPosts applies to the new posts
                            // too.
                            loadPosts();
                        }
                        avi.hide();
                    }

                    @Override
                    public void onFailure(Call<PostRepo> call, Throwable t) {
                        Log.w(TAG, "syncPosts: " + t.getMessage());
                        avi.hide();
                    }
                });
    }

    private void openPost(Post post) {
        Intent intent;
        // Only an admin opening a "draft" post goes to PublishPost, which gets just the post id;
        // every other tap opens PostViewActivity with the post's type, tag and group.
        if (mPrefs.getBoolean("is_admin", false) && "draft".equals(post.getStatus())) {
            intent = new Intent(this, PublishPost.class);
        } else {
            intent = new Intent(this, PostViewActivity.class);
            intent.putExtra("post_type", post.getPostType());
            intent.putExtra("tag", post.getTag());
            intent.putExtra("community_id", post.getCommunityId());
            intent.putExtra("community_hash_tag", post.getCommunityHashTag());
            intent.putExtra("src", TAG);
        }
        // Both screens take the post id as a string.
        intent.putExtra("post_id", String.valueOf(post.getPostId()));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }

    @Override
    public void onBackPressed() {
        // A screen opened from a push has no Home below it, so Home is started before this one
        // finishes.
        if ("gcm".equals(src))
            Utils.openHome(this);
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    private class PostRecyclerAdapter extends RecyclerView.Adapter<PostRecyclerAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_edu_post_list, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Post post = postList.get(position);
            // With a single part, joinNonEmpty turns null or "null" into "", so a missing name
            // never shows as the word "null"; a missing last name leaves the first name followed
            // by a space.
            holder.userName.setText(Utils.joinNonEmpty(post.getFname()) + " " + Utils.joinNonEmpty(post.getLname()));
            // Missing parts are skipped along with their separator: a job title and a city with no
            // organisation give "job, city".
            holder.detail.setText(Utils.joinNonEmpty(post.getJobTitle(), post.getUserOrgName(), post.getCityName()));
            holder.date.setText(Utils.checkAndConvertDateString(post.getPostDate(), "post"));
            String postTitle = Utils.joinNonEmpty(post.getPostTitle());
            // The title row is hidden when the title is empty, so posts without one take no space
            // for it.
            holder.postTitle.setVisibility(postTitle.isEmpty() ? View.GONE : View.VISIBLE);
            // Titles and descriptions are stored Java-escaped, so they are unescaped before
            // display.
            holder.postTitle.setText(AndroidEmoji.ensure(StringEscapeUtils.unescapeJava(postTitle), PostListActivity.this));
            holder.postDesc.setText(AndroidEmoji.ensure(StringEscapeUtils.unescapeJava(post.getPostDescription()), PostListActivity.this));
            // Counts use the short form: 1200 views show as "1.2k".
            holder.viewCount.setText(Utils.format(post.getViewCount()));
            holder.upvoteCount.setText(Utils.format(post.getUpvoteCount()));
            holder.commentCount.setText(Utils.format(post.getCommentCount()));
            // Recycled rows reuse their views, so the default picture is set explicitly; otherwise
            // a row could keep the previous post's profile image.
            if (Utils.joinNonEmpty(post.getUserImage()).isEmpty())
                holder.profileImage.setImageResource(R.drawable.user);
            else
                ImageLoader.getInstance().displayImage(post.getUserImage(), holder.profileImage);
            boolean hasImage = !Utils.joinNonEmpty(post.getPostImage()).isEmpty();
            // The image area is hidden for posts without a picture, for the same reason: a reused
            // row could keep another post's image.
            holder.mainItem.setVisibility(hasImage ? View.VISIBLE : View.GONE);
            if (hasImage)
                ImageLoader.getInstance().displayImage(post.getPostImage(), holder.itemImage);
            // The listener is set again on every bind so that it opens the post now shown in this
            // row, not the one the row first held.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPost(post);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the current list, so it matches whatever loadPosts last swapped in.
            return postList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView profileImage, itemImage;
            TextView userName, detail, date, postTitle, postDesc, viewCount, upvoteCount, commentCount;
            RelativeLayout mainItem;

            ViewHolder(View view) {
                super(view);
                profileImage = (ImageView) view.findViewById(R.id.imgProfile);
                itemImage = (ImageView) view.findViewById(R.id.imgItem);
                userName = (TextView) view.findViewById(R.id.txtUserName);
                detail = (TextView) view.findViewById(R.id.txtDetail);
                date = (TextView) view.findViewById(R.id.txtDate);
                postTitle = (TextView) view.findViewById(R.id.txtPostTitle);
                postDesc = (TextView) view.findViewById(R.id.txtPostDesc);
                viewCount = (TextView) view.findViewById(R.id.txtCount);
                upvoteCount = (TextView) view.findViewById(R.id.txtLike);
                commentCount = (TextView) view.findViewById(R.id.txtComment);
                mainItem = (RelativeLayout) view.findViewById(R.id.rlMainItem);
            }
        }
    }
}
