package com.miravex.autohome.sharedpreferenceimpl;

import android.content.SharedPreferences;

import com.android.internal.util.XmlUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Preferences kept in one file, in the platform's XML map format, so a file that the platform
 * wrote is read back as is. Every change writes the whole map to the file; apply() writes on a
 * background thread; the mode is the platform's, only MODE_MULTI_PROCESS matters (to the caller).
 * startReloadIfChangedUnexpectedly() reads the file again when another process
 * changed it.
 */
public class SharedPreferencesImpl implements SharedPreferences {
    private static final ExecutorService sWriter = Executors.newSingleThreadExecutor();
    private static final Object CONTENT = new Object();

    private final File mFile;
    private Map<String, Object> mMap = new HashMap<String, Object>();
    private long mStatTimestamp;
    private long mStatSize;
    private final WeakHashMap<OnSharedPreferenceChangeListener, Object> mListeners =
            new WeakHashMap<OnSharedPreferenceChangeListener, Object>();

    public SharedPreferencesImpl(File file, int mode) {
        mFile = file;
        loadFromDisk();
    }

    @SuppressWarnings("unchecked")
    private synchronized void loadFromDisk() {
        Map<String, Object> map = null;
        if (mFile.canRead()) {
            try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(mFile))) {
                map = (Map<String, Object>) XmlUtils.readMapXml(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mMap = map != null ? map : new HashMap<String, Object>();
        mStatTimestamp = mFile.lastModified();
        mStatSize = mFile.length();
    }

    public void startReloadIfChangedUnexpectedly() {
        synchronized (this) {
            if (mFile.lastModified() == mStatTimestamp && mFile.length() == mStatSize) {
                return;
            }
        }
        sWriter.execute(new Runnable() {
            @Override
            public void run() {
                loadFromDisk();
            }
        });
    }

    private synchronized boolean writeToFile(Map<String, Object> map) {
        File dir = mFile.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(mFile)) {
            XmlUtils.writeMapXml(map, out);
            out.getFD().sync();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        mStatTimestamp = mFile.lastModified();
        mStatSize = mFile.length();
        return true;
    }

    @Override
    public synchronized Map<String, ?> getAll() {
        return new HashMap<String, Object>(mMap);
    }

    @Override
    public synchronized String getString(String key, String defValue) {
        String v = (String) mMap.get(key);
        return v != null ? v : defValue;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized Set<String> getStringSet(String key, Set<String> defValues) {
        Set<String> v = (Set<String>) mMap.get(key);
        return v != null ? v : defValues;
    }

    @Override
    public synchronized int getInt(String key, int defValue) {
        Integer v = (Integer) mMap.get(key);
        return v != null ? v : defValue;
    }

    @Override
    public synchronized long getLong(String key, long defValue) {
        Long v = (Long) mMap.get(key);
        return v != null ? v : defValue;
    }

    @Override
    public synchronized float getFloat(String key, float defValue) {
        Float v = (Float) mMap.get(key);
        return v != null ? v : defValue;
    }

    @Override
    public synchronized boolean getBoolean(String key, boolean defValue) {
        Boolean v = (Boolean) mMap.get(key);
        return v != null ? v : defValue;
    }

    @Override
    public synchronized boolean contains(String key) {
        return mMap.containsKey(key);
    }

    @Override
    public Editor edit() {
        return new EditorImpl();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        synchronized (mListeners) {
            mListeners.put(listener, CONTENT);
        }
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    public final class EditorImpl implements Editor {
        private final Map<String, Object> mModified = new HashMap<String, Object>();
        private boolean mClear = false;

        @Override
        public synchronized Editor putString(String key, String value) {
            mModified.put(key, value);
            return this;
        }

        @Override
        public synchronized Editor putStringSet(String key, Set<String> values) {
            mModified.put(key, values == null ? null : new HashSet<String>(values));
            return this;
        }

        @Override
        public synchronized Editor putInt(String key, int value) {
            mModified.put(key, value);
            return this;
        }

        @Override
        public synchronized Editor putLong(String key, long value) {
            mModified.put(key, value);
            return this;
        }

        @Override
        public synchronized Editor putFloat(String key, float value) {
            mModified.put(key, value);
            return this;
        }

        @Override
        public synchronized Editor putBoolean(String key, boolean value) {
            mModified.put(key, value);
            return this;
        }

        @Override
        public synchronized Editor remove(String key) {
            // A removal is kept as a null value, as the platform's editor does.
            mModified.put(key, null);
            return this;
        }

        @Override
        public synchronized Editor clear() {
            mClear = true;
            return this;
        }

        /** Puts the changes into the map; returns the map to write and the keys that changed. */
        private Map<String, Object> commitToMemory(Set<String> changedKeys) {
            synchronized (SharedPreferencesImpl.this) {
                synchronized (this) {
                    if (mClear) {
                        changedKeys.addAll(mMap.keySet());
                        mMap.clear();
                        mClear = false;
                    }
                    for (Map.Entry<String, Object> e : mModified.entrySet()) {
                        if (e.getValue() == null) {
                            mMap.remove(e.getKey());
                        } else {
                            mMap.put(e.getKey(), e.getValue());
                        }
                        changedKeys.add(e.getKey());
                    }
                    mModified.clear();
                }
                return new HashMap<String, Object>(mMap);
            }
        }

        private void notifyListeners(Set<String> changedKeys) {
            Set<OnSharedPreferenceChangeListener> listeners;
            synchronized (mListeners) {
                listeners = new HashSet<OnSharedPreferenceChangeListener>(mListeners.keySet());
            }
            for (String key : changedKeys) {
                for (OnSharedPreferenceChangeListener listener : listeners) {
                    listener.onSharedPreferenceChanged(SharedPreferencesImpl.this, key);
                }
            }
        }

        @Override
        public boolean commit() {
            Set<String> changedKeys = new HashSet<String>();
            final Map<String, Object> map = commitToMemory(changedKeys);
            Future<Boolean> pending = sWriter.submit(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return writeToFile(map);
                }
            });
            boolean written;
            try {
                written = pending.get();
            } catch (Exception e) {
                e.printStackTrace();
                written = false;
            }
            notifyListeners(changedKeys);
            return written;
        }

        @Override
        public void apply() {
            Set<String> changedKeys = new HashSet<String>();
            final Map<String, Object> map = commitToMemory(changedKeys);
            sWriter.execute(new Runnable() {
                @Override
                public void run() {
                    writeToFile(map);
                }
            });
            notifyListeners(changedKeys);
        }
    }
}
