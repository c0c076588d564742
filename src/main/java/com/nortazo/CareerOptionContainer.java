/*
 * Hosts two swipeable tabs, English and Hindi, each a ContentListFragment for the same
 * career-option subcategory given in the launching Intent. initData reads the extras, builds the
 * static tabList and may trigger BackgroundSync.syncAppReading when online. It then wires the
 * pager so the starting tab matches the incoming category. The static pager adapter reads tabList
 * directly, so the list must be built before the adapter is set.
 */
package com.nortazo;

import android.content.Intent;
import android.content.SharedPreferences;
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

import com.nortazo.classes.BackgroundSync;
import com.nortazo.classes.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CareerOptionContainer extends AppCompatActivity {
    private static final String TAG = CareerOptionContainer.class.getSimpleName();
    public String subcategory, category, title, src;
    private TextView centerText;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Static so the static nested adapter can read it. Each initData replaces it, so the adapter
     * sees the tabs of the most recently created instance.
     */
    private static List<HashMap<String,String>> tabList;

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
        // The launcher must supply src and category, and usually subcategory. Each is dereferenced
        // below, so a missing one can throw NullPointerException.
        src = getIntent().getStringExtra("src");
        subcategory = getIntent().getStringExtra("subcategory");
        category = getIntent().getStringExtra("category");
        Log.d(TAG, "initData: "+ subcategory+" "+category+" "+src);
        // Home and menu launches, or an empty subcategory, show the generic heading; otherwise the
        // subcategory name becomes the title.
        if (src.equals("HomeFragment") || src.equals("LeftMenu") || subcategory.isEmpty())
            centerText.setText("Career Options");
        else
            centerText.setText(subcategory);
        tabList = new ArrayList<>();
        title = centerText.getText().toString();

        // Both tabs share the subcategory and differ only in category, so switching tabs switches
        // language.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("title", "English");
        hashMap.put("category", "career_options");
        hashMap.put("subcategory", subcategory);
        tabList.add(hashMap);

        HashMap<String,String> hashMap1 = new HashMap<>();
        hashMap1.put("title", "Hindi");
        hashMap1.put("category", "career_options_hin");
        hashMap1.put("subcategory", subcategory);
        tabList.add(hashMap1);

        if (Utils.isNetworkAvailable(this)) {

            // When src is gcm the sync runs without checking the stored time.
            if (src.equals("gcm")) {
                BackgroundSync.syncAppReading(this);
            } else {
                //check last activity sync time in shared prefs
                SharedPreferences sharedPrefs = getSharedPreferences("user", MODE_PRIVATE);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                // With no stored date, the default is now minus 1800000 ms, which is 30 minutes
                // ago and before now, so the sync runs.
                String date = sharedPrefs.getString("app_reading_sync_date", sdf.format(new Date(System.currentTimeMillis() - 1800000L)));
                Log.d(TAG, "app_reading_sync_date :" + date);
                try {
                    Date lastSyncDate = sdf.parse(date);
                    Date todaysDate = new Date();
                    // Any stored time earlier than now triggers the sync; only a stored time at or
                    // after the current moment skips it.
                    if (lastSyncDate.before(todaysDate)) {
                        Log.d(TAG, "Calling  app reading sync service: ");
                        BackgroundSync.syncAppReading(this);
                    }
                } catch (ParseException e) {
                    Log.e(TAG, "Exception in parsing date :" + e.getMessage());
                    e.printStackTrace();

                } catch (Exception e) {
                    Log.e(TAG, "Exception in storing date in prefs :" + e.getMessage());
                    e.printStackTrace();
                }
            }

        } else {
            Log.d(TAG, "onReceive: No network available");
        }

        // Starts on the Hindi tab, index 1, for any category other than career_options, such as
        // career_options_hin.
        int pos = 0;
        if (!category.equals("career_options"))
            pos = 1;
        CareerOptionPagerAdapter pagerAdapter = new CareerOptionPagerAdapter(getSupportFragmentManager(),src);
        // A limit of 2 keeps both pages alive, so swiping between the tabs does not rebuild their
        // fragments.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(pos);
        tabLayout.setupWithViewPager(viewPager);

        if (tabList.size() > 2)
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        else
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    public void onBackPressed() {
        // For a gcm launch, HomeActivity is opened at position 0 before this activity finishes, so
        // back leads home.
        if (src.equals("gcm")) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("position", 0);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }


    private static class CareerOptionPagerAdapter extends FragmentStatePagerAdapter {

        private String src;

        CareerOptionPagerAdapter(FragmentManager fm, String src) {
            super(fm);
            this.src = src;
        }

        @Override
        public Fragment getItem(int position) {
            // Passes FEContainer as the fourth argument when launched from the category list, or
            // from gcm with a non-empty subcategory, and COContainer otherwise. The subcategory is
            // passed twice and the third argument is empty.
            if (src.equals("CareerOptionCategoryListActivity") || (src.equals("gcm") && !tabList.get(position).get("subcategory").isEmpty()))
                return ContentListFragment.newInstance(tabList.get(position).get("category"), tabList.get(position).get("subcategory"), "", "FEContainer", tabList.get(position).get("subcategory"));
            else
                return ContentListFragment.newInstance(tabList.get(position).get("category"), tabList.get(position).get("subcategory"), "", "COContainer", tabList.get(position).get("subcategory"));
        }

        @Override
        public int getCount() {
            return tabList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabList.get(position).get("title");
        }
    }

}
