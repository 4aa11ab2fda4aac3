/*
 * Declares a single boolean query that callers answer about advert presence.
 */
package com.calbedor.uikit.refresh.pull;

/**
 * 用于查询当前是否有广告
 **/
public interface IDataCallback {
    boolean hasAdvert();
}
