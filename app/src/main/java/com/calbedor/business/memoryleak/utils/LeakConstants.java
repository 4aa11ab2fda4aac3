/*
 * Shared string constants for memory-leak reporting: a log tag, names for the full and trimmed
 * report files, and the upload endpoint.
 */
package com.calbedor.business.memoryleak.utils;

public class LeakConstants {

    // LoggerTag
    public static final String TAG = "AHMemoryLeak";

    public static final String LeackFileName = "ahmemoryleak.horpf";

    //裁剪文件格式
    public static final String LeackCutFileName = "ahmemoryleak.zstd";

    public static final String FileUploadUrl = "https://applogapi.vendor.example/speciallog/android/memoryleak";
}
