/*
 * Measures how much of one activity's screen shows content shortly after onCreate, then reports
 * the result. onCreate continues only for experiment group "B" and posts the runnable to the main
 * looper one second later. The runnable samples runs and calls calculationRect, which splits the
 * decor view into a two-column, three-row grid. It walks the view tree to collect content
 * rectangles per cell into rectMap and sums their overlap-free area with
 * UnionRectangleCalculation. It then sends per-cell ratios and pass flags as JSON to
 * TemplateReport. rectMap, width and height are instance state shared by these steps.
 */
package com.calbedor.mainlib.business.secondopen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondOpenManager {

    public static final String TAG = "SecondOnManager";

    Activity activity;

    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Keyed by the cell index as a string, "0" to "5". Each list holds content rectangles clipped
     * to that cell and is rebuilt on every calculationRect call.
     */
    Map<String, List<Rect>> rectMap = new HashMap<>();

    long onCreateTime;


    public SecondOpenManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 每个页面最顶层View的宽高
     */
    int height, width;
    int statusHeigth;

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                // currentTimeMillis() % 10 == 0 passes for roughly one run in ten outside debug,
                // which samples the report. Debug builds always measure.
                if (System.currentTimeMillis() % 10 == 0 || AHClientConfig.getInstance().isDebug()) {
                    calculationRect(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void onCreate() {
        // Cancels any pending run first, so calling onCreate twice never leaves two measurements
        // queued.
        onDestroy();
        try {
            // Any value other than "B", including null, returns without scheduling anything.
            if (!"B".equals(AHABTesting.get().getTestVersionWithVariable("10155_SECOND_OPEN"))) {
                return;
            }

            statusHeigth = ScreenUtils.getStatusBarHeight(activity);
            onCreateTime = System.currentTimeMillis();

            handler.postDelayed(runnable, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        try {
            // Call this when the activity is destroyed. Removing the callback keeps the runnable
            // from reading a dead activity's window.
            handler.removeCallbacks(runnable);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("LongLogTag")
    public void calculationRect(Activity activity) {
        JSONObject jsonObject = new JSONObject();
        long allTime = System.currentTimeMillis() - onCreateTime;
        long current = System.currentTimeMillis();
        View decorView = activity.getWindow().getDecorView();
        HashMap<String, Integer> stringIntegerHashMap = new HashMap<>();
        width = decorView.getWidth();
        height = decorView.getHeight();

        List<Rect> rects = new ArrayList<>();
        rectMap.clear();
        int index = 0;
        // The loop counters are floats so that i / 2 and j / 3 are real fractions; integer
        // division would give 0. For a 1080 by 1920 view, i = 1 and j = 2 give the cell (540,
        // 1280, 1080, 1920) at index 5. Indices 0 to 2 form the left column.
        for (float i = 0; i < 2; i++) {
            for (float j = 0; j < 3; j++) {
                rectMap.put(String.valueOf(index), new ArrayList<>());
                rects.add(new Rect((int) (i / 2 * width), (int) (j / 3 * height), (int) ((i + 1) / 2 * width), (int) ((j + 1) / 3 * height)));
                index++;
            }
        }
        traverseViewTree(decorView, stringIntegerHashMap, rects);

        try {
            jsonObject.put("calculationRectStartTime", allTime);
            jsonObject.put("activityName", activity.getClass().getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        float[] rectS = new float[6];//6个子区域占比
        index = 0;
        for (Map.Entry<String, List<Rect>> stringListEntry : rectMap.entrySet()) {
            try {
                //计算并集面积
                int main = UnionRectangleCalculation.main(stringListEntry.getValue());
                //该子区域 的总面积
                int maxSum = width / 2 * (height / 3);
                if (index < rectS.length) {
                    rectS[index++] = (float) main / maxSum;
                }
                LogUtil.d(TAG, String.format(Locale.CHINA, "\u4f4d\u7f6e:%s,\u6700\u5927\u9762\u79ef%d, \u8986\u76d6\u9762\u79ef:%s, \u5360\u6bd4%f", stringListEntry.getKey(), maxSum, main, (float) main / maxSum));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // 存在左右两个位置都需要判断的case
        float count = 0;
        float leftCount = 0;
        int half = 0;
        int halfLeft = 0;
        // In the first three slots, halfLeft counts ratios above 0.5 and leftCount adds each ratio
        // doubled; the other slots add their ratio once. count sums all six ratios, and half
        // counts every ratio above 0.5.
        for (int i = 0; i < rectS.length; i++) {
            float leftRatio = rectS[i];
            count += rectS[i];
            if (i < 3) {
                if (rectS[i] > 0.5f) {
                    halfLeft++;
                }
                leftRatio = rectS[i] * 2;
            }
            leftCount += leftRatio;
            if (rectS[i] > 0.5f) {
                half++;
            }
            try {
                jsonObject.put("rect" + i, rectS[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        float ratioCount = count / 6;
        float ratioCountLeft = leftCount / 3;
        try {
            jsonObject.put("ratioCount", ratioCount);
            jsonObject.put("ratioCountLeft", ratioCountLeft);
            jsonObject.put("halfCount", half);
            jsonObject.put("halfLeftCount", halfLeft);
            // case1 passes when more than three cells are over half covered or the mean ratio
            // exceeds 0.3. case2 passes when all three first slots exceed 0.5 or ratioCountLeft
            // exceeds 0.3. For example, ratios 0.8, 0.8, 0.8, 0, 0, 0 give ratioCount 0.4 and
            // halfLeft 3, so both cases pass.
            jsonObject.put("case1Success", half > 3 || ratioCount > 0.3f);
            jsonObject.put("case2Success", halfLeft == 3 || ratioCountLeft > 0.3f);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 数据上报使用
        long traverseTime = System.currentTimeMillis() - current;

        LogUtil.d(TAG, "triggerViewCalculate:" + stringIntegerHashMap.toString());
        LogUtil.d(TAG, "traverseViewTree \u65f6\u95f4: " + (traverseTime));
        try {
            jsonObject.put("traverseViewTime", traverseTime);

            LogUtil.d(TAG, "generalTempReportLog: " + jsonObject.toString());

            TemplateReport.generalTempReportLog(2800000,
                    2800001,
                    "",
                    jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * 递归遍历 View 树，并计算每个控件在各子区域中的覆盖区域
     *
     */
    private void traverseViewTree(View view, HashMap<String, Integer> resultMap, List<Rect> rects) {
        // Recurses through every ViewGroup, so only leaf views are ever measured and a group's own
        // background never counts as content.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = viewGroup.getChildAt(i);
                traverseViewTree(childView, resultMap, rects);
            }
        } else {
            // 获取当前视图的位置和大小
            int[] location = new int[2];
            view.getLocationInWindow(location);
            Rect viewRect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
            boolean visible = false;
            // 有内容展示的控件：非空文本的TextView、有图像的ImageView
            if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText().toString())) {
                visible = true;
            }

            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                if (imageView.getBackground() != null || imageView.getDrawable() != null) {
                    visible = true;
                }

            }

            // 排除宽高为0的情况
            if (view.getHeight() == 0 || view.getWidth() == 0) {
                visible = false;
            }

            // 计算可视区域占比
            if (visible) {
                for (int i = 0; i < rects.size(); i++) {
                    Rect rect = rects.get(i);
                    // resultMap gets a hit for every cell this unshifted rectangle overlaps,
                    // whether or not the adjusted copy below is added to that cell's list.
                    if (rect.intersects(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom)) {
                        String position = String.valueOf(i);
                        List<Rect> list = rectMap.get(position);
                        // 如果是第一个或者第四个，那么计算区域需要减去状态栏高度
                        Rect drawRect = new Rect(viewRect.left, viewRect.top, viewRect.right, viewRect.bottom);
                        // Cells 0 and 3 are the top row. Moving the top edge up by the status bar
                        // height, for example 72 px, turns a top of 100 into 28 before the
                        // rectangle is clipped to the cell.
                        if (i == 0 || i == 3) {
                            drawRect.top = drawRect.top - statusHeigth;
                        }

                        // Rect.intersect clips drawRect to the cell in place and returns false
                        // when nothing overlaps, so only the part inside the cell enters the
                        // union.
                        if (drawRect.intersect(rects.get(i))) {
                            list.add(drawRect);
                            if (view instanceof TextView) {
                                LogUtil.d(TAG, String.format(Locale.CHINA, "\u5f53\u524d\u7b2c%d: \u6587\u672c\u7684\u5185\u5bb9:%s", i, ((TextView) view).getText().toString()));
                            }
                        }

                        int count = resultMap.containsKey(position) ? resultMap.get(position) : 0;
                        resultMap.put(position, ++count);

                    }

                }

            }

        }
    }

}
