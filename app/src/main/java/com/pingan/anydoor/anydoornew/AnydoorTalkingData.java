/*
 * Builds event parameter maps and reports anydoor UI events through one lazily created singleton:
 * view visibility, plugin exposure and clicks, the half-circle, the right-screen guide, the newbie
 * guide, VIP and account-guide exposure. Most maps carry only the current style from
 * PAAnydoorInternal. The plugin events add fields from a PluginModel2 and its position, and the
 * account-guide events add the selected plugin's dataFrom from ChannelCacheManager. Every event
 * goes to TDManager. Some, including all plugin clicks, are also sent through
 * AppEventReporter.reportEventAsync with a null last argument, while others, such as visibility,
 * plugin exposure and the newbie guide, go to TDManager only.
 */
package com.pingan.anydoor.anydoornew;

import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.talkingdata.AppEventReporter;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.module.channel.ChannelCacheManager;
import com.pingan.anydoor.sdk.module.channel.model.PluginModel2;
import com.pingan.anydoor.sdk.module.plugin.LightAppConfigManager;

import java.util.HashMap;
import java.util.Map;

/**
 * TD工具
 */
public class AnydoorTalkingData {


    /**
     * Private so the only instance is the one SingletonHolder creates.
     */
    private AnydoorTalkingData() {
    }

    /**
     * Holder idiom: the JVM initialises this nested class on the first getInstance call, so the
     * instance is created once and lazily without explicit locking.
     */
    private static class SingletonHolder {
        private static AnydoorTalkingData instance = new AnydoorTalkingData();
    }

    public static AnydoorTalkingData getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 任意门视图隐藏 or 展示
     */
    public void reportAnyDoorVisibility(boolean show) {
        Map<String, String> map = new HashMap<String, String>();
        // Style is read on each report, so a style change shows up in the next event.
        map.put("Style", PAAnydoorInternal.getInstance().getStyle());
        if (show) {
            TDManager.setTalkingData("任意门视图", "即时展示", map);
        } else {
            TDManager.setTalkingData("任意门视图", "隐藏", map);
        }
    }

    /**
     * Unlike the other methods this returns the map it reported, or null when the model is null
     * and nothing was sent; Category is always empty and Loc is the index as text, e.g. index 2
     * gives "2".
     */
    public Map<String, String> getPluginExposureData(PluginModel2 pluginModel2, int index) {
        if (pluginModel2 == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("PluginId", pluginModel2.pluginUid);
        map.put("IdeaId", pluginModel2.ideaId);
        map.put("Category", "");
        map.put("openmode", pluginModel2.openMode);
        map.put("PluginTitle", pluginModel2.title);
        map.put("Loc", "" + index);
        map.put("DataFrom", pluginModel2.dataFrom);
        map.put("Style", PAAnydoorInternal.getInstance().getStyle());

        // A pluginType of "TOOL" in any letter case, e.g. "tool", selects the light-app exposure
        // event; a null, empty or other type is reported as a plugin exposure.
        if (!TextUtils.isEmpty(pluginModel2.pluginType) && "TOOL".equalsIgnoreCase(pluginModel2.pluginType)) {
            TDManager.setTalkingData("主页面", "轻应用曝光", map);
        } else {
            TDManager.setTalkingData("主页面", "插件曝光", map);
        }

        Logger.d("AnydoorTalkingData插件曝光:" + pluginModel2.title);
        return map;
    }

    /**
     * Builds the same fields as getPluginExposureData but returns nothing, and skips a null model
     * without reporting.
     */
    public void reportPluginClick(PluginModel2 pluginModel2, int index) {
        if (pluginModel2 == null) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("PluginId", pluginModel2.pluginUid);
        map.put("IdeaId", pluginModel2.ideaId);
        map.put("Category", "");
        map.put("openmode", pluginModel2.openMode);
        map.put("PluginTitle", pluginModel2.title);
        map.put("Loc", "" + index);
        map.put("DataFrom", pluginModel2.dataFrom);
        map.put("Style", PAAnydoorInternal.getInstance().getStyle());

        // Same TOOL test as for exposures; each branch sends the same event names and map to both
        // TDManager and AppEventReporter.
        if (!TextUtils.isEmpty(pluginModel2.pluginType) && "TOOL".equalsIgnoreCase(pluginModel2.pluginType)) {
            TDManager.setTalkingData("主页面", "轻应用点击", map);
            AppEventReporter.getInstance().reportEventAsync("主页面", "轻应用点击", map, null);
        } else {
            TDManager.setTalkingData("主页面", "插件点击", map);
            AppEventReporter.getInstance().reportEventAsync("主页面", "插件点击", map, null);
        }
    }

    public void reportHalfCircleClick() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Style", PAAnydoorInternal.getInstance().getStyle());

        TDManager.setTalkingData("主页面", "任意门半圆-点击", map);
        AppEventReporter.getInstance().reportEventAsync("主页面", "任意门半圆-点击", map, null);
    }

    public void reportRightGuideExposure() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Style", PAAnydoorInternal.getInstance().getStyle());

        // Exposure goes to TDManager only; the matching click below also goes to AppEventReporter.
        TDManager.setTalkingData("新-右屏引导", "右屏引导曝光", map);
    }

    public void reportRightGuideClick() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Style", PAAnydoorInternal.getInstance().getStyle());

        TDManager.setTalkingData("新-右屏引导", "右屏引导点击", map);
        AppEventReporter.getInstance().reportEventAsync("新-右屏引导", "右屏引导点击", map, null);
    }

    /**
     * All five newbie-guide events, the next, skip and known clicks included, are reported to
     * TDManager only.
     */
    public void reportNewbieStep1Exposure() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Style", PAAnydoorInternal.getInstance().getStyle());

        TDManager.setTalkingData("新手指引", "页1-页面曝光", map);
    }

    public void reportNewbieStep1Next() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Style", PAAnydoorInternal.getInstance().getStyle());

        TDManager.setTalkingData("新手指引", "页1-下一步点击", map);
    }

    public void reportNewbieStep1Skip() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Style", PAAnydoorInternal.getInstance().getStyle());

        TDManager.setTalkingData("新手指引", "页1-跳过点击", map);
    }

    public void reportNewbieStep2Exposure() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Style", PAAnydoorInternal.getInstance().getStyle());

        TDManager.setTalkingData("新手指引", "页2-页面曝光", map);
    }

    public void reportNewbieStep2Known() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Style", PAAnydoorInternal.getInstance().getStyle());

        TDManager.setTalkingData("新手指引", "页2-我知道了点击", map);
    }

    public void reportVipExposure() {
        int status = LightAppConfigManager.getInstance().getStatus();
        // 仅在首次（状态为0）时上报，并标记为已上报
        if (status == 0) {
            // The flag is set before reporting, so any later call reads 1 and reports nothing; the
            // params map is empty and carries no Style, unlike the other events.
            LightAppConfigManager.getInstance().setStatus(1);
            HashMap<String, String> paramsMap = new HashMap<>();
            TDManager.setTalkingData("主页面", "vip曝光", paramsMap);
            AppEventReporter.getInstance().reportEventAsync("主页面", "vip曝光", paramsMap, null);
        }
    }

    public void reportAccountGuideExposure() {
        PluginModel2 pluginModel2 = ChannelCacheManager.getInstance().getSelectedPlugin();
        Map<String, String> map = new HashMap<String, String>();
        // With no selected plugin an empty map is still reported; the key here is lowercase
        // dataFrom, unlike DataFrom in the plugin events.
        if (pluginModel2 != null) {
            map.put("dataFrom", pluginModel2.dataFrom);
        }

        TDManager.setTalkingData("主页面", "账管引导曝光", map);
        AppEventReporter.getInstance().reportEventAsync("主页面", "账管引导曝光", map, null);
    }

    public void reportAccountGuideClick() {
        // Reads the selected plugin again at click time rather than reusing the value seen at
        // exposure, so the two events can carry different dataFrom values if the selection
        // changed.
        PluginModel2 pluginModel2 = ChannelCacheManager.getInstance().getSelectedPlugin();
        Map<String, String> map = new HashMap<String, String>();
        if (pluginModel2 != null) {
            map.put("dataFrom", pluginModel2.dataFrom);
        }

        TDManager.setTalkingData("主页面", "账管引导点击", map);
        AppEventReporter.getInstance().reportEventAsync("主页面", "账管引导点击", map, null);
    }
}
