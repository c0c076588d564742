/*
 * Hosts a tabbed screen whose ViewPager pages come from ScholarshipPagerAdapter: a
 * TestListFragment configured through arguments, followed by a ScholarshipFragment. onCreate loads
 * the exam container layout and finds the views before initData sets the header and connects the
 * TabLayout, so the tabs take their labels from getPageTitle. initData and getCount both test
 * whether the value 1272 is in a fixed two-element list. With the list as written the test is
 * false, so the title reads Scholarship and two pages are shown.
 */
package com.nortazo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ScholarshipContainer extends AppCompatActivity {

    private final static String TAG = ScholarshipContainer.class.getSimpleName();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView centerText;
    private static List<HashMap<String, String>> tabList;

    static String getLogTag() {
        return TAG;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exam_container);
        Log.d(TAG, "onCreate: ");

        centerText = findViewById(R.id.tvCenterText);

        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);

        initData();
    }

    private void initData() {
        // This test must agree with getCount: if the list contained 1272, the title would switch
        // to Aptitude and the pager would shrink to the single Test page.
        Long[] sppIds = { 2009L,2016L };
        List<Long> sppList = Arrays.asList(sppIds);
        if (sppList.contains(1272L)) {
            centerText.setText("Aptitude");
        }
        else {
            centerText.setText("Scholarship");
        }
        ScholarshipPagerAdapter adapter = new ScholarshipPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // setupWithViewPager is called after the adapter is set, so the tabs are built from the
        // adapter's count and titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    static class ScholarshipPagerAdapter extends FragmentStatePagerAdapter {

        public ScholarshipPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Log.v(TAG, "getItem => " + position + " " + getPageTitle(position));
            Fragment fragment = null;
            if (position == 0) {
                fragment = new TestListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("category", "");
                bundle.putString("exam_id", "100023");
                bundle.putString("subcategory", "");
                bundle.putString("src", "Scholarship");
                fragment.setArguments(bundle);
            } else {
                fragment = new ScholarshipFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            Long[] sppIds = { 2009L,2016L };
            List<Long> sppList = Arrays.asList(sppIds);
            if (sppList.contains(1272L)) {
                return 1;
            }
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Test";
            } else {
                return "Scholarship";
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finish() after super.onBackPressed() ends the activity, and the reverse slide animation
        // replaces the default exit transition.
        super.onBackPressed();
        finish();
        this.overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }
}
