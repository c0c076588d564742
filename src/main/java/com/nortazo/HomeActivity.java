/*
 * Builds the home screen: a side drawer, a notice banner, and a grid of tiles read from the local
 * database, each tile opening a screen chosen by its id. onCreate binds the views and loads the
 * "user" preferences. It then either routes to a forced-update screen or builds the screen,
 * refreshes push tags, and checks the stored expiry date. getAppConfiguration hands the server's
 * response to StoreExamData, which rewrites the exam and tile tables and the preference keys the
 * next checks read. The adapters share homeElementList, scholarshipCount, mPrefs and isShape with
 * the activity.
 */
package com.nortazo;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.BackgroundSync;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.edudiscussion.PostListActivity;
import com.nortazo.model.CheckVersion;
import com.nortazo.model.Exam;
import com.nortazo.model.HomeElement;
import com.nortazo.model.RestApi;
import com.nortazo.util.ShapeViewHolder;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.util.AbstractDrawerImageLoader;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.onesignal.OneSignal;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FlipInTopXAnimator;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Everything here runs on the main thread except StoreExamData.doInBackground, which writes tables
 * and preferences on a background thread before onPostExecute returns to the UI.
 */
public class HomeActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private static final String TAG = "HomeActivity";
    private ImageView logo;
    private TextView title;
    /**
     * Single banner shared by the expiry warning and the update notice;
     * checkForAppExpiryWarningMsg and then checkAppUpdate both write it, so whichever runs later
     * decides the final text.
     */
    private TextView notificationTextView;
    /**
     * Tiles drawn by every adapter; assigned in initData from the database and then cut down to
     * the id whitelist there. The adapters index it by position, so replacing or changing it needs
     * the adapter to be rebound.
     */
    private List<HomeElement> homeElementList;
    /**
     * The private preferences file "user"; first assigned in checkForceAppUpdate, which onCreate
     * runs before anything else that reads it, and reassigned to the same file in initData.
     */
    private SharedPreferences mPrefs;
    private AVLoadingIndicatorView avi;
    /**
     * Time of the last back press in milliseconds. Because it is static it outlives this activity
     * instance, so a press on a new home screen within two seconds of a press on an earlier one
     * also counts as the second press.
     */
    private static long backPressed;
    /**
     * Post count read in initData with the key "445"; the 240 tile shows it as a badge when it is
     * above zero.
     */
    private long scholarshipCount = 0;
    private String src = "";
    /**
     * One pattern for every stored sync and config timestamp. checkAppConfiguration and
     * checkAppReading parse with it and StoreExamData formats with it. Changing the pattern makes
     * values already stored fail to parse until they are rewritten.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    /**
     * Read from preferences in checkForceAppUpdate and sent both to the config endpoint and as a
     * push tag; it is the empty string when no user id is stored.
     */
    private String userId;
    /**
     * Last known push registration id, seeded from the gcm_id preference and replaced in
     * idsAvailable when the push service reports a different non-null one.
     */
    private String gcmId = "";

    /**
     * Picks the shape layout and plain icons over coloured cards in HomeElementAdapter; initData
     * sets it to true before it attaches any adapter.
     */
    private boolean isShape = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Order matters here. initView must bind the toolbar, logo and banner before
        // checkForceAppUpdate, because that call can reach initData, which builds the drawer on
        // the toolbar and fills the grid. checkForceAppUpdate also loads the mPrefs, userId and
        // gcmId that updateOSTags and checkAppExpiry read.
        initView();
        setListener();
        // When this call opens the update screen and calls finish(), onCreate still goes on to the
        // two calls below, because finish() only schedules the activity's end.
        checkForceAppUpdate();
        updateOSTags();
        checkAppExpiry();
    }

    /**
     * Binds the views the rest of the class writes to and installs the toolbar as the action bar.
     * The built-in title is turned off; checkForLearno shows the logo view in the layout instead.
     */
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        logo = (ImageView) findViewById(R.id.logo);
        notificationTextView = (TextView) findViewById(R.id.notificationText);
        title = (TextView) findViewById(R.id.tvHomeTitle);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Builds the side drawer with a one-profile header made from stored user fields, five action
     * items and a divider. The name falls back to "Anonymous User" when neither name key is
     * stored. initData calls this, so each non-silent config refresh builds the drawer again.
     */
    private void createDrawer(Toolbar toolbar) {
        //creating the AccountHeader
        final String firstName = mPrefs.getString("user_first_name", "Anonymous");
        String lastName = mPrefs.getString("user_last_name", "User");

        String imageUrl = mPrefs.getString("user_image_path", "");
        Log.d(TAG, "createDrawer: image url : " + imageUrl);

        //initialize and create the image loader logic
        DrawerImageLoader.init(new AbstractDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder, String tag) {
                Log.d(TAG, "set: ");
                // Drawer profile images go through the universal image loader singleton, using the
                // URI's string form. That library needs ImageLoader to be initialised with a
                // configuration before displayImage is called.
                ImageLoader.getInstance().displayImage(uri.toString(), imageView);
            }

            @Override
            public void cancel(ImageView imageView) {
                Log.d(TAG, "cancel: ");
            }

        });

        // create the profile item object
        ProfileDrawerItem profileDrawerItem1 = new ProfileDrawerItem().withIdentifier(1)
                .withName(firstName + " " + lastName).withEmail(mPrefs.getString("user_email", ""));

        // set profile image or default profile picture
        if (mPrefs.getString("user_image_path", "").isEmpty() || mPrefs.getString("user_image_path", "").equals("null")) {
            // An empty path and the literal text "null" both fall back to the bundled user
            // drawable. Any other stored value is handed to the drawer as an image address, which
            // it loads through the loader set up above.
            profileDrawerItem1.withIcon(R.drawable.user);
        } else {
            profileDrawerItem1.withIcon(mPrefs.getString("user_image_path", ""));
        }
        // The selection list is off because the header only ever holds one profile. Tapping that
        // profile opens ViewNEditProfile.
        AccountHeader header = new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(Utils.getThemeColor(this, R.attr.colorPrimary, R.color.colorPrimary))
                .withSelectionListEnabledForSingleProfile(false)
                .addProfiles(profileDrawerItem1
                )
                .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                    @Override
                    public boolean onProfileChanged(View view, IProfile profile, boolean currentProfile) {
                        Intent i = new Intent(getApplicationContext(), ViewNEditProfile.class);
                        startActivity(i);

                        return true;
                    }
                })
                .build();

        // The identifiers given to the items (3, 4, 2, 5, 7) are not what the click listener
        // switches on. That listener uses positions, so these ids only matter to calls that look
        // items up by identifier.
        PrimaryDrawerItem aboutUs = new PrimaryDrawerItem().withIdentifier(3).
                withName("ABOUT US").withIcon(getResources().getDrawable(R.drawable.ic_drawer_about_us));

        PrimaryDrawerItem bookmark = new PrimaryDrawerItem().withIdentifier(4).
                withName("BOOKMARK").
                withIcon(getResources().getDrawable(R.drawable.ic_bookmark_gray));

        // Although labelled as settings, this item opens SyncActivity through position 3 in the
        // click listener.
        PrimaryDrawerItem settings = new PrimaryDrawerItem().withIdentifier(2).withName("SETTINGS(Clear Cache)")
                .withIcon(getResources().getDrawable(R.drawable.ic_drawer_setting));

        SecondaryDrawerItem rateApp = new SecondaryDrawerItem().withIdentifier(5)
                .withName("Rate The App").withIcon(R.drawable.ic_drawer_star);
        SecondaryDrawerItem shareApp = new SecondaryDrawerItem().withIdentifier(7).
                withName("Share The app").
                withIcon(R.drawable.ic_drawer_share_);

        // The drawer attaches to the toolbar for its hamburger toggle and keeps an opaque status
        // bar.
        Drawer result = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withAccountHeader(header)
                .withTranslucentStatusBar(false)
                .withActionBarDrawerToggle(true)
                .addDrawerItems(
                        aboutUs,
                        bookmark,
                        settings,
                        new DividerDrawerItem(),
                        rateApp,
                        shareApp
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // The cases follow the order of addDrawerItems, counted from 1: 1 about, 2
                        // bookmark, 3 settings, 4 the divider, 5 rate, 6 share. The divider at 4
                        // falls to default and returns false. Inserting or reordering items shifts
                        // these numbers, so this switch must change along with the list.
                        switch (position) {
                            case 1:
                                Intent about = new Intent(getApplicationContext(), InstituteProfileActivity.class);
                                startActivity(about);
                                return true;

                            case 2:
                                Intent bookmarks = new Intent(getApplicationContext(), MyBookmarkActivity.class);
                                startActivity(bookmarks);
                                return true;
                            case 3:
                                Intent sync = new Intent(getApplicationContext(), SyncActivity.class);
                                startActivity(sync);
                                return true;

                            case 6:
                                // Plain-text share sheet whose text carries the store page address
                                // for this package name. The request code 0 is never read here,
                                // since this class does not override onActivityResult.
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, "Check out this app: https://play.google.com/store/apps/details?id=" + getApplicationContext
                                        ().getPackageName());
                                sendIntent.setType("text/plain");
                                startActivityForResult(sendIntent, 0);
                                return true;

                            case 5:
                                // Tries the market scheme first. If no installed app handles it,
                                // the ActivityNotFoundException falls back to the same store page
                                // over http, which a browser opens.
                                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                // To count with Play market backstack, After pressing back button,
                                // to taken back to our application, we need to add following flags to intent.
                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                try {
                                    startActivityForResult(goToMarket, 0);
                                } catch (ActivityNotFoundException e) {
                                    startActivityForResult(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())), 0);
                                }
                                return true;
                            default:
                                return false;
                        }
                    }
                })
                .build();

        // Forces the hamburger indicator on so the toolbar button opens the drawer.
        result.getActionBarDrawerToggle().setDrawerIndicatorEnabled(true);

        result.setSelection(1);
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: ");

        // Press twice to leave. A press within 2000 ms of the previous one opens the launcher and
        // finishes; otherwise it toasts and starts a new window. Example: presses at 10,000 and
        // 11,500 ms exit, since 12,000 > 11,500. A press at 12,500 would only restart the window.
        // super.onBackPressed is never called, so back never simply pops this activity.
        if (backPressed + 2000 > System.currentTimeMillis()) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startMain);
            finish();
        } else {
            Toast.makeText(this, "Press once again to Exit", Toast.LENGTH_SHORT)
                    .show();
            backPressed = System.currentTimeMillis();
            return;
        }
    }


    public void showNotificationMessageBox(String title, String msg) {
        // Shows a title-less modal built from the message layout, holding the given title and
        // text. Outside taps don't close it; only the OK button does. initData calls it when the
        // launch intent came from a push notification.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.message);
        // The window animation style is set on the attributes before show(), so it applies to the
        // entrance.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtTitle.setText(title);
        tvMessage.setText(msg);

        dialog.show();
    }


    private void checkAppUpdate() {
        // Shows the update notice when the last stored config reported app_update. It only ever
        // turns the banner on. Because it runs last in checkForAppExpiryWarningMsg, its text
        // replaces an expiry warning. The shared clickListener then takes a tap on the banner to
        // the store page.
        Log.d(TAG, "checkAppUpdate: " + mPrefs.getBoolean("app_update", false));
        if (mPrefs.getBoolean("app_update", false)) {

            //set visible text of update here
            notificationTextView.setVisibility(View.VISIBLE);
            notificationTextView.setText(R.string.update_text);
            notificationTextView.setOnClickListener(clickListener);
        }
    }

    private void checkForAppExpiryWarningMsg(String app_expiry_date) {
        // Shows or hides the expiry warning according to Utils.isAppExpireWarningShow for the
        // stored date, then calls checkAppUpdate. Example: with a warning due and an update
        // pending, the update text ends up visible. With no warning but an update pending, the
        // banner is also visible in the end, because checkAppUpdate sets VISIBLE again after the
        // GONE here.
        Log.d(TAG, "checkForAppExpiryWarningMsg: ");
        if (Utils.isAppExpireWarningShow(app_expiry_date)) {
            Log.d(TAG, "checkForAppExpiryWarningMsg:  Shoe message");
            notificationTextView.setText(R.string.app_expiry_text);
            notificationTextView.setVisibility(View.VISIBLE);
        } else {
            Log.d(TAG, "checkForAppExpiryWarningMsg: Hide message");
            notificationTextView.setVisibility(View.GONE);
        }
        checkAppUpdate();
    }

    private void checkAppExpiry() {
        // Reads app_expiry_date, defaulting to empty, and branches on Utils.isAppExpired. When
        // expired, it starts a silent refresh and then leaves for the expiry screen. The refresh
        // still rewrites tables and preferences, but being silent it never calls initData on the
        // finished activity. Otherwise it runs the config and reading checks, then the banner
        // logic.
        Log.d(TAG, "checkAppExpiry: ");
        String app_expiry_date = mPrefs.getString("app_expiry_date", "");
        Log.d(TAG, "checkAppExpiry: exp date : " + app_expiry_date);
        if (Utils.isAppExpired(app_expiry_date)) {
            getAppConfiguration(this, true);
            showMessageBox();
        } else {
            //if exam config expired call api to get exam config
            checkAppConfiguration();
            checkAppReading();
            checkForAppExpiryWarningMsg(app_expiry_date);
        }
    }

    public void showMessageBox() {
        // Replaces this screen with AppExpiredActivity, passing the title and description from the
        // last stored config (empty when none). finish() takes home off the back stack, so back
        // cannot return to it.
        Intent i = new Intent(HomeActivity.this, AppExpiredActivity.class);
        i.putExtra("title", mPrefs.getString("app_expiry_title", ""));
        i.putExtra("desc", mPrefs.getString("app_expiry_description", ""));
        startActivity(i);
        finish();
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
    }

    private void exitApp() {
        // Same exit route as the second back press: the launcher intent, then finish() on this
        // activity.
        Log.d(TAG, "exitApp: ");
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
        finish();
    }

    private void updateOSTags() {
        // Makes two asynchronous push-service queries. The tags callback resends the full tag set
        // on null tags, a missing app_version or email tag, a stored version below 58, or a JSON
        // error; otherwise it resends on about one launch in five. updateOneSignalTags writes
        // app_version 58, so after one send later launches take the random branch.
        Log.d(TAG, "updateOSTags: ");

        OneSignal.getTags(new OneSignal.GetTagsHandler() {
            @Override
            public void tagsAvailable(JSONObject tags) {
                try {
                    if (tags != null) {
                        if (!tags.isNull("app_version") && !tags.isNull("email")) {
                            if (tags.getInt("app_version") < 58) {
                                Log.d(TAG, "tagsAvailable: stored app version is less than actual app version");
                                updateOneSignalTags();
                            } else {
                                Random rand = new Random();
                                // nextInt(5) yields 0 to 4, so n == 1 happens with probability
                                // 1/5. Tags still get resent now and then without a send on every
                                // launch.
                                int n = rand.nextInt(5);
                                if (n == 1) {
                                    Log.d(TAG, "randomly update os tags");
                                    updateOneSignalTags();
                                }
                            }
                        } else {
                            Log.d(TAG, "tagsAvailable: app version or email is null");
                            updateOneSignalTags();
                        }
                    } else {
                        Log.w(TAG, "tagsAvailable: tag object is null");
                        updateOneSignalTags();
                    }
                } catch (JSONException e) {
                    Log.w(TAG, "tagsAvailable: Exception : " + e.getMessage());
                    e.printStackTrace();
                    updateOneSignalTags();
                }
            }
        });
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String playerId, String registrationId) {
                // Caches the registration id in gcmId and in the gcm_id preference when it differs
                // from the cached value. An empty id still replaces the field but is not written,
                // so the stored value survives for the next launch.
                if (registrationId != null) {
                    if (!registrationId.equals(gcmId)) {
                        gcmId = registrationId;
                        if (!gcmId.isEmpty()) {
                            SharedPreferences.Editor editor = mPrefs.edit();
                            editor.putString("gcm_id", gcmId);
                            editor.apply();
                        }
                    }
                }
            }
        });
    }

    private void exportDB() {
        // Copies the database file from the app's data directory to a file of the same name at the
        // root of external storage in one channel transfer, then toasts. The source path is fixed
        // by the literal package and database names in currentDBPath. An IOException is only
        // printed, with no toast.
        Log.d(TAG, "exportDB:");
        File sd = Environment.getExternalStorageDirectory();
        File data = Environment.getDataDirectory();

        FileChannel source = null;
        FileChannel destination = null;
        String currentDBPath = "/data/" + "com.nortazo.rcc" + "/databases/" + "NortaZo.db";
        String backupDBPath = "NortaZo.db";
        File currentDB = new File(data, currentDBPath);
        File backupDB = new File(sd, backupDBPath);

        try {
            source = new FileInputStream(currentDB).getChannel();
            destination = new FileOutputStream(backupDB).getChannel();
            // transferFrom copies source.size() bytes into the destination starting at its
            // position 0.
            destination.transferFrom(source, 0, source.size());
            source.close();
            destination.close();
            Toast.makeText(this, "DB Exported!", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void calculateDeviceWidthAndHeight() {
        // Logs the display metrics and toasts a size bucket. screenLayout packs several fields,
        // and masking with SCREENLAYOUT_SIZE_MASK keeps only the size bits. The SIZE_MASK case
        // matches only when every size bit is set, while SIZE_UNDEFINED, which is 0, reaches
        // default.
        Log.d(TAG, "calculateDeviceWidthAndHeight: ");
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Log.d(TAG, "calculateDeviceWidthAndHeight: scaledDensity : " + metrics.scaledDensity);
        Log.d(TAG, "calculateDeviceWidthAndHeight: density : " + metrics.density);
        Log.d(TAG, "calculateDeviceWidthAndHeight: densityDpi : " + metrics.densityDpi);
        Log.d(TAG, "calculateDeviceWidthAndHeight: widthPixels : " + metrics.widthPixels);
        Log.d(TAG, "calculateDeviceWidthAndHeight: heightPixels : " + metrics.heightPixels);

        String sizeStr;
        int sl = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (sl) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                sizeStr = "Small screen";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                sizeStr = "Normal screen";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                sizeStr = "Large screen";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                sizeStr = "Xtra Large screen";
                break;
            case Configuration.SCREENLAYOUT_SIZE_MASK:
                sizeStr = "Mask screen";
                break;
            default:
                sizeStr = "Screen size is neither large, normal or small";
        }
        Toast.makeText(this, sizeStr, Toast.LENGTH_LONG).show();
        Log.d(TAG, "onBindViewHolder: Screen size : " + sizeStr);
    }

    private void updateOneSignalTags() {
        // Sends the full tag set: the literal app_id and app_version, userId, and user fields from
        // preferences with empty defaults. The app_version written here must equal the 58 compared
        // in updateOSTags; a lower value would resend on every launch. Exceptions are logged and
        // swallowed, so a failure leaves the previous tags in place.
        Log.d(TAG, "updateOneSignalTags: ");
        try {
            JSONObject obj = new JSONObject();
            obj.put("app_id", 1272L);
            obj.put("app_version", 58);
            obj.put("user_id", userId);
            obj.put("email", mPrefs.getString("user_email", ""));
            obj.put("city", mPrefs.getString("city_name", ""));
            obj.put("country", mPrefs.getString("user_country_name", ""));
            obj.put("state", mPrefs.getString("user_state_name", ""));
            obj.put("qualification", mPrefs.getString("user_qual", ""));
            obj.put("role", mPrefs.getString("role", ""));
            obj.put("user_contact_no", mPrefs.getString("user_contact_no", ""));

            OneSignal.sendTags(obj);

        } catch (JSONException e) {
            Log.w(TAG, "onResponse: JSONException " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.w(TAG, "onResponse: Exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void checkForceAppUpdate() {
        // Loads preferences and ids, then routes. A stored app_version below 58, including 0 on a
        // fresh install, builds the screen and pushes tags at once. Otherwise a stored
        // force_update of true opens Update and ends this screen without building the drawer or
        // grid, while false builds it normally. StoreExamData writes both keys.
        Log.d(TAG, "checkForceAppUpdate: ");
        // mPrefs is first assigned here, so nothing that reads it may run before this method.
        mPrefs = getSharedPreferences("user", MODE_PRIVATE);
        userId = mPrefs.getString("user_id", "");
        gcmId = mPrefs.getString("gcm_id", "");
        Log.d(TAG, "checkForceAppUpdate: Stored app version : " +
                mPrefs.getInt("app_version", 0));

        if (mPrefs.getInt("app_version", 0) < 58) {
            Log.d(TAG, "version less than actual version go to home");
            initData();
            updateOneSignalTags();
        } else {
            if (mPrefs.getBoolean("force_update", false)) {
                Log.d(TAG, "force update case   ");
                Intent i = new Intent(HomeActivity.this, Update.class);
                i.putExtra("description", "");
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
            } else {
                Log.d(TAG, " version greater or equal to current go to home");
                initData();
            }
        }
    }

    private void initData() {
        // Builds the drawer, an optional notification dialog and the tile grid from the local
        // database. It can run more than once: from checkForceAppUpdate, and again after every
        // non-silent config store.
        Log.d(TAG, "initData: ");
        mPrefs = getSharedPreferences("user", MODE_PRIVATE);

        isShape = true;
        createDrawer(toolbar);

        // Only a launch intent whose src extra is "gcm" and that carries a title shows the dialog.
        // A missing message extra gives null, which leaves the message view empty.
        if (getIntent().hasExtra("src")) {
            if (getIntent().getStringExtra("src").equals("gcm")) {
                if (getIntent().hasExtra("title")) {
                    showNotificationMessageBox(getIntent().getStringExtra("title"), getIntent()
                            .getStringExtra("message"));
                }
            }
        }

        checkForLearno();

        // All four reads share one open and close. The tile list, the post count for key "445" and
        // the status for element "233" are snapshots, so the grid stays as it is until initData
        // runs again.
        DatabaseManager.getInstance().openDatabase();
        scholarshipCount = DatabaseManager.getInstance().getPostCount("445");
        homeElementList = DatabaseManager.getInstance().getHomeElements();
        boolean homeElementStatus = DatabaseManager.getInstance().getHomeElementStatus("233");
        DatabaseManager.getInstance().closeDatabase();

        // When element "233" reports true, career query responses are synced through
        // BackgroundSync.
        if (homeElementStatus) {
            BackgroundSync.syncCareerQueryResponse(this);
        }

        // Whitelist of tile ids this screen can show, and every id here has a bind case and a
        // click case in the adapters. Rows with other ids are dropped: for example, rows 225, 500
        // and 240 leave 225 and 240. Adding a tile needs its id here and a case in each adapter
        // switch.
        Integer[] id = {225, 226, 227, 228, 229, 230, 231, 233, 237, 240, 275, 302, 313, 331, 356,
                357, 370, 373, 400};
        // contains boxes the element id and compares it by value against this boxed list.
        List<Integer> idList = Arrays.asList(id);
        List<HomeElement> elementsToRemove = new ArrayList<>();

        // Removals are collected first and applied after the loop, because removing while
        // iterating with for-each throws ConcurrentModificationException.
        for (HomeElement homeElement : homeElementList) {
            if (!idList.contains(homeElement.getHomeElementId())) {
                elementsToRemove.add(homeElement);
            }
        }

        homeElementList.removeAll(elementsToRemove);
        // A vertical linear manager is set first. It stays only when no tiles remain, and in that
        // case no adapter is attached here.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        if (homeElementList != null && homeElementList.size() > 0) {
            if (homeElementList != null && homeElementList.size() > 0) {
                // A two-column grid that refuses to scroll in either direction. Together with
                // nested scrolling turned off, the grid never scrolls on its own and leaves
                // scrolling to its container.
                recyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }

                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }
                });
                // Only the shape adapter is attached here, wrapped so tiles scale in as they first
                // bind. FlipInTopXAnimator drives item add and remove animations.
                HomeActivity.HomeElementShapeRecycleAdapter adapter = new HomeActivity.HomeElementShapeRecycleAdapter();
                recyclerView.setItemAnimator(new FlipInTopXAnimator());
                recyclerView.setAdapter(new ScaleInAnimationAdapter(adapter));
            }
        }
    }

    private void setListener() {
        // Only the logo is wired here; the banner gets the same listener in checkAppUpdate.
        logo.setOnClickListener(clickListener);
    }

    /**
     * Listener shared by the logo and the banner, dispatched on view id. As a field initialiser,
     * it exists before onCreate calls setListener.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.d(TAG, "onClick: ");
            switch (v.getId()) {
                case R.id.logo:
                    Intent in = new Intent(HomeActivity.this, InstituteProfileActivity.class);
                    startActivity(in);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;
                case R.id.notificationText:
                    // The banner hides on tap, then the store page opens with the market scheme
                    // or, when no store app handles that, over http.
                    notificationTextView.setVisibility(View.GONE);
                    Uri uri = Uri.parse("market://details?id=" + HomeActivity.this.getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + HomeActivity.this.getPackageName())));
                    }
                    break;
            }
        }
    };

    private void checkForLearno() {
        // Always shows the logo and hides the text title; initData calls this each time the screen
        // is built.
        logo.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);

    }

    private void checkAppConfiguration() {
        // Decides whether to fetch the config. With no stored home elements, it fetches with the
        // spinner showing, and StoreExamData then rebuilds the screen. With elements, it refreshes
        // silently only when exam_config_date has passed and the network is up. StoreExamData
        // stores a time one day ahead, so after a fetch at 10:00 the next one comes on the first
        // launch after 10:00 the following day.
        Log.d(TAG, "checkAppConfiguration: ");
        DatabaseManager.getInstance().openDatabase();
        long homeElementCount = DatabaseManager.getInstance().getHomeElementCount();
        DatabaseManager.getInstance().closeDatabase();

        if (homeElementCount > 0) {
            // default is half an hour ago, so a missing date triggers a refresh
            String exam_config_date = mPrefs.getString("exam_config_date",
                    sdf.format(new Date(System.currentTimeMillis() - 30 * 60 * 1000)));
            Log.d(TAG, "exam_config_date :" + exam_config_date);
            try {
                // A stored value that doesn't match sdf's pattern throws ParseException. It is
                // logged and no fetch happens on that launch.
                if (sdf.parse(exam_config_date).before(new Date())) {
                    Log.d(TAG, "Calling app config service: ");
                    if (Utils.isNetworkAvailable(this)) {
                        getAppConfiguration(this, true);
                    } else {
                        Log.d(TAG, "onReceive: No network available");
                    }
                }
            } catch (ParseException e) {
                Log.e(TAG, "Exception in parsing date for exam config :" + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                Log.e(TAG, "Exception in storing date in prefs for exam config :" + e.getMessage());
                e.printStackTrace();
            }
        } else {
            getAppConfiguration(this, false);
        }
    }

    private void getAppConfiguration(Context context, final boolean silent) {
        // Calls the version endpoint with userId, the installed version code and gcmId. silent
        // only changes visibility: silent hides the spinner and suppresses error toasts;
        // non-silent shows the spinner and makes StoreExamData rebuild the screen afterwards.
        // Retrofit delivers these callbacks on the Android main thread, so they may touch views
        // and start the AsyncTask.
        Log.d(TAG, "getAppConfiguration: ");
        if (silent) {
            avi.hide();
        } else {
            avi.setVisibility(View.VISIBLE);
            avi.show();
        }

        NetworkUtils.initRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class)
                .checkVersion(userId, Utils.getVersionCode(context), "YOUR_API_KEY", gcmId)
                .enqueue(new Callback<CheckVersion>() {
                    @Override
                    public void onResponse(Call<CheckVersion> call, Response<CheckVersion> response) {
                        if (avi.isShown()) {
                            avi.hide();
                        }
                        Log.d(TAG, "onResponse: hide visibility");
                        // A non-success status is logged with its code and only toasts when not
                        // silent. Nothing is stored, so the previous config and tables stay in
                        // use.
                        if (response.isSuccessful()) {
                            Log.d(TAG, "onResponse: successful");
                            new StoreExamData(silent).execute(response.body());
                        } else {
                            Log.w(TAG, "onResponse: unsuccessful getAppConfiguration :" + response.code() + " "
                                    + response.message());
                            if (!silent) {
                                Toast.makeText(HomeActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CheckVersion> call, Throwable t) {
                        // Network and conversion failures land here; as with a bad status, stored
                        // data is left as it was.
                        Log.e(TAG, "onFailure: getAppConfiguration :" + t.getMessage());
                        if (!silent) {
                            Toast.makeText(HomeActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                        }
                        if (avi.isShown()) {
                            avi.hide();
                        }
                    }
                });
    }

    private void checkAppReading() {
        // Uses the same time gate as checkAppConfiguration, but for the reading sync, keyed by
        // app_reading_sync_date. This class never writes that key, so until something stores a
        // later time, each launch with network runs BackgroundSync.syncAppReading. userId is
        // reloaded from preferences before the sync.
        Log.d(TAG, "checkAppReading: ");
        // default is half an hour ago, so a missing date triggers a sync
        String app_reading_sync_date = mPrefs.getString("app_reading_sync_date",
                sdf.format(new Date(System.currentTimeMillis() - 30 * 60 * 1000)));
        Log.d(TAG, "app_reading_sync_date :" + app_reading_sync_date);
        try {
            if (sdf.parse(app_reading_sync_date).before(new Date())) {
                Log.d(TAG, "Calling app reading sync service: ");
                userId = mPrefs.getString("user_id", "");
                if (Utils.isNetworkAvailable(this)) {
                    BackgroundSync.syncAppReading(this);
                } else {
                    Log.d(TAG, "onReceive: No network available");
                }
            }
        } catch (ParseException e) {
            Log.e(TAG, "Exception in parsing date :" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "Exception in storing date in prefs :" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Adapter that can draw either tile style. With isShape set, getItemViewType returns 1, giving
     * the shape layout and plain icons; otherwise it returns 0, giving coloured cards and the _new
     * icons. Its bind and click code mirrors the other two adapters, so changing one tile means
     * changing each of them.
     */
    public class HomeElementAdapter extends RecyclerView.Adapter<ShapeViewHolder> {
        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            // View type 0 inflates the card layout and any other type the shape layout. Both
            // layouts must provide the title, count, icon and card views that onBindViewHolder
            // uses through ShapeViewHolder.
            if (viewType == 0)
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_new,
                        parent, false);
            else
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_shape,
                        parent, false);

            return new ShapeViewHolder(v);
        }

        @Override
        public int getItemViewType(int position) {
            // Every item gets the same type, because isShape is a single activity field rather
            // than a per-tile value.
            if (isShape)
                return 1;

            return 0;
        }

        @Override
        public void onBindViewHolder(final ShapeViewHolder holder, final int position) {
            // title2 is shown only when it is non-null, not the text "null" and not empty. The
            // count is hidden right after, so a recycled holder never keeps another tile's badge.
            holder.title1.setText(homeElementList.get(position).getTitle1());
            if (homeElementList.get(position).getTitle2() != null && !homeElementList.get
                    (position).getTitle2().equals("null") && !homeElementList.get
                    (position).getTitle2().isEmpty()) {
                holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setText(homeElementList.get(position).getTitle2());
            } else holder.title2.setVisibility(View.GONE);

            holder.count.setVisibility(View.GONE);

            //start designing home screen shape templates
            if (isShape)
                Utils.setShapeAndColorOfElement(holder, position, HomeActivity.this);
            else {
                // Colours cycle every eight positions: position 10 gives index 10 % 8 = 2, which
                // is "#FB6060".
                String[] colors = {"#8063C5", "#2B9ABB", "#FB6060", "#88CC45", "#FFB937", "#52BBDB", "#8A4B9E", "#F36A43"};
                holder.cv.setCardBackgroundColor(Color.parseColor(colors[position % 8]));
            }

            // Picks the icon by tile id; setBackgroundResource places the drawable behind the
            // image view's content.
            switch (homeElementList.get(position).getHomeElementId()) {
                case 225:
                    if (isShape)
                        holder.icon.setBackgroundResource(R.drawable.ic_home_exam);
                    else
                        holder.icon.setBackgroundResource(R.drawable.ic_home_exam_new);
                    break;

                case 226:
                    if (isShape)
                        holder.icon.setBackgroundResource(R.drawable.ic_home_quiz);
                    else
                        holder.icon.setBackgroundResource(R.drawable.ic_home_quiz_new);
                    break;


                case 227:
                    if (isShape)
                        holder.icon.setBackgroundResource(R.drawable.ic_home_career_options);
                    else
                        holder.icon.setBackgroundResource(R.drawable.ic_home_career_options_new);
                    break;


                case 228:
                    if (isShape)
                        holder.icon.setBackgroundResource(R.drawable.ic_home_result);
                    else
                        holder.icon.setBackgroundResource(R.drawable.ic_home_result_new);
                    break;


                case 229:
                    if (isShape)
                        holder.icon.setBackgroundResource(R.drawable.ic_home_kz);
                    else
                        holder.icon.setBackgroundResource(R.drawable.ic_home_kz_new);
                    break;

                case 230:
                    if (isShape)
                        holder.icon.setBackgroundResource(R.drawable.ic_home_edu_discussion);
                    else
                        holder.icon.setBackgroundResource(R.drawable.ic_home_education_discussion_new);
                    // New-post badge, read from the database on every bind and capped above 99.
                    // Example: 42 shows "42", 150 shows "99+", and 0 hides the badge.
                    DatabaseManager.getInstance().openDatabase();
                    long newPostCount = DatabaseManager.getInstance().getNewPostCount();
                    DatabaseManager.getInstance().closeDatabase();

                    if (newPostCount > 0) {
                        if (newPostCount > 99) {
                            holder.count.setText(String.valueOf("99+"));
                        } else
                            holder.count.setText(String.valueOf(newPostCount));
                        holder.count.setVisibility(View.VISIBLE);
                    } else holder.count.setVisibility(View.GONE);
                    break;

                case 231:
                    if (isShape)
                        holder.icon.setBackgroundResource(R.drawable.ic_home_fe);
                    else
                        holder.icon.setBackgroundResource(R.drawable.ic_home_fe_new);
                    break;

                case 233:
                    if (isShape)
                        holder.icon.setBackgroundResource(R.drawable.ic_home_ask_career_query);
                    else
                        holder.icon.setBackgroundResource(R.drawable.ic_home_ask_career_query_new);
                    break;

                case 237:
                    if (isShape)
                        holder.icon.setBackgroundResource(R.drawable.ic_home_about_us);
                    else
                        holder.icon.setBackgroundResource(R.drawable.ic_home_about_us_new);
                    break;

                case 240:
                    if (isShape)
                        holder.icon.setBackgroundResource(R.drawable.ic_home_scholarship);
                    else
                        holder.icon.setBackgroundResource(R.drawable.ic_home_scholarship_new);
                    // The list {2009, 2016} is checked for the literal 1272, which it never
                    // contains. This branch therefore always runs, and the badge shows
                    // scholarshipCount when it is above zero; for example, 3 shows "3".
                    if (!Arrays.asList(new Long[]{(long) 2009, (long) 2016}).contains(1272L)) {
                        if (scholarshipCount > 0) {
                            holder.count.setText("" + scholarshipCount);
                            holder.count.setVisibility(View.VISIBLE);
                        } else holder.count.setVisibility(View.GONE);
                    } else
                        holder.count.setVisibility(View.GONE);
                    break;

                case 275:
                    if (isShape)
                        holder.icon.setBackgroundResource(R.drawable.ic_home_ebook);
                    else
                        holder.icon.setBackgroundResource(R.drawable.ic_home_ebook_new);
                    break;

                case 302:
                    if (isShape)
                        holder.icon.setBackgroundResource(R.drawable.ic_home_fe);
                    else
                        holder.icon.setBackgroundResource(R.drawable.ic_home_fe_new);
                    break;

                case 313:
                    if (isShape)
                        holder.icon.setBackgroundResource(R.drawable.ic_home_ebook);
                    else
                        holder.icon.setBackgroundResource(R.drawable.ic_home_ebook_new);
                    break;

                case 331:
                    if (isShape)
                        holder.icon.setBackgroundResource(R.drawable.ic_home_ebook);
                    else
                        holder.icon.setBackgroundResource(R.drawable.ic_home_ebook_new);
                    break;

                case 356:
                    if (isShape)
                        holder.icon.setBackgroundResource(R.drawable.ic_home_solved_papers);
                    else
                        holder.icon.setBackgroundResource(R.drawable.ic_home_solved_papers_new);
                    break;

                case 370:
                    if (isShape)
                        holder.icon.setBackgroundResource(R.drawable.ic_home_notification);
                    else
                        holder.icon.setBackgroundResource(R.drawable.ic_home_institute_notification_new);
                    break;

                case 400:
                    if (isShape)
                        holder.icon.setBackgroundResource(R.drawable.ic_home_notification);
                    else
                        holder.icon.setBackgroundResource(R.drawable.ic_home_institute_notification_new);
                    break;

                case 373:
                    if (isShape)
                        holder.icon.setBackgroundResource(R.drawable.ic_home_study_zone);
                    else
                        holder.icon.setBackgroundResource(R.drawable.ic_home_study_zone_new);
                    break;

                case 357:
                    if (isShape)
                        holder.icon.setBackgroundResource(R.drawable.ic_home_batch_management);
                    else
                        holder.icon.setBackgroundResource(R.drawable.ic_home_batch_management_new);
                    break;

                //This will never run
                default:
                    holder.cv.setVisibility(View.GONE);
                    break;

            }

            // account_status is read at tap time, so a status stored by a later config refresh
            // applies without rebinding. "2" and "3" block every tile with a toast, while the
            // default "0" lets taps through. position is the value captured when this holder was
            // bound.
            holder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String account_status = mPrefs.getString("account_status", "0");
                    if (account_status.equals("2") || account_status.equals("3")) {
                        Toast.makeText(HomeActivity.this, R.string.suspend_msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    switch (homeElementList.get(position).getHomeElementId()) {
                        case 225:
                            Intent exam = new Intent(HomeActivity.this, ExamActivity.class);
                            startActivity(exam);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 226:
                            Intent quiz = new Intent(HomeActivity.this, Quiz.class);
                            startActivity(quiz);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 227:
                            DatabaseManager.getInstance().openDatabase();
                            // Career options routing. With no reading rows, the tap goes to
                            // TargetSyncActivity. With rows, more than one subcategory opens the
                            // category list, while zero or one, or a null list, opens
                            // CareerOptionActivity straight on career_options.
                            long appReadingCount = DatabaseManager.getInstance().getAppReadingCount();
                            List<String> categories = DatabaseManager.getInstance().getSubCategories
                                    ("'career_options','career_options_hin'");
                            DatabaseManager.getInstance().closeDatabase();
                            if (appReadingCount > 0) {
                                if (categories != null && categories.size() > 1) {
                                    Intent category = new Intent(HomeActivity.this, CareerOptionCategoryListActivity.class);
                                    startActivity(category);
                                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                } else {
                                    Intent careeroption = new Intent(HomeActivity.this, CareerOptionActivity.class);
                                    careeroption.putExtra("category", "career_options");
                                    careeroption.putExtra("subcategory", "");
                                    careeroption.putExtra("title", "Career Options");
                                    careeroption.putExtra("src", "HomeFragment");
                                    startActivity(careeroption);
                                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                }
                            } else {
                                Intent target_sync = new Intent(HomeActivity.this, TargetSyncActivity.class);
                                startActivity(target_sync);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            }
                            break;

                        case 228:
                            // Tile 228 only answers with a toast and opens nothing.
                            Toast.makeText(HomeActivity.this, "This feature is disabled for you", Toast.LENGTH_SHORT).show();
                            break;

                        case 229:
                            Intent kz = new Intent(HomeActivity.this, KnowledgeActivity.class);
                            startActivity(kz);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 230:
                            // Clears this holder's badge at once and marks posts read in the
                            // database before opening the list, so the next bind reads a smaller
                            // new-post count.
                            holder.count.setText("");
                            holder.count.setVisibility(View.GONE);
                            DatabaseManager.getInstance().openDatabase();
                            DatabaseManager.getInstance().updatePostReadColumn();
                            DatabaseManager.getInstance().closeDatabase();
                            Intent discuss = new Intent(HomeActivity.this, PostListActivity.class);
                            startActivity(discuss);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 231:
                            Intent fe = new Intent(HomeActivity.this, ForeignEducationActivity.class);
                            startActivity(fe);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 233:
                            // Requires profile_percentage to be exactly 100; 99 or the default 0
                            // shows the complete-profile dialog and stops. With stored comments,
                            // exactly one tag opens that tag's responses, while any other count,
                            // including zero, opens the institute list. With no comments, the
                            // question form opens.
                            if (mPrefs.getInt("profile_percentage", 0) != 100) {
                                Utils.showCompleteProfileAlertMessageDialog(HomeActivity.this,
                                        getResources().getString(R.string.alert), getResources()
                                                .getString(R.string.complete_your_profile));
                                return;
                            }

                            DatabaseManager.getInstance().openDatabase();
                            long commentsCount = DatabaseManager.getInstance().getCareerCommentsCount();
                            DatabaseManager.getInstance().closeDatabase();
                            if (commentsCount > 0) {

                                DatabaseManager.getInstance().openDatabase();
                                List<String> tags = DatabaseManager.getInstance().getCareerQueryTags();
                                DatabaseManager.getInstance().closeDatabase();
                                Intent en;

                                if (tags.size() == 1) {
                                    en = new Intent(HomeActivity.this,
                                            CareerQueryResponse.class);
                                    en.putExtra("tag", tags.get(0));
                                } else {
                                    en = new Intent(HomeActivity.this,
                                            CareerQueryInstListActivity.class);
                                }

                                en.putExtra("src", "HomeFragment");
                                startActivity(en);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            } else {
                                Intent w = new Intent(HomeActivity.this,
                                        AskCareerQuestion.class);
                                startActivity(w);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            }
                            break;

                        case 237:
                            Intent profile = new Intent(HomeActivity.this, InstituteProfileActivity.class);
                            startActivity(profile);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 240:
                            Log.d(TAG, "onClick: scholarship clicked");
                            DatabaseManager.getInstance().openDatabase();
                            long count = DatabaseManager.getInstance().getTestCount();
                            DatabaseManager.getInstance().closeDatabase();

                            // getTestCount gates the scholarship tile: a count of zero sends the
                            // user to TargetSyncActivity instead.
                            if (count > 0) {
                                Intent en = new Intent(HomeActivity.this, ScholarshipContainer.class);
                                startActivity(en);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            } else {
                                Intent test = new Intent(HomeActivity.this, TargetSyncActivity.class);
                                startActivity(test);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            }
                            break;

                        case 275:
                            Log.d(TAG, "onClick: test answer clicked");
                            Intent code = new Intent(HomeActivity.this, SchoolTestCodeActivity.class);
                            startActivity(code);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 302:
                            Intent feedback = new Intent(HomeActivity.this, StudentFeedback.class);
                            startActivity(feedback);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 313:
                            Intent uni = new Intent(HomeActivity.this, UniversityActivity.class);
                            startActivity(uni);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 331:
                            Intent news = new Intent(HomeActivity.this, ContentListActivity.class);
                            news.putExtra("category", "HINDUNEWS");
                            news.putExtra("activity", "HomeFragment");
                            startActivity(news);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 356:
                            // Online tiles check connectivity before launching and show a
                            // no-network alert otherwise. Tile 370 opens without that check.
                            if (Utils.isNetworkAvailable(HomeActivity.this)) {
                                Intent solved_papers = new Intent(HomeActivity.this, SolvedPapersListActivity.class);
                                solved_papers.putExtra("category", "SOLVED_PAPERS");
                                solved_papers.putExtra("type", "pdf");
                                solved_papers.putExtra("activity", "HomeFragment");
                                startActivity(solved_papers);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            } else {
                                Utils.showAlertDialog(HomeActivity.this, getResources().getString(R.string.network),
                                        getResources().getString(R.string.no_network_Connection), false);
                            }
                            break;

                        case 370:
                            Intent inst_notification = new Intent(HomeActivity.this, InstituteNotification
                                    .class);
                            inst_notification.putExtra("post_type", "notification");
                            startActivity(inst_notification);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 357:

                            if (Utils.isNetworkAvailable(HomeActivity.this)) {
                                Intent batchDetails = new Intent(HomeActivity.this, ShowBatchDetails.class);
                                batchDetails.putExtra("activity", "HomeFragment");
                                startActivity(batchDetails);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            } else {
                                Utils.showAlertDialog(HomeActivity.this, getResources().getString(R.string.network),
                                        getResources().getString(R.string.no_network_Connection), false);
                            }
                            break;

                        case 373:
                            if (Utils.isNetworkAvailable(HomeActivity.this)) {
                                //call study_zone activity
                                Intent study_zone = new Intent(HomeActivity.this, StudyZoneContainer.class);
                                study_zone.putExtra("activity", "HomeFragment");
                                startActivity(study_zone);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            } else {
                                Utils.showAlertDialog(HomeActivity.this, getResources().getString(R.string.network),
                                        getResources().getString(R.string.no_network_Connection), false);
                            }
                            break;

                        case 400:
                            if (Utils.isNetworkAvailable(HomeActivity.this)) {
                                //call alert_container activity
                                Intent alert_container = new Intent(HomeActivity.this, JEAlertContainer.class);
                                alert_container.putExtra("activity", "HomeFragment");
                                startActivity(alert_container);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            } else {
                                Utils.showAlertDialog(HomeActivity.this, getResources().getString(R.string.network),
                                        getResources().getString(R.string.no_network_Connection), false);
                            }
                            break;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return homeElementList.size();
        }
    }

    /**
     * Writes one config response to storage off the main thread, then returns to the UI.
     * doInBackground replaces the exam and tile tables and stores the status, header, update and
     * expiry values the next checks read. onPostExecute rebuilds the screen only for non-silent
     * runs.
     */
    private class StoreExamData extends AsyncTask<CheckVersion, Void, Void> {
        boolean silent;

        StoreExamData(Boolean silent) {
            this.silent = silent;
        }

        @Override
        protected Void doInBackground(CheckVersion... s) {
            // Only the first argument is read; the single caller always passes exactly one
            // response body.
            List<Exam> examList = s[0].getExams();
            DatabaseManager.getInstance().openDatabase();

            // The deletes and inserts share one transaction. setTransactionSuccessful is reached
            // only when every step completes, and endTransaction in finally then commits or rolls
            // back. An exception therefore leaves the old exams and tiles in place rather than
            // empty tables.
            DatabaseManager.getInstance().openDatabase().beginTransaction();
            try {

                DatabaseManager.getInstance().deleteAllExams();
                // The size checks only skip the loops. The deletes always run, so an empty list in
                // the response clears that table.
                if (examList.size() > 0) {
                    for (Exam e : examList)
                        DatabaseManager.getInstance().insertExam(e);
                }

                List<HomeElement> homeElementList = s[0].getHomeElements();
                DatabaseManager.getInstance().deleteAllHomeElementData();
                if (homeElementList.size() > 0) {
                    for (HomeElement item : homeElementList)
                        DatabaseManager.getInstance().insertHomeElementData(item);
                }
                DatabaseManager.getInstance().openDatabase().setTransactionSuccessful();
            } finally {
                DatabaseManager.getInstance().openDatabase().endTransaction();
            }

            DatabaseManager.getInstance().closeDatabase();

            SharedPreferences.Editor editor = mPrefs.edit();


            editor.putString("collab_status", s[0].getCollabStatus());
            editor.putString("account_status", s[0].getAccountStatus());
            editor.putString("user_inst_name", s[0].getUserInstName());
            editor.putString("allow_access", s[0].getAllowAccess());
            editor.putString("exam_header_title1", s[0].getExamHeaderTitle1());
            editor.putString("exam_header_title2", s[0].getExamHeaderTitle2());
            editor.putString("exam_header_title3", s[0].getExamHeaderTitle3());
            // Stores the same literal 58 that checkForceAppUpdate compares, so after one
            // successful store the next launch consults force_update.
            editor.putInt("app_version", 58);
            editor.putBoolean("is_admin", s[0].isAdmin());
            // app_update feeds the banner in checkAppUpdate. Below, a server force-update value of
            // 1 stores false and any other value stores true; checkForceAppUpdate opens Update
            // when the stored value is true.
            editor.putBoolean("app_update",
                    s[0].isAppUpdate());


            //code for oppsite

            if (s[0].getForceUpdate() == 1)
                editor.putBoolean("force_update", false);
            else
                editor.putBoolean("force_update", true);


            // The expiry date, title and description feed checkAppExpiry and showMessageBox on the
            // next check.
            editor.putString("app_expiry_date", s[0].getAppExpiryDate());
            editor.putString("app_expiry_title", s[0].getAppExpiryTitle());
            editor.putString("app_expiry_description", s[0].getAppExpiryDescription());

            Log.d(TAG, "doInBackground: " + s[0].getForceUpdate() + "   acc: " + s[0]
                    .getAccountStatus() + "   coll :" + s[0].getCollabStatus());
            // The next config refresh falls due one day from now, formatted with sdf so
            // checkAppConfiguration can parse it back.
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, 1);
            String exam_config_date = sdf.format(c.getTime());
            editor.putString("exam_config_date", exam_config_date);
            // apply() writes to disk asynchronously, but the in-memory preferences update at once,
            // so onPostExecute's checks already see the new values.
            editor.apply();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);
            //hide progressbar
            if (!silent) {
                // Non-silent runs rebuild the grid from the new tables and repeat the expiry
                // checks. That repeat does not fetch again, because checkAppConfiguration now
                // finds elements and a config time one day ahead.
                initData();
                checkAppExpiry();
            }
            // The spinner is hidden and taken out of the layout here as well, in case it is still
            // showing after the response callback.
            if (avi.isShown()) {
                avi.hide();
                avi.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Card-only variant: it always inflates the card layout, colours cards by position and uses
     * the _new icons. Its badge and click rules match the other two adapters.
     */
    public class HomeElementRecycleAdapter extends RecyclerView.Adapter<ShapeViewHolder> {
        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_new,
                    parent, false);
            return new ShapeViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ShapeViewHolder holder, final int position) {
            holder.title1.setText(homeElementList.get(position).getTitle1());
            if (homeElementList.get(position).getTitle2() != null && !homeElementList.get
                    (position).getTitle2().equals("null") && !homeElementList.get
                    (position).getTitle2().isEmpty()) {
                holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setText(homeElementList.get(position).getTitle2());
            } else holder.title2.setVisibility(View.GONE);

            // The badge is hidden first so a reused holder never carries another tile's count into
            // a tile without one.
            holder.count.setVisibility(View.GONE);


            String[] colors = {"#8063C5", "#2B9ABB", "#FB6060", "#88CC45", "#FFB937", "#52BBDB", "#8A4B9E", "#F36A43"};
            // Eight-colour cycle by position: position 7 gives "#F36A43", and position 8 wraps
            // back to "#8063C5".
            holder.cv.setCardBackgroundColor(Color.parseColor(colors[position % 8]));


            switch (homeElementList.get(position).getHomeElementId()) {
                case 225:
                    holder.icon.setBackgroundResource(R.drawable.ic_home_exam_new);
                    break;

                case 226:
                    holder.icon.setBackgroundResource(R.drawable.ic_home_quiz_new);
                    break;


                case 227:
                    holder.icon.setBackgroundResource(R.drawable.ic_home_career_options_new);
                    break;


                case 228:
                    holder.icon.setBackgroundResource(R.drawable.ic_home_result_new);
                    break;


                case 229:
                    holder.icon.setBackgroundResource(R.drawable.ic_home_kz_new);
                    break;

                case 230:
                    holder.icon.setBackgroundResource(R.drawable.ic_home_education_discussion_new);
                    // The new-post count is read on every bind; anything above 99 shows as "99+".
                    DatabaseManager.getInstance().openDatabase();
                    long newPostCount = DatabaseManager.getInstance().getNewPostCount();
                    DatabaseManager.getInstance().closeDatabase();

                    if (newPostCount > 0) {
                        if (newPostCount > 99) {
                            holder.count.setText(String.valueOf("99+"));
                        } else
                            holder.count.setText(String.valueOf(newPostCount));
                        holder.count.setVisibility(View.VISIBLE);
                    } else holder.count.setVisibility(View.GONE);
                    break;

                case 231:
                    holder.icon.setBackgroundResource(R.drawable.ic_home_fe_new);
                    break;

                case 233:
                    holder.icon.setBackgroundResource(R.drawable.ic_home_ask_career_query_new);
                    break;

                case 237:
                    holder.icon.setBackgroundResource(R.drawable.ic_home_about_us_new);
                    break;

                case 240:
                    holder.icon.setBackgroundResource(R.drawable.ic_home_scholarship_new);
                    // 1272 is not in {2009, 2016}, so this badge branch always runs and only
                    // scholarshipCount decides visibility.
                    if (!Arrays.asList(new Long[]{(long) 2009, (long) 2016}).contains(1272L)) {
                        if (scholarshipCount > 0) {
                            holder.count.setText("" + scholarshipCount);
                            holder.count.setVisibility(View.VISIBLE);
                        } else holder.count.setVisibility(View.GONE);
                    } else
                        holder.count.setVisibility(View.GONE);
                    break;

                case 275:
                    holder.icon.setBackgroundResource(R.drawable.ic_home_ebook_new);
                    break;

                case 302:
                    holder.icon.setBackgroundResource(R.drawable.ic_home_fe_new);
                    break;

                case 313:
                    holder.icon.setBackgroundResource(R.drawable.ic_home_ebook_new);
                    break;

                case 331:
                    holder.icon.setBackgroundResource(R.drawable.ic_home_ebook_new);
                    break;

                case 356:

                    holder.icon.setBackgroundResource(R.drawable.ic_home_solved_papers_new);
                    break;

                case 370:

                    holder.icon.setBackgroundResource(R.drawable.ic_home_institute_notification_new);
                    break;

                case 400:

                    holder.icon.setBackgroundResource(R.drawable.ic_home_institute_notification_new);
                    break;

                case 373:

                    holder.icon.setBackgroundResource(R.drawable.ic_home_study_zone_new);
                    break;

                case 357:

                    holder.icon.setBackgroundResource(R.drawable.ic_home_batch_management_new);
                    break;

                //This will never run
                default:
                    holder.cv.setVisibility(View.GONE);
                    break;

            }

            holder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks suspension at tap time: account_status "2" or "3" stops any
                    // navigation with a toast.
                    String account_status = mPrefs.getString("account_status", "0");
                    if (account_status.equals("2") || account_status.equals("3")) {
                        Toast.makeText(HomeActivity.this, R.string.suspend_msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    switch (homeElementList.get(position).getHomeElementId()) {
                        case 225:
                            Intent exam = new Intent(HomeActivity.this, ExamActivity.class);
                            startActivity(exam);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 226:
                            Intent quiz = new Intent(HomeActivity.this, Quiz.class);
                            startActivity(quiz);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 227:
                            // Career options route: TargetSyncActivity when no reading rows exist,
                            // the category list for more than one subcategory, and otherwise the
                            // single career options list.
                            DatabaseManager.getInstance().openDatabase();
                            long appReadingCount = DatabaseManager.getInstance().getAppReadingCount();
                            List<String> categories = DatabaseManager.getInstance().getSubCategories
                                    ("'career_options','career_options_hin'");
                            DatabaseManager.getInstance().closeDatabase();
                            if (appReadingCount > 0) {
                                if (categories != null && categories.size() > 1) {
                                    Intent category = new Intent(HomeActivity.this, CareerOptionCategoryListActivity.class);
                                    startActivity(category);
                                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                } else {
                                    Intent careeroption = new Intent(HomeActivity.this, CareerOptionActivity.class);
                                    careeroption.putExtra("category", "career_options");
                                    careeroption.putExtra("subcategory", "");
                                    careeroption.putExtra("title", "Career Options");
                                    careeroption.putExtra("src", "HomeFragment");
                                    startActivity(careeroption);
                                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                }
                            } else {
                                Intent target_sync = new Intent(HomeActivity.this, TargetSyncActivity.class);
                                startActivity(target_sync);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            }
                            break;

                        case 228:
                            Toast.makeText(HomeActivity.this, "This feature is disabled for you", Toast.LENGTH_SHORT).show();
                            break;

                        case 229:
                            Intent kz = new Intent(HomeActivity.this, KnowledgeActivity.class);
                            startActivity(kz);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 230:
                            // Clears the badge and marks posts read before opening the discussion
                            // list.
                            holder.count.setText("");
                            holder.count.setVisibility(View.GONE);
                            DatabaseManager.getInstance().openDatabase();
                            DatabaseManager.getInstance().updatePostReadColumn();
                            DatabaseManager.getInstance().closeDatabase();
                            Intent discuss = new Intent(HomeActivity.this, PostListActivity.class);
                            startActivity(discuss);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 231:
                            Intent fe = new Intent(HomeActivity.this, ForeignEducationActivity.class);
                            startActivity(fe);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 233:
                            // A profile at exactly 100 percent is required before any career query
                            // screen. The comment count and tag count then choose between the
                            // response screen, the institute list and the question form; for
                            // example, two tags opens the list.
                            if (mPrefs.getInt("profile_percentage", 0) != 100) {
                                Utils.showCompleteProfileAlertMessageDialog(HomeActivity.this,
                                        getResources().getString(R.string.alert), getResources()
                                                .getString(R.string.complete_your_profile));
                                return;
                            }

                            DatabaseManager.getInstance().openDatabase();
                            long commentsCount = DatabaseManager.getInstance().getCareerCommentsCount();
                            DatabaseManager.getInstance().closeDatabase();
                            if (commentsCount > 0) {

                                DatabaseManager.getInstance().openDatabase();
                                List<String> tags = DatabaseManager.getInstance().getCareerQueryTags();
                                DatabaseManager.getInstance().closeDatabase();
                                Intent en;

                                if (tags.size() == 1) {
                                    en = new Intent(HomeActivity.this,
                                            CareerQueryResponse.class);
                                    en.putExtra("tag", tags.get(0));
                                } else {
                                    en = new Intent(HomeActivity.this,
                                            CareerQueryInstListActivity.class);
                                }

                                en.putExtra("src", "HomeFragment");
                                startActivity(en);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            } else {
                                Intent w = new Intent(HomeActivity.this,
                                        AskCareerQuestion.class);
                                startActivity(w);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            }
                            break;

                        case 237:
                            Intent profile = new Intent(HomeActivity.this, InstituteProfileActivity.class);
                            startActivity(profile);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 240:
                            Log.d(TAG, "onClick: scholarship clicked");
                            DatabaseManager.getInstance().openDatabase();
                            // With zero tests stored, the user goes to TargetSyncActivity first
                            // instead of the scholarship screens.
                            long count = DatabaseManager.getInstance().getTestCount();
                            DatabaseManager.getInstance().closeDatabase();

                            if (count > 0) {
                                Intent en = new Intent(HomeActivity.this, ScholarshipContainer.class);
                                startActivity(en);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            } else {
                                Intent test = new Intent(HomeActivity.this, TargetSyncActivity.class);
                                startActivity(test);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            }
                            break;

                        case 275:
                            Log.d(TAG, "onClick: test answer clicked");
                            Intent code = new Intent(HomeActivity.this, SchoolTestCodeActivity.class);
                            startActivity(code);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 302:
                            Intent feedback = new Intent(HomeActivity.this, StudentFeedback.class);
                            startActivity(feedback);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 313:
                            Intent uni = new Intent(HomeActivity.this, UniversityActivity.class);
                            startActivity(uni);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 331:
                            Intent news = new Intent(HomeActivity.this, ContentListActivity.class);
                            news.putExtra("category", "HINDUNEWS");
                            news.putExtra("activity", "HomeFragment");
                            startActivity(news);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 356:
                            // Network-gated launch; an offline tap shows an alert and stays on
                            // this screen.
                            if (Utils.isNetworkAvailable(HomeActivity.this)) {
                                Intent solved_papers = new Intent(HomeActivity.this, SolvedPapersListActivity.class);
                                solved_papers.putExtra("category", "SOLVED_PAPERS");
                                solved_papers.putExtra("type", "pdf");
                                solved_papers.putExtra("activity", "HomeFragment");
                                startActivity(solved_papers);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            } else {
                                Utils.showAlertDialog(HomeActivity.this, getResources().getString(R.string.network),
                                        getResources().getString(R.string.no_network_Connection), false);
                            }
                            break;

                        case 370:
                            Intent inst_notification = new Intent(HomeActivity.this, InstituteNotification
                                    .class);
                            inst_notification.putExtra("post_type", "notification");
                            startActivity(inst_notification);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 357:

                            if (Utils.isNetworkAvailable(HomeActivity.this)) {
                                Intent batchDetails = new Intent(HomeActivity.this, ShowBatchDetails.class);
                                batchDetails.putExtra("activity", "HomeFragment");
                                startActivity(batchDetails);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            } else {
                                Utils.showAlertDialog(HomeActivity.this, getResources().getString(R.string.network),
                                        getResources().getString(R.string.no_network_Connection), false);
                            }
                            break;

                        case 373:
                            if (Utils.isNetworkAvailable(HomeActivity.this)) {
                                //call study_zone activity
                                Intent study_zone = new Intent(HomeActivity.this, StudyZoneContainer.class);
                                study_zone.putExtra("activity", "HomeFragment");
                                startActivity(study_zone);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            } else {
                                Utils.showAlertDialog(HomeActivity.this, getResources().getString(R.string.network),
                                        getResources().getString(R.string.no_network_Connection), false);
                            }
                            break;

                        case 400:
                            if (Utils.isNetworkAvailable(HomeActivity.this)) {
                                //call alert_container activity
                                Intent alert_container = new Intent(HomeActivity.this, JEAlertContainer.class);
                                alert_container.putExtra("activity", "HomeFragment");
                                startActivity(alert_container);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            } else {
                                Utils.showAlertDialog(HomeActivity.this, getResources().getString(R.string.network),
                                        getResources().getString(R.string.no_network_Connection), false);
                            }
                            break;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // homeElementList must be assigned before this adapter is attached; only initData
            // assigns it.
            return homeElementList.size();
        }
    }

    /**
     * The adapter initData attaches. Every tile gets the shape layout, with shape and colour set
     * per position by Utils and the icon set as the image content. Its badge and click rules match
     * the other two adapters.
     */
    public class HomeElementShapeRecycleAdapter extends RecyclerView.Adapter<ShapeViewHolder> {
        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_shape,
                    parent, false);

            return new ShapeViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ShapeViewHolder holder, final int position) {
            //start designing home screen shape templates
            Utils.setShapeAndColorOfElement(holder, position, HomeActivity.this);

            // Utils receives the position rather than the id, so a tile's shape and colour depend
            // on its place in the filtered list.
            holder.title1.setText(homeElementList.get(position).getTitle1());
            if (homeElementList.get(position).getTitle2() != null && !homeElementList.get
                    (position).getTitle2().equals("null") && !homeElementList.get
                    (position).getTitle2().isEmpty()) {
                holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setText(homeElementList.get(position).getTitle2());
            } else holder.title2.setVisibility(View.GONE);

            holder.count.setVisibility(View.GONE);


            switch (homeElementList.get(position).getHomeElementId()) {
                case 225:
                    // setImageResource sets the icon as the image content, unlike the background
                    // drawable used by the other two adapters.
                    holder.icon.setImageResource(R.drawable.ic_home_exam);

                    break;

                case 226:
                    holder.icon.setImageResource(R.drawable.ic_home_quiz);
                    break;


                case 227:
                    holder.icon.setImageResource(R.drawable.ic_home_career_options);
                    break;


                case 228:
                    holder.icon.setImageResource(R.drawable.ic_home_result);
                    break;


                case 229:
                    holder.icon.setImageResource(R.drawable.ic_home_kz);
                    break;

                case 230:
                    holder.icon.setImageResource(R.drawable.ic_home_edu_discussion);
                    // The new-post count is read on every bind: 100 shows "99+", and 7 shows "7".
                    DatabaseManager.getInstance().openDatabase();
                    long newPostCount = DatabaseManager.getInstance().getNewPostCount();
                    DatabaseManager.getInstance().closeDatabase();

                    if (newPostCount > 0) {
                        if (newPostCount > 99) {
                            holder.count.setText(String.valueOf("99+"));
                        } else
                            holder.count.setText(String.valueOf(newPostCount));
                        holder.count.setVisibility(View.VISIBLE);
                    } else holder.count.setVisibility(View.GONE);
                    break;

                case 231:
                    holder.icon.setImageResource(R.drawable.ic_home_fe);
                    break;

                case 233:
                    holder.icon.setImageResource(R.drawable.ic_home_ask_career_query);
                    break;

                case 237:
                    holder.icon.setImageResource(R.drawable.ic_home_about_us);
                    break;

                case 240:
                    holder.icon.setImageResource(R.drawable.ic_home_scholarship);
                    // The literal 1272 is never in {2009, 2016}, so the scholarship badge shows
                    // whenever scholarshipCount is above zero.
                    if (!Arrays.asList(new Long[]{(long) 2009, (long) 2016}).contains(1272L)) {
                        if (scholarshipCount > 0) {
                            holder.count.setText("" + scholarshipCount);
                            holder.count.setVisibility(View.VISIBLE);
                        } else holder.count.setVisibility(View.GONE);
                    } else
                        holder.count.setVisibility(View.GONE);
                    break;

                case 275:
                    holder.icon.setImageResource(R.drawable.ic_home_ebook);
                    break;

                case 302:
                    holder.icon.setImageResource(R.drawable.ic_home_fe);
                    break;

                case 313:
                    holder.icon.setImageResource(R.drawable.ic_home_ebook);
                    break;

                case 331:
                    holder.icon.setImageResource(R.drawable.ic_home_ebook);
                    break;

                case 356:

                    holder.icon.setImageResource(R.drawable.ic_home_solved_papers);
                    break;

                case 370:

                    holder.icon.setImageResource(R.drawable.ic_home_notification);
                    break;

                case 400:

                    holder.icon.setImageResource(R.drawable.ic_home_notification);
                    break;

                case 373:

                    holder.icon.setImageResource(R.drawable.ic_home_study_zone);
                    break;

                case 357:

                    holder.icon.setImageResource(R.drawable.ic_home_batch_management);
                    break;

                //This will never run
                default:
                    holder.cv.setVisibility(View.GONE);
                    break;

            }

            holder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // account_status is read from preferences at tap time; a value of "2" or "3"
                    // toasts and blocks every tile.
                    String account_status = mPrefs.getString("account_status", "0");
                    if (account_status.equals("2") || account_status.equals("3")) {
                        Toast.makeText(HomeActivity.this, R.string.suspend_msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    switch (homeElementList.get(position).getHomeElementId()) {
                        case 225:
                            Intent exam = new Intent(HomeActivity.this, ExamActivity.class);
                            startActivity(exam);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 226:
                            Intent quiz = new Intent(HomeActivity.this, Quiz.class);
                            startActivity(quiz);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 227:
                            // Opens the database to count reading rows and career subcategories,
                            // then follows the same three routes as the other adapters.
                            DatabaseManager.getInstance().openDatabase();
                            long appReadingCount = DatabaseManager.getInstance().getAppReadingCount();
                            List<String> categories = DatabaseManager.getInstance().getSubCategories
                                    ("'career_options','career_options_hin'");
                            DatabaseManager.getInstance().closeDatabase();
                            if (appReadingCount > 0) {
                                if (categories != null && categories.size() > 1) {
                                    Intent category = new Intent(HomeActivity.this, CareerOptionCategoryListActivity.class);
                                    startActivity(category);
                                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                } else {
                                    Intent careeroption = new Intent(HomeActivity.this, CareerOptionActivity.class);
                                    careeroption.putExtra("category", "career_options");
                                    careeroption.putExtra("subcategory", "");
                                    careeroption.putExtra("title", "Career Options");
                                    careeroption.putExtra("src", "HomeFragment");
                                    startActivity(careeroption);
                                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                }
                            } else {
                                Intent target_sync = new Intent(HomeActivity.this, TargetSyncActivity.class);
                                startActivity(target_sync);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            }
                            break;

                        case 228:
                            Toast.makeText(HomeActivity.this, "This feature is disabled for you", Toast.LENGTH_SHORT).show();
                            break;

                        case 229:
                            Intent kz = new Intent(HomeActivity.this, KnowledgeActivity.class);
                            startActivity(kz);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 230:
                            // Clearing the badge and marking posts read before leaving means the
                            // next bind after returning shows no stale count.
                            holder.count.setText("");
                            holder.count.setVisibility(View.GONE);
                            DatabaseManager.getInstance().openDatabase();
                            DatabaseManager.getInstance().updatePostReadColumn();
                            DatabaseManager.getInstance().closeDatabase();
                            Intent discuss = new Intent(HomeActivity.this, PostListActivity.class);
                            startActivity(discuss);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 231:
                            Intent fe = new Intent(HomeActivity.this, ForeignEducationActivity.class);
                            startActivity(fe);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 233:
                            // The profile must be at exactly 100 percent before career queries.
                            // With comments stored, a single tag opens that tag's responses and
                            // any other tag count opens the institute list.
                            if (mPrefs.getInt("profile_percentage", 0) != 100) {
                                Utils.showCompleteProfileAlertMessageDialog(HomeActivity.this,
                                        getResources().getString(R.string.alert), getResources()
                                                .getString(R.string.complete_your_profile));
                                return;
                            }

                            DatabaseManager.getInstance().openDatabase();
                            long commentsCount = DatabaseManager.getInstance().getCareerCommentsCount();
                            DatabaseManager.getInstance().closeDatabase();
                            if (commentsCount > 0) {

                                DatabaseManager.getInstance().openDatabase();
                                List<String> tags = DatabaseManager.getInstance().getCareerQueryTags();
                                DatabaseManager.getInstance().closeDatabase();
                                Intent en;

                                // Exactly one tag reads tags.get(0); zero tags, like several, take
                                // the institute-list branch.
                                if (tags.size() == 1) {
                                    en = new Intent(HomeActivity.this,
                                            CareerQueryResponse.class);
                                    en.putExtra("tag", tags.get(0));
                                } else {
                                    en = new Intent(HomeActivity.this,
                                            CareerQueryInstListActivity.class);
                                }

                                en.putExtra("src", "HomeFragment");
                                startActivity(en);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            } else {
                                Intent w = new Intent(HomeActivity.this,
                                        AskCareerQuestion.class);
                                startActivity(w);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            }
                            break;

                        case 237:
                            Intent profile = new Intent(HomeActivity.this, InstituteProfileActivity.class);
                            startActivity(profile);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 240:
                            Log.d(TAG, "onClick: scholarship clicked");
                            DatabaseManager.getInstance().openDatabase();
                            long count = DatabaseManager.getInstance().getTestCount();
                            DatabaseManager.getInstance().closeDatabase();

                            // The scholarship screens open only when tests are stored; otherwise
                            // the user goes to TargetSyncActivity.
                            if (count > 0) {
                                Intent en = new Intent(HomeActivity.this, ScholarshipContainer.class);
                                startActivity(en);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            } else {
                                Intent test = new Intent(HomeActivity.this, TargetSyncActivity.class);
                                startActivity(test);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            }
                            break;

                        case 275:
                            Log.d(TAG, "onClick: test answer clicked");
                            Intent code = new Intent(HomeActivity.this, SchoolTestCodeActivity.class);
                            startActivity(code);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 302:
                            Intent feedback = new Intent(HomeActivity.this, StudentFeedback.class);
                            startActivity(feedback);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 313:
                            Intent uni = new Intent(HomeActivity.this, UniversityActivity.class);
                            startActivity(uni);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 331:
                            Intent news = new Intent(HomeActivity.this, ContentListActivity.class);
                            news.putExtra("category", "HINDUNEWS");
                            news.putExtra("activity", "HomeFragment");
                            startActivity(news);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 356:
                            // Online-only tiles check connectivity first and show the no-network
                            // alert when offline.
                            if (Utils.isNetworkAvailable(HomeActivity.this)) {
                                Intent solved_papers = new Intent(HomeActivity.this, SolvedPapersListActivity.class);
                                solved_papers.putExtra("category", "SOLVED_PAPERS");
                                solved_papers.putExtra("type", "pdf");
                                solved_papers.putExtra("activity", "HomeFragment");
                                startActivity(solved_papers);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            } else {
                                Utils.showAlertDialog(HomeActivity.this, getResources().getString(R.string.network),
                                        getResources().getString(R.string.no_network_Connection), false);
                            }
                            break;

                        case 370:
                            Intent inst_notification = new Intent(HomeActivity.this, InstituteNotification
                                    .class);
                            inst_notification.putExtra("post_type", "notification");
                            startActivity(inst_notification);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            break;

                        case 357:

                            if (Utils.isNetworkAvailable(HomeActivity.this)) {
                                Intent batchDetails = new Intent(HomeActivity.this, ShowBatchDetails.class);
                                batchDetails.putExtra("activity", "HomeFragment");
                                startActivity(batchDetails);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            } else {
                                Utils.showAlertDialog(HomeActivity.this, getResources().getString(R.string.network),
                                        getResources().getString(R.string.no_network_Connection), false);
                            }
                            break;

                        case 373:
                            if (Utils.isNetworkAvailable(HomeActivity.this)) {
                                //call study_zone activity
                                Intent study_zone = new Intent(HomeActivity.this, StudyZoneContainer.class);
                                study_zone.putExtra("activity", "HomeFragment");
                                startActivity(study_zone);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            } else {
                                Utils.showAlertDialog(HomeActivity.this, getResources().getString(R.string.network),
                                        getResources().getString(R.string.no_network_Connection), false);
                            }
                            break;

                        case 400:
                            if (Utils.isNetworkAvailable(HomeActivity.this)) {
                                //call alert_container activity
                                Intent alert_container = new Intent(HomeActivity.this, JEAlertContainer.class);
                                alert_container.putExtra("activity", "HomeFragment");
                                startActivity(alert_container);
                                overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            } else {
                                Utils.showAlertDialog(HomeActivity.this, getResources().getString(R.string.network),
                                        getResources().getString(R.string.no_network_Connection), false);
                            }
                            break;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The item count follows homeElementList, which initData filters to the whitelist
            // before attaching this adapter.
            return homeElementList.size();
        }
    }
}
