/*
 * Shows one radio album's program list with a blurred header, supports paging, sorting, playback,
 * favoriting and single or batch download of programs. The album arrives as a serialized intent
 * extra and is the shared state: LoadData fills its programEntitys page by page, fillUI renders
 * it, and mergeToPlayList pushes it to the bound play service. A ProgramPickerSelector holds
 * batch-download edit mode and the selected programs; its callbacks swap the bottom bars and
 * refresh the download counter. Download status comes back through a cursor whose extras are
 * reduced to a per-program map that blocks selection of programs already known to the download
 * manager.
 */
package com.miravex.autohome.business.radio;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.radio.dataService.AlbumEntity;
import com.miravex.autohome.business.radio.dataService.ProgramEntity;
import com.miravex.autohome.business.radio.dataService.RadioRequestManager;
import com.miravex.autohome.business.radio.dataService.RadioTransportHelper;
import com.miravex.autohome.business.radio.utils.Selector;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.downloads.AHDownloadManager;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.DiskUtil;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.view.AHCustomListView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BlurImageView;
import com.miravex.autohome.common.view.CircularImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class RadioAlbumInfoActivity extends RadioBasicActivity implements
        AdapterView.OnItemClickListener, RadioAlbumInfoAdapter.IDownloadClickedListener,
        Selector.OnSelectChangeListener,
        AHCustomListView.IDragLoadMoreListener<AlbumEntity>,
        AHCustomListView.IPullRefreshListener<AlbumEntity> {
    /**
     * Built in onCreate with mSelector, so every row can show and toggle selection state in edit
     * mode.
     */
    private RadioAlbumInfoAdapter mAdapter;
    private AHCustomListView<AlbumEntity> mListView;
    /**
     * Single album instance shared by loading, UI filling, play-list building, favoriting and
     * download tasks; it is read directly by the list callbacks rather than from the entity they
     * return.
     */
    private AlbumEntity mAlbumEntity;
    private AHDownloadManager mDownloadManager;
    private AHPullView mPullView;
    private TextView mBack;
    private TextView mBatchDownload;
    /**
     * Stores the local favorite state that AddFavoriteTask writes after the server replies.
     */
    private RadioDatabsesHelper mRadioDatabsesHelper;
    private TextView mByTimeTv;
    private TextView mByPopularityTv;
    private View mRadioBottomBar;
    private View mBottomTabBar;
    private TextView mTabCancelTv;
    private View mDownloadBtn;
    private TextView mDownloadNumTv;
    private TextView mDownloadTv;
    private TextView mChooseDownloadTv;

    /**
     * Sort order passed to the program request and to the play list: 0 is set by the by-time
     * handler, 1 by the by-popularity handler, and mOrderBy == 0 is the flag given to the play
     * service.
     */
    private int mOrderBy = 0;
    /**
     * Owns edit mode and the selected programs; its listener callbacks are notifySelectChanged and
     * notifySelectModeChanged below.
     */
    private ProgramPickerSelector mSelector;
    private AHErrorLayout mInfoLayout;
    private View mTopTitleView;

    // 头部控件
    private View mHeaderView;
    /**
     * Header background drawn from the same album image URL as the cover.
     */
    private BlurImageView mBackgroundImageView;

    /**
     * Highlights the active sort tab in white and greys the other, so calling it with true after
     * sorting by time makes only the time tab white.
     */
    private void setBytimeOrBypop(Boolean isbytime) {
        if (isbytime) {
            // 设置字体颜色
            mByTimeTv.setTextColor(getResources().getColor(
                    R.color.as_common_text_content_color_ffffff));
            mByPopularityTv.setTextColor(getResources().getColor(
                    R.color.as_common_text_content_color_808080));

        } else {
            // 设置字体颜色
            mByTimeTv.setTextColor(getResources().getColor(
                    R.color.as_common_text_content_color_808080));
            mByPopularityTv.setTextColor(getResources().getColor(
                    R.color.as_common_text_content_color_ffffff));
        }
    }

    @Override
    public void onBackPressed() {
        // In batch-download mode Back only leaves edit mode, so the activity stays open until a
        // second press outside edit mode.
        if (mSelector.isEditMode()) {
            mSelector.exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    // 切换批量下载模式
    private void setBatchDownloadMode(Boolean BatchDownload) {
        // Slides the normal bottom bar 200 px down over 500 ms; its end listener then reveals the
        // batch tab bar and slides it back up from 200 to 0.
        Animation translateAnimationout = new TranslateAnimation(0, 0, 0, 200);
        translateAnimationout.setDuration(500);
        translateAnimationout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBottomTabBar.setVisibility(View.VISIBLE);
                Animation translateAnimationin = new TranslateAnimation(0, 0,
                        200, 0);
                translateAnimationin.setDuration(500);
                mBottomTabBar.startAnimation(translateAnimationin);
            }
        });
        // Mirror of the first animation for leaving edit mode: the tab bar slides out and, when it
        // ends, the normal bottom bar slides back in.
        Animation translateAnimationout2 = new TranslateAnimation(0, 0, 0, 200);
        translateAnimationout2.setDuration(500);
        translateAnimationout2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRadioBottomBar.setVisibility(View.VISIBLE);
                Animation translateAnimationout2 = new TranslateAnimation(0, 0,
                        200, 0);
                translateAnimationout2.setDuration(500);
                mRadioBottomBar.startAnimation(translateAnimationout2);
            }
        });
        // Entering edit mode hides the sort tabs and shows the choose-download label; leaving
        // restores them, so the header never shows both at once.
        if (BatchDownload) {
            mRadioBottomBar.startAnimation(translateAnimationout);
            // The view is set GONE right after its animation starts; the other bar only appears in
            // the end callback, so the two are never visible together.
            mRadioBottomBar.setVisibility(View.GONE);
            mChooseDownloadTv.setVisibility(View.VISIBLE);
            mByTimeTv.setVisibility(View.GONE);
            mByPopularityTv.setVisibility(View.GONE);
        } else {
            mBottomTabBar.startAnimation(translateAnimationout2);
            mBottomTabBar.setVisibility(View.GONE);
            mChooseDownloadTv.setVisibility(View.GONE);
            mByTimeTv.setVisibility(View.VISIBLE);
            mByPopularityTv.setVisibility(View.VISIBLE);
        }
    }

    // 设置下载显示
    public void updateDowmloadNum(int selectCount) {
        // For a count of 3 this shows "3" in white with the download label white; a count of 0
        // hides the number and greys both.
        mDownloadNumTv.setText(selectCount + "");

        if (selectCount == 0) {
            mDownloadTv.setTextColor(getResources().getColor(
                    R.color.as_common_text_title_color_808080));
            mDownloadNumTv.setVisibility(View.INVISIBLE);
            mDownloadNumTv.setTextColor(getResources().getColor(
                    R.color.as_common_text_title_color_808080));
        } else {
            mDownloadTv.setTextColor(getResources().getColor(
                    R.color.as_common_text_title_color_ffffff));
            mDownloadNumTv.setVisibility(View.VISIBLE);
            mDownloadNumTv.setTextColor(getResources().getColor(
                    R.color.as_common_text_title_color_ffffff));
        }
    }

    @Override
    public void loadData() throws ApiException {
        // The first page is always requested with the current order, which is how refresh and
        // re-sorting restart from page 1.
        LoadData(1, mOrderBy);
    }

    @Override
    public void LoadDataFinish() {
        super.LoadDataFinish();
        // After each base load finishes the play service's list is resynchronised, so a reload or
        // re-sort reorders what plays next.
        mergeToPlayList();
    }

    private void mergeToPlayList() {
        RadioPlayService.RadioPlayBind mPlayBind = getRadioService();
        if (mPlayBind != null) {
            // Passes the whole album and whether it is sorted by time; skipped silently when no
            // service binding is available.
            mPlayBind.updateAlbumPlayList(mAlbumEntity, mOrderBy == 0);
        }
    }

    /**
     * Fetches one page of 50 programs into mAlbumEntity; nothing is requested when no album was
     * passed in.
     */
    private void LoadData(int mPageIndex, int OrderBy) throws ApiException {
        NetUtil.CheckNetState();
        if (mAlbumEntity != null) {
            try {
                RadioRequestManager.getInstance().getProgramList(
                        mAlbumEntity, MyApplication.getInstance(), mPageIndex,
                        50, OrderBy);
            } catch (ApiException e) {
                // A failed first page empties the old list before rethrowing, so fillUI then shows
                // the empty layout rather than stale programs from the previous sort; a failed
                // later page keeps what is loaded.
                if (mPageIndex == 1 && mAlbumEntity.programEntitys != null) {
                    mAlbumEntity.programEntitys.clear();
                }
                throw e;
            }
        }
    }

    @Override
    public void fillUI() {
        super.fillUI();
        // The adapter is given the album's list itself, so later pages loaded into it show once
        // notified.
        mAdapter.setData(mAlbumEntity.programEntitys);

        // A null or empty list shows the clickable empty layout, whose click calls
        // mListView.onUpdate to retry.
        if (mAlbumEntity.programEntitys == null
                || mAlbumEntity.programEntitys.size() == 0) {
            mInfoLayout.setVisibility(View.VISIBLE);
            mInfoLayout.setErrorType(1);
        } else {
            mInfoLayout.setErrorType(1);
            mInfoLayout.setVisibility(View.GONE);
        }

        // The load-more footer stays while pages remain: pageIndex 2 of pageCount 3 shows it, 3 of
        // 3 hides it.
        mListView
                .setIsShowFooterView(mAlbumEntity.pageIndex < mAlbumEntity.pageCount);
        if (mAlbumEntity != null) {
            // The favorite count is set twice; the later plain-text assignment below is what
            // remains displayed.
            mFavTextView.setText(getString(R.string.radio_fav_num,
                    mAlbumEntity.album_zannum));
            mAlbumCover.setImageUrl(mAlbumEntity.album_imgurl);
            mBackgroundImageView
                    .setImageUrl(mAlbumEntity.album_imgurl);
            mAlbumTitle.setText(mAlbumEntity.album_name);
            mAlbumDigest.setText(mAlbumEntity.album_description);
            mFavTextView.setText(mAlbumEntity.album_zannum + "人喜欢");
        }
        UMengConstants
                .addUMengCount("v495_radio_radio_onDemandPage", "电台-点播页-节目单-专辑节目列表");
    }

    @Override
    public void notifySelectChanged() {
        // Called on every selection toggle so the badge always matches the selector's count.
        updateDowmloadNum(mSelector.getCount());
    }

    @Override
    public void notifySelectModeChanged(boolean editMode, boolean byRestore) {
        // Swaps the bars and then redraws the rows so checkboxes appear or disappear with the
        // mode.
        setBatchDownloadMode(editMode);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Posts the favorite to the server off the main thread and mirrors the outcome into the local
     * database.
     */
    private class AddFavoriteTask extends AsyncTask<Void, String, CommonResultEntity> {

        @Override
        protected CommonResultEntity doInBackground(Void... params) {
            CommonResultEntity result = null;
            try {
                result = RadioRequestManager.getInstance().AddFavorite(
                        getApplicationContext(), null, 19, 2,
                        mAlbumEntity.album_id, "");
            } catch (ApiException e) {
                // A failed request leaves result null, which onPostExecute treats as no answer and
                // leaves the local favorite state untouched.
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(CommonResultEntity result) {
            super.onPostExecute(result);
            if (result != null) {
                // 0 表示成功，2031001 表示已收藏
                if (result.getReturnCode() == 0
                        || result.getReturnCode() == 2031001) {
                    // Either accepted reply marks the album as favorited locally; any other return
                    // code stores false.
                    mRadioDatabsesHelper.setFavState(mAlbumEntity.album_id, 1,
                            true);
                } else {
                    mRadioDatabsesHelper.setFavState(mAlbumEntity.album_id, 1,
                            false);
                }
            }
        }

    }

    /**
     * Runs as the list's load-more worker; it requests the page after the current pageIndex with
     * the same order.
     */
    @Override
    public AlbumEntity onDragLoadMoreData() {
        LogUtil.d("RadioAlbumInfoActivity", "load more");
        try {
            LoadData(mAlbumEntity.pageIndex + 1, mOrderBy);
        } catch (ApiException e) {
            // Errors are swallowed here, so the completion callback still runs and simply redraws
            // whatever the album holds.
            e.printStackTrace();
        }
        return mAlbumEntity;
    }

    /**
     * The order must be stored before reLoadData so the reload's loadData call requests page 1 in
     * the new order.
     */
    private void setOrderBy(int orderBy) {
        this.mOrderBy = orderBy;
        reLoadData();
    }

    @Override
    public void onDragLoadMoreDataComplete(AlbumEntity t, boolean isNetConnect) {
        // Redraws the list and footer, then updates the play service so newly loaded programs
        // become playable in sequence.
        fillUI();
        mergeToPlayList();
        LogUtil.d("RadioAlbumInfoActivity", "load more finish");
    }

    @Override
    public AlbumEntity onRefreshListData() {
        try {
            // Refresh goes through loadData, which always restarts from page 1.
            loadData();
        } catch (ApiException e) {
            e.printStackTrace();
        }
        // Returns null because the completion callback reads mAlbumEntity directly instead of the
        // returned value.
        return null;
    }

    @Override
    public void onRefreshListDataComplete(AlbumEntity t, boolean isNetConnect) {
        fillUI();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions include the header view, so the item is taken from the list's own adapter and
        // type-checked rather than indexed into programEntitys.
        Object obj = parent.getAdapter().getItem(position);
        if (obj != null && obj instanceof ProgramEntity) {
            ProgramEntity programEntity = (ProgramEntity) obj;
            if (!mSelector.isEditMode()) {
                // 播放
                RadioPlayService.RadioPlayBind mPlayBind = getRadioService();
                if (mPlayBind != null) {
                    // Playback starts at the program's position inside the album list; the play
                    // list is built with the same time-order flag used for merging.
                    int index = mAlbumEntity.programEntitys
                            .indexOf(programEntity);
                    RadioPlayList mPlayList = new RadioPlayList(mAlbumEntity,
                            mOrderBy == 0);
                    startPlay(true, mPlayBind, mPlayList, index);
                }
            } else {
                // A program that already has any transfer status for its id cannot be selected for
                // batch download.
                if (mAdapter.getTranStatus(programEntity.program_id) != null) {
                    return;
                }
                boolean isSelected = mSelector.isSelected(programEntity);
                // Toggles selection; the selector's listener then updates the download counter
                // through notifySelectChanged.
                mSelector.setSelected(programEntity, !isSelected);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Batch download of the selected programs; the flag is passed through to every inserted
     * download task.
     */
    private void startDownload(boolean networkHit) {
        File saveFolder = DiskUtil.SaveDir.getSDCARDRadios();
        if (saveFolder != null) {
            // Orders programs by their index in the album list so tasks are queued in the order
            // shown; without the album list every comparison returns 0.
            class ProgramSorter implements Comparator<ProgramEntity> {

                @Override
                public int compare(ProgramEntity lhs, ProgramEntity rhs) {
                    if (mAlbumEntity != null
                            && mAlbumEntity.programEntitys != null) {
                        int pre = mAlbumEntity.programEntitys.indexOf(lhs);
                        int next = mAlbumEntity.programEntitys.indexOf(rhs);
                        return pre - next > 0 ? 1 : -1;
                    }
                    return 0;
                }
            }

            ArrayList<ProgramEntity> programEntities = mSelector.getSelected();
            Collections.sort(programEntities, new ProgramSorter());
            // Three branches: if the flag-3 network check fails, tasks are queued with netFlag 1
            // and no prompt; if the flag-1 check fails while the Wi-Fi-only switch is on, the user
            // is asked first; otherwise tasks are queued with netFlag 3.
            if (!isNetOkForOnlinePlay(this, 3)) {
                startDownload(programEntities, saveFolder, networkHit, 1);
                showMessage(this, getString(R.string.radio_start_download),
                        true);
            } else if (!isNetOkForOnlinePlay(this, 1)
                    && RadioPlayService.DOWNLOAD_ON_WIFI_ONLY) {
                if (isNetOkForOnlinePlay(this, 3)) {
                    // The dialog's handlers capture programEntities, saveFolder and networkHit, so
                    // the choice is applied after this method has already returned.
                    CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
                    builder.setTitle("温馨提示");
                    builder.setMessage("你正在使用2G/3G/4G网络，继续下载会产生流量费用");
                    builder.setPositiveButton("继续下载",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Confirming turns off the global Wi-Fi-only switch,
                                            // so later downloads skip this prompt, and queues the
                                            // tasks with netFlag 3.
                                            RadioPlayService.DOWNLOAD_ON_WIFI_ONLY = false;
                                            startDownload(
                                                    programEntities,
                                                    saveFolder,
                                                    networkHit,
                                                    3);
                                            showMessage(
                                                    RadioAlbumInfoActivity.this,
                                                    getString(R.string.radio_start_download),
                                                    true);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            // Cancelling still queues the same tasks, but with
                                            // netFlag 1 instead of 3.
                                            startDownload(
                                                    programEntities,
                                                    saveFolder,
                                                    networkHit,
                                                    1);
                                            showMessage(
                                                    RadioAlbumInfoActivity.this,
                                                    getString(R.string.radio_start_download),
                                                    true);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                    builder.show();
                }
            } else {
                startDownload(programEntities, saveFolder, networkHit, 3);
                showMessage(this, getString(R.string.radio_start_download),
                        true);
            }
        } else {
            // No SD-card radio folder means nothing is queued, only a failure message is shown.
            showMessage(this, getString(R.string.radio_download_fail), true);
        }
        // Edit mode is left on every path, including while the confirmation dialog is still open.
        mSelector.exitEditMode();
    }

    private void startDownload(ArrayList<ProgramEntity> programEntities,
                               File saveFolder, boolean networkHit, int netFlag) {
        // Each program is counted in both analytics systems and then inserted as a task tagged
        // with the album name; an empty list queues nothing.
        for (ProgramEntity programEntity : programEntities) {
            UMengConstants
                    .addUMengCount("v495_radio_radio_onDemandPage", "电台-点播页-节目单-专辑节目列表-单个下载");
            UmsParams params = new UmsParams();
            params.put("programid", programEntity.program_id, 1);
            params.put("albumid", programEntity.album_id, 2);
            UmsAnalytics.postEventWithParams("radio_play_program_downloading",
                    params);
            RadioTransportHelper.insertDownloadTask(mDownloadManager,
                    mAlbumEntity.album_name, programEntity, saveFolder,
                    networkHit, netFlag);
        }
    }

    @Override
    protected void onPlayItemChanged(boolean isStartNewAudio, RadioPlayList.RadioItem playItem) {
        super.onPlayItemChanged(isStartNewAudio, playItem);
        // Only a change within the already playing audio that belongs to this album is
        // highlighted; items from other albums leave the list unchanged.
        if (!isStartNewAudio && playItem != null
                && playItem.albumId.equals(mAlbumEntity.album_id)) {
            mAdapter.setCurrentPlayItem(playItem);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected AHDownloadManager.Query getDownloadQuerry() {
        // Limits the download cursor to this album's transfers; the resulting cursor arrives in
        // onLoadDownloadComplete.
        return RadioTransportHelper.getRadioTransQuerry(31, mAlbumEntity.album_id);
    }

    @Override
    protected void onLoadDownloadComplete(Cursor cursor) {
        // A null cursor leaves the adapter's previous status map in place.
        if (cursor != null) {

            Bundle bundle = cursor.getExtras();
            HashMap<String, TranStateCursorProcesser.RadioItemTranStatus> statusMap = null;
            // The statuses come from the cursor's extras under "transState"; if that key is absent
            // the adapter receives a null map.
            if (bundle != null && bundle.containsKey("transState")) {
                statusMap = new HashMap<String, TranStateCursorProcesser.RadioItemTranStatus>();
                ArrayList<TranStateCursorProcesser.RadioItemTranStatus> transStates = bundle.getParcelableArrayList("transState");
                for (TranStateCursorProcesser.RadioItemTranStatus status : transStates) {
                    // Statuses from other albums are dropped; for two entries with the same
                    // program id the later one overwrites the earlier.
                    if (TextUtils.equals(status.albumId, mAlbumEntity.album_id)) {
                        statusMap.put(status.programId, status);
                    }
                }
            }
            mAdapter.setTranStatus(statusMap);
        }
    }

    @Override
    public boolean onDownloadClicked(ProgramEntity programEntity) {
        // Single-row download uses the two-argument startDownload inherited from the base class;
        // the counter is bumped only when it reports success, and the result goes back to the
        // adapter.
        boolean result = startDownload(programEntity, mAlbumEntity.album_name);
        if (result) {
            UMengConstants
                    .addUMengCount("v495_radio_radio_onDemandPage", "电台-点播页-节目单-专辑节目列表-单个下载");
        }
        return result;
    }

    // 点击相关事件
    @Override
    public void onClick(View v) {
        // Unhandled ids fall through to the base class's onClick.
        switch (v.getId()) {
            case R.id.title_btn_left:// 返回按钮
                onBackPressed();
                break;
            case R.id.radio_select_download_text:
                // The batch-download text toggles edit mode; the selector's mode callback then
                // swaps the bars.
                if (mSelector.isEditMode()) {
                    mSelector.exitEditMode();
                } else {
                    mSelector.enterEditMode();
                }
                UMengConstants.addUMengCount("v495_radio_radio_onDemandPage",
                        "电台-点播页-节目单-专辑节目列表-批量下载");
                break;
            case R.id.radio_select_download_tab_cancel_text:
                mSelector.exitEditMode();
                UMengConstants.addUMengCount("v495_radio_radio_onDemandPage",
                        "电台-点播页-节目单-专辑节目列表-批量下载-取消");
                break;
            case R.id.radio_select_download_down_btn:
                // Nothing happens with an empty selection; the analytics label distinguishes one
                // selected program from several.
                if (mSelector.getCount() > 0) {
                    if (mSelector.getCount() == 1) {
                        UMengConstants
                                .addUMengCount("v495_radio_radio_onDemandPage",
                                        "电台-点播页-节目单-专辑节目列表-批量下载-选中单个");
                    }
                    if (mSelector.getCount() > 1) {
                        UMengConstants
                                .addUMengCount("v495_radio_radio_onDemandPage",
                                        "电台-点播页-节目单-专辑节目列表-批量下载-选中多个");
                    }
                    // The flag handed to the download tasks is the negation of checkSdcardSpace.
                    startDownload(!checkSdcardSpace());

                }
                break;
            case R.id.radio_favor_tv: // 喜欢
                startFavAnim();
                break;
            // 按时间顺序进行排序
            case R.id.radio_album_info_download_bytime:
                // Re-sorting stores the order and reloads from page 1 before the tab colours
                // change, then starts a new page-view record.
                setOrderBy(0);
                setBytimeOrBypop(true);
                UMengConstants
                        .addUMengCount("v495_radio_radio_onDemandPage", "电台-点播页-节目单-专辑节目列表-按时间");
                addPV();
                break;
            // 按热度进行排序
            case R.id.radio_album_info_download_bypopularity:
                setOrderBy(1);
                setBytimeOrBypop(false);
                UMengConstants
                        .addUMengCount("v495_radio_radio_onDemandPage", "电台-点播页-节目单-专辑节目列表-按热门");
                addPV();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private TextView mFavTextView;
    private TextView mAlbumTitle;
    private TextView mAlbumDigest;

    private CircularImageView mAlbumCover;

    @Override
    public int getContentView() {
        // The base activity inflates this shared pull-to-refresh list layout; the album header is
        // added programmatically below.
        return R.layout.as_common_pull_lisetview_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The album is read before super.onCreate so it is already set for anything the base setup
        // triggers; pageIndex is reset so paging always starts at the first page.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("album")) {
            mAlbumEntity = (AlbumEntity) intent
                    .getSerializableExtra("album");
            mAlbumEntity.pageIndex = 1;
        }
        super.onCreate(savedInstanceState);
        mPullView = (AHPullView) findViewById(R.id.as_pull_refresh_view);
        // Pull-down is disabled, so refresh is reached through the empty layout's click or a
        // reload.
        mPullView.setCanPullDown(false);
        mRadioDatabsesHelper = RadioDatabsesHelper
                .getInstance(getApplicationContext());

        // 详情的listview
        mListView = (AHCustomListView<AlbumEntity>) findViewById(R.id.as_pull_listview);
        // 刷新
        mListView.setmIPullRefreshListener(this);
        // 更多
        mListView.setmIDragLoadMoreListener(this);

        // The selector must exist before the adapter, which takes it in its constructor.
        mSelector = new ProgramPickerSelector(false, null);
        mSelector.setListener(this);
        // 返回按钮
        mBack = (TextView) findViewById(R.id.title_btn_left);
        // “批量下载”按钮
        mBatchDownload = (TextView) findViewById(R.id.radio_select_download_text);
        // 取消按钮
        mTabCancelTv = (TextView) findViewById(R.id.radio_select_download_tab_cancel_text);

        // 暂无数据，点击刷新
        mInfoLayout = (AHErrorLayout) findViewById(R.id.as_common_empty_layout);
        mInfoLayout.setIsCanNightMode(false);

        mDownloadNumTv = (TextView) findViewById(R.id.radio_select_download_num_text);
        // “下载”字样
        mDownloadTv = (TextView) findViewById(R.id.radio_select_download_down_text);
        // “下载”按钮
        mDownloadBtn = findViewById(R.id.radio_select_download_down_btn);
        mDownloadBtn.setOnClickListener(this);

        mRadioBottomBar = findViewById(R.id.radio_album_info_bottomctrl);
        mBottomTabBar = findViewById(R.id.include_bottom_tabbar);
        mTopTitleView = findViewById(R.id.radio_album_info_title_relatativelayout);

        this.mAdapter = new RadioAlbumInfoAdapter(this, mSelector);
        mAdapter.setDownloadClickListener(this);

        // All sort, favorite and album detail views live in this inflated header, not in the
        // activity layout, so they are looked up on mHeaderView.
        mHeaderView = LayoutInflater.from(this).inflate(
                R.layout.comp_radio_album_info_list_header, null);

        mBackgroundImageView = (BlurImageView) mHeaderView.findViewById(R.id.radio_album_info_head_imageview_00);
        mChooseDownloadTv = (TextView) mHeaderView.findViewById(R.id.select_download_tv);
        mByTimeTv = (TextView) mHeaderView.findViewById(R.id.radio_album_info_download_bytime);
        mByPopularityTv = (TextView) mHeaderView.findViewById(R.id.radio_album_info_download_bypopularity);
        mFavTextView = (TextView) mHeaderView.findViewById(R.id.radio_favor_tv);
        mAlbumTitle = (TextView) mHeaderView
                .findViewById(R.id.radio_title_tv);
        mAlbumDigest = (TextView) mHeaderView.findViewById(R.id.radio_albuminfo_tv);
        mAlbumCover = (CircularImageView) mHeaderView
                .findViewById(R.id.radio_album_pic_iv);

        // If the service is already playing a program of this album, its row is highlighted from
        // the start.
        if (getRadioService() != null
                && getRadioService().getCurrentPlayItem() != null
                && getRadioService().getCurrentPlayItem().albumId
                .equals(mAlbumEntity.album_id)) {
            mAdapter.setCurrentPlayItem(getRadioService()
                    .getCurrentPlayItem());
        }

        // Only a warning; loading still proceeds and fails through the normal error path.
        if (!isNetOkForOnlinePlay(this, 3)) {
            showMessage(this, "当前网络不可用，请检查网络设置", false);
        }

        // 添加列表底部视图
        View footview = LayoutInflater.from(this).inflate(
                R.layout.comp_common_list_footer_view, null);
        // Footer and header are added before setAdapter, and the footer is hidden until fillUI
        // knows whether more pages exist.
        mListView.addFooterView(footview);

        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(mAdapter);
        mListView.setIsCanNightMode(false);
        mListView.setAllowAutoLoadMore(true);
        mListView.setIsShowFooterView(false);

        mBack.setOnClickListener(this);
        mBatchDownload.setOnClickListener(this);
        mTabCancelTv.setOnClickListener(this);

        // 按时间排序
        mByTimeTv.setOnClickListener(this);
        mByPopularityTv.setOnClickListener(this);
        mFavTextView.setOnClickListener(this);

        mListView.setOnItemClickListener(this);
        // 滑动listview的监听
        mListView
                .setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {
                        // While the header scrolls up its first 255 px the title bar's black
                        // background fades in with alpha equal to the scrolled distance, e.g. top
                        // -100 gives alpha 100; at top 0 it is fully transparent.
                        if (mHeaderView.getTop() > -255
                                && mHeaderView.getTop() <= 0) {
                            mTopTitleView
                                    .setBackgroundColor(Color.BLACK);
                            mTopTitleView.getBackground().setAlpha(
                                    -mHeaderView.getTop());
                        }
                        // Past 255 px a fresh black background is set, so the bar stays fully
                        // opaque; a positive top changes nothing.
                        if (mHeaderView.getTop() <= -255) {
                            mTopTitleView
                                    .setBackgroundColor(Color.BLACK);
                        }
                    }

                });

        // 重新加载一遍
        mInfoLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.onUpdate();
            }
        });

        mDownloadManager = new AHDownloadManager(this);
        // Starts the initial load in time order; the download-status loader is only created when
        // an album was supplied.
        setOrderBy(0);
        if (mAlbumEntity != null) {
            createLoader();
        }
    }

    @Override
    public void onSkinChangedActivity() {

    }

    private void startFavAnim() {
        Animation animation = AnimationUtils.loadAnimation(
                RadioAlbumInfoActivity.this, R.anim.radio_online_fav_anim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Optimistic update: album_zannum must be a decimal integer string, and the shown
                // count is its value plus one regardless of the server's reply.
                int tempzannum = Integer.parseInt(mAlbumEntity.album_zannum) + 1;
                mFavTextView.setText(tempzannum + "人喜欢");
                Drawable drawable = getResources().getDrawable(R.drawable.as_common_favor_selected_9);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
                mFavTextView.setCompoundDrawables(drawable, null, null, null);
                // Disabling the click makes favoriting a one-shot action for this screen.
                mFavTextView.setClickable(false);
            }
        });
        mFavTextView.startAnimation(animation);
        if (mAlbumEntity != null) {
            // The server request starts as the animation begins, independently of its end
            // callback.
            new AddFavoriteTask().execute();
        }
    }

    private void addPV() {
        // Page-view parameters are rebuilt first so the next page-view record carries the current
        // album id.
        this.setPvParams();
        this.endLastedBeginNext(mPvParams);
    }

    @Override
    protected void setPvParams() {
        String lable = getPvLable();
        // The label here is a fixed non-null string, so the album id is always attached to the
        // page-view parameters.
        if (lable != null) {
            UmsParams params = new UmsParams();
            params.put("albumid", mAlbumEntity.album_id, 1);
            mPvParams = params;
            setPvLabel(getPvLable());
        }
    }

    @Override
    protected String getPvLable() {
        return "radio_online_menu_page";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loader is destroyed after the base teardown, releasing the download-status loader
        // this activity created.
        this.destoryLoader();
    }
}
