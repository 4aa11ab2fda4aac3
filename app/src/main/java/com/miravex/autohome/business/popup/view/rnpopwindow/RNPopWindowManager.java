/*
 * Singleton that creates and tracks RNPopView popups and relays their status callbacks. Callers
 * chain the setters to stage the module, component, data, msgid and positions, and then call
 * startRNApp, which builds an RNPopView from those staged values. If isOpeartePopView is false,
 * only one popup exists at a time in mCurrentRNPopView, and a new start destroys the previous one.
 * If it is true, each popup is cached by msgid in rNPopViewMap, and realShow records shown msgids
 * per show position in locationMap. Callbacks from the views update rnViewShowStatus, send an
 * RNPopViewMessage action and are passed on to the RNPopWindowEventListener.
 */
package com.miravex.autohome.business.popup.view.rnpopwindow;

import android.app.Activity;
import android.text.TextUtils;

import com.calbedor.mainlib.common.panel.PopHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RNPopWindowManager implements RNPopView.OnRNPopWindowStatusListener {
    private Activity mContext;
    private static volatile RNPopWindowManager singleton;
    private RNPopView mCurrentRNPopView;

    /**
     * -1 means no id; realShow calls PopHelper.notifyShow only when an id was set.
     */
    private int popId = -1;

    private int mFrom = 0;


    /**
     * The fields from here to rndata are staged input read by the next startRNApp call and kept
     * afterwards.
     */
    private String msgid = "";
    private String rnmodule = "";
    private String rncompontent = "";
    private String rndata = "";
    private HashMap<String, RNPopView> rNPopViewMap = new HashMap<>();    //存储{ msgId ，RNPopView }
    private HashMap<Integer, ArrayList<String>> locationMap = new HashMap<>();  //{ 弹框位置，[msgid....] }
    private boolean isOpeartePopView = false;      //处理多个弹框时，，是否需要缓存弹框实例
    private RNPopWindowEventListener mEventListener;
    /**
     * Both positions default to -1, and dismiss in single-popup mode resets them to -1.
     */
    private int showPosition = -1;
    private int currentPosition = -1;
    private HashMap<String, Boolean> rnViewShowStatus = new HashMap<>();   //各个弹框的显示状态
    private String scheme = "";

    public RNPopWindowManager setFrom(int from) {
        this.mFrom = from;
        return this;
    }


    public RNPopView getCurrentRNPopView() {
        return mCurrentRNPopView;
    }

    public RNPopWindowManager setRndata(String getRndata) {
        this.rndata = getRndata;
        return this;
    }

    public RNPopWindowManager setContext(Activity mContext) {
        this.mContext = mContext;
        return this;
    }

    public RNPopWindowManager setPopId(int popId) {
        this.popId = popId;
        return this;
    }

    public RNPopWindowManager setMsgid(String msgid) {
        this.msgid = msgid;
        return this;
    }

    public RNPopWindowManager setScheme(String scheme) {
        this.scheme = scheme;
        return this;
    }

    public String getMsgid() {
        return msgid;
    }

    public RNPopWindowManager setRnmodule(String rnmodule) {
        this.rnmodule = rnmodule;
        return this;
    }

    public RNPopWindowManager setRncompontent(String rncompontent) {
        this.rncompontent = rncompontent;
        return this;
    }

    public RNPopWindowManager setOpeartePopView(boolean opeartePopView) {
        isOpeartePopView = opeartePopView;
        return this;
    }

    public RNPopWindowManager setShowPosition(int showPosition) {
        this.showPosition = showPosition;
        return this;
    }

    /**
     * Stores the position for future popups and pushes it to the current view and to each cached
     * view. The log shows each view's position before it is overwritten.
     */
    public RNPopWindowManager setCurrentPosition(int position) {
        this.currentPosition = position;
        if (mCurrentRNPopView != null) {
            mCurrentRNPopView.setCurrentPosition(position);
        }

        if (rNPopViewMap.size() > 0) {
            Set<Map.Entry<String, RNPopView>> entries = rNPopViewMap.entrySet();
            for (Map.Entry<String, RNPopView> e : entries) {
                RNPopView value = e.getValue();
                if (value != null) {
                    LogUtil.d("RNPopWindow", " RNPopWindowManager >> setCurrentPosition  >>>  msgid " + value.getMsgid() + " , currentPosition " + value.getCurrentPosition());
                    value.setCurrentPosition(position);
                }
            }
        }
        return this;
    }


    public RNPopWindowManager setEventListener(RNPopWindowEventListener eventListener) {
        mEventListener = eventListener;
        return this;
    }


    /**
     * 判断msgId对应的弹框是否正在显示
     */
    public boolean isShow(String msgId) {
        if(rnViewShowStatus.containsKey(msgId)) {
            // The map holds Boolean values written only by this class; a msgid never recorded
            // yields false.
            return rnViewShowStatus.get(msgId);
        }
        return false;
    }


    /**
     * 检查该弹框，msgId是否存在弹框池中
     */
    public boolean checkExistByMsgid(String msgId) {
        return rNPopViewMap.containsKey(msgId);
    }

    public interface RNPopWindowEventListener {

        void realShow(String msgid);

        void onError(String msgid);

        void onWindowClose(String msgid);

        void onClickLandPage(String msgid, String url);

        void setCleanWhenHotBoot(boolean clean);
    }


    /**
     * 单例
     */
    private RNPopWindowManager() {

    }

    public static RNPopWindowManager getInstance() {
        // Double-checked locking: the volatile field makes the unsynchronized first check see a
        // fully built instance. Only the first caller creates it.
        if (singleton == null) {
            synchronized (RNPopWindowManager.class) {
                if (singleton == null) {
                    singleton = new RNPopWindowManager();
                }
            }
        }
        return singleton;
    }


    /**
     * 销毁已存储的所有弹框
     */
    public void destory() {

        // Destroys every cached popup before clearing all three maps. mCurrentRNPopView and the
        // staged fields are left as they are.
        if (rNPopViewMap.size() > 0) {
            Set<Map.Entry<String, RNPopView>> entries = rNPopViewMap.entrySet();
            for (Map.Entry<String, RNPopView> e : entries) {
                RNPopView value = e.getValue();
                if (value != null) {
                    LogUtil.d("RNPopWindow", " RNPopWindowManager >>   destory  popview msgid " + value.getMsgid());
                    value.destory();
                }
            }
            rNPopViewMap.clear();
        }
        locationMap.clear();

        rnViewShowStatus.clear();
    }


    /**
     * 打开rn弹框
     */
    public void startRNApp() {

        // In single-popup mode the activity given by setContext is replaced with the current
        // foreground activity.
        if (!isOpeartePopView) {
            mContext = UserHelper.getCurrentActivity();
        }

        // With no activity, a finishing activity, or an empty module or component, nothing is
        // created or destroyed.
        if (null != mContext && !TextUtils.isEmpty(rnmodule) && !mContext.isFinishing()
                && !TextUtils.isEmpty(rncompontent)) {

            //isOpeartePopView 为false时关闭当前弹框，为true时缓存多个实例


            if (mCurrentRNPopView != null && !isOpeartePopView) {
                //当前存在正在展示的rn弹框，关闭此弹框 ，
                LogUtil.d("RNPopWindow", "RNPopWindowManager >>  startRNApp  >>> 存在正在展示的rn弹框，关闭此弹框   ");

                mCurrentRNPopView.destory();
                mCurrentRNPopView = null;
            }
            LogUtil.d("RNPopWindow", "RNPopWindowManager >>  startRNApp  >>> 创建新的的rn弹框  rnmodule " + rnmodule + " rncompontent " + rncompontent);


            RNPopView rnPopWindow = new RNPopView(mContext);
            if (isOpeartePopView) {
                LogUtil.d("RNPopWindow", "RNPopWindowManager >>  put  msgid " + msgid + " new RNPopView ");
                // Keyed by the staged msgid; put replaces any view already cached under the same
                // msgid.
                rNPopViewMap.put(msgid, rnPopWindow);    //缓存当前新创建的弹框
            }


            mCurrentRNPopView = rnPopWindow;
            // The view reports dismiss, jump-out, show and error back to this manager. setData is
            // called last, after every setting is in place.
            rnPopWindow.setDismissListener(this);
            rnPopWindow.setOpeartePopView(isOpeartePopView);
            rnPopWindow.setScheme(scheme);
            rnPopWindow.setShowPosition(showPosition);
            rnPopWindow.setCurrentPosition(currentPosition);
            rnPopWindow.setData(msgid, mContext, rnmodule, rncompontent, rndata);   //获取数据 开始执行rn


        }
    }


    /**
     * 移除指定位置的所有弹框，并从缓存rnpopview中移除
     */
    public void dismissPopViewByLocation(int location) {

        LogUtil.d("RNPopWindow", " RNPopWindowManager >>  dismissPopViewByLocation  location " + location);
        if (rNPopViewMap.size() > 0) {
            // An explicit iterator is used so that entries can be removed while looping; removing
            // through the map here would throw ConcurrentModificationException. Only cached popups
            // are checked, so a single-mode current popup is never matched.
            Iterator<Map.Entry<String, RNPopView>> iter = rNPopViewMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, RNPopView> entry = iter.next();
                RNPopView rnPopView = entry.getValue();
                if (rnPopView != null && rnPopView.getShowPosition() == location) {
                    LogUtil.d("RNPopWindow", "RNPopWindowManager >>  dismissPopViewByLocation  hide   popview msgid " + rnPopView.getMsgid());
                    rnPopView.destory();
                    iter.remove();

                    rnViewShowStatus.put(entry.getKey(), false);
                }
            }
        }


    }


    /**
     * 移出某一个弹框
     */
    public void dismiss(String msgid) {
        // In multi-popup mode, an unknown msgid or a null entry leaves everything unchanged.
        if (isOpeartePopView) {
            if (rNPopViewMap.containsKey(msgid) && rNPopViewMap.get(msgid) != null) {
                // Example: a popup shown at position 2 with locationMap {2:[a,b]}; dismiss("a")
                // leaves {2:[b]}, drops "a" from the cache and sets its status to false.
                int location = rNPopViewMap.get(msgid).getShowPosition();
                if (locationMap.containsKey(location)) {
                    ArrayList<String> msgids = locationMap.get(location);
                    if (msgids.contains(msgid)) {
                        msgids.remove(msgid);
                    }
                }

                if (rNPopViewMap.get(msgid) != null) {
                    rNPopViewMap.get(msgid).hide();
                    if(rnViewShowStatus.containsKey(msgid)) {
                        rnViewShowStatus.put(msgid,false);
                    }
                    rNPopViewMap.remove(msgid);
                }
                rnViewShowStatus.put(msgid,false);
            }
        } else {
            // In single-popup mode the msgid is ignored, and whichever popup is current is hidden.
            if (mCurrentRNPopView != null) {
                LogUtil.d("RNPopWindow", "RNPopWindowManager >>  RNPopWindowManager  >>> hide  ");
                mCurrentRNPopView.hide();
                // Returns the manager to single mode with no positions, so the next start begins
                // with default settings.
                isOpeartePopView = false;
                currentPosition = -1;
                showPosition = -1;
                mCurrentRNPopView = null;
            }
        }
    }


    @Override
    public void onDismiss(String msgid) {
        // The broadcast is sent before the popup is removed.
        RNPopViewMessage.sendMessage(mContext, "action_type_dismiss", "");
        dismiss(msgid);
        // Read after dismiss. dismiss only clears the flag when it was already false, so
        // onWindowClose fires only in multi-popup mode.
        if (isOpeartePopView && mEventListener != null) {
            mEventListener.onWindowClose(msgid);
        }


    }

    @Override
    public void onJumpOut(String msgid, String url) {
        RNPopViewMessage.sendMessage(mContext, "action_type_jumpout", "");
        dismiss(msgid);
        // Set again because dismiss in multi-popup mode changes the status only for cached msgids.
        rnViewShowStatus.put(msgid,false);

        // Unlike onWindowClose, the landing-page event is forwarded in both modes.
        if (mEventListener != null) {
            mEventListener.onClickLandPage(msgid, url);
        }
    }

    @Override
    public void realShow(String msgid) {

        rnViewShowStatus.put(msgid,true);


        if (popId != -1) {
            PopHelper.notifyShow(popId, null);
        }
        LogUtil.d("RNPopWindow", "RNPopWindowManager >>  realShow  >>> msgid  " + msgid + " , mCurrentRNPopView.getMsgid  " + mCurrentRNPopView.getMsgid());
        RNPopViewMessage.sendMessage(mContext, "action_type_show", "");

        // Example: the first realShow for msgid "x" at position 1 creates {1:["x"]}; a repeated
        // realShow for "x" finds it already listed and adds nothing.
        if (isOpeartePopView) {
            RNPopView rnPopView = rNPopViewMap.get(msgid);
            if (rnPopView != null) {
                int position = rnPopView.getShowPosition();
                if (!locationMap.containsKey(position)) {
                    ArrayList<String> msgids = new ArrayList<>();
                    locationMap.put(position, msgids);
                }
                ArrayList<String> msgids = locationMap.get(position);
                if (!msgids.contains(msgid)) {
                    msgids.add(msgid);
                }
            }
        }
        if (mEventListener != null) {
            mEventListener.realShow(msgid);
        }
    }


    @Override
    public void onRNInstanceMangerCreated(String msgid) {
        LogUtil.d("RNPopWindow", "RNPopWindowManager >>  onRNInstanceMangerCreated  >>> msgid  " + msgid + " , rn执行环境创建成功 ");

    }

    @Override
    public void onError(String msgid) {

        // A failed popup is marked as not showing, but it stays in the cache until it is dismissed
        // or destroyed.
        rnViewShowStatus.put(msgid,false);

        RNPopViewMessage.sendMessage(mContext, "action_type_error", "");
        if (mEventListener != null) {
            mEventListener.onError(msgid);
        }
    }

    @Override
    public void setCleanWhenHotBoot(boolean clean) {

        // Only forwarded; the manager keeps no state of its own for this flag.
        if (mEventListener != null) {
            mEventListener.setCleanWhenHotBoot(clean);
        }

    }


}
