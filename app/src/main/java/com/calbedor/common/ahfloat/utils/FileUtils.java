package com.calbedor.common.ahfloat.utils;

import android.content.Context;

import com.calbedor.common.ahfloat.FloatManager;
import com.calbedor.common.ahfloat.entity.ABTestEntity;
import com.calbedor.common.ahfloat.entity.ABTestPathEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

/**
 * Keeps the tests and their paths the float view has seen in a file, between runs.
 */
public class FileUtils {

    private static final String FILE_NAME = "ahfloat_abtest.cache";

    private static File getFile() {
        Context context = FloatManager.getInstance().getContext();
        return context == null ? null : new File(context.getFilesDir(), FILE_NAME);
    }

    public static void save(Map<ABTestEntity, List<ABTestPathEntity>> map) {
        File file = getFile();
        if (file == null) {
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(map);
        } catch (IOException e) {
            LogUtils.e("FileUtils save: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The saved map, or null if there is none or it can't be read.
     */
    @SuppressWarnings("unchecked")
    public static Map<ABTestEntity, List<ABTestPathEntity>> restore() {
        File file = getFile();
        if (file == null || !file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(file);
            in = new ObjectInputStream(fileIn);
            return (Map<ABTestEntity, List<ABTestPathEntity>>) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            LogUtils.e("FileUtils restore: " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            } else if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
