/*
 * Shows the voice playback panel as a full-screen popup around a VoicePlayViewWrapper and turns
 * the wrapper's button and row callbacks into IVoicePlayStateListener calls. All other public
 * methods just forward to the wrapper. setVoicePlayStateListener hands the same listener to the
 * wrapper's adapter as well, so both the popup callbacks and the list's arrow taps reach it, and
 * callbacks that come before it is set are dropped.
 */
package com.calbedor.mainlib.business.voicesdk.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.voicesdk.VoiceResourceManager;
import com.calbedor.mainlib.business.voicesdk.base.IVoicePlayStateListener;
import com.calbedor.mainlib.business.voicesdk.extend.BaseAssistantWindow;

import java.util.List;

public class VoicePlayPopWindow extends BaseAssistantWindow {
    private LinearLayout mVoiceContent;
    private LinearLayout mVoiceBGView;
    private VoicePlayViewWrapper mVoicePlayViewWrapper;
    private IVoicePlayStateListener mVoicePlayStateListener;

    public VoicePlayPopWindow(Context context) {
        super(context);
        mContext = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // initView reads mRootView, so that view has to be ready by the time the superclass
        // constructor returns.
        initView();
    }

    private void initView() {
        mVoiceContent = (LinearLayout) mRootView.findViewById(R.id.layout_voice_content);
        mVoiceBGView = (LinearLayout) mRootView.findViewById(R.id.layout_radio_bg);

        // A tap on the background only hides the popup and does not notify the play-state
        // listener.
        mVoiceBGView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mVoicePlayViewWrapper = new VoicePlayViewWrapper(mContext, new VoicePlayViewWrapper.IViewOptionListener() {
            @Override
            public void onDismiss() {
                dismiss();
            }

            // Close differs from dismiss in that it also tells the listener to stop playback.
            @Override
            public void onClose() {
                dismiss();
                if (null != mVoicePlayStateListener) {
                    mVoicePlayStateListener.onClickStop();
                }
            }

            @Override
            public void onRefresh() {
                if (null != mVoicePlayStateListener) {
                    mVoicePlayStateListener.onClickRefresh();
                }
            }

            @Override
            public void onSwitch() {
                if (null != mVoicePlayStateListener) {
                    mVoicePlayStateListener.onClickSwitch();
                }
            }

            // The list position is passed on unchanged.
            @Override
            public void onItemClick(int position) {
                if(null != mVoicePlayStateListener){
                    mVoicePlayStateListener.onItemClick(position);
                }
            }
        });
        // The wrapper gets its height later, when setData sets its LinearLayout params, which
        // match this LinearLayout container.
        mVoiceContent.addView(mVoicePlayViewWrapper);
    }

    @Override
    protected int getRootLayoutId() {
        return R.layout.layout_voice_window;
    }

    @Override
    protected int getContentViewId() {
        return R.id.layout_voice_content;
    }

    @Override
    protected int getWindowAnimStyle() {
        return 2;
    }

    /**
     * This also resizes the panel, so setShowContentList must be called before it for the new flag
     * to affect the height.
     */
    public void setData(List<VoiceResourceManager.VoiceBean> news) {
        mVoicePlayViewWrapper.setData(news);
    }

    public void notifyDataSetChanged() {
        mVoicePlayViewWrapper.notifyDataSetChanged();
    }

    public void setVoicePlayStateListener(IVoicePlayStateListener playStateListener) {
        mVoicePlayStateListener = playStateListener;
        mVoicePlayViewWrapper.setVoicePlayStateListener(playStateListener);
    }

    public void setPlayStatus(boolean isPause){
        mVoicePlayViewWrapper.setPlayStatus(isPause);
    }

    /**
     * 隐藏/显示刷新按钮
     */
    public void setRefreshIconVisibility(boolean isShow){
        mVoicePlayViewWrapper.setRefreshIconVisibility(isShow);
    }

    /**
     * The flag only takes effect at the next setData call.
     */
    public void setShowContentList(boolean showContentList){
        mVoicePlayViewWrapper.setShowContentList(showContentList);
    }

    /**
     * The selection is posted, so it is applied after the list's pending layout.
     */
    public void scrollToPosition(int position){
        mVoicePlayViewWrapper.scrollToPosition(position);
    }

    public void showRadioWindow(View parent) {
        // The panel is anchored at the bottom center of the window with no offset; parent only
        // selects the window to show in.
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
