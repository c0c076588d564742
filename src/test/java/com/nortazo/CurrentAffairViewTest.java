/*
 * Opens the offline current-affairs reader at ca-1 in CA_ENG and checks the text, the position
 * label and the arrows while stepping forward once and back. Each check follows its click with no
 * waiting, so the reader is expected to switch items synchronously.
 */
package com.nortazo;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** Current affairs read offline, one after another. */
public class CurrentAffairViewTest extends ReadingTestBase {

    @Test
    public void offlineReaderStepsThroughTheCategory() {
        currentAffairs();
        CurrentAffairViewActivity reader = Robolectric.buildActivity(CurrentAffairViewActivity.class,
                new Intent(app, CurrentAffairViewActivity.class).putExtra("hash", "ca-1").putExtra("category", "CA_ENG"))
                .setup().get();
        View screen = reader.getWindow().getDecorView();
        assertEquals("Newest text", text(screen, R.id.tvContent));
        assertEquals("1 of 3", text(screen, R.id.tvPositionInfo));
        // The first of three items has nothing before it, so the previous arrow is gone.
        assertEquals(View.GONE, reader.findViewById(R.id.previous).getVisibility());
        reader.findViewById(R.id.next).performClick();
        assertEquals("Middle text", text(screen, R.id.tvContent));
        assertEquals("2 of 3", text(screen, R.id.tvPositionInfo));
        reader.findViewById(R.id.previous).performClick();
        assertEquals("Newest text", text(screen, R.id.tvContent));
        assertEquals("1 of 3", text(screen, R.id.tvPositionInfo));
    }
}
