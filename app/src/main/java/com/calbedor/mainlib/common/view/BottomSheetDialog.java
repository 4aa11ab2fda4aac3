/*
 * Shows a dialog pinned to the bottom of the screen at full screen width, with a caller-supplied
 * view above a cancel button. onCreate inflates the layout and sets up the window. show attaches
 * the custom view and starts listening for rotation and skin changes, and dismiss stops both, so
 * the two calls must stay paired. The cancel button and its divider can be hidden before or after
 * creation through a shared flag. Rotation callbacks reapply the screen width so the sheet keeps
 * spanning the display.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.calbedor.commonlib.view.alert.AHNightModeDialog;
import com.calbedor.commonlib.view.pad.AHScreenRotateHelper;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.skin.ISkinUIObserver;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

/***
 *
 * 另类的Dialog，从底部黙认弹出一个Dialog；
 * 可自定义View 
 *
 */
public class BottomSheetDialog extends AHNightModeDialog implements
        View.OnClickListener,ISkinUIObserver,AHScreenRotateHelper.ScreenRotateListener{

    private Context mContext;
    private FrameLayout vCustomContainer;

    private AHCommonDivider mCancelButtonTopDivider;
    private Button mCancelButton;
    private View vBottomSheetView;
    private View vCustomeView;
    private View.OnClickListener mCancelClickListener;
    private boolean mDisableCancelButton = false;
    private AHScreenRotateHelper mRotateHelper;

    public BottomSheetDialog(Context context) {
        // The style resource goes to the base dialog; window animation, gravity and width are
        // applied separately in invalidateCustomWindowAttributes.
        super(context, R.style.ahlib_style_bottomsheet);
        mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(vBottomSheetView);
        // The rotate helper is created here but only started in show and stopped in dismiss, so
        // rotation events are heard only while the dialog is visible.
        mRotateHelper = new AHScreenRotateHelper(getContext());
        mRotateHelper.setRotateListener(this);
        invalidateCustomWindowAttributes();
    }

    //自定义Dialog弹出布局；默认在底部且全屏宽；
    public void invalidateCustomWindowAttributes()
    {
        Window dlgWindow = this.getWindow();
        dlgWindow.setWindowAnimations(R.style.ahlib_style_bottomsheet_anim);
        dlgWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = dlgWindow.getAttributes();
        // The width is a fixed pixel value taken from the current screen width, so it goes stale
        // after a rotation and onScreenRotate recomputes it.
        params.width = ScreenUtils.getScreenWidth(getContext());
        dlgWindow.setAttributes(params);
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first call, so the container exists before the custom
        // view is attached below.
        super.show();
        if (vCustomeView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;

            // A view can have only one parent. Clearing the container first lets the same custom
            // view be re-added on every show without the add failing, and a view set since the
            // last show replaces the old one.
            vCustomContainer.removeAllViews();
            vCustomContainer.addView(vCustomeView, params);
        }
        if(mRotateHelper != null){
            mRotateHelper.start();
        }
        // The registration here is undone in dismiss; a show without a matching dismiss leaves
        // this dialog in the application's skin observer list.
        AHBaseApplication.getInstance().getAtSkinObserable().registered(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(mRotateHelper != null){
            mRotateHelper.stop();
        }
        AHBaseApplication.getInstance().getAtSkinObserable().unregistered(this);
    }

    /**
     * Called from onCreate, so the flag checks below cover disableCancelButton calls made before
     * the dialog was first shown.
     */
    private void initView() {
        vBottomSheetView = LayoutInflater.from(mContext).inflate(
                R.layout.ahlib_bottom_sheet_dialog, null);
        vCustomContainer = (FrameLayout) vBottomSheetView.findViewById(R.id.ahlib_custom_layout);

        mCancelButtonTopDivider = (AHCommonDivider) vBottomSheetView
                .findViewById(R.id.ahlib_cancel_btn_top_divider);
        if (mDisableCancelButton) {
            mCancelButtonTopDivider.setVisibility(View.GONE);
        }

        mCancelButton = (Button) vBottomSheetView.findViewById(R.id.ahlib_cancel_btn);
        mCancelButton.setOnClickListener(this);
        if (mDisableCancelButton) {
            mCancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * 禁用弹框中的“取消”按钮。
     * 默认启用。
     */
    public void disableCancelButton () {
        // The flag covers a later initView, and the null checks cover calls made before onCreate,
        // when the views do not exist yet.
        mDisableCancelButton = true;

        if (null != mCancelButtonTopDivider) {
            mCancelButtonTopDivider.setVisibility(View.GONE);
        }

        if (null != mCancelButton) {
            mCancelButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int vID = v.getId();
        if (vID == R.id.ahlib_cancel_btn) {// 取消
            // The dialog is dismissed before the listener runs, so the listener sees a closed
            // dialog.
            dismiss();
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(v);
            }
        }
    }

    public void setCustomeView(View v) {
        // Only stored here; the view is placed into the container on the next show.
        vCustomeView = v;
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        mCancelClickListener = listener;
    }

    @Override
    public void onSkinChanged() {
        // skinChange is skipped while night mode is on.
        if (!ResUtil.isNightMode()) {
            skinChange();
        }
    }

    @Override
    public boolean onScreenRotate(Configuration newConfig) {
        Window dlgWindow = this.getWindow();
        android.view.WindowManager.LayoutParams params = dlgWindow.getAttributes();
        params.width = ScreenUtils.getScreenWidth(getContext());
        dlgWindow.setAttributes(params);
        // Only the width is refreshed; the gravity and animation set earlier stay in the window
        // attributes.
        return false;
    }
}
