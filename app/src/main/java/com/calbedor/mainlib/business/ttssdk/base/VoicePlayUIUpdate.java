/*
 * Single callback that asks the implementer to refresh its playback UI.
 */
package com.calbedor.mainlib.business.ttssdk.base;

/** 手动点击小窗大窗切换或者大窗上一条下一条切换update画面
 */
public interface VoicePlayUIUpdate {
     void updatePlayUI();
}
