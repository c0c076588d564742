/*
 * Shows job and exam alerts as two tabs, each a list fragment of "JE_ALERTS" content: one holds
 * notification items and the other holds pdf items. onCreate binds the views, sets the header text
 * and builds the pager. Downloads depend on call order. onDownloadSelected stores a url and file
 * name, and a later granted permission result with request code 111 starts the download with them.
 */
package com.nortazo;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.nortazo.classes.Utils;
import com.nortazo.constants.Constants;

import java.util.ArrayList;
import java.util.List;

public class JEAlertContainer extends AppCompatActivity implements PDFFragment.OnDownloadListener{

    private static final String TAG = JEAlertContainer.class.getSimpleName();
    private TextView centerText;
    /**
     * Index of the tab shown first; starting at 0 opens the Notification tab.
     */
    private int tabPosition = 0;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Written by onDownloadSelected and read by onRequestPermissionsResult; both stay null until a
     * download is selected.
     */
    private String url, filename;

    static String getTag(){return TAG;}

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_container);
        Log.d(TAG, "onCreate: ");
        initViews();
        setHeaderText();
        setTabLayout();
        // A download chosen before the screen was recreated is still there when its permission
        // result arrives.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url");
            filename = savedInstanceState.getString("filename");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putString("filename", filename);
    }

    private void initViews() {
        centerText = (TextView) findViewById(R.id.tvCenterText);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }
    private void setHeaderText() {
        centerText.setText("Job & Exam Alerts");
    }

    private void setTabLayout() {
        List<String> titles = new ArrayList<>();
        titles.add("Notification");
        titles.add("Pdf");

        // The titles list sets both the page count and the tab labels, so its order must match the
        // positions getItem handles.
        SZPagerAdapter pagerAdapter = new SZPagerAdapter(getSupportFragmentManager(), titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(tabPosition);
        tabLayout.setupWithViewPager(viewPager);
        // With two titles the else branch runs, so fixed mode with fill gravity splits the bar
        // evenly; a third title would make the tabs scrollable.
        if (titles.size() > 2) {
            tabLayout.setTabMode(tabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(tabLayout.MODE_FIXED);
            tabLayout.setTabGravity(tabLayout.GRAVITY_FILL);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish so that leaving plays the slide-back animation instead of the
        // default one.
        overridePendingTransition(R.anim.slide_back_in,R.anim.slide_back_out);
    }

    /**
     * Static, so it holds no reference to the activity; FragmentStatePagerAdapter can drop
     * off-screen fragments and rebuild them later through getItem.
     */
    private static class SZPagerAdapter extends FragmentStatePagerAdapter {

        List<String> titles;
        private SZPagerAdapter(FragmentManager fm, List<String> titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {

            Log.v(TAG, "getItem => " + position + " " + getPageTitle(position));

            // Only position 0 gets the notification list; every other position, such as 1, gets
            // the pdf list.
            if (position == 0) {
                return ContentListWsFragment.newInstance("JE_ALERTS", "", "notification", "Alerts", "FEContainer");
            } else {
                return ContentListWsFragment.newInstance("JE_ALERTS", "", "pdf", "Alerts", "FEContainer");
            }
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Acts only when the first requested permission was granted and is still held; an empty
        // result array does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {

                // The stored url and filename must already have been set by onDownloadSelected
                // when code 111 arrives.
                if (requestCode == Constants.REQ_STORAGE_PERMISSION) {
                    Utils.downloadFile(this, Uri.parse(url), filename);
                }
            } else {
                Log.w(TAG, "onRequestPermissionsResult: storage permission denied by user");
            }
        }
    }

    @Override
    public void onDownloadSelected(String url, String filename) {
        this.url = url;
        this.filename = filename;

    }
}
