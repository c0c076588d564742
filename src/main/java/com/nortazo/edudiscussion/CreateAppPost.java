/*
 * Runs a screen where a user writes a post with a title, an optional description and an optional
 * image, sends it to the discussion backend, saves the returned post locally and then opens the
 * matching listing screen. onCreate finds the views, reads the intent extras and attaches one
 * click listener. The submit button leads to createPost, which builds a Retrofit call from the
 * inputs and the profile values in the "user" preferences. The image button runs a chain: storage
 * permission, the picker dialog, the camera or gallery, the cropper, then
 * ImageCompressionAsyncTask. imageBase64 is the state these two paths share, and a submit sends
 * whatever value it holds at that moment.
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
import android.database.Cursor;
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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.InstituteNotification;
import com.nortazo.InstituteProfileActivity;
import com.nortazo.R;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.Constants;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Post;
import com.nortazo.model.RestApi;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Response;
import retrofit2.Retrofit;

public class CreateAppPost extends Activity {

    private static final String TAG = "CreateAppPost";
    private EditText title;
    private EditText description;
    private TextView centerTitle;
    private Button postButton;
    private Button cancel;
    /**
     * Filled by createPost from the trimmed field text just before the request is built.
     */
    private String postTitle;
    private String postDescription;
    /**
     * Replaced by the "post_type" extra in initData. It changes the hints when it is
     * "notification", picks the destination screen after a successful post, and is sent to the
     * server.
     */
    private String postType = "";
    private String src="";

    /**
     * Looked up in setListener rather than initview. It is shown while a request is running and
     * hidden by both response callbacks.
     */
    private AVLoadingIndicatorView avi;

    ImageButton imageUploadButton;
    private ImageView postImage;
    private CheckBox notifyAll;
    /**
     * Holds the camera's output file or the picked gallery item. This is the URI handed to the
     * cropper.
     */
    Uri imageUri = null;
    /**
     * An empty string means no image is attached. It is written when a gallery image is picked and
     * again by the compression task, and it is sent unchanged by createPost.
     */
    String imageBase64 = "";



    /**
     * initview must run before initData and setListener, because both of those read the views it
     * finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.create_gallery);

        Log.d(TAG, "onCreate");

        initview();
        initData();
        setListener();
        // The camera's target file, kept across a recreation while the camera app is open.
        if (savedInstanceState != null)
            imageUri = savedInstanceState.getParcelable("image_uri");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("image_uri", imageUri);
    }

    /**
     * The intent must carry "post_type". getStringExtra returns null when the extra is absent, and
     * calling equals on that null would throw.
     */
    private void initData() {
        postType = getIntent().getStringExtra("post_type");
        src=getIntent().getStringExtra("src");
        Log.d(TAG, "initData:  value is :" + postType);
        if (postType.equals("notification")) {
            title.setHint(R.string.title);
            description.setHint(R.string.description);
            centerTitle.setText(R.string.create_notification);
        }
    }

    /**
     * The loading indicator is found here, so this method must run after setContentView like the
     * other view lookups.
     */
    private void setListener() {
        postButton.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
        imageUploadButton.setOnClickListener(clickListener);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
    }

    private void initview() {
        Log.d(TAG, "initView");
        centerTitle = (TextView) findViewById(R.id.tvCreatePostTitle);
        title = (EditText) findViewById(R.id.etEduPostTitle);
        description = (EditText) findViewById(R.id.etEduPostDescription);
        cancel = (Button) findViewById(R.id.btnEduPostCancel);
        postButton = (Button) findViewById(R.id.btneduPostSubmit);
        imageUploadButton = (ImageButton) findViewById(R.id.ibImageUpload);
        postImage = (ImageView) findViewById(R.id.ivPostImage);
        notifyAll = (CheckBox) findViewById(R.id.cbNotifyAll);
    }


    /**
     * A single listener serves submit, cancel and image upload, and it branches on the id of the
     * clicked view.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btneduPostSubmit:
                    // Network is checked before the title. Only a title that is blank after
                    // trimming blocks the post; an empty description is allowed.
                    if (!Utils.isNetworkAvailable(CreateAppPost.this)) {
                        Utils.showAlertDialog(CreateAppPost.this, "Network", "No Network Connection", false);
                    } else if (title.getText().toString().trim().equals("")) {
                        Toast.makeText(CreateAppPost.this, "Please type your post title", Toast.LENGTH_SHORT).show();
                    } else {
                        // Turned off to block a second submit while the request is running. Only
                        // the failure paths in createPost's callbacks turn it back on; on success
                        // the activity finishes.
                        postButton.setClickable(false);
                        createPost();
                        title.clearFocus();
                        description.clearFocus();
                        // Clears focus and hides the keyboard for both fields once the request has
                        // been queued.
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(description.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(title.getWindowToken(), 0);
                    }

                    break;
                case R.id.btnEduPostCancel:
                    showCancelDialog("Are you sure, you want to go back?");
                    break;

                case R.id.ibImageUpload:
                    // Without the permission, the app either explains the need first or asks
                    // directly. Either request returns through onRequestPermissionsResult, which
                    // opens selectImage once it is granted.
                    int permissionCheckRead = ContextCompat.checkSelfPermission(CreateAppPost.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionCheckRead != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(CreateAppPost.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            new MaterialDialog.Builder(CreateAppPost.this)
                                    .title("Permission")
                                    .content("Please grant permission to read files from your device")
                                    .positiveText(R.string.ok)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            ActivityCompat.requestPermissions(CreateAppPost.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQ_STORAGE_PERMISSION);
                                        }
                                    })
                                    .negativeText(R.string.cancel)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();

                        } else {
                            ActivityCompat.requestPermissions(CreateAppPost.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQ_STORAGE_PERMISSION);
                        }
                    } else {
                        Log.d(TAG, "select image: Permission already granted");
                        selectImage();

                    }
                    break;
            }
        }
    };

    /**
     * Unlike the cancel button, back closes the screen at once with no confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * Each flag becomes the string "1" or "0". For example, a checked notify box and a stored
     * is_admin of true give notifyAllFlag "1" and isAdmin "1".
     */
    public void createPost() {
        Log.d(TAG, "createPost: ");
        postTitle = title.getText().toString().trim();
        postDescription = description.getText().toString().trim();
        // A fixed id that is sent with the request and later stored on the returned post as the
        // string "1272".
        long appId = 1272;
        String notifyAllFlag;

        if(notifyAll.isChecked()){
            notifyAllFlag="1";
        }else {
            notifyAllFlag="0";
        }

        // Profile fields come from the private "user" preferences. Missing keys fall back to empty
        // strings, and is_admin falls back to false.
        SharedPreferences sp = getSharedPreferences("user", 0);
        String isAdmin;
        if(sp.getBoolean("is_admin",false)){
            isAdmin="1";
        }else {
            isAdmin="0";
        }

        avi.setVisibility(View.VISIBLE);
        avi.show();
        Log.d(TAG, "createPost: " + isAdmin + " " + notifyAllFlag);
        Retrofit retrofit = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl());
        RestApi restApi = retrofit.create(RestApi.class);
        // Arguments are positional, so their order must match the parameter order of
        // RestApi.addInstitutePost. escapeJava turns a line break in the title or description into
        // a backslash followed by n, and a double quote into a backslash followed by a quote.
        retrofit2.Call<Post> call = restApi.addInstitutePost(
                sp.getString("user_id", ""),
                appId, "0",
                sp.getString("user_first_name",""),
                sp.getString("user_last_name", ""),
                sp.getString("user_image_path",""),
                sp.getString("role",""),
                sp.getString("job_title",""),
                sp.getString("organization",""),
                sp.getString("city_name",""),
                "0",StringEscapeUtils.escapeJava(postTitle),StringEscapeUtils.escapeJava(postDescription),
                "",
                this.imageBase64,
                "",
                "",
                "",
                postType,
                notifyAllFlag,
                isAdmin
        );
        Log.d(TAG, "createPost: "+postTitle+"  "+postDescription+"  "+postType);

        // The request runs asynchronously and Retrofit delivers the callbacks on the main thread,
        // which is why they can update views directly.
        call.enqueue(new retrofit2.Callback<Post>() {
            @Override
            public void onResponse(retrofit2.Call<Post> call, Response<Post> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success");
                    Post post = response.body();
                    Log.d(TAG, "onResponse:  all data " + post.toString());

                    // A successful HTTP response still counts as a failure unless the body's flag
                    // is 1. Only then is the post saved and the screen left.
                    if (post.getFlag() == 1) {
                        post.setAppId(String.valueOf(appId));
                        // The database is opened before the insert and closed right after it.
                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().insertPost(post);
                        DatabaseManager.getInstance().closeDatabase();

                        // Only "gallery" goes to the profile screen. Every other type, including
                        // "notification", goes to the notification screen.
                        if(postType.equals("gallery")){
                            Intent gallary = new Intent(CreateAppPost.this, InstituteProfileActivity.class);
                            gallary.putExtra("src","CreateAppPost");
                            // CLEAR_TOP reuses an instance of the destination that is already in
                            // the back stack and removes every activity above it.
                            gallary.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(gallary);
                        }else {
                            Intent notification = new Intent(CreateAppPost.this, InstituteNotification.class);
                            notification.putExtra("src","CreateAppPost");
                            notification.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(notification);
                        }
                        finish();
                        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
                    } else {
                        postButton.setClickable(true);
                        Toast.makeText(CreateAppPost.this, "Something went wrong... Please try again", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // A non-2xx status re-enables submit and shows the same message as a flag
                    // failure.
                    Log.d(TAG, "onResponse: unsuccessful " + response.code() + " " + response.message());
                    Toast.makeText(CreateAppPost.this, "Something went wrong... Please try again", Toast.LENGTH_SHORT).show();
                    postButton.setClickable(true);
                }
                // Runs after both the success and the failure branches of onResponse, so the
                // indicator is always hidden once a response arrives.
                avi.hide();
            }

            @Override
            public void onFailure(retrofit2.Call<Post> call, Throwable t) {
                Log.w(TAG, "onFailure: " + t.getMessage());
                avi.hide();
                postButton.setClickable(true);
                Toast.makeText(CreateAppPost.this, "Something went wrong... Please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a confirmation dialog from the exit_xml layout, with touches outside it turned off.
     * Its cancel button only closes the dialog. Its ok button closes the dialog and finishes the
     * activity with the back animation.
     */
    public void showCancelDialog(String msg) {
        Log.d(TAG, "showDeleteDialog => ");
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.exit_xml);

        Button cancel = (Button) dialog.findViewById(R.id.btnexitcancel);
        Button ok = (Button) dialog.findViewById(R.id.btnexitDone);
        TextView info_tvv = (TextView) dialog.findViewById(R.id.txtexit);
        info_tvv.setText(msg);
        TextView titleTv = (TextView) dialog.findViewById(R.id.tvExitTitle);
        titleTv.setText("Northfield");

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            }
        });

        dialog.show();
    }

    /**
     * The chosen item is found by comparing its text. Any change to the labels in items must also
     * be made in the checks below.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The file name comes from the current time in milliseconds, under the root of
                    // external storage. The camera writes into it through a FileProvider URI,
                    // whose authority has to match a provider declared for the app.
                    File f = new File(Environment.getExternalStorageDirectory(), String.valueOf(System.currentTimeMillis()) + ".jpg");
                    imageUri = FileProvider.getUriForFile(CreateAppPost.this, "com.nortazo.rcc.provider", f);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, Constants.REQUEST_CAMERA);

                } else if (items[item].equals("Choose from Library")) {
                    // This file URI is a placeholder only. The SELECT_FILE result replaces
                    // imageUri with the URI the gallery returns.
                    File f = new File(Environment.getExternalStorageDirectory(), String.valueOf(System.currentTimeMillis()) + ".jpg");
                    imageUri = Uri.fromFile(f);
                    Intent i = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI

                    );
                    i.setType("image/*");
                    startActivityForResult(
                            Intent.createChooser(i, "Select File"),
                            Constants.SELECT_FILE
                    );

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    /**
     * The camera result goes straight to the cropper. The gallery result is first encoded at full
     * size and then cropped. The crop result is previewed and compressed, and the compressed image
     * then replaces imageBase64.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");

        switch (requestCode) {
            case Constants.REQUEST_CAMERA:
                // A cancelled capture is ignored, so no crop starts and imageBase64 keeps its
                // earlier value.
                if (resultCode == RESULT_OK) {
                    Log.d(TAG, "request code :" + "REQUEST_CAMERA " + requestCode);
                    CropImage.activity(imageUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                }
                break;

            case Constants.SELECT_FILE:
                if (resultCode == RESULT_OK) {
                    imageUri = data.getData();
                    // Any failure while decoding or encoding is logged and reported in a toast,
                    // leaving imageBase64 and the preview unchanged.
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

                        imageBase64 = Utils.encodeToBase64(bitmap);
                        CropImage.activity(imageUri)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(this);
                    } catch (Exception e) {
                        Log.e(TAG, "onActivityResult: " + e.getMessage());
                        e.printStackTrace();
                        Toast.makeText(this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }

                }
                break;

            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // The crop result is read before the result code is checked, so that both the
                // success branch and the error branch can use it.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri uri = result.getUri();
                    postImage.setVisibility(View.VISIBLE);
                    postImage.setImageURI(uri);
                    // The cropper's URI is turned into a file path, because the compression task
                    // works on paths.
                    final String imgPath = getRealPathFromURI(uri.toString());

                    // Compression runs off the main thread, so a submit made before the task
                    // finishes sends the earlier imageBase64.
                    new ImageCompressionAsyncTask().execute(imgPath);

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    Log.e(TAG, "onActivityResult: " + error.getMessage());
                    error.printStackTrace();
                }
                break;
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is looked at. That is enough here, because each request in this
        // class asks for a single permission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.checkSelfPermission(this, permissions[0])
                    == PackageManager.PERMISSION_GRANTED) {

                // Only the storage request code is handled, and granting it reopens the picker the
                // user tried to open.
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

    private String getRealPathFromURI(String contentUri) {
        Uri uri = Uri.parse(contentUri);
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }

    /**
     * doInBackground compresses the cropped file on a worker thread. onPostExecute then runs on
     * the main thread, where it decodes the result, shows it, stores its Base64 form and deletes
     * the file.
     */
    public class ImageCompressionAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... path) {
            return compressImage(path);
        }

        @Override
        protected void onPostExecute(String imgPath) {
            displayCompressedImage(imgPath);
        }

        /**
         * Only the first path is used, because execute is always called with exactly one argument.
         */
        protected String compressImage(String... paths) {
            return Utils.compressImage(paths[0]);
        }

        /**
         * Runs on the main thread through onPostExecute, so it may touch postImage and imageBase64
         * directly.
         */
        protected void displayCompressedImage(String filePath) {
            super.onPostExecute(filePath);
            Log.d(TAG, "onPostExecute: " + filePath);
            File imgFile = new File(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            final Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
            postImage.setImageBitmap(myBitmap);
            imageBase64 = Utils.encodeToBase64(myBitmap);

            // The compressed file is deleted only after it has been decoded and encoded, because
            // the preview and imageBase64 now hold the image in memory.
            if (imgFile.exists()) {
                imgFile.delete();
            }
        }
    }
}
