/*
 * Shows one image in a CropImageLayout, saves the clipped area as a JPEG and returns its path
 * under SAVE_PATH. Input comes from intent extras, which handleSchemeJump may first fill from a
 * deep-link URI. For camera input, the cancel button retakes the photo: takePhoto points
 * mImagePath at a new file, and a RESULT_OK from the camera makes initData decode that file again.
 * mImagePath is kept in the saved instance state so a retake survives recreation. The ratio extra
 * is passed to the crop view, and imageLimitWidth bounds the decode width.
 */
package com.calbedor.mainlib.business.ui.selectimg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.commonlib.tools.AppDeviceHelper;
import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.CropImageLayout;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.uikit.toast.AHUIToast;

import java.io.File;
import java.io.IOException;

/**
 * crop photo 截图界面
 *
 */
public class CropPhotoActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final String FROM_TYPE = "FROM_TYPE";

    public static final String IMAGE_PATH = "IMAGE_PATH";

    public static final String PAGE_FROM = "PAGE_FROM";

    public static final String RATIO = "ratio";

    public static final int REPEAT_REQUEST_CAMERA_PHOTO = 22;

    public static final String SAVE_PATH = "SAVE_PATH";

    /**
     * Camera input labels the buttons "rephotograph/use" and turns cancel into a retake. Gallery
     * input is the default when the extra is absent.
     */
    public static final int TYPE_CAMERA = 0x13;

    public static final int TYPE_GALLERY = 0x16;

    private int mScreenWidth;

    private TextView mConfirm;

    private TextView mCancel;

    private CropImageLayout mCropImageLayout;

    private String mImagePath;

    private int mFromType;

    /**
     * Read from PAGE_FROM, default 0.
     */
    private int page_from = 0;

    /**
     * 限制的图片宽度，-1则表示不需要限制。
     */
    private int mImageLimitWidth = -1;

    //图片的比例，值-1表示不需要限制
    float ratio;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ahlib_activity_crop_photo);
        //处理scheme跳转
        handleSchemeJump();

        if (android.os.Build.VERSION.SDK_INT >= 26) {
            if (AppDeviceHelper.isDeviceWideColorGamut(this)) {
                getWindow().setColorMode(ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT);
            }
        }

        mFromType = getIntent().getIntExtra(FROM_TYPE, TYPE_GALLERY);
        mImagePath = getIntent().getStringExtra(IMAGE_PATH);
        // A retake's path is kept only once its photo exists; a cancelled retake keeps the photo
        // the screen was opened with.
        if (savedInstanceState != null && savedInstanceState.getString(IMAGE_PATH) != null
                && new File(savedInstanceState.getString(IMAGE_PATH)).exists()) {
            mImagePath = savedInstanceState.getString(IMAGE_PATH);
        }
        // Half of this width is the decode target when no width limit is given.
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        page_from = getIntent().getIntExtra(PAGE_FROM, 0);
        ratio = getIntent().getFloatExtra(RATIO, -1);
        mImageLimitWidth = getIntent().getIntExtra("imageLimitWidth", -1);

        // initView reads mFromType for the labels; initData then decodes mImagePath into the crop
        // view.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps a retake's target path while the camera app is in front.
        outState.putString(IMAGE_PATH, mImagePath);
    }

    /**
     * Only acts when the URI has a host. A non-numeric "fromtype" is printed and ignored. An
     * "imagepath" inside the app's data directory is dropped, so the IMAGE_PATH extra already set
     * stays.
     */
    private void handleSchemeJump() {
        Intent mIntent = getIntent();
        Uri mUri = mIntent.getData();
        LogUtil.d("devtag", "CropPhotoActivity--scheme: " + mUri);
        if (mUri != null) {
            String mId = mUri.getHost();
            if (mId != null) {
                if (!TextUtils.isEmpty(mUri.getQueryParameter("fromtype"))) {
                    try {
                        mIntent.putExtra("FROM_TYPE", Integer.valueOf(mUri.getQueryParameter("fromtype")));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                String imagePath = mUri.getQueryParameter("imagepath");
                if (!TextUtils.isEmpty(imagePath) && !isAppPrivatePath(imagePath)) {
                    mIntent.putExtra("IMAGE_PATH", imagePath);
                }
            }
        }
    }

    /**
     * Compares canonical paths. With a data directory of /d/app, the path /d/app/files/a.jpg
     * matches, but /d/appx/a.jpg does not, because of the separator. An IOException counts as
     * private, so the path is rejected.
     */
    private boolean isAppPrivatePath(String path) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (REPEAT_REQUEST_CAMERA_PHOTO == requestCode) {
            if (RESULT_OK == resultCode) {
                initData();
            }
        }
    }

    private void initView() {
        mCropImageLayout = (CropImageLayout) findViewById(R.id.crop_image_layout);
        mCropImageLayout.setRatio(ratio);

        mCancel = (TextView) findViewById(R.id.crop_image_cancel);
        mConfirm = (TextView) findViewById(R.id.crop_image_confirm);

        switch (mFromType) {
            case TYPE_CAMERA:
                mCancel.setText(R.string.ahlib_btn_rephotograph);

                mConfirm.setText(R.string.ahlib_btn_use);
                break;
            case TYPE_GALLERY:

                mCancel.setText(R.string.ahlib_btn_cancel);

                mConfirm.setText(R.string.ahlib_btn_choose);

                break;
            default:
                break;
        }
    }

    @SuppressLint({"NewApi", "NewApi"})
    private void initData() {
        try {

            // The rotation read here is applied only after decoding succeeds.
            int degree = ImageUtils.readPictureDegree(mImagePath);

            ColorSpace cs = null;
            // Requests a Display P3 bitmap on wide-gamut screens and leaves the default color
            // space otherwise.
            if (AHResizeOptions.isWideColorGamut(this)) {
                cs = ColorSpace.get(ColorSpace.Named.DISPLAY_P3);
            }

            Bitmap bitmap;
            // -1 means no limit. On a 1080-pixel-wide screen the decode target is then 540.
            if (mImageLimitWidth == -1) {
                bitmap = ImageUtils.decodeImage(mImagePath, mScreenWidth / 2, false, cs);
            } else {
                bitmap = ImageUtils.decodeImage(mImagePath, mImageLimitWidth, false, cs);
            }
            // A missing or unreadable file decodes to null.
            if (bitmap == null) {
                AHUIToast.makeNormalText(this, "图片加载失败", Toast.LENGTH_SHORT);
                finish();
                return;
            }

            if (android.os.Build.VERSION.SDK_INT >= 26) {
                Log.i("local-pic", "[ColorSpace]->" + bitmap.getColorSpace());
                // Debug builds only: a toast confirms that a P3 image is being shown.
                if (LogUtils.isDebug && bitmap.getColorSpace()
                        .getId() == ColorSpace.Named.DISPLAY_P3.ordinal()) {
                    Toast.makeText(this, "当前图片显示为DISPLAY_P3", Toast.LENGTH_SHORT)
                            .show();
                }
            }

            if (degree != 0) {
                bitmap = ImageUtils.rotate(bitmap, degree);
            }

            mCropImageLayout.setImageBitMap(bitmap);
        } catch (Exception e) {
            // Any other failure is only printed, and the screen stays open without an image.
            e.printStackTrace();
        }
    }

    private void initListener() {
        mCancel.setOnClickListener(this);

        mConfirm.setOnClickListener(this);
    }

    private void doCropPhoto() {
        Bitmap bitmap = mCropImageLayout.clip();

        // A fixed file name, so each crop replaces the previous one.
        File destFile = new File(DiskUtil.SaveDir.getSDCARDCarcme(), "cropsave.jpg");
        if (destFile.exists()) {
            // Deleting first means the exists check below reflects only this save. If nothing is
            // written, no result is set and the screen stays open.
            destFile.delete();
        }
        ImageUtils.compressImageToSavePath(bitmap, destFile.getAbsolutePath(), 400);
        if (destFile.exists()) {
            Intent data = new Intent();
            data.putExtra(SAVE_PATH, destFile.getAbsolutePath());
            setResult(RESULT_OK, data);

            finish();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.crop_image_cancel) {
            // Camera input retakes, gallery input closes, and other types do nothing.
            if (TYPE_CAMERA == mFromType) {
                takePhoto();
            } else if (TYPE_GALLERY == mFromType) {
                finish();
            }
        } else if (id == R.id.crop_image_confirm) {
            // On success doCropPhoto sets the result and finishes by itself.
            doCropPhoto();
            if (TYPE_CAMERA == mFromType && 0 == page_from) {
            } else if (TYPE_GALLERY == mFromType) {
            } else if (0 == page_from) {
            }
        }
    }

    private void takePhoto() {
        // The camera is only launched when external storage is mounted; otherwise a toast is
        // shown.
        if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(DiskUtil.SaveDir.getSDCARDVcloudImg(),
                    "head_" + System.currentTimeMillis() + ".jpg");

            // Set before the camera starts so that onSaveInstanceState and the reload in
            // onActivityResult use the new file.
            mImagePath = file.getAbsolutePath();

            // 隐式意图
            Intent camere = new Intent("android.media.action.IMAGE_CAPTURE");

            // The camera writes the photo to this file's URI rather than returning it in the
            // result.
            camere.putExtra(MediaStore.EXTRA_OUTPUT, AHPermission.getFileUri(CropPhotoActivity.this, file));

            startActivityForResult(camere, REPEAT_REQUEST_CAMERA_PHOTO);
        } else {
            AHUIToast.makeNormalText(CropPhotoActivity.this, "没有检测到内存卡, 无法启动相机", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

}
