/*
 * Extracts every entry of a zip stream into a target directory. unzip reads entries in order:
 * directory entries become folders, and each file entry is buffered into a temp file inside the
 * target directory before being copied to its final path. Every resolved path is checked against
 * the canonical target directory before anything is written there. The result is a status string
 * rather than an exception. Both constructors create the target directory up front. The path
 * constructor leaves the stream null when the file is missing, which makes unzip fail.
 */
package com.quanora.framework.pahybrid.utils;

import android.text.TextUtils;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.basiclibrary.utils.DownloadFile;
import com.quanora.framework.basiclibrary.utils.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DecompressZip {

    /**
     * Tag used for this class's log lines.
     */
    private final String TAG = DecompressZip.class.getSimpleName();

    private String _location;
    private InputStream zipIn;
    /**
     * One 8 KB buffer, reused for every entry copy, so a single instance must not unzip
     * concurrently.
     */
    private byte[] _buffer;
    private static final int BUFFER_SIZE = 8 * 1024;

    public DecompressZip(InputStream zipFile, String location) {
        zipIn = zipFile;
        _location = location;
        _buffer = new byte[BUFFER_SIZE];
        dirChecker("");
    }

    public DecompressZip(String zipFile, String location) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(zipFile);
        } catch (FileNotFoundException e) {
            PALog.e(TAG, e.getMessage());
        }
        zipIn = fis;
        _location = location;

        _buffer = new byte[BUFFER_SIZE];

        dirChecker("");
    }

    public String unzip() {
        // "0" means every entry was extracted. Any IOException, including a missing stream or an
        // entry outside the target, turns it into "-1" and stops at that entry, leaving earlier
        // entries on disk.
        String result = "0";
        InputStream is = zipIn;
        InputStream fis = is;
        ZipInputStream zis = null;
        OutputStream fos = null;
        File temp = null;
        File file = new File(_location);
        try {
            if (fis == null) {
                throw new IOException("Zip input stream is not available");
            }
            zis = new ZipInputStream(fis);
            ZipEntry ze = null;
            while ((ze = zis.getNextEntry()) != null) {
                PALog.d("Decompress", "Unzipping " + ze.getName());
                if (ze.isDirectory()) {
                    // Directory names are checked after canonical resolution, so a name such as
                    // "../x" is rejected before any folder is made.
                    if (!isInsideLocation(new File(_location, ze.getName()))) {
                        throw new IOException("Entry is outside the target directory: " + ze.getName());
                    }
                    dirChecker(ze.getName());
                } else {
                    // each entry goes to a temp file first, then is copied to its target path
                    temp = File.createTempFile("decomp","." + "tmp", file);
                    fos = new BufferedOutputStream(new FileOutputStream(temp));
                    DownloadFile.copyStream(zis, fos, _buffer, BUFFER_SIZE);
                    // Only the current entry is closed so the loop can advance to the next one;
                    // the zip stream stays open.
                    zis.closeEntry();
                    fos.close();
                    fos = null;
                    String zipFileName = ze.getName();
                    // The regex matches two consecutive backslashes and replaces each such pair
                    // with the platform separator before the name is joined to the target
                    // directory.
                    String filename = FileUtil.splitJointPath(_location, zipFileName.replaceAll("\\\\\\\\", File.separator));
                    // With target /data/app/www, the entry "../../etc/f" resolves to /data/etc/f,
                    // which does not start with "/data/app/www/", so the whole unzip fails with
                    // "-1".
                    if (TextUtils.isEmpty(filename) || !isInsideLocation(new File(filename))) {
                        throw new IOException("Entry is outside the target directory: " + zipFileName);
                    }
                    File fm = newFileWithPath(filename);
                    fileChannelCopy(temp, fm);
                    // fileChannelCopy only prints its own errors, so a short or failed copy is
                    // caught here by comparing lengths.
                    if (fm.length() != temp.length()) {
                        throw new IOException("Failed to copy entry: " + zipFileName);
                    }
                    temp.delete();
                    temp = null;
                }
            }
            zis.close();
            zis = null;
        } catch (IOException ioe) {
            result = "-1";
            ioe.printStackTrace();
        } finally {
            // Cleanup runs on success and failure alike; each close is wrapped separately so one
            // failing close does not skip the rest.
            if (temp != null) {
                try {
                    temp.delete();
                } catch (Exception e) {

                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {

                }
            }
            if (zis != null) {
                try {
                    // Only the current entry is closed here; the underlying input is closed
                    // through the original stream reference below.
                    zis.closeEntry();
                } catch (Exception e) {

                }
            }
            // The caller's input stream is closed too, so a stream passed to the constructor
            // cannot be reused after unzip.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {

                }
            }
        }
        return result;
    }

    private boolean isInsideLocation(File target) throws IOException {
        String base = new File(_location).getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * Creates the folder relative to the target, where an empty name means the target itself.
     * mkdirs is serialized across all instances. A path that exists but is not a folder is only
     * logged, not rejected.
     */
    private void dirChecker(String dir) {
        File f = new File(_location, dir);
        if (!f.exists()) {
            synchronized (DecompressZip.class) {
                boolean mD = f.mkdirs();
                PALog.d(TAG, "dirChecker.mkdirs.result " + mD);
            }
        }
        if (!f.isDirectory()) {
            PALog.e(TAG, f.getName() + " must be a directory");
        }
    }


    private File newFileWithPath(String filePath) {
        File fm = null;
        if (!TextUtils.isEmpty(filePath)) {
            fm = new File(filePath);
            // An existing regular file is replaced by a fresh empty one and returned at once. If
            // recreation throws, the code falls through to the parent-folder step.
            if (fm.exists() && !fm.isDirectory()) {
                fm.delete();
                try {
                    fm.createNewFile();
                    return fm;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Otherwise only the parent folders are made. The file itself is created later, when
            // fileChannelCopy opens it for writing. An empty path returns null.
            int index = filePath.lastIndexOf(File.separator);
            if (index != -1) {
                String filePathTemp = filePath.substring(0, index);
                if (!TextUtils.isEmpty(filePathTemp)) {
                    File fileTemp = new File(filePathTemp.toString());
                    if (!fileTemp.exists() && !fileTemp.isDirectory()) {
                        fileTemp.mkdirs();
                    }
                }
            }
            fm = new File(filePath);
        }
        return fm;
    }

    /**
     * Copy errors are printed here; unzip detects an incomplete copy by comparing file lengths.
     */
    public void fileChannelCopy(File sourcFile, File desFile) {
        FileInputStream fi = null;
        FileOutputStream fo = null;
        FileChannel in = null;
        FileChannel out = null;
        try {
            fi = new FileInputStream(sourcFile);
            fo = new FileOutputStream(desFile);
            in = fi.getChannel();
            out = fo.getChannel();
            // The whole source is handed over in a single transferTo call starting at offset zero.
            in.transferTo(0, in.size(), out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fi != null)
                    fi.close();
                if (in != null)
                    in.close();
                if (fo != null)
                    fo.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
