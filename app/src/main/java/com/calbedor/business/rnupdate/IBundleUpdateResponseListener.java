package com.calbedor.business.rnupdate;

import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;

import java.util.List;

/**
 * <p>Normal business harvest of needs for update domain bundle.</p>
 * <p>获取业务域需要更新的bundle的集合</p>
 */

public interface IBundleUpdateResponseListener {

    /**
     * Receives the bundles that need updating; onFailure carries a message instead.
     */
    void onReceiveData(List<RNUpdateBundleEntity> bundleEntities);

    void onFailure(String message);

}
