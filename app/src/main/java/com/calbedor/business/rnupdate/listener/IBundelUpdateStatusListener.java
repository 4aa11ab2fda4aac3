/*
 * Callback contract for the stages of a bundle update: success, download and unzip timing, queue
 * reordering, cleanup, a module missing from a request, and one failure callback per stage. Ten of
 * the fourteen events carry the RNUpdateBundleEntity involved, and several add a boolean flag.
 */
package com.calbedor.business.rnupdate.listener;

import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;

public interface IBundelUpdateStatusListener {
    public void updateBundleSuccess(RNUpdateBundleEntity entity, boolean ispath);

    public void indtallBundleList();

    /**
     * Receives two queue indexes: the previous position and the current one.
     */
    public void queueAdjustment(int oldInx, int curInx);

    public void plugInDownLoad(RNUpdateBundleEntity entity, long time);

    public void fileLoadError(RNUpdateBundleEntity entity, boolean ispath);

    public void md5Error(RNUpdateBundleEntity entity);

    public void fileSizeError(RNUpdateBundleEntity entity);

    /**
     * Unzip is the only failure here that also passes an integer error code.
     */
    public void unZipError(RNUpdateBundleEntity entity, int errorCode, boolean ispath);

    public void patchMergeError(RNUpdateBundleEntity entity);

    public void automaticallyCleanUp();

    public void requestSuccessNoFindModule(String moduleName);

    public void unZipSuccess(RNUpdateBundleEntity entity, long time);

    void patchLoadError(RNUpdateBundleEntity entity, boolean isInner);

    void bundelInstallError(RNUpdateBundleEntity entity, boolean isInner);
}
