/*
 * Runs an image editor that crops, rotates and applies mosaic to one image, then returns the saved
 * file's path to the caller. onCreate checks storage permission, reads the hasOriginal flag, wires
 * the views in initView, then initBitmap reads the intent extras (save path, default ratio,
 * optional custom ratio map) and loads the image, or opens the photo picker when no path is given.
 * The four ratio option layouts all route through onClick, which moves the highlight and passes
 * the matching crop ratio to the IMGView. A Boolean tag on each layout marks the options enabled
 * by custom ratios, so switching between clip and mosaic restores only those. OK saves the clipped
 * bitmap and returns its path under PARAM_SAVE_FILE; cancel and back return RESULT_CANCELED.
 */
package com.calbedor.imgedit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.AppBarThemeHelper;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.imgedit.core.IMGMode;
import com.calbedor.imgedit.core.file.IMGFile;
import com.calbedor.imgedit.core.file.IMGFileDecoder;
import com.calbedor.imgedit.view.IMGView;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.reactnative.module.LogUtil;
import com.calbedor.mainlib.business.uikit.album.ui.AHPhotoPickerActivity;
import com.calbedor.mainlib.common.bean.SerializableMap;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.uikit.toast.AHUIToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class EditActivity extends BaseFragmentActivity implements View.OnClickListener
{

    /**
     * Intent key for a float default ratio, read in initBitmap with a default of 1.0; only values
     * within 0.01 of 0.75 or 1.33 cause an option to be preselected.
     */
    public static final String PARAM_DEFAULT_RATIO = "ratio";
    /**
     * Intent key for a SerializableMap whose String keys are option labels and whose Double values
     * are ratios; initBitmap reads at most three entries.
     */
    public static final String PARAM_RATIO = "ratios";
    /**
     * Intent key for a boolean; when true the original-ratio option is shown and every automatic
     * performClick preselection is skipped, because initDefault selects the original ratio
     * instead.
     */
    public static final String HAS_ORIGINAL = "hasOriginal";
    /**
     * Ratios are compared with a 0.01 tolerance, so 1.33 matches 4/3 (1.3333); onClick passes the
     * exact float 1.3333334F for 4:3 instead of this value.
     */
    private static final float RATIO_43 = 1.33F;
    private static final float RATIO_11 = 1.00F;
    private static final float RATIO_34 = 0.75F;


    /**
     * Containers for the 4:3, 1:1, 3:4 and original-ratio options; updateRatioUI sets a tag of
     * true on each one a custom ratio enables.
     */
    private LinearLayout layout43;
    private LinearLayout layout11;
    private LinearLayout layout34;
    private LinearLayout layout1x;

    private ImageView imageView43;
    private ImageView imageView11;
    private ImageView imageView34;
    private ImageView imageView1x;
    private TextView textView43;
    private TextView textView11;
    private TextView textView34;
    private TextView textView1x;
    /**
     * Set to true by updateRatioUI once a first custom ratio is present; from then on the clip and
     * mosaic toggles only show or hide layouts whose tag is true.
     */
    private boolean customCrop = false;
    /**
     * Destination path read from the PARAM_SAVE_FILE extra and passed to IMGFile.bitmapToFile when
     * OK is tapped.
     */
    private String savepath;
    /**
     * Decoded source image; initDefault does nothing while it is still null, which is the case
     * until a path or a picker result has been decoded.
     */
    private Bitmap bmp;

    public static final String PARAM_IMG_FILE = "imagepath";
    /**
     * Used both as the input key for the destination path and as the output key for the path
     * actually written.
     */
    public static final String PARAM_SAVE_FILE = "savepath";


    private IMGView mImage;

    private ImageView mRotate;
    private ImageView mClip;
    private ImageView mMosaic;


    private int mScreenWidth;

    private float ratio;

    /**
     * Set only in initDefault as width divided by height, e.g. a 4000x3000 bitmap gives 1.333.
     */
    private Float originalRatio;// 原始图片比例(w/h)

    private SerializableMap mRatios;

    private boolean hasOriginal = false;//是否有原始比例


    @Override
    public boolean isFloatBallBlackPage()
    {
        return true;
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_edit);



        // 申请多个权限。
        if (!isGrantExternalRW(EditActivity.this)) {
            return;
        }

        // Has to be read before initBitmap runs, since initBitmap and updateRatioUI check it to
        // decide whether to preselect a ratio.
        hasOriginal = getIntent().getBooleanExtra(HAS_ORIGINAL, false);

        // initView must run before initBitmap, because initBitmap calls performClick on the
        // layouts and sets the bitmap on mImage.
        initView();

        initBitmap();


        // Only takes effect when initBitmap has already decoded an image from a path; when the
        // picker was opened, bmp is still null here and onActivityResult calls initDefault after a
        // pick.
        if (hasOriginal) {
            initDefault();
        }
    }

    /**
     * Shows the original-ratio option for the decoded bitmap, sizes its icon by the image's
     * orientation, then after 100 ms selects it and applies the bitmap's own ratio as the crop
     * ratio.
     */
    private void initDefault() {
        if (bmp != null) {
            layout1x.setVisibility(View.VISIBLE);
            // Multiplying by 1.0f forces float division; with plain ints 4000 / 3000 would give 1
            // instead of 1.333.
            originalRatio = bmp.getWidth() / (bmp.getHeight() * 1.0f);
            //设置图片的padding控制ImageView自适应的真实宽度
            if (originalRatio > RATIO_11) {
                // A wider image (e.g. 1.333) gets 5dp left/right and 6.5dp top/bottom padding, so
                // the icon comes out wider than tall; a taller image gets the reverse and a square
                // one gets 5dp all round.
                imageView1x.setPadding(ScreenUtils.dpToPxInt(EditActivity.this, 5f), ScreenUtils.dpToPxInt(EditActivity.this, 6.5f), ScreenUtils.dpToPxInt(EditActivity.this, 5f), ScreenUtils.dpToPxInt(EditActivity.this, 6.5f));
            } else if (originalRatio < RATIO_11) {
                imageView1x.setPadding(ScreenUtils.dpToPxInt(EditActivity.this, 6.5f), ScreenUtils.dpToPxInt(EditActivity.this, 5f), ScreenUtils.dpToPxInt(EditActivity.this, 6.5f), ScreenUtils.dpToPxInt(EditActivity.this, 5f));
            } else {
                imageView1x.setPadding(ScreenUtils.dpToPxInt(EditActivity.this, 5f), ScreenUtils.dpToPxInt(EditActivity.this, 5f), ScreenUtils.dpToPxInt(EditActivity.this, 5f), ScreenUtils.dpToPxInt(EditActivity.this, 5f));
            }
            mImage.setView(imageView1x);
            // Kept invisible until the delayed task has applied the original ratio, so the view is
            // not shown with the 1:1 indicator that initView set.
            mImage.setVisibility(View.INVISIBLE);
            imageView1x.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The original flag is set before the ratio is applied, the same order onClick
                    // uses for the cut1x option.
                    mImage.setOriginal(true);
                    setCropRatioIndicator(layout1x);
                    mImage.setImageCropRatioCompat(originalRatio);
                    mImage.setVisibility(View.VISIBLE);
                }
            },100);
        }
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
    }

    private void recycleBitmap(Bitmap bitmap)
    {
        // Skips null and already-recycled bitmaps.
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }
    }

    /**
     * Finds the views, starts in CLIP mode, and wires the OK, cancel, tool buttons and ratio
     * options; ends with the 1:1 indicator highlighted.
     */
    private void initView()
    {
        mImage = (IMGView)findViewById(R.id.image);// 三个功能统一调这个
        mImage.setImageMode(IMGMode.CLIP);

        TextView btnOK = (TextView)findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                String savePath = "";
                try
                {
                    Bitmap b = mImage.saveClipBitmap();
                    savePath = IMGFile.bitmapToFile(b, savepath);
                } catch (Exception e)
                {
                    AHUIToast.makeNormalText(EditActivity.this,
                            "图片保存失败", 0);
                    e.printStackTrace();
                    savePath = "";
                }

                Intent intent = new Intent();
                intent.putExtra(PARAM_SAVE_FILE, savePath);
                setResult(RESULT_OK, intent);

                finish();

            }
        });

        TextView btnCNL = (TextView)findViewById(R.id.btn_cnl);
        btnCNL.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                // The cancel result carries an empty intent with no extras.
                Intent intent = new Intent();
                setResult(Activity.RESULT_CANCELED, intent);

                finish();

            }
        });

        // 三个功能 其中一个 显示选项。其他两个则隐藏
        mRotate = (ImageView)findViewById(R.id.btn_rotate);
        mClip = (ImageView)findViewById(R.id.btn_clip);
        // Selected at start to match the CLIP mode set on mImage above.
        mClip.setSelected(true);
        mMosaic = (ImageView)findViewById(R.id.btn_mosaic);

        // Going back to clipping restores the rotate icon, which mosaic mode swaps for an undo
        // icon, and shows the ratio options again.
        mClip.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                mImage.setImageMode(IMGMode.CLIP);
                mRotate.setImageResource(R.drawable.icon_roate);

                mClip.setSelected(true);
                mMosaic.setSelected(false);

                if (customCrop) {// 如果有自带比例，则显示传入的比例
                    // The tag is null on layouts that no custom ratio enabled, so it is checked
                    // before being unboxed to boolean.
                    if (layout43.getTag() != null && (boolean) layout43.getTag()) {
                        layout43.setVisibility(View.VISIBLE);
                    }
                    if (layout11.getTag() != null && (boolean) layout11.getTag()) {
                        layout11.setVisibility(View.VISIBLE);
                    }
                    if (layout34.getTag() != null && (boolean) layout34.getTag()) {
                        layout34.setVisibility(View.VISIBLE);
                    }
                    if (hasOriginal) {
                        if (layout1x.getTag() != null && (boolean) layout1x.getTag()) {
                            layout1x.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    layout43.setVisibility(View.VISIBLE);
                    layout11.setVisibility(View.VISIBLE);
                    layout34.setVisibility(View.VISIBLE);
                    if (hasOriginal) layout1x.setVisibility(View.VISIBLE);
                }


            }
        });

        // Toggles between MOSAIC and NONE; a second tap leaves the mode NONE, not CLIP, and the
        // ratio options stay hidden until clip is tapped.
        mMosaic.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (mImage.getImageMode() == IMGMode.MOSAIC)
                {
                    mMosaic.setSelected(false);
                    mImage.setImageMode(IMGMode.NONE);
                } else
                {
                    mMosaic.setSelected(true);
                    mImage.setImageMode(IMGMode.MOSAIC);
                }

                // The rotate button doubles as mosaic undo; its icon shows whether there is any
                // stroke left to undo.
                if (mImage.isMosaicEmpty())
                {
                    mRotate.setImageResource(R.drawable.icon_undo_no);
                } else
                {
                    mRotate.setImageResource(R.drawable.icon_undo);
                }

                if (customCrop) {
                    if (layout43.getTag() != null && (boolean) layout43.getTag())
                        layout43.setVisibility(View.GONE);
                    if (layout11.getTag() != null && (boolean) layout11.getTag())
                        layout11.setVisibility(View.GONE);
                    if (layout34.getTag() != null && (boolean) layout34.getTag())
                        layout34.setVisibility(View.GONE);
                    if (hasOriginal) {
                        if (layout1x.getTag() != null && (boolean) layout1x.getTag())
                            layout1x.setVisibility(View.GONE);
                    }
                } else {
                    layout43.setVisibility(View.GONE);
                    layout11.setVisibility(View.GONE);
                    layout34.setVisibility(View.GONE);
                    if (hasOriginal) layout1x.setVisibility(View.GONE);
                }


                mClip.setSelected(false);
            }
        });


        // In MOSAIC mode this button undoes the last mosaic stroke and switches to the disabled
        // icon once none remain; in CLIP or NONE mode it rotates the image.
        mRotate.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (mImage.getImageMode() == IMGMode.MOSAIC)
                {
                    if (!mImage.isMosaicEmpty())
                    {
                        mImage.undoMosaic();
                        if (mImage.isMosaicEmpty())
                        {
                            mRotate.setImageResource(R.drawable.icon_undo_no);
                        }
                    }


                } else
                {
                    mImage.rotate();
                }
            }
        });

        // After each mosaic stroke the undo icon is refreshed, and after a layout change the
        // rotate button is moved to match the clip frame.
        mImage.setOnDrawListener(new IMGView.OnDrawListener()
        {
            public void onDrawDoodle()
            {
            }

            public void onDrawMosaic()
            {
                if (mImage.isMosaicEmpty())
                {
                    mRotate.setImageResource(R.drawable.icon_undo_no);
                } else
                {
                    mRotate.setImageResource(R.drawable.icon_undo);
                }
            }

            @Override
            public void onLayoutChanged() {
                resetRotateBottomMargin();
            }

        });


        layout43 = (LinearLayout) findViewById(R.id.cut43);
        // All four options share this activity's onClick, which dispatches on the view id.
        layout43.setOnClickListener(this);

        layout11 = (LinearLayout) findViewById(R.id.cut11);
        layout11.setOnClickListener(this);

        layout34 = (LinearLayout) findViewById(R.id.cut34);
        layout34.setOnClickListener(this);

        layout1x = (LinearLayout) findViewById(R.id.cut1x);
        layout1x.setOnClickListener(this);

        imageView43 = (ImageView) findViewById(R.id.image_43);
        imageView11 = (ImageView) findViewById(R.id.image_11);
        imageView34 = (ImageView) findViewById(R.id.image_34);
        imageView1x = (ImageView) findViewById(R.id.image_1x);

        textView43 = (TextView) findViewById(R.id.text_43);
        textView11 = (TextView) findViewById(R.id.text_11);
        textView34 = (TextView) findViewById(R.id.text_34);
        textView1x = (TextView) findViewById(R.id.text_1x);
        //默认显示1:1
        setCropRatioIndicator(layout11);
    }

    //重设旋转按钮底边距
    private void resetRotateBottomMargin() {
        if (mRotate != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRotate.getLayoutParams();
            int newMargin = (int) mImage.getHeightOfClipFrameToBottom() - getVirtualBarHeight();
            float scale = getResources().getDisplayMetrics().density;
            newMargin = newMargin - (int) (60 * scale) - (int) (5 * scale + 0.5);
            // A margin of zero or less is ignored, and an unchanged value is not reapplied, so no
            // layout request is made without need.
            if (newMargin > 0 && params.bottomMargin != newMargin) {
                params.bottomMargin = newMargin;
                mRotate.setLayoutParams(params);
            }
        }
    }

    //修改裁剪比例指示器
    private void setCropRatioIndicator(LinearLayout view) {
        //初始化
        imageView43.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_crop_indicator_image_normal));
        imageView11.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_crop_indicator_image_normal));
        imageView34.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_crop_indicator_image_normal));
        imageView1x.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_crop_indicator_image_normal));
        textView43.setTextColor(Color.parseColor("#3c3c3c"));
        textView11.setTextColor(Color.parseColor("#3c3c3c"));
        textView34.setTextColor(Color.parseColor("#3c3c3c"));
        textView1x.setTextColor(Color.parseColor("#3c3c3c"));

        //重新设置
        if (view.equals(layout43)) {
            imageView43.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_crop_indicator_image_select));
            textView43.setTextColor(Color.parseColor("#3c73ff"));
        } else if (view.equals(layout11)) {
            imageView11.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_crop_indicator_image_select));
            textView11.setTextColor(Color.parseColor("#3c73ff"));
        } else if (view.equals(layout34)) {
            imageView34.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_crop_indicator_image_select));
            textView34.setTextColor(Color.parseColor("#3c73ff"));
        } else if (view.equals(layout1x)) {
            imageView1x.setImageDrawable(getResources().getDrawable(R.drawable.ahlib_crop_indicator_image_select));
            textView1x.setTextColor(Color.parseColor("#3c73ff"));
        }
    }

    private int getVirtualBarHeight() {
        // Screen height minus content height minus status bar height, e.g. 2340 - 2130 - 80 = 130
        // px; a negative result is clamped to 0.
        int vh = getScreenHeight(this)
                - findViewById(android.R.id.content).getHeight()
                - AppBarThemeHelper.getStatusBarHeight(this);
        return vh <= 0 ? 0 : vh;
    }

    /**
     * Reads the full display height in pixels from the default display's metrics.
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }


    /**
     * Reads the source path, save path, default ratio and optional custom ratios from the intent,
     * sets up the ratio options, then decodes the image or opens the picker.
     */
    private void initBitmap()
    {
        String path = getIntent().getStringExtra(PARAM_IMG_FILE);
        savepath = getIntent().getStringExtra(PARAM_SAVE_FILE);// 图片保持地址

        ratio = getIntent().getFloatExtra(PARAM_DEFAULT_RATIO, 1.0f);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;

        Serializable serializableRatios = getIntent().getSerializableExtra(PARAM_RATIO);
        if (serializableRatios != null) { // 如果有自定义比例，则使用自定义比例
            mRatios = (SerializableMap) serializableRatios;
            // Entries are taken in the map's iteration order, so that order decides which ratio
            // counts as the first one in updateRatioUI.
            Map map = mRatios.getMap();
            try {
                LogUtil.i("EditActivity", "map:" + map.toString());
                int count = 0;
                Iterator iter = map.entrySet().iterator();
                // The arrays hold three entries; a fourth entry, a non-String key or a non-Double
                // value throws, the exception is caught below, and updateRatioUI is not called.
                String[] values = new String[3];
                Double[] ratios = new Double[3];
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    values[count] = (String) entry.getKey();
                    ratios[count] = (Double) entry.getValue();
                    count++;
                }
                updateRatioUI(values, ratios);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //处理预设固定比例默认选中
            //3:4
            if (Math.abs(ratio - RATIO_34) < 0.01) {
                if (!hasOriginal) {
                    layout34.performClick();
                }
            } else if (Math.abs(ratio - RATIO_43) < 0.01) { //4:3
                if (!hasOriginal) {
                    layout43.performClick();
                }
            }
        }


        // With no path, the picker is opened. Its result is handled in onActivityResult, which
        // runs initDefault for that image.
        if (!TextUtils.isEmpty(path)) {
            IMGFileDecoder decoder = new IMGFileDecoder(Uri.parse(path));
            // The image is decoded with default BitmapFactory options, so it is not downsampled.
            bmp = decoder.decode(new BitmapFactory.Options());
            mImage.setImageBitmap(bmp);
            mImage.setImageMode(IMGMode.CLIP);
            mClip.setSelected(true);
        } else {
            AHPhotoPickerActivity.invoke(this);
        }

    }

    /**
     * The first non-null ratio sets customCrop, tags its layout and hides the other two fixed
     * layouts; the second and third entries each reveal and tag a hidden layout that matches their
     * ratio. Example {0.75, 1.0}: 3:4 is tagged and 4:3 and 1:1 are hidden, then 1:1 is shown and
     * tagged.
     */
    private void updateRatioUI(String[] values, Double[] ratios) {
        if (ratios.length > 0 && ratios[0] != null) {
            customCrop = true;
            Double ratio = ratios[0];
            String value = values[0];
            // A first ratio that matches none of the three still sets customCrop but hides and
            // tags nothing, so all three options stay visible now while later clip and mosaic
            // toggles touch none of them.
            if (Math.abs(ratio - 1.0) < 0.01) {
                setLayoutDec(textView11, value);
                layout11.setTag(true);
                layout34.setVisibility(View.GONE);
                layout43.setVisibility(View.GONE);
            } else if (Math.abs(ratio - 0.75) < 0.01) {
                setLayoutDec(textView34, value);
                layout34.setTag(true);
                layout11.setVisibility(View.GONE);
                layout43.setVisibility(View.GONE);
            } else if (Math.abs(ratio - RATIO_43) < 0.01) {
                setLayoutDec(textView43, value);
                layout43.setTag(true);
                layout11.setVisibility(View.GONE);
                layout34.setVisibility(View.GONE);
            }
        }
        if (ratios.length > 1 && ratios[1] != null) {
            Double ratio = ratios[1];
            String value = values[1];
            // Only a layout that is still hidden can be revealed, so an entry that repeats an
            // already shown ratio changes nothing.
            if (layout11.getVisibility() == View.GONE && Math.abs(ratio - 1.0) < 0.01) {
                layout11.setVisibility(View.VISIBLE);
                layout11.setTag(true);
                setLayoutDec(textView11, value);
            } else if (layout34.getVisibility() == View.GONE && Math.abs(ratio - 0.75) < 0.01) {
                layout34.setVisibility(View.VISIBLE);
                layout34.setTag(true);
                setLayoutDec(textView34, value);
            } else if (layout43.getVisibility() == View.GONE && Math.abs(ratio - RATIO_43) < 0.01) {
                layout43.setVisibility(View.VISIBLE);
                layout43.setTag(true);
                setLayoutDec(textView43, value);
            }
        }
        if (ratios.length > 2 && ratios[2] != null) {
            Double ratio = ratios[2];
            String value = values[2];
            if (layout11.getVisibility() == View.GONE && Math.abs(ratio - 1.0) < 0.01) {
                layout11.setVisibility(View.VISIBLE);
                layout11.setTag(true);
                setLayoutDec(textView11, value);
            } else if (layout34.getVisibility() == View.GONE && Math.abs(ratio - 0.75) < 0.01) {
                layout34.setVisibility(View.VISIBLE);
                layout34.setTag(true);
                setLayoutDec(textView34, value);
            } else if (layout43.getVisibility() == View.GONE && Math.abs(ratio - RATIO_43) < 0.01) {
                layout43.setVisibility(View.VISIBLE);
                layout43.setTag(true);
                setLayoutDec(textView43, value);
            }
        }
        // 设置缺省比例显示
        if (layout11.getVisibility() == View.VISIBLE) {
            if (!hasOriginal) {
                layout11.performClick();
            }
        } else if (layout34.getVisibility() == View.VISIBLE) {
            if (!hasOriginal) {
                layout34.performClick();
            }
        } else if (layout43.getVisibility() == View.VISIBLE) {
            if (!hasOriginal) {
                layout43.performClick();
            }
        }
    }

    private void setLayoutDec(TextView tv, String value) {
        // A null or empty label keeps the option's existing text from the layout.
        if (!TextUtils.isEmpty(value))
            tv.setText(value);
    }

    /**
     * 回调方法
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        restul数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Takes the first path from the selected_image_list extra; resultCode is not checked, and
        // a null or empty list leaves the editor with no image.
        if (requestCode == 2001 && data != null) { // 从相册
            ArrayList<String> imgList = data.getStringArrayListExtra("selected_image_list");
            if (imgList != null && imgList.size() > 0) {
                IMGFileDecoder decoder = new IMGFileDecoder(Uri.parse(imgList.get(0)));
                bmp = decoder.decode(new BitmapFactory.Options());
                mImage.setImageBitmap(bmp);
                mImage.setImageMode(IMGMode.CLIP);
                mClip.setSelected(true);
                if (hasOriginal) {
                    initDefault();
                }
            }
        }
    }

    /**
     * On API 23 and above it checks only WRITE_EXTERNAL_STORAGE, but requests both READ and WRITE
     * with request code 1 and returns false; below 23 it always returns true.
     */
    public static boolean isGrantExternalRW(Activity activity) {
        //大于6.0才使用校验代码
        if (Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The original flag is cleared first so the three fixed ratios never keep it; only the
        // cut1x branch sets it back.
        mImage.setOriginal(false);
        if (id == R.id.cut43) {
            setCropRatioIndicator(layout43);
            // 4:3
            mImage.setImageCropRatioCompat(1.3333334F);
        } else if (id == R.id.cut11) {
            setCropRatioIndicator(layout11);
            mImage.setImageCropRatioCompat(RATIO_11);
        } else if (id == R.id.cut34) {
            setCropRatioIndicator(layout34);
            mImage.setImageCropRatioCompat(RATIO_34);
        } else if (id == R.id.cut1x) {
            //原图
            mImage.setOriginal(true);
            setCropRatioIndicator(layout1x);
            mImage.setImageCropRatioCompat(originalRatio);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means a held back key finishes only once; the event is still passed
        // on to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finishCrop();
        }
        return super.onKeyDown(keyCode, event);
    }

    //直接退出
    private void finishCrop() {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
