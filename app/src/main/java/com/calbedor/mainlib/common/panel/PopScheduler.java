/*
 * Queues popup requests and shows them one at a time on the main thread, highest priority first.
 * requestShow posts a message to a main-looper handler, and scheduleShow then either makes the
 * request current and runs executeShow or files it in the priority set. executeShow waits for the
 * activity window when needed, confirmToShow applies the controller's count, necessity and number
 * limits, and the callback's result decides whether to move on. onDismiss of the current popup, a
 * rejection or a failed show calls showNext, which clears the current slot and posts one message
 * that pulls the next queued entry.
 */
package com.calbedor.mainlib.common.panel;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * 弹窗调度器：处理弹窗展示的逻辑调度，
 * 弹窗控制器：分发处理弹窗的请求
 */
class PopScheduler {
    // 弹窗优先级队列
    private static TreeSet<PopProxy> sPopProxyCache;
    // 控制弹窗展示
    private static Handler sHandler;
    // 当前正在展示的弹窗
    private static PopProxy sCurrPopProxy;

    // 已展示过的弹窗
    private static List<PopProxy> sPopProxyShown;

    // 弹窗控制器，如果需要更换业务逻辑，更换成自己的控制器
    static AbsPopController sController = new PopControllerIMPL();

    /**
     * Bound to the main looper in init, so scheduleShow and scheduleShowNext, and the static state
     * they change, run on the main thread in the order messages were posted.
     */
    static final class PanelHandler extends Handler {
        public static final int MSG_SHOW_NEXT_DIALOG = 1;
        public static final int MSG_SHOW_THIS_DIALOG = 2;

        public PanelHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_NEXT_DIALOG:
                    scheduleShowNext();
                    break;
                case MSG_SHOW_THIS_DIALOG:
                    // obj holds the proxy that requestShow attached to the message.
                    PopProxy popProxy = (PopProxy) msg.obj;
                    scheduleShow(popProxy);
                    break;
                default:
            }
        }
    }

    /**
     * 弹窗消失回调
     */
    public static void onDismiss(int id) {
        checkInit();
        // Drops every queued entry with this id, not just the first, so a dismissed popup that was
        // also waiting in the queue is not shown again later.
        if (!sPopProxyCache.isEmpty()) {
            Iterator<PopProxy> iterator = sPopProxyCache.iterator();
            while (iterator.hasNext()) {
                PopProxy popProxy = iterator.next();
                if (popProxy.getId() == id) {
                    iterator.remove();
                }
            }
        }
        // 当前弹窗消失时：需要展示下一个
        if (sCurrPopProxy != null && id == sCurrPopProxy.getId()) {
            sCurrPopProxy = null;
            // Only dismissing the current popup advances the queue; dismissing an id that was only
            // queued just removes it.
            showNext();
        }

    }

    /**
     * 请求展示一个弹窗
     *
     * @param proxy 描述弹窗信息的对象
     */
    static void requestShow(@NonNull PopProxy proxy) {
        // @NonNull is only an annotation, so a null proxy can still arrive here and is ignored.
        if (proxy == null) {
            return;
        }
        checkInit();
        // Nothing is shown directly here; routing through the handler puts every show decision on
        // the main thread.
        Message message = Message.obtain();
        message.what = PanelHandler.MSG_SHOW_THIS_DIALOG;
        message.obj = proxy;
        if (sHandler != null) {
            sHandler.sendMessage(message);
        }

    }

    /**
     * Frees the current slot and, unless a show request is already pending, makes sure exactly one
     * MSG_SHOW_NEXT_DIALOG is waiting.
     */
    static void showNext() {
        checkInit();
        // 已有待处理的展示请求时不再调度下一个
        if (!sHandler.hasMessages(PanelHandler.MSG_SHOW_THIS_DIALOG)) {
            LogUtil.e("PopLogTag", "没有要展示的消息, sCurrPopProxy 被置null:," + sCurrPopProxy);
            sCurrPopProxy = null;
            // Removing before sending keeps at most one next-message pending, so several quick
            // calls still take only one entry from the queue.
            sHandler.removeMessages(PanelHandler.MSG_SHOW_NEXT_DIALOG);
            sHandler.sendEmptyMessage(PanelHandler.MSG_SHOW_NEXT_DIALOG);
        } else {
            // With a request pending the slot is only cleared; when that message is handled,
            // scheduleShow finds no current popup and shows that request at once, ahead of
            // anything queued.
            sCurrPopProxy = null;
        }
    }

    /**
     * While another popup is current the new one waits in the set and is reached later through
     * scheduleShowNext.
     */
    private static void scheduleShow(PopProxy popProxy) {
        if (popProxy == null) {
            return;
        }
        if (sCurrPopProxy == null) {
            sCurrPopProxy = popProxy;
            executeShow(sCurrPopProxy);
        } else {
            add(popProxy);
            if (LogUtil.isDebug) {
                LogUtil.d("PopLogTag", "弹窗请求被加入队列：ID=" + popProxy.getId() + "，因为当前正在弹窗：ID=" + sCurrPopProxy.getId());
                PopScheduler.printPopStack();
            }
        }
    }

    private static void scheduleShowNext() {
        // An empty queue yields null, leaving no current popup, so the next request that arrives
        // is shown immediately.
        sCurrPopProxy = pollLast();
        if (sCurrPopProxy != null) {
            executeShow(sCurrPopProxy);
        }
    }

    /**
     * Each early exit calls showNext so a popup that cannot be shown does not block the queue. The
     * config is used without a null check, so a proxy that reaches the show step needs a
     * PopConfig.
     */
    static void executeShow(PopProxy popProxy) {
        if (popProxy == null) {
            showNext();
            return;
        }
        final Callback callback = popProxy.getCallback();
        if (callback == null) {
            showNext();
            return;
        }
        final int dialogId = popProxy.getId();
        final PopParams params = popProxy.getPopParams();
        final PopConfig config = popProxy.getPopConfig();
        LogUtil.d("PopLogTag", "执行弹窗：" + config);
        if (!config.needActivity) { // 不需要Activity的生命周期的弹窗，一旦调起，直接执行业务逻辑判断
            confirmToShow(dialogId, config, params, callback);
        } else {// 需要在Activity生命周期中展示的弹窗
            Activity activity = callback.getContext();
            //如果Activity已经结束页面则不进行展示
            if (activity == null || activity.isFinishing()) {
                showNext();
                return;
            }
            /*
            窗口尚未附加时，延后到 DecorView 就绪后再执行
             */
            View rootView = activity.getWindow().getDecorView();
            if (rootView.getWindowToken() == null) {
                // The final locals captured here let the deferred runnable call confirmToShow
                // later with the same request.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        confirmToShow(dialogId, config, params, callback);
                    }
                });
            } else {
                confirmToShow(dialogId, config, params, callback);
            }

        }

    }

    /**
     * Limits apply only on a one-level page and only to optional popups. frequencyType 1 checks
     * the count and then necessity, 2 checks the number for this config and params, and any other
     * value shows without checks. Example: an optional type-1 popup whose count limit is reached
     * is rejected with that reason, and the next entry is scheduled.
     */
    private static void confirmToShow(int dialogId, PopConfig config, PopParams params, Callback callback) {
        // 不是一级页面：直接尝试展示
        if (!AbsPopController.isOneLevelPage()) {
            showIfFailedThenNext(dialogId, callback);
            return;
        }
        if (config.isOptional) { // 可选择弹窗：判断次数、使用自定义的判断逻辑
            if (config.frequencyType == 1) {
                if (!sController.isCanShowByCount()) { // 按展示次数判断
                    rejectAndNext(dialogId, callback, "展示 次数 已达上限");
                    return;
                }
                if (!sController.isCanShowByNecessity()) { // 必要性
                    rejectAndNext(dialogId, callback,"已经展示过必要弹窗，非必要弹窗本次忽略");
                    return;
                }
            } else if (config.frequencyType == 2) {
                if (!sController.isCanShowByNumber(config, params)) { // 按个数判断
                    rejectAndNext(dialogId, callback, "展示 个数 已达上限");
                    return;
                }
            }
        }

        showIfFailedThenNext(dialogId, callback);
    }

    private static void rejectAndNext(int dialogId, Callback callback, String msg) {
        // Tells the callback why it was refused, passing a fixed code with the reason, before
        // moving the queue on.
        callback.onShowRejected(-10, msg);
        if (AHClientConfig.getInstance().isDebug()) {
            LogUtil.d("PopLogTag", "弹窗" + dialogId + "展示失败，尝试调度下一个");
            printPopStack();
        }
        showNext();
    }

    /**
     * The callback does the actual showing and reports the result; on true the popup stays current
     * until onDismiss arrives with its id, and on false the queue moves on at once.
     */
    private static void showIfFailedThenNext(int dialogId, Callback callback) {
        boolean result = callback.onShowSuccess();
        if (!result) {
            if (AHClientConfig.getInstance().isDebug()) {
                LogUtil.d("PopLogTag", "弹窗" + dialogId + "展示失败，尝试调度下一个");
                printPopStack();
            }
            showNext();
        }
    }

    private static void checkInit() {
        // The check runs outside the lock; init checks each field again inside it, so two racing
        // callers do not create anything twice.
        if (sPopProxyCache == null || sHandler == null) {
            init();
        }
    }

    private static void init() {
        // 双重判断，保证单例
        synchronized (PopScheduler.class) {
            if (sPopProxyCache == null) {
                // Never returns 0, so the TreeSet keeps every entry. A new entry compared with an
                // equal-priority one is placed below it, so pollLast returns the oldest in a tie.
                // Example: priorities 3, then 8, then 8 come out as the first 8, the second 8,
                // then 3.
                sPopProxyCache = new TreeSet<>(new Comparator<PopProxy>() {
                    @Override
                    public int compare(PopProxy o1, PopProxy o2) {
                        PopConfig c1 = o1.getPopConfig(), c2 = o2.getPopConfig();
                        // A proxy without a config compares as lower whenever it is the first
                        // argument.
                        if (c1 == null) {
                            return -1;
                        } else if (c2 == null) {
                            return 1;
                        } else if (c1.priority == c2.priority) {
                            return -1; // 相同优先级的，不去重，先到先出
                        } else {
                            return c1.priority - c2.priority;
                        }
                    }
                });
            }
            if (sHandler == null) {
                sHandler = new PanelHandler(Looper.getMainLooper());
            }
            if (sPopProxyShown == null) {
                sPopProxyShown = new ArrayList<>();
            }

            // Runs inside the lock each time init is entered, which happens while the queue or
            // handler is still uncreated.
            sController.clearExpiredData(); // 检查过期的展示数据，然后清理掉
        }
    }


    /**
     * Removes and returns the highest-ordered entry, or null when the set is empty or not yet
     * created.
     */
    private static PopProxy pollLast() {
        return sPopProxyCache == null ? null : sPopProxyCache.pollLast();
    }

    private static void add(PopProxy popProxy) {
        checkInit();
        sPopProxyCache.add(popProxy);
    }

    static boolean isEmpty() {
        return sPopProxyCache == null || sPopProxyCache.isEmpty();
    }

    static boolean isCurrentPopNone() {
        // True only when nothing is shown and no show request is waiting on the handler; queued
        // entries are not considered.
        return sCurrPopProxy == null && (sHandler == null || !sHandler.hasMessages(PanelHandler.MSG_SHOW_THIS_DIALOG));
    }

    /**
     * Checks the new proxy's mutexPopIds against the current popup and every queued one. Example:
     * mutexPopIds {4, 9} with popup 9 queued returns true; a null proxy, a null config or an empty
     * array returns false.
     */
    static boolean isConflict(PopProxy newPopProxy) {
        if (newPopProxy == null) {
            return false;
        }
        PopConfig newPopConfig = newPopProxy.getPopConfig();
        if (newPopConfig == null) {
            return false;
        }
        int[] mutexIds = newPopConfig.mutexPopIds;
        if (mutexIds == null || mutexIds.length == 0) {
            return false;
        }
        for (int mutexId : mutexIds) {
            // 判断是否和正在展示的弹窗互斥
            if (sCurrPopProxy != null && mutexId == sCurrPopProxy.getId()) {
                return true;
            }
            // 判断是否和 队列中的弹窗 互斥
            if (sPopProxyCache != null) {
                for (PopProxy cache : sPopProxyCache) {
                    if (cache != null && mutexId == cache.getId()) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * 重置弹窗调度
     */
    static void resetPopScheduler() {
        // Pending messages are dropped first so that nothing already posted shows a popup after
        // the reset. The current popup is only forgotten here; this method does not close it.
        if (sHandler != null) {
            sHandler.removeMessages(PanelHandler.MSG_SHOW_NEXT_DIALOG);
            sHandler.removeMessages(PanelHandler.MSG_SHOW_THIS_DIALOG);
        }
        if (sPopProxyCache != null) {
            sPopProxyCache.clear();
        }
        if (sPopProxyShown != null) {
            sPopProxyShown.clear();
        }
        sCurrPopProxy = null;
    }

    /**
     * 输出当前队列信息
     */
    static void printPopStack() {
        // Does nothing unless LogUtil.isDebug is set. The queue is listed in set order, lowest
        // priority first.
        if (!LogUtil.isDebug) {
            return;
        }
        LogUtil.d("PopLogTag", "[当前]：" + (sCurrPopProxy == null ? "null" : sCurrPopProxy.getPopConfig().toString()));

        if (sPopProxyCache == null || sPopProxyCache.isEmpty()) {
            LogUtil.d("PopLogTag", "[队列]：空");
            return;
        }
        LogUtil.d("PopLogTag", "[队列]：" + "\n");
        StringBuilder stringBuilder = new StringBuilder();
        for (PopProxy popProxy : sPopProxyCache) {
            stringBuilder.append("id=").append(popProxy.getId()).append("配置:")
                    .append(popProxy.getPopConfig().toString()).append("\n");
        }
        LogUtil.d("PopLogTag", stringBuilder.toString());
    }


}
