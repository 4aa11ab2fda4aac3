/*
 * Checks whether blocking the test plugin really stops its service, receiver and provider. After
 * confirming that the plugin is installed, a worker thread starts the service and sends a
 * broadcast, each with a fresh random tag. It then queries the provider, reads the block flag,
 * waits five seconds and compares the tags the components stored in shared preferences. When the
 * plugin is blocked, a stored tag equal to this run's tag, or any provider data, means that
 * component still ran and counts as a failure. Each verdict goes to LogReporter with the plugin
 * version, and to a toast when debug logging is on.
 */
package com.miravex.autohome.plugin.dynamiccomponent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.runtime.shield.RuntimeSafeManager;
import com.calbedor.framework.tools.L;
import com.calbedor.mainlib.common.helper.PluginDataHelper;

import java.util.Random;

/**
 * 测试插件组件停用是否生效
 *
 */

public class TestRuntimeSafe {
    /**
     * Returns the single instance, which the holder class's static initializer creates on first
     * use.
     */
    public static TestRuntimeSafe getInstance() {
        return TestRuntimeSafe.LazyHolder.instance;
    }

    private TestRuntimeSafe() {

    }

    private static class LazyHolder {
        public static final TestRuntimeSafe instance = new TestRuntimeSafe();
    }

    /**
     * Bound to the main looper so that toasts requested from the worker thread are shown on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public void openDynamicComponent(final Context context) {

        // Nothing runs, not even the start toast, unless the test plugin is registered and
        // installed.
        if (isPluginInstall(context)) {
            if (L.debugLogEnable) {
                AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "开始测试").show();
            }
            // Any exception thrown while starting the test thread is swallowed, so callers never
            // see a failure here.
            try {
                openTestService(context);
            } catch (Exception e) {
            }
        }
    }

    private boolean isPluginInstall(final Context context) {

        boolean result = false;
        // A null entry means the plugin is unknown, and it is treated the same as not installed.
        ApkEntity tpluginInfo = PluginsInfo.getInstance().getPluginInfo("com.calbedor.plugin.test");
        if (tpluginInfo == null) {

        } else {

            result = tpluginInfo.isInstalled();
        }

        if (!result) {
            if (L.debugLogEnable) {
                AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "测试插件尚未安装").show();
            }
        }

        Log.d("optimus", "rpi:" + result);
        return result;

    }

    private void openTestService(final Context context) {

        // All steps run off the main thread, since the provider query and the five-second sleep
        // would otherwise block it.
        Thread t = (new Thread() {
            @Override
            public void run() {

                Intent serviceintent = createServiceIntent(context);

                //Service通过Intent知晓调用者
                String servParam = "test" + (new Random()).nextInt();
                // A fresh random tag per run lets the later check tell whether the component
                // handled this run's intent or an older one.
                serviceintent.putExtra("testParam", servParam);

                context.startService(serviceintent);

                Uri uri = Uri.parse("content://com.calbedor.plugin.test.testprovider/testParam");

                //获取provider返回的数据
                String result = PluginDataHelper.getData(uri);

                Intent receiverintent = new Intent("com.calbedor.plugin.test.testreceiver");

                //Receiver通过Intent知晓调用者
                String receParam = "test" + (new Random()).nextInt();
                receiverintent.putExtra("testParam", receParam);

                //发consumer的消息给receiver
                context.sendBroadcast(receiverintent);

                // The block flag is read right after the components are contacted and before the
                // wait, so the verdict reflects the state at send time.
                boolean isStop = RuntimeSafeManager.getInstance().isPluginBlockByPackageName("com.calbedor.plugin.test");

                try {
                    // The wait gives the service and receiver time to write their tags back to
                    // shared preferences; an interrupt is only logged and the check continues.
                    sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Looked up again after the wait only to report its version with each outcome.
                ApkEntity pentity = PluginsInfo.getInstance().getPluginInfo("com.calbedor.plugin.test");

                //组件通过共享的SharedPreferences标记自身是否被调用
                //检查标记进行判断
                if (context != null) {

                    SharedPreferences sp = context.getApplicationContext().getSharedPreferences
                            ("testpluginsp", Context.MODE_PRIVATE);

                    // A missing key reads as an empty string, which never equals a "test"-prefixed
                    // tag, so an untouched component counts as stopped.
                    String servDataFromReceiver = sp.getString("testservice", "");

                    String receDataFromReceiver = sp.getString("testreceiver", "");

                    if (isStop) {

                        if (!servParam.equals(servDataFromReceiver)) {
                            //S和T传的不一致，说明是老的service返回的数据
                            toast(context, "Service 停用成功");
                            LogReporter.reportLog(LogReporter.TEST_SERVICE_STOP_SUCCESS, String.valueOf(pentity.getVersion()));
                        } else {
                            //一致，说明用的还是老的service对象，停用没成功
                            toast(context, "Service 停用失败");
                            LogReporter.reportLog(LogReporter.TEST_SERVICE_STOP_FAILED, String.valueOf(pentity.getVersion()));
                        }

                        if (!receParam.equals(receDataFromReceiver)) {
                            //S和T传的不一致，说明是老的receiver返回的数据
                            toast(context, "Receiver 停用成功");
                            LogReporter.reportLog(LogReporter.TEST_RECEIVER_STOP_SUCCESS, String.valueOf(pentity.getVersion()));
                        } else {
                            //一致，说明用的还是老的receiver对象，停用没成功
                            toast(context, "Receiver 停用失败");
                            LogReporter.reportLog(LogReporter.TEST_RECEIVER_STOP_FAILED, String.valueOf(pentity.getVersion()));
                        }

                        // An empty or null provider reply counts as stopped; any returned text is
                        // appended to the failure toast.
                        if (TextUtils.isEmpty(result)) {
                            toast(context, "Provider 停用成功");
                            LogReporter.reportLog(LogReporter.TEST_PROVIDER_STOP_SUCCESS, String.valueOf(pentity.getVersion()));
                            Log.d("optimus", "p is stop succ");

                        } else {
                            //说明还是老的provider返回的数据
                            toast(context, "Provider 停用失败" + result);
                            LogReporter.reportLog(LogReporter.TEST_PROVIDER_STOP_FAILED, String.valueOf(pentity.getVersion()));
                            Log.e("optimus", "p is stop fail");
                        }
                    } else {
                        // When the plugin is not blocked, nothing is compared; the run only
                        // reports that the plugin is active.
                        toast(context, "插件正常启用中。。。");
                        Log.d("optimus", "p is ok");
                    }


                }
            }
        });

        t.start();

    }

    /**
     * Shows a toast only when debug logging is on, and posts it to the main handler because
     * callers run on the worker thread.
     */
    private void toast(final Context context, final String msg) {
        if (L.debugLogEnable) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @NonNull
    private Intent createServiceIntent(Context context) {
        Intent intent = new Intent("com.calbedor.plugin.test.testservice");
        // Restricts the implicit service intent to this app's own package, so only a matching
        // component inside it can be resolved.
        intent.setPackage(context.getPackageName());
        return intent;
    }

}
