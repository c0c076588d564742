/*
 * Drives the enquiry form through Robolectric. fill builds the activity and types a full enquiry,
 * the form is submitted, and the stub server's stored enquiries are searched by email to see what
 * arrived. One case checks that a good enquiry is stored with its fields and that the form closes.
 * The other checks the email and mobile checks, and that when offline an alert shows and nothing
 * is stored.
 */
package com.nortazo;

import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudentEnquiryActivityTest extends StartState {

    private StudentEnquiryActivity fill(String email, String mobile) {
        StudentEnquiryActivity a = Robolectric.buildActivity(StudentEnquiryActivity.class).setup().get();
        type(a, R.id.etName, "Ravi Kumar");
        type(a, R.id.etEmail, email);
        type(a, R.id.etMobile, mobile);
        type(a, R.id.etQuery, "When does the next JEE batch start?");
        return a;
    }

    /**
     * Returns the first stored enquiry whose email matches exactly, or null when none does.
     */
    private JsonObject enquiryFrom(String email) {
        for (JsonObject e : server().enquiries()) {
            if (e.get("email").getAsString().equals(email)) return e;
        }
        return null;
    }

    @Test
    public void anEnquiryReachesTheInstituteAndTheFormCloses() throws Exception {
        // The nanoTime suffix makes the email unique, so enquiryFrom cannot match an enquiry left
        // on the server by an earlier run.
        String email = "ravi" + System.nanoTime() + "@example.com";
        StudentEnquiryActivity a = fill(email, "9876543210");
        a.findViewById(R.id.btnSubmit).performClick();
        // The submission is asynchronous; the form finishing marks that the server has answered.
        waitUntil(a::isFinishing);
        JsonObject stored = enquiryFrom(email);
        assertNotNull(stored);
        assertEquals("Ravi Kumar", stored.get("user_name").getAsString());
        assertEquals("9876543210", stored.get("mobile_no").getAsString());
        assertEquals(1272, stored.get("app_id").getAsInt());
        assertEquals("Your query has been sent to the institute.", toast());
    }

    @Test
    public void eachFieldIsCheckedAndNothingGoesOutOffline() throws Exception {
        String email = "offline" + System.nanoTime() + "@example.com";
        // Only the email is wrong here, so the toast must name the email; on the next submit only
        // the mobile is wrong.
        StudentEnquiryActivity a = fill("ravi@", "9876543210");
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter valid email id", toast());
        type(a, R.id.etEmail, email);
        type(a, R.id.etMobile, "98-76");
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter correct mobile number", toast());

        type(a, R.id.etMobile, "9876543210");
        offline();
        a.findViewById(R.id.btnSubmit).performClick();
        // Runs the main looper's pending work so the offline alert is actually shown before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(a.isFinishing());
        // Nothing reached the server, so the search by this email finds no enquiry.
        assertEquals(null, enquiryFrom(email));
    }
}
