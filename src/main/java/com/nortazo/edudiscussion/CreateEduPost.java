/*
 * Creates a new discussion post or edits an existing one, then sends it to the server and copies
 * the returned post into the local database. initData fills the form from one of two sources: a
 * share intent from another app (text or an image) or the extras passed by the screen that opened
 * it. Pictures go from the camera or gallery through the crop screen and a background compression
 * task into base64Image, which is the field createPost uploads. The category list is read from the
 * local database on the first tap and filtered by community id, and the chosen entry sets tag,
 * communityId and communityHashTag. These fields, with postId and activity, are shared state:
 * initData and the result handlers write them and createPost reads them, so initData must run
 * before any click is handled.
 */
package com.nortazo.edudiscussion;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.R;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.Constants;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Community;
import com.nortazo.model.Post;
import com.nortazo.model.RestApi;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A plain Activity, so the title bar is removed with requestWindowFeature rather than through an
 * action bar theme.
 */
public class CreateEduPost extends Activity {
    private static final String TAG = CreateEduPost.class.getSimpleName();

    private LinearLayout llVideo;

    /**
     * Request codes matched in onActivityResult. They must differ from each other and from the
     * other codes in that switch (1 and the crop library's code), because the handler is chosen by
     * the code alone.
     */
    private static final int REQUEST_CAMERA = 121;
    private static final int SELECT_FILE = 123;
    private static final int CROP_FROM_CAMERA = 124;

    private EditText etVideoUrl;
    private TextView tvPostCategory;
    private EditText title, description;
    private ImageView postImage;
    private Button cancel, postButton;
    private AVLoadingIndicatorView avi;
    private List<Community> communityList;
    private Dialog dialog;
    /**
     * The category text. initData sets it from extras, a row tap in the category list replaces it,
     * and the submit click reads it back from the label, so the label's text is what gets sent.
     */
    private String tag;
    private String postTitle, postDescription;
    /**
     * postId is "0" for posts that arrive through a share intent and otherwise comes from the
     * "post_id" extra; communityId is set by the extras or by picking a category.
     */
    private String postId, communityId;
    /**
     * Name of the launching screen. It is compared with PostViewActivity's simple name to choose
     * between edit mode and create mode. Share launches set it to TAG.
     */
    private String activity;
    /**
     * These defaults of "" only last until initData runs. The extras path can overwrite them with
     * null, which is why communityHashTag is checked again in createPost.
     */
    private String postVideoUrl = "";
    private String postImageUrl = "";
    private String communityHashTag = "";

    /**
     * The image uri handed to the crop screen. A shared image, the camera branch and the gallery
     * result each set it.
     */
    private Uri mImageCaptureUri = null;

    private TextView headerTitle;
    /**
     * Kept so that onBackPressed can cancel a request that has already been enqueued.
     */
    private Call<Post> call;
    private ImageButton uploadImage, uploadVideo;
    /**
     * The image payload for createPost, where "" means no image. The gallery result, the
     * camera-crop result and the compression task all write it, so whichever runs last before
     * submit decides what is uploaded; the existing image only fills it while it is still "".
     */
    String base64Image = "";


    /**
     * One listener serves all five buttons and branches on the view id. setListener attaches it
     * after initData, so the fields are filled before any click can arrive.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnEduPostCancel:
                    showCancelDialog("Are you sure, you want to go back?");
                    break;
                case R.id.tvPostCategory:
                    // The community list is loaded and filtered once. Later taps reuse the cached
                    // list and only show the dialog again.
                    if (communityList != null && communityList.size() > 0) {
                        dialogList();
                    } else {
                        getMyCommunity();
                    }
                    break;
                case R.id.btneduPostSubmit:
                    // Reading the fields again here means the user's edits replace the values
                    // initData loaded from the extras.
                    postTitle = title.getText().toString().trim();
                    postDescription = description.getText().toString().trim();
                    tag = tvPostCategory.getText().toString().trim();
                    postVideoUrl = etVideoUrl.getText().toString().trim();

                    // Checks run in this order (network, title, description, category), and only
                    // the first one that fails shows a message.
                    if (!Utils.isNetworkAvailable(CreateEduPost.this)) {
                        showAlertDialog("  Network", "No Network Connection");
                    } else if (postTitle.isEmpty()) {
                        Toast.makeText(CreateEduPost.this, "Please type your post title", Toast.LENGTH_SHORT).show();
                    } else if (postDescription.isEmpty()) {
                        Toast.makeText(CreateEduPost.this, "Please type your post message", Toast.LENGTH_SHORT).show();
                    } else if (tag.isEmpty()) {
                        Toast.makeText(CreateEduPost.this, "Please select category first", Toast.LENGTH_SHORT).show();
                    } else {
                        // Clicking is turned off so the post cannot be sent twice while the
                        // request runs. The failure branches in createPost's callback turn it back
                        // on; on success the activity finishes instead.
                        postButton.setClickable(false);
                        createPost();
                        title.clearFocus();
                        description.clearFocus();
                        etVideoUrl.clearFocus();
                        // The keyboard is hidden for each field's window token because focus could
                        // be in any of the three.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(description.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(title.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(etVideoUrl.getWindowToken(), 0);
                    }
                    break;
                case R.id.ibVideoUpload:
                    videoUrlSelectionHelpPopup();
                    break;
                case R.id.ibImageUpload:
                    // Storage permission is needed before picking a picture. When it is missing,
                    // the user sees a rationale dialog or a direct request with code 111, and
                    // onRequestPermissionsResult maps code 111 back to selectImage.
                    if (ContextCompat.checkSelfPermission(CreateEduPost.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(CreateEduPost.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            new MaterialDialog.Builder(CreateEduPost.this)
                                    .title("Permission")
                                    .content("Please grant permission to read files from your device")
                                    .positiveText(R.string.ok)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            ActivityCompat.requestPermissions(CreateEduPost.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQ_STORAGE_PERMISSION);
                                        }
                                    })
                                    .negativeText(R.string.cancel)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    }).show();

                        } else {
                            ActivityCompat.requestPermissions(CreateEduPost.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQ_STORAGE_PERMISSION);
                        }
                    } else {
                        Log.d(TAG, "select image: Permission already granted");
                        selectImage();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.create_edu_post);
        Log.d(TAG, "onCreate");
        // The order matters: initview looks up the views that initData writes into, and
        // setListener runs last.
        initview();
        initData();
        setListener();
        // The camera's target file, kept across a recreation while the camera app is open.
        if (savedInstanceState != null)
            mImageCaptureUri = savedInstanceState.getParcelable("image_uri");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("image_uri", mImageCaptureUri);
    }

    private void initData() {

        Intent inent = getIntent();
        String action = inent.getAction();
        String type = inent.getType();

        Log.v(TAG, type + " Received Type");
        Log.v(TAG, action + " Received Action");

        // The share path, taken when another app sent content to this screen with ACTION_SEND.
        if (Intent.ACTION_SEND.equals(action) && action != null) {

            //handle when the text is coming
            if (type.startsWith("text/")) {
                // Shared text is treated as a possible video link and is cleaned up further down.
                postVideoUrl = inent.getStringExtra(Intent.EXTRA_TEXT);
            }
            //handle when the image is coming
            if (type.startsWith("image/")) {
                Uri imageUri = inent.getParcelableExtra(Intent.EXTRA_STREAM);

                if (imageUri != null) {

                    // A shared image goes straight to the crop screen. Its result comes back in
                    // onActivityResult under the crop library's request code.
                    mImageCaptureUri = imageUri;

                    //start cropping activity for pre-acquired image saved on the device
                    CropImage.activity(mImageCaptureUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(CreateEduPost.this);
                }
            }

            // A shared post is always new, so postId is "0" and activity is TAG, which later
            // selects the "Create Post" labels.
            activity = TAG;
            postImageUrl = "";
            postId = "0";
        } else {
            // The non-share path. Any extra that is missing comes back as null.
            postId = getIntent().getStringExtra("post_id");
            postTitle = getIntent().getStringExtra("post_title");
            postDescription = getIntent().getStringExtra("post_desc");
            tag = getIntent().getStringExtra("tag");
            communityId = getIntent().getStringExtra("community_id");
            activity = getIntent().getStringExtra("activity");
            postImageUrl = getIntent().getStringExtra("post_image");
            postVideoUrl = getIntent().getStringExtra("video_url");
            communityHashTag = getIntent().getStringExtra("community_hash_tag");
        }

        title.setText(postTitle);
        description.setText(postDescription);
        tvPostCategory.setText(tag);

        // Skips null, empty and the literal text "null", so a missing image stored as text does
        // not get loaded.
        if (postImageUrl != null && !postImageUrl.equalsIgnoreCase("") && !postImageUrl.equalsIgnoreCase("null")) {
            postImage.setVisibility(View.VISIBLE);
            // The image is loaded off the main thread, and the post can be sent once it is in or
            // has failed. Re-encoding it into base64Image means an edit sends the existing picture
            // again unless the user has replaced it meanwhile.
            postButton.setEnabled(false);
            ImageLoader.getInstance().loadImage(postImageUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap myBitmap) {
                    if (base64Image.isEmpty()) {
                        postImage.setImageBitmap(myBitmap);
                        base64Image = Utils.encodeToBase64(myBitmap);
                    }
                    postButton.setEnabled(true);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    postButton.setEnabled(true);
                }
            });
        }

        // Edit mode applies only when the launching screen was PostViewActivity; every other value
        // shows the create labels.
        if (activity.equals(PostViewActivity.class.getSimpleName())) {
            postButton.setText("Submit Post");
            headerTitle.setText("Edit Post");
        } else {
            postButton.setText("Create Post");
            headerTitle.setText("Create Post");
        }

        if (postVideoUrl != null && !postVideoUrl.isEmpty()) {
            if (postVideoUrl.startsWith("http")) {
                Log.v(TAG, "start with http :" + postVideoUrl);
                etVideoUrl.setText(postVideoUrl);
                llVideo.setVisibility(View.VISIBLE);
            } else if (postVideoUrl.contains("http")) {
                postVideoUrl = "http" + postVideoUrl.split("http")[1].trim();
                Log.v(TAG, "contains http :" + postVideoUrl);
                if (postVideoUrl.contains(" ")) {
                    Log.v(TAG, "contains space :" + postVideoUrl);
                    postVideoUrl = postVideoUrl.split("\\s+")[0];
                }
                etVideoUrl.setText(postVideoUrl);
                llVideo.setVisibility(View.VISIBLE);
                Log.v(TAG, "" + postVideoUrl);
            }else{
                llVideo.setVisibility(View.GONE);
                postVideoUrl = "";
            }
        }

        // Created once and reused by dialogList. setCategory fills its list each time it is shown.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.list);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;
    }

    private void setListener() {
        postButton.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
        tvPostCategory.setOnClickListener(clickListener);
        uploadImage.setOnClickListener(clickListener);
        uploadVideo.setOnClickListener(clickListener);
    }

    private void initview() {
        Log.d(TAG, "initView");
        title = (EditText) findViewById(R.id.etEduPostTitle);
        description = (EditText) findViewById(R.id.etEduPostDescription);
        cancel = (Button) findViewById(R.id.btnEduPostCancel);
        postButton = (Button) findViewById(R.id.btneduPostSubmit);
        tvPostCategory = (TextView) findViewById(R.id.tvPostCategory);
        headerTitle = (TextView) findViewById(R.id.tvCreatePostTitle);
        uploadImage = (ImageButton) findViewById(R.id.ibImageUpload);
        postImage = (ImageView) findViewById(R.id.ivPostImage);
        uploadVideo = (ImageButton) findViewById(R.id.ibVideoUpload);
        etVideoUrl = (EditText) findViewById(R.id.etVideoUrl);
        llVideo = (LinearLayout) findViewById(R.id.llVideoUrl);

        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
    }

    @Override
    public void onBackPressed() {
        // Cancels the request if it was enqueued, then leaves with the back animation.
        if (call != null && call.isExecuted()) {
            call.cancel();
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * Binds the close button again on every call. The list is rebuilt and shown only when the
     * dialog is not already open, so a second tap does not show it twice.
     */
    public void dialogList() {
        Log.d(TAG, "dialogList");
        ImageButton close = (ImageButton) dialog.findViewById(R.id.close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            setCategory();
            dialog.show();
        }
    }

    /**
     * Builds the tag list in the same order as communityList, so a row position points at the same
     * entry in both lists; the click handler below relies on this.
     */
    private void setCategory() {
        Log.d(TAG, "setCategory");

        List<String> cate = new ArrayList<>();

        for (Community c : communityList) {
            cate.add(c.getTag());
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.listitems, cate);
        final ListView listView = (ListView) dialog.findViewById(R.id.lst);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Pre-checks the row whose tag matches the current category. If several rows match,
        // single-choice mode leaves only the last one checked.
        for (int i = 0; i < cate.size(); i++) {
            if (cate.get(i).equals(tag)) {
                listView.setItemChecked(i, true);
            }
        }
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        txtTitle.setText("Select category");

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
                // Label, tag, communityId and communityHashTag are updated together, so the upload
                // always pairs a tag with its own community.
                dialog.dismiss();

                String item = listView.getItemAtPosition(position).toString();

                tvPostCategory.setText(item);
                tag = item;
                communityId = communityList.get(position).getCommunityId();
                communityHashTag = communityList.get(position).getCommunityHashTag();
                Log.d(TAG, "selected item :" + item + " Community Id:" + communityId + "  Hash tag :" + communityHashTag);
            }
        });
    }


    /**
     * Sends the post, shows the spinner until the callback runs, and on success replaces this
     * screen with the post list.
     */
    public void createPost() {
        Log.d(TAG, "createPost: ");
        avi.setVisibility(View.VISIBLE);
        avi.show();

        // A new Retrofit service is built on every submit.
        RestApi rest = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);

        // Edit launches that lack the hash tag extra leave this field null, so it is turned into
        // "" before sending.
        if (communityHashTag == null) {
            communityHashTag = "";
        }

        // Author details come from the "user" preferences, and each missing key defaults to "".
        final SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);

        // Arguments are matched by position to RestApi.addPost, so their order must follow its
        // parameter list. Title and description are Java-escaped, so a newline is sent as
        // backslash-n and a quote as \".
        call = rest.addPost(prefs.getString("user_id", ""),
                1272L,
                postId,
                prefs.getString("user_first_name", ""),
                prefs.getString("user_last_name", ""),
                prefs.getString("user_image_path", ""),
                prefs.getString("role", ""),
                prefs.getString("job_title", ""),
                prefs.getString("organization", ""),
                prefs.getString("city_name", ""),
                communityId,
                StringEscapeUtils.escapeJava(postTitle),
                StringEscapeUtils.escapeJava(postDescription),
                tag,
                base64Image,
                postVideoUrl,
                communityHashTag,
                "",
                "0",
                "0");

       // Runs asynchronously. Retrofit on Android delivers both callbacks on the main thread,
       // which allows the view and Toast calls below.
       call.enqueue(new Callback<Post>() {
            @Override
            public void onResponse(Call<Post> call, Response<Post> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success");
                    Post createPostResponse = response.body();

                    // Only a flag of 1 counts as success. Any other value is treated like an HTTP
                    // error and makes the button clickable again.
                    if (createPostResponse.getFlag() == 1) {
                        // The stored copy takes the user image and city from the local
                        // preferences.
                        createPostResponse.setUserImage(prefs.getString("user_image_path", ""));
                        createPostResponse.setCityName(prefs.getString("city_name", ""));

                        // An edit deletes the cached row by post id before inserting the new one,
                        // so the post is replaced rather than stored twice; a new post is only
                        // inserted.
                        if (activity.equals(PostViewActivity.class.getSimpleName())) {
                            Toast.makeText(CreateEduPost.this, "Your post has been updated", Toast.LENGTH_SHORT).show();
                            DatabaseManager.getInstance().openDatabase();
                            DatabaseManager.getInstance().deletePostById(createPostResponse.getPostId());
                            DatabaseManager.getInstance().insertPost(createPostResponse);
                            DatabaseManager.getInstance().closeDatabase();
                        } else {
                            Toast.makeText(CreateEduPost.this, "Your post has been published", Toast.LENGTH_SHORT).show();
                            DatabaseManager.getInstance().openDatabase();
                            DatabaseManager.getInstance().insertPost(createPostResponse);
                            DatabaseManager.getInstance().closeDatabase();
                        }

                        // CLEAR_TOP brings back an existing PostListActivity and removes the
                        // screens above it; "src" tells it where the user came from.
                        Intent intent = new Intent(CreateEduPost.this, PostListActivity.class);
                        intent.putExtra("src", TAG);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
                    } else {
                        Toast.makeText(CreateEduPost.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                        postButton.setClickable(true);
                    }
                } else {
                    Log.d(TAG, "onResponse: unsuccessful " + response.code() + " " + response.message());
                    Toast.makeText(CreateEduPost.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    postButton.setClickable(true);
                }
                // Runs after every onResponse branch, so the spinner is always hidden.
                avi.hide();
            }

            @Override
            public void onFailure(Call<Post> call, Throwable t) {
                Log.w(TAG, "onFailure: " + t.getMessage());
                postButton.setClickable(true);
                Toast.makeText(CreateEduPost.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                avi.hide();
            }
        });
    }

    /**
     * A new help dialog is built on each tap; it closes with its close button or a touch outside
     * it.
     */
    public void videoUrlSelectionHelpPopup() {
        final Dialog dialog = new Dialog(CreateEduPost.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.video_url_selection_help_popup);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;
        dialog.show();
        ImageButton close = (ImageButton) dialog.findViewById(R.id.close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fills communityList from the checked communities in the database and removes the blocked ids
     * before showing the picker.
     */
    private void getMyCommunity() {
        Log.d(TAG, "getMyCommunity: ");
        DatabaseManager.getInstance().openDatabase();
        communityList = DatabaseManager.getInstance().getCheckedCommunities();
        DatabaseManager.getInstance().closeDatabase();

        final SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
        boolean isAdmin = prefs.getBoolean("is_admin", false);

        if (communityList.size() > 0) {

            List<Community> communitiesToBeRemoved = new ArrayList<>();

            // The first list is copied into an ArrayList because the fixed-size list from
            // Arrays.asList rejects addAll. For a non-admin with communities 435, 455 and 500,
            // only 500 is left; for an admin, 455 and 500 are left.
            List<String> notAllowedCommunityList = new ArrayList<>(Arrays.asList("435", "474"));
            List<String> notAllowedCommIdForOpenToAll = Arrays.asList("455", "495", "496", "497");


            //If user is not an admin then also exclude these community ids
            if (!isAdmin) {
                notAllowedCommunityList.addAll(notAllowedCommIdForOpenToAll);
            } else {
                Log.d(TAG, "getMyCommunity: admin");
            }

            // Matches are collected first and removed after the loop, since removing while
            // iterating with for-each throws ConcurrentModificationException.
            for (Community c : communityList) {
                Log.d(TAG, "getMyCommunity: "+c.getCommunityId()+"  "+c.getTag());

                if (notAllowedCommunityList.contains(c.getCommunityId())) {
                    communitiesToBeRemoved.add(c);
                }
            }

            if (communitiesToBeRemoved != null && communitiesToBeRemoved.size() > 0) {
                communityList.removeAll(communitiesToBeRemoved);
            }

            // The size was checked before filtering, so if every community is removed the dialog
            // opens with an empty list, and the next tap reloads from the database.
            dialogList();
        } else {
            Log.d(TAG, "No records found");
            // With nothing joined, only a toast appears. The list stays empty, so the next tap
            // queries the database again.
            Toast.makeText(this, "You haven't joined any group.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks before leaving. Cancel only closes the dialog; Done finishes the activity with the back
     * animation.
     */
    public void showCancelDialog(String message) {
        Log.d(TAG, "showDeleteDialog => ");
        final Dialog dialog = new Dialog(CreateEduPost.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.exit_xml);
        Button cancl = (Button) dialog.findViewById(R.id.btnexitcancel);
        Button done = (Button) dialog.findViewById(R.id.btnexitDone);
        TextView txt = (TextView) dialog.findViewById(R.id.txtexit);
        txt.setText(message);
        TextView title = (TextView) dialog.findViewById(R.id.tvExitTitle);
        title.setText("RCC");

        cancl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        done.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            }
        });
        dialog.show();
    }

    /**
     * Not cancelable, so the user has to press Ok to close it.
     */
    public void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CreateEduPost.this);
        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * The branches compare the chosen label text, so the strings in items must match the ones
     * tested below.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(CreateEduPost.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera app writes the photo to a timestamp-named file in external
                    // storage through a FileProvider uri. The authority must match the provider
                    // declared for the app.
                    File file = new File(Environment.getExternalStorageDirectory(), String.valueOf(System.currentTimeMillis()) + ".jpg");
                    mImageCaptureUri = FileProvider.getUriForFile(CreateEduPost.this, "com.nortazo.rcc.provider", file);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                    startActivityForResult(takePictureIntent, REQUEST_CAMERA);
                } else if (items[item].equals("Choose from Library")) {
                    // This file uri is only temporary: a successful gallery result replaces it
                    // with the picked content uri.
                    File file = new File(Environment.getExternalStorageDirectory(), String.valueOf(System.currentTimeMillis()) + ".jpg");
                    mImageCaptureUri = Uri.fromFile(file);
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult " + requestCode + "  " + resultCode);
        switch (requestCode) {

            // result of the YouTube standalone player
            case Constants.REQ_START_STANDALONE_PLAYER:
                if (resultCode != RESULT_OK) {
                    YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
                    if (errorReason.isUserRecoverableError()) {
                        errorReason.getErrorDialog(this, 0).show();
                    } else {
                        Toast.makeText(this, "Error in opening video", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case SELECT_FILE:
                if (resultCode == RESULT_OK) {
                    // The full picture is encoded right away, so a picked image is still sent even
                    // if cropping is cancelled. A successful crop replaces this value.
                    mImageCaptureUri = data.getData();

                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mImageCaptureUri);
                        base64Image = Utils.encodeToBase64(bitmap);
                        CropImage.activity(mImageCaptureUri)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(this);
                    } catch (Exception e) {
                        Log.e(TAG, "onActivityResult: " + e.getMessage());
                        e.printStackTrace();
                        Toast.makeText(this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case CROP_FROM_CAMERA:
                if (resultCode == RESULT_OK) {
                    Log.d(TAG, "request code :CROP_FROM_CAMERA " + requestCode);
                    // Reads a thumbnail bitmap from the "data" extra and then deletes the file at
                    // the capture uri's path.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bitmap = extras.getParcelable("data");
                        base64Image = Utils.encodeToBase64(bitmap);
                        postImage.setVisibility(View.VISIBLE);
                        postImage.setImageBitmap(bitmap);
                    }

                    File f = new File(mImageCaptureUri.getPath());
                    if (f.exists()) {
                        f.delete();
                    }
                }
                break;

            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    // The camera has saved the photo at mImageCaptureUri, and the photo goes to
                    // the crop screen next.
                    CropImage.activity(mImageCaptureUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // The crop result is read before checking resultCode. On success the preview shows
                // at once from the uri, while base64Image is set later by the compression task.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    postImage.setVisibility(View.VISIBLE);
                    postImage.setImageURI(resultUri);

                    String realImagePath = Utils.getRealPathFromURI(this, resultUri.toString());

                    new ImageCompressionAsyncTask().execute(realImagePath);

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    Log.e(TAG, "onActivityResult: " + error.getMessage());
                    error.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on a grant. Request code 111, the storage request made from the image button,
        // continues to selectImage.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Permission Granted

            if (ActivityCompat.checkSelfPermission(CreateEduPost.this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode) {
                    case Constants.REQ_STORAGE_PERMISSION:
                        selectImage();
                        break;
                }
            } else {
                Log.w(TAG, "onRequestPermissionsResult: storage permission denied by user");
            }
        }
    }


    /**
     * Compresses the cropped picture off the main thread with Utils.compressImage. It then decodes
     * the compressed file, shows it, encodes it into base64Image and deletes the file. As an inner
     * class it writes straight into the activity's fields.
     */
    private class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return compressImage(params);
        }

        protected String compressImage(String... params) {
            return Utils.compressImage(params[0]);
        }

        @Override
        protected void onPostExecute(String imagePath) {
            applyCompressedImage(imagePath);
        }

        /**
         * Called from onPostExecute, so it runs on the main thread. The temporary file is deleted
         * only after the bitmap is decoded and encoded, since both need the file's contents.
         */
        protected void applyCompressedImage(String imagePath) {
            super.onPostExecute(imagePath);
            Log.d(TAG, "onPostExecute: " + imagePath);
            File imgFile = new File(imagePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
            postImage.setImageBitmap(bitmap);
            base64Image = Utils.encodeToBase64(bitmap);

            if (imgFile.exists()) {
                imgFile.delete();
            }
        }
    }
}
