/*
 * Shows the profile of one institute, picked by the "inst_id" intent extra. When the "src" extra
 * is "Scholarship" the profile is fetched from the server; otherwise the local database is read
 * first, and the server is asked only when no row comes back. Both paths end in showUniProfile,
 * which fills the name, a joined title line and the logo. It then turns up to five named sections
 * into pages of a scrollable tab strip. The pending Retrofit call is kept in a field so that back
 * navigation and destruction can cancel it.
 */
package com.nortazo.edudiscussion;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.R;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.CareerInstitute;
import com.nortazo.model.RestApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UniProfileActivity extends AppCompatActivity {

    private static final String TAG = UniProfileActivity.class.getSimpleName();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView instName, instDetails;
    private CareerInstitute careerInstitute;
    private ImageView logo;
    private String instHash;
    /**
     * Loading indicator, shown while a server request runs and hidden when it answers, fails or a
     * profile is displayed.
     */
    private AVLoadingIndicatorView avi;
    /**
     * Origin of the launch; only the value "Scholarship" skips the database lookup.
     */
    private String src = "";
    /**
     * Sent with every server request; empty when the "user" preferences hold no id.
     */
    private String userId;
    private SharedPreferences mPrefs;
    private ImageLoader imageLoader;
    /**
     * The most recent server request, kept so back navigation and onDestroy can cancel it.
     */
    private Call<CareerInstitute> call;

    /**
     * Gives the nested pager adapter the activity's tag for its log lines.
     */
    static String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.uni_profile);

        // Views must be bound before initData, because both load paths touch the indicator and
        // text views straight away.
        initView();
        initData();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        instName = (TextView) findViewById(R.id.tvInstName);
        instDetails = (TextView) findViewById(R.id.tvInstDetails);
        logo = (ImageView) findViewById(R.id.inst_image);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
    }

    private void initData() {
        instHash = getIntent().getStringExtra("inst_id");
        src = getIntent().getStringExtra("src");

        // Mode 0 is MODE_PRIVATE, so the preferences are private to the app.
        mPrefs = getSharedPreferences("user", 0);
        userId = mPrefs.getString("user_id", "");
        imageLoader = ImageLoader.getInstance();

        // Example: src "Scholarship" goes to the server at once; any other value such as "Search"
        // tries the database first.
        if (src.equals("Scholarship")) {
            getUniProfile(instHash);
        } else {
            getUniProfileFromDB(instHash);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only a call that was already enqueued is cancelled here; onDestroy covers the rest.
        if (call != null && call.isExecuted()) {
            call.cancel();
        }
        // The activity is finished explicitly so the back slide animations set on the next line
        // apply to this exit.
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen goes (back, rotation, the system), a running request is cancelled so
        // its callback does not fill a destroyed screen.
        if (call != null) {
            call.cancel();
        }
    }

    private void getUniProfileFromDB(String instHash) {

        Log.d(TAG, "getUniProfileFromDB: " + instHash);

        // The database is opened and closed around this single lookup.
        DatabaseManager.getInstance().openDatabase();
        careerInstitute = DatabaseManager.getInstance().getCareerInstitute(instHash);
        DatabaseManager.getInstance().closeDatabase();

        // A null result means no cached row, so the profile is requested from the server instead.
        if (careerInstitute != null) {
            showUniProfile(careerInstitute);
        } else {
            getUniProfile(instHash);
        }

    }

    private void showUniProfile(CareerInstitute careerInstitute) {

        Log.d(TAG, "showUniProfile: ");
        // A profile without an institute hash is treated as empty and nothing is drawn.
        if (careerInstitute != null && careerInstitute.getInstHash() != null) {


            // On the server path the indicator is still running, so it is hidden before the
            // content appears.
            if (avi.isShown()) {
                avi.hide();
            }
            instName.setText(careerInstitute.getInstName());
            String title = "";

            // Title and tab name getters must not return null, since isEmpty is called on them
            // directly.
            if (!careerInstitute.getTitle1().isEmpty()) {
                title = careerInstitute.getTitle1();
            }
            // Example: title1 "Private" and title2 "Research" give "Private, Research"; an empty
            // title1 leaves just "Research", and both empty leave the line blank.
            if (!careerInstitute.getTitle2().isEmpty()) {
                if (!title.isEmpty()) {
                    title += (", " + careerInstitute.getTitle2());
                } else {
                    title = careerInstitute.getTitle2();
                }
            }
            instDetails.setText(title);
            // A null or empty logo URL falls back to the bundled school icon; otherwise the shared
            // image loader fetches it.
            if (careerInstitute.getLogo() != null && !careerInstitute.getLogo().isEmpty()) {
                imageLoader.displayImage(careerInstitute.getLogo(), logo);

            } else {
                logo.setImageResource(R.drawable.ic_my_school);
            }

            // Each map holds one page under the keys "tab_name" and "tab_text", which the adapter
            // reads back. Example: tab1 and tab3 named and tab2 empty gives two pages, in the
            // order 1 then 3.
            List<HashMap<String, String>> tabs = new ArrayList<>();

            if (!careerInstitute.getTab1Name().isEmpty()) {
                HashMap<String, String> tab1 = new HashMap<>();
                tab1.put("tab_name", careerInstitute.getTab1Name());
                tab1.put("tab_text", careerInstitute.getTab1Text());
                tabs.add(tab1);
            }
            if (!careerInstitute.getTab2Name().isEmpty()) {
                HashMap<String, String> tab2 = new HashMap<>();
                tab2.put("tab_name", careerInstitute.getTab2Name());
                tab2.put("tab_text", careerInstitute.getTab2Text());
                tabs.add(tab2);
            }
            if (!careerInstitute.getTab3Name().isEmpty()) {
                HashMap<String, String> tab3 = new HashMap<>();
                tab3.put("tab_name", careerInstitute.getTab3Name());
                tab3.put("tab_text", careerInstitute.getTab3Text());
                tabs.add(tab3);
            }
            if (!careerInstitute.getTab4Name().isEmpty()) {
                HashMap<String, String> tab4 = new HashMap<>();
                tab4.put("tab_name", careerInstitute.getTab4Name());
                tab4.put("tab_text", careerInstitute.getTab4Text());
                tabs.add(tab4);
            }
            if (!careerInstitute.getTab5Name().isEmpty()) {
                HashMap<String, String> tab5 = new HashMap<>();
                tab5.put("tab_name", careerInstitute.getTab5Name());
                tab5.put("tab_text", careerInstitute.getTab5Text());
                tabs.add(tab5);
            }

            // With no named tabs the pager gets no adapter and the tab strip stays empty.
            if (tabs.size() > 0) {
                UniProfilePagerAdapter adapter = new UniProfilePagerAdapter(getSupportFragmentManager(), tabs);
                viewPager.setAdapter(adapter);
                tabLayout.setupWithViewPager(viewPager);
                // Scrollable mode lets up to five titles of any length fit without being squeezed.
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            } else {
                Log.d(TAG, " No Tabs found for this institute");
            }
        }

    }

    private void getUniProfile(String instHash) {
        Log.d(TAG, "getUniProfile: " + instHash);
        // The view is made visible first, so the indicator appears even if it starts hidden in the
        // layout.
        avi.setVisibility(View.VISIBLE);
        avi.show();
        call = NetworkUtils.initRetrofit(URL.BASEURL_CAREER_QUERY.getUrl()).create(RestApi.class).getCareerInstituteDetails(userId, 1272L, instHash);
        call.enqueue(new Callback<CareerInstitute>() {
            @Override
            public void onResponse(Call<CareerInstitute> call, Response<CareerInstitute> response) {
                Log.d(TAG, "onResponse: ");
                // A non-2xx reply is only logged, so the user sees no message and the screen stays
                // blank.
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: successful");
                    if (response.body() != null) {
                        careerInstitute = response.body();

                        // A body without an institute hash gets the same message as an empty body.
                        if (careerInstitute != null && careerInstitute.getInstHash() != null) {
                            showUniProfile(careerInstitute);
                        } else {
                            Toast.makeText(UniProfileActivity.this, "No institute available", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Log.d(TAG, "onResponse: No institutes available");
                        Toast.makeText(UniProfileActivity.this, "No institute available", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.w(TAG, "onResponse: unsuccessful " + response.code() + "  " + response.message());
                }
                // Reached on every response branch, so the indicator never stays on after a reply.
                avi.hide();
            }

            @Override
            public void onFailure(Call<CareerInstitute> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                avi.hide();
            }
        });
    }

    /**
     * Holds the tab maps built by showUniProfile. The state pager may destroy off-screen pages and
     * recreate them through getItem.
     */
    private static class UniProfilePagerAdapter extends FragmentStatePagerAdapter {

        List<HashMap<String, String>> tabs;

        UniProfilePagerAdapter(FragmentManager fm, List<HashMap<String, String>> tabs) {
            super(fm);
            this.tabs = tabs;
        }

        @Override
        public Fragment getItem(int position) {

            Log.v(getTag(), "getItem => " + position + " " + getPageTitle(position));
            Bundle bundle = new Bundle();
            // Only the text travels in the arguments bundle, which lets the fragment be rebuilt
            // from its saved arguments.
            bundle.putString("tab_text", tabs.get(position).get("tab_text"));
            Fragment fragmentItem = new TabText();
            fragmentItem.setArguments(bundle);
            return fragmentItem;

        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).get("tab_name");
        }
    }

    /**
     * A public static class with an empty constructor, so the system can recreate the fragment by
     * itself.
     */
    public static class TabText extends Fragment {
        private View rootView;
        private TextView text;
        Bundle args;

        public TabText() {
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.item_text, container, false);
            this.text = (TextView) rootView.findViewById(R.id.tvItem);
            // The arguments are null only if the fragment was created without the adapter's
            // bundle.
            this.args = getArguments();
            if (args != null) {
                // The tab text is parsed as HTML, then passed through
                // Utils.removeTrailingWhiteLines before it is shown.
                text.setText(Utils.removeTrailingWhiteLines(Html.fromHtml(args.getString("tab_text"))));
            }
            return rootView;
        }
    }

}
