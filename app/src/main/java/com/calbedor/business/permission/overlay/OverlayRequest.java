package com.calbedor.business.permission.overlay;

import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Rationale;

/**
 * A request to draw over other apps.
 */
public interface OverlayRequest {

    OverlayRequest rationale(Rationale<Void> rationale);

    OverlayRequest onGranted(Action<Void> granted);

    OverlayRequest onDenied(Action<Void> denied);

    void start();
}
