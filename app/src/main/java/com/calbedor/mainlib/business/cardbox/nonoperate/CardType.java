/*
 * Integer ids for the inner card kinds, with one distinct constant per kind from 1 to 8 and no
 * other code.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

/**
 * 内部卡片类型
 *
 */

public class CardType {
    public static final int TEXT_PIC_ = 1;
    public static final int BIGPIC = 2;
    public static final int MULTI_IMAGE = 3;
    public static final int VIDEO = 4;
    public static final int TEXT_ONLY = 5;
    public static final int CLUB_LABEL = 6;
    public static final int BANNER = 7;
    public static final int RECOMMOND = 8;

}
