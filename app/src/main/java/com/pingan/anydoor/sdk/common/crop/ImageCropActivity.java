/*
 * Lets the user take a photo or pick one from the gallery, shows it in a PhotoView with a fixed
 * crop ratio, and passes the chosen region to PAAnydoorCropper for cropping and upload. The
 * CropInfo extra sets the file extension, whether the camera (actionType 1) or the gallery
 * (actionType 2) opens first, and whether cropping is skipped (action 2). Both sources write into
 * the one imageFile, which onActivityResult then decodes, downsamples and rotates by EXIF before
 * display. Failures report through h5FailedCallback and then finish the activity, and an upload
 * attempt reports its outcome through the success or failed callback.
 */
package com.pingan.anydoor.sdk.common.crop;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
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
import android.view.View;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFIOUtils;
import com.pingan.anydoor.library.hfutils.ToastUtils;
import com.pingan.anydoor.sdk.R;
import com.pingan.mini.sdk.common.crop.InternalStorageContentProvider;
import com.pingan.mini.sdk.common.crop.model.CropInfo;
import com.pingan.anydoor.sdk.common.crop.model.OppositeInfo;
import com.pingan.mini.sdk.common.crop.photoview.PhotoView;
import com.pingan.mini.sdk.common.utils.MFileProvider;
import com.pingan.anydoor.sdk.common.utils.PermissionResultForwarder;
import com.pingan.anydoor.sdk.common.utils.PermissionUtils;
import com.pingan.anydoor.sdk.common.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class ImageCropActivity extends Activity {

    private static final String TAG = ImageCropActivity.class.getSimpleName();
    private PhotoView cropView;
    /**
     * The one working file shared by both sources: the camera is told to write into it through
     * EXTRA_OUTPUT, a gallery pick is copied into it, and decoding and upload read from it.
     * handleIntentParams places it in the external files dir when storage is mounted and in the
     * internal files dir otherwise.
     */
    private File imageFile;
    private CropInfo cropInfo;
    /**
     * Base name only; handleIntentParams appends .png for ptype 1 and .jpg for anything else, so
     * that method must run once per instance or the suffix would be doubled.
     */
    private String fileName = "temp_photo";
    /**
     * Remembers the last source used, so that re-choose and back reopen the same one;
     * pickFromGallery and openCameraIfAvailable each set it.
     */
    private boolean fromGallery = true;
    private View rootView;
    /**
     * True when the activity is recreated from saved state; handleIntentParams then restores
     * fromGallery and returns before opening a picker, so the picker is not launched a second
     * time.
     */
    private boolean restored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG,"onCreate");
        restored = savedInstanceState != null;
        // Order matters: handleIntentParams calls setCropRatio on cropView, so the views must be
        // bound first.
        initViews();
        bindClickListeners();
        handleIntentParams();
    }

    private void initViews() {
        setContentView(R.layout.activity_image_crop);
        cropView = (PhotoView) findViewById(R.id.image_crop);
        rootView = findViewById(R.id.root_view);
    }

    private void bindClickListeners() {
        findViewById(R.id.btn_rotate).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rotates the displayed image a quarter turn; buildCropResult reads the
                        // accumulated angle back through getImageStatus.
                        cropView.rotate(90.0F);
                    }
                });
        findViewById(R.id.btn_rechoose).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fromGallery) {
                            pickFromGallery();
                        } else {
                            openCameraIfAvailable();
                        }
                    }
                });
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i(TAG,"点击退出");
                PAAnydoorCropper.getInstance().h5FailedCallback("用户点击退出");
                finish();
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crops using the PhotoView's current offset, scale and angle as captured by
                // buildCropResult.
                cropAndUpload(buildCropResult());
            }
        });
    }

    /**
     * Reads CropInfo, chooses the file name and location, applies the crop ratio, then starts the
     * requested source. A missing CropInfo or an actionType other than 1 or 2 reports Param
     * illegal and finishes. The camera path always goes through a CAMERA permission request, and
     * the gallery path skips its READ_EXTERNAL_STORAGE request when it is already granted. The
     * denial callbacks do nothing here.
     */
    private void handleIntentParams() {
        try {
            // A failed cast or deserialization is swallowed and then handled like a missing extra
            // by the null check below.
            cropInfo = (CropInfo) getIntent().getSerializableExtra("cropInfo");
        } catch (Exception e) {
            //ingore
        }
        if (cropInfo == null) {
            Logger.i(TAG,"参数不合法 cropInfo = null");
            PAAnydoorCropper.getInstance().h5FailedCallback("Param illegal");
            finish();
            return;
        }
        // ptype 1 gives temp_photo.png; ptype 2 or any other value gives temp_photo.jpg.
        switch (cropInfo.ptype) {
            case 1:
                fileName += ".png";
                break;
            case 2:
                fileName += ".jpg";
                break;

            default:
                fileName += ".jpg";
                break;
        }

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            imageFile = new File(getExternalFilesDir(null), fileName);
        } else {
            imageFile = new File(getFilesDir(), fileName);
        }
        // Applied on restored instances too, so the crop frame keeps the requested width-to-height
        // ratio.
        cropView.setCropRatio(cropInfo.width, cropInfo.height);
        if (restored) {
            // Only the source flag is restored: actionType 1 counts as camera and every other
            // value as gallery.
            fromGallery = cropInfo.exparam.actionType != 1;
            return;
        }
        if (cropInfo.exparam.actionType == 1) {
            // The fallback and both granted callbacks lead to openCameraIfAvailable; 103 is the
            // request code handed to PermissionUtils.
            PermissionUtils.requestPermissions(ImageCropActivity.this, new String[]{Manifest.permission.CAMERA}, 103,
                    null, new PermissionUtils.FallbackCallback() {
                        @Override
                        public void onFallback(int permissionReq, String[] permissions) {
                            openCameraIfAvailable();
                        }
                    }, new PermissionResultForwarder(new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted2(int permissionReq, String[] permissions) {
                            openCameraIfAvailable();
                        }

                        @Override
                        public void onDenied2(int permissionReq, String[] permissions) {
                        }
                    }), "需要获取您的拍摄权限，以便用于当前业务所需的人脸识别、照片、视频拍摄等服务，请确认授权", new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted2(int permissionReq, String[] permissions) {
                            openCameraIfAvailable();
                        }

                        @Override
                        public void onDenied2(int permissionReq, String[] permissions) {
                        }
                    });
        } else if (cropInfo.exparam.actionType == 2) {
            if (Tools.checkPersim(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                pickFromGallery();
            } else {
                PermissionUtils.requestPermissions(ImageCropActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 103,
                        null, new PermissionUtils.FallbackCallback() {
                            @Override
                            public void onFallback(int permissionReq, String[] permissions) {
                                pickFromGallery();
                            }
                        }, new PermissionResultForwarder(new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onGranted2(int permissionReq, String[] permissions) {
                                pickFromGallery();
                            }

                            @Override
                            public void onDenied2(int permissionReq, String[] permissions) {
                            }
                        }), "需要获取您的拍摄权限，以便用于当前业务所需的人脸识别、照片、视频拍摄等服务，请确认授权", new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onGranted2(int permissionReq, String[] permissions) {
                                pickFromGallery();
                            }

                            @Override
                            public void onDenied2(int permissionReq, String[] permissions) {
                            }
                        });
            }
        } else {
            Logger.i(TAG,"参数不合法");
            PAAnydoorCropper.getInstance().h5FailedCallback("Param illegal");
            finish();
        }
    }

    /**
     * Reads the top activity of the current task and checks by substring whether its class name
     * contains TAG, the simple class name of this activity.
     */
    private boolean isTopActivity() {
        ActivityManager am = (ActivityManager) this.getSystemService(this.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
        ComponentName cn = runningTaskInfo.get(0).topActivity;
        Logger.d(TAG, "isTopActivity = " + cn.getClassName());
        boolean isTop = cn.getClassName().contains(TAG);
        Logger.d(TAG, "isTop = " + isTop);
        return isTop;

    }

    /**
     * Request code 1 is the gallery and 2 the camera, matching pickFromGallery and launchCamera.
     * Any non-OK result, including the user backing out of the picker, reports failure and
     * finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i(TAG,"onActivityResult : " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            Logger.i(TAG,"resultCode != RESULT_OK, 退出");
            PAAnydoorCropper.getInstance().h5FailedCallback("用户放弃选择图片");
            finish();
            return;
        }
        if (requestCode == 2) {
            Logger.i(TAG,"处理相机返回");
            handleCameraResult();
        } else if (requestCode == 1 && data != null) {
            Logger.i(TAG,"处理相册返回");
            handleGalleryResult(data);
        } else {
            Logger.i(TAG,"获取图片失败,退出");
            PAAnydoorCropper.getInstance().h5FailedCallback("获取图片失败");
            finish();
        }
    }

    private void handleCameraResult() {
        // action 2 means compress only: the whole file is uploaded and the crop view is never
        // shown.
        if (cropInfo.action == 2) {
            Logger.i(TAG,"只压缩,不裁剪, 上传图片");
            // By position these match buildCropResult's scaleX 0, scaleY 0, scaleW 1, scaleH 1 and
            // angle 0, which is the full image with no rotation.
            cropAndUpload(new OppositeInfo(0d, 0, 1, 1, 0, Uri.fromFile(new File(imageFile.getAbsolutePath()))));
        } else {
            // Posted so that decoding runs once cropView has a size, because loadScaledBitmap
            // computes the sample size from its width and height.
            cropView.post(new Runnable() {
                @Override
                public void run() {
                    cropView.setImageBitmap(loadScaledBitmap(imageFile));
                }
            });
        }
    }

    private Bitmap rotateBitmap(Bitmap bitmap, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // filter true smooths the rotated pixels; the new bitmap replaces the caller's reference.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Decodes the file twice: first bounds only, to learn its size, then the pixels with a
     * power-of-two inSampleSize fitted to cropView. It then rotates the result by the EXIF
     * orientation so the preview is upright. Only the 90, 180 and 270 orientations are handled;
     * any other value, or an EXIF read error, leaves the bitmap as decoded.
     */
    private Bitmap loadScaledBitmap(File imgFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
        int scale = calculateInSampleSize(cropView.getWidth(), cropView.getHeight(), options.outWidth, options.outHeight);
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inJustDecodeBounds = false;
        options2.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options2);

        ExifInterface ei;
        try {
            ei = new ExifInterface(imgFile.getPath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateBitmap(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateBitmap(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateBitmap(bitmap, 270);
                    break;
            }
        } catch (Exception e) {
            //ingore
        }

        return bitmap;
    }

    /**
     * Returns the largest power of two s for which view size times s still fits within the raw
     * size in at least one dimension, and 1 if even s = 2 fails. Example: view 1080x1920 and raw
     * 4000x3000. At s = 2 the check passes, since 2160 <= 4000. At s = 4 both checks fail (4320 >
     * 4000, 7680 > 3000), so the loop stops at 4 and halving gives 2.
     */
    private int calculateInSampleSize(int incircleWidth, int incircleHeight, int rawWidth, int rawHeight) {
        int inSampleSize = 2;
        while (incircleWidth * inSampleSize <= rawWidth || incircleHeight * inSampleSize <= rawHeight) {
            inSampleSize *= 2;
        }
        inSampleSize /= 2;
        return inSampleSize;
    }

    /**
     * Copies the picked content into imageFile so that the later steps always work from a local
     * file, wherever the picker's URI points. Any error while opening or copying reports the
     * exception text and finishes. Both streams are closed in finally on every path.
     */
    private void handleGalleryResult(Intent data) {
        if (data != null && data.getData() != null) {
            InputStream is = null;
            FileOutputStream os = null;
            try {
                is = getContentResolver().openInputStream(data.getData());
                os = new FileOutputStream(imageFile);
                HFIOUtils.copyAllBytes(is, os);
                if (cropInfo.action == 2) {
                    Logger.i(TAG,"只压缩,不裁剪, 上传图片");
                    cropAndUpload(new OppositeInfo(0d, 0, 1, 1, 0, Uri.fromFile(new File(imageFile.getAbsolutePath()))));
                } else {
                    cropView.post(new Runnable() {
                        @Override
                        public void run() {
                            cropView.setImageBitmap(loadScaledBitmap(imageFile.getAbsoluteFile()));
                        }
                    });
                }
            } catch (Exception e) {
                Logger.i(TAG,"复制图片出错:" + e.toString());
                PAAnydoorCropper.getInstance().h5FailedCallback(e.toString());
                finish();
            } finally {
                HFIOUtils.safeClose(is);
                HFIOUtils.safeClose(os);
            }
        } else {
            PAAnydoorCropper.getInstance().h5FailedCallback("获取图片失败");
            finish();
        }
    }

    private void pickFromGallery() {
        fromGallery = true;
        // ACTION_PICK over external image media; request code 1 is what onActivityResult treats as
        // the gallery.
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            startActivityForResult(gallery, 1);
        } catch (Throwable e) {
            PAAnydoorCropper.getInstance().h5FailedCallback(e.toString());
            Logger.i(TAG,"打开相册出错");
            finish();
        }
    }

    private void openCameraIfAvailable() {
        fromGallery = false;
        // Devices without a camera feature report Camera_unavailable and finish instead of
        // launching a capture intent.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            PAAnydoorCropper.getInstance().h5FailedCallback("Camera_unavailable");
            Logger.i(TAG,"打开相机出错,相机不可用");
            finish();
            return;
        }
        launchCamera();
    }

    /**
     * Chooses the EXTRA_OUTPUT URI for the capture. With storage mounted, API 23 and above get a
     * FileProvider content URI for imageFile and older versions get a plain file URI. With storage
     * unmounted it uses InternalStorageContentProvider.CONTENT_URI. Any exception while building
     * or launching the intent reports failure and finishes.
     */
    private void launchCamera() {
        Uri outputFileUri = null;
        try {
            final int receiveCameraPictureNumber = 2;
            final Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                if (Build.VERSION.SDK_INT >= 23) {
                    outputFileUri = MFileProvider.getUriForFile(this,
                            getPackageName() + ".anydoor.fileProvider", imageFile);
                } else {
                    outputFileUri = Uri.fromFile(imageFile);
                }
            } else {
                outputFileUri = InternalStorageContentProvider.CONTENT_URI;
            }
            // Grants read access on the output URI to the app that receives the intent.
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            it.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(it, receiveCameraPictureNumber);
            // Scheduled right after launch; the check runs 1.5 s later.
            checkCameraToastDelayed();
        } catch (Exception e) {
            PAAnydoorCropper.getInstance().h5FailedCallback("打开相机出错:" + e.toString());
            Logger.i(TAG,"打开相机出错:" + e.toString());
            finish();
        }
    }

    /**
     * After 1500 ms on the main looper, shows the no-camera-authorization toast if this activity
     * is still the top activity of the task.
     */
    private void checkCameraToastDelayed() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isTopActivity()) {
                    ToastUtils.showMessage(getApplicationContext(), "没有授权，无法使用相机");
                }
            }
        }, 1500);
    }

    @Override
    public void onBackPressed() {
        // Back does not leave: it reopens the last source. Leaving happens through the exit button
        // or by cancelling the picker, which onActivityResult turns into a failure.
        if (fromGallery) {
            pickFromGallery();
        } else {
            openCameraIfAvailable();
        }
    }

    /**
     * Captures the PhotoView's current crop geometry and angle together with imageFile's URI and
     * passes them to PAAnydoorCropper unchanged.
     */
    private OppositeInfo buildCropResult() {
        PhotoView.ImageStatus imageStatus = cropView.getImageStatus();
        OppositeInfo info = new OppositeInfo(
                imageStatus.scaleX, imageStatus.scaleY,
                imageStatus.scaleW, imageStatus.scaleH,
                imageStatus.angle,
                Uri.fromFile(new File(imageFile.getPath())));
        return info;
    }

    /**
     * Hides the content behind a loading dialog and runs cropAndUpdate on the shared thread pool.
     * The result is reported from that background thread, and only afterwards is the dialog
     * dismissed and the activity finished on the UI thread.
     */
    private void cropAndUpload(final OppositeInfo info) {
        final LoadingDialog dialog = new LoadingDialog();
        rootView.setVisibility(View.GONE);
        dialog.show(getFragmentManager(), "loading");
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                PAAnydoorCropper.CropResult cropResult = PAAnydoorCropper.getInstance().cropAndUpdate(info, cropInfo);
                if (cropResult.success) {
                    PAAnydoorCropper.getInstance().h5SuccessCallback(cropResult.message);
                } else {
                    PAAnydoorCropper.getInstance().h5FailedCallback(cropResult.message);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped when the activity is already finishing; an exception from
                        // dismiss is only logged.
                        if (!isFinishing() && dialog != null) {
                            try {
                                dialog.dismiss();
                                finish();
                            } catch (Exception e) {
                                Logger.e(TAG + ":" + e);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        Logger.i(TAG,"onDestroy");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles request codes 10 and 11 here. On 10, a grant opens the camera; anything else
        // toasts, reports Camera_unavailable and finishes. On 11 the camera is launched whatever
        // the result, and other codes are ignored.
        switch (requestCode) {
            case 10:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCameraIfAvailable();
                } else {
                    ToastUtils.showMessage(getApplicationContext(), "没有授权，无法使用相机");
                    PAAnydoorCropper.getInstance().h5FailedCallback("Camera_unavailable");
                    finish();
                }
                break;
            case 11:
                launchCamera();
                break;
            default:
                break;
        }
    }
}
