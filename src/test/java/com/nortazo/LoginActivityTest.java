/*
 * Drives LoginActivity under Robolectric and checks each way a sign-in can go against the test
 * server and the shared preferences: an email with the pin the server issues, a failing server, a
 * pin kept from an earlier start, a Google account result, and refused or offline input. Each test
 * builds a fresh activity with start(), types and clicks, then reads the next started activity,
 * the latest toast or stored preference values. In the email flow the pin is typed only after its
 * field becomes enabled, because the answer to the first click arrives off the main thread.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends StartState {

    /**
     * setup() runs create, start and resume, so the views exist before a test types into them.
     */
    private LoginActivity start() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void anEmailAndThePinTheServerSendsOpenTheProfile() throws Exception {
        // System.nanoTime() makes the address new on each run, so the server treats it as a new
        // user and holds a pin for this email alone.
        String email = "new" + System.nanoTime() + "@example.com";
        LoginActivity a = start();
        type(a, R.id.etEmail, email);
        a.findViewById(R.id.btnSignIn).performClick();
        // The first click sends the email asynchronously; the pin field turning enabled marks that
        // the answer has come back and login_pin has been written.
        waitUntil(() -> a.findViewById(R.id.etPin).isEnabled());
        String pin = server().pin(email);
        // The pin kept locally must equal the server's, since later input is compared against
        // login_pin.
        assertEquals(pin, prefs().getString("login_pin", ""));

        // A wrong pin only shows a toast and starts nothing.
        type(a, R.id.etPin, "0000");
        a.findViewById(R.id.btnSignIn).performClick();
        assertEquals("Invalid pin", toast());
        assertNull(next(a));

        // No click follows: typing the right pin is enough to start MyProfileActivity, so the
        // check runs as the text changes.
        type(a, R.id.etPin, pin);
        assertEquals(MyProfileActivity.class.getName(), next(a));
        // "mob" marks an email sign-in, unlike "gplus_mob" on the Google path below.
        assertEquals("mob", prefs().getString("source", ""));
        assertEquals(email, prefs().getString("user_email", ""));
    }

    @Test
    public void aServerErrorLeavesSignInOpenForAnotherTry() throws Exception {
        // Every call to verify_reg_pin_v1 throws; the test waits for the error_msg toast and then
        // checks the button still takes clicks.
        serverAnswers("verify_reg_pin_v1", form -> {
            throw new IllegalStateException("mail server down");
        });
        LoginActivity a = start();
        type(a, R.id.etEmail, "again@example.com");
        a.findViewById(R.id.btnSignIn).performClick();
        waitUntil(() -> a.getString(R.string.error_msg).equals(toast()));
        assertTrue(a.findViewById(R.id.btnSignIn).isClickable());
    }

    @Test
    public void thePinKeptFromAnEarlierStartIsComparedAgain() {
        // commit() writes synchronously, so both values are in place before the activity is
        // created and reads them.
        prefs().edit().putString("login_pin", "4321").putString("user_email", "back@example.com").commit();
        LoginActivity a = start();
        type(a, R.id.etPin, "4321");
        assertEquals(MyProfileActivity.class.getName(), next(a));
        assertEquals("back@example.com", prefs().getString("user_email", ""));
    }

    @Test
    public void googleSignInHandsTheAccountToTheProfile() {
        LoginActivity a = start();
        a.findViewById(R.id.googleBtn).performClick();
        // The Google button starts an activity for a result; the test takes that intent and
        // answers it directly with RESULT_OK and the account extras.
        Intent signIn = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("email", "meera.g@example.com")
                .putExtra("display_name", "Meera Iyer").putExtra("id", "g-77"));
        assertEquals(MyProfileActivity.class.getName(), next(a));
        assertEquals("gplus_mob", prefs().getString("source", ""));
        // user_last_name is the second word of the two-word display_name, and social_id is the id
        // extra unchanged.
        assertEquals("Iyer", prefs().getString("user_last_name", ""));
        assertEquals("g-77", prefs().getString("social_id", ""));
    }

    @Test
    public void anEmailIsCheckedAndNothingGoesOutOffline() {
        LoginActivity a = start();
        // Checks run in order: an empty email, then an address refused as invalid, then the
        // network.
        a.findViewById(R.id.btnSignIn).performClick();
        assertEquals("please enter email first", toast());
        type(a, R.id.etEmail, "me@example");
        a.findViewById(R.id.btnSignIn).performClick();
        assertEquals("Please enter valid email", toast());
        // With no network the click shows an alert dialog and no pin is requested, so login_pin
        // stays unset.
        offline();
        a.findViewById(R.id.btnSignIn).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("", prefs().getString("login_pin", ""));
    }
}
