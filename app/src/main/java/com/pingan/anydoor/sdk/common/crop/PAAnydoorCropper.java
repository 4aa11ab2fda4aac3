/*
 * Turns a JSON crop request from an H5 page into a picked, cropped and encoded image.
 * showAddProfilePicDialog parses and validates the request. It then either asks for permissions
 * directly, when the request names a source, or shows ProfilePicDialog so the user can choose
 * album or camera. Once permission is granted it starts ImageCropActivity with the parsed
 * CropInfo. cropAndUpdate later decodes only the chosen region of the image file, corrects its
 * rotation, scales it down and returns it as a prefixed Base64 string inside JSON. The singleton
 * keeps the H5 callback of the latest request; pick-step failures go through h5FailedCallback,
 * while cropAndUpdate returns a CropResult instead.
 */
package com.pingan.anydoor.sdk.common.crop;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.HFIOUtils;
import com.pingan.anydoor.library.hfutils.ToastUtils;
import com.pingan.mini.library.http.converter.JsonUtil;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.mini.sdk.common.crop.model.CropInfo;
import com.pingan.mini.sdk.common.crop.model.Exparam;
import com.pingan.anydoor.sdk.common.crop.model.OppositeInfo;
import com.pingan.anydoor.sdk.common.crop.model.ReturnInfo;
import com.pingan.anydoor.sdk.common.utils.ActivityStack2;
import com.pingan.anydoor.sdk.common.utils.MediaSaver;
import com.pingan.anydoor.sdk.common.utils.PermissionResultForwarder;
import com.pingan.anydoor.sdk.common.utils.PermissionUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *
 * @Description 图片裁剪工具类和方法调用
 *
 */
public class PAAnydoorCropper {
    private final static String TAG = PAAnydoorCropper.class.getSimpleName();

    /**
     * Private so that the only instance is the one created by InstanceHolder.
     */
    private PAAnydoorCropper() {
    }

    /**
     * Set by each showPicDiaLog call and read by h5FailedCallback and h5SuccessCallback, so
     * overlapping requests all report to whichever callback was stored last.
     */
    private IModuleCallback callback;

    /**
     * Permission list for the exparam path, chosen from exparam.actionType just before it is
     * requested.
     */
    private String[] permission;

    public static PAAnydoorCropper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Status values exposed for callers; the methods shown pass booleans to the callback rather
     * than these ints.
     */
    public static final int H5CALLBACK_FAILED = 0;
    public static final int H5CALLBACK_SUCCESS = 1;
    private static final int ONLY_COMPRESS = 2;

    /******************************************常量******************************************/

    /**
     * 图片输出的最大宽度或者高度
     */
    private final int IMAGE_MAX_SIZE = 1000;
    /**
     *
     * png
     */
    private final String IMAGE_PNG_FORMAT_BASE64_HEAD = "data:image/png;base64,";
    /**
     *
     * jpeg
     */
    private final String IMAGE_JPEG_FORMAT_BASE64_HEAD = "data:image/jpeg;base64,";
    /**
     * ptype ：1是png ，2是jpe
     */
    private final int IMAGE_PNG_FORMAT_PTYPE = 1;
    /**
     * Along with the PNG value, this selects both the compress format and the data-URI prefix in
     * imgToBase64; showPicDiaLog rejects any other ptype.
     */
    private final int IMAGE_JPEG_FORMAT_PTYPE = 2;

    public void showAddProfilePicDialog(Activity activity, String cropInfo, IModuleCallback callback) {
        showPicDiaLog(activity, cropInfo, callback);
    }

    /**
     * Folds the permission flow into one boolean under request code 106. The fallback path reports
     * true. The forwarded result reports true only when the code matches 106, and any denial
     * reports false. The callbacks tied to the rationale message report after a 200 ms post on a
     * Handler bound to the calling thread's Looper.
     */
    private void requestPermission(Activity activity, String[] permissions, final @NonNull PermissionUtils.BooleanCallback resultCallback) {
        PermissionUtils.requestPermissions(activity, permissions, 106
                , null
                , new PermissionUtils.FallbackCallback() {
                    @Override
                    public void onFallback(int request, String[] permissions) {
                        resultCallback.onResult(true);
                    }
                }
                ,new PermissionResultForwarder(new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted2(int requestCode, String[] permissions) {
                        // A grant carrying any other request code is ignored, so resultCallback is
                        // not called at all in that case.
                        if (106 == requestCode) {
                            resultCallback.onResult(true);
                        }
                    }
                    @Override
                    public void onDenied2(int requestCode, String[] permissions) {
                        resultCallback.onResult(false);
                    }
                }),
                "需要获取您的相册权限，以便上传当前业务所需的图片信息，请确认授权",
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted2(int requestCode, String[] permissions) {
                        // Plain new Handler() needs a Looper on the current thread; the result is
                        // delivered on that thread about 200 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resultCallback.onResult(true);
                            }
                        }, 200);
                    }
                    @Override
                    public void onDenied2(int requestCode, String[] permissions) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resultCallback.onResult(false);
                            }
                        }, 200);
                    }
                });
    }

    /**
     * 弹出选择照片来源的对话框，或按exparam直接申请权限后打开裁剪页面
     */
    private void showPicDiaLog(final Activity activity, String cropInfo, IModuleCallback callback) {
        // Stored first so that even a parse or validation failure below can be reported through
        // h5FailedCallback.
        this.callback = callback;
        try {
            Logger.i(TAG, "cropInfo jsonstr = " + cropInfo);
            //解析cropInfo
            final CropInfo cropInfo_ = (CropInfo) JsonUtil.jsonToObjectByClass(cropInfo, CropInfo.class);
            // If parsing yields null, this call throws, and the catch at the end reports the
            // exception text as the failure message.
            Logger.i(TAG, "cropInfo = " + cropInfo_.toString());

            //检测参数合法性
            boolean paramIllegal = !(cropInfo_.action == 1 || cropInfo_.action == 2);
            paramIllegal = paramIllegal || !(cropInfo_.utype == 1);
            paramIllegal = paramIllegal || !(cropInfo_.ptype == 1 || cropInfo_.ptype == 2);
            // && binds tighter than ||, so this reads (width > 0 and height > 0) or action == 2;
            // for example action 2 with width 0 passes, while action 1 with height 0 fails.
            paramIllegal = paramIllegal || !(cropInfo_.width > 0 && cropInfo_.height > 0 || cropInfo_.action == 2);
            paramIllegal = paramIllegal || !(cropInfo_.min <= cropInfo_.max);
            paramIllegal = paramIllegal || !(cropInfo_.quality >0 && cropInfo_.quality <=80);
            if (paramIllegal) {
                h5FailedCallback("Param_illegal");
                return;
            }
            //检测是不是有exparam，并检测actionType
            final Exparam exparam = cropInfo_.exparam;
            // A valid exparam skips the source dialog entirely and goes straight to the permission
            // request and crop screen.
            boolean isActionTypeRight =  (exparam != null) && (exparam.actionType == 1 || exparam.actionType == 2);
            if (isActionTypeRight) {
                if (exparam.actionType == 1) {
                    // actionType 1 needs the camera plus storage write; actionType 2 needs storage
                    // write alone.
                    permission = new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    };
                }
                else if (exparam.actionType == 2){
                    permission = new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    };
                }

                // This request uses the top activity from ActivityStack2 rather than the activity
                // passed in, and request code 103, which the denial handler below checks.
                PermissionUtils.requestPermissions(ActivityStack2.getTopActivity(), permission, 103
                        , null
                        , new PermissionUtils.FallbackCallback() {
                            @Override
                            public void onFallback(int request, String[] permissions) {
                                openActivityToGetPicture(activity, cropInfo_);
                            }
                        }
                        ,new PermissionResultForwarder(new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onGranted2(int requestCode, String[] permissions) {
                                openActivityToGetPicture(activity, cropInfo_);
                            }
                            @Override
                            public void onDenied2(int requestCode, String[] permissions) {
                                // Denials carrying another request code produce no callback, so
                                // the H5 side hears nothing for them.
                                if (requestCode == 103) {
                                    if (exparam.actionType == 1){
                                        ToastUtils.showMessage(activity, "拍照功能需授权相机、读写存储权限方可使用");
                                        h5FailedCallback("拍照功能需授权相机、读写存储权限方可使用");
                                    } else {
                                        h5FailedCallback("需要相册的读写权限");
                                    }
                                }
                            }
                        }),
                        "需要获取您的拍摄权限，以便用于当前业务所需的人脸识别、照片、视频拍摄等服务，请确认授权",
                        new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onGranted2(int requestCode, String[] permissions) {
                                openActivityToGetPicture(activity, cropInfo_);
                            }
                            @Override
                            public void onDenied2(int requestCode, String[] permissions) {
                                if (exparam.actionType == 1) {
                                    ToastUtils.showMessage(activity, "拍照功能需授权相机、读写存储权限方可使用");
                                    h5FailedCallback("拍照功能需授权相机、读写存储权限方可使用");
                                }else {
                                    h5FailedCallback("需要相册的读写权限");
                                }
                            }
                        });
                return;
            }

            // No valid exparam was given, so the user picks the source; each choice writes its own
            // Exparam before the crop screen opens.
            final ProfilePicDialog dialog = new ProfilePicDialog();
            dialog.setListener(new ProfilePicDialog.Listener() {
                @Override
                public void onAlbum() {
                    // The album choice marks actionType 2 before the permission request, so it is
                    // set even when the request is denied.
                    cropInfo_.exparam = new Exparam();
                    cropInfo_.exparam.actionType = 2;
                    //检测文件读写权限
                    requestPermission(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            new PermissionUtils.BooleanCallback() {
                                @Override
                                public void onResult(boolean grant) {
                                    if (grant) {
                                        openActivityToGetPicture(activity, cropInfo_);
                                    } else {
                                        h5FailedCallback("需要相册的读写权限");
                                    }
                                }
                            });
                }

                @Override
                public void onCamera() {
                    //首先检测 相机权限，读写权限
                    //若果不符合条件，调用失败回掉
                    requestPermission(activity, new String[]{
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                            },
                            new PermissionUtils.BooleanCallback() {
                                @Override
                                public void onResult(boolean grant) {
                                    if (grant) {
                                        // For the camera, actionType 1 is set only after the
                                        // grant, right before the crop screen opens.
                                        cropInfo_.exparam = new Exparam();
                                        cropInfo_.exparam.actionType = 1;
                                        openActivityToGetPicture(activity, cropInfo_);
                                    }
                                    else {
                                        ToastUtils.showMessage(activity, "拍照功能需授权相机、读写存储权限方可使用");
                                        h5FailedCallback("拍照功能需授权相机、读写存储权限方可使用");
                                    }

                                }
                            });
                }

                @Override
                public void onCancel() {
                    // Dismissing the dialog counts as a failure for the H5 caller.
                    h5FailedCallback("用户取消选择照片");
                    Logger.i(TAG, "用户取消");
                }
            });
            //启动顶部的选择Diagolog
            dialog.show(activity.getFragmentManager(), null);
        } catch (Exception e) {
            // Any exception in parsing, validation or dialog setup ends here with its toString as
            // the failure message.
            h5FailedCallback(e.toString());
            Logger.i(TAG, "showAddProfilePicDialog出错:" + e.toString());
        }
    }

    private void openActivityToGetPicture(Activity activity, CropInfo cropInfo) {
        // CropInfo travels as an Intent extra, so it has to be Serializable or Parcelable for this
        // putExtra call to compile.
        Intent start = new Intent(activity, ImageCropActivity.class);
        start.putExtra("cropInfo", cropInfo);
        activity.startActivity(start);
        Logger.i(TAG, "打开裁剪页面");
    }

    /**
     * 框定区域并将选择的区域压缩输出，最终转换为base64返回H5
     */
    public CropResult cropAndUpdate(OppositeInfo oppositeInfo, CropInfo cropInfo) {
        // The Context comes from the SDK singleton rather than an argument, so a missing one is
        // reported as a program error without throwing.
        if (PAAnydoorInternal.getInstance().getContext() == null) {
            return new CropResult(false, "program error : context == null");
        }
        if (oppositeInfo == null) {
            return new CropResult(false, "program error : oppositeInfo == null");
        }

        Context context = PAAnydoorInternal.getInstance().getContext();
        InputStream is = null;
        try {
            // The region comes back already rotated and sampled so its longer side is near 1000
            // px.
            Bitmap result = decodeRegionCrop(context, oppositeInfo);
            ByteArrayOutputStream sizeOut = new ByteArrayOutputStream();
            // Encoding at JPEG quality 100 into memory gives the byte count that getQuality and
            // the max check below use.
            result.compress(Bitmap.CompressFormat.JPEG, 100, sizeOut);
            is = new ByteArrayInputStream(sizeOut.toByteArray());
            // The in-memory copy encoded at quality 100 only serves to size the image. Its byte
            // count picks the quality tier.
            int quality = getQuality(is.available());
            String base64 = null;
            // cropInfo.max is taken as KB. For example, with max 300 and a 600000-byte sizing copy
            // (about 585 KB), the image is encoded at tier quality 70; at or below 307200 bytes it
            // is encoded at 100. For PNG the quality argument is ignored by Bitmap.compress.
            if (is.available() > cropInfo.max * 1024) {
                base64 = imgToBase64(result, cropInfo.ptype, quality);
            } else {
                base64 = imgToBase64(result, cropInfo.ptype, 100);
            }
            // imgToBase64 returns null only for a null bitmap; that case becomes a failure result
            // here.
            if (TextUtils.isEmpty(base64)) {
                return new CropResult(false, "bitmap turn into base64 failed");
            } else {
                //base64 赋值
                ReturnInfo returnInfo = new ReturnInfo();
                returnInfo.imgBase64 = base64;
                returnInfo.imgUrl = "";
                // On success the message is the JSON of ReturnInfo, carrying the data-URI string
                // and an empty imgUrl.
                String returnStr = JsonUtil.objectToJsonString(returnInfo);
                return new CropResult(true, returnStr);
            }
        } catch (Throwable throwable) {
            // Throwable is caught, not only Exception, so OutOfMemoryError while decoding or
            // encoding a large bitmap also becomes a failure result.
            return new CropResult(false, "error:" + throwable.toString());
        } finally {
            // Closes the sizing stream on every path, including the early failure returns.
            HFIOUtils.safeClose(is);
        }
    }

    /**
     * Outcome of cropAndUpdate: message holds the ReturnInfo JSON when success is true, or error
     * text otherwise.
     */
    public static class CropResult {
        public boolean success;
        public String message;

        public CropResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }

    /**
     * H5的错误回掉
     *
     * @param message 错误消息
     */
    public void h5FailedCallback(String message) {
        // With no stored callback the failure is dropped silently.
        if (callback != null) {
            // The raw text is wrapped by CropMessages.buildFailedMessage before delivery, while
            // h5SuccessCallback passes its message through unchanged.
            message = CropMessages.buildFailedMessage(message);
            callback.callback(false, message);
        }
    }

    /**
     * H5的成功回掉
     *
     * @param message 回调信息(url)
     */
    public void h5SuccessCallback(String message) {

        if (callback != null) {
            callback.callback(true, message);
        }
    }

    /*************************** 私有方法 ***************************/

    /**
     * 真正将选择的区域的图片解码出来
     */
    private Bitmap decodeRegionCrop(Context context, OppositeInfo oppositeInfo) throws Exception {
        // Decodes only the selected rectangle through BitmapRegionDecoder, so the full image is
        // never loaded into memory.
        InputStream is = null;

        is = context.getContentResolver().openInputStream(oppositeInfo.getFile());

        // Folds the summed EXIF and user angle into 0 to 359, e.g. -90 gives (-90 + 360) % 360 =
        // 270 and 450 gives 90.
        int angle = ((getAngle(oppositeInfo) % 360) + 360) % 360;
        int maxOutputSize = 1000;
        BitmapRegionDecoder decoder;
        try {
            // The decoder reads what it needs here, so the stream is closed right after creation,
            // even when creation fails.
            decoder = BitmapRegionDecoder.newInstance(is, true);
        } finally {
            if (is != null) is.close();
        }

        // Decoder width and height are the raw, unrotated pixel size, which getRealRect maps
        // against.
        Rect rect = getRealRect(oppositeInfo, decoder.getWidth(), decoder.getHeight(), angle);
        int sampleSize = 1;
        if (rect.width() > maxOutputSize || rect.height() > maxOutputSize) {
            int maxSide = Math.max(rect.width(), rect.height());
            if (maxSide != 0) {
                // Picks the power of two nearest to the needed shrink. For example, a 3000 px side
                // gives log(1000/3000)/log(0.5) ≈ 1.58, which rounds to 2, so the sample size is 4
                // and the side becomes 750. A 1500 px side gives ≈ 0.58, which rounds to 1, so the
                // sample size is 2 and the side becomes 750.
                int xishu = (int) Math.round(Math.log(maxOutputSize / (double) Math.max(rect.width(), rect.height())) / Math.log(0.5));
                sampleSize = (int) Math.pow(2.0, xishu);
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap result;
        try {
            result = decoder.decodeRegion(rect, options);
        } finally {
            // Recycled in finally so its native memory is freed even if decodeRegion throws.
            decoder.recycle();
        }
        result = rotateImage(result, angle);
        return result;
    }

    /**
     * Takes a byte count and divides it by 1024, so the tiers are in KB. For example, 1200000
     * bytes becomes 1171 KB, which gives quality 60.
     */
    private int getQuality(long size) {
        //按文件大小(KB)分档：小于200k为98，否则依次为80,70,60,50,40
        int quality = 98;
        size = size / 1024;
        if (size >= 200) {
            if (size < 500 && size >= 200) {
                quality = 80;
            } else if (size >= 500 && size < 1024) {
                quality = 70;
            } else if (size >= 1024 && size < 1500) {
                quality = 60;
            } else if (size >= 1500 && size < 2048) {
                quality = 50;
            } else if (size >= 2048) {
                quality = 40;
            }
        }
        return quality;
    }

    /**
     * 将Bitmap压缩保存到相册目录下
     *
     * @param context 应用上下文
     * @param bitmap  待压缩的图片
     * @param quality 压缩比例 0-100
     * @return 压缩后的图片File
     */
    private static File savePicture2SD(Context context, Bitmap bitmap, int quality) throws Exception {
        // From Android 10 the file goes through MediaSaver; below that it is written directly into
        // the public Pictures folder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return MediaSaver.saveBitmapToGallery(context, bitmap, "/" + System.currentTimeMillis() + ".jpg", quality);
        }

        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getPath() + "/" + System.currentTimeMillis() + ".jpg";
        File filePicture = new File(path);
        // Removes any existing file at that path before a new empty one is created.
        filePicture.delete();
        // mkdir creates only the last directory level, not any missing parents.
        filePicture.getParentFile().mkdir();
        filePicture.createNewFile();
        FileOutputStream fos = new FileOutputStream(filePicture);
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        HFIOUtils.safeClose(fos);
        // Asks the media scanner to index the new file so it appears in the gallery.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        return filePicture;
    }

    /**
     * 将图片压缩后转为带格式前缀的base64字符串
     */
    private String imgToBase64(Bitmap bitmap, int ptype, int quality) {
        // A null bitmap yields null rather than an empty string; cropAndUpdate treats both as
        // failure.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        //默认都好使用jpe格式和质量
        bitmap.compress(ptype == IMAGE_PNG_FORMAT_PTYPE ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
        byte[] imgBytes = out.toByteArray();
        HFIOUtils.safeClose(out);
        StringBuilder sb = new StringBuilder();
        if(ptype==IMAGE_PNG_FORMAT_PTYPE){
            sb.append(IMAGE_PNG_FORMAT_BASE64_HEAD);
        }else if(ptype==IMAGE_JPEG_FORMAT_PTYPE){
            sb.append(IMAGE_JPEG_FORMAT_BASE64_HEAD);
        }
        // Base64.DEFAULT inserts line breaks into the output, and those breaks stay in the
        // returned data URI.
        sb.append(Base64.encodeToString(imgBytes, Base64.DEFAULT));
        return sb.toString();
    }


    /**
     * @param bitmap 图片
     * @param degree 所需要旋转的角度
     * @return 旋转后的result
     */
    private Bitmap rotateImage(Bitmap bitmap, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The rotation is applied with filtering, and the result has the rotated dimensions, e.g.
        // 750x500 turned 90 degrees becomes 500x750.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    /**
     * Adds the user's rotation to the EXIF orientation, e.g. EXIF ROTATE_90 with a user angle of
     * 90 gives 180. The user angle is cast to int, so fractions are dropped, and orientations
     * other than the three rotations count as 0.
     */
    private int getAngle(OppositeInfo oppositeInfo) throws IOException {
        ExifInterface exifInterface = new ExifInterface(oppositeInfo.getFile().getPath());
        switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90 + (int) oppositeInfo.getAngle();
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180 + (int) oppositeInfo.getAngle();
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270 + (int) oppositeInfo.getAngle();
        }
        return 0 + (int) oppositeInfo.getAngle();
    }

    /**
     * Converts the crop box, given as fractions of the image as displayed after rotation, into a
     * rectangle in raw decoder pixels.
     */
    private Rect getRealRect(OppositeInfo oppositeInfo, int bitmapWidth, int bitmapHeight, int angle) {

        // x, y, width and height are fractions, so 0.5 means half of the relevant side.
        int left = (int) (bitmapWidth * oppositeInfo.getX());
        int top = (int) (bitmapHeight * oppositeInfo.getY());
        int width = (int) (bitmapWidth * oppositeInfo.getWidth());
        int height = (int) (bitmapHeight * oppositeInfo.getHeight());
        //旋转90度或270度时，宽高互换后再计算

        if (angle % 180 != 0) {
            left = (int) (bitmapHeight * oppositeInfo.getX());
            top = (int) (bitmapWidth * oppositeInfo.getY());
            width = (int) (bitmapHeight * oppositeInfo.getWidth());
            height = (int) (bitmapWidth * oppositeInfo.getHeight());
        }

        int realLeft = 0, realTop = 0, realRight = 0, realBottom = 0;
        // Only 0, 90, 180 and 270 are mapped. Any other angle, such as 360 or 450,
        // leaves all four edges at 0.
        switch (angle) {
            /** 0度（不需要旋转）*/
            case 0:
                realLeft = left;
                realTop = top;
                realRight = left + width;
                realBottom = top + height;
                break;
            /** 90度顺时针 */
            case 90:
                // Continuing that example, this gives the raw rectangle (800, 1200, 1800, 2700),
                // 1000 wide and 1500 tall, which becomes 1500 by 1000 once rotateImage turns it 90
                // degrees.
                realLeft = top;
                realTop = bitmapHeight - left - width;
                realRight = top + height;
                realBottom = bitmapHeight - left;
                break;
            /** 180度*/
            case 180:
                // At 180 degrees each edge is mirrored against the full raw width or height.
                realLeft = bitmapWidth - left - width;
                realTop = bitmapHeight - top - height;
                realRight = bitmapWidth - left;
                realBottom = bitmapHeight - top;
                break;
            /** 270度：简单理解为顺时针旋转了270度，或者逆时针旋转了90度，
             *  顺时针旋转270度，
             */
            case 270:
                // At 270 degrees the displayed top offset is measured from the raw right edge,
                // while the displayed left offset becomes the raw top.
                realLeft = bitmapWidth - top - height;
                realTop = left;
                realRight = bitmapWidth - top;
                realBottom = left + width;
                break;
        }
        Rect rect = new Rect(realLeft, realTop, realRight, realBottom);
        return rect;
    }

    /**
     * Holder class that creates the instance the first time getInstance runs; the JVM's class
     * initialization makes that creation thread-safe without locking.
     */
    private static class InstanceHolder {

        private static final PAAnydoorCropper instance = new PAAnydoorCropper();
    }

}
