/*
 * React Native view for a red-packet rain game: a frame holding two full-size background images
 * under an AHRedRainSurfaceView that runs the game. Callbacks from the surface are forwarded to an
 * optional GameListener, and errors and stops are also sent to JavaScript as onErrors and onStop
 * events keyed by this view's id. startGame refuses to start while the surface reports it is
 * already starting. stopGame drops pending main-thread posts and stops the surface.
 */
package com.calbedor.mainlib.business.reactnative.module.redpacketrain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class AHRNRedRainView extends FrameLayout {

    private AHRedRainSurfaceView meteorShowerSurface;
    private AHRedRainSurfaceView.GameListener gameListener;
    /**
     * Main-looper handler that delivers error callbacks on the UI thread; stopGame clears its
     * queue.
     */
    private Handler mHandler;

    public AHRNRedRainView(Context context) {
        this(context, null);
    }

    public AHRNRedRainView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHRNRedRainView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private static String RED_PACKET_GAME_BOTTOM_BG_1 = "https://img.example/socialmedia/live/hby/live_show_red_packet_bottom_layer.png";
    private static String RED_PACKET_GAME_BOTTOM_BG_2 = "https://img.example/socialmedia/live/hby/rp_rain_bg.png";

    /**
     * Children are stacked back to front, two backgrounds and then the game surface on top, all
     * MATCH_PARENT. The listener is hooked up last because it needs the surface to exist.
     */
    private void init(Context context) {
        mHandler = new Handler(Looper.getMainLooper());
        AHPictureView pictureView = new AHPictureView(getContext());
        LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pictureView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(pictureView, lp1);
        pictureView.setPictureUrl(RED_PACKET_GAME_BOTTOM_BG_1);

        AHPictureView pictureView2 = new AHPictureView(getContext());
        pictureView2.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(pictureView2,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        pictureView2.setPictureUrl(RED_PACKET_GAME_BOTTOM_BG_2);

        meteorShowerSurface = new AHRedRainSurfaceView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(meteorShowerSurface, lp);
        initListener();
    }

    public void setGameListener(AHRedRainSurfaceView.GameListener gl) {
        gameListener = gl;
    }

    private void initListener() {
        // Only onError is posted to the main handler; onStart and onStop run on whichever thread
        // the surface calls them from.
        meteorShowerSurface.setmGameListener(new AHRedRainSurfaceView.GameListener() {

            @Override
            public void onStart() {
                if (gameListener != null) {
                    gameListener.onStart();
                }
            }

            @Override
            public void onError(final int code) {
                // If stopGame clears the handler's queue before this posted task runs, neither the
                // listener nor JS sees the error.
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (gameListener != null) {
                                gameListener.onError(code);
                            }
                            WritableMap map =  Arguments.createMap();
                            map.putInt("code",code);
                            setJSMEssage("onErrors",map);
                        }
                    });
                }


            }

            @Override
            public void onStop(int score) {
                if (gameListener != null) {
                    gameListener.onStop(score);
                }
                WritableMap map =  Arguments.createMap();
                map.putInt("score",score);
                setJSMEssage("onStop",map);
            }
        });
    }

    /** 开始游戏
     */
    public synchronized void startGame() {

        if (meteorShowerSurface.isStarting()) {
            if (gameListener != null) {
                gameListener.onError(10000);
            }
            WritableMap map =  Arguments.createMap();
            map.putInt("code",10000);
            setJSMEssage("onErrors",map);
            return;
        }
        meteorShowerSurface.post(new Runnable() {
            @Override
            public void run() {
                meteorShowerSurface.start();
            }
        });

    }

    /** 停止游戏
     */
    public synchronized void stopGame() {
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        if(meteorShowerSurface != null) {
            meteorShowerSurface.stop();
        }
    }


    /**
     * Events go out only when the view's context is a ReactContext and are silently dropped
     * otherwise. The event names must match the ones exported by the view manager.
     */
    private void setJSMEssage(String type,WritableMap map){
        if(getContext() instanceof ReactContext){
            ReactContext context = (ReactContext)getContext();
            context.getJSModule(RCTEventEmitter.class).receiveEvent(
                    getId(),
                    type,
                    map);
        }
    }
}
