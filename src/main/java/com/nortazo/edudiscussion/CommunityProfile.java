/*
 * Shows the profile of one community: the community id comes from the launching intent's
 * "community_id" extra and the user id from the "user" preferences. onCreate looks up the views,
 * draws the round letter icon and then starts an asynchronous Retrofit request for the community's
 * details. When the request succeeds with flag 1, its callback fills in the title, the counts and
 * the about text, and shows either the group logo or the letter icon. A loading indicator is shown
 * while the request runs.
 */
package com.nortazo.edudiscussion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortazo.R;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.Community;
import com.nortazo.model.RestApi;
import com.nortazo.view.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CommunityProfile extends Activity {
    private static final String TAG=CommunityProfile.class.getSimpleName();
    private TextView mTextView;
    private TextView mTitleView;
    private TextView mFollower;
    private TextView mCommunityPost;
    private TextView mIconText;
    private RoundedImageView userImage;
    private RelativeLayout mCommunityIcon;
    private ImageLoader imageLoader;
    private String userId;
    private String communityId;

    /**
     * The Retrofit callbacks below log through this accessor.
     */
    static String getLogTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.community_profile_new);
        SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        // If no user id is stored, it falls back to an empty string, and that empty string is
        // still sent in the request.
        userId = sp.getString("user_id", "");
        communityId=getIntent().getStringExtra("community_id");
        Log.d(TAG, communityId+" "+userId);
        // initView must run first, because initData and getCommunityAbout use mCommunityIcon and
        // avi, which are null until the views are looked up.
        initView();
        initData();
    }

    private void initData() {
        imageLoader=ImageLoader.getInstance();
        ShapeDrawable iconBackground;
        // The oval is sized 120 by 120 and filled with md_red_200; it sits behind the letter icon
        // that is shown when the community has no logo.
        int cornerRadius = 120;
        Shape oval = new OvalShape();
        oval.resize(cornerRadius, cornerRadius);
        iconBackground = new ShapeDrawable(oval);
        iconBackground.getPaint().setColor(getResources().getColor(R.color.md_red_200));
        mCommunityIcon.setBackgroundDrawable(iconBackground);
        getCommunityAbout();
    }

    private void initView() {
        userImage=(RoundedImageView)findViewById(R.id.ivUserImage);
        mTextView = (TextView) findViewById(R.id.contact);
        mTitleView = (TextView) findViewById(R.id.title);
        mFollower = (TextView) findViewById(R.id.tvCommunityFollowerCount);
        mCommunityPost = (TextView) findViewById(R.id.tvCommunityViews);
        mIconText = (TextView) findViewById(R.id.tvCommunityText);
        mCommunityIcon = (RelativeLayout) findViewById(R.id.rlCommunityIcon);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
    }

    private AVLoadingIndicatorView avi;

    private void getCommunityAbout() {
        Log.d(TAG, "getCommunityAbout : "+communityId );
        // The indicator is shown before the call and hidden in both onResponse and onFailure, so
        // it goes away however the request ends.
        avi.setVisibility(View.VISIBLE);
        avi.show();
        Retrofit client = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl());
        RestApi restApi = client.create(RestApi.class);

        Call<Community> call = restApi.getCommunityAbout(userId,
                1272L,
                communityId);
        // enqueue runs the request in the background, and Retrofit on Android delivers the
        // callbacks on the main thread, so they can update the views directly.
        call.enqueue(new Callback<Community>() {
            @Override
            public void onResponse(Call<Community> call, Response<Community> response) {
                Log.d(getLogTag(), "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(getLogTag(), "onResponse: success");
                    Community result = response.body();
                    Log.d(getLogTag(), "onResponse: " + result.toString());

                    // Views are filled only when flag is 1; any other flag leaves the layout's
                    // default text in place, though the indicator is still hidden.
                    if (result.getFlag() == 1) {
                        mTitleView.setText(result.getTag());
                        mFollower.setText(Utils.format(result.getCountFollower()));
                        mCommunityPost.setText(Utils.format(result.getCountPost()));
                        mTextView.setText(result.getAbout());
                        // The first character of the tag becomes the letter drawn inside the oval
                        // icon.
                        mIconText.setText(result.getTag().substring(0, 1));
                        // Exactly one of the two views is left visible: a non-null, non-empty logo
                        // URL shows the loaded image and hides the letter icon, and otherwise the
                        // letter icon stays.
                        if(result.getGroupLogo()!=null&&!result.getGroupLogo().isEmpty()){
                            userImage.setVisibility(View.VISIBLE);
                            mCommunityIcon.setVisibility(View.GONE);
                            imageLoader.displayImage(result.getGroupLogo(),userImage);
                        }else {
                            userImage.setVisibility(View.GONE);
                            mCommunityIcon.setVisibility(View.VISIBLE);
                        }

                    }
                } else
                    Log.d(getLogTag(), "onResponse: unsuccessful " + response.code() + " " + response.message());
                // This runs after both the successful and the unsuccessful HTTP branches.
                avi.hide();
            }

            @Override
            public void onFailure(Call<Community> call, Throwable t) {
                // On a network failure the error is only logged and the views keep their defaults.
                Log.w(getLogTag(), "onFailure: "+t.getMessage());
                avi.hide();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // overridePendingTransition is called right after finish so that closing uses the
        // slide-back animations.
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }
}
