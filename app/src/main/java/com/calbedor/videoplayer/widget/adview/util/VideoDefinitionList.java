/*
 * Keeps one shared list of VideoInfo entries behind a lazily created single instance:
 * setCopieslist stores a non-null list, getCopieslist hands it back, and clearCopieslist empties
 * it and forgets it.
 */
package com.calbedor.videoplayer.widget.adview.util;

import com.calbedor.videoplayer.utils.LogUtil;
import com.calbedor.videoplayer.widget.adview.model.VideoInfo;

import java.util.ArrayList;

public class VideoDefinitionList {

    private static VideoDefinitionList mInstance;
    private ArrayList<VideoInfo> copieslist;

    private VideoDefinitionList() {
    }

    public static VideoDefinitionList getInstance() {
        if (mInstance == null) {
            synchronized (VideoDefinitionList.class) {
                if (mInstance == null) {
                    mInstance = new VideoDefinitionList();
                }
            }
        }
        return mInstance;
    }

    public void setCopieslist(ArrayList<VideoInfo> list) {
        if (list != null) {
            LogUtil.d("erlin", "add copieslist size = " + list.size());
            // The caller's own list object is kept, so clearCopieslist later empties that same
            // object for any other holder; a null argument leaves the current list as it was.
            copieslist = list;
        }
    }

    public ArrayList<VideoInfo> getCopieslist() {
        return copieslist;
    }


    public void clearCopieslist() {
        if (copieslist != null) {
            LogUtil.d("erlin", "clear copieslist size = " + copieslist.size());
            copieslist.clear();
        }
        copieslist = null;
    }
}
