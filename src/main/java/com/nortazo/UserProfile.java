/*
 * onCreate reads the member id and starts one request. A reply with flag 1 goes to showUser, which
 * fills the header and appends one view per post to a LinearLayout; any other reply shows a toast.
 * While adding rows, showUser also copies each post missing from the local database into it. It
 * keeps the database open for the whole loop and closes it afterwards.
 */
package com.nortazo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.edudiscussion.UserPostAdapter;
import com.nortazo.model.Post;
import com.nortazo.model.RestApi;
import com.nortazo.model.User;
import com.nortazo.view.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A member's profile, opened from a post or comment author with the "user_id" extra: the member's
 * picture, name and "job, organisation, city" line from RestApi.getUserDetails, over the member's
 * posts as rows of UserPostAdapter, each opening the post (stored locally if it is not yet).
 */
public class UserProfile extends Activity {
    private static final String TAG = "UserProfile";

    private RoundedImageView userImage;
    private TextView userName, userDetail, noRecord;
    private LinearLayout userPosts;
    private AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_profile);
        userImage = (RoundedImageView) findViewById(R.id.ivUserImage);
        userName = (TextView) findViewById(R.id.tvUserName);
        userDetail = (TextView) findViewById(R.id.tvUserDetail);
        noRecord = (TextView) findViewById(R.id.norecord);
        userPosts = (LinearLayout) findViewById(R.id.llUserPosts);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        // A missing extra is passed on as null.
        getUserDetails(getIntent().getStringExtra("user_id"));
    }

    private void getUserDetails(String userId) {
        Log.d(TAG, "getUserDetails: " + userId);
        avi.show();
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        restApi.getUserDetails(userId).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                avi.hide();
                // Both a 2xx status and flag 1 are needed; any other reply shows the generic error
                // and leaves the header empty.
                if (response.isSuccessful() && response.body().getFlag() == 1) {
                    showUser(response.body());
                } else {
                    Log.w(TAG, "onResponse: no user " + response.code());
                    Toast.makeText(UserProfile.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Log.w(TAG, "onFailure: " + t.getMessage());
                avi.hide();
                Toast.makeText(UserProfile.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showUser(User user) {
        userName.setText(user.getFname() + " " + user.getLname());
        // A null or empty job title falls back to the role; with no title and the role "Student",
        // the line starts with "Student".
        String work = user.getJobTitle() == null || user.getJobTitle().isEmpty() ? user.getRole() : user.getJobTitle();
        userDetail.setText(Utils.joinNonEmpty(work, user.getOrgName(), user.getCityName()));
        // For a null or empty image path no load is started, so the view keeps what the layout
        // gives it.
        if (user.getUserImage() != null && !user.getUserImage().isEmpty())
            ImageLoader.getInstance().displayImage(user.getUserImage(), userImage);
        // The empty-state text depends on the post list alone, before any row is added.
        noRecord.setVisibility(user.getPosts().isEmpty() ? View.VISIBLE : View.GONE);
        Gson gson = new Gson();
        // Opened once around the loop so that every lookup and insert share one open session; the
        // close after the loop pairs with it.
        DatabaseManager.getInstance().openDatabase();
        for (HashMap<String, String> post : user.getPosts()) {
            userPosts.addView(UserPostAdapter.getView(post, this));
            // A row opens its post from the local table, which the feed fills with the followed
            // groups' posts: a post not stored yet is stored from its row.
            if (DatabaseManager.getInstance().getPostById(post.get("post_id")).getPostId() == null)
                DatabaseManager.getInstance().insertPost(gson.fromJson(gson.toJsonTree(post), Post.class));
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }
}
