/* Stand-in for MPAndroidChart's PieDataSet: the entries of a pie, with their colours. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<PieEntry> entries;
    private int[] colors = {Color.GRAY};

    /** The label names the set in a legend, which is not drawn here. */
    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = new ArrayList<>(entries);
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public void setColors(int... colors) {
        this.colors = colors.length == 0 ? new int[]{Color.GRAY} : colors.clone();
    }

    /** The colour of the i-th slice; colours repeat when there are fewer than entries. */
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    /** Values are not written on the slices here. */
    public void setValueTextColor(int color) {
    }
}
