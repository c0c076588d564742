/*
 * Checks HomeActivity's tile grid, drawer, push message, back handling, and its update and expiry
 * checks, starting from a registered user set up through StartState. Most tests start the screen,
 * tap a tile or view, and then read the next started activity or the latest dialog or toast.
 * HomeActivity and Update are built again after preferences change, so each new instance reads the
 * new values when it starts. The last test also fixes the order of the start-up checks: the update
 * text over the expiry warning, then a forced update, then an expired app closing the screen.
 */
package com.nortazo;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends StartState {

    /**
     * setup() runs onCreate through onResume, so any activity the screen starts by itself is
     * already queued for getNextStartedActivity.
     */
    private HomeActivity start(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private HomeActivity start() {
        return start(new Intent(app, HomeActivity.class).putExtra("activity", "Swipe"));
    }

    /** The home grid, laid out, so that each tile can be tapped by its title. */
    private RecyclerView grid(HomeActivity a) {
        // The grid is laid out before use so its rows exist as child views; a RecyclerView that
        // has not been measured binds no rows for clickText to find.
        RecyclerView grid = a.findViewById(R.id.recycler_view);
        layOut(grid);
        return grid;
    }

    @Test
    public void theConfiguredTilesShowAndOpenTheirScreens() {
        registeredUser();
        int tiles = storeHomeElements();
        HomeActivity a = start();
        RecyclerView grid = grid(a);
        // The adapter size must equal the count storeHomeElements returned, one tile per stored
        // element.
        assertEquals(tiles, grid.getAdapter().getItemCount());
        assertTrue(clickText(grid, "Feedback"));
        assertEquals(StudentFeedback.class.getName(), next(a));
        assertTrue(clickText(grid, "My Batch"));
        // My Batch is read directly instead of through next so its activity extra can be checked
        // as HomeFragment.
        Intent batches = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowBatchDetails.class.getName(), batches.getComponent().getClassName());
        assertEquals("HomeFragment", batches.getStringExtra("activity"));
        a.findViewById(R.id.logo).performClick();
        assertEquals(InstituteProfileActivity.class.getName(), next(a));
    }

    @Test
    public void tilesOpenOnlyUnderTheirConditions() {
        registeredUser();
        // The profile is set to 60 percent so that Ask Career Query answers with the
        // complete-profile alert and opens nothing.
        prefs().edit().putInt("profile_percentage", 60).commit();
        storeHomeElements();
        HomeActivity a = start();
        RecyclerView grid = grid(a);
        // no tests stored yet: the scholarship tile syncs first
        clickText(grid, "Scholarship");
        assertEquals(TargetSyncActivity.class.getName(), next(a));
        clickText(grid, "Ask Career Query");
        assertEquals(a.getString(R.string.complete_your_profile), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(next(a));
        offline();
        clickText(grid, "My Batch");
        assertEquals(a.getString(R.string.no_network_Connection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(next(a));

        // An account_status of 2 makes Feedback answer with the suspension toast instead of
        // opening its screen.
        prefs().edit().putString("account_status", "2").commit();
        clickText(grid, "Feedback");
        assertEquals(a.getString(R.string.suspend_msg), toast());
        assertNull(next(a));
    }

    @Test
    public void aUserWhoHasNotAskedReachesTheFirstQuestionFromTheTile() throws Exception {
        registeredUser();
        // seeded user 103 has no career conversation
        prefs().edit().putString("user_id", "103").commit();
        storeHomeElements();
        HomeActivity a = start();
        // The tap waits for the BackgroundSync success log, so the sync the screen started has
        // ended before the tile picks where to go.
        waitUntil(() -> ShadowLog.getLogsForTag("BackgroundSync").stream().anyMatch(l -> l.msg.equals("onResponse: success")));
        clickText(grid(a), "Ask Career Query");
        assertEquals(AskCareerQuestion.class.getName(), next(a));
    }

    @Test
    public void theDrawerNotificationsAndDoubleBack() {
        registeredUser();
        storeHomeElements();
        // Opening with src gcm plus a title and a message makes the screen show the push as a
        // dialog at start.
        HomeActivity a = start(new Intent(app, HomeActivity.class).putExtra("src", "gcm")
                .putExtra("title", "Holiday").putExtra("message", "The institute is closed on Monday."));
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("The institute is closed on Monday.", ((TextView) message.findViewById(R.id.tvMessage)).getText().toString());
        message.findViewById(R.id.btnOk).performClick();

        a.findViewById(R.id.material_drawer_account_header_current).performClick();
        assertEquals(ViewNEditProfile.class.getName(), next(a));
        View drawer = a.findViewById(R.id.material_drawer_recycler_view);
        assertTrue(clickText(drawer, "SETTINGS(Clear Cache)"));
        assertEquals(SyncActivity.class.getName(), next(a));
        assertTrue(clickText(drawer, "Rate The App"));
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());

        // The first back only warns with a toast; the second one, right after, starts the home
        // screen and finishes the activity.
        a.onBackPressed();
        assertEquals("Press once again to Exit", toast());
        a.onBackPressed();
        assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutAStoreAppTheUpdateOpensTheStoresWebPage() throws Exception {
        // With checkActivities on, Robolectric throws for an intent that no activity resolves, so
        // a market: intent cannot start here and only the browser registered below can take a
        // link.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        // The page uses http, matching the browser's data scheme, so this intent resolves where a
        // market: intent would not.
        String page = "http://play.google.com/store/apps/details?id=" + app.getPackageName();

        Update screen = Robolectric.buildActivity(Update.class).setup().get();
        screen.findViewById(R.id.update).performClick();
        assertEquals(page, shadowOf(screen).getNextStartedActivity().getDataString());

        registeredUser();
        storeHomeElements();
        // With app_update set, the home banner must fall back to the same web page when no store
        // app can take the link.
        prefs().edit().putBoolean("app_update", true).commit();
        HomeActivity a = start();
        a.findViewById(R.id.notificationText).performClick();
        assertEquals(page, shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void theChecksAtTheDoor() {
        registeredUser();
        storeHomeElements();
        // app_expiry_date and app_update are set together so the test can see which banner text
        // wins.
        prefs().edit().putString("app_expiry_date", date(2 * DAY)).putBoolean("app_update", true).commit();
        HomeActivity a = start();
        TextView banner = a.findViewById(R.id.notificationText);
        // the update text comes after the expiry warning and replaces it
        assertEquals(a.getString(R.string.update_text), banner.getText().toString());
        banner.performClick();
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());

        prefs().edit().putBoolean("app_update", false).commit();
        // A fresh HomeActivity reads app_update as false, which leaves only the expiry warning in
        // the banner.
        banner = start().findViewById(R.id.notificationText);
        assertEquals(a.getString(R.string.app_expiry_text), banner.getText().toString());

        prefs().edit().putBoolean("force_update", true).commit();
        HomeActivity forced = start();
        // force_update makes the home screen start Update at once, and that same intent is used to
        // build the Update screen.
        Intent update = shadowOf(forced).getNextStartedActivity();
        assertEquals(Update.class.getName(), update.getComponent().getClassName());
        Update screen = Robolectric.buildActivity(Update.class, update).setup().get();
        screen.findViewById(R.id.update).performClick();
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());

        // last, as it also fetches the configuration in the background
        prefs().edit().putString("app_expiry_date", Store.APP_EXPIRY_DATE).putBoolean("force_update", false)
                .putString("app_expiry_title", "Validity over").putString("app_expiry_description", "Please renew.").commit();
        // With app_expiry_date at Store.APP_EXPIRY_DATE the app counts as expired: home passes the
        // stored title and description to AppExpiredActivity and finishes itself.
        HomeActivity expired = start();
        Intent door = shadowOf(expired).getNextStartedActivity();
        assertEquals(AppExpiredActivity.class.getName(), door.getComponent().getClassName());
        assertEquals("Validity over", door.getStringExtra("title"));
        assertEquals("Please renew.", door.getStringExtra("desc"));
        assertTrue(expired.isFinishing());
    }
}
