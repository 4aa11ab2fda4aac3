// Stand-in for the achartengine charting library: a chart whose series are each drawn as a given
// type. This stand-in draws every series as bars, side by side at each x, with the renderer's
// colours, x text labels and value labels.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class CombinedXYChart {

    /** A chart type ("Bar", "Line" …) and the indexes of the series drawn as it. */
    public static class XYCombinedChartDef {
        private final String type;
        private final int[] seriesIndex;

        public XYCombinedChartDef(String type, int... seriesIndex) {
            this.type = type;
            this.seriesIndex = seriesIndex;
        }

        public String getType() {
            return type;
        }

        public int[] getSeriesIndex() {
            return seriesIndex;
        }
    }

    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;

    public CombinedXYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
                           XYCombinedChartDef[] chartDefinitions) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mRenderer.getMarginsColor());
        canvas.drawRect(x, y, x + width, y + height, paint);
        int[] margins = mRenderer.getMargins();
        float left = x + margins[1];
        float top = y + margins[0];
        float right = x + width - margins[3];
        float bottom = y + height - margins[2];
        if (right <= left || bottom <= top) {
            return;
        }
        if (mRenderer.isApplyBackgroundColor()) {
            paint.setColor(mRenderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }

        double minX = range(mRenderer.getXAxisMin(), true);
        double maxX = range(mRenderer.getXAxisMax(), false);
        double minY = Double.isNaN(mRenderer.getYAxisMin()) ? 0 : mRenderer.getYAxisMin();
        double maxY = range(mRenderer.getYAxisMax(), false);
        if (maxX <= minX || maxY <= minY) {
            return;
        }
        float xScale = (float) ((right - left) / (maxX - minX));
        float yScale = (float) ((bottom - top) / (maxY - minY));

        paint.setTextSize(mRenderer.getLabelsTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(mRenderer.getLabelsColor());
        for (Map.Entry<Double, String> label : mRenderer.getXTextLabels().entrySet()) {
            canvas.drawText(label.getValue(), left + (float) (label.getKey() - minX) * xScale,
                    bottom + mRenderer.getLabelsTextSize() * 1.2f, paint);
        }

        int seriesCount = mDataset.getSeriesCount();
        float slot = xScale / (1 + (float) mRenderer.getBarSpacing());
        float barWidth = slot / Math.max(1, seriesCount);
        for (int s = 0; s < seriesCount; s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            SimpleSeriesRenderer seriesRenderer = mRenderer.getSeriesRendererCount() > s
                    ? mRenderer.getSeriesRendererAt(s) : new SimpleSeriesRenderer();
            for (int i = 0; i < series.getItemCount(); i++) {
                float barLeft = left + (float) (series.getX(i) - minX) * xScale - slot / 2 + s * barWidth;
                float barTop = bottom - (float) (series.getY(i) - minY) * yScale;
                paint.setColor(seriesRenderer.getColor());
                canvas.drawRect(barLeft, Math.max(top, barTop), barLeft + barWidth, bottom, paint);
                if (seriesRenderer.isDisplayChartValues()) {
                    paint.setColor(seriesRenderer instanceof XYSeriesRenderer
                            ? ((XYSeriesRenderer) seriesRenderer).getChartValueColor() : seriesRenderer.getColor());
                    paint.setTextSize(seriesRenderer.getChartValuesTextSize());
                    paint.setTextAlign(seriesRenderer.getChartValuesTextAlign());
                    canvas.drawText(String.valueOf(series.getY(i)), barLeft + barWidth / 2,
                            barTop - seriesRenderer.getChartValuesSpacing(), paint);
                }
            }
        }
    }

    /** A set axis end, or the data's own end (0 at the low end, past the last point at the high). */
    private double range(double set, boolean min) {
        if (!Double.isNaN(set)) {
            return set;
        }
        if (min) {
            return 0;
        }
        double max = 1;
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                max = Math.max(max, Math.max(series.getX(i) + 1, series.getY(i)));
            }
        }
        return max;
    }
}
