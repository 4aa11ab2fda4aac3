/*
 * Serializable value holder describing one projection quality option: its id, size, display name
 * and play URL.
 */
package com.calbedor.videodlna.model;

import java.io.Serializable;

public class CastVideoInfo implements Serializable {
    private String id;//清析度id
    private int quality = 0;//清晰度大小
    private String desp = "";//清析度名称，如：`流畅/高清`
    private String playurl = "";//视频播放url
}
