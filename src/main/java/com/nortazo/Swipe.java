/*
 * Entry screen that either forwards the user straight on or shows an intro carousel of images with
 * a terms popup and an accept button. onCreate reads the stored user id and login pin. With an id
 * it counts home elements in the local database and opens HomeActivity when any exist, or
 * SyncActivity when none do; with only a pin it opens LoginActivity. A Handler-posted Runnable
 * auto-advances the pager every 1500 ms until the user touches it; onPause stops it and onResume
 * restarts it. getInstituteContactInfo fetches an institute email and phone number and saves them
 * in the "user" preferences.
 */
package com.nortazo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseHelper;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.RestApi;
import com.google.gson.JsonObject;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Swipe extends Activity {
    private static final String TAG = "Swipe";
    /**
     * Delay in milliseconds between automatic page changes.
     */
    private static final long ANIM_VIEWPAGER_DELAY = 1500;
    private TextView tcTextView;
    private ViewPager viewPager;
    private Button acceptBtn;
    private List<Integer> viewPagerIconList;

    /**
     * Set on the first touch of the pager and never cleared, so once the user swipes, the
     * automatic advance stops for the life of the activity.
     */
    private boolean pagerMoved = false;
    private Handler handler = new Handler();
    // Auto-advances the pager; the pager's view id is reused as the next page counter
    private Runnable animateViewPager = new Runnable() {

        public void run() {
            // When pagerMoved is true the runnable neither moves the page nor reposts itself,
            // which ends the loop.
            if (!pagerMoved) {
                // Trace with the four-image list: an id not below 4 goes to the else branch (page
                // 0, id becomes 1). Then id 1 shows page 1 and stores 2, 2 shows page 2 and stores
                // 3, 3 shows page 3 and stores 4, and 4 falls back to page 0, so the carousel
                // cycles 0, 1, 2, 3.
                if (viewPager.getId() < viewPagerIconList.size()) {
                    // Each case shows page N and stores N + 1. Cases 4 to 6 are only reached with
                    // lists of five or more images.
                    switch (viewPager.getId()) {
                        case 0:
                            viewPager.setCurrentItem(0, true);
                            viewPager.setId(1);
                            handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                            break;

                        case 1:
                            viewPager.setCurrentItem(1, true);
                            viewPager.setId(2);
                            handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                            break;
                        case 2:
                            viewPager.setCurrentItem(2, true);
                            viewPager.setId(3);
                            handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                            break;
                        case 3:
                            viewPager.setCurrentItem(3, true);
                            viewPager.setId(4);
                            handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                            break;
                        case 4:
                            viewPager.setCurrentItem(4, true);
                            viewPager.setId(5);
                            handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                            break;

                        case 5:
                            viewPager.setCurrentItem(5, true);
                            viewPager.setId(6);
                            handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                            break;
                        case 6:
                            viewPager.setCurrentItem(6, true);
                            viewPager.setId(7);
                            handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                            break;

                        // Reached only for a negative id, such as View.NO_ID, since ids 0 to 6
                        // have their own cases; it restarts at page 0.
                        default:
                            viewPager.setCurrentItem(0, true);
                            viewPager.setId(1);
                            handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                            break;
                    }
                } else {
                    viewPager.setCurrentItem(0, true);
                    viewPager.setId(1);
                    handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing preference keys read as empty strings, which the routing below treats as no user
        // id and no pin.
        SharedPreferences mPrefs = getSharedPreferences("user", MODE_PRIVATE);
        String userId = mPrefs.getString("user_id", "");
        String userEmail = mPrefs.getString("user_email", "");
        String loginPin = mPrefs.getString("login_pin", "");

        // Must run before TnCAdapter is created, because its getCount and instantiateItem read
        // viewPagerIconList.
        initializeViewPager();
        // The database manager is set up here so getInstance can be used in the signed-in branch.
        DatabaseManager.initializeInstance(new DatabaseHelper(this));
        // With no user id and no pin the activity stays and shows the carousel; with no user id
        // but a pin it goes to LoginActivity.
        if (userId.equals("")) {
            Log.d(TAG, "userId not available :" + userId);
            if (!loginPin.isEmpty()) {
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivity(loginIntent);
                finish();
            }
        } else {
            DatabaseManager.getInstance().openDatabase();
            // The database is opened only around this count and closed straight after. A count
            // above zero sends the user home; zero sends them to SyncActivity.
            long count = DatabaseManager.getInstance().getHomeElementCount();
            DatabaseManager.getInstance().closeDatabase();
            if (count > 0) {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("activity", "Swipe");
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
            } else {
                Intent syncIntent = new Intent(this, SyncActivity.class);
                startActivity(syncIntent);
                finish();
                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
            }
        }

        // The redirects above call finish, which only schedules closing, so execution still
        // continues here and builds the carousel. requestWindowFeature must come before
        // setContentView or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.swipe);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        PageIndicator mIndicator = (CirclePageIndicator) findViewById(
                R.id.indicator);
        tcTextView = (TextView) findViewById(R.id.tcTextView);
        acceptBtn = (Button) findViewById(R.id.acceptBtn);
        PagerAdapter mAdapter = new TnCAdapter(Swipe.this);
        viewPager.setAdapter(mAdapter);
        mIndicator.setViewPager(viewPager);
        viewPager.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false leaves the touch to the pager so swiping still works; the flag
                // only stops the timer.
                pagerMoved = true;
                return false;
            }
        });

        tcTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTCPopup();
            }
        });

        acceptBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Swipe.this, LoginActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.right_slide_in, R.anim.right_slide_out);
            }
        });
    }

    private void initializeViewPager() {
        Log.d(TAG, "initializeViewPager: ");
        // TODO: improve it with better approach
        switch ("BANK") {
            case "MCL":
                viewPagerIconList = Arrays.asList(R.drawable.online_test_vp, R.drawable.knowledge_zone_vp, R.drawable.quiz_vp,
                        R.drawable.college_vp, R.drawable.school_vp, R.drawable.foreign_education_vp, R.drawable.educational_discussion_vp);
                break;
            case "BANK":
                viewPagerIconList = Arrays.asList(R.drawable.online_test_vp, R.drawable.knowledge_zone_vp, R.drawable.quiz_vp, R.drawable.educational_discussion_vp);
                break;
            case "COMMERCE":
                viewPagerIconList = Arrays.asList(R.drawable.online_test_vp, R.drawable.knowledge_zone_vp, R.drawable.quiz_vp,
                        R.drawable.foreign_education_vp, R.drawable.educational_discussion_vp);
                break;
            case "SCHOOL":
                viewPagerIconList = Arrays.asList(R.drawable.online_test_vp, R.drawable.knowledge_zone_vp, R.drawable.quiz_vp,
                        R.drawable.school_vp, R.drawable.foreign_education_vp, R.drawable.educational_discussion_vp);
                break;
            case "MES":
                viewPagerIconList = Arrays.asList(R.drawable.online_test_vp, R.drawable.knowledge_zone_vp, R.drawable.quiz_vp,
                        R.drawable.school_vp, R.drawable.educational_discussion_vp);
                break;
            case "COLLEGE":
                viewPagerIconList = Arrays.asList(R.drawable.online_test_vp, R.drawable.knowledge_zone_vp, R.drawable.quiz_vp,
                        R.drawable.college_vp, R.drawable.foreign_education_vp, R.drawable.educational_discussion_vp);
                break;
            case "ENGLISH":
                viewPagerIconList = Arrays.asList(R.drawable.online_test_vp, R.drawable.knowledge_zone_vp,
                        R.drawable.foreign_education_vp, R.drawable.educational_discussion_vp);
                break;
            case "IMS":
                viewPagerIconList = Arrays.asList(R.drawable.online_test_vp, R.drawable.knowledge_zone_vp, R.drawable.quiz_vp);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending callback stops the loop while the screen is hidden, so pages do not
        // keep changing in the background.
        if (handler != null) {
            handler.removeCallbacks(animateViewPager);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the loop on every resume, including the first one after onCreate. If pagerMoved
        // is already true, the runnable ends on its first run.
        handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
    }

    private class TnCAdapter extends PagerAdapter {
        Context context;

        TnCAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return viewPagerIconList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.viewpager_view, container, false);
            ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
            // This sets the id of the page view, not of the pager; the runnable reads and writes
            // the pager's own id.
            view.setId(position);
            imageView1.setBackgroundResource(viewPagerIconList.get(position));
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned as the page key.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the page view itself, so an identity
            // comparison is enough.
            return view == object;
        }

    }

    public void showTCPopup() {
        final Dialog dialog = new Dialog(Swipe.this);
        // Both window features are requested before setContentView, which the dialog requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.tnc_popup);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;
        dialog.show();
        // Looked up after setContentView, so the close button exists in the dialog's inflated
        // layout.
        ImageButton close = (ImageButton) dialog.findViewById(R.id.close);

        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    private void getInstituteContactInfo(String institute_id) {
        Log.d(TAG, "getInstituteContactInfo: " + institute_id);
        // Uses the JSON base URL rather than the plain base URL. The call runs asynchronously and
        // its result is only stored, not shown.
        NetworkUtils.initRetrofit(URL.BASEURL_JSON.getUrl()).create(RestApi.class).getInstituteContactInfo(institute_id).
                enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Log.d(TAG, "onResponse: ");
                        if (response.isSuccessful()) {
                            // Both fields are read as strings from the response body. The pair is
                            // written together with commit, which writes synchronously.
                            String email = response.body().get("email").getAsString();
                            String contactNumber = response.body().get("contact_no").getAsString();

                            SharedPreferences.Editor editor = getSharedPreferences("user", MODE_PRIVATE).edit();
                            editor.putString("inst_email", email);
                            editor.putString("inst_contact_no", contactNumber);
                            editor.commit();
                        } else
                            Log.w(TAG, "onResponse: unsuccessful : " + response.code() + " " + response.message());
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable e) {
                        // Failures are only logged; nothing is saved or retried.
                        Log.d(TAG, "onFailure: " + e.getMessage());
                        e.printStackTrace();
                    }
                });
    }
}
