/*
 * Creates a GL surface whose renderer, when the surface is created, copies the GPU renderer,
 * vendor, version and extension strings into static fields. AHBusinessVideoView reads these fields
 * in its decoding report. Drawing and resize do nothing, so the view serves only to capture these
 * values.
 */
package com.calbedor.mainlib.business.view.platformplayer;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 创建一个GLSurfaceView对象 在AHBusinessVideoView里面GLSurfaceView的宽高各设置为1 目的是获取硬件的信息
 */
public class MyGLSurfaceView extends GLSurfaceView {


    /**
     * 测试机获取手机的GPU硬件信息
     */
    public static String GL_RENDERER;
    /**
     * These static fields are shared by every instance and stay null until a renderer's
     * onSurfaceCreated runs.
     */
    public static String GL_VENDOR;
    public static String GL_VERSION;
    public static String GL_EXTENSIONS;

    public MyGLSurfaceView(Context context) {
        super(context);
        setRenderer(new MyRenderer());
    }

    public MyGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRenderer(new MyRenderer());
    }

    /**
     * The callbacks run on the GL thread; each new surface overwrites the four static strings.
     */
    class MyRenderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GL_RENDERER = gl.glGetString(GL10.GL_RENDERER);
            GL_VENDOR = gl.glGetString(GL10.GL_VENDOR);
            GL_VERSION = gl.glGetString(GL10.GL_VERSION);
            GL_EXTENSIONS = gl.glGetString(GL10.GL_EXTENSIONS);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Implementation not required
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Implementation not required
        }
    }

}
