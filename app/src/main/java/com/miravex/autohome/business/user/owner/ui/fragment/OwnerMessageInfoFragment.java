/*
 * Shows the private-letter conversation with one friend, taken from the activity intent's
 * "letterinfo" extra. It first renders the locally stored messages, then polls the request manager
 * on a Timer for letters after mMaxMsgId. Polled results are filtered against rows already shown,
 * written to the local session DB and appended to the adapter. Sending puts a local entry on
 * screen before the request goes out, and the send listener later swaps in the server id or marks
 * the entry failed. Pulling down prepends older letters below mMinMsgId. The mIsChangeingFlag
 * field, shared between the UI thread and the timer thread, skips polls while the list is being
 * rebuilt, and mHandler carries background results back to its looper by what code.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.PrivateLetterEntity;
import com.miravex.autohome.business.user.owner.bean.PrivateLetterSessionEntity;
import com.miravex.autohome.business.user.owner.bean.PrivateLetterSessionListDBEntity;
import com.miravex.autohome.business.user.owner.bean.PrivateLetterSessionListEntity;
import com.miravex.autohome.business.user.owner.bean.SessionListParamEntity;
import com.miravex.autohome.business.user.owner.dataService.db.UserManager;
import com.miravex.autohome.business.user.owner.dataService.request.PrivateLetterRequestManager;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.business.user.owner.ui.adapter.PrivateLetterPageAapter;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.GexinData;
import com.miravex.autohome.common.helper.storage.PrivateLetterSessionListDB;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHEditDrawer;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.AHUpDrawer;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的消息详情Fragment
 * 
 */
public class OwnerMessageInfoFragment extends BaseFragment implements AHListView.IRefeshListData,
        AHUpDrawer.IUpDrawerListener {

    /**
     * Friend id, name and sender ids below come from pletter in onCreate; when the extra is
     * missing they keep their defaults (0 and null).
     */
    private int mFriendId;
    private String mFriendName;
    /**
     * Compared with each entity's user id in getDbEntity to decide whether a stored row is marked
     * as sent by this user or by the friend.
     */
    private int mUserId;
    private AHListView sessionView;
    private TextView tvRight;
    private TextView reply;
    private TextView edit_cancel;
    private TextView edit_delete;
    private AHPullView pullViews;
    private AHEditDrawer drawer;
    /**
     * Mirrors the drawer editor on every text change so publish can put the draft back when the
     * drawer is reopened.
     */
    private String drawerEditTestStr = "";
    private View mainView;
    private PrivateLetterEntity pletter;
    /**
     * Latest result set: replaced by each poll, each pull-listener result, each sent message and
     * each history load, then read by updateUI and showUserTip.
     */
    private PrivateLetterSessionListEntity sessionList = new PrivateLetterSessionListEntity();
    /**
     * Locally stored conversation read in loadData; it fills the first page, and the delete paths
     * remove from it and finish the activity once it is empty.
     */
    private PrivateLetterSessionListEntity sessionListTemp = new PrivateLetterSessionListEntity();
    private PrivateLetterPageAapter sessionAdapter;

    /**
     * Largest positive id among entries with source 1 in the adapter. It is the id argument of
     * every poll and the split point in getValidateData.
     */
    private int mMaxMsgId = 0;
    /**
     * Smallest positive id in the adapter, passed to getSessionParam when older history is
     * requested.
     */
    private int mMinMsgId = 0;
    private PrivateLetterRequestManager mRequestManager;
    /**
     * At most one of the two timers is created per startTimer call, chosen by network type; both
     * run the task held in mTimeTask.
     */
    private Timer mTimerGPRS = null;
    private Timer mTimerWIFI = null;
    private TimerTask mTimeTask = null;
    /**
     * Set while the adapter list is being rebuilt. The timer task skips its poll and
     * onRefreshListData returns early while it is true. Each update path sets it back to false
     * when done.
     */
    private boolean mIsChangeingFlag = false;
    /**
     * Nothing in this class assigns it, so case 116 in mHandler always goes through
     * updateUIForTimer.
     */
    private boolean mIsListViewEnd = false;
    /**
     * Keeps the auth alert for error 10002 to one showing per fragment instance.
     */
    private boolean isAuthAlertShow = false;

    private int isBusinessAuth;
    /**
     * State code from the last result set, stored by showUserTip; a nonzero value makes the tip
     * row appear.
     */
    public int mStatecode;
    /**
     * True from onResume until onPause, onStop or onDestroy. It gates restarting the timer on
     * network changes and the scroll-to-end in updateUI.
     */
    boolean isonResume = false;

    /**
     * Bound to the looper of the thread that constructs the fragment; background work posts here
     * so views and toasts are touched on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by loadData: draws the local list, then asks for up to 50 letters after
                // mMaxMsgId, handing over mHandler so the request side can post back.
                case 9:
                    updateUI(9);
                    displayHintbyNotification("获取中......");
                    mRequestManager.pullSessionListData(50, mFriendId, mFriendName, mMaxMsgId, mHandler);
                    break;
                case 110: // 正在获取
                    displayHintbyNotification("获取中......");
                    break;
                case 112:// 获取失败
                    displayHintbyNotification("获取失败");
                    break;
                // obj carries the exception message, or null when it was empty, in which case the
                // generic retry text is shown; the isAdded check avoids a toast once the fragment
                // is detached.
                case 113:
                    if (isAdded()) {
                        if (msg.obj != null) {
                            Toast.makeText(getActivity(), (String)msg.obj, Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(getActivity(), "网络请求失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // Sent when history has one page or fewer: every pull-header text is switched to
                // the no-earlier-letters wording, and time and arrow are hidden. Nothing in this
                // class switches them back.
                case 114:// 已经没有私信
                     pullViews.setTxtTitleForOpenMaxRelease("");
                     pullViews.setTxtTitleForOpenRelease("");
                     pullViews.setTxtContentForOpenMaxRelease("没有更早的私信了");
                     pullViews.setTxtContentForOpenRelease("没有更早的私信了");
                     pullViews.setTxtTitleForUpdateScroll("");
                     pullViews.setTxtContentForUpdateScroll("没有更早的私信了");
                     pullViews.setIsDisplayTime(false);
                     pullViews.setDisplayArrow(false);
                    break;
                case 115:
                    Toast.makeText(getActivity(), "网络请求失败，请重试", Toast.LENGTH_SHORT).show();
                    break;
                // Posted by the timer task after each poll. obj is null when the pull threw, and
                // then the previous sessionList is filtered again. getValidateData drops ids
                // already shown, so a repeat does not duplicate rows.
                case 116:
                    if (msg.obj != null) {
                        sessionList = (PrivateLetterSessionListEntity)msg.obj;
                    }
                    if (mIsListViewEnd) {
                        updateUI(10);
                    } else {
                        updateUIForTimer();
                    }
                    break;
                // Error 10002 opens the auth alert once; other codes posted as 117 are ignored.
                case 117:
                    int errorCode = msg.arg1;
                    String strError = (String)msg.obj;
                    if (errorCode == 10002) {
                        if (!isAuthAlertShow) {
                            isAuthAlertShow = true;
                            UserManager.getInstance().alertAuth(getActivity(), "获取失败", strError, 2);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * On a connectivity change while resumed, the timer is rebuilt so the polling period follows
     * the current network type.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (isonResume) {
                    startTimer();
                }
            }
        }
    };

    /**
     * Reads the conversation extra, lowers the unread counters, installs both listeners on the
     * request manager, registers the connectivity receiver and starts polling. The receiver
     * registered here is unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserId = MyApplication.getInstance().getUser_2().getUserid();
        mRequestManager = PrivateLetterRequestManager.getInstance();
        // May be null; then the friend fields keep their defaults and the unread counters are left
        // alone.
        pletter = (PrivateLetterEntity) getActivity().getIntent().getSerializableExtra("letterinfo");
        if (pletter != null) {
            isBusinessAuth = pletter.getIsbusinessauth();
            mFriendId = pletter.getFriendId();
            mFriendName = pletter.getFriendName();
            friendFlag = pletter.getFriendFlag();
            int unReadCount = pletter.getUnRead();

            // The counters are lowered only when the stored letter count covers this
            // conversation's unread count. For example, local 5 and unread 3 give letter count 2,
            // and the total also drops by 3. Local 2 and unread 3 leave both counters as they are.
            int localCount = GexinData.getLetterMsgCount();
            int allCount = GexinData.getMsgAllCount();
            if (localCount >= unReadCount) {
                GexinData.writeLetterMsgCount(localCount - unReadCount);
                GexinData.writeMsgAllCount(allCount - unReadCount);
            }
        }
        // Success callback for a send: the entry still carrying the temporary oldLetterId gets the
        // server letterId, status 0 and the server time. The flag keeps the timer from polling
        // while the list changes.
        mListener = new PrivateLetterRequestManager.IprivateLetterSendListener() {

            @Override
            public void onComplete(int letterId, int oldLetterId, String strTime) {
                mIsChangeingFlag = true;
                ArrayListAdapter adp = (ArrayListAdapter)sessionView.adapter;
                PrivateLetterSessionEntity sessionEntity;
                // Stops at the first matching id; if no entry matches, the list is only redrawn.
                for (int i = 0; i < adp.mList.size(); i++) {
                    sessionEntity = (PrivateLetterSessionEntity)adp.mList.get(i);
                    if (sessionEntity.getLetterId() == oldLetterId) {
                        sessionEntity.setLetterId(letterId);
                        sessionEntity.setMsgStatus(0);
                        sessionEntity.setLastPostDate(strTime);
                        adp.mList.set(i, sessionEntity);
                        break;
                    }

                }
                sessionView.adapter.notifyDataSetChanged();
                // Scrolls to the last row so the confirmed message stays in view.
                sessionView.setSelection(sessionAdapter.getCount());
                mIsChangeingFlag = false;
            }

            @Override
            public void onError(int letterId, String strTime, int errorCode, String errorMsg) {
                mIsChangeingFlag = true;
                ArrayListAdapter adp = (ArrayListAdapter)sessionView.adapter;
                PrivateLetterSessionEntity sessionEntity;
                for (int i = 0; i < adp.mList.size(); i++) {
                    sessionEntity = (PrivateLetterSessionEntity)adp.mList.get(i);
                    if (sessionEntity.getLetterId() == letterId) {
                        sessionEntity.setMsgStatus(1);
                        sessionEntity.setLastPostDate(strTime);
                        adp.mList.set(i, sessionEntity);
                        break;
                    }

                }
                sessionView.adapter.notifyDataSetChanged();
                sessionView.setSelection(sessionAdapter.getCount());
                mIsChangeingFlag = false;

                if (errorCode == 10002) {
                    Message msg = new Message();
                    msg.what = 117;
                    msg.arg1 = errorCode;
                    msg.obj = errorMsg;
                    mHandler.sendMessage(msg);
                } else if (errorMsg.equals("请在电脑版或触屏版绑定手机号")) {
                    Intent currentlIntent = new Intent();
                    currentlIntent.setClass(getActivity(), OwnerSubActivity.class);
                    currentlIntent.putExtra("pageTo", 7);
                    getActivity().startActivity(currentlIntent);
                    drawer.getFinish();
                }
            }
        };
        mRequestManager.setPrivateLetterSendListener(mListener);
        // A non-null pulled list replaces sessionList and is merged with updateUI(10), which
        // filters out ids already shown; a null result shows the failure hint through code 112.
        mPullDataListener = new PrivateLetterRequestManager.IprivateLetterPullDataListener() {

            @Override
            public void onComplete(PrivateLetterSessionListEntity plSessionListEntity) {
                if (plSessionListEntity != null) {
                    mIsChangeingFlag = true;
                    sessionList = plSessionListEntity;
                    updateUI(10);
                } else {
                    mHandler.sendEmptyMessage(112);
                }
            }
        };
        mRequestManager.setPrivateLetterPullDataListener(mPullDataListener);

        // Registration here is paired with unregisterReceiver in onDestroy; the receiver only
        // restarts polling while isonResume is set.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mReceiver, mFilter);
        // Polling starts before the first onResume; onResume calls startTimer again, and since
        // startTimer stops the old timers first, only one stays scheduled.
        startTimer();
    }

    /**
     * Builds page-view parameters keyed by user id and sets the page label; onResume calls it so
     * addPv has parameters to report.
     */
    private void createPvParams(int userId) {
        UmsParams mPvParams = new UmsParams();
        mPvParams.put("userid", String.valueOf(userId), 1);
        this.mPvParams = mPvParams;
        setPvLabel("owner_letter_page");
    }

    /**
     * Ends the current page-view record with mPvParams. It is called once from updateUI when data
     * first appears, and again after each history load.
     */
    private void addPv() {
        endCurrentDataBeginPv(mPvParams);
    }

    /**
     * Polling starts only when a network is present. It runs every 30 s on mobile data and every
     * 15 s otherwise, with the first run after one interval. Both timers are stopped first, and
     * any previous task is cancelled and replaced.
     */
    private void startTimer() {

        if (NetUtil.CheckNetState()) {
            stopTimer();
            CreateTask();

            if (NetUtil.isMobile()) {
                mTimerGPRS = new Timer();
                mTimerGPRS.schedule(mTimeTask, 30000, 30000);
            } else {
                mTimerWIFI = new Timer();
                mTimerWIFI.schedule(mTimeTask, 15000, 15000);
            }
        }
    }

    /**
     * Each field is checked for null first, so it can be called when nothing is scheduled;
     * cancelling the task stops later runs even if its timer were reused.
     */
    private void stopTimer() {
        if (mTimeTask != null) {
            mTimeTask.cancel();
            mTimeTask = null;
        }
        if (mTimerGPRS != null) {
            mTimerGPRS.cancel();
            mTimerGPRS.purge();
            mTimerGPRS = null;
        }
        if (mTimerWIFI != null) {
            mTimerWIFI.cancel();
            mTimerWIFI = null;
        }
    }

    /**
     * isonResume is set before polling restarts so a connectivity broadcast arriving after this
     * point also restarts it.
     */
    @Override
    public void onResume() {
        isonResume = true;
        startTimer();
        super.onResume();
        createPvParams(mUserId);
    }

    @Override
    public void onDestroy() {
        isonResume = false;
        getActivity().unregisterReceiver(mReceiver);
        stopTimer();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        isonResume = false;
        stopTimer();
        super.onPause();
    }

    @Override
    public void onStop() {
        isonResume = false;
        stopTimer();
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied here;
        // the view is kept in mainView for the lookups in fillStaticUIData.
        mainView = inflater.inflate(2130903390, null);
        openThread = true;
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void fillUI() {

    }

    /**
     * Recolors the list background and the reply button from the current skin; called at the end
     * of fillStaticUIData and on every skin change.
     */
    public void changedSkin() {
        pullViews.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
        reply.setTextColor(SkinsUtil.getColor(getActivity(), "textcolor05"));
    }

    @Override
    public void onSkinChangedFragment() {
        changedSkin();
    }

    /**
     * Wires the activity-level views (reply, edit buttons, right text, drawer) and the fragment's
     * own views (error layout, pull view, list). It also sets up the editor's length check and the
     * send action.
     */
    @Override
    public void fillStaticUIData() {
        reply = (TextView)getActivity().findViewById(R.id.owner_message_info_reply);
        reply.setVisibility(View.VISIBLE);

        edit_cancel = (TextView)getActivity().findViewById(R.id.owner_message_info_edit_cancel);
        edit_delete = (TextView)getActivity().findViewById(R.id.owner_message_info_edit_delete);

        // The same button reads "发送" in normal mode and "取消" in batch-delete mode; its click
        // always leaves batch mode.
        edit_cancel.setText("发送");
        edit_cancel.setVisibility(View.VISIBLE);

        mErrorLayout = (AHErrorLayout)mainView.findViewById(R.id.layout_errorLayout);
        mErrorLayout.setNoDataContent("对方未添加您为好友，无法发送私信");

        tvRight = (TextView)getActivity().findViewById(R.id.owner_right_text);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(mOnClickListener);

        pullViews = (AHPullView)mainView.findViewById(R.id.pullScrollView);
        pullViews.setTxtTitleForOpenMaxRelease("松开获取最新私信");
        pullViews.setTxtTitleForOpenRelease("下拉获取最新私信");
        pullViews.setTxtTitleForUpdateScroll("下拉加载更早的私信");

        // PAGE_SIZE is set to 50, matching the count passed to every poll and history request;
        // updateUI(9) divides by it to get totalPage.
        sessionView = (AHListView)mainView.findViewById(R.id.sessionView);
        sessionView.setAutoLoadData(true);
        sessionView.setFocusableInTouchMode(true);
        sessionView.PAGE_SIZE = 50;
        sessionView.requestFocusFromTouch();
        sessionView.setRefeshListListener(this, sessionView.getId(), pullViews);
        sessionView.setNoDataWords("暂无收到的私信");
        sessionView.setPrivateLetterSessionFlag(true);
        // The adapter gets mIOnClickLinstener so a row can resend its letter through the request
        // manager.
        sessionAdapter = new PrivateLetterPageAapter(getActivity(), mIOnClickLinstener);
        if (pletter != null) {
            sessionAdapter.setIsbusinessauth(pletter.getIsbusinessauth(),
                    MyApplication.getInstance().isBusinessAuth);
        }
        sessionAdapter.setPlEntity(pletter);
        sessionView.setAdapter(sessionAdapter);
        sessionView.showFooterView(false);
        sessionView.setShowFooter(false);
        // A long press opens the copy/delete/batch menu for that row and consumes the event.
        sessionView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                PrivateLetterSessionEntity item = (PrivateLetterSessionEntity)parent.getAdapter()
                        .getItem(position);
                showMenu(item);
                return true;
            }
        });
        sessionView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PrivateLetterSessionEntity entity = (PrivateLetterSessionEntity)parent.getAdapter()
                        .getItem(position);
                sessionAdapter.setSelectedRecord(entity);
            }
        });
        drawer = (AHEditDrawer)getActivity().findViewById(R.id.owner_message_info_editdrawer);
        drawer.setOnDrawerListener(this);

        reply.setOnClickListener(mOnClickListener);
        edit_delete.setOnClickListener(mOnClickListener);
        edit_cancel.setOnClickListener(mOnClickListener);
        // Send starts disabled; afterTextChanged enables it only for non-empty text within the
        // limit.
        drawer.getFinish().setTextColor(getResources().getColor(2131099687));
        drawer.getFinish().setEnabled(false);
        drawer.getEdit().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Length is counted in GBK bytes, where common Chinese characters take 2 bytes and
            // ASCII 1, so half the byte count is shown as characters. For example, "你好ab" is 6
            // bytes and shows "3/300". Above 600 bytes send is disabled and the tip is pinned at
            // "300/300". If GBK is unavailable, length stays 0 and send stays disabled.
            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                drawerEditTestStr = content;
                int length = 0;
                try {
                    length = content.getBytes("gbk").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (length > 600) {
                    Toast.makeText(getActivity(), "最多可发送300个字", Toast.LENGTH_SHORT).show();
                    drawer.getTip().setText("300/300");
                    drawer.getFinish()
                            .setTextColor(getResources().getColor(2131099687));
                    drawer.getFinish().setEnabled(false);
                } else if (length == 0) {
                    drawer.getFinish()
                            .setTextColor(getResources().getColor(2131099687));
                    drawer.getFinish().setEnabled(false);
                } else {
                    drawer.getTip().setText((new StringBuilder().append(length / 2)).append("/300")
                            .toString());
                    drawer.getFinish().setTextColor(
                            getResources().getColor(2131099688));
                    drawer.getFinish().setEnabled(true);
                }
                // An empty editor always shows "0/300", since the 0-byte branch leaves the tip
                // text untouched.
                if (TextUtils.isEmpty(drawerEditTestStr)) {
                    drawer.getTip().setText("0/300");
                }

            }
        });

        // Send order: sendLetterForDB builds a local entry with the manager's min id, getObjForUI
        // turns it into sessionList, and updateUI(11) appends it unfiltered. Only then is
        // sendLetter called, and its listener later fixes the id or status. On ApiException the
        // error toast is posted and the draft stays in the editor.
        drawer.setOnFinishClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    UMengConstants.addUMengCount("v400_userCenter", "个人中心-私信-回复发送");
                    int friendId = pletter.getFriendId();
                    String frientName = pletter.getFriendName();

                    int minMsgId = mRequestManager.getMinMsgId();
                    PrivateLetterSessionListDBEntity dbEntity = mRequestManager.sendLetterForDB(
                            friendId, frientName, drawer.getEdit().getText().toString(), minMsgId);

                    sessionList = mRequestManager.getObjForUI(dbEntity);

                    mIsChangeingFlag = true;
                    updateUI(11);

                    mRequestManager.sendLetter(friendId, frientName, drawer.getEdit().getText()
                            .toString(), minMsgId);
                    // Clearing the editor fires afterTextChanged, which disables send again;
                    // drawerEditTestStr is cleared too so publish does not restore the sent text.
                    drawer.getEdit().setText("");
                    drawerEditTestStr = "";
                    drawer.getTip().setVisibility(View.GONE);
                    drawer.closeDrawer();
                } catch (ApiException e) {
                    mHandler.obtainMessage(113, TextUtils.isEmpty(e.getMessage()) ? null : e.getMessage()).sendToTarget();
                    e.printStackTrace();
                }
            }
        });
        changedSkin();
    }

    /**
     * Reads the stored conversation for this friend, then hands rendering to mHandler code 9. The
     * flag set here blocks timer polls until updateUI(9) clears it.
     */
    @Override
    public void loadData() throws ApiException {
        mIsChangeingFlag = true;
        sessionListTemp = mRequestManager.getSessionListLocalData(mFriendId);
        mHandler.sendEmptyMessage(9);
    }

    /**
     * Maps one displayed letter to a DB row for this user and friend: source 0 when the sender is
     * the current user, 1 otherwise, with content, id, time, type and interest copied over.
     */
    private PrivateLetterSessionListDBEntity getDbEntity(PrivateLetterSessionEntity sessionResult) {
        PrivateLetterSessionListDBEntity sessionDBEntity = new PrivateLetterSessionListDBEntity();
        sessionDBEntity.setUserId(mUserId);
        sessionDBEntity.setReplyerId(mFriendId);

        if (mUserId == sessionResult.getUserId()) {
            sessionDBEntity.setSource(0);
        } else {
            sessionDBEntity.setSource(1);
        }

        sessionDBEntity.setContent(sessionResult.getContent());
        sessionDBEntity.setMessageId(sessionResult.getLetterId());
        sessionDBEntity.setMsgTime(sessionResult.getLastPostDate());
        sessionDBEntity.setMsgType(sessionResult.getMessagetype());
        sessionDBEntity.setIsinterest(sessionResult.getIsinterest());
        return sessionDBEntity;
    }

    /**
     * Splits the adapter list at the first entry whose id is at least mMaxMsgId and keeps
     * everything from there on as the shown tail. With an empty tail the whole result is accepted;
     * otherwise result ids found in the tail are dropped. Accepted rows are inserted into the DB.
     * Example: adapter ids 5, 7, 9 and mMaxMsgId 7 give tail 7, 9; a result of 7, 9, 11 returns
     * only 11 and inserts one row.
     */
    private synchronized ArrayList<PrivateLetterSessionEntity> getValidateData() {

        ArrayList<PrivateLetterSessionEntity> temp = new ArrayList<PrivateLetterSessionEntity>();
        ArrayList<PrivateLetterSessionEntity> resultlist = sessionList.getSessionList();

        PrivateLetterSessionEntity sessionResult, sessionViewList;
        PrivateLetterSessionEntity sessionEntity;
        ArrayList<PrivateLetterSessionEntity> viewlistAfterMaxMsgId = new ArrayList<PrivateLetterSessionEntity>();
        ArrayList<PrivateLetterSessionListDBEntity> listdb = new ArrayList<PrivateLetterSessionListDBEntity>();

        ArrayListAdapter adpTemp = (ArrayListAdapter)sessionView.adapter;
        boolean isAfterMaxMsgId = false;
        for (int i = 0; i < adpTemp.mList.size(); i++) {
            sessionEntity = (PrivateLetterSessionEntity)adpTemp.mList.get(i);

            // Once an entry reaches mMaxMsgId, every later entry joins the tail, even ones with
            // smaller ids. With mMaxMsgId 0, the first entry with a non-negative id starts the
            // tail, while the -1 tip row does not.
            if (sessionEntity.getLetterId() >= mMaxMsgId) {
                isAfterMaxMsgId = true;
            }
            if (isAfterMaxMsgId) {
                viewlistAfterMaxMsgId.add(sessionEntity);
            }
        }

        if (viewlistAfterMaxMsgId.size() == 0) {
            temp = resultlist;
            if (temp.size() > 0) {
                for (int i = 0; i < temp.size(); i++) {
                    sessionResult = temp.get(i);
                    listdb.add(getDbEntity(sessionResult));
                }
            }
        } else {
            for (int i = 0; i < resultlist.size(); i++) {
                sessionResult = resultlist.get(i);
                boolean isHave = false;
                for (int j = 0; j < viewlistAfterMaxMsgId.size(); j++) {
                    sessionViewList = viewlistAfterMaxMsgId.get(j);
                    if (sessionResult.getLetterId() == sessionViewList.getLetterId()) {
                        isHave = true;
                    }
                }

                if (!isHave) {
                    listdb.add(getDbEntity(sessionResult));
                    temp.add(sessionResult);
                }
            }
        }
        if (listdb.size() > 0) {
            PrivateLetterSessionListDB.getInstance().insertList(mFriendId, listdb);
        }

        return temp;
    }

    /**
     * Type 9 shows the local list, type 10 appends filtered pulled letters and refreshes the tip
     * row, and type 11 appends a just-sent entry unfiltered. Every type then recomputes both id
     * bounds, scrolls to the end when resumed and clears the busy flag.
     */
    private void updateUI(int type) {
        if (type == 10 || type == 11) {
            if (type == 11) {
                sessionView.temp = sessionList.getSessionList();
            } else {
                sessionView.temp = getValidateData();
            }
            if (sessionView.temp != null && sessionView.temp.size() > 0) {
                // The first non-empty batch records a page view once; isLoadData keeps later
                // batches from recording again.
                if (!isLoadData) {
                    isLoadData = true;
                    addPv();
                }
                ArrayListAdapter adp = (ArrayListAdapter)sessionView.adapter;
                // Rows are appended to the adapter list, then the staging list on the view is
                // emptied for the next batch.
                adp.mList.addAll(sessionView.temp);
                sessionView.adapter.notifyDataSetChanged();
                sessionView.temp.clear();
            }
            if (type == 10) {
                showUserTip();
            }
        } else if (type == 9) {
            ArrayList<PrivateLetterSessionEntity> list = sessionListTemp.getSessionList();
            sessionAdapter.setList(list);
            if (list.size() > 0 && !isLoadData) {
                isLoadData = true;
                addPv();
            }
            sessionView.temp = sessionListTemp.getSessionList();
            int rowCount = sessionListTemp.getRowCount();
            // Ceiling division: 120 rows with PAGE_SIZE 50 give 3 pages, 100 rows give 2, and 0
            // rows give 0.
            sessionView.totalPage = rowCount % sessionView.PAGE_SIZE == 0 ? rowCount
                    / sessionView.PAGE_SIZE : rowCount / sessionView.PAGE_SIZE + 1;
            sessionView.totalNum = rowCount;
        }

        // Bounds are recomputed from the adapter after every change, so the next poll and history
        // request start from what is on screen.
        mMaxMsgId = getMaxMsgId();
        mMinMsgId = getMinMsgId();
        if (isonResume) {
            sessionView.adapter.notifyDataSetChanged();
            // Posted so the selection is applied after the list has laid out its new rows.
            sessionView.post(new Runnable() {
                @Override
                public void run() {
                    sessionView.setSelection(sessionAdapter.getCount());
                }
            });
        }
        mIsChangeingFlag = false;
    }

    /**
     * The tip row is a synthetic entry with letter id -1 and source -1, found with indexOf using a
     * probe built the same way. Showing appends it or updates its text in place, and hiding
     * removes it. Its negative id keeps it out of both id-bound scans.
     */
    private void insertTipView(boolean isShow, String content) {
        PrivateLetterSessionEntity tipEntity = new PrivateLetterSessionEntity();
        tipEntity.setLetterId(-1);
        tipEntity.setSource(-1);
        int index = sessionAdapter.mList.indexOf(tipEntity);

        if (isShow) {
            if (index != -1) {
                sessionAdapter.mList.get(index).setContent(content);
            } else {
                tipEntity.setContent(content);
                sessionAdapter.mList.add(tipEntity);
            }
        } else {
            if (index != -1) {
                sessionAdapter.mList.remove(index);
            }
        }

        sessionAdapter.notifyDataSetChanged();
    }

    /**
     * A nonzero state code in the latest result shows its tip message as a row; code 0 removes any
     * tip row.
     */
    private void showUserTip() {
        if (sessionList != null) {
            mStatecode = sessionList.getStatecode();
            String tipMessage = sessionList.getTipmessage();
            if (mStatecode != 0) {
                insertTipView(true, tipMessage);
            } else {
                insertTipView(false, "");
            }
        }
    }

    /**
     * Filtered poll results are first checked against the adapter's mTimerList buffer by id so
     * nothing is buffered twice. New ones are buffered, and updateListView then flushes the buffer
     * into the visible list and refreshes the tip row.
     */
    private void updateUIForTimer() {
        sessionView.temp = getValidateData();

        PrivateLetterSessionEntity sessiontemp;
        PrivateLetterSessionEntity sessionEntity;
        ArrayList<PrivateLetterSessionEntity> temp = new ArrayList<PrivateLetterSessionEntity>();
        if (sessionView.temp != null && sessionView.temp.size() > 0) {
            PrivateLetterPageAapter adp = (PrivateLetterPageAapter)sessionView.adapter;
            for (int i = 0; i < sessionView.temp.size(); i++) {
                sessiontemp = (PrivateLetterSessionEntity)sessionView.temp.get(i);

                boolean isHave = false;
                for (int j = 0; j < adp.mTimerList.size(); j++) {
                    sessionEntity = adp.mTimerList.get(j);
                    if (sessiontemp.getLetterId() == sessionEntity.getLetterId()) {
                        isHave = true;
                    }
                }

                if (!isHave) {
                    temp.add(sessiontemp);
                }
            }

            if (temp.size() > 0) {
                adp.mTimerList.addAll(temp);
            }
            sessionView.temp.clear();
        }

        // These bounds do not yet include the buffered rows; updateListView recomputes them after
        // the flush.
        mMaxMsgId = getMaxMsgId();
        mMinMsgId = getMinMsgId();
        mIsChangeingFlag = false;
        updateListView();

        showUserTip();
    }

    /**
     * Appends every buffered poll result to the visible list, scrolls to the end after layout and
     * empties the buffer. With an empty buffer only the busy flag is cleared.
     */
    private void updateListView() {
        PrivateLetterPageAapter adp = (PrivateLetterPageAapter)sessionView.adapter;
        if (adp.mTimerList != null && adp.mTimerList.size() > 0) {
            adp.mList.addAll(adp.mTimerList);
            sessionAdapter.notifyDataSetChanged();

            sessionView.post(new Runnable() {
                @Override
                public void run() {
                    sessionView.requestFocusFromTouch();
                    sessionView.setSelection(sessionAdapter.getCount());
                }
            });

            adp.mTimerList.clear();
            mMaxMsgId = getMaxMsgId();
            mMinMsgId = getMinMsgId();
        }
        mIsChangeingFlag = false;
    }

    /**
     * Scans only entries with source 1 and positive ids, and returns the largest, or 0 if there
     * are none. Example: (source 1, id 4), (source 0, id 9), (source 1, id 6) gives 6; the user's
     * own id 9 is ignored.
     */
    private synchronized int getMaxMsgId() {
        int maxMsgId = 0, maxMsgIdTemp = 0;
        ArrayListAdapter adp = (ArrayListAdapter)sessionView.adapter;
        PrivateLetterSessionEntity sessionEntity;
        boolean isHave = false;
        for (int i = 0; i < adp.mList.size(); i++) {
            sessionEntity = (PrivateLetterSessionEntity)adp.mList.get(i);
            int msgId = sessionEntity.getLetterId();

            if (sessionEntity.getSource() == 1) {
                if (msgId > 0) {
                    if (!isHave) {
                        maxMsgId = msgId;
                        isHave = true;
                    } else {
                        maxMsgIdTemp = msgId;
                    }
                }
                if (maxMsgIdTemp > maxMsgId && maxMsgIdTemp > 0) {
                    maxMsgId = maxMsgIdTemp;
                }
            }
        }
        return maxMsgId;
    }

    /**
     * Returns the smallest positive id across all entries regardless of source, or 0 if none; ids
     * -1, 8, 3, 12 give 3, since the tip row's -1 is skipped.
     */
    private int getMinMsgId() {
        int minMsgId = 0, minMsgIdTemp = 0;
        ArrayListAdapter adp = (ArrayListAdapter)sessionView.adapter;
        PrivateLetterSessionEntity sessionEntity;
        boolean isHave = false;
        for (int i = 0; i < adp.mList.size(); i++) {
            sessionEntity = (PrivateLetterSessionEntity)adp.mList.get(i);
            int msgId = sessionEntity.getLetterId();
            if (msgId > 0) {
                if (!isHave) {
                    minMsgId = msgId;
                    isHave = true;
                } else {
                    minMsgIdTemp = msgId;
                }

                if (minMsgIdTemp < minMsgId && minMsgIdTemp > 0) {
                    minMsgId = minMsgIdTemp;
                }
            }
        }

        return minMsgId;
    }

    /**
     * Requests up to 50 letters before mMinMsgId with type 1. On ApiException it posts code 113
     * for a toast and returns an empty entity instead of null, so callers can read it directly.
     */
    private PrivateLetterSessionListEntity getHistoryData() {
        int type = 1;
        PrivateLetterSessionListEntity sessiontemp = new PrivateLetterSessionListEntity();
        try {

            SessionListParamEntity strUrl;
            strUrl = PrivateLetterRequestManager.getInstance().getSessionParam(50, mFriendId,
                    mFriendName, mMinMsgId, type);
            sessiontemp = mRequestManager.getSessionList(strUrl);
        } catch (ApiException e) {
            Message msg = new Message();
            msg.what = 113;
            msg.arg1 = e.getCode();
            msg.obj = TextUtils.isEmpty(e.getMessage()) ? null : e.getMessage();
            mHandler.sendMessage(msg);
            e.printStackTrace();
        }

        return sessiontemp;
    }

    @Override
    public void beginListData(AHListView lv) {

    }

    /**
     * Pull-to-refresh loads older history into lv.temp; it does nothing while another update holds
     * the busy flag. A return code of 0 resets friendFlag to 3, and a page count of 1 or less
     * posts code 114 to mark the history as exhausted.
     */
    @Override
    public void onRefreshListData(AHListView lv) {

        if (lv == null) {
            return;
        }
        if (lv.adapter == null) {
            return;
        }
        if (mIsChangeingFlag) {
            return;
        }
        lv.page = 1;
        sessionList = getHistoryData();
        if (sessionList.getReturnCode() == 0) {
            friendFlag = 3;
        }
        int rowCount = sessionList.getRowCount();
        lv.temp = sessionList.getSessionList();
        lv.totalPage = sessionList.getPageCount();
        lv.totalNum = rowCount;

        if (sessionList.getPageCount() <= 1) {
            mHandler.sendEmptyMessage(114);
        }
    }

    /**
     * Prepends the older letters: the new rows come first, followed by the old ones, and the
     * adapter list is rebuilt from that. Selecting addPreCount keeps the previously top row in
     * place; 50 older letters over 80 shown gives 130 rows with selection at 50. The list is
     * marked ended when the page count is reached, when temp is null, or when lv.TAG is 1.
     */
    @Override
    public void onRefreshListDataComplete(AHListView lv) {
        mIsChangeingFlag = true;
        if (null != lv.temp) {
            ArrayListAdapter adp;
            addPv();
            adp = (ArrayListAdapter)lv.adapter;
            if (adp.mList == null) {
                adp.setList((ArrayList)lv.temp);
            } else if (lv.temp.size() > 0) {

                int addPreCount = lv.temp.size();
                lv.temp.addAll(adp.mList);
                adp.mList.clear();
                adp.mList.addAll(lv.temp);
                lv.adapter.notifyDataSetChanged();
                mMinMsgId = getMinMsgId();
                lv.setSelection(addPreCount);
            }
            lv.setIsEnd(false);
            if (lv.page >= lv.totalPage) {
                lv.setIsEnd(true);
            }
        } else {
            lv.setIsEnd(true);
        }
        if (lv.TAG == 1) {
            lv.setIsEnd(true);
        }
        mIsChangeingFlag = false;
    }

    @Override
    public void onLoadMoreListData(AHListView lv) {
    }

    @Override
    public void onLoadMoreListDataComplete(AHListView lv) {
    }

    /**
     * A new task is built on every start because a cancelled TimerTask cannot be scheduled again.
     * It runs on the timer's own thread and skips its poll while the UI is rebuilding. Errors are
     * sent to mHandler as 117 for code 10002, otherwise as 113. Code 116 is posted in every case,
     * with a null result when the pull failed.
     */
    public void CreateTask() {
        mTimeTask = new TimerTask() {
            @Override
            public void run() {
                if (!mIsChangeingFlag) {
                    PrivateLetterSessionListEntity pulled = null;
                    try {
                        pulled = mRequestManager.pullSessionData(50, mFriendId, mFriendName,
                                mMaxMsgId);
                    } catch (ApiException e) {
                        if (e.getCode() == 10002) {
                            Message msg = new Message();
                            msg.what = 117;
                            msg.arg1 = e.getCode();
                            msg.obj = e.getMessage();
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 113;
                            msg.arg1 = e.getCode();
                            msg.obj = TextUtils.isEmpty(e.getMessage()) ? null : e.getMessage();
                            mHandler.sendMessage(msg);
                            e.printStackTrace();
                        }
                    }
                    // 获取的内容进行更新
                    mHandler.obtainMessage(116, pulled).sendToTarget();
                }
            }

        };
    }

    /**
     * Posts notification 900 with the title as ticker and cancels it right away, so no entry is
     * left in the notification list. The empty intent only satisfies the notification API's need
     * for a content intent.
     */
    private void displayHintbyNotification(String title) {
        if (getActivity() != null) {
            NotificationManager nm = (NotificationManager)getActivity().getSystemService(
                    Context.NOTIFICATION_SERVICE);
            int icon = 2130838082;
            long when = System.currentTimeMillis();
            Notification notification = new Notification(icon, title, when);
            Intent viewConvIntent = new Intent();
            viewConvIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0,
                    viewConvIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.tickerText = title;
            String content = "私信获取数据状态";
            notification.setLatestEventInfo(getActivity(), title, content, pendingIntent);
            nm.notify(900, notification);
            nm.cancel(900);
        }
    }

    private PrivateLetterRequestManager.IprivateLetterSendListener mListener;
    private PrivateLetterRequestManager.IprivateLetterPullDataListener mPullDataListener;
    /**
     * Shared click handler: the right text opens the friend's profile for request 1000, reply
     * opens the editor, edit_cancel leaves batch mode and edit_delete deletes the selected
     * letters.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.owner_right_text:
                    Intent intent = new Intent(getActivity(), OwnerSubActivity.class);
                    intent.putExtra("pageTo", 3);
                    intent.putExtra("userid", mFriendId);
                    startActivityForResult(intent, 1000);
                    UMengConstants.addUMengCount("v400_userCenter", "个人中心-私信-TA的资料");
                    break;
                case R.id.owner_message_info_reply:
                    publish();
                    break;
                // Resets batch mode: radios hidden, selection cleared, reply shown again and the
                // button relabelled.
                case R.id.owner_message_info_edit_cancel: {
                    reply.setVisibility(View.VISIBLE);
                    edit_delete.setVisibility(View.GONE);
                    edit_cancel.setText("发送");
                    sessionAdapter.clearSelect();
                    sessionAdapter.setShowRadio(false);
                    sessionAdapter.notifyDataSetChanged();
                }
                    break;
                // Needs at least one selection. The background step joins the selected ids with
                // commas and strips the trailing one, so ids 12 and 15 become "12,15". The same
                // ids are kept in deleteList for the DB removal on success. An ApiException shows
                // the generic toast and, since the result is null, also the failure toast.
                case R.id.owner_message_info_edit_delete:
                    if (sessionAdapter.getSelectedCount() == 0) {
                        Toast.makeText(getActivity(), "请选择需要删除的信息", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    final ArrayList<Integer> deleteList = new ArrayList<Integer>();
                    doAsyncTask(getActivity(), "正在删除", new DoInBackground() {
                        @Override
                        public Object doInBackground() {
                            CommonResultEntity entity = null;
                            StringBuilder sb = new StringBuilder();
                            for (PrivateLetterSessionEntity temp : sessionAdapter.getIsSelected()) {
                                sb.append(temp.getLetterId()).append(",");
                                deleteList.add(temp.getLetterId());
                            }
                            String letteridT = sb.toString();
                            String letterid = letteridT.substring(0, letteridT.length() - 1);
                            try {
                                entity = PrivateLetterRequestManager.getInstance()
                                        .deleteMsg(letterid);
                            } catch (ApiException e) {
                                Message msg = new Message();
                                msg.what = 113;
                                mHandler.sendMessage(msg);
                                e.printStackTrace();
                            }
                            return entity;
                        }
                    }, null, new OnPostExecute() {
                        @Override
                        public void onPostExecute(Object data) {
                            if (data != null) {
                                CommonResultEntity entity = (CommonResultEntity)data;
                                if (entity.getReturnCode() == 0) {
                                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();

                                    PrivateLetterSessionListDB.getInstance().deleteDataList(
                                            deleteList);
                                    for (PrivateLetterSessionEntity tempT : sessionAdapter
                                            .getIsSelected()) {
                                        sessionListTemp.getSessionList().remove(tempT);
                                    }
                                    // The activity is finished once no locally stored letter
                                    // remains in sessionListTemp.
                                    if (sessionListTemp.getSessionList().size() == 0) {
                                        getActivity().finish();
                                    }
                                    reply.setVisibility(View.VISIBLE);
                                    edit_cancel.setVisibility(View.GONE);
                                    edit_delete.setVisibility(View.GONE);
                                    sessionAdapter.clearSelect();
                                    sessionAdapter.setShowRadio(false);
                                    sessionAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(getActivity(), entity.getMessage(),
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Forces the soft keyboard up, then after 100 ms opens the drawer, shows the length tip and
     * restores the saved draft. The draft is copied before openDrawer so the text put back is the
     * one held before the drawer opened.
     */
    private void publish() {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(drawer.getEdit(), InputMethodManager.SHOW_FORCED);

        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String drawerEditTestStrTemp = drawerEditTestStr;
                drawer.openDrawer();
                drawer.getTip().setVisibility(View.VISIBLE);
                drawer.setEditText(drawerEditTestStrTemp);
            }
        }, 100);

    }

    /**
     * Resend callback from the adapter: the letter goes straight to sendLetter, and an
     * ApiException is only printed, so no message reaches the user here.
     */
    private PrivateLetterPageAapter.IOnClickLinstener mIOnClickLinstener = new PrivateLetterPageAapter.IOnClickLinstener() {

        @Override
        public void onClickSend(int friendId, String frientName, String letterContent, int minMsgId) {
            try {
                mRequestManager.sendLetter(friendId, frientName, letterContent, minMsgId);

            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Defaults to 3, is taken from the conversation extra in onCreate, and is reset to 3 when a
     * history load returns code 0.
     */
    public int friendFlag = 3;
    /**
     * Set on the first page view recorded from updateUI so that path reports only once per
     * fragment instance.
     */
    private boolean isLoadData = false;

    /**
     * Long-press menu for one letter with three actions: copy the content with HTML markup
     * stripped, delete this letter, or enter batch-delete mode.
     */
    private void showMenu(final PrivateLetterSessionEntity item) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setItems(new String[] {
                        "复制", "删除", "批量删除"
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                ClipboardManager cbm = (ClipboardManager)getActivity()
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                cbm.setText(Html.fromHtml(item.getContent()));
                                Toast.makeText(getActivity(), "已复制剪贴板", Toast.LENGTH_SHORT).show();
                                break;
                            // Single delete: on return code 0 the DB row and the entry in
                            // sessionListTemp are removed, and the activity finishes when no
                            // letters remain; an exception leaves data null and shows the failure
                            // toast.
                            case 1:
                                doAsyncTask(getActivity(), "正在删除", new DoInBackground() {
                                    @Override
                                    public Object doInBackground() {
                                        CommonResultEntity entity = null;
                                        try {
                                            entity = PrivateLetterRequestManager.getInstance()
                                                    .deleteMsg(item.getLetterId() + "");
                                        } catch (ApiException e) {
                                            e.printStackTrace();
                                        }
                                        return entity;
                                    }
                                }, null, new OnPostExecute() {
                                    @Override
                                    public void onPostExecute(Object data) {
                                        if (data != null) {
                                            CommonResultEntity entity = (CommonResultEntity)data;
                                            if (entity.getReturnCode() == 0) {
                                                Toast.makeText(getActivity(), "删除成功",
                                                        Toast.LENGTH_SHORT).show();
                                                PrivateLetterSessionListDB.getInstance()
                                                        .deleteData(item.getLetterId());
                                                sessionListTemp.getSessionList().remove(item);
                                                if (sessionListTemp.getSessionList().size() == 0) {
                                                    getActivity().finish();
                                                }
                                                sessionAdapter.notifyDataSetChanged();
                                            } else {
                                                Toast.makeText(getActivity(), entity.getMessage(),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(getActivity(), "删除失败",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                                break;
                            // Batch mode shows selection radios, hides reply, relabels edit_cancel
                            // as cancel and shows the delete button.
                            case 2:
                                sessionAdapter.setShowRadio(true);
                                sessionAdapter.notifyDataSetChanged();
                                reply.setVisibility(View.GONE);

                                edit_cancel.setText("取消");
                                edit_cancel.setVisibility(View.VISIBLE);
                                edit_delete.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }
                }).setCancelable(true).create();
        alertDialog.show();
    }

    @Override
    public void endPvInDrawer() {

    }

    @Override
    public void beginPvInDrawer() {

    }

    /**
     * When the profile page opened with request 1000 returns data, two broadcasts ask the friend
     * list and the friend-request list to reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && data != null) {
            // 刷新好友列表
            Intent intent = new Intent("refresh_friends_list");
            getActivity().sendBroadcast(intent);

            // 刷新好友申请列表
            Intent i = new Intent("refresh_friends_apply_list");
            getActivity().sendBroadcast(i);
        }
    }
    
}
