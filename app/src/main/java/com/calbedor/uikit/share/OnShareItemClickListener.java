package com.calbedor.uikit.share;

/**
 * 描    述：分享回调接口
 */
public interface OnShareItemClickListener {
    /**
     * 分享项点击事件
     * @param shareItemBean 具体某一项
     * @param position 当前分享项的位置
     */
    void onShareItemClick(ShareItemBean shareItemBean, int position);
}
