/* Stand-in for MPAndroidChart's Description: the type of PieChart.setDescription's argument; the app only passes null. */
package com.github.mikephil.charting.components;

public class Description {
}
