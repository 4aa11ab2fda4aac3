package com.quanora.framework.basiclibrary.bitmapfun.util;

import com.quanora.framework.basiclibrary.bitmapfun.entity.LoadImage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * A disk cache of image files, least recently used first out. Each entry keeps the source it was
 * taken from (the key of the URL or path, so that every size of one image can be found), its
 * pixel size and how many of its bytes were loaded. A journal in the folder keeps the entries
 * over restarts.
 */
public class DiskLruCache {
    private static final String JOURNAL_FILE = "journal";
    private static final String JOURNAL_FILE_TMP = "journal.tmp";

    private final File mDirectory;
    private final long mMaxSize;
    private long mSize;
    private final LinkedHashMap<String, Entry> mEntries = new LinkedHashMap<String, Entry>(0, 0.75f, true);
    private final Set<String> mEditing = new HashSet<String>();

    private DiskLruCache(File directory, long maxSize) {
        mDirectory = directory;
        mMaxSize = maxSize;
    }

    public static DiskLruCache open(File directory, long maxSize) throws IOException {
        directory.mkdirs();
        DiskLruCache cache = new DiskLruCache(directory, maxSize);
        cache.readJournal();
        return cache;
    }

    private void readJournal() throws IOException {
        File journal = new File(mDirectory, JOURNAL_FILE);
        if (!journal.exists()) {
            return;
        }
        BufferedReader reader = new BufferedReader(new FileReader(journal));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(" ");
                if (parts.length != 7) {
                    continue;
                }
                Entry entry = new Entry(parts[0], parts[1], Boolean.parseBoolean(parts[2]));
                entry.width = Integer.parseInt(parts[3]);
                entry.height = Integer.parseInt(parts[4]);
                entry.length = Long.parseLong(parts[5]);
                entry.contentLength = Long.parseLong(parts[6]);
                if (entry.getCleanFile().isFile()) {
                    mEntries.put(entry.key, entry);
                    mSize += entry.getCleanFile().length();
                }
            }
        } finally {
            reader.close();
        }
    }

    private void writeJournal() throws IOException {
        File tmp = new File(mDirectory, JOURNAL_FILE_TMP);
        Writer writer = new FileWriter(tmp);
        try {
            for (Entry entry : mEntries.values()) {
                writer.write(entry.key + " " + entry.srcKey + " " + entry.isSrc + " " + entry.width + " " + entry.height
                        + " " + entry.length + " " + entry.contentLength + "\n");
            }
        } finally {
            writer.close();
        }
        tmp.renameTo(new File(mDirectory, JOURNAL_FILE));
    }

    private void trimToSize() {
        Iterator<Entry> it = mEntries.values().iterator();
        while (mSize > mMaxSize && it.hasNext()) {
            Entry entry = it.next();
            if (mEditing.contains(entry.key)) {
                continue;
            }
            mSize -= entry.getCleanFile().length();
            entry.getCleanFile().delete();
            it.remove();
        }
    }

    /**
     * The entry of the key whose bytes were all loaded, or null.
     */
    public synchronized Entry get(String key) {
        Entry entry = mEntries.get(key);
        return entry != null && entry.isComplete() ? entry : null;
    }

    /**
     * An editor for the image's source entry (isSrc) or for the entry of its size; null while
     * that entry is being edited.
     */
    public synchronized Editor edit(LoadImage loadImage, boolean isSrc) {
        String key = isSrc ? loadImage.getSrcKey() : loadImage.getCacheKey();
        if (!mEditing.add(key)) {
            return null;
        }
        Entry entry = new Entry(key, loadImage.getSrcKey(), isSrc);
        entry.getDirtyFile().delete();
        return new Editor(entry);
    }

    /** The complete entry of the largest size cached for the URL or path, or null. */
    public synchronized Entry getMostBigImage(String url) {
        return findBySource(Utils.hashKeyForDisk(url), true);
    }

    /** The complete entry of the smallest size cached for the URL or path, or null. */
    public synchronized Entry getMostSmallImage(String url) {
        return findBySource(Utils.hashKeyForDisk(url), false);
    }

    synchronized Entry findBySource(String srcKey, boolean biggest) {
        Entry found = null;
        for (Entry entry : new ArrayList<Entry>(mEntries.values())) {
            if (!entry.srcKey.equals(srcKey) || !entry.isComplete()) {
                continue;
            }
            long pixels = (long) entry.width * entry.height;
            if (found == null || (biggest ? pixels > (long) found.width * found.height
                    : pixels < (long) found.width * found.height)) {
                found = entry;
            }
        }
        return found;
    }

    private synchronized void completeEdit(Editor editor, boolean success) throws IOException {
        Entry entry = editor.mEntry;
        mEditing.remove(entry.key);
        File dirty = entry.getDirtyFile();
        if (!success || !dirty.isFile()) {
            dirty.delete();
            return;
        }
        File clean = entry.getCleanFile();
        Entry old = mEntries.remove(entry.key);
        if (old != null) {
            mSize -= clean.length();
        }
        clean.delete();
        dirty.renameTo(clean);
        mSize += clean.length();
        mEntries.put(entry.key, entry);
        trimToSize();
        writeJournal();
    }

    public class Entry {
        private final String key;
        private final String srcKey;
        private final boolean isSrc;
        private int width;
        private int height;
        private long length;
        private long contentLength;

        private Entry(String key, String srcKey, boolean isSrc) {
            this.key = key;
            this.srcKey = srcKey;
            this.isSrc = isSrc;
        }

        private boolean isComplete() {
            return contentLength <= 0 || length >= contentLength;
        }

        public File getCleanFile() {
            return new File(mDirectory, key);
        }

        private File getDirtyFile() {
            return new File(mDirectory, key + ".tmp");
        }

        public int getWidth() {
            return width;
        }

        public int getHegiht() {
            return height;
        }
    }

    /**
     * Writes one entry: its file is filled, then committed with the bytes loaded of the whole
     * and the image's size, or aborted.
     */
    public class Editor {
        private final Entry mEntry;

        private Editor(Entry entry) {
            mEntry = entry;
        }

        public File getFile() {
            return mEntry.getDirtyFile();
        }

        public void commit(long length, long contentLength, int width, int height) throws IOException {
            mEntry.length = length;
            mEntry.contentLength = contentLength;
            mEntry.width = width;
            mEntry.height = height;
            completeEdit(this, true);
        }

        public void abort() throws IOException {
            completeEdit(this, false);
        }
    }
}
