/*
 * Hosts an image-picking screen that builds its UI only after storage permission is granted. It
 * then reads launch options from a URI query or intent extras into a SelectedPictureEntity and
 * several fields, and places a SelectDirectoryFragment that shows the album. The fragment reports
 * confirmed picks through mSelectedResult, which, by picType, corpMode and the multi-look flag,
 * returns the list to the caller, starts one of two crop screens, or opens MutiPicLookActivity.
 * Results from those screens, and sticky preview events from the event bus, come back through
 * onActivityResultInternal, which sets this activity's result and finishes. The static invoke
 * methods build the launch intents whose extras initView reads.
 */
package com.calbedor.mainlib.business.uikit.album.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.calbedor.aheventbus.EventBus;
import com.calbedor.aheventbus.Subscribe;
import com.calbedor.aheventbus.ThreadMode;
import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.business.permission.Setting;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.tools.PermissionTextUtils;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.imgedit.EditActivity;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.camera.CameraHelper;
import com.calbedor.mainlib.business.ui.selectimg.activity.CropPhotoActivity;
import com.calbedor.mainlib.business.ui.selectimg.activity.MutiPicLookActivity;
import com.calbedor.mainlib.business.ui.selectimg.bean.SelectImageEntity;
import com.calbedor.mainlib.business.uikit.album.utils.AHPhotoPermissionUtils;
import com.calbedor.mainlib.business.uikit.album.utils.AHPhotoUtils;
import com.calbedor.mainlib.business.uikit.bean.AHBigPicEntity;
import com.calbedor.mainlib.business.uikit.bean.AHSelectedPicEntity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.uikit.album.SelectDirectoryFragment;
import com.calbedor.uikit.album.adapter.SelectImagesAdapter;
import com.calbedor.uikit.album.bean.SelectedPictureEntity;
import com.calbedor.uikit.album.iface.AlbumOperationIface;
import com.calbedor.uikit.album.iface.NotificationSelectedResult;
import com.calbedor.uikit.qr.view.AHCustomDialog;
import com.calbedor.webview.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @content 图片选择 Activity
 */
public class AHPhotoPickerActivity extends BaseFragmentActivity {
    /**
     * Request code shared by both crop screens, CropPhotoActivity and EditActivity; the result
     * branch tells them apart only through corpMode, reading "SAVE_PATH" for "0" and "savepath"
     * otherwise.
     */
    public static final int REQUEST_CROP_PHOTO = 34;

    /**
     * Created in initView and also stored in the launch intent under "pictrue_entity"; it is null
     * until storage permission has been granted and the view built.
     */
    private SelectedPictureEntity mPictureEntity;
    private SelectDirectoryFragment mSelectDirectoryFragment;
    /**
     * False routes the camera action through CameraHelper; true asks the fragment to take the
     * photo itself.
     */
    private boolean mChooseCamera;
    /**
     * "0" selects CropPhotoActivity; any other value, including a null read from the intent,
     * selects EditActivity.
     */
    private String corpMode = "0";
    /**
     * Crop aspect ratio passed to both crop screens and to CameraHelper.
     */
    private float ratio = 1;
    /**
     * -1 means the caller gave no limit; the value is passed on only to CropPhotoActivity.
     */
    private int imageLimitWidth = -1;
    /**
     * Path plus decoded width and height for each selected file that exists, rebuilt by
     * setTopicImageInfo just before the result is returned.
     */
    private ArrayList<SelectImageEntity> mTopicImageList = new ArrayList<>();
    /**
     * Latest list reported by the fragment; used as "key_multi_bundle" when the preview screen
     * returns without marking itself as the source.
     */
    private ArrayList<String> mSelectImageList;
    private static final String TAG = AHPhotoPickerActivity.class.getSimpleName();

    /**
     * 是否多选后点击完成进入多选预览界面
     */
    private boolean mIsClickFinishToMulti;
    /**
     * 最多只能选择一张图片时是否进入裁剪，
     * true裁剪；false直接返回结果
     */
    private boolean isCropWhenMultiMaxOne = true;

    /**
     * Whether the last fragment result came from the camera; in the preview result branch it
     * decides if returned paths are appended to mLocalChooseImageList.
     */
    private boolean isCamera = false;

    /**
     * Value of "crop_single_image": 1 always crops, 2 returns without cropping, 3 crops only with
     * a one-image limit and cropping enabled, and anything else, including 0, returns the list
     * directly.
     */
    private int picType;

    /**
     * Separate copy of the caller's preselected paths, made only when "selected_image_list" is
     * present; after a camera pick the preview's paths are appended to it and it becomes the
     * returned list.
     */
    private ArrayList<String> mLocalChooseImageList;

    /**
     * Set on return from the system settings page so that a repeated denial finishes the picker
     * instead of showing the dialog again.
     */
    private boolean isComeback = false;

    /**
     * Receives the fragment's confirmed selection and decides whether to preview, crop or return
     * it.
     */
    private NotificationSelectedResult mSelectedResult = new NotificationSelectedResult() {
        @Override
        public void onResult(ArrayList<String> selectedList, boolean fromCamarea) {
            // Recorded before the empty check, so even an empty report updates the camera flag.
            AHPhotoPickerActivity.this.isCamera = fromCamarea;
            // A null or empty selection does nothing and leaves the picker open.
            if (selectedList == null || selectedList.size() <= 0) {
                return;
            }

            mSelectImageList = selectedList;
            LogUtil.d(TAG, "------------------>选图结束" + selectedList.get(0));
            if (mIsClickFinishToMulti) {
                // Rapid repeated confirmations are dropped so the preview screen is not started
                // twice.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(AHPhotoPickerActivity.this, MutiPicLookActivity.class);
                intent.putExtra("key_is_has_default_choose", false);
                // 单选时取消也回调结果
                if (mPictureEntity.mMaxSelectNum == 1) {
                    intent.putExtra("key_intent_callback_when_cancel", true);
                }
                // 点击完成，需要把当前默认选中的传给 多选
                Bundle b = new Bundle();
                b.putStringArrayList("key_multi_bundle", selectedList);
                b.putBoolean("key_intent_from_camera", fromCamarea);
                // 来自拍照时默认选中刚拍的照片
                b.putBoolean("key_is_has_default_choose", fromCamarea);
                // The new photo is assumed to be last: with three paths from the camera the
                // position is 2; otherwise -1 marks no default position.
                b.putInt("key_take_photo_pos", fromCamarea ? selectedList.size() - 1 : -1);
                intent.putExtras(b);
                // 7799 is the request code handled by the second case of onActivityResultInternal.
                startActivityForResult(intent, 7799);
            } else {
                // Crop branches use only the first path; any further selected paths are not
                // cropped.
                String imagePath = selectedList.get(0);
                if (1 == picType) {
                    if ("0".equals(corpMode)) {
                        startCropActivity(imagePath, 22);
                    } else {
                        startNewCropActivity(imagePath);
                    }
                } else if (2 == picType) {
                    setResultData(selectedList);
                } else if (3 == picType) {
                    // With the default isCropWhenMultiMaxOne of true and a limit of 1 the image is
                    // cropped; invokeOpenAlbum with -2 sets the flag false so the single image is
                    // returned as is.
                    if (mPictureEntity.mMaxSelectNum == 1 && isCropWhenMultiMaxOne) {
                        if ("0".equals(corpMode)) {
                            startCropActivity(imagePath, 22);
                        } else {
                            startNewCropActivity(imagePath);
                        }
                    } else {
                        setResultData(selectedList);
                    }
                } else {
                    setResultData(selectedList);
                }
            }
        }
    };

    /**
     * Operations the fragment calls back into: camera, permissions, toasts and big-picture
     * preview; goSelectDirectory, onSelectedResult and requestCameraPermissions do nothing here.
     */
    private AlbumOperationIface mAlbumOperationIface = new AlbumOperationIface() {

        @Override
        public void openCamera(Activity activity, int targetWidth, int targetHeight, boolean isNeedCrop,
                               boolean isCircleCrop, String currentCarSeriesId, String sourceType, String
                                       from) {
            // The camera opens only from the grant callback, after the helper has obtained storage
            // and camera permissions for this activity and fragment.
            AHPhotoPermissionUtils.getInstance().requestStorageCameraPermissions(AHPhotoPickerActivity.this, mSelectDirectoryFragment, new Action<List<String>>() {
                @Override
                public void onAction(List<String> data) {
                    openCameraInternal();
                }
            });
        }

        private void openCameraInternal() {
            if (!mChooseCamera) {
                // Fixed 1920 by 800 target size, no cropping or circle crop, and the current
                // ratio.
                CameraHelper.openCamera(AHPhotoPickerActivity.this, 1920, 800, false, false, ratio, "", "", "");
            } else {
                mSelectDirectoryFragment.takePhoto("com.miravex.autohome.FileProvider");
            }
        }

        @Override
        public void goSelectDirectory(Activity activity, boolean jumpByCre, SelectedPictureEntity entity) {

        }

        @Override
        public void onSelectedResult(ArrayList<String> imgPathArray) {

        }

        @Override
        public void requestAlbumPermissions() {
            AHPhotoPermissionUtils.getInstance().requestPermissions(AHPhotoPickerActivity.this, mSelectDirectoryFragment);
        }

        @Override
        public void requestCameraPermissions() {

        }

        @Override
        public void customToastTip(Context activity, int duration, String tips) {
            // Durations other than the two Toast constants fall back to a long toast.
            if (duration == Toast.LENGTH_LONG || duration == Toast.LENGTH_SHORT) {
                Toast.makeText(AHPhotoPickerActivity.this, tips, duration).show();
            } else {
                Toast.makeText(AHPhotoPickerActivity.this, tips, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onBigPicLook(Activity activity, int position, SelectedPictureEntity entity, int maxSelectNum) {
            AHBigPicEntity ahBigPicEntity = new AHBigPicEntity();
            ahBigPicEntity.currentPosition = position;
            ahBigPicEntity.entity = entity;
            // Posted sticky so AHBigPictureActivity can still receive the entity after it starts;
            // its answer comes back as an AHSelectedPicEntity through backFromBigPic.
            EventBus.getDefault().postSticky(ahBigPicEntity);
            Intent intent = new Intent(AHPhotoPickerActivity.this, AHBigPictureActivity.class);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets the sticky subscriber backFromBigPic receive events on the main
        // thread; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.act_photo_picker);
        overridePendingTransition(R.anim.ahlib_in_from_bottom, R.anim.ahlib_flip_over_alpha_out);
        // The view is built only from the grant callback, so the fragment and options do not exist
        // before permission is granted.
        requestPermissions(this);
    }

    /**
     * Storage-group request with three denial outcomes: finish after a return from settings, offer
     * settings on permanent denial, otherwise finish.
     */
    private void requestPermissions(Context context) {
        AHPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Storage permission are allowed.
                        LogUtil.d("gaierlin-permsission", "********************允许");
                        // Each grant runs initView, which creates new options and replaces the
                        // fragment.
                        initView();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Storage permission are not allowed.
                        if (isComeback) {
                            LogUtil.d("gaierlin-permsission", "********************设置返回 拒绝");
                            isComeback = false;
                            finish();
                        } else if (AHPermission.hasAlwaysDeniedPermission(context, permissions)) {
                            LogUtil.d("gaierlin-permsission", "***************永久拒绝");
                            AHCustomDialog.showOKAndCancelDialog(context, "提示",
                                    PermissionTextUtils.join(context, permissions), "同意", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            AHPermission.with(context)
                                                    .runtime()
                                                    .setting()
                                                    .onComeback(new Setting.Action() {
                                                        @Override
                                                        public void onAction() {
                                                            LogUtil.d("gaierlin-permsission", "***************从权限设置页面返回了");
                                                            // Marks the retry so a further denial ends the
                                                            // screen rather than looping back to this dialog.
                                                            isComeback = true;
                                                            requestPermissions(context);
                                                        }
                                                    })
                                                    .start();
                                        }
                                    }, "取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    });
                        } else {
                            LogUtil.d("gaierlin-permsission", "***************非永久拒绝");
                            //非永久拒绝 finish 界面
                            finish();
                        }
                    }
                })
                .start();
    }

    /**
     * Options come from one of two sources: a data URI supplies only maxSelectNum, while intent
     * extras are applied one by one only when present, so fields keep their declared defaults
     * otherwise.
     */
    private void initView() {
        mPictureEntity = new SelectedPictureEntity();
        mSelectImageList = new ArrayList<>();
        Intent starter = getIntent();
        Uri uri = starter.getData();
        // Static field on the adapter class, so the setting holds for every adapter in the
        // process, not just this screen.
        SelectImagesAdapter.sEnableLocalCache = true;
        if (uri != null) {
            int maxSelectNum = 10;
            String maxSelectStr = uri.getQueryParameter("maxSelectNum");
            if (!TextUtils.isEmpty(maxSelectStr)) {
                try {
                    // A value that does not parse, such as "abc", leaves the limit at 10.
                    maxSelectNum = Integer.parseInt(maxSelectStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            mPictureEntity.mMaxSelectNum = maxSelectNum;
        } else {
            if (starter.hasExtra("crop_single_image")) {
                picType = starter.getIntExtra("crop_single_image", 0);

                // 根据图片选择类型设置选择模式
                switch (picType) {
                    case 0:
                        mPictureEntity.mSelecteType = 1;
                        break;
                    case 1:
                        mPictureEntity.mSelecteType = 0;
                        break;
                    case 2:
                        mPictureEntity.mSelecteType = 0;
                        break;
                    case 3:
                        mPictureEntity.mSelecteType = 2;
                        break;
                }
            }

            if (starter.hasExtra("Key_Choose_Camera")) {
                mChooseCamera = starter.getBooleanExtra("Key_Choose_Camera", false);
            }

            if (starter.hasExtra("maxSelectNum")) {
                mPictureEntity.mMaxSelectNum = starter.getIntExtra("maxSelectNum", 10);
            }

            if (starter.hasExtra("selected_image_list")) {
                ArrayList<String> selectImageList = starter.getStringArrayListExtra("selected_image_list");
                if (selectImageList == null) {
                    selectImageList = new ArrayList<>();
                }
                // A null list in the intent becomes an empty list, so the fragment always receives
                // a list.
                mPictureEntity.mSelectImageList = selectImageList;

                mLocalChooseImageList = new ArrayList<>();
                for (String path :
                        selectImageList) {
                    mLocalChooseImageList.add(path);
                }
            }

            if (starter.hasExtra("maxSelectTip")) {
                mPictureEntity.mMaxSelectNumTip = starter.getStringExtra("maxSelectTip");
            }

            // 传'0'或不传用老的剪贴；传其他值用新版本的图剪
            if (starter.hasExtra("corp_img")) {
                // A null string stored under this key is not "0" and so selects EditActivity.
                corpMode = starter.getStringExtra("corp_img");
            }

            if (starter.hasExtra("ratio")) {
                ratio = getIntent().getFloatExtra("ratio", 1.f);
            }

            // 多选后完成进入多选界面
            if (starter.hasExtra("key_multi_look")) {
                mIsClickFinishToMulti = getIntent().getBooleanExtra("key_multi_look", false);
            }

            if (starter.hasExtra("imageLimitWidth")) {
                imageLimitWidth = getIntent().getIntExtra("imageLimitWidth", -1);
            }

            // 设置多图选择的是否裁剪
            if (starter.hasExtra("multi_camera_only_one_is_crop")) {
                // Defaults to true, keeping the crop step for a one-image limit.
                isCropWhenMultiMaxOne = starter.getBooleanExtra("multi_camera_only_one_is_crop", true);
            }
        }
        // Stored in the launch intent so setResultData can read the entity back from getIntent()
        // and clear its grid images before returning that same intent as the result.
        starter.putExtra("pictrue_entity", mPictureEntity);
        mSelectDirectoryFragment = new SelectDirectoryFragment();
        mSelectDirectoryFragment.setAlbumOperationIface(mAlbumOperationIface);
        mSelectDirectoryFragment.setNotificationSelectedResult(mSelectedResult);
        // Placed into fragment_content, replacing any fragment there from an earlier initView run.
        getSupportFragmentManager().beginTransaction().replace
                (R.id.fragment_content,
                        mSelectDirectoryFragment).commit();
    }

    /**
     * Preview answers are replayed through the result path with request code 51 and RESULT_OK; 51
     * matches neither switch case, so only the fragment's onActivityResult acts on it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void backFromBigPic(AHSelectedPicEntity ahSelectedPicEntity) {
        SelectedPictureEntity entity = ahSelectedPicEntity.getEntity();
        if (entity == null) {
            return;
        }
        Intent abc = new Intent();
        abc.putExtra("pictrue_entity", entity);
        abc.putExtra("bundle_flag_finish", ahSelectedPicEntity.flag);
        onActivityResultInternal(51, RESULT_OK, abc);
    }

    /**
     * Order matters: a cancelled crop with a one-image limit is handled first, any other non-OK
     * result is ignored, then the fragment sees the data before this activity chooses its own
     * result.
     */
    private void onActivityResultInternal(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "requestCode = " + requestCode + " , resultCode = "
                + resultCode);

        // A cancelled crop with a one-image limit clears the
        // grid selection and keeps the picker open instead of finishing, so the user can pick
        // again.
        if (resultCode == RESULT_CANCELED && requestCode == REQUEST_CROP_PHOTO
                && mPictureEntity.mMaxSelectNum == 1) {
            if (mSelectDirectoryFragment != null)
                mSelectDirectoryFragment.clearSelected();
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        // The fragment gets every OK result that carries data, including crop and preview results,
        // before this activity finishes.
        if (null != data)
            mSelectDirectoryFragment.onActivityResult(requestCode, resultCode,
                    data);

        switch (requestCode) {
            case REQUEST_CROP_PHOTO:
                // With no data the empty default stays, so the returned list holds one empty
                // string.
                String filename = "";
                if ("0".equals(corpMode)) {
                    if (data != null)
                        filename = data.getStringExtra("SAVE_PATH");
                } else {
                    if (data != null)
                        filename = data.getStringExtra("savepath");
                }
                ArrayList<String> imgList = new ArrayList<>();
                imgList.add(filename);

                Intent nextIntent = new Intent();
                // Same key setResultData uses, so callers read a cropped path and a direct
                // selection alike.
                nextIntent.putStringArrayListExtra("selected_image_list", imgList);
                setResult(RESULT_OK, nextIntent);
                finish();
                break;
            case 7799:
                Intent resultIntentNew = data;
                if (data == null) {
                    resultIntentNew = new Intent();
                }
                // Finishing the preview with a one-image limit clears the selection and keeps the
                // picker open instead of returning.
                if (null != data && data.getBooleanExtra("KEY_FORM_MultiLook", false) && data.getBooleanExtra("key_from_look_finish", false)) {
                    if (mPictureEntity.mMaxSelectNum == 1) {
                        if (mSelectDirectoryFragment != null)
                            mSelectDirectoryFragment.clearSelected();
                        return;
                    }
                }
                //点击照片完成返回 isCamera mLocalChooseImageList放置multi_bundle
                if (data != null && data.hasExtra("KEY_FORM_MultiLook") && data.getBooleanExtra("KEY_FORM_MultiLook", false)) {
                    if (resultIntentNew.hasExtra("key_multi_bundle")) {
                        try {
                            ArrayList<String> temPictureEntity = resultIntentNew.getStringArrayListExtra("key_multi_bundle");
                            // For example, preselected [a] plus a camera photo p returned by the
                            // preview gives [a, p]; without a camera pick the preview's own list
                            // is returned unchanged.
                            if (isCamera) {
                                mLocalChooseImageList.addAll(temPictureEntity);
                            }
                            resultIntentNew.putStringArrayListExtra("key_multi_bundle", isCamera ? mLocalChooseImageList : temPictureEntity);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e(TAG, "REQUEST_MULTI_LOOK 错误" + e.toString());
                        }
                    }
                    setResult(RESULT_OK, resultIntentNew);
                } else {
                    // Result not marked as coming from the preview: the list last reported by the
                    // fragment is returned.
                    resultIntentNew.putStringArrayListExtra("key_multi_bundle", mSelectImageList);
                    setResult(RESULT_OK, resultIntentNew);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Shared handling runs before the superclass call so the result and finish are decided
        // first.
        onActivityResultInternal(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 设置图片的尺寸信息
    public void setTopicImageInfo(ArrayList<String> selectImageList) {
        // The list is rebuilt on each call; paths whose files do not exist are skipped, so it can
        // be shorter than the input.
        mTopicImageList.clear();
        if (selectImageList != null && selectImageList.size() > 0) {
            for (int i = 0; i < selectImageList.size(); i++) {
                String path = selectImageList.get(i);
                if (AHPhotoUtils.getInstance().nativeFileExists(path)) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Only bounds are decoded, so no pixel memory is allocated; on a decode
                    // failure outWidth and outHeight are -1.
                    opts.inJustDecodeBounds = true;
                    AHBitmapFactory.decodeFile(path, opts);
                    int imgWidth = opts.outWidth;
                    int imgHeight = opts.outHeight;
                    SelectImageEntity entity = new SelectImageEntity();
                    entity.setPath(path);
                    entity.setWidth(imgWidth);
                    entity.setHeight(imgHeight);
                    mTopicImageList.add(entity);
                }
            }
        }
    }

    /**
     * from_type is passed as FROM_TYPE; every call here passes 22.
     */
    private void startCropActivity(String selectedImagePath, int from_type) {
        if (AHPhotoUtils.getInstance().nativeFileExists(selectedImagePath)) {
            Intent intent = new Intent(this, CropPhotoActivity.class);
            intent.putExtra("FROM_TYPE", from_type);
            intent.putExtra("IMAGE_PATH", selectedImagePath);
            intent.putExtra("ratio", ratio);
            intent.putExtra("imageLimitWidth", imageLimitWidth);
            startActivityForResult(intent, REQUEST_CROP_PHOTO);
        } else {
            // A missing file shows a toast and leaves the picker open with nothing returned.
            ToastUtils.showMessage(this, "图片不存在，code 100");
        }

    }

    private void startNewCropActivity(String selectedImagePath) {
        if (AHPhotoUtils.getInstance().nativeFileExists(selectedImagePath)) {
            Intent intent = new Intent(this, EditActivity.class);
            intent.putExtra("imagepath", selectedImagePath);
            intent.putExtra("ratio", ratio);
            startActivityForResult(intent, REQUEST_CROP_PHOTO);
        } else {
            ToastUtils.showMessage(this, "图片不存在，code 101");
        }
    }

    /**
     * 单选图片
     */
    public static void invoke(Context context, int mMaxSelectNum, ArrayList<String> defaultSelected) {
        // Type 1 means the first selected image is cropped; the context must be an Activity
        // because of the cast, and the result arrives with request code 2001.
        LogUtil.d("dyf", "from-className--" + context.getClass());
        if (defaultSelected == null) {
            defaultSelected = new ArrayList<>();
        }
        Intent intent = new Intent();
        intent.putExtra("maxSelectNum", mMaxSelectNum);
        intent.putExtra("crop_single_image", 1);
        intent.putStringArrayListExtra("selected_image_list", defaultSelected);
        intent.setClass(context, AHPhotoPickerActivity.class);
        ((Activity) context).startActivityForResult(intent, 2001);
    }


    /**
     * 多选图片
     */
    public static void invokeMultiSelect(Context context, int mMaxSelectNum, ArrayList<String> defaultSelected) {
        // Type 0 maps to select type 1 and returns the selection without cropping.
        LogUtil.d("dyf", "from-className--" + context.getClass());
        if (defaultSelected == null) {
            defaultSelected = new ArrayList<>();
        }
        Intent intent = new Intent();
        intent.putExtra("maxSelectNum", mMaxSelectNum);
        intent.putExtra("crop_single_image", 0);
        intent.putStringArrayListExtra("selected_image_list", defaultSelected);
        intent.setClass(context, AHPhotoPickerActivity.class);
        ((Activity) context).startActivityForResult(intent, 2001);
    }

    /**
     * 选择图片将不进行裁剪
     */
    public static void invoke(Context context) {
        // No limit extra is sent, so the entity's own default limit applies.
        LogUtil.d("dyf", "from-className--" + context.getClass());
        Intent intent = new Intent();
        intent.putExtra("crop_single_image", 2);
        intent.setClass(context, AHPhotoPickerActivity.class);
        ((Activity) context).startActivityForResult(intent, 2001);
    }

    public static void invoke(Fragment fragment) {
        // A null fragment, or one whose activity is gone or finishing, launches nothing; otherwise
        // the result is delivered to the fragment.
        if (fragment == null) {
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("crop_single_image", 2);
        intent.setClass(activity, AHPhotoPickerActivity.class);
        fragment.startActivityForResult(intent, 2001);
    }

    public static void invoke(Context context, int maxSelectNum, String maxSelectTip, int crop_single_image,
                              ArrayList<String> selectedList) {
        // Uses ratio 1 and limit width 0; because 0 passes the non-negative check, the width extra
        // is still sent.
        invoke(context, maxSelectNum, maxSelectTip, crop_single_image, selectedList, 1.f, 0);
    }

    public static void invokeRnOpenAlbum(Context context, int maxSelectNum, String maxSelectTip, int crop_single_image,
                                         ArrayList<String> selectedList) {
        // Same defaults as the overload above, but routed through invokeOpenAlbum so -2 is
        // honoured.
        invokeOpenAlbum(context, maxSelectNum, maxSelectTip, crop_single_image, selectedList, 1.f, 0);
    }

    public static void invokeRN(Context context, int maxSelectNum, String maxSelectTip, int crop_single_image,
                                ArrayList<String> selectedList, int rnIsShowCamera,
                                int isMultiSelect) {
        // Ratio 1 and limit width 0 unless invokeRN replaces the ratio.
        invokeRN(context, maxSelectNum, maxSelectTip, crop_single_image, selectedList, 1.f, 0, rnIsShowCamera, isMultiSelect);
    }

    /**
     * @param context          上下文
     * @param maxSelectNum     上传最大可选择数目
     * @param maxSelectTip     选择最大数目超出后的提示
     * @param crop_single_image 0多选，1单选裁剪，2单选不裁剪
     * @param selectedList     选中的图片
     */
    public static void invoke(Context context,
                              int maxSelectNum,
                              String maxSelectTip,
                              int crop_single_image,
                              ArrayList<String> selectedList,
                              float aRatio,
                              int aImageLimitWidth) {
        // A null selection is sent as an empty list.
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        Intent intent = new Intent();
        intent.putExtra("maxSelectNum", maxSelectNum);
        intent.putExtra("maxSelectTip", maxSelectTip);
        intent.putExtra("crop_single_image", crop_single_image);
        intent.putExtra("ratio", aRatio);
        // A negative width is left out, so the activity keeps its -1 default.
        if (aImageLimitWidth >= 0)
            intent.putExtra("imageLimitWidth", aImageLimitWidth);
        intent.putStringArrayListExtra("selected_image_list", selectedList);
        intent.setClass(context, AHPhotoPickerActivity.class);
        ((Activity) context).startActivityForResult(intent, 2001);
    }

    /**
     * @param context          上下文
     * @param maxSelectNum     上传最大可选择数目
     * @param maxSelectTip     选择最大数目超出后的提示
     * @param crop_single_image 0多选，1单选裁剪，2单选不裁剪
     * @param selectedList     选中的图片
     */
    public static void invokeRN(Context context,
                                int maxSelectNum,
                                String maxSelectTip,
                                int crop_single_image,
                                ArrayList<String> selectedList,
                                float aRatio,
                                int aImageLimitWidth,
                                int rnIsShowCamera,
                                int isMultiSelect) {
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,,invokeRN  rnIsShowCamera:" + rnIsShowCamera + ",,,isMulti:" + isMultiSelect);
        }
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selected_image_list", selectedList);
        intent.putExtra("maxSelectNum", maxSelectNum);
        intent.putExtra("maxSelectTip", maxSelectTip);
        intent.putExtra("crop_single_image", crop_single_image);

        // For example, isMultiSelect 0 with rnIsShowCamera 0 forces 0.75 whatever aRatio is; any
        // other combination keeps aRatio.
        aRatio = (isMultiSelect == 0 && rnIsShowCamera == 0) ? 0.75f : aRatio;
        intent.putExtra("ratio", aRatio);

        // Always selects the EditActivity crop screen.
        intent.putExtra("corp_img", "1");
        // Values other than 0 and 1 leave "key_multi_look" unset, which initView treats as false.
        if (isMultiSelect == 0)
            intent.putExtra("key_multi_look", true);
        else if (isMultiSelect == 1)
            intent.putExtra("key_multi_look", false);
        if (aImageLimitWidth >= 0)
            intent.putExtra("imageLimitWidth", aImageLimitWidth);
        // Multi-select launches use request code 7799 and others use 2001, so callers must expect
        // either.
        intent.setClass(context, AHPhotoPickerActivity.class);
        ((Activity) context).startActivityForResult(intent, (isMultiSelect == 0 ? 7799 : 2001));
    }

    /**
     * @param context          上下文
     * @param maxSelectNum     上传最大可选择数目
     * @param maxSelectTip     选择最大数目超出后的提示
     * @param crop_single_image 0多选，1单选裁剪，2单选不裁剪
     * @param selectedList     选中的图片
     * @param aRatio           裁剪的比率
     * @param corpImg          非"0"时用新版本的图剪
     */
    public static void invokeNewCorp(Context context,
                                     int maxSelectNum,
                                     String maxSelectTip,
                                     int crop_single_image,
                                     ArrayList<String> selectedList,
                                     float aRatio,
                                     String corpImg) {
        // No width extra is sent here, so imageLimitWidth stays -1.
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        Intent intent = new Intent();
        intent.putExtra("maxSelectNum", maxSelectNum);
        intent.putExtra("maxSelectTip", maxSelectTip);
        intent.putExtra("crop_single_image", crop_single_image);
        intent.putExtra("corp_img", corpImg);
        intent.putExtra("ratio", aRatio);
        intent.putStringArrayListExtra("selected_image_list", selectedList);
        intent.setClass(context, AHPhotoPickerActivity.class);
        ((Activity) context).startActivityForResult(intent, 2001);
    }

    /**
     * @param context          上下文
     * @param maxSelectNum     上传最大可选择数目
     * @param maxSelectTip     选择最大数目超出后的提示
     * @param crop_single_image 0多选，1单选裁剪，2单选不裁剪
     * @param selectedList     选中的图片
     * @param aRatio           裁剪的比率
     * @param corpImg          非"0"时用新版本的图剪
     * @param aImageLimitWidth 输出图片的宽度
     */
    public static void invokeNewCorp(Context context,
                                     int maxSelectNum,
                                     String maxSelectTip,
                                     int crop_single_image,
                                     ArrayList<String> selectedList,
                                     float aRatio,
                                     String corpImg,
                                     int aImageLimitWidth) {
        // Same as the overload above, plus an optional output width sent only when non-negative.
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        Intent intent = new Intent();
        intent.putExtra("maxSelectNum", maxSelectNum);
        intent.putExtra("maxSelectTip", maxSelectTip);
        intent.putExtra("crop_single_image", crop_single_image);
        intent.putExtra("corp_img", corpImg);
        intent.putExtra("ratio", aRatio);
        if (aImageLimitWidth >= 0)
            intent.putExtra("imageLimitWidth", aImageLimitWidth);
        intent.putStringArrayListExtra("selected_image_list", selectedList);
        intent.setClass(context, AHPhotoPickerActivity.class);
        ((Activity) context).startActivityForResult(intent, 2001);
    }

    /**
     * 打开相册，maxSelectNum 为 -2 时最多选一张且不裁剪
     */
    public static void invokeOpenAlbum(Context context,
                                       int maxSelectNum,
                                       String maxSelectTip,
                                       int crop_single_image,
                                       ArrayList<String> selectedList,
                                       float aRatio,
                                       int aImageLimitWidth) {
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        }
        Intent intent = new Intent();
        // -2 becomes a limit of 1 with cropping turned off, so a single pick under type 3 is
        // returned without the crop step.
        if (maxSelectNum == -2) {
            maxSelectNum = 1;
            intent.putExtra("multi_camera_only_one_is_crop", false);
        }
        intent.putExtra("maxSelectNum", maxSelectNum);
        intent.putExtra("maxSelectTip", maxSelectTip);
        intent.putExtra("crop_single_image", crop_single_image);
        intent.putStringArrayListExtra("selected_image_list", selectedList);
        intent.putExtra("ratio", aRatio);
        if (aImageLimitWidth >= 0)
            intent.putExtra("imageLimitWidth", aImageLimitWidth);
        intent.setClass(context, AHPhotoPickerActivity.class);
        ((Activity) context).startActivityForResult(intent, 2001);
    }

    /**
     * 是单选图片
     *
     * @param isSinglePicture true 选择后裁剪
     */
    public static void invokeSinglePicture(Context context, boolean isSinglePicture, ArrayList<String> selectedList) {
        // True crops through the type-1 overload with limit 1; false uses the overload that sends
        // no picker type.
        if (isSinglePicture) {
            invoke(context, 1, selectedList);
        } else {
            invoke(context, selectedList);
        }
    }

    /**
     * 只能选择一个图片
     */
    public static void invoke(Context context, ArrayList<String> defaultSelected) {
        // With no "crop_single_image" extra picType stays 0, so the pick is returned through
        // setResultData without cropping.
        LogUtil.d("dyf", "from-className--" + context.getClass());
        if (defaultSelected == null) {
            defaultSelected = new ArrayList<>();
        }
        Intent intent = new Intent();
        intent.putExtra("maxSelectNum", 1);
        intent.putStringArrayListExtra("selected_image_list", defaultSelected);
        intent.setClass(context, AHPhotoPickerActivity.class);
        ((Activity) context).startActivityForResult(intent, 2001);
    }

    /**
     * Returns the launch intent itself with the lists added; an empty selection is reported as
     * RESULT_FIRST_USER instead of RESULT_OK.
     */
    private void setResultData(ArrayList<String> selectedImageList) {

        if (selectedImageList == null) {
            selectedImageList = new ArrayList<>();
        }
        setTopicImageInfo(selectedImageList);
        Intent data = getIntent();
        final Bundle bundle = new Bundle();
        bundle.putStringArrayList("selected_image_list", selectedImageList);
        bundle.putParcelableArrayList("topic_selected_image_list",
                mTopicImageList);

        SelectedPictureEntity temPictureEntity = (SelectedPictureEntity) data.getParcelableExtra("pictrue_entity");
        if (temPictureEntity != null && temPictureEntity.mSelectGridImages != null) {
            // Grid images of the entity under "pictrue_entity" are cleared before the intent is
            // returned as the result.
            temPictureEntity.mSelectGridImages.clear();
        }
        data.putExtras(bundle);
        setResult(selectedImageList.isEmpty() ? RESULT_FIRST_USER : RESULT_OK,
                data);
        finish();
        // finish() does not end this method, so the clear still runs after the result has been
        // set.
        mTopicImageList.clear();

    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the floating ball in step with this activity's lifecycle.
        AHFloatingBall.instance().onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back finishes; repeat events from a held key are ignored here.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Exit animation applied on every path that finishes, including result returns and
        // permission denials.
        overridePendingTransition(0, R.anim.ahlib_out_from_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
