/*
 * Callback the view holder calls on a throttled tap, with the bound plugin, the tapped view and
 * the adapter position.
 */
package com.pingan.anydoor.anydoornew.banknewui.centerui;

import android.view.View;

import com.pingan.anydoor.sdk.module.channel.model.PluginModel2;

/**
 * 插件条目点击回调
 */

public interface PluginClickListener {
    void onItemClick(PluginModel2 plugin, View v, int position);
}
