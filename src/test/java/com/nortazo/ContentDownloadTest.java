/*
 * Runs the sync screen, TargetSyncActivity, under Robolectric in three cases: a full download of
 * tests and readings, a test-list answer with no tests, and no active network. Each test builds
 * the activity and then waits on its two progress buttons or reads its alert. It then checks that
 * leaving the screen finishes it, and the first test also compares the local database and the
 * stored max_test_sync_id with the stub server's data.
 */
package com.nortazo;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dd.CircularProgressButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The download of the tests and the reading content. */
public class ContentDownloadTest extends ReadingTestBase {

    @Test
    public void testsAndReadingsAreDownloadedThenContinueLeaves() throws Exception {
        TargetSyncActivity activity = Robolectric.buildActivity(TargetSyncActivity.class).setup().get();
        CircularProgressButton tests = activity.findViewById(R.id.cpbTestSync);
        CircularProgressButton readings = activity.findViewById(R.id.cpbAppReadingSync);
        // Progress 100 on both buttons marks both downloads as ended; without this wait the
        // database checks below would run while the sync is still going.
        waitUntil(() -> tests.getProgress() == 100 && readings.getProgress() == 100);
        long activeTests = 0;
        for (Store.Synced test : server().testsAfter(0)) {
            // Only tests with test_status 1 are counted, so the local table must hold exactly that
            // many rows; for example, server tests with statuses 1, 0, 1, 1 give 3.
            activeTests += test.data.get("test_status").getAsInt() == 1 ? 1 : 0;
        }
        db.openDatabase();
        assertEquals(activeTests, db.getTestCount());
        assertTrue(db.getAppReadingCount() > 0);
        db.closeDatabase();
        assertEquals(server().maxTestSyncId(), prefs().getLong("max_test_sync_id", 0));
        activity.findViewById(R.id.btnContinue).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAnswerWithoutTestsStillLetsTheScreenBeLeft() throws Exception {
        // The test-list endpoint answers flag 1 and max_test_sync_id 0 with no tests, yet the test
        // button must still reach 100 once the readings are done.
        serverAnswers("sync_test_list_v11", form -> Map.of("flag", 1, "max_test_sync_id", 0));
        TargetSyncActivity activity = Robolectric.buildActivity(TargetSyncActivity.class).setup().get();
        CircularProgressButton tests = activity.findViewById(R.id.cpbTestSync);
        CircularProgressButton readings = activity.findViewById(R.id.cpbAppReadingSync);
        waitUntil(() -> readings.getProgress() == 100);
        assertEquals(100, tests.getProgress());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkShowsTheAlertThatClosesTheScreen() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        TargetSyncActivity activity = Robolectric.buildActivity(TargetSyncActivity.class).setup().get();
        android.app.AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Network Connection", shadowOf(alert).getMessage().toString());
        alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
