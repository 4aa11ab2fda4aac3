// Stand-in for the 7z extraction library: its native extractor can't be loaded on this host, so
// init only keeps the context, and the archives are extracted with commons-compress's 7z reader.
package com.hzy.lib7z;

import android.content.Context;
import android.content.res.AssetManager;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Z7Extractor {
    private static final int RESULT_OK = 0;
    private static final int RESULT_ERROR = 1;

    private static Context sContext;

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    /** Extracts the 7z file at filePath into outPath; reports on the calling thread. */
    public static int extractFile(String filePath, String outPath, IExtractCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        try {
            SevenZFile archive = new SevenZFile(new File(filePath));
            return extract(archive, outPath, callback);
        } catch (IOException e) {
            return fail(callback, e);
        }
    }

    /** Extracts the 7z asset fileName into outPath; reports on the calling thread. */
    public static int extractAsset(AssetManager assets, String fileName, String outPath, IExtractCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = assets.open(fileName);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            SevenZFile archive = new SevenZFile(new SeekableInMemoryByteChannel(bytes.toByteArray()));
            return extract(archive, outPath, callback);
        } catch (IOException e) {
            return fail(callback, e);
        }
    }

    private static int extract(SevenZFile archive, String outPath, IExtractCallback callback) throws IOException {
        try {
            File outDir = new File(outPath);
            int count = 0;
            for (SevenZArchiveEntry entry : archive.getEntries()) {
                count++;
            }
            if (callback != null) {
                callback.onGetFileNum(count);
            }
            SevenZArchiveEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = archive.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    int n;
                    while ((n = archive.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
                if (callback != null) {
                    callback.onProgress(entry.getName(), entry.getSize());
                }
            }
        } finally {
            archive.close();
        }
        if (callback != null) {
            callback.onSucceed();
        }
        return RESULT_OK;
    }

    private static int fail(IExtractCallback callback, IOException e) {
        if (callback != null) {
            callback.onError(RESULT_ERROR, e.getMessage());
        }
        return RESULT_ERROR;
    }
}
