package com.calbedor.common.panoramalib;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

import java.util.ArrayList;

/**
 * A TextureView that renders with OpenGL ES 2 on its own thread, like GLSurfaceView: a renderer,
 * continuous or on-demand rendering, events queued to the GL thread, and onResume / onPause. Being
 * a TextureView it can sit in scrolling lists and be hidden or moved like any view.
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "GLTextureView";

    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    private GLSurfaceView.Renderer mRenderer;
    private GLThread mGLThread;
    private int mRenderMode = RENDERMODE_CONTINUOUSLY;
    private boolean mPaused;
    private final ArrayList<Runnable> mPendingEvents = new ArrayList<>();

    public GLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * The renderer that draws each frame; set it once, before the view is shown.
     */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        mRenderer = renderer;
    }

    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
        if (mGLThread != null) {
            mGLThread.requestRender();
        }
    }

    public int getRenderMode() {
        return mRenderMode;
    }

    /**
     * Asks for one frame; needed in RENDERMODE_WHEN_DIRTY.
     */
    public void requestRender() {
        if (mGLThread != null) {
            mGLThread.requestRender();
        }
    }

    /**
     * Runs r on the GL thread before the next frame. Events queued while no surface exists wait
     * for the next one.
     */
    public void queueEvent(Runnable r) {
        if (r == null) {
            return;
        }
        if (mGLThread != null) {
            mGLThread.queueEvent(r);
        } else {
            synchronized (mPendingEvents) {
                mPendingEvents.add(r);
            }
        }
    }

    public void onResume() {
        mPaused = false;
        if (mGLThread != null) {
            mGLThread.setPaused(false);
        }
    }

    public void onPause() {
        mPaused = true;
        if (mGLThread != null) {
            mGLThread.setPaused(true);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mRenderer == null) {
            return;
        }
        mGLThread = new GLThread(surface, mRenderer, width, height);
        mGLThread.setPaused(mPaused);
        synchronized (mPendingEvents) {
            for (Runnable r : mPendingEvents) {
                mGLThread.queueEvent(r);
            }
            mPendingEvents.clear();
        }
        mGLThread.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mGLThread != null) {
            mGLThread.onWindowResize(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mGLThread != null) {
            mGLThread.requestExitAndWait();
            mGLThread = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mGLThread != null) {
            mGLThread.requestExitAndWait();
            mGLThread = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Owns the EGL display, context and window surface, and runs events and frames.
     */
    private class GLThread extends Thread {
        private final SurfaceTexture mSurfaceTexture;
        private final GLSurfaceView.Renderer mThreadRenderer;
        private final ArrayList<Runnable> mEvents = new ArrayList<>();
        private int mWidth;
        private int mHeight;
        private boolean mSizeChanged = true;
        private boolean mRequestRender = true;
        private boolean mThreadPaused;
        private boolean mShouldExit;
        private boolean mExited;

        private EGLDisplay mEglDisplay = EGL14.EGL_NO_DISPLAY;
        private EGLContext mEglContext = EGL14.EGL_NO_CONTEXT;
        private EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;

        GLThread(SurfaceTexture surfaceTexture, GLSurfaceView.Renderer renderer, int width, int height) {
            super("GLTextureView-GLThread");
            mSurfaceTexture = surfaceTexture;
            mThreadRenderer = renderer;
            mWidth = width;
            mHeight = height;
        }

        synchronized void requestRender() {
            mRequestRender = true;
            notifyAll();
        }

        synchronized void queueEvent(Runnable r) {
            mEvents.add(r);
            notifyAll();
        }

        synchronized void setPaused(boolean paused) {
            mThreadPaused = paused;
            mRequestRender = true;
            notifyAll();
        }

        synchronized void onWindowResize(int width, int height) {
            mWidth = width;
            mHeight = height;
            mSizeChanged = true;
            mRequestRender = true;
            notifyAll();
        }

        void requestExitAndWait() {
            synchronized (this) {
                mShouldExit = true;
                notifyAll();
                while (!mExited && Thread.currentThread() != this) {
                    try {
                        wait(100);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }

        @Override
        public void run() {
            try {
                if (!initEgl()) {
                    return;
                }
                mThreadRenderer.onSurfaceCreated(null, null);
                while (true) {
                    Runnable event = null;
                    boolean draw = false;
                    boolean sizeChanged = false;
                    int width;
                    int height;
                    synchronized (this) {
                        while (!mShouldExit && mEvents.isEmpty()
                                && (mThreadPaused || !(mRequestRender || mRenderMode == RENDERMODE_CONTINUOUSLY))) {
                            wait();
                        }
                        if (mShouldExit) {
                            break;
                        }
                        if (!mEvents.isEmpty()) {
                            event = mEvents.remove(0);
                        } else {
                            draw = true;
                            mRequestRender = false;
                            sizeChanged = mSizeChanged;
                            mSizeChanged = false;
                        }
                        width = mWidth;
                        height = mHeight;
                    }
                    if (event != null) {
                        event.run();
                        continue;
                    }
                    if (draw) {
                        if (sizeChanged) {
                            mThreadRenderer.onSurfaceChanged(null, width, height);
                        }
                        mThreadRenderer.onDrawFrame(null);
                        if (!EGL14.eglSwapBuffers(mEglDisplay, mEglSurface)) {
                            Log.w(TAG, "eglSwapBuffers failed: " + EGL14.eglGetError());
                        }
                        if (mRenderMode == RENDERMODE_CONTINUOUSLY) {
                            Thread.sleep(16);
                        }
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (RuntimeException e) {
                Log.e(TAG, "GL thread stopped", e);
            } finally {
                releaseEgl();
                synchronized (this) {
                    mExited = true;
                    notifyAll();
                }
            }
        }

        private boolean initEgl() {
            mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            if (mEglDisplay == EGL14.EGL_NO_DISPLAY) {
                return false;
            }
            int[] version = new int[2];
            if (!EGL14.eglInitialize(mEglDisplay, version, 0, version, 1)) {
                return false;
            }
            int[] configAttribs = {
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_DEPTH_SIZE, 16,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            if (!EGL14.eglChooseConfig(mEglDisplay, configAttribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] == 0) {
                return false;
            }
            int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
            mEglContext = EGL14.eglCreateContext(mEglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
            if (mEglContext == EGL14.EGL_NO_CONTEXT) {
                return false;
            }
            mEglSurface = EGL14.eglCreateWindowSurface(mEglDisplay, configs[0], mSurfaceTexture, new int[]{EGL14.EGL_NONE}, 0);
            if (mEglSurface == EGL14.EGL_NO_SURFACE) {
                return false;
            }
            return EGL14.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext);
        }

        private void releaseEgl() {
            if (mEglDisplay != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                if (mEglSurface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
                }
                if (mEglContext != EGL14.EGL_NO_CONTEXT) {
                    EGL14.eglDestroyContext(mEglDisplay, mEglContext);
                }
                EGL14.eglTerminate(mEglDisplay);
            }
            mEglDisplay = EGL14.EGL_NO_DISPLAY;
            mEglContext = EGL14.EGL_NO_CONTEXT;
            mEglSurface = EGL14.EGL_NO_SURFACE;
        }
    }
}
