/*
 * Public façade for the floating ball: a lazily created singleton that checks conditions and
 * forwards each request to FloatingViewController. Single-entry adds (attach, favorite, the single
 * setNoticeList) run through collect, which records the entry under a type code and then shows the
 * ball or requests permission, after an exit transition when animated. Removals (detach, dislikes,
 * removeNoticeList) run through discard, which detaches the schema and refreshes, after an enter
 * transition when animated. The inAnim flag links those transition listeners to both show methods,
 * which ignore requests while a transition runs. Requests carrying a sign (setBadge, the signed
 * show, remove) act only when it matches a sign computed from the current second.
 */
package com.calbedor.floatingball;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;

import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.floatingball.listener.TransitionListener;
import com.calbedor.floatingball.permission.FloatPermissionManager;
import com.calbedor.floatingball.transition.TransitionsHelper;
import com.calbedor.floatingball.ui.activity.AHFloatWrapperActivity;
import com.calbedor.floatingball.utils.L;
import com.calbedor.floatingball.utils.SpUtil;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.uikit.floating.config.FloatingBallConfig;
import com.calbedor.uikit.floating.view.FloatLayout;

import java.util.ArrayList;
import java.util.List;

public class AHFloatingBall {
    private static final String TAG = "AHFloatingBall";
    /**
     * These scheme and name fields are public and non-final, so other code can reassign them at
     * run time.
     */
    public static String sAppName = "汽车之家";
    public static String sAppScheme = "autohome://";
    public static String sAppInsideScheme = "ahfloatball://";
    public static List<String> sPlugins;
    public static String sFragmentScheme = "autohomefragment://";

    public static final String ACTION_SHOW_EVENT = "com.calbedor.floatball.show";
    public static final String ACTION_MOVE_EVENT = "com.calbedor.floatball.move";
    public static final String ACTION_POSITION_EVENT = "com.calbedor.floatball.position";
    public static final String ACTION_HIDE_EVENT = "com.calbedor.floatball.hide";
    public static final String ACTION_REMOVE_EVENT = "com.calbedor.floatball.remove";
    public static final String ACTION_CLICK_EVENT = "com.calbedor.floatball.click";
    /**
     * Type codes passed through collect and discard to the controller; the literal 1 used by the
     * two-argument favorite and dislikes overloads has the value of TYPE_CHAT_DATA.
     */
    public static final int TYPE_ALL_DATA = 0;
    public static final int TYPE_CHAT_DATA = 1;
    public static final int TYPE_FAVORITE_DATA = 2;
    public static final int TYPE_CAR_DATA = 3;
    public static final int TYPE_NOTICE_DATA = 4;
    /**
     * volatile makes the double-checked locking in instance() publish a fully constructed object
     * to other threads.
     */
    private static volatile AHFloatingBall instance;
    /**
     * Lazily creates the singleton; the second null check inside the lock stops two threads that
     * both saw null from each creating an instance.
     */
    public static AHFloatingBall instance() {
        if (null == instance) {
            synchronized (AHFloatingBall.class) {
                if (null == instance) {
                    instance = new AHFloatingBall();
                }
            }
        }
        return instance;
    }

    /**
     * True between a transition's start and end callbacks in collect or discard; both show
     * overloads do nothing while it is set, so a show request made during an animation is dropped,
     * not deferred.
     */
    private boolean inAnim = false;

    public boolean isShown() {
        return FloatingViewController.instance().isShown();
    }

    /**
     * Returns false while the controller is disabled; otherwise returns true only when this
     * activity was opened with a data URI equal to the controller's current schema.
     */
    public boolean checkTargetActivity(@NonNull Activity activity) {
        L.i("------ AHFloatingBall checkTargetActivity:" + activity);
        if (!FloatingViewController.instance().isEnable()) {
            return false;
        }
        return checkStartByFloatBall(activity);
    }

    private boolean checkStartByFloatBall(@NonNull Activity activity) {
        try {
            boolean isStartByFloatBall = false;
            Intent intent = activity.getIntent();
            if(null != intent && null != intent.getData()) {
                String scheme = intent.getData().toString();
                String current = FloatingViewController.instance().getCurrentSchema();
                if(!TextUtils.isEmpty(scheme) && scheme.equals(current)) {
                    isStartByFloatBall = true;
                }
            }
            return isStartByFloatBall;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void onConfigurationChanged(Configuration config) {
        L.i("------ AHFloatingBall onConfigurationChanged:" + config.orientation);
    }

    /**
     * The controller checks the resumed activity only when it is enabled and SpUtil reports a true
     * show state.
     */
    public void onResume(@NonNull Activity activity) {
        L.i("------ AHFloatingBall onResume:" + activity);
        if (!FloatingViewController.instance().isEnable()) {
            return;
        }
        if(SpUtil.getShowState()) {
            FloatingViewController.instance().checkActivity(activity);
        }
    }

    public void onDestroy() {
        L.i("------ AHFloatingBall onDestroy");
        if (!FloatingViewController.instance().isEnable()) {
            return;
        }
    }

    //-----****************************悬浮球视图操作接口****************************
    public boolean isExist(@NonNull String schema) {
        L.i("------ AHFloatingBall isExist schema:" + schema);
        if(!FloatingViewController.instance().isEnable()) {
            return false;
        }
        return FloatingViewController.instance().isExist(schema);
    }

    /**
     * A null or empty identifier returns false before the controller is consulted.
     */
    public boolean isExistIdentifier(@NonNull String identifier) {
        L.i("------ AHFloatingBall isExist identifier:" + identifier);
        if(TextUtils.isEmpty(identifier)) {
            return false;
        }
        if(!FloatingViewController.instance().isEnable()) {
            return false;
        }
        return FloatingViewController.instance().isExistIdentifier(identifier);
    }

    /**
     * Unlike the other queries, this one skips the isEnable check and forwards directly.
     */
    public FloatWindowInfo getWindowInfo(int type, @NonNull String schema) {
        L.i("------ AHFloatingBall getWindowInfo schema:" + schema);
        return FloatingViewController.instance().getWindowInfo(type,schema);
    }

    /**
     * attach and every favorite overload end in collect; the forms without isAnim animate, and the
     * forms without a type use TYPE_ALL_DATA or 1.
     */
    public void attach(@NonNull Activity activity,
                       @NonNull final FloatWindowInfo windowInfo){
        collect(TYPE_ALL_DATA,activity,windowInfo);
    }
    public void attach(@NonNull Activity activity,
                       @NonNull final FloatWindowInfo windowInfo, boolean isAnim){
        collect(TYPE_ALL_DATA,activity,windowInfo,isAnim);
    }

    public void favorite(@NonNull Activity activity,
                          @NonNull final FloatWindowInfo windowInfo){

        collect(1,activity,windowInfo);
    }
    public void favorite(@NonNull Activity activity,
                          @NonNull final FloatWindowInfo windowInfo, boolean isAnim){
        collect(1,activity,windowInfo,isAnim);
    }

    public void favorite(int type,@NonNull Activity activity,
                         @NonNull final FloatWindowInfo windowInfo) {
        favorite(type,activity,windowInfo,true);
    }

    public void favorite(int type,@NonNull Activity activity,
                         @NonNull final FloatWindowInfo windowInfo, boolean isAnim) {
        collect(type,activity,windowInfo,isAnim);
    }

    private void collect(int type,@NonNull Activity activity,
                       @NonNull final FloatWindowInfo windowInfo) {
        L.i("------ AHFloatingBall attach badge:" + windowInfo.toString());
        collect(type,activity,windowInfo,true);
    }

    /**
     * Records windowInfo under type before anything else, so the entry stays recorded even when
     * permission is missing and the ball is not shown; does nothing when the controller is
     * disabled or the activity is in landscape.
     */
    private void collect(int type,@NonNull Activity activity,
                         @NonNull final FloatWindowInfo windowInfo,boolean isAnim) {
        L.i("------ AHFloatingBall attach badge:" + windowInfo.toString());
        if(!FloatingViewController.instance().isEnable()) {
            return;
        }
        if(ScreenUtils.isLandscape(activity)){
            return;
        }
        FloatingViewController.instance().attach(type,windowInfo);
        final FloatingBallConfig config = FloatingViewController.instance().getFloatingBallConfig();
        final FloatLayout floatLayout = FloatingViewController.instance().getFloatView();
        if(isAnim) {
            // The exit transition runs first; the ball is shown, or permission requested, only in
            // onTransitionEnd, and inAnim stays true until then.
            TransitionsHelper.build().setActivity(activity).setFloatView(floatLayout).
                    setFloatingBallConfig(config).setTransitionListener(new TransitionListener() {
                @Override
                public void onTransitionStart(Animator animator, Animation animation,boolean isOpen) {
                    inAnim = true;
                }

                @Override
                public void onTransitionEnd(Animator animator, Animation animation,boolean isOpen) {
                    // Shows the ball when the permission check passes; otherwise requests
                    // permission 500 ms later on whatever activity is current at that moment,
                    // which may not be the one passed in.
                    if(FloatingViewController.instance().checkPermission(activity)) {
                        FloatingViewController.instance().show(false, View.VISIBLE);
                    }else {
                        L.e(TAG + " onTransitionEnd permission not allow!");
                        // new Handler() binds to the calling thread's Looper, so this path must
                        // run on a thread that has one, such as the main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FloatingViewController.instance().applyPermission(UserHelper.getCurrentActivity());
                            }
                        },500L);
                    }
                    inAnim = false;
                }
            }).exit();
        }else {

            // Without animation the same show-or-request-permission step runs at once, and inAnim
            // is left unchanged.
            if(FloatingViewController.instance().checkPermission(activity)) {
                FloatingViewController.instance().show(false, View.VISIBLE);
            }else {
                L.e(TAG + " onTransitionEnd permission not allow!");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FloatingViewController.instance().applyPermission(UserHelper.getCurrentActivity());
                    }
                },500L);
            }
        }
    }

    public void attach2(@NonNull Activity activity) {
        L.i("------ AHFloatingBall attach2");
        if(!FloatingViewController.instance().isEnable()) {
            return;
        }
    }

    /**
     * detach and every dislikes overload end in discard; the three-argument dislikes does not
     * animate.
     */
    public void detach(@NonNull Activity activity,@NonNull final String schema,boolean isAnim) {

        discard(TYPE_ALL_DATA,activity,schema,isAnim);
    }

    public void dislikes(@NonNull Activity activity,@NonNull final String schema,boolean isAnim) {
        discard(1,activity,schema,isAnim);
    }

    public void dislikes(int type,@NonNull Activity activity,@NonNull final String schema){
        dislikes(type,activity,schema,false);
    }

    public void dislikes(int type,@NonNull Activity activity,@NonNull final String schema,boolean isAnim){
        discard(type,activity,schema,isAnim);
    }
    /**
     * Detaches schema under type, then refreshes; skipped entirely when the controller is disabled
     * or the activity is in landscape.
     */
    private void discard(int type,@NonNull Activity activity,@NonNull final String schema,boolean isAnim) {
        L.i("AHFloatBall ------ AHFloatingBall detach activity:" + activity);
        if(!FloatingViewController.instance().isEnable()) {
            return;
        }
        if(ScreenUtils.isLandscape(activity)){
            L.e("AHFloatBall ------ AHFloatingBall detach activity is landscape, return");
            return;
        }
        FloatingViewController.instance().detach(type,schema);
        // With animation the refresh waits for the enter transition to finish; if there is no
        // float view the method returns after the detach, so no refresh happens.
        if(isAnim) {
            FloatLayout floatLayout = FloatingViewController.instance().getFloatView();
            if (null == floatLayout) {
                L.e("AHFloatBall detach floatLayout is null,return");
                return;
            }
            TransitionsHelper.build().setActivity(activity).setFloatView(floatLayout).
                    setTransitionListener(new TransitionListener() {
                        @Override
                        public void onTransitionStart(Animator animator, Animation animation,boolean isOpen) {
                            inAnim = true;
                        }

                        @Override
                        public void onTransitionEnd(Animator animator, Animation animation,boolean isOpen) {
                            FloatingViewController.instance().refresh();
                            inAnim = false;
                        }
                    }).enter();
        }else {
            // Without animation the refresh is skipped when the caller is an
            // AHFloatWrapperActivity.
            if(!(activity instanceof AHFloatWrapperActivity)) {
                FloatingViewController.instance().refresh();
            }
        }
    }

    /**
     * Refreshes the controller, then calls TransitionsHelper's startActivity with the float view;
     * any exception is printed and swallowed.
     */
    public void startActivity() {
        try {
            FloatingViewController.instance().refresh();
            TransitionsHelper.build().setFloatView(FloatingViewController.instance().getFloatView()).startActivity();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The icon changes only when isExist(schema) is true, which also requires the controller to be
     * enabled.
     */
    public void setIcon(@NonNull String schema, String iconUrl) {
        L.i("AHFloatBall ------ setIcon schema:" + schema + " iconUrl:" + iconUrl);
        if(isExist(schema)) {
            FloatingViewController.instance().setIcon(schema,iconUrl);
        }
    }

    public void setDefaultIcon() {
        FloatingViewController.instance().setDefaultIcon();
    }

    /**
     * The current epoch milliseconds are truncated to whole seconds, e.g. 1234567 ms becomes
     * "1234", and signed; the badge is set only when reqSign equals that sign, so a sign computed
     * in a different second matches only if getStringSign returns the same string for both.
     */
    public void setBadge(@NonNull String reqSign, String badge) {
        L.i("AHFloatBall ------ setBadge reqSign:" + reqSign + " badge:" + badge);
        String newSign = SignHelper.getStringSign(String.valueOf(System.currentTimeMillis() / 1000));
        if(newSign.equals(reqSign)) {
            FloatingViewController.instance().setBadge(badge);
        }
    }

    /*
     * 向悬浮球插入通知
     */
    public void setNoticeList(Activity activity , @NonNull final FloatWindowInfo windowInfo){
         // Notices are ignored on pads, in landscape and on API levels below 21; this two-argument
         // form does not animate.
         if(isPadOrLandscapeOrLess21(activity)){return;}
        setNoticeList(activity,windowInfo,false);
    }

    public void setNoticeList(Activity activity , @NonNull final FloatWindowInfo windowInfo,boolean animation){
        L.d("------------------->业务方插入通知");
        if(isPadOrLandscapeOrLess21(activity)){return;}
        collect(TYPE_CAR_DATA,activity,windowInfo,animation);
    }

    /**
     * Returns true if any of three holds: AHPadAdaptUtil reports a pad, the screen is landscape,
     * or SDK_INT is below 21, e.g. 19 gives true and 21 gives false.
     */
    public boolean isPadOrLandscapeOrLess21(Context context){
        int sdk = android.os.Build.VERSION.SDK_INT;
       return (AHPadAdaptUtil.isPad(context)
                //横屏
                || ScreenUtils.isLandscape(context)
                //系统版本小于21
                || sdk < 21 );
    }

    /*
     * 向悬浮球移除通知
     */
    public void removeNoticeList(Activity activity , @NonNull String schema){
          // Removes without animation; unlike setNoticeList there is no pad or API-level check,
          // though discard still returns early in landscape.
          removeNoticeList(activity,schema,false);
    }

    public void removeNoticeList(Activity activity , @NonNull String schema, boolean Animation){
        discard(TYPE_CAR_DATA,activity,schema,Animation);
    }



    /**
     * Batch insert that acts only when the pad, landscape and API check fails,
     * FloatPermissionManager grants permission, and the list is non-null and non-empty.
     */
    public void setNoticeList(Activity activity , @NonNull final List<FloatWindowInfo> windowInfoList){
        if(isPadOrLandscapeOrLess21(activity)){
            return;
        }
        if(FloatPermissionManager.getInstance().checkPermission(activity)) {
            if(null != windowInfoList && !windowInfoList.isEmpty()){
                    int floatballSize =     SpUtil.getWindowInfosCount();//得到现在悬浮球个数
                    // Picks the icon before attaching: one item while SpUtil reports zero entries
                    // passes that item's schema and icon to setIcon, whereas two items, or one
                    // item with three existing entries, use the default icon.
                    if(windowInfoList.size() == 1 && floatballSize == 0){
                        FloatWindowInfo floatWindowInfo = windowInfoList.get(0);
                        setIcon(floatWindowInfo.getSchema(),floatWindowInfo.getIcon());
                    }else {
                        setDefaultIcon();
                    }
                   if(!windowInfoList.isEmpty()){
                       // Every item is attached as TYPE_CAR_DATA, in list order, with no
                       // transition.
                       for(int i = 0; i < windowInfoList.size(); i++){
                           FloatWindowInfo windowInfo = windowInfoList.get(i);
                           FloatingViewController.instance().attach(TYPE_CAR_DATA,windowInfo);
                       }
                       //更新UI
                       Activity currentActivity = UserHelper.getCurrentActivity();
                       if(currentActivity == null){
                           L.e("---------current Activity is null");
                           return;
                       }
                       L.d("------------是否>黑名单页面" + FloatingViewController.instance().getIsBlackPage(currentActivity));
                       // Shown only when the current activity is not a black-list page and the
                       // permission check on the passed activity succeeds.
                       if(!FloatingViewController.instance().getIsBlackPage(currentActivity) && FloatingViewController.instance().checkPermission(activity)) {
                           FloatingViewController.instance().show(false, View.VISIBLE);
                       }
                   }

            }
        }


    }




    /**
     * Stores the tips through SpUtil, then passes them to the controller; skipped under the same
     * pad, landscape and API rule.
     */
    public void setTips(Activity activity , String tips){
        if(isPadOrLandscapeOrLess21(activity)){
            return;
        }
        SpUtil.setGuideTips(tips);
       FloatingViewController.instance().setTips(tips);
    }


    public void notice(@NonNull final Activity activity,
                        @NonNull final FloatWindowInfo windowInfo, boolean isAnim){

    }


    /**
     * Like setIcon, this updates only when isExist(schema) is true.
     */
    public void updateExtraData(@NonNull String schema,String extra) {
        L.i("AHFloatBall ------ updateExtraData schema:" + schema + " extra:" + extra);
        if(isExist(schema)) {
            FloatingViewController.instance().updateSchemaExtra(schema,extra);
        }
    }

    /**
     * Needs the same per-second sign match as setBadge and no running transition; isExpand true
     * maps to VISIBLE, false to GONE.
     */
    public void show(@NonNull String reqSign,boolean isExpand) {
        L.i("AHFloatBall ------ reqSign:" + reqSign + " show:" + isExpand);
        String newSign = SignHelper.getStringSign(String.valueOf(System.currentTimeMillis() / 1000));
        if(!inAnim && newSign.equals(reqSign)) {
            FloatingViewController.instance().show(false,isExpand? View.VISIBLE:View.GONE);
        }
    }

    /**
     * Uses the current activity for the permission check, and passes true as the controller's
     * first show argument where the signed form passes false.
     */
    public void show(boolean isExpand) {
        Activity activity = UserHelper.getCurrentActivity();
        if(!inAnim && checkPermission(activity)) {
            FloatingViewController.instance().show(true,isExpand? View.VISIBLE:View.GONE);
        }
    }

    /**
     * Same per-second sign rule as setBadge; on a match the controller removes the type and then
     * refreshes.
     */
    public void remove(@NonNull String reqSign,@NonNull int type) {
        L.i("AHFloatBall  ------ remove reqSign:" + reqSign + " type:" + type);
        String newSign = SignHelper.getStringSign(String.valueOf(System.currentTimeMillis() / 1000));
        if(newSign.equals(reqSign)) {
            FloatingViewController.instance().remove(type);
            FloatingViewController.instance().refresh();
        }
    }
    //----授权检查
    public boolean checkPermission(@NonNull Activity activity) {
        return FloatingViewController.instance().checkPermission(activity);
    }

    /**
     * A null list is replaced with an empty one, so the controller never receives null.
     */
    public void setBlackList(List<String> list) {
        if(null == list) {
            list = new ArrayList<>();
        }
        FloatingViewController.instance().setBlackList(list);
    }

    public void removeFromBlackList(String schema) {
        FloatingViewController.instance().removeFromBlackList(schema);
    }

}
