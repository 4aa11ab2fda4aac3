package com.calbedor.video.editor;

import android.graphics.Bitmap;

import com.tencent.ugc.TXVideoEditConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hands one edit session from the pre-process screen to the editor screen: the editor, the
 * thumbnails taken from the video by time, the cut range, and the preview events passed on to
 * every registered screen.
 */
public class AHVideoEditorWrapper {
    private static AHVideoEditorWrapper sInstance;

    private AHVideoEditor mEditor;
    private final TreeMap<Long, Bitmap> mThumbnails = new TreeMap<Long, Bitmap>();
    private final List<AHVideoPreviewListenerWrapper> mPreviewListeners = new ArrayList<AHVideoPreviewListenerWrapper>();
    private long mCutterStartTime;
    private long mCutterEndTime;

    public interface AHVideoPreviewListenerWrapper {
        void onPreviewProgressWrapper(int time);

        void onPreviewFinishedWrapper();
    }

    private AHVideoEditorWrapper() {
    }

    public static synchronized AHVideoEditorWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new AHVideoEditorWrapper();
        }
        return sInstance;
    }

    public void setEditor(AHVideoEditor editor) {
        mEditor = editor;
        if (editor != null) {
            editor.setAHVideoPreviewListener(new AHVideoEditor.AHVideoPreviewListener() {
                @Override
                public void onPreviewProgress(int time) {
                    for (AHVideoPreviewListenerWrapper listener : new ArrayList<AHVideoPreviewListenerWrapper>(mPreviewListeners)) {
                        listener.onPreviewProgressWrapper(time);
                    }
                }

                @Override
                public void onPreviewFinished() {
                    for (AHVideoPreviewListenerWrapper listener : new ArrayList<AHVideoPreviewListenerWrapper>(mPreviewListeners)) {
                        listener.onPreviewFinishedWrapper();
                    }
                }
            });
        }
    }

    public AHVideoEditor getEditor() {
        return mEditor;
    }

    /** The video's info as the editor read it; null without an editor. */
    public TXVideoEditConstants.TXVideoInfo getTXVideoInfo() {
        return mEditor == null ? null : mEditor.getTXVideoInfo();
    }

    /** The range the cutter starts on, in milliseconds. */
    public void setCutterStartTime(long startTime, long endTime) {
        mCutterStartTime = startTime;
        mCutterEndTime = endTime;
    }

    public synchronized void addThumbnailBitmap(long timeMs, Bitmap bitmap) {
        mThumbnails.put(timeMs, bitmap);
    }

    public synchronized List<Bitmap> getAllThumbnails() {
        return new ArrayList<Bitmap>(mThumbnails.values());
    }

    /** The thumbnails taken between the two times (in milliseconds), both ends included. */
    public synchronized List<Bitmap> getThumbnailList(long startTime, long endTime) {
        List<Bitmap> list = new ArrayList<Bitmap>();
        for (Map.Entry<Long, Bitmap> entry : mThumbnails.subMap(startTime, true, endTime, true).entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    public void addAHVideoPreviewListenerWrapper(AHVideoPreviewListenerWrapper listener) {
        if (listener != null && !mPreviewListeners.contains(listener)) {
            mPreviewListeners.add(listener);
        }
    }

    public void removeAHVideoPreviewListenerWrapper(AHVideoPreviewListenerWrapper listener) {
        mPreviewListeners.remove(listener);
    }

    /** Ends the session: the editor, the thumbnails and the cut range are let go. */
    public synchronized void clear() {
        mEditor = null;
        mThumbnails.clear();
        mCutterStartTime = 0;
        mCutterEndTime = 0;
    }
}
