/*
 * Inflates a layout and draws one bar chart of scores into it with AChartEngine. addAChartView
 * turns the first array of the given list into a single series titled 平均分, gets a renderer from
 * buildBaseRenderer with skin colors, an x range of 0–9 with eight text labels at 1 to 8 and a y
 * range of 0–5, and adds the resulting GraphicalView to the inner layout. Each call adds another
 * chart view, and nothing here removes earlier ones.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.miravex.autohome.R;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class AHAchartView extends RelativeLayout {
	private Context mContext;
	private RelativeLayout achartlayout;
	private RelativeLayout mCarAchartContainer;
	/**
	 * 12 dp in pixels, used negated as the spacing of the value text drawn on the bars.
	 */
	private int space;

	public AHAchartView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public AHAchartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public AHAchartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	private void init() {
		// The inflated layout must contain both ids looked up below.
		LayoutInflater.from(mContext).inflate(R.layout.achart_view, this);
		achartlayout = (RelativeLayout) findViewById(R.id.achartlayout);
		mCarAchartContainer = (RelativeLayout) findViewById(R.id.achartcontainer);
		space = ScreenUtils.dpToPxInt(getContext(), 12);
	}

	/**
	 * Only the container background follows this call; chart colors are fixed when the chart is
	 * built.
	 */
	public void setColorMode(Context context) {
		mCarAchartContainer.setBackgroundColor(SkinsUtil.getColor(context,
				"bgcolor01"));
	}

	/**
	 * 添加AChartView
	 */
	public void addAChartView(List<double[]> newScores) {
		// Only the first array is read because there is one title; an empty list makes
		// values.get(0) throw IndexOutOfBoundsException.
		List<double[]> values = new ArrayList<double[]>();
		values.addAll(newScores);
		String[] titles = { "平均分" };
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		addXYSeries(dataset, titles, values);
		XYMultipleSeriesRenderer renderer = buildBaseRenderer(true);
		// One chart definition: draw series 0 as bars.
		CombinedXYChart.XYCombinedChartDef[] types = new CombinedXYChart.XYCombinedChartDef[] { new CombinedXYChart.XYCombinedChartDef(
				"Bar", 0) };
		GraphicalView view = ChartFactory.getCombinedXYChartView(mContext,
				dataset, renderer, types);
		view.setPadding(0, 10, 0, 0);
		achartlayout.addView(view, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * When showAllChartValue is true, each bar gets its value printed in textcolor03 at 10 dp.
	 */
	private XYMultipleSeriesRenderer buildBaseRenderer(boolean showAllChartValue) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

		renderer.setFitLegend(true);

		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(ScreenUtils.dpToPxInt(mContext, 12));
		renderer.setLegendTextSize(ScreenUtils.dpToPxInt(mContext, 12));

		renderer.setShowGrid(true);
		renderer.setShowAxes(false);

		renderer.setGridColor(SkinsUtil.getColor(mContext, "bgcolor02"));

		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(SkinsUtil.getColor(mContext,
				"bgcolor01"));
		renderer.setMarginsColor(SkinsUtil.getColor(mContext,
				"bgcolor01"));
		renderer.setAxesColor(SkinsUtil.getColor(mContext, "bgcolor02"));
		renderer.setLabelsColor(SkinsUtil.getColor(mContext,
				"textcolor01"));

		renderer.setPanEnabled(false, false);
		renderer.setZoomEnabled(false, false);
		renderer.setShowLegend(true);

		renderer.setBarSpacing(0.5d);

		// Four margins given in dp and converted to pixels.
		renderer.setMargins(new int[] {
				ScreenUtils.dpToPxInt(mContext, 10),
				ScreenUtils.dpToPxInt(mContext, 17),
				ScreenUtils.dpToPxInt(mContext, 25),
				ScreenUtils.dpToPxInt(mContext, 15) });
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(SkinsUtil.getColor(mContext, "bgcolor15"));
		if (showAllChartValue) {
			r.setDisplayChartValues(true);
			r.setChartValuesTextSize(ScreenUtils.dpToPxInt(getContext(), 10));
			r.setChartValueColor(SkinsUtil.getColor(mContext,
					"textcolor03"));
			// Negative of the 12 dp space, with the text aligned right.
			r.setChartValuesSpacing(-space);
			r.setChartValuesTextAlign(Paint.Align.RIGHT);
		}
		renderer.addSeriesRenderer(r);

		renderer.setChartTitle("");
		renderer.setXTitle("");
		// Zero numeric x labels leaves only the text labels at 1 to 8, with 0 and 9 as empty
		// bounds on each side.
		renderer.setXLabels(0);
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(9);
		renderer.addXTextLabel(1, "空间");
		renderer.addXTextLabel(2, "动力");
		renderer.addXTextLabel(3, "操控");
		renderer.addXTextLabel(4, "油耗");
		renderer.addXTextLabel(5, "舒适性");
		renderer.addXTextLabel(6, "外观");
		renderer.addXTextLabel(7, "内饰");
		renderer.addXTextLabel(8, "性价比");

		renderer.setYTitle("");
		// Fixed 0–5 y range, so every chart built here uses the same scale.
		renderer.setYAxisMin(0);
		renderer.setYAxisMax(5);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setYLabelsVerticalPadding(-ScreenUtils.dpToPxInt(mContext, 5));
		renderer.setYLabelsPadding(10);
		return renderer;
	}

	private void addXYSeries(XYMultipleSeriesDataset dataset, String[] titles,
			List<double[]> values) {
		// Loops over titles, so arrays in values beyond the title count are ignored.
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			CategorySeries series = new CategorySeries(titles[i]);
			double[] v = values.get(i);
			int seriesLength = v.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(v[k]);
			}
			dataset.addSeries(series.toXYSeries());
		}
	}

}
