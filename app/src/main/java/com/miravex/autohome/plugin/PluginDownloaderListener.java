/*
 * Callbacks report a plugin package's download progress, download, install, failure and final end;
 * only onEnd lacks a package name.
 */
package com.miravex.autohome.plugin;

public interface PluginDownloaderListener {
    void onProgress(String packageName, int progress, float totalSize, float speed);

    void onDownload(String packageName);

    void onInstalled(String packageName, boolean isUpdated);

    void onFailed(String packageName, String reason);

    void onEnd();
}
