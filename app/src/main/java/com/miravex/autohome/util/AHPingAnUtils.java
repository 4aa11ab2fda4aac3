/*
 * Connects the app to the mini-program SDK and opens incoming mini-program URLs once the SDK is
 * ready. initPinganMini starts SDK init when the feature switch and API level allow, and the init
 * callback records the outcome in the shared static state. setPingAnScheme stores a URL and calls
 * handlePingAnMinaOpenURL. That method opens the URL on the handler's thread after init has
 * succeeded, retries every 300 ms while init is still pending, and only logs after a failure. On
 * devices below the supported level it shows the too-low-version toast instead.
 */
package com.miravex.autohome.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.uikit.toast.AHUIToast;
import com.pingan.mini.PAMinaSDK;
import com.pingan.mini.pgmini.interfaces.ILaunchCallback;
import com.pingan.mini.sdk.PAMiniConfig;

public class AHPingAnUtils {
    public static final String TAG = "MainActivity";

    private static final String TIPS_OF_VERSION_IS_TO0_LOW = "系统版本过低，无法运行此功能";

    /**
     * URL waiting to be opened. setPingAnScheme sets it, each open attempt reads it afresh, and
     * the posted open sets it back to null.
     */
    private static String pingAnScheme;

    private static int CODE_NOT_INIT = 0;
    private static int CODE_INIT_SUCCESS = 1;
    private static int CODE_INIT_ERROR = 2;
    /**
     * Shared init state, always one of the three codes above. It starts at CODE_NOT_INIT and
     * changes only in the init callback. CODE_NOT_INIT also serves as the handler's retry message
     * code.
     */
    private static int PINGAN_MINA_INITLIZE = CODE_NOT_INIT; //平安小程序未初始化

    public static void initPinganMini(){
        if(!ABPinganMiniProgramUtil.isPinganMiniProgramEnable()){
            return;
        }
        // isInit is true only after success, so a call after a failed init, or while an earlier
        // init is still pending, starts init again.
        if(PAMinaSDK.canUse()&&!isInit()) { //如果当前系统版本支持  且当前没有初始化完成 则进行初始化
            LogUtils.d(TAG,"初始化平安SDK");
            PAMiniConfig miniConfig = new PAMiniConfig();
            miniConfig.appId = "YOUR_PINGAN_APP_ID";
            miniConfig.environment = "prd"; //环境变量
            miniConfig.openLog = false;
            miniConfig.debugWebview = false; //是否允许调试webview，true：可调试；false：不可调试
            miniConfig.yztAppId = "YOUR_YZT_APP_ID"; //Anydoor分享应用Id
            miniConfig.wxAppId = "YOUR_WX_APP_ID"; //微信分享平台Id
            // Captured for the callback, which logs the time from here until init completes.
            long time = System.currentTimeMillis();
            LogUtils.d(TAG,"---->初始化平安SDK"+time);
            PAMinaSDK.initPAMina(AHBaseApplication.getContext(), miniConfig, new PAMinaSDK.InitCallback() {
                @Override
                public void onInited(int code) {
                    long endTime = System.currentTimeMillis();
                    LogUtils.d(TAG,"---initPAMina-->"+(code==0?"SDK初始化成功":"SDK初始化失败")+endTime+"时间差 "+(endTime - time));
                    // SDK code 0 becomes CODE_INIT_SUCCESS (1); any other code, e.g. -1, becomes
                    // CODE_INIT_ERROR (2), which stops the retry loop.
                    PINGAN_MINA_INITLIZE = code==0?CODE_INIT_SUCCESS:CODE_INIT_ERROR;
                }
            });
            // Measures only how long the initPAMina call itself blocked, not how long init took to
            // finish.
            LogUtils.d(TAG,"---initPAMina-->"+"时间差 "+(System.currentTimeMillis() - time));

            PAMinaSDK.setMinaLaunchCallback(new ILaunchCallback() {
                @Override
                public void onSuccess() {
                    LogUtils.d(TAG, "---setMinaLaunchCallback-->"+"小程序启动成功");
                }

                @Override
                public void onFail(String message) {
                    LogUtils.d(TAG, "---setMinaLaunchCallback-->"+"小程序启动失败");
                }
            });
        }
    }
    /**
     * Built without a looper argument, so it runs on the looper of the thread that initialises
     * this class; both the retries and the opens run there.
     */
    private static Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 0 is the retry queued below. It reruns the whole method, so the feature
            // switch, API level and init state are all checked again.
            if(msg.what == CODE_NOT_INIT){
                handlePingAnMinaOpenURL();
            }
            return false;
        }
    });
    public static void handlePingAnMinaOpenURL(){
        if(!ABPinganMiniProgramUtil.isPinganMiniProgramEnable()){
            return;
        }
        LogUtils.d(TAG, "------>pingAnMiniProject scheme跳转");
        if(PAMinaSDK.canUse()){ //如果支持平安小程序
           if(PINGAN_MINA_INITLIZE ==CODE_NOT_INIT){ //未初始化
               LogUtils.d(TAG, "----------->平安小程序未初始化");
               Message message = new Message();
               message.what = CODE_NOT_INIT;
               //先移除已存在的消息 然后发送一个300ms的延时消息
               handler.removeCallbacksAndMessages(null);
               handler.sendMessageDelayed(message,300);
            }else if(PINGAN_MINA_INITLIZE == CODE_INIT_SUCCESS){//初始化成功
               LogUtils.d(TAG, "----------->平安小程序已初始化完毕"+"------->url"+pingAnScheme);
               //将URL先缓存到局部变量 然后在主线程跳转
               final String curUrl = pingAnScheme;
               handler.post(new Runnable() {
                   @Override
                   public void run() {
                       PAMinaSDK.handleMinaOpenURL(AHBaseApplication.getContext(), curUrl,
                               "YOUR_PINGAN_APP_ID", "YOUR_YZT_APP_ID", "YOUR_WX_APP_ID");
                       // Clearing it means a later retry or state change cannot open the same URL
                       // a second time.
                       AHPingAnUtils.pingAnScheme = null; //清空已处理的scheme
                   }
               });
            }else if(PINGAN_MINA_INITLIZE == CODE_INIT_ERROR){
               // No retry is queued here, so the URL stays in pingAnScheme until the next
               // setPingAnScheme call.
               LogUtils.d(TAG, "----------->平安小程序初始化失败");
           }
        }else{
            // The toast goes straight out on the main thread; from any other thread it is posted
            // to handler's looper.
            if(isMainThread()){
                AHUIToast.makeNormalText(AHBaseApplication.getContext(),TIPS_OF_VERSION_IS_TO0_LOW, 0);
            }else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AHUIToast.makeNormalText(AHBaseApplication.getContext(),TIPS_OF_VERSION_IS_TO0_LOW, 0);
                    }
                });
            }
        }
    }

    public static boolean isMainThread(){
        return Looper.getMainLooper() == Looper.myLooper();
    }
    public static String getPingAnScheme() {
        return pingAnScheme;
    }

    public static void setPingAnScheme(String pingAnScheme) {
        LogUtils.d(TAG, "-------->发现平安scheme"+pingAnScheme);
        AHPingAnUtils.pingAnScheme = pingAnScheme;
        // A null or empty URL is still stored, replacing any pending one, but starts no open.
        if(!TextUtils.isEmpty(pingAnScheme)){ //当URL不为空的时候跳转
           handlePingAnMinaOpenURL();
        }
    }

    public static boolean isInit() {
        return PINGAN_MINA_INITLIZE == CODE_INIT_SUCCESS;
    }
}
