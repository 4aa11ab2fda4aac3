/*
 * Decides where to send the user who wants push notifications: to the phone's own per-app
 * notification settings page or to the in-app settings screen, which is opened through a
 * custom-scheme URI. Each jump first reports an "auto_push_system" analytics event, with page_id 1
 * for the system page and 2 for the in-app page. It also reads the stored switch array from
 * SettingVariables to test the system-message switch. It can send the server a change that turns
 * that switch on, and saves it locally only after the server accepts it. One shared instance is
 * created lazily.
 */
package com.calbedor.mainlib.business.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.Toast;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.setting.bean.GenxinSettingEntity;
import com.calbedor.mainlib.business.setting.net.SaveSettingServant;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.net.ServantUtils;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

/**
* 通知设置页手机系统接收推送未打开跳转设置页
*/
public class PushJumpTool {
    private static final String TAG=PushJumpTool.class.getSimpleName();
    /**
     * volatile makes the double-checked locking below safe, so no thread can see a reference to a
     * partly built instance.
     */
    private static volatile PushJumpTool mInstance=null;

    public static PushJumpTool getInstance(){
        if (mInstance == null) {
            synchronized (PushJumpTool.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (mInstance == null) {
                    mInstance = new PushJumpTool();
                }
            }
        }
        return mInstance;
    }

    //判断手机系统设置的通知接收开关
    public boolean isMoibleSysNotificationEnabled() {
        boolean flag;
        // Any exception from the notification manager lookup is treated as "notifications off", so
        // callers get false instead of a crash.
        try {
            flag = NotificationManagerCompat.from(AHBaseApplication.getContext()).areNotificationsEnabled();      //true--手机系统设置通知已打开，false-手机系统设置通知关闭
        } catch (Exception e) {
            flag=false;
            LogUtils.d(TAG,",,,isMoibleSysNotificationEnabled--(E):"+e.getMessage());
        }
        return flag;
    }

    //返回值：true-系统消息开关为打开状态（保存值为0），false-系统消息开关为关闭状态
    public boolean appSysIsOk(){
        // Index 1 of the stored array is the system-message mode, where 0 means on and any other
        // value means off. The length guard keeps index 1 in range. getSettingsValue always
        // returns four values, so the check passes and the default true is used only if it fails.
        boolean isOk = true;
        int[] setArrays = SettingVariables.getSettingsValue();
        if (setArrays.length>2){
            if(LogUtils.isDebug) LogUtils.d(TAG,",,,SysNoti:"+setArrays[1]);
            if (setArrays[1]!=0){   //不为0时，画面上按钮此时为关闭逻辑
               isOk = false;
            }
        }
        return isOk;
    }
    //回写帧帧的推送接收开关设置--0上，1下
    public void openAppSettingSysSwtich(){
        try {
            // The entity is rebuilt from the stored values, keeping the person mode and both times
            // but forcing the system mode to 0 (on). For example, stored {1, 1, 700, 2300} is sent
            // as {1, 0, 700, 2300}.
            int[] setArrays = SettingVariables.getSettingsValue();
            final GenxinSettingEntity entity = new GenxinSettingEntity();
            entity.setAllowPerson(setArrays[0]);
            entity.setAllowSystem(0);
            entity.setStartTime(setArrays[2]);
            entity.setEndTime(setArrays[3]);
            int uid = 0;
            // With no user the request goes out with uid 0.
            if(!CheckUtil.isEmpty(UserHelper.getUser())) uid=UserHelper.getUser().getUserId();   //当前新登录用户默认游客，uid 进行为0处理
            if(LogUtils.isDebug) LogUtils.d(TAG,",,,,uid:"+uid);
            SaveSettingServant saveSettingServant = new SaveSettingServant();
            saveSettingServant.saveSettings(uid,entity,new ResponseListener<CommonResultEntity>() {
                @Override
                public void onReceiveData(CommonResultEntity data, EDataFrom eDataFrom, Object requestTag) {
                    LogUtil.d(TAG, "onReceiveData data:" + data);
                    if (data != null) {
                        // Only return code 0 writes the entity to preferences and application
                        // fields, so local state changes only after the server accepts it. Any
                        // other code shows the server's message, and a null response does nothing.
                        if (data.getReturnCode() == 0) {

                            //  用来保存设置值
                            SettingVariables.writeGexinSettingFile(PluginContext.getInstance().getContext(), entity);

                        } else {
                            Toast.makeText(AHBaseApplication.getContext(), data.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(AHError error, Object requestTag) {
                    LogUtil.d(TAG, "onFailure errorMsg:" + error.errorMsg);
                    // Network failures are shown to the user through the shared failure-tip
                    // helper; local settings stay unchanged.
                    ServantUtils.commmonFailedTips(error);
                    LogUtil.e(error.errorcode + error.errorMsg);
                }
            });
        } catch (Exception ee) {
            // An exception while reading settings or starting the request is only logged, and the
            // switch stays as it was.
            LogUtils.e(TAG,",,,sp commit e:"+ee.getMessage());
        }
    }

    //具备打开"推送"开关条件进入App对应的消息系统设置页面(手机系统未打开接收通知时手动点开关进入设置页时自动跳转)
    /**
    * isPhoneOpen--手机系统是否允许接收通知
    * isAppOpen--帧帧被跳转项是否为打开
    */
    public void jumpToMobileNotify( boolean isPhoneOpen,boolean isAppOpen) {
        LogUtils.d(TAG,"，，，isPhoneOpen:"+ isPhoneOpen+",,,isAppOpen:"+ isAppOpen);
        // With system notifications blocked, only makers whose lowercased name contains one of the
        // four brand strings go on to the API-level check. An empty maker name, or any other
        // maker, goes to the in-app page. With notifications allowed, the in-app page is opened
        // directly.
        if (!isPhoneOpen ) {     //手机系统设置关闭状态
            LogUtils.d(TAG,",,,isMobileOk is false!");
            int sdkVersion = Build.VERSION.SDK_INT;     //获取当前安卓版本号
            if(LogUtils.isDebug) LogUtils.d(TAG,",,,,Build.VERSION.SDK_INT："+sdkVersion);
            // Lowercasing makes the contains tests below match names such as "Xiaomi" or "HUAWEI".
            String phoneBrand = Build.MANUFACTURER.toLowerCase();
            if(LogUtils.isDebug) LogUtils.d(TAG,",,,,当前厂商："+phoneBrand);
            if(CheckUtil.isEmpty(phoneBrand)) {
                LogUtils.d(TAG,",,,获取厂商为空！往下一页跳转");
                //埋点上报 page_id，值：2
                UmsParams params = new UmsParams();
                params.put("page_id", "2");
                UmsAnalytics.postEventWithParams("auto_push_system", params);
                gotoSetting(isAppOpen);
            }else if(phoneBrand.contains("huawei") || phoneBrand.contains("xiaomi") || phoneBrand.contains("oppo") || phoneBrand.contains("vivo")){   //方法进行版本的拦截，适配后跳转对应Intent
                speciSysVersionJump(sdkVersion,isAppOpen);
            }else{
                if(LogUtils.isDebug) LogUtils.d(TAG,"其他机型，直接往下一页跳转");
                //埋点上报 page_id，值：2
                UmsParams params = new UmsParams();
                params.put("page_id", "2");
                UmsAnalytics.postEventWithParams("auto_push_system", params);
                gotoSetting(isAppOpen);
            }
        }else{      //手机系统设置打开状态
            LogUtils.d(TAG,",,,flagMoibleSysIsOk is true!");
            UmsParams params = new UmsParams();
            params.put("page_id", "2");
            UmsAnalytics.postEventWithParams("auto_push_system", params);
            gotoSetting(isAppOpen);
        }
    }

    //跳转到App内的消息设置页面
    private void gotoSetting(boolean isAppOpen){
        // IntentHelper resolves the URI from the activity at the top of the stack. Any exception
        // is dropped, so a failed jump leaves the user on the current screen.
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse("autohome://setting/setting"));
            IntentHelper.invokeActivity(ActivityStack.getStackTop(), intent);
        }catch (Exception ee){
        }
    }

    //特殊系统进行版本适配后跳转
    private void speciSysVersionJump(int sysVersion,boolean isShow){
        // Only API levels 25, 27 and 28 open the system notification page (page_id 1). Any other
        // level, for example 26 or 29, falls back to the in-app page with page_id 2.
        if(sysVersion == 25 || sysVersion == 27 || sysVersion == 28){    //华为，小米等合集
            //埋点上报 page_id，值：1
            UmsParams params = new UmsParams();
            params.put("page_id", "1");
            UmsAnalytics.postEventWithParams("auto_push_system", params);
            gotoSet();
        }else{
            //埋点上报 page_id，值：2
            UmsParams params = new UmsParams();
            params.put("page_id", "2");
            UmsAnalytics.postEventWithParams("auto_push_system", params);
            gotoSetting(isShow);
        }
    }

    //跳转到手机系统中本App的通知设置页面
    private void gotoSet() {
        try{
            Intent intent = new Intent();
            // API 26 and up pass the package under the "android.provider.extra.APP_PACKAGE" extra.
            // API 21–25 use the "app_package" and "app_uid" extras. Older levels open the general
            // app details page through a package URI. Among the levels reaching here, 27 and 28
            // take the first branch and 25 the second.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", AHBaseApplication.getContext().getPackageName());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", AHBaseApplication.getContext().getPackageName());
                intent.putExtra("app_uid", AHBaseApplication.getContext().getApplicationInfo().uid);
            } else {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", AHBaseApplication.getContext().getPackageName(), null));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);      //无此行报异常 android.util.AndroidRuntimeException: Calling startActivity() from outside of an Activity context requires the FLAG_ACTIVITY_NEW_TASK flag. Is this really what you want?
            // The activity on top of the stack starts the intent. A failure, such as no matching
            // settings activity, is caught and logged.
            ActivityStack.getStackTop().startActivity(intent);
        }catch (Exception ee){
            LogUtils.e(TAG,",,,gotoSet(E):"+ee.getMessage());
        }
    }
}
