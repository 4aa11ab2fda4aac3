/*
 * Shows the images in the static mImageList in a swipeable pager and lets the user mark or unmark
 * the current image, up to maxSelectNum. Selections are paths in two lists taken from the
 * launching intent: mSelectImageList sets the count on the finish button, and mRecordSelectedList
 * sets the radio state; each toggle changes both together. Selecting a page stores its index in
 * currentPage and refreshes the radio. The finish button, the back button and the back key all
 * return both lists with RESULT_OK, plus a flag for which way the user left. mImageList is read
 * when the views are built, so it has to be filled before the activity starts.
 */
package com.calbedor.mainlib.business.ui.selectimg.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calbedor.commonlib.tools.AppDeviceHelper;
import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.mainlib.R;
import com.calbedor.uikit.album.bean.Image;
import com.calbedor.mainlib.business.ui.selectimg.view.AHSelectImagePager;
import com.calbedor.mainlib.common.util.NormalToastUtil;
import com.calbedor.mainlib.core.AHBaseActivity;
import com.calbedor.uikit.loading.AHUILoadingView;

import java.util.ArrayList;

public class BigPictureActivity extends AHBaseActivity implements View.OnClickListener {
    public final static String TAG = BigPictureActivity.class.getSimpleName();
    /**
     * Index of the shown page. It starts from the "currentPage" extra, changes on every page
     * selection, and is the image that a radio tap toggles.
     */
    private int currentPage = 0;
    private boolean withCamera = false;
    private AHSelectImagePager pager = null;
    private RadioButton mSelectRadio;
    public final static String BUNDLE_IMAGES_SELECT_LIST = "bundle_images_select_list";
    public final static String BUNDLE_IMAGES_RECORDSELECT_LIST = "bundle_images__recordSelected_list";
    private TextView mSelectImageLayoutFinish;
    private ImageView mBackBtn;
    /**
     * Paths returned as the selection. Its size is shown on the finish button and checked against
     * maxSelectNum.
     */
    private ArrayList<String> mSelectImageList;
    /**
     * Paths used to decide whether the radio is checked for the shown image.
     */
    private ArrayList<String> mRecordSelectedList;
    private int maxSelectNum;
    private String maxSelectLimitTip;
    /**
     * Static list shared with the launching screen and handed to the pager in initView.
     */
    public static ArrayList<Image> mImageList;

    public static final String BUNDLE_FLAG_FINISH = "bundle_flag_finish";
    public static final String BUNDLE_SELECT_IMAGE_LIST = "bundle_selectImageList";
    public static final int REQUEST_SELECT_BIG_PICTURE = 51;

    public final static String MAX_SELECT_NUM_TOASTMESSAGE = "maxSelectNum_ToastMessage";
    /**
     * A value of -1 or below means the limit toast shows maxSelectNum instead.
     */
    private int maxSelectNum_ToastMessage = -1;
    private AHUILoadingView errorlayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        defaultAnimationEnable = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ahlib_bigpicture_content);
		// The matching exit animation pair is applied in finish().
		overridePendingTransition(R.anim.ahlib_slide_in, R.anim.ahlib_stack_push);

        if (android.os.Build.VERSION.SDK_INT >= 26) {
            if (AppDeviceHelper.isDeviceWideColorGamut(this)) {
                getWindow().setColorMode(ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT);
            }
        }

        Intent i = getIntent();
        currentPage = i.getIntExtra("currentPage", 0);
        // Falls back to 10 when the caller sends no limit.
        maxSelectNum = i.getIntExtra("maxSelectNum", 10);
        maxSelectLimitTip = getIntent().getStringExtra("maxSelectTip");
        withCamera = i.getBooleanExtra("withCamera", false);
        mRecordSelectedList = (ArrayList<String>) getIntent().getSerializableExtra(BUNDLE_IMAGES_RECORDSELECT_LIST);
        mSelectImageList = (ArrayList<String>) getIntent().getSerializableExtra(BUNDLE_SELECT_IMAGE_LIST);
        maxSelectNum_ToastMessage = getIntent().getIntExtra(MAX_SELECT_NUM_TOASTMESSAGE, -1);
        // initView has to run first because updateUIData needs the pager and setSelectCount needs
        // the finish button.
        initView();
        updateUIData();
        setSelectCount();
    }

    @Override
    public void onResume() {
        super.onResume();

        //悬浮球sdk-自动展示检查
        AHFloatingBall.instance().onResume(this);
    }

    /**
     * With 3 selected paths the button reads "完成(3)" and is enabled. A null or empty list disables
     * it.
     */
    private void setSelectCount() {
        if (mSelectImageList != null && mSelectImageList.size() > 0) {
            int count = mSelectImageList.size();

            mSelectImageLayoutFinish.setText("完成(" + count + ")");
            mSelectImageLayoutFinish.setTextColor(getResources().getColor(R.color.ahlib_color22));
            mSelectImageLayoutFinish.setEnabled(true);
        } else {
            mSelectImageLayoutFinish.setText("完成");
            mSelectImageLayoutFinish.setTextColor(getResources().getColor(R.color.ahlib_color06));
            mSelectImageLayoutFinish.setEnabled(false);
        }
    }

    private void initView() {
        // If a view is missing, the resulting NullPointerException is printed and the rest of the
        // setup is skipped.
        try {
            mSelectImageLayoutFinish = (TextView) findViewById(R.id.select_image_layout_finish);
            mSelectImageLayoutFinish.setOnClickListener(this);
            mSelectImageLayoutFinish.setEnabled(false);

            pager = (AHSelectImagePager) findViewById(R.id.pager);

            AHResizeOptions resizeOption = new AHResizeOptions(true, Bitmap.Config.RGB_565);
            pager.setResizeOptions(resizeOption);

            mBackBtn = (ImageView) findViewById(R.id.bigpicture_back);
            mSelectRadio = (RadioButton) findViewById(R.id.bigpicture_radio_select);
            mSelectRadio.setButtonDrawable(this.getResources().getDrawable(R.drawable.ahlib_radio_bigpic_selector));
            mSelectRadio.setOnClickListener(this);
            errorlayout = (AHUILoadingView) findViewById(R.id.loadingLayout);

            mBackBtn.setOnClickListener(this);
            pager.setOnSingleTapListener(new AHSelectImagePager.onSingleTapListener() {

                @Override
                public void onSingleTap() {
                }
            });
            pager.setList(mImageList);

            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    Log.d("TAG", "onPageSelected position = " + position);
                    pageChanged(position);
                }
            });

            // Sets the radio for page 0, which the page listener may not report.
            initFirstPage();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Jumps without animation to the starting page. For a page other than 0, the pager's page
     * listener then updates currentPage and the radio.
     */
    public void updateUIData() {
        if (pager == null) {
            return;
        }
        if (pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
            pager.setCurrentItem(currentPage, false);
        }
    }

    /**
     * The parameter shadows the pager field, so the view is reached through this.pager.
     */
    private void pageChanged(int pager) {
        Log.e("TAG", "pageChanged=" + pager);

        currentPage = pager;
        if (this.pager == null)
            return;
        setRadiobuttonState(currentPage);
    }

    private void setRadiobuttonState(int index) {
        // Indexes outside the pager's list are ignored.
        if (index < 0 || index >= pager.getList().size()) {
            return;
        }
        Image image = pager.getList().get(index);
        String path = image.getPath();
        if (mRecordSelectedList.contains(path)) {
            mSelectRadio.setChecked(true);
        } else {
            mSelectRadio.setChecked(false);
        }
    }

    private void initFirstPage() {
        // Moving a pager that already sits on page 0 to page 0 selects no new page, so the first
        // page's radio state is set directly here.
        if (currentPage == 0)
            pageChanged(0);
    }

    /**
     * Toggles the current image. Example: with maxSelectNum 9 and 9 already selected, tapping an
     * unselected image unchecks the radio again and shows the limit toast.
     */
    private void setSelectImageList() {
        if (currentPage >= pager.getList().size()) {
            return;
        }
        Image image = pager.getList().get(currentPage);
        if (this.mRecordSelectedList.contains(image.getPath())) {
            mSelectImageList.remove(image.getPath());
            this.mRecordSelectedList.remove(image.getPath());
            if (mSelectRadio != null) {
                mSelectRadio.setChecked(false);
            }
        } else {
            // 已选数量达到最大选择数时，提示用户最大的选择数
            if (mSelectImageList.size() < maxSelectNum) {
                mSelectImageList.add(image.getPath());
                this.mRecordSelectedList.add(image.getPath());
                if (mSelectRadio != null) {
                    mSelectRadio.setChecked(true);
                }
            } else {
                if (mSelectRadio != null) {
                    mSelectRadio.setChecked(false);
                }
                // A positive count in the toast extra replaces the real limit in the message, for
                // example 5 with maxSelectNum 9.
                int maxSelectNumInfo = maxSelectNum_ToastMessage > 0 ? maxSelectNum_ToastMessage : maxSelectNum;
                // A custom tip from the "maxSelectTip" extra takes priority over the built-in
                // message.
                if (!TextUtils.isEmpty(maxSelectLimitTip)) {
                    NormalToastUtil.showInCenter(getApplicationContext(), maxSelectLimitTip);
                } else {
                    NormalToastUtil.showInCenter(getApplicationContext(), "最多只能选择" + (maxSelectNumInfo) + "张照片");
                }

            }
        }
        // Runs after every tap, including a refused one, so the button always matches the list
        // size.
        setSelectCount();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The finish button sends true; the back button and back key send false.
        if (id == R.id.select_image_layout_finish) {
            //添加到列表返回
            goSelectDirectory(true);
        } else if (id == R.id.bigpicture_radio_select) {
            setSelectImageList();
        } else if (id == R.id.bigpicture_back) {
            //直接返回
            goSelectDirectory(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goSelectDirectory(false);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both exits return RESULT_OK with both lists. The caller tells them apart by
     * BUNDLE_FLAG_FINISH. The intent only carries result data.
     */
    private void goSelectDirectory(boolean flag) {
        Intent intents = new Intent(BigPictureActivity.this, SelectDirectoryActivity.class);
        intents.putExtra(BUNDLE_IMAGES_RECORDSELECT_LIST, mRecordSelectedList);
        intents.putExtra(BUNDLE_SELECT_IMAGE_LIST, mSelectImageList);
        intents.putExtra(BUNDLE_FLAG_FINISH, flag);
        setResult(RESULT_OK, intents);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Exit animation applied after super.finish(), mirroring the pair used in onCreate.
        overridePendingTransition(R.anim.ahlib_stack_pop, R.anim.ahlib_slide_out);
    }
}
