/*
 * Holds the settings for one React Native popup, built up through chained setters, and turns them
 * into an RNPopView when startRNApp runs, replacing any view already current. The manager passes
 * itself to each view as its status listener, so the view's show, dismiss, jump-out and error
 * callbacks come back here. Here it records show status per msgid, broadcasts an action through
 * RNPopViewMessage, and notifies the one-off mEventListener plus every registered listener.
 * dismiss and destory reset state between popups, and getInstance must come before setPopId
 * because it clears popId.
 */
package com.miravex.autohome.business.popup.view.rnpopwindow;

import android.app.Activity;
import android.text.TextUtils;

import com.calbedor.mainlib.common.panel.PopHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that keeps at most one RN popup view current at a time. It registers itself as that
 * view's status listener, then forwards each event to mEventListener and the registered
 * listeners, and broadcasts it through RNPopViewMessage.
 */
public class RNPopLayerManager implements RNPopView.OnRNPopWindowStatusListener {
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile RNPopLayerManager singleton;
    /**
     * -1 means no pop id; realShow only notifies PopHelper when it differs from -1, and
     * getInstance resets it on every call.
     */
    private int popId = -1;
    private String scheme = "";
    private String msgid = "";
    private String rndata = "";
    private String rnmodule = "";
    private String rncompontent = "";
    private Activity mContext;
    private RNPopView mCurrentRNPopView;
    private HashMap<String, RNPopView> rNPopViewMap = new HashMap<>();
    private HashMap<Integer, ArrayList<String>> locationMap = new HashMap<>();
    private int showPosition = -1;
    private int currentPosition = -1;
    /**
     * Show status per msgid: realShow sets it true, onJumpOut and onError set it false, and isShow
     * reads it.
     */
    private HashMap<String, Boolean> rnViewShowStatus = new HashMap<>();
    /**
     * One-off listener: onDismiss notifies it and then clears it, while onJumpOut, realShow and
     * onError keep it.
     */
    private RNPopWindowEventListener mEventListener;
    /**
     * Registered listeners outlive dismissals until unRegisterEventListener; callbacks iterate a
     * copy, so a listener may unregister itself while being notified.
     */
    private ArrayList<RNPopWindowEventListener> mEventListeners = new ArrayList<>();
    /**
     * 事件来源
     */
    private int mFrom = 0;

    private RNPopLayerManager(){

    }

    public RNPopLayerManager setFrom(int from){
        this.mFrom = from;
        return this;
    }

    public RNPopLayerManager setRndata(String rndata) {
        this.rndata = rndata;
        return this;
    }

    public RNPopLayerManager setContext(Activity context){
        this.mContext = context;
        return this;
    }

    public RNPopLayerManager setMsgid(String msgid) {
        this.msgid = msgid;
        return this;
    }

    public RNPopLayerManager setScheme(String scheme){
        this.scheme = scheme;
        return  this;
    }

    public String getMsgid() {
        return msgid;
    }

    public RNPopLayerManager setRnmodule(String rnmodule) {
        this.rnmodule = rnmodule;
        return this;
    }

    public RNPopLayerManager setPopId(int popId) {
        this.popId = popId;
        return this;
    }

    public RNPopLayerManager setRncompontent(String rncompontent) {
        this.rncompontent = rncompontent;
        return this;
    }

    public RNPopLayerManager setShowPosition(int showPosition){
        this.showPosition = showPosition;
        return this;
    }

    public RNPopLayerManager setCurrentPosition(int currentPosition){
        this.currentPosition = currentPosition;
        // Pushes the new position into the view already showing, not only into the next view that
        // startRNApp creates.
        if(mCurrentRNPopView != null){
            mCurrentRNPopView.setCurrentPosition(currentPosition);
        }
        if(rNPopViewMap.size() > 0){
            for(int i = 0;i<rNPopViewMap.size();i++){
                if(rNPopViewMap.get(i) != null){
                    LogUtil.d("RNPopWindow","setCurrentPosition  >>>  msgid "+(rNPopViewMap.get(i).getMsgid())+" , currentPosition "+(rNPopViewMap.get(i).getCurrentPosition()));
                    rNPopViewMap.get(i).setCurrentPosition(currentPosition);
                }
            }
        }
        return this;
    }

    public RNPopLayerManager setEventListener(RNPopWindowEventListener eventListener){
        this.mEventListener = eventListener;
        return this;
    }

    public void registerEventListener(RNPopWindowEventListener eventListener){
        // The contains check keeps each listener at most once, so registering twice still gives
        // one callback per event.
        if(mEventListeners != null && !mEventListeners.contains(eventListener)){
            mEventListeners.add(eventListener);
        }
    }

    public void unRegisterEventListener(RNPopWindowEventListener eventListener){
        if(mEventListeners != null && mEventListeners.contains(eventListener)){
            mEventListeners.remove(eventListener);
        }
    }

    public boolean isShow(String msgid){
        // A msgid with no recorded status, including one never shown, reports false.
        if(rnViewShowStatus.containsKey(msgid)){
            return rnViewShowStatus.get(msgid);
        }
        return false;
    }

    public boolean checkExistByMsgid(String id){
        return rNPopViewMap.containsKey(id);
    }

    public static RNPopLayerManager getInstance() {
        if (singleton == null) {
            synchronized (RNPopLayerManager.class) {
                if (singleton == null)
                    singleton = new RNPopLayerManager();
            }
        }
        // Every call resets popId to -1, so a pop id survives only when setPopId is chained after
        // this call: getInstance().setPopId(5) keeps 5, but a later getInstance() returns it to
        // -1.
        singleton.popId = -1;
        return singleton;
    }

    /**
     * Destroys each view in rNPopViewMap and clears all three maps; mCurrentRNPopView and the
     * stored settings are left as they are.
     */
    public void destory() {
        if(rNPopViewMap.size() > 0){
            for (Map.Entry<String, RNPopView> entry : rNPopViewMap.entrySet()) {
                RNPopView v = entry.getValue();
                if (v != null) {
                    LogUtil.d("RNPopWindow"," destory  hide   popview msgid "+v.getMsgid());
                    v.destory();
                }
            }
            rNPopViewMap.clear();
        }
        locationMap.clear();
        rnViewShowStatus.clear();
    }

    public RNPopView getRNPopView() {
        return mCurrentRNPopView;
    }
    public void startRNApp() {
        if (mContext == null) {
            // Falls back to the activity that UserHelper reports as current when no context was
            // set.
            mContext = UserHelper.getCurrentActivity();
        }
        // Nothing is created without a live activity and both a module name and a component name.
        if (mContext == null || TextUtils.isEmpty(rnmodule) || mContext.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(rncompontent)) {
            return;
        }
        // Only one view is kept current: an existing one is destroyed before the new one takes its
        // place.
        if(mCurrentRNPopView != null){
            LogUtil.d("RNPopWindow","startRNApp  >>> 存在正在展示的rn弹框，关闭此弹框   ");
            mCurrentRNPopView.destory();
            mCurrentRNPopView = null;
        }
        LogUtil.d("RNPopWindow","startRNApp  >>> 创建新的的rn弹框  ");
        mCurrentRNPopView = new RNPopView(mContext);
        RNPopView rnPopView = mCurrentRNPopView;
        // Registers this manager for the view's callbacks, which is how realShow, onDismiss,
        // onJumpOut and onError reach the listeners.
        rnPopView.setDismissListener(this);
        rnPopView.setOpeartePopView(false);
        rnPopView.setScheme(scheme);
        rnPopView.setShowPosition(showPosition);
        rnPopView.setCurrentPosition(currentPosition);
        // setData runs last, after the scheme and positions are set, and hands over the msgid,
        // module, component and rndata string.
        rnPopView.setData(msgid,mContext, rnmodule, rncompontent, rndata);
    }

    public void dismiss() {
        if (mCurrentRNPopView != null) {
            mCurrentRNPopView.hide();
        }
        // Positions return to -1 while scheme, msgid, rndata and the module names keep their
        // values, so the next startRNApp reuses them unless the setters are called again.
        this.currentPosition = -1;
        this.showPosition = -1;
        this.mCurrentRNPopView = null;
        LogUtil.d("RNPopWindow"," RNPopLayerManager >> dismiss  >>>");
    }

    @Override
    public void onDismiss(String msgid) {
            // The broadcast and dismiss run before the listeners are notified, so listeners
            // already see no current view.
            RNPopViewMessage.sendMessage(mContext,"action_type_dismiss","");
            dismiss();
            if(mEventListener != null){
                mEventListener.onWindowClose(msgid);
                // A listener set through setEventListener receives at most one close; a new one
                // must be set to hear the next close.
                mEventListener = null;
            }
            // Iterating a copy lets a listener unregister inside its callback without a
            // ConcurrentModificationException.
            for(RNPopWindowEventListener listener : new ArrayList<>(mEventListeners)){
                listener.onWindowClose(msgid);
            }
    }

    @Override
    public void onJumpOut(String msgid , String schemeUrl) {
        RNPopViewMessage.sendMessage(mContext,"action_type_jumpout","");
        dismiss();
        // The msgid is marked not shown after dismiss; unlike onDismiss, mEventListener is not
        // cleared here.
        rnViewShowStatus.put(msgid,false);
        if(mEventListener != null){
            mEventListener.onClickLandPage(msgid,schemeUrl);
        }
        for(RNPopWindowEventListener listener : new ArrayList<>(mEventListeners)){
            listener.onClickLandPage(msgid,schemeUrl);
        }
    }

    @Override
    public void realShow(String msgid) {
        // PopHelper is told only when a pop id was set after the latest getInstance call.
        if(popId != -1){
            PopHelper.notifyShow(popId,null);
        }
        rnViewShowStatus.put(msgid,true);
        LogUtil.d("RNPopWindow"," RNPopLayerManager >> realShow  >>> msgid  "+msgid+" , mCurrentRNPopView.getMsgid  "+mCurrentRNPopView.getMsgid());
        RNPopViewMessage.sendMessage(mContext,"action_type_show","");
        if(mEventListener != null){
            mEventListener.realShow(msgid);
        }
        for(RNPopWindowEventListener listener : new ArrayList<>(mEventListeners)){
            listener.realShow(msgid);
        }
    }

    @Override
    public void onRNInstanceMangerCreated(String msgid) {
        LogUtil.d("RNPopWindow", "onRNInstanceMangerCreated  >>> msgid  "+msgid+" , rn执行环境创建成功 ");
    }

    @Override
    public void onError(String msgid) {
        // An error marks the msgid not shown but does not call dismiss, so mCurrentRNPopView and
        // the positions stay as they were.
        rnViewShowStatus.put(msgid,false);
        RNPopViewMessage.sendMessage(mContext,"action_type_error","");
        if(mEventListener != null){
            mEventListener.onError(msgid);
        }
        for(RNPopWindowEventListener listener : new ArrayList<>(mEventListeners)){
            listener.onError(msgid);
        }
    }

    @Override
    public void setCleanWhenHotBoot(boolean isClean) {
    }

    /**
     * Callbacks the manager forwards: close from onDismiss, error from onError, landing-page click
     * from onJumpOut, and actual display from realShow.
     */
    public interface RNPopWindowEventListener{
        void onWindowClose(String msgid);
        void onError(String msgid);
        void onClickLandPage(String msgid,String schemeUrl);
        void realShow(String msgid);
    }
}
