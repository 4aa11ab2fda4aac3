/*
 * Lets the user pick images from the device's media library, grouped by folder, in one of four
 * modes held in mSelecteType: multi-select, single-select through a crop screen, single-select
 * returned at once, and multi-select with a camera tile at grid position 0. The static invoke
 * methods seed the shared static mSelectImageList and start the activity for a result. onCreate
 * reads the intent, builds the grid and the folder popup, then asks for storage permission. On
 * grant, handler messages drive batched scans through ImageProvider: refreshImage files each image
 * into imageMap, and imageScanned builds the folder list once a batch comes back with fewer than
 * 100 items. Grid taps open crop, preview or camera screens, and onActivityResult turns their
 * replies into this page's result, emptying the static selection after finish().
 */
package com.calbedor.mainlib.business.ui.selectimg.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.aheventbus.AHEventBus;
import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Permission;
import com.calbedor.business.permission.Setting;
import com.calbedor.commonlib.tools.AHPadAdaptUtil;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.commonlib.tools.PermissionTextUtils;
import com.calbedor.commonlib.view.AHCompatPopupWindow;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.imgedit.EditActivity;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.camera.CameraHelper;
import com.calbedor.mainlib.business.ui.selectimg.adapter.SelectDirectoryAdapter;
import com.calbedor.mainlib.business.ui.selectimg.adapter.SelectImagesAdapter;
import com.calbedor.mainlib.business.ui.selectimg.bean.DirectoryEntity;
import com.calbedor.uikit.album.bean.Image;
import com.calbedor.uikit.album.bean.ImageProvider;
import com.calbedor.mainlib.business.ui.selectimg.bean.SelectImageEntity;
import com.calbedor.mainlib.business.ui.selectimg.tools.MultiToastUtils;
import com.calbedor.mainlib.business.ui.selectimg.view.ImagesGridView;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.uikit.loading.AHUILoadingView;
import com.calbedor.uikit.toast.AHUIToast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/***************************************
 * 功能描述：图片选择器
 * *****************************************/
public class SelectDirectoryActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String TAG = "LoadImageDirectory";
    /**
     * Intent extra key for the selection mode; onCreate reads it with SELECT_TYPE_MULIT as the
     * default, so launches that omit it, such as invoke(Context, List), run in multi-select mode.
     */
    public static final String SELECTED_TYPE = "crop_single_image";
    // 裁剪的请求码
    public static final int REQUEST_CROP_PHOTO = 34;
    /**
     * The four values compared against mSelecteType: SINGLE sends taps to a crop screen,
     * SINGLE_PICTURE returns the tapped path at once, and MULTI_CAMERA puts a placeholder Image
     * for the camera at grid index 0.
     */
    public static final int SELECT_TYPE_MULIT = 0;//多选
    public static final int SELECT_TYPE_SINGLE = 1;//单选
    public static final int SELECT_TYPE_SINGLE_PICTURE = 2;//单选并且直接返回
    //专为RN打开相机
    public static final int SELECT_TYPE_MULTI_CAMERA = 3;//多选带拍照
    /**
     * Current mode, set only in onCreate from SELECTED_TYPE; when the intent carries a data Uri it
     * stays multi-select.
     */
    private int mSelecteType = SELECT_TYPE_MULIT;
    // 选中图片列表的回传 key
    public static final String SELECTED_IMAGE_LIST = "selected_image_list";
    public static final String TOPIC_SELECTED_IMAGE_LIST = "topic_selected_image_list";
    public static final String BUNDLE_SELECT_IMAGES = "bundle_select_images";
    public static final String KEY_CHOOSE_CAMERA = "Key_Choose_Camera";
    public static final String KEY_IS_SHOW_CAMERA = "key_is_show_camera";
    /**
     * Extra key for the selection cap; with a data Uri the same name is read as a query parameter
     * instead, and an empty value becomes 0.
     */
    public static final String MAX_SELECT_NUM = "maxSelectNum";
    public static final String MAX_SELECT_NUM_TOASTMESSAGE = "maxSelectNum_ToastMessage";
    public static final String MAX_SELECT_LIMIT_TIP = "maxSelectTip";
    public final static String PARAM_CORP_IMG = "corp_img";
    public final static String CORP_OLD = "0";
    public final static String CORP_NEW = "1";
    /**
     * Count already published, set from outside this class; when it is above 40, initImageSelect
     * lowers maxSelectNum to 50 minus this count, e.g. 43 leaves 7.
     */
    public static int hasPublishCount; //图集页面已经发布的个数
    /**
     * Images of the folder in path, shown by the grid; in MULTI_CAMERA mode index 0 is an empty
     * placeholder Image for the camera, not a picture.
     */
    private List<Image> selectImageList = new LinkedList<>();//当前目录的图片
    // 文件目录
    private ArrayList<DirectoryEntity> fileList = new ArrayList<>();
    // 列表数据
    private ListView imageList;
    // 当前选中文件夹
    private String path = "";
    /**
     * Set once loadPreScanImage has copied the current folder's known images into selectImageList,
     * so later scan rounds skip that copy.
     */
    private boolean isLoadPreData = false;
    /**
     * Selection cap: 10 by default, read from the intent or Uri, reduced by hasPublishCount, and
     * compared in CheckClicklistener and judgeNumWhenMultiWithCamera; in MULTI_CAMERA mode the
     * values 1 and -2 also pick single-image branches of the grid tap.
     */
    private int maxSelectNum = 10;//可选图片的最大的数量
    /**
     * Copy of maxSelectNum taken in initImageSelect, with 0 replaced by 10.
     */
    private int directoryMaxCount;
    /**
     * When true, the camera tile requests storage and camera permissions and then calls takePhoto;
     * when false it goes through CameraHelper.openCamera.
     */
    private boolean mChooseCamera;

    /**
     * 最大选择图片数目错误提示，
     */
    private String maxSelectLimitTip;
    /**
     * Count shown in the over-limit toast when above 0; at 0 or below the toast shows maxSelectNum
     * instead.
     */
    private int maxSelectNum_ToastMessage = -1;

    /**
     * Folder path mapped to its images, the source of the folder list and of the preview list.
     * scanImages creates it as a LinkedHashMap, so folders keep the order in which the scan first
     * met them; the background tasks replace it whole with ImageProvider.getImages.
     */
    private Map<String, ArrayList<Image>> imageMap;
    private SelectDirectoryAdapter adapter;
    private SelectImagesAdapter imageGridViewAdapter;
    private ImageProvider imageProvider;
    private ImagesGridView gridview;
    private TextView tvFinish;
    private TextView tvBack;
    /**
     * Read from KEY_MULTI_LOOK; when true, the finish button and camera replies open
     * MutiPicLookActivity under request 7799 instead of returning at once.
     */
    private boolean mIsClickFinishToMulti;//点击完成后是否跳转多图预览页

    /**
     * Background loads kept so onDestroy can cancel them.
     */
    private AsyncTask initImageTask, reloadTask;

    /**
     * 已选图片List
     */
    public static ArrayList<String> mSelectImageList = new ArrayList<>();
    /**
     * Paths preselected by the caller, kept apart from mSelectImageList; a camera photo is
     * appended here when mPassWithchoose is set, and when non-empty this list goes to
     * MutiPicLookActivity in place of the selection.
     */
    private static ArrayList<String> mImageDefault = new ArrayList<>();
    /**
     * True when the launch brought a non-empty preselection; it decides whether camera photos join
     * mImageDefault or clear it, and onDestroy resets it.
     */
    private static boolean mPassWithchoose;//是否传值回来
    /**
     * Set from KEY_IS_SHOW_CAMERA in onCreate or by invokeRN, -1 until then; only the value 0
     * turns on the camera-tile limit check and the KEY_BUNDLE_FROM_RN_CAMERA reply flag. Being
     * static, it keeps its value for later launches that do not set it.
     */
    private static int mIsShowCamera = -1;//是否显示拍照
    /**
     * 话题页选中的图片
     */
    private ArrayList<SelectImageEntity> mTopicImageList = new ArrayList<>();
    /**
     * Saved in onSaveInstanceState and restored in onCreate; the request 2000 reply falls back to
     * it when the returned intent has no data Uri.
     */
    private Uri originalUri;
    private TextView titleTv;
    /**
     * One-shot flag: each static invoke method copies it into the hasOriginal extra and then sets
     * it back to false.
     */
    public static boolean hasOriginalTepm = false;
    /**
     * Grid refresh interval while scanning: refreshImage notifies the adapter before the 1st,
     * 11th, 21st and so on image of the current folder.
     */
    private static final int MAX_REFRESH_COUNT = 10;
    /**
     * Handler message codes: START_SCAN runs a scan round, STOP_SCAN builds the folder list.
     */
    private static final int START_SCAN = 0;
    private static final int STOP_SCAN = 1;
    //预览已选照片标识
    public static final int REQUEST_MULTI_PRE = 7788;
    public static final int REQUEST_MULTI_PRE_ALBUM = 7789;
    /**
     * Crop aspect ratio passed to the crop screens and the camera; invokeRN forces 0.75 for
     * multi-preview launches that show the camera.
     */
    private float ratio = 1.0f;//default

    private TextView mSelectCount;
    /**
     * Chooses the crop screen: CORP_OLD opens CropPhotoActivity and reads SAVE_PATH from its
     * reply, any other value opens EditActivity and reads savepath.
     */
    private String mCorpMode = CORP_OLD;//default corp_old
    /**
     * Set by mHomeKeyEventReceiver when system dialogs close for the home key; getImages reloads
     * only when it is set and clears it afterwards.
     */
    private boolean isbackFrommHomeKey = false;

    //防止频繁点击条目
    private boolean isCanOnItemClick = true;
    // RN 相机回传标识
    public static final String KEY_BUNDLE_FROM_RN_CAMERA = "key_bundle_from_rn_camera";
    // 拍照图片宽高的回传 key
    public static final String KEY_CAMERA_PIC_WIDTH = "key_camera_pic_width";
    public static final String KEY_CAMERA_PIC_HEIGHT = "key_camera_pic_height";

    //多选预览按钮 配置
    public static final String KEY_MULTI_LOOK = "key_multi_look";
    public static final String KEY_MULTI_BUNDLE = "key_multi_bundle";
    private View root;
    private View line1;
    private AHUILoadingView loading;

    /**
     * 系统相机请求码
     */
    private static final int REQUEST_TAKE_PHOTO_CODE = 9009;
    private static final int SELECT_IMAGE_DATA = 2001;
    private static final int CAMERA_WITH_DATA = 2000;
    /**
     * File the system camera writes to, created in takePhoto and read back in the
     * REQUEST_TAKE_PHOTO_CODE reply.
     */
    private File mImageFile;
    /**
     * A preview reply that finishes while this photo is still selected removes it from the
     * selection and keeps the page open.
     */
    private String mCameraFilePath = null;//拍照后动态添加图片path
    /**
     * Read from the hasOriginal extra and passed on to EditActivity.
     */
    private boolean hasOriginal = false;
    private AHCompatPopupWindow mPopupWindow;
    private ImageView pop_bg;
    private View mPopWindowView;

    /**
     * Number of current-folder images added while scanning; with MAX_REFRESH_COUNT it throttles
     * grid refreshes.
     */
    private int scanImageNum = 0; // 扫描图片数量
    /**
     * Runs scan steps on the thread that built the activity: the permission callback and
     * onImageScanned post START_SCAN or STOP_SCAN here, so scanImages and imageScanned touch views
     * and lists from there. onDestroy removes pending messages and sets the field to null.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            LogUtil.e(TAG, "handleMessage what:" + what);
            if (what == START_SCAN) {
                scanImages();
            } else if (what == STOP_SCAN) {
                imageScanned();
            }
        }
    };

    /**
     * Set on return from the system settings page after a permanent denial; a denial that follows
     * right after finishes the page instead of asking again.
     */
    private boolean isComeback = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores originalUri after the activity was recreated; the instanceof check skips a
        // value of any other type.
        if(savedInstanceState!=null){
            if(savedInstanceState.containsKey("originalUri")){
                Object tempUri = savedInstanceState.get("originalUri");
                if(tempUri!=null&&(tempUri instanceof Uri)){
                    originalUri = (Uri)savedInstanceState
                            .get("originalUri");
                }
            }
        }
        final Intent intent = getIntent();
        Uri d = intent.getData();
        // A data Uri only sets the cap from its query; mode, camera, crop and preselection extras
        // are read only when the intent has no data.
        if (d != null) {
            //从 Uri 参数读取
            String sMaxSelectNum = d.getQueryParameter(MAX_SELECT_NUM);
            // A missing or empty parameter becomes 0, which initImageSelect turns into 10 for
            // directoryMaxCount; a non-numeric value throws NumberFormatException.
            maxSelectNum = Integer.valueOf(TextUtils.isEmpty(sMaxSelectNum) ? "0" : sMaxSelectNum);
        } else {
            maxSelectNum = intent.getIntExtra(MAX_SELECT_NUM, 10);
            mSelecteType = intent.getIntExtra(SELECTED_TYPE, SELECT_TYPE_MULIT);
            // The hasExtra guards keep the earlier value when a key is absent; mIsShowCamera is
            // static, so a previous launch's value survives.
            if (intent.hasExtra(KEY_CHOOSE_CAMERA)) {
                mChooseCamera = intent.getBooleanExtra(KEY_CHOOSE_CAMERA, false);
            }
            if (intent.hasExtra(KEY_IS_SHOW_CAMERA)) {
                mIsShowCamera = intent.getIntExtra(KEY_IS_SHOW_CAMERA, -1);
            }
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,mChooseCamera:(from intent):" + mChooseCamera);
            }
            if (intent.hasExtra(PARAM_CORP_IMG)) {
                mCorpMode = intent.getStringExtra(PARAM_CORP_IMG);
            }

            if (intent.hasExtra("ratio")) {
                ratio = getIntent().getFloatExtra("ratio", 1);

            }
            if (intent.hasExtra("ratio")) {
                ratio = getIntent().getFloatExtra("ratio", 1);
            }
            if (intent.hasExtra(KEY_MULTI_LOOK)) {
                mIsClickFinishToMulti = getIntent().getBooleanExtra(KEY_MULTI_LOOK, false);
            }
            hasOriginal = intent.getBooleanExtra("hasOriginal", false);
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,mIsClickFinishToMulti(from call):" + mIsClickFinishToMulti);
            }

            /*******************************
             * 功  能: 专为拍照准备的已选Arr
             ******************************/
            Bundle b = intent.getExtras();
            // A non-empty BUNDLE_SELECT_IMAGES list replaces both the static selection and
            // mImageDefault; an empty one clears only the defaults, and an absent key leaves the
            // static lists as they were.
            if (b != null) {
                ArrayList<String> imageArrayList =
                        b.getStringArrayList(BUNDLE_SELECT_IMAGES);
                if (!ListUtils.equalsNull(imageArrayList)) {
                    mPassWithchoose = true;
                    if (LogUtils.isDebug) {
                        LogUtils.d(TAG, ",,,onCreate(mPassWithchoose=true;)");
                    }
                    mImageDefault.clear();
                    mImageDefault.addAll(imageArrayList);
                    mSelectImageList.clear();
                    mSelectImageList.addAll(imageArrayList);
                } else {
                    //传入列表为空时，mImageDefault也要clear
                    if (LogUtils.isDebug) {
                        LogUtils.d(TAG, ",,,onCreate(imageArrayList  is null))");
                    }
                    if (intent.hasExtra(BUNDLE_SELECT_IMAGES)) {
                        if (LogUtils.isDebug) {
                            LogUtils.d(TAG, ",,,onCreate(mPassWithchoose=false;)");
                        }
                        mPassWithchoose = false;
                        mImageDefault.clear();
                    }
                }
            }
        }

        // Read outside the Uri branch, so Uri launches also take the toast count and tip.
        maxSelectNum_ToastMessage = intent.getIntExtra(MAX_SELECT_NUM_TOASTMESSAGE, -1);
        maxSelectLimitTip = intent.getStringExtra(MAX_SELECT_LIMIT_TIP);
        setContentView(R.layout.ahlib_select_directory);
        overridePendingTransition(R.anim.ahlib_in_from_bottom, R.anim.ahlib_flip_over_alpha_out); // 从底部上来的动画效果
        loading = (AHUILoadingView) findViewById(R.id.loadingLayout);
        titleTv = (TextView) findViewById(R.id.nativeTitle);
        root = findViewById(R.id.select_image_layout);
        // Opens the folder popup below line1, points the arrow up and shows the default title
        // while it is open. The dismiss listener set here replaces DismissListener; it hides
        // line1, restores the folder name and points the arrow down again.
        titleTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adapter.notifyDataSetChanged();
                line1.setVisibility(View.VISIBLE);
                mPopupWindow.showAsDropDown(line1);
                titleTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.ahlib_arrow_thin_gray_up), null);
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        line1.setVisibility(View.GONE);
                        setTitle(path);
                        titleTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                getResources().getDrawable(R.drawable.ahlib_arrow_thin_gray_down), null);

                    }
                });
                // Sizes the popup's list before it lays out: six folders or fewer wrap, more get a
                // fixed height.
                setListViewHeight();

                setTitle(null);
                // On tablets the popup is resized to the full screen width and the largest height
                // available below line1.
                if (mPopupWindow != null && AHPadAdaptUtil.isPad(SelectDirectoryActivity.this)) {
                    mPopupWindow.update(line1, ScreenUtils.getScreenWidth(SelectDirectoryActivity.this), mPopupWindow.getMaxAvailableHeight(line1));
                }
            }
        });

        // Cancel finishes and then empties the shared static selection.
        findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();

                if (mSelectImageList != null) {
                    mSelectImageList.clear();
                }
            }
        });

        // The folder adapter must exist before initPopWindow, which attaches it to the popup's
        // list view, and initImageSelect must build the grid adapter before requestPermissions can
        // start a scan whose callbacks refresh it.
        adapter = new SelectDirectoryAdapter(this);
        adapter.setListView(imageList);
        adapter.setList(fileList);
        initPopWindow();
        onSkinChangedActivity();
        initImageSelect();
        isComeback = false;
        requestPermissions();
    }

    /**
     * Asks for the storage group; on grant it posts START_SCAN to begin the first scan round. On
     * denial a dialog offers two choices: agreeing opens the system settings page when a
     * permission was denied for good and asks again on return with isComeback set, or else asks
     * again at once; cancelling finishes and empties the selection.
     */
    private void requestPermissions() {
        AHPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        handler.sendEmptyMessage(START_SCAN);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // A second denial right after returning from settings finishes the page
                        // and shows no dialog.
                        if (isComeback) {
                            isComeback = false;
                            finishAndClear();
                            return;
                        }

                        boolean hasAlwaysDeniedPermission = AHPermission.hasAlwaysDeniedPermission(SelectDirectoryActivity.this, permissions);
                        AHCustomDialog.showOKAndCancelDialog(SelectDirectoryActivity.this,
                                "提示",
                                PermissionTextUtils.join(SelectDirectoryActivity.this, permissions),
                                "同意",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (hasAlwaysDeniedPermission) {
                                            AHPermission.with(SelectDirectoryActivity.this)
                                                    .runtime()
                                                    .setting()
                                                    .onComeback(new Setting.Action() {
                                                        @Override
                                                        public void onAction() {
                                                            isComeback = true;
                                                            requestPermissions();
                                                        }
                                                    })
                                                    .start();
                                        } else {
                                            requestPermissions();
                                        }
                                    }
                                },
                                "取消",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finishAndClear();
                                    }
                                });
                    }
                })
                .start();
    }

    /**
     * Finishes and then empties the static selection list.
     */
    private void finishAndClear() {
        finish();
        if (mSelectImageList != null) {
            mSelectImageList.clear();
        }
    }

    @SuppressLint("StaticFieldLeak")
    /**
     * 获取图片信息
     */
    private void initImage() {
        if (LogUtil.isDebug) {
            LogUtil.i(TAG, "-------> initImage start");
        }
        final ImageProvider provider = new ImageProvider(this);
        initImageTask = new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                loading.setLoadingType(4);
                titleTv.setEnabled(false);
            }

            @Override
            protected String doInBackground(String... params) {
                // The cancel flag reaches the provider only if the task was cancelled before this
                // step ran.
                if (isCancelled()) {
                    provider.setCanceledFlag(true);
                }
                imageMap = provider.getImages();

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // Stays -1 unless a folder named Camera is found.
                int cameraIndex = -1;
                for (Map.Entry<String, ArrayList<Image>> entry : imageMap
                        .entrySet()) {
                    DirectoryEntity directoryEntity = new DirectoryEntity();
                    directoryEntity.setPath(entry.getKey());
                    // get(0) needs a non-empty list for each folder; the folder's first image
                    // becomes its head image.
                    directoryEntity.setHeadImagePath(entry.getValue().get(0)
                            .getPath());
                    directoryEntity.setCount(entry.getValue().size());
                    fileList.add(directoryEntity);
                    final String key = entry.getKey();
                    if (!isEmpty(key)) {
                        // The folder name is the text after the last slash, e.g.
                        // /storage/emulated/0/DCIM/Camera gives Camera; when several folders have
                        // that name, the last one wins.
                        final String folder = key
                                .substring(key.lastIndexOf("/") + 1, key.length());
                        if (!isEmpty(folder) && "Camera".equals(folder)) {
                            cameraIndex = fileList.size() - 1;
                        }
                    }
                }

                if (imageMap.isEmpty()) {
                    if(mSelecteType == SELECT_TYPE_MULTI_CAMERA){
                        //当媒体库没图片，但是还是要拍照的
                        showEmpthImageSelectUI();
                        adapter.notifyDataSetChanged();
                    }else{
                        loading.setLoadingType(3);
                        loading.setErrorMessage("暂无照片");
                        titleTv.setEnabled(false);
                    }
                } else {
                    // Moves the Camera folder to index 0 so it is selected and shown first; with
                    // no such folder the scan order stays.
                    if (cameraIndex >= 0 && cameraIndex < fileList.size()) {
                        DirectoryEntity entity = fileList.get(cameraIndex);
                        fileList.remove(cameraIndex);
                        fileList.add(0, entity);
                    }
                    if (fileList != null && fileList.size() >= 1) {
                        fileList.get(0).setSelect(true);
                        setTitle(fileList.get(0).getPath());
                    }
                    // getDefaultPath now returns the first usable key of imageMap when that folder
                    // still holds .jpg, .png or .jpeg files on disk, and null otherwise.
                    path = getDefaultPath();
                    showImageSelectUI();
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                if (LogUtil.isDebug) {
                    LogUtil.d(TAG, "onCancelled");
                }
            }
        }.execute("");
    }

    /**
     * Copies the images already known for the current folder from imageMap into selectImageList,
     * skipping entries already present, and marks the copy done with isLoadPreData; it does
     * nothing while no folder is current.
     */
    private void loadPreScanImage() {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        setTitle(path);
        Iterator<Map.Entry<String, ArrayList<Image>>> iterator = imageMap.entrySet().iterator();
        Map.Entry<String, ArrayList<Image>> next;
        String key;
        while (iterator.hasNext()) {
            next = iterator.next();
            key = next.getKey();
            LogUtil.d(TAG, "loadPreScanImage path:" + key);
            if (path.equals(key)) {
                //拷贝数据
                List<Image> list = next.getValue();
                if (!list.isEmpty()) {
                    for (Image s : list) {
                        if (!selectImageList.contains(s)) {
                            selectImageList.add(s);
                        }
                    }

                }
                isLoadPreData = true;
                break;
            }
        }
    }

    /**
     * 扫描图片资源开始执行的逻辑
     */
    private void scanImages() {
        // Runs one scan round: picks a current folder if there is none, creates imageMap on the
        // first round, and on a later round first copies the known images of the current folder.
        // ImageProvider.queryImages then reports each image through refreshImage and the batch
        // size through onImageScanned.
        long startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(path)) {
            path = getDefaultPath();
        }
        LogUtil.d(TAG, "scanImages defaultPath:" + path);
        if (imageProvider == null) {
            imageProvider = new ImageProvider(this);
        }
        // On the first round the map starts empty; only on later rounds does it hold earlier
        // batches for loadPreScanImage to copy.
        if (imageMap == null) {
            imageMap = new LinkedHashMap<String, ArrayList<Image>>();
        } else {
            // 标记是否需要插入数据
            if (!isLoadPreData) {
                loadPreScanImage();
            }
        }
        imageProvider.queryImages(new ImageProvider.ScanImageListener() {

            @Override
            public void onImageScanning(String dir, Image img) {
                if (LogUtil.isDebug) {
                    LogUtil.i(TAG, "onImageScan images path:" + dir);
                }
                refreshImage(dir, img);
            }

            @Override
            public void onImageScanned(int size) {

                if (LogUtil.isDebug) {
                    LogUtil.i(TAG, "onImageScanned num:" + size);
                }
                // A batch of fewer than 100 images ends the scan with STOP_SCAN, and anything
                // larger queues another round with START_SCAN; e.g. batch sizes 100, 100 and 37
                // give three rounds and then the folder list.
                if (size < 100) {
                    // 扫描结束处理逻辑
                    handler.sendEmptyMessage(STOP_SCAN);
                } else {
                    // 循环扫描
                    handler.sendEmptyMessage(START_SCAN);
                }

            }
        });
        LogUtil.d(TAG, "scanImages cost "
                + (System.currentTimeMillis() - startTime) + "ms");
    }

    /**
     * 扫描图片后 刷新界面数据
     *
     * @param dir 图片路径
     * @param img 图片对象
     */
    private void refreshImage(String dir, Image img) {

        // 第一次插入数据
        if (selectImageList.isEmpty()) {
            // The first image found dismisses the loading view and fills the grid; in MULTI_CAMERA
            // mode this also inserts the camera tile, so later images are added after it.
            showImageSelectUI();
        }

        // Only images of the current folder enter the grid list. The adapter is notified before
        // the add when scanImageNum is 0, 10, 20 and so on, so the grid catches up in steps of ten
        // instead of on every image; imageScanned does the final refresh.
        if (dir.equals(path)) {

            if (scanImageNum % MAX_REFRESH_COUNT == 0) {
                // 刷新 adapter
                imageGridViewAdapter.notifyDataSetChanged();
            }

            selectImageList.add(img);
            ++scanImageNum;
        }

        // 插入数据
        if (imageMap.containsKey(dir)) {
            imageMap.get(dir).add(img);
        } else {
            // A folder seen for the first time gets a one-element list, which keeps every imageMap
            // value non-empty for the later get(0) calls, and is then passed to
            // updateImageDirectory.
            ArrayList<Image> mImg = new ArrayList<>();
            mImg.add(img);
            imageMap.put(dir, mImg);

            // 更新文件夹信息
            updateImageDirectory(dir);
        }

    }

    /**
     * 扫描结束后的界面数据处理
     */
    private void imageScanned() {
        // Builds the folder list from imageMap after the last scan round and finds the entry for
        // the current folder, which is moved to the front and selected. When imageMap is empty,
        // MULTI_CAMERA mode still shows the camera tile and the other modes show a no-photos
        // message.
        int index = -1;
        for (Map.Entry<String, ArrayList<Image>> entry : imageMap
                .entrySet()) {
            DirectoryEntity directoryEntity = new DirectoryEntity();
            directoryEntity.setPath(entry.getKey());
            directoryEntity.setHeadImagePath(entry.getValue().get(0)
                    .getPath());
            directoryEntity.setCount(entry.getValue().size());
            fileList.add(directoryEntity);

            final String key = entry.getKey();
            if (!isEmpty(key)) {
                if (key.equals(path)) {
                    index = fileList.size() - 1;
                }
            }

        }

        if (imageMap.isEmpty()) {
            if(mSelecteType == SELECT_TYPE_MULTI_CAMERA){
                //当媒体库没图片，但是还是要拍照的
                showEmpthImageSelectUI();
                adapter.notifyDataSetChanged();
            }else{
                loading.setLoadingType(3);
                loading.setErrorMessage("暂无照片");
                titleTv.setEnabled(false);
            }
        } else {
            // Moving the current folder to index 0 keeps the popup's first row in step with the
            // grid.
            if (index >= 0 && index < fileList.size()) {
                DirectoryEntity entity = fileList.get(index);
                fileList.remove(index);
                fileList.add(0, entity);
            }
            if (fileList != null && fileList.size() >= 1) {
                fileList.get(0).setSelect(true);
                String pathTemp = fileList.get(0).getPath();
                setTitle(pathTemp);
                //默认目录与第一个目录不同时，切换到第一个目录
                if (!TextUtils.isEmpty(pathTemp) && !pathTemp.equals(path)) {
                    if (LogUtils.isDebug) {
                        LogUtils.e(TAG, "默认的相册目录不存在！path" + path + ",更改为：" + pathTemp);
                    }
                    // onItemClick does not read its parent or view, so passing nulls and row 0
                    // selects the first folder as if tapped, setting path and reloading the grid.
                    if (adapter != null && adapter.getList() != null) {
                        //click 第一个目录
                        onItemClick(null, null, 0, 0);
                    }

                }
            }

            adapter.notifyDataSetChanged();
            imageGridViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新图片文件夹
     *
     * @param dir
     */
    private void updateImageDirectory(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            LogUtil.i(TAG, "updateImageDirectory dirPath is null");
            return;
        }
        // For a directory, the entry's count is the number of file names ending in .jpg, .png or
        // .jpeg (case-sensitive), and its head image is the first such name in the listing; an
        // unreadable or empty directory adds nothing.
        File file = new File(dir);
        if (file.isDirectory()) {
            String[] list = file.list(new FilenameFilter() {

                @Override
                public boolean accept(File file, String filename) {
                    if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg")) {
                        return true;
                    }
                    return false;

                }
            });

            if (list == null || list.length == 0) {
                LogUtil.i(TAG,
                        "updateImageDirectory "
                                + (list != null ? "array length:"
                                + list.length : " array is null"));
                return;
            }

            if (LogUtil.isDebug) {
                LogUtil.i(TAG, "updateImageDirectory path:" + dir
                        + " length:" + list.length);
            }

            DirectoryEntity directoryEntity = new DirectoryEntity();
            directoryEntity.setPath(dir);
            directoryEntity.setHeadImagePath(list[0]);
            directoryEntity.setCount(list.length);
            fileList.add(directoryEntity);
        } else { // 非目录时当成单个文件处理
            DirectoryEntity directoryEntity = new DirectoryEntity();
            directoryEntity.setPath(dir);
            directoryEntity.setHeadImagePath(dir);
            directoryEntity.setCount(1);
            fileList.add(directoryEntity);
        }
    }

    /**
     * Chooses the folder to show first. With no scanned images it is DCIM/Camera in public
     * external storage, if that exists; otherwise it is the first key of imageMap that isEmpty
     * accepts. The choice is returned only when it is a directory holding at least one file ending
     * in .jpg, .png or .jpeg, and null in every other case; e.g. a folder holding only .JPG or
     * .webp files gives null.
     */
    private String getDefaultPath() {
        String defaultPath = null;
        if (imageMap == null || imageMap.isEmpty()) {
            defaultPath = new StringBuilder(android.os.Environment
                    .getExternalStoragePublicDirectory(
                            android.os.Environment.DIRECTORY_DCIM)
                    .toString()).append(File.separatorChar).append("Camera")
                    .toString();
            if (!new File(defaultPath).exists()) {
                defaultPath = null;
            }
        } else {
            for (Map.Entry<String, ArrayList<Image>> entry : imageMap
                    .entrySet()) {
                defaultPath = entry.getKey();
                // isEmpty also rejects the text null in any letter case, so such a key is skipped;
                // if every key is rejected, the last one stays and the check below turns it into
                // null.
                if (!isEmpty(defaultPath)) {
                    break;
                }
            }
        }

        if (!isEmpty(defaultPath)) {
            File file = new File(defaultPath);
            if (file.isDirectory()) {
                String[] list = file.list(new FilenameFilter() {

                    @Override
                    public boolean accept(File file, String filename) {
                        if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg")) {
                            return true;
                        }
                        return false;

                    }
                });
                if (list != null && list.length > 0) {
                    return defaultPath;
                }
            }
        }

        return null;

    }

    /**
     * Shows the last path segment, e.g. /storage/emulated/0/DCIM/Camera shows Camera; a null,
     * empty or "null" title shows the default picker title.
     */
    private void setTitle(String title) {
        if (!isEmpty(title)) {
            titleTv.setText(title.substring(
                    title.lastIndexOf("/") + 1, title.length()));
        } else {
            titleTv.setText(getString(R.string.select_picture_defaulttitlet));
        }
    }

    /**
     * True for null, the empty string, and the word null in any letter case, e.g. "Null" or
     * "NULL".
     */
    public boolean isEmpty(String str) {

        if (str == null || "".equals(str)) {
            return true;
        }
        if ("NULL".equals(str.toUpperCase())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 选择图片
     */
    public void initImageSelect() {
        // Sets up the image grid: an adapter built with the mode and cap, tap and check listeners,
        // a finish button that starts disabled, finish and count hidden in the two single modes,
        // and every preselected path recorded as checked in the adapter.
        if (LogUtils.isDebug) {
            LogUtils.d("LoadImageDirectory", ",,,,initImageSelect:" + fileList);
        }
        directoryMaxCount = maxSelectNum;
        gridview = (ImagesGridView) findViewById(R.id.gridview);
        // The adapter gets maxSelectNum before the hasPublishCount cut below, so it holds the
        // uncut value while this activity's own checks use the cut one.
        imageGridViewAdapter = new SelectImagesAdapter(
                SelectDirectoryActivity.this, mSelecteType, maxSelectNum);
        imageGridViewAdapter.setClickListener(new CheckClicklistener());
        gridview.setAdapter(imageGridViewAdapter);
        imageGridViewAdapter.setGridview(gridview);
        imageGridViewAdapter.setList(selectImageList);

        mSelectCount = (TextView) findViewById(R.id.selectNum);
        tvFinish = (TextView) findViewById(R.id.select_image_layout_finish);
        tvFinish.setOnClickListener(this);
        tvFinish.setEnabled(false);
        tvFinish.setTextColor(ResUtil.getColor(this,
                "ahlib_textcolor18"));

        directoryMaxCount = directoryMaxCount == 0 ? 10 : directoryMaxCount;

        if (SELECT_TYPE_SINGLE == mSelecteType || SELECT_TYPE_SINGLE_PICTURE == mSelecteType) {
            tvFinish.setVisibility(View.GONE);
            mSelectCount.setVisibility(View.GONE);
        }

        if (hasPublishCount > 40) {// 已发布数超过40时，限制总数不超过50
            maxSelectNum = 50 - hasPublishCount;
        }

        // A tap opens a crop screen in the single modes, returns at once in SINGLE_PICTURE mode or
        // with a cap of -2, starts the camera from the tile at position 0, and otherwise opens
        // BigPictureActivity on the tapped image with the cap, tip, recorded checks and static
        // selection under request code 51.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Ignores taps on positions the adapter's list no longer has, e.g. after a folder
                // switch shrank it.
                if (position >= imageGridViewAdapter.getList().size())
                    return;

                //防止频繁点击条目
                if (!isCanOnItemClick) {
                    return;
                }
                // This stays false after every branch that returns. Only onResume, a preview
                // result that does not finish, a single-mode tap on a missing file, or a camera
                // tap rejected by judgeNumWhenMultiWithCamera turns it back on.
                isCanOnItemClick = false;
                // Disables the tapped cell's check area while the tap is handled; it is enabled
                // again after the preview starts or when a single-mode file is missing.
                final RelativeLayout group = (RelativeLayout) view.findViewById(R.id.radio_select_layout);
                group.setEnabled(false);

                Image imgPath = (Image) imageGridViewAdapter.getList().get(
                        position);
                // The crop screens start only for an existing file; a missing file starts nothing,
                // so both guards are reopened to allow another tap.
                if (SELECT_TYPE_SINGLE == mSelecteType) {
                    if (mCorpMode.equals(CORP_OLD)) {
                        startCropActivity(imgPath.getPath(), 22);
                    } else {
                        startNewCropActivity(imgPath.getPath());
                    }
                    if (!new File(imgPath.getPath()).exists()) {
                        isCanOnItemClick = true;
                        group.setEnabled(true);
                    }
                    return;
                } else if (SELECT_TYPE_SINGLE_PICTURE == mSelecteType) {
                    // Returns the single path at once through the launching intent, with its width
                    // and height added by setTopicImageInfo; the static lists are emptied after
                    // finish() so the next launch starts with no selection.
                    mSelectImageList.add(imgPath.getPath());
                    setTopicImageInfo();
                    Intent intent = getIntent();
                    Bundle b = new Bundle();
                    b.putStringArrayList(SelectDirectoryActivity.SELECTED_IMAGE_LIST, mSelectImageList);
                    b.putParcelableArrayList(SelectDirectoryActivity.TOPIC_SELECTED_IMAGE_LIST, mTopicImageList);
                    intent.putExtras(b);
                    setResult(mSelectImageList.isEmpty() ? Activity.RESULT_FIRST_USER : RESULT_OK, intent);
                    finish();
                    mSelectImageList.clear();
                    mTopicImageList.clear();
                    return;
                } else if (SELECT_TYPE_MULTI_CAMERA == mSelecteType) {
                    // Position 0 is the placeholder inserted by showImageSelectUI. A tap on it is
                    // first checked against the cap by judgeNumWhenMultiWithCamera, which
                    // re-enables taps itself when it blocks the camera.
                    if (position == 0) {
                        //点击拍照入口
                        if (judgeNumWhenMultiWithCamera()) {
                            return;
                        }
                        // The camera needs mounted external storage, or a toast shows instead.
                        // With mChooseCamera false, CameraHelper opens the camera at 1920 by 800
                        // with the current ratio; with it true, permissions are requested first
                        // and takePhoto opens the system camera.
                        if (Environment
                                .getExternalStorageState()
                                .equals(Environment.MEDIA_MOUNTED)) {
                            if (LogUtils.isDebug) {
                                LogUtils.d(TAG, ",,,点击时 :" + mChooseCamera);
                            }
                            //区分系统相机和自定义相机
                            if (!mChooseCamera) {
                                CameraHelper.openCamera(SelectDirectoryActivity.this, 1920, 800, false, false, ratio, "", "", "");
                            } else {
                                requestStorageCameraPermissions();
                            }
                        } else {
                            AHUIToast.makeNormalText(SelectDirectoryActivity.this, "没有检测到内存卡, 无法启动相机", Toast.LENGTH_SHORT);
                        }
                        return;
                        //多选
                    } else if (maxSelectNum == 1) {//单选带拍照
                        // A cap of 1 behaves like SINGLE mode: the image is cropped first, and the
                        // crop reply returns the cropped path.
                        if (mCorpMode.equals(CORP_OLD)) {
                            startCropActivity(imgPath.getPath(), 22);
                        } else {
                            startNewCropActivity(imgPath.getPath());
                        }
                        if (!new File(imgPath.getPath()).exists()) {
                            isCanOnItemClick = true;
                            group.setEnabled(true);
                        }
                        return;
                    } else if (maxSelectNum == -2) {//单选带拍照  不走裁剪
                        if (LogUtils.isDebug) {
                            LogUtils.d(TAG, ",,,,rn 单选带拍照 点击图片，把图片返回去，不走裁剪");
                        }
                        // Same return as SINGLE_PICTURE mode, but the result code is RESULT_OK
                        // without a check of the list.
                        mSelectImageList.add(imgPath.getPath());
                        setTopicImageInfo();
                        Intent intent = getIntent();
                        Bundle b = new Bundle();
                        b.putStringArrayList(SelectDirectoryActivity.SELECTED_IMAGE_LIST, mSelectImageList);
                        b.putParcelableArrayList(SelectDirectoryActivity.TOPIC_SELECTED_IMAGE_LIST, mTopicImageList);
                        intent.putExtras(b);
                        setResult(RESULT_OK, intent);
                        finish();
                        mSelectImageList.clear();
                        mTopicImageList.clear();
                        return;
                    } else {//第一项是相机，点击图片要减一
                        // Preview pages come from imageMap, which has no camera tile, so grid
                        // position 4 becomes page 3.
                        position = position - 1;
                    }
                }
                //大图预览
                Intent intent = new Intent(SelectDirectoryActivity.this,
                        BigPictureActivity.class);
                intent.putExtra("currentPage", position);
                intent.putExtra(SelectDirectoryActivity.MAX_SELECT_NUM,
                        maxSelectNum);
                intent.putExtra(SelectDirectoryActivity.MAX_SELECT_LIMIT_TIP,
                        maxSelectLimitTip);
                // The preview gets its own copy of the folder's image list through the static
                // BigPictureActivity.mImageList, emptied first; onDestroy clears it again.
                if (BigPictureActivity.mImageList != null) {
                    BigPictureActivity.mImageList.clear();
                }
                // imageMap.get(path) must be non-null here, i.e. the grid must be showing a
                // scanned folder.
                BigPictureActivity.mImageList = (ArrayList<Image>) imageMap.get(path).clone();
                intent.putExtra("bundle_images__recordSelected_list", (Serializable) imageGridViewAdapter.getRecordSelected());
                intent.putExtra("bundle_selectImageList", mSelectImageList);
                intent.putExtra(SelectDirectoryActivity.MAX_SELECT_NUM_TOASTMESSAGE, maxSelectNum_ToastMessage);
                // Request code 51: the preview's reply carries the updated selection and a finish
                // flag, handled in onActivityResult.
                startActivityForResult(intent, 51);

                group.setEnabled(true);
            }
        });

        // Marks each preselected path as checked, whether or not it belongs to the current folder.
        for (int i = 0; i < mSelectImageList.size(); i++) {
            String s = mSelectImageList.get(i);
            imageGridViewAdapter.getRecordSelected().add(s);
        }
        imageGridViewAdapter.notifyDataSetChanged();
        onSkinChangedActivity();
    }

    /**
     * 拉起系统相机
     */
    private void takePhoto() {
        // Opens the system camera writing to a new file named from the current time plus
        // camera.jpg in the app's camera directory, and keeps that file in mImageFile for the
        // REQUEST_TAKE_PHOTO_CODE reply.
        Intent intentFromCapture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // 有可处理拍照的应用时才拉起
        if (intentFromCapture.resolveActivity(getPackageManager()) != null) {
            mImageFile = new File(
                    DiskUtil.SaveDir.getSDCARDCarcme(),
                    System.currentTimeMillis() + "camera.jpg");


            if (mImageFile != null) {
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                        AHPermission.getFileUri(AHBaseApplication.getContext(), mImageFile));
                startActivityForResult(intentFromCapture,
                        REQUEST_TAKE_PHOTO_CODE);
            }
        }
    }

    /**
     * Same dialog flow as requestPermissions, but for storage and camera together. On grant it
     * calls takePhoto and only logs any exception; a denial right after returning from settings,
     * or a cancel, just finishes and leaves the static selection in place.
     */
    private void requestStorageCameraPermissions() {
        LogUtil.i(TAG, "requestStorageCameraPermissions: " + isComeback);
        AHPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE, Permission.Group.CAMERA)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        LogUtil.i(TAG, "requestStorageCameraPermissions onGranted: " + isComeback);
                        try {
                            takePhoto();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        LogUtil.i(TAG, "requestStorageCameraPermissions onDenied: " + isComeback);
                        if (isComeback) {
                            isComeback = false;
                            finish();
                            return;
                        }

                        boolean hasAlwaysDeniedPermission = AHPermission.hasAlwaysDeniedPermission(SelectDirectoryActivity.this, permissions);
                        AHCustomDialog.showOKAndCancelDialog(SelectDirectoryActivity.this,
                                "提示",
                                PermissionTextUtils.join(SelectDirectoryActivity.this, permissions),
                                "同意",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (hasAlwaysDeniedPermission) {
                                            AHPermission.with(SelectDirectoryActivity.this)
                                                    .runtime()
                                                    .setting()
                                                    .onComeback(new Setting.Action() {
                                                        @Override
                                                        public void onAction() {
                                                            isComeback = true;
                                                            requestStorageCameraPermissions();
                                                            LogUtil.i(TAG, ",,onComeback");
                                                        }
                                                    })
                                                    .start();
                                        } else {
                                            requestStorageCameraPermissions();
                                        }
                                    }
                                },
                                "取消",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                    }
                })
                .start();
    }

    /**
     * 功 能: 检查是否已选图片过多，影响拍照
     */
    private boolean judgeNumWhenMultiWithCamera() {
        // Returns true and shows the limit toast when the camera must be blocked, which happens
        // only with mIsShowCamera 0, a positive cap and a selection at or over it. E.g. cap 9 with
        // 9 selected blocks, and cap 0 never blocks. A custom tip replaces the count text; the
        // count is maxSelectNum_ToastMessage when positive, else the cap.
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, "RN 点击拍照校验 数量（mIsShowCamera）:" + mIsShowCamera);
        }
        if (mIsShowCamera == 0) {
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, "SelectImageList.size():" + mSelectImageList.size() + "" +
                        " maxSelectNum：" + maxSelectNum + " maxSelectLimitTip:" + maxSelectLimitTip);
            }
            if (mSelectImageList.size() >= maxSelectNum && maxSelectNum > 0) {
                int maxHintSize = maxSelectNum_ToastMessage <= 0 ? maxSelectNum : maxSelectNum_ToastMessage;
                if (!TextUtils.isEmpty(maxSelectLimitTip)) {
                    MultiToastUtils.showShort(maxSelectLimitTip);
                } else {
                    MultiToastUtils.showShort("最多添加" + maxHintSize + "张图片");
                }
                isCanOnItemClick = true;
                return true;
            }
        }
        return false;
    }

    /**
     * 进入裁剪
     */
    private void startCropActivity(String uri, int imageType) {

        // Starts CropPhotoActivity only for an existing file, passing the type code, path, ratio
        // and imageLimitWidth (default -1) under REQUEST_CROP_PHOTO; the reply's SAVE_PATH becomes
        // the result.
        if (new File(uri).exists()) {
            Intent intent = new Intent(SelectDirectoryActivity.this,
                    CropPhotoActivity.class);
            intent.putExtra("FROM_TYPE", imageType);
            intent.putExtra("IMAGE_PATH", uri);
            intent.putExtra("ratio", ratio);
            intent.putExtra("imageLimitWidth", getIntent().getIntExtra("imageLimitWidth", -1));
            startActivityForResult(intent, REQUEST_CROP_PHOTO);
        }
    }


    /**
     * 进入裁剪
     */
    private void startNewCropActivity(String uri) {

        // Starts EditActivity only for an existing file, with ratio and hasOriginal; its savepath
        // extra becomes the result under REQUEST_CROP_PHOTO.
        if (new File(uri).exists()) {
            Intent intent = new Intent(SelectDirectoryActivity.this,
                    EditActivity.class);
            intent.putExtra("imagepath", uri);
            intent.putExtra("ratio", ratio);
            intent.putExtra("hasOriginal", hasOriginal);
            startActivityForResult(intent, REQUEST_CROP_PHOTO);
        }
    }

    /**
     * Shows a grid holding only the camera placeholder, used when MULTI_CAMERA mode finds no
     * images so a photo can still be taken; the new list is set on the adapter and the adapter
     * attached to the grid again.
     */
    private void showEmpthImageSelectUI() {

        loading.dismiss();

        List<Image> images = new ArrayList<>();
        images.add(0, new Image());
        imageGridViewAdapter.setList(images);
        gridview.setAdapter(imageGridViewAdapter);
        imageGridViewAdapter.setGridview(gridview);
        titleTv.setEnabled(true);
    }
    /**
     * When imageMap has the current folder, the grid list is replaced with its images; in
     * MULTI_CAMERA mode a new camera placeholder then goes to index 0. The loading view is
     * dismissed and setSelectCount refreshes the finish button, while callers notify the adapter
     * themselves.
     */
    private void showImageSelectUI() {

        loading.dismiss();

        if (imageMap.get(path) != null) {
            selectImageList.clear();
            selectImageList.addAll(imageMap.get(path));
        }

        if(mSelecteType == SELECT_TYPE_MULTI_CAMERA){
            //拍照入口，自定义一个Image
            Image imageCamera = new Image();
            selectImageList.add(0,imageCamera);

        }

        titleTv.setEnabled(true);
        setSelectCount();
    }

    /**
     * Builds the folder popup: it takes focus and closes on outside touches, and a tap on its
     * pop_bg view closes it too. Folder rows report to this activity's onItemClick.
     */
    private void initPopWindow() {
        line1 = findViewById(R.id.line1);
        mPopWindowView = LayoutInflater.from(this).inflate(
                R.layout.ahlib_select_directory_list, null);
        // The popup is created at full width and height; setListViewHeight sizes the list inside
        // it.
        mPopupWindow = new AHCompatPopupWindow(mPopWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mPopupWindow != null) {
            mPopupWindow.setFocusable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);// 设置点击弹窗边缘时，是否可以取消弹框
            mPopupWindow.setOnDismissListener(new DismissListener());
        }

        pop_bg = (ImageView) mPopWindowView.findViewById(R.id.pop_bg);
        pop_bg.setOnClickListener(new BackgroundPictureListener());
        imageList = (ListView) mPopWindowView.findViewById(R.id.image_directory_list);
        imageList.setOnItemClickListener(this);
        imageList.setAdapter(adapter);
    }

    /**
     * Re-enables grid taps, which a handled tap leaves off, and registers the home key receiver;
     * onStop unregisters it, and both steps swallow the exception thrown when the receiver is
     * already in that state.
     */
    @Override
    public void onResume() {
        super.onResume();
        isCanOnItemClick = true;
        try {
            registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AHFloatingBall.instance().onResume(this);
    }

    /**
     * home监听键广播接收者
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        // Name of the reason extra of ACTION_CLOSE_SYSTEM_DIALOGS and its value for the home key;
        // only that reason sets isbackFrommHomeKey.
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    isbackFrommHomeKey = true;
                }
            }
        }

    };

    @Override
    protected void onStop() {
        super.onStop();

        try {
            unregisterReceiver(mHomeKeyEventReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes the folder popup when its background view is tapped.
     */
    private class BackgroundPictureListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (pop_bg != null) {
                mPopupWindow.dismiss();
            }
        }

    }

    /**
     * Restores the current folder name in the title after the popup closes; the title click
     * installs its own dismiss listener in its place.
     */
    private class DismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setTitle(path);
        }

    }

    /**
     * The first back press empties the shared selection and finishes before the default handling
     * runs; repeat events of a held key skip the clearing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mSelectImageList != null) {
                mSelectImageList.clear();
            }
            finish();

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each finish slides the page out at the bottom, matching the slide-in from the bottom set in
     * onCreate.
     */
    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(0, R.anim.ahlib_out_from_bottom); // 退出动画

    }

    /**
     * Drops the static preview list, cancels the background loads, removes queued scan messages
     * and resets mPassWithchoose; after this the handler field is null.
     */
    @Override
    protected void onDestroy() {

        if (BigPictureActivity.mImageList != null) {
            BigPictureActivity.mImageList.clear();
            BigPictureActivity.mImageList = null;
        }
        if (initImageTask != null) {
            initImageTask.cancel(true);
        }
        if (reloadTask != null) {
            reloadTask.cancel(true);
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        mPassWithchoose = false;
        super.onDestroy();
    }

    /**
     * Handles the finish button. In multi-preview mode it opens MutiPicLookActivity with the
     * selection under request 7799, ignoring a fast second tap; otherwise it returns the selection
     * and the sizes from setTopicImageInfo, then empties the static lists.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select_image_layout_finish) {
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, ",,,mIsClickFinishToMulti:" + mIsClickFinishToMulti);
            }
            if (mIsClickFinishToMulti) {
                //若为多选预览，点击完成，跳转图集预览
                if (ClickUtil.isFastDoubleClick()) return;
                Intent intent = new Intent(this, MutiPicLookActivity.class);
                intent.putExtra("key_is_has_default_choose", mImageDefault.size() > 0);
                Bundle b = new Bundle();
                b.putStringArrayList(SelectDirectoryActivity.KEY_MULTI_BUNDLE, mSelectImageList);
                intent.putExtras(b);
                startActivityForResult(intent, 7799);
            } else {
                setTopicImageInfo();
                // The launching intent is reused as the result, so its original extras travel back
                // merged with the new bundle.
                Intent intent = getIntent();
                Bundle b = new Bundle();
                b.putStringArrayList(SelectDirectoryActivity.SELECTED_IMAGE_LIST, mSelectImageList);
                b.putParcelableArrayList(SelectDirectoryActivity.TOPIC_SELECTED_IMAGE_LIST, mTopicImageList);
                intent.putExtras(b);
                setResult(RESULT_OK, intent);
                finish();
                mSelectImageList.clear();
                mTopicImageList.clear();
            }
        }
    }

    /**
     * @return void
     * @功能描述 : 设置话题页图片信息
     */
    public void setTopicImageInfo() {
        // Adds one SelectImageEntity per selected path that exists on disk, with the size read by
        // a bounds-only decode that loads no pixels. Entries are appended, so callers clear
        // mTopicImageList after use; e.g. three paths with one deleted file give two entries.
        if (mSelectImageList == null || mSelectImageList.size() <= 0) {
            return;
        }

        for (int i = 0; i < mSelectImageList.size(); i++) {
            String path = mSelectImageList.get(i);
            if (nativeFileExists(path)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                AHBitmapFactory.decodeFile(path, options);
                int width, height;
                width = options.outWidth;
                height = options.outHeight;
                SelectImageEntity entity = new SelectImageEntity();
                entity.setPath(path);
                entity.setWidth(width);
                entity.setHeight(height);
                mTopicImageList.add(entity);
            }
        }
    }

    /**
     * False for a null or empty path, otherwise whether the file exists.
     */
    private boolean nativeFileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }

    /**
     * Folder row tap: marks the row, makes its folder current, reloads the grid, closes the popup
     * and sets the title. parent and view are not read, which lets imageScanned call it with
     * nulls.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Ignores rows past the end of the folder list.
        if (position >= adapter.getList().size())
            return;

        setDirectoryItemSelect(position);

        String imgDirectoryPath = ((DirectoryEntity) adapter
                .getList().get(position)).getPath();
        path = imgDirectoryPath;
        showImageSelectUI();
        imageGridViewAdapter.notifyDataSetChanged();

        // 关闭弹窗
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }

        setTitle(imgDirectoryPath);

    }

    /**
     * Leaves only the given row selected, e.g. tapping row 2 of 4 clears rows 0, 1 and 3; a
     * position past the end clears every row.
     */
    private void setDirectoryItemSelect(int position) {
        for (int i = 0; i < fileList.size(); i++) {
            if (i == position) {
                fileList.get(i).setSelect(true);
            } else {
                fileList.get(i).setSelect(false);
            }
        }
    }

    /**
     * Callback handed to the grid adapter in initImageSelect; it receives a grid position.
     */
    public interface CheckListener {
        void onClick(int position);
    }

    /**
     * Toggles a grid image in the selection, except in SINGLE mode, which goes to crop instead. A
     * recorded path is removed from the static list and the adapter's record; otherwise it is
     * added while the list is under the cap, else the limit toast shows.
     */
    public class CheckClicklistener implements CheckListener {

        @Override
        public void onClick(int position) {

            if (position >= imageGridViewAdapter.getList().size())
                return;

            Image imgPath = (Image) imageGridViewAdapter.getList().get(
                    position);
            if (SelectDirectoryActivity.SELECT_TYPE_SINGLE == mSelecteType) {
                if (mCorpMode.equals(CORP_OLD)) {
                    startCropActivity(imgPath.getPath(), 22);
                } else {
                    startNewCropActivity(imgPath.getPath());
                }
            } else {
                // Finds the on-screen cell by subtracting the first visible position, e.g.
                // position 25 with 20 first visible is child 5; an off-screen cell gives null, and
                // only the adapter refresh updates it.
                View itemView = gridview.getChildAt(position
                        - gridview.getFirstVisiblePosition());
                TextView selected = null;
                if (itemView != null) {
                    selected = (TextView) itemView.findViewById(R.id.radio_select);
                }
                // Membership is checked in the adapter's record but changed in both lists, which
                // keeps them in step.
                if (imageGridViewAdapter.getRecordSelected().contains(imgPath.getPath())) {
                    mSelectImageList.remove(imgPath.getPath());
                    setSelectCount();
                    imageGridViewAdapter.getRecordSelected().remove(((Image) imageGridViewAdapter.getList().get(position)).getPath());
                    if (selected != null)
                        selected.setSelected(false);
                    imageGridViewAdapter.notifyDataSetChanged();
                } else {
                    // The cap counts every selected path, including those from other folders or
                    // from the caller, e.g. cap 9 with 9 already chosen shows the toast.
                    if (mSelectImageList.size() < maxSelectNum) {
                        mSelectImageList.add(imgPath.getPath());
                        setSelectCount();
                        imageGridViewAdapter.getRecordSelected().add(((Image) imageGridViewAdapter.getList().get(position)).getPath());
                        if (selected != null)
                            selected.setSelected(true);
                        imageGridViewAdapter.notifyDataSetChanged();
                    } else {
                        int maxHintSize = maxSelectNum_ToastMessage <= 0 ? maxSelectNum : maxSelectNum_ToastMessage;
                        if (!TextUtils.isEmpty(maxSelectLimitTip)) {
                            MultiToastUtils.showShort(maxSelectLimitTip);
                        } else {
                            MultiToastUtils.showShort("最多添加" + maxHintSize + "张图片");
                        }
                    }
                }
            }
        }
    }

    /**
     * Only RESULT_OK replies are handled; any other result code returns at once without calling
     * super. Each request code below turns a child screen's reply into this page's result or
     * updates the selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int
            resultCode, Intent data) {
        switch (resultCode) {

            case Activity.RESULT_OK:

                switch (requestCode) {
                    // Crop reply: appends the saved path and returns the selection in a new
                    // intent; the crop mode decides which extra holds the path.
                    case REQUEST_CROP_PHOTO: {
                        String photoPath;
                        if (mCorpMode.equals(CORP_OLD)) {
                            photoPath = data
                                    .getStringExtra("SAVE_PATH");
                        } else {
                            photoPath = data
                                    .getStringExtra("savepath");
                        }
                        mSelectImageList.add(photoPath);
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra(SelectDirectoryActivity.SELECTED_IMAGE_LIST,
                                mSelectImageList);
                        setResult(RESULT_OK, intent);
                        finish();
                        mSelectImageList.clear();
                        break;
                    }
                    // From MutiPicLookActivity: a finish reply that still holds the camera photo
                    // drops that photo and keeps the page open, and one without it finishes
                    // without setting a new result. Other replies from it are passed on as the
                    // result. Replies lacking KEY_FORM_MultiLook return the static selection under
                    // KEY_MULTI_BUNDLE.
                    case 7799: {// 多图预览页回传
                        Intent intentStart = getIntent();
                        Bundle b = new Bundle();
                        if (data.hasExtra("KEY_FORM_MultiLook") && data.getBooleanExtra("KEY_FORM_MultiLook", false)) {
                            if (data.hasExtra("key_from_look_finish") && data.getBooleanExtra("key_from_look_finish", false)) {
                                if (!CheckUtil.isEmpty(mSelectImageList) && !TextUtils.isEmpty(mCameraFilePath) && mSelectImageList.contains(mCameraFilePath)) {
                                    //已选列表中含拍照的图片时，移除
                                    if (LogUtils.isDebug) {
                                        LogUtils.d(TAG, ",,,MutiPicLookActivity.REQUEST_MULTI_LOOK: 移除拍照那张图片");
                                    }
                                    mSelectImageList.remove(mCameraFilePath);
                                    mCameraFilePath = null;
                                    setSelectCount();
                                } else {
                                    finish();
                                    mSelectImageList.clear();
                                }
                            } else {//预览再次回传
                                setResult(RESULT_OK, data);
                                finish();
                                mSelectImageList.clear();
                            }
                        } else {//图集回传
                            b.putStringArrayList(SelectDirectoryActivity.KEY_MULTI_BUNDLE, mSelectImageList);
                            intentStart.putExtras(b);
                            setResult(RESULT_OK, intentStart);
                            finish();
                            mSelectImageList.clear();
                        }
                        break;
                    }
                    // From BigPictureActivity: the static selection is replaced by the returned
                    // list. With the finish flag set, that list is posted on AHEventBus and
                    // returned with sizes; otherwise the adapter's record is restored from the
                    // returned record list and taps are enabled again.
                    case 51: {
                        Log.d("picker", "result");
                        mSelectImageList.clear();
                        ArrayList<String> recordList = (ArrayList<String>) data.getSerializableExtra("bundle_images__recordSelected_list");
                        ArrayList<String> selectImageList = (ArrayList<String>) data.getSerializableExtra("bundle_selectImageList");
                        boolean isFinish = data.getBooleanExtra("bundle_flag_finish", false);
                        mSelectImageList.addAll(selectImageList);
                        if (isFinish) {
                            AHEventBus.getDefault().post(selectImageList);
                            setTopicImageInfo();
                            Intent intentRes = getIntent();
                            Bundle b = new Bundle();
                            b.putStringArrayList(SelectDirectoryActivity.SELECTED_IMAGE_LIST, selectImageList);
                            b.putParcelableArrayList(TOPIC_SELECTED_IMAGE_LIST, mTopicImageList);
                            intentRes.putExtras(b);
                            setResult(RESULT_OK, intentRes);
                            mSelectImageList.clear();
                            finish();
                        } else {
                            setSelectCount();
                            imageGridViewAdapter.getRecordSelected().clear();
                            imageGridViewAdapter.getRecordSelected().addAll(recordList);
                            imageGridViewAdapter.notifyDataSetChanged();
                            //防止频繁点击条目
                            isCanOnItemClick = true;
                        }
                        break;
                    }
                    // System camera reply: the photo in mImageFile is turned upright and saved,
                    // kept as mCameraFilePath, and added to the defaults when the caller
                    // preselected images. Without multi-preview the reply returns with the photo
                    // and its size; with it, MutiPicLookActivity opens on the defaults when there
                    // are any, else on the selection.
                    case REQUEST_TAKE_PHOTO_CODE: {
                        if (LogUtils.isDebug) {
                            LogUtils.d(TAG, ",,,REQUEST_TAKE_PHOTO_CODE:data:" + data + ",,,,mImageFile:" + mImageFile);
                        }
                        String filePath = null;
                        // Without a pending file there is nothing to return; this exits without
                        // calling super.
                        if (mImageFile == null) {
                            LogUtils.d(TAG, ",,,,系统相机 返回,mImageFile  is null");
                            return;
                        }
                        filePath = mImageFile.getAbsolutePath();

                        mCameraFilePath = TextUtils.isEmpty(filePath) ? null : filePath;

                        if (LogUtils.isDebug) {
                            LogUtils.d(TAG, ",,,CameraFilePath:" + filePath + " file size=" + mImageFile.length() + ",,,mIsClickFinishToMulti:" + mIsClickFinishToMulti);
                        }
                        if (!TextUtils.isEmpty(filePath)) {
                            //修正拍照图片的角度
                            rotateBitmap(filePath);

                            if (mPassWithchoose) {
                                //多选拍照专用（返回拍照页面直接刷新选中）
                                mImageDefault.add(filePath);
                            } else {
                                //防止之前选中的没清除
                                mImageDefault.clear();
                            }
                            // Without multi-preview the reply holds only the new photo; with it
                            // the photo is appended to the earlier selection.
                            if (!mIsClickFinishToMulti) {
                                mSelectImageList.clear();
                            }
                            mSelectImageList.add(filePath);
                            if (mIsClickFinishToMulti) {
                                //跳转多图预览
                                Intent intentCamera = new Intent(this, MutiPicLookActivity.class);
                                intentCamera.putExtra("key_intent_from_camera", true);
                                intentCamera.putExtra("key_is_has_default_choose", mImageDefault.size() > 0);
                                Bundle b = new Bundle();
                                b.putStringArrayList(SelectDirectoryActivity.KEY_MULTI_BUNDLE, mImageDefault.size() > 0 ? mImageDefault : mSelectImageList);
                                intentCamera.putExtras(b);
                                startActivityForResult(intentCamera, 7799);
                                return;
                            } else {
                                Intent intentCamera = new Intent();
                                Bundle b = new Bundle();
                                // Marks the reply with KEY_BUNDLE_FROM_RN_CAMERA only when
                                // mIsShowCamera is 0.
                                if (mIsShowCamera == 0) {
                                    b.putBoolean(KEY_BUNDLE_FROM_RN_CAMERA, true);
                                }
                                b.putStringArrayList(SelectDirectoryActivity.SELECTED_IMAGE_LIST, mSelectImageList);
                                passCameraPicWidthHeight(filePath, b);
                                intentCamera.putExtras(b);
                                setResult(RESULT_OK, intentCamera);
                                finish();
                                mSelectImageList.clear();
                            }
                        }
                        break;
                    }
                    // Reply under request code 989 with the path in photo_image_path; handled like
                    // the system camera reply but without rotation, and the returned bundle also
                    // carries requestcode 989.
                    case 989: {// 自定义相机拍照返回
                        String cameraPath = data.getStringExtra("photo_image_path");
                        mCameraFilePath = TextUtils.isEmpty(cameraPath) ? null : cameraPath;
                        if (LogUtils.isDebug) {
                            LogUtils.d(TAG, ",,,相机返回：RN mIsShowCamera： " + mIsShowCamera
                                    + ",,,mIsClickFinishToMulti:" + mSelectImageList + ",,,FilePath:" + cameraPath
                                    + ",,,mPassWithchoose:" + mPassWithchoose);
                        }
                        if (mPassWithchoose) {
                            mImageDefault.add(cameraPath);
                        } else {
                            mImageDefault.clear();
                        }
                        if (!mIsClickFinishToMulti) {
                            mSelectImageList.clear();
                        }
                        mSelectImageList.add(cameraPath);
                        if (mIsClickFinishToMulti) {
                            Intent intentCamera = new Intent(this, MutiPicLookActivity.class);
                            intentCamera.putExtra("key_intent_from_camera", true);
                            boolean hasDefault = mImageDefault.size() > 0;
                            intentCamera.putExtra("key_is_has_default_choose", hasDefault);
                            Bundle b = new Bundle();
                            // The photo was appended last to whichever list is sent, so its index
                            // is the size minus one, e.g. defaults a and b plus the photo give
                            // index 2.
                            intentCamera.putExtra("key_take_photo_pos", (hasDefault ? mImageDefault.size() : mSelectImageList.size()) - 1);
                            b.putStringArrayList(SelectDirectoryActivity.KEY_MULTI_BUNDLE, hasDefault ? mImageDefault : mSelectImageList);
                            intentCamera.putExtras(b);
                            startActivityForResult(intentCamera, 7799);
                            return;
                        }
                        Intent intentCamera = new Intent();
                        Bundle b = new Bundle();
                        if (mIsShowCamera == 0) {
                            b.putBoolean(KEY_BUNDLE_FROM_RN_CAMERA, true);
                        }
                        passCameraPicWidthHeight(cameraPath, b);
                        b.putStringArrayList(SelectDirectoryActivity.SELECTED_IMAGE_LIST, mSelectImageList);
                        b.putInt("requestcode", 989);
                        intentCamera.putExtras(b);
                        setResult(RESULT_OK, intentCamera);
                        finish();
                        mSelectImageList.clear();
                        break;
                    }
                    // The path comes from the returned Uri, else from the saved originalUri; with
                    // neither it returns without calling super. The path is appended to the static
                    // selection and returned through the launching intent, and this branch does
                    // not empty the list.
                    case 2000: {
                        String path = null;
                        if (data != null && data.getData() != null) {
                            path = getRealPathFromURI(data.getData());
                        } else if (originalUri != null) {
                            path = getRealPathFromURI(originalUri);
                        } else {
                            return;
                        }
                        System.out.println("photoPath:" + path);
                        mSelectImageList.add(path);
                        // 选择完成,回传uri
                        Intent intent3 = getIntent();
                        intent3.putStringArrayListExtra(
                                SELECTED_IMAGE_LIST, mSelectImageList);
                        setResult(RESULT_OK, intent3);
                        finish();

                        LogUtil.d(TAG,
                                "onActivityResult for showBitMapSettingDialog....phontoPath:"
                                        + path);
                        break;
                    }
                    default:
                        break;
                }
                break;

            default:
                return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @功能描述 : 把拍照图片的宽高放入 Bundle
     */
    private void passCameraPicWidthHeight(String path, Bundle b) {
        // Puts the photo's width and height under KEY_CAMERA_PIC_WIDTH and KEY_CAMERA_PIC_HEIGHT
        // from a bounds-only decode; a missing file or any exception leaves both keys out.
        try {
            if (nativeFileExists(path)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                AHBitmapFactory.decodeFile(path, options);
                int width = options.outWidth;
                int height = options.outHeight;
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,,REQUEST_TAKE_PHOTO_CODE(width):" + width + ",,,height:" + height);
                }
                b.putInt(KEY_CAMERA_PIC_WIDTH, width);
                b.putInt(KEY_CAMERA_PIC_HEIGHT, height);
            }
        } catch (Exception e) {
            LogUtils.d(TAG, ",,,REQUEST_TAKE_PHOTO_CODE(E):" + e.getMessage());
        }
    }

    /**
     * A file Uri gives its path directly; any other Uri is looked up in the MediaStore DATA column
     * through managedQuery, and a null cursor or no row gives an empty string.
     */
    private String getRealPathFromURI(Uri contentUri) {
        if (contentUri.getScheme().equals("file")) {
            return contentUri.getPath();
        }
        Cursor cursor = managedQuery(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null || !cursor.moveToFirst()) {
            return "";
        }
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        String rtnPath = cursor.getString(column_index);
        try {
            if (Build.VERSION.SDK_INT < 14) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return rtnPath;
    }


    /**
     * Keeps originalUri across recreation; onCreate reads it back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if(originalUri!=null){
            outState.putParcelable("originalUri",originalUri);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * single select
     *
     * @param activity
     * @param maxSelectNum
     * @param imageArrayFromRn array from rn
     */
    public static void invoke(Context activity, int maxSelectNum, List<String> imageArrayFromRn) {

        // Seeds the static selection with the caller's paths, which must be non-null, and starts
        // SINGLE mode under request 2001. The Context must be an Activity for the cast below, as
        // in every invoke method here.
        mSelectImageList.clear();
        mSelectImageList.addAll(imageArrayFromRn);
        LogUtil.d("picker", "from-className--" + activity.getClass());
        Intent intent = new Intent();
        intent.putExtra(MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra("hasOriginal", hasOriginalTepm);
        intent.putExtra(SelectDirectoryActivity.SELECTED_TYPE, SelectDirectoryActivity.SELECT_TYPE_SINGLE);
        intent.setClass(activity, SelectDirectoryActivity.class);
        ((Activity) activity).startActivityForResult(intent, 2001);
        hasOriginalTepm = false;

    }

    /**
     * Same as the SINGLE invoke above, but in multi-select mode with the given cap.
     */
    public static void invokeMultiSelect(Context activity, int maxSelectNum, List<String> imageArrayFromRn) {

        mSelectImageList.clear();
        mSelectImageList.addAll(imageArrayFromRn);
        LogUtil.d("picker", "from-className--" + activity.getClass());
        Intent intent = new Intent();
        intent.putExtra(MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra("hasOriginal", hasOriginalTepm);
        intent.putExtra(SelectDirectoryActivity.SELECTED_TYPE, SelectDirectoryActivity.SELECT_TYPE_MULIT);
        intent.setClass(activity, SelectDirectoryActivity.class);
        ((Activity) activity).startActivityForResult(intent, 2001);
        hasOriginalTepm = false;

    }

    /**
     * single select
     *
     * @param activity
     */
    public static void invoke(Context activity) {

        // Starts SINGLE_PICTURE mode with a cap of 1 and an empty selection, so the first tapped
        // image returns at once.
        mSelectImageList.clear();
        LogUtil.d("picker", "from-className--" + activity.getClass());
        Intent intent = new Intent();
        intent.putExtra(MAX_SELECT_NUM, 1);
        intent.putExtra(SelectDirectoryActivity.SELECTED_TYPE, SelectDirectoryActivity.SELECT_TYPE_SINGLE_PICTURE);
        intent.putExtra("hasOriginal", hasOriginalTepm);
        intent.setClass(activity, SelectDirectoryActivity.class);
        ((Activity) activity).startActivityForResult(intent, 2001);
        hasOriginalTepm = false;

    }

    /**
     * Fragment form of SINGLE_PICTURE mode, with the reply going to the fragment; the selection is
     * emptied even when nothing starts, and hasOriginalTepm is reset only when the activity
     * starts.
     */
    public static void invoke(Fragment fragment) {
        mSelectImageList.clear();
        if (fragment == null) {
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent();
            intent.putExtra(MAX_SELECT_NUM, 1);
            intent.putExtra(SelectDirectoryActivity.SELECTED_TYPE, SelectDirectoryActivity.SELECT_TYPE_SINGLE_PICTURE);
            intent.putExtra("hasOriginal", hasOriginalTepm);
            intent.setClass(fragment.getActivity(), SelectDirectoryActivity.class);
            fragment.startActivityForResult(intent, 2001);
            hasOriginalTepm = false;
        }
    }

    /**
     * @param activity                     调用链
     * @param maxSelectNum                 最大选图数
     * @param maxSelectTip                 超出最大选图数时的提示
     * @param defaultId                    选择类型
     * @param imageArrayFromCall           已选图片
     */
    public static void invoke(Context activity, int maxSelectNum, String maxSelectTip, int defaultId, List<String> imageArrayFromCall) {
        // Delegates with ratio 1.0 and imageLimitWidth 0; since 0 passes the >= 0 check, the old
        // crop screen receives 0 rather than its -1 default.
        invoke(activity, maxSelectNum, maxSelectTip, defaultId, imageArrayFromCall, 1.0f, 0);
    }

    /**
     * @param activity                     调用链
     * @param maxSelectNum                 最大选图数
     * @param maxSelectTip                 超出最大选图数时的提示
     * @param defaultId                    选择类型
     * @param imageArrayFromCall           已选图片
     */
    public static void invokeRnOpenAlbum(Context activity, int maxSelectNum, String maxSelectTip, int defaultId, List<String> imageArrayFromCall) {
        // Same delegation as above, through invokeOpenAlbum.
        invokeOpenAlbum(activity, maxSelectNum, maxSelectTip, defaultId, imageArrayFromCall, 1.0f, 0);
    }

    public static void invokeRN(Context activity, int maxSelectNum, String maxSelectTip, int defaultId,
                                List<String> imageArrayFromCall, int isShowCamera, int isMultiLookAndFrom) {
        // Delegates with ratio 1.0 and imageLimitWidth 0.
        invokeRN(activity, maxSelectNum, maxSelectTip, defaultId, imageArrayFromCall, 1.0f, 0, isShowCamera, isMultiLookAndFrom);
    }

    /**
     * Starts the given mode under SELECT_IMAGE_DATA with the cap, tip and crop ratio; a null
     * preselection leaves the static selection empty.
     */
    public static void invoke(Context activity, int maxSelectNum, String maxSelectTip, int defaultId, List<String> imageArrayFromCall, float ratio) {
        mSelectImageList.clear();
        if (imageArrayFromCall != null) {
            mSelectImageList.addAll(imageArrayFromCall);
        }
        Intent intent = new Intent();
        intent.putExtra(MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra(SelectDirectoryActivity.MAX_SELECT_LIMIT_TIP, maxSelectTip);
        intent.putExtra(SelectDirectoryActivity.SELECTED_TYPE, defaultId);
        intent.putExtra("ratio", ratio);
        intent.setClass(activity, SelectDirectoryActivity.class);
        intent.putExtra("hasOriginal", hasOriginalTepm);
        ((Activity) activity).startActivityForResult(intent, SELECT_IMAGE_DATA);
        hasOriginalTepm = false;
    }

    /**
     * Like the ratio overload, plus the crop mode string that picks CropPhotoActivity for CORP_OLD
     * and EditActivity for any other value.
     */
    public static void invokeNewCorp(Context activity, int maxSelectNum, String maxSelectTip, int defaultId, List<String> imageArrayFromCall, float ratio, String mCorpMode) {
        mSelectImageList.clear();
        if (imageArrayFromCall != null) {
            mSelectImageList.addAll(imageArrayFromCall);
        }
        Intent intent = new Intent();
        intent.putExtra(MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra(SelectDirectoryActivity.MAX_SELECT_LIMIT_TIP, maxSelectTip);
        intent.putExtra(SelectDirectoryActivity.SELECTED_TYPE, defaultId);
        intent.putExtra(PARAM_CORP_IMG, mCorpMode);
        intent.putExtra("ratio", ratio);
        intent.setClass(activity, SelectDirectoryActivity.class);
        intent.putExtra("hasOriginal", hasOriginalTepm);
        ((Activity) activity).startActivityForResult(intent, SELECT_IMAGE_DATA);
        hasOriginalTepm = false;
    }

    /**
     * Adds imageLimitWidth, sent only when 0 or more; the old crop screen reads -1 when it is
     * absent.
     */
    public static void invokeNewCorp(Context activity, int maxSelectNum, String maxSelectTip, int defaultId, List<String> imageArrayFromCall, float ratio, String mCorpMode, int imageLimitWidth) {
        mSelectImageList.clear();
        if (imageArrayFromCall != null) {
            mSelectImageList.addAll(imageArrayFromCall);
        }
        Intent intent = new Intent();
        intent.putExtra(MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra(SelectDirectoryActivity.MAX_SELECT_LIMIT_TIP, maxSelectTip);
        intent.putExtra(SelectDirectoryActivity.SELECTED_TYPE, defaultId);
        intent.putExtra(PARAM_CORP_IMG, mCorpMode);
        intent.putExtra("ratio", ratio);
        if (imageLimitWidth >= 0) {
            intent.putExtra("imageLimitWidth", imageLimitWidth);
        }
        intent.putExtra("hasOriginal", hasOriginalTepm);
        intent.setClass(activity, SelectDirectoryActivity.class);
        ((Activity) activity).startActivityForResult(intent, SELECT_IMAGE_DATA);
        hasOriginalTepm = false;
    }

    /**
     * 此为上面invoke的简略版
     *
     * @param activity
     */
    public static void invoke(Context activity, int maxSelectNum, String maxSelectTip, int defaultId, List<String> imageArrayFromCall, float ratio, int imageLimitWidth) {
        // Same as the ratio overload plus an optional imageLimitWidth, sent only when 0 or more.
        mSelectImageList.clear();
        if (imageArrayFromCall != null) {
            mSelectImageList.addAll(imageArrayFromCall);
        }
        Intent intent = new Intent();
        intent.putExtra(MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra(SelectDirectoryActivity.MAX_SELECT_LIMIT_TIP, maxSelectTip);
        intent.putExtra(SelectDirectoryActivity.SELECTED_TYPE, defaultId);
        intent.putExtra("ratio", ratio);
        if (imageLimitWidth >= 0) {
            intent.putExtra("imageLimitWidth", imageLimitWidth);
        }
        intent.putExtra("hasOriginal", hasOriginalTepm);
        intent.setClass(activity, SelectDirectoryActivity.class);
        ((Activity) activity).startActivityForResult(intent, SELECT_IMAGE_DATA);
        hasOriginalTepm = false;
    }

    /**
     * Same extras and request code as the invoke overload with imageLimitWidth.
     */
    public static void invokeOpenAlbum(Context activity, int maxSelectNum, String maxSelectTip, int defaultId, List<String> imageArrayFromCall, float ratio, int imageLimitWidth) {
        mSelectImageList.clear();
        if (imageArrayFromCall != null) {
            mSelectImageList.addAll(imageArrayFromCall);
        }
        Intent intent = new Intent();
        intent.putExtra(MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra(SelectDirectoryActivity.MAX_SELECT_LIMIT_TIP, maxSelectTip);
        intent.putExtra(SelectDirectoryActivity.SELECTED_TYPE, defaultId);
        intent.putExtra("ratio", ratio);
        if (imageLimitWidth >= 0) {
            intent.putExtra("imageLimitWidth", imageLimitWidth);
        }
        intent.putExtra("hasOriginal", hasOriginalTepm);
        intent.setClass(activity, SelectDirectoryActivity.class);
        ((Activity) activity).startActivityForResult(intent, SELECT_IMAGE_DATA);
        hasOriginalTepm = false;
    }

    /**
     * @param activity                     调用链
     * @param maxSelectNum                 最大选图数
     * @param maxSelectTip                 超出最大选图数时的提示
     * @param defaultId                    选择类型
     * @param imageArrayFromCall           默认选中的图片
     * @param ratio                        裁剪比例
     * @param imageLimitWidth              图片限制宽度
     * @param isShowCamera                 是否显示相机入口
     * @param isMultiLookAndMultiFrom      0 多选预览，1 单选
     */
    public static void invokeRN(Context activity, int maxSelectNum, String maxSelectTip, int defaultId,
                                List<String> imageArrayFromCall, float ratio, int imageLimitWidth,
                                int isShowCamera, int isMultiLookAndMultiFrom) {
        // Records mIsShowCamera; a non-null preselection is copied into both the static selection
        // and mImageDefault and sets mPassWithchoose, while null clears the defaults and resets
        // the flag. The selection also travels as BUNDLE_SELECT_IMAGES, which onCreate reads back,
        // and crop mode is set to CORP_NEW. isMultiLookAndMultiFrom 0 turns multi-preview on and
        // uses request 7799; 1 turns it off, any other value leaves KEY_MULTI_LOOK unset, and both
        // use SELECT_IMAGE_DATA.
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,,invokeRN  rnIsShowCamera:" + isShowCamera + ",,," + "isMulti:" + isMultiLookAndMultiFrom);
        }
        mIsShowCamera = isShowCamera;//rn 确定是否显示相机入口
        mSelectImageList.clear();
        if (imageArrayFromCall != null) {
            mSelectImageList.addAll(imageArrayFromCall);
            mImageDefault.clear();
            mImageDefault.addAll(imageArrayFromCall);
            mPassWithchoose = true;
        } else {
            mPassWithchoose = false;
            mImageDefault.clear();//没带默认值，就清空
        }
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putStringArrayList(SelectDirectoryActivity.BUNDLE_SELECT_IMAGES, mSelectImageList);
        intent.putExtras(b);
        intent.putExtra(SelectDirectoryActivity.MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra(SelectDirectoryActivity.MAX_SELECT_LIMIT_TIP, maxSelectTip);
        intent.putExtra(SelectDirectoryActivity.SELECTED_TYPE, defaultId);
        // 多选预览且显示相机时，比例固定为0.75
        intent.putExtra("ratio", (isMultiLookAndMultiFrom == 0 && isShowCamera == 0 ? 0.75f : ratio));

        intent.putExtra(PARAM_CORP_IMG, CORP_NEW);
        if (isMultiLookAndMultiFrom == 0) {//多选
            intent.putExtra(SelectDirectoryActivity.KEY_MULTI_LOOK, true);
        } else if (isMultiLookAndMultiFrom == 1) {//单选
            intent.putExtra(SelectDirectoryActivity.KEY_MULTI_LOOK, false);
        }
        intent.putExtra("hasOriginal", hasOriginalTepm);
        if (imageLimitWidth >= 0) {
            intent.putExtra("imageLimitWidth", imageLimitWidth);
        }
        intent.setClass(activity, SelectDirectoryActivity.class);
        ((Activity) activity).startActivityForResult(intent, isMultiLookAndMultiFrom == 0 ? 7799 : SELECT_IMAGE_DATA);
        hasOriginalTepm = false;
    }


    //isCrop 为 true 时单选，否则最多选一张
    public static void invokeSinglePicture(Context context, boolean isCrop, List<String> srcImgFilePaths) {
        // isCrop true uses SINGLE mode with a cap of 1; false uses invoke(Context, List), which
        // sends a cap of 1 but no mode, so onCreate falls back to multi-select.
        if (isCrop) {
            invoke(context, 1, srcImgFilePaths);
        } else {
            invoke(context, srcImgFilePaths);
        }
    }

    /**
     * multi select
     *
     * @param activity
     */
    public static void invoke(Context activity, List<String> imageArrayFromRn) {

        // Sends a cap of 1 and no mode extra, so onCreate runs multi-select mode capped at one
        // image, with the caller's paths, which must be non-null, preselected.
        mSelectImageList.clear();
        mSelectImageList.addAll(imageArrayFromRn);
        LogUtil.d("picker", "from-className--" + activity.getClass());
        Intent intent = new Intent();
        intent.putExtra(MAX_SELECT_NUM, 1);
        intent.putExtra("hasOriginal", hasOriginalTepm);
        intent.setClass(activity, SelectDirectoryActivity.class);
        ((Activity) activity).startActivityForResult(intent, 2001);
        hasOriginalTepm = false;
    }

    /**
     * Reapplies the theme colours to the title text and the root background; called from onCreate
     * and initImageSelect.
     */
    @Override
    public void onSkinChangedActivity() {

        titleTv.setTextColor(ResUtil.getColor(this,
                "ahlib_textcolor03"));
        root.setBackgroundColor(ResUtil.getColor(this,
                "ahlib_bgcolor01"));
    }

    /**
     * Updates the finish button from the static selection: with n selected it reads 完成(n), takes
     * the highlight colour and is enabled, and with none it is plain and disabled. Counts of 10 or
     * more, e.g. 12, switch the count view to its ellipse background.
     */
    private void setSelectCount() {
        boolean b = (mSelectImageList != null) & (mSelectImageList.size() > 0);
        if (b) {
            if (mSelectImageList.size() >= 10) {
                mSelectCount.setBackgroundResource(R.drawable.ahlib_select_picture_count_ellipse);
            } else {
                mSelectCount.setBackgroundResource(R.drawable.ahlib_select_picture_count);
            }
            int selectCount = mSelectImageList.size();

            tvFinish.setText("完成" + "(" + selectCount + ")");
            tvFinish.setTextColor(getResources().getColor(R.color.ahlib_color22));
            tvFinish.setEnabled(true);
        } else {
            tvFinish.setText("完成");
            tvFinish.setTextColor(getResources().getColor(R.color.ahlib_color06));
            tvFinish.setEnabled(false);

        }
    }

    /**
     * Reloads everything after a return from the home screen: clears the image memory cache, loads
     * all images in the background and rebuilds the folder list, selecting the folder
     * getDefaultPath picks, or the first one when there is none. Selected paths no longer found
     * anywhere are dropped before the grid is shown again.
     */
    @SuppressLint("StaticFieldLeak")
    private void getImages() {
        if (isbackFrommHomeKey) {
            AHPictureHelper.getInstance().clearMemoryCaches();
            Log.d("picker", "getImages");
            final ImageProvider provider = new ImageProvider(this);
            reloadTask = new AsyncTask<String, String, String>() {

                @Override
                protected void onPreExecute() {
                    loading.setLoadingType(4);
                }

                @Override
                protected String doInBackground(String... params) {
                    if (isCancelled()) {
                        provider.setCanceledFlag(true);
                    }
                    imageMap = provider.getImages();
                    return null;
                }

                @Override
                protected void onPostExecute(String result) {
                    //重新获取目录列表
                    ArrayList<DirectoryEntity> backList = new ArrayList<>();
                    ArrayList<String> images = new ArrayList<>();
                    // Computed when the background load has finished, so it reads the freshly
                    // loaded imageMap.
                    String paths = getDefaultPath();

                    for (Map.Entry<String, ArrayList<Image>> entry : imageMap
                            .entrySet()) {
                        DirectoryEntity directoryEntity = new DirectoryEntity();
                        directoryEntity.setPath(entry.getKey());
                        directoryEntity.setHeadImagePath(entry.getValue()
                                .get(0).getPath());
                        directoryEntity.setCount(entry.getValue().size());
                        backList.add(directoryEntity);
                        //收集所有图片路径，用于校验已选图片
                        ArrayList<Image> selectImageList1 = entry.getValue();
                        // Every path of every folder is collected, so checkSelectImgExists tests
                        // the selection against the whole library, not only the current folder.
                        if (selectImageList1 != null && selectImageList1.size() > 0) {
                            for (int i = 0; i < selectImageList1.size(); i++) {
                                images.add(selectImageList1.get(i).getPath());
                            }
                        }

                    }

                    // Unlike the scan path, an empty library here shows the no-photos message even
                    // in MULTI_CAMERA mode.
                    if (imageMap.isEmpty()) {
                        loading.setLoadingType(3);
                        loading.setErrorMessage("暂无照片");
                        titleTv.setEnabled(false);
                    } else {

                        // 选中默认目录
                        if (TextUtils.isEmpty(paths)) {
                            if (backList.size() >= 1) {
                                backList.get(0).setSelect(true);

                                setTitle(backList.get(0).getPath());
                            }
                        } else {
                            if (backList.size() > 0) {
                                for (int i = 0; i < backList.size(); i++) {
                                    if (paths.equals(backList.get(i).getPath())) {
                                        backList.get(i).setSelect(true);
                                    }
                                }
                            }
                        }

                        // fileList is refilled in place; it is the list handed to the folder
                        // adapter in onCreate.
                        if (fileList != null) {
                            fileList.clear();
                            fileList.addAll(backList);
                        }

                        path = getDefaultPath();

                        checkSelectImgExists(images);

                        showImageSelectUI();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                    }


                }

            }.execute("");
        }
        // Cleared whether or not a reload ran, so one home key press triggers at most one reload.
        isbackFrommHomeKey = false;

    }

    /**
     * Removes every path not in imgs from the static selection and the adapter's record, and does
     * nothing when imgs or the selection is empty. i is stepped back after a removal so the next
     * path, which slid into slot i, is checked; e.g. [a, b, c] with b gone checks c next.
     */
    private void checkSelectImgExists(ArrayList<String> imgs) {
        if (imgs != null && imgs.size() > 0 && mSelectImageList.size() > 0) {
            for (int i = 0; i < mSelectImageList.size(); i++) {
                String path = mSelectImageList.get(i);
                if (!imgs.contains(path)) {

                    if (imageGridViewAdapter != null && imageGridViewAdapter.getRecordSelected() != null) {
                        imageGridViewAdapter.getRecordSelected().remove(mSelectImageList.get(i));
                    }

                    //已不存在的图片从已选中移除
                    mSelectImageList.remove(i);
                    i--;
                    setSelectCount();
                }
            }
        }
    }

    /**
     * 功能描述：动态判断list 的高度
     */
    private void setListViewHeight() {
        // Six folders or fewer let the popup list wrap its rows; more fix it at 403 + 103 = 506
        // dp, converted to pixels, so the list scrolls.
        int maxCount = 6;
        if (fileList != null) {
            if (fileList.size() <= maxCount) {
                ViewGroup.LayoutParams layoutParams = imageList.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                imageList.setLayoutParams(layoutParams);

            } else {
                int viewHeight = ScreenUtils.dpToPxInt(getApplicationContext(), 403f + 103f);
                ViewGroup.LayoutParams layoutParams = imageList.getLayoutParams();
                layoutParams.height = viewHeight;
                imageList.setLayoutParams(layoutParams);
            }
        }

    }

    /**
     * Lets the grid adapter recompute for the new configuration and redraw, and on tablets resizes
     * the folder popup to the new screen width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, "onConfigurationChanged:(orientation):" + newConfig.orientation + ",,ispad:" + AHPadAdaptUtil.isPad(this) + ",,width:" + ScreenUtils.getScreenWidth(this));
        }
        if (imageGridViewAdapter != null) {
            imageGridViewAdapter.onConfigurationChanged();
            imageGridViewAdapter.notifyDataSetChanged();
        }
        if (AHPadAdaptUtil.isPad(this)) {
            mPopupWindow.update(line1, ScreenUtils.getScreenWidth(this), mPopupWindow.getMaxAvailableHeight(line1));
        }

    }

    /**
     * 按 Exif 方向旋转拍照图片并覆盖保存
     */
    private String rotateBitmap(String photoPath) {
        // This decodes the full image, rotates it by its EXIF orientation and overwrites the file
        // as a JPEG at quality 100. It returns the path, or null when decoding or writing fails.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(photoPath);
            Matrix m = new Matrix();
            if (bitmap != null) {
                // 图片被翻转，所以采用ExifInterface对象进行处理。
                int degree = getExifOrientation(photoPath);
                // The rotation turns about the image centre; a degree of 0, from any EXIF value
                // other than the three rotations, leaves the bitmap as decoded before it is saved.
                if (degree != 0 && bitmap != null) {
                    m.setRotate(degree, (float) bitmap.getWidth() / 2,
                            (float) bitmap.getHeight() / 2);
                    Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), m, true);
                    // createBitmap can return the same bitmap, so the original is recycled only
                    // when a new one came back.
                    if (bitmap != bm) {
                        // 回收原始bitmap
                        bitmap.recycle();
                    }
                    bitmap = bm;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bitmap == null ? null : saveBitmapFile(bitmap, photoPath);
    }

    /**
     * Returns photoPath after writing, or null when opening or writing the file throws; the
     * finally block closes the stream too, which covers the failure path.
     */
    private String saveBitmapFile(Bitmap bitmap, String photoPath) {
        File file = new File(photoPath);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return photoPath;
    }


    /**
     * Maps the EXIF orientation tag to degrees: ROTATE_90 gives 90, ROTATE_180 gives 180 and
     * ROTATE_270 gives 270. An unreadable file, a missing tag read as -1, or any other value,
     * including the mirrored ones, gives 0.
     */
    private static int getExifOrientation(String filepath) {
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (Exception ex) {
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    -1);
            if (orientation != -1) {
                // We only recognize a subset of orientation tag values.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                    default:
                        break;
                }

            }
        }

        return degree;
    }

}
