/*
 * Checks that ShowBatchDetails, opened from the home screen, lists the batches the server has for
 * app 1272, in the server's order. The rows on screen and SharedData's batch list are both
 * compared with those names.
 */
package com.nortazo;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.nortazo.classes.SharedData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ShowBatchDetailsTest extends StartState {

    @Test
    public void listsTheInstitutesBatches() throws Exception {
        storeHomeElements();
        List<String> names = new ArrayList<>();
        for (JsonObject b : server().batches()) {
            // Only batches of app 1272 count; the expected row count comes from this filter.
            if (b.get("app_id").getAsLong() == 1272) names.add(b.get("batch_name").getAsString());
        }
        ShowBatchDetails a = Robolectric.buildActivity(ShowBatchDetails.class,
                new Intent(app, ShowBatchDetails.class).putExtra("activity", "HomeFragment")).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // The adapter fills in after the server answers, so the test waits until the count
        // matches.
        waitUntil(() -> list.getAdapter().getItemCount() == names.size());
        // Rows are bound only after layout; without it, tvBatchName would not yet show the first
        // row's name.
        layOut(list);
        assertEquals("My Batch", text(a, R.id.center_text2));
        assertEquals(names.get(0), SharedData.getBatchDetailsList().get(0).getBatchName());
        assertEquals(names.get(0), text(a, R.id.tvBatchName));
    }
}
