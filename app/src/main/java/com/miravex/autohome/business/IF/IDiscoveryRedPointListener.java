/*
 * Callback interface that hands a DiscoveryRedPointEntity to its implementer.
 */
package com.miravex.autohome.business.IF;

import com.miravex.autohome.common.bean.DiscoveryRedPointEntity;

public interface IDiscoveryRedPointListener {
	void onDiscoveryRedpointListener(DiscoveryRedPointEntity entity);
}
