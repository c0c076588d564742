/*
 * Pulls incremental data from several REST endpoints and mirrors it into the local database and
 * the "user" SharedPreferences file. Each public method reads the user id and a sync cursor from
 * preferences, plus local counts or ids from DatabaseManager, then enqueues a Retrofit call. Its
 * callback either writes rows directly or hands the list to a private AsyncTask that applies
 * deletes and inserts inside one transaction. On success most methods save the server's new cursor
 * and a "next sync" timestamp a fixed interval ahead. Database work is always bracketed by
 * openDatabase and closeDatabase, and the static mPrefs is reassigned by every entry method and
 * read later by its callback.
 */
package com.nortazo.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.AppReading;
import com.nortazo.model.AppReadingRepo;
import com.nortazo.model.CareerComment;
import com.nortazo.model.CareerCommentList;
import com.nortazo.model.CareerInstitute;
import com.nortazo.model.CheckVersion;
import com.nortazo.model.Exam;
import com.nortazo.model.HomeElement;
import com.nortazo.model.Post;
import com.nortazo.model.PostRepo;
import com.nortazo.model.RestApi;
import com.nortazo.model.TestRepo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BackgroundSync {

    private static final String TAG = "BackgroundSync";
    /**
     * Every public method reassigns this from the "user" file before enqueuing, and the anonymous
     * callbacks read the field when the response arrives, so a callback uses whatever instance the
     * latest call stored, which is always the same file.
     */
    private static SharedPreferences mPrefs;
    /**
     * Shared formatter for the next-sync timestamps written to preferences; Locale.ENGLISH keeps
     * the digits and the 24-hour pattern independent of the device locale.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    /**
     * Package-private so other classes in this package can log under the same tag.
     */
    static String getTag() {
        return TAG;
    }

    /**********
     *  Sync Test List
     *********/
    public static void syncTestList(final Context context) {
        // Test sync sends the saved cursor and the local test count, and on success hands the
        // returned tests to StoreTest off the callback thread.
        Log.d(TAG, "syncTestList: ");
        mPrefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String userID = mPrefs.getString("user_id", "");
        // The cursor defaults to 0 on first run, so the first request asks from the start.
        long maxTestId = mPrefs.getLong("max_test_sync_id", 0);

        RestApi restApiInterface = NetworkUtils.initRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class);

        DatabaseManager.getInstance().openDatabase();
        // The count is taken in its own open and close bracket before the request, so the request
        // reports the table size at enqueue time, not at response time.
        long totalTestCount = DatabaseManager.getInstance().getTestCount();
        DatabaseManager.getInstance().closeDatabase();
        Log.d(TAG, "syncTestList: " + userID + " " + maxTestId + " " + totalTestCount);

        Call<TestRepo> testRepoCall = restApiInterface.syncTestList(userID, "YOUR_ACCESS_TOKEN", maxTestId, totalTestCount);
        testRepoCall.enqueue(new Callback<TestRepo>() {
            @Override
            public void onResponse(Call<TestRepo> call, Response<TestRepo> response) {
                Log.d(TAG, "onResponse: SyncTest");
                if (response.isSuccessful()) {
                    // A flag other than 1 means no data, but the cursor and date below are still
                    // saved.
                    if (response.body().getFlag() == 1) {
                        List<TestRepo.TestData> testDataList = response.body().getTestData();
                        if (testDataList!=null && testDataList.size()>0) {
                            Log.d(TAG, "onResponse: test size " +testDataList.size());
                            // Deletes and inserts run in StoreTest's background thread inside one
                            // transaction rather than in this callback.
                            new StoreTest().execute(testDataList);
                        }
                        else {
                            Log.d(TAG, "onResponse: No record found");
                        }
                    }
                    else {
                        Log.d(TAG, "onResponse: No test data found");
                    }
                    // This runs for every successful HTTP response, even when no tests came back,
                    // so the next test sync is set one day after now.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    SharedPreferences.Editor syncEditor = mPrefs.edit();
                    syncEditor.putString("test_sync_date", sdf.format(calendar.getTime()));
                    // The server's max id becomes the cursor sent next time; on an unsuccessful
                    // response or failure nothing is saved and the old cursor is retried.
                    syncEditor.putLong("max_test_sync_id", response.body().getMaxTestSyncId());
                    syncEditor.apply();
                }
                else {
                    Log.w(TAG, "onResponse: unsuccessful for sync test " + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<TestRepo> call, Throwable t) {
                Log.e(TAG, "onFailure: syncTestList : " + t.getMessage());
                t.printStackTrace();
            }
        });
    }

    /*******
     * Sync Career Query Response
     ********/
    public static void syncCareerQueryResponse(Context context) {
        // Fetches career comments newer than the highest stored comment id and applies them, along
        // with the institute list, in a single transaction on the callback thread.
        Log.d(TAG, "syncCareerQueryResponse: ");
        mPrefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String userID = mPrefs.getString("user_id", "");
        RestApi restApiInterface = NetworkUtils.initRetrofit(URL.BASEURL_CAREER_QUERY.getUrl()).create(RestApi.class);

        DatabaseManager.getInstance().openDatabase();
        // The highest local comment id serves as the cursor, so this sync needs no preference key
        // of its own.
        long lastCommentId = DatabaseManager.getInstance().getLastCommentId();
        DatabaseManager.getInstance().closeDatabase();

        Call<CareerCommentList> careerCommentListCall = restApiInterface.getCareerComments(userID, 1272L, 0, lastCommentId);
        careerCommentListCall.enqueue(new Callback<CareerCommentList>() {
            @Override
            public void onResponse(Call<CareerCommentList> call, Response<CareerCommentList> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success");
                    CareerCommentList careerCommentList = response.body();
                    // Institutes are only looked at when at least one comment came back; an empty
                    // comment list leaves the institute table untouched.
                    if (careerCommentList.getCareerCommentList().size() > 0) {
                        DatabaseManager.getInstance().openDatabase();
                        // The handle returned by openDatabase is used for the transaction, so
                        // every write below commits or rolls back together.
                        DatabaseManager.getInstance().openDatabase().beginTransaction();
                        try {
                            for (CareerComment comment : careerCommentList.getCareerCommentList()) {
                                // A delete status of 1 removes the local copy and skips the
                                // insert.
                                if (comment.getDeleteStatus() == 1) {
                                    DatabaseManager.getInstance().deleteCareerCommentsByCommentId(comment.getCommentId());
                                    continue;
                                }
                                // Deleting by comment id before inserting turns each insert into a
                                // replace, so a comment sent twice ends up stored once.
                                DatabaseManager.getInstance().deleteCareerCommentsByCommentId(comment.getCommentId());
                                DatabaseManager.getInstance().insertCareerComment(comment);
                            }
                            // A non-empty institute list replaces the whole table, while an empty
                            // one keeps the current rows.
                            if (careerCommentList.getCareerInstituteList().size() > 0) {
                                DatabaseManager.getInstance().deleteAllCareerInstitute();
                                for (CareerInstitute institute : careerCommentList.getCareerInstituteList()) {
                                    DatabaseManager.getInstance().insertCareerInstitute(institute);
                                }
                            }
                            else {
                                Log.d(TAG, "onResponse: No career institutes available");
                            }
                            // Without this mark, endTransaction in the finally block rolls back
                            // every delete and insert above, which is also what happens when an
                            // exception escapes the loop.
                            DatabaseManager.getInstance().openDatabase().setTransactionSuccessful();

                        } finally {
                            DatabaseManager.getInstance().openDatabase().endTransaction();
                        }
                        DatabaseManager.getInstance().closeDatabase();
                    }
                    else {
                        Log.d(TAG, "onResponse: No comment found");
                    }
                }
                else {
                    Log.w(TAG, "onResponse: unsuccessful " + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<CareerCommentList> call, Throwable t) {
                Log.e(TAG, "onFailure:  syncCareerQueryResponse :  " + t.getMessage());
                t.printStackTrace();
            }
        });
    }

    /**********
     * Sync App Reading Data
     ***********/
    public static void syncAppReading(Context context) {
        // Reading sync sends the local reading count and a string cursor, and passes any returned
        // readings to StoreAppReadingData.
        Log.d(TAG, "syncAppReading: ");
        mPrefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String userID = mPrefs.getString("user_id", "");
        // Unlike the test cursor, this one is stored and sent as a string, defaulting to "0".
        String prefMaxReadingSyncId = mPrefs.getString("max_reading_sync_id", "0");

        RestApi apiInterface = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);

        DatabaseManager.getInstance().openDatabase();
        long appReadingCount = DatabaseManager.getInstance().getAppReadingCount();
        DatabaseManager.getInstance().closeDatabase();
        Log.d(TAG, "syncAppReading: " + userID + " 1272  " + prefMaxReadingSyncId);
        Call<AppReadingRepo> appReadingRepoCall = apiInterface.syncAppReading(userID, "YOUR_ACCESS_TOKEN", appReadingCount, prefMaxReadingSyncId);
        appReadingRepoCall.enqueue(new Callback<AppReadingRepo>() {
            @Override
            public void onResponse(Call<AppReadingRepo> call, Response<AppReadingRepo> response) {
                if (response.isSuccessful()) {
                    AppReadingRepo appReadingRepo = response.body();
                    List<AppReading> appReadingList = appReadingRepo.getAppReadingList();
                    Log.d(TAG, "Size : " + appReadingList.size());
                    // An empty list still falls through to saving the next date and the cursor.
                    if (appReadingList.size() > 0) {
                        new StoreAppReadingData().execute(appReadingList);
                    }else {
                        Log.d(TAG, "onResponse: No app reading data found");
                    }
                    Calendar calendar = Calendar.getInstance();
                    // The next reading sync is set two hours after now, much shorter than the one
                    // day used for tests and exam config.
                    calendar.add(Calendar.HOUR, 2);
                    SharedPreferences.Editor syncEditor = mPrefs.edit();
                    syncEditor.putString("app_reading_sync_date", sdf.format(calendar.getTime()));
                    // The cursor from the server is saved on every successful response, whether or
                    // not readings were returned.
                    syncEditor.putString("max_reading_sync_id", appReadingRepo.getMaxReadingSyncId());
                    syncEditor.apply();
                }
                else {
                    Log.w(TAG, "onResponse: unsuccessful for sync app reading " + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<AppReadingRepo> call, Throwable t) {
                Log.e(TAG, "onFailure: syncAppReading :" + t.getMessage());
                t.printStackTrace();
            }
        });
    }

    //Sync posts
    public static void syncPosts(Context context) {
        // Post sync filters by the communities the user has checked and inserts published posts
        // directly on the callback thread, without a transaction.
        Log.d(TAG, "syncPosts: ");
        mPrefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String userId = mPrefs.getString("user_id", "");
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        DatabaseManager.getInstance().openDatabase();
        // Both values are read before the request, in one open and close bracket.
        String prefCommunityIds = DatabaseManager.getInstance().getCheckedCommunityIds();
        long totalPostCount = DatabaseManager.getInstance().getTotalPostCount();
        DatabaseManager.getInstance().closeDatabase();
        String maxPostSyncId = mPrefs.getString("user_max_post_sync_id", "0");
        Log.d(TAG, "syncPosts: prefCommunityIds :" + prefCommunityIds);
        Call<PostRepo> postRepoCall = restApi.syncPostList(userId, 1272L, prefCommunityIds, 0L, totalPostCount, maxPostSyncId);
        postRepoCall.enqueue(new Callback<PostRepo>() {
            @Override
            public void onResponse(Call<PostRepo> call, Response<PostRepo> response) {
                Log.d(TAG, "onResponse: syncPosts");
                if (response.isSuccessful()) {
                    PostRepo postRepo = response.body();
                    // The cursor is saved before the list is examined, so it advances even when
                    // the list is empty.
                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putString("user_max_post_sync_id", postRepo.getUserMaxPostSyncId());
                    editor.apply();
                    List<Post> postList = postRepo.getPostList();
                    Log.d(TAG, "onResponse: size :" + postList.size());
                    if (postList.size() > 0) {
                        DatabaseManager.getInstance().openDatabase();
                        // The highest post id stored before this batch decides read state: with
                        // maxPostId 100, a post with id 101 is stored as unread (0) and one with
                        // id 100 as read (1).
                        long maxPostId = DatabaseManager.getInstance().getMaxPostId();
                        Log.d(TAG, "onResponse: max post id : " + maxPostId);
                        long postId;
                        // The list is walked from last to first, so its final element is written
                        // first.
                        for (int i = postList.size(); i > 0; i--) {
                            Post post = postList.get(i - 1);
                            postId = post.getPostId();
                            if (postId > maxPostId) {
                                post.setIsRead(0);
                            }
                            else {
                                post.setIsRead(1);
                            }
                            // The existing row is always deleted, so a post whose status is not
                            // "publish" is removed locally and not reinserted.
                            DatabaseManager.getInstance().deletePostById(post.getPostId());
                            if (post.getStatus().equals("publish")) {
                                DatabaseManager.getInstance().insertPost(post);
                            }
                        }
                        DatabaseManager.getInstance().closeDatabase();
                        //Calendar instance for manage specific time
                        Calendar calendarPost = Calendar.getInstance();
                        // The next post sync is set five minutes ahead, and only when posts came
                        // back; an empty result leaves post_sync_date unchanged.
                        calendarPost.add(Calendar.MINUTE, 5);
                        SharedPreferences.Editor preferencesEditor = mPrefs.edit();
                        preferencesEditor.putString("post_sync_date", sdf.format(calendarPost.getTime()));
                        preferencesEditor.apply();
                    }
                    else {
                        Log.d(TAG, "onResponse: sync posts no record found");
                    }
                }
                else {
                    Log.w(TAG, "onResponse: unsuccessful sync posts : " + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<PostRepo> call, Throwable t) {
                Log.e(TAG, "onFailure: syncPosts :" + t.getMessage());
            }
        });
    }

    /********
     * Get App Config
     *******/
    public static void getAppConfig(String type, final Context context) {
        // The type argument is only logged; the request is the same for every value.
        Log.d(TAG, "getAppConfig: " + type);
        mPrefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        String userID = mPrefs.getString("user_id", "");
        // The stored gcm token is sent with the version check, as an empty string when none was
        // saved.
        String gcmToken = mPrefs.getString("gcm", "");

        NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class)
                .checkVersion(userID, 58L, "YOUR_ACCESS_TOKEN", gcmToken)
                .enqueue(new Callback<CheckVersion>() {
                    @Override
                    public void onResponse(Call<CheckVersion> call, Response<CheckVersion> response) {
                        Log.d(TAG, "onResponse: ");
                        if (response.isSuccessful()) {
                            CheckVersion checkVersion = response.body();
                            // Exams and home elements are written on a background thread while the
                            // preference fields below are written here, so the two finish
                            // independently.
                            new StoreExamData().execute(checkVersion);

                            SharedPreferences.Editor editor = mPrefs.edit();
                            editor.putString("collab_status", checkVersion.getCollabStatus());
                            editor.putString("account_status", checkVersion.getAccountStatus());
                            editor.putString("user_inst_name", checkVersion.getUserInstName());
                            editor.putString("allow_access", checkVersion.getAllowAccess());
                            editor.putString("exam_header_title1", checkVersion.getExamHeaderTitle1());
                            editor.putString("exam_header_title2", checkVersion.getExamHeaderTitle2());
                            editor.putString("exam_header_title3", checkVersion.getExamHeaderTitle3());
                            // The stored version is the fixed number 58, the same value sent in
                            // the request above.
                            editor.putInt("app_version", 58);
                            editor.putBoolean("is_admin", checkVersion.isAdmin());
                            editor.putBoolean("app_update", checkVersion.isAppUpdate()); // if app update is available or not

                            editor.putString("inst_email", checkVersion.getEmail());
                            editor.putString("inst_contact_no", checkVersion.getContactNo());

                            if (checkVersion.getForceUpdate() == 1) {
                                editor.putBoolean("force_update", false);
                            }
                            else {
                                editor.putBoolean("force_update", true);
                            }

                            editor.putString("app_expiry_date", checkVersion.getAppExpiryDate());
                            editor.putString("app_expiry_title", checkVersion.getAppExpiryTitle());
                            editor.putString("app_expiry_description", checkVersion.getAppExpiryDescription());

                            Log.d(TAG, "doInBackground: " + checkVersion.getForceUpdate() + "   acc: " + checkVersion.getAccountStatus() + "   coll :" + checkVersion.getCollabStatus());
                            //Calendar instance for manage specific time
                            Calendar calendarExam = Calendar.getInstance();
                            // The next config fetch is set one day after now, in the same editor,
                            // so it lands with the other fields in the single apply below.
                            calendarExam.add(Calendar.DAY_OF_MONTH, 1);
                            editor.putString("exam_config_date", sdf.format(calendarExam.getTime()));
                            editor.apply();
                        }
                        else {
                            Log.w(TAG, "onResponse: " + response.code() + " " + response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<CheckVersion> call, Throwable t) {
                        Log.d(TAG, "onFailure: " + t.getMessage());
                        t.printStackTrace();
                    }
                });
    }

    /***********
     * Store Exam
     ************/
    private static class StoreExamData extends AsyncTask<CheckVersion, Void, Void> {

        @Override
        protected Void doInBackground(CheckVersion... checkVersions) {
            // Only the first CheckVersion passed to execute is used.
            List<Exam> examList = checkVersions[0].getExams();
            DatabaseManager.getInstance().openDatabase();
            DatabaseManager.getInstance().openDatabase().beginTransaction();
            try {
                // Exams are cleared unconditionally, so an empty list from the server leaves the
                // exam table empty.
                DatabaseManager.getInstance().deleteAllExams();
                if (examList.size() > 0) {
                    for (Exam exam : examList) {
                        DatabaseManager.getInstance().insertExam(exam);
                    }
                }
                List<HomeElement> homeElements = checkVersions[0].getHomeElements();
                // Home elements follow the same rule: always cleared, then refilled from the
                // response.
                DatabaseManager.getInstance().deleteAllHomeElementData();
                if (homeElements.size() > 0) {
                    for (HomeElement homeElement : homeElements) {
                        DatabaseManager.getInstance().insertHomeElementData(homeElement);
                    }
                }
                DatabaseManager.getInstance().openDatabase().setTransactionSuccessful();
            } finally {
                DatabaseManager.getInstance().openDatabase().endTransaction();
            }
            // The close runs after endTransaction, so whether the transaction committed or rolled
            // back, the bracket opened above is closed.
            DatabaseManager.getInstance().closeDatabase();
            return null;
        }
    }

    /*************
     * Store App Readings
     *************/
    private static class StoreAppReadingData extends AsyncTask<List<AppReading>, Void, Void> {

        @Override
        protected Void doInBackground(List<AppReading>... appReadings) {
            // Applies reading changes by status: active rows are replaced, inactive rows are
            // deleted, and any other status is ignored.
            Log.d(TAG, "StoreAppReadingData ==> doInBackground: ");
            DatabaseManager.getInstance().openDatabase();
            DatabaseManager.getInstance().openDatabase().beginTransaction();
            try {
                // These two categories are wiped on every run, so only the rows for them in this
                // batch survive.
                DatabaseManager.getInstance().deleteAllAppReadingDataByCategory("career_options");
                DatabaseManager.getInstance().deleteAllAppReadingDataByCategory("career_options_hin");
                for (AppReading appReading : appReadings[0]) {
                    if (appReading.getStatus().equals("active")) {
                        // Exam readings are matched on hash and subcategory together, so the same
                        // hash under another subcategory is kept; other categories are matched on
                        // hash alone.
                        if (appReading.getCategory().equals("exam")){
                            DatabaseManager.getInstance().deleteExamAppReadingData(appReading.getHash(),appReading.getSubcategory());
                            DatabaseManager.getInstance().insertAppReadingData(appReading);
                        }else {
                            DatabaseManager.getInstance().deleteAppReadingDataById(appReading.getHash());
                            DatabaseManager.getInstance().insertAppReadingData(appReading);
                        }
                    }
                    else if (appReading.getStatus().equals("inactive")) {
                        // An inactive reading is only removed, never reinserted.
                        DatabaseManager.getInstance().deleteAppReadingDataById(appReading.getHash());
                    }
                }
                DatabaseManager.getInstance().openDatabase().setTransactionSuccessful();
            } finally {
                DatabaseManager.getInstance().openDatabase().endTransaction();
            }
            DatabaseManager.getInstance().closeDatabase();
            return null;
        }
    }

    /*********
     * StoreTest
     ********/
    private static class StoreTest extends AsyncTask<List<TestRepo.TestData>,Void,Void> {
        @Override
        protected Void doInBackground(List<TestRepo.TestData>... testDataLists) {
            Log.d(TAG, "StoreTest ==> doInBackground: ");
            DatabaseManager.getInstance().openDatabase();
            // The count is read once before the loop, so inserts made in this batch do not change
            // it.
            long localTestCount = DatabaseManager.getInstance().getTestCount();
            DatabaseManager.getInstance().openDatabase().beginTransaction();
            try {
                for (TestRepo.TestData testData : testDataLists[0]) {
                    if (testData.getTestStatus() == 1) {
                        // When the table was empty before this batch the delete is skipped, since
                        // there is nothing to replace.
                        if (localTestCount > 0) {
                            DatabaseManager.getInstance().deleteTestDataByTestHash(testData.getTestHash());
                        }
                        // A status of 1 means the test is stored; any other status only deletes
                        // the local copy.
                        DatabaseManager.getInstance().insertTestData(testData);
                    }
                    else {
                        if (localTestCount > 0) {
                            DatabaseManager.getInstance().deleteTestDataByTestHash(testData.getTestHash());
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
    }
}
