/*
 * A RelativeLayout that inflates a chart container and draws grouped bar charts with the
 * achartengine library. Each constructor inflates the layout, then caches the inner chart layout
 * and a 12dp spacing. The color fields start from resources and can be replaced through the
 * setters. addAChartView turns the titles and value arrays into one XY series each, builds a
 * shared renderer from the current colors and x labels, and adds the resulting GraphicalView to
 * the chart layout. Colors must therefore be set before addAChartView is called to take effect.
 */
package com.calbedor.commonlib.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class AHChartView extends RelativeLayout{
	private Context mContext;
    private RelativeLayout mChartLayout;
    private RelativeLayout mCarAchartContainer;
    private int space ;
    /**
     * Field initializers run after the superclass constructor, so getResources is usable here;
     * these defaults are read only when a renderer is built.
     */
    private int mBackgroundColor = getResources().getColor(R.color.ahlib_common_bgcolor01);
    private int mGridColor = getResources().getColor(R.color.ahlib_common_bgcolor02);
    private int mMarginsColor = getResources().getColor(R.color.ahlib_common_bgcolor01);
    private int mAxesColor = getResources().getColor(R.color.ahlib_common_bgcolor02);
    private int mLabelsColor = getResources().getColor(R.color.ahlib_common_bgcolor01);
    private int mXYSeriesRendererColor = getResources().getColor(R.color.ahlib_common_bgcolor15);
    private int mChartValueColor = getResources().getColor(R.color.ahlib_common_textcolor03);
	public AHChartView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	    init();
	}
	
	public AHChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	    init();
	}
	
	public AHChartView(Context context) {
		super(context);
		this.mContext = context;
	    init();
	}

	private void init()
	{
		LayoutInflater.from(mContext).inflate(R.layout.ahlib_common_car_achart_view, this);
    	mChartLayout = (RelativeLayout)findViewById(R.id.achartlayout);
    	mCarAchartContainer = (RelativeLayout) findViewById(R.id.car_achart_container);
        mCarAchartContainer.setBackgroundColor(getResources().getColor(R.color.ahlib_common_bgcolor01));
        // Stored in pixels; buildBaseRenderer uses its negative as the chart-value spacing.
        space = ScreenUtils.dpToPxInt(getContext(), 12);
	}
	
	/**
	 * Needs at least titles.length arrays in achartValues and a non-null strVal, whose length sets
	 * the x range. Each call adds another chart view without removing earlier ones.
	 */
	public void addAChartView(String[] titles, List<double[]> achartValues, String[] strVal){
		if(titles == null || titles.length == 0 || achartValues == null || achartValues.size() == 0){
			return;
		}
		List<double[]> values = new ArrayList<>();
		 values.addAll(achartValues);
		        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		        addXYSeries(dataset, titles, values);
		        XYMultipleSeriesRenderer renderer = buildBaseRenderer(strVal,true);
		        int[] seriesIndexes = new int[titles.length];
		        for (int i = 0; i < seriesIndexes.length; i++) {
		            seriesIndexes[i] = i;
		            // Adds the same renderer object again so the renderer count matches the series
		            // count, which gives every series the same styling. With 3 titles the indexes
		            // are {0,1,2} and the renderer list holds one object three times.
		            if (i > 0) {
		                renderer.addSeriesRenderer(renderer.getSeriesRendererAt(0));
		            }
		        }
		        // Declares every series as a bar chart.
		        CombinedXYChart.XYCombinedChartDef[] types = new CombinedXYChart.XYCombinedChartDef[] {
						new CombinedXYChart.XYCombinedChartDef("Bar", seriesIndexes)
			};
		        GraphicalView chartView = ChartFactory.getCombinedXYChartView(mContext, dataset, renderer,types);
		        chartView.setPadding(0, 10, 0, 0);
		        mChartLayout.addView(chartView,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Does not call the superclass method, so it changes only the chart background applied in
	 * buildBaseRenderer, not this layout's own background.
	 */
	public void setBackgroundColor(int value) {
		mBackgroundColor = value;
	}

	public void setGridColor(int value) {
		mGridColor = value;
	}

	public void setMarginsColor(int value) {
		mMarginsColor = value;
	}

	public void setAxesColor(int value) {
		mAxesColor = value;
	}

	public void setLabelsColor(int value) {
		mLabelsColor = value;
	}

	public void setXYSeriesRendererColor(int value) {
		mXYSeriesRendererColor = value;
	}

	public void setChartValueColor(int value) {
		mChartValueColor = value;
	}
	
	
	 /**
	  * isShowPrice turns on value labels drawn on the bars; addAChartView always passes true.
	  */
	 private XYMultipleSeriesRenderer buildBaseRenderer(String[] xTextLabels,boolean isShowPrice) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setFitLegend(true);
        renderer.setAxisTitleTextSize(16);
        renderer.setChartTitleTextSize(20);
        renderer.setLabelsTextSize(ScreenUtils.dpToPxInt(mContext, 12));
        renderer.setLegendTextSize(ScreenUtils.dpToPxInt(mContext, 12));
        renderer.setShowGrid(true);
        renderer.setShowAxes(false);
        renderer.setGridColor(mGridColor);
        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(mBackgroundColor);
        renderer.setMarginsColor(mMarginsColor);
        renderer.setAxesColor(mAxesColor);
        renderer.setLabelsColor(mLabelsColor);
        renderer.setPanEnabled(false, false);
        renderer.setZoomEnabled(false, false);
        renderer.setShowLegend(true);
        renderer.setBarSpacing(0.5);
        // Margins follow achartengine's top, left, bottom, right order and are converted from dp
        // to pixels.
        renderer.setMargins(new int[] {ScreenUtils.dpToPxInt(mContext, 10), ScreenUtils.dpToPxInt(mContext, 17), ScreenUtils.dpToPxInt(mContext, 25), ScreenUtils.dpToPxInt(mContext, 15)});
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(mXYSeriesRendererColor);
        if (isShowPrice) {
            r.setDisplayChartValues(true);
            r.setChartValuesTextSize(ScreenUtils.dpToPxInt(getContext(),10));
            // Overrides the series color set above, so mXYSeriesRendererColor shows only when
            // value labels are off.
            r.setColor(mChartValueColor);
            r.setChartValuesSpacing(-space);
            r.setChartValuesTextAlign(Paint.Align.RIGHT);
        }
        renderer.addSeriesRenderer(r);
        renderer.setChartTitle("");
        renderer.setXTitle("");
        // With zero numeric x labels only the text labels are shown. They sit at 1..n inside an
        // axis of 0..n+1, so 4 labels occupy positions 1 to 4 on a 0 to 5 axis, leaving a free
        // slot at each end.
        renderer.setXLabels(0);
        renderer.setXAxisMin(0);
        renderer.setXAxisMax(xTextLabels.length+1);
        for (int i = 0; i < xTextLabels.length; i++) {
         renderer.addXTextLabel(i + 1, xTextLabels[i]);
      }
      renderer.setYTitle("");
      renderer.setYAxisMin(0);
      // The y range is fixed at 0 to 5 whatever the data holds.
      renderer.setYAxisMax(5);
      renderer.setYLabelsAlign(Paint.Align.RIGHT);
      renderer.setYLabelsVerticalPadding(-ScreenUtils.dpToPxInt(mContext, 5));
      renderer.setYLabelsPadding(10);
      return renderer;
    }
	
	/**
	 * Builds a plain renderer with one SimpleSeriesRenderer per color, in the order the colors are
	 * given.
	 */
	private XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setAxisTitleTextSize(16);
        renderer.setChartTitleTextSize(20);
        renderer.setLabelsTextSize(15);
        renderer.setLegendTextSize(15);
        int length = colors.length;
        for (int i = 0; i < length; i++) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(colors[i]);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }
	
	 /**
     * Adds one XY series per title to the dataset, built from the provided values.
     *
     * @param dataset the dataset to fill
     * @param titles the series titles
     * @param values the values of each series
     */
    private void addXYSeries(XYMultipleSeriesDataset dataset, String[] titles, List<double[]> values) {
        int length = titles.length;
        for (int i = 0; i < length; i++) {
        	CategorySeries series = new CategorySeries(titles[i]);
        	// Values are read by title index, so extra value arrays are ignored and too few throw
        	// IndexOutOfBoundsException.
        	double[] v = values.get(i);
        	for (double a : v) {
        	    series.add(a);
        	}
            // toXYSeries numbers the points from x = 1, which matches the text labels placed at i
            // + 1.
            dataset.addSeries(series.toXYSeries());
        }
    }


}
