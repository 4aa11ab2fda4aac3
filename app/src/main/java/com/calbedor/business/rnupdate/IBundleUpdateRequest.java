package com.calbedor.business.rnupdate;

/**
 * <p>Normal business harvest of needs for update domain bundle.</p>
 * <p>获取业务域需要更新的bundle的集合</p>
 */
public interface IBundleUpdateRequest {

    /**
     * Results come back through the listener, either as onReceiveData or as onFailure.
     */
    void getRnUpdateData(IBundleUpdateResponseListener responseListener);
}
