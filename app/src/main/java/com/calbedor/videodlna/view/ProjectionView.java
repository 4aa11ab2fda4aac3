/*
 * Drives the on-screen controls shown while video is cast to another device. After construction,
 * init() binds the views and routes every button tap to one click handler. That handler quits the
 * cast, asks before leaving, opens device discovery, or offers a quality list. Playback state
 * comes from the CastViewDateListener host, and commands go to the ScreenProjectionDeviceManager
 * singleton. The quality list sorts the host's videos by quality, highest first, and adds a blank
 * header row; the picked entry is replayed on the device from the host's current progress.
 * Full-screen mode uses a sliding right-hand list; otherwise an inline list is added under the
 * title.
 */
package com.calbedor.videodlna.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.common.player.R;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.rlist.RightBean;
import com.calbedor.common.player.rlist.RightListAdapter;
import com.calbedor.common.player.rlist.RightListClickListener;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.utils.ScreenUtils;
import com.calbedor.common.player.widget.VideoAnimUtils;
import com.calbedor.common.player.widget.VideoPlayDialog;
import com.calbedor.videodlna.manager.ScreenProjectionDeviceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 投屏播放的布局
 * @useage:投屏UI逻辑
 */
public class ProjectionView implements View.OnClickListener {
    Context context;
    private final static String TAG = "CastView-View";
    /**
     * Root container whose visibility setVisibility and showScreenProjectionUI control; null until
     * init() runs.
     */
    public ViewGroup mScreenProjectionLayout;//普通布局
    /**
     * showScreenProjectionUI resets its width to 267dp or 178dp, depending on full-screen state.
     */
    private ViewGroup mScreenProjectionChangeLayout;//斜式布局
    private ImageView mScreenProjectionBack;
    private TextView mScreenProjectionTitle;
    private TextView mScreenProjectionQuitTv;
    private TextView mScreenProjectionChangeDeviceTv;
    private TextView mScreenProjectionChangeDefinationTv;
    private TextView mScreenProjectionDefinitionRightTv;
    /**
     * VideoAnimUtils slides it in and out to show or hide the full-screen quality list.
     */
    private RelativeLayout mListLayout;
    private ListView mRightListView;
    private TextView mScreenProjectionDeviceNameTv;

    ViewGroup inflated;
    /**
     * Inline quality list for non-full-screen mode, created on the first quality tap and reused
     * afterwards.
     */
    private QingXiDuView mQingXiDuView;
    private RightListAdapter mRightListAdapter;
    /**
     * Quality last sent to the device by playScreenProjectionVideo.
     */
    private VideoInfo mScreenProjectionVideoInfo;
    /**
     * Host that supplies data and receives callbacks; it may be null, and most calls below check
     * for that.
     */
    CastViewDateListener mCastViewDateListener;

    /**
     * Leaves the host unset; call setCastViewDateListener before init(), or getQingXidu finds no
     * host and returns an empty list.
     */
    public ProjectionView(Context context, ViewGroup inflated) {
        this.context = context;
        this.inflated = inflated;
    }

    public ProjectionView(Context context, CastViewDateListener dateListener, ViewGroup inflated) {
        this.context = context;
        this.mCastViewDateListener = dateListener;
        this.inflated = inflated;
    }


    /**
     * Must be set before a quality pick or playback, since those paths call into the host without
     * checking.
     */
    public void setCastViewDateListener(CastViewDateListener leftListViewDateListener) {
        this.mCastViewDateListener = leftListViewDateListener;
    }

    /**
     * Binds every view from the inflated layout and registers this object as their click handler;
     * it must run before any other method touches the views.
     */
    public void init() {
        mScreenProjectionLayout = (ViewGroup) inflated.findViewById(R.id.screen_project_layout);
        mScreenProjectionChangeLayout = (ViewGroup) inflated.findViewById(R.id.screen_projection_change_layout);
        mScreenProjectionQuitTv = (TextView) inflated.findViewById(R.id.screen_projection_quit);
        mScreenProjectionChangeDeviceTv = (TextView) inflated.findViewById(R.id.screen_projection_change_device);
        mScreenProjectionChangeDefinationTv = (TextView) inflated.findViewById(R.id.screen_projection_defination);
        mScreenProjectionDeviceNameTv = (TextView) inflated.findViewById(R.id.tv_screenprojection_device_name);
        mScreenProjectionTitle = (TextView) inflated.findViewById(R.id.screen_project_layout_title);
        mScreenProjectionBack = (ImageView) inflated.findViewById(R.id.screen_project_layout_back);
        mScreenProjectionDefinitionRightTv = (TextView) inflated.findViewById(R.id.screen_project_video_definition);
        // 右侧
        mListLayout = (RelativeLayout) inflated.findViewById(R.id.screen_projection_list_layout);
        mRightListView = (ListView) inflated.findViewById(R.id.screen_projection_right_list_view);
        // The adapter starts empty; it gets data only when a quality tap happens in full-screen
        // mode.
        mRightListAdapter = new RightListAdapter(context);
        mRightListView.setAdapter(mRightListAdapter);

        mScreenProjectionLayout.setOnClickListener(this);
        mScreenProjectionQuitTv.setOnClickListener(this);
        mScreenProjectionChangeDeviceTv.setOnClickListener(this);
        mScreenProjectionChangeDefinationTv.setOnClickListener(this);
        mScreenProjectionDefinitionRightTv.setOnClickListener(this);
        mScreenProjectionBack.setOnClickListener(this);

        // The returned beans are discarded; the call's effect here is to sort the list returned by
        // getVideoInfos in place, by descending quality.
        getQingXidu();
    }

    /**
     * Lets the host route a hardware back press through the same confirmation dialog as the back
     * icon; does nothing before init().
     */
    public void backperformClick() {
        if (mScreenProjectionBack != null) {
            mScreenProjectionBack.performClick();
        }
    }


    @Override
    public void onClick(View v) {
        // The branches are separate ifs rather than else-if, but each checks a different view id,
        // so a tap runs one of them.
        if (R.id.screen_project_layout == v.getId()) {
            VideoAnimUtils.rightOutAnim(mListLayout);
        }
        if (R.id.screen_projection_quit == v.getId() || R.id.screen_project_layout_back == v.getId()) {//退出投屏（投屏：按钮关闭，投屏：违背返回，关闭）
            if (R.id.screen_projection_quit == v.getId()) {
                // Disconnects first, then stops playback, then tells the listener the cast has
                // closed; the quit button asks for no confirmation.
                ScreenProjectionDeviceManager.getInstance().disConnectLelinkService();
                ScreenProjectionDeviceManager.getInstance().stopPlay();
                
                if (mCastViewDateListener != null && mCastViewDateListener.getSimpleScreenProjectionListener() != null){
                    mCastViewDateListener.getSimpleScreenProjectionListener().onScreenClose();
                }
            }
            if (R.id.screen_project_layout_back == v.getId()) {//投屏返回
                // Without a host activity the dialog cannot be built, so the back tap does nothing
                // at all.
                if (mCastViewDateListener != null && mCastViewDateListener.getActivity() != null) {
                    LogUtils.d(ScreenProjectionDeviceManager.TAG, " getActivity->" + mCastViewDateListener.getActivity().getClass().getSimpleName());
                    
                    final VideoPlayDialog videoPlayDialog = new VideoPlayDialog(mCastViewDateListener.getActivity());
                    videoPlayDialog.setMessage("投屏状态中是否退出");
                    videoPlayDialog.setOkBtnClickListener("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming does the same teardown as the quit button but reports
                            // onDialogSureClick instead of onScreenClose.
                            ScreenProjectionDeviceManager.getInstance().disConnectLelinkService();
                            ScreenProjectionDeviceManager.getInstance().stopPlay();
                            videoPlayDialog.dismiss();
                            
                            if (mCastViewDateListener != null && mCastViewDateListener.getSimpleScreenProjectionListener() != null) {
                                mCastViewDateListener.getSimpleScreenProjectionListener().onDialogSureClick();
                            }
                        }
                    });
                    videoPlayDialog.setCancelBtnClickListener("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCastViewDateListener != null) {
                                // Cancelling asks the host to return to full screen before closing
                                // the dialog.
                                mCastViewDateListener.full(true);
                            }
                            videoPlayDialog.dismiss();
                            if (mCastViewDateListener != null && mCastViewDateListener.getSimpleScreenProjectionListener() != null) {
                                mCastViewDateListener.getSimpleScreenProjectionListener().onDialogCancleClick();
                            }
                        }
                    });
                    videoPlayDialog.show();
                    // onScreenBack fires right after the dialog is shown, before the user has
                    // picked either button.
                    if (mCastViewDateListener != null && mCastViewDateListener.getSimpleScreenProjectionListener() != null){
                        mCastViewDateListener.getSimpleScreenProjectionListener().onScreenBack();
                    }
                }
            }
        }

        if (R.id.screen_projection_change_device == v.getId()) {//切换设备
            // The listener hears of the switch first, then the host, and only then does the
            // discovery activity start.
            if (mCastViewDateListener != null && mCastViewDateListener.getSimpleScreenProjectionListener() != null) {
                mCastViewDateListener.getSimpleScreenProjectionListener().onChangeScreenProjectionDevice();
            }
            if(mCastViewDateListener != null){
                mCastViewDateListener.changeScreenProjectionDevice();
            }

            // -1 is sent as KEY_ORIENTATION when there is no host.
            int orientation = -1;
            if(mCastViewDateListener != null){
                orientation = mCastViewDateListener.getOrientation();
            }
            Intent mIntent = new Intent(context, ScreenProjectionDiscoveryActivity.class);
            mIntent.putExtra("KEY_ORIENTATION", orientation);
            context.startActivity(mIntent);
        }

        if (R.id.screen_projection_defination == v.getId() || R.id.screen_project_video_definition == v.getId()) {//切换清晰度
            // Full screen uses the sliding right-hand list; otherwise the inline QingXiDuView is
            // used.
            if (mCastViewDateListener != null && mCastViewDateListener.isFullScreen()) {
                // The click handler is replaced on every tap, so it reads the host's list and
                // progress at the moment of the pick.
                mRightListAdapter.setRightListClickListener(new RightListClickListener() {
                    @Override
                    public void onClick(RightBean rightBean) {
                        // Any failure in the lookup or playback, such as an index outside the
                        // host's list, is caught and printed; if it happens before the slide-out,
                        // the list stays open.
                        try {
                            if(mCastViewDateListener != null && mCastViewDateListener.getSimpleScreenProjectionListener() != null){
                                mCastViewDateListener.getSimpleScreenProjectionListener().onScreenProjectionDefinition(String.valueOf(mCastViewDateListener.getVideoInfos().get(rightBean.getIndex()).getQuality()));
                            }
                            VideoAnimUtils.rightOutAnim(mListLayout);
                            // rightBean.getIndex() points into the host's list in the order
                            // getQingXidu sorted it, so the row and the played video line up only
                            // while that order holds.
                            playScreenProjectionVideo(mCastViewDateListener.getVideoInfos().get(rightBean.getIndex()),
                                    mCastViewDateListener.getProgressBarProgress());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The beans are rebuilt on each tap, so the selected mark follows whichever
                // quality VideoBizViewData reports as current.
                mRightListAdapter.setData(getQingXidu(), "definition");
                VideoAnimUtils.rightInAnim(mListLayout);
            } else {
                // Built once with the beans of that moment and then only shown again; its rows are
                // not rebuilt on later taps.
                if (mQingXiDuView == null) {
                    mQingXiDuView = new QingXiDuView(context, getQingXidu());
                    // Placed below the title and stretched down to the parent's bottom, so the
                    // list fills the area under the title.
                    android.widget.RelativeLayout.LayoutParams mParams = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
                    mParams.addRule(android.widget.RelativeLayout.BELOW, R.id.screen_project_layout_title);
                    mParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mScreenProjectionLayout.addView(mQingXiDuView.getView(), mParams);

                    mQingXiDuView.getView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Row 0 is the blank header from getQingXidu, so it is ignored and the
                            // other rows map to position - 1. For example, tapping row 2 plays
                            // sorted entry 1, the second-highest quality.
                            if (position < 1) {
                                return;
                            }
                            if(mCastViewDateListener != null && mCastViewDateListener.getSimpleScreenProjectionListener() != null){
                                mCastViewDateListener.getSimpleScreenProjectionListener().onScreenProjectionDefinition(String.valueOf(mCastViewDateListener.getVideoInfos().get(position - 1).getQuality()));
                            }
                            playScreenProjectionVideo(mCastViewDateListener.getVideoInfos().get(position - 1),
                                    mCastViewDateListener.getProgressBarProgress());
                            // The list hides itself after a pick; the next quality tap shows it
                            // again through the VISIBLE call below.
                            mQingXiDuView.getView().setVisibility(View.GONE);
                            changeData(position);
                            mQingXiDuView.notifyDataSetChanged();
                        }
                    });
                }
                mQingXiDuView.getView().setVisibility(View.VISIBLE);
            }
        }
    }

    public void changeData(int position){
    }

    /**
     * Sorts the host's list in place by descending quality, adds a blank header row, then adds one
     * row per video. A row is marked selected when its quality equals that of the current source.
     * With qualities 1, 3, 2 and current quality 2, the result is a blank row, then 3, 2
     * (selected), 1, with indexes 0, 0, 1, 2. Returns an empty list when there is no host or no
     * video list; two videos with equal quality are both marked.
     */
    public List<RightBean> getQingXidu() {
        List<RightBean> videoInfos = new ArrayList<RightBean>();
        if (mCastViewDateListener != null && mCastViewDateListener.getVideoInfos()!= null) {
            List<VideoInfo> videoInfos1 = mCastViewDateListener.getVideoInfos();
            Collections.sort(videoInfos1, new Comparator<VideoInfo>() {
                @Override
                public int compare(VideoInfo a, VideoInfo b) {
                    // b minus a puts the higher quality first.
                    return b.getQuality() - a.getQuality();
                }
            });

            VideoInfo curVideoInfo = VideoBizViewData.getScreenprojectionPlaySourcePosition(
                    context, mCastViewDateListener.getVideoInfos(), null);
            // Runs size + 1 times because of the header row at i == 0.
            for (int i = 0; i <= videoInfos1.size(); i++) {
                RightBean bean = new RightBean();
                if (i == 0) {
                    bean.setShowText("");
                    bean.setDistinction("");
                    bean.setSelected(false);
                    bean.setIndex(i);
                } else {
                    // The index stores the position in the sorted list, not the row number, so the
                    // header and the first real row both hold 0.
                    int index = i - 1;
                    VideoInfo mCastVideoInfo = videoInfos1.get(index);
                    bean.setShowText(mCastVideoInfo.getDesp());
                    bean.setDistinction(String.valueOf(mCastVideoInfo.getQuality()));
                    if(curVideoInfo.getQuality() == mCastVideoInfo.getQuality()) {
                        bean.setSelected(true);
                    } else {
                        bean.setSelected(false);
                    }
                    bean.setIndex(index);
                    // The tag keeps the VideoInfo itself alongside the row.
                    bean.setTag(mCastVideoInfo);
                }
                videoInfos.add(bean);
            }
        }
        return videoInfos;
    }

    /**
     * When given null, falls back to the source VideoBizViewData picks from the host's list. It
     * records the choice, refreshes the labels, then asks the device manager to play it at
     * position with the host's title; the callers here pass the host's progress bar value. Needs a
     * host set.
     */
    public void playScreenProjectionVideo(VideoInfo mScreenProjectionVideoInfo, int position) {
        if (mScreenProjectionVideoInfo == null) {
            mScreenProjectionVideoInfo = VideoBizViewData.getScreenprojectionPlaySourcePosition(
                    context, mCastViewDateListener.getVideoInfos(), null);
        }

        // The field is assigned from the parameter of the same name; only the field outlives the
        // call.
        this.mScreenProjectionVideoInfo = mScreenProjectionVideoInfo;
        // Labels are updated before the play request is sent to the device manager.
        showScreenProjectionUI(mScreenProjectionVideoInfo);
        ScreenProjectionDeviceManager.getInstance().playVideo(mScreenProjectionVideoInfo, position, mCastViewDateListener.getTitle());
    }



    /**
     * Shows the target device name, or a failure text when the manager has no target, then shows
     * the title and the quality's display name; a null VideoInfo leaves the quality label empty.
     */
    public void showScreenProjectionUI(VideoInfo mCastVideoInfo) {
        if (ScreenProjectionDeviceManager.getInstance().getTargetDevice() == null) {
            mScreenProjectionDeviceNameTv.setText("获取设备名称失败");
        } else {
            mScreenProjectionDeviceNameTv.setText(ScreenProjectionDeviceManager.getInstance().getTargetDevice().getName());
        }

        mScreenProjectionLayout.setVisibility(View.VISIBLE);
        mScreenProjectionTitle.setText(mCastViewDateListener.getTitle());
        String definition = "";
        if (mCastVideoInfo != null) {
            definition = mCastVideoInfo.getDesp();
        }

        // Without a host, or outside full screen, the lower quality label is used and the layout
        // is 267dp wide; in full screen the right-hand label is used and the layout is 178dp wide.
        if (mCastViewDateListener == null || !mCastViewDateListener.isFullScreen()) {
            mScreenProjectionChangeDefinationTv.setText(definition);
            mScreenProjectionChangeDefinationTv.setVisibility(View.VISIBLE);
            mScreenProjectionDefinitionRightTv.setVisibility(View.GONE);

            RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mScreenProjectionChangeLayout
                    .getLayoutParams();
            mParams.width = ScreenUtils.dpToPxInt(context, 267);
            mScreenProjectionChangeLayout.setLayoutParams(mParams);
        } else {
            mScreenProjectionDefinitionRightTv.setText(definition);
            mScreenProjectionDefinitionRightTv.setVisibility(View.VISIBLE);
            mScreenProjectionChangeDefinationTv.setVisibility(View.GONE);

            RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mScreenProjectionChangeLayout
                    .getLayoutParams();
            mParams.width = ScreenUtils.dpToPxInt(context, 178);
            mScreenProjectionChangeLayout.setLayoutParams(mParams);
        }
    }

    /**
     * Changes only the root container; the labels and lists keep their own visibility.
     */
    public void setVisibility(int visibility) {
        mScreenProjectionLayout.setVisibility(visibility);

    }


}
