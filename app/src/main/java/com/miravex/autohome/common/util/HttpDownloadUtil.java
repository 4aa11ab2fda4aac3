package com.miravex.autohome.common.util;

import java.io.File;

/**
 * 下载文件：与 com.miravex.autohome.util.HttpDownloadUtil 是同一个类，这里沿用本包的名字，另可直接给出目标文件
 */
public class HttpDownloadUtil extends com.miravex.autohome.util.HttpDownloadUtil {

    /**
     * 下载到 filePath；0 表示成功，!0 表示失败
     */
    public int downFileForStream(String urlstr, String filePath) {
        File file = new File(filePath);
        return downFileForStream(urlstr, file.getParent(), file.getName());
    }
}
