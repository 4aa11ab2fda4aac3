/*
 * Runs a debug overlay service: a draggable bubble drawn above other apps that opens a menu of
 * debug switches and actions, plus a full-screen see-through log window. onCreate builds the menu
 * entries, adds the bubble and registers a log broadcast receiver. A tap on the bubble calls
 * initiatePopupWindow, whose switch listener and item click listener act on the entry at the
 * tapped position. Runtime and push log messages reach printToScreen, which appends them only
 * while their type matches currentLogType; switchLogType moves that value and shows or hides the
 * log window. onDestroy tears down the listener, windows and receiver.
 */
package com.miravex.autohome.debug;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.business.rnupdate.RNBundleCacheClear;
import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.framework.tools.L;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.leakcanary.DebugLeakCanaryHelper;
import com.calbedor.mainlib.business.reactnative.base.AHCommRNActivity;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.decrypt.JsBridgeAccessControl;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.memory.AHMemoryStatusMananger;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.AHNetConfigs;
import com.miravex.autohome.R;
import com.miravex.autohome.debug.rn.AHRNTestActivity;
import com.miravex.autohome.logsystem.AHLogSystem;
import com.miravex.autohome.overdraw.CustomViewClazzAnalysis;
import com.miravex.autohome.overdraw.OverDrawManager;
import com.miravex.autohome.util.MultiProcessSpUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The bubble and its WindowManager are static, so popIsShowing can answer without an instance;
 * every other piece of state belongs to the running service.
 */
public class ServiceFloating extends Service {
    /**
     * Set in onCreate and nulled only at the end of onDestroy; the bubble's drag handler and the
     * PV event window calls use it.
     */
    private static WindowManager windowManager;
    private static ImageView chatHead;
    /**
     * Null while no menu is open; the bubble's click listener uses it to tell whether to close the
     * menu or open a new one.
     */
    private ListPopupWindow popup;
    /**
     * Time of the last ACTION_DOWN on the bubble. The touch listener compares it with the next
     * press to detect a double tap and with ACTION_UP to tell a tap from a hold.
     */
    long lastPressTime;
    long lastClickPressTime;
    boolean mHasDoubleClicked = false;
    /**
     * Menu entries in display order. Each entry's list index is the id that the switch listener
     * and the item click listener switch on, so an entry can't be inserted or moved without
     * renumbering both switches.
     */
    List<DebugEntity> debugList;
    /**
     * Set by the popup's dismiss listener. A tap within 500 ms of a dismissal does not reopen the
     * menu, and a successful open resets it to 0.
     */
    long dismissTime;

    // 0: 不显示日志, 1: 推送日志, 2: 运行时日志
    public static int currentLogType = 0;
    /**
     * True between showSystemWindow and dismissSystemWindow. switchLogType reads it to decide
     * whether to add the log window or only change which type it shows.
     */
    private boolean logShow = false;
    private LogReceiver logReceiver;

    /**
     * The log window's list, its adapter and its backing buffer are created together by
     * createSystemWindow and kept for the life of the service. printToScreen and clearLogs use the
     * buffer and adapter directly.
     */
    private ListView mLogListView;
    private LinkedList<LogLine> mLogBufferFiltered;
    private LogAdapter mAdapter;

    /**
     * Created in a field initializer, so it is bound to the thread that builds the service, which
     * is the main thread. The runtime log callback posts through it so that list updates happen on
     * that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Created the first time the overdraw switch is turned on and reused after that.
     * dismissSystemWindow also calls its onDestroy.
     */
    private CustomViewClazzAnalysis mClazzAnalysis;

    /**
     * Returns null, so the service can only be started and never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Not used
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The entries are added in a fixed order that sets the ids 0 to 34 used by both listeners.
        // Every entry built with true as its second argument is handled by the switch listener;
        // every entry built with false is handled by the item click listener.
        debugList = new ArrayList<>();

        DebugEntity closeMyself = new DebugEntity("关闭小机器人",false);
        DebugEntity uninstallApp = new DebugEntity("卸载当前应用",false);
        DebugEntity clearAppData = new DebugEntity("清理应用数据",false);

        // The initial state is on if either the saved preference or the current client config says
        // debug is on.
        DebugEntity enableGlobalDebug = new DebugEntity("启用全局Debug",true,SharedPreferencesHelper.getGlobalDebug()||AHClientConfig.getInstance().isDebug());
        DebugEntity optimusLog = new DebugEntity("查看运行时日志",true,false);
        DebugEntity enableHttpDNS = new DebugEntity("启用HttpDNS",true,SharedPreferencesHelper.getHttpDNSDebugEnable());
        DebugEntity enableReverseProxy = new DebugEntity("启用反向代理",true,SharedPreferencesHelper.getReverseProxyDebugEnable());
        DebugEntity enableAntihijack = new DebugEntity("启用反劫持",true,SharedPreferencesHelper.getAntiHijackDebugEnable());
        DebugEntity allPerfLog = new DebugEntity("接口性能全量抽样",true,false);
        DebugEntity requestLog = new DebugEntity("查看网络请求日志",false);
        DebugEntity pushLog = new DebugEntity("查看推送日志",true,false);
        DebugEntity enableCardEditMode = new DebugEntity("启用卡片编辑模式",true,false);
        DebugEntity enableLeakCanary = new DebugEntity("启用LeakCanary",true,SharedPreferencesHelper.getLeakcanaryInject());
        DebugEntity enableStructMode = new DebugEntity("启用StructMode",true,SharedPreferencesHelper.getStrictModeInject());
        DebugEntity enablePVDebug = new DebugEntity("禁用PV加密",true,SharedPreferencesHelper.getPvDebug());
        DebugEntity pvLog = new DebugEntity("查看PV日志",true,SharedPreferencesHelper.getPvEventIdFlag());

        DebugEntity jsbridge = new DebugEntity("校验JsBridge权限",true,JsBridgeAccessControl.IsCheckJsBridgeAccessControl);
        DebugEntity clearABData = new DebugEntity("清除AB集成数据",false);
        DebugEntity startRNBlank = new DebugEntity("启动RN白板环境",false);
        DebugEntity rnRuntimeLog = new DebugEntity("查看RN运行日志",false);
        DebugEntity rnVersionLog = new DebugEntity("查看RN版本数据",false);
        DebugEntity clearRNData = new DebugEntity("清除RN集成数据",false);

        DebugEntity rnCheckData = new DebugEntity("查看RN验收数据",false);
        DebugEntity rnAdaptTest = new DebugEntity("测试RN屏幕适配",false);
        DebugEntity hotfixtest = new DebugEntity("查看热修复验收",false);
        DebugEntity shareDemo = new DebugEntity("测试原生分享功能",false);
        DebugEntity h5test = new DebugEntity("执行H5性能验收",false);
        DebugEntity overdraw = new DebugEntity("overdraw helper", true, false);

        DebugEntity memoryTest = new DebugEntity("内存功能测试",false);
        // The device id is read once, when the menu is built, and is shown in the entry's title.
        // Entry 29 reads it again when it copies the id.
        DebugEntity IMEI = new DebugEntity("点击复制IMEI:\n"+ AHDeviceUtils.getDeviceId(this), false);
        // The shared static flag is loaded from preferences before its entry is built, so the pad
        // simulation flag and the menu switch start out equal. The fold flag on the next lines is
        // loaded the same way.
        AHPadAdaptUtil.sPadSimulator = SharedPreferencesHelper.getPadSimulator();
        DebugEntity padSimulator = new DebugEntity("手机模拟pad",true, AHPadAdaptUtil.sPadSimulator);
        AHPadAdaptUtil.sFoldSimulator = SharedPreferencesHelper.getFoldSimulator();
        DebugEntity foldSimulator = new DebugEntity("模拟折叠屏",true, AHPadAdaptUtil.sFoldSimulator);
        DebugEntity biemap = new DebugEntity("禁用图片加载检测",true, SharedPreferencesHelper.getImageDetection());
        DebugEntity memorystatus = new DebugEntity("模拟内存警告90%",false);
        DebugEntity uitest = new DebugEntity("打开UI测试界面",false);

        debugList.add(closeMyself);
        debugList.add(uninstallApp);
        debugList.add(clearAppData);

        debugList.add(enableGlobalDebug);
        debugList.add(optimusLog);
        debugList.add(enableHttpDNS);
        debugList.add(enableReverseProxy);
        debugList.add(enableAntihijack);
        debugList.add(allPerfLog);
        debugList.add(requestLog);
        debugList.add(pushLog);

        debugList.add(enableCardEditMode);
        debugList.add(enableLeakCanary);
        debugList.add(enableStructMode);
        debugList.add(enablePVDebug);
        debugList.add(pvLog);

        debugList.add(jsbridge);
        debugList.add(clearABData);
        debugList.add(startRNBlank);
        debugList.add(rnRuntimeLog);
        debugList.add(rnVersionLog);
        debugList.add(clearRNData);

        debugList.add(rnCheckData);
        debugList.add(rnAdaptTest);
        debugList.add(hotfixtest);
        debugList.add(shareDemo);
        debugList.add(h5test);
        debugList.add(overdraw);

        debugList.add(memoryTest);
        debugList.add(IMEI);
        debugList.add(padSimulator);
        debugList.add(foldSimulator);
        debugList.add(biemap);
        debugList.add(memorystatus);
        debugList.add(uitest);

        // Stored in the static field, which the touch listener, the PV event window and onDestroy
        // all use.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        chatHead = new ImageView(this);
        chatHead.setImageResource(R.drawable.android_debug);
        final int type;
        // From API 26, TYPE_APPLICATION_OVERLAY is the window type apps use to draw above other
        // apps, and TYPE_PHONE is used only on older releases. showSystemWindow makes the same
        // choice.
        if (Build.VERSION.SDK_INT >= 26/*Build.VERSION_CODES.O*/){
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // The window wraps the icon, and FLAG_NOT_FOCUSABLE keeps key input going to the app
        // underneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // x and y count from the top-left corner, starting 100 px from the top. Dragging rewrites
        // these same params.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 100;

        // addView throws when overlay drawing is not allowed. The exception is caught, so the
        // service still starts, but no bubble appears.
        try {
            windowManager.addView(chatHead, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        logReceiver = new LogReceiver();
        // onDestroy unregisters this receiver. Only broadcasts carrying logType 1 are printed.
        registerReceiver(logReceiver, new IntentFilter("com.calbedor.log"));

        try {
            chatHead.setOnTouchListener(new View.OnTouchListener() {
                // Holds the same params object that was passed to addView, so a drag edits the
                // live layout of the bubble.
                private WindowManager.LayoutParams chatHeadParams = params;
                private int initialX;
                private int initialY;
                private float initialTouchX;
                private float initialTouchY;

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        // Two presses within 300 ms count as a double tap. It marks the bubble as
                        // hidden in preferences, stops the service and consumes the event. For
                        // example, presses at 1000 and 1250 ms stop the service; presses at 1000
                        // and 1400 ms just record 1400.
                        case MotionEvent.ACTION_DOWN:
                            long pressTime = System.currentTimeMillis();
                            if (pressTime - lastPressTime <= 300) {
                                SharedPreferencesHelper.setServiceFloatingHidden();
                                stopSelf();
                                mHasDoubleClicked = true;
                                return true;
                            } else {
                                mHasDoubleClicked = false;
                                lastPressTime = pressTime;
                            }
                            // Stores the window position and the raw finger position at the press,
                            // so each move can be applied as an offset from where the drag began.
                            initialX = chatHeadParams.x;
                            initialY = chatHeadParams.y;
                            initialTouchX = motionEvent.getRawX();
                            initialTouchY = motionEvent.getRawY();
                            break;
                        // Returning true consumes the release, so no click fires for a hold longer
                        // than 200 ms. A press at 1000 and a release at 1150 returns false, and
                        // the click listener opens the menu; a release at 1500 does not.
                        case MotionEvent.ACTION_UP:
                            long now = System.currentTimeMillis();
                            if (now - lastPressTime > 200) {
                                return true;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // The new position is the start position plus the raw finger offset.
                            // Starting at (0, 100) and moving the finger 40 px right and 30 px
                            // down places the bubble at (40, 130).
                            chatHeadParams.x = initialX + (int) (motionEvent.getRawX() - initialTouchX);
                            chatHeadParams.y = initialY + (int) (motionEvent.getRawY() - initialTouchY);
                            if (windowManager != null) {
                                windowManager.updateViewLayout(chatHead, chatHeadParams);
                            }
                            break;
                    }
                    // Returning false for down and move lets the view's own click handling run,
                    // and that is what calls the click listener.
                    return false;
                }
            });
        } catch (Exception e) {
        }
        chatHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long current = System.currentTimeMillis();
                // A tap while the menu is showing closes it. Otherwise the menu opens only if more
                // than 500 ms have passed since the last dismissal, which stops a dismissal from
                // being followed at once by a reopen.
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                    popup = null;
                } else {
                    if (current - dismissTime > 500) {
                        dismissTime = 0;
                        initiatePopupWindow(chatHead);
                    }
                }
            }
        });
        // Brings back the PV event window at start when its saved flag is on, matching the initial
        // state of entry 15.
        if(SharedPreferencesHelper.getPvEventIdFlag()){
            PVEventMonitor.instance().showPVEventIdWindow(getApplicationContext(),windowManager);
        }
    }

    /**
     * Builds a new ListPopupWindow each time it is called, anchored to the bubble and 260 dp wide.
     * It attaches a switch listener and an item click listener that both switch on the entry's
     * list index. An exception anywhere is printed and the menu is not shown.
     */
    private void initiatePopupWindow(View v) {
        try {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.getDefaultDisplay();
            popup = new ListPopupWindow(this);
            popup.setAnchorView(v);
            //这是设置列表的宽度
            popup.setWidth((int) ScreenUtils.dpToPx(this, 260));
            // Records when the menu closed, for the 500 ms reopen check in the bubble's click
            // listener.
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dismissTime = System.currentTimeMillis();
                }
            });
            final DebugAdapter debugAdapter = new DebugAdapter(getApplicationContext(), debugList);
            debugAdapter.setOnDebugSwitchChangeListener(new DebugAdapter.OnDebugSwitchChangeListener() {
                @Override
                public void onChanged(int id, boolean switchflag) {
                    // id is the entry's position in debugList, so getItem(id) returns the entry
                    // whose switch changed. Most cases copy the new value into the entry and into
                    // a preference or runtime flag.
                    switch (id){
                        case 3:
                            if(switchflag){
                                // Sets the runtime config and the saved preference together, so
                                // the state stays the same after a restart.
                                AHClientConfig.getInstance().setDebug(true);
                                SharedPreferencesHelper.setGlobalDebug(true);
                            }else{
                                AHClientConfig.getInstance().setDebug(false);
                                SharedPreferencesHelper.setGlobalDebug(false);
                            }
                            break;
                        case 4:
                            // switchLogType(2) runs whether the switch went on or off. It toggles
                            // the runtime log view, and the branch below only updates the entries
                            // and the listener.
                            switchLogType(2);
                            if (switchflag) {
                                DebugEntity optimusLog = (DebugEntity) debugAdapter.getItem(id);
                                optimusLog.setSwitcher(true);
                                // Turning runtime logs on clears the push log entry (index 10),
                                // and notifyDataSetChanged redraws both switches.
                                DebugEntity pushLog = (DebugEntity) debugAdapter.getItem(10);
                                //同一时间只显示一种日志
                                pushLog.setSwitcher(false);
                                debugAdapter.notifyDataSetChanged();
                                Toast.makeText(getApplicationContext(), "运行时日志已启动", Toast.LENGTH_LONG).show();
                                L.setOnLogListener(new L.LogListener() {
                                    @Override
                                    public void log(final String tag, final String msg) {
                                        // The message is posted to the main thread before
                                        // printToScreen touches the list adapter, since the
                                        // callback's thread is not known here.
                                        mHandler.post(new Runnable() {
                                            public void run() {
                                                printToScreen(msg, 2);
                                            }
                                        });
                                    }
                                });
                            } else {
                                L.clearListener();
                                Toast.makeText(getApplicationContext(), "运行时日志已关闭", Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 5:
                            DebugEntity enableHttpDNS = (DebugEntity) debugAdapter.getItem(id);
                            if (switchflag) {
                                enableHttpDNS.setSwitcher(true);
                                AHNetConfigs.getInstance().setHttpDNSEnable(true);
                            } else {
                                enableHttpDNS.setSwitcher(false);
                                AHNetConfigs.getInstance().setHttpDNSEnable(false);
                            }
                            // The value is written to both preference stores. Both are written
                            // whatever the new state.
                            SharedPreferencesHelper.setHttpDnsDebug(switchflag);
                            MultiProcessSpUtils.setHttpDnsDebug(switchflag);
                            break;
                        case 6:
                            DebugEntity enableReverseProxy = (DebugEntity) debugAdapter.getItem(id);
                            if (switchflag) {
                                enableReverseProxy.setSwitcher(true);
                                AHNetConfigs.getInstance().setReverseProxyEnable(true);
                            } else {
                                enableReverseProxy.setSwitcher(false);
                                AHNetConfigs.getInstance().setReverseProxyEnable(false);
                            }
                            SharedPreferencesHelper.setReverseDebug(switchflag);
                            MultiProcessSpUtils.setReverseDebug(switchflag);
                            break;
                        case 7:
                            DebugEntity enableAntihijack = (DebugEntity) debugAdapter.getItem(id);
                            if (switchflag) {
                                enableAntihijack.setSwitcher(true);
                                AHNetConfigs.getInstance().setAntiHijackEnable(true);
                            } else {
                                enableAntihijack.setSwitcher(false);
                                AHNetConfigs.getInstance().setAntiHijackEnable(false);
                            }
                            SharedPreferencesHelper.setAntihijackDebug(switchflag);
                            MultiProcessSpUtils.setAntihijackDebug(switchflag);
                            break;
                        case 8:
                            DebugEntity allPerfLog = (DebugEntity) debugAdapter.getItem(id);
                            if (switchflag) {
                                allPerfLog.setSwitcher(true);
                                // Passes (1, 600) when turned on and (-1, 0) when turned off.
                                AHLogSystem.getInstance().setPriorRandomNum(1, 600);
                            } else {
                                allPerfLog.setSwitcher(false);
                                AHLogSystem.getInstance().setPriorRandomNum(-1, 0);
                            }
                            break;
                        case 10:
                            if (switchflag) {
                                // Both branches call switchLogType(1). When the window already
                                // shows type 1, that call hides it; otherwise it shows push logs.
                                // Turning push logs on also clears the runtime log entry at index
                                // 4.
                                switchLogType(1);
                                DebugEntity pushLog = (DebugEntity) debugAdapter.getItem(id);
                                pushLog.setSwitcher(true);
                                DebugEntity optimusLog = (DebugEntity) debugAdapter.getItem(4);
                                optimusLog.setSwitcher(false);
                                debugAdapter.notifyDataSetChanged();
                                Toast.makeText(getApplicationContext(), "推送日志已启动", Toast.LENGTH_LONG).show();
                            } else {
                                switchLogType(1);
                                Toast.makeText(getApplicationContext(), "推送日志已关闭", Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 11:
                            DebugEntity enableCardEditMode = (DebugEntity) debugAdapter.getItem(id);
                            if (switchflag) {
                                SpHelper.setOperatorCardState(0);//可进行卡片增删的操作
                                enableCardEditMode.setSwitcher(true);
                            } else {
                                SpHelper.setOperatorCardState(1);
                                enableCardEditMode.setSwitcher(false);
                            }
                            break;
                        case 12:
                            DebugEntity enableLeakCanary = (DebugEntity) debugAdapter.getItem(id);
                            // The preference is saved in every build, but LeakCanary is started or
                            // stopped only when LogUtil.isDebug is true.
                            if (switchflag) {
                                SharedPreferencesHelper.setLeakcanaryInject(true);
                                if (LogUtil.isDebug)
                                    DebugLeakCanaryHelper.startLeackCanary(getApplicationContext());
                                enableLeakCanary.setSwitcher(true);
                            } else {
                                SharedPreferencesHelper.setLeakcanaryInject(false);
                                if (LogUtil.isDebug)
                                    DebugLeakCanaryHelper.stopLeackCanary();
                                enableLeakCanary.setSwitcher(false);
                            }
                            break;
                        case 13:
                            DebugEntity enableStructMode = (DebugEntity) debugAdapter.getItem(id);
                            if (switchflag) {
                                SharedPreferencesHelper.setStrictModeInject(true);
                                enableStructMode.setSwitcher(true);
                            } else {
                                SharedPreferencesHelper.setStrictModeInject(false);
                                enableStructMode.setSwitcher(false);
                            }
                            break;
                        case 14:
                            DebugEntity enablePVDebug = (DebugEntity) debugAdapter.getItem(id);
                            if (switchflag) {
                                Toast.makeText(getApplicationContext(), "禁用PV加密", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "启用PV加密", Toast.LENGTH_LONG).show();
                            }
                            // The switch state is passed to UmsAnalytics.setDebug, stored in the
                            // entry, and saved. The toast text only echoes the new state.
                            UmsAnalytics.setDebug(switchflag);
                            enablePVDebug.setSwitcher(switchflag);
                            SharedPreferencesHelper.setPvDebug(switchflag);
                            break;
                        case 15:
                            DebugEntity pvLog = (DebugEntity) debugAdapter.getItem(id);
                            pvLog.setSwitcher(switchflag);
                            SharedPreferencesHelper.setPvEventIdFlag(switchflag);
                            // Shows or removes the PV event window through the service's shared
                            // WindowManager, matching the saved flag.
                            if(switchflag){
                                PVEventMonitor.instance().showPVEventIdWindow(getApplicationContext(),windowManager);
                            }else{
                                PVEventMonitor.instance().dismissPVEventIdWindow(windowManager);
                            }
                            break;
                        case 16:
                            DebugEntity jsbridge = (DebugEntity) debugAdapter.getItem(id);
                            jsbridge.setSwitcher(switchflag);
                            // Writes the shared static flag directly, so the change takes effect
                            // at once and is not saved.
                            JsBridgeAccessControl.IsCheckJsBridgeAccessControl = switchflag;
                            Toast.makeText(getApplicationContext(),"JsBridge校验状态: " + String.valueOf(switchflag),
                                    Toast.LENGTH_LONG).show();
                            break;
                        case 27:
                            // 开启关闭 overdraw helper
                            DebugEntity overdraw = (DebugEntity) debugAdapter.getItem(id);
                            overdraw.setSwitcher(switchflag);
                            // Turning the switch on starts click interception and runs init on the
                            // single CustomViewClazzAnalysis instance. Turning it off stops
                            // interception and calls its onDestroy.
                            if (switchflag){
                                OverDrawManager.getInstance().openClickIntercept();
                                if (mClazzAnalysis == null){
                                    mClazzAnalysis = new CustomViewClazzAnalysis(getApplicationContext());
                                }
                                mClazzAnalysis.init();
                            }else{
                                OverDrawManager.getInstance().closeClickIntercept();
                                mClazzAnalysis.onDestroy();
                            }
                            break;
                        case 30:
                            // Pad and fold simulation can't both be on. Turning pad on clears the
                            // fold entry (index 31), its preference and its static flag; case 31
                            // does the reverse against index 30.
                            DebugEntity padSimulator = (DebugEntity) debugAdapter.getItem(id);
                            padSimulator.setSwitcher(switchflag);
                            SharedPreferencesHelper.setPadSimulator(switchflag);
                            AHPadAdaptUtil.sPadSimulator = switchflag;
                            if (switchflag) {
                                DebugEntity foldSimulator = (DebugEntity) debugAdapter.getItem(31);
                                foldSimulator.setSwitcher(false);
                                debugAdapter.notifyDataSetChanged();
                                SharedPreferencesHelper.setFoldSimulator(false);
                                AHPadAdaptUtil.sFoldSimulator = false;
                            }
                            break;
                        case 31:
                            DebugEntity foldSimulator = (DebugEntity) debugAdapter.getItem(id);
                            foldSimulator.setSwitcher(switchflag);
                            SharedPreferencesHelper.setFoldSimulator(switchflag);
                            AHPadAdaptUtil.sFoldSimulator = switchflag;
                            if (switchflag) {
                                DebugEntity padSimulator2 = (DebugEntity) debugAdapter.getItem(30);
                                padSimulator2.setSwitcher(false);
                                debugAdapter.notifyDataSetChanged();
                                SharedPreferencesHelper.setPadSimulator(false);
                                AHPadAdaptUtil.sPadSimulator = false;
                            }
                            break;
                        // Only the preference changes here; the entry's switch value is not
                        // written.
                        case 32:
                            if(switchflag){
                                SharedPreferencesHelper.setImageDetection(true);
                            }else{
                                SharedPreferencesHelper.setImageDetection(false);
                            }
                            break;
                    }
                }
            });
            popup.setAdapter(debugAdapter);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The fixed package name is used to build the package: URIs for the uninstall
                    // and app details screens.
                    String packageName = "com.miravex.autohome";
                    switch (position) {
                        case 0:
                            // Has the same effect as a double tap on the bubble: the bubble is
                            // marked as hidden and the service stops.
                            SharedPreferencesHelper.setServiceFloatingHidden();
                            stopSelf();
                            break;
                        case 1:
                            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
                            // FLAG_ACTIVITY_NEW_TASK is set on every launch in this listener
                            // because the context is a service, which has no task of its own.
                            uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(uninstallIntent);
                            break;
                        case 2:
                            Intent cleanIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
                            cleanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(cleanIntent);
                            break;
                        case 9:
                            Intent requestLogIntent = new Intent();
                            requestLogIntent.setComponent(new ComponentName(ServiceFloating.this, DebugRequestListActivity.class));
                            requestLogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(requestLogIntent);
                            break;
                        case 17:
                            AHABTesting.get().clearIntegrationTestData();
                            Toast.makeText(getApplicationContext(), "清除AB集成数据", Toast.LENGTH_LONG).show();
                            break;
                        case 18:
                            // Opens the React Native screen through invokeRNActivityDebug with the
                            // bundle index.jsbundle from assets and the component App.
                            AHCommRNActivity.invokeRNActivityDebug(ServiceFloating.this, "index", "assets://index.jsbundle", "App", null);
                            break;
                        case 19:
                            Intent rnLogIntent = new Intent();
                            rnLogIntent.setComponent(new ComponentName(ServiceFloating.this, RNLogActivity.class));
                            rnLogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(rnLogIntent);
                            break;
                        case 20:
                            Intent rnVersionIntent = new Intent();
                            rnVersionIntent.setComponent(new ComponentName(ServiceFloating.this, RNVersionActivity.class));
                            rnVersionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(rnVersionIntent);
                            break;
                        case 21:
                            RNBundleCacheClear rnBundleCacheClear = new RNBundleCacheClear();
                            rnBundleCacheClear.clearAllLocalRNData(getApplicationContext());
                            Toast.makeText(getApplicationContext(), "清除RN集成数据", Toast.LENGTH_LONG).show();
                            break;
                        case 22:
                            AHRNTestActivity.launch(ServiceFloating.this);
                            break;
                        case 23:
                            Intent rnAdaptTest = new Intent();
                            rnAdaptTest.setComponent(new ComponentName(ServiceFloating.this, RNAdaptTestActivity.class));
                            rnAdaptTest.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(rnAdaptTest);
                            break;
                        case 24:
                            // Opens the hotfix test screen through a view intent on an in-app URI,
                            // sent through IntentHelper.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://hotfixtest?processid=-1&no_auto_close=1"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            IntentHelper.startActivity(ServiceFloating.this, intent);
                            break;
                        case 25:
                            //分享
                            Intent shareDemoIntent = new Intent(ServiceFloating.this, ShareDemoActivity.class);
                            shareDemoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            IntentHelper.startActivity(ServiceFloating.this, shareDemoIntent);
                            break;
                        case 26:
                            Intent h5testintent = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://h5test?id=-1"));
                            h5testintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            IntentHelper.startActivity(ServiceFloating.this, h5testintent);
                            break;
                        case 28:
                            Intent memoryTestIntent = new Intent();
                            memoryTestIntent.setComponent(new ComponentName(ServiceFloating.this, MemoryTestActivity.class));
                            memoryTestIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            IntentHelper.startActivity(ServiceFloating.this, memoryTestIntent);
                            break;
                        case 29: //复制IMEI
                            // Copies the same device id as the entry's title, read again at the
                            // moment of the click.
                            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData mClipData = ClipData.newPlainText("Label", AHDeviceUtils.getDeviceId(ServiceFloating.this));
                            cm.setPrimaryClip(mClipData);
                            //弹出1个Toast
                            AHToastUtil.makeText(ServiceFloating.this, Toast.LENGTH_SHORT, "IMEI 已经复制到剪切板").show();
                            break;
                        case 33://模拟内存警告
                            // Passes 90 to testOnAppLowMemory, matching the 90% shown in the entry
                            // title.
                            AHMemoryStatusMananger.getInstance().testOnAppLowMemory(90);
                            break;
                        case 34:
                            Intent widgetDemo= new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://demo/widgetDemo"));
                            widgetDemo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            IntentHelper.startActivity(ServiceFloating.this, widgetDemo);
                            break;
                        default:
                            break;
                    }
                }
            });
            popup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for null, the empty string or any casing of "NULL". For example, "null" gives
     * true, while " " and "NUL" give false.
     */
    public static boolean isEmpty(String str) {
        return str == null || "".equals(str) || "NULL".equals(str.toUpperCase());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed and the log type reset before the try, so these two steps run
        // even if a later teardown step throws.
        L.clearListener();
        currentLogType = 0;
        // The steps below run inside one try, so an exception stops the remaining steps and is
        // only logged.
        try {
            if (popup != null) {
                popup.dismiss();
                popup = null;
            }
            // removeView has its own try because the bubble may never have been added when addView
            // failed in onCreate. A failure here still lets the rest of the teardown run.
            if (chatHead != null) {
                try {
                    windowManager.removeView(chatHead);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // dismissSystemWindow also stops the overdraw class analysis if it was created.
            dismissSystemWindow();
            PVEventMonitor.instance().dismissPVEventIdWindow(windowManager);
            unregisterReceiver(logReceiver);
            // The statics are cleared after the views and the receiver are released, and after
            // that popIsShowing returns false.
            chatHead = null;
            windowManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true from onCreate until the end of onDestroy. It checks only the two statics, not
     * whether addView succeeded.
     */
    public static boolean popIsShowing() {
        return windowManager != null && chatHead != null;
    }

    class LogReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing logType reads as 0. Only type 1 is printed, and printToScreen drops it
            // unless push logs are being shown.
            int logType = intent.getIntExtra("logType", 0);
            String msg = intent.getStringExtra("msg");
            switch (logType) {
                case 1: {
                    printToScreen(msg, logType);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 输出到打印屏幕
     *
     * @param msg
     */
    private void printToScreen(String msg, int logtype) {
        // A message is kept only when its type is the one currently shown. For example, a push
        // message (1) is dropped while currentLogType is 2 or 0. Callers reach this only after
        // switchLogType has created the buffer.
        if (currentLogType == logtype) {
            LogLine line = new LogLine(msg);
            mLogBufferFiltered.add(line);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When no log window is showing, this sets the type and adds the window. When it is showing,
     * asking for the same type sets the type to 0 and removes the window, while a different type
     * just switches over. The buffer is cleared in every case. For example, calling 2, then 1,
     * then 1 gives runtime logs, then push logs, then no window.
     */
    private void switchLogType(int requestLogType) {
        if (logShow) {
            if (currentLogType == requestLogType) {
                currentLogType = 0;
                dismissSystemWindow();
            } else {
                currentLogType = requestLogType;
            }
        } else {
            currentLogType = requestLogType;
            showSystemWindow();
        }
        // Safe to run here because both showSystemWindow and dismissSystemWindow call
        // createSystemWindow first, so the buffer and adapter exist.
        clearLogs();
    }

    private void clearLogs() {
        mLogBufferFiltered.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the list, buffer and adapter together the first time it is called, or again if any of
     * them is null. After that it does nothing, so the log window keeps the same view.
     */
    private void createSystemWindow() {
        if (mLogListView == null || mAdapter == null || mLogBufferFiltered == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            mLogListView = (ListView) mLayoutInflater.inflate(R.layout.window_log, null);
            setSystemViewBackground();
            mLogBufferFiltered = new LinkedList<LogLine>();
            mAdapter = new LogAdapter(ServiceFloating.this, mLogBufferFiltered);
            mLogListView.setAdapter(mAdapter);
        }
    }

    private void showSystemWindow() {
        createSystemWindow();
        WindowManager wm = ((WindowManager) getSystemService(WINDOW_SERVICE));
        logShow = true;
        int windowType;
        if (Build.VERSION.SDK_INT >= 26/*Build.VERSION_CODES.O*/) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // The window is full screen but neither focusable nor touchable, so touches pass through
        // to the bubble, the menu and the windows below.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        // addView is not in a try, so an exception here goes up to the menu's catch in
        // initiatePopupWindow.
        wm.addView(mLogListView, lp);
    }

    private void dismissSystemWindow() {
        // Creates the view if needed, so removeViewImmediate always has a non-null view. Removing
        // a view that was never added throws, and that exception is caught below.
        createSystemWindow();
        if(mClazzAnalysis != null){
            mClazzAnalysis.onDestroy();
        }
        logShow = false;
        WindowManager wm = ((WindowManager) getSystemService(WINDOW_SERVICE));
        try {
            wm.removeViewImmediate(mLogListView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSystemViewBackground() {
        // A percentage converted to an alpha on 0 to 255: 10% gives (int) (0.10 × 255) = 25, so
        // the background is black at alpha 25. A value of 0 or less removes the background.
        int alphaPercent = 10;
        if (alphaPercent > 0) {
            int alphaValue = (int) (((float) alphaPercent / 100f) * 255);
            int blackValue = 0;
            mLogListView.setBackgroundColor(
                    Color.argb(alphaValue, blackValue, blackValue, blackValue));
        } else {
            mLogListView.setBackgroundDrawable(null);
        }
    }
}
