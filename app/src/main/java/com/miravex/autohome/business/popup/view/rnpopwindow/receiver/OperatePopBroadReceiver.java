/*
 * Handles the OperatePop_Action_RNWindow broadcast that OperatePopWindowProvider sends and turns
 * its extras into an RN pop layer through RNPopLayerManager's builder. Every delivery is first
 * reported to the visit-path tracer. No layer is started while MainActivity is in front, unless
 * the intent sets isShowOnMainActivity to false. No layer is started either when module or
 * component is missing.
 */
package com.miravex.autohome.business.popup.view.rnpopwindow.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.miravex.autohome.business.popup.view.rnpopwindow.RNPopLayerManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 运营位弹层广播监听
 */
public class OperatePopBroadReceiver extends BroadcastReceiver {
    private static final String TAG = "OperatePopBroadReceiver";
    private static final String OPERATEPOP_ACTION_RNWINDOW = "OperatePop_Action_RNWindow";//启动RN页通知
    // 访问路径追踪的切点
    private static JoinPoint.StaticPart joinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("OperatePopBroadReceiver.java", OperatePopBroadReceiver.class);
        joinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onReceive", "com.miravex.autohome.business.popup.view.rnpopwindow.receiver.OperatePopBroadReceiver",
                        "android.content.Context:android.content.Intent", "context:intent", "", "void"), 20);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Tracing comes before the action check, so every delivery is traced. A Throwable from the
        // tracer is rethrown unchecked, and then no layer is shown.
        JoinPoint point = Factory.makeJP(joinPoint, this, this, context, intent);
        try {
            VisitPathTracer.aspectOf().onReceiverMethodOnReceive(point);
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
        if (OPERATEPOP_ACTION_RNWINDOW.equals(intent.getAction())) {
            //RN路由参数
            int from = intent.getIntExtra("from", 0);
            String rnData = intent.getStringExtra("initialprops");
            String rnModule = intent.getStringExtra("module");
            String rnComponent = intent.getStringExtra("component");
            // Defaults to true, which is what handleScheme broadcasts always get because they
            // never set this extra; passing false lets the layer open over MainActivity.
            boolean isShowOnMainActivity = intent.getBooleanExtra("isShowOnMainActivity",true);
            Activity currentActivity = UserHelper.getCurrentActivity();
            LogUtil.d(TAG, "onReceive:" + intent.getAction() + " currentActivity "
                    + (currentActivity != null ? currentActivity.getClass().getSimpleName() : null));
            // Only the simple class name is compared, so any activity class called MainActivity
            // counts; a null current activity never blocks the layer.
            if (isShowOnMainActivity && currentActivity != null && currentActivity.getClass().getSimpleName().equals("MainActivity")) {
                return;
            }
            if (TextUtils.isEmpty(rnModule) || TextUtils.isEmpty(rnComponent)) {
                return;
            }
            // rnData may still be null here, since only module and component were checked.
            RNPopLayerManager.getInstance()
                    .setFrom(from)
                    .setRnmodule(rnModule)
                    .setRncompontent(rnComponent)
                    .setRndata(rnData)
                    .startRNApp();
        }
    }
}
