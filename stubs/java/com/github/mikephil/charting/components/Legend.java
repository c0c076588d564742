/* Stand-in for MPAndroidChart's Legend: accepts the app's settings; the stand-in chart draws no legend. */
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendHorizontalAlignment {
        CENTER
    }

    public void setTextColor(int color) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }
}
