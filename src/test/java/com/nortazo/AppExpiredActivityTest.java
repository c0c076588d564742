/*
 * Checks three behaviours of the expired-app screen. It shows the title and description passed as
 * intent extras, and falls back to its own title string when that extra is empty. Both back and
 * the exit button leave for the home screen.
 */
package com.nortazo;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppExpiredActivityTest extends StartState {

    @Test
    public void showsWhatItIsSentAndTheUserCanOnlyLeave() {
        AppExpiredActivity a = Robolectric.buildActivity(AppExpiredActivity.class, new Intent(app, AppExpiredActivity.class)
                .putExtra("title", "App validity over").putExtra("desc", "Please renew.")).setup().get();
        assertEquals("App validity over", text(a, R.id.tvExpiredTitle));
        assertEquals("Please renew.", text(a, R.id.tvExpiredDesc));
        // Back never returns to earlier screens: it starts a HOME-category intent and finishes
        // this activity.
        a.onBackPressed();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(a.isFinishing());

        // the registration path sends no title: the screen's own stays
        AppExpiredActivity b = Robolectric.buildActivity(AppExpiredActivity.class, new Intent(app, AppExpiredActivity.class)
                .putExtra("title", "").putExtra("desc", "Expired.")).setup().get();
        // An empty title extra counts as absent, so the screen's string resource is shown instead.
        assertEquals(b.getString(R.string.app_expired_title), text(b, R.id.tvExpiredTitle));
        // The exit button takes the same way out as back.
        b.findViewById(R.id.btnExit).performClick();
        assertTrue(shadowOf(b).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
