/*
 * Forwards each event under the watched path to AHTraceFileHelper.reaperAnrInfo after logging and
 * reporting it. setHandler links the helper and clear() unlinks it, after which events are only
 * logged; check() does nothing here and is overridden by CompatTraceFileObserver.
 */
package com.calbedor.ahblock;

import android.os.FileObserver;

import com.calbedor.ahblock.internal.AHBaseBlockContext;
import com.calbedor.ahblock.utils.LogUtil;

/**
 * 负责监听trace文件
 */
class AHTraceFileObserver extends FileObserver {



    private AHTraceFileHelper mHelper = null;

    public AHTraceFileObserver(String path) {
        super(path);
    }

    public AHTraceFileObserver(String path, int mask) {
        super(path, mask);
    }

    public void setHandler(AHTraceFileHelper helper) {
        mHelper = helper;
    }

    public void clear() {
        mHelper = null;
    }

    public void check() {
    }

    @Override
    public void onEvent(int event, String path) {
        LogUtil.d("AHTraceFileObserver onEvent " +path+ " @ " + event);
        AHBaseBlockContext.get().reportAHSystemLog(138702,"AHTraceFileObserver onEvent " +path+ " @ " + event);
        // Read once into a local so a concurrent clear() cannot null it mid-call; errors are
        // caught so none escapes onEvent.
        AHTraceFileHelper helper = mHelper;
        if (helper != null) {
            try {
                helper.reaperAnrInfo(path);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
