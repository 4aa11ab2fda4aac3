/*
 * Declares the operations for loading PV lists, A/B test lists and version-specific test paths,
 * and for uploading norms. Each operation takes a typed callback that receives either the data or
 * a failure code and message.
 */
package com.calbedor.common.ahfloat.abtest;

import com.calbedor.common.ahfloat.entity.ABTestEntity;
import com.calbedor.common.ahfloat.entity.ABTestPathEntity;
import com.calbedor.common.ahfloat.entity.PathInfoEntity;
import com.calbedor.common.ahfloat.entity.PvEntity;

import java.util.List;

/**
 * 控制和服务器交互接口
 */
public interface NetWorkFetcher {
    boolean fetchPvList(PvListCallback callback);

    boolean fetchABTestList(ABTestListCallback callback);

    /**
     * The abTestVersion argument chooses which test's paths are requested.
     */
    boolean fetchABTestPathList(String abTestVersion, ABTestPathListCallback callback);

    boolean uploadNorm(String testName, String agentName, String bossName, List<PathInfoEntity> paths,UploadNormCallback callback);

    interface PvListCallback extends CommonCallback<List<PvEntity>> {

    }

    interface ABTestListCallback extends CommonCallback<List<ABTestEntity>> {
    }

    interface ABTestPathListCallback extends CommonCallback<List<ABTestPathEntity>> {

    }

    /**
     * Shared base for the four callback subtypes below, each fixing T, for example String for
     * uploads.
     */
    interface CommonCallback<T> {
        void onSuccess(T data);

        void onFailed(int code, String msg);
    }

    interface UploadNormCallback extends CommonCallback<String> {

    }
}
