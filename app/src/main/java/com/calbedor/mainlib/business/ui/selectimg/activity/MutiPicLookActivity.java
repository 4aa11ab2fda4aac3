/*
 * Shows a picker's selected image paths as a swipeable full-screen preview and hands a path list
 * back to the caller. onCreate reads the intent extras into fields and builds mShowList, which is
 * either the same list as mSelectList or, from the camera, just its last entry. initView binds the
 * views, initListener wires the buttons, and initData adds one ImageView per shown path to a
 * ViewFlipper. Horizontal flings move currentPosition and the flipper together. The edit button
 * opens EditActivity on the current path, and onActivityResult swaps the edited path into both
 * lists, redraws the current child and registers the file with the media store.
 */
package com.calbedor.mainlib.business.ui.selectimg.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.calbedor.commonlib.tools.AppDeviceHelper;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.imgedit.EditActivity;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.CheckUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 多选后预览
 */
public class MutiPicLookActivity extends BaseFragmentActivity implements View.OnTouchListener {

    public static final String AUTOHOMEMAIN_MULTI_PIC = "autohomemain/multiPic";

    private static final String TAG = MutiPicLookActivity.class.getSimpleName();

    /**
     * 是否是直接到达此界面 boolean
     */
    public static final String KEY_INTENT_ISDIRECT_TOHERE = "key_intent_isdirect_tohere";

    /**
     * 是否是拍照进来的，，如果是拍照进来的，只显示最新的一张 ，，相册进来，显示传进来的
     */
    public static final String KEY_INTENT_FROM_CAMERA = "key_intent_from_camera";

    /**
     * 当前选中照片的位置 int
     */
    public static final String KEY_INTENT_CURRENT_POSITION = "key_intent_currentposition";

    /**
     * 返回时是否回传选中的图片路径集合
     */
    public static final String KEY_INTENT_CALLBACK_WHEN_CANCEL = "key_intent_callback_when_cancel";
    /**
     * 标记通过返回结束预览
     */
    public static final String KEY_FROM_LOOK_FINISH = "key_from_look_finish";

    /**
     * 是否有默认选中的图片
     */
    public static final String KEY_IS_HAS_DEFAULT_CHOOSE = "key_is_has_default_choose";

    /**
     * 标记从多图预览界面返回
     */
    public static final String KEY_FORM_MULTI_LOOK = "KEY_FORM_MultiLook";

    public static final String KEY_MULTI_LOOK = "key_multi_look";

    /**
     * 拍照图片在选中集合中的位置 int
     */
    public static final String KEY_TAKE_PHOTO_POS = "key_take_photo_pos";

    /**
     * Request code for EditActivity; onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_EDIT_PHOTO = 8899;

    public static final int REQUEST_MULTI_LOOK = 7799;
    /**
     * 从照相机进入
     */
    private static boolean mIsFromCamera = false;
    /**
     * 标记选中照片的路径集合
     */
    ArrayList<String> mSelectList;

    /**
     * 预览展示的照片路径集合
     */
    ArrayList<String> mShowList;

    /**
     * 用于显示预览的图片
     */
    private ViewFlipper mImageSwitcher;

    /**
     * 当前选中照片
     */
    private int currentPosition;
    /**
     * 图片手势处理
     */
    private GestureDetector mDetector;
    /**
     * Clicking it runs the same finishLogic as the back key.
     */
    TextView tv_return;
    /**
     * Shows the 1-based position over the shown count, e.g. "2/5", and onFling keeps it in step
     * with currentPosition.
     */
    TextView tv_num;
    ArrayList<AHPictureView> mSelectPicList;
    /**
     * 编辑
     */
    TextView bt_to_edit;

    /**
     * 确定、下一步
     */
    TextView tv_sure;

    /**
     * 返回时是否回传选中的图片路径集合
     */
    private boolean isCallBackWhenCancel;

    /**
     * Static like mIsFromCamera and set in each onCreate; it only chooses the confirm button's
     * label.
     */
    private static boolean mIsDirectToHere = false;

    private LinearLayout ll_img_out;
    /**
     * Index in mSelectList of the camera photo; -1 means none, and edits are then written back at
     * currentPosition instead.
     */
    private int mTakePhotoPosition = -1;
    /**
     * When true, confirm returns mSelectList rather than mShowList.
     */
    private boolean mIsHasDefaultChoose;

    /**
     * The order matters: flags and lists must be read from the intent before initData, which
     * builds one flipper child per mShowList entry.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_multi_pic_look);
        setNotAdaptLayout(true);

        // From Android O, on wide-colour-gamut screens the window asks for wide gamut so Display
        // P3 bitmaps from createImageThumbnail keep their range.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && AppDeviceHelper.isDeviceWideColorGamut(this)) {
            getWindow().setColorMode(ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT);
        }

        // The same literal key is used again by tv_sure and finishLogic to put the list into the
        // result.
        mSelectList = getIntent().getStringArrayListExtra("key_multi_bundle");//选择的
        mIsDirectToHere = getIntent().getBooleanExtra(KEY_INTENT_ISDIRECT_TOHERE, false);
        mIsFromCamera = getIntent().getBooleanExtra(KEY_INTENT_FROM_CAMERA, false);
        isCallBackWhenCancel = getIntent().getBooleanExtra(KEY_INTENT_CALLBACK_WHEN_CANCEL, false);
        mIsHasDefaultChoose = getIntent().getBooleanExtra(KEY_IS_HAS_DEFAULT_CHOOSE, false);
        mTakePhotoPosition = getIntent().getIntExtra(KEY_TAKE_PHOTO_POS, -1);

        // Makes sure a list exists for the camera branch below to add to.
        if (CheckUtil.isEmpty(mShowList)){
            mShowList = new ArrayList<>();
        }

        // From the album, mShowList is the same object as mSelectList, so a write through either
        // changes both. From the camera, only the last path is shown, e.g. [a, b, c] shows just
        // [c]; the empty catch leaves the list empty if that read throws.
        if(!mIsFromCamera){
            mShowList = mSelectList;//展示的
        } else {
            if(!CheckUtil.isEmpty(mSelectList)){
                try{
                    mShowList.add(mSelectList.get(mSelectList.size() - 1));
                } catch (Exception e){}
            }
        }
        // Used as an index into mShowList and into the flipper's children, so it must be below the
        // shown count; defaults to 0.
        currentPosition = getIntent().getIntExtra(KEY_INTENT_CURRENT_POSITION, 0);
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,currentPosition:" + currentPosition);
        }
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, "，，，selectList：" + mSelectList +
                    ",,,isDirect:" + mIsDirectToHere + ",,isFromCamera:" + mIsFromCamera);
        }
        initView();
        initListener();
        initData();
    }

    /**
     * Only binds views; it must run before initListener and initData, which use these fields.
     */
    private void initView() {
        mImageSwitcher = findViewById(R.id.image_switch);
        tv_return = findViewById(R.id.tv_return);
        tv_num = findViewById(R.id.tv_num);
        tv_sure = findViewById(R.id.tv_sure);
        bt_to_edit = findViewById(R.id.bt_to_edit);
    }


    /**
     * For each shown path this reads the image size without loading pixels, picks layout params
     * and a scale type from it, and loads a downsampled bitmap into a new child. It then shows
     * currentPosition and installs the gesture detector.
     */
    private void initData() {
        tv_sure.setText(mIsDirectToHere ? "确定" : "下一步");
        // INVISIBLE, not GONE, so the counter's space in the layout is kept in camera mode.
        tv_num.setVisibility(mIsFromCamera ? View.INVISIBLE : View.VISIBLE);
        mSelectPicList = new ArrayList<>();

        if (!CheckUtil.isEmpty(mShowList)) {
            for (int i = 0; i < mShowList.size(); i++) {
                ImageView view = new ImageView(this);
                // A missing file still gets an empty child, so flipper child indices line up with
                // mShowList indices unless the layout of an existing image fails.
                if (nativeFileExists(mShowList.get(i))) {
                    // Bounds-only decoding fills outWidth and outHeight from the file without
                    // loading pixels.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    Bitmap bitmap = AHBitmapFactory.decodeFile(mShowList.get(i), options);
                    int width = options.outWidth;
                    int height = options.outHeight;
                    if (LogUtils.isDebug) {
                        LogUtils.d(TAG, ",,,传过来原图 width:" + width + ",,,height:" + height + ",,ratio:" + (float) width / height);
                    }
                    // The empty catch lets a null result pass without stopping the loop.
                    try {
                        bitmap.recycle();
                    } catch (Exception e) {
                    }
                    int showWidth = ScreenUtils.getScreenWidth(MutiPicLookActivity.this);
                    try {
                        // Height the image would have at full screen width, keeping its aspect
                        // ratio: a 4000x3000 photo on a 1080 px wide screen gives 3000*1080/4000 =
                        // 810. If the bounds read left both sizes 0, 0/0 is NaN and intValue turns
                        // it into 0.
                        int showHeight = new Float((float) height * showWidth / (float) width).intValue();
                        // Space left for the image is the screen height minus 120 dp, e.g. 2340 -
                        // 360 = 1980 px at density 3.
                        int limitHeight = ScreenUtils.getScreenHeight(MutiPicLookActivity.this)
                                - ScreenUtils.dpToPxInt(MutiPicLookActivity.this, 120f);
                        if (LogUtils.isDebug) {
                            LogUtils.d(TAG, ",,,show width:" + showWidth + ",,,show Height:" + showHeight + ",,,limitHeight:" + limitHeight);
                        }
                        // Three cases, with a limit of 1980 and a width of 1080. A 1000x3000 image
                        // scales to 3240 and is itself taller than 1980, so it shrinks to fit with
                        // CENTER_INSIDE. A 300x900 image also scales to 3240 but fits at 900, so
                        // it keeps its own pixel size. A 4000x3000 image scales to 810, so it
                        // fills the width at 1080x810.
                        if (showHeight > limitHeight) {//高度 大于 剩余部分高度
                            // The flipper's own params switch to wrap-content here; they are
                            // shared, so this affects how every image is framed, not just this
                            // one.
                            ViewGroup.LayoutParams layoutParams = mImageSwitcher.getLayoutParams();
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            if (height > limitHeight) {//原图高度 大于 剩余部分高度  ，，，，缩小显示  CENTER_INSIDE
                                if (LogUtils.isDebug) {
                                    LogUtils.d(TAG, "缩小 尺寸显示");
                                }
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                                        (new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT));
                                params.gravity = Gravity.CENTER;//居中
                                // adjustViewBounds with wrap-content lets the view take the
                                // bitmap's aspect ratio within the space it gets.
                                view.setAdjustViewBounds(true);
                                view.setLayoutParams(params);
                                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            } else {//原图高度 小于 剩余部分高度 ，，，原始显示 FIT_CENTER
                                if (LogUtils.isDebug) {
                                    LogUtils.d(TAG, "原始  尺寸显示");
                                }
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                                        (new ViewGroup.LayoutParams(width, height));
                                params.gravity = Gravity.CENTER;
                                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                view.setLayoutParams(params);
                            }
                        } else {//宽与屏幕等宽，，放大显示  FIT_CENTER
                            if (LogUtils.isDebug) {
                                LogUtils.d(TAG, "宽与屏幕等宽 放大 尺寸显示");
                            }
                            // This cast needs the flipper to carry LinearLayout params; if it
                            // throws, the catch below runs and this path's view is not added.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageSwitcher.getLayoutParams();
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            layoutParams.gravity = Gravity.CENTER;
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                                    (new ViewGroup.LayoutParams(showWidth, showHeight));
                            params.gravity = Gravity.CENTER;
                            view.setLayoutParams(params);
                            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }

                        // A failed decode leaves the view empty, but it is still added.
                        try {
                            Bitmap thumbnail = createImageThumbnail(mShowList.get(i));
                            view.setImageBitmap(thumbnail);
                        } catch (Exception e) {
                        }
                        if (LogUtils.isDebug) {
                            LogUtils.d(TAG, ",,,viewFlapper addview :" + view.getId() + ",,,path:" + mSelectList.get(i));
                        }
                        mImageSwitcher.addView(view);
                    } catch (Exception e) {
                        // Logs and moves on; the view for this path is never added, so later
                        // children sit one index lower than their mShowList entries.
                        LogUtils.e(TAG, ",,,init#e:" + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    mImageSwitcher.addView(view);
                }
            }

            try {
                // Shows the start image and sets the counter, e.g. position 1 of 5 shows "2/5".
                mImageSwitcher.setDisplayedChild(currentPosition);
                tv_num.setText((currentPosition + 1) + "/" + mShowList.size());
            } catch (Exception e) {
            }
        }
        // Touches on the flipper, and through dispatchTouchEvent on the whole window, feed the
        // same detector.
        mImageSwitcher.setOnTouchListener(this);
        mDetector = new GestureDetector(new simpleGestureListener());
    }

    /**
     * Turns the raw divisor from computeInitialSampleSize into an inSampleSize value. Up to 8 it
     * rounds up to a power of two, so 3 becomes 4 and 5 becomes 8. Above 8 it rounds up to a
     * multiple of 8, so 9 becomes 16 and 17 becomes 24. A raw value of 0 gives 1.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minResize, int maxResizeAndCrop) {

        int initialSize = computeInitialSampleSize(options, minResize, maxResizeAndCrop);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * The lower bound keeps the decoded pixel count at or below maxResizeAndCrop; the upper keeps
     * the shorter side at or above minResize and is 1920 when minResize is -1. If the upper is
     * below the lower, the lower wins. Otherwise the lower is returned when only minResize is -1,
     * the upper when minResize is set, and 1 when both are -1. With (-1, 1920*1280), 4000x3000
     * gives ceil(sqrt(12,000,000/2,457,600)) = ceil(2.21) = 3, and 0x0 gives 0.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minResize, int maxResizeAndCrop) {
        double w = options.outWidth;
        double h = options.outHeight;
        // 下限按像素总数计算，上限按最短边计算
        int minResize1 = maxResizeAndCrop == -1? 1 : (int) Math.ceil(Math.sqrt(w * h / maxResizeAndCrop));
        int maxResizeAndCrop1 = minResize == -1? 1920 : (int) Math.min(Math.floor(w / minResize), Math.floor(h / minResize));

        if (maxResizeAndCrop1 < minResize1) {
            return minResize1;
        }

        if (minResize == -1 && maxResizeAndCrop == -1) {
            return 1;
        } else if (minResize == -1) {
            return minResize1;
        } else {
            return maxResizeAndCrop1;
        }
    }

    /**
     * Decodes the file so it stays near or under 1920x1280 pixels: bounds first, then
     * computeSampleSize, then the real decode. A 4000x3000 photo gets divisor 3, rounded to 4, so
     * about 1000x750 comes back. Returns null when decoding fails, since that exception is
     * swallowed.
     */
    private Bitmap createImageThumbnail(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = computeSampleSize(opts, -1, (1920 * 1280));
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,createImageThumbnail#inSampleSize:" + opts.inSampleSize);
        }
        // Must be reset, or the second decode would again return only bounds.
        opts.inJustDecodeBounds = false;

        // From Android O, decodes into Display P3 when AHResizeOptions reports a wide gamut, and
        // into sRGB otherwise.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            opts.inPreferredColorSpace = ColorSpace.get(AHResizeOptions.isWideColorGamut(this) ? ColorSpace.Named.DISPLAY_P3 : ColorSpace.Named.SRGB);
        }

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path, opts);
        } catch (Exception e) {
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (bitmap != null) {
                LogUtils.i("local-pic", "当前图片色域：" + bitmap.getColorSpace());
                // In debug builds a toast says when the decoded bitmap is in Display P3.
                if (LogUtils.isDebug && bitmap.getColorSpace().getId() == ColorSpace.Named.DISPLAY_P3.ordinal()) {
                    Toast.makeText(this, "当前图片显示为DISPLAY_P3", Toast.LENGTH_SHORT).show();
                }
            }
        }

        return bitmap;
    }

    /**
     * The handlers read currentPosition and the lists at click time, so they see any flings and
     * edits made since.
     */
    private void initListener() {
        tv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishLogic();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the launching intent, so its original extras go back to the caller along
                // with the flag and the list.
                Intent intent = getIntent();
                intent.putExtra(KEY_FORM_MULTI_LOOK, true);
                Bundle bundle = new Bundle();

                // With a default choice, the full mSelectList goes back; otherwise mShowList does,
                // which from the camera holds only the newest photo.
                bundle.putStringArrayList("key_multi_bundle", mIsHasDefaultChoose?mSelectList:mShowList);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        bt_to_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any failure, such as currentPosition outside mShowList, is caught and the
                    // editor is not opened.
                    Intent intent = new Intent(MutiPicLookActivity.this, EditActivity.class);
                    intent.putExtra("imagepath", mShowList.get(currentPosition));
                    if (LogUtils.isDebug) {
                        LogUtils.d(TAG, ",,,,_edit.setOnClick:OriPath:" + mShowList.get(currentPosition));
                    }
                    String path = mShowList.get(currentPosition);
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        File parentFile = file.getParentFile();
                        // Without an existing parent directory, no savepath extra is sent and the
                        // editor gets only imagepath.
                        if (parentFile != null && parentFile.exists() && parentFile.isDirectory()) {
                            StringBuilder stringBuilder = new StringBuilder();
                            String parentPath = parentFile.getAbsolutePath();
                            if (LogUtils.isDebug) {
                                LogUtils.d(TAG, ",,,,parentPath:" + parentPath);
                            }
                            // The new file sits beside the original, named by the current time in
                            // milliseconds plus everything from one character before the last dot,
                            // so "/x/IMG_7.jpg" becomes "/x/<millis>7.jpg". With no dot in the
                            // file name, the whole file name is used instead.
                            stringBuilder.append(parentPath)
                                    .append(File.separator)
                                    .append(System.currentTimeMillis())
                                    .append(path.substring(Math.max(path.lastIndexOf('.') - 1,
                                            path.lastIndexOf(File.separatorChar) + 1)));
                            if (LogUtils.isDebug) {
                                LogUtils.d(TAG, ",,,new FilePath:" + stringBuilder.toString());
                            }
                            intent.putExtra("savepath", stringBuilder.toString());//存放路径
                        }
                    }

                    // The edited result comes back to onActivityResult under REQUEST_EDIT_PHOTO.
                    startActivityForResult(intent, REQUEST_EDIT_PHOTO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 收缩再展开  上一张
     */
    private void showPreviousView() {
        // Animations are set before every move because back and forward slide in opposite
        // directions, and the flipper keeps whichever pair was set last.
        try {
            mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(AHBaseApplication.getContext(), R.anim.ahlib_album_multi_left_in));//自定义进出动画
            mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(AHBaseApplication.getContext(), R.anim.ahlib_multi_album_right_out));
            mImageSwitcher.showPrevious();//上一张
        } catch (Exception e) {
            LogUtils.d(TAG, ",,,,showPreviousView#(E)：" + e.getMessage());
        }
    }


    /**
     * 收缩再展开   下一张
     */
    private void showNextView() {
        // onFling checks the list bounds before calling this, so the displayed child stays equal
        // to currentPosition.
        try {
            mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(AHBaseApplication.getContext(), R.anim.ahlib_multi_right_in));//自定义进出动画
            mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(AHBaseApplication.getContext(), R.anim.ahlib_mutil_album_left_out));
            mImageSwitcher.showNext();//收缩再展开   下一张
        } catch (Exception e) {
            LogUtils.d(TAG, ",,,,showNextView#(E)：" + e.getMessage());
        }
    }

    /**
     * 编辑之后返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //编辑完成
        if (resultCode == RESULT_OK && requestCode == REQUEST_EDIT_PHOTO) {
            // A null data intent throws before any write, and the whole update is then skipped.
            try {
                // From the album, mShowList and mSelectList are one object, so this write and the
                // one below land in the same list.
                mShowList.set(currentPosition,data.getStringExtra("savepath"));
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,,onActivityResult#currentPosition:" + currentPosition + ",,,SavePath:" + data.getStringExtra("savepath"));
                    LogUtils.d("dev-photo", ",,,,onActivityResult#currentPosition:" + currentPosition + ",,,SavePath:" + data.getStringExtra("savepath"));
                }

                // A camera photo sits at index 0 of mShowList but at the caller's position in
                // mSelectList; with [a, b, newest] and position 2, the edit replaces newest.
                if(mTakePhotoPosition != -1){
                    mSelectList.set(mTakePhotoPosition,data.getStringExtra("savepath"));
                } else {
                    mSelectList.set(currentPosition,data.getStringExtra("savepath"));
                }

                // Repeats initData's sizing for the current child using the edited file's size,
                // with the same three cases and thresholds. Child params here are
                // FrameLayout.LayoutParams, since ViewFlipper is a FrameLayout.
                if(nativeFileExists(data.getStringExtra("savepath"))) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    Bitmap bitmap = AHBitmapFactory.decodeFile(data.getStringExtra("savepath"), options);
                    int width = options.outWidth;
                    int height = options.outHeight;
                    if (LogUtils.isDebug) {
                        LogUtils.d(TAG, ",onActivityResult,,传过来原图 width:" + width + ",,,height:" + height + ",,ratio:" + (float) width / height);
                    }
                    try {
                        bitmap.recycle();
                    } catch (Exception e) {
                    }
                    int showWidth = ScreenUtils.getScreenWidth(MutiPicLookActivity.this);
                    int showHeight = new Float((float) height * showWidth / (float) width).intValue();
                    int limitHeight = ScreenUtils.getScreenHeight(MutiPicLookActivity.this)
                            - ScreenUtils.dpToPxInt(MutiPicLookActivity.this, 120f);
                    if (LogUtils.isDebug) {
                        LogUtils.d(TAG, ",onActivityResult,,show width:" + showWidth + ",,,show Height:" + showHeight + ",,,limitHeight:" + limitHeight);
                    }
                    if (showHeight > limitHeight) {//高度 大于 剩余部分高度
                        ViewGroup.LayoutParams layoutParams = mImageSwitcher.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        if (height > limitHeight) {//原图高度 大于 剩余部分高度  ，，，，缩小显示
                            if (LogUtils.isDebug) {
                                LogUtils.d(TAG, ",,onActivityResult# 缩小 尺寸显示");
                            }
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                                    (new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT));
                            params.gravity = Gravity.CENTER;
                            ((ImageView) mImageSwitcher.getCurrentView()).setAdjustViewBounds(true);
                            mImageSwitcher.getCurrentView().setLayoutParams(params);
                            ((ImageView) mImageSwitcher.getCurrentView()).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        } else {//原图高度 小于 剩余部分高度 ，，，原始显示
                            if (LogUtils.isDebug) {
                                LogUtils.d(TAG, ",,onActivityResult# 原始  尺寸显示");
                            }
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                                    (new ViewGroup.LayoutParams(width, height));
                            params.gravity = Gravity.CENTER;
                            ((ImageView) mImageSwitcher.getCurrentView()).setScaleType(ImageView.ScaleType.FIT_CENTER);
                            mImageSwitcher.getCurrentView().setLayoutParams(params);
                        }
                    } else {//宽与屏幕等宽，，放大显示
                        if (LogUtils.isDebug) {
                            LogUtils.d(TAG, ",,onActivityResult#宽与屏幕等宽 放大 尺寸显示");
                        }
                        // This is the same LinearLayout cast as in initData; if it throws, the
                        // catch at the end skips the redraw and the media registration.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageSwitcher.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.gravity = Gravity.CENTER;

                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                new ViewGroup.LayoutParams(showWidth, showHeight));
                        params.gravity = Gravity.CENTER;
                        mImageSwitcher.getCurrentView().setLayoutParams(params);
                        ((ImageView) mImageSwitcher.getCurrentView()).setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }

                }
                ((ImageView) mImageSwitcher.getCurrentView()).setImageBitmap(createImageThumbnail(mShowList.get(currentPosition)));
                // Registers the saved file with the media store as a JPEG row, then broadcasts a
                // scan request for the same path.
                String filePath = data.getStringExtra("savepath");
                if (LogUtils.isDebug) {
                    LogUtils.d(TAG, ",,,filePath:" + filePath);
                }
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    Intent intentCamera = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.parse("file://" + file.getAbsolutePath());
                    intentCamera.setData(uri);
                    sendBroadcast(intentCamera);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, ",,,onActivityResult#E:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断文件是否存在
     */
    private boolean nativeFileExists(String path) {
        // Null or empty paths count as missing without checking the file system.
        if (TextUtils.isEmpty(path))
            return false;
        else {
            return new File(path).exists();
        }
    }

    /**
     * Sees every touch before any child view, so a fling anywhere on the screen changes the page;
     * when the detector reports the event handled, it is not passed on to the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mDetector != null && mDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Touch 了滑动
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // mDetector is created in initData right after this listener is registered, before any
        // touch can arrive.
        return mDetector.onTouchEvent(event);
    }

    private float downX;


    /**
     * 监听 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first event of a held key; super.onKeyDown still
        // gets the key afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishLogic();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shared by the back key and the return button. With isCallBackWhenCancel it finishes with
     * RESULT_OK, the full mSelectList and KEY_FROM_LOOK_FINISH, a flag confirm does not set, so
     * the caller can tell the two exits apart. Otherwise no result is set.
     */
    private void finishLogic() {
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,,返回：showList:" + mShowList);
            LogUtils.d("dev-photo", ",,,,返回：showList:" + mShowList);
            LogUtils.d("dev-photo", "isCallBackWhenCancel:" + isCallBackWhenCancel);
        }
        if (isCallBackWhenCancel) {//返回时回传选中的图片路径集合
            Intent intent = getIntent();
            intent.putExtra(KEY_FORM_MULTI_LOOK, true);
            intent.putExtra(KEY_FROM_LOOK_FINISH, true);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("key_multi_bundle", mSelectList);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        finish();
    }


    @Override
    public boolean isFloatBallBlackPage() {
        return true;
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }



    /**
     * Turns horizontal flings into page moves; vertical distance and speed are ignored.
     */
    private class simpleGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Horizontal travel in pixels and horizontal speed in pixels per second that a fling must
         * exceed.
         */
        final int FLING_MIN_DISTANCE = 100, FLING_MIN_VELOCITY = 200;

        /**
         * 左右滑动切换上一张、下一张
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            LogUtils.d(TAG, ",,,onFling:");
            // A finger moving from x=600 to x=450 at 800 px/s travels 150 px left, more than 100,
            // so the next image shows; the same move to the right shows the previous one.
            if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                // Fling left
                LogUtils.d(TAG, ",,,onFling:    " + "Fling left:" + currentPosition);
                // At either end the fling is ignored, which keeps currentPosition inside
                // mShowList.
                if (currentPosition + 1 < mShowList.size()) {
                    showNextView();
                    currentPosition++;
                    tv_num.setText((currentPosition + 1) + "/" + mShowList.size());
                }
            } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                // Fling right
                LogUtils.d(TAG, ",,,onFling:   " + "Fling right:" + currentPosition);
                if (currentPosition > 0) {
                    showPreviousView();
                    currentPosition--;
                    tv_num.setText((currentPosition + 1) + "/" + mShowList.size());
                }
            }
            // Returns true even when no page changed, so dispatchTouchEvent swallows every fling's
            // final event.
            return true;
        }
    }
}
