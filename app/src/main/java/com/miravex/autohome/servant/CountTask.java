/*
 * Runs startup requests on a background thread and reports their results through two optional
 * listeners. It first replays a cached discovery red-dot entity if one is stored and not yet
 * clicked, then requests fresh red-dot data and the startup config. A fresh red-dot result is
 * compared with the stored version: if it is new it is persisted and passed to the red-dot
 * listener. A startup result goes to the startup listener and, when its net-check flag is set,
 * triggers a net-check list fetch two minutes later. Set the listeners before execute, because the
 * callbacks read the fields when they fire.
 */
package com.miravex.autohome.servant;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.business.IF.IDiscoveryRedPointListener;
import com.miravex.autohome.business.IF.IStartUpListener;
import com.miravex.autohome.common.bean.DiscoveryRedPointEntity;
import com.miravex.autohome.common.bean.StartUpEntity;
import com.google.gson.Gson;

import java.util.List;

public class CountTask extends AsyncTask<String, Void, String> {
    Gson gson = new Gson();
    private final String pVChannel;
    private IStartUpListener mPublishTimeListener;
    private IDiscoveryRedPointListener mDiscoveryRedPointListener;
    private StartUpEntity mStartUpEntity;
    /**
     * The first execute argument, handed back unchanged as the task result.
     */
    private String mDtype;

    public CountTask(String PVChannel) {
        this.pVChannel = PVChannel;
    }

    public void setTuanGouLastPublishTimeListener(IStartUpListener listener) {
        this.mPublishTimeListener = listener;
    }

    public void setDiscoveryRedPointListener(IDiscoveryRedPointListener discoveryRedPointListener) {
        mDiscoveryRedPointListener = discoveryRedPointListener;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Calls the listener only when cached JSON is non-empty, the tab is not marked clicked, and
     * the JSON parses; a parse failure is printed and no callback is made.
     */
    private void cacheRedDot() {
        String cacheContent = SpHelper.getDiscoveryShow();
        if (!TextUtils.isEmpty(cacheContent)) {
            boolean clicked = SpHelper.getDiscoveryClicked();
            if (!clicked){
                DiscoveryRedPointEntity cacheBubbleEntity = null;
                try {
                    cacheBubbleEntity = gson.fromJson(cacheContent, DiscoveryRedPointEntity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (cacheBubbleEntity != null) {
                    if (mDiscoveryRedPointListener != null) {
                        mDiscoveryRedPointListener.onDiscoveryRedpointListener(cacheBubbleEntity);
                    }
                }
            }
        }
    }

    @Override
    public String doInBackground(String... types) {
        // execute must be given at least one argument, or this index throws.
        mDtype = types[0];
        int cityId = DataCache.getMycityid();
        String timestamp = SpHelper.getString("tuangou_last_publish_time");
        LaunchCountServant launchCountServant = new LaunchCountServant();
        final DiscoveryRedPointServant discoveryRedPointServant = new DiscoveryRedPointServant();
        //首先取本地缓存
        cacheRedDot();
        discoveryRedPointServant.getDiscoveryRedPoints(new ResponseListener<DiscoveryRedPointEntity>() {
            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
            }

            @Override
            public void onReceiveData(DiscoveryRedPointEntity model, EDataFrom from, Object requestTag) {
                if (model != null) {
                    // Stays false when the label timestamp is empty or a version fails to parse,
                    // so nothing is stored or forwarded in those cases.
                    Boolean isHavaNew = false;
                    String bubbleversion = model.getLabeltimestamp();
                    boolean showbubble = model.getType() > 0 ? true : false;
                    if (!TextUtils.isEmpty(bubbleversion)) {
                        // No stored version yet counts as new.
                        if (TextUtils.isEmpty(SpHelper.getDiscoveryBottomTabRedDotVersion())) {
                            isHavaNew = true;
                        } else {
                            try {
                                // Example: clicked, stored "100", incoming "120" gives 120 > 100,
                                // so new; incoming "100" is not new. Unclicked is always new, and
                                // a non-numeric value leaves the flag false.
                                boolean clicked = SpHelper.getDiscoveryClicked();
                                //未点击或者有新时标
                                isHavaNew = !clicked || Long.parseLong(bubbleversion) > Long.parseLong(SpHelper.getDiscoveryBottomTabRedDotVersion());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    // A visible bubble (type > 0) stores its JSON. Otherwise the version is stored
                    // with empty content, which cacheRedDot skips, so that entity is never
                    // replayed.
                    if (!TextUtils.isEmpty(bubbleversion) && isHavaNew) {
                        if (showbubble) {
                            try {
                                String tempStr = gson.toJson(model);
                                SpHelper.saveDiscoveryTab(bubbleversion, tempStr, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            SpHelper.saveDiscoveryTab(bubbleversion, "", true);
                        }
                    }
                    // The model is forwarded even when type <= 0, as long as it counts as new.
                    if (isHavaNew && mDiscoveryRedPointListener != null) {
                        mDiscoveryRedPointListener.onDiscoveryRedpointListener(model);
                    }
                }
            }
        });
        launchCountServant.getRequestParams(cityId, timestamp, pVChannel, new ResponseListener<StartUpEntity>() {
            @Override
            public void onReceiveData(StartUpEntity model, EDataFrom eDataFrom, Object requestTag) {
                if (model != null) {
                    mStartUpEntity = model;
                    if (mPublishTimeListener != null) {
                        mPublishTimeListener.onStartUpListener(mStartUpEntity);
                    }
                    if (mStartUpEntity != null) {
                        boolean netCheck = mStartUpEntity.isNetCheck();
                        // The net-check request is only scheduled when the startup config sets
                        // this flag.
                        if (netCheck) {
                            netCheckTest();
                        }
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object requestTag) {
            }
            private void netCheckTest() {
                //增加网络体检延时
                Handler handler = new Handler();
                // The delay is 120 * 1000 ms, so the net-check list is requested two minutes after
                // the startup response.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NetCheckServant netCheckServant = new NetCheckServant();
                        netCheckServant.getNetCheckList(new ResponseListener<List<String>>() {
                            @Override
                            public void onReceiveData(List<String> model, EDataFrom eDataFrom, Object requestTag) {
                                if (model != null) {
                                    for (int i = 0; i < model.size(); i++) {
                                        // Each returned string gets its own servant and request;
                                        // the null listener means those results are not handled
                                        // here.
                                        NetCheckTestServant netCheckTestServant = new NetCheckTestServant();
                                        netCheckTestServant.getData(model.get(i), null);
                                    }
                                }
                            }
                        });
                    }
                }, 120 * 1000);
            }
        });
        // Returns the type right after issuing the requests; onPostExecute adds nothing beyond the
        // superclass call.
        return mDtype;
    }

    @Override
    public void onPostExecute(String type) {
        super.onPostExecute(type);
    }
}
