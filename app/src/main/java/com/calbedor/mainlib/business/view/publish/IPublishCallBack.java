/*
 * Single-method callback that hands an integer post id to its implementer.
 */
package com.calbedor.mainlib.business.view.publish;

public interface IPublishCallBack {
    void callBack(int postId);
}
