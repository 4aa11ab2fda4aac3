/*
 * Inflates the voice panel: a list of items through VoiceListAdapter, switch, close, refresh and
 * retract buttons, and a title. Button and row taps go to the IViewOptionListener given to the
 * constructor, which is called without null checks, so it must be non-null. setData fills the
 * adapter and resizes this view from the item count and isShowContentList, while setPlayStatus
 * swaps the switch icon and title text.
 */
package com.calbedor.mainlib.business.voicesdk.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.refreshableview.CustomAnimationDrawable;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.voicesdk.VoiceResourceManager;
import com.calbedor.mainlib.business.voicesdk.base.IVoicePlayStateListener;

import java.util.List;

public class VoicePlayViewWrapper extends RelativeLayout implements View.OnClickListener {
    private ListView mListView;
    private Button mBtnRetract;
    private ImageView mBtnClose, mBtnRefresh, mBtnSwitch;
    private LinearLayout mLayoutBottom;
    private TextView mTitle;

    private IViewOptionListener mViewOptionListener;
    private VoiceListAdapter mAdapter;

    private final Context mContext;
    private CustomAnimationDrawable mPlayingProgressAnimation;
    /**
     * Defaults to showing the list, so the height follows the item count until
     * setShowContentList(false) is called.
     */
    private boolean isShowContentList = true;

    public VoicePlayViewWrapper(Context context, IViewOptionListener listener) {
        super(context);
        mContext = context;
        mViewOptionListener = listener;
        initView();
    }

    private void initView() {
        // The panel is inflated without a root and then added as this layout's single child.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_voice_view, null);
        mLayoutBottom = (LinearLayout) view.findViewById(R.id.layout_bottom_btn);
        mBtnSwitch = (ImageView) view.findViewById(R.id.btn_switch);
        mBtnClose = (ImageView) view.findViewById(R.id.btn_close);
        mBtnRefresh = (ImageView) view.findViewById(R.id.btn_refresh);
        mBtnRetract = (Button) view.findViewById(R.id.btn_retract);
        mListView = (ListView) view.findViewById(R.id.listView);
        mTitle = (TextView) view.findViewById(R.id.tv_title);
        mBtnSwitch.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        mBtnRefresh.setOnClickListener(this);
        mBtnRetract.setOnClickListener(this);
        mAdapter = new VoiceListAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mPlayingProgressAnimation = new CustomAnimationDrawable((AnimationDrawable) mContext.getResources().getDrawable(R.drawable.playing_progress));
        mPlayingProgressAnimation.setOneShot(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps pass the raw list position to the option listener.
                mViewOptionListener.onItemClick(position);
            }
        });
        addView(view);
    }

    public void setData(List<VoiceResourceManager.VoiceBean> news) {
        mAdapter.setData(news);
        // The size is recomputed after the adapter has its new items.
        initVoiceParams(news);
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Heights: with the list shown, five or more items use a fixed 342dp, and fewer use 50dp per
     * item plus 105dp; with it hidden, 105dp. Example: 3 items give 150 + 105 = 255dp, and 4 items
     * give 305dp. At 5 items the formula would give 355dp, so the cap of 342dp applies and the
     * list scrolls. An empty list gives 105dp.
     */
    private void initVoiceParams(List<VoiceResourceManager.VoiceBean> news) {
        LinearLayout.LayoutParams params;
        if (isShowContentList) {
            if (news.size() >= 5) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(mContext, 342));
            } else {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(mContext, news.size() * 50) + ScreenUtils.dpToPxInt(mContext, 105));
            }
        } else {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(mContext, 105));
        }
        // These are LinearLayout params, so they only take effect under a LinearLayout parent such
        // as the popup's content container.
        setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; clicks from any other view are ignored.
        if (v.getId() == R.id.btn_switch) {
            mViewOptionListener.onSwitch();
        } else if (v.getId() == R.id.btn_retract) {
            mViewOptionListener.onDismiss();
        } else if (v.getId() == R.id.btn_close) {
            mViewOptionListener.onClose();
        } else if (v.getId() == R.id.btn_refresh) {
            mViewOptionListener.onRefresh();
        }
    }

    public interface IViewOptionListener {
        /**
         * 收起
         */
        void onDismiss();

        /**
         * 切换播放状态
         */
        void onSwitch();

        /**
         * 停止并退出
         */
        void onClose();

        /**
         * 刷新列表数据
         */
        void onRefresh();

        /**
         * 列表点击
         */
        void onItemClick(int position);
    }

    public void setVoicePlayStateListener(IVoicePlayStateListener playStateListener) {
        mAdapter.setPlayStateListener(playStateListener);
    }

    public void setPlayStatus(boolean isPause) {
        // When isPause is true, this uses the player_pause drawable and the at_resume_play text;
        // when false, it uses player_resume and at_pause_play.
        mBtnSwitch.setImageDrawable(mContext.getResources().getDrawable(isPause ? R.drawable.player_pause : R.drawable.player_resume));
        mTitle.setText(isPause ? mContext.getString(R.string.at_resume_play) : mContext.getString(R.string.at_pause_play));
    }

    public void scrollToPosition(final int position) {
        // Posting defers setSelection until the list has handled pending updates, so a call made
        // right after setData scrolls within the new items.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(position);
            }
        });
    }

    /**
     * 隐藏/显示刷新按钮
     */
    public void setRefreshIconVisibility(boolean isShow) {
        mBtnRefresh.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setShowContentList(boolean showContentList) {
        // Only the flag is stored; the height changes at the next setData.
        isShowContentList = showContentList;
    }
}
