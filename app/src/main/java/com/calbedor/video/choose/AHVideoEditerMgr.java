package com.calbedor.video.choose;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Lists the device's videos from the media store, newest first, for the video pick.
 */
public class AHVideoEditerMgr {
    private static AHVideoEditerMgr sInstance;
    private final Context mContext;

    private AHVideoEditerMgr(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AHVideoEditerMgr getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AHVideoEditerMgr(context);
        }
        return sInstance;
    }

    /**
     * Every video the store holds with a path; null when the store cannot be read.
     */
    public ArrayList<AHVideoFileInfo> getAllVideo() {
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            if (cursor == null) {
                return null;
            }
            ArrayList<AHVideoFileInfo> videos = new ArrayList<AHVideoFileInfo>();
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                AHVideoFileInfo info = new AHVideoFileInfo();
                info.setFilePath(path);
                info.setDuration(cursor.getLong(1));
                int width = cursor.getInt(2);
                int height = cursor.getInt(3);
                info.setResolution(width > 0 && height > 0 ? width + "x" + height : "");
                videos.add(info);
            }
            return videos;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
