/*
 * Shows a list of career-option readings from the local database, in English or Hindi, and lets
 * the user switch the language. onCreate binds the views and reads the preferences and intent
 * extras. loadList then fills appReadingList from the table for the current language, narrowed by
 * subcategory when the caller asks for it. The inner adapter reads that field directly. Switching
 * the language saves the choice and calls getAppReading, which fetches that language's data from
 * the server; a non-empty answer is written to the database by StoreAppReadingData on a worker
 * thread, and the list is then reloaded from storage. The click handler, the network callback, the
 * background task and the adapter all share selectedLang, appReadingList and mPrefs.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nortazo.classes.BackgroundSync;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.AppReading;
import com.nortazo.model.AppReadingRepo;
import com.nortazo.model.RestApi;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CareerOptionActivity extends Activity {

    private static final String TAG = CareerOptionActivity.class.getSimpleName();
    private ImageButton languageSelector;
    private RecyclerView recyclerView;
    private ContentRecyclerAdapter adapter;
    private List<AppReading> appReadingList;
    private TextView norecord,centerTitle;
    /**
     * Each of these defaults is overwritten in initData; src, title and subcategory fall back to
     * an empty string when their extra is absent.
     */
    private String category="",src="",title="",subcategory="";
    private SharedPreferences mPrefs;
    private String userId;
    /**
     * Cached copy of the "language" preference. Any value equal to "hindi", ignoring case, selects
     * the Hindi table; every other value selects the English one.
     */
    private String selectedLang;
    /**
     * Writes the next sync time stored under "app_reading_sync_date". Locale.ENGLISH keeps the
     * digits and separators in this exact pattern whatever the device locale is.
     */
    private SimpleDateFormat sdf;
    private AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, or it throws;
        // that is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_career_option);
        // initView must run before initData, because initData sets text on centerTitle, adds a
        // listener to languageSelector and fills recyclerView.
        initView();
        initData();
    }

    private void initView() {
        norecord = findViewById(R.id.norecord);
        centerTitle = findViewById(R.id.tvCenterText);
        languageSelector = findViewById(R.id.ibCreatePost);
        avi = findViewById(R.id.avi);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        languageSelector.setImageResource(R.drawable.ic_lang_chooser1);
    }

    private void initData() {
        mPrefs = getSharedPreferences("user", MODE_PRIVATE);
        selectedLang = mPrefs.getString("language", "english");
        userId = mPrefs.getString("user_id", "");
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Log.d(TAG, "initData: selected language : " + selectedLang);
        category = getIntent().getStringExtra("category");
        if (getIntent().hasExtra("subcategory"))
            subcategory = getIntent().getStringExtra("subcategory");
        else
            subcategory = "";
        if(getIntent().hasExtra("src"))
            src = getIntent().getStringExtra("src");
        else
            src = "";
        if(getIntent().hasExtra("title"))
            title = getIntent().getStringExtra("title");
        else
            title = "";
        Log.d(TAG, "initData: "+category);
        // A background sync starts only when src is "gcm" and category is "career_options". The
        // loadList call below still shows the rows that are already stored, without waiting for
        // that sync.
        if(src.equals("gcm") && category.equals("career_options")){
            BackgroundSync.syncAppReading(CareerOptionActivity.this);
        }
        centerTitle.setText(subcategory);
        loadList();

        languageSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: ");
                String currentLang;
                // A two-state toggle: "hindi" (any case) becomes "english", and anything else
                // becomes "hindi". For example, a stored "english" becomes "hindi", and "Hindi"
                // becomes "english".
                if(selectedLang.equalsIgnoreCase("hindi")){
                    currentLang = "english";
                }else{
                    currentLang = "hindi";
                }
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString("language", currentLang);
                // apply updates the in-memory preferences at once and writes to disk later, so
                // getAppReading below already sees the new language.
                editor.apply();
                selectedLang = currentLang;
                Log.d(TAG, "onClick: selected language :" + selectedLang);
                getAppReading();
            }
        });
    }

    private void loadList() {
        // The subcategory filter is used only when src is exactly
        // "CareerOptionCategoryListActivity". Every other caller, including "gcm" or an empty src,
        // gets the whole table for the language.
        if(src.equals("CareerOptionCategoryListActivity"))
            getContentList(category, subcategory);
        else
            getContentList(category);
    }

    private void getContentList(String category) {
        Log.d(TAG, "getContentList: "+category);

        String dbTable;
        if(selectedLang.equalsIgnoreCase("hindi")){
            dbTable = "career_options_hin";
        }else{
            dbTable = "career_options";
        }
        // The database is opened only around the query and closed right after it. appReadingList
        // keeps the returned list.
        DatabaseManager.getInstance().openDatabase();
        appReadingList = DatabaseManager.getInstance().getContentListByCategory(dbTable);
        DatabaseManager.getInstance().closeDatabase();
        Log.d(TAG, "getContentList: size : " + appReadingList.size());
        // A fresh adapter is attached only when there are rows. Because the adapter reads
        // appReadingList itself, the field must be replaced before setAdapter. With no rows, the
        // list is hidden and the "no record" view is shown instead.
        if (appReadingList.size() > 0) {
            adapter = new ContentRecyclerAdapter();
            recyclerView.setItemAnimator(new FadeInLeftAnimator());
            SlideInLeftAnimationAdapter animationAdapter = new SlideInLeftAnimationAdapter(adapter);
            recyclerView.setAdapter(animationAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            norecord.setVisibility(View.GONE);
        } else {
            norecord.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void getContentList(String category, String subcategory) {
        Log.d(TAG, "getContentList: "+category+"  "+subcategory);
        String dbTable;
        if(selectedLang.equalsIgnoreCase("hindi")){
            dbTable = "career_options_hin";
        }else{
            dbTable = "career_options";
        }
        DatabaseManager.getInstance().openDatabase();
        // Same flow as the one-argument overload, but the query is also filtered by subcategory,
        // which is the value shown as the screen title.
        appReadingList = DatabaseManager.getInstance().getContentListByCategory(dbTable, subcategory);
        DatabaseManager.getInstance().closeDatabase();
        if (appReadingList.size() > 0) {
            adapter = new ContentRecyclerAdapter();
            recyclerView.setItemAnimator(new FadeInLeftAnimator());
            SlideInLeftAnimationAdapter animationAdapter = new SlideInLeftAnimationAdapter(adapter);
            recyclerView.setAdapter(animationAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            norecord.setVisibility(View.GONE);
        } else {
            norecord.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish so that these slide-back animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * Fetches reading data for the current language, then stores it, or only bumps the sync date
     * if nothing came back. The loading indicator is hidden on every path, and the list is
     * reloaded from the stored rows of the current language on every path.
     */
    private void getAppReading() {
        Log.d(TAG, "getAppReading: ");
        avi.setVisibility(View.VISIBLE);
        avi.show();
        // When no sync id has been stored yet, "0" is sent, so the first request carries "0".
        String maxSyncId = mPrefs.getString("max_reading_sync_id", "0");
        RestApi api = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        DatabaseManager.getInstance().openDatabase();
        // The count of stored reading rows goes to the server along with the max sync id and the
        // language.
        long totalReadData = DatabaseManager.getInstance().getAppReadingCount();
        DatabaseManager.getInstance().closeDatabase();
        Log.d(TAG, "getAppReading: "+userId +" 1272  "+totalReadData+" "+maxSyncId+"  "+selectedLang);
        api.getAppReadingByLanguage(userId, "YOUR_API_KEY", totalReadData, maxSyncId, selectedLang).enqueue(new Callback<AppReadingRepo>() {
            @Override
            public void onResponse(Call<AppReadingRepo> call, Response<AppReadingRepo> response) {
                // Retrofit on Android delivers these callbacks on the main thread, which is why
                // avi and the list views are changed directly here.
                if (response.isSuccessful()) {
                    AppReadingRepo appReadingRepo = response.body();
                    SharedPreferences.Editor editor = mPrefs.edit();
                    List<AppReading> appReadings = appReadingRepo.getAppReadingList();
                    Log.d(TAG, "onResponse: "+appReadings.size());
                    // With data, the indicator is hidden and the list reloaded later, in
                    // StoreAppReadingData.onPostExecute. With an empty list, both happen right
                    // here.
                    if (appReadings.size() > 0) {
                        new StoreAppReadingData().execute(appReadings);
                    } else {
                        Log.d(TAG, "onResponse: No app reading data found");
                        Calendar nextSyncInterval = Calendar.getInstance();
                        // An empty answer pushes the next sync two hours ahead; stored data pushes
                        // it one hour ahead. For example, at 10:15:00 this writes the date with
                        // 12:15:00.
                        nextSyncInterval.add(Calendar.HOUR, 2);
                        editor.putString("app_reading_sync_date", sdf.format(nextSyncInterval.getTime()));
                        avi.hide();
                        loadList();
                    }
                    // The server's max sync id is saved in both branches, through the same editor,
                    // so the next request resumes from it. It is applied here, even while the
                    // store task may still be running.
                    editor.putString("max_reading_sync_id", appReadingRepo.getMaxReadingSyncId());
                    editor.apply();
                } else {
                    Log.w(TAG, "onResponse: unsuccessful for sync app reading " + response.code() + " " + response.message());
                    avi.hide();
                    loadList();
                }
            }

            @Override
            public void onFailure(Call<AppReadingRepo> call, Throwable t) {
                Log.w(TAG, "onFailure: syncAppReading :" + t.getMessage());
                t.printStackTrace();
                avi.hide();
                loadList();
            }
        });
    }

    /**
     * Runs on a worker thread. It reads selectedLang when it runs, to decide which table to clear.
     */
    private class StoreAppReadingData extends AsyncTask<List<AppReading>, Void, Void> {

        @Override
        protected Void doInBackground(List<AppReading>... appReadingLists) {
            Log.d(TAG, "StoreAppReadingData ==> doInBackground: ");
            // Paired with the closeDatabase call after the transaction. The calls to openDatabase
            // in between are used to get the database handle for the transaction calls.
            DatabaseManager.getInstance().openDatabase();
            // Opening the transaction before any delete means the wipe of the career table and
            // the re-inserts commit together. If an exception skips setTransactionSuccessful,
            // endTransaction in the finally block rolls everything back and the old rows survive.
            DatabaseManager.getInstance().openDatabase().beginTransaction();
            try {
                // Only the table of the language asked for is cleared: the answer carries that
                // language's career list, and the other language's stored rows stay.
                if (selectedLang.equalsIgnoreCase("hindi")) {
                    DatabaseManager.getInstance().deleteAllAppReadingDataByCategory("career_options_hin");
                } else {
                    DatabaseManager.getInstance().deleteAllAppReadingDataByCategory("career_options");
                }

                // Only the first list passed to execute is handled. For each row, "active"
                // replaces any stored row with the same hash, "inactive" deletes it, and any other
                // status is skipped.
                for (AppReading appReading : appReadingLists[0]) {
                    if (appReading.getStatus().equals("active")) {
                        if (appReading.getCategory().equals("exam")) {
                            // For "exam" rows, the old row is matched by both hash and subcategory
                            // before the new one is inserted.
                            DatabaseManager.getInstance().deleteExamAppReadingData(appReading.getHash(), appReading.getSubcategory());
                            DatabaseManager.getInstance().insertAppReadingData(appReading);
                        } else {
                            DatabaseManager.getInstance().deleteAppReadingDataById(appReading.getHash());
                            DatabaseManager.getInstance().insertAppReadingData(appReading);
                        }
                    } else if(appReading.getStatus().equals("inactive")){
                        DatabaseManager.getInstance().deleteAppReadingDataById(appReading.getHash());
                    }
                }
                DatabaseManager.getInstance().openDatabase().setTransactionSuccessful();
            } finally {
                DatabaseManager.getInstance().openDatabase().endTransaction();
            }
            // Closed only after endTransaction, so the commit or rollback finishes on an open
            // database.
            DatabaseManager.getInstance().closeDatabase();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The sync date is written here, on the main thread, after the rows are stored.
            Calendar nextSyncInterval = Calendar.getInstance();
            nextSyncInterval.add(Calendar.HOUR, 1);
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString("app_reading_sync_date", sdf.format(nextSyncInterval.getTime()));
            editor.apply();
            avi.hide();
            // This reload is what shows content in the newly chosen language after a toggle. When
            // the server returns nothing or fails, getAppReading reloads it instead.
            loadList();
        }
    }

    private class ContentRecyclerAdapter extends RecyclerView.Adapter<ContentRecyclerAdapter.ViewHolder> {

        // Create new views (invoked by the layout manager)
        @Override
        public ContentRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // create a new view
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem, parent, false);

            // The ViewHolder looks up its three child views once, so binding does not search the
            // layout again.
            return new ViewHolder(itemLayoutView);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            holder.titleView.setText(appReadingList.get(position).getTitle() );
            // Utils.checkAndConvertDateString formats the stored add date for display, using the
            // "appReading" mode.
            holder.dateView.setText(Utils.checkAndConvertDateString(appReadingList.get(position).getAddDate(),"appReading"));
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening an item requires profile_percentage to be exactly 100. Any other
                    // value, including the default 0 when the key is missing, shows the
                    // complete-profile dialog instead.
                    if (mPrefs.getInt("profile_percentage", 0) != 100) {
                            Utils.showCompleteProfileAlertMessageDialog(CareerOptionActivity.this, getResources().getString(R.string.alert), getResources().getString(R.string.complete_your_profile));
                    } else {
                        // A URL counts as usable only if it is non-null, non-empty and not the
                        // literal text "null". Such rows open in WebArticle; all others open
                        // Content, found by hash.
                        if(appReadingList.get(position).getUrl()!=null && !appReadingList.get(position).getUrl().isEmpty() && !appReadingList.get(position).getUrl().equals("null")){
                            Intent intent = new Intent(CareerOptionActivity.this, WebArticle.class);
                            intent.putExtra("url", appReadingList.get(position).getUrl());
                            // title comes from the launching intent and may be the empty default.
                            intent.putExtra("info_title", title);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        }else{
                            Intent intent = new Intent(CareerOptionActivity.this, Content.class);
                            intent.putExtra("id", appReadingList.get(position).getHash());
                            intent.putExtra("info_title", title);
                            intent.putExtra("activity", "CareerOptionActivity");
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        }
                    }
                }
            });
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Reads the shared field, so the item count follows whichever list the last
            // getContentList call stored.
            return appReadingList.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        // Provide a reference to the views for each data item
        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * titleView, dateView and cardView are filled once in the constructor and reused each
             * time the holder is bound.
             */
            TextView titleView;
            TextView dateView;
            CardView cardView;

            ViewHolder(View v) {
                super(v);
                titleView = v.findViewById(R.id.item_title);
                dateView = v.findViewById(R.id.item_date);
                cardView = v.findViewById(R.id.cv_list_item);
            }
        }
    }
}
