package com.miravex.autohome.dynamic;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * One library that is loaded at run time: its name and version and the jar files it needs. With
 * removeAll set, its files are deleted instead of loaded.
 */
class DynamicEntity {
    public String name;
    public String version;
    public boolean removeAll;
    public ArrayList<FileEntity> files = new ArrayList<>();

    /**
     * A name, a version and at least one file are needed.
     */
    public boolean verify() {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(version) && !files.isEmpty();
    }

    public int size() {
        return files.size();
    }

    /**
     * The local name of the index-th file, the same for every version.
     */
    public String getFileName(int index) {
        return name + "_" + index + ".jar";
    }

    @Override
    public String toString() {
        return "DynamicEntity{name='" + name + "', version='" + version + "', removeAll=" + removeAll
                + ", files=" + files + "}";
    }

    /**
     * One jar: where it is fetched, its MD5, the class it brings (name) and, once saved, the
     * local file.
     */
    static class FileEntity {
        public String name;
        public String url;
        public String md5;
        public File localFile;

        public boolean verify() {
            return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5);
        }

        @Override
        public String toString() {
            return "FileEntity{name='" + name + "', url='" + url + "', md5='" + md5 + "', localFile=" + localFile + "}";
        }
    }
}
