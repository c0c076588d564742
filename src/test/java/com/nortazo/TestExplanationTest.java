/*
 * Types the institute and test codes into SchoolTestCodeActivity and taps the result button. Valid
 * codes start HtmlTextViewer with the server's explanation. Bad codes are refused with a toast
 * before any call, and an unknown test code gets the server's not-found toast. With no network, an
 * alert shows instead of a call.
 */
package com.nortazo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.nortazo.classes.SharedData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A test's explanation by institute code and test code. */
public class TestExplanationTest extends ReadingTestBase {

    /**
     * The form that ask() types into; each test builds it before calling ask.
     */
    private SchoolTestCodeActivity form;

    private void ask(String schoolCode, String testCode) {
        ((EditText) form.findViewById(R.id.etSchoolCode)).setText(schoolCode);
        ((EditText) form.findViewById(R.id.etTestCode)).setText(testCode);
        form.findViewById(R.id.btnResult).performClick();
    }

    @Test
    public void explanationOfTheTestTheCodesNameIsShown() throws Exception {
        form = Robolectric.buildActivity(SchoolTestCodeActivity.class).setup().get();
        ask("NZA01", "PHY1");
        // The lookup is asynchronous, so the test waits for the viewer to be started.
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent intent = started(form);
        // The title is built from the test code.
        assertEquals("PHY1 Test Explanation", intent.getStringExtra("title"));

        HtmlTextViewer viewer = Robolectric.buildActivity(HtmlTextViewer.class, intent).setup().get();
        View screen = viewer.getWindow().getDecorView();
        assertEquals("PHY1 Test Explanation", text(screen, R.id.center_text2));
        assertTrue(text(screen, R.id.tvContent).contains("Answer: 10 m/s"));
        // Leaving the viewer clears the explanation kept in SharedData.
        viewer.onBackPressed();
        assertNull(SharedData.getExpResult());
    }

    @Test
    public void codesAreCheckedBeforeAnyCallAndUnknownCodesAreTold() throws Exception {
        form = Robolectric.buildActivity(SchoolTestCodeActivity.class).setup().get();
        // "PH1" has three characters, one short of the four required.
        ask("NZA01", "PH1");
        assertEquals("Test code should be at least 4 characters", ShadowToast.getTextOfLatestToast());
        ask("", "PHY1");
        assertEquals("Please enter institute code", ShadowToast.getTextOfLatestToast());
        // The loading indicator stays hidden, showing that no request was started.
        assertEquals(View.GONE, form.findViewById(R.id.avi).getVisibility());

        ask("NZA01", "NOPE1");
        waitUntil(() -> "No explanation result found for this test.".equals(ShadowToast.getTextOfLatestToast()));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        ask("NZA01", "PHY1");
        assertEquals("No network available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The alert replaces the lookup, so no viewer is started.
        assertNull(started(form));
    }
}
