/*
 * Runs SyncActivity against the stub server and compares what it stores locally with what the
 * server holds. The first sync fills the home tiles and preferences, then continues to Home. The
 * reset button syncs again and marks a resync on the server. A device with only an email registers
 * and is sent to the expired screen.
 */
package com.nortazo;

import android.content.Intent;
import android.view.View;

import com.dd.CircularProgressButton;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nortazo.model.HomeElement;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SyncActivityTest extends StartState {

    /**
     * Counts the local home elements, opening the database around the query and closing it again.
     */
    private long localTiles() {
        db.openDatabase();
        long n = db.getHomeElementCount();
        db.closeDatabase();
        return n;
    }

    @Test
    public void theFirstSyncStoresTheConfigurationAndContinuesHome() throws Exception {
        prefs().edit().putString("user_id", "101").commit();
        SyncActivity a = Robolectric.buildActivity(SyncActivity.class).setup().get();
        CircularProgressButton config = a.findViewById(R.id.cpbAppConfigSync);
        // Progress 100 on the configuration button marks the sync as done.
        waitUntil(() -> config.getProgress() == 100);
        // Once the sync is done, the registration section is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.rl_registration).getVisibility());
        assertEquals(server().homeElements().size(), localTiles());
        assertEquals("Nortazo Academy", prefs().getString("user_inst_name", ""));
        // the server's refusal is kept as it comes: the next Home start meets the expiry check
        assertEquals(Store.APP_EXPIRY_DATE, prefs().getString("app_expiry_date", ""));

        a.findViewById(R.id.btnContinue).performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("SyncActivity", home.getStringExtra("activity"));
    }

    @Test
    public void clearCacheResetsTheServersSyncAndSyncsAgain() throws Exception {
        // A fresh user from addUser keeps the resync flag checked below apart from other tests'
        // users.
        JsonObject user = new JsonObject();
        user.addProperty("email", "reset" + System.nanoTime() + "@example.com");
        String userId = server().addUser(user).get("user_id").getAsString();
        prefs().edit().putString("user_id", userId).commit();
        SyncActivity a = Robolectric.buildActivity(SyncActivity.class).setup().get();
        CircularProgressButton config = a.findViewById(R.id.cpbAppConfigSync);
        waitUntil(() -> config.getProgress() == 100);
        db.openDatabase();
        // One extra local row, id 999, puts the local count above the server's, so the wait after
        // reset passes only once the tables are rebuilt.
        db.insertHomeElementData(new Gson().fromJson("{\"home_element_id\":999,\"status\":1}", HomeElement.class));
        db.closeDatabase();

        a.findViewById(R.id.btnReset).performClick();
        // the local tables are emptied and filled again from the server
        waitUntil(() -> config.getProgress() == 100 && localTiles() == server().homeElements().size());
        // The reset must have told the server to resync this user's TESTS.
        assertEquals(true, server().consumeResync(userId, Store.TESTS));
    }

    @Test
    public void aDeviceWithoutAccountRegistersAndMeetsTheExpiredScreen() throws Exception {
        // No user_id is stored, only an email and source "mob", so the activity first registers
        // the device.
        prefs().edit().putString("user_email", "sync" + System.nanoTime() + "@example.com").putString("source", "mob").commit();
        SyncActivity a = Robolectric.buildActivity(SyncActivity.class).setup().get();
        waitUntil(a::isFinishing);
        Intent expired = shadowOf(a).getNextStartedActivity();
        assertEquals(AppExpiredActivity.class.getName(), expired.getComponent().getClassName());
        // The expired screen's description is the server's expiry_description text.
        assertEquals(server().appText("expiry_description", ""), expired.getStringExtra("desc"));
    }
}
