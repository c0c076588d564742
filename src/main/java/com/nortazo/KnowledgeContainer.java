/*
 * Shows a tabbed reading screen for one knowledge category taken from the launching Intent.
 * initData maps that category to a fixed list of tab descriptors (a title plus a category key),
 * may trigger BackgroundSync.syncAppReading, and hands the list to KnowledgeZonePagerAdapter,
 * which picks a fragment type for each tab from its category key. initView must run before
 * initData because initData writes into the views it finds. The "src" extra is kept for
 * onBackPressed, which clears the shared app-reading list on every exit and returns to
 * HomeActivity when the screen was opened from "gcm".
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
import com.nortazo.classes.SharedData;
import com.nortazo.classes.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class KnowledgeContainer extends AppCompatActivity {

    private static final String TAG = KnowledgeContainer.class.getSimpleName();//Class Name

    //Components
    private TextView centerText;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    //Data
    private List<HashMap<String, String>> tabList;
    /**
     * Index of the tab selected on open; it stays 0 unless the category key contains "_HIN".
     */
    private int tabPosition = 0;
    /**
     * Launch source from the Intent extra, set in initData and read again in onBackPressed.
     */
    private String src;
//======================================================================
//	CORE METHOD
//======================================================================

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_container);
        Log.d(TAG, "onCreate: ");

        // Views are looked up first because initData sets the title and attaches the pager to
        // them.
        initView();
        initData();
    }
//======================================================================
//	USER DEFINED METHOD
//======================================================================

    //Initialize UI Components
    private void initView() {
        centerText = (TextView) findViewById(R.id.tvCenterText);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    //Initialize UI Components Data
    private void initData() {

        // src and category are later used with equals and a String switch, which throws
        // NullPointerException on null, so the launching Intent must supply both.
        src = getIntent().getStringExtra("src");
        String examName = getIntent().getStringExtra("exam_name");
        String category = getIntent().getStringExtra("category");

        Log.d(TAG, "initData: " + examName + " " + category + " " + src);

        // The exam name is only a fallback title, because every case below overwrites it with a
        // section label; it remains only when the category matches no case.
        centerText.setText(examName);

        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("src", "KnowledgeContainer");

        // Each entry is a tab descriptor with a "title" shown on the tab and a "category" key that
        // the adapter uses to choose and configure the fragment; list order is tab order.
        tabList = new ArrayList<>();

        // Several incoming keys share one tab set: BASIC_ENG, INTERMEDIATE_ENG, ADVANCE_ENG and
        // english_tips all build Basic/Intermediate/Advance, while CA_ENG/CA_HIN and
        // CA_INTL_ENG/CA_INTL_HIN each build an English/Hindi pair. Any member of a group yields
        // the same tabs, and an unmatched key leaves tabList empty so the pager shows no pages.
        switch (category) {
            case "BASIC_ENG":
                centerText.setText("English");

                HashMap<String, String> tab_BASIC_ENG = new HashMap<>();
                tab_BASIC_ENG.put("title", "Basic");
                tab_BASIC_ENG.put("category", "BASIC_ENG");
                tabList.add(tab_BASIC_ENG);

                HashMap<String, String> tab_INTERMEDIATE_ENG = new HashMap<>();
                tab_INTERMEDIATE_ENG.put("title", "Intermediate");
                tab_INTERMEDIATE_ENG.put("category", "INTERMEDIATE_ENG");
                tabList.add(tab_INTERMEDIATE_ENG);

                HashMap<String, String> tab_ADVANCE_ENG = new HashMap<>();
                tab_ADVANCE_ENG.put("title", "Advance");
                tab_ADVANCE_ENG.put("category", "ADVANCE_ENG");
                tabList.add(tab_ADVANCE_ENG);
                break;

            case "CA_ENG":
                centerText.setText("Current Affairs");

                HashMap<String, String> tab_CA_eng = new HashMap<>();
                tab_CA_eng.put("title", "English");
                tab_CA_eng.put("category", "CA_ENG");
                tabList.add(tab_CA_eng);

                HashMap<String, String> tab_CA_hin = new HashMap<>();
                tab_CA_hin.put("title", "Hindi");
                tab_CA_hin.put("category", "CA_HIN");
                tabList.add(tab_CA_hin);


                break;

            // Same tabs as the VOCAB case: the Words tab gets a WordFragment.
            case "VOCAB_STORIES":
                centerText.setText("Vocabulary");

                HashMap<String, String> tab_Words = new HashMap<>();
                tab_Words.put("title", "Words");
                tab_Words.put("category", "VOCAB");
                tabList.add(tab_Words);

                HashMap<String, String> tab_Stories = new HashMap<>();
                tab_Stories.put("title", "Stories");
                tab_Stories.put("category", "VOCAB_STORIES");
                tabList.add(tab_Stories);

                break;

            case "CA_INTL_ENG":
                centerText.setText("Current Affairs");

                HashMap<String, String> tab_CA_INTL_ENG = new HashMap<>();
                tab_CA_INTL_ENG.put("title", "English");
                tab_CA_INTL_ENG.put("category", "CA_INTL_ENG");
                tabList.add(tab_CA_INTL_ENG);

                HashMap<String, String> tab_CA_INTL_HIN = new HashMap<>();
                tab_CA_INTL_HIN.put("title", "Hindi");
                tab_CA_INTL_HIN.put("category", "CA_INTL_HIN");
                tabList.add(tab_CA_INTL_HIN);

                break;
            case "CA_INTL_HIN":
                centerText.setText("Current Affairs");

                HashMap<String, String> tab_CA_INTL_ENG_1 = new HashMap<>();
                tab_CA_INTL_ENG_1.put("title", "English");
                tab_CA_INTL_ENG_1.put("category", "CA_INTL_ENG");
                tabList.add(tab_CA_INTL_ENG_1);

                HashMap<String, String> tab_CA_INTL_HIN_1 = new HashMap<>();
                tab_CA_INTL_HIN_1.put("title", "Hindi");
                tab_CA_INTL_HIN_1.put("category", "CA_INTL_HIN");
                tabList.add(tab_CA_INTL_HIN_1);

                break;

            case "INTERMEDIATE_ENG":
                centerText.setText("English");

                HashMap<String, String> tab_BASIC_ENG_2 = new HashMap<>();
                tab_BASIC_ENG_2.put("title", "Basic");
                tab_BASIC_ENG_2.put("category", "BASIC_ENG");
                tabList.add(tab_BASIC_ENG_2);

                HashMap<String, String> tab_INTERMEDIATE_ENG_2 = new HashMap<>();
                tab_INTERMEDIATE_ENG_2.put("title", "Intermediate");
                tab_INTERMEDIATE_ENG_2.put("category", "INTERMEDIATE_ENG");
                tabList.add(tab_INTERMEDIATE_ENG_2);

                HashMap<String, String> tab_ADVANCE_ENG_2 = new HashMap<>();
                tab_ADVANCE_ENG_2.put("title", "Advance");
                tab_ADVANCE_ENG_2.put("category", "ADVANCE_ENG");
                tabList.add(tab_ADVANCE_ENG_2);
                break;

            case "VOCAB":
                centerText.setText("Vocabulary");

                HashMap<String, String> tab_vocab_1 = new HashMap<>();
                tab_vocab_1.put("title", "Words");
                tab_vocab_1.put("category", "VOCAB");
                tabList.add(tab_vocab_1);

                HashMap<String, String> tab_stories_1 = new HashMap<>();
                tab_stories_1.put("title", "Stories");
                tab_stories_1.put("category", "VOCAB_STORIES");
                tabList.add(tab_stories_1);
                break;
            case "ADVANCE_ENG":
                centerText.setText("English");

                HashMap<String, String> tab_BASIC_ENG_3 = new HashMap<>();
                tab_BASIC_ENG_3.put("title", "Basic");
                tab_BASIC_ENG_3.put("category", "BASIC_ENG");
                tabList.add(tab_BASIC_ENG_3);

                HashMap<String, String> tab_INTERMEDIATE_ENG_3 = new HashMap<>();
                tab_INTERMEDIATE_ENG_3.put("title", "Intermediate");
                tab_INTERMEDIATE_ENG_3.put("category", "INTERMEDIATE_ENG");
                tabList.add(tab_INTERMEDIATE_ENG_3);

                HashMap<String, String> tab_ADVANCE_ENG_3 = new HashMap<>();
                tab_ADVANCE_ENG_3.put("title", "Advance");
                tab_ADVANCE_ENG_3.put("category", "ADVANCE_ENG");
                tabList.add(tab_ADVANCE_ENG_3);
                break;
            case "english_tips":
                centerText.setText("English");

                HashMap<String, String> tab_BASIC_ENG_4 = new HashMap<>();
                tab_BASIC_ENG_4.put("title", "Basic");
                tab_BASIC_ENG_4.put("category", "BASIC_ENG");
                tabList.add(tab_BASIC_ENG_4);

                HashMap<String, String> tab_INTERMEDIATE_ENG_4 = new HashMap<>();
                tab_INTERMEDIATE_ENG_4.put("title", "Intermediate");
                tab_INTERMEDIATE_ENG_4.put("category", "INTERMEDIATE_ENG");
                tabList.add(tab_INTERMEDIATE_ENG_4);

                HashMap<String, String> tab_ADVANCE_ENG_4 = new HashMap<>();
                tab_ADVANCE_ENG_4.put("title", "Advance");
                // Uses the incoming key, so this Advance tab carries english_tips instead of
                // ADVANCE_ENG; getItem still routes it to ContentListWsFragment because
                // english_tips is in its list.
                tab_ADVANCE_ENG_4.put("category", category);
                tabList.add(tab_ADVANCE_ENG_4);
                break;

            case "CA_HIN":
                centerText.setText("Current Affairs");

                HashMap<String, String> tab_CA_eng_1 = new HashMap<>();
                tab_CA_eng_1.put("title", "English");
                tab_CA_eng_1.put("category", "CA_ENG");
                tabList.add(tab_CA_eng_1);

                HashMap<String, String> tab_CA_hin_2 = new HashMap<>();
                tab_CA_hin_2.put("title", "Hindi");
                tab_CA_hin_2.put("category", "CA_HIN");
                tabList.add(tab_CA_hin_2);


                break;
        }


        // A sync is attempted only when a network is available; offline the pager is still built
        // from tabList.
        if (Utils.isNetworkAvailable(KnowledgeContainer.this)) {
            // A launch from "gcm" syncs at once and skips the time check below.
            if (src.equals("gcm")) {
                BackgroundSync.syncAppReading(this);
            } else {

                SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                // Default used when no sync time is stored: 30 * 60 * 1000 = 1,800,000 ms before
                // now, which is always earlier than the current time and so forces a sync when the
                // preference is absent.
                long minus30Minutes = System.currentTimeMillis() - (30 * 60 * 1000);

                // The stored value must match the yyyy-MM-dd HH:mm:ss pattern above; a value that
                // fails to parse is logged and no sync is started.
                String prefs_app_reading_sync_date = prefs.getString("app_reading_sync_date", sdf.format(new Date(minus30Minutes)));
                Log.d(TAG, "app_reading_sync_date :" + prefs_app_reading_sync_date);

                try {

                    Date appReadingSyncDate = sdf.parse(prefs_app_reading_sync_date);
                    Date currentDate = new Date();

                    // Syncs whenever the stored time has already passed; a stored time later than
                    // now suppresses the sync until that moment. This method only reads the
                    // preference and never writes it.
                    if (appReadingSyncDate.before(currentDate)) { //Check for lapsed time
                        Log.d(TAG, "Calling  app reading sync service: ");

                        BackgroundSync.syncAppReading(KnowledgeContainer.this);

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


        // The adapter keeps this same tabList reference, so the list must not change afterwards
        // without notifying the adapter.
        KnowledgeZonePagerAdapter adapter = new KnowledgeZonePagerAdapter(getSupportFragmentManager(), tabList);

        // Picks the opening tab by substring. CA_HIN and CA_INTL_HIN contain "_HIN" and open tab 1
        // (Hindi); CA_ENG, BASIC_ENG, INTERMEDIATE_ENG and ADVANCE_ENG contain "_ENG" and open tab
        // 0. Keys with neither substring, such as VOCAB or lowercase english_tips, keep the
        // default 0.
        if (category.contains("_ENG")) {
            tabPosition = 0;
        } else if (category.contains("_HIN")) {
            tabPosition = 1;
        }

        // A limit of 2 keeps up to two pages on each side of the current one alive, so with at
        // most three tabs every fragment stays created while swiping.
        viewPager.setOffscreenPageLimit(2);
        // The adapter must be set before setCurrentItem, and setupWithViewPager builds the tabs
        // from the adapter's page titles, so this order matters.
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(tabPosition);
        tabLayout.setupWithViewPager(viewPager);


        // With three tabs the strip scrolls; with one or two the tabs fill the width.
        if (tabList.size() > 2) tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        else tabLayout.setTabMode(TabLayout.MODE_FIXED);

    }

    //Pager Adapter
    private static class KnowledgeZonePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The activity's own tab descriptor list; position indexes it directly, so valid positions
         * run from 0 to getCount() - 1.
         */
        private List<HashMap<String, String>> tabList;

        KnowledgeZonePagerAdapter(FragmentManager fm, List<HashMap<String, String>> list) {
            super(fm);
            this.tabList = list;
        }

        /**
         * FragmentStatePagerAdapter calls this whenever a page needs a fragment, including after
         * an off-screen page was destroyed, so it builds a new instance each time. The four
         * current-affairs keys get ContentListFragment.newInstance and VOCAB gets WordFragment.
         * Keys in category_list get ContentListWsFragment with type "article". Anything else gets a
         * bare ContentListFragment configured through the bundle.
         */
        @Override
        public Fragment getItem(int position) {

            Log.v(TAG, "getItem => " + position + " " + getPageTitle(position) + " " + tabList.get(position).get("category"));

            // These arguments reach a fragment only in the final fallback branch.
            Bundle bundle = new Bundle();
            bundle.putString("src", "KnowledgeContainer");
            bundle.putString("category", tabList.get(position).get("category"));

            String[] category_list = {
                    "BASIC_ENG",
                    "ADVANCE_ENG",
                    "INTERMEDIATE_ENG",
                    "english_tips",
                    "VOCAB_STORIES"

            };

            List categoryList = Arrays.asList(category_list);

            // These are exact, case-sensitive matches; the VOCAB test below is the only
            // case-insensitive one.
            if (tabList.get(position).get("category").equals("CA_HIN") ||
                    tabList.get(position).get("category").equals("CA_ENG") ||
                    tabList.get(position).get("category").equals("CA_INTL_ENG") ||
                    tabList.get(position).get("category").equals("CA_INTL_HIN")) {

                return ContentListFragment.newInstance(tabList.get(position).get("category"), "", "",
                        "KnowledgeContainer", tabList.get(position).get("title"));

            } else if (tabList.get(position).get("category").equalsIgnoreCase("VOCAB")) {

                return WordFragment.newInstance(tabList.get(position).get("category"), "",
                        tabList.get(position).get("title"), "KnowledgeContainer");

            } else if (categoryList.contains(tabList.get(position).get("category"))) {

                return ContentListWsFragment.newInstance(tabList.get(position).get("category"), "",
                        "article", tabList.get(position).get("title"), "KnowledgeContainer");

            } else {
                ContentListFragment fragment = new ContentListFragment();
                fragment.setArguments(bundle);
                return fragment;
            }

        }

        /**
         * Page count equals tab count, so an empty tabList gives an empty pager.
         */
        @Override
        public int getCount() {
            return tabList.size();
        }

        /**
         * Supplies the labels that setupWithViewPager puts on the tabs.
         */
        @Override
        public CharSequence getPageTitle(int position) {

            return tabList.get(position).get("title");
        }


    }

    /**
     * Clears the shared app-reading list on every exit. When opened from "gcm", it starts
     * HomeActivity with position 0 before finishing, so back lands on the home screen.
     */
    @Override
    public void onBackPressed() {
        SharedData.clearAppReadingList();

        if (src.equals("gcm")) {
            Intent intent = new Intent(KnowledgeContainer.this, HomeActivity.class);
            intent.putExtra("position", 0);
            startActivity(intent);
        }
        finish();
        // Must follow finish() to replace the default exit transition with the slide-back
        // animations.
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }
}
