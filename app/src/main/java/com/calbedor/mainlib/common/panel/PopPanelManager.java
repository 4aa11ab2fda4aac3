/*
 * Lets at most one pop-up panel hold display permission at a time and makes the others wait their
 * turn. Each request goes through a handler on the main looper. A panel that arrives while the
 * token is free takes it and pops. Otherwise it waits in a priority-ordered set of weak
 * references, unless rejection is switched on. The holder calls showNext to release the token,
 * which then passes to the highest-priority valid waiting panel.
 */
package com.calbedor.mainlib.common.panel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.TreeSet;

/**管理弹出窗的规则，弹出时，检测是否有其它弹出窗，按照优先级分发。
 */
class PopPanelManager {
    /**
     * Hash code of the panel currently allowed to show; 0 means no panel holds the token.
     */
    private static volatile int sPanelToken;
    /**
     * 悬浮的Dialog
     */
    private static TreeSet<WeakReference<PopPanel>> sPopPanels;
    /**
     * Bound to the main looper, so executeShow and executeShowNext run on the main thread in
     * message order.
     */
    private static Handler sHandler;
    /**
     * 不允许任何弹窗展示了
     */
    private static volatile boolean sIsRejectAll;

    /**
     * @param popPanel 弹窗
     *                 展示弹窗时调用
     */
    static void show(PopPanel popPanel) {
        // Lazy setup; the panel is handed to the main thread instead of being shown from the
        // calling thread.
        checkInit();
        Message msg = Message.obtain();
        msg.what = PanelHandler.MSG_SHOW_THIS_DIALOG;
        msg.obj = popPanel;
        if (sHandler != null) {
            sHandler.sendMessage(msg);
        }
    }

    /**
     * @param newDialog 当前持有显示权限的弹窗，满足时展示下一个弹窗
     */
    static void showNext(PopPanel newDialog) {
        checkInit();
        // Only the current token holder can advance the queue; a call from any other panel is
        // ignored.
        if (checkPermission(newDialog)) {
            sHandler.sendEmptyMessage(PanelHandler.MSG_SHOW_NEXT_DIALOG);
        }
    }

    private static void executeShow(PopPanel popPanel) {
        // With the token free the panel shows at once and skips the queue, even when rejection is
        // on.
        if (sPanelToken == 0) {
            sPanelToken = popPanel.hashCode();
            popPanel.pop(sPanelToken);
        } else {
            // Rejection only stops new entries from queueing; panels already waiting stay in the
            // set.
            if (sIsRejectAll) {
                return;
            }
            offer(popPanel);
        }
    }

    private static void executeShowNext() {
        // Takes the highest priority entry. The token is cleared first, and collected or invalid
        // entries are skipped until a valid one is found or the queue is empty.
        PopPanel popPanel = pollLast();
        sPanelToken = 0;
        while ((popPanel == null || !popPanel.isValid()) && !isEmpty()) {
            popPanel = pollLast();
        }
        // If no valid panel remains, the token stays 0, so the next show call pops its panel
        // immediately.
        if (popPanel != null && popPanel.isValid()) {
            sPanelToken = popPanel.hashCode();
            popPanel.pop(sPanelToken);
        }
    }

    static boolean checkPermission(PopPanel popPanel) {
        return popPanel != null && sPanelToken == popPanel.hashCode();
    }

    private static void checkInit() {
        if (sPopPanels == null || sHandler == null) {
            init();
        }
    }

    private static void init() {
        // Double-checked under the class lock, so concurrent first calls create one set and one
        // handler.
        synchronized (PopPanelManager.class) {
            if (sPopPanels == null) {
                sPopPanels = new TreeSet<>(new Comparator<WeakReference<PopPanel>>() {
                    @Override
                    public int compare(WeakReference<PopPanel> lhs, WeakReference<PopPanel> rhs) {
                        // Equal priorities return -1 rather than 0, so the TreeSet keeps
                        // same-priority panels as separate entries. A cleared reference on the
                        // left sorts lower, and a live left panel against a cleared right one
                        // sorts higher. Higher priority values sort last, so pollLast takes them
                        // first.
                        int ret = -1;
                        PopPanel l = lhs.get();
                        PopPanel r = rhs.get();
                        if (l != null) {
                            if (r == null) {
                                ret = 1;
                            } else {
                                int lValue = l.getPriority();
                                int rValue = r.getPriority();
                                if (lValue != rValue) {
                                    ret = lValue - rValue;
                                }
                            }
                        }
                        return ret;
                    }
                });
            }
            if (sHandler == null) {
                sHandler = new PanelHandler(Looper.getMainLooper());
            }
        }
    }

    /**
     * Removes the last entry even when its panel has been collected and returns null in that case,
     * so the caller keeps polling.
     */
    private static PopPanel pollLast() {
        PopPanel panel = null;
        if (sPopPanels != null) {
            WeakReference<PopPanel> p = sPopPanels.pollLast();
            if (p != null) {
                panel = p.get();
            }
        }
        return panel;
    }

    /**
     * 将popPanel加入等待队列，
     * 有popPanel弹出时，不展示
     *
     * @param popPanel 弹窗
     */
    private static void offer(PopPanel popPanel) {
        checkInit();
        sPopPanels.add(new WeakReference<>(popPanel));
    }

    /**
     * @return 是否没有等待中的弹窗
     */
    static boolean isEmpty() {
        // Also true before init has run.
        return sPopPanels == null || sPopPanels.isEmpty();
    }

    /**
     * @param isRejectAll 是否拒绝后续弹窗入队
     */
    static void setIsRejectAll(boolean isRejectAll) {
        PopPanelManager.sIsRejectAll = isRejectAll;
    }

    private static final class PanelHandler extends Handler {
        private static final int MSG_SHOW_NEXT_DIALOG = 1;
        private static final int MSG_SHOW_THIS_DIALOG = 2;

        public PanelHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_NEXT_DIALOG:
                    executeShowNext();
                    break;
                case MSG_SHOW_THIS_DIALOG:
                    executeShow((PopPanel) msg.obj);
                    break;
            }
        }
    }
}
