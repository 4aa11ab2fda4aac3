/*
 * Stand-in for the Alibaba cloud push SDK's beacon client, whose listener (b) the first commit
 * holds: it keeps the last configuration that the beacon handed over.
 */
package com.alibaba.sdk.android.push.a;

import com.alibaba.sdk.android.beacon.Beacon;

import java.util.List;

public class a {
    List<Beacon.Config> configs;

    static void access$7400(a owner, List<Beacon.Config> configs) {
        owner.configs = configs;
    }
}
