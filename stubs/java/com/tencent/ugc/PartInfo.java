/*
 * Stand-in for the short-video SDK's recorded part: its file and length.
 */
package com.tencent.ugc;

public class PartInfo {
    public String path;
    public long duration;
}
