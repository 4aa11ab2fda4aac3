/*
 * Renders a panorama bitmap onto a textured sphere with OpenGL ES 2.0. The constructors call init,
 * which builds the sphere's vertex and texture-coordinate buffers. onSurfaceChanged then sets the
 * projection, loads the shader program and points its attributes at those buffers, so init must
 * have run first. bindTexture uploads the image and marks the renderer ready. onDrawFrame draws
 * only once the renderer is ready, rotating the sphere each frame by the public xAngle, yAngle and
 * zAngle fields and reporting to an optional RenderListener.
 */
package com.calbedor.common.panoramalib;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import com.calbedor.common.panoramalib.glutils.OGLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BallRender implements GLSurfaceView.Renderer {
    private static final String TAG = "[Panorama]:BallRender";

    public static final float Z_INIT_ANGLE = 0f;
    public static final float X_INIT_ANGLE = 0f;
    /**
     * yAngle starts at 90, so the first drawn frame turns the sphere -90 degrees about the y axis
     * before any other change to the angles.
     */
    public static final float Y_INIT_ANGLE = 90f;

    /**
     * Perspective matrix with the sphere scale folded in; only onSurfaceChanged writes it, so it
     * persists across frames.
     */
    private final float[] projectMatrix = new float[16];

    /**
     * 世界坐标系的旋转角度
     */
    public float xAngle = X_INIT_ANGLE;
    public float yAngle = Y_INIT_ANGLE;
    public float zAngle = Z_INIT_ANGLE;

    /**
     * attribute 变量属性句柄
     */
    private int mAPositionHandler, mATextureCoordHandler;
    /**
     * uniform (用于整个绘制过程) 变量属性句柄
     */
    private int mUProjectMatrixHandler;

    private FloatBuffer vertexBuff;
    private FloatBuffer textureBuff;
    /**
     * Vertex count passed to glDrawArrays; init sets it to 36 * 36 cells * 6 = 7776.
     */
    private int mSize;
    private int mProgram;


    /**
     * Per-frame rotation, rebuilt from identity every frame, so the angles are absolute rather
     * than incremental.
     */
    final float[] mCurrMatrix = new float[16];
    final float[] mMVPMatrix = new float[16];

    Context mContext;
    private int mImgId, textrueID;
    /**
     * Set only by bindTexture once a usable texture id was obtained; onDrawFrame skips drawing
     * while this is false.
     */
    private boolean mIsReady;

    public BallRender(Context context) {
        this.mContext = context;
        init();
    }

    public BallRender(Context context, int imgId) {
        this.mContext = context;
        this.mImgId = imgId;
        init();
    }


    /**
     * 球坐标转空间坐标
     * 球心：0，0，0
     *
     */
    public void init() {
        // The sphere is split into signR latitude bands and cornerR longitude slices, and each
        // cell becomes two triangles.
        int signR = 36;
        final int cornerR = 36;
        // Texture step per band or slice is 1/36, so indices 0..36 map onto the 0..1 texture
        // range.
        float segmentR = 1f / signR;
        // Angle step of 10 degrees (2π/36). Longitude uses it directly and latitude uses half of
        // it, so 36 bands span 0..π from the +y pole to the -y pole.
        double segment = (2 * Math.PI) / cornerR;
        // 纹理坐标
        ArrayList<Float> temTexturePositionList = new ArrayList<>();
        // 顶点
        ArrayList<Float> temVertexPositionList = new ArrayList<>();
        float tempS0 = 0, tempS1 = 0, tempT0 = 0, tempT1 = 0;
        for (int i = 0; i < signR; i++) {
            for (int j = 0; j < cornerR; j++) {
                // 左下
                tempS0 = i * segmentR;
                tempT0 = j * segmentR;
                tempS1 = (i + 1) * segmentR;
                tempT1 = (j + 1) * segmentR;

                // Texture pairs are stored as (t, s): the horizontal coordinate follows the
                // longitude index j and the vertical one follows the latitude index i, so the
                // image wraps once around the sphere.
                temTexturePositionList.add(tempT0);
                temTexturePositionList.add(tempS0);

                // 左上
                temTexturePositionList.add(tempT0);
                temTexturePositionList.add(tempS1);
                // 右上
                temTexturePositionList.add(tempT1);
                temTexturePositionList.add(tempS1);

                // 右上
                temTexturePositionList.add(tempT1);
                temTexturePositionList.add(tempS1);
                // 右下
                temTexturePositionList.add(tempT1);
                temTexturePositionList.add(tempS0);
                // 左下
                temTexturePositionList.add(tempT0);
                temTexturePositionList.add(tempS0);

                // 纬度方向只取半圈，从极点到极点
                //左下
                float x0 = (float) (Math.sin(segment * i / 2) * Math.cos(segment * j));
                // Together with x0 and z0, this gives the unit-sphere point for polar angle i*π/36
                // and azimuth j*10 degrees. For i = 0 that point is (0, 1, 0), the top pole, and
                // the last band's i + 1 = 36 reaches (0, -1, 0).
                float y0 = (float) (Math.cos(segment * i / 2));
                float z0 = (float) (Math.sin(segment * i / 2) * Math.sin(segment * j));
                // 左上
                float x1 = (float) (Math.sin(segment * (i + 1) / 2) * Math.cos(segment * j));
                float y1 = (float) (Math.cos(segment * (i + 1) / 2));
                float z1 = (float) (Math.sin(segment * (i + 1) / 2) * Math.sin(segment * j));
                //右上
                float x2 = (float) (Math.sin(segment * (i + 1) / 2) * Math.cos(segment * (j + 1)));
                float y2 = (float) (Math.cos(segment * (i + 1) / 2));
                float z2 = (float) (Math.sin(segment * (i + 1) / 2) * Math.sin(segment * (j + 1)));
                //右下
                float x3 = (float) (Math.sin(segment * i / 2) * Math.cos(segment * (j + 1)));
                float y3 = (float) (Math.cos(segment * i / 2));
                float z3 = (float) (Math.sin(segment * i / 2) * Math.sin(segment * (j + 1)));

                // 左下、左上、右上
                temVertexPositionList.add(x0);
                // Vertex order matches the texture order above, six vertices per cell. It also
                // fixes each triangle's winding, which matters because onSurfaceChanged enables
                // face culling.
                temVertexPositionList.add(y0);
                temVertexPositionList.add(z0);

                temVertexPositionList.add(x1);
                temVertexPositionList.add(y1);
                temVertexPositionList.add(z1);

                temVertexPositionList.add(x2);
                temVertexPositionList.add(y2);
                temVertexPositionList.add(z2);

                // 右上、右下、左下
                temVertexPositionList.add(x2);
                temVertexPositionList.add(y2);
                temVertexPositionList.add(z2);

                temVertexPositionList.add(x3);
                temVertexPositionList.add(y3);
                temVertexPositionList.add(z3);

                temVertexPositionList.add(x0);
                temVertexPositionList.add(y0);
                temVertexPositionList.add(z0);
            }
        }
        // Three floats per vertex: 36 * 36 * 6 * 3 = 23328 floats give 7776 vertices. The texture
        // list holds two floats per vertex, 15552 in all.
        mSize = temVertexPositionList.size() / 3;
        float[] textureArray = new float[mSize * 2];
        for (int i = 0; i < textureArray.length; i++) {
            textureArray[i] = temTexturePositionList.get(i);
        }
        // A direct buffer in native byte order, 4 bytes per float, lets GL read it as client-side
        // vertex data; position(0) makes reads start at the first element.
        textureBuff = ByteBuffer.allocateDirect(textureArray.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuff.put(textureArray);
        textureBuff.position(0);

        float[] vertexArray = new float[mSize * 3];
        for (int i = 0; i < vertexArray.length; i++) {
            vertexArray[i] = temVertexPositionList.get(i);
        }
        vertexBuff = ByteBuffer.allocateDirect(vertexArray.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuff.put(vertexArray);
        vertexBuff.position(0);
    }




    @Override
    public void onDrawFrame(GL10 gl) {
        // Clears to white every frame, so the view stays white until a texture is bound.
        GLES20.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
        if (isReady()) {
            // Rotates by the negated angles about x, then y, then z; this order matters because
            // rotations do not commute.
            Matrix.rotateM(mCurrMatrix, 0, -xAngle, 1, 0, 0);
            Matrix.rotateM(mCurrMatrix, 0, -yAngle, 0, 1, 0);
            Matrix.rotateM(mCurrMatrix, 0, -zAngle, 0, 0, 1);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textrueID);
            // getfinalMVPMatrix also resets mCurrMatrix to identity, so it must be called once per
            // frame and after the rotations.
            GLES20.glUniformMatrix4fv(mUProjectMatrixHandler, 1, false, getfinalMVPMatrix(), 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mSize);
            if (mRenderListener != null) {
                mRenderListener.onReadyRenderFrame(xAngle, yAngle, zAngle, gl);
            }
        }

        // onRender fires on every frame, whether or not the sphere was drawn.
        if(mRenderListener != null){
            mRenderListener.onRender();
        }

    }

    public float[] getfinalMVPMatrix() {
        // Projection times rotation: vertices are rotated first, then scaled and projected.
        Matrix.multiplyMM(mMVPMatrix, 0, projectMatrix, 0, mCurrMatrix, 0);

        // 重置当前旋转矩阵，下一帧重新叠加旋转
        Matrix.setIdentityM(mCurrMatrix, 0);
        return mMVPMatrix;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d(TAG, "onSurfaceChanged");

        //初始化矩阵
        GLES20.glViewport(0, 0, width, height);
        // With GL's default settings, back faces are culled, so only triangles whose winding faces
        // the viewer are drawn.
        GLES20.glEnable(GLES20.GL_CULL_FACE);//设置允许剪裁面

        // Example: a 1080x1920 surface gives ratio 0.5625, a frustum from -0.5625 to 0.5625
        // horizontally and -1 to 1 vertically, near plane 1 and far plane 20.
        final float ratio = (float) width / height;
        Matrix.frustumM(projectMatrix, 0, -ratio, ratio, -1, 1, 1, 20); //透视投影矩阵

        Matrix.setIdentityM(mCurrMatrix, 0);
        Matrix.setIdentityM(mMVPMatrix, 0);
        Matrix.translateM(projectMatrix, 0, 0f, 0f, 0f);
        // Scales the unit sphere by 4 in x and y and by 4 / ratio in z, which is about 7.11 in the
        // 1080x1920 example.
        Matrix.scaleM(projectMatrix, 0, 4f, 4f, 4f / ratio);

        // The program is rebuilt on every surface change; the attribute and uniform names below
        // must match its shader source.
        mProgram = OGLUtils.getProgram(mContext);
        GLES20.glUseProgram(mProgram);

        // 处理attribute变量（变量名，句柄, uniform变量名，句柄）
        mAPositionHandler = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mUProjectMatrixHandler = GLES20.glGetUniformLocation(mProgram, "uProjectMatrix");
        mATextureCoordHandler = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");

        //aPositionHandler
        GLES20.glVertexAttribPointer(mAPositionHandler, 3, GLES20.GL_FLOAT, false, 0, vertexBuff);
        //mATextureCoordHandler
        GLES20.glVertexAttribPointer(mATextureCoordHandler, 2, GLES20.GL_FLOAT, false, 0, textureBuff);

        // The attribute pointers above read straight from vertexBuff and textureBuff, so these
        // buffers must stay unchanged while drawing.
        GLES20.glEnableVertexAttribArray(mAPositionHandler);
        GLES20.glEnableVertexAttribArray(mATextureCoordHandler);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d(TAG, "onSurfaceCreated");
    }


    /**
     * 绑定图片
     *
     * @param bitmap 全景图
     */
    public void bindTexture(Bitmap bitmap) {
        // A null bitmap leaves the current texture and ready state as they were.
        if (bitmap == null) {
            return;
        }
        // Drawing stays off until the new id is checked, so a failed bind leaves the renderer not
        // ready.
        mIsReady = false;
        Log.d(TAG, "bind bitmap");
        textrueID = OGLUtils.bindTexture(bitmap);
        Log.d(TAG, "textureID:" + textrueID);
        if (!OGLUtils.isEmptyTextureId(textrueID)) {
            mIsReady = true;
        }
    }

    private void textureInThread(int textureId, Bitmap bitmap) {

        if (OGLUtils.isEmptyTextureId(textureId)) {
            return;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // 绑定事先准备好的纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // 缩小过滤
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        // 放大过滤
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        // 外框处理
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glUniform1i(mProgram, 0);
    }


    private boolean isReady(){
        return mIsReady;
    }

    public void setRenderListener(RenderListener listener){
        // Replaces any earlier listener; passing null stops both callbacks.
        mRenderListener = listener;
    }

    private RenderListener mRenderListener;
    /**
     * BallRender RenderListener
     */
    public interface RenderListener{

        /**
         * Called only after the sphere was drawn, with the angles used for that frame.
         */
        void onReadyRenderFrame(float xAngle, float yAngle, float zAngle, GL10 gl);

        void onRender();
    }

}
