/*
 * Shows a scrolling list of posts read from the local database for one fixed argument. Each row
 * shows the author, a place line, the date, the title, an HTML body and an optional image or video
 * thumbnail. onCreateView inflates the layout, initView looks up the views, and initData loads the
 * list and attaches the adapter only when the list has rows; after that the header and floating
 * button are hidden. The inner adapter reads the shared postList on every bind and click, and
 * opens a profile, an institution page, a full-screen image, a YouTube player or a web link,
 * depending on what was tapped. postList and pos are package-visible so UpvoteCallback can read
 * the current list and the selected index.
 */
package com.nortazo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortazo.classes.AndroidEmoji;
import com.nortazo.classes.Utils;
import com.nortazo.db.DatabaseManager;
import com.nortazo.edudiscussion.FullScreenImage;
import com.nortazo.edudiscussion.UniProfileActivity;
import com.nortazo.model.Post;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.net.MalformedURLException;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter;
import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

public class ScholarshipFragment extends Fragment {

    /**
     * Shared with the adapter and with UpvoteCallback through getLogTag.
     */
    private static final String TAG = ScholarshipFragment.class.getSimpleName();
    /**
     * Request code passed to startActivityForResult when the YouTube standalone player is
     * launched.
     */
    private static final int REQ_START_STANDALONE_PLAYER = 1;
    /**
     * Request code for the error dialog shown when no installed app can handle the player intent.
     */
    private static final int REQ_RESOLVE_SERVICE_MISSING = 2;
    private FloatingActionButton fab;
    private RecyclerView recyclerView;
    private RelativeLayout headerLayout;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private View rootView;
    private SharedPreferences mPrefs;
    /**
     * Loaded once in initData and read by the adapter on every bind, count and click, and by
     * UpvoteCallback. The adapter exists only when this list is non-null and non-empty.
     */
    List<Post> postList;
    /**
     * Index into postList that UpvoteCallback uses to pick the post whose upvote count it stores;
     * it starts at 0.
     */
    int pos=0;

    private PostRecyclerAdapter adapter;

    public ScholarshipFragment() {
    }


    /**
     * Static so that UpvoteCallback, which has no tag of its own, can log under this fragment's
     * tag.
     */
    static String getLogTag() {
        return TAG;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Kept in a field because initView and initData find their views through it, so it must be
        // set before either of them runs.
        rootView =inflater.inflate(R.layout.activity_post_list, null);

        // initView must come first: initData attaches the adapter to recyclerView, which is only
        // assigned in initView.
        initView();
        initData();

        // Both views belong to the shared layout but are hidden here, so this screen shows only
        // the list.
        headerLayout.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);

        return rootView;
    }

    private void initView() {
        headerLayout= (RelativeLayout) rootView.findViewById(R.id.examHeader);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // A vertical linear layout manager, one post per row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        fab= (FloatingActionButton) rootView.findViewById(R.id.fab);
    }

    private void initData() {

        // The loader is a singleton. The options built below are used only for the post image; the
        // profile picture and the video thumbnail are loaded without them.
        imageLoader = ImageLoader.getInstance();
        // Images are decoded at exactly the target size in RGB_565 (two bytes per pixel, no alpha)
        // and cached in memory and on disk. A loading picture shows while fetching, an empty
        // picture shows for a missing URI or a failure, and the result fades in over 300 ms.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.loading_image1)
                .showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_empty)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        // getting User details from SharedPreferences
        mPrefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // The open, query, close order keeps the database open only for this one read; the
        // returned list is kept after closing.
        DatabaseManager.getInstance().openDatabase();
        postList=DatabaseManager.getInstance().getPostsByCommunities("445");
        DatabaseManager.getInstance().closeDatabase();
        // With a null or empty result no adapter is set, so the list stays blank and getItemCount
        // never sees a null list.
        if(postList!=null && postList.size()>0)
        {
            adapter = new PostRecyclerAdapter();
            recyclerView.setItemAnimator(new SlideInUpAnimator());
            // The wrapper makes rows slide in from the bottom as they are bound, while the item
            // animator handles add and remove changes.
            recyclerView.setAdapter(new SlideInBottomAnimationAdapter(adapter));
        }
    }

    /**
     * Returns the video id found in a YouTube link, or an empty string when none is found. Text
     * containing ".be/" yields whatever follows it, so "short.be/abc" gives "abc". Otherwise the
     * text is split at "?" and each piece at "=", and a piece whose key is "v" supplies the id:
     * "watch?v=abc" splits into "watch" and "v=abc", giving "abc". The declared exception is
     * caught by both callers.
     */
    public String extractYoutubeId(String url) throws MalformedURLException {
        Log.d(TAG, "extractYoutubeId :"+url);
        String id ="";
        String[] parts=url.split(".be/");
        if(parts.length>1){
            id=parts[1];
        }else{
            parts=url.split("\\?");
            for(String part:parts){
                String[] key_val=part.split("=");
                // When several pieces have the key "v", the last one wins.
                if(key_val[0].equals("v")){
                    id=key_val[1];
                }
            }
        }
        return id;
    }

    /**
     * Binds rows from the fragment's postList; it is only created when that list holds at least
     * one post.
     */
    private class PostRecyclerAdapter extends RecyclerView.Adapter<PostRecyclerAdapter.ViewHolder> {


        @Override
        public PostRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // Inflated against the parent for its layout parameters but not attached, because
            // RecyclerView attaches rows itself.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_scholarship_post, viewGroup, false);

            return new PostRecyclerAdapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final PostRecyclerAdapter.ViewHolder holder, final int position) {

            Log.d(getLogTag(), "onBindViewHolder: " + position);
            Log.d(getLogTag(), "onBindViewHolder: Post : " + postList.get(position).getPostId());

            // Each of these text values may be null or the literal text "null"; the checks below
            // turn both into empty strings before display.
            String firstName=postList.get(position).getFname(),lastName = postList.get(position).getLname();
            postList.get(position).getCommentCount();
            String department = postList.get(position).getUserOrgName(),
                    college = postList.get(position).getJobTitle(),
                    city = postList.get(position).getCityName(),
                    postTitle = postList.get(position).getPostTitle();
            postList.get(position).getUpvoteCount();
            postList.get(position).getViewCount();


            if(firstName==null || firstName.equals("null")){
                firstName="";
            }
            if(lastName==null || lastName.equals("null")){
                lastName="";
            }
            if (department == null || department.equals("null")) {
                department = "";
            }
            // college holds the job title; unlike the name fields, a blank value is also cleared
            // here.
            if (college == null || college.equals("null") || college.length() <= 0) {
                college = "";
            }
            // Builds the detail line from job title, organisation and city, joining only the
            // non-empty parts with ", ". With college "Lecturer", department "Physics" and city
            // "Pune" the line is "Lecturer, Physics, Pune". With an empty department it becomes
            // "Lecturer, Pune", and with all three empty it is "".
            if (department != null && !department.equals("null") && department.length() > 0) {
                if (!college.isEmpty()) {
                    department = college + ", " + department;
                }
            } else
                department = college;

            // A null, "null" or empty city is replaced by the combined text built above.
            if (city != null && !city.equals("null") && city.length() > 0) {
                if (!department.isEmpty()) {
                    city = department + ", " + city;
                }
            } else {
                city = department;
            }

            // When there is no title the title view is hidden rather than left blank; its text is
            // still set below.
            if (postTitle != null && !postTitle.equals("") && !postTitle.equals("null")) {
                holder.postTitle.setVisibility(View.VISIBLE);
            } else {
                holder.postTitle.setVisibility(View.GONE);
            }

            // An author with both names missing shows a single space.
            holder.userName.setText(firstName+" "+lastName);
            holder.detail.setText(city);
            holder.date.setText(Utils.checkAndConvertDateString(postList.get(position).getPostDate(),"post"));
            holder.postTitle.setText(AndroidEmoji.ensure(postTitle, getActivity()));
            // The description is rendered as HTML, so tags in it become formatted text instead of
            // showing literally.
            holder.postDesc.setText
                    (Html.fromHtml(postList.get(position).getPostDescription()));
            // The default avatar is set first because rows are recycled; without it, a row whose
            // author has no picture would keep the previous row's image.
            holder.profileImage.setImageResource(R.drawable.user);
            if (postList.get(position).getUserImage() != null && !postList.get(position).getUserImage().equalsIgnoreCase("")
                    && !postList.get(position).getUserImage().equals("null")) {
                imageLoader.displayImage(postList.get(position).getUserImage(), holder.profileImage);
            } else {
                Log.d(getLogTag(), "user image not available");
            }

            Log.d(getLogTag(), "" + postList.get(position).getPostImage());
            // A post image shows the media area and hides the play icon. Without one the area is
            // hidden, until the video check below may show it again.
            if (postList.get(position).getPostImage() != null && !postList.get(position).getPostImage().equalsIgnoreCase("")
                    && !postList.get(position).getPostImage().equalsIgnoreCase("null")) {
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.GONE);
                if (!postList.get(position).getPostImage().isEmpty()) {
                    imageLoader.displayImage(postList.get(position).getPostImage(), holder.postImage, options);
                }
            } else {
                holder.itemLayout.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.GONE);
            }
            // A video link shows the media area even if the step above hid it. A thumbnail built
            // from the video id, plus the play icon, appears only when there is no post image; a
            // post image, when present, takes the thumbnail's place.
            if (postList.get(position).getVideoUrl()!= null && !postList.get(position).getVideoUrl().equalsIgnoreCase("")
                    && !postList.get(position).getVideoUrl().equalsIgnoreCase("null")) {
                Log.v(getLogTag(), "post url available :"+postList.get(position).getVideoUrl());
                holder.itemLayout.setVisibility(View.VISIBLE);
                // A null image counts as empty here, as in the check above.
                if (postList.get(position).getPostImage() == null || postList.get(position).getPostImage().isEmpty()) {
                    String youtubeId = "";
                    try {
                        youtubeId = extractYoutubeId(postList.get(position).getVideoUrl());
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    String img_url = "http://img.youtube.com/vi/" + youtubeId + "/0.jpg"; // this is link which will give u thumnail image of that video

                    imageLoader.displayImage(img_url, holder.postImage);
                    holder.playIcon.setVisibility(View.VISIBLE);
                }
            }

            // Each listener captures the position it was bound with and reads postList at click
            // time. Tapping the profile picture opens UserProfile with the author's user id, tag
            // and community id.
            holder.profileImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), UserProfile.class);
                    intent.putExtra("user_id", postList.get(position).getUserId());
                    intent.putExtra("tag", postList.get(position).getTag());
                    intent.putExtra("community_id", postList.get(position).getCommunityId());
                    startActivity(intent);
                    // Replaces the default activity transition with the slide animations.
                    getActivity().overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            });
            // Opens the institution page, passing the post's reserve1 value as "inst_id" and
            // "Scholarship" as the source.
            holder.aboutButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), UniProfileActivity.class);
                    intent.putExtra("inst_id", postList.get(position).getReserve1());
                    intent.putExtra("src", "Scholarship");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            });

            // Tapping the media area chooses in this order: a real post image opens full screen;
            // otherwise a video link opens the YouTube standalone player; otherwise the
            // full-screen viewer opens with whatever image value the post holds.
            holder.postImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(postList.get(position).getPostImage()!=null && !postList.get(position).getPostImage().isEmpty()
                            &&!postList.get(position).getPostImage().equalsIgnoreCase("null")){
                        Intent intent = new Intent(getActivity(), FullScreenImage.class);
                        intent.putExtra("img", postList.get(position).getPostImage());
                        startActivity(intent);
                    }else if(postList.get(position).getVideoUrl()!=null && !postList.get(position).getVideoUrl().isEmpty()
                            &&!postList.get(position).getVideoUrl().equals("null")){
                        String videoId ="";
                        try {
                            videoId=extractYoutubeId(postList.get(position).getVideoUrl());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        // The video starts at 0 ms, without autoplay and not in lightbox mode.
                        Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(),
                                "YOUR_YOUTUBE_API_KEY", videoId, 0, false, false);
                        if (intent != null) {
                            // The player intent is started only when an installed activity can
                            // handle it; otherwise the library's service-missing dialog is shown.
                            if (canResolveIntent(intent)) {
                                startActivityForResult(intent, REQ_START_STANDALONE_PLAYER);
                            } else {
                                YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(
                                        getActivity(), REQ_RESOLVE_SERVICE_MISSING).show();
                            }
                        }
                    }else{
                        Intent intent = new Intent(getActivity(), FullScreenImage.class);
                        intent.putExtra("img", postList.get(position).getPostImage());
                        startActivity(intent);
                    }
                }
            });

            // Opens the URL view's current text as a link, in whatever app handles ACTION_VIEW for
            // it.
            holder.postUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(holder.postUrl.getText().toString()));
                    getActivity().startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The list is never null here, because the adapter is created only after postList has
            // been checked.
            return postList.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Looks up every row view once, when the row is created, so binding does not search the
         * view tree again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            CardView cardView;
            TextView userName;
            TextView detail;
            TextView date;
            TextView postUrl;
            TextView postTitle;
            TextView postDesc;
            TextView commentUser;
            ImageView profileImage;
            ImageView postImage;
            ImageView playIcon;
            RelativeLayout itemLayout;
            Button aboutButton;

            ViewHolder(View itemView) {
                super(itemView);
                cardView = (CardView) itemView.findViewById(R.id.cv_list_item);
                userName = (TextView) itemView.findViewById(R.id.txtUserName);
                detail = (TextView) itemView.findViewById(R.id.txtDetail);
                date = (TextView) itemView.findViewById(R.id.txtDate);
                postTitle = (TextView) itemView.findViewById(R.id.txtPostTitle);
                postUrl = (TextView) itemView.findViewById(R.id.txtPostUrl);
                postDesc = (TextView) itemView.findViewById(R.id.txtPostDesc);

                commentUser = (TextView) itemView.findViewById(R.id.txtCommentUser);
                profileImage = (ImageView) itemView.findViewById(R.id.imgProfile);
                postImage = (ImageView) itemView.findViewById(R.id.imgItem);
                playIcon = (ImageView) itemView.findViewById(R.id.imgPlay);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlMainItem);
                aboutButton=(Button)itemView.findViewById(R.id.btnAboutUs);

            }
        }
    }
    // YouTube playerlib utils
    private boolean canResolveIntent(Intent intent) {
        // Asks the package manager for activities matching the intent; a non-null, non-empty list
        // means startActivityForResult has a target.
        List<ResolveInfo> resolveInfo = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        return resolveInfo != null && !resolveInfo.isEmpty();
    }
}
