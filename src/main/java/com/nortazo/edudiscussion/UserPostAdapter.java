/*
 * Builds one list row for a post from a map of string fields, and inflates a new view on every
 * call. Missing values and the literal text "null" become empty text or "0" before display. The
 * detail line joins the job title (or the user type), the organisation and the city. The post
 * image area is hidden when there is no image. Tapping the row opens PostViewActivity with the
 * post's identifiers.
 */
package com.nortazo.edudiscussion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortazo.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * Holds no state; callers use the static getView alone.
 */
public class UserPostAdapter {

    @SuppressLint("InflateParams")
    public static View getView(final HashMap<String, String> post, final Context context) {

        View view = null;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent the row root's layout parameters are dropped; the lint warning for
        // that is suppressed above.
        view = inflater.inflate(R.layout.row_edu_post_list,
                null, false);

        TextView txtUserName = (TextView) view.findViewById(R.id.txtUserName);
        TextView txtDetail = (TextView) view.findViewById(R.id.txtDetail);
        TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
        TextView txtPostTitle = (TextView) view.findViewById(R.id.txtPostTitle);
        TextView txtPostUrl = (TextView) view.findViewById(R.id.txtPostUrl);
        TextView txtPostDesc = (TextView) view.findViewById(R.id.txtPostDesc);
        TextView txtCount = (TextView) view.findViewById(R.id.txtCount);
        TextView txtLike = (TextView) view.findViewById(R.id.txtLike);
        TextView txtComment = (TextView) view.findViewById(R.id.txtComment);
        TextView txtCommentUser = (TextView) view.findViewById(R.id.txtCommentUser);
        ImageView imgProfile = (ImageView) view.findViewById(R.id.imgProfile);
        ImageView imgItem = (ImageView) view.findViewById(R.id.imgItem);
        ImageView imgPlay = (ImageView) view.findViewById(R.id.imgPlay);

        RelativeLayout rlMainItem = (RelativeLayout) view.findViewById(R.id.rlMainItem);
        LinearLayout llLike = (LinearLayout) view.findViewById(R.id.llLike);
        LinearLayout llComment = (LinearLayout) view.findViewById(R.id.llComment);

        View viewRowSeparator = view.findViewById(R.id.viewRowSeparator);

        //set user info
        String fname = post.get("fname");
        String lname = post.get("lname");
        String comment_count = post.get("comment_count");
        String org_name = post.get("org_name");
        String city = post.get("city");
        String post_title = post.get("post_title");
        String upvote_count = post.get("upvote_count");
        String viewCount = post.get("view_count");
        String jobTitle = post.get("job_title");
        // When the job title is absent, empty or "null", the user type takes its place.
        if (post.get("job_title")==null || post.get("job_title").isEmpty() || post.get("job_title").equals("null")){
            jobTitle = post.get("user_type");
        }

        if (fname == null || fname.equals("null")) {
            fname = "";
        }

        if (lname == null || lname.equals("null")) {
            lname = "";
        }

        // The three counters default to "0" so a missing value never shows as "null".
        if (comment_count == null || comment_count.equals("null")) {
            comment_count = "0";
        }
        if (viewCount == null || viewCount.equals("null")) {
            viewCount = "0";
        }
        if (upvote_count == null || upvote_count.equals("null")) {
            upvote_count = "0";
        }

        if (org_name == null || org_name.equals("null")) {
            org_name = "";
        }

        // Runs after the user type fallback, which may itself be null or "null".
        if (jobTitle == null || jobTitle.equals("null")|| jobTitle.length() <=0) {
            jobTitle = "";
        }

        // Example: job title "Teacher", organisation "City School" and city "Pune" give "Teacher,
        // City School, Pune". With no organisation the line starts at the job title, and with all
        // three empty it is blank.
        if (org_name != null && !org_name.equals("null") && org_name.length() >0) {
            if (!jobTitle.isEmpty()) {
                org_name = jobTitle + ", " + org_name;
            }
        } else {
            org_name = jobTitle;
        }

        if (city != null && !city.equals("null") && city.length()>0) {

            if (!org_name.isEmpty()) {
                city = org_name + ", " + city;
            }
        } else {
            city = org_name;
        }

        // The title is hidden, but setText still runs below; a null title just sets empty text.
        if (post_title == null || post_title.equals("") || post_title.equals("null")) {
            txtPostTitle.setVisibility(View.GONE);
        }

        // When both names are empty the name shows as a single space.
        txtUserName.setText(fname + " " + lname);
        txtDetail.setText(city);
        txtDate.setText(post.get("post_date"));
        txtPostTitle.setText(post_title);
        txtCount.setText(viewCount);
        txtLike.setText(upvote_count);
        txtComment.setText(comment_count);
        txtPostDesc.setText(post.get("post_description"));

        //Profile Photo
        if (post.get("user_img") == null || post.get("user_img").equalsIgnoreCase("") || post.get("user_img").equals("null")) {
            imgProfile.setImageResource(R.drawable.user);
        } else {
            ImageLoader.getInstance().displayImage(post.get("user_img"), imgProfile);
        }

        // The image area is hidden for a null, empty or "null" value and shown again otherwise.
        if (post.get("post_image") == null || post.get("post_image").equalsIgnoreCase("")
                || post.get("post_image").equalsIgnoreCase("null")) {
            rlMainItem.setVisibility(View.GONE);
        } else {
            rlMainItem.setVisibility(View.VISIBLE);
            if (!post.get("post_image").isEmpty()) {
                ImageLoader.getInstance().displayImage(post.get("post_image"),
                        imgItem);
            }
        }

        // The like block does not take taps, so a press on it reaches the row's listener.
        llLike.setClickable(false);
        llLike.setFocusable(false);

        //On Item click
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launching new Activity on selecting
                // single List Item
                final Intent i = new Intent(context,
                        PostViewActivity.class);
                i.putExtra("post_id", post.get("post_id"));
                i.putExtra("post_type", post.get("post_type"));
                // These extras are fixed for every row, whatever the post: src "UserProfile",
                // activity "UserProfileNew", empty title and description, and ebook false.
                i.putExtra("src", "UserProfile");
                i.putExtra("post_title", "");
                i.putExtra("post_desc", "");
                i.putExtra("tag", post.get("tag"));
                i.putExtra("community_id", post.get("community_id"));
                i.putExtra("activity", "UserProfileNew");
                i.putExtra("ebook", false);
                i.putExtra("post_object_id", post.get("post_object_id"));

                context.startActivity(i);

            }
        });

        // The separator is always shown for rows built here.
        viewRowSeparator.setVisibility(View.VISIBLE);

        return view;
    }
}
