/*
 * Extends the single-video card contract with child position tracking, two callbacks to register,
 * and a play-end mode telling whether to stop or move on.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.interfaces;

import com.calbedor.mainlib.business.cardbox.nonoperate.enums.PlayEndEnum;

public interface VideoGroupCard extends VideoSingleCard {
    void cleanChildrenPositions();
    void setPositionsCallback(ChildrenPositionsCallback callback);
    void setChangePlayCallback(ChangePlayCallback callback);
    PlayEndEnum playEnd();
}
