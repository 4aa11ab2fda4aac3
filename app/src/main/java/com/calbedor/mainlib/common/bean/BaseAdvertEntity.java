/*
 * Serializable holder for one advert result, pairing integer code constants (media subtype, click
 * action, banner type, component type) with plain get/set fields. The code keeps no logic beyond
 * storage. Callers compare the int fields against these constants. The returncode field starts at
 * -1, while the other fields start at Java defaults until set.
 */
package com.calbedor.mainlib.common.bean;

import java.io.Serializable;

public class BaseAdvertEntity implements Serializable {

    /**
     * A fixed serialVersionUID lets saved instances deserialize across builds as long as the
     * fields stay compatible; changing it makes previously serialized objects fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 2768977994310263524L;

    //网络返回枚举
    public static final int ADVERT_SUBTYPE_PIC = 1;
    /**
     * The GIF code is 101, not the next integer after 2, so compare against the constants rather
     * than relying on numeric order.
     */
    public static final int ADVERT_SUBTYPE_GIF = 101;
    public static final int ADVERT_SUBTYPE_VIDEO = 2;

    public static final int ADVERT_CLICK_ACTION_EXPAND = 0;    //点击展开
    public static final int ADVERT_CLICK_ACTION_JUMP = 1;    //点击跳转
    public static final int ADVERT_CLICK_ACTION_POPUP = 2;    //点击弹窗

    public static final int ADVERT_TYPE_STATIC_PIC_BANNER = 0;    //静态banner
    public static final int ADVERT_TYPE_COUNTDOWN_BANNER = 1;    //有关闭按钮的倒计时banner

    /**
     * These reuse 0 and 1 from the banner type constants above, so a raw value only has meaning
     * once you know which group it belongs to.
     */
    public static final int ADVERT_TYPE_CREATIVE = 0;    //创意组件
    public static final int ADVERT_TYPE_RECOMMEND = 1;    //推荐搜索套餐


    private int advertType;      //  0：静态banner  1：有关闭按钮的倒计时banner

    private String pvid;


    private int id;
    private String adverttitle;
    private String message;

    /**
     * This stays -1 until setReturncode runs, unlike the other fields, which start at 0 or null.
     */
    private int returncode = -1;

    public int getReturncode() {
        return returncode;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAdverttitle() {
        return adverttitle;
    }

    public void setAdverttitle(String adverttitle) {
        this.adverttitle = adverttitle;
    }

    public int getAdvertType() {
        return advertType;
    }

    public void setAdvertType(int advertType) {
        this.advertType = advertType;
    }

    public String getPvid() {
        return pvid;
    }

    public void setPvid(String pvid) {
        this.pvid = pvid;
    }
}
