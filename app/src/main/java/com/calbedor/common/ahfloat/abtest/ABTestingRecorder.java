package com.calbedor.common.ahfloat.abtest;

import com.calbedor.common.ahfloat.entity.ABTestEntity;

import java.util.List;

/**
 * Host-supplied recorder. The manager calls onPlay and onStop as the float's record state changes.
 */
public interface ABTestingRecorder {

    public interface RecorderStopCallback{
        /**
         * startIndex marks where recording began in datas. The manager trims the list from there.
         */
        void onSuccess(List<String> datas, int startIndex);
        void onFailed(int errCode, String errMessage);
    }

    public interface RecorderPlayCallback extends NetWorkFetcher.CommonCallback<String>{}

    /**录制开始 回调
     * @param abTestEntity 当前激活的实验
     * @param callback 录制时 通过 当captureFlag , pv总数 返回pv路径
     */
    void onPlay(ABTestEntity abTestEntity, RecorderPlayCallback callback);

    /**录制结束 回调
     * @param abTestEntity 当前激活的实验
     * @param callback 最终录制完成后，将所有的 pv 返回，里面需要标记开始录制的位置
     */
    void onStop(ABTestEntity abTestEntity, RecorderStopCallback callback);
}
