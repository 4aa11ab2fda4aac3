/*
 * Builds and drives the centre-area grid. setPlugins trims the incoming list to the items that fit
 * four column units, keeps them in one list the adapter owns, and schedules a batched exposure
 * report for them. Each position gets its own view type; CenterPluginViewHolder renders it and
 * forwards taps to the PluginClickListener given at construction. updateLightAppState later swaps
 * one slot for the channel cache's selected plugin, and remembers the displaced plugin and its
 * index in lightAppPlugin and position so the swap can be undone. setPlugins clears that memory,
 * so it must run before any swap it should cover.
 */
package com.pingan.anydoor.anydoornew.banknewui.centerui;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pingan.anydoor.anydoornew.AnydoorTalkingData;
import com.pingan.anydoor.anydoornew.R;
import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.talkingdata.AppEventReporter;
import com.pingan.anydoor.sdk.module.channel.ChannelCacheManager;
import com.pingan.anydoor.sdk.module.channel.model.PluginModel2;
import com.pingan.anydoor.sdk.module.plugin.LightAppConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 中间区域插件列表的 Adapter
 */

public class CenterPluginAdapter extends RecyclerView.Adapter<CenterPluginViewHolder> {
    /**
     * The same list instance lasts for the adapter's lifetime; setPlugins and the swap code change
     * it in place with clear, addAll and set.
     */
    private List<PluginModel2> plugins = new ArrayList<>();
    private PluginClickListener listener;
    /**
     * Set only when displayCount is 1 and the report runs at once; any delayed report posted
     * earlier then skips itself.
     */
    private boolean autoLoaded;
    // 被轻应用替换掉的插件
    private PluginModel2 lightAppPlugin;

    /**
     * Index of the slot now holding the selected light-app plugin, or -1 when no slot has been
     * swapped since the last setPlugins; paired with lightAppPlugin.
     */
    private int position = -1;

    public CenterPluginAdapter(PluginClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only the first item's colSpan counts, clamped to 1..4, with an unparsable value taken as 1.
     * Every later non-null item counts as 1, and items are kept until the running total would pass
     * 4. Example: colSpans "2","x","x","x" give totals 2, 3, 4, 5, so three items are kept. Null
     * entries are skipped without counting. A null input changes nothing; an empty one still
     * clears the swap memory but keeps the current list and schedules no report.
     */
    public void setPlugins(List<PluginModel2> plugins) {
        if (plugins == null) return;
        this.lightAppPlugin = null;
        this.position = -1;
        List<PluginModel2> lightPlugins = new ArrayList<>();
        List<PluginModel2> cloneList = (List<PluginModel2>) ((ArrayList<PluginModel2>) plugins).clone();
        if (cloneList != null && cloneList.size() > 0) {
            int spanCount = 0;
            for (int i = 0; i < cloneList.size(); i++) {
                PluginModel2 plugin = cloneList.get(i);
                if (plugin == null) {
                    continue;
                }
                String span = plugin.colSpan;
                int spanInt = 1;
                // Only index 0 may span several columns; a first colSpan of "0" becomes 1 and "9"
                // becomes 4.
                if (i == 0) {
                    try {
                        spanInt = Integer.parseInt(span);
                    } catch (NumberFormatException e) {
                        spanInt = 1;
                    }
                    if (spanInt < 1) {
                        spanInt = 1;
                    } else if (spanInt > 4) {
                        spanInt = 4;
                    }
                }

                spanCount += spanInt;
                if (spanCount <= 4) {
                    lightPlugins.add(plugin);
                } else {
                    // Stops at the first item that overflows, so later one-unit items are never
                    // used to fill the row.
                    break;
                }
            }
            this.plugins.clear();
            this.plugins.addAll(lightPlugins);
            // Runs after the list is rebuilt, so the report, immediate or delayed, reads the
            // trimmed list.
            scheduleAutoLoad();
        }
    }

    /**
     * Returning the position makes each position its own view type, so RecyclerView reuses a
     * holder only at the position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public CenterPluginViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflateItemView(parent);
        // With a null parent nothing is inflated, and null is returned instead of a holder.
        return itemView == null || plugins == null ? null : new CenterPluginViewHolder((ViewGroup) itemView, listener);
    }

    @Override
    public void onBindViewHolder(CenterPluginViewHolder holder, int position) {
        if (plugins != null)
            holder.bind(plugins.get(position), position);
    }

    @Override
    public int getItemCount() {
        return plugins.size();
    }

    /**
     * Any value other than "Y" (case-insensitive, null included) puts the displaced plugin back.
     * "Y" puts ChannelCacheManager's selected plugin into one slot and reports its exposure.
     * Nothing happens on an empty list.
     */
    public void updateLightAppState(String lightAppState) {
        if (plugins == null || plugins.size() <= 0) {
            return;
        }
        // 当关闭状态时
        if (!"Y".equalsIgnoreCase(lightAppState)) {
            // Only a swap recorded by the "Y" path can be undone. position keeps its value, but
            // because lightAppPlugin is cleared, a later "Y" searches for a slot again.
            if (lightAppPlugin != null) {
                plugins.set(position, lightAppPlugin);
                notifyItemChanged(position);
                lightAppPlugin = null;
                Logger.d("ADLightAppConfigManager", "close light app，mPosion=" + position + "  plugin=" + lightAppPlugin);
            } else {
                Logger.d("ADLightAppConfigManager", "no need update view----");
            }
            return;
        }
        // 当打开状态时
        Logger.d("ADLightAppConfigManager", "mPositon=" + position);
        // A slot is already swapped, so it is refreshed with the current selected plugin; the
        // displaced plugin saved at the first swap is kept.
        if (position != -1 && lightAppPlugin != null && ChannelCacheManager.getInstance().getSelectedPlugin() != null) {
            Logger.d("ADLightAppConfigManager", "1 need update view----mPostion=" + position);
            plugins.set(position, ChannelCacheManager.getInstance().getSelectedPlugin());
            notifyItemChanged(position);
            // 上报轻应用 曝光
            reportLightAppExposure();
        } else {
            // Searches backwards from the last item for the slot to take. A "default" item is
            // chosen directly. Trailing "null"-type items are passed over until the first other
            // item, and the "null" slot just after it is chosen. A last item of any other type is
            // chosen itself, and null entries are stepped over. Examples by type: [COMMON, TOOL,
            // null, null] gives 2, [COMMON, default, null] gives 1, [COMMON, TOOL] gives 1. If the
            // scan never stops, index 0 is the candidate.
            List<PluginModel2> cloneList = (List<PluginModel2>) ((ArrayList<PluginModel2>) plugins).clone();
            int i = cloneList.size() - 1;
            int targetIndex = -1;
            boolean isFoundNull = false;
            PluginModel2 plugin = null;
            while (i >= 0) {
                PluginModel2 tempPlugin = cloneList.get(i);
                // 未命中时停留在最后检查过的条目上
                targetIndex = i;
                plugin = tempPlugin;
                if (tempPlugin != null) {
                    if ("default".equals(tempPlugin.type)) {
                        break;
                    }
                    if ("null".equalsIgnoreCase(tempPlugin.type)) {
                        isFoundNull = true;
                    } else if (isFoundNull) {
                        targetIndex = i + 1;
                        plugin = cloneList.get(targetIndex);
                        break;
                    } else {
                        break;
                    }
                }
                i--;
            }

            Logger.d("ADLightAppConfigManager", "update light app view 2222------ plugin=" + (plugin != null ? plugin.toString() : null) + " i:" + position);

            // The displaced plugin and its index are saved before the swap so the close path can
            // restore them.
            if (targetIndex != -1 && plugin != null && ChannelCacheManager.getInstance().getSelectedPlugin() != null) {
                Logger.d("ADLightAppConfigManager", "update light app view 2------ plugin=" + plugin.toString() + " i:" + position);
                lightAppPlugin = plugin;
                position = targetIndex;
                plugins.set(position, ChannelCacheManager.getInstance().getSelectedPlugin());
                notifyItemChanged(position);
                // 上报轻应用 曝光
                reportLightAppExposure();
            } else {
                Logger.d("ADLightAppConfigManager", "update light app view 2---");
            }
        }
    }

    private View inflateItemView(ViewGroup parent) {
        if (parent == null) {
            return null;
        }
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.rym_anydoor_bk_center_item, parent, false);
    }

    private void scheduleAutoLoad() {
        // When displayCount is not 1, the report waits 8 s on the main thread and is dropped if an
        // immediate report has set autoLoaded. Each call here posts its own delayed task, which
        // reports whatever the list holds when it fires.
        if (ChannelCacheManager.getInstance().displayCount != 1) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!autoLoaded) {
                        reportPluginExposure();
                    }
                }
            }, 8000);
        } else {
            autoLoaded = true;
            reportPluginExposure();
        }
    }

    /**
     * Builds one event per COMMON or TOOL item and sends them all in a single reportEvents call on
     * the thread pool. Other types and nulls are left out but still advance the 1-based slot
     * number. Example: types [default, COMMON, TOOL] report slots 2 and 3. An exception anywhere
     * in the loop stops the call, so none of its events are sent.
     */
    private void reportPluginExposure() {
        if (plugins != null && plugins.size() > 0) {
            // Copied on the calling thread so that changes to the list on the main thread do not
            // alter the loop.
            final List<PluginModel2> pluginList = (List<PluginModel2>) ((ArrayList<PluginModel2>) plugins).clone();
            RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    if (pluginList.isEmpty()) {
                        return;
                    }
                    try {
                        List<String> eventList = new ArrayList<>();

                        Map<String, String> commonParams = AppEventReporter.getInstance().getCommonParams();
                        for (int position = 0; position < pluginList.size(); position++) {
                            PluginModel2 pluginModel2 = pluginList.get(position);
                            if (pluginModel2 != null) {
                                if ("COMMON".equalsIgnoreCase(pluginModel2.type) || "TOOL".equalsIgnoreCase(pluginModel2.type)) {

                                    Map<String, String> pluginParams = AnydoorTalkingData.getInstance().getPluginExposureData(pluginModel2, position + 1);
                                    Map<String, Object> eventMap;
                                    // TOOL items are reported as light-app exposures, every other
                                    // item as a plugin exposure.
                                    if (TextUtils.isEmpty(pluginModel2.type) || !"TOOL".equalsIgnoreCase(pluginModel2.type)) {
                                        eventMap = AppEventReporter.getInstance().createEventMap("主页面", "插件曝光");
                                    } else {
                                        eventMap = AppEventReporter.getInstance().createEventMap("主页面", "轻应用曝光");
                                    }
                                    if (pluginParams != null) {
                                        // The common parameters are merged into the plugin's own
                                        // map and overwrite any keys they share.
                                        pluginParams.putAll(commonParams);
                                    }
                                    // A null parameter map is sent as an empty string rather than
                                    // a JSON object.
                                    eventMap.put("parameters", pluginParams == null ? "" : new JSONObject(pluginParams));
                                    eventList.add(new JSONObject(eventMap).toString());
                                }
                            }
                        }
                        AppEventReporter.getInstance().reportEvents(eventList, null);
                    } catch (Exception t) {
                    }
                }
            });
        }
    }

    /**
     * Reports only while the fail count is 0. The count is set to 1 before reporting, so later
     * swaps report nothing while it stays non-zero. The slot number is position + 1, the swapped
     * index made 1-based.
     */
    private void reportLightAppExposure() {
        if (LightAppConfigManager.getInstance().getFailCount() == 0) {
            LightAppConfigManager.getInstance().setFailCount(1);
            Map<String, String> pluginParams = AnydoorTalkingData.getInstance()
                    .getPluginExposureData(ChannelCacheManager.getInstance().getSelectedPlugin(), position + 1);
            AppEventReporter.getInstance().reportEventAsync("主页面", "轻应用曝光", pluginParams, null);
        }
    }
}
