/*
 * Abstract full-screen Activity base for 360-degree video playback, where subclasses supply the
 * MDVRLibrary through createVRLibrary during onCreate. Each lifecycle and configuration callback
 * is forwarded to that library. onCreate, onResume and onDestroy first build an AspectJ join point
 * and pass it to tracer and injector aspects before calling super. busy, showError and hideError
 * toggle progress and retry views, using one copy of each view in normal display mode and two in
 * glass mode.
 */
package com.calbedor.mainlib.business.vrmediaplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.asha.vrlib.MDVRLibrary;
import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.mainlib.R;
import com.calbedor.uianalysis.AHUIInjector;

import java.util.LinkedList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 *  Example how to play 360 degree video using a SurfaceView
 *
 */
public abstract class AHVRPlayerActivity extends Activity{
    static {
        // Builds the join point descriptions when the class loads, before any lifecycle method can
        // use them.
        initJoinPoints();
    }
    // no initializers here: they would run after the static block and reset the join points
    private static JoinPoint.StaticPart onCreateJoinPoint;
    private static JoinPoint.StaticPart onResumeJoinPoint;
    private static JoinPoint.StaticPart onDestroyJoinPoint;

    private static void initJoinPoints() {
        Factory factory = new Factory("AHVRPlayerActivity.java", AHVRPlayerActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "com.calbedor.mainlib.business.vrmediaplayer.AHVRPlayerActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 41);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onResume", "com.calbedor.mainlib.business.vrmediaplayer.AHVRPlayerActivity", "", "", "", "void"), 70);
        onDestroyJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onDestroy", "com.calbedor.mainlib.business.vrmediaplayer.AHVRPlayerActivity", "", "", "", "void"), 83);
    }

    /**
     * Set in onCreate and dereferenced by every later lifecycle callback, so createVRLibrary must
     * not return null.
     */
    protected MDVRLibrary mVRLibrary;

    private static final SparseArray<String> sDisplayMode = new SparseArray<>();
    /**
     * The URI travels as intent data and is read back by getUri in the started activity.
     */
    public static void startVideo(Context context, Uri uri) {
        start(context, uri, AHVRVideoPlayerActivity.class);
    }

    private static void start(Context ctx, Uri uri, Class<? extends Activity> cls) {
        Intent intent = new Intent(ctx, cls);
        intent.setData(uri);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The join point carries this activity as both this and target, plus the bundle argument,
        // and the aspects run before super.onCreate.
        JoinPoint makeJP = Factory.makeJP(onCreateJoinPoint, (Object)this, (Object)this, savedInstanceState);
        try {
            VisitPathTracer.aspectOf().onActivityCreateBefore(makeJP);
            AHUIInjector.aspectOf().onOtherActivityOnCreateBefore(makeJP);
            com.calbedor.mainlib.business.memory.AHUIInjector.aspectOf().onOtherActivityOnCreateBefore(makeJP);
        } catch (Throwable e) {
            // Aspect advice may throw any Throwable, so it is rethrown unchecked, which the
            // onCreate signature allows.
            throw new RuntimeException(e);
        }
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which Android otherwise
        // rejects.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ahlib_vrplayer_using_surface_view);
        // The layout must already be set here because the library is created after setContentView.
        mVRLibrary = createVRLibrary();
        mVRLibrary.switchInteractiveMode(this, 3);

        List<View> clickViewList = new LinkedList<>();
        clickViewList.add(findViewById(R.id.hotspot_point1));
        clickViewList.add(findViewById(R.id.hotspot_point2));
    }
    /**
     * create MD library
     * @return MD library
     */
    protected abstract MDVRLibrary createVRLibrary();

    public MDVRLibrary getVRLibrary(){
        return mVRLibrary;
    }
    @Override
    protected void onResume() {
        JoinPoint makeJP = Factory.makeJP(onResumeJoinPoint, (Object)this, (Object)this);
        try {
            VisitPathTracer.aspectOf().onActivityResumeBefore(makeJP);
            AHUIInjector.aspectOf().onOtherActivityOnResumeBefore(makeJP);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        super.onResume();
        mVRLibrary.onResume(this);
        // The shared floating ball instance is resumed against this activity on every resume.
        AHFloatingBall.instance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The library is paused after the platform pause, mirroring the order used in onResume.
        mVRLibrary.onPause(this);
    }

    @Override
    protected void onDestroy() {
        JoinPoint makeJP = Factory.makeJP(onDestroyJoinPoint, (Object)this, (Object)this);
        try {
            VisitPathTracer.aspectOf().onActivityDestroyBefore(makeJP);
            com.calbedor.mainlib.business.memory.AHUIInjector.aspectOf().onOtherActivityOnDestroyBefore(makeJP);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        super.onDestroy();
        // The library is released after super.onDestroy, following the aspect calls made first.
        mVRLibrary.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the library adjust its rendering to the new orientation.
        mVRLibrary.onOrientationChanged(this);
    }

    /**
     * get the video uri from the intent
     * @return video uri
     */
    protected Uri getUri() {
        // Returns null when there is no intent or no data, so subclasses must handle a missing
        // URI.
        Intent i = getIntent();
        if ( i != null && i.getData() != null ) {
            return i.getData();
        }
        return null;
    }
    public void cancelBusy(){
        // Hides both progress indicators whatever the display mode.
        findViewById(R.id.progress1).setVisibility(View.GONE);
        findViewById(R.id.progress2).setVisibility(View.GONE);
    }
    public void busy() {
        // Normal mode shows one indicator; glass mode shows both copies; any other mode leaves
        // visibility unchanged.
        if (getVRLibrary().getDisplayMode() == MDVRLibrary.DISPLAY_MODE_NORMAL) {
            findViewById(R.id.progress1).setVisibility(View.VISIBLE);
            findViewById(R.id.progress2).setVisibility(View.GONE);
        } else if (getVRLibrary().getDisplayMode() == MDVRLibrary.DISPLAY_MODE_GLASS) {
            findViewById(R.id.progress1).setVisibility(View.VISIBLE);
            findViewById(R.id.progress2).setVisibility(View.VISIBLE);
        }
    }
    public void showError() {
        // In glass mode both click-retry areas show while the retry buttons become INVISIBLE and
        // keep their space; in normal mode only the first copy of each shows; other modes change
        // nothing.
        if (getVRLibrary().getDisplayMode() == MDVRLibrary.DISPLAY_MODE_GLASS) {
            findViewById(R.id.ah_vrplayer_click_retry1).setVisibility(View.VISIBLE);
            findViewById(R.id.ah_vrplayer_click_retry2).setVisibility(View.VISIBLE);
            findViewById(R.id.ah_vrplayer_btn_retry1).setVisibility(View.INVISIBLE);
            findViewById(R.id.ah_vrplayer_btn_retry2).setVisibility(View.INVISIBLE);
        } else if (getVRLibrary().getDisplayMode() == MDVRLibrary.DISPLAY_MODE_NORMAL) {
            findViewById(R.id.ah_vrplayer_click_retry1).setVisibility(View.VISIBLE);
            findViewById(R.id.ah_vrplayer_click_retry2).setVisibility(View.GONE);
            findViewById(R.id.ah_vrplayer_btn_retry1).setVisibility(View.VISIBLE);
            findViewById(R.id.ah_vrplayer_btn_retry2).setVisibility(View.GONE);
        }
    }

    public void hideError() {
            // Only the click-retry views are hidden; the retry buttons keep whatever visibility
            // showError gave them.
            findViewById(R.id.ah_vrplayer_click_retry1).setVisibility(View.GONE);
            findViewById(R.id.ah_vrplayer_click_retry2).setVisibility(View.GONE);
    }
}
