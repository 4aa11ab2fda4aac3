/*
 * A TV bottom menu overlay with two single-row horizontal grids, a playlist and a definition
 * (quality) list, of which only one is visible at a time. D-pad down and up switch between them,
 * center confirms the highlighted item and reports it to the listener, and back hides the menu.
 * Each list keeps a select index for the highlighted item and a play index for the confirmed one;
 * reopening or switching rows moves focus back to the play index. A Handler message hides the menu
 * after three seconds without input, and each highlight change or row switch restarts that
 * countdown. Confirming a playlist item rebuilds the definition list from that item's copies,
 * sorted by quality from highest to lowest.
 */
package com.calbedor.common.player.widget.commvideo.videoview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.common.player.R;
import com.calbedor.common.player.listener.InnerSimpleTvFocusEventChangeListener;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.utils.ScreenUtils;
import com.calbedor.common.player.widget.VideoAnimUtils;
import com.calbedor.common.player.widget.commvideo.tvvideo.TVDefinitionPresenter;
import com.calbedor.common.player.widget.commvideo.tvvideo.TVPlayListPresenter;
import com.calbedor.common.player.widget.leanback.widget.ArrayObjectAdapter;
import com.calbedor.common.player.widget.leanback.widget.HorizontalGridView;
import com.calbedor.common.player.widget.leanback.widget.ItemBridgeAdapter;
import com.calbedor.common.player.widget.leanback.widget.OnChildViewHolderSelectedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TvPlayBottomMenuLayout extends FrameLayout  {
    private static final String TAG = "TvPlayBottomMenuLayout";
    private TextView mTitlePlaylistTv;
    private TextView mTitleDefinitionTv;
    private HorizontalGridView mPlaylistRecyclerView;
    private HorizontalGridView mDefinitionRecyclerView;

    private ArrayObjectAdapter mPlayListObjectAdapter;
    private TVPlayListPresenter mPlayListPresenter;
    private ArrayObjectAdapter mDefinitionObjectAdapter;
    private TVDefinitionPresenter mDefinitionPresenter;
    private VideoBizViewData mVideoBizViewData;
    //播放列表数据
    private ArrayList<VideoBizViewData> mPlaylistDatas = new ArrayList<VideoBizViewData>();
    //清晰度列表数据
    private ArrayList<VideoInfo> mDefinitionDatas = new ArrayList<>();
    /**
     * Select indexes follow every highlight change; play indexes change only on a center press,
     * setCurrentPlayVideoViewData or a definition rebuild.
     */
    private int mPlayListSelectIndex;//在播放列表里成功选择的item位置
    private int mPlayListPlayIndex;//当前播放的索引
    private int mDefinitionSelectIndex;//在清晰度列表里成功选择的item位置
    private int mDefinitionPlayIndex;//当前播放的索引

    /**
     * The only message code this Handler uses; start and cancel of the auto-hide timer add and
     * remove messages with this code alone.
     */
    private static final int TV_BOTTOM_MENU_DISMISS_MSG = 1;
    private OnTVPlayBottomMenuChooseListener mTvPlayBottomMenuChooseListener;

    /**
     * 选择播放列表、以及清晰度回调
     */
    public interface OnTVPlayBottomMenuChooseListener{
        /**
         * Invoked on a center press in the playlist with the highlighted entry, only when a
         * listener is set and the list is non-empty.
         */
        public void onTVPlayVideoSourceChoosed(VideoBizViewData data);
        public void onTVPlayVideoDefinitionChoosed(VideoInfo info);
    }

    public TvPlayBottomMenuLayout(Context context) {
        super(context);
        initView();
    }

    public TvPlayBottomMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TvPlayBottomMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView(){

        // Inflating with this view as the root attaches the layout's children to this FrameLayout,
        // so the lookups below search this view.
        View itemView= LayoutInflater.from(getContext()).inflate(R.layout.ahlib_tv_playlist_layout, this);
        mTitlePlaylistTv = (TextView)itemView.findViewById(R.id.tv_list_title_playlist);
        mTitleDefinitionTv = (TextView)itemView.findViewById(R.id.tv_list_title_definition);
        mPlaylistRecyclerView = (HorizontalGridView)itemView.findViewById(R.id.tv_playlist);
        mDefinitionRecyclerView = (HorizontalGridView)itemView.findViewById(R.id.tv_definition_list);

        // 播放列表
        mPlaylistRecyclerView.setHorizontalSpacing(ScreenUtils.dpToPxInt(getContext(), 5));
        mPlaylistRecyclerView.setNumRows(1);
        mPlaylistRecyclerView.setGravity(Gravity.CENTER_VERTICAL);
        mPlaylistRecyclerView.setFocusScrollStrategy(1);
        mPlaylistRecyclerView.setRowHeight(ScreenUtils.dpToPxInt(getContext(), 150));
        mPlayListPresenter = new TVPlayListPresenter();
        mPlayListObjectAdapter = new ArrayObjectAdapter(mPlayListPresenter);
        ItemBridgeAdapter playlistAdapter = new ItemBridgeAdapter(mPlayListObjectAdapter);
        mPlaylistRecyclerView.setAdapter(playlistAdapter);
        // The field initializer has already run, so this list is still empty here; real entries
        // arrive through setPlaylistDatas.
        mPlayListObjectAdapter.addAll(0, mPlaylistDatas);
        mPlaylistRecyclerView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                LogUtils.d(TAG, "onChildViewHolderSelected mPlaylistRecyclerView, position = " + position);
                // Every highlight change restarts the three-second auto-hide countdown.
                cancelDismissTvBottomMenuTimer();
                startDismissTvBottomMenuTimer();
                // Only records the highlight; it becomes the playing index on a center press.
                mPlayListSelectIndex = position;
            }
        });
        mPlayListPresenter.setTvFocusChangeListener(new InnerSimpleTvFocusEventChangeListener() {
            @Override
            public void onDpadDownKeyPress() {
                super.onDpadDownKeyPress();
                cancelDismissTvBottomMenuTimer();
                startDismissTvBottomMenuTimer();
                mTitlePlaylistTv.setSelected(false);
                mTitleDefinitionTv.setSelected(true);
                mPlaylistRecyclerView.setVisibility(View.GONE);
                mDefinitionRecyclerView.setVisibility(View.VISIBLE);
                // Posted so focus and selection are applied after the row has turned visible. The
                // selection goes to the playing definition, not to the last highlighted one.
                mDefinitionRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mDefinitionRecyclerView.requestFocus();
                        mDefinitionRecyclerView.setSelectedPosition(mDefinitionPlayIndex);
                    }
                });
            }

            @Override
            public void onBackKeyPress() {
                super.onBackKeyPress();
                LogUtils.d(TAG, "mPlayListPresenter onBackKeyPress");
                // hideMenu does not touch the timer, so it is cancelled here to stop a pending
                // message from firing on a hidden menu.
                cancelDismissTvBottomMenuTimer();
                hideMenu();
            }

            @Override
            public void onDpadCenterKeyPress() {
                super.onDpadCenterKeyPress();
                LogUtils.d(TAG, "mPlayListPresenter onDpadCenterKeyPress");
                // Commits the highlighted entry as the playing one.
                mPlayListPlayIndex = mPlayListSelectIndex;
                if (mTvPlayBottomMenuChooseListener != null && mPlaylistDatas != null && mPlaylistDatas.size() > 0){
                    mTvPlayBottomMenuChooseListener.onTVPlayVideoSourceChoosed(mPlaylistDatas.get(mPlayListSelectIndex));
                }
                // Runs whether or not a listener is set, and expects the playing index to be a
                // valid position in mPlaylistDatas.
                mVideoBizViewData = mPlaylistDatas.get(mPlayListPlayIndex);
                // The new video brings its own copies, so the definition list is rebuilt and reset
                // to its first entry.
                updateDefinitionByVideoChanged(mVideoBizViewData);
                cancelDismissTvBottomMenuTimer();
                hideMenu();
            }
        });


        // 视频清晰度
        mDefinitionRecyclerView.setHorizontalSpacing(ScreenUtils.dpToPxInt(getContext(),-10));
        mDefinitionRecyclerView.setNumRows(1);
        mDefinitionRecyclerView.setGravity(Gravity.CENTER_VERTICAL);
        mDefinitionRecyclerView.setFocusScrollStrategy(1);
        mDefinitionRecyclerView.setRowHeight(ScreenUtils.dpToPxInt(getContext(),72));
        mDefinitionPresenter = new TVDefinitionPresenter();
        mDefinitionObjectAdapter = new ArrayObjectAdapter(mDefinitionPresenter);
        ItemBridgeAdapter definitionAdapter = new ItemBridgeAdapter(mDefinitionObjectAdapter);
        mDefinitionRecyclerView.setAdapter(definitionAdapter);
        mDefinitionObjectAdapter.addAll(0, mDefinitionDatas);

        mDefinitionRecyclerView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                // Logs the previous select index, because it is updated only on the next line.
                LogUtils.d(TAG, "onChildViewHolderSelected mDefinitionRecyclerView, mDefinitionSelectIndex = " + mDefinitionSelectIndex + ", subposition = " + subposition);
                mDefinitionSelectIndex = position;
                cancelDismissTvBottomMenuTimer();
                startDismissTvBottomMenuTimer();
            }
        });
        mDefinitionPresenter.setTvFocusChangeListener(new InnerSimpleTvFocusEventChangeListener(){
            @Override
            public void onDpadUpKeyPress() {
                super.onDpadUpKeyPress();
                cancelDismissTvBottomMenuTimer();
                startDismissTvBottomMenuTimer();
                mTitlePlaylistTv.setSelected(true);
                mTitleDefinitionTv.setSelected(false);
                mPlaylistRecyclerView.setVisibility(View.VISIBLE);
                mDefinitionRecyclerView.setVisibility(View.GONE);
                mPlaylistRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mPlaylistRecyclerView.requestFocus();
                        mPlaylistRecyclerView.setSelectedPosition(mPlayListPlayIndex);
                    }
                });
            }

            @Override
            public void onBackKeyPress() {
                super.onBackKeyPress();
                LogUtils.d(TAG, "mDefinitionPresenter onBackKeyPress");
                cancelDismissTvBottomMenuTimer();
                hideMenu();
            }

            @Override
            public void onDpadCenterKeyPress() {
                super.onDpadCenterKeyPress();
                // Commits the highlighted definition; the listener receives the same entry.
                mDefinitionPlayIndex = mDefinitionSelectIndex;
                LogUtils.d(TAG, "mDefinitionPresenter onDpadCenterKeyPress, mDefinitionPlayIndex = " + mDefinitionPlayIndex);
                if (mTvPlayBottomMenuChooseListener != null  && mDefinitionDatas != null && mDefinitionDatas.size() > 0){
                    mTvPlayBottomMenuChooseListener.onTVPlayVideoDefinitionChoosed(mDefinitionDatas.get(mDefinitionSelectIndex));
                }
                cancelDismissTvBottomMenuTimer();
                hideMenu();
            }
        });

        // 默认列表 是选中状态
        mTitlePlaylistTv.setSelected(true);
        mTitleDefinitionTv.setSelected(false);

    }


    /**
     * 根据播放视频的改变而修改清晰度列表数据
     */
    private void updateDefinitionByVideoChanged(VideoBizViewData data){
        // The addAll below needs this to be a non-null list.
        List<VideoInfo> copieslist = data.getCopieslist();
        // Removes as many adapter items as the old backing list held, before that list is cleared,
        // so the adapter and the list stay the same length.
        mDefinitionObjectAdapter.removeItems(0, mDefinitionDatas.size());
        mDefinitionDatas.clear();
        mDefinitionDatas.addAll(copieslist);
        // Sorts in descending order of quality: qualities 1, 3, 2 become 3, 2, 1, so index 0 is
        // the highest quality.
        Collections.sort(mDefinitionDatas, new Comparator<VideoInfo>()
        {
            @Override
            public int compare(VideoInfo info, VideoInfo info1)
            {
                return info1.getQuality() - info.getQuality();
            }
        });
        mDefinitionObjectAdapter.addAll(0, mDefinitionDatas);
        // Both indexes point at the highest-quality entry after a rebuild.
        mDefinitionPlayIndex = 0;
        mDefinitionSelectIndex = 0;
    }
    /**
     * 显示菜单
     */
    public void showMenu(){

        // The menu always opens on the playlist row, whichever row was active when it was last
        // hidden.
        mTitlePlaylistTv.setSelected(true);
        mTitleDefinitionTv.setSelected(false);
        mPlaylistRecyclerView.setVisibility(View.VISIBLE);
        mDefinitionRecyclerView.setVisibility(View.GONE);
        VideoAnimUtils.bottomInAnim(this);
        mPlaylistRecyclerView.requestFocus();
        LogUtils.d(TAG, "showMenu, mPlayListPlayIndex = " + mPlayListPlayIndex);
        // Selection is posted so the grid has been laid out before it moves to the playing entry.
        mPlaylistRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mPlaylistRecyclerView.setSelectedPosition(mPlayListPlayIndex);
            }
        });
    }

    /**
     * 隐藏菜单
     */
    public void hideMenu(){
        // Only plays the exit animation; callers cancel the auto-hide timer themselves when
        // needed.
        VideoAnimUtils.bottomOutAnim(this);
    }

    /**
     * 将播放列表视图传递给上层调用
     */
    public View getPlaylistView() {
        return mPlaylistRecyclerView;
    }

    /**
     * 将清晰度列表视图传递给上层调用
     */
    public View getDefinitionlistView() {
        return mDefinitionRecyclerView;
    }

    /**
     * 播放视频改变后，传进来改变后的数据（用来更新清晰度数据，以及改变播放视图当前索引位置）
     */
    public void setCurrentPlayVideoViewData(VideoBizViewData data) {
        // Finds the first playlist entry whose id matches. If none matches, the playing index
        // keeps its previous value, but the definition list is still rebuilt.
        mVideoBizViewData = data;
        if (mVideoBizViewData != null){
            //拿到改变后的播放列表索引的位置
            if (mPlaylistDatas != null){
                for (int i = 0; i < mPlaylistDatas.size(); i++) {
                    if (mVideoBizViewData.getId() == mPlaylistDatas.get(i).getId()){
                        mPlayListPlayIndex = i;
                        LogUtils.d(TAG, "setCurrentPlayVideoViewData, mPlayListPlayIndex = " + mPlayListPlayIndex);
                        break;
                    }
                }
            }else {
                // Reached only when the list reference is null, after setPlaylistDatas(null); an
                // empty list goes through the loop and leaves the index unchanged.
                LogUtils.e(TAG, "setCurrentPlayVideoViewData, TV playlist is empty!!!");
                mPlayListPlayIndex = 0;
            }

            //拿到播放视频后，更新清晰度列表
            updateDefinitionByVideoChanged(mVideoBizViewData);
        }else {
            LogUtils.e(TAG, "setCurrentPlayVideoViewData, invalid data error!!!");
        }
    }

    /**
     * 设置播放列表数据
     */
    public void setPlaylistDatas(ArrayList<VideoBizViewData> datas){
        // Keeps the caller's list by reference, so center-press lookups see later changes to it,
        // while the adapter shows only what was copied here. Passing null leaves the adapter
        // showing the old items.
        mPlaylistDatas = datas;
        if (mPlayListObjectAdapter != null && mPlaylistDatas != null){
            // Uses the adapter's own size, because mPlaylistDatas already points at the new list.
            mPlayListObjectAdapter.removeItems(0, mPlayListObjectAdapter.size());
            mPlayListObjectAdapter.addAll(0, mPlaylistDatas);
        }
    }

    /**
     * 设置电视播放列表默认封面
     */
    public void setTVPlayListDefaultItemPlaceHolder(@DrawableRes int resId){
        if (mPlayListPresenter != null){
            mPlayListPresenter.setTVPlayListDefaultItemPlaceHolder(resId);
        }
    }

    public void setTvPlayBottomMenuChooseListener(OnTVPlayBottomMenuChooseListener listener){
        this.mTvPlayBottomMenuChooseListener = listener;
    }


    /**
     * A Handler built without a Looper binds to the Looper of the thread constructing this view,
     * so the view must be created on a thread that has a Looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.what == TV_BOTTOM_MENU_DISMISS_MSG) {
                    // A message that arrives after the menu is already hidden does nothing.
                    if (getVisibility() == View.VISIBLE) {
                        hideMenu();
                    }
                }
            }
        }
    };

    public void startDismissTvBottomMenuTimer() {
        // Cancels first, so at most one dismiss message is pending and the three seconds count
        // from the latest call.
        cancelDismissTvBottomMenuTimer();
        mHandler.sendEmptyMessageDelayed(TV_BOTTOM_MENU_DISMISS_MSG, 3000);
    }

    public void cancelDismissTvBottomMenuTimer() {
        mHandler.removeMessages(TV_BOTTOM_MENU_DISMISS_MSG);
    }
}
