/*
 * Defines the two sides of a camera screen. The presenter takes lifecycle calls plus commands for
 * compression settings, preview, capture, focus and flash. The nested View supplies the surface,
 * sizes and Context the presenter works with, and receives results and UI state changes back.
 */
package com.calbedor.camera.presenter;

import android.content.Context;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.calbedor.camera.bean.PhotoImageItem;

public interface CameraPresenter extends BasePresenter {


    /**
     * 修改图片压缩的配置
     */
    void setPhotoImageItem(PhotoImageItem item);

    void setImageQuality(int iamgeQuality);

    void startPreview(SurfaceHolder holder);

    void takePicture();

    void autoFocus();

    /**
     * Focuses on one point given as two integer coordinates, unlike autoFocus, which takes none.
     */
    void pointFocus(int eventX, int eventY);

    void turnLight();

    void turnOffLight();

    boolean isFlashLightOpen();

    /**
     * Implemented by the screen. takePhotoOver and selectPhotoOver hand results back as strings.
     */
    interface View extends BaseView{
        /**
         * 拍照结束通知
         */
        void takePhotoOver(String result);
        /**
         * 选图结束通知
         */
        void selectPhotoOver(String result);

        /**
         * 设置自定义的titlebar
         */
        void nightNodeCustomHeaderUI(RelativeLayout view);

        /**
         * 显示没有SD卡的Toast
         */
        void noSDCardTipToastUI();

        /**
         * 保存图片失败
         */
        void saveImageErrorTipToastUI();

        SurfaceHolder getSurfaceHolder();
        SurfaceView getSurfaceView();

        void lightOnUI();
        void lightOffUI();
        void stopLightAnimator();
        void showTipView();
        void setTakeProcessing(boolean takeProcessing);

        void showOpenCameraErrorDialogUI();
        void openCameraErrorToast();
        void closeOpenCameraErrorDialogUI();
        /**
         * 获取屏幕尺寸
         */
        int[] getScreenSize();
        /**
         * 获取预览区域大小
         */
        Rect getMaskPreviewSize();

        Context getContext();
    }
}
