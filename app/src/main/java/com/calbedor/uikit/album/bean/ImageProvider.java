/*
 * Reads image rows from the device's external MediaStore and turns each row into an Image built
 * from its id, title, display name, MIME type, file path and size. getImages scans in one pass and
 * groups images by parent folder. queryImages reads one page of 100 rows per call and streams each
 * image to a ScanImageListener. getList returns a flat list of every image type. The context is
 * held weakly, and a shared cancel flag lets a caller stop either of the two scanning loops
 * between rows.
 */
package com.calbedor.uikit.album.bean;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.calbedor.uikit.album.iface.AbstractProvider;
import com.calbedor.uikit.utils.LogUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageProvider implements AbstractProvider {

    private static final String TAG = "LoadImageDirectory/ImageProvider";
    /**
     * All three queries read the external images table. getList names the same constant directly.
     */
    private static final Uri URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    //支持jpeg、png、heif和heic类型的图片
    private String selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
            + MediaStore.Images.Media.MIME_TYPE + "=? or "
            + MediaStore.Images.Media.MIME_TYPE + "=? or "
            + MediaStore.Images.Media.MIME_TYPE + "=?";
    /**
     * The order must match the four "=?" placeholders in selection, so that only jpeg, png, heic
     * and heif rows match.
     */
    private String[] selectionArgs = new String[] { "image/jpeg", "image/png", "image/heic", "image/heif" };
    /**
     * Held weakly, so the provider does not keep the context alive. Once the context is collected,
     * getImages returns an empty map, queryImages does nothing and getList returns null.
     */
    private WeakReference<Context> weakReferenceContext;

    //停止扫描标记
    private boolean canceledFlag = false;

    //分页
    private int pageIndex = 0;
    public static final int MAX_PAGE_NUM = 100;

    public void setCanceledFlag(boolean canceledFlag) {
        this.canceledFlag = canceledFlag;
    }

    public ImageProvider(Context context) {
        weakReferenceContext = new WeakReference<>(context);
    }

    /**
     * 扫描图片、返回所有图片的文件夹及列表
     */
    public Map<String, ArrayList<Image>> getImages() {
        long s1 = System.currentTimeMillis();
        // A LinkedHashMap keeps folders in the order they are first seen. With rows sorted by _ID
        // descending, the folder of the highest-id image comes first.
        Map<String, ArrayList<Image>> images = new LinkedHashMap<>();
        try {
            Context context = weakReferenceContext.get();
            if (context != null) {
                ContentResolver resolver = context.getContentResolver();
                Cursor cursor = resolver.query(URI, null, selection, selectionArgs,
                        MediaStore.Images.Media._ID + " desc");
                if (cursor != null) {
                    try {
                    // Column indices are looked up once before the loop. getColumnIndexOrThrow
                    // throws if a column is absent, and the outer catch then returns the map built
                    // so far.
                    final int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                    int titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
                    final int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    int displayNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                    int mimeTypeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE);
                    int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);

                    while (cursor.moveToNext() && !canceledFlag) {
                        final int id = cursor.getInt(idIndex);
                        String title = cursor.getString(titleIndex);
                        final String data = cursor.getString(dataIndex);
                        String displayName = cursor.getString(displayNameIndex);
                        String mimeType = cursor.getString(mimeTypeIndex);
                        final long size = cursor.getLong(sizeIndex);
                        final Image image = new Image(id, title, displayName, mimeType, data, size);

                        File file = new File(data);
                        File parentFile = file.getParentFile();
                        // A path with no parent directory gives a null parent, so that row is
                        // skipped entirely.
                        if (parentFile == null) continue;
                        String parent = parentFile.getAbsolutePath();

                        if (!images.containsKey(parent)) {
                            ArrayList<Image> imageList;
                            imageList = new ArrayList<>();
                            imageList.add(image);
                            images.put(parent, imageList);
                        } else {
                            // skip images whose path is already in this directory
                            boolean repeat = false;
                            // Linear scan of the folder's list, comparing by getPath. Each insert
                            // costs time proportional to how many images that folder already
                            // holds.
                            for (Image item : images.get(parent)) {
                                if (item.getPath().equals(image.getPath())) {
                                    repeat = true;
                                    break;
                                }
                            }
                            if (!repeat) {
                                images.get(parent).add(image);
                            }
                        }
                    }
                    } finally {
                        // The finally block closes the cursor even when a row throws. The
                        // exception still propagates to the outer catch.
                        cursor.close();
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so callers get a partial or empty map instead
            // of an error.
            e.printStackTrace();
        }

        long s2 = System.currentTimeMillis();
        LogUtil.d(TAG, "getImages cost " + (s2 - s1) + "ms");

        return images;
    }

    /**
     * 拆分图片查询
     */
    public void queryImages(ScanImageListener listener) {
        long s1 = System.currentTimeMillis();
        try {
            Context context = weakReferenceContext.get();
            if (context != null) {
                ContentResolver resolver = context.getContentResolver();

                // Paging rides on the sort-order string. For pageIndex 2 it becomes "_id desc
                // limit 100 offset 200".
                String sortOrder2 = MediaStore.Images.Media._ID + " desc" + " limit "
                        + MAX_PAGE_NUM + " offset " + pageIndex * MAX_PAGE_NUM;
                // The counter advances only when a listener is given, so a call with a null
                // listener queries the current page without moving on.
                if (listener != null) pageIndex++;

                Cursor cursor = resolver.query(URI, null, selection, selectionArgs, sortOrder2);
                int count = 0;
                if (cursor != null) {
                    try {
                    // This is the number of rows the page returned. It can exceed the number
                    // passed to onImageScanning when rows are skipped for having no parent or the
                    // scan is cancelled.
                    count = cursor.getCount();

                    final int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                    int titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
                    final int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    int displayNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
                    int mimeTypeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE);
                    int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);

                    while (cursor.moveToNext() && !canceledFlag) {
                        final int id = cursor.getInt(idIndex);
                        String title = cursor.getString(titleIndex);
                        final String data = cursor.getString(dataIndex);
                        String displayName = cursor.getString(displayNameIndex);
                        String mimeType = cursor.getString(mimeTypeIndex);
                        final long size = cursor.getLong(sizeIndex);
                        final Image image = new Image(id, title, displayName, mimeType, data, size);

                        File file = new File(data);
                        File parentFile = file.getParentFile();
                        if (parentFile == null) continue;
                        String parent = parentFile.getAbsolutePath();

                        if (listener != null) {
                            // Unlike getImages, this does no duplicate-path check, so the listener
                            // receives every row with a parent folder.
                            listener.onImageScanning(parent, image);
                        }
                    }
                    } finally {
                        cursor.close();
                    }
                }
                if (listener != null) {
                    // Called once per page after the rows, with 0 when the cursor is null. It is
                    // not reached when the context is gone or an exception was thrown.
                    listener.onImageScanned(count);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        long s2 = System.currentTimeMillis();
        if (LogUtil.isDebug) {
            // The logged pageIndex is the value after the increment, so it is one higher than the
            // page just queried.
            LogUtil.d(TAG, "queryImages pageIndex " + pageIndex + " cost " + (s2 - s1) + "ms");
        }
    }

    /**
     * 扫描系统图片库、返回所有图片列表
     */
    @Override
    public List<?> getList() {

        Context context = weakReferenceContext.get();
        // This method returns null rather than an empty list when the context or the cursor is
        // unavailable.
        if (context == null) return null;

        // No selection and no sort order, so every image type is returned in the provider's
        // default order.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                null);

        if (cursor == null) {
            return null;
        }

        List<Image> imageList = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Unlike the other two methods, this looks up column indices again on every row.
            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
            String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
            String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
            Image image = new Image(id, title, displayName, mimeType, data, size);
            imageList.add(image);
        }
        // Closed only after the loop finishes normally. An exception thrown inside the loop
        // propagates to the caller instead.
        cursor.close();

        return imageList;
    }

    /**
     * During queryImages, onImageScanning is called once for each row that has a parent folder,
     * then onImageScanned is called once with the page's row count.
     */
    public interface ScanImageListener {

        void onImageScanned(int count);

        void onImageScanning(String parent, Image image);
    }
}
