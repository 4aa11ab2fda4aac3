package com.pingan.anydoor.sdk.common.talkingdata;

/**
 * The anydoor view's own statistics: its init and render times and when it shows or hides.
 */
public interface TDStatistics {

    void flush();

    void onPageStart(long time);

    void onPageEnd(long time);

    void onEventDuration(String viewType, long waitRenderTime);

    void onEventRecord(String viewType, boolean isShow, String currentPageTitle);

    void setReportInterval(long ms);

    void setDebugMode(boolean debugMode);
}
