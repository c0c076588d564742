/*
 * Shows a tabbed screen for one university, chosen by the "category" extra of the launching
 * intent. onCreate finds the views and then calls initData, which reads the intent extras into
 * fields and builds tabList from the category's switch case. An inner FEPagerAdapter then reads
 * tabList, category, title and instHash of its own activity to make one fragment per tab and to
 * name each tab. The back button can return to HomeActivity when the screen was opened from a
 * "gcm" source.
 */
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity whose fields are the shared state between initData and the inner pager adapter; they
 * must be filled before the ViewPager first asks the adapter for pages.
 */
public class UniversityContainer extends AppCompatActivity {

    /**
     * Log tag taken from the class's simple name and handed to the nested adapter through getTag.
     */
    private static final String TAG = UniversityContainer.class.getSimpleName();

    /*returns the log tag for use by the nested pager adapter*/
    static String getTag() {
        return TAG;
    }

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Header text view; its text is set per category and then read back to fill the title.
     */
    private TextView centerText;


    /**
     * Read from the "src" extra in initData; onBackPressed compares it to "gcm" to decide whether
     * to open HomeActivity first.
     */
    public String src;

    /**
     * Display name of the chosen university, copied from centerText in each switch case; the
     * adapter passes it to each content fragment. It stays "" until a case matches.
     */
    private String title = "";

    public String subcategory;
    /**
     * One map per tab, in tab order, each with the keys "title", "category" and "subcategory"; the
     * adapter takes its count, labels and fragment choice from it.
     */
    private List<HashMap<String, String>> tabList;
    /**
     * Category key from the intent; it selects the switch case and is also passed to every content
     * fragment.
     */
    private String category;
    /**
     * Value of the "inst_hash" extra, forwarded only to the About Us fragment as its "inst_hash"
     * argument.
     */
    private String instHash;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The views must be found before initData runs, because the switch cases write into
        // centerText and the pager setup needs viewPager and tabLayout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_container);
        Log.d(TAG, "onCreate: ");

        centerText = (TextView) findViewById(R.id.tvCenterText);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        initData();
    }

    private void initData() {
        // All four extras are read here with no defaults, so each is null when the launching
        // intent leaves it out.
        subcategory = getIntent().getStringExtra("subcategory");
        category = getIntent().getStringExtra("category");
        src = getIntent().getStringExtra("src");
        instHash = getIntent().getStringExtra("inst_hash");
        Log.d(TAG, "initData: " + category + "  " + subcategory + "  " + src + " " + instHash);
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("src", "FEContainer");
        // A fresh list on every start, so this category's tabs are the only ones.
        tabList = new ArrayList<HashMap<String, String>>();

        // Fill tabList and the header, each for its own state's keys; a category that matches none
        // of their cases leaves the list empty, so the pager gets no pages.
        initMpUniversity();
        initChhattisgarhUniversity();

        // The adapter reads these fields each time it builds a page, so tabList must be complete
        // before setAdapter below.
        FEPagerAdapter adapter = new FEPagerAdapter(getSupportFragmentManager(), args);

        // Keeps two pages on each side of the current one alive; with three tabs all of them stay
        // created, whichever tab is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        // Builds one tab per adapter page, labelled through getPageTitle, so it must run after the
        // adapter is set.
        tabLayout.setupWithViewPager(viewPager);
        // With more than two tabs the strip scrolls, otherwise tabs share the width: an MP case
        // adds three tabs and gives MODE_SCROLLABLE, while a case that adds two tabs gives
        // MODE_FIXED.
        if (tabList.size() > 2) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    /**
     * Sets the header and adds the three tabs of a Madhya Pradesh university: About Us, then
     * Notification and Result, whose subcategory codes share the category's suffix (for example
     * "MP_DAU" gives "DAU_NOTIFICATION" and "DAU_RESULT").
     */
    private void initMpUniversity() {
        Log.d(TAG, "initMpUniversity: ");

        HashMap<String, String> tabme;

        // A switch on a String throws NullPointerException when category is null, so the
        // "category" extra is required; there is no default branch, so an unknown key adds
        // nothing.
        switch (category) {
            case "MP_DAU":
                centerText.setText("Devi Ahilya University");
                // The title is read back from the view rather than from the literal, so the header
                // and the title passed to content fragments always match.
                title = centerText.getText().toString();

                // The adapter picks AboutUsFragment by the exact title "About Us", so this entry's
                // empty subcategory is never used to load content.
                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                // Notification and Result tabs go to ContentListWsFragment, which receives this
                // subcategory code as the content to list.
                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "DAU_NOTIFICATION");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Result");
                tabme.put("category", category);
                tabme.put("subcategory", "DAU_RESULT");
                tabList.add(tabme);

                break;

            // Same three-tab shape as the case above; only the header text and the subcategory
            // prefix differ.
            case "MP_BU":
                centerText.setText("Barkatullah University");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "BU_NOTIFICATION");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Result");
                tabme.put("category", category);
                tabme.put("subcategory", "BU_RESULT");
                tabList.add(tabme);

                break;

            case "MP_RGTU":
                centerText.setText("Rajiv Gandhi Proudyogiki Vishwavidyalaya");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "RGTU_NOTIFICATION");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Result");
                tabme.put("category", category);
                tabme.put("subcategory", "RGTU_RESULT");
                tabList.add(tabme);

                break;

            case "MP_JU":
                centerText.setText("Jiwaji University");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "JU_NOTIFICATION");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Result");
                tabme.put("category", category);
                tabme.put("subcategory", "JU_RESULT");
                tabList.add(tabme);

                break;

            case "MP_APSU":
                centerText.setText("Awadhesh Pratap Singh University");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "APSU_NOTIFICATION");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Result");
                tabme.put("category", category);
                tabme.put("subcategory", "APSU_RESULT");
                tabList.add(tabme);

                break;

            case "MP_MPBOU":
                centerText.setText("Madhya Pradesh Bhoj Open University");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "MPBOU_NOTIFICATION");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Result");
                tabme.put("category", category);
                tabme.put("subcategory", "MPBOU_RESULT");
                tabList.add(tabme);

                break;

            case "MP_RDU":
                centerText.setText("Rani Durgavati University");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "RDU_NOTIFICATION");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Result");
                tabme.put("category", category);
                tabme.put("subcategory", "RDU_RESULT");
                tabList.add(tabme);

                break;

            case "MP_VU":
                centerText.setText("Vikram University");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "VU_NOTIFICATION");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Result");
                tabme.put("category", category);
                tabme.put("subcategory", "VU_RESULT");
                tabList.add(tabme);

                break;

            case "MP_HSGU":
                centerText.setText("Dr. Harisingh Gour University");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "HSGU_NOTIFICATION");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Result");
                tabme.put("category", category);
                tabme.put("subcategory", "HSGU_RESULT");
                tabList.add(tabme);

                break;

            // A long name like this one is set on the same header view as the shorter ones.
            case "MP_MCNUJC":
                centerText.setText("Makhanlal Chaturvedi National University of Journalism and Communication");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "MCNUJC_NOTIFICATION");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Result");
                tabme.put("category", category);
                tabme.put("subcategory", "MCNUJC_RESULT");
                tabList.add(tabme);

                break;

            case "MP_JNAU":
                centerText.setText("Jawaharlal Nehru Agriculture University");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "JNAU_NOTIFICATION");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Result");
                tabme.put("category", category);
                tabme.put("subcategory", "JNAU_RESULT");
                tabList.add(tabme);

                break;

        }

    }

    /**
     * Same header and switch pattern as initMpUniversity for Chhattisgarh category keys, but every
     * case adds only two tabs, About Us and Notification, both with an empty subcategory; two tabs
     * make initData pick MODE_FIXED.
     */
    private void initChhattisgarhUniversity() {
        Log.d(TAG, "initChhattisgarhUniversity: ");

        HashMap<String, String> tabme;

        // The same null rule applies: category must be non-null or the switch throws, and an
        // unmatched key leaves tabList unchanged.
        switch (category) {
            case "CG_ITMUR":
                centerText.setText("ITM University Raipur");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                // This Notification tab carries an empty subcategory, so ContentListWsFragment
                // gets "" for it instead of a code.
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);
                break;

            case "CG_IITB":
                centerText.setText("IIT Bhilai");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);
                break;

            case "CG_GGVB":
                centerText.setText("Guru Ghasidas Vishwavidyalaya Bilaspur");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);
                break;

            case "CG_KUR":
                centerText.setText("Kalinga University Raipur");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);
                break;

            case "CG_SUA":
                centerText.setText("Sarguja University Ambikapur");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);
                break;

            case "CG_IKSV":
                centerText.setText("Indira Kala Sangeet Vishwavidyalaya");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);
                break;

            case "CG_IGKVR":
                centerText.setText("Indira Gandhi Krishi Vishwavidyalaya Raipur");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);
                break;

            case "CG_ICFAIUR":
                centerText.setText("ICFAI University, Raipur");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);
                break;

            case "CG_NIT_RAI":
                centerText.setText("National Institute of Technology, Raipur");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);
                break;

            case "CG_ISBMU":
                centerText.setText("ISBM University");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);
                break;

            case "CG_CVRU":
                centerText.setText("C.V. Raman University");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);
                break;

            case "CG_OU":
                centerText.setText("O.P. Jindal University");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);
                break;

            case "CG_BV":
                centerText.setText("Bilaspur Vishwavidyalaya Bilaspur");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);
                break;

            case "CG_IIMR":
                centerText.setText("Indian Institute of Management (IIM), Raipur");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);
                break;

            case "CG_IITNR":
                centerText.setText("IIT-Naya Raipur");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);
                break;

            case "CG_HNLU":
                centerText.setText("Hidayatullah National Law University, Raipur");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);
                break;

            case "CG_RSU":
                centerText.setText("Pt. Ravishankar Shukla University");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);
                break;

            case "CG_SVTUC":
                centerText.setText("Chhattisgarh Swami Vivekanand Technical University");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);
                break;

            case "CG_KVC":
                centerText.setText("Chhattisgarh Kamdhenu Vishwavidyalaya");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);
                break;

            case "CG_KTPAJV":
                centerText.setText("Kushabhau Thakre Patrakarita Avam Jansanchar Vishwavidyalaya");
                title = centerText.getText().toString();

                tabme = new HashMap<>();
                tabme.put("title", "About Us");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);

                tabme = new HashMap<>();
                tabme.put("title", "Notification");
                tabme.put("category", category);
                tabme.put("subcategory", "");
                tabList.add(tabme);
                break;

        }

    }

    @Override
    public void onBackPressed() {

        // Calling equals on src throws NullPointerException when the "src" extra was missing; for
        // "gcm" HomeActivity is started with position 0 so that going back lands on the home
        // screen instead of leaving the task.
        if (src.equals("gcm")) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("position", 0);
            startActivity(intent);
        }
        // finish runs on both paths, so this screen always closes on back; the transition override
        // follows finish so the slide-back animation is used for this exit.
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * Inner adapter that reads its activity's fields. FragmentStatePagerAdapter destroys pages
     * that go beyond the offscreen limit and keeps only their saved state.
     */
    private class FEPagerAdapter extends FragmentStatePagerAdapter {


        /**
         * fm is the activity's support FragmentManager, which hosts the page fragments.
         */
        public FEPagerAdapter(FragmentManager fm, Bundle bundle) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // The log line goes through getPageTitle, so it reads the same tabList entry as the
            // branch below.
            Log.v(getTag(), "getItem => " + position + " " + this.getPageTitle(position));
            // The choice depends on an exact, case-sensitive title match; a tab titled in any
            // other way falls through to the content list fragment.
            if (tabList.get(position).get("title").equals("About Us")) {
                Bundle b = new Bundle();
                b.putString("inst_hash", instHash);
                AboutUsFragment fragment = new AboutUsFragment();
                fragment.setArguments(b);
                return fragment;
            } else {
                return ContentListWsFragment.newInstance(category, tabList.get(position).get("subcategory"), "article", title, "FEContainer");
            }
        }

        @Override
        public int getCount() {
            return tabList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // TabLayout uses this for the tab labels once setupWithViewPager has run; position
            // must be within tabList, or get throws IndexOutOfBoundsException.
            return tabList.get(position).get("title");
        }

    }

}
