/*
 * Sets up the FloatManager debug overlay and shows it. Its network fetcher forwards four servant
 * requests (PV list, AB test list, path list for one abid, norm upload) to the overlay's
 * callbacks. The recorder captures analytics events while a test plays, and the data listener
 * reads the cache from a file and clears integration data. Recording works through static state:
 * startPvRecord resets mPvLists and mStartIndex and installs a UmsAnalytics callback. Each event
 * passes through isUnvlidPv, and stopPvRecord removes the callback and hands back the list with
 * the start index.
 */
package com.miravex.autohome.debug.floatview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.common.ahfloat.FloatManager;
import com.calbedor.common.ahfloat.abtest.ABTestingRecorder;
import com.calbedor.common.ahfloat.abtest.DataListener;
import com.calbedor.common.ahfloat.abtest.NetWorkFetcher;
import com.calbedor.common.ahfloat.entity.ABTestCache;
import com.calbedor.common.ahfloat.entity.ABTestEntity;
import com.calbedor.common.ahfloat.entity.ABTestPathEntity;
import com.calbedor.common.ahfloat.entity.PathInfoEntity;
import com.calbedor.common.ahfloat.entity.PvEntity;
import com.calbedor.common.ahfloat.utils.LogUtils;
import com.calbedor.commontools.android.StorageUtils;
import com.calbedor.commontools.java.MD5Utils;
import com.calbedor.framework.tools.JsonUtils;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.debug.floatview.servant.FloatABTestListServant;
import com.miravex.autohome.debug.floatview.servant.FloatABTestPathListServant;
import com.miravex.autohome.debug.floatview.servant.FloatPvListServant;
import com.miravex.autohome.debug.floatview.servant.FloatServantHelper;
import com.miravex.autohome.debug.floatview.servant.FloatUploadNormServant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class AHFloatManager {

    private static final String TAG = "AHFloatManager";
    /**
     * Action or page ids accepted during the current recording; it is cleared at each play, and
     * stopPvRecord returns this same list object.
     */
    private static List<String> mPvLists = new ArrayList<>();
    /**
     * -1 until the first event that matches the test's variable and version arrives. It then
     * becomes the list size at that moment, which is the index that event takes because addPvEvent
     * appends it right after.
     */
    private static int mStartIndex = -1;

    /**
     * Every Throwable, including any from AHClientConfig, is swallowed, so a failing overlay setup
     * cannot throw into the caller.
     */
    public static void init(Context context) {
        try {
            init_internal(context, AHClientConfig.getInstance().isDebug());
        } catch (Throwable e) {
        }
    }

    /**
     * When FloatManager reports it is already initialized, the overlay is only shown again, and no
     * fetcher, recorder or listener is replaced.
     */
    private static void init_internal(Context context, boolean debug) {
        if (FloatManager.getInstance().isInited()) {
            FloatManager.getInstance().showFloatView();
            return;
        }
        FloatManager.getInstance().debug(debug)
                .setNetWorkFetcher(new NetWorkFetcher() {
                    @Override
                    public boolean fetchPvList(final PvListCallback callback) {
                        LogUtils.w(TAG, "fetchPvList");
                        // 请求Pv列表接口
                        FloatPvListServant servant = new FloatPvListServant();
                        servant.request(new ResponseListener<List<PvEntity>>() {
                            @Override
                            public void onReceiveData(List<PvEntity> data, EDataFrom edataFrom, Object requestTag) {
                                LogUtils.i(TAG, "fetchPvList, onReceiveData:" + data.size());
                                if (null != callback) {
                                    callback.onSuccess(data);
                                }
                            }

                            @Override
                            public void onFailure(AHError error, Object requestTag) {
                                if (null != callback) {
                                    callback.onFailed(error.errorcode, error.errorMsg);
                                }
                                // super.onFailure runs after the overlay has been told, so
                                // ResponseListener's default failure handling still applies.
                                super.onFailure(error, requestTag);
                            }
                        });
                        return true;
                    }

                    @Override
                    public boolean fetchABTestList(final ABTestListCallback callback) {
                        LogUtils.w(TAG, "fetchABTestList");
                        // 请求ABTest列表接口
                        FloatABTestListServant servant = new FloatABTestListServant();
                        servant.request(new ResponseListener<List<ABTestEntity>>() {
                            @Override
                            public void onReceiveData(List<ABTestEntity> data, EDataFrom edataFrom, Object requestTag) {
                                LogUtils.i(TAG, "fetchABTestList, onReceiveData:" + data.size());
                                if (null != callback) {
                                    callback.onSuccess(data);
                                }
                            }

                            @Override
                            public void onFailure(AHError error, Object requestTag) {
                                if (null != callback) {
                                    callback.onFailed(error.errorcode, error.errorMsg);
                                }
                                super.onFailure(error, requestTag);
                            }
                        });
                        return true;
                    }

                    @Override
                    public boolean fetchABTestPathList(String abid, final ABTestPathListCallback callback) {
                        LogUtils.w(TAG, "fetchABTestPathList"
                                + ", abid:" + abid);
                        // 请求ABTestPath列表接口
                        FloatABTestPathListServant servant = new FloatABTestPathListServant();
                        servant.request(abid, new ResponseListener<List<ABTestPathEntity>>() {
                            @Override
                            public void onReceiveData(List<ABTestPathEntity> data, EDataFrom edataFrom, Object requestTag) {
                                LogUtils.i(TAG, "fetchABTestPathList, onReceiveData:" + data.size());
                                if (null != callback) {
                                    callback.onSuccess(data);
                                }
                            }

                            @Override
                            public void onFailure(AHError error, Object requestTag) {
                                if (null != callback) {
                                    callback.onFailed(error.errorcode, error.errorMsg);
                                }
                                super.onFailure(error, requestTag);
                            }
                        });
                        return true;
                    }

                    @Override
                    public boolean uploadNorm(String abid, String normtype, String normname, List<PathInfoEntity> pathLists, final UploadNormCallback callback) {
                        LogUtils.w(TAG, "uploadNorm"
                                + ", abid:" + abid
                                + "; normtype" + normtype
                                + "; normname" + normname
                                + "; pathLists: " + pathLists);

                        FloatUploadNormServant servant = new FloatUploadNormServant();

                        servant.request(abid, normtype, normname, pathLists, new ResponseListener<String>() {

                            @Override
                            public void onReceiveData(String data, EDataFrom edataFrom, Object requestTag) {

                                if (null != callback) {
                                    callback.onSuccess(data);
                                }
                            }

                            @Override
                            public void onFailure(AHError error, Object requestTag) {

                                if (null != callback) {
                                    callback.onFailed(error.errorcode, error.errorMsg);
                                }
                                super.onFailure(error, requestTag);
                            }
                        });
                        return true;
                    }
                })
                .setABTestingRecorder(new ABTestingRecorder() {
                    @Override
                    public void onPlay(ABTestEntity testEntity, RecorderPlayCallback callback) {
                        LogUtils.w(TAG, "startPvRecord: "+testEntity);
                        startPvRecord(testEntity,callback);
                    }

                    @Override
                    public void onStop(ABTestEntity testEntity, RecorderStopCallback callback) {
                        LogUtils.w(TAG, "stopPvRecord: "+testEntity);
                        List<String> pvLists = stopPvRecord(testEntity);
                        if (null != callback) {
                            callback.onSuccess(pvLists,mStartIndex);
                        }
                    }
                })
                .setDataListener(new DataListener() {
                    @Override
                    public String save(ABTestCache data) {
                        try {
                            JsonUtils.object2Json(data.getABTestMap());
                            testJson(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return "";
                    }

                    private void testSave(ABTestEntity testEntity){
                        String json = JsonUtils.object2Json(testEntity);
                        String md5Str = MD5Utils.md5(json);
                        ABTestEntity testEntity2 = (ABTestEntity)JsonUtils.json2Object(json, ABTestEntity.class);
                        LogUtils.w("readCache: "+testEntity2 + "; MD5: "+md5Str);
                    }

                    private void testJson(ABTestCache data){
                    }

                    @Override
                    public ABTestCache read(String savedData) {
                        try {
                            String json = FileUtils.readFileToString(getFloatCaheFile());
                            String md5Str = MD5Utils.md5(json);
                            LogUtils.w("readFileString : MD5: " + md5Str);
                            ABTestCache entity = JsonUtils.json2Object(json, ABTestCache.class);
                            return entity;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public boolean clearABTestData() {
                        AHABTesting.get().switchIntegrationTest(false);
                        AHABTesting.get().clearIntegrationTestData();
                        return true;
                    }
                })

                .init(context);
        FloatManager.getInstance().showFloatView();
        // Pushes the current user id right after the overlay is first shown; the null Intent is
        // fine because updateUserId never reads it.
        updateUserId(null);
    }

    /**
     * Cache file "app_float.cache" in the directory StorageUtils gives for the application
     * context.
     */
    private static File getFloatCaheFile() {
        return new File(StorageUtils.getFileDirectory(MyApplication.getContext()), "app_float.cache");
    }

    private static void initUserIdMonitor() {
    }

    /**
     * The Intent argument is not read, and any failure while fetching or setting the id is
     * swallowed.
     */
    public static void updateUserId(Intent intent) {
        try {
            FloatManager.getInstance().setUserid(FloatServantHelper.getUserId());
        } catch (Throwable e) {
        }
    }

    private static List<String> stopPvRecord(ABTestEntity testEntity) {
        // Removing the analytics callback ends recording; the list keeps its contents until the
        // next play clears it.
        UmsAnalytics.setUmsCallbak(null);
        return  mPvLists;
    }

    private static void startPvRecord(final ABTestEntity testEntity, final ABTestingRecorder.RecorderPlayCallback callback) {
        // The reset comes before the callback is installed, so ids and a start index from an
        // earlier recording cannot mix into this one.
        mStartIndex = -1;
        mPvLists.clear();
        // 开启录制功能
        UmsAnalytics.setUmsCallbak(new UmsAnalytics.UmsCallbak() {
            @Override
            public void onEvent(Context ctx, String actionID, String eventId, Object eventBody, HashMap<String, String> paramMap) {
                addPvEvent(testEntity, actionID, paramMap, callback);
            }

            @Override
            public void onEventEnd(Context ctx, String actionID, String eventId) {
            }

            @Override
            public void onEventBegin(Context ctx, String actionID, String eventId, HashMap<String, String> paramMap, HashMap<String, String> extraMap) {
                addPvEvent(testEntity, actionID, extraMap, callback);
            }

            @Override
            public void onPVBegin(Context ctx, String pageId, String pageName, HashMap<String, String> paramMap, HashMap<String, String> pvMap) {
                addPvEvent(testEntity, pageId, pvMap, callback);
            }

            @Override
            public void onPVEnd(Context ctx, String pageId, String pageName) {
            }

            @Override
            public void onResume(Context ctx) {
                String className = ctx.getClass().getSimpleName();
            }

            @Override
            public void onPause(Context ctx) {
                String className = ctx.getClass().getSimpleName();
            }
        });
    }

    /**
     * An event is accepted only when a callback exists and isUnvlidPv returns true. With a null
     * callback the check is short-circuited, so no start event is ever found. Accepted ids go to
     * the overlay at once and are appended to mPvLists.
     */
    private static void addPvEvent(ABTestEntity testEntity, String actionID, HashMap<String, String> paramMap, ABTestingRecorder.RecorderPlayCallback callback) {
        if (null != callback && isUnvlidPv(testEntity, paramMap)) {
            callback.onSuccess(actionID);
            mPvLists.add(actionID);
            LogUtils.i(TAG,
                    "addPvEvent:" + actionID);
        } else {
            LogUtils.d(TAG,
                    "UnvalidPvEvent:" + actionID);
        }
    }

    /**
     * Before the start event, an event passes only if both keys are non-empty and equal the test's
     * variable and current version value. Example: with test variable "v" and version value "2",
     * {ab_variable:v, ab_version:2} on a fresh recording sets mStartIndex to 0 and returns true.
     * {ab_variable:v, ab_version:1} returns false and is dropped.
     */
    private static boolean isUnvlidPv(ABTestEntity testEntity, HashMap<String, String> paramMap) {
        // Once the start event is found, every later event passes without its keys being checked.
        if (-1 != mStartIndex) {
            return true;
        }

        String VARIABLE_PV_KEY = "ab_variable";
        String VERSION_PV_KEY = "ab_version";

        String variable = paramMap.get(VARIABLE_PV_KEY);
        String version = paramMap.get(VERSION_PV_KEY);

        LogUtils.w(TAG, "VARIABLE_PV_KEY:" + variable + "; VERSION_PV_KEY:" +version);
        if (!TextUtils.isEmpty(variable) && !TextUtils.isEmpty(version)) {

            LogUtils.i(TAG,
                    "; Abvariable:" + testEntity.getAbvariable()
                            + "; VersionName:" + testEntity.getCurrentVersionName()
                            + "; VersionValue:" + testEntity.getCurrentVersionValue());

            // The comparison uses the version value, not the version name that is logged above.
            boolean isStartPv = variable.equals(testEntity.getAbvariable())
                    && version.equals(testEntity.getCurrentVersionValue());
            if (isStartPv) {
                //最开始的一个Pv事件
                mStartIndex = mPvLists.size();
                LogUtils.w(TAG,
                        "Found StartPv:" + paramMap.get(VARIABLE_PV_KEY)
                                + "; Abvariable:" + testEntity.getAbvariable());
            }
            return isStartPv;
        }
        return false;
    }

}
