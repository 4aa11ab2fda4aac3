/*
 * Callback that receives the name, as a String, of a deleted file.
 */
package com.calbedor.videoplayer.videocache.file;

public interface FileDeleteListener {
    void onFileDeleted(String name);
}
