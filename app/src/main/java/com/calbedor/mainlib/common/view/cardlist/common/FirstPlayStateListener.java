/*
 * Maps a page type code to a PlayRecorder key, so progress records for different page types are
 * kept in separate PlayRecorder lists.
 */
package com.calbedor.mainlib.common.view.cardlist.common;

import com.calbedor.mainlib.business.view.videoplayer.listener.AbstractPlayStateListener;

public class FirstPlayStateListener extends AbstractPlayStateListener {
    public static final String TAG = "FirstPlayStateListener";

    public static int getPlayRecordKey(int pageType) {
        switch (pageType) {
            case 260:
                return PlayRecorder.KEY_VIDEO_LIST;
            case 258:
                return PlayRecorder.KEY_ORIGINAL_LIST;
            case 257:
                return PlayRecorder.KEY_ORIGINAL_VIDEO_LIST;
            case 273:
                return PlayRecorder.KEY_AUTO_SHOW;
            // Any page type not listed above shares the KEY_FIRST list.
            default:
                return PlayRecorder.KEY_FIRST;
        }
    }
}
