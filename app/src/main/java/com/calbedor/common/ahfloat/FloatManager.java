/*
 * Runs one app-wide floating view whose taps are handed to an ABTestManager. init checks the float
 * switch in FloatSettings, registers an activity lifecycle callback, creates the manager and
 * requests the overlay permission. Only when permission is granted does afterOnGranted store the
 * application context, build the FloatView and pass it and the recorder to the manager; that
 * stored context is what marks the instance as initialized. The Home-key hide and show pair shares
 * the isHideByHomekey flag, so only a view hidden by that path is brought back. A detection path
 * finds the app view under the float view's rectangle and outlines it with a red SuperShadow.
 */
package com.calbedor.common.ahfloat;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.common.ahfloat.abtest.ABTestManager;
import com.calbedor.common.ahfloat.abtest.ABTestingRecorder;
import com.calbedor.common.ahfloat.abtest.DataListener;
import com.calbedor.common.ahfloat.abtest.NetWorkFetcher;
import com.calbedor.common.ahfloat.entity.ABTestEntity;
import com.calbedor.common.ahfloat.utils.FloatSettings;
import com.calbedor.common.ahfloat.utils.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.common.ahfloat.utils.ToastUtils;
import com.calbedor.common.ahfloat.utils.ViewDetector;
import com.teldeza.shadow.SuperShadow;

/**
 * 说明：悬浮窗功能的入口类
 */
public class FloatManager {
    public static final String TAG =  "FloatManager";
    private Activity mActiveActivity;
    private FloatView floatView;

    private ActivityLifecycleCallbacks mActivityLifecycleCallback;
    private Application mApplication;
    private Context mContext;
    private boolean mIsDebug; //是否调试模式

    private ABTestingRecorder mABTestingRecorder;
    private NetWorkFetcher mNetWorkFetcher;
    private DataListener mDataListener;
    private Drawable mOriginalDrawable;
    private View mDetectedView;

    private SuperShadow superDrawShadowOnView;
    /**A/B Test数据管理器*/
    private ABTestManager mABTestManager;

    private FloatManager() {}

    /**
     * LazyHolder creates the instance on first use, and JVM class initialization makes that
     * creation happen exactly once, even across threads.
     */
    public static FloatManager getInstance() {
        return LazyHolder.instance;
    }

    public ABTestManager getABTestManager() {
        return mABTestManager;
    }

    /**
     * mContext is set only in afterOnGranted, so this stays false until overlay permission is
     * granted, even after init has run.
     */
    public boolean isInited() {
        if (mContext == null){
            return false;
        }else {
            return true;
        }
    }

    /**初始化工作*/
    public void init(final Context context) {
        // If permission was denied earlier, mContext is still null and a new init call asks again.
        // The registration guard keeps a single lifecycle callback, but a new ABTestManager
        // replaces the previous one.
        if (isInited()) {
            return;
        }
        if (!FloatSettings.isFloatOpen(context)){ //悬浮窗开关有没有关闭，如果关闭说明不需要初始化
            return;
        }
        registerActivityLifecycleCallback(context.getApplicationContext());
        // The manager is created before the permission result, so calls that use it before the
        // grant find a non-null manager.
        mABTestManager = new ABTestManager();
        AHPermission.with(context.getApplicationContext())
                .overlay()
                .onGranted(new Action<Void>() {
                    @Override
                    public void onAction(Void data) {
                        afterOnGranted(context);
                    }
                })
                .onDenied(new Action<Void>() {
                    @Override
                    public void onAction(Void data) {
                        ToastUtils.show(context, "悬浮框权限未开启...");
                    }
                })
                .start();
    }

    private void afterOnGranted(Context context) {
        // The application context lives as long as this singleton, unlike the Activity context
        // that init may receive.
        mContext = context.getApplicationContext();
        /*获取屏幕宽度*/
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        /*计算出悬浮窗X坐标(此处为右侧距离为dpToPx(mContext, 90)*/
        int positionX = (int) (screenWidth - ScreenUtils.dpToPx(mContext, 90));
        int positionY = (int) (ScreenUtils.getScreenHeight(mContext) - ScreenUtils.dpToPx(mContext, 220));
        floatView = new FloatView(mContext, positionX, positionY,
                R.layout.layout_floatview);
        floatView.setFloatViewClickListener(new FloatView.IFloatViewClick() {
            @Override
            public void onFloatViewClick(float x, float y) {
                LogUtils.v(TAG, "onFloatViewClick, rawX:"+x+"; rawY:"+y);
                onMyFloatViewClick(x, y);
            }

            @Override
            public void onFloatViewMove(View view, float x, float y) {
                onMyFloatViewMove(view, x, y);
            }
        });

        mABTestManager.setFloatView(floatView);
        // This passes the recorder held at this moment; a recorder set with setABTestingRecorder
        // after the grant does not reach the manager through this path.
        mABTestManager.setABTestingRecorder(mABTestingRecorder);
    }

    /**销毁操作*/
    public void destroy(){
        // This only unregisters the lifecycle callback; mContext and the float view remain, so
        // isInited stays true.
        unregisterActivityLifecycleCallback();
    }

    /**
     * 悬浮框的开关关闭之后，有些数据需要清除。
     */
    public void clearData(Context context){
        // Settings are cleared even before initialization; the manager's data is cleared only
        // after it.
        FloatSettings.clearData(context);

        if (isInited()){
            mABTestManager.clearData();
        }
    }

    /**
     * 保存用户id
     */
    public void setUserid(String userid) {
        // Before initialization the id is dropped, not queued.
        if (isInited()){
            FloatSettings.saveUserId(getContext(), userid);
        }
    }

    /**
     * 是否是调试模式
     */
    public FloatManager debug(boolean debug){
        mIsDebug = debug;
        LogUtils.setDebug(mIsDebug);
        return this;
    }

    public boolean isDebug(){
        return mIsDebug;
    }

    public FloatManager setABTestingRecorder(ABTestingRecorder recorder){
        mABTestingRecorder = recorder;
        return this;
    }

    public FloatManager setNetWorkFetcher(NetWorkFetcher fetcher){
        mNetWorkFetcher = fetcher;
        return this;
    }

    public FloatManager setDataListener(DataListener listener){
        mDataListener = listener;
        return this;
    }

    public NetWorkFetcher getNetWorkFetcher(){
        return mNetWorkFetcher;
    }

    public DataListener getDataListener(){
        return mDataListener;
    }

    public Context getContext(){
        return mContext;
    }

    /**
     * 显示悬浮窗
     */
    public void showFloatView(){
        if (!isInited()){  // 未初始化
            return;
        }
        // Skips adding the view while the A/B test menu is open.
        if (getABTestManager().isMenuShow()){ // 菜单显示的时候不需要显示
            return;
        }
        getFloatView().addToWindow();
        mABTestManager.onCreate(mContext);
    }

    /**
     * 按Home键回来的时候显示悬浮窗
     */
    public void showFloatViewForHomeKey(){
        if (!isInited()){  // 未初始化
            return;
        }
        if (!FloatSettings.isFloatOpen(getContext())){ //悬浮窗开关有没有关闭，如果关闭说明不需要显示
            return;
        }
        // A view removed any other way is not restored here. The flag is reset in either case, so
        // a later return shows nothing unless another Home-key hide happens first.
        if (isHideByHomekey){  //只有homekey按下的时候的隐藏，才需要在回到程序时（按home键后重新回到app）显示。
            showFloatView(); //调用点1：当程序退到后台，再切换回来时调用。
        }
        isHideByHomekey = false; //重置标记
    }

    boolean isHideByHomekey = false;
    /**
     * 按Home键的时候隐藏悬浮窗
     */
    public void hideFloatViewForHomeKey(){
        if (!isInited()){  // 未初始化
            return;
        }
        getFloatView().removeFromWindow();
        isHideByHomekey = true; //记录标志。
    }

    public FloatView getFloatView(){
        return floatView;
    }

    /**
     * Needs init to have passed the float switch check, since mABTestManager is null before that.
     */
    public void SetABTestEntity(ABTestEntity entity) {
        mABTestManager.onABTestSelected(entity);
    }

    /**
     * 点击了悬浮框。
     */
    private void onMyFloatViewClick(float x, float y) {
        // The touch coordinates are not used. The manager receives the active activity, which is
        // null until setActiveActivity has been called.
        mABTestManager.onFloatViewClick(getActiveActivity());
    }

    public void onMyFloatViewMove(View floatView, float rawX, float rawY) {
    }

    private void printDetectedView(View view){
    }


    /**
     * Searches the tab activity's root first and drops a hit that is not shown on screen, then
     * falls back to the active activity's root; any view found gets the outline.
     */
    private void handleDetectedView(float x, float y){
        View coveredView = null;
        if (mTabActivity!=null) {
            getActiveActivity().isChild();
            coveredView = getCoveredView(x, y, getTabRootView(mTabActivity));
            if (coveredView != null) {
                LogUtils.e(TAG, "mTabActivity.detectedView:" + coveredView + "; isShown(): " + coveredView.isShown()
                        +"; isVisible: " + ViewDetector.isVisible(coveredView));
                traceTabView(coveredView);
                if (!coveredView.isShown()){
                    coveredView = null;
                }
            } else {
                LogUtils.v(TAG, "mTabActivity.detectedView:" + coveredView);
            }
            printDetectedView(coveredView);
        }
        if (coveredView == null){
            coveredView = getCoveredView(x, y, getRootView(getActiveActivity()));
            LogUtils.d(TAG, getActiveActivity() + ".detectedView:" + coveredView + "; isVisible: " + ViewDetector.isVisible(coveredView));
            printDetectedView(coveredView);
        }

        if (coveredView != null){
            showSuperShadow(coveredView, true);
        }
    }
    private void traceTabView(View view){
        if (view instanceof TextView){
            TextView textView = (TextView) view;
            LogUtils.w(TAG, "getText:"+ textView.getText()+"; getBackground:" + view.getBackground());
        }
    }

    private View getCoveredView(float x, float y, View rootView) {
        Rect rect =  getFloatViewRect(floatView, x, y);
        return ViewDetector.getCoveredView(rootView, rect);
    }

    public void test(Activity activity){
    }

    private View mTabRootView;
    public void setTabActivityLayoutView(View view){
        mTabRootView = view;
        LogUtils.i(TAG, "setTabActivityLayoutView: " + mTabRootView);
    }
    /**
     * A layout view given through setTabActivityLayoutView takes precedence over the tab
     * activity's own content view.
     */
    private View getTabRootView(TabActivity tabActivity){
        if (mTabRootView != null){
            return mTabRootView;
        }else {
            return getRootView(tabActivity);
        }
    }
    private View getRootView(Activity activity){
        // The first child of the content frame is the layout set with setContentView.
        return ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Builds the float view's bounds from a raw touch point minus the view's x and y: rawX 500
     * with getX 20 gives left 480, and a width of 120 gives right 600.
     */
    private Rect getFloatViewRect(View view, float rawX, float rawY){
        int left = (int) (rawX - view.getX());
        int top = (int) (rawY - view.getY());
        int right = left + view.getWidth();
        int buttom = top + view.getHeight();
        Rect rect = new Rect(left, top, right ,buttom);
        return rect;
    }

    private TabActivity mTabActivity;
    /**
     * Page-view lists are requested only for the first activity ever set. mTabActivity is kept
     * after a non-tab activity becomes active, so handleDetectedView still searches it.
     */
    public void setActiveActivity(Activity activity){
        if (mActiveActivity == null){
            mABTestManager.requestPvLists(activity);
        }
        mActiveActivity = activity;
        if (activity instanceof TabActivity){
            mTabActivity = (TabActivity) activity;
        }
        LogUtils.d(TAG, "setActiveActivity:" + activity);
    }

    public Activity getActiveActivity(){
        return mActiveActivity;
    }

    /**
     * 注册一个activity生命周期的监听。
     */
    private void registerActivityLifecycleCallback(Context context){
        if (mActivityLifecycleCallback != null){
            return;
        }
        mActivityLifecycleCallback = new ActivityLifecycleCallbacks();
        // The cast holds because init passes the application context.
        mApplication = (Application) context;
        mApplication.registerActivityLifecycleCallbacks(mActivityLifecycleCallback);
    }
    /**
     * 注销一个activity生命周期的监听。
     */
    private  void unregisterActivityLifecycleCallback(){
        // The guard lets destroy be called repeatedly or before registration.
        if (mActivityLifecycleCallback == null){
            return;
        }
        mApplication.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallback);
        mActivityLifecycleCallback = null;
    }

    /**
     * 单例模式初始化
     */
    private static class LazyHolder {
        public static final FloatManager instance = new FloatManager();
    }

    /**
     * The previous outline is removed before a new SuperShadow is built for the view, so this path
     * keeps at most one on screen.
     */
    private void showSuperShadow(View view, boolean shadow) {
        if (view == null){
            return;
        }
        if (mDetectedView != null){
            hideShadow(mDetectedView);
        }
        initShadow(view);
        if (superDrawShadowOnView != null) {
            superDrawShadowOnView.show();
        }
    }

    /**
     * This acts on the current superDrawShadowOnView, which still holds the old outline because
     * initShadow has not replaced it yet; the view argument is only logged.
     */
    private void hideShadow(View view){
        if (superDrawShadowOnView != null) {
            superDrawShadowOnView.hide();
            superDrawShadowOnView.remove();
        }
        LogUtils.i(TAG, "hideShadow:" + view);
    }

    private void initShadow(View view){
        LogUtils.d(TAG, "initShadow, view："+ view + "; Background: " + view.getBackground());
        mDetectedView = view;
        superDrawShadowOnView = new SuperShadow.Builder()
                .setContext(mContext)
                .setDirection(14)
                .setShadowSize(dip2Px(2))
                .setBaseShadowColor(mContext.getResources().getColor(android.R.color.holo_red_dark))
                .setImpl("drawer")
                .action(view);
        LogUtils.w(TAG, "setShadow, view:" + view);
    }


    /**
     * Converts dp to pixels and adds 0.5: 2 dp at density 2.5 gives 2 * 2.5 + 0.5 = 5.5.
     */
    private float dip2Px(double dipValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (float) (dipValue * scale + 0.5);
    }

}
