/*
 * Hosts a two-tab study screen, "Magazine" and "Video", in a ViewPager linked to a TabLayout. The
 * pager adapter builds a PDFFragment for the first tab and a VideoFragment for every other one,
 * taking tab titles from the same list. A PDF fragment reports the chosen download through
 * onDownloadSelected, which only stores the url and filename. The download itself starts later, in
 * onRequestPermissionsResult, once the permission for request code 111 is granted.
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

public class StudyZoneContainer extends AppCompatActivity implements PDFFragment.OnDownloadListener {
    private static final String TAG = "StudyZoneContainer";
    private int tabPosition = 0;
    private TextView centerText;
    private String url;
    private String filename;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_container);
        Log.d(TAG, "onCreate: ");

        centerText = (TextView) findViewById(R.id.tvCenterText);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        centerText.setText("Study Zone");

        List<String> items = new ArrayList<>();
        items.add("Magazine");
        items.add("Video");
        SZPagerAdapter adapter = new SZPagerAdapter(getSupportFragmentManager(), items);
        viewPager.setAdapter(adapter);
        // tabPosition is never changed, so the screen always opens on the first tab.
        viewPager.setCurrentItem(tabPosition);
        tabLayout.setupWithViewPager(viewPager);
        // With exactly two titles the tabs are fixed and stretched to fill the width; a third
        // title would switch to scrollable tabs.
        if(items.size()>2){
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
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

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission in the request is examined, and it is re-checked against the
        // current grant state before downloading.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                // Relies on onDownloadSelected having run before the permission prompt. Request
                // codes other than 111 are ignored.
                if (requestCode == Constants.REQ_STORAGE_PERMISSION) Utils.downloadFile(this, Uri.parse(url), filename);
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

    private static class SZPagerAdapter extends FragmentStatePagerAdapter {
        List<String> items;

        private SZPagerAdapter(FragmentManager fm, List<String> items) {
            super(fm);
            this.items = items;
        }

        @Override
        public Fragment getItem(int position) {
            Log.v(TAG, "getItem => " + position + " " + getPageTitle(position));
            if (position == 0) {
                return PDFFragment.newInstance();
            } else
                return VideoFragment.newInstance();
        }

        @Override
        public int getCount() {
            // The tab count follows the title list, so a new title also needs a matching branch in
            // getItem, or it will show another VideoFragment.
            return items.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position);
        }
    }
}
