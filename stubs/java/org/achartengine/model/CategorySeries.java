// Stand-in for the achartengine charting library: a titled series of values by category.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {

    private final String mTitle;
    private final List<Double> mValues = new ArrayList<Double>();

    public CategorySeries(String title) {
        mTitle = title;
    }

    public void add(double value) {
        mValues.add(value);
    }

    /** The values as points at x = 1, 2, 3 … in the order they were added. */
    public XYSeries toXYSeries() {
        XYSeries series = new XYSeries(mTitle);
        for (int i = 0; i < mValues.size(); i++) {
            series.add(i + 1, mValues.get(i));
        }
        return series;
    }
}
