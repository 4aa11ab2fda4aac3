/*
 * Shows a React Native page inside a fragment. onCreate first reads options from the launch Uri in
 * parseIntent: animation, transparency, overlay color, top margin and float-ball identifier.
 * parseTransfer may then reroute the launch to another host and finish at once. Otherwise the
 * entry animation is applied and initView builds an AHCommRNFragment from the intent extras. Back
 * presses, new intents and activity results go to that fragment first, and onSaveData and
 * onRestoreData remove and rebuild it.
 */
package com.calbedor.mainlib.business.reactnative.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.reactnative.base.core.AHRNBaseActivity;
import com.calbedor.mainlib.business.reactnative.base.instance.RNPreloadLogReporter;
import com.calbedor.mainlib.business.reactnative.base.reactpackage.AHPluginReactPackages;
import com.calbedor.mainlib.business.voicesdk.input.tools.VoiceInputTool;
import com.calbedor.mainlib.common.util.ActivityHeightUtil;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.SchemeRecordUtils;
import com.facebook.react.modules.core.PermissionListener;

import java.net.URLDecoder;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AHCommRNActivity extends AHRNBaseActivity {

    // 访问路径追踪所用的生命周期连接点
    private static final JoinPoint.StaticPart ON_CREATE_JOIN_POINT;
    private static final JoinPoint.StaticPart ON_RESUME_JOIN_POINT;
    private static final JoinPoint.StaticPart ON_DESTROY_JOIN_POINT;

    static {
        // The three descriptors are built once when the class loads and are reused on every call
        // of onCreate, onResume and onDestroy to report to VisitPathTracer.
        Factory factory = new Factory("AHCommRNActivity.java", AHCommRNActivity.class);
        ON_CREATE_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate",
                        "com.calbedor.mainlib.business.reactnative.base.AHCommRNActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 45);
        ON_RESUME_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume",
                        "com.calbedor.mainlib.business.reactnative.base.AHCommRNActivity", "", "", "", "void"), 317);
        ON_DESTROY_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onDestroy",
                        "com.calbedor.mainlib.business.reactnative.base.AHCommRNActivity", "", "", "", "void"), 352);
    }

    public static final String TAG = AHCommRNActivity.class.getSimpleName();
    /**
     * Set by initView. onNewIntent, onBackPressed and onActivityResult fall back to the Activity's
     * own handling while it is null.
     */
    protected AHCommRNFragment mRNFragment;
    protected FrameLayout mRNContainer;
    /**
     * Together with mAnimationType, this chooses the enter transition in onCreate and the exit
     * transition in finish. Type 1 slides from the bottom, type 2 zooms in, and any other value
     * uses the default slide.
     */
    protected boolean mNoneAnimation = false;
    protected int mAnimationType = 0;
    //rn是否背景透明
    protected boolean mBgTransparent = false;
    /**
     * Parsed from the coverlaycolor query value; stays 0 when the value is absent or unparseable.
     * mContMarginTop likewise stays 0 unless contmargintop parses as a double.
     */
    protected int mCoverlayColor = 0;
    protected double mContMarginTop = 0;
    protected boolean mContTransparent = false;
    /**
     * mSchema holds the launch Uri string after its scheme prefix is normalised, and identifier
     * holds the floatballidentifier query value. isFloatBallBlackPage checks both.
     */
    private String mSchema;
    private String identifier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracer is told before anything else runs. Any Throwable it raises is rethrown as a
        // RuntimeException, which aborts onCreate.
        JoinPoint joinPoint = Factory.makeJP(ON_CREATE_JOIN_POINT, this, this, savedInstanceState);
        try {
            VisitPathTracer.aspectOf().onActivityCreateBefore(joinPoint);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        try {
            // parseIntent must run before the animation choice below, because it sets the flags
            // read there. Exceptions from either call are swallowed and creation continues on the
            // normal path.
            parseIntent();
            if (parseTransfer()) {
                // super.onCreate must still be called on this early-exit path before finish,
                // because Android requires it in every onCreate.
                super.onCreate(savedInstanceState);
                finish();
                return;
            }
        } catch (Exception e) {
        }
        super.onCreate(savedInstanceState);
        if (!mNoneAnimation) {
            if (mAnimationType == 1){
                overridePendingTransition(R.anim.ahlib_in_from_bottom_fix, R.anim.ahlib_stack_push);
            } else if (mAnimationType == 2){
                LogUtil.d(TAG, "--mAnimationType--" + mAnimationType);
                overridePendingTransition(R.anim.ahlib_anim_zoom_in, 0);
            } else {
                overridePendingTransition(R.anim.ahlib_slide_in, R.anim.ahlib_stack_push);
            }
        } else {
            overridePendingTransition(0, 0);
        }
        // Must come after super.onCreate so that setContentView and the fragment manager can be
        // used.
        initView();
        ActivityHeightUtil.initActivityHeight(this);
    }

    /**
     * 解析 拨端入口时 带transfer参数跳转
     */
    private boolean parseTransfer() {
        Intent intent = getIntent();
        if (null == intent){
            return false;
        }
        Uri uri = intent.getData();
        if (null == uri){
            return false;
        }
        try {
            String transfer = uri.getQueryParameter("transfer");
            if (!TextUtils.isEmpty(transfer) && "rninsidebrowser".equals(uri.getHost())) {
                String url = uri.toString();
                url = url.replace("://rninsidebrowser", "://"+ transfer);
                IntentHelper.invokeActivity(this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isNoneAnimation() {
        return mNoneAnimation;
    }

    public void setNoneAnimation(boolean noneAnimation) {
        mNoneAnimation = noneAnimation;
    }

    // RN 的特殊参数解析, mSchema用于悬浮球判断是否重复添加
    private void parseIntent() throws Exception {
        Intent intent = getIntent();
        if (null == intent){
            return;
        }
        Uri uri = intent.getData();
        if (null == uri){
            return;
        }
        // The inside-scheme prefix is rewritten once to the plain scheme, so a page reached
        // through either form yields the same mSchema.
        mSchema = uri.toString();
        if (mSchema.startsWith("autohomeinside://")) {
            mSchema = mSchema.replaceFirst("autohomeinside:", "autohome:");
        }
        try {
            identifier =uri.getQueryParameter("floatballidentifier");
        }catch (Exception e){
            e.printStackTrace();
        }
        // The url value is copied into the extras as rnUrl. initView later hands those extras to
        // the fragment as its arguments.
        String url = uri.getQueryParameter("url");
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("rnUrl", url);
        }
        // Each boolean flag is set only by the exact value "1"; any other value leaves the default
        // false.
        if ("1".equals(uri.getQueryParameter("noneanimation"))) {
            mNoneAnimation = true;
        }
        // A non-numeric animationtype is ignored, and mAnimationType keeps 0, which selects the
        // default slide.
        String animationtype = uri.getQueryParameter("animationtype");
        if (!TextUtils.isEmpty(animationtype)) {
            try {
                mAnimationType = Integer.parseInt(animationtype);
            } catch (Exception e){}
        }
        if ("1".equals(uri.getQueryParameter("bgtransparent"))) {
            mBgTransparent = true;
        }
        // The value is URL-decoded and given a leading '#' when it lacks one, so "ff000000"
        // becomes "#ff000000". A failed Color.parseColor leaves mCoverlayColor at 0.
        String coverlaycolor = uri.getQueryParameter("coverlaycolor");
        if (!TextUtils.isEmpty(coverlaycolor)) {
            String color = URLDecoder.decode(coverlaycolor);
            if (!color.startsWith("#")){
                color = "#" + color;
            }
            try {
                mCoverlayColor = Color.parseColor(color);
            } catch (Exception e){}
        }
        String contmargintop = uri.getQueryParameter("contmargintop");
        if (!TextUtils.isEmpty(contmargintop)) {
            try {
                mContMarginTop = Double.parseDouble(contmargintop);
            } catch (Exception e){}
        }
        if ("1".equals(uri.getQueryParameter("conttransparent"))) {
            mContTransparent = true;
        }
    }

    /**
     * Sets the layout and paints the window, with color09 by default or transparency on both the
     * content view and the container when bgtransparent is set. It then creates a new fragment
     * from the intent extras and replaces the container's content with it. It also runs again from
     * onRestoreData, where replace swaps out any fragment still present.
     */
    private void initView() {
        setContentView(R.layout.ahlib_common_react_native_page);
        mRNContainer = (FrameLayout) findViewById(R.id.ahlib_common_rn_container_layout);
        if (!mBgTransparent) {
            getWindow().setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.color09)));
        } else {
            getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(android.R.color.transparent));
            mRNContainer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
        mRNFragment = new AHCommRNFragment();
        mRNFragment.setBackExitHandler(this);
        Bundle bundle = getIntent().getExtras();
        AHPluginReactPackages pluginReactPackages = new AHPluginReactPackages();
        mRNFragment.setPluginReactPackages(pluginReactPackages);
        mRNFragment.setArguments(bundle);
        mRNFragment.setHideCloseImageView(false);
        mRNFragment.setContTransparent(mContTransparent);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.ahlib_common_rn_container_layout, mRNFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // commit only schedules the transaction, so the fragment is attached on a later
        // main-thread pass, not before initView returns.
        transaction.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (mRNFragment != null) {
            // When the fragment consumes the intent by returning true, the Activity's own
            // onNewIntent is skipped.
            if (!mRNFragment.onNewIntent(intent)) {
                super.onNewIntent(intent);
            }
            return;
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        if (mRNFragment != null) {
            // The Activity handles back only when the fragment does not consume it.
            if (!mRNFragment.onBackPressed()) {
                super.onBackPressed();
            }
            return;
        }
        super.onBackPressed();
    }

    /**
     * RN 入口
     *
     * @param context
     * @param module       页面module name
     * @param bundle       跳转bundle
     * @param file         文件
     * @param filePath     具体的包目录
     * @param component    组件名称
     */
    public static void invokeRNActivity(Context context, String module, String file,
                                        String filePath, String component, Bundle bundle) {
        // Starts this Activity with module, file, filePath and component extras and the caller's
        // bundle as launchOptions. The launch is then recorded through SchemeRecordUtils with 2
        // and null.
        Intent intent = new Intent(context, AHCommRNActivity.class);
        intent.putExtra("module", module);
        intent.putExtra("file", file);
        intent.putExtra("filePath", filePath);
        intent.putExtra("component", component);
        intent.putExtra("launchOptions", bundle);
        context.startActivity(intent);
        // 添加到跳转线路集合
        SchemeRecordUtils.add(context, intent, 2, null);
    }

    /**
     * 用于debug模式甩包子调试
     * @param context
     * @param jsMainModulePath
     * @param filePath
     * @param component
     * @param bundle
     */
    public static void invokeRNActivityDebug(Context context, String jsMainModulePath,
                                        String filePath, String component, Bundle bundle) {
        Intent intent = new Intent(context, AHCommRNActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the page. isDevEnabled is set
        // to true, together with the given module path and bundle.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("jsMainModulePath", jsMainModulePath);
        intent.putExtra("filePath", filePath);
        intent.putExtra("component", component);
        intent.putExtra("isDevEnabled", true);
        intent.putExtra("launchOptions", bundle);
        context.startActivity(intent);
    }

    /**
     * 以扫码得到的地址启动 RN 插件调试页面
     * @param context
     * @param qrCodeValue
     */
    public static void invokeRNPlugInActivityDebug(Context context, String qrCodeValue) {
        // The scanned value becomes the intent data, so the target Activity is resolved from the
        // Uri, not by class. Fixed extras select the index module, an asset bundle and the App
        // component.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qrCodeValue));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("jsMainModulePath", "index");
        intent.putExtra("filePath", "assets://index.jsbundle");
        intent.putExtra("component", "App");
        intent.putExtra("isDevEnabled", true);
        context.startActivity(intent);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Lets the fragment run its own default back handling, then performs the Activity's normal
        // back.
        mRNFragment.invokeDefaultOnBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        JoinPoint joinPoint = Factory.makeJP(ON_RESUME_JOIN_POINT, this, this);
        try {
            VisitPathTracer.aspectOf().onActivityResumeBefore(joinPoint);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        super.onResume();
        LogUtil.i(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i(TAG, "onPause");
    }

    @Override
    public void finish() {
        LogUtil.i(TAG, "finish");
        super.finish();
        // Exit transitions mirror the entry ones in onCreate. Type 2 only logs and sets no
        // override.
        if (!mNoneAnimation) {
            if (mAnimationType == 1){
                overridePendingTransition(R.anim.ahlib_stack_pop, R.anim.ahlib_out_from_bottom);
            } else if (mAnimationType == 2){
                LogUtil.d("-----mAnimationType---" + mAnimationType);
            } else {
                overridePendingTransition(R.anim.ahlib_stack_pop, R.anim.ahlib_slide_out);
            }
        } else {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        JoinPoint joinPoint = Factory.makeJP(ON_DESTROY_JOIN_POINT, this, this);
        try {
            // Reports to the tracer first; a Throwable from it aborts onDestroy as a
            // RuntimeException.
            VisitPathTracer.aspectOf().onActivityDestroyBefore(joinPoint);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        LogUtil.i(TAG, "onDestroy");
        super.onDestroy();
        // After the Activity is destroyed, any popup held by the VoiceInputTool singleton is
        // closed.
        VoiceInputTool.getInstance().closePopupWindow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the fragment exists it receives every result, and the Activity's own handler is not
        // called.
        if (mRNFragment != null) {
            mRNFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
    }

    @Override
    public void onSkinChangedActivity() {
    }

    @Override
    public boolean enableActivityAutoRecycle() {
        return true;
    }

    @Override
    public void onSaveData(Bundle outState) {
        // The fragment is removed instead of being written into outState, and a recycle event is
        // then reported.
        if (null != mRNFragment) {
            removeRNFragment();
            RNPreloadLogReporter.postRNRecycleEvent(147233);
        }
    }

    private void removeRNFragment() {
        if (mRNFragment != null) {
            try {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.remove(mRNFragment);
                // commitAllowingStateLoss does not throw when the Activity's state has already
                // been saved, where plain commit would.
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onRestoreData(Bundle bundle) {
        try {
            // Rebuilds the page through initView, which sets the content view again and creates a
            // new fragment. It returns true even if that fails.
            initView();
            RNPreloadLogReporter.postRNRecycleEvent(147234);
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean isViewtracker() {
        return true;
    }

    @Override
    public boolean isFloatBallBlackPage() {
        // True when the floating ball already holds this page, matched either by its normalised
        // Uri or by its identifier.
        return AHFloatingBall.instance().isExist(mSchema) || AHFloatingBall.instance().isExistIdentifier(identifier);
    }

    @Override
    protected List<String> onAddPlugins() {
        // Builds a new AHPluginReactPackages on each call and returns its plugin names.
        return new AHPluginReactPackages().getAllPluginNames();
    }

    @Override
    public List<String> getAllowExitModules() {
        return null;
    }
}
