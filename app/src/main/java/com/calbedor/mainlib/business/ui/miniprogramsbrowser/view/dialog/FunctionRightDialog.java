/*
 * Shows the function list as a full-height panel on the right edge, with a header that holds a
 * circular car image and the car name. setFunctionInfoList stores the name and image URL and
 * builds rows separated by dividers, each opening its entry's URI and closing the panel. show()
 * lets the platform run onCreate on the first call, then attaches the rows, fills the header,
 * starts the image load and switches the window to fullscreen with hidden navigation. Skin-change
 * registration lasts from show() until dismiss().
 */
package com.calbedor.mainlib.business.ui.miniprogramsbrowser.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHNightModeDialog;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.miniprogramsbrowser.FunctionInfo;
import com.calbedor.mainlib.common.skin.ISkinUIObserver;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.AHCommonDivider;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares the cancel-button, custom-view and skin logic of the bottom variant, but slides in from
 * the right and adds the car header and fullscreen flags.
 */
public class FunctionRightDialog extends AHNightModeDialog implements OnClickListener, ISkinUIObserver, IFunctionDialog {
    /**
     * Root of the inflated right-panel layout; it stays null until onCreate calls initView.
     */
    private View vBottomSheetView;

    /** 自定义view 父容器*/
    private FrameLayout vCustomContainer;

    /** 取消按钮上部的分隔线*/
    private AHCommonDivider mCancelButtonTopDivider;

    /** 取消按钮 */
    private Button mCancelButton;

    /** 自定义view*/
    private View vCustomeView;

    /** 是否禁用取消按钮*/
    private boolean mDisableCancelButton = false;

    /**
     * Optional callback run after dismiss when cancel is tapped; a null value means tapping only
     * dismisses.
     */
    private View.OnClickListener mCancelClickListener;

    private Context mContext;

    List<FunctionInfo> mFunctionInfoList = new ArrayList<>();

    /**
     * Stored by setFunctionInfoList and read in show(); an empty or null value skips the image
     * load and keeps the white placeholder.
     */
    String mCarImageUrl;
    /**
     * An empty or null name leaves the name view with the text from its layout.
     */
    String mCarName;

    public FunctionRightDialog(Context context) {
        super(context, R.style.ahlib_style_bottomsheet_mini);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(vBottomSheetView);
        invalidateCustomWindowAttributes();
    }

    /**
     * Runs after setContentView in onCreate; it sets the right-side animation, right gravity and
     * full height, and leaves the width as the window already has it.
     */
    public void invalidateCustomWindowAttributes() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.ahlib_style_mini_right_anim);    // 添加动画
        window.setGravity(Gravity.RIGHT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }


    @Override
    public void setFunctionInfoList(String carName,String carImageUrl,List<FunctionInfo> functionInfoList) {

        // The name and URL are saved even when the list is null, so the header can still be filled
        // by show().
        this.mCarImageUrl = carImageUrl;
        this.mCarName = carName;

        if(functionInfoList != null){
            LinearLayout vContainer = new LinearLayout(this.getContext());
            vContainer.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < functionInfoList.size(); i++) {
                final FunctionInfo info = functionInfoList.get(i);

                // A divider goes before every row except the first, so n rows get n-1 dividers;
                // for example, three rows give the order row, divider, row, divider, row.
                if(i != 0){
                    // 分隔线
                    vContainer.addView(new AHCommonDivider(this.getContext()));
                }

                TextView view = new TextView(this.getContext());
                view.setText(info.getName());
                view.setTextColor(Color.BLACK);
                view.setGravity(Gravity.CENTER);
                view.setBackgroundColor(Color.WHITE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(info.getScheme()));
                        IntentHelper.startActivity(getContext(),intent);
                        dismiss();
                    }
                });

                // Rows are fixed at 50 dp in pixels, full width; dividers are added with their
                // default layout parameters.
                vContainer.addView(view, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) ScreenUtils.dpToPx(getContext(),50f))
                );
            }
            // Stored only; the container is placed into the layout by the next show().
            this.setCustomeView(vContainer);
        }
    }

    /**
     * 显示的时候做一些动作
     */
    @Override
    public void show(){
        // On the first call this runs onCreate, which creates vCustomContainer, mCarNameTextView
        // and mCarImageView; everything below depends on those views existing.
        super.show();

        // 设置自定义view
        if (vCustomeView != null){
            FrameLayout.LayoutParams customLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            customLayoutParams.gravity = Gravity.BOTTOM;

            // Clearing before adding keeps a repeated show() from adding the same container here
            // twice.
            vCustomContainer.removeAllViews();
            vCustomContainer.addView(vCustomeView, customLayoutParams);
        }

        if(!TextUtils.isEmpty(mCarName)){
            mCarNameTextView.setText(mCarName);
        }
        if(!TextUtils.isEmpty(mCarImageUrl)){
            // The bitmap arrives through the listener, so the placeholder stays visible until
            // loading succeeds.
            AHPictureHelper.getInstance().loadBitmap(mCarImageUrl, new BitmapLoadListener() {
                @Override
                public void onSuccess(String imageUrl, Bitmap bitmap) {
                    // Replaces the white 70 dp placeholder; the circle rounding set in initView
                    // applies to this bitmap too.
                    mCarImageView.setImageBitmap(bitmap);
                }

                // On failure nothing changes, so the white placeholder remains.
                @Override
                public void onFailure(String imageUrl, Throwable t) {

                }
            });
        }

        // The current flags are read first so that the API 19+ branch can keep them while adding
        // the immersive flags.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        // Worked cases: on API 16 the flags are replaced by exactly hide-navigation and
        // fullscreen, on API 21 they are combined with the existing ones, and on API 11 or lower
        // neither branch runs.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < 19) {
            uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        } else if (android.os.Build.VERSION.SDK_INT >= 19) {
            // 沉浸式效果，保留已有的标志
            uiOptions = uiOptions
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            // 避免重复调用setSystemUiVisibility
            if (getWindow().getDecorView().getSystemUiVisibility() != uiOptions) {
                // Comparing against the current flags skips the call when all three flags are
                // already set, for example on a second show().
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        }

        // Paired with unregistration in dismiss(), so skin changes reach the panel only while it
        // is shown.
        AHBaseApplication.getInstance().getAtSkinObserable().registered(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        AHBaseApplication.getInstance().getAtSkinObserable().unregistered(this);
    }

    AHPictureView mCarImageView;
    TextView mCarNameTextView;
    private void initView(){
        // Inflated with a null parent, so the root's size comes from the window set up in
        // invalidateCustomWindowAttributes.
        vBottomSheetView = LayoutInflater.from(mContext).inflate(R.layout.ahlib_mini_right_sheet_dialog, null);
        vCustomContainer = vBottomSheetView.findViewById(R.id.ahlib_custom_layout);

        // 分隔线
        mCancelButtonTopDivider = vBottomSheetView.findViewById(R.id.ahlib_cancel_btn_top_divider);
        // Honors a disableCancelButton call made before onCreate; after that, disableCancelButton
        // hides the views itself.
        if (mDisableCancelButton){
            mCancelButtonTopDivider.setVisibility(View.GONE);
        }

        // 取消按钮
        mCancelButton = vBottomSheetView.findViewById(R.id.ahlib_cancel_btn);
        // Clicks are routed to this dialog's onClick, which checks for the cancel button's id.
        mCancelButton.setOnClickListener(this);
        if (mDisableCancelButton){
            mCancelButton.setVisibility(View.GONE);
        }

        mCarImageView = (AHPictureView) vBottomSheetView.findViewById(R.id.iv_car_image);
        AHDisplayOptions builder = AHDisplayOptions.newInstance(mCarImageView.getResources(),ImageView.ScaleType.CENTER_CROP);
        // Circle rounding with center-crop scaling, so both the placeholder and the loaded car
        // image show as a cropped circle.
        builder.setRoundingParams(AHRoundingParams.asCircle());
        mCarImageView.setDisplayOptions(builder);
        // A 70 dp square placeholder in pixels at 4 bytes per pixel; at 3x density that is 210 by
        // 210 pixels, about 176 KB.
        Bitmap defaultImage = Bitmap.createBitmap((int)ScreenUtils.dpToPxInt(getContext(),70f), (int)ScreenUtils.dpToPxInt(getContext(),70f), Bitmap.Config.ARGB_8888);
        // The placeholder is filled with white, so a missing or failed image still shows a white
        // circle.
        defaultImage.eraseColor(Color.WHITE);
        mCarImageView.setImageBitmap(defaultImage);
        mCarNameTextView = (TextView) vBottomSheetView.findViewById(R.id.tv_car_name);
    }

    /**
     * 禁用取消按钮
     */
    public void disableCancelButton() {
        mDisableCancelButton = true;
        // These views are null before onCreate, so only the flag is recorded and initView applies
        // it.
        if (mCancelButtonTopDivider != null){
            mCancelButtonTopDivider.setVisibility(View.GONE);
        }

        if (mCancelButton != null){
            mCancelButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ahlib_cancel_btn) {
            // 关闭dialog
            dismiss();

            // Runs after dismiss, so the caller sees the panel already closing.
            if(mCancelClickListener != null){
                mCancelClickListener.onClick(v);
            }
        }
    }

    /**
     * 设置自定义的view
     */
    public void setCustomeView(View vCustomeView) {
        this.vCustomeView = vCustomeView;
    }

    /**
     * @param mCancelClickListener the mCancelClickListener to set
     */
    public void setOnCancelClickListener(View.OnClickListener mCancelClickListener) {
        this.mCancelClickListener = mCancelClickListener;
    }


    @Override
    public void onSkinChanged() {
        // The skin refresh runs only outside night mode; in night mode this callback leaves the
        // panel unchanged.
        if (!ResUtil.isNightMode()) {
            skinChange();
        }
    }

}
