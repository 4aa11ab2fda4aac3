/*
 * Focusable popup, 280dp wide, where the user ticks feedback reasons in a grid and submits them.
 * The caller passes parallel arrays of display names and type codes to setDatas, which pairs them
 * by index into the grid adapter; the adapter holds the selection state. Pressing commit dismisses
 * the popup and hands the selected type codes, joined by "|", to the commit listener; close only
 * dismisses.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.AHCompatPopupWindow;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.videoplayer.model.FeedBackNameTypeInfo;

import java.util.ArrayList;

/**
 * 播放页的反馈悬浮窗
 */

public class VideoFeedBackPopupWindow extends AHCompatPopupWindow implements View.OnClickListener {
    private View mRootView;
    private GridView mGridView;
    private VideoFeedBackPopwindowGridAdapter mAdapter;
    private Context mContext;
    private View mClose;
    private View mCommit;

    private String[] namedatas;
    private String[] typedatas;
    private onCommitClickListener commitClickListener;

    public VideoFeedBackPopupWindow(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public void setDatas(String[] namedatas, String[] typedatas) {
        // A null, empty or mismatched pair of arrays is ignored without notice, and the grid keeps
        // its previous items and ticks. For example, names {A, B} with types {1} is rejected.
        if (namedatas == null || typedatas == null || namedatas.length == 0 || typedatas.length == 0
                    || namedatas.length != typedatas.length) {
            return;
        }

        this.namedatas = namedatas;
        this.typedatas = typedatas;
        ArrayList<FeedBackNameTypeInfo> list = new ArrayList<>();

        for (int i = 0; i < namedatas.length; i++) {
            FeedBackNameTypeInfo info = new FeedBackNameTypeInfo();
            info.setName(namedatas[i]);
            info.setType(typedatas[i]);
            list.add(info);
        }

        // The adapter's setData also clears all ticks, so reloading data resets the selection.
        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
    }

    private void init() {
        mRootView = LayoutInflater.from(mContext).
                inflate(R.layout.ahlib_videoplayer_feedback_popupwindow, null);
        setContentView(mRootView);
        setWidth(ScreenUtils.dpToPxInt(mContext, 280.0F));
        setFocusable(true);
        setAnimationStyle(R.style.VideoFeedBackPopupAnimation);
        // A background drawable together with outside-touchable lets a touch outside the window
        // dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);

        mGridView = (GridView) mRootView.findViewById(R.id.video_player_fdpop_playgridview);
        mClose = mRootView.findViewById(R.id.video_player_fdpop_close);
        mCommit = mRootView.findViewById(R.id.video_player_fdpop_commit_btn);
        mClose.setOnClickListener(this);
        mCommit.setOnClickListener(this);
        mAdapter = new VideoFeedBackPopwindowGridAdapter(mContext);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Anchors the popup below the parent view, shifted by the given pixel offsets.
     */
    public void show(View parent, int offsetx, int offsety) {
        showAsDropDown(parent, offsetx, offsety);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.video_player_fdpop_close) {
            dismiss();
        } else if (v.getId() == R.id.video_player_fdpop_commit_btn) {
            // The popup is dismissed before reporting, so the listener runs with it already
            // closed.
            dismiss();
            if (mAdapter != null && commitClickListener != null) {
                commitClickListener.onCommitClick(mAdapter.getSelectedTypeStr());
            }
        }
    }

    /**
     * Receives the chosen type codes joined by "|", or an empty string when nothing is ticked.
     */
    public static interface onCommitClickListener {
        void onCommitClick(String selectedTypes);
    }

    public void setCommitClickListener(onCommitClickListener commitClickListener) {
        this.commitClickListener = commitClickListener;
    }
}
