/*
 * Watches a path and forwards each event's path to the attached AHTraceFileHelper's reaperAnrInfo;
 * setHandler attaches the helper, clear detaches it, and events arriving with no helper are
 * ignored.
 */
package com.calbedor.ahblock.anr;

import android.os.FileObserver;

import com.calbedor.ahblock.utils.LogUtil;

public class AHTraceFileObserver extends FileObserver {
    public AHTraceFileObserver(String path) {
        super(path);
    }

    public AHTraceFileObserver(String path, int mask) {
        super(path, mask);
    }

    private AHTraceFileHelper mHelper = null;

    public void setHandler(AHTraceFileHelper handler) {
        mHelper = handler;
    }

    public void clear() {
        mHelper = null;
    }

    @Override
    public void onEvent(int event, String path) {
        LogUtil.d("AHTraceFileObserver onEvent " + path);
        if (mHelper != null) {
            // Exceptions from the helper are caught so a failed read does not escape the
            // observer's event callback.
            try {
                mHelper.reaperAnrInfo(path);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
