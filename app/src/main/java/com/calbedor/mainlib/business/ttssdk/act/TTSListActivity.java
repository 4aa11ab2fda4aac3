/*
 * Shows a list of voice items passed in through the intent, lets the user pick one to play through
 * the shared VoicePlayViewHolder, and switches between summary and full-text playback. Player
 * callbacks arrive through onEvent and onError, which update each item's chosen flag and play
 * state in place before the adapter redraws. onEvent stores the latest bean in mCurVoiceBean, and
 * the item click handler reads it to decide between play, resume or ignore. While open, the screen
 * fades a overlay onto the activity that was current at creation and keeps the floating player UI
 * hidden. A downward swipe when the list is at its top closes the screen.
 */
package com.calbedor.mainlib.business.ttssdk.act;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.floatingball.utils.L;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ttssdk.VoiceBean;
import com.calbedor.mainlib.business.ttssdk.VoicePV;
import com.calbedor.mainlib.business.ttssdk.VoicePlayManager;
import com.calbedor.mainlib.business.ttssdk.VoicePlayViewHolder;
import com.calbedor.mainlib.business.ttssdk.adapter.AHTTSListAdapter;
import com.calbedor.mainlib.business.ttssdk.base.PlayState;
import com.calbedor.mainlib.business.ttssdk.base.VoiceStateEvent;
import com.calbedor.mainlib.business.ttssdk.manager.TtsPlayTypeManager;
import com.calbedor.mainlib.business.ttssdk.manager.TtsSummaryAndFullTextManager;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.ActivityHeightUtil;
import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.uikit.toast.AHUIToast;

import java.util.List;

/**
 * @ClassName: TTSListActivity
 * @Description: 听音频列表界面
 */
public class TTSListActivity extends BaseFragmentActivity implements VoiceStateEvent, View.OnClickListener {

    VoicePlayViewHolder mVoicePlayViewHolder = null;
    /**
     * Extra key for the serializable List of VoiceBean; the same list object is handed to the
     * adapter and is changed in place by the click, event and pause handlers.
     */
    public static final String KEY_VOICE_LIST = "KEY_VOICE_LIST";
    /**
     * Extra key for a boolean; when it is false or absent, both the summary and full-text toggles
     * are hidden.
     */
    public static final String KEY_IS_SHOW_SUMMARY = "KEY_IS_SHOW_SUMMARY";
    private static final String TAG = TTSListActivity.class.getSimpleName();
    /**
     * Activity returned by UserHelper at creation time; showMarkLayer adds and removes the overlay
     * on this activity's window, not on this one's.
     */
    Activity currentActivity;
    AHTTSListAdapter mAHTTSListAdapter;
    List<VoiceBean> mVoiceBeanList;
    ListView lv_tts_list;
    LinearLayout ll_play_full;
    LinearLayout ll_play_summary;
    ImageView img_play_full;
    ImageView img_play_summary;
    TextView tv_play_full;
    TextView tv_play_summary;
    /**
     * Text colours and icons that refreshSelectedView swaps between the summary and full-text
     * toggles.
     */
    public static final int COLOR_SELECTED = Color.parseColor("#111E36");
    public static final int COLOR_UNSELECTED = Color.parseColor("#666D7F");
    public static final int IMG_SELECTED = R.drawable.ahlib_read_list_half;
    public static final int IMG_UNSELECTED = R.drawable.ahlib_read_list_full;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before anything else in onCreate, so the overlay target is fixed before this
        // activity is set up.
        currentActivity = UserHelper.getCurrentActivity();
        // Rewrites the intent data before super.onCreate runs, so the height parameter is already
        // in place from the start.
        initActivityDisplay();
        setActivityAnimationStyle(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tts_list);
        // Unchecked cast; the result is null when the extra is missing.
        mVoiceBeanList = (List<VoiceBean>) getIntent().getSerializableExtra(KEY_VOICE_LIST);
        boolean showSummary = getIntent().getBooleanExtra(KEY_IS_SHOW_SUMMARY, false);
        lv_tts_list = (ListView) findViewById(R.id.lv_tts_list);
        ll_play_full = findViewById(R.id.ll_play_full);
        ll_play_summary = findViewById(R.id.ll_play_summary);
        img_play_full = findViewById(R.id.img_play_full);
        img_play_summary = findViewById(R.id.img_play_summary);
        tv_play_full = findViewById(R.id.tv_play_full);
        tv_play_summary = findViewById(R.id.tv_play_summary);
        ll_play_summary.setOnClickListener(this);
        ll_play_full.setOnClickListener(this);
        ll_play_full.setVisibility(showSummary ? View.VISIBLE : View.GONE);
        ll_play_summary.setVisibility(showSummary ? View.VISIBLE : View.GONE);

        // The stored type decides which toggle starts highlighted: 1 highlights full text, and any
        // other value highlights the summary.
        int playType = TtsPlayTypeManager.getPlayType(this);
        refreshSelectedView(playType);
        if(LogUtils.isDebug){
            LogUtils.e("当前播放类型"+playType);
        }


        // Hides the floating player UI while the list is showing; onResume and onEvent hide it
        // again.
        VoicePlayViewHolder.getInstance().setUIVisibility(false);

        // Must run after the views are found, because it sets the adapter and listeners on
        // lv_tts_list.
        initData();

        ActivityHeightUtil.initActivityHeight(this);

        try {
            Window window = getWindow();
            if (window != null) {
                // A failure to load or apply the background is logged and ignored, so the screen
                // still opens.
                Drawable drawable = getResources().getDrawable(R.drawable.ahlib_tts_list_activity_bg);
                window.getDecorView().findViewById(android.R.id.content).setBackgroundDrawable(drawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,,,,onCreate#:");
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initData() {
        mAHTTSListAdapter = new AHTTSListAdapter(this);
        lv_tts_list.setAdapter(mAHTTSListAdapter);
        mAHTTSListAdapter.setList(mVoiceBeanList);
        lv_tts_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // With no network, the current item is only shown as paused and a toast is raised;
                // playback is not touched.
                if(!NetUtil.CheckNetState()){
                    updatePauseUI();
                    AHUIToast.makeNormalText(
                            ActivityStack.getStackTop(),
                            "当前网络不可用，请检查网络设置"
                            , 0);
                    return;
                }
                try {
                    LogUtils.d("AHTTSListAdapter","----->TTS List item click:source:"+VoicePlayViewHolder.getInstance().getFROM());
                    VoicePV.reportListClickPv("car_aide_article_read_play_list", VoicePlayViewHolder.getInstance().getFROM());
                    // Clears every item's chosen flag and play state so that only the clicked item
                    // ends up marked.
                    for (int i = 0; i < mVoiceBeanList.size(); i++) {
                        mVoiceBeanList.get(i).setChoose(false);
                        mVoiceBeanList.get(i).setPlayState(-1);
                    }
                    VoiceBean lastVoiceBean = mVoiceBeanList.get(pos);
                    PlayState curState = VoicePlayViewHolder.getInstance().getCurrentPlayState();
                    if (LogUtils.isDebug && !CheckUtil.isEmpty(mCurVoiceBean) ) {
                        LogUtils.d("AHTTSListAdapter", "---->CurBeanid:" + mCurVoiceBean.getID()
                                + "---->clickBeanId:" + lastVoiceBean.getID()
                                + "---->state:" + curState);
                    }
                    // Chooses the action from the last reported bean and player state. With no
                    // event received yet, the clicked position plays. For the same ID, PAUSE
                    // resumes, PLAYING returns early, and any other state replays. For a different
                    // ID, it plays unless the state is END. Example: item 0 is playing and item 2
                    // is tapped, so playDesignatedVoice(2) runs.
                    if (CheckUtil.isEmpty(mCurVoiceBean)) {
                        LogUtils.d("AHTTSListAdapter", "---->CheckUtil.isEmpty(mCurVoiceBean pos:" + pos);
                        VoicePlayViewHolder.getInstance().playDesignatedVoice(pos);
                    }else if(mCurVoiceBean.getID().equals(lastVoiceBean.getID())){
                        if(curState == PlayState.PAUSE){
                            VoicePlayViewHolder.getInstance().resume();
                        }else if(curState == PlayState.PLAYING){
                            LogUtils.d("AHTTSListAdapter", "---->点击项 正在播放 点击return " + pos);
                            return;
                        }else {
                            LogUtils.d("AHTTSListAdapter", "---->curState != PlayState.PLAYING：" + pos);
                            VoicePlayViewHolder.getInstance().playDesignatedVoice(pos);
                        }
                    }else {
                        if(curState != PlayState.END){
                            LogUtils.d("AHTTSListAdapter", "---->curState!=PlayState.END: pos: " + pos);
                            VoicePlayViewHolder.getInstance().playDesignatedVoice(pos);
                        }
                    }
                    // Reached in every branch except the early return for the item already
                    // playing, including the END case where nothing new was started.
                    mVoiceBeanList.get(pos).setChoose(true);
                    mAHTTSListAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    LogUtils.e(TAG,"--->onItemClick E:"+e.getMessage());
                    e.printStackTrace();
                }
            }
        });

        // Registers this activity so player state changes reach onEvent and onError.
        VoicePlayViewHolder.getInstance().setVoiceStateEvent(this);

        // Returns false so the list still scrolls and handles item clicks; the listener only
        // watches the vertical distance between press and release.
        lv_tts_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //当手指按下的时候
                    mTouchX1 = event.getX();
                    mTouchY1 = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //当手指离开的时候
                    mTouchX2 = event.getX();
                    mTouchY2 = event.getY();
                    // Example: pressed at y=100 and released at y=180 gives 80, which is more than
                    // 50, so it counts as a downward swipe.
                    if (mTouchY1 - mTouchY2 > MAX_MOVE_DISTANCE) {
                        LogUtils.d(TAG, "---->向上滑");
                    } else if (mTouchY2 - mTouchY1 > MAX_MOVE_DISTANCE) {
                        LogUtils.d(TAG, "---->向下滑");
                        View c = lv_tts_list.getChildAt(0);
                        // Closes only when the first item is the first visible one and its top
                        // sits at 0, which means the list is already scrolled fully up.
                        if (c != null && lv_tts_list.getFirstVisiblePosition() == 0
                                && c.getTop() == 0) {
                            LogUtils.d(TAG, "---->此时才是真的处于顶部");
                            finish();
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Percentage appended as key_activity_height to the intent data in initActivityDisplay.
     */
    private static final String DEFAULT_HEIGHT_PERCENT = "70";

    public void initActivityDisplay() {
        if (getIntent() != null) {
            final Intent intent = getIntent();

            LogUtils.d(TAG, "--->initActivityDisplay");

            // Example: a data string ending in "?a=1" becomes "?a=1&key_activity_height=70".
            Uri data = Uri.parse(intent.getDataString() + "&key_activity_height=" + DEFAULT_HEIGHT_PERCENT);
            intent.setData(data);
        }
    }

    @Override
    public void finish() {
        // Both the swipe gesture and normal closing pass through here, so the overlay is always
        // removed and the floating player is shown again.
        super.finish();
        LogUtils.d(TAG, "----->finish");
        showMarkLayer(false);
        VoicePlayViewHolder.getInstance().setUVisibleAndExpand();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The overlay is added on every resume. If the reused view is still attached, addView
        // throws; the exception is logged and the fade-in runs anyway.
        showMarkLayer(true);
        VoicePlayViewHolder.getInstance().setUIVisibility(false);

        if (LogUtils.isDebug) {
            LogUtils.d(TAG, ",,,,,,onResume#:");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e("VoicePlayViewHolder", "----->TTSListActivity onDestroy !");
        // Lets VoicePlayViewHolder clear its flag for this screen once the activity is gone.
        VoicePlayViewHolder.getInstance().resetTTSActivityFinishFlag();
    }

    /**
     * Minimum vertical travel, in touch pixels, before a press and release count as a swipe.
     */
    public static final int MAX_MOVE_DISTANCE = 50;
    float mTouchX1, mTouchY1, mTouchX2, mTouchY2;

    View mTransparentView;
    /**
     * mPosition is the player's current index, possibly remapped from -1; mLastPostion keeps the
     * raw value from the last event.
     */
    int mPosition, mLastPostion;
    /**
     * Ensures onEvent scrolls the list to the playing item only once per activity instance.
     */
    boolean mIsFlagScrollToPlay;//只用标识一下首次

    private void showMarkLayer(boolean isShow) {
        if (currentActivity == null || currentActivity.getWindow() == null) {
            L.e(TAG, "showMarkLayer currentActivity is null");
            return;
        }

        // The overlay lives in the content frame of the activity captured in onCreate.
        FrameLayout contentLayout = (FrameLayout) currentActivity.getWindow().getDecorView().findViewById(android.R.id.content);

        if (isShow) {
            // Inflated once and reused, so repeated resumes add the same view instance.
            if (mTransparentView == null) {
                mTransparentView = View.inflate(this, R.layout.ahlib_tts_transparent_view_one, null);
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            try {
                contentLayout.addView(mTransparentView, layoutParams);
            } catch (Exception e) {
                LogUtils.e(TAG, "---->contentLayout.addView E:" + e.getMessage());
                e.printStackTrace();
            }
            // Fades the overlay in from fully transparent to opaque over 500 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mTransparentView, "alpha", 0f, 1f);
            animator.setDuration(500);
            animator.start();
        } else {
            try {
                // Looks the overlay up by id. If that fails, it scans the direct children for the
                // same id, removes the first match and returns.
                View viewByTag = contentLayout.findViewById(R.id.ahlib_float_transparent_view);
                if (viewByTag == null) {
                    int childCount = contentLayout.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View childAt = contentLayout.getChildAt(i);
                        if (childAt.getId() == R.id.ahlib_float_transparent_view) {
                            contentLayout.removeView(childAt);
                            break;
                        }
                    }
                    return;
                }
                contentLayout.removeView(viewByTag);
            } catch (Exception e) {
                LogUtils.e(TAG, "---->contentLayout.removeView E:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    PlayState mCurPlayState;
    VoiceBean mCurVoiceBean;

    @Override
    public void onEvent(PlayState state, int broadcastType, VoiceBean voiceBean) {
//        处于听语音页面View不显示
        if (LogUtils.isDebug) {
            LogUtils.d(TAG, "--->onEvent:" + ActivityStack.getStackTop() + "---mIsFlagScrollToPlay->" + mIsFlagScrollToPlay);
        }
        try {
            // ERROR events are dropped here; failures reach onError instead.
            if (state.getStateIndex() == PlayState.ERROR.getStateIndex()){
                return;
            }
            // Keeps the floating player hidden whenever this list is the top activity.
            if (ActivityStack.getStackTop() instanceof TTSListActivity) {
                LogUtils.d(TAG, "--->onEvent:setUIVisibility(false)");
                VoicePlayViewHolder.getInstance().setUIVisibility(false);
            }
            // The highlighted row comes from the manager's index, not from the bean passed in.
            mPosition = VoicePlayManager.getInstance().getCurPosition();
            mCurPlayState = state;
            mCurVoiceBean = voiceBean;
            if (LogUtils.isDebug) {
                LogUtils.d(TAG, "--->setVoiceStateEvent pos:" + mPosition + ",,,lastPos:" + mLastPostion + "，，，state:" + state.getStateIndex());
            }
            mLastPostion = mPosition;
            // A -1 index maps to the last item unless the state index is 3. Example: with 5 items,
            // -1 becomes 4.
            if (mPosition == -1 && state.getStateIndex() != 3) {
                mPosition = mVoiceBeanList.size() - 1;
            }
            if (mPosition > -1) {
                // Scrolls only on the first event that has a valid position, so later events do
                // not move the list under the user.
                if (!mIsFlagScrollToPlay) {
                    lv_tts_list.smoothScrollToPosition(mPosition);
                    mIsFlagScrollToPlay = true;
                }
            }
            // Out-of-range indexes leave the list unchanged. Otherwise only the matching row is
            // chosen and carries the new state index.
            if (mPosition > -1 && mPosition < mVoiceBeanList.size()) {
                for (int i = 0; i < mVoiceBeanList.size(); i++) {
                    mVoiceBeanList.get(i).setChoose(false);
                    mVoiceBeanList.get(i).setPlayState(-1);
                }
                mVoiceBeanList.get(mPosition).setChoose(true);
                mVoiceBeanList.get(mPosition).setPlayState(state.getStateIndex());
                mAHTTSListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "---->onEvent:" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String state, String errorMsg) {
        // Any player error is shown as a pause on the current item.
        updatePauseUI();
    }

    private void updatePauseUI() {
        // Uses the manager's current bean; matching is by ID, so every list entry with that ID is
        // marked paused.
        VoiceBean voiceBean = VoicePlayManager.getInstance().getCurrentPlayVoiceBean();
        if (voiceBean == null) {
            return;
        }
        // Marks the manager's current item, and its copy in this list, as paused, then hands this
        // list back to the manager before redrawing.
        voiceBean.setPlayState(PlayState.PAUSE.getStateIndex());
        for (VoiceBean bean : mVoiceBeanList) {
            if (voiceBean.getID().equals(bean.getID())) {
                bean.setPlayState(PlayState.PAUSE.getStateIndex());
            }
        }
        VoicePlayManager.getInstance().updateVoiceBeanList(mVoiceBeanList);
        mAHTTSListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        PlayState curState = VoicePlayViewHolder.getInstance().getCurrentPlayState();
        // Read before the new type is saved, so playback is switched only when the mode actually
        // changes.
        int oldPlayType = TtsPlayTypeManager.getPlayType(this);
        if (viewId == R.id.ll_play_full) {
            refreshSelectedView(1);
            VoicePV.reportFullTextClickPv("1");
            if(oldPlayType != 1){//原来不是全文
                TtsPlayTypeManager.setPlayType(this, 1);
                // While playing or buffering, the manager stops the summary and starts the full
                // text. In any other state, the summary is only stopped.
                if(PlayState.PLAYING == curState || PlayState.BUFFER == curState){//暂停后不用播放全文
                    TtsSummaryAndFullTextManager.stopSummaryToPlayFullText();
                }else{
                    TtsSummaryAndFullTextManager.stopSummary();
                }
            }
        }else if (viewId == R.id.ll_play_summary) {
            refreshSelectedView(0);
            VoicePV.reportSummaryClickPv("1");
            if(oldPlayType != 0){
                TtsPlayTypeManager.setPlayType(this, 0);
                // Same rule in reverse: the full text is swapped for the summary only during
                // PLAYING or BUFFER.
                if( PlayState.PLAYING == curState || PlayState.BUFFER == curState){//暂停后不用播放概要
                    TtsSummaryAndFullTextManager.stopFullTextToPlaySummary();
                }else{
                    TtsSummaryAndFullTextManager.stopFullText();
                }
            }
        }
    }

    /**
     * Type 1 highlights the full-text toggle; every other value highlights the summary toggle.
     */
    public void refreshSelectedView(int playType) {
        tv_play_summary.setTextColor(playType == 1 ? COLOR_UNSELECTED : COLOR_SELECTED);
        tv_play_full.setTextColor(playType == 1 ? COLOR_SELECTED : COLOR_UNSELECTED);

        img_play_summary.setImageResource(playType == 1 ? IMG_UNSELECTED : IMG_SELECTED);
        img_play_full.setImageResource(playType == 1 ? IMG_SELECTED : IMG_UNSELECTED);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the window height after configuration changes such as rotation.
        ActivityHeightUtil.initActivityHeight(this);
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }
}
