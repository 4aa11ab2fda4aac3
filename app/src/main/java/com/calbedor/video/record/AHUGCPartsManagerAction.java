package com.calbedor.video.record;

import com.tencent.ugc.PartInfo;

import java.util.List;

/**
 * Mirrors the SDK parts-manager calls; AHUGCPartsManager forwards each one unchanged.
 */
public interface AHUGCPartsManagerAction {

    /**
     * 添加视频分段信息
     *
     * @param info 视频分段信息
     */
    void addClipInfo(PartInfo info);

    /**
     * 获取分段视频路径列表
     *
     * @return 分段视频路径列表
     */
    List<String> getPartsPathList();

    /**
     * 获取分段总时长
     *
     * @return 分段总时长
     */
    int getDuration();

    /**
     * 删除最后一个分段视频
     */
    void deleteLastPart();

    /**
     * 删除指定位置的分段视频
     *
     * @param index 视频位置
     */
    void deletePart(int index);

    /**
     * 删除所有分段视频
     */
    void deleteAllParts();
}
