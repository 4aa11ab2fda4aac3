package com.calbedor.uikit.floating.iface;

import android.content.Context;
import android.view.View;

/**
 * 浮窗自定义视图接口
 *
 */
public interface CustomCreateFloatingView {

    /**
     * 构建浮窗视图
     *
     * @param context 上下文
     * @return 浮窗View视图
     */
    View createFloatView(Context context);

    /**
     * 构建底部浮窗视图
     *
     * @param context 上下文
     * @return 底部浮窗View视图
     */
    View createBottomFloatView(Context context);
}
