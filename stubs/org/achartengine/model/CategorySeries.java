package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the chart library's category series: a titled list of values (the category names are not drawn). */
public class CategorySeries {

    private final String title;
    private final List<Double> values = new ArrayList<>();

    public CategorySeries(String title) {
        this.title = title;
    }

    public void add(String category, double value) {
        values.add(value);
    }

    public void set(int index, String category, double value) {
        values.set(index, value);
    }

    public double getValue(int index) {
        return values.get(index);
    }

    public int getItemCount() {
        return values.size();
    }

    /** The values as points (1, v1), (2, v2), ... */
    public XYSeries toXYSeries() {
        XYSeries series = new XYSeries(title);
        for (int i = 0; i < values.size(); i++) {
            series.add(i + 1, values.get(i));
        }
        return series;
    }
}
