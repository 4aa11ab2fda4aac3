/*
 * Holds one ad's settings as public mutable fields with no logic; unset numbers stay 0 and
 * references null.
 */
package com.calbedor.videoplayer.widget.adview.model;

import android.graphics.Bitmap;

/**
 * @ClassName ADInfoModel
 */
public class ADInfoModel {
    public int adtype;
    public int duration;
    public String imgurl;
    public Bitmap bitmap;
    public String videoid;
    public String landingurl;
    public int playtime;
    public int sitetype;

    public String text;
    public String mUrl;
}
