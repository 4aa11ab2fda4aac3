/*
 * Static helpers that drive the VoicePlayViewHolder singleton. Both switch methods stop and then
 * start it, and both stop methods only stop it.
 */
package com.calbedor.mainlib.business.ttssdk.manager;

import com.calbedor.mainlib.business.ttssdk.VoicePlayViewHolder;

public class TtsSummaryAndFullTextManager {

    public static void stopSummaryToPlayFullText(){
        stopToStart();
    }

    public static void stopFullTextToPlaySummary(){
        stopToStart();
    }

    public static void stopSummary(){
        VoicePlayViewHolder.getInstance().stop();
    }

    public static void stopFullText(){
        VoicePlayViewHolder.getInstance().stop();
    }

    /**
     * Stop runs before start so the current playback ends before the singleton begins again.
     */
    private static void stopToStart(){
        VoicePlayViewHolder.getInstance().stop();
        VoicePlayViewHolder.getInstance().start();
    }
}
