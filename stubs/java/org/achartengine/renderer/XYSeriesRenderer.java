// Stand-in for the achartengine charting library: how one XY series is drawn, with the colour of
// its value labels.
package org.achartengine.renderer;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

    private Integer mChartValueColor;

    /** The value labels' colour; the series colour when none is set. */
    public int getChartValueColor() {
        return mChartValueColor != null ? mChartValueColor : getColor();
    }

    public void setChartValueColor(int color) {
        mChartValueColor = color;
    }
}
