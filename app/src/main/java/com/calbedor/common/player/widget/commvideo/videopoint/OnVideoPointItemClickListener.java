package com.calbedor.common.player.widget.commvideo.videopoint;

import android.view.View;

/**
 * 自定义点击操作
 */
public interface OnVideoPointItemClickListener<T> {

    /**
     * 点击操作
     *
     * @param data     当前位置的数据
     * @param index    索引 (从0开始)
     * @param itemView 当前操作的view
     * @return 是否拦截（true不再执行内部默认实现）
     */
    boolean onVideoPointItemClick(T data, int index, View itemView);
}
