/*
 * Lets the user take a photo or pick one from the gallery, puts it into a single temp file, shows
 * it in a PhotoView for cropping and hands the crop parameters to a background task. onCreate
 * reads a CropInfo extra, names tempFile by picture type, then starts the camera permission
 * request or opens the album. Both sources return through onActivityResult. For a gallery pick,
 * that method first copies the content into tempFile. It then either submits the whole image
 * (action 2) or decodes a downsampled, EXIF-rotated bitmap into the view. Failures report through
 * CropResultNotifier and finish the screen.
 */
package com.pingan.mini.sdk.common.crop;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.pingan.mini.core.ThreadPool;
import com.pingan.mini.core.io.IoUtils;
import com.pingan.mini.base.log.Logger;
import com.pingan.mini.core.permission.PermissionDenialHandler;
import com.pingan.mini.core.permission.PermissionHelper;
import com.pingan.mini.sdk.R;
import com.pingan.mini.sdk.common.crop.model.CropInfo;
import com.pingan.mini.sdk.common.crop.model.CropParameter;
import com.pingan.mini.sdk.common.crop.photoview.PhotoView;
import com.pingan.mini.sdk.common.utils.ContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动相册和拍照
 * 剪切图片
 * <p>
 */
public class ImageCropActivity extends Activity {

    /**
     * Also matched against the top activity's class name in isTopActivity, so it must stay part of
     * this class's name.
     */
    static final String TAG = "ImageCropActivity";

    /**
     * Base name only; initData appends the extension once, giving temp_photo.png or
     * temp_photo.jpg.
     */
    private String fileName = "temp_photo";
    PhotoView photoView;
    /**
     * Single working file shared by every step: camera output, album copy, decodeBitmap and the
     * image read for submission. initData sets it before any source is opened.
     */
    File tempFile;
    CropInfo cropInfo;
    /**
     * Tells onBackPressed which source to reopen; openAlbum sets it true and checkCamera sets it
     * false.
     */
    boolean fromAlbum = true;

    private View rootView;
    /**
     * True when onCreate got saved state; initData then only restores fromAlbum and skips opening
     * the camera or album again.
     */
    private boolean restored;


    /**
     * 检查相机是否可用
     */
    final void checkCamera() {
        // Set first, so a back press returns to the camera flow from here on.
        fromAlbum = false;
        if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            CropResultNotifier.getInstance().notifyFailure("Camera_unavailable");
            Logger.info(TAG, "打开相机出错,相机不可用");
            finish();
        } else {
            List<String> perList = new ArrayList<>();
            perList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            perList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            String[] perArray = new String[perList.size()];//声明权限列表(全部)
            // Request code 11 is matched in onRequestPermissionsResult, which then calls
            // startCamera.
            PermissionHelper.requestPermissions(this, perList.toArray(perArray), 11, null, new StoragePermissionCallback(this));
        }
    }

    /**
     * 启动相机
     */
    final void startCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri;
            // Output URI choice: with external storage mounted, a FileProvider URI from Android
            // 6.0 on, else a plain file URI; without it, the fixed URI that
            // InternalStorageContentProvider serves from its own file.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //SDK版本在android6.0以上，使用FileProvider获取uri
                    uri = FileProvider.getUriForFile(this, getPackageName() + ".anydoor.fileProvider", tempFile);
                } else {
                    uri = Uri.fromFile(tempFile);
                }
            } else {
                uri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Request code 2 routes the result to handleCameraResult.
            startActivityForResult(intent, 2);
            // Armed only after the camera intent is sent. If this screen is still on top 1.5 s
            // later, the camera did not come up and this screen finishes.
            scheduleTopCheck();
        } catch (Exception e) {
            CropResultNotifier.getInstance().notifyFailure("打开相机出错:" + e.toString());
            Logger.info(TAG, "打开相机出错:" + e.toString());
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "onActivityResult : " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as the user cancelling the camera or gallery, ends the screen
        // with a failure before the request code is looked at.
        if (resultCode != RESULT_OK) {
            Logger.info(TAG, "resultCode != RESULT_OK, 退出");
            CropResultNotifier.getInstance().notifyFailure("用户放弃选择图片");
            finish();
            return;
        }
        // Code 2 is startCamera's request and code 1 is openAlbum's; an album result without an
        // intent falls to the last branch.
        if (requestCode == 2) {
            //相机
            Logger.info(TAG, "处理相机返回");
            handleCameraResult();
        } else if (requestCode == 1 && data != null) {
            //相册
            Logger.info(TAG, "处理相册返回");
            copyFromUri(data);
        } else {
            Logger.info(TAG, "获取图片失败,退出");
            CropResultNotifier.getInstance().notifyFailure("获取图片失败");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen; it reopens the source last used, and cancelling that
        // source then reaches the failure branch of onActivityResult.
        if (fromAlbum) {
            openAlbum();
        } else {
            checkCamera();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        restored = savedInstanceState != null;
        initViews();
        setupButtons();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 10:
                // Code 10 goes on to checkCamera only when the first grant result is granted;
                // otherwise it shows a toast and reports the camera as unavailable.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkCamera();
                } else {
                    Toast.makeText(getApplicationContext(), "没有授权，无法使用相机",
                            Toast.LENGTH_LONG).show();
                    CropResultNotifier.getInstance().notifyFailure("Camera_unavailable");
                    finish();
                }
                break;
            case 11:
                // Storage request from checkCamera; the camera is started without reading
                // grantResults.
                startCamera();
                break;
            default:
                break;
        }
    }

    private void handleCameraResult() {
        // Action 2 means compress only: the whole image is submitted without showing the cropper.
        // The arguments follow getCropParams' order, so 0, 0, 1, 1, 0 gives scale x and y 0, width
        // and height 1 and angle 0.
        if (cropInfo.action == 2) {

            Logger.info(TAG, "只压缩,不裁剪, 上传图片");
            submitCrop(new CropParameter(0, 0, 1, 1, 0, ImageUtils.readImage(tempFile.getAbsolutePath())));

        } else {

            // Queued on the view rather than run inline, since decodeBitmap sizes the sample from
            // photoView's width and height, which must be positive by then.
            photoView.post(new Runnable() {
                @Override
                public void run() {
                    //init image
                    Bitmap bmpTemp = decodeBitmap(tempFile);
                    // A null decode, for example from an unreadable file, ends the screen with a
                    // failure.
                    if (bmpTemp != null) {
                        photoView.setImageBitmap(bmpTemp);
                    } else {
                        //大多数手机都不会出现这个错误。
                        Logger.debug(TAG, "图片读取错误，退出");
                        CropResultNotifier.getInstance().notifyFailure("图片读取错误");
                        finish();
                    }
                }
            });
        }
    }

    /**
     * The crop rectangle and rotation come from PhotoView's current state, while the image is read
     * again from tempFile's path rather than taken from the downsampled bitmap on screen.
     */
    final CropParameter getCropParams() {
        PhotoView.ImageStatus imageStatus = photoView.getImageStatus();
        return new CropParameter(
                imageStatus.scaleX,
                imageStatus.scaleY,
                imageStatus.scaleW,
                imageStatus.scaleH,
                imageStatus.angle,
                ImageUtils.readImage(tempFile.getPath())
        );
    }

    /**
     * 初始化参数
     * 启动相机或相册
     */
    private void initData() {
        //初始化参数
        try {
            // A missing extra or one of another type leaves cropInfo null, since the cast
            // exception is caught, and the check below handles it.
            Serializable serializable = getIntent().getSerializableExtra("cropInfo");
            cropInfo = (CropInfo) serializable;
        } catch (Exception e) {
            Logger.info(TAG, "cropInfo initData error: " + e.getMessage());
        }
        if (cropInfo == null) {
            Logger.info(TAG, "参数不合法 cropInfo = null");
            CropResultNotifier.getInstance().notifyFailure("Param illegal");
            finish();
            return;
        }
        // ptype 1 gives .png; 2 and any other value give .jpg.
        switch (cropInfo.ptype) {
            case 1:
                //png
                fileName = fileName + ".png";
                break;
            case 2:
                fileName = fileName + ".jpg";
                break;
            default:
                //jpg
                fileName = fileName + ".jpg";
                break;
        }
        //设置裁剪图片文件
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempFile = new File(getExternalFilesDir(null), fileName);
        } else {
            tempFile = new File(getFilesDir(), fileName);
        }
        // The crop frame's aspect ratio comes from the requested width and height.
        photoView.setCropRatio(cropInfo.width, cropInfo.height);
        if (restored) {
            // On restore only actionType 1 counts as camera; any other value makes back presses
            // reopen the album.
            fromAlbum = cropInfo.exparam.actionType != 1;
            return;
        }
        // 1: 相机, 2: 相册
        if (cropInfo.exparam.actionType == 1) {
            // Code 103 request made through the current activity from ContextHolder, with both
            // callbacks holding this screen.
            PermissionHelper.requestPermissions(ContextHolder.getCurrentActivity(), new String[]{
                            Manifest.permission.CAMERA
                    }, 103,
                    null, new CameraPermissionCallback(this),
                    new PermissionDenialHandler(new CameraPermissionDeniedListener(this)));
        } else if (cropInfo.exparam.actionType == 2) {
            openAlbum();
        } else {
            Logger.info(TAG, "参数不合法");
            CropResultNotifier.getInstance().notifyFailure("Param illegal");
            finish();
        }
    }

    private void setupButtons() {
        findViewById(R.id.pamini_sdk_btn_rotate).setOnClickListener(new RotateClickListener(this));
        findViewById(R.id.pamini_sdk_btn_rechoose).setOnClickListener(new RechooseClickListener(this));
        findViewById(R.id.pamini_sdk_btn_exit).setOnClickListener(new ExitClickListener(this));
        findViewById(R.id.pamini_sdk_btn_done).setOnClickListener(new DoneClickListener(this));
    }

    /**
     * 初始化View
     */
    private void initViews() {
        setContentView(R.layout.pamini_activity_image_crop);
        photoView = (PhotoView) findViewById(R.id.pamini_sdk_image_crop);
        rootView = findViewById(R.id.pamini_sdk_root_view);
    }

    /**
     * 1.5s后判断activity在不在栈顶
     * 仍在栈顶说明相机没有打开
     */
    private void scheduleTopCheck() {
        // Bound to the main looper so the check and finish run on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ImageCropActivity.this.isTopActivity()) {
                    Logger.info(TAG, "相机没有打开, 退出");
                    finish();
                }
            }
        }, 1500);
    }

    final boolean isTopActivity() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only the front task is requested, so index 0 holds its top activity.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        ComponentName componentName = runningTaskInfos.get(0).topActivity;
        Logger.debug(TAG, "isTopActivity = " + componentName.getClassName());
        // Substring match against TAG, so any top activity whose class name contains
        // ImageCropActivity counts as this screen.
        boolean isTop = componentName.getClassName().contains(TAG);
        Logger.debug(TAG, "isTop = " + isTop);
        return isTop;
    }

    /**
     * 启动相册
     */
    final void openAlbum() {
        // 进入相册
        fromAlbum = true;
        // ACTION_PICK over external media images; request code 1 routes the result to copyFromUri.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            startActivityForResult(intent, 1);
        } catch (Throwable t) {
            CropResultNotifier.getInstance().notifyFailure(t.toString());
            Logger.info(TAG, "打开相册出错");
            finish();
        }

    }

    /**
     * 按指定角度旋转图片
     */
    private Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Builds a new filtered bitmap; for 90 or 270 degrees its width and height are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * 依据View大小 依据比例 decode图片
     * 防止OOM
     */
    private Bitmap decodeBitmap(File imagePath) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//不真正加载图片，只获取信息
        // Fills only outWidth and outHeight. For a file that cannot be decoded they stay -1, so
        // calculateSampleSize returns 1 and the real decode below returns null.
        BitmapFactory.decodeFile(imagePath.getAbsolutePath(), options);//外加压缩率
        // Example: view 1080x1920, photo 4000x3000. At rate 2, 2160 <= 4000, so the rate doubles.
        // At 4, 4320 > 4000 and 7680 > 3000, so the loop stops and 2 is used, decoding 2000x1500.
        int sampleSize = calculateSampleSize(photoView.getWidth(),//这里的width，height是View的大小
                photoView.getHeight(),
                options.outWidth,
                options.outHeight);//计算压缩率
        // Fresh options so nothing from the bounds pass carries over.
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;//真正加载这张图片
        options.inSampleSize = sampleSize;//加载压缩后的图片
        bitmap = BitmapFactory.decodeFile(imagePath.getAbsolutePath(), options);

        //校正角度
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath.getPath());
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three rotation tags are handled; normal, flipped and transposed
            // orientations return the decoded bitmap as it is. If decoding gave null under a
            // rotation tag, rotateBitmap throws inside the try and null is still returned.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    bitmap = rotateBitmap(bitmap, degree);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    bitmap = rotateBitmap(bitmap, degree);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    bitmap = rotateBitmap(bitmap, degree);
                    break;
            }
        } catch (Exception e) {
            // 读取角度失败时使用未旋转的图片
        }

        return bitmap;

    }

    /**
     * 根据一行和一列的压缩率计算总压缩率
     *
     * @param rawWidth    图片的宽
     * @param rawHeight   图片的高
     * @param requestW    需要的宽
     * @param requestH    需要的高
     * @return 总采样率(长宽必定互为整数倍)
     */
    private int calculateSampleSize(int requestW, int requestH, int rawWidth, int rawHeight) {
        // 记录最终采样率
        int inSampleSize = 2;// 一行或者一列的采样率
        // Loops while either view side at this rate still fits in the image, stopping at the first
        // power of two where both exceed it; halving then gives the largest rate at which one side
        // still fits. Example: view 1080x1920, image 800x600, at 2 both 2160 and 3840 exceed, so 1
        // is returned. requestW and requestH must be positive for the loop to end.
        while (requestW * inSampleSize <= rawWidth // 当图片将要宽小于控件宽的时候，停止
                || requestH * inSampleSize <= rawHeight) {
            // 当图片将要高小于控件高的时候，停止
            inSampleSize *= 2;
        }
        return inSampleSize / 2; //压缩结果由大于控件的最小2次幂变为小于控件的最大2次幂
    }


    /**
     * 从foo相册选择图片时，由于URI的不确定性（可能为Urifile、也可能为Urihttp或Uricontent .）
     * 所以，决定将URI转换为File的形式（，如果想直接利用URI，需要用各种方法分别判断URI的类型，比较麻烦）
     */
    private void copyFromUri(Intent data) {
        Uri uri;
        // A result without a data URI fails here before any file is touched.
        if (data == null || (uri = data.getData()) == null) {
            CropResultNotifier.getInstance().notifyFailure("获取图片失败");
            finish();
            return;
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
            // Overwrites tempFile, so a previous capture or pick is replaced.
            outputStream = new FileOutputStream(tempFile);
            IoUtils.copy(inputStream, outputStream);
            // Same branching as handleCameraResult: action 2 submits the whole image, any other
            // action decodes it into the cropper.
            if (cropInfo.action == 2) {
                //仅压缩,不裁剪
                Logger.info(TAG, "只压缩,不裁剪, 上传图片");
                submitCrop(new CropParameter(0, 0, 1, 1, 0, ImageUtils.readImage(tempFile.getAbsolutePath())));
            } else {
                photoView.post(new Runnable() {
                    @Override
                    public void run() {
                        //init图片
                        Bitmap bmpTemp = decodeBitmap(tempFile);
                        if (bmpTemp != null) {
                            photoView.setImageBitmap(bmpTemp);
                        } else {
                            //大多数手机都不会出现这个错误。
                            Logger.debug(TAG, "图片读取错误，退出");
                            CropResultNotifier.getInstance().notifyFailure("图片读取错误");
                            finish();
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.info(TAG, "复制图片出错:" + e.toString());
            CropResultNotifier.getInstance().notifyFailure(e.toString());
            finish();
        } finally {
            // Both streams are closed whether the copy succeeded or threw.
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(outputStream);
        }


    }

    /**
     * 提交裁剪结果
     */
    void submitCrop(final CropParameter mCropParameter) {
        final LoadingDialogFragment loadingFragment = new LoadingDialogFragment();
        // The crop screen is hidden and a loading dialog shown before the task starts; the task
        // receives the dialog along with this activity and the parameters.
        rootView.setVisibility(View.GONE);
        loadingFragment.show(getFragmentManager(), "loading");
        /**
         * 提交结果必须是异步任务，谨防出现虚拟机暂停时主动调用异步线程。在修改这里代码时，要注意保持异步。
         */
        ThreadPool.getExecutor().execute(new SubmitCropTask(this, mCropParameter, loadingFragment));
    }

}
