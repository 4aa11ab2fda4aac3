package com.calbedor.mainlib.business.club.bean;

import java.io.Serializable;

/**
 * Description:其他属性对象
 *
 * 图片	width ： 图片宽度
 height ： 图片高度
 linkurl：图片点击后跳转地址
 * 车友标签      _img：车友头像地址
                title：车友身份认证标签
 车型信息      _vid：车型对应的enid
                _type：车型名称
 视频    v_pk：视频内容文件初始名称
         v_w：视频封面图宽度
        v_h：视频封面图高度
        v_sp：视频第一帧预览图地址
 */
public class Otherattributes implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Fields are public and some also have accessors, so writes can bypass the setters.
     */
    public String v_pic;
    // 宽度
    public String width = null;
    // 高度
    public String height = null;
    // 跳转地址
    public String linkurl = null;
    // 视频id / 用户id / 车型enid
    public String _vid;
    // 图片 : 视频封面 和 认证图标
    public String _img = null;
    // 车友身份认证标签
    public String title = null;
    // 车型名称
    public String _type;
    // 视频内容文件初始名称
    public String v_pk;
    // 视频封面图宽度
    public String v_w;
    // 视频封面图高度
    public String v_h;
    // 视频第一帧预览图地址
    public String v_sp;

    /**
     * Every field stays null.
     */
    public Otherattributes() {
        super();

    }

    /**
     * Stores the ints as decimal strings, e.g. 640 and 480 become "640" and "480"; linkurl is set
     * separately.
     */
    public Otherattributes(int width2, int height2) {
        width = String.valueOf(width2);
        height = String.valueOf(height2);
    }

    /**
     * Video form: w and h become the strings v_w and v_h; the picture fields stay null.
     */
    public Otherattributes(int w, int h, String vPk, String vSp) {
        v_pk = vPk;
        v_w = String.valueOf(w);
        v_h = String.valueOf(h);
        v_sp = vSp;
    }
    /**
     * 车型信息
     *
     * @param vid
     * @param _type
     */
    public Otherattributes(String vid, String _type) {
        // Used by NewTopicCard for type 4 and for unknown types; width, height, linkurl, _img and
        // title stay null.
        super();
        this._vid = vid;
        this._type = _type;
    }
    /**
     * @return the width
     */
    public String getWidth() {
        return width;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * @return the height
     */
    public String getHeight() {
        return height;
    }

    /**
     * @param height the height to set
     */
    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * @return the linkurl
     */
    public String getLinkurl() {
        return linkurl;
    }

    /**
     * @param linkurl the linkurl to set
     */
    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    /**
     * @return the _img
     */
    public String get_img() {
        return _img;
    }

    /**
     * @param _img the _img to set
     */
    public void set_img(String _img) {
        this._img = _img;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

}
