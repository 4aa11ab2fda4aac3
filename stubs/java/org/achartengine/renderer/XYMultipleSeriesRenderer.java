// Stand-in for the achartengine charting library: how a chart of several XY series is drawn. The
// plain drawing of this stand-in uses the colours, margins, axis ranges, text labels, text sizes
// and bar spacing; titles, legend, grid, axes, panning and zooming are accepted and not drawn.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

    private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
    private final Map<Double, String> mXTextLabels = new TreeMap<Double, String>();
    private boolean mApplyBackgroundColor;
    private int mBackgroundColor = Color.BLACK;
    private int mMarginsColor = Color.TRANSPARENT;
    private int mLabelsColor = Color.LTGRAY;
    private float mLabelsTextSize = 10;
    private int[] mMargins = new int[] {20, 30, 10, 20};
    private double mBarSpacing;
    private double mXAxisMin = Double.NaN;
    private double mXAxisMax = Double.NaN;
    private double mYAxisMin = Double.NaN;
    private double mYAxisMax = Double.NaN;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return mRenderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    public boolean isApplyBackgroundColor() {
        return mApplyBackgroundColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        mApplyBackgroundColor = apply;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public int getMarginsColor() {
        return mMarginsColor;
    }

    public void setMarginsColor(int color) {
        mMarginsColor = color;
    }

    public int getLabelsColor() {
        return mLabelsColor;
    }

    public void setLabelsColor(int color) {
        mLabelsColor = color;
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    public void setLabelsTextSize(float textSize) {
        mLabelsTextSize = textSize;
    }

    /** Top, left, bottom and right margins in pixels. */
    public int[] getMargins() {
        return mMargins;
    }

    public void setMargins(int[] margins) {
        mMargins = margins;
    }

    public double getBarSpacing() {
        return mBarSpacing;
    }

    public void setBarSpacing(double spacing) {
        mBarSpacing = spacing;
    }

    public double getXAxisMin() {
        return mXAxisMin;
    }

    public void setXAxisMin(double min) {
        mXAxisMin = min;
    }

    public double getXAxisMax() {
        return mXAxisMax;
    }

    public void setXAxisMax(double max) {
        mXAxisMax = max;
    }

    public double getYAxisMin() {
        return mYAxisMin;
    }

    public void setYAxisMin(double min) {
        mYAxisMin = min;
    }

    public double getYAxisMax() {
        return mYAxisMax;
    }

    public void setYAxisMax(double max) {
        mYAxisMax = max;
    }

    public void addXTextLabel(double x, String text) {
        mXTextLabels.put(x, text);
    }

    public Map<Double, String> getXTextLabels() {
        return mXTextLabels;
    }

    public void setFitLegend(boolean fit) {
    }

    public void setAxisTitleTextSize(float textSize) {
    }

    public void setChartTitleTextSize(float textSize) {
    }

    public void setLegendTextSize(float textSize) {
    }

    public void setShowGrid(boolean showGrid) {
    }

    public void setShowAxes(boolean showAxes) {
    }

    public void setGridColor(int color) {
    }

    public void setAxesColor(int color) {
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
    }

    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
    }

    public void setShowLegend(boolean showLegend) {
    }

    public void setChartTitle(String title) {
    }

    public void setXTitle(String title) {
    }

    public void setYTitle(String title) {
    }

    public void setXLabels(int xLabels) {
    }

    public void setYLabelsAlign(Paint.Align align) {
    }

    public void setYLabelsVerticalPadding(float padding) {
    }

    public void setYLabelsPadding(float padding) {
    }
}
