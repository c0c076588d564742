/*
 * Shows one discussion post with its comments in a single scrolling list and handles every action
 * a reader can take on it. The post is read from the local database and turned into a header view,
 * which a MergeAdapter places above a comment adapter; comments are then fetched from the server.
 * Changes such as adding, deleting or upvoting a comment, reporting, applying for a job or
 * answering a question go out through Retrofit callbacks, which update shared fields, the visible
 * counters and the local database. Job posts first ask the server for their apply status, and only
 * that reply loads the post. Question posts hide comments until an answer is submitted. State
 * moves between methods through fields: pos picks the comment a dialog acts on, userActionType
 * picks the report wording, and encodeString carries an image chosen for the next comment.
 */
package com.nortazo.edudiscussion;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.R;
import com.nortazo.UserProfile;
import com.nortazo.classes.AndroidEmoji;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.Constants;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Comment;
import com.nortazo.model.Flag;
import com.nortazo.model.Post;
import com.nortazo.model.RestApi;
import com.commonsware.cwac.merge.MergeAdapter;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every Retrofit callback below touches views and fields directly. On Android, Retrofit 2 delivers
 * enqueue callbacks on the main thread, so these fields are only read and written from that one
 * thread.
 */
public class PostViewActivity extends Activity {

    private final static String TAG = PostViewActivity.class.getSimpleName();

    private EditText etComment;
    private ImageButton commentSubmit, imageUpload;
    private TextView postHeaderText, txtUserName, txtDetail, txtDate, txtPostUrl, txtPostTitle, txtPostDesc, txtLike, txtComment, txtCount, txtCommentUser, txtReward;
    private ImageView imgProfile, imgItem, imgActionOverflow, imgPlay;
    /**
     * Post and session data shared across methods. postUserId starts as "" so the owner checks in
     * setHeaderViewData and setPostOptionList compare against a non-null value. check is "check"
     * for an apply-status lookup and "" for a real application. userResponse holds the picked
     * option letter, A to D.
     */
    private String postTitle, postDescription, tag, postId, postImage, postVideoUrl, organization, communityHashTag, jobTitle, city,
            postDate, fname, lname, postUserId, postUserImage, postType, attemptMsg, muteStatus, userId, check, communityId, comment, commentId, userActionType, src, target,userResponse,correctOption;
    /**
     * isAlertMute comes from the saved mute date. isQuesAttempted decides whether the comment
     * section of the merged list is active. isAppliedForJob and attemptMsg are filled by the
     * applyForJob reply before loadPost builds the header.
     */
    private boolean isUpvoted = false, state = true,isAlertMute = false, isImageAvailable = false
            , isGroupAdmin = false,isQuesAttempted=false,isQuesCorrect=false,isAppliedForJob=false;
    private DisplayImageOptions options;
    private ImageLoader imgLoader;
    private View viewBottomLine;
    /**
     * These boxed counters are changed in place with ++ and --, which unbox and rebox them. The
     * header text views are kept in step with them by hand after each server reply.
     */
    private Long viewCount, upvoteCount, commentCount;
    /**
     * Holds the post header as its first row and the comment adapter after it, so a merged
     * position equals the comment index plus one.
     */
    private MergeAdapter mergeAdapter;
    private ListView lvComment;
    private RelativeLayout rlMainItem, rlJobText;
    private ImageButton ibShare, ibMuteAlert;
    private LinearLayout llComment, llLike, llEvent, llQuesPost,llReward;
    private TextView txtAttending, txtNotAttending, txtMaybeAttending,txtJobMsg;
    private TextView txtOpt1,txtOpt2,txtOpt3,txtOpt4;
    private MaterialDialog md;
    private Dialog dialog;
    /**
     * Index into commentList of the comment last chosen through a row's more or upvote button.
     * deleteComment, setCommentOptionList and the edit result (request 222) all act on this index,
     * so it must be set before those run.
     */
    private int pos = 0;
    private TextView imageUploadText;
    private RelativeLayout commentBox;
    private ProgressWheel progressWheel;
    private Button btnApplyJob;
    private ListView list = null;
    private ArrayAdapter<String> listAdapter = null;
    private ArrayList<HashMap<String, String>> alComment;
    /**
     * One shared formatter for saved mute dates, new comment timestamps and parsing comment dates.
     * The fixed English locale keeps the stored strings parseable whatever the device language is.
     */
    private SimpleDateFormat sdf = null;
    /**
     * Source image for cropping: the camera output file for request 121, or the picked gallery
     * item for request 123.
     */
    private Uri mImageCaptureUri = null;
    private SharedPreferences mPrefs;
    private CommentAdapter adapter;
    private List<Comment> commentList;
    /**
     * URI of the cropped image. insertComment uses it to show the picture in the comment it adds
     * to the list before the server replies.
     */
    private Uri imageUri;
    /**
     * Base64 of the image attached to the next comment. It starts empty and is filled by the
     * gallery result and by the compression task, and insertComment sends it as-is.
     */
    private String encodeString = "";
    /**
     * Kept so onBackPressed can cancel a comment fetch that is still running.
     */
    private Call<List<Comment>> call = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before setListener, which attaches to the views it finds. initData
        // runs last because it may load the post straight away, and that needs both.
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edu_post);
        initView();
        setListener();
        initData();
        // The camera's target file, kept across a recreation while the camera app is open.
        if (savedInstanceState != null)
            mImageCaptureUri = savedInstanceState.getParcelable("image_uri");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("image_uri", mImageCaptureUri);
    }

    /**
     * Finds only the views of the activity layout. The post header views live in a separate
     * inflated layout and are found in setHeaderView.
     */
    private void initView() {
        etComment = (EditText) findViewById(R.id.etAddComment);
        commentSubmit = (ImageButton) findViewById(R.id.ibCommentSubmit);
        imageUpload = (ImageButton) findViewById(R.id.ibImageUpload);
        postHeaderText = (TextView) findViewById(R.id.tvCreatePostTitle);
        lvComment = (ListView) findViewById(R.id.lvComment);
        commentBox = (RelativeLayout) findViewById(R.id.rlAddComment);
        imageUploadText = (TextView) findViewById(R.id.tvImageUploadText);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
    }

    /**
     * Reads the intent extras and saved user data, prepares the shared helpers and dialogs, then
     * chooses how the post is loaded.
     */
    private void initData() {
        postId = getIntent().getStringExtra("post_id");
        postType = getIntent().getStringExtra("post_type");
        tag = getIntent().getStringExtra("tag");
        communityId = getIntent().getStringExtra("community_id");
        communityHashTag = getIntent().getStringExtra("community_hash_tag");
        src = getIntent().getStringExtra("src");
        target = getIntent().getStringExtra("target");
        mPrefs = getSharedPreferences("user", MODE_PRIVATE);
        // If no user id was ever stored, "0" is used, so the owner checks only pass for a post
        // whose user id is "0".
        userId = mPrefs.getString("user_id", "0");
        postUserId = "";
        // Created here, before loadPost, which adds the header and comment adapter to it.
        mergeAdapter = new MergeAdapter();
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        alComment = new ArrayList<HashMap<String, String>>();
        imgLoader = ImageLoader.getInstance();
        // Image options used for post images and comment images: in-memory and on-disk caching,
        // EXIF orientation honoured, exact scaling, placeholder drawables while loading and on
        // failure, and a 300 ms fade-in.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.loading_image1)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        // One progress dialog reused by applyForJob, which overwrites its title with "Applying" or
        // "Loading" before showing it.
        md = new MaterialDialog.Builder(this)
                .title("Applying")
                .content(R.string.please_wait)
                .progress(true, 0).build();

        // One dialog reused for every option list (post, comment, mute, share). The set*OptionList
        // methods refill its list view and title each time it opens.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.list);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;

        // The alert stays muted while the saved date lies in the future. For example, muting for
        // 24 hours at 10:00 stores 10:00 of the next day, and any launch before then shows the
        // mute icon. An empty or unparseable value leaves isAlertMute false.
        String mute_date = mPrefs.getString("mute_date", "");
        if (!mute_date.equals("")) {
            try {
                Date d = sdf.parse(mute_date);
                Log.d(TAG, "mute date from prefs :" + d.toString());
                isAlertMute = d.after(new Date());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        postHeaderText.setText(tag);
        progressWheel.setVisibility(View.INVISIBLE);

        // Job posts go through applyForJob in status-check mode, and its reply calls loadPost once
        // isAppliedForJob and attemptMsg are known. Other posts load at once. Without a post id
        // only a toast appears and the list stays empty.
        if (postId != null && !postId.isEmpty()) {
            if (postType != null && postType.equals("job")) {
                check = "check";
                applyForJob();
            } else
                loadPost();
        } else {
            Log.d(TAG, "loadPost: No post id available");
            Toast.makeText(this, "No post found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reward shown on question posts. Values of 0 or below hide the reward row.
     */
    private double quesReward;

    /**
     * Load data from local database using post id
     */
    private void loadPost() {
        Log.d(TAG, "loadPost: ");
        Post post;
        // The database is opened and closed around this single lookup; every other DatabaseManager
        // use in this class follows the same open, call, close order.
        DatabaseManager.getInstance().openDatabase();
        post = DatabaseManager.getInstance().getPostById(postId);
        DatabaseManager.getInstance().closeDatabase();
        // A missing row, or a row without an id, leaves the list without a header or comments and
        // shows a toast.
        if (post != null && post.getPostId() != null) {
            postTitle = post.getPostTitle();
            postDescription = post.getPostDescription();
            fname = post.getFname();
            lname = post.getLname();
            postUserId = post.getUserId();
            postUserImage = post.getUserImage();
            postDate = post.getPostDate();
            organization = post.getUserOrgName();
            jobTitle = post.getJobTitle();
            city = post.getCityName();
            postImage = post.getPostImage();
            postVideoUrl = post.getVideoUrl();
            commentCount = post.getCommentCount();
            viewCount = post.getViewCount();
            upvoteCount = post.getUpvoteCount();
            isUpvoted = post.getUpvoteFlag()==1 ? true:false;
            postType = post.getPostType();
            // A null value, the literal string "null" or an empty string all mean no reward (0.0).
            // Otherwise the text is parsed, so "5" becomes 5.0. Text that is not a number throws
            // NumberFormatException, which is not caught here.
            if(post.getQuestionReward()!=null && !post.getQuestionReward().equals("null") && !post.getQuestionReward().isEmpty())
                quesReward = Double.parseDouble(post.getQuestionReward());
            else quesReward = 0.0;
            isQuesAttempted = post.getQuesAttemptFlag()==1;
            isQuesCorrect=post.getIsQuesCorrect()==1;
            Log.d(TAG,"initData: is ques correct : "+isQuesCorrect);
            correctOption = post.getCorrectResponse();
            // For job posts attemptMsg is not overwritten here, so it keeps the message from the
            // applyForJob reply, which arrives before this runs.
            if(postType!=null && !postType.equals("job"))
                attemptMsg = post.getAttemptMessage();
            // Posts with status "draft" or "reject" cannot take comments, so the comment box is
            // hidden.
            if(post.getStatus()!=null && (post.getStatus().equals("draft")||post.getStatus().equals("reject")))
                commentBox.setVisibility(View.GONE);
            else commentBox.setVisibility(View.VISIBLE);
            // The header view is added before the comment adapter, so it is always row 0 of the
            // merged list.
            commentList = new ArrayList<>();
            adapter = new CommentAdapter();
            mergeAdapter.addView(setHeaderView());
            mergeAdapter.addAdapter(adapter);
            // An unanswered question shows only its header; the comment rows stay inactive until
            // an answer is submitted. All other post types show comments at once.
            if(postType!=null&&postType.equals("question")) {
                if (isQuesAttempted)
                    mergeAdapter.setActive(adapter, true);
                else mergeAdapter.setActive(adapter, false);
            }else mergeAdapter.setActive(adapter, true);
            lvComment.setAdapter(mergeAdapter);
            // The comment list is empty at this point. getComment fills it from the server.
            getComment();
        } else {
            Log.d(TAG, "loadPost: No post found");
            Toast.makeText(this, "No post found", Toast.LENGTH_SHORT).show();
        }
    }

    private void setListener() {
        commentSubmit.setOnClickListener(actionClickListener);
        imageUpload.setOnClickListener(actionClickListener);
        // Touching the comment field checks profile completeness before the user starts typing.
        etComment.setOnTouchListener(profileTouchListener);
    }

    /**
     * Set the header view
     * @return View Header view
     */
    public View setHeaderView() {
        Log.d(TAG, "setHeaderView");
        // Inflated against lvComment with attachToRoot false, so the list's layout params apply
        // but the MergeAdapter decides where the view goes. Each call reassigns every header
        // field, so after a second call (as in submitPostQuesAnswer) the fields point at the new
        // header and the old one is no longer updated.
        ViewGroup headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.row_edu_post, lvComment, false);
        txtUserName = (TextView) headerView.findViewById(R.id.txtUserName);
        txtDetail = (TextView) headerView.findViewById(R.id.txtDetail);
        txtDate = (TextView) headerView.findViewById(R.id.txtDate);
        txtPostTitle = (TextView) headerView.findViewById(R.id.txtPostTitle);
        txtPostUrl = (TextView) headerView.findViewById(R.id.txtPostUrl);
        txtPostDesc = (TextView) headerView.findViewById(R.id.txtPostDesc);
        txtCount = (TextView) headerView.findViewById(R.id.txtCount);
        txtLike = (TextView) headerView.findViewById(R.id.txtLike);
        txtComment = (TextView) headerView.findViewById(R.id.txtComment);
        txtCommentUser = (TextView) headerView.findViewById(R.id.txtCommentUser);
        txtReward=(TextView)headerView.findViewById(R.id.txtReward);

        txtAttending = (TextView) headerView.findViewById(R.id.txtAttending);
        txtNotAttending = (TextView) headerView.findViewById(R.id.txtNotAttending);
        txtMaybeAttending = (TextView) headerView.findViewById(R.id.txtMaybeAttending);
        llEvent = (LinearLayout) headerView.findViewById(R.id.llEventPost);

        imgProfile = (ImageView) headerView.findViewById(R.id.imgProfile);
        imgItem = (ImageView) headerView.findViewById(R.id.imgItem);
        imgPlay = (ImageView) headerView.findViewById(R.id.imgPlay);
        imgActionOverflow = (ImageView) headerView.findViewById(R.id.imgActionOverflow);
        ibMuteAlert = (ImageButton) headerView.findViewById(R.id.ibMuteAlert);
        ibShare = (ImageButton) headerView.findViewById(R.id.ibShare);
        rlMainItem = (RelativeLayout) headerView.findViewById(R.id.rlMainItem);
        llLike = (LinearLayout) headerView.findViewById(R.id.llLike);
        llComment = (LinearLayout) headerView.findViewById(R.id.llComment);
        rlJobText = (RelativeLayout) headerView.findViewById(R.id.rlJobText);
        llReward = (LinearLayout) headerView.findViewById(R.id.llReward);
        btnApplyJob = (Button) headerView.findViewById(R.id.btnApplyForJob);
        txtJobMsg = (TextView) headerView.findViewById(R.id.txtJobMsg);
        viewBottomLine = headerView.findViewById(R.id.viewEduPostSeparator);

        llQuesPost = (LinearLayout) headerView.findViewById((R.id.llQuesPost));
        txtOpt1 = (TextView) headerView.findViewById(R.id.txtQuesOpt1);
        txtOpt2 = (TextView) headerView.findViewById((R.id.txtQuesOpt2));
        txtOpt3 = (TextView) headerView.findViewById(R.id.txtQuesOpt3);
        txtOpt4 = (TextView) headerView.findViewById(R.id.txtQuesOpt4);

        // Must come after all the findViewById calls above, since it writes into and attaches
        // listeners to those fields.
        setHeaderViewData();

        return headerView;
    }

    /**
     * Set the header view data
     */
    private void setHeaderViewData() {
        // Fills the header from the post fields and wires its buttons. Its visibility rules depend
        // on postType, isAppliedForJob and isQuesAttempted, so those must be set before this runs.
        Log.d(TAG, "setHeaderViewData");
        ibShare.setVisibility(View.VISIBLE);
        postHeaderText.setText(tag);
        // Only the post's author sees the overflow menu. Edit and delete are reachable only
        // through it.
        if (postUserId.equals(userId))
            imgActionOverflow.setVisibility(View.VISIBLE);
        else
            imgActionOverflow.setVisibility(View.GONE);

        imgActionOverflow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                userActionType = "post";
                showDialogList(userActionType);
            }
        });
        if (isAlertMute)
            ibMuteAlert.setImageResource(R.drawable.ic_alert_mute);
        else
            ibMuteAlert.setImageResource(R.drawable.ic_alert);

        if (postUserImage != null && !postUserImage.isEmpty()) {
            imgLoader.displayImage(postUserImage, imgProfile);
        }
        // The database may hold the literal string "null"; these checks turn it, or a real null,
        // into "" before display.
        if (fname == null || fname.equals("null"))
            fname = "";

        if (lname == null || lname.equals("null"))
            lname = "";

        if (postDate == null || postDate.equals("null"))
            postDate = "";

        if (organization == null || organization.equals("null"))
            organization = "";

        if (postTitle == null || postTitle.equals("null")|| postTitle.equals("")) {
            postTitle = "";
        }

        // Joins the non-empty parts with ", ". For example, job title "Teacher", an empty
        // organisation and city "Pune" give "Teacher, Pune"; if all three are empty the line is
        // blank.
        String detail = "";
        if (jobTitle != null && !jobTitle.equals("null") && jobTitle.length() > 0)
            detail = jobTitle;
        if (organization != null && !organization.equals("null") && organization.length() > 0) {
            if (detail.isEmpty())
                detail = organization;
            else
                detail += ", " + organization;
        }
        if (city != null && !city.equals("null") && city.length() > 0) {
            if (detail.isEmpty())
                detail = city;
            else
                detail += ", " + city;
        }
        txtUserName.setText(fname + " " + lname);
        txtDetail.setText(detail);
        txtDate.setText(Utils.checkAndConvertDateString(postDate, "post"));
        // Text stored with Java escape sequences is unescaped before display, so a stored \n
        // becomes a real line break. This reverses the escapeJava that insertComment applies.
        txtPostTitle.setText(AndroidEmoji.ensure(StringEscapeUtils.unescapeJava(postTitle),this));
        txtCount.setText(Utils.format(viewCount));
        txtLike.setText(Utils.format(upvoteCount));
        txtComment.setText(Utils.format(commentCount));

        // Both branches write the amount, but the row is visible only for a positive reward.
        if(quesReward>0){
            llReward.setVisibility(View.VISIBLE);
            txtReward.setText(String.valueOf(quesReward));
        }
        else{
            llReward.setVisibility(View.GONE);
            txtReward.setText(String.valueOf(quesReward));
        }

        txtPostDesc.setText(AndroidEmoji.ensure(StringEscapeUtils.unescapeJava(postDescription),this));
        // Makes web addresses in the description clickable.
        Linkify.addLinks(txtPostDesc, Linkify.WEB_URLS);

        if (postTitle.equals(""))
            txtPostTitle.setVisibility(View.GONE);

        // An image takes priority over a video. A video thumbnail is loaded only when no image was
        // shown, but a video alone still makes the media area visible.
        if (postImage != null && !postImage.isEmpty() && !postImage.equalsIgnoreCase("null")) {
            rlMainItem.setVisibility(View.VISIBLE);
            imgLoader.displayImage(postImage, imgItem, options);
            isImageAvailable = true;
        } else {
            isImageAvailable = false;
            rlMainItem.setVisibility(View.GONE);
        }

        if (postVideoUrl != null && !postVideoUrl.isEmpty() && !postVideoUrl.equalsIgnoreCase("null")) {
            Log.v(TAG, "post url available :" + postVideoUrl);
            rlMainItem.setVisibility(View.VISIBLE);
            if (!isImageAvailable) {
                try {
                    String videoId = extractYoutubeId(postVideoUrl);
                    String urlYoutube = "http://img.youtube.com/vi/" + videoId + "/0.jpg";
                    imgLoader.displayImage(urlYoutube, imgItem, options);
                    imgPlay.setVisibility(View.VISIBLE);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }


        // Tapping the media opens the image full screen if there is one. Otherwise it plays the
        // video in the YouTube standalone player (request 1), shows the player's missing-service
        // dialog if nothing can handle that intent, or opens FullScreenImage with whatever
        // postImage holds.
        imgItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (postImage != null && !postImage.isEmpty() && !postImage.equalsIgnoreCase("null")) {
                    Intent i = new Intent(PostViewActivity.this, FullScreenImage.class);
                    i.putExtra("img", postImage);
                    startActivity(i);
                } else if (postVideoUrl != null && !postVideoUrl.isEmpty() && !postVideoUrl.equals("null")) {
                    try {
                        String videoId = extractYoutubeId(postVideoUrl);
                        if (videoId != null && !videoId.isEmpty()) {
                            // Arguments after the video id: start at 0 ms, no autoplay,
                            // full-screen rather than lightbox mode.
                            Intent lIntent = YouTubeStandalonePlayer.createVideoIntent(PostViewActivity.this, "YOUR_YOUTUBE_API_KEY", videoId, 0, false, false);

                            if (lIntent != null) {
                                if (canResolveIntent(lIntent))
                                    startActivityForResult(lIntent, Constants.REQ_START_STANDALONE_PLAYER);
                                else {
                                    YouTubeInitializationResult.SERVICE_MISSING.
                                            getErrorDialog(PostViewActivity.this, Constants.REQ_RESOLVE_SERVICE_MISSING).show();
                                }
                            }
                        } else
                            Toast.makeText(PostViewActivity.this, "This video is not supported", Toast.LENGTH_SHORT).show();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        Toast.makeText(PostViewActivity.this, "This video is not available", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent i = new Intent(PostViewActivity.this, FullScreenImage.class);
                    i.putExtra("img", postImage);
                    startActivity(i);
                }

            }
        });

        // Records the opposite of the current mute state in muteStatus and opens the mute dialog.
        // The real change to isAlertMute and the saved date happens in setMuteOptionList.
        ibMuteAlert.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isAlertMute) {
                    muteStatus = "0";
                    showDialogList("mute");
                } else {
                    muteStatus = "1";
                    showDialogList("mute");
                }
            }
        });

        ibShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogList("share");
            }
        });

        txtOpt1.setOnClickListener(optionClickListener);
        txtOpt2.setOnClickListener(optionClickListener);
        txtOpt3.setOnClickListener(optionClickListener);
        txtOpt4.setOnClickListener(optionClickListener);

        txtAttending.setOnClickListener(optionClickListener);
        txtNotAttending.setOnClickListener(optionClickListener);
        txtMaybeAttending.setOnClickListener(optionClickListener);
        // A real application: check "" tells applyForJob this is not a status check, so its reply
        // does not reload the post. The button hides at once and the message panel appears one
        // second later.
        btnApplyJob.setOnClickListener(new OnClickListener() {
			
            @Override
            public void onClick(View arg0) {
                check = "";
                applyForJob();
                btnApplyJob.setVisibility(View.GONE);
                rlJobText.postDelayed(new Runnable() {
					
                    @Override
                    public void run() {
                        rlJobText.setVisibility(View.VISIBLE);
                    }
                }, 1000);
                ((MergeAdapter) lvComment.getAdapter()).notifyDataSetChanged();
            }
        });
        // The count rises on screen before the server answers, and the row stops taking clicks.
        // upvotePost lowers the count again if the server reports an earlier upvote.
        llLike.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isUpvoted) {
                    Toast.makeText(PostViewActivity.this, "You already upvoted this post.", Toast.LENGTH_SHORT).show();
                } else {
                    upvotePost(txtLike);
                    txtLike.setText(String.valueOf(++upvoteCount));
                    llLike.setClickable(false);
                }
            }
        });

        imgProfile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PostViewActivity.this, UserProfile.class);
                intent.putExtra("user_id", postUserId);
                intent.putExtra("tag", tag);
                intent.putExtra("community_id", communityId);
                intent.putExtra("isAdmin", isGroupAdmin);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
            }
        });

        // Applied jobs show the server's message in place of the apply button; otherwise the
        // button stays visible.
        if(postType!=null&&postType.equals("job")){
            viewBottomLine.setVisibility(View.VISIBLE);
            if(isAppliedForJob){
                btnApplyJob.setVisibility(View.GONE);
                rlJobText.setVisibility(View.VISIBLE);
                Log.d(TAG,"setHeaderViewData: attempt msg : "+attemptMsg);
                txtJobMsg.setText(attemptMsg);
            }else
                btnApplyJob.setVisibility(View.VISIBLE);
        }

        // An attempted question hides its options and shows the stored result, with a tick or
        // cross icon, and reactivates the comment rows. An unanswered one shows the options and
        // hides both the comment box and the comment rows.
        if(postType!=null&&postType.equals("question")){
            viewBottomLine.setVisibility(View.VISIBLE);
            if(isQuesAttempted){
                Log.d(TAG,"quess already attempted hide question option and show comment");
                llQuesPost.setVisibility(View.GONE);
                viewBottomLine.setVisibility(View.GONE);
                Log.d(TAG,"setHeaderViewData: attemptmsg : "+attemptMsg);
                // A literal "null" message means no result text is stored, so the result panel
                // stays as it is.
                if(!attemptMsg.equals("null")){
                    rlJobText.setVisibility(View.VISIBLE);
                    txtJobMsg.setText(attemptMsg);
                    if(isQuesCorrect)
                        txtJobMsg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.right,0,0,0);
                    else
                        txtJobMsg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cross,0,0,0);
                }
                mergeAdapter.setActive(adapter, true);
                mergeAdapter.notifyDataSetChanged();
            }else{
                Log.d(TAG,"ques not attempted show question option and hide comment");
                commentBox.setVisibility(View.GONE);
                llQuesPost.setVisibility(View.VISIBLE);
                rlJobText.setVisibility(View.GONE);
                mergeAdapter.setActive(adapter, false);
                mergeAdapter.notifyDataSetChanged();
            }
        }else{
            llQuesPost.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        // Cancels a comment fetch still running so its callback does not update this screen after
        // it is finished.
        if (call != null && call.isExecuted())
            call.cancel();
        // When opened with src "gcm", back opens PostListActivity with that same src instead of
        // only closing this screen.
        if (src.equals("gcm")) {
            Intent backIntent = new Intent(this, PostListActivity.class);
            backIntent.putExtra("src", "gcm");
            startActivity(backIntent);
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * Handles the comment submit and image buttons in the comment box.
     */
    OnClickListener actionClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ibCommentSubmit:
                    // The comment is trimmed first, so text made only of spaces counts as empty
                    // and shows the prompt toast.
                    comment = etComment.getText().toString().trim();
                    if (comment != null && !comment.isEmpty()) {
                        // Disabled until the server replies. Both insertComment callbacks turn it
                        // back on, which stops the same comment being sent twice.
                        commentSubmit.setClickable(false);
                        // Escaped before sending and before being added locally; CommentAdapter
                        // unescapes on display, so emoji and line breaks show the same in both
                        // places.
                        insertComment(StringEscapeUtils.escapeJava(comment));
                        etComment.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
                    } else {
                        Toast.makeText(PostViewActivity.this, "Please Enter Text first", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The image picker runs only with storage permission. Otherwise permission is
                // requested with code 111, after a rationale dialog if the system asks for one,
                // and onRequestPermissionsResult opens the picker once it is granted.
                case R.id.ibImageUpload:
                    if (ContextCompat.checkSelfPermission(PostViewActivity.this, Manifest.permission
                            .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(PostViewActivity.this, Manifest.permission
                                                .WRITE_EXTERNAL_STORAGE)) {
                            new MaterialDialog.Builder(PostViewActivity.this)
                                    .title("Permission")
                                    .content("Please grant permission to read files from your device")
                                    .positiveText(R.string.ok)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            ActivityCompat.requestPermissions(PostViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    Constants.REQ_STORAGE_PERMISSION);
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
                        } else
                            ActivityCompat.requestPermissions(PostViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    Constants.REQ_STORAGE_PERMISSION);
                    }else {
                        Log.d(TAG,"select image: Permission already granted");
                        selectImage();
                    }
                    break;
                case R.id.imgActionOverflow:
                    userActionType = "post";
                    showDialogList(userActionType);
                    break;
            }
        }
    };

    /**
     * Maps the four question options to the letters A to D and submits the picked one at once,
     * with no confirmation step.
     */
    View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG,"postHeaderOnClick :");

            switch (v.getId()) {
                case R.id.txtQuesOpt1:
                    userResponse = "A";
                    submitPostQuesAnswer();
                    break;
                case R.id.txtQuesOpt2:
                    userResponse = "B";
                    submitPostQuesAnswer();
                    break;
                case R.id.txtQuesOpt3:
                    userResponse = "C";
                    submitPostQuesAnswer();
                    break;
                case R.id.txtQuesOpt4:
                    userResponse = "D";
                    submitPostQuesAnswer();
                    break;
            }
        }
    };

    View.OnTouchListener profileTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A missing profile_percentage counts as 0, so any profile not recorded as 100
            // complete gets the alert on every touch down.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mPrefs.getInt("profile_percentage", 0) != 100) {
                    Utils.showCompleteProfileAlertMessageDialog(PostViewActivity.this, getResources().getString(R.string.alert), getResources().getString(R.string.complete_your_profile));
                }
            }
            // Returning false leaves the touch to the EditText, so it still takes focus and opens
            // the keyboard.
            return false;
        }
    };

    /*********************************************************************************
     *                          COMMENT ACTIONS
     *********************************************************************************/

    private void showDialogList(String type) {
        // The close button listener is set again on every call; it just dismisses the shared
        // dialog.
        Log.d(TAG, "showDialogList");
        ImageButton b = (ImageButton) dialog.findViewById(R.id.close);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Content is rebuilt only when the dialog is closed, so a second tap while it is open does
        // not replace the list under the user. An unknown type shows the dialog with whatever list
        // it last held.
        if (!dialog.isShowing()) {
            if (type.equals("post"))
                setPostOptionList();
            else if (type.equals("comment"))
                setCommentOptionList();
            else if (type.equals("mute"))
                setMuteOptionList();
            else if (type.equals("share"))
                setShareOptionList();
            dialog.show();
        }
    }

    /**
     * Deletes the comment at pos on the server. Only a flag of 1 changes local state: the counter
     * drops by one, the new count is stored for the post, and the row is removed. Failures and
     * non-success responses are only logged.
     */
    protected void deleteComment() {
        Log.d(TAG, "deleteComment");
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        Log.d(TAG, "deleteComment: " + userId + " " + commentList.get(pos).getCommentId());
        restApi.deleteComment(userId, commentList.get(pos).getCommentId()).enqueue(new Callback<Flag>() {
            @Override
            public void onResponse(Call<Flag> call, Response<Flag> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success");
                    if (response.body().getFlag() == 1) {
                        Toast.makeText(PostViewActivity.this, "This comment has been deleted", Toast.LENGTH_SHORT).show();
                        txtComment.setText(Utils.format(--commentCount));
                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().updateCommentCountForPost(postId, commentCount);
                        DatabaseManager.getInstance().closeDatabase();
                        commentList.remove(pos);
                        // The comment adapter and the merge adapter that wraps it are both
                        // notified so the merged list redraws.
                        adapter.notifyDataSetChanged();
                        mergeAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(PostViewActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                    }
                } else
                    Log.w(TAG, "onResponse: unsuccessful " + response.code() + "  " + response.message());
            }

            @Override
            public void onFailure(Call<Flag> call, Throwable t) {
                Log.w(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Adds the comment to the list at once, using the user's saved name and image, then sends it.
     * An empty commentId marks it as not yet saved, which keeps its more button hidden until the
     * server reply supplies the real id.
     */
    protected void insertComment(String c) {
        Log.d(TAG, "insertComment");
        Comment comment = new Comment();
        comment.setUserId(mPrefs.getString("user_id", ""));
        comment.setFname(mPrefs.getString("user_first_name", ""));
        comment.setLname(mPrefs.getString("user_last_name", ""));
        comment.setComment(c);
        // The local date and the server date get the same value, so CommentAdapter shows the
        // relative time as of this moment.
        comment.setDate(sdf.format(new Date()));
        comment.setServerDate(sdf.format(new Date()));
        comment.setUserImage(mPrefs.getString("user_image_path", ""));
        comment.setCommentUpvoteCount("0");
        comment.setCommentUpvoteFlag(0);
        comment.setCommentId("");
        // Uses the cropped image's URI as a preview until the server returns the uploaded image
        // address.
        if (imageUri != null && !imageUri.toString().isEmpty())
            comment.setCommentImage(imageUri.toString());
        commentList.add(comment);
        adapter.notifyDataSetChanged();
        mergeAdapter.notifyDataSetChanged();
        // Header is merged row 0, so with 3 comments the merged rows are 0 to 3 and selecting
        // adapter.getCount() (3) scrolls to the comment just added.
        lvComment.setSelection(adapter.getCount());
        Log.d(TAG, "insertComment: " + comment.toString());
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        // encodeString carries the Base64 image, or stays empty when none was picked.
        restApi.addComment(userId, 1272L, mPrefs.getString("user_first_name", ""), mPrefs.getString("user_last_name", ""),
                mPrefs.getString("user_image_path", ""), mPrefs.getString("role", ""), postId, c, encodeString)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            Log.i(TAG, "onResponse: ");
                            JsonObject result = response.body();
                            // Whatever the flag, a successful HTTP reply re-enables the button,
                            // clears the input, drops the attached picture and hides its text.
                            commentSubmit.setClickable(true);
                            etComment.setText("");
                            imageUploadText.setVisibility(View.GONE);
                            encodeString = "";
                            imageUri = null;
                            try {
                                // On flag "1" the last list item receives the server id and image
                                // address; this assumes no other comment was appended in the
                                // meantime. Any other flag leaves the row with an empty id, and a
                                // missing key throws into the catch below.
                                if (result.get("flag").getAsString().equals("1")) {
                                    commentList.get(commentList.size() - 1).setCommentId(result.get("comment_id").getAsString());
                                    commentList.get(commentList.size() - 1).setCommentImage(result.get("comment_image_url").getAsString());
                                    // The header counter and the stored post count both go up by
                                    // one.
                                    txtComment.setText(Utils.format(++commentCount));
                                    DatabaseManager.getInstance().openDatabase();
                                    DatabaseManager.getInstance().updateCommentCountForPost(postId, commentCount);
                                    DatabaseManager.getInstance().closeDatabase();
                                    adapter.notifyDataSetChanged();
                                    mergeAdapter.notifyDataSetChanged();
                                } else {
                                    Log.e(TAG, "Error in comment insertion :");
                                }
                            } catch (Exception e) {
                                Log.w(TAG, "onResponse: " + e.getMessage());
                            }
                        } else {
                            Log.w(TAG, "onResponse: unsuccessful : " + response.code() + " " + response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // On a network failure the button is enabled again, while the comment
                        // already in the list stays there without an id and the typed text stays
                        // in the box.
                        Log.w(TAG, "onFailure: " + t.getMessage());
                        commentSubmit.setClickable(true);
                    }
                });
    }

    protected void upvoteComment() {
        Log.d(TAG, "upvoteComment");
    }

    /**
     * Picks the option list for the comment at pos: its author gets the own-comment list, everyone
     * else the other list. The click handler maps positions to actions by index, so the order of
     * the resource arrays must match the switch cases.
     */
    private void setCommentOptionList() {
        Log.d(TAG, "setCommentOptionList");
        Log.d(TAG, "setCommentOptionList: comment userId :" + commentList.get(pos).getUserId());
        Log.d(TAG, "Prefs userId :" + userId);
        String[] option;
        if (commentList.get(pos).getUserId().equals(userId))
            option = getResources().getStringArray(R.array.my_comment_option);
        else
            option = getResources().getStringArray(R.array.other_comment_option);
        Log.d(TAG, "" + option.length);
        listAdapter = new ArrayAdapter<String>(this, R.layout.comment_item, option);
        list = (ListView) dialog.findViewById(R.id.lst);
        list.setAdapter(listAdapter);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        TextView title = (TextView) dialog.findViewById(R.id.txtTitle);
        title.setText(getResources().getString(R.string.comment_options));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                String item = list.getItemAtPosition(position).toString();
                Log.v(TAG, "position :" + position + "  " + item);
                // Author options: 0 edits in EditComment (request 222), 1 deletes, 2 reports.
                // Other users: 0 reports, 1 upvotes.
                if (commentList.get(pos).getUserId().equals(userId)) {
                    switch (position) {
                        case 0:
                            Log.d(TAG, item);
                            Intent i = new Intent(PostViewActivity.this, EditComment.class);
                            i.putExtra("comment_id", commentList.get(pos).getCommentId());
                            i.putExtra("comment", commentList.get(pos).getComment());
                            i.putExtra("comment_img_url", commentList.get(pos).getCommentImage());
                            // The edit result comes back in onActivityResult under 222 with result
                            // code 111, and is applied to the comment at pos.
                            startActivityForResult(i, Constants.COMMENT_UPDATE_REQUEST);
                            break;
                        case 1:
                            deleteComment();
                            break;
                        case 2:
                            reportSpam(commentList.get(pos).getCommentId(), "comment");
                            break;
                    }
                } else {
                    switch (position) {
                        case 0:
                            reportSpam(commentList.get(pos).getCommentId(), "comment");
                            break;
                        case 1:
                            if (commentList.get(pos).getCommentUpvoteFlag() == 1)
                                Toast.makeText(PostViewActivity.this, "You already upvoted this comment", Toast.LENGTH_SHORT).show();
                            else {
                                upvoteComment();
                                commentId = commentList.get(pos).getCommentId();
                                int count = Integer.parseInt(commentList.get(pos).getCommentUpvoteCount()) + 1;
                                commentList.get(pos).setCommentUpvoteCount(String.valueOf(count));
                                commentList.get(pos).setCommentUpvoteFlag(1);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Reports a post or comment. Flag 1 means it was reported, 2 means this user reported it
     * before, anything else shows a failure toast. The wording depends on userActionType, which is
     * "post" from the overflow menu and "comment" from a row's more button.
     */
    protected void reportSpam(String contentId, String type) {
        Log.d(TAG, "spamComment : " + contentId + " " + type);
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        restApi.spamComment(userId, contentId, communityId, type).enqueue(new Callback<Flag>() {
            @Override
            public void onResponse(Call<Flag> call, Response<Flag> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Flag result = response.body();
                    if (result.getFlag() == 1) {
                        if (userActionType.equals("post"))
                            Toast.makeText(PostViewActivity.this, "This post has been marked as Spam/Junk", Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(PostViewActivity.this, "This comment has been marked as Spam/Junk", Toast.LENGTH_LONG).show();
                    } else if (result.getFlag() == 2) {
                        if (userActionType.equals("post"))
                            Toast.makeText(PostViewActivity.this, "You already reported this post.", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(PostViewActivity.this, "You already reported this comment.", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(PostViewActivity.this, "Failed. Please try again.", Toast.LENGTH_SHORT).show();
                } else {
                    Log.w(TAG, "onResponse: unsuccessful :" + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<Flag> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Same pattern as the comment options, based on who wrote the post. Author: 0 opens
     * CreateEduPost filled with the current post data, 1 deletes, 2 reports. Others: 0 reports.
     */
    private void setPostOptionList() {
        Log.d(TAG, "setPostOptionList");
        String[] option;
        if (postUserId.equals(userId)) {
            option = getResources().getStringArray(R.array.my_post_option);
        } else {
            option = getResources().getStringArray(R.array.other_post_option);
        }
        Log.d(TAG, "" + option.length);
        listAdapter = new ArrayAdapter<String>(this, R.layout.comment_item, option);
        list = (ListView) dialog.findViewById(R.id.lst);
        list.setAdapter(listAdapter);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        TextView title = (TextView) dialog.findViewById(R.id.txtTitle);
        title.setText(getResources().getString(R.string.post_options));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                String item = list.getItemAtPosition(position).toString();
                Log.v(TAG, "position :" + position + "  " + item);
                if (postUserId.equals(userId)) {
                    switch (position) {
                        case 0:
                            Log.d(TAG, item);
                            Intent editIntent = new Intent(PostViewActivity.this, CreateEduPost.class);
                            editIntent.putExtra("post_id", postId);
                            editIntent.putExtra("post_title", postTitle);
                            editIntent.putExtra("post_desc", postDescription);
                            editIntent.putExtra("tag", tag);
                            editIntent.putExtra("community_id", communityId);
                            editIntent.putExtra("activity", "PostViewActivity");
                            editIntent.putExtra("post_image", postImage);
                            editIntent.putExtra("video_url", postVideoUrl);
                            editIntent.putExtra("community_hash_tag", communityHashTag);
                            editIntent.setAction(Intent.ACTION_VIEW);
                            PostViewActivity.this.startActivity(editIntent);
                            break;
                        case 1:
                            deletePost();
                            break;
                        case 2:
                            reportSpam(postId, "post");
                            break;
                    }
                } else {
                    switch (position) {
                        case 0:
                            reportSpam(postId, "post");
                            break;
                    }
                }
            }
        });
    }

    /*********************************************************************************
     *                          MUTE ACTIONS
     *********************************************************************************/

    private void setMuteOptionList() {
        // Positions 0 to 2 mute alerts for 24, 72 and 168 hours (1, 3 and 7 days); position 3 or
        // any other stores the current time, which unmutes. The chosen time is saved as an sdf
        // string that initData compares with the clock. For example, 72 * 60 * 60 * 1000 =
        // 259,200,000 ms; even 168 hours (604,800,000 ms) fits in int arithmetic.
        Log.d(TAG, "setMuteOptionList");
        String[] option;
        option = getResources().getStringArray(R.array.mute_option);

        Log.d(TAG, "" + option.length);
        listAdapter = new ArrayAdapter<String>(this, R.layout.comment_item, option);
        list = (ListView) dialog.findViewById(R.id.lst);
        list.setAdapter(listAdapter);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        TextView title = (TextView) dialog.findViewById(R.id.txtTitle);
        title.setText(getResources().getString(R.string.mute_alerts));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                String item = list.getItemAtPosition(position).toString();
                Log.v(TAG, "position :" + position + "  " + item);
                Date d;
                SharedPreferences.Editor editor = mPrefs.edit();
                switch (position) {
                    case 0:
                        d = new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
                        isAlertMute = true;
                        break;
                    case 1:
                        d = new Date(System.currentTimeMillis() + 72 * 60 * 60 * 1000);
                        isAlertMute = true;
                        break;
                    case 2:
                        d = new Date(System.currentTimeMillis() + 168 * 60 * 60 * 1000);
                        isAlertMute = true;
                        break;
                    case 3:
                        d = new Date();
                        isAlertMute = false;
                        break;
                    default:
                        d = new Date();
                        isAlertMute = false;
                }
                String date = sdf.format(d);
                System.out.println("mute notification date :" + date);
                System.out.println("current date :" + sdf.format(new Date()));
                editor.putString("mute_date", date);
                // commit writes synchronously, so the new date is saved before the icon changes.
                editor.commit();
                if (isAlertMute)
                    ibMuteAlert.setImageResource(R.drawable.ic_alert_mute);
                else
                    ibMuteAlert.setImageResource(R.drawable.ic_alert);
            }
        });
    }

    /*********************************************************************************
     *                          SHARE ACTIONS
     *********************************************************************************/

    private void setShareOptionList() {
        // Unlike the other option lists, each row here handles its own click inside ShareAdapter,
        // so no item-click listener is set on the list.
        Log.d(TAG, "setShareOptionList");
        final String[] option = getResources().getStringArray(R.array.share_option);

        Log.d(TAG, "" + option.length);
        TextView title = (TextView) dialog.findViewById(R.id.txtTitle);
        title.setText("Share Post");
        list = (ListView) dialog.findViewById(R.id.lst);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ShareAdapter(option));
    }

    /**
     * Rows are fixed by position: 0 shares to WhatsApp, 1 to Facebook, 2 through the system
     * chooser. The share_option array must list them in that order.
     */
    private class ShareAdapter extends BaseAdapter {
        private String[] shareOptions;

        ShareAdapter(String... inShareOptions) {
            this.shareOptions = inShareOptions;
        }

        @Override
        public int getCount() {
            return shareOptions.length;
        }

        @Override
        public Object getItem(int position) {
            return shareOptions[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every call and convertView is not reused; the list holds
            // only three rows.
            View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
            TextView tvCommentItem = (TextView) holder.findViewById(R.id.tvCommentItem);
            tvCommentItem.setText(shareOptions[position]);
            switch (position) {
                case 0:
                    tvCommentItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_whatsapp_share, 0, 0, 0);
                    break;
                case 1:
                    tvCommentItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fb_share, 0, 0, 0);
                    break;
                case 2:
                    tvCommentItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_share_other, 0, 0, 0);
                    break;
            }
            tvCommentItem.setCompoundDrawablePadding(10);
            tvCommentItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    switch (position) {
                        case 0:
                            Log.d(TAG, "onClick:  whatsapp");
                            if (isAppInstalled(PostViewActivity.this, "com.whatsapp")) {
                                shareIntent.setPackage("com.whatsapp");
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, postTitle + "  " + postDescription);
                                Log.d(TAG, "onClick:  text only");
                                if (!postImage.isEmpty()) {
                                    Log.d(TAG, "onClick:  image are available");
                                    // The image is fetched off the main thread; the share starts
                                    // with it once it is in, or with the text alone without it.
                                    imgLoader.loadImage(postImage, options, new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                            File imageFileToBeShared = getImageFile(bitmap);
                                            if (imageFileToBeShared != null) {
                                                shareIntent.setType("image/*");
                                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFileToBeShared));
                                            }
                                            startActivityForResult(shareIntent, Constants.WHATSAPP_IMAGE_SHARE);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            startActivityForResult(shareIntent, Constants.WHATSAPP_IMAGE_SHARE);
                                        }
                                    });
                                    break;
                                } else if (!postVideoUrl.isEmpty()) {
                                    Log.d(TAG, "onClick:  video url is available :");
                                    shareIntent.setType("text/plain");
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, postTitle + "  " + postDescription + "  " + postVideoUrl);
                                }else
                                    Log.d(TAG, "onClick:  nothing :");
                                // Request code 3 has an empty branch in onActivityResult, so the
                                // share result is ignored.
                                startActivityForResult(shareIntent, Constants.WHATSAPP_IMAGE_SHARE);
                            } else {
                                Toast.makeText(PostViewActivity.this, " App " + " is not installed", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 1:
                            Log.d(TAG, "onClick:  fb click");
                            // The Facebook dialog shares a link (the image address, or else the
                            // video address) with the title and description as its quote. A post
                            // with text only is not shared and shows a toast.
                            if (isAppInstalled(PostViewActivity.this, "com.facebook.katana")) {
                                ShareDialog shareDialog = new ShareDialog(PostViewActivity.this);
                                if (!postImage.isEmpty()) {
                                    Log.d(TAG, "onClick:  if block  for image+text Sharing:");
                                    shareDialog.show(new ShareLinkContent.Builder()
                                            .setQuote(postTitle + postDescription)
                                            .setContentUrl(Uri.parse(postImage))
                                            .build());
                                } else if (!postVideoUrl.isEmpty()) {
                                    Log.d(TAG, "onClick:  in else if block: for text+video sharing");
                                    shareDialog.show(new ShareLinkContent.Builder()
                                            .setQuote(postTitle + postDescription)
                                            .setContentUrl(Uri.parse(postVideoUrl))
                                            .build());
                                } else {
                                    Log.d(TAG, "onClick:  else  block : for  only text sharing");
                                    Toast.makeText(PostViewActivity.this, " Text content are not share on facebook :", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(PostViewActivity.this, "App Not Installed", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 2:
                            Log.d(TAG, "onClick:  others click:");
                            shareIntent.setType("text/plain");
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, tag);
                            shareIntent.setType("text/html");
                            if (postTitle != null || postDescription != null) {
                                Log.d(TAG, "onClick:  check title not null ");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, Utils.fromHtml("<p>" + postTitle + "<br>" + postDescription + "</p>"));
                            }
                            if (!postImage.isEmpty()) {
                                Log.d(TAG, "onClick:  image are available");
                                // Fetched off the main thread as above.
                                imgLoader.loadImage(postImage, new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                        File imageFileToBeShared = getImageFile(bitmap);
                                        if (imageFileToBeShared != null) {
                                            Log.d(TAG, "onClick:  fileexists " + imageFileToBeShared.exists());
                                            shareIntent.setType("image/*");
                                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFileToBeShared));
                                        }
                                        startActivity(Intent.createChooser(shareIntent, "Share images..."));
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        startActivity(Intent.createChooser(shareIntent, "Share images..."));
                                    }
                                });
                                break;
                            } else if (!postVideoUrl.isEmpty()) {
                                Log.d(TAG, "onClick:  video url is available :");
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, postVideoUrl);
                            } else
                                Log.d(TAG, "onClick:  nothing :");
                            startActivity(Intent.createChooser(shareIntent, "Share images..."));
                            break;
                    }
                }
            });
            return holder;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constants.REQ_START_STANDALONE_PLAYER:
                // Request 1 is the YouTube player. When it does not return OK, a recoverable error
                // gets the player's own dialog and any other error shows a toast.
                if (resultCode != RESULT_OK) {
                    YouTubeInitializationResult errorReason = YouTubeStandalonePlayer.getReturnedInitializationResult(data);
                    if (errorReason.isUserRecoverableError()) {
                        errorReason.getErrorDialog(this, 0).show();
                    } else {
                        Toast.makeText(this, "Error in opening video", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case Constants.WHATSAPP_IMAGE_SHARE:
                break;
            // Request 121 is the camera from selectImage. The photo was written to
            // mImageCaptureUri and goes straight to the cropper.
            case Constants.REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    CropImage.activity(mImageCaptureUri)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                }
                break;
            case Constants.SELECT_FILE:
                // Request 123 is the gallery pick. The full picked image is Base64-encoded first,
                // so a comment can carry it even if cropping fails; a finished crop later replaces
                // encodeString with the compressed version.
                if (resultCode == RESULT_OK) {
                    mImageCaptureUri = data.getData();
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver()
                                , mImageCaptureUri);
                        encodeString = Utils.encodeToBase64(bitmap);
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
            case Constants.CROP_FROM_CAMERA:
                // Request 124 takes the bitmap from the "data" extra and deletes the file at
                // mImageCaptureUri afterwards.
                if (resultCode == RESULT_OK) {
                    Log.d(TAG, "request code :CROP_FROM_CAMERA " + requestCode);
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        encodeString = Utils.encodeToBase64(photo);
                    }
                    // Delete the original file
                    File fileToBeDeleted = new File(mImageCaptureUri.getPath());
                    if (fileToBeDeleted.exists()) fileToBeDeleted.delete();
                }
                break;
            // handle result of CropImageActivity
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // A finished crop keeps the result URI as the comment preview and compresses the
                // file off the main thread. Crop errors are only logged.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri resultUri = result.getUri();
                    imageUri = result.getUri();
                    String realPath = Utils.getRealPathFromURI(this, resultUri.toString());
                    new ImageCompressionAsyncTask().execute(realPath);
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                    Log.e(TAG, "onActivityResult: " + error.getMessage());
                    error.printStackTrace();
                }
                break;
            case Constants.COMMENT_UPDATE_REQUEST:
                // EditComment answers with result code 111 when the comment was saved. The text at
                // pos is replaced, and delete_image 1 clears the picture; otherwise the returned
                // image address is kept.
                if (resultCode == 111) {
                    Log.d(TAG, "comment updated refresh the adapter");
                    commentList.get(pos).setComment(data.getStringExtra("comment"));
                    if (data.getIntExtra("delete_image", 0) == 1)
                        commentList.get(pos).setCommentImage("");
                    else
                        commentList.get(pos).setCommentImage(data.getStringExtra("comment_img_url"));
                    adapter.notifyDataSetChanged();
                    mergeAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Deletes the post on the server. On flag 1 it also removes the local row and returns to
     * PostListActivity with CLEAR_TOP, so the list screen is reused and not stacked again. Any
     * other outcome leaves the screen open.
     */
    protected void deletePost() {
        Log.d(TAG, "deletePost");
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        Log.d(TAG, "deletePost: " + userId + " " + postId);
        restApi.deletePost(userId, postId).enqueue(new Callback<Flag>() {
            @Override
            public void onResponse(Call<Flag> call, Response<Flag> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: successful");
                    if (response.body().getFlag() == 1) {
                        Toast.makeText(PostViewActivity.this, "This post has been deleted", Toast.LENGTH_SHORT).show();
                        DatabaseManager.getInstance().openDatabase();
                        // The local row is deleted by integer id, so a postId that is not numeric
                        // throws here.
                        DatabaseManager.getInstance().deletePostById(Integer.parseInt(postId));
                        DatabaseManager.getInstance().closeDatabase();
                        Intent intent = new Intent(PostViewActivity.this, PostListActivity.class);
                        intent.putExtra("src", "PostViewActivity");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
                    } else {
                        Toast.makeText(PostViewActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                } else
                    Log.w(TAG, "onResponse: unsuccessful " + response.code() + " " + response.message());
            }

            @Override
            public void onFailure(Call<Flag> call, Throwable t) {
                Log.w(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * The click handler has already raised the count on screen. Flag 1 stores that raised count.
     * Flag 0 (upvoted before) lowers it again. Any other flag only shows a toast. For example: 4
     * becomes 5 on click; flag 1 stores 5, flag 0 shows 4 again.
     */
    protected void upvotePost(final TextView txtLike) {
        Log.d(TAG, "upvotePost");
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        Log.d(TAG, "upvotePost: " + userId + " " + postId);
        // postId is parsed to int for this call, so a non-numeric id throws before the request is
        // sent.
        restApi.upvotePost(userId, 1272L, Integer.parseInt(postId)).enqueue(new Callback<Flag>() {
            @Override
            public void onResponse(Call<Flag> call, Response<Flag> response) {
                if (response.isSuccessful()) {
                    Flag result = response.body();
                    Log.d(TAG, "onResponse: flag " + result.getFlag());
                    if (result.getFlag() == 1) {
                        Toast.makeText(PostViewActivity.this, "This post has been upvoted", Toast.LENGTH_LONG).show();
                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().updateUpvoteCount(postId, upvoteCount);
                        DatabaseManager.getInstance().closeDatabase();
                    } else if (result.getFlag() == 0) {
                        txtLike.setText(String.valueOf(--upvoteCount));
                        Toast.makeText(PostViewActivity.this, "You already upvoted this post.", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(PostViewActivity.this, "Failed. Please try again.", Toast.LENGTH_SHORT).show();
                } else {
                    Log.w(TAG, "onResponse: unsuccessful :" + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<Flag> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * With check "check" only the apply status is asked for and the dialog says "Loading"; with
     * check "" this is a real application and it says "Applying". The reply sets isAppliedForJob
     * and attemptMsg, which the header reads.
     */
    private void applyForJob() {
        Log.d(TAG, "applyForJob: ");
        if (check.isEmpty()) {
            if (md != null && !md.isShowing()) {
                md.setTitle("Applying");
                md.show();
            }
        } else {
            if (md != null && !md.isShowing()) {
                md.setTitle("Loading");
                md.show();
            }
        }
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        Log.d(TAG, "applyForJob: " + userId + " " + postId + " " + mPrefs.getString("user_first_name", "") + " " +
                mPrefs.getString("user_last_name", "") + " " + mPrefs.getString("user_contact_no", "") + " " +
                mPrefs.getString("user_email", "") + " " + mPrefs.getString("city_name", "") + " " +
                mPrefs.getString("user_qual", ""));
        restApi.applyForJob(userId, 1272L, postId, mPrefs.getString("user_first_name", ""),
                mPrefs.getString("user_last_name", ""), mPrefs.getString("user_contact_no", ""),
                mPrefs.getString("user_email", ""), mPrefs.getString("city_name", ""),
                mPrefs.getString("user_qual", ""), check).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(TAG, "onResponse: ");
                if (md != null && md.isShowing())
                    md.dismiss();
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: successful");
                    JsonObject result = response.body();
                    // applyflag 1 means the user has applied (before or just now); both branches
                    // take the server's message for the header.
                    if (result != null && result.get("flag").getAsInt() == 1) {
                        if (result.get("applyflag").getAsInt() == 1) {
                            attemptMsg = result.get("msg").getAsString();
                            isAppliedForJob = true;
                            Log.d(TAG, "already applied :" + attemptMsg);
                        } else {
                            isAppliedForJob = false;
                            attemptMsg = result.get("msg").getAsString();
                            Log.d(TAG, "not applied : " + attemptMsg);
                        }
                        // After a real application the header is already built: its panel
                        // takes the new message.
                        if (!check.equals("check"))
                            txtJobMsg.setText(attemptMsg);
                    }
                    // Only the status check loads the post. If that request fails, loadPost never
                    // runs and no header appears.
                    if (check.equals("check"))
                        loadPost();
                } else {
                    Log.w(TAG, "onResponse: unsuccessful" + response.code() + "  " + response.message());
                    Toast.makeText(PostViewActivity.this, "Something went wrong, Please wait", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                if (md != null && md.isShowing())
                    md.dismiss();
                Toast.makeText(PostViewActivity.this, "Something went wrong, Please wait", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the chosen letter and shows a progress dialog made for this call. isQuesAttempted
     * becomes true on any successful HTTP reply, but the screen changes only when the flag is 1.
     */
    private void submitPostQuesAnswer(){
        Log.d(TAG,"submitPostQuesAnswer: ");
        final MaterialDialog progressDialog = new MaterialDialog.Builder(this).
                title("Submitting answer").
                content(R.string.please_wait).
                progress(true, 0).show();
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        restApi.submitPostQuesAnswer(userId,postId,userResponse).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: ques submittion successfully");
                    isQuesAttempted=true;
                    JsonObject body = response.body();
                    if (body.get("flag").getAsInt() == 1) {
                        // is_ques_correct 1 means correct; a missing value or any other value
                        // counts as wrong. The message text comes from attemptmsg in both cases.
                        if(body.get("is_ques_correct")!=null && body.get("is_ques_correct").getAsInt()==1){
                            isQuesCorrect=true;
                            attemptMsg=body.get("attemptmsg").getAsString();
                        }else{
                            isQuesCorrect=false;
                            attemptMsg=body.get("attemptmsg").getAsString();
                        }
                        Log.d(TAG,"onResponse: attemptmsg :"+attemptMsg);
                        rlJobText.setVisibility(View.VISIBLE);
                        txtJobMsg.setText(attemptMsg);
                        if(isQuesCorrect)
                            txtJobMsg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.right,0,0,0);
                        else
                            txtJobMsg.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cross,0,0,0);
                        // Stores the result so a later visit, read through loadPost, starts in the
                        // attempted state.
                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().updateQuestionTypePost(postId,attemptMsg,isQuesCorrect ? 1 : 0);
                        DatabaseManager.getInstance().closeDatabase();
                        llQuesPost.setVisibility(View.GONE);
                        viewBottomLine.setVisibility(View.GONE);
                        commentBox.setVisibility(View.VISIBLE);
                        Log.d(TAG,"onResponse: visible comment box");
                        // A new merge adapter and header are built because setHeaderViewData now
                        // runs with isQuesAttempted true and activates the comment rows. The new
                        // CommentAdapter reads the same commentList, so comments already fetched
                        // show again without another request.
                        adapter=new CommentAdapter();
                        mergeAdapter = new MergeAdapter();
                        mergeAdapter.addView(setHeaderView());
                        mergeAdapter.addAdapter(adapter);
                        lvComment.setAdapter(mergeAdapter);
                    }
                    if (progressDialog != null&&progressDialog.isShowing())
                        progressDialog.dismiss();
                } else {
                    Log.w(TAG, "onResponse: ques submission unsuccessful : " + response.code() + " " + response.message());
                    if (progressDialog != null&&progressDialog.isShowing())
                        progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(TAG, "onFailure: question submission"+t.getMessage());
                if (progressDialog != null&&progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /*********************************************************************************
     *                          ACTIVITY UTILS
     *********************************************************************************/

    public void showAlertDialog(String title, String message) {
        // Not cancelable; the only way out is Ok, which also closes this activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(PostViewActivity.this);
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(false).setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public String extractYoutubeId(String api_url) throws MalformedURLException {
        Log.d(TAG, "extractYoutubeId :" + api_url);
        // split takes a regular expression, so the dot here matches any character, not only a
        // literal period.
        String[] beParts = api_url.split(".be/");
        if (beParts.length > 1)
            return beParts[1].split("[?&#]")[0];
        String vId = "";
        for (String s : api_url.split("[?&#]")) {
            String[] pair = s.split("=");
            if (pair[0].equals("v"))
                vId = pair[1];
        }
        return vId;
    }

    private boolean canResolveIntent(Intent intent) {
        // True when at least one installed activity can handle the intent; used to decide whether
        // the YouTube player can be launched.
        List<ResolveInfo> resolveInfo = getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }

    private void getComment() {
        Log.d(TAG, "getComment: ");
        progressWheel.setVisibility(View.VISIBLE);
        progressWheel.spin();
        // The call is stored in the field so onBackPressed can cancel it. The final argument
        // requests offset 0.
        call = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class)
                .getComments(userId, 1272L, postId, 0);
        call.enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    // Replaces commentList as a whole. CommentAdapter instances read this field
                    // each time they are asked for rows, so the adapter already inside
                    // mergeAdapter returns the new list on its next refresh.
                    commentList = response.body();
                    Log.d(TAG, "onResponse: size :" + commentList.size());
                    adapter.notifyDataSetChanged();
                    // The counter is set from the fetched list, replacing the stored count shown
                    // until now.
                    txtComment.setText(Utils.format(commentList.size()));
                    // When opened with src "gcm" and target "comment", the list scrolls down
                    // toward the newest comments.
                    if (src.equals("gcm") && target.equals("comment")) {
                        lvComment.setSelection(commentList.size() - 1);
                    }
                    // The stored count, and the counter later comments add to, are updated only
                    // when fewer than 100 comments came back; with 100 or more they stay as they
                    // were.
                    if(commentList.size()<100) {
                        commentCount = (long) commentList.size();
                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().updateCommentCountForPost(postId, commentList.size());
                        DatabaseManager.getInstance().closeDatabase();
                    }
                } else
                    Log.w(TAG, "onResponse: unsuccessful " + response.code() + "  " + response.message());
                // The spinner is stopped on every path, including an unsuccessful HTTP reply.
                progressWheel.setVisibility(View.INVISIBLE);
                if (progressWheel.isSpinning())
                    progressWheel.stopSpinning();
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                progressWheel.setVisibility(View.INVISIBLE);
                t.printStackTrace();
                if (progressWheel.isSpinning())
                    progressWheel.stopSpinning();
            }
        });
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * gives false here.
     */
    public boolean isAppInstalled(Context context, String packageName) {
        try {
            getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the bitmap as PNG to one fixed file in external storage and returns it. Every share
     * overwrites the same file. PNG is lossless, so the quality value 100 has no effect. When the
     * file cannot be written, null is returned.
     */
    private File getImageFile(Bitmap imageToSaveBitmap) {
        Log.d(TAG, "getImageFile: ");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        imageToSaveBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "ImageDemo.png");
        try {
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.flush();
            fo.close();
        } catch (IOException e) {
            Log.w(TAG, "getImageFile: " + e.getMessage());
            return null;
        }
        return f;
    }

    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(
                PostViewActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Camera: the photo file is named after the current time in milliseconds and
                // handed to the camera through a FileProvider URI under that authority; the result
                // arrives as request 121.
                if (items[item].equals("Take Photo")) {
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    File f = new File(Environment.getExternalStorageDirectory(),
                            String.valueOf(System.currentTimeMillis()) + ".jpg");
                    mImageCaptureUri = FileProvider.getUriForFile(PostViewActivity.this, "com.nortazo" +
                            ".rcc.provider", f);
                    intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                    startActivityForResult(intent, Constants.REQUEST_CAMERA);
                } else if (items[item].equals("Choose from Library")) {
                    // Gallery: a file URI is set here, but the request 123 result replaces
                    // mImageCaptureUri with the picked item before cropping.
                    File f = new File(Environment.getExternalStorageDirectory(),
                            String.valueOf(System.currentTimeMillis()) + ".jpg");
                    mImageCaptureUri = Uri.fromFile(f);
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(
                            Intent.createChooser(intent, "Select File"),
                            Constants.SELECT_FILE);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case Constants.REQ_STORAGE_PERMISSION:
                    selectImage();
                    break;
            }
        } else {
            Log.w(TAG, "onRequestPermissionsResult: storage permission denied by user");
        }
    }

    /**
     * Compresses the cropped image on a background thread, then decodes it, Base64-encodes it into
     * encodeString and deletes the compressed file on the main thread, showing the image-attached
     * text.
     */
    private class ImageCompressionAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return compressImage(params);
        }

        @Override
        protected void onPostExecute(String imagePath) {
            // imagePath is path of new compressed image.
            applyCompressedImage(imagePath);
        }

        protected String compressImage(String... params) {
            // Utils.compressImage receives the real file path worked out from the crop URI and
            // returns the path of the compressed copy.
            return Utils.compressImage(params[0]);
        }

        protected void applyCompressedImage(String param) {
            super.onPostExecute(param);
            Log.d(TAG, "onPostExecute: " + param);
            File file = new File(param);
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),
                    options);
            imageUploadText.setVisibility(View.VISIBLE);
            encodeString = Utils.encodeToBase64(bitmap);
            // The compressed file is deleted once encoded, so encodeString is the only copy kept
            // for upload.
            if (file.exists()) file.delete();
        }
    }

    /**
     * Has no list of its own and reads the activity's commentList every time it is called, so
     * every instance follows whatever list the field currently holds. commentList must be set
     * before the first getCount.
     */
    private class CommentAdapter extends BaseAdapter {
        private View rowView;

        @Override
        public int getCount() {
            return commentList.size();
        }

        @Override
        public Object getItem(int position) {
            return commentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every position and convertView is not reused; rowView just
            // keeps the last row built.
            rowView = getLayoutInflater().inflate(R.layout.edu_post_comment, parent, false);
            TextView name = (TextView) rowView.findViewById(R.id.tvCommentUserName);
            TextView textComment = (TextView) rowView.findViewById(R.id.tvComment);
            TextView txtdate = (TextView) rowView.findViewById(R.id.tvCommentDate);
            TextView txtUpvoteCount = (TextView) rowView.findViewById(R.id.tvCommentUpvote);
            ImageButton imgMore = (ImageButton) rowView.findViewById(R.id.ibMore);
            ImageButton imgUpvote = (ImageButton) rowView.findViewById(R.id.ibCommentUpvote);
            ImageView imgUserImage = (ImageView) rowView.findViewById(R.id.ivUserImage);
            ImageView imgCommentImage = (ImageView) rowView.findViewById(R.id.ivCommentImage);
            String fname = commentList.get(position).getFname();
            String lname = commentList.get(position).getLname();
            if (fname == null || fname.equals("null"))
                fname = "";
            if (lname == null || lname.equals("null"))
                lname = "";
            name.setText(fname + " " + lname);
            // The raw date is shown first and stays if either date cannot be parsed by sdf;
            // otherwise the text becomes a relative time built from the comment date and the
            // server date.
            txtdate.setText(commentList.get(position).getDate());
            try {
                txtdate.setText(Utils.convertDateIntoRelativeTimeString(sdf.parse(commentList.get(position).getDate()),
                        sdf.parse(commentList.get(position).getServerDate())));
            } catch (ParseException e) {
                Log.e(TAG, "Exception in parsing date :" + e.getMessage());
                txtdate.setText(commentList.get(position).getDate());
                e.printStackTrace();
            }
            textComment.setText(AndroidEmoji.ensure(StringEscapeUtils.unescapeJava(commentList.get(position).getComment()),PostViewActivity.this));
            Linkify.addLinks(textComment, Linkify.WEB_URLS);
            // The count is stored as a string and shown as-is.
            txtUpvoteCount.setText(commentList.get(position).getCommentUpvoteCount());

            if (commentList.get(position).getCommentUpvoteFlag() == 1) {
                imgUpvote.setImageResource(R.drawable.upvote_icon_pink);
            } else imgUpvote.setImageResource(R.drawable.upvote_icon);
            if (commentList.get(position).getUserImage() != null && !commentList.get(position).getUserImage().isEmpty()) {
                imgLoader.displayImage(commentList.get(position).getUserImage(), imgUserImage);
            } else imgUserImage.setImageResource(R.drawable.user);

            if(commentList.get(position).getCommentImage()!=null && !commentList.get(position).getCommentImage().isEmpty()) {
                    imgLoader.displayImage(commentList.get(position).getCommentImage(),
                            imgCommentImage, options);
                    imgCommentImage.setVisibility(View.VISIBLE);
            }else
                    imgCommentImage.setVisibility(View.GONE);

            imgUpvote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changes the upvote only on this device: the flag is set and the count goes
                    // up by one, so "3" shows as 4. A count that is not numeric throws
                    // NumberFormatException.
                    if (commentList.get(position).getCommentUpvoteFlag() == 1)
                        Toast.makeText(PostViewActivity.this, "You already upvoted this comment", Toast.LENGTH_SHORT).show();
                    else {
                        pos = position;
                        upvoteComment();
                        commentId = commentList.get(position).getCommentId();
                        imgUpvote.setImageResource(R.drawable.upvote_icon_pink);
                        long count = Integer.parseInt(commentList.get(position).getCommentUpvoteCount()) + 1;
                        txtUpvoteCount.setText(String.valueOf(count));
                        commentList.get(position).setCommentUpvoteFlag(1);
                        commentList.get(position).setCommentUpvoteCount(String.valueOf(count));
                        adapter.notifyDataSetChanged();
                    }

                }
            });

            // An empty id marks a comment from insertComment that the server has not confirmed
            // yet, so edit, delete and report are hidden until it has a real id.
            if (commentList.get(position).getCommentId().equals(""))
                imgMore.setVisibility(View.GONE);
            else imgMore.setVisibility(View.VISIBLE);
            imgMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "more onClick");
                    // Sets the shared pos and the "comment" action type before the dialog opens,
                    // so the option handlers and reportSpam act on this row.
                    pos = position;
                    userActionType = "comment";
                    showDialogList(userActionType);
                }
            });

            imgUserImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PostViewActivity.this, UserProfile.class);
                    Log.d(TAG, "user Id:" + commentList.get(position).getUserId());
                    intent.putExtra("user_id", commentList.get(position).getUserId());
                    intent.putExtra("tag", tag);
                    intent.putExtra("community_id", communityId);
                    intent.putExtra("isAdmin", isGroupAdmin);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            });

            imgCommentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(PostViewActivity.this,FullScreenImage.class);
                    intent.putExtra("img",commentList.get(position).getCommentImage());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            });
            return rowView;
        }
    }
}
