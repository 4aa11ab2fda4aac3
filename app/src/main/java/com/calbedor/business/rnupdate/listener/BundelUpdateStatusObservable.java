package com.calbedor.business.rnupdate.listener;

import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells every registered listener how each bundle update goes.
 */
public class BundelUpdateStatusObservable implements IBundelUpdateStatusListener {

    private final CopyOnWriteArrayList<IBundelUpdateStatusListener> mListeners =
            new CopyOnWriteArrayList<IBundelUpdateStatusListener>();

    public void registerObserver(IBundelUpdateStatusListener listener) {
        if (listener != null) {
            mListeners.addIfAbsent(listener);
        }
    }

    public void unregisterObserver(IBundelUpdateStatusListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void updateBundleSuccess(RNUpdateBundleEntity entity, boolean ispath) {
        for (IBundelUpdateStatusListener listener : mListeners) {
            listener.updateBundleSuccess(entity, ispath);
        }
    }

    @Override
    public void indtallBundleList() {
        for (IBundelUpdateStatusListener listener : mListeners) {
            listener.indtallBundleList();
        }
    }

    @Override
    public void queueAdjustment(int oldInx, int curInx) {
        for (IBundelUpdateStatusListener listener : mListeners) {
            listener.queueAdjustment(oldInx, curInx);
        }
    }

    @Override
    public void plugInDownLoad(RNUpdateBundleEntity entity, long time) {
        for (IBundelUpdateStatusListener listener : mListeners) {
            listener.plugInDownLoad(entity, time);
        }
    }

    @Override
    public void fileLoadError(RNUpdateBundleEntity entity, boolean ispath) {
        for (IBundelUpdateStatusListener listener : mListeners) {
            listener.fileLoadError(entity, ispath);
        }
    }

    @Override
    public void md5Error(RNUpdateBundleEntity entity) {
        for (IBundelUpdateStatusListener listener : mListeners) {
            listener.md5Error(entity);
        }
    }

    @Override
    public void fileSizeError(RNUpdateBundleEntity entity) {
        for (IBundelUpdateStatusListener listener : mListeners) {
            listener.fileSizeError(entity);
        }
    }

    @Override
    public void unZipError(RNUpdateBundleEntity entity, int errorCode, boolean ispath) {
        for (IBundelUpdateStatusListener listener : mListeners) {
            listener.unZipError(entity, errorCode, ispath);
        }
    }

    @Override
    public void patchMergeError(RNUpdateBundleEntity entity) {
        for (IBundelUpdateStatusListener listener : mListeners) {
            listener.patchMergeError(entity);
        }
    }

    @Override
    public void automaticallyCleanUp() {
        for (IBundelUpdateStatusListener listener : mListeners) {
            listener.automaticallyCleanUp();
        }
    }

    @Override
    public void requestSuccessNoFindModule(String moduleName) {
        for (IBundelUpdateStatusListener listener : mListeners) {
            listener.requestSuccessNoFindModule(moduleName);
        }
    }

    @Override
    public void unZipSuccess(RNUpdateBundleEntity entity, long time) {
        for (IBundelUpdateStatusListener listener : mListeners) {
            listener.unZipSuccess(entity, time);
        }
    }

    @Override
    public void patchLoadError(RNUpdateBundleEntity entity, boolean isInner) {
        for (IBundelUpdateStatusListener listener : mListeners) {
            listener.patchLoadError(entity, isInner);
        }
    }

    @Override
    public void bundelInstallError(RNUpdateBundleEntity entity, boolean isInner) {
        for (IBundelUpdateStatusListener listener : mListeners) {
            listener.bundelInstallError(entity, isInner);
        }
    }
}
