/*
 * Contract between a banner and its page indicator: expose the view and its config, and react to
 * banner changes.
 */
package com.calbedor.uikit.banner.indicator;

import android.support.annotation.NonNull;
import android.view.View;

import com.calbedor.uikit.banner.config.IndicatorConfig;
import com.calbedor.uikit.banner.listener.OnBannerChangeListener;

public interface Indicator extends OnBannerChangeListener {
    @NonNull View getIndicatorView();           // 获取 indicator 对应的 View

    IndicatorConfig getIndicatorConfig();       // 获取 indicator 对应的配置

    /**
     * Delivers the item count and the selected position together.
     */
    void onBannerChanged(int size, int currentPosition);

    void reset();
}
