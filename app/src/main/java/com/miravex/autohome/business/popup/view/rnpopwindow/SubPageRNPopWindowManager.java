/*
 * Manages one RN pop-up window for sub-pages through a single shared instance. Callers stage the
 * msgid, module, component, data, scheme and positions through chained setters, then call
 * startRNApp. That call destroys any window already current and builds a new RNPopView from the
 * staged values, registering this manager as its status listener. The view reports back through
 * realShow, onDismiss, onJumpOut and onError, which update a per-msgid shown table, send an action
 * type through RNPopViewMessage and pass the event on to the optional RNPopWindowEventListener.
 */
package com.miravex.autohome.business.popup.view.rnpopwindow;

import android.app.Activity;
import android.text.TextUtils;

import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 子页面rn弹框管理类
 */
public class SubPageRNPopWindowManager implements RNPopView.OnRNPopWindowStatusListener {

    private int mFrom = 0;
    private String msgid = "";
    private String rnmodule = "";
    private String rncompontent = "";
    private String rndata = "";//弹框传递数据
    private HashMap<String, RNPopView> rNPopViewMap = new HashMap<>();//rn弹框容器
    private HashMap<Integer, ArrayList<String>> locationMap = new HashMap<>();//rn弹框位置map
    private RNPopView mCurrentRNPopView;//rn弹框
    private Activity mContext;//上下文
    private RNPopWindowEventListener mEventListener;//rn使用事件回调
    /**
     * -1 means no position. dismiss restores this default, and startRNApp copies the value into
     * each new view.
     */
    private int showPosition = -1; //弹框展示位置
    private int currentPosition = -1;//当前容器位置
    /**
     * Records, per msgid, whether its window has really appeared. realShow writes true, onJumpOut
     * and onError write false, and destory empties the table.
     */
    private HashMap<String, Boolean> rnViewShowStatus = new HashMap<>();//各msgid弹框展示状态表
    private String scheme = "";


    /**
     * This is volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static SubPageRNPopWindowManager singleton = null;

    private SubPageRNPopWindowManager() {
    }

    /**
     * 渠道来源
     */
    public SubPageRNPopWindowManager setFrom(int mFrom) {
        this.mFrom = mFrom;
        return this;
    }


    /**
     * 设置资源位传递的数据
     */
    public SubPageRNPopWindowManager setRndata(String data) {
        rndata = data;
        return this;
    }

    /**
     * The activity stored here is replaced by the foreground activity as soon as startRNApp runs.
     */
    public SubPageRNPopWindowManager setContext(Activity context) {
        this.mContext = context;
        return this;
    }

    public SubPageRNPopWindowManager setMsgid(String msgid) {
        this.msgid = msgid;
        return this;
    }

    public SubPageRNPopWindowManager setScheme(String scheme) {
        this.scheme = scheme;
        return this;
    }


    public String getMsgid() {
        return this.msgid;
    }

    public SubPageRNPopWindowManager setRnmodule(String rnmodule) {
        this.rnmodule = rnmodule;
        return this;
    }

    public SubPageRNPopWindowManager setRncompontent(String rncompontent) {
        this.rncompontent = rncompontent;
        return this;
    }


    public SubPageRNPopWindowManager setShowPosition(int showPosition) {
        this.showPosition = showPosition;
        return this;
    }

    /**
     * Stores the position and pushes it into the current view straight away, so an open window
     * gets the new value without being rebuilt.
     */
    public SubPageRNPopWindowManager setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
        if (mCurrentRNPopView != null) {
            mCurrentRNPopView.setCurrentPosition(currentPosition);
        }
        if (rNPopViewMap.size() > 0) {
            for (int i = 0; i < rNPopViewMap.size(); i++) {
                if (rNPopViewMap.get(i) != null) {
                    LogUtil.d("RNPopWindow", "setCurrentPosition  >>>  " + "msgid " + rNPopViewMap.get(i).getMsgid() + " , currentPosition " + rNPopViewMap.get(i).getCurrentPosition());
                    rNPopViewMap.get(i).setCurrentPosition(currentPosition);
                }
            }
        }

        return this;
    }

    public SubPageRNPopWindowManager setEventListener(RNPopWindowEventListener listener) {
        this.mEventListener = listener;
        return this;
    }

    /**
     * 判断rn弹框是否展示中
     */
    public boolean isShow(String msgid) {
        // A msgid that was never recorded reads as not shown.
        if (rnViewShowStatus.containsKey(msgid)) {
            return rnViewShowStatus.get(msgid);
        } else {
            return false;
        }
    }



    public boolean checkExistByMsgid(String msgid){
        if(rNPopViewMap.containsKey(msgid)){
            return true;
        }else {
            return false;
        }
    }

    /**
     * 获取单例工具类对象
     */
    public static SubPageRNPopWindowManager getInstance() {
        // The first check avoids taking the lock once the instance exists. The second check,
        // inside the lock, stops two threads that both saw null from each creating an instance.
        if (singleton == null) {
            synchronized (SubPageRNPopWindowManager.class) {
                if (singleton == null) {
                    singleton = new SubPageRNPopWindowManager();
                }
            }
        }
        return singleton;
    }

    /**
     * 销毁众多实例对象
     */
    public void destory() {
        // Destroys the current view first, then every view held in the map, and then empties the
        // tables. A second call finds nothing left to destroy.
        if (mCurrentRNPopView != null) {
            mCurrentRNPopView.destory();
            mCurrentRNPopView = null;
        }
        if (rNPopViewMap.size() > 0) {
            Iterator<Map.Entry<String, RNPopView>> entries = rNPopViewMap.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, RNPopView> entry = entries.next();
                RNPopView rnPopView = entry.getValue();
                if (rnPopView != null) {
                    LogUtil.d("RNPopWindow", " destory  hide   popview msgid " + rnPopView.getMsgid());
                    rnPopView.destory();
                }
            }
            rNPopViewMap.clear();
        }
        locationMap.clear();
        rnViewShowStatus.clear();
    }

    /**
     * 启动rn弹框app
     */
    public void startRNApp() {
        // Always takes the foreground activity from UserHelper. Nothing is created if that
        // activity is null or finishing, or if the module or component is empty.
        mContext = UserHelper.getCurrentActivity();
        if (mContext == null || TextUtils.isEmpty(rnmodule) || mContext.isFinishing() || TextUtils.isEmpty(rncompontent)) {
            return;
        }
        // Only one window is kept as current, so an existing one is destroyed before the new one
        // replaces it.
        if (mCurrentRNPopView != null) {
            LogUtil.d("RNPopWindow", "startRNApp  >>> 存在正在展示的rn弹框，关闭此弹框   ");
            mCurrentRNPopView.destory();
            mCurrentRNPopView = null;
        }

        LogUtil.d("RNPopWindow", "startRNApp  >>> 创建新的的rn弹框  ");
        RNPopView mRNPopView = new RNPopView(mContext);
        mCurrentRNPopView = mRNPopView;
        // Registering this manager as the listener is what routes the view's show, dismiss,
        // jump-out and error callbacks back to this class.
        mRNPopView.setDismissListener(this);
        mRNPopView.setOpeartePopView(false);
        mRNPopView.setScheme(scheme);
        mRNPopView.setShowPosition(this.showPosition);
        mRNPopView.setCurrentPosition(this.currentPosition);
        // Scheme and positions are set before this call, which passes the msgid, activity, module,
        // component and data that were staged earlier.
        mRNPopView.setData(msgid, mContext, rnmodule, rncompontent, rndata);

    }


    /**
     * 关闭rn弹框
     */
    public void dismiss(String msgid) {
        // The msgid argument is not used; the method hides whichever view is current. Both
        // positions fall back to -1, so they must be set again before the next start.
        if (mCurrentRNPopView != null) {
            mCurrentRNPopView.hide();
        }
        currentPosition = -1;
        showPosition = -1;
        mCurrentRNPopView = null;
    }

    @Override
    public void onDismiss(String msgid) {
        //关闭弹框，发送广播通知当前状态
        RNPopViewMessage.sendMessage(mContext, "action_type_dismiss", "");
        dismiss(msgid);
        if (mEventListener != null) {
            mEventListener.onWindowClose(msgid);
        }
    }

    @Override
    public void onJumpOut(String msgid, String scheme) {
        //跳出弹框，发送广播通知当前状态
        RNPopViewMessage.sendMessage(mContext, "action_type_jumpout", "");
        dismiss(msgid);
        // Marks the msgid as not shown after hiding it, so isShow returns false once the user has
        // left for the landing scheme.
        rnViewShowStatus.put(msgid, false);
        if (mEventListener != null) {
            mEventListener.onClickLandPage(msgid, scheme);
        }
    }

    @Override
    public void realShow(String msgid) {
        // The flag is set before the show message and the listener call, so isShow already returns
        // true inside the listener's realShow.
        rnViewShowStatus.put(msgid, true);
        LogUtil.d("RNPopWindow", " SubPageRNPopWindowManager >> realShow  >>> msgid  " + msgid + " , " + "mCurrentRNPopView.getMsgid  " + mCurrentRNPopView.getMsgid());
        //资源位广告曝光
        RNPopViewMessage.sendMessage(mContext, "action_type_show", "");

        if (mEventListener != null) {
            mEventListener.realShow(msgid);
        }
    }

    @Override
    public void onRNInstanceMangerCreated(String msgid) {
        LogUtil.d("RNPopWindow", "onRNInstanceMangerCreated  >>> msgid  " + msgid + " , " + "rn执行环境创建成功 ");
    }

    @Override
    public void onError(String msgid) {
        // An error clears the shown flag and notifies others, but leaves the current view in
        // place.
        rnViewShowStatus.put(msgid, false);
        RNPopViewMessage.sendMessage(mContext, "action_type_error", "");
        if (mEventListener != null) {
            mEventListener.onError(msgid);
        }
    }

    @Override
    public void setCleanWhenHotBoot(boolean cleanWhenHotBoot) {
    }


    /**
     * Callbacks a page registers to hear about its window. Each one is called after the manager
     * has updated its own state and sent its RNPopViewMessage.
     */
    public interface RNPopWindowEventListener {
        public void realShow(String msgid);

        public void onWindowClose(String msgid);

        public void onClickLandPage(String msgid, String scheme);

        public void onError(String msgid);

    }

}
