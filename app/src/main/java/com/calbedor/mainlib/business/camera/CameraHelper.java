/*
 * Starts the app's camera screen (AHCameraActivity) for a result, passing the capture options as
 * intent extras. Every launch uses the request code CAMERA_IMAGE_DATA, so the caller's
 * onActivityResult should match on 989. The overloads differ in which extras they set. The
 * ratioType overload turns a layout choice into size limits, a full-screen flag and a preview
 * ratio, then passes through the nine-argument overload into the ten-argument one. The Fragment
 * overloads launch from the fragment, so the result returns to that fragment rather than to its
 * host activity.
 */
package com.calbedor.mainlib.business.camera;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.calbedor.camera.activity.CameraActivity;
import com.calbedor.ums.common.UmsConstants;

public class CameraHelper {
    /**
     * Request codes that callers compare in onActivityResult; every launch in this class passes
     * CAMERA_IMAGE_DATA.
     */
    public static final int ALBUM_IMAGE_DATA = 988;
    public static final int CAMERA_IMAGE_DATA = 989;

    /**
     * Minimal launch that only marks the camera as called from outside (IS_CALL) and sets no size,
     * ratio or storage extras; a null activity makes it do nothing.
     */
    public static void openCamera(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent(activity, AHCameraActivity.class);
        intent.putExtra(CameraActivity.IS_CALL, true);
        activity.startActivityForResult(intent, CAMERA_IMAGE_DATA);
    }

    /**
     * Same minimal launch as the Activity version. The intent is built from the host activity, but
     * the fragment itself starts it. A null fragment, or one whose getActivity() returns null, is
     * skipped silently.
     */
    public static void openCamera(Fragment fragment) {
        if (fragment != null && fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), AHCameraActivity.class);
            intent.putExtra(CameraActivity.IS_CALL, true);
            fragment.startActivityForResult(intent, CAMERA_IMAGE_DATA);
        }
    }

    /**
     * @param ratioType         0:竖版 1:车型相册 2:内容社区评价晒图
     * @param previewRatioType  预览界面比例
     */
    public static void openCamera(Activity activity, int ratioType, float previewRatioType, String croptiptext, String saveDir, String filename) {
        // 未知类型按非全屏处理
        int pictureShowType = 1;

        // Fixed output width limits for every ratioType; the caller cannot change them through
        // this overload.
        final int MAX_SIZE = 1920;
        final int MIN_SIZE = 800;

        // Any ratioType other than 0, 1 or 2 keeps pictureShowType 1 (not full screen) and uses
        // the caller's previewRatioType unchanged.
        switch (ratioType) {
            // Portrait keeps the caller's previewRatioType and is the only case that makes
            // isFullScreenPic true below.
            case 0:
                //竖版
                pictureShowType = 0;
                break;

            case 1:
                //车型相册，横版图片
                pictureShowType = 1;
                // The cast applies to 158 before the division, so the result is 1.58f; without it,
                // 158 / 100 would be integer division and give 1.
                previewRatioType = (float) 158 / 100;
                break;

            case 2:
                //用于内容社区评价晒图取平方图
                pictureShowType = 1;
                // A ratio of 1 makes the preview square, overriding whatever the caller passed.
                previewRatioType = 1;
                break;
        }

        // For example, ratioType 1 becomes (1920, 800, false, false, 1.58f, ...). The album flag
        // is always false here, and the call reaches the ten-argument overload with
        // isShowOpenLight false.
        openCamera(activity, MAX_SIZE, MIN_SIZE, pictureShowType == 0, false, previewRatioType, croptiptext, saveDir, filename);
    }

    /**
     * @param activity        Activity 调用拍照所需Activity
     * @param maxPhotoWidth   int 拍照最大分辨率宽度
     * @param minPhotoWidth   int 拍照最小分辨率宽度
     * @param isFullScreenPic boolean  输出图片宽高比类型
     * @param isAlbumClick    boolean  是否从相册调用
     * @param croptiptext     需要裁剪的提示文案
     * @param saveDir         图片保存路径
     * @param filename        图片名称
     */
    public static void openCamera(Activity activity,
                                  int maxPhotoWidth,
                                  int minPhotoWidth,
                                  boolean isFullScreenPic,
                                  boolean isAlbumClick,
                                  String croptiptext,
                                  String saveDir,
                                  String filename) {
        // A null activity returns without launching. This overload puts no PHOTO_IMAGE_SQUARE_MASK
        // extra, so no preview ratio reaches the camera screen.
        if (activity == null) return;
        Intent intent = new Intent(activity, AHCameraActivity.class);
        intent.putExtra(CameraActivity.IS_CALL, true);
        intent.putExtra(CameraActivity.IS_AlbumCall, isAlbumClick);
        intent.putExtra(CameraActivity.PHOTO_IMAGE_MAXWIDTH, maxPhotoWidth);
        intent.putExtra(CameraActivity.PHOTO_IMAGE_MINWIDTH, minPhotoWidth);
        intent.putExtra(CameraActivity.PHOTO_IMAGE_FULLSCREEN, isFullScreenPic);
        intent.putExtra(CameraActivity.CROPTIPTEXT, croptiptext);
        intent.putExtra(CameraActivity.IMAGESAVEDIR, saveDir);
        intent.putExtra(CameraActivity.IMAGEFILENAME, filename);
        activity.startActivityForResult(intent, CAMERA_IMAGE_DATA);
    }

    /**
     * @param activity           Activity 调用拍照所需Activity
     * @param maxPhotoWidth      int 拍照最大分辨率宽度
     * @param minPhotoWidth      int 拍照最小分辨率宽度
     * @param isFullScreenPic    boolean  输出图片宽高比类型
     * @param isAlbumClick       boolean  是否从相册调用
     * @param previewRatioType   预览界面比例
     * @param croptiptext        需要裁剪的提示文案
     * @param saveDir            图片保存路径
     * @param filename           图片名称
     */
    public static void openCamera(Activity activity,
                                  int maxPhotoWidth,
                                  int minPhotoWidth,
                                  boolean isFullScreenPic,
                                  boolean isAlbumClick,
                                  float previewRatioType,
                                  String croptiptext,
                                  String saveDir,
                                  String filename) {
        // Adds isShowOpenLight = false and delegates; the ratio-type overload above reaches the
        // launch through here.
        openCamera(activity, maxPhotoWidth, minPhotoWidth, isFullScreenPic, isAlbumClick, previewRatioType, croptiptext, saveDir, filename, false);
    }

    /**
     * Copies each option from the entity into the intent. It is the only overload here that writes
     * the AHCameraConstant.SHOWOPENLIGHT extra.
     */
    public static void openCamera(Activity activity, CameraEntity entity) {
        if (activity == null) return;
        Intent intent = new Intent(activity, AHCameraActivity.class);
        intent.putExtra(CameraActivity.IS_CALL, true);
        intent.putExtra(CameraActivity.IS_AlbumCall, entity.isShowAlbum());
        intent.putExtra(CameraActivity.PHOTO_IMAGE_MAXWIDTH, entity.getMaxWidth());
        intent.putExtra(CameraActivity.PHOTO_IMAGE_MINWIDTH, entity.getMinWidth());
        intent.putExtra(CameraActivity.PHOTO_IMAGE_FULLSCREEN, entity.isFullScreenPic());
        // The preview ratio goes under the PHOTO_IMAGE_SQUARE_MASK key, the same key the
        // float-ratio overloads use.
        intent.putExtra(CameraActivity.PHOTO_IMAGE_SQUARE_MASK, entity.getPreviewRatio());
        intent.putExtra(CameraActivity.CROPTIPTEXT, entity.getCropTipText());
        intent.putExtra(CameraActivity.IMAGESAVEDIR, entity.getImageDir());
        intent.putExtra(CameraActivity.IMAGEFILENAME, entity.getImageFileName());
        intent.putExtra(AHCameraConstant.SHOWOPENLIGHT, entity.isShowOpenLight());
        activity.startActivityForResult(intent, CAMERA_IMAGE_DATA);

    }

    /**
     * @param activity         Activity 调用拍照所需Activity
     * @param maxPhotoWidth    int 拍照最大分辨率宽度
     * @param minPhotoWidth    int 拍照最小分辨率宽度
     * @param isFullScreenPic  boolean  输出图片宽高比类型
     * @param isAlbumClick     boolean  是否从相册调用
     * @param previewRatioType 预览界面比例
     * @param croptiptext      需要裁剪的提示文案
     * @param saveDir          图片保存路径
     * @param filename         图片名称
     */
    public static void openCamera(Activity activity,
                                  int maxPhotoWidth,
                                  int minPhotoWidth,
                                  boolean isFullScreenPic,
                                  boolean isAlbumClick,
                                  float previewRatioType,
                                  String croptiptext,
                                  String saveDir,
                                  String filename,
                                  boolean isShowOpenLight) {
        // A null activity returns without launching; otherwise the same extras as the
        // eight-argument overload are set, plus the preview ratio.
        if (activity == null) return;
        Intent intent = new Intent(activity, AHCameraActivity.class);
        intent.putExtra(CameraActivity.IS_CALL, true);
        intent.putExtra(CameraActivity.IS_AlbumCall, isAlbumClick);
        intent.putExtra(CameraActivity.PHOTO_IMAGE_MAXWIDTH, maxPhotoWidth);
        intent.putExtra(CameraActivity.PHOTO_IMAGE_MINWIDTH, minPhotoWidth);
        intent.putExtra(CameraActivity.PHOTO_IMAGE_FULLSCREEN, isFullScreenPic);
        // The ratio arrives here from the ratioType overload as 1.58f for type 1, 1 for type 2, or
        // the caller's value for type 0 and unknown types.
        intent.putExtra(CameraActivity.PHOTO_IMAGE_SQUARE_MASK, previewRatioType);
        intent.putExtra(CameraActivity.CROPTIPTEXT, croptiptext);
        intent.putExtra(CameraActivity.IMAGESAVEDIR, saveDir);
        intent.putExtra(CameraActivity.IMAGEFILENAME, filename);
        activity.startActivityForResult(intent, CAMERA_IMAGE_DATA);
    }

    /**
     * @param fragment        Fragment 调用拍照所需Fragment
     * @param maxPhotoWidth   int 拍照最大分辨率宽度
     * @param minPhotoWidth   int 拍照最小分辨率宽度
     * @param isFullScreenPic boolean  输出图片宽高比类型
     * @param isAlbumClick    boolean  是否从相册调用
     * @param croptiptext     需要裁剪的提示文案
     * @param saveDir         图片保存路径
     * @param filename        图片名称
     */
    public static void openCamera(Fragment fragment,
                                  int maxPhotoWidth,
                                  int minPhotoWidth,
                                  boolean isFullScreenPic,
                                  boolean isAlbumClick,
                                  String croptiptext,
                                  String saveDir,
                                  String filename) {
        // Returns early when the static UmsConstants.activity is null or the fragment is not
        // attached to an activity; either check stops the launch.
        if (UmsConstants.activity == null || fragment.getActivity() == null) return;
        Intent intent = new Intent(fragment.getActivity(), AHCameraActivity.class);
        intent.putExtra(CameraActivity.IS_CALL, true);
        intent.putExtra(CameraActivity.IS_AlbumCall, isAlbumClick);
        intent.putExtra(CameraActivity.PHOTO_IMAGE_MAXWIDTH, maxPhotoWidth);
        intent.putExtra(CameraActivity.PHOTO_IMAGE_MINWIDTH, minPhotoWidth);
        intent.putExtra(CameraActivity.PHOTO_IMAGE_FULLSCREEN, isFullScreenPic);
        intent.putExtra(CameraActivity.CROPTIPTEXT, croptiptext);
        intent.putExtra(CameraActivity.IMAGESAVEDIR, saveDir);
        intent.putExtra(CameraActivity.IMAGEFILENAME, filename);
        // Launching from the fragment delivers the CAMERA_IMAGE_DATA result to the fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, CAMERA_IMAGE_DATA);
    }
}
