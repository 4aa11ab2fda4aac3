/*
 * Exposes the new-style anydoor UI as static calls, most of which forward directly to the
 * BkViewManager singleton for visibility, margins, scrolling, screen switching and the
 * user-scrolled flag. Both paths that create the view post the work to a Handler on the main
 * Looper. The activity, view config and callback are read when the Runnable runs, not when the
 * method is called. setViewChange reinitialises the channel and plugin-list caches through
 * initBkUIData, then swaps the view on the main thread, but only when the SDK model string changes
 * to "0003".
 */
package com.pingan.anydoor.anydoornew;

import android.os.Handler;
import android.os.Looper;
import android.widget.ScrollView;

import com.pingan.anydoor.anydoornew.banknewui.BkViewManager;
import com.pingan.anydoor.anydoorui.nativeui.UIManager;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.module.channel.ChannelCacheManager;
import com.pingan.anydoor.sdk.module.plugin.PluginDbManager;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;
import com.pingan.anydoor.sdk.module.pluginlist.PluginListRepository;

import java.util.List;

public class AnydoorNewManager {

    private static final String TAG = "AnydoorNewManager";


    /**
     * 初始化穿屏UI数据
     */
    public static void initBkUIData() {
        // 添加初始化缓存
        ChannelCacheManager.getInstance().init();
        // Runs on the caller's thread; setViewChange calls this before it posts the view rebuild,
        // so both inits are started ahead of the new createView.
        PluginListRepository.getInstance().init();

    }

    /**
     * 创建任意门界面
     */
    public static void createAnydoorView() {
        // Posted rather than called inline so the view is built on the UI thread whatever thread
        // the caller is on; getActivity() is evaluated only when the Runnable runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BkViewManager.getInstance().createView(PAAnydoorInternal.getInstance().getActivity(), ViewConfig.getInstance().getAnyDoorViewConfig(), UIManager.getInstance().getCreateAnydoorViewCallback());
            }
        });
    }

    /**
     * 设置任意门显示和隐藏
     * <p>
     * 暴露接口
     */
    public static void setAnyDoorVisible(boolean show) {
        BkViewManager.getInstance().setViewVisible(show);
    }


    /**
     * 监听宿主界面滚动
     */
    public static void onScollHostView(int overallYScroll, ScrollView scrollView, int x, int y, boolean manualDrag) {
        BkViewManager.getInstance().onScroll(overallYScroll, scrollView, x, y, manualDrag);
    }

    /**
     * 宿主界面是否停止滚动
     *
     * @param stoped 停止滚动与否
     * @param left   静止之后是否要回滚到左边
     *               <p>
     *               暴露接口
     */
    public static void onHostStopScroll(boolean stoped, boolean left) {
        // When stoped is false nothing happens and left is ignored, e.g. (true, false) forwards
        // false to scrollBkViewToLeft while (false, true) does nothing.
        if (stoped) {
            BkViewManager.getInstance().scrollBkViewToLeft(left);
        }
    }

    /**
     * 设置穿屏视图底部Padding
     * <p>
     * 暴露接口
     */
    public static void setBottomPadding(int padding) {
        BkViewManager.getInstance().setBottomMargin(padding);
    }

    /**
     * 设置穿屏视图顶部Padding
     * <p>
     * 暴露接口
     */
    public static void setTopPadding(int padding) {
        BkViewManager.getInstance().setTopMargin(padding);
    }

    /**
     * 获取穿屏视图底部Padding
     * <p>
     * 暴露接口
     */
    public static int getBottomPadding() {
        return BkViewManager.getInstance().getBottomMargin();
    }

    /**
     * 获取穿屏视图顶部Padding
     * <p>
     * 暴露接口
     */
    public static int getTopPadding() {
        return BkViewManager.getInstance().getTopMargin();
    }

    /**
     * 将穿屏视图滚动到指定位置
     * <p>
     * 暴露接口
     */
    public static void scrollAnydoorViewTo(int scrollX, int scrollY) {
        BkViewManager.getInstance().scrollViewTo(scrollX, scrollY);
    }


    /**
     * @param screen 屏幕标示
     * @param right  右滑
     * @param force  强行切换
     */
    public static void showMainScreenPluginView(int screen, boolean right, boolean force) {
        BkViewManager.getInstance().showScreen(screen, right, force);
    }

    /**
     * UI是否被用户滑动过
     */
    public static boolean isUserScrolled() {
        return BkViewManager.getInstance().isViewUserScrolled();
    }

    /**
     * 重置UI被用户滑动过的标记
     */
    public static void resetUserScrolled() {
        BkViewManager.getInstance().resetViewUserScrolled();
    }


    /**
     * 设置 任意门UI样式
     */
    public static void setViewChange(final String model) {

        // Calling with the model already in effect returns early, so repeated calls with the same
        // value never rebuild the view; getSdkModle() and model must both be non-null here, or
        // equals or the switch below throws.
        if (PAAnydoorInternal.getInstance().getSdkModle().equals(model)) {
            Logger.d("CreateAnydoorView -" + TAG, "------NO need update sdk model,the model is " + model);
            return;
        }

        // Only "0003" has a case; any other value leaves both the stored model and the view
        // unchanged, so a later call with that value passes the check above again.
        switch (model) {
            case "0003":

                initBkUIData();

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The order is remove the old view, store the new model, then create the
                        // new view; the model is stored only when this Runnable runs, so until
                        // then getSdkModle() returns the old value and a second call in between
                        // would post another rebuild.
                        BkViewManager.getInstance().removeView2();
                        PAAnydoorInternal.getInstance().setSdkModle(model);

                        BkViewManager.getInstance().createView(PAAnydoorInternal.getInstance().getActivity(), ViewConfig.getInstance().getAnyDoorViewConfig(), UIManager.getInstance().getCreateAnydoorViewCallback());
                    }
                });

                break;
        }


    }


    /**
     * 测试模式（"9999"）下提供全部的插件数据，其他模式返回null
     */
    public static List<PluginInfo> getAllPlugin() {
        String sdkModle = PAAnydoorInternal.getInstance().getSdkModle();
        if ("9999".equals(sdkModle)) {
            // Any other model gets null, so callers must check for null before using the list.
            return PluginDbManager.loadAll();
        }
        return null;
    }

    public static void onActivityDestory() {

    }
}
