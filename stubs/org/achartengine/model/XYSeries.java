package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the chart library's XY series: the points' values, in order (title and x are not drawn). */
public class XYSeries {

    private final List<Double> values = new ArrayList<>();

    public XYSeries(String title) {
    }

    public void add(double x, double y) {
        values.add(y);
    }

    public int getItemCount() {
        return values.size();
    }

    public double getY(int index) {
        return values.get(index);
    }
}
