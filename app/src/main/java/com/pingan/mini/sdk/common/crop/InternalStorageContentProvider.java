/*
 * Content provider that serves one internal file, temp_photo in the app's files directory, through
 * a fixed URI; startCamera hands that URI to the camera when external storage is not mounted.
 * onCreate creates the file if needed, openFile opens it read-write for any URI, getType answers
 * JPEG for .jpg or .jpeg URIs, and query, insert, delete and update do nothing.
 */
package com.pingan.mini.sdk.common.crop;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.pingan.mini.base.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * 避免拍照时出现兼容性问题
 */
@SuppressLint("Registered")
public class InternalStorageContentProvider extends ContentProvider {

    //override me
    public static final Uri CONTENT_URI = Uri.parse("content://com.myntra.profilepic.crop/");

    /**
     * Set in onCreate; openFile resolves the file against it.
     */
    private File storageDir;

    private static final HashMap<String, String> MIME_TYPES = new HashMap<String, String>();

    static {
        MIME_TYPES.put(".jpg", "image/jpeg");
        MIME_TYPES.put(".jpeg", "image/jpeg");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        String uriPath = uri.toString();
        // At most one suffix can end a given URI, so iteration order does not matter; the match is
        // case-sensitive, so a URI ending in .JPG gives null.
        for (String extension : MIME_TYPES.keySet()) {
            if (uriPath.endsWith(extension)) {
                String ret = MIME_TYPES.get(extension);
                if (TextUtils.isEmpty(ret)) return null;
                return ret;
            }
        }
        return null;
    }

    /**
     * 创建临时图片文件
     */
    @Override
    public boolean onCreate() {
        try {
            // 构造时 Context 尚未绑定，需在此处获取
            storageDir = getContext().getFilesDir();
            File file = new File(storageDir, "temp_photo");
            // An existing file is kept as it is; onCreate returns true in both cases.
            if (file.exists() == false) {
                file.createNewFile();
                // Observers of CONTENT_URI are told the file now exists.
                getContext().getContentResolver().notifyChange(CONTENT_URI, null);
            }
            return true;
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        // Reached only when getting the directory or creating the file threw.
        return false;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Every URI maps to the same file; the URI path is used only in the exception message.
        File file = new File(storageDir, "temp_photo");
        if (file.exists() == false) {
            throw new FileNotFoundException(uri.getPath());
        }
        // Opened read-write so the camera can write its output into it.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
