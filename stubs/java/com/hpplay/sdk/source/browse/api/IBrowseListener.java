/*
 * Stand-in for the casting SDK's search callback.
 */
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    void onBrowse(int resultType, List<LelinkServiceInfo> devices);
}
