/*
 * Forwards each configuration list given to this Beacon update listener unchanged to the owner a
 * through access$7400.
 */
package com.alibaba.sdk.android.push.a;

import com.alibaba.sdk.android.beacon.Beacon;

import java.util.List;

final class b implements Beacon.OnUpdateListener {
    final a a_4;

    b(a owner) {
        this.a_4 = owner;
    }

    @Override
    public final void onUpdate(List<Beacon.Config> configs) {
        a.access$7400(this.a_4, configs);
    }
}
