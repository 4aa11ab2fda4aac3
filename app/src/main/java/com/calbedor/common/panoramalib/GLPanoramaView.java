package com.calbedor.common.panoramalib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

/**
 * A 360° panorama: the picture from an {@link IBitmapProvider} is mapped inside a ball
 * ({@link BallRender}) and looked at from its centre. Dragging turns the view (up and down stop at
 * the poles), the gyroscope turns it with the phone while the view is resumed, and a tap is
 * reported as a click. The first frame drawn with a picture can be handed out as a bitmap.
 */
public class GLPanoramaView extends GLTextureView {

    /**
     * Takes the loaded panorama picture.
     */
    public interface Callback {
        void texture(Bitmap bitmap);
    }

    public interface OnGLPanoramaClickListener {
        void onclick();
    }

    public interface BitmapReadyCallbacks {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Degrees turned per pixel dragged.
     */
    private static final float TOUCH_SCALE = 0.15f;
    private static final long TAP_TIMEOUT_MS = 300;

    private final BallRender mRender;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private IBitmapProvider mBitmapProvider;
    private OnGLPanoramaClickListener mClickListener;
    private volatile BitmapReadyCallbacks mFirstFrameCallback;
    private volatile boolean mFirstFrameDelivered;
    private volatile boolean mTextureBound;
    private volatile int mViewWidth;
    private volatile int mViewHeight;

    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private long mDownTime;
    private boolean mMoved;

    private SensorManager mSensorManager;
    private long mLastGyroTimestamp;

    private final SensorEventListener mGyroListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (mLastGyroTimestamp != 0) {
                float dt = (event.timestamp - mLastGyroTimestamp) * 1e-9f;
                float degX = (float) Math.toDegrees(event.values[0] * dt);
                float degY = (float) Math.toDegrees(event.values[1] * dt);
                rotate(-degX, -degY);
            }
            mLastGyroTimestamp = event.timestamp;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public GLPanoramaView(Context context) {
        this(context, null);
    }

    public GLPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRender = new BallRender(context);
        mRender.setRenderListener(new BallRender.RenderListener() {
            @Override
            public void onReadyRenderFrame(float xAngle, float yAngle, float zAngle, GL10 gl) {
                deliverFirstFrame();
            }

            @Override
            public void onRender() {
            }
        });
        setRenderer(mRender);
        setRenderMode(RENDERMODE_CONTINUOUSLY);
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setBitmapProvider(IBitmapProvider provider) {
        mBitmapProvider = provider;
    }

    public void setOnGLPanoramaClickListener(OnGLPanoramaClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Gets the first frame drawn after the next picture, once.
     */
    public void setFirstFrameBitmapCallback(BitmapReadyCallbacks callback) {
        mFirstFrameCallback = callback;
        mFirstFrameDelivered = false;
    }

    /**
     * Asks the provider for the picture again, e.g. after its url changed.
     */
    public void notifyChange() {
        if (mBitmapProvider == null) {
            return;
        }
        mBitmapProvider.onProvideBitmap(new Callback() {
            @Override
            public void texture(final Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mRender.bindTexture(bitmap);
                        mTextureBound = true;
                        mFirstFrameDelivered = false;
                    }
                });
                requestRender();
            }
        });
    }

    public void resume() {
        onResume();
        if (mSensorManager != null) {
            Sensor gyro = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyro != null) {
                mLastGyroTimestamp = 0;
                mSensorManager.registerListener(mGyroListener, gyro, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    public void pause() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mGyroListener);
        }
        onPause();
    }

    /**
     * Turns the view back to where it started.
     */
    public void resetOriginAngle() {
        mRender.xAngle = BallRender.X_INIT_ANGLE;
        mRender.yAngle = BallRender.Y_INIT_ANGLE;
        mRender.zAngle = BallRender.Z_INIT_ANGLE;
        requestRender();
    }

    /**
     * Adds degrees to the view's pitch (clamped to the poles) and yaw.
     */
    void rotate(float dxAngle, float dyAngle) {
        mRender.xAngle = Math.max(-90f, Math.min(90f, mRender.xAngle + dxAngle));
        mRender.yAngle = (mRender.yAngle + dyAngle) % 360f;
        requestRender();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mDownTime = event.getEventTime();
                mMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                if (!mMoved && (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop)) {
                    mMoved = true;
                }
                if (mMoved) {
                    rotate((y - mLastY) * TOUCH_SCALE, (x - mLastX) * TOUCH_SCALE);
                }
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved && event.getEventTime() - mDownTime < TAP_TIMEOUT_MS && mClickListener != null) {
                    mClickListener.onclick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Reads the frame just drawn (GL thread) and posts it, flipped upright, to the first-frame
     * callback.
     */
    private void deliverFirstFrame() {
        final BitmapReadyCallbacks callback = mFirstFrameCallback;
        int width = mViewWidth;
        int height = mViewHeight;
        if (callback == null || mFirstFrameDelivered || !mTextureBound || width <= 0 || height <= 0) {
            return;
        }
        mFirstFrameDelivered = true;
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        pixels.rewind();
        Bitmap raw = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        raw.copyPixelsFromBuffer(pixels);
        Matrix flip = new Matrix();
        flip.preScale(1f, -1f);
        final Bitmap frame = Bitmap.createBitmap(raw, 0, 0, width, height, flip, false);
        if (frame != raw) {
            raw.recycle();
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onBitmapReady(frame);
            }
        });
    }
}
