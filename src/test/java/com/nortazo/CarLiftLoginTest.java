/*
 * Drives the staff login screen against the stub server. A matching email and password finishes
 * the screen into HomeActivity and fills the user's id, city and profile percentage in the "user"
 * prefs. Bad input only raises toasts and leaves user_id empty.
 */
package com.nortazo;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class CarLiftLoginTest extends StartState {

    private CarLiftLogin start() {
        return Robolectric.buildActivity(CarLiftLogin.class).setup().get();
    }

    private void login(CarLiftLogin a, String email, String password) {
        type(a, R.id.loginInputField, email);
        type(a, R.id.loginPassword, password);
        a.findViewById(R.id.loginBtn).performClick();
    }

    @Test
    public void staffSignInWithEmailAndPasswordOpensHome() throws Exception {
        CarLiftLogin a = start();
        login(a, "asha@example.com", "asha123");
        waitUntil(a::isFinishing);
        assertEquals(HomeActivity.class.getName(), next(a));
        assertEquals("101", prefs().getString("user_id", ""));
        assertEquals("Indore", prefs().getString("city_name", ""));
        assertEquals(100, prefs().getInt("profile_percentage", 0));
    }

    @Test
    public void wrongPasswordsAndOtherInstitutesAreTurnedAway() throws Exception {
        // The institute's contact details are seeded before the screen starts, because the
        // feedback line is filled from them when it is created.
        prefs().edit().putString("inst_email", "help@nortazo.example.com").putString("inst_contact_no", "+91 98765 43210").commit();
        CarLiftLogin a = start();
        assertEquals(a.getString(R.string.feedback_text, "+91 98765 43210", "help@nortazo.example.com"), text(a, R.id.textView3));
        // A malformed email is rejected on the device, so its toast is checked right away with no
        // wait for the server.
        login(a, "asha@example", "asha123");
        assertEquals("Please enter valid email id", toast());
        login(a, "asha@example.com", "wrong");
        waitUntil(() -> "Email and password does not Match".equals(toast()));
        // A known account that belongs to another institute is still refused.
        login(a, "meera@example.com", "meera123");
        waitUntil(() -> "You are not an user of this institute".equals(toast()));
        // After all three failed attempts, no user id has been stored.
        assertEquals("", prefs().getString("user_id", ""));
        a.findViewById(R.id.feedbackText).performClick();
        assertEquals(StudentEnquiryActivity.class.getName(), next(a));
    }
}
