package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nortazo.model.HomeElement;

import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * The state the start area's tests begin from: a registered user of an unexpired app, behind the
 * expiry check (the server replacement always answers an expired app), and the home tiles of the
 * seeded configuration in the local table.
 */
public abstract class StartState extends AppTestBase {

    protected static final long DAY = 24L * 60 * 60 * 1000;

    protected static String date(long fromNow) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + fromNow));
    }

    /** Seeded user 101 with a complete profile, synced today, valid for another month. */
    protected void registeredUser() {
        prefs().edit().putString("user_id", "101").putString("user_first_name", "Asha")
                .putString("user_last_name", "Verma").putString("user_email", "asha@example.com")
                .putInt("profile_percentage", 100).putString("account_status", "1").putInt("app_version", 58)
                .putBoolean("force_update", false).putString("app_expiry_date", date(30 * DAY))
                .putString("exam_config_date", date(DAY)).putString("app_reading_sync_date", date(DAY)).commit();
    }

    /** The server's home elements, stored as a configuration sync stores them. */
    protected int storeHomeElements() {
        db.openDatabase();
        int n = 0;
        for (JsonObject o : server().homeElements()) {
            db.insertHomeElementData(new Gson().fromJson(o, HomeElement.class));
            n++;
        }
        db.closeDatabase();
        return n;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The class name of the next screen the activity started, or null. */
    protected static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** Clicks the shown view with that text (or its clickable parent), as a user taps a list row. */
    protected static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lays a list out on a tall screen, so that every row is bound. */
    protected static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 6000);
    }
}
