/*
 * Registers the user with the portal on first launch, or reuses a stored user id, and then pulls
 * app configuration, exams, home elements and career-query comments into the local database and
 * the "user" preferences. Control is carried by a chain of Retrofit callbacks: a successful
 * register() calls checkAndSync(), which calls syncAppConfiguration(). Its response is stored by
 * the StoreExamData background task, and its onPostExecute may call syncCareerQueryResponse(). The
 * boolean flags and the progress values of the two CircularProgressButtons are the shared state.
 * Navigation, the retry buttons and the reset button all read that state to decide whether a step
 * is finished or failed.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.CareerComment;
import com.nortazo.model.CareerCommentList;
import com.nortazo.model.CareerInstitute;
import com.nortazo.model.CheckVersion;
import com.nortazo.model.Exam;
import com.nortazo.model.Flag;
import com.nortazo.model.HomeElement;
import com.nortazo.model.RegisterRepo;
import com.nortazo.model.RestApi;
import com.dd.CircularProgressButton;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Progress values follow the CircularProgressButton convention: 0 idle, 50 spinning (indeterminate
 * mode), 100 complete, -1 error. onBackPressed and the reset handler read these values to decide
 * whether navigation or a reset is allowed.
 */
public class SyncActivity extends Activity {
    private static final String TAG = SyncActivity.class.getSimpleName();
    /**
     * Opened in initData on the "user" preferences file, which is also read by checkAndSync and
     * written by StoreExamData and syncCareerQueryResponse. initData must run before any of them.
     */
    private SharedPreferences mPrefs;
    /**
     * Profile values copied from preferences just before register(). userId and gcmId are re-read
     * before each sync call because registration can change them.
     */
    private String fname, lname, mobNumber, email, city, state, country,
            imageUrl, source, socialId, eduQual, role, stream, userId, gcmId,latitude,longitude;
    /**
     * The English locale keeps the stored timestamps in ASCII digits whatever the device locale,
     * so other readers of these strings can parse them with the same pattern.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    private CircularProgressButton cpbRegister,cpbAppConfig;
    private Button btnContinue,reset;
    private RelativeLayout registration;
    /**
     * isRegister and isAppConfigSync guard the retry buttons against starting a second request.
     * isAlreadyRegister is true only when a user id existed at initData time, and then the
     * registration row is hidden. isAskCareerQueryEnabled is set by StoreExamData from the
     * database and decides whether career comments are synced.
     */
    private boolean isRegister = false, isAppConfigSync = false, isAlreadyRegister = false,isAskCareerQueryEnabled=false;
    private AVLoadingIndicatorView avi;
    /**
     * Counts failed register() network calls for this activity instance. It is only incremented,
     * so once it passes 2 any later failure, including after a manual retry, goes straight to the
     * error state.
     */
    private int failedCount=0;


    /**
     * Static accessor so other classes in the package can log under this activity's tag.
     */
    static String getLogTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sync);
        Log.d(TAG, "onCreate: ");

        // Without a network only the alert is shown. The views are not looked up and no listeners
        // are set, so no sync starts.
        if (Utils.isNetworkAvailable(SyncActivity.this)) {

            initView();
            initData();
            setListener();
        } else {
            Utils.showAlertDialog(this, "Network", "No Network Connection", true);
        }

    }

    private void initView() {
        btnContinue = (Button) findViewById(R.id.btnContinue);
        reset = (Button) findViewById(R.id.btnReset);
        registration = (RelativeLayout) findViewById(R.id.rl_registration);
        cpbRegister = (CircularProgressButton) findViewById(R.id.cpbRegister);
        cpbAppConfig = (CircularProgressButton) findViewById(R.id.cpbAppConfigSync);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);

        // Indeterminate mode makes any value between 1 and 99 show a spinner instead of a partial
        // arc.
        cpbRegister.setIndeterminateProgressMode(true);
        cpbAppConfig.setIndeterminateProgressMode(true);

        // Both steps start in the spinning state, because initData immediately fires either
        // register() or the configuration sync.
        cpbRegister.setProgress(50);
        cpbAppConfig.setProgress(50);
    }

    /**
     * Decides the first network step. If no user id is stored, the profile is loaded and
     * register() is called. Otherwise the user is treated as registered and checkAndSync() goes
     * straight to the configuration sync. resetSync calls this method again after clearing local
     * data.
     */
    private void initData() {
        mPrefs = this.getSharedPreferences("user", Context.MODE_PRIVATE);

        userId = mPrefs.getString("user_id", "");
        gcmId=mPrefs.getString("gcm_id","");
        // An empty user id, which is also the default when the key is missing, means the user has
        // not been registered.
        if (userId.equals("")) {
            isAlreadyRegister = false;
            Log.d(TAG, "user id not available call register : ");

            fname = mPrefs.getString("user_first_name", "");
            lname = mPrefs.getString("user_last_name", "");
            mobNumber = mPrefs.getString("user_contact_no", "");
            email = mPrefs.getString("user_email", "");
            city = mPrefs.getString("city_name", "");
            state = mPrefs.getString("user_state_name", "");
            country = mPrefs.getString("user_country_name", "");
            imageUrl = mPrefs.getString("user_image_path", "");
            source = mPrefs.getString("source", "");
            socialId = mPrefs.getString("social_id", "");
            eduQual = mPrefs.getString("user_qual", "");

            role = mPrefs.getString("role", "");
            stream = mPrefs.getString("stream", "");
            latitude = mPrefs.getString("latitude", "");
            longitude = mPrefs.getString("longitude", "");
            register();
            // Reset is hidden until a user id exists, because resetUserSync needs it.
            reset.setVisibility(View.GONE);
        } else {
            isAlreadyRegister = true;
            isRegister = true;
            checkAndSync();
        }
    }

    /**
     * Shared continuation after registration succeeds and after initData finds a user id. With
     * isRegister false it repeats the profile load and register(). With isRegister true it
     * re-reads the id and starts the configuration sync.
     */
    private void checkAndSync() {
        Log.d(TAG, "checkAndSync: ");
        if (!isRegister) {
            Log.d(TAG, "user id not available call register : ");

            fname = mPrefs.getString("user_first_name", "");
            lname = mPrefs.getString("user_last_name", "");
            mobNumber = mPrefs.getString("user_contact_no", "");
            email = mPrefs.getString("user_email", "");
            city = mPrefs.getString("city_name", "");
            state = mPrefs.getString("user_state_name", "");
            country = mPrefs.getString("user_country_name", "");
            imageUrl = mPrefs.getString("user_image_path", "");
            source = mPrefs.getString("source", "");
            socialId = mPrefs.getString("social_id", "");
            eduQual = mPrefs.getString("user_qual", "");

            role = mPrefs.getString("role", "");
            stream = mPrefs.getString("stream", "");

            latitude = mPrefs.getString("latitude", "");
            longitude = mPrefs.getString("longitude", "");
            register();
            reset.setVisibility(View.GONE);
        } else {
            // Hides the registration row only for users who were registered before this activity
            // opened. A fresh registration keeps its completed button visible.
            if (isAlreadyRegister) {
                registration.setVisibility(View.GONE);
            }
            Log.d(TAG, "user id available call sync services");

            // Re-read here because updatePrefs has just stored the id from the portal. apply()
            // updates the in-memory preferences at once, so the new value is already visible.
            userId = mPrefs.getString("user_id", "");
            gcmId=mPrefs.getString("gcm_id","");

           syncAppConfiguration(SyncActivity.this);
        }

    }

    private void setListener() {
        btnContinue.setOnClickListener(clickListener);
        reset.setOnClickListener(clickListener);
        cpbAppConfig.setOnClickListener(clickListener);
        cpbRegister.setOnClickListener(clickListener);
    }

    /**
     * One listener serves all four buttons and dispatches on view id. The retry branches restart
     * the spinner only when their step is not already done.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.btnContinue:
                    onBackPressed();
                    break;
                case R.id.cpbRegister:
                    if(!isRegister) {
                        // Going through 0 before 50 resets the button from its error state so the
                        // indeterminate animation starts again.
                        cpbRegister.setProgress(0);
                        cpbRegister.setProgress(50);
                        register();
                    }
                    break;
                case R.id.cpbAppConfigSync:
                    if(!isAppConfigSync) {
                        cpbAppConfig.setProgress(0);
                        cpbAppConfig.setProgress(50);
                       syncAppConfiguration(SyncActivity.this);
                    }
                    break;
                case R.id.btnReset:
                    if(Utils.isNetworkAvailable(SyncActivity.this)) {
                        // Reset is allowed only when configuration sync has finished, either
                        // completed (100) or failed (-1). This prevents local tables from being
                        // cleared while StoreExamData may still be writing them.
                        if (cpbAppConfig.getProgress() == 100 || cpbAppConfig.getProgress()==-1) {
                            resetSync();
                        } else {
                            Toast.makeText(SyncActivity.this, "App synchronization is in progress, Please try after completion.", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Utils.showAlertDialog(SyncActivity.this, "Network", "No Network Available", true);
                    }
                    break;
            }
        }
    };

    /**
     * Acts as the exit gate, and the Continue button calls it as well. A registered user whose
     * configuration step has ended goes to HomeActivity. An unregistered user whose registration
     * failed is sent to the launcher home screen. In every other case a toast is shown and the
     * user stays here.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: ");
        if (isRegister) {

            if (cpbAppConfig.getProgress() == 100 || cpbAppConfig.getProgress()==-1) {
                Intent intent = new Intent(SyncActivity.this, HomeActivity.class);
                intent.putExtra("position", 0);
                intent.putExtra("activity", "SyncActivity");
                // CLEAR_TOP removes any activities above an existing HomeActivity so the user
                // lands on a single home instance, and finish() removes this activity from the
                // back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);

            } else {
                Log.d(TAG, "onBackPressed: already register");
                Toast.makeText(SyncActivity.this, "App synchronization is in progress, Please try after completion.", Toast.LENGTH_SHORT).show();
            }
        } else {
            // A failed registration cannot be continued, so the app leaves to the device home
            // screen instead of opening the app's home.
            if (cpbRegister.getProgress() == -1) {
                Log.d(TAG, "onBackPressed: registration failed");
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                // NO_HISTORY keeps the launched home task from being recorded as history of this
                // flow.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                Log.d(TAG, "onBackPressed: not registered");
                Toast.makeText(SyncActivity.this, "App synchronization is in progress, Please try after completion.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * register user in portal
     */
    private void register() {
        // Sends the profile fields loaded by initData or checkAndSync. The success branches store
        // the portal's copy through updatePrefs before continuing to checkAndSync, so the sync
        // uses the returned user id.
        Log.d(TAG, "register: ");
        RestApi apiService = NetworkUtils.initRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class);
        Log.d(TAG, "register: " + fname + " " + lname + " " + mobNumber +
                " " + email + " " + source + " " + eduQual + "  " + stream + " " + role
                + " " + city + " " + state + " " + country
                + " " + Utils.getVersionCode(SyncActivity.this) + " 1272 " +
                socialId + " " + imageUrl+" "+latitude+" "+longitude);
        apiService.registerUser(fname, lname, mobNumber,
                email, eduQual, city, state, country, source, "", Utils.getVersionCode(SyncActivity.this),
                1272L, socialId, imageUrl, role, latitude, longitude,stream)
                .enqueue(new Callback<RegisterRepo>() {
                    @Override
                    public void onResponse(Call<RegisterRepo> call, Response<RegisterRepo> response) {
                        Log.d(TAG, "onResponse: ");
                        if (response.isSuccessful()) {
                            Log.d(TAG, "onResponse: success");
                            RegisterRepo registerRepo = response.body();
                            Log.d(TAG, "onResponse: register : " + registerRepo.toString());
                            // Status "1" and "0" get identical handling. Either way the portal's
                            // user record is saved and the flow moves on to the configuration
                            // sync.
                            if (registerRepo.getInsertStatus().equals("1")) {
                                updatePrefs(registerRepo);
                                isRegister = true;
                                cpbRegister.setProgress(100);
                                cpbRegister.setClickable(false);
                                checkAndSync();
                            } else if (registerRepo.getInsertStatus().equals("0")) {
                                updatePrefs(registerRepo);
                                isRegister = true;
                                cpbRegister.setProgress(100);
                                cpbRegister.setClickable(false);
                                checkAndSync();
                            } else if (registerRepo.getInsertStatus().equals("2")) {
                                isRegister = false;
                                cpbRegister.setProgress(-1);
                                cpbAppConfig.setProgress(-1);
                                Intent intent=new Intent(SyncActivity.this,AppExpiredActivity.class);
                                intent.putExtra("title","");
                                intent.putExtra("desc",registerRepo.getMessage());
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.slide_for_in,R.anim.slide_for_out);

                            }
                        } else {

                            // An HTTP error status marks only the registration button as failed.
                            // The configuration button keeps spinning, and onBackPressed then lets
                            // the user leave, since registration progress is -1.
                            Log.w(TAG, "onResponse: registration unsuccessful : " + response.code() + " " + response.message());
                            isRegister = false;
                            cpbRegister.setProgress(-1);
                        }
                    }

                    @Override
                    public void onFailure(Call<RegisterRepo> call, Throwable t) {
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        t.printStackTrace();
                         failedCount++;
                        // Retries are immediate and recursive. The first and second failures
                        // re-call register(), and the third marks both steps failed, so one run
                        // makes at most three attempts.
                        if(failedCount>2) {
                            isRegister = false;
                            cpbRegister.setProgress(-1);
                            cpbAppConfig.setProgress(-1);
                        }else{
                            register();
                        }

                    }
                });

    }

    /**
     * check app update in portal
     *
     * @param context
     */
    private void syncAppConfiguration(Context context) {
        // Asks the portal for the current configuration for userId and gcmId. A successful body is
        // handed to StoreExamData, which runs off the main thread and finishes the step. An HTTP
        // error or network failure marks the step failed, and isAppConfigSync stays false so the
        // retry button keeps working.
        Log.d(TAG, "syncAppConfiguration: ");
        RestApi apiService = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        Call<CheckVersion> call = apiService.checkVersion(userId, 58L
                , "YOUR_APP_KEY", gcmId);
        call.enqueue(new Callback<CheckVersion>() {
            @Override
            public void onResponse(Call<CheckVersion> call, Response<CheckVersion> response) {
                Log.d(TAG, "onResponse: syncAppConfiguration");
                if (response.isSuccessful()) {

                    Log.e(TAG, "onResponse: " + response.body().toString());
                    // The database and preference writes happen in the AsyncTask, and the button
                    // moves to 100 only in its onPostExecute, so Continue and Reset stay blocked
                    // until storage has finished.
                    new StoreExamData().execute(response.body());

                } else {
                    Log.w(TAG, "onResponse: unsuccessful for check version :" + response.code() + " " + response.message());
                    cpbAppConfig.setProgress(-1);
                    isAppConfigSync = false;
                }
            }

            @Override
            public void onFailure(Call<CheckVersion> call, Throwable t) {
                Log.e(TAG, "onFailure: syncAppConfiguration :" + t.getMessage());
                cpbAppConfig.setProgress(-1);
                isAppConfigSync = false;
                // On network failure the career sync still runs if an earlier StoreExamData run in
                // this activity enabled it. Before any run the flag is false, so nothing is
                // synced.
                if (isAskCareerQueryEnabled) {
                    syncCareerQueryResponse();
                } else {
                    Log.d(TAG, "initData: ask career query disabled");
                }
            }
        });

    }

    /**
     * Stores one CheckVersion response. doInBackground replaces the exam and home element tables,
     * reads the career-query flag, and writes the server fields plus the next due sync time to
     * preferences. onPostExecute then marks the step done on the UI thread and may start the
     * career sync.
     */
    private class StoreExamData extends AsyncTask<CheckVersion, Void, Void> {

        @Override
        protected Void doInBackground(CheckVersion... checkVersion) {

            // Only the first argument is used, so the task expects execute() to receive exactly
            // one CheckVersion.
            List<Exam> examServerList = checkVersion[0].getExams();
            DatabaseManager.getInstance().openDatabase();

            // Both table replacements share one transaction. If an insert throws, endTransaction
            // in the finally block runs without setTransactionSuccessful, and the deletes are
            // rolled back with it.
            DatabaseManager.getInstance().openDatabase().beginTransaction();

            // The full delete-then-insert replaces local exams with the server list. An empty
            // server list therefore leaves the table empty, and the size check only skips the
            // loop.
            try {
                DatabaseManager.getInstance().deleteAllExams();
                if (examServerList.size() > 0) { // if examServerList is greater than 0
                    // then there is atleast
                    // one exam present for display
                    for (Exam exam : examServerList) {
                        DatabaseManager.getInstance().insertExam(exam);
                    }
                }

                List<HomeElement> homeElementList = checkVersion[0].getHomeElements();
                DatabaseManager.getInstance().deleteAllHomeElementData();

                if (homeElementList.size() > 0) {
                    for (HomeElement homeElement : homeElementList) {
                        DatabaseManager.getInstance().insertHomeElementData(homeElement);
                    }
                }
                DatabaseManager.getInstance().openDatabase().setTransactionSuccessful();
            } finally {
                DatabaseManager.getInstance().openDatabase().endTransaction();
            }

            // check whether flag for ask career is enabled or not
            isAskCareerQueryEnabled = DatabaseManager.getInstance().getHomeElementStatus("233");

            // The flag is read before the database is closed because getHomeElementStatus uses the
            // open connection.
            DatabaseManager.getInstance().closeDatabase();

            // commit() writes synchronously, which is acceptable here because this runs on the
            // background thread and onPostExecute can rely on the values being on disk.
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString("collab_status", checkVersion[0].getCollabStatus());
            editor.putString("account_status", checkVersion[0].getAccountStatus());
            editor.putString("user_inst_name", checkVersion[0].getUserInstName());
            editor.putString("exam_header_title1", checkVersion[0].getExamHeaderTitle1());
            editor.putString("exam_header_title2", checkVersion[0].getExamHeaderTitle2());
            editor.putString("exam_header_title3", checkVersion[0].getExamHeaderTitle3());
            // Stores the same fixed version number that syncAppConfiguration sends to
            // checkVersion.
            editor.putInt("app_version", 58);
            editor.putBoolean("is_admin", checkVersion[0].isAdmin());
            editor.putBoolean("app_update", checkVersion[0].isAppUpdate());


            // The stored flag is the inverse of the server value: a server value of 1 stores
            // false, and any other value stores true.
            if (checkVersion[0].getForceUpdate() == 1) {
                editor.putBoolean("force_update", false);
            } else {
                editor.putBoolean("force_update", true);
            }

            editor.putString("app_expiry_date", checkVersion[0].getAppExpiryDate());
            editor.putString("app_expiry_title", checkVersion[0].getAppExpiryTitle());
            editor.putString("app_expiry_description", checkVersion[0].getAppExpiryDescription());
            Log.d(TAG, "doInBackground: Account status : " + checkVersion[0].getAccountStatus());

            //insert the sync date into preference
            Calendar current = Calendar.getInstance();
            // The stored time is one day after the sync. A sync at 10:00 writes 10:00 of the next
            // day, formatted with sdf.
            current.add(Calendar.DATE, 1);
            editor.putString("exam_config_date", sdf.format(current.getTime()));
            editor.commit();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread, so the button can be updated here. Making it unclickable and
            // setting isAppConfigSync together keep the retry listener from firing again.
            cpbAppConfig.setProgress(100);
            cpbAppConfig.setClickable(false);
            isAppConfigSync = true;
            if (isAskCareerQueryEnabled) {
                syncCareerQueryResponse();
            } else {
                Log.d(TAG, "onPostExecute: ask career query disabled");
            }

        }
    }

    /**
     * update the registration details into shared preference
     *
     * @param registerRepo- registration details from portal
     */
    private void updatePrefs(RegisterRepo registerRepo) {
        // Overwrites the locally saved profile with the portal's record, including the user_id
        // that later sync calls depend on. The source is cleared, and the pin and already_register
        // keys are removed.
        Log.d(TAG, "updatePrefs: ");
        SharedPreferences.Editor prefs = this.getSharedPreferences("user",
                Context.MODE_PRIVATE).edit();
        prefs.putString("user_id", registerRepo.getUserId());
        prefs.putString("user_first_name", registerRepo.getFname());
        prefs.putString("user_last_name", registerRepo.getLname());
        prefs.putString("user_email", registerRepo.getEmail());
        prefs.putString("user_contact_no", registerRepo.getContactNo());
        prefs.putString("user_address", registerRepo.getUserAddress());
        prefs.putString("zip_code", registerRepo.getZipcode());
        prefs.putString("user_qual", registerRepo.getUserQualification());

        prefs.putString("city_name", registerRepo.getCityName());
        prefs.putString("user_state_name", registerRepo.getStateName());
        prefs.putString("user_country_name", registerRepo.getCountryName());
        prefs.putString("role", registerRepo.getRole());

        prefs.putString("stream", registerRepo.getStream());
        prefs.putString("prev_exam_percentage", registerRepo.getPrevExamPercentage());
        prefs.putString("user_location", registerRepo.getUserLocation());
        prefs.putString("organization", registerRepo.getOrgName());
        prefs.putString("job_title", registerRepo.getJobTitle());
        prefs.putString("source", "");
        prefs.remove("pin");
        prefs.remove("already_register");
        prefs.remove("login_pin");

        // A null percentage from the portal is stored as 0, so readers of profile_percentage
        // always get an int.
        if (registerRepo.getPercentage() != null) {
            prefs.putInt("profile_percentage", registerRepo.getPercentage());
        } else {
            prefs.putInt("profile_percentage", 0);
        }
        // Both a real null and the literal string "null" from the portal are stored as an empty
        // path.
        if (registerRepo.getUserImageUrl() != null && !registerRepo.getUserImageUrl().equals("null"))
            prefs.putString("user_image_path", registerRepo.getUserImageUrl());
        else
            prefs.putString("user_image_path", "");
        // apply() updates the in-memory preferences immediately and writes to disk in the
        // background, so checkAndSync right after this sees the new user_id.
        prefs.apply();
    }

    /**
     * get the last sync response from server
     */
    private void syncCareerQueryResponse() {

        // Fetches career comments relative to the newest comment stored locally and merges them
        // into the database. The next due time is stored only after a successful HTTP response,
        // whether or not comments came back.
        RestApi apiService = NetworkUtils.initRetrofit(URL.BASEURL_CAREER_QUERY.getUrl()).create(RestApi.class);
        DatabaseManager.getInstance().openDatabase();
        // The database is opened only long enough to read the last comment id, and the id is sent
        // to getCareerComments as the sync point.
        long commentId = DatabaseManager.getInstance().getLastCommentId();
        DatabaseManager.getInstance().closeDatabase();
        Log.d(TAG, "syncCareerQueryResponse : " + userId + " " + commentId);
        apiService.getCareerComments(userId, 1272L, 0, commentId).enqueue(new Callback<CareerCommentList>() {
            @Override
            public void onResponse(Call<CareerCommentList> call, Response<CareerCommentList> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success");
                    CareerCommentList careerCommentList = response.body();
                    // With an empty comment list the whole merge is skipped, including the
                    // institute list, and only the sync time is updated.
                    if (careerCommentList.getCareerCommentList().size() > 0) {
                        DatabaseManager.getInstance().openDatabase();
                        // All comment and institute changes from one response share a transaction,
                        // so a thrown insert rolls back the whole batch.
                        DatabaseManager.getInstance().openDatabase().beginTransaction();
                        try {
                            for (CareerComment careerComment : careerCommentList.getCareerCommentList()) {
                                // Each comment is first deleted by id. A delete status of 1 stops
                                // there, and any other value re-inserts the new row, so a repeated
                                // id replaces the old row instead of duplicating it.
                                if (careerComment.getDeleteStatus() == 1) {
                                    DatabaseManager.getInstance().deleteCareerCommentsByCommentId(careerComment.getCommentId());
                                } else {
                                    DatabaseManager.getInstance().deleteCareerCommentsByCommentId(careerComment.getCommentId());
                                    DatabaseManager.getInstance().insertCareerComment(careerComment);
                                }
                            }

                            // Institutes are replaced as a whole set, but only when the server
                            // sends at least one. An empty list keeps the existing rows.
                            if (careerCommentList.getCareerInstituteList().size() > 0) {
                                DatabaseManager.getInstance().deleteAllCareerInstitute();
                                for (CareerInstitute careerInstitute : careerCommentList.getCareerInstituteList()) {
                                    DatabaseManager.getInstance().insertCareerInstitute(careerInstitute);
                                }
                            } else {
                                Log.d(TAG, "onResponse: No career institutes available");
                            }

                            DatabaseManager.getInstance().openDatabase().setTransactionSuccessful();
                        } finally {
                            DatabaseManager.getInstance().openDatabase().endTransaction();
                        }
                        DatabaseManager.getInstance().closeDatabase();
                    } else {
                        Log.d(TAG, "onResponse: syncCareerQueryResponse : No comment found");
                    }
                    //put sync date and time into preference
                    Calendar current = Calendar.getInstance();
                    // Marks the next career sync as due two hours from now. A response at 10:00
                    // stores 12:00 of the same day.
                    current.add(Calendar.HOUR, 2);
                    SharedPreferences.Editor pref = mPrefs.edit();
                    pref.putString("career_query_response_sync_date", sdf.format(current.getTime()));
                    pref.apply();
                } else {
                    Log.d(TAG, "onResponse: unsuccessful " + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<CareerCommentList> call, Throwable t) {
                Log.w(TAG, "onFailure: " + t.getMessage());
            }
        });

    }

    /**
     * reset the user's sync on the server and clear the locally synced data
     */
    private void resetSync() {
        Log.d(TAG, "resetSync: ");
        // The loading indicator stays visible until one of the callback paths below hides it.
        avi.setVisibility(View.VISIBLE);
        avi.show();
        RestApi apiService = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        Log.d(TAG, "resetSync: " + userId);
        // Asks the portal to reset this user's sync. Only a body flag of 1 clears the local tables
        // and restarts the flow.
        apiService.resetUserSync(userId, 1272L).enqueue(new Callback<Flag>() {
            @Override
            public void onResponse(Call<Flag> call, Response<Flag> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: successful :");
                    avi.hide();
                    // Any flag other than 1 counts as failure, leaves the local data untouched,
                    // and shows a toast.
                    if (response.body().getFlag() == 1) {
                        // Clears every locally synced table, both the ones StoreExamData and
                        // syncCareerQueryResponse fill and the reading, test and post data, so the
                        // next sync starts from empty tables.
                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().deleteAllHomeElementData();
                        DatabaseManager.getInstance().deleteAllExams();
                        DatabaseManager.getInstance().deleteAllAppReadingData();
                        DatabaseManager.getInstance().deleteAllTestData();
                        DatabaseManager.getInstance().deleteAllPosts();
                        DatabaseManager.getInstance().deleteAllCareerComment();
                        DatabaseManager.getInstance().deleteAllCareerInstitute();
                        DatabaseManager.getInstance().closeDatabase();

                        // The button is first returned to idle and then set to spinning so it
                        // leaves the 100 or -1 state it had before the reset.
                        cpbAppConfig.setProgress(0);
                        cpbAppConfig.setProgress(50);
                        // user_id is still stored, so initData takes the registered path and
                        // starts a new configuration sync through checkAndSync.
                        initData();
                    } else {
                        Toast.makeText(SyncActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Log.w(TAG, "onResponse: unsuccessful : " + response.code() + " " + response.message());
                    Toast.makeText(SyncActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                    avi.hide();
                }
            }

            @Override
            public void onFailure(Call<Flag> call, Throwable t) {
                // A network failure shows the same toast as a server refusal and leaves the local
                // data as it was.
                Log.e(TAG, "onFailure: " + t.getMessage());
                Toast.makeText(SyncActivity.this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                avi.hide();
            }
        });

    }
}
