/*
 * Holds the current video's URL and id and its parent view. The initializer block sets both
 * strings to empty so they are never null after construction, while the parent view stays null
 * until assigned.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.interfaces;

import android.view.ViewGroup;

public class CurrentVideoInfo {
    public String videoUrl;
    public String videoId;
    public ViewGroup CurrentVideoViewFather;

    {
        videoUrl = "";
        videoId = "";
    }
}
