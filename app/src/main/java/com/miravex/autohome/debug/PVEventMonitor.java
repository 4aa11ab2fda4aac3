/*
 * Shows a debug overlay that lists page-view events reported through UmsAnalytics as they arrive.
 * showPVEventIdWindow uses the given WindowManager to add two overlay windows: a full-screen panel
 * that lets touches pass through, and a corner button that switches the panel between its duration
 * list and its click list. It then registers this object as the listener. Each listener callback
 * formats the event into a text block and puts it in front of a running string, so the newest
 * report is on top. dismissPVEventIdWindow removes both windows, clears the text, and unregisters
 * the listener and the app-status receiver.
 */
package com.miravex.autohome.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.mainlib.business.analysis.IPvEventIdListener;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.LogUtil;
import com.miravex.autohome.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * PV事件监听器
 */
public class PVEventMonitor implements IPvEventIdListener {
    private static final String TAG = "pvevent";
    /**
     * 显示类型：显示时长EventId
     */
    public static final int PV_TYPE_DURATION = 0;
    /**
     * 显示类型：显示点击设置自动触发EventId
     */
    public static final int PV_TYPE_CLICK = 1;

    /**
     * app状态改变的action
     */
    public static final String ACTION_APP_STATUS = "com.calbedor.push.ACTION_APP_STATUS_CHANGE";
    /**
     * Single shared object, created lazily by instance(); volatile so the double-checked lock
     * hands other threads a fully built object. dismissPVEventIdWindow sets it back to null, so
     * the next instance() call builds a fresh one.
     */
    private static volatile PVEventMonitor instance = null;
    /**
     * PV时长事件Id窗口
     */
    private View pvEventView;
    /**
     * pv类型
     */
    private TextView pvTypeView;
    /**
     * pv事件view容器
     */
    private FrameLayout pvEventContainer;
    /**
     * pv事件monitor的时长事件view
     */
    private TextView pvEventDurationTextView;
    /**
     * pv事件monitor的点击事件view
     */
    private TextView pvEventClickTextView;
    /**
     * 显示PV时长事件
     */
    private String pvDurationEventId;
    /**
     * 显示PV点击上报事件
     */
    private String pvClickEventId;
    /**
     * 改变类型
     */
    private ImageView pvChangeView;
    /**
     * 上下文
     */
    private Context context;
    /**
     * windowManager管理对象
     */
    private WindowManager windowManager;
    /**
     * PV事件Id持续时间次数
     */
    private int pvDurationCount = 0;
    /**
     * PV事件Id点击上报次数
     */
    private int pvClickCount = 0;
    /**
     * pv显示类型:[PV_TYPE_DURATION] 表示默认 [PV_TYPE_CLICK] 点击设置自动触发
     */
    private int pvType = PV_TYPE_DURATION;

    /**
     * Private so callers go through instance().
     */
    private PVEventMonitor() {
    }

    public static PVEventMonitor instance() {
        // The outer check skips the lock once the object exists; the inner check stops two threads
        // that both saw null from each building one.
        if (instance == null) {
            synchronized (PVEventMonitor.class) {
                if (instance == null) {
                    instance = new PVEventMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * pv事件持续事件监听
     * @param eventId
     * @param url
     * @param map
     */
    @Override
    public void onPostDurationPvEvent(String eventId, String url, UmsParams map) {
        // A duration report with a null UmsParams is dropped entirely and does not advance
        // pvDurationCount.
        if (map != null) {
            pvDurationCount++;
            addDurationEvent(eventId, url, map);
        }
    }

    /**
     * pv事件点击事件监听
     * @param eventId
     * @param url
     * @param map
     */
    @Override
    public void onPostClickPvEventId(String eventId, String url, HashMap<String, String> map) {
        // The count advances before addClickEvent checks whether the floating pop is showing, so
        // hidden reports still use up numbers: three reports while hidden, then one while showing,
        // produce a single entry labelled 第4次上报.
        pvClickCount++;
        addClickEvent(eventId, url, map);
    }

    /**
     * 初始化pv事件view
     * @param context
     * @param windowManager
     */
    private void initPVEventIdView(Context context, WindowManager windowManager) {
        // Without both a context and a window manager nothing is built, and the old fields are
        // left as they were.
        if (context == null || windowManager == null) {
            return;
        }

        // Kept so dismissPVEventIdWindow can unregister the receiver from the same context it was
        // registered on.
        this.context = context;
        this.windowManager = windowManager;

        // 添加pv事件包含view
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view becomes the root of its own overlay window.
        pvEventView = layoutInflater.inflate(R.layout.pv_eventid_view, null);
        pvTypeView = pvEventView.findViewById(R.id.pv_type);
        pvEventContainer = pvEventView.findViewById(R.id.pv_event_view);
        pvEventDurationTextView = pvEventView.findViewById(R.id.pv_duration_event_text);
        pvEventClickTextView = pvEventView.findViewById(R.id.pv_click_event_text);
        //重置PV统计次数
        pvDurationCount = 0;
        pvClickCount = 0;
        // Starts in duration mode to match the initial pvType, with the click text view hidden.
        showPvDurationView(true);

        // 加载切换类型按钮
        pvChangeView = new ImageView(context);
        pvChangeView.setImageResource(R.drawable.nav_icon_refresh);
        WindowManager.LayoutParams pvChangeParams = null;
        // 不同系统版本使用不同的窗口类型
        if (Build.VERSION.SDK_INT >= 26) {
            // Apps cannot use TYPE_PHONE for overlays from API 26 on, where
            // TYPE_APPLICATION_OVERLAY takes its place; both kinds of window need the overlay
            // permission.
            pvChangeParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
        } else {
            pvChangeParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
        }
        // Pins the switch button to the top-right corner; FLAG_NOT_FOCUSABLE leaves key input with
        // the app window below.
        pvChangeParams.gravity = Gravity.TOP | Gravity.RIGHT;
        windowManager.addView(pvChangeView, pvChangeParams);

        // 监听app状态，如果app在前台，则显示，如果在后台，则是隐藏
        IntentFilter pushFilter = new IntentFilter();
        pushFilter.addAction(ACTION_APP_STATUS);
        // Only senders holding the named permission can deliver this broadcast; the receiver stays
        // registered until dismissPVEventIdWindow unregisters it through the saved context.
        context.registerReceiver(mReceiver, pushFilter, "com.calbedor.permissions.broadcast.AH_BROADCAST", null);

        // 对包含pv的界面进行加载
        WindowManager.LayoutParams pvEventIdParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                pvChangeParams.type,
                // 不获取焦点，也不接收触摸事件
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // The full-screen panel reuses the button's window type, so both overlays follow the same
        // API-level choice, and FLAG_NOT_TOUCHABLE lets taps reach the button and the app beneath.
        windowManager.addView(pvEventView, pvEventIdParams);
        //切换debug面板类型
        pvChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e(TAG, "====> pvEvent change type:" + pvType);
                // Each tap flips between the two modes: the label text changes and only the
                // matching text view stays visible. Any other pvType value is ignored.
                if (pvType == PV_TYPE_DURATION) {
                    pvType = PV_TYPE_CLICK;
                    pvTypeView.setText(R.string.pv_type_click);
                    showPvDurationView(false);

                } else if (pvType == PV_TYPE_CLICK) {
                    pvType = PV_TYPE_DURATION;
                    pvTypeView.setText(R.string.pv_type_duration);
                    showPvDurationView(true);
                }
            }
        });

        LogUtil.i(TAG, "windowManager pvEventView");
    }

    /**
     * 显示PV事件Id窗口
     * @param context
     * @param windowManager
     */
    public void showPVEventIdWindow(Context context, WindowManager windowManager) {
        LogUtil.i(TAG, "showPVEventIdWindow");
        try {
            // If a panel already exists, it is torn down before a new one is built, so a repeated
            // call replaces it. Because dismissPVEventIdWindow nulls the shared instance, it is
            // set back to this object so instance() keeps returning it.
            if (pvEventView != null) {
                dismissPVEventIdWindow(windowManager);
                instance = this;
            }

            initPVEventIdView(context, windowManager);
            // Registration comes after initPVEventIdView, so callbacks from now on find the text
            // views set.
            UmsAnalytics.registerPvEventIdListener(this);
        } catch (Exception e) {
            LogUtil.e(TAG, "showPVEventIdWindow Exception");
            e.printStackTrace();
        }

    }

    /**
     * 隐藏pv事件Id 窗口
     * @param windowManager
     */
    public void dismissPVEventIdWindow(WindowManager windowManager) {
        LogUtil.i(TAG, "dismissPVEventIdWindow");
        try {
            if (pvChangeView != null) {
                // The caller must pass the same WindowManager the windows were added to.
                windowManager.removeView(pvChangeView);
            }
            if (pvEventView != null) {
                windowManager.removeView(pvEventView);
                pvEventView = null;
            }
            // Dropping the accumulated strings means a later panel starts with empty lists.
            pvEventDurationTextView = null;
            pvEventClickTextView = null;
            pvDurationEventId = null;
            pvClickEventId = null;
            if (instance != null) {
                instance = null;
            }
            // Stops UmsAnalytics from calling back into this object.
            UmsAnalytics.unRegisterPvEventIdListener();
            // context is set only by initPVEventIdView, and it is nulled right after
            // unregistering, so a second dismiss does not unregister again.
            if (context != null) {
                context.unregisterReceiver(mReceiver);
                context = null;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "dismissPVEventIdWindow Exception");
            e.printStackTrace();
        }
    }

    /**
     * 显示PV Duration view
     * @param isShow
     */
    private void showPvDurationView(boolean isShow) {
        // Exactly one of the two text views is visible: true shows the duration view and hides the
        // click view, false does the reverse. GONE also takes the hidden view out of the layout.
        showPvEventView(pvEventDurationTextView, isShow ? View.VISIBLE : View.GONE);
        showPvEventView(pvEventClickTextView, isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * 显示view
     * @param view
     * @param visibility
     */
    private void showPvEventView(final View view, int visibility) {
        // The null check covers calls made before the views are inflated or after dismiss has
        // nulled them.
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 添加持续时间事件
     * @param eventId
     * @param url
     * @param map
     */
    private void addDurationEvent(String eventId, String url, UmsParams map) {
        if (AHClientConfig.getInstance().isDebug() == true) {
            LogUtil.i(TAG, "addDurationEvent eventId:" + eventId + " activityName:" + url);
        }

        //设置默认值
        if (ServiceFloating.isEmpty(eventId)) {
            eventId = "";
        }
        if (ServiceFloating.isEmpty(url)) {
            url = "";
        }

        // Each report becomes one block, e.g. for count 2: a 第2次上报 line, the event id line, the
        // name line, a brace-wrapped list of key = value; lines, then a dashed separator.
        StringBuilder pvEventBuilder = new StringBuilder();
        pvEventBuilder.append("第").append(pvDurationCount).append("次上报").append("\n");
        pvEventBuilder.append("pv上报事件Id：").append(eventId).append("\n");
        pvEventBuilder.append("pv上报事件名称：").append(url).append("\n");
        // 添加上报参数
        if (map != null) {
            pvEventBuilder.append("pv上报事件参数：{").append("\n");
            HashMap<String, String> hashMap = map.getHashMap();
            // Parameters come out in HashMap iteration order, not the order they were put in.
            if (hashMap != null && hashMap.keySet() != null && hashMap.keySet().iterator() != null) {
                Iterator<String> it = hashMap.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = hashMap.get(key);
                    pvEventBuilder.append("\t").append(key).append(" = ").append(value).append(";\n");
                }
            }
            pvEventBuilder.append("}").append("\n");
        }

        pvEventBuilder.append("-----------------------------------------").append("\n");
        // 更新pv事件
        if (ServiceFloating.isEmpty(pvDurationEventId)) {
            pvDurationEventId = pvEventBuilder.toString();
        } else {
            pvDurationEventId = pvEventBuilder.toString() + pvDurationEventId;
        }

        //显示text
        if (Looper.getMainLooper() != Looper.myLooper()) {
            final TextView durationTextView = pvEventDurationTextView;
            final String durationText = pvDurationEventId;
            durationTextView.post(new Runnable() {
                @Override
                public void run() {
                    durationTextView.setText(durationText);
                }
            });
        } else {
            pvEventDurationTextView.setText(pvDurationEventId);
        }
    }

    /**
     * 添加事件id
     * @param eventId
     * @param url
     * @param map
     */
    private void addClickEvent(String eventId, String url, HashMap<String, String> map) {
        if (AHClientConfig.getInstance().isDebug() == true) {
            LogUtil.i(TAG, "addPvEventId eventId:" + eventId + " activityName:" + url + "params " + (map != null ? map.size() : "0"));
        }

        // Click reports are formatted only while ServiceFloating.popIsShowing() returns true;
        // otherwise they are dropped after being counted.
        if (!ServiceFloating.popIsShowing()) {
            LogUtil.i(TAG, "addPvEventId pop is hide");
            return;
        }

        //设置默认值
        if (ServiceFloating.isEmpty(eventId)) {
            eventId = "";
        }
        if (ServiceFloating.isEmpty(url)) {
            url = "";
        }

        StringBuilder pvEventBuilder = new StringBuilder();
        pvEventBuilder.append("第").append(pvClickCount).append("次上报").append("\n");
        pvEventBuilder.append("pv上报事件Id：").append(eventId).append("\n");
        pvEventBuilder.append("pv上报事件名称：").append(url).append("\n");
        // 添加上报参数
        if (map != null && map.keySet() != null && map.keySet().iterator() != null) {
            pvEventBuilder.append("pv上报事件参数：{").append("\n");
            Set<String> set = map.keySet();
            Iterator<String> it = set.iterator();
            while (it.hasNext()) {
                String key = it.next();
                String value = map.get(key);
                pvEventBuilder.append("\t").append(key).append(" = ").append(value).append(";\n");
            }
            pvEventBuilder.append("}").append("\n");
        }

        pvEventBuilder.append("-----------------------------------------").append("\n");
        // 更新pv事件
        if (TextUtils.isEmpty(pvClickEventId)) {
            pvClickEventId = pvEventBuilder.toString();
        } else {
            pvClickEventId = pvEventBuilder.toString() + pvClickEventId;
        }
        //显示text
        if (Looper.getMainLooper() != Looper.myLooper()) {
            final TextView clickTextView = pvEventClickTextView;
            final String clickText = pvClickEventId;
            clickTextView.post(new Runnable() {
                @Override
                public void run() {
                    clickTextView.setText(clickText);
                }
            });
        } else {
            pvEventClickTextView.setText(pvClickEventId);
        }
    }

    /**
     * 判断APP状态
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (ACTION_APP_STATUS.equals(action)) {
                    // A missing Foreground extra reads as false, which hides the overlay.
                    boolean isForeground = intent.getBooleanExtra("Foreground", false);
                    LogUtil.d(TAG, "pvEvent onReceive:" + isForeground);
                    // Visibility changes only when the stored pv flag is on and a panel exists.
                    // INVISIBLE keeps both windows attached, so the next foreground broadcast can
                    // show them again.
                    if (SharedPreferencesHelper.getPvEventIdFlag() == true && pvEventView != null) {
                        pvEventView.setVisibility(isForeground ? View.VISIBLE : View.INVISIBLE);
                        if (pvChangeView != null) {
                            pvChangeView.setVisibility(isForeground ? View.VISIBLE : View.INVISIBLE);
                        }
                    }
                }
            }
        }
    };
}
