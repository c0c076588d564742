/*
 * Fills the profile from two independent requests, started only when online. getInstDetails writes
 * the name, about and contact text views. syncGallery replaces the stored gallery posts with the
 * server's and reloads them. The galleryList field is shared: loadGallery reassigns it from the
 * database, and the adapter reads it at bind time, so every load ends with notifyDataSetChanged to
 * keep the grid in step. Offline, only the stored gallery is shown and the text views keep their
 * layout text.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.edudiscussion.CreateAppPost;
import com.nortazo.edudiscussion.FullScreenImage;
import com.nortazo.model.Post;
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
 * The institute's profile ("About us"): its name, about text and contacts from
 * RestApi.getInstDetails, over its gallery, the stored posts that DatabaseManager.getGalleryPosts
 * returns, which the server's gallery posts replace when it answers. Each picture opens full
 * screen; an admin adds one through CreateAppPost. Its callers send "src": "gcm" (a gallery push,
 * so back goes to Home) or "CreateAppPost"; Home sends none.
 */
public class InstituteProfileActivity extends Activity {
    private static final String TAG = "InstituteProfileActivity";

    private TextView instName, instAbout, instContact, noRecord;
    private RecyclerView recyclerView;
    private AVLoadingIndicatorView avi;
    /**
     * Starts as an empty list so the adapter can be attached before the first database read;
     * loadGallery swaps in a new list rather than filling this one.
     */
    private List<Post> galleryList = new ArrayList<>();
    private GalleryRecyclerAdapter adapter;
    /**
     * src decides where Back goes; userId is read once in onCreate and sent with both requests.
     */
    private String src, userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The forward slide is applied here at creation, not by the screens that start this one.
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_institute_profile);
        instName = (TextView) findViewById(R.id.tvInstName);
        instAbout = (TextView) findViewById(R.id.tvInstAbout);
        instContact = (TextView) findViewById(R.id.tvInstContact);
        noRecord = (TextView) findViewById(R.id.norecord);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Two pictures per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new GalleryRecyclerAdapter();
        recyclerView.setAdapter(adapter);

        SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
        userId = prefs.getString("user_id", "");
        src = getIntent().getStringExtra("src");
        FloatingActionButton addPicture = (FloatingActionButton) findViewById(R.id.fab);
        // The add button shows only when the stored is_admin flag is true; a missing flag defaults
        // to hidden.
        addPicture.setVisibility(prefs.getBoolean("is_admin", false) ? View.VISIBLE : View.GONE);
        addPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InstituteProfileActivity.this, CreateAppPost.class);
                intent.putExtra("post_type", "gallery");
                // Sends this class's TAG string as src, so CreateAppPost can tell which screen
                // started it.
                intent.putExtra("src", TAG);
                startActivity(intent);
            }
        });

        // Stored posts are shown first, so the grid is filled from the database while the requests
        // are still out.
        loadGallery();
        if (Utils.isNetworkAvailable(this)) {
            getInstDetails();
            syncGallery();
        }
    }

    /**
     * Each call reads the gallery posts afresh, switches the no-record text on for an empty result
     * and off otherwise, then redraws the grid.
     */
    private void loadGallery() {
        DatabaseManager.getInstance().openDatabase();
        galleryList = DatabaseManager.getInstance().getGalleryPosts();
        DatabaseManager.getInstance().closeDatabase();
        noRecord.setVisibility(galleryList.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void getInstDetails() {
        Log.d(TAG, "getInstDetails: ");
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        restApi.getInstDetails(userId, "YOUR_API_KEY").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only flag 1 counts as success, and each field below is then read directly, so
                // the reply must carry every one of them.
                if (response.isSuccessful() && response.body().get("flag").getAsInt() == 1) {
                    JsonObject inst = response.body();
                    instName.setText(inst.get("inst_name").getAsString());
                    instAbout.setText(inst.get("about").getAsString());
                    // The address parts go through Utils.joinNonEmpty; the phone, email and
                    // website then follow, each on its own line, in that order.
                    instContact.setText(Utils.joinNonEmpty(inst.get("address").getAsString(), inst.get("city").getAsString(),
                            inst.get("state").getAsString()) + "\n" + inst.get("contact_no").getAsString() + "\n"
                            + inst.get("email").getAsString() + "\n" + inst.get("website").getAsString());
                } else
                    Log.w(TAG, "getInstDetails: unsuccessful " + response.code());
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed details call is only logged; the text views keep their layout text.
                Log.w(TAG, "getInstDetails: " + t.getMessage());
            }
        });
    }

    /**
     * Replaces the stored gallery with the server's gallery posts, stored as CreateAppPost stores
     * the institute's posts (with the app id 1272 that marks them).
     */
    private void syncGallery() {
        // The indicator covers only the gallery sync, not the details call.
        avi.show();
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        restApi.getInstPost(1272L, userId, "gallery").enqueue(new Callback<List<Post>>() {
            @Override
            public void onResponse(Call<List<Post>> call, Response<List<Post>> response) {
                avi.hide();
                if (response.isSuccessful()) {
                    // Every stored gallery post is deleted before the reply's posts are inserted.
                    // A post removed on the server therefore leaves the database, and a post still
                    // there is deleted and inserted again.
                    DatabaseManager.getInstance().openDatabase();
                    for (Post post : DatabaseManager.getInstance().getGalleryPosts()) {
                        DatabaseManager.getInstance().deletePostById(post.getPostId());
                    }
                    for (Post post : response.body()) {
                        post.setAppId("1272");
                        DatabaseManager.getInstance().insertPost(post);
                    }
                    DatabaseManager.getInstance().closeDatabase();
                    // Called after the close above; loadGallery opens the database again, reads
                    // the new posts and redraws the grid.
                    loadGallery();
                } else
                    Log.w(TAG, "syncGallery: unsuccessful " + response.code());
            }

            @Override
            public void onFailure(Call<List<Post>> call, Throwable t) {
                Log.w(TAG, "syncGallery: " + t.getMessage());
                avi.hide();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only a push start ("gcm") opens Home first; any other or missing src just closes this
        // screen, and the constant-first equals avoids a null src throwing.
        if ("gcm".equals(src))
            Utils.openHome(this);
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    private class GalleryRecyclerAdapter extends RecyclerView.Adapter<GalleryRecyclerAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // post is final so the click listener set in this bind opens the image of this row's
            // post.
            final Post post = galleryList.get(position);
            // unescapeJava turns Java-style escapes in the title, such as a literal \n, back into
            // the characters they stand for.
            holder.title.setText(StringEscapeUtils.unescapeJava(post.getPostTitle()));
            ImageLoader.getInstance().displayImage(post.getPostImage(), holder.image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(InstituteProfileActivity.this, FullScreenImage.class);
                    intent.putExtra("img", post.getPostImage());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            });
        }

        @Override
        public int getItemCount() {
            return galleryList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView title;

            ViewHolder(View view) {
                super(view);
                image = (ImageView) view.findViewById(R.id.ivGalleryImage);
                title = (TextView) view.findViewById(R.id.tvGalleryTitle);
            }
        }
    }
}
