/*
 * Shows the photo at the IMAGE_PATH extra in a crop layout, writes the clipped region to a fixed
 * JPEG file, and returns that file's path to the caller as SAVE_PATH. FROM_TYPE picks one of two
 * flows. In the camera flow the left button relaunches the camera. In the gallery flow it just
 * closes the screen. onCreate reads the extras and then calls initView, initData and initListener
 * in that order, because initData needs the crop layout that initView finds. mImagePath is shared
 * by loading, retaking and saved state.
 */
package com.miravex.autohome.business.user.owner.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.user.owner.ui.view.CropImageLayout;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.DiskUtil;
import com.miravex.autohome.common.util.ImageUtils;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.BaseFragmentActivity;

import java.io.File;
import java.io.FileNotFoundException;

public class CropPhotoActivity extends BaseFragmentActivity implements View.OnClickListener {

    private CropImageLayout mCropImageLayout;

    private TextView mCancel, mConfirm;

    /**
     * Defaults to 22 when the extra is absent, so a caller that omits FROM_TYPE gets the gallery
     * buttons and behaviour.
     */
    private int mFromType;

    /**
     * Path of the image being shown. takePhoto overwrites it with the new capture's path before
     * the camera returns, and onSaveInstanceState stores it.
     */
    private String mImagePath;

    /**
     * Screen width in pixels, read once in onCreate; initData passes half of it to the decoder.
     */
    private int mScreenWidth;

    /**
     * Zero unless PAGE_FROM sets another value; every analytics event in this class is recorded
     * only when it is 0.
     */
    private int page_from = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_photo);

        mFromType = this.getIntent().getIntExtra("FROM_TYPE", 22);
        mImagePath = this.getIntent().getStringExtra("IMAGE_PATH");
        // A retake's path is kept only once its photo exists; a cancelled retake keeps the photo
        // the screen was opened with.
        if (savedInstanceState != null && savedInstanceState.getString("IMAGE_PATH") != null
                && new File(savedInstanceState.getString("IMAGE_PATH")).exists()) {
            mImagePath = savedInstanceState.getString("IMAGE_PATH");
        }
        mScreenWidth = this.getResources().getDisplayMetrics().widthPixels;
        page_from = this.getIntent().getIntExtra("PAGE_FROM", 0);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the path lets the screen reopen on the retaken photo if the process dies during
        // the camera round trip; onCreate adopts it only when that file exists.
        outState.putString("IMAGE_PATH", mImagePath);
    }

    private void initView() {
        mCropImageLayout = (CropImageLayout) findViewById(R.id.crop_cropimagelayout);
        mCancel = (TextView) findViewById(R.id.crop_cancel);
        mConfirm = (TextView) findViewById(R.id.crop_confirm);

        // 19: taken with the camera, 22: picked from the gallery
        switch (mFromType) {
        case 19:
            mCancel.setText(R.string.crop_takephoto);
            mConfirm.setText(R.string.crop_confirm);
            if (page_from == 0) {
                UMengConstants.addUMengCount("v400_userCenter",
                        "个人中心-个人资料-修改头像-拍照成功");
            }
            break;
        case 22:
            mCancel.setText(R.string.crop_cancel);
            mConfirm.setText(R.string.crop_select);
            if (page_from == 0) {
                UMengConstants.addUMengCount("v400_userCenter",
                        "个人中心-个人资料-修改头像-相册中照片完成选择");
            }
            break;
        default:
            break;
        }
    }

    private void initData() {
        try {
            // The angle is read before decoding so the bitmap can be turned upright afterwards; a
            // degree of 0 skips the rotation step.
            int degree = ImageUtils.readPictureDegree(mImagePath);

            // The size argument is half the screen width, e.g. 540 on a 1080-pixel-wide screen.
            Bitmap bitmap = ImageUtils.decodeImage(mImagePath, mScreenWidth / 2, false);
            // A missing or unreadable file decodes to null rather than throwing.
            if (bitmap == null) {
                throw new FileNotFoundException(mImagePath);
            }
            if (degree != 0) {
                bitmap = ImageUtils.rotate(bitmap, degree);
            }
            mCropImageLayout.setImageBitMap(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showMessage(this, "图片加载失败", true);
            finish();
        }
    }

    private void initListener() {
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    private void doCropPhoto() {
        Bitmap bitmap = mCropImageLayout.clip();
        // The output name is fixed, so each crop replaces the previous one; deleting first means
        // the exists check below can only see a file written by this save.
        File saveFile = new File(DiskUtil.SaveDir.getSDCARDCarcme(), "cropsave.jpg");
        if (saveFile.exists()) {
            saveFile.delete();
        }

        ImageUtils.compressImageToSavePath(bitmap, saveFile.getAbsolutePath(), 400);

        // Success is judged only by the file appearing. If it was not written, no result is set
        // and the screen stays open.
        if (saveFile.exists()) {
            Intent intent = new Intent();
            intent.putExtra("SAVE_PATH", saveFile.getAbsolutePath());
            setResult(RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    public void onSkinChangedFragmentActivity() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 22 here is the camera capture started by takePhoto; on success the photo
        // now at mImagePath is decoded and replaces the one shown.
        if (22 == requestCode && RESULT_OK == resultCode) {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // In camera mode the left button retakes instead of cancelling, and no result is set in
        // either branch.
        case R.id.crop_cancel:
            if (19 == mFromType) {
                takePhoto();
                if (page_from == 0) {
                    UMengConstants
                            .addUMengCount("v400_userCenter",
                                    "个人中心-个人资料-修改头像-图片编辑-重拍");
                }
            } else if (22 == mFromType) {
                if (page_from == 0) {
                    UMengConstants
                            .addUMengCount("v400_userCenter",
                                    "个人中心-个人资料-修改头像-图片编辑-取消");
                }
                finish();
            }
            break;
        case R.id.crop_confirm:
            // The analytics event is sent after doCropPhoto, which may already have called finish;
            // finish does not stop the rest of this method.
            doCropPhoto();
            if (19 == mFromType && page_from == 0) {
                UMengConstants.addUMengCount("v400_userCenter",
                        "个人中心-个人资料-修改头像-图片编辑-使用");
            } else if (22 == mFromType && page_from == 0) {
                UMengConstants.addUMengCount("v400_userCenter",
                        "个人中心-个人资料-修改头像-图片编辑-选取");
            }
            break;
        default:
            break;
        }
    }

    private void takePhoto() {
        // The capture file goes on external storage, so without mounted storage only a toast is
        // shown and mImagePath is left unchanged.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // A timestamped name gives each retake its own file instead of writing over the one
            // being shown.
            File mCurrentPhotoFile = new File(DiskUtil.SaveDir.getSDCARDVcloudImg(), "head_"
                    + System.currentTimeMillis() + ".jpg");
            mImagePath = mCurrentPhotoFile.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes straight into this file and the result intent carries no image,
            // which is why onActivityResult reloads from mImagePath.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, 22);
            if (page_from == 0) {
                UMengConstants
                        .addUMengCount("v400_userCenter", "个人中心-个人资料-修改头像-照相");
            }
        } else {
            ToastUtils.showMessage(this, "没有检测到内存卡, 无法启动相机", true);
        }
    }
}
