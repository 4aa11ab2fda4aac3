package tinker.sample.android.util;

import java.io.File;

/**
 * commontools' HttpManager (its failure monitor and params), downloading with this module's
 * HttpDownloader.
 */
public class HttpManager extends com.calbedor.commontools.android.HttpManager {

    /**
     * Downloads synchronously; the file, or null when the download failed.
     */
    public static File httpDownload(String url, String filePath, HttpDownloader.HttpDownloaderListener listener) {
        String path = new HttpDownloader().download(url, filePath, listener);
        return path == null ? null : new File(path);
    }
}
