package com.calbedor.mainlib.littleVideo.utils.net.storage.persistent;

import com.calbedor.mainlib.littleVideo.utils.net.storage.Recorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

/**
 * Keeps upload records as files in one directory, one file per key.
 */
public final class FileRecorder implements Recorder {

    private final String directory;

    public FileRecorder(String directory) throws IOException {
        this.directory = directory;
        File dir = new File(directory);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("mkdir failed: " + directory);
        }
        if (!dir.isDirectory()) {
            throw new IOException("not a directory: " + directory);
        }
    }

    private File fileOf(String key) {
        try {
            return new File(directory, URLEncoder.encode(key, "UTF-8"));
        } catch (Exception e) {
            return new File(directory, String.valueOf(key.hashCode()));
        }
    }

    @Override
    public byte[] get(String key) {
        File f = fileOf(key);
        if (!f.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            byte[] data = new byte[(int) f.length()];
            in = new FileInputStream(f);
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public void set(String key, byte[] value) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileOf(key));
            out.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public void del(String key) {
        fileOf(key).delete();
    }
}
