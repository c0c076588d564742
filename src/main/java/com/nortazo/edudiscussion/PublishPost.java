/*
 * Activity that reopens a stored post for moderation: it loads the post by the "post_id" intent
 * extra from the local database and fills the title, description, category, image and video URL
 * fields. The user can then change these and send the post with status "publish" or "ignore".
 * Category picking, image deletion, cropping and background compression all write into shared
 * fields (tag, communityId, communityHashTag, encodeString, postVideoUrl) that updatePostStatus
 * reads when building the Retrofit request. On a reply with flag 1, the local row is replaced and
 * control returns to PostListActivity.
 */
package com.nortazo.edudiscussion;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.R;
import com.nortazo.classes.AndroidEmoji;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Community;
import com.nortazo.model.Post;
import com.nortazo.model.RestApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PublishPost extends Activity {
    private static final String TAG = PublishPost.class.getSimpleName();
    static String getLogTag() {
        return TAG;
    }
    private EditText title, description;
    private Button publish, ignore;
    private CheckBox notifyAll;
    private ImageView postImage, deleteImage;
    private RelativeLayout rlImage;
    private EditText etVideoUrl;
    private LinearLayout llVideo;
    private Dialog dialog;
    private TextView tvPostCategory;
    private Post post;
    /**
     * Category values start from the stored post and change only when a list item is picked;
     * postStatus is set by the Publish or Ignore button just before each request.
     */
    private String communityHashTag = "", tag, communityId,  postVideoUrl = "",postImageUrl = "", postStatus = "";

    private List<Community> communityList;
    /**
     * Kept so that the back button and the progress dialog's cancel listener can cancel the
     * request in flight.
     */
    private Call<Post> call = null;
    Uri imageUri = null;
    /**
     * Base64 image sent as the post image; an empty string means no image is sent. It is filled by
     * the initial image load or by compression after a crop, and cleared by delete.
     */
    private String encodeString = "";
    /**
     * Set only by the initial image load, and used as the source when the image is cropped.
     */
    private Bitmap bitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.publish_post);
        Log.d(TAG, "onCreate");
        // Order matters: initData writes into the views found by initview, and the listeners are
        // attached only after the data and category dialog exist.
        initview();
        initData();
        setListener();

    }

    private void initData() {

        // The post is used below without a null check, so the intent must carry the id of a post
        // already in the local database.
        String postId = getIntent().getStringExtra("post_id");
        DatabaseManager.getInstance().openDatabase();
        post = DatabaseManager.getInstance().getPostById(postId);
        communityList = DatabaseManager.getInstance().getAllCommunities();
        DatabaseManager.getInstance().closeDatabase();

        // Text is stored Java-escaped and unescaped here for editing; updatePostStatus escapes it
        // again before sending, so round trips keep the same form.
        title.setText(AndroidEmoji.ensure(StringEscapeUtils.unescapeJava(post.getPostTitle()), this));
        description.setText(AndroidEmoji.ensure(StringEscapeUtils.unescapeJava(post.getPostDescription()),this));
        tvPostCategory.setText(post.getTag());
        postImageUrl =  post.getPostImage();
        postVideoUrl =  post.getVideoUrl();
        communityId = post.getCommunityId();
        communityHashTag = post.getCommunityHashTag();
        tag = post.getTag();

        // The literal text "null" is treated the same as a missing image.
        if (post.getPostImage() != null && !post.getPostImage().isEmpty() && !post.getPostImage().equals("null")){
            rlImage.setVisibility(View.VISIBLE);
            // Loads the existing image off the main thread, so the image is re-sent as base64
            // even when the user does not change it, unless it has been deleted meanwhile. The
            // post is answered once the image is in or has failed.
            publish.setEnabled(false);
            ignore.setEnabled(false);
            ImageLoader.getInstance().loadImage(post.getPostImage(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loaded) {
                    if (rlImage.getVisibility() == View.VISIBLE) {
                        bitmap = loaded;
                        postImage.setImageBitmap(bitmap);
                        encodeString = Utils.encodeToBase64(bitmap);
                    }
                    publish.setEnabled(true);
                    ignore.setEnabled(true);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    publish.setEnabled(true);
                    ignore.setEnabled(true);
                }
            });
        }

        if (post.getVideoUrl() != null && !post.getVideoUrl().isEmpty()) {

            // A URL at the start is shown unchanged; otherwise a URL buried in other text is
            // extracted below.
            if (post.getVideoUrl().startsWith("http")){
                Log.d(TAG,"start with http :"+post.getVideoUrl());
                etVideoUrl.setText(postVideoUrl);
                llVideo.setVisibility(View.VISIBLE);
            }
            else
            {
                if (post.getVideoUrl().contains("http")) {
                    postVideoUrl = "http" + post.getVideoUrl().split("http")[1].trim();

                    Log.d(TAG,"contains http :"+postVideoUrl);
                    if (postVideoUrl.contains(" ")){
                        Log.d(TAG,"contains space :"+postVideoUrl);
                        postVideoUrl = postVideoUrl.split("\\s+")[0];
                    }
                    etVideoUrl.setText(postVideoUrl);
                    llVideo.setVisibility(View.VISIBLE);
                    Log.d(TAG, "postVideoUrl : " + postVideoUrl);
                } else {
                    // Text with no URL hides the video field and sends an empty video URL.
                    llVideo.setVisibility(View.GONE);
                    postVideoUrl = "";
                }
            }
        }

        // One dialog is built here and reused by every call to dialogList, so it must exist before
        // the category view can be clicked.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.list);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;

    }

    private void setListener() {
        publish.setOnClickListener(clickListener);
        ignore.setOnClickListener(clickListener);
        tvPostCategory.setOnClickListener(clickListener);
        deleteImage.setOnClickListener(clickListener);
    }

    /**
     * Initialize views for layout.
     **/
    private void initview() {
        Log.d(TAG, "initView");
        title = (EditText) findViewById(R.id.etEduPostTitle);
        description = (EditText) findViewById(R.id.etEduPostDescription);
        publish = (Button) findViewById(R.id.btnPublish);
        ignore = (Button) findViewById(R.id.btnIgnore);
        notifyAll = (CheckBox) findViewById(R.id.cbNotifyAll);
        tvPostCategory = (TextView) findViewById(R.id.tvPostCategory);
        postImage = (ImageView)findViewById(R.id.ivPostImage);
        rlImage = (RelativeLayout)findViewById(R.id.rlPostImage);
        deleteImage = (ImageView)findViewById(R.id.ivDeleteImage);
        etVideoUrl = (EditText)findViewById(R.id.etVideoUrl);
        llVideo =  (LinearLayout)findViewById(R.id.llVideoUrl);
    }

    /**
     * Cancels a running request and closes the screen.
     */
    @Override
    public void onBackPressed() {
        // isExecuted is true once the call has been enqueued, so only a request that was actually
        // started is cancelled.
        if (call != null && call.isExecuted()){
            call.cancel();
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * Click listener for the buttons, the post image and the category
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnPublish:
                    Log.d(getLogTag(), "Publish this post");
                    // Both buttons send the same request and differ only in the status string
                    // given to the server.
                    postStatus = "publish";
                    updatePostStatus();
                    break;

                case R.id.btnIgnore:
                    Log.d(getLogTag(), "Ignore this post");
                    postStatus = "ignore";
                    updatePostStatus();
                    break;

                case R.id.tvPostCategory:
                    dialogList();
                    break;

                case R.id.rlPostImage:

                    // Only an image fetched in initData can be cropped; with no bitmap the click
                    // does nothing.
                    if (bitmap !=  null){
                        String filename = Utils.getFilename();
                        try {
                            Log.d(TAG, "onClick: in try ");
                            // Writes the bitmap as a full-quality JPEG to a new file so the crop
                            // screen can open it; the crop result returns in onActivityResult.
                            FileOutputStream out = new FileOutputStream(filename);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            Log.d(TAG, "onClick: Filename : " + filename);
                            CropImage.activity(Uri.parse(filename)).start(PublishPost.this);

                        } catch (FileNotFoundException e) {
                            Log.e(TAG, "onClick: FileNotFoundException " + e.getMessage());
                            e.printStackTrace();

                        } catch (Exception e) {
                            Log.e(TAG, "onClick: Exception " + e.getMessage());
                            e.printStackTrace();
                        }

                    }

                    break;

                case R.id.ivDeleteImage:

                    // Hiding the image box also makes a still-running initial image load discard
                    // its bitmap, so the deleted image cannot reappear in encodeString.
                    postImageUrl = "";
                    encodeString = "";
                    rlImage.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Dialog for post category all list
     */
    public void dialogList() {
        Log.d(TAG, "dialogList");
        // The close listener is attached again on every open, replacing the previous one on the
        // same button.
        final ImageButton close = (ImageButton) dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The list is rebuilt only when the dialog opens, so the checked row reflects the category
        // chosen last time.
        if (!dialog.isShowing()) {
            setCategory();
            dialog.show();
        }
    }

    /**
     * Set all available communities in list
     **/
    private void setCategory() {
        Log.d(TAG, "setCategory");
        ArrayAdapter<String> a;

        // Built in the same order as communityList, so a clicked position indexes communityList
        // directly.
        final List<String> all_list = new ArrayList<>();

        for (Community community : communityList) {
            all_list.add(community.getTag());
        }
        a = new ArrayAdapter<>(this, R.layout.listitems, all_list);

        final ListView listView = (ListView) dialog.findViewById(R.id.lst);
        listView.setAdapter(a);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);


        // In single-choice mode each setItemChecked clears the others, so if several communities
        // share the tag, the last match stays checked.
        for (int i = 0; i < all_list.size(); i++) {
            if (all_list.get(i).equals(tag)) {
                listView.setItemChecked(i, true);
            }
        }

        final TextView title = (TextView) dialog.findViewById(R.id.txtTitle);
        title.setText("Select category");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                dialog.dismiss();
                String item = listView.getItemAtPosition(position).toString();
                tvPostCategory.setText(item);
                tag = item;
                // Id and hash tag are taken from the community at the clicked position, keeping
                // them consistent with the shown tag.
                communityId = communityList.get(position).getCommunityId();
                communityHashTag = communityList.get(position).getCommunityHashTag();
                Log.d(getLogTag(), "selected item :" + item + " Community Id:" + communityId + "  Hash tag :" + communityHashTag + "   Tag :" + tag);

            }
        });
    }

    /**
     * update post status by api call
     **/
    private void updatePostStatus() {

        Log.d(TAG, "updatePostStatus: ");
        MaterialDialog progressDialog;
        String  post_title = title.getText().toString().trim();
        String  post_description = description.getText().toString().trim();

        // The edited video field is read only when the stored post had a video URL; otherwise the
        // value set in initData is sent.
        if (post.getVideoUrl() != null && !post.getVideoUrl().isEmpty()) {
            postVideoUrl = etVideoUrl.getText().toString().trim();
        }
        // The server receives "1" when everyone should be notified and "0" otherwise.
        String notifyAllStatus = "" ;
        if (notifyAll.isChecked()) {
            notifyAllStatus = "1";
        }
        else{
            notifyAllStatus = "0";
        }

        progressDialog = new MaterialDialog.Builder(this)
                .title("Updating")
                .content(R.string.please_wait)
                .canceledOnTouchOutside(false)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.d(getLogTag(), "onCancel: ");

                        if (call != null && call.isExecuted()) {
                            call.cancel();
                        }
                    }
                })
                .progress(true, 0)
                .show();


        // Each timeout is 300 seconds, leaving time for a large base64 image in the request body.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .connectTimeout(300, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(URL.BASEURL_EDU_DISCUSSION.getUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okClient)
                .build();

        RestApi api = retrofit.create(RestApi.class);

        // Missing profile values are sent as empty strings rather than null.
        String userImage = "", jobTitle = "", orgName = "", cityName = "";

        if (post.getUserImage() != null)
            userImage = post.getUserImage();

        if (post.getJobTitle() != null)
            jobTitle = post.getJobTitle();

        if (post.getUserOrgName() != null)
            orgName = post.getUserOrgName();

        if (post.getCityName() != null)
            cityName = post.getCityName();


        Log.d(TAG, "updatePostStatus: "+post.getUserId()+"  "+
                post.getPostId()+"  "+
                post.getFname()+"  "+
                post.getLname()+"  "+
                userImage+"  "+
                jobTitle+"   "+ orgName+"  "+ cityName + "  "+
                communityId+"  "+
                post_title+"  "+
                post_description+"  "+tag + "   "+ postImageUrl + "  "+ postVideoUrl+"  "+
                communityHashTag+"  "+postStatus + "  "+notifyAllStatus);

        Log.d(TAG, "updatePostStatus: encode string size  : "+encodeString.length());

        // Title and description are Java-escaped to match the stored form; the image travels only
        // as encodeString, while postImageUrl is just logged.
        call = api.addPost(post.getUserId(), 0L, String.valueOf(post.getPostId()),
                post.getFname(),
                post.getLname(), userImage, "", jobTitle, orgName, cityName,
                communityId, StringEscapeUtils.escapeJava(post_title), StringEscapeUtils.escapeJava(post_description), tag,
                encodeString, postVideoUrl, communityHashTag,
                postStatus, notifyAllStatus, "1");

        call.enqueue(new Callback<Post>() {
            @Override
            public void onResponse(Call<Post> call, Response<Post> response) {
                Log.d(getLogTag(), "onResponse: ");

                if (response.isSuccessful()) {
                    Log.d(getLogTag(), "onResponse: success");
                    // Flag 1 marks success; any other flag only shows a toast and keeps the screen
                    // open for another try.
                    if (response.body().getFlag() == 1) {
                        DatabaseManager.getInstance().openDatabase();
                        // The local copy is deleted and re-inserted only for "publish", so an
                        // ignored post leaves the local list.
                        DatabaseManager.getInstance().deletePostById(response.body().getPostId());
                        if (response.body().getStatus().equals("publish"))
                            DatabaseManager.getInstance().insertPost(response.body());
                        DatabaseManager.getInstance().closeDatabase();

                        // CLEAR_TOP returns to an existing post list instead of stacking a new
                        // one, and the "src" extra tells it where the user came from.
                        Intent i = new Intent(PublishPost.this, PostListActivity.class);
                        i.putExtra("src", "PublishPost");
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);


                    } else {
                        if (PublishPost.this == null || PublishPost.this.isFinishing()) {
                            return;
                        }
                        Toast.makeText(PublishPost.this, "Something went wrong, Please try again...", Toast.LENGTH_SHORT).show();
                    }

                    // Reached on both the flag-1 and other-flag paths; the dialog is dismissed
                    // even when this activity is finishing.
                    if (progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                } else {
                    // Non-2xx responses get the same toast as a rejected flag; a finishing
                    // activity skips both the toast and the dismiss.
                    Log.e(getLogTag(), "onResponse: unsuccessful : "+response.code() + "  " + response.message() );
                    if (PublishPost.this == null || PublishPost.this.isFinishing()) {
                        return;
                    }
                    Toast.makeText(PublishPost.this, "Something went wrong, Please try again...", Toast.LENGTH_SHORT).show();
                    if (progressDialog != null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<Post> call, Throwable t) {
                Log.e(getLogTag(), "onFailure: " + t.getMessage());
                t.printStackTrace();
                // A network failure or cancellation only closes the progress dialog, with no
                // message to the user.
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult " + requestCode + "  " + resultCode);

        // Only the crop screen's result is handled; other request codes just reach the superclass.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // The cropped image is shown at once, then replaced by the compressed version when
                // the background task finishes.
                postImage.setVisibility(View.VISIBLE);
                postImage.setImageURI(resultUri);

                // Compression needs a file path, so the content URI is resolved to a real path
                // first.
                String actualPath = Utils.getRealPathFromURI(PublishPost.this, resultUri.toString());
                new ImageCompressionAsyncTask().execute(actualPath);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error is only logged, and the previous image and encodeString stay as
                // they were.
                Exception error = result.getError();
                Log.e(TAG, "onActivityResult: " + error.getMessage());
                error.printStackTrace();
            }
        }

    }

    /**
     * Compresses the cropped file on a background thread and returns the compressed file's path;
     * the main thread then updates the image and encodeString.
     */
    private class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {

            return compressImage(strings);
        }

        @Override
        protected void onPostExecute(String imagePath) {
            // Runs on the main thread, so encodeString is written there and no lock is needed
            // against updatePostStatus.
            displayImage(imagePath);
        }

        protected String compressImage(String... params) {

            return Utils.compressImage(params[0]);
        }

        protected void displayImage(String imagePath) {
            super.onPostExecute(imagePath);
            Log.d(TAG, "onPostExecute: " + imagePath);
            File imgFile = new File(imagePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Default decode options load the compressed file at full size; this bitmap replaces
            // the cropped preview and becomes the new base64 payload.
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
            postImage.setImageBitmap(myBitmap);
            encodeString = Utils.encodeToBase64(myBitmap);
            // The compressed file is needed only until it is encoded, so it is deleted right
            // after.
            if (imgFile.exists())
                imgFile.delete();
        }
    }
}
