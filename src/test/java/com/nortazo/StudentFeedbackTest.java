/*
 * Submits feedback from StudentFeedback and checks the stub server's feedback list. An empty
 * message is refused on the device. A typed message is stored under user 101 and the screen
 * closes. A refusal from the server keeps the screen open until back is tapped.
 */
package com.nortazo;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StudentFeedbackTest extends StartState {

    private boolean received(String text) {
        for (JsonObject f : server().feedback()) {
            // Only the first feedback with exactly this text is judged: the result is true if its
            // sender id is 101, and false if no feedback matches.
            if (f.get("user_feedback").getAsString().equals(text)) return f.get("user_id").getAsString().equals("101");
        }
        return false;
    }

    @Test
    public void feedbackReachesTheInstitute() throws Exception {
        registeredUser();
        String text = "The mock tests helped a lot " + System.nanoTime();
        StudentFeedback a = Robolectric.buildActivity(StudentFeedback.class).setup().get();
        a.findViewById(R.id.submit).performClick();
        assertEquals("Please type your feedback", toast());
        type(a, R.id.message, text);
        a.findViewById(R.id.submit).performClick();
        waitUntil(a::isFinishing);
        assertTrue(received(text));
        assertEquals("Your feedback successfully submitted.", toast());
    }

    @Test
    public void aRefusedFeedbackKeepsTheScreenAndBackLeaves() throws Exception {
        // An unknown user id makes the server refuse the feedback.
        prefs().edit().putString("user_id", "no-such-user").commit();
        StudentFeedback a = Robolectric.buildActivity(StudentFeedback.class).setup().get();
        type(a, R.id.message, "Hello");
        a.findViewById(R.id.submit).performClick();
        // The refusal arrives asynchronously, so the test waits until the error_msg string is the
        // latest toast.
        waitUntil(() -> a.getString(R.string.error_msg).equals(toast()));
        assertFalse(a.isFinishing());
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }
}
