/*
 * Declares a deprecated callback interface with four methods: one receives a button entity and a
 * share event entity, two receive an exit flag, and one receives an int.
 */
package com.calbedor.mainlib.common.util;

import com.calbedor.mainlib.common.bean.AlertEntity;
import com.calbedor.mainlib.common.bean.ShareEventEntity;

@Deprecated
public interface ShareListener {
    public void shareClick(AlertEntity.BtnEntity btn_entity, ShareEventEntity shareEventEntity);

    public void operateDialogExitClick(boolean isExit);

    public void ImageClick(int which);

    public void operateH5ExitClick(boolean isExit);
}
