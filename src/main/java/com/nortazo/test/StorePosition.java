package com.nortazo.test;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the positions (as strings) of the questions visited in the running test, so the drawer's
 * list and grid can tint them. StartTestActivity clears it when a test ends.
 */
public class StorePosition {

    private static final List<String> data = new ArrayList<>();

    public static List<String> getData() {
        return data;
    }

    /**
     * Records a question opened from the drawer; a position is kept once.
     */
    public static void addData(String position) {
        if (!data.contains(position)) {
            data.add(position);
        }
    }

    /**
     * Records the question now on screen.
     */
    public static void setPosition(String position) {
        addData(position);
    }
}
