/*
 * Thin adapter that forwards each parts operation unchanged to the wrapped TXUGCPartsManager, so
 * every result and side effect comes from that object. The constructor accepts null, but a null
 * manager makes the first call throw NullPointerException.
 */
package com.calbedor.video.record;

import com.tencent.ugc.PartInfo;
import com.tencent.ugc.TXUGCPartsManager;

import java.util.List;

/**
 * 分段拍摄管理类
 */
public class AHUGCPartsManager implements  AHUGCPartsManagerAction{

    /**
     * Set once in the constructor and never replaced.
     */
    private TXUGCPartsManager mTXUGCPartsManager;

    public AHUGCPartsManager(TXUGCPartsManager txUGCPartsManager){
        mTXUGCPartsManager = txUGCPartsManager;
    }

    /**
     * 添加视频分段信息
     *
     * @param info 视频分段信息
     */
    @Override
    public void addClipInfo(PartInfo info) {
        mTXUGCPartsManager.addClipInfo(info);
    }

    /**
     * 获取分段视频路径列表
     *
     * @return 分段视频路径列表
     */
    @Override
    public List<String> getPartsPathList() {
        return mTXUGCPartsManager.getPartsPathList();
    }

    /**
     * 获取分段总时长
     *
     * @return 分段总时长
     */
    @Override
    public int getDuration() {
        return mTXUGCPartsManager.getDuration();
    }

    /**
     * 删除最后一个分段视频
     */
    @Override
    public void deleteLastPart() {
        mTXUGCPartsManager.deleteLastPart();

    }

    /**
     * 删除指定位置的分段视频
     *
     * @param index 视频位置
     */
    @Override
    public void deletePart(int index) {
        mTXUGCPartsManager.deletePart(index);
    }

    /**
     * 删除所有分段视频
     */
    @Override
    public void deleteAllParts() {
        mTXUGCPartsManager.deleteAllParts();
    }
}
