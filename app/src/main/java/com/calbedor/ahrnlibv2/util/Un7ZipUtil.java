package com.calbedor.ahrnlibv2.util;

import android.content.res.AssetManager;

import com.hzy.lib7z.IExtractCallback;
import com.hzy.lib7z.Z7Extractor;

/**
 * Extracts the 7z packages of React Native bundles with the 7z library the application
 * initialises (Z7Extractor). The extractor reports on the calling thread: onStart, onProgress
 * per file (its name and size), then onSuccess or onError with the library's code.
 */
public class Un7ZipUtil {

    /**
     * Extracts the 7z file at filePath into outPath.
     */
    public static void un7ZipFile(String filePath, String outPath, Un7ZipCallback callback) {
        Z7Extractor.extractFile(filePath, outPath, wrap(callback));
    }

    /**
     * Extracts the 7z asset at assetPath into outPath.
     */
    public static void un7ZipFileFromAsset(AssetManager assets, String assetPath, String outPath, Un7ZipCallback callback) {
        Z7Extractor.extractAsset(assets, assetPath, outPath, wrap(callback));
    }

    private static IExtractCallback wrap(final Un7ZipCallback callback) {
        return new IExtractCallback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onGetFileNum(int fileNum) {
            }

            @Override
            public void onProgress(String name, long size) {
                if (callback != null) {
                    callback.onProgress(name, size);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (callback != null) {
                    callback.onError(errorCode, message);
                }
            }

            @Override
            public void onSucceed() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        };
    }
}
