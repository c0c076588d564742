/*
 * Shows the notification posts that a server returns for institute id 1272, lets admins create new
 * ones through another screen, and lets admins delete them. onCreate binds the views in initView
 * and then calls initData, which sets up image options and, when a network is present, calls
 * loadInstNotification. That method reads the user id and admin flag from the "user" preferences,
 * shows the spinner and requests the posts. Its callback stores them in postList and attaches the
 * inner adapter, which reads postList and isAdmin directly. A confirmed delete calls the static
 * deletePost, whose callback removes the row from postList and redraws the list.
 */
package com.nortazo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.AndroidEmoji;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.edudiscussion.CreateAppPost;
import com.nortazo.edudiscussion.FullScreenImage;
import com.nortazo.model.Flag;
import com.nortazo.model.Post;
import com.nortazo.model.RestApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

import okhttp3.OkHttpClient;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class InstituteNotification extends AppCompatActivity {
    private static final String TAG = "InstituteNotification";

    private RecyclerView recyclerView;
    private TextView noRecord;
    private FloatingActionButton createNotification;
    /**
     * Holds the body of the last successful fetch. The adapter reads it for both row count and row
     * data, and a delete removes from it, so the adapter is only attached after this is known to
     * be non-null and non-empty.
     */
    private List<Post> postList;
    /**
     * Set in loadInstNotification before the request is sent, so it has a value by the time any
     * ViewHolder constructor reads it. It controls the visibility of the create button and of each
     * row's delete button and footer.
     */
    private Boolean isAdmin;
    private ImageLoader imageLoader;
    /**
     * Used only for post images; profile images are loaded without these options.
     */
    private DisplayImageOptions options;
    private InstNotificationRecyclerAdapter adapter;
    private AVLoadingIndicatorView avi;

    /**
     * Opening the create screen requires a fully completed profile. A missing key reads as 0, and
     * any value but exactly 100 (for example 95) shows the complete-profile alert instead.
     */
    View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.fab) {
                int profilePercentage = getSharedPreferences("user", MODE_PRIVATE)
                        .getInt("profile_percentage", 0);
                if (profilePercentage != 100) {
                    Utils.showCompleteProfileAlertMessageDialog(InstituteNotification.this,
                            getResources().getString(R.string.alert),
                            getResources().getString(R.string.complete_your_profile));
                } else {
                    Intent intent = new Intent(InstituteNotification.this, CreateAppPost.class);
                    // The extras tell CreateAppPost to make a notification-type post and which
                    // screen launched it.
                    intent.putExtra("post_type", "notification");
                    intent.putExtra("src", "InstituteNotification");
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institute_notification);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // initView must run first, because loadInstNotification, reached from initData, uses
        // createNotification and avi and would fail on unbound views.
        initView();
        initData();
        // The listener is attached after initData, so the button's visibility may already have
        // been set by then.
        createNotification.setOnClickListener(fabClickListener);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Swaps the default back animation for the slide-back pair, matching the forward slide
        // used when the create screen is opened.
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    private void initView() {
        Log.d(TAG, "initView: ");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Gives the list a vertical, single-column layout; no adapter is set until the fetch
        // succeeds.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        noRecord = (TextView) findViewById(R.id.norecord);
        createNotification = (FloatingActionButton) findViewById(R.id.fab);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
    }

    private void initData() {
        Log.d(TAG, "initData:  ");
        imageLoader = ImageLoader.getInstance();
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, so a 1000x1000 image takes
        // about 2 MB rather than 4 MB. Images are scaled exactly to the view, cached in memory and
        // on disk, and fade in over 300 ms, with placeholders for loading, empty and failed URIs.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.loading_image1)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        // When offline only a dialog is shown: no request is made, the spinner never appears and
        // the list stays empty.
        if (Utils.isNetworkAvailable(InstituteNotification.this)) {
            loadInstNotification();
        } else {
            Utils.showAlertDialog(InstituteNotification.this, "Network", "No Network Connection", false);
        }
    }

    private void loadInstNotification() {
        Log.d(TAG, "loadInstNotification: ");
        SharedPreferences userPrefs =
                getSharedPreferences("user", MODE_PRIVATE);
        // An empty string is used when no user id is stored, and it is still sent with the
        // request.
        String userId = userPrefs.getString("user_id", "");
        isAdmin = userPrefs.getBoolean("is_admin", false);
        Log.d(TAG, "loadInstNotification:  is Admin value" + isAdmin);

        // Only admins see the create button.
        if (isAdmin) {
            createNotification.setVisibility(View.VISIBLE);
        } else {
            createNotification.setVisibility(View.GONE);
        }

        avi.setVisibility(View.VISIBLE);
        avi.show();

        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        Log.d(TAG, "loadInstNotification:  All Data Pass to the services is :" + 1272 + "  " + userId);
        // The institute id is fixed at 1272 and the post type at "notification"; the call is
        // asynchronous, so the callbacks run later on the main thread.
        restApi.getInstPost(1272L, userId, "notification")
                .enqueue(new Callback<List<Post>>() {
                    @Override
                    public void onResponse(Call<List<Post>> call, Response<List<Post>> response) {
                        Log.d(TAG, "onResponse:  ");
                        if (response.isSuccessful()) {
                            postList = response.body();
                            Log.d(TAG, "onResponse:  All Json Data :" + String.valueOf(response.body()));
                            // Both a null body and an empty list show the no-record text and hide
                            // the list.
                            if (postList != null && postList.size() > 0) {
                                adapter = new InstNotificationRecyclerAdapter();
                                recyclerView.setItemAnimator(new FadeInLeftAnimator());
                                // The adapter is wrapped so rows slide in from the left, and the
                                // item animator fades changed items in from the left.
                                recyclerView.setAdapter(new SlideInLeftAnimationAdapter(adapter));
                            } else {
                                noRecord.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } else {
                            Log.w(TAG, "onResponse: unsuccessful response : " + response.code() + "  " + response.message());
                            avi.hide();
                            Toast.makeText(InstituteNotification.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                        }
                        // Hides the spinner after both the success and the error branch.
                        avi.hide();
                    }

                    @Override
                    public void onFailure(Call<List<Post>> call, Throwable t) {
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        t.printStackTrace();
                        avi.hide();
                        Toast.makeText(InstituteNotification.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * A non-static inner class, so it reads the activity's postList, isAdmin, imageLoader and
     * options directly. getItemCount and onBindViewHolder assume that postList is non-null.
     */
    private class InstNotificationRecyclerAdapter extends RecyclerView.Adapter<InstNotificationRecyclerAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_edu_post_list, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Kept final so the click listeners below act on this row's post even after the holder
            // is reused for another row.
            final Post post = postList.get(position);
            String firstName = post.getFname();
            String lastName = post.getLname();
            String organizationName = post.getUserOrgName();
            String city = post.getCityName();
            String postTitle = post.getPostTitle();
            String jobTitle = post.getJobTitle() != null && !post.getJobTitle().isEmpty() ? post.getJobTitle() : "";

            // The literal text "null" is treated the same as a missing value and becomes an empty
            // string.
            firstName = (firstName == null || firstName.equals("null")) ? "" : firstName;
            lastName = (lastName == null || lastName.equals("null")) ? "" : lastName;
            organizationName = (organizationName == null || organizationName.equals("null")) ? "" : organizationName;
            jobTitle = (jobTitle == null || jobTitle.equals("null") || jobTitle.length() <= 0) ? "" : jobTitle;
            // Builds the detail line in steps. The job title comes first, then the organization,
            // then the city, each joined by ", " and empty parts skipped. For example, job
            // "Teacher", organization "School" and city "Town" become "Teacher, School, Town". Job
            // "Teacher" with no organization and no city becomes just "Teacher".
            organizationName = organizationName == null || organizationName.equals("null") || organizationName.isEmpty() ?
                    jobTitle : !jobTitle.isEmpty() ? jobTitle + ", " + organizationName : organizationName;

            city = city == null || city.equals("null") || city.length() <= 0 ? organizationName :
                    !organizationName.isEmpty() ? organizationName + ", " + city : city;

            // A missing title hides the title view, but its text is still set below.
            if (postTitle == null || postTitle.isEmpty() || postTitle.equals("null")) {
                holder.postTitle.setVisibility(View.GONE);
            } else {
                holder.postTitle.setVisibility(View.VISIBLE);
            }

            // When both names are empty this shows a single space.
            holder.userName.setText(firstName + " " + lastName);
            holder.date.setText(Utils.checkAndConvertDateString(postList.get(position).
                    getPostDate(), "post"));
            holder.postTitle.setText(AndroidEmoji.ensure(StringEscapeUtils.unescapeJava(postTitle), InstituteNotification.this));
            holder.postDesc.setText(AndroidEmoji.ensure(StringEscapeUtils.unescapeJava(postList.get(position).
                    getPostDescription()), InstituteNotification.this));
            holder.detail.setText(city);

            // A null, empty or "null" user image URL falls back to the bundled user drawable.
            if (post.getUserImage() == null || post.getUserImage().isEmpty() || post.getUserImage().equalsIgnoreCase("null")) {
                holder.profileImage.setImageResource(R.drawable.user);
            } else {
                imageLoader.displayImage(postList.get(position).getUserImage(), holder.profileImage);
            }

            Log.d(TAG, "" + postList.get(position).getPostImage());

            // The image container is hidden when there is no usable post image URL. Because it is
            // toggled on every bind, a recycled holder never keeps a previous row's visibility.
            if (post.getPostImage() == null || post.getPostImage().equalsIgnoreCase("") || post.getPostImage().equalsIgnoreCase("null")) {
                holder.mainItem.setVisibility(View.GONE);
            } else {
                holder.mainItem.setVisibility(View.VISIBLE);
                if (!postList.get(position).getPostImage().isEmpty()) {
                    // Loads with the shared options, so the loading and empty placeholders apply
                    // here.
                    imageLoader.displayImage(postList.get(position).getPostImage(), holder.itemImage, options);
                }
            }

            // Opens the post image full screen by passing its URL as the "img" extra. The listener
            // is attached even when the container is hidden.
            holder.mainItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(InstituteNotification.this, FullScreenImage.class);
                    intent.putExtra("img", post.getPostImage());
                    startActivity(intent);
                }
            });

            // Asks for confirmation before deleting; the button is only visible to admins.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog("Are you sure, you want to delete?", post);
                }
            });
        }

        @Override
        public int getItemCount() {
            return postList.size();
        }


        /**
         * Fields are looked up once per inflated row and reused across binds.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            CardView cardItem;
            ImageView profileImage;
            TextView userName, detail, date, hashTag, postUrl, postTitle, postDesc, count;
            ImageView itemImage, playIcon;
            RelativeLayout mainItem;
            Button deleteButton;
            LinearLayout footer, likeLayout, commentLayout;

            public ViewHolder(View view) {
                super(view);
                cardItem = (CardView) view.findViewById(R.id.cv_list_item);
                profileImage = (ImageView) view.findViewById(R.id.imgProfile);
                userName = (TextView) view.findViewById(R.id.txtUserName);
                detail = (TextView) view.findViewById(R.id.txtDetail);
                date = (TextView) view.findViewById(R.id.txtDate);
                hashTag = (TextView) view.findViewById(R.id.tvHashTag);
                postUrl = (TextView) view.findViewById(R.id.txtPostUrl);
                postTitle = (TextView) view.findViewById(R.id.txtPostTitle);
                postDesc = (TextView) view.findViewById(R.id.txtPostDesc);
                itemImage = (ImageView) view.findViewById(R.id.imgItem);
                playIcon = (ImageView) view.findViewById(R.id.imgPlay);
                mainItem = (RelativeLayout) view.findViewById(R.id.rlMainItem);
                deleteButton = (Button) view.findViewById(R.id.btnDelete);

                footer = (LinearLayout) view.findViewById(R.id.llPostFooter);
                likeLayout = (LinearLayout) view.findViewById(R.id.llLike);
                commentLayout = (LinearLayout) view.findViewById(R.id.llComment);
                count = (TextView) view.findViewById(R.id.txtCount);

                // Like, comment, count and hashtag views are always hidden. The description is set
                // to show its full text, with no line limit and no ellipsis.
                likeLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                count.setVisibility(View.GONE);
                hashTag.setVisibility(View.GONE);
                postDesc.setEllipsize(null);
                postDesc.setMaxLines(Integer.MAX_VALUE);

                // isAdmin is read only when a holder is created, so existing holders keep the
                // delete-button state they were created with.
                if (isAdmin) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                    footer.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Shows a title-less confirmation dialog built from the exit_xml layout. Touching outside
         * does not close it, so only Cancel, Done or the back key do.
         */
        private void showDeleteDialog(String message, final Post post) {
            Log.d(TAG, "showDeleteDialog");
            final Dialog dialog = new Dialog(InstituteNotification.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.exit_xml);
            Button btnCancel, btnDone;
            TextView tvMessage, tvTitle;
            btnCancel = (Button) dialog.findViewById(R.id.btnexitcancel);
            btnDone = (Button) dialog.findViewById(R.id.btnexitDone);
            tvMessage = (TextView) dialog.findViewById(R.id.txtexit);
            tvTitle = (TextView) dialog.findViewById(R.id.tvExitTitle);
            tvMessage.setText(message);
            // The title is fixed text, no matter which post is being deleted.
            tvTitle.setText("ABC Institute");
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The row is removed from postList and the list refreshed once the server has deleted
            // the post, so a notice the server keeps stays in the list.
            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The application context is passed so the pending request holds no reference
                    // to the activity through it. The dialog is closed right away, before the
                    // server has answered.
                    deletePost(post.getPostId(), getApplicationContext(), new Runnable() {
                        @Override
                        public void run() {
                            // Removes this row's Post from the shared list and redraws every row,
                            // so the item count drops by one.
                            postList.remove(post);
                            notifyDataSetChanged();
                        }
                    });
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Static, so the callback holds no reference to the activity beyond onDeleted. Builds its own
     * client with 300-second read, connect and write timeouts instead of NetworkUtils.initRetrofit.
     * The post id is sent as a string. A success toast is shown and onDeleted run only when the
     * body's flag equals 1. Other outcomes are only logged.
     */
    private static void deletePost(int postId, final Context context, final Runnable onDeleted) {
        // Builds a separate Retrofit instance on every call, using the same base URL as the fetch.
        Log.d(TAG, "deletePost");

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(300, TimeUnit.SECONDS)
                .connectTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL.BASEURL_EDU_DISCUSSION.getUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        RestApi mRestApi = retrofit.create(RestApi.class);
        // Reads the same "user_id" key as loadInstNotification; an empty string is sent when none
        // is stored.
        String userId = context.getSharedPreferences("user", Context.MODE_PRIVATE).
                getString("user_id", "");
        Log.d(TAG, "deletePost: " + userId + " " + postId);
        mRestApi.deletePost(userId, String.valueOf(postId))
                .enqueue(new Callback<Flag>() {
                    @Override
                    public void onResponse(Call<Flag> call, Response<Flag> response) {
                        Log.d(TAG, "onResponse: ");
                        if (response.isSuccessful()) {
                            Log.d(TAG, "onResponse: successful");
                            // Both a flag other than 1 and a non-2xx response leave the row in
                            // place and only write a log entry.
                            if (response.body().getFlag() == 1) {
                                Toast.makeText(context, "This post has been deleted", Toast.LENGTH_SHORT).show();
                                onDeleted.run();
                            } else {
                                Log.w(TAG, "onResponse: Something went wrong : ");
                            }
                        } else {
                            Log.d(TAG, "onResponse: unsuccessful " + response.code() + " " + response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<Flag> call, Throwable t) {
                        // A network failure is only logged: no toast is shown and the list is
                        // unchanged.
                        Log.w(TAG, "onFailure: " + t.getMessage());
                    }
                });
    }
}
