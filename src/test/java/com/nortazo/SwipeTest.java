/*
 * Starts the intro screen Swipe under different stored preferences and checks where it goes next.
 * A new user sees four intro pages and the terms, and accepting opens sign-in. Stored values send
 * a returning user straight on.
 */
package com.nortazo;

import android.app.Dialog;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SwipeTest extends StartState {

    private Swipe start() {
        return Robolectric.buildActivity(Swipe.class).setup().get();
    }

    @Test
    public void aNewUserSeesTheIntroAndTheTermsAndAcceptOpensSignIn() {
        Swipe a = start();
        assertEquals(4, ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter().getCount());
        a.findViewById(R.id.tcTextView).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.close).performClick();
        assertFalse(terms.isShowing());
        a.findViewById(R.id.acceptBtn).performClick();
        // Accept starts LoginActivity and also finishes Swipe.
        assertEquals(LoginActivity.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aReturningUserGoesStraightOn() {
        // Each start() builds a new Swipe that reads the current preferences. A stored pin alone
        // leads to login, adding user_id leads to sync, and stored home elements then lead to
        // home.
        prefs().edit().putString("login_pin", "4321").commit();
        assertEquals(LoginActivity.class.getName(), next(start()));
        prefs().edit().putString("user_id", "101").commit();
        assertEquals(SyncActivity.class.getName(), next(start()));
        storeHomeElements();
        assertEquals(HomeActivity.class.getName(), next(start()));
    }
}
