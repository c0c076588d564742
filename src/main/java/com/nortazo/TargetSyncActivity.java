/*
 * Runs two server syncs when the screen opens, first the test list and then the app reading data,
 * and keeps the local database and the "user" preferences in step with what comes back. Each sync
 * sends the user id, the max sync id from the previous run and the local row count. A non-empty
 * result goes to a background task that rewrites rows inside one transaction. The two
 * CircularProgressButtons carry the state: 50 while running, 100 when done and -1 when failed.
 * Back and Continue only leave once both buttons show 100 or -1. The test sync callback always
 * starts the app reading sync, whatever its outcome.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.AppReading;
import com.nortazo.model.AppReadingRepo;
import com.nortazo.model.RestApi;
import com.nortazo.model.TestRepo;
import com.dd.CircularProgressButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TargetSyncActivity extends Activity {
    private static final String TAG = TargetSyncActivity.class.getSimpleName();
    private Button btnContinue;
    private CircularProgressButton cpbAppReading, cpbTestSync;
    private SharedPreferences mPrefs;
    private String userId;
    /**
     * Formats the next-due sync times stored in preferences; the fixed English locale keeps the
     * digits and layout the same on every device.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * Each flag is set true only when its sync finishes successfully. A tap on a button restarts
     * that sync only while its flag is false, which includes after a failure.
     */
    private boolean isTestSync = false, isAppReadingSync = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_target_sync);
        Log.d(TAG, "onCreate: ");

        initView();
        // Without a connection, initData and setListener are both skipped. The buttons then keep
        // spinning at 50 and no taps are handled.
        if (Utils.isNetworkAvailable(this)) {
            initData();
            setListener();
        } else {
            Utils.showAlertDialog(this, "Network", "No Network Connection", true);
        }
    }

    private void initView() {
        btnContinue = (Button) this.findViewById(R.id.btnContinue);
        cpbAppReading = (CircularProgressButton) this.findViewById(R.id.cpbAppReadingSync);
        cpbTestSync = (CircularProgressButton) this.findViewById(R.id.cpbTestSync);
        // In indeterminate mode, a progress between 1 and 99 shows a spinner, so setting 50 shows
        // both syncs as running from the start.
        cpbTestSync.setIndeterminateProgressMode(true);
        cpbAppReading.setIndeterminateProgressMode(true);
        cpbTestSync.setProgress(50);
        cpbAppReading.setProgress(50);
    }

    private void initData() {
        mPrefs = this.getSharedPreferences("user", MODE_PRIVATE);
        // Falls back to an empty string if no user id was saved, and that value is sent to the
        // server as is.
        userId = mPrefs.getString("user_id", "");
        syncTestList(TargetSyncActivity.this);
    }


    private void setListener() {
        btnContinue.setOnClickListener(clickListener);
        cpbAppReading.setOnClickListener(clickListener);
        cpbTestSync.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnContinue:
                    // Continue goes through onBackPressed so it gets the same completion check as
                    // the back key.
                    onBackPressed();
                    break;
                case R.id.cpbAppReadingSync:
                    if (!isAppReadingSync) {
                        // Passing through 0 first takes the button out of its finished or failed
                        // state before 50 shows the spinner again.
                        cpbAppReading.setProgress(0);
                        cpbAppReading.setProgress(50);
                        syncAppReading(TargetSyncActivity.this);
                    }
                    break;
                case R.id.cpbTestSync:
                    if (!isTestSync) {
                        cpbTestSync.setProgress(0);
                        cpbTestSync.setProgress(50);
                        syncTestList(TargetSyncActivity.this);
                    }
                    break;
            }

        }
    };

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: ");
        if (isSyncComplete()) {
            finish();
            overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
        } else {
            Toast.makeText(this, "App synchronization is in progress, Please try after completion.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads completion only from the button progress values, not from the flags. A failed sync
     * (-1) therefore counts as finished and lets the user leave.
     */
    private boolean isSyncComplete() {
        Log.d(TAG, "isSyncComplete: ");
        boolean appReadingDone = (cpbAppReading.getProgress() == 100 || cpbAppReading.getProgress() == -1);//100 = sync complete, -1 = sync failed
        boolean testSyncDone = (cpbTestSync.getProgress() == 100 || cpbTestSync.getProgress() == -1);

        //both syncs have finished, successfully or not
        if(appReadingDone && testSyncDone) {
            Log.d(TAG, "isSyncComplete: true");
            return true;
        }
        else{
            Log.d(TAG, "isSyncComplete: false");
            return false;
        }
    }

    private void syncTestList(Context context) {
        Log.d(TAG, "syncTestList: ");

        // Read from the previous successful response, with 0 on a first run, and sent together
        // with the current local test count.
        long testSyncId = mPrefs.getLong("max_test_sync_id", 0);

        DatabaseManager.getInstance().openDatabase();
        long count = DatabaseManager.getInstance().getTestCount();
        DatabaseManager.getInstance().closeDatabase();

        //create the REST API client
        RestApi restApiInterface = NetworkUtils.initRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class);

        // Call the API
        Log.d(TAG, "syncTestList: " + userId + " " + testSyncId + " " + count);
        Call<TestRepo> callTest = restApiInterface.syncTestList(userId, "YOUR_API_KEY", testSyncId, count);

        callTest.enqueue(new Callback<TestRepo>() {
            @Override
            public void onResponse(Call<TestRepo> call, Response<TestRepo> response) {
                Log.d(TAG, "onResponse: SyncTest");
                if (response.isSuccessful()) {
                    //data successfully received from the server
                    if (response.body().getFlag() == 1) {
                        List<TestRepo.TestData> testList = response.body().getTestData();
                        if (testList != null && testList.size() > 0) {
                            // Progress stays at 50 until StoreTest's onPostExecute sets 100. The
                            // app reading sync below starts right away without waiting for these
                            // writes.
                            new StoreTest().execute(testList);
                        } else {
                            Log.d(TAG, "onResponse: No record found");
                            cpbTestSync.setProgress(100);
                            isTestSync = true;
                        }
                        //syncAppReading task
                        syncAppReading(TargetSyncActivity.this);
                    } else {
                        Log.d(TAG, "onResponse: No test data found");
                        cpbTestSync.setProgress(100);
                        isTestSync = true;
                        //syncAppReading task
                        syncAppReading(TargetSyncActivity.this);
                    }
                    //next test sync is due in one day
                    Calendar calendar = Calendar.getInstance();
                    // The next test sync is due at now plus one day. StoreTest writes the same key
                    // again when it finishes.
                    calendar.add(Calendar.DATE, 1);

                    //store the sync date in preference file
                    SharedPreferences.Editor ps = mPrefs.edit();
                    ps.putString("test_sync_date", sdf.format(calendar.getTime()));
                    // Saved here, before any rows are written by the background task.
                    ps.putLong("max_test_sync_id", response.body().getMaxTestSyncId());
                    ps.apply();
                } else {
                    Log.w(TAG, "onResponse: unsuccessful for sync test " + response.code() + " " + response.message());
                    // Both buttons are marked failed so isSyncComplete lets the user leave. The
                    // app reading sync is still started, and its own callback then replaces the -1
                    // on cpbAppReading.
                    cpbTestSync.setProgress(-1);
                    isTestSync = false;

                    cpbAppReading.setProgress(-1);
                    isAppReadingSync = false;
                    //syncAppReading task
                    syncAppReading(TargetSyncActivity.this);
                }
            }

            @Override
            public void onFailure(Call<TestRepo> call, Throwable t) {
                Log.w(TAG, "onFailure: syncTestList : " + t.getMessage());
                cpbTestSync.setProgress(-1);
                isTestSync = false;
                cpbAppReading.setProgress(-1);
                isAppReadingSync = false;
                t.printStackTrace();
                //syncAppReading task
                syncAppReading(TargetSyncActivity.this);
            }
        });
    }

    private void syncAppReading(Context context) {
        Log.d(TAG, "syncAppReading: ");
        // Stored and sent as a string with default "0", unlike the long id used by the test sync.
        String readingSyncId = mPrefs.getString("max_reading_sync_id", "0");

        //create the REST API client
        RestApi restApiInterface = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);

        DatabaseManager.getInstance().openDatabase();
        long count = DatabaseManager.getInstance().getAppReadingCount();
        DatabaseManager.getInstance().closeDatabase();

        // Call the API
        Log.d(TAG, "syncAppReading: " + userId + " 1272  " + count + " " + readingSyncId);
        // Here the count comes before the sync id, the reverse of the order in the test list call.
        Call<AppReadingRepo> call = restApiInterface.syncAppReading(userId, "YOUR_API_KEY", count, readingSyncId);

        call.enqueue(new Callback<AppReadingRepo>() {
            @Override
            public void onResponse(Call<AppReadingRepo> call, Response<AppReadingRepo> response) {
                if (response.isSuccessful()) {
                    AppReadingRepo appReadingRepo = response.body();
                    // Created before the branch so both paths share the single apply further down.
                    SharedPreferences.Editor ps = mPrefs.edit();

                    List<AppReading> appReadingList = appReadingRepo.getAppReadingList();
                    Log.d(TAG, "onResponse: " + appReadingList.size());
                    if (appReadingList.size() > 0) {
                        new StoreAppReadingData().execute(appReadingList);
                    } else {
                        Log.d(TAG, "onResponse: No app reading data found");
                        // next app reading sync is due in two hours
                        Calendar calendar = Calendar.getInstance();
                        // An empty result pushes the next sync two hours ahead; after
                        // StoreAppReadingData stores rows, the gap is one hour instead.
                        calendar.add(Calendar.HOUR, 2);

                        //store the sync date in preference file
                        ps.putString("app_reading_sync_date", sdf.format(calendar.getTime()));
                        cpbAppReading.setProgress(100);
                        isAppReadingSync = true;
                    }
                    // Saved on every successful response, even when the list is empty.
                    ps.putString("max_reading_sync_id", appReadingRepo.getMaxReadingSyncId());
                    ps.apply();
                } else {
                    Log.w(TAG, "onResponse: unsuccessful for sync app reading " + response.code() + " " + response.message());
                    cpbAppReading.setProgress(-1);
                    isAppReadingSync = false;
                }
            }

            @Override
            public void onFailure(Call<AppReadingRepo> call, Throwable t) {
                Log.w(TAG, "onFailure: syncAppReading :" + t.getMessage());
                t.printStackTrace();
                cpbAppReading.setProgress(-1);
                isAppReadingSync = false;
            }
        });

    }


    /**
     * Writes a downloaded app reading list to the database off the main thread, then on the main
     * thread sets the next due time and marks the app reading button done.
     */
    private class StoreAppReadingData extends AsyncTask<List<AppReading>, Void, Void> {
        @Override
        protected Void doInBackground(List<AppReading>... lists) {
            Log.d(TAG, "StoreAppReadingData ==> doInBackground: ");
            /*store data into database*/
            DatabaseManager.getInstance().openDatabase();
            // One transaction makes all the deletes and inserts below commit together or not at
            // all.
            DatabaseManager.getInstance().openDatabase().beginTransaction();

            try {
                // Both career option categories are cleared on every run. Afterwards they hold
                // only the rows from this download.
                DatabaseManager.getInstance().deleteAllAppReadingDataByCategory("career_options");
                DatabaseManager.getInstance().deleteAllAppReadingDataByCategory("career_options_hin");

                for (AppReading appReadings : lists[0]) {
                    // "active" rows are written, "inactive" rows are removed and any other status
                    // is skipped. Exam rows are deleted by hash and subcategory before the insert,
                    // and all others by hash alone, so a resent row replaces its earlier copy
                    // instead of being added twice.
                    if (appReadings.getStatus().equals("active")) {
                        if (appReadings.getCategory().equals("exam")) {
                            DatabaseManager.getInstance().deleteExamAppReadingData(appReadings.getHash(), appReadings.getSubcategory());
                            DatabaseManager.getInstance().insertAppReadingData(appReadings);
                        } else {
                            DatabaseManager.getInstance().deleteAppReadingDataById(appReadings.getHash());
                            DatabaseManager.getInstance().insertAppReadingData(appReadings);
                        }


                    } else if (appReadings.getStatus().equals("inactive")) {
                        DatabaseManager.getInstance().deleteAppReadingDataById(appReadings.getHash());
                    }
                }
                // Reached only if no exception was thrown. endTransaction in the finally block
                // then commits; otherwise it rolls back and the exception leaves doInBackground.
                DatabaseManager.getInstance().openDatabase().setTransactionSuccessful();
            } finally {
                DatabaseManager.getInstance().openDatabase().endTransaction();
            }
            DatabaseManager.getInstance().closeDatabase();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // next app reading sync is due in one hour
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.HOUR, 1);

            //store the sync date in preference file
            SharedPreferences.Editor ps = mPrefs.edit();
            ps.putString("app_reading_sync_date", sdf.format(calendar.getTime()));
            ps.apply();
            cpbAppReading.setProgress(100);
            isAppReadingSync = true;
        }
    }

    /**
     * Writes a downloaded test list to the database in one transaction, then records the next due
     * time and marks the test button done.
     */
    private class StoreTest extends AsyncTask<List<TestRepo.TestData>, Void, Void> {

        @Override
        protected Void doInBackground(List<TestRepo.TestData>... lists) {
            Log.d(TAG, "StoreTest ==> doInBackground: ");
            DatabaseManager.getInstance().openDatabase();
            // Counted before the transaction starts. When the table is empty (0), the per-row
            // deletes are skipped because there is nothing to remove.
            long count = DatabaseManager.getInstance().getTestCount();
            DatabaseManager.getInstance().openDatabase().beginTransaction();
            try {
                for (TestRepo.TestData td : lists[0]) {
                    // Status 1 inserts the test after removing any row with the same hash. Any
                    // other status only removes it.
                    if (td.getTestStatus() == 1) {
                        if (count > 0) {
                            DatabaseManager.getInstance().deleteTestDataByTestHash(td.getTestHash());
                        }
                        DatabaseManager.getInstance().insertTestData(td);
                    } else {
                        if (count > 0) {
                            DatabaseManager.getInstance().deleteTestDataByTestHash(td.getTestHash());
                        }
                    }
                }
                DatabaseManager.getInstance().openDatabase().setTransactionSuccessful();
            } finally {
                DatabaseManager.getInstance().openDatabase().endTransaction();
            }
            DatabaseManager.getInstance().closeDatabase();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            //next test sync is due in one day
            Calendar calendar = Calendar.getInstance();
            // Rewrites the one-day due time already saved in syncTestList, this time measured from
            // when the rows finished storing.
            calendar.add(Calendar.DATE, 1);

            //store the sync date in preference file
            SharedPreferences.Editor ps = mPrefs.edit();
            ps.putString("test_sync_date", sdf.format(calendar.getTime()));
            ps.apply();

            // Only this path and the empty-result paths in syncTestList set the test button to
            // 100.
            cpbTestSync.setProgress(100);
            isTestSync = true;
        }
    }

}
