package com.calbedor.ahrnlibv2.util;

import android.content.res.AssetManager;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Extracts the 7z packages of React Native bundles, with commons-compress. Work runs on the
 * calling thread and the callback is called there: onStart, onProgress per extracted file (its
 * path and size), then onSuccess or onError with one of the ERROR_ codes.
 */
public class Un7ZipUtil {
    public static final int ERROR_INPUT = -1;
    public static final int ERROR_OUTPUT = -2;
    public static final int ERROR_EXTRACT = -3;

    /**
     * Extracts the 7z file at filePath into outPath (created when missing).
     */
    public static void un7ZipFile(String filePath, String outPath, Un7ZipCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        File archive = filePath != null ? new File(filePath) : null;
        if (archive == null || !archive.isFile()) {
            error(callback, ERROR_INPUT, "7z file not found: " + filePath);
            return;
        }
        SevenZFile sevenZFile = null;
        try {
            sevenZFile = new SevenZFile(archive);
            extract(sevenZFile, outPath, callback);
        } catch (IOException e) {
            error(callback, ERROR_EXTRACT, String.valueOf(e.getMessage()));
        } finally {
            close(sevenZFile);
        }
    }

    /**
     * Extracts the 7z asset at assetPath into outPath.
     */
    public static void un7ZipFileFromAsset(AssetManager assets, String assetPath, String outPath, Un7ZipCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        byte[] data;
        InputStream in = null;
        try {
            in = assets.open(assetPath);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            data = buffer.toByteArray();
        } catch (IOException e) {
            error(callback, ERROR_INPUT, "7z asset not readable: " + assetPath);
            return;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        SevenZFile sevenZFile = null;
        try {
            sevenZFile = new SevenZFile(new SeekableInMemoryByteChannel(data));
            extract(sevenZFile, outPath, callback);
        } catch (IOException e) {
            error(callback, ERROR_EXTRACT, String.valueOf(e.getMessage()));
        } finally {
            close(sevenZFile);
        }
    }

    private static void extract(SevenZFile sevenZFile, String outPath, Un7ZipCallback callback) throws IOException {
        File outDir = outPath != null ? new File(outPath) : null;
        if (outDir == null || (!outDir.isDirectory() && !outDir.mkdirs())) {
            error(callback, ERROR_OUTPUT, "cannot create " + outPath);
            return;
        }
        String root = outDir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        SevenZArchiveEntry entry;
        while ((entry = sevenZFile.getNextEntry()) != null) {
            File target = new File(outDir, entry.getName());
            if (!target.getCanonicalPath().startsWith(root)) {
                error(callback, ERROR_EXTRACT, "entry outside target: " + entry.getName());
                return;
            }
            if (entry.isDirectory()) {
                target.mkdirs();
                continue;
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                error(callback, ERROR_OUTPUT, "cannot create " + parent);
                return;
            }
            OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
            try {
                int n;
                while ((n = sevenZFile.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
            if (callback != null) {
                callback.onProgress(target.getPath(), entry.getSize());
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static void error(Un7ZipCallback callback, int code, String msg) {
        if (callback != null) {
            callback.onError(code, msg);
        }
    }

    private static void close(SevenZFile file) {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
        }
    }
}
