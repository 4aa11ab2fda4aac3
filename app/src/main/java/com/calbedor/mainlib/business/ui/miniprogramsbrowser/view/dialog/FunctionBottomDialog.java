/*
 * Builds a dialog pinned to the bottom of the screen that lists functions as tappable rows;
 * tapping a row opens that entry's URI and closes the dialog. setFunctionInfoList builds the rows
 * into a vertical container and stores it as the custom view. show() then places that view into
 * the inflated layout once the window exists. The layout and window attributes are set up in
 * onCreate, which Android runs on the first show(). While shown, the dialog is registered with the
 * application's skin observable so that onSkinChanged can reach it, and dismiss() unregisters it.
 */
package com.calbedor.mainlib.business.ui.miniprogramsbrowser.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHNightModeDialog;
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
 * 底部的功能弹框
 */

public class FunctionBottomDialog extends AHNightModeDialog implements OnClickListener, ISkinUIObserver, IFunctionDialog {
    /**
     * Root of the inflated sheet layout, created in initView and passed to setContentView, so it
     * is null until onCreate has run.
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
     * Optional callback run after dismiss when the cancel button is tapped; when null, tapping
     * cancel only dismisses.
     */
    private View.OnClickListener mCancelClickListener;

    private Context mContext;

    List<FunctionInfo> mFunctionInfoList = new ArrayList<>();

    public FunctionBottomDialog(Context context) {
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
     * Called from onCreate after setContentView; sets the slide animation, bottom gravity and full
     * screen width, and leaves the height as the window already has it.
     */
    public void invalidateCustomWindowAttributes() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.ahlib_style_bottomsheet_anim);    // 添加动画
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(lp);
    }


    @Override
    public void setFunctionInfoList(String carName,String carImageUrl,List<FunctionInfo> functionInfoList) {
        // A null list leaves any previously set custom view in place, while an empty list gives an
        // empty container that replaces it.
        if(functionInfoList != null){
            LinearLayout vContainer = new LinearLayout(this.getContext());
            vContainer.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < functionInfoList.size(); i++) {
                final FunctionInfo info = functionInfoList.get(i);

                TextView view = new TextView(this.getContext());
                view.setText(info.getName());
                view.setTextColor(Color.BLACK);
                view.setGravity(Gravity.CENTER);
                view.setBackgroundColor(Color.WHITE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The scheme is parsed only when the row is tapped, so each click builds a
                        // fresh intent from the entry captured for that row.
                        intent.setData(Uri.parse(info.getScheme()));
                        IntentHelper.startActivity(getContext(),intent);
                        dismiss();
                    }
                });

                // Each row is full width and a fixed 50 dp tall, converted to pixels for the
                // screen density, so three entries make a container about 150 dp high.
                vContainer.addView(view, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) ScreenUtils.dpToPx(getContext(),50f))
                );
            }
            // The container is only stored here; it is attached to the window by the next show()
            // call.
            this.setCustomeView(vContainer);
        }
    }

    /**
     * 显示的时候做一些动作
     */
    @Override
    public void show(){
        // On the first call, super.show() runs onCreate, so vCustomContainer exists only after
        // this line and the custom view must be added afterwards.
        super.show();

        // 设置自定义view
        if (vCustomeView != null){
            FrameLayout.LayoutParams customLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            customLayoutParams.gravity = Gravity.BOTTOM;

            // Clearing first lets repeated show() calls re-add the same container without it
            // already being a child of this layout.
            vCustomContainer.removeAllViews();
            vCustomContainer.addView(vCustomeView, customLayoutParams);
        }
        // Registration is paired with unregistration in dismiss(), so skin changes reach this
        // dialog only while it is shown.
        AHBaseApplication.getInstance().getAtSkinObserable().registered(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        AHBaseApplication.getInstance().getAtSkinObserable().unregistered(this);


    }

    private void initView(){
        vBottomSheetView = LayoutInflater.from(mContext).inflate(R.layout.ahlib_bottom_sheet_dialog, null);
        vCustomContainer = vBottomSheetView.findViewById(R.id.ahlib_custom_layout);

        // 分隔线
        mCancelButtonTopDivider = vBottomSheetView.findViewById(R.id.ahlib_cancel_btn_top_divider);
        // Applies a disableCancelButton call made before the views existed; later calls hide the
        // views directly.
        if (mDisableCancelButton){
            mCancelButtonTopDivider.setVisibility(View.GONE);
        }

        // 取消按钮
        mCancelButton = vBottomSheetView.findViewById(R.id.ahlib_cancel_btn);
        // The dialog itself handles the click, and onClick acts only on the cancel button's id.
        mCancelButton.setOnClickListener(this);
        if (mDisableCancelButton){
            mCancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * 禁用取消按钮
     */
    public void disableCancelButton() {
        mDisableCancelButton = true;
        // Before onCreate, both views are null, so only the flag is set here and initView hides
        // them later.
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

            // The listener runs after dismiss, so it sees the dialog already closing.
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
        // Skin refresh is applied only outside night mode; in night mode this callback does
        // nothing.
        if (!ResUtil.isNightMode()) {
            skinChange();
        }
    }
}
