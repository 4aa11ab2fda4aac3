/*
 * Keeps a process-wide list of media controllers so that every registered player can be released
 * in one call. A controller is added with registerMediaController and taken out with
 * unregisterMediaController once it has been released on its own. releaseAllMediaPlayer calls
 * release on each remaining entry and then empties the list. All three methods lock the same list,
 * so registrations from other threads cannot interleave with the release loop.
 */
package com.calbedor.mediaplayer.utils;

import com.calbedor.mediaplayer.widget.IMediaController;

import java.util.LinkedList;

public class AHGlobalMediaControllerHelper {
    private static final String TAG = "[LFF]" + AHGlobalMediaControllerHelper.class.getSimpleName();
    /**
     * Shared by all callers and also used as the lock object, so it must not be reassigned.
     */
    private static LinkedList<IMediaController> sMediaController = new LinkedList<IMediaController>();

    public static void registerMediaController(IMediaController mediaPlayer) {
        if (null != mediaPlayer) {
            try {
                synchronized (sMediaController) {
                    // Duplicates are detected with equals, so a controller registered twice is
                    // still released only once.
                    if (!sMediaController.contains(mediaPlayer)) {
                        sMediaController.add(mediaPlayer);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void unregisterMediaController(IMediaController mediaPlayer) {
        if (null != mediaPlayer) {
            try {
                synchronized (sMediaController) {
                    // Removing a controller that was never registered leaves the list unchanged.
                    sMediaController.remove(mediaPlayer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void releaseAllMediaPlayer() {
        try {
            synchronized (sMediaController) {
                for (IMediaController mediaPlayer : sMediaController) {
                    LogUtil.e(TAG, "release All MediaPlayer : " + mediaPlayer);
                    if (null != mediaPlayer) {
                        // Each release has its own try block, so one controller that throws does
                        // not stop the rest from being released.
                        try {
                            mediaPlayer.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e(TAG, "release error: " + e);
                        }
                    }
                }

                // Runs after the loop so the list is emptied even when some releases threw. A
                // release() that called unregisterMediaController here would change the list
                // mid-iteration, the for-each would then throw into the outer catch, and this
                // clear would be skipped.
                sMediaController.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
