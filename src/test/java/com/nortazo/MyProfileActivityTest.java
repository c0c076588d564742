/*
 * Checks MyProfileActivity, which collects a user's profile: the device location and geocoder fill
 * city and country, list dialogs choose qualification, stream, role, country and state, field
 * rules refuse bad input, and a complete submit registers the user on the test server and leads to
 * AppExpiredActivity. Tests seed the preferences with email and source before start(), since the
 * activity reads them when created. pick() answers whichever list dialog opened last, so each
 * opened dialog must be answered before the next click. IndoreGeocoder replaces Geocoder in tests
 * that name it in @Config.
 */
package com.nortazo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyProfileActivityTest extends StartState {

    private MyProfileActivity start() {
        return Robolectric.buildActivity(MyProfileActivity.class).setup().get();
    }

    /** Chooses an entry of the list dialog that is open, as the user does. */
    private static List<CharSequence> pick(String entry) {
        // The latest dialog is cast to MaterialDialog, so pick works only after something opened a
        // list dialog of that library; the items are returned so a test can check what the list
        // offered.
        MaterialDialog list = (MaterialDialog) ShadowDialog.getLatestDialog();
        List<CharSequence> items = list.getItems();
        // The entry is found by its visible text and then confirmed with the positive button, as a
        // user would choose it.
        list.setSelectedIndex(items.indexOf(entry));
        list.getActionButton(DialogAction.POSITIVE).performClick();
        return items;
    }

    /** The geocoder of a device in Indore. */
    @Implements(Geocoder.class)
    public static class IndoreGeocoder {
        /**
         * Static so a test can change it before the activity is built and restore it afterwards;
         * null gives an address with no country name.
         */
        static String country = "India";

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.ENGLISH);
            address.setCountryName(country);
            address.setAdminArea("Madhya Pradesh");
            address.setLocality("Indore");
            return Collections.singletonList(address);
        }
    }

    private void deviceAt(double latitude, double longitude) {
        // Grants fine location, enables the network provider and sets its last known fix, so a
        // last-known lookup on that provider finds the given point.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    @Test
    @Config(shadows = IndoreGeocoder.class)
    public void aCompletedProfileIsRegisteredAndMeetsTheExpiredScreen() throws Exception {
        // A fresh email per run lets userByEmail find only this registration.
        String email = "reg" + System.nanoTime() + "@example.com";
        prefs().edit().putString("user_email", email).putString("source", "mob").commit();
        // These coordinates are also what the server receives, as the last assertion reads
        // "22.7196" back.
        deviceAt(22.7196, 75.8577);
        MyProfileActivity a = start();
        // City and country are filled from the geocoder before anything is typed.
        assertEquals("Indore", text(a, R.id.etCity));
        assertEquals("India", text(a, R.id.tvCountry));

        type(a, R.id.etFname, "Ravi");
        type(a, R.id.etLname, "Kumar");
        type(a, R.id.textcontact, "9876543210");
        a.findViewById(R.id.tvQualification).performClick();
        // Choosing the qualification opens a stream list at once, so the next pick follows with no
        // click; for "12th Grade Passed" that list includes Commerce.
        pick("12th Grade Passed");
        assertTrue(pick("Science (Mathematics)").contains("Commerce"));
        a.findViewById(R.id.tvRole).performClick();
        pick("Student");
        // Choosing the country opens the state list in turn; for India it includes Madhya Pradesh
        // and ends with "Others".
        a.findViewById(R.id.tvCountry).performClick();
        pick("India");
        List<CharSequence> states = pick("Maharashtra");
        assertTrue(states.contains("Madhya Pradesh"));
        assertEquals("Others", states.get(states.size() - 1).toString());

        a.findViewById(R.id.btnSubmitProfile).performClick();
        // Submit sends the profile asynchronously; the activity finishing marks that the answer
        // has come.
        waitUntil(a::isFinishing);
        Intent expired = shadowOf(a).getNextStartedActivity();
        assertEquals(AppExpiredActivity.class.getName(), expired.getComponent().getClassName());
        // The expired screen receives the server's expiry_description text as its "desc" extra.
        assertEquals(server().appText("expiry_description", ""), expired.getStringExtra("desc"));
        JsonObject user = server().userByEmail(email);
        assertEquals("Ravi", user.get("fname").getAsString());
        assertEquals("Maharashtra", user.get("state_name").getAsString());
        assertEquals("Science (Mathematics)", user.get("stream").getAsString());
        // The server stores the latitude as the string form of the device's fix.
        assertEquals("22.7196", user.get("latitude").getAsString());
    }

    @Test
    @Config(shadows = IndoreGeocoder.class)
    public void anAddressWithoutCountryAsksForTheCountryBeforeTheState() {
        // Without a country name the country field stays empty, so opening the state list is
        // refused with a toast; finally restores "India" because the static field is shared with
        // the other test.
        IndoreGeocoder.country = null;
        try {
            prefs().edit().putString("source", "mob").commit();
            deviceAt(22.7196, 75.8577);
            start().findViewById(R.id.tvState).performClick();
            assertEquals("Please select country first", toast());
        } finally {
            IndoreGeocoder.country = "India";
        }
    }

    @Test
    public void eachFieldIsCheckedBeforeAnythingIsSent() {
        String email = "check" + System.nanoTime() + "@example.com";
        // Every list-chosen field is preset so that only the typed fields can fail.
        prefs().edit().putString("user_email", email).putString("source", "mob").putString("user_qual", "Below 9th Grade")
                .putString("stream", "Engineering").putString("role", "Student").putString("city_name", "Pune")
                .putString("user_state_name", "Maharashtra").putString("user_country_name", "India").commit();
        MyProfileActivity a = start();
        a.findViewById(R.id.tvRole).performClick();
        // With "Below 9th Grade" preset, choosing the role offers exactly the role_school array.
        assertEquals(Arrays.asList(a.getResources().getStringArray(R.array.role_school)), pick("Student"));
        // "Ra" has two letters, below the 3-20 range the message states.
        type(a, R.id.etFname, "Ra");
        type(a, R.id.etLname, "Kumar");
        a.findViewById(R.id.btnSubmitProfile).performClick();
        assertEquals("Please enter first name between 3-20", toast());
        type(a, R.id.etFname, "Ravi");
        // Format is checked before length: the dash is refused first, then 11 digits pass the
        // format check but fail the 10-digit one. The expected texts keep their own leading and
        // trailing spaces, which assertEquals must match.
        type(a, R.id.textcontact, "98765-43");
        a.findViewById(R.id.btnSubmitProfile).performClick();
        assertEquals(" Please enter correct mobile number", toast());
        type(a, R.id.textcontact, "98765432101");
        a.findViewById(R.id.btnSubmitProfile).performClick();
        assertEquals(" Please enter correct 10 digit mobile number ", toast());
        type(a, R.id.textcontact, "9876543210");
        // Going offline only at the last step shows that valid input still stops at the alert, and
        // the null user proves nothing reached the server.
        offline();
        a.findViewById(R.id.btnSubmitProfile).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(server().userByEmail(email));
    }
}
