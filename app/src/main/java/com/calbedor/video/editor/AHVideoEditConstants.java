package com.calbedor.video.editor;

/**
 * The editor's own result and info types; AHVideoEditor fills them from the short-video SDK's.
 */
public class AHVideoEditConstants {

    public static class AHVideoInfo {
    }

    public static class AHGenerateResult {
        public int retCode;
        public String descMsg;
    }
}
