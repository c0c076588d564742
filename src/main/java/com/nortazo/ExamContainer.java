package com.nortazo;

import android.content.Intent;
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

import com.nortazo.db.DatabaseManager;

/**
 * An exam's screen: a "Test" tab (TestListFragment) and a "Reading" tab (ContentListFragment) on
 * the layout the other containers share. The "type" extra is "test" for a test push, a reading
 * type (e.g. "article") for a reading push, or empty: a reading type opens the Reading tab on
 * that type. Opened from a push (src "gcm"), back goes to Home.
 */
public class ExamContainer extends AppCompatActivity {

    private static final String TAG = "ExamContainer";

    private TextView centerText;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String src;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_container);
        Log.d(TAG, "onCreate: ");

        initView();
        initData();
    }

    private void initView() {
        centerText = (TextView) findViewById(R.id.tvCenterText);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    private void initData() {
        String examId = getIntent().getStringExtra("exam_id");
        String type = getIntent().getStringExtra("type");
        src = getIntent().getStringExtra("src");
        Log.d(TAG, "initData: " + examId + " " + type + " " + src);

        DatabaseManager.getInstance().openDatabase();
        String examName = DatabaseManager.getInstance().getExamName(examId);
        DatabaseManager.getInstance().closeDatabase();
        centerText.setText(examName);

        // The test list gets the screen's own extras; "type" goes in as its category, which the
        // test screens hand back as "type" when they reopen this screen.
        Bundle testArgs = new Bundle();
        testArgs.putString("category", type);
        testArgs.putString("exam_id", examId);
        testArgs.putString("subcategory", getIntent().getStringExtra("subcategory"));
        testArgs.putString("src", src);
        testArgs.putString("tag", getIntent().getStringExtra("tag"));

        boolean readingPush = !type.isEmpty() && !type.equals("test");
        String readingType = readingPush ? type : "article";

        viewPager.setAdapter(new ExamPagerAdapter(getSupportFragmentManager(), testArgs, readingType, examName));
        viewPager.setCurrentItem(readingPush ? 1 : 0);
        tabLayout.setupWithViewPager(viewPager);
    }

    private static class ExamPagerAdapter extends FragmentStatePagerAdapter {

        private final Bundle testArgs;
        private final String readingType;
        private final String examName;

        ExamPagerAdapter(FragmentManager fm, Bundle testArgs, String readingType, String examName) {
            super(fm);
            this.testArgs = testArgs;
            this.readingType = readingType;
            this.examName = examName;
        }

        @Override
        public Fragment getItem(int position) {
            Log.v(TAG, "getItem => " + position + " " + getPageTitle(position));
            if (position == 0) {
                Fragment fragment = new TestListFragment();
                fragment.setArguments(testArgs);
                return fragment;
            }
            // Content pages through the exam's readings of this type (src "ExamContainer").
            return ContentListFragment.newInstance("exam", readingType, testArgs.getString("exam_id"),
                    "ExamContainer", examName);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Test" : "Reading";
        }
    }

    @Override
    public void onBackPressed() {
        if (src.equals("gcm")) {
            Intent intent = new Intent(ExamContainer.this, HomeActivity.class);
            intent.putExtra("position", 0);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }
}
