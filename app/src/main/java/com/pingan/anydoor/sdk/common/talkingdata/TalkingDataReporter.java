/*
 * Turns SDK lifecycle callbacks into analytics events. Each method builds a fresh string map,
 * always adds the current Style from PAAnydoorInternal, and hands the map to TDManager under a
 * fixed event id and label. Timing events go through setTalkingData under the id 初始化耗时. View-state
 * events, such as display mode and show or hide, go through setSDKLinkTalkData. The methods read
 * none of the instance fields, so each call stands alone.
 */
package com.pingan.anydoor.sdk.common.talkingdata;

import android.text.TextUtils;
import android.util.Log;

import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.ParamInfoInternal;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;

import java.util.HashMap;
import java.util.Map;

public class TalkingDataReporter implements TDStatistics {
    private final String tag = "TD埋点";

    private long initTime = -1;
    private long renderTime = -1;
    private long waitTime = -1;

    @Override
    public void flush() {
        // Reports the main-page init event together with the display mode: line when ViewConfig is
        // single-line, square otherwise.
        Map<String, String> map = new HashMap<>();
        // 展示模式
        if (ViewConfig.getInstance().getSingleLine()) {
            map.put("Model", "line"); //线条

        } else {
            map.put("Model", "square"); //正方形
        }
        // AppView is added only for a non-empty title, so a null or empty title leaves the key
        // absent rather than blank.
        if (!TextUtils.isEmpty(ParamInfoInternal.getInstance().currentPageTitle)) {
            map.put("AppView", ParamInfoInternal.getInstance().currentPageTitle);
        }
        map.put("Style", PAAnydoorInternal.getInstance().getStyle());
        TDManager.setSDKLinkTalkData("主页面", "初始化", map);

    }

    //初始化+渲染 总耗时
    @Override
    public void onPageStart(long time) {
        Map<String, String> map = new HashMap<>();
        // The duration is sent as a decimal string with no unit conversion, so 1234 becomes
        // "1234".
        map.put("TimeConsume", time + "");
        map.put("Style", PAAnydoorInternal.getInstance().getStyle());
        TDManager.setTalkingData("初始化耗时", "初始化完成", map);
        Log.i(tag, "初始化+渲染总耗时:" + time);
    }

    //渲染 耗时
    @Override
    public void onPageEnd(long time) {
        Map<String, String> map = new HashMap<>();
        map.put("TimeConsume", time + "");
        map.put("Style", PAAnydoorInternal.getInstance().getStyle());
        // Sent under the same id as onPageStart but with the label 渲染视图, which lets the two
        // timings be told apart.
        TDManager.setTalkingData("初始化耗时", "渲染视图", map);
    }

    @Override
    public void onEventDuration(String viewType, long waitRenderTime) {
        HashMap<String, String> map = new HashMap<>();
        // This is the wait time before the view is created, tagged with the view type passed by
        // the caller.
        map.put("TimeConsume", waitRenderTime + "");
        map.put("ViewType", viewType);
        map.put("Style", PAAnydoorInternal.getInstance().getStyle());

        TDManager.setTalkingData("初始化耗时", "等待视图创建", map);
    }

    @Override
    public void onEventRecord(String viewType, boolean isShow, String currentPageTitle) {

        Map<String, String> map = new HashMap<>();
        // The isShow flag maps to Y or N.
        map.put("ShowMainView", isShow ? "Y" : "N"); //展示/隐藏
        map.put("ViewType", viewType);
        map.put("Style", PAAnydoorInternal.getInstance().getStyle());
        if (!TextUtils.isEmpty(currentPageTitle)) {
            map.put("AppView", currentPageTitle);
        }
        TDManager.setSDKLinkTalkData("任意门视图", "即时展示", map);

    }

    //初始化 耗时
    @Override
    public void setReportInterval(long ms) {
        Map<String, String> map = new HashMap<>();
        map.put("TimeConsume", ms + "");
        map.put("Style", PAAnydoorInternal.getInstance().getStyle());
        // The ms argument is reported as the init duration under the label 初始化, alongside the
        // other timing events.
        TDManager.setTalkingData("初始化耗时", "初始化", map);
        // Logging is skipped only when environment is exactly "prd". Because equals is called on
        // the literal, a null environment still logs.
        if (!"prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            Log.i(tag, "初始化耗时:" + ms);
        }

    }

    @Override
    public void setDebugMode(boolean debugMode) {
        // Only a true argument sends the 隐藏 event for the view; false sends nothing.
        if (debugMode) {
            Map<String, String> map = new HashMap<>();
            map.put("Style", PAAnydoorInternal.getInstance().getStyle());
            TDManager.setSDKLinkTalkData("任意门视图", "隐藏", map);
        }

    }
}
