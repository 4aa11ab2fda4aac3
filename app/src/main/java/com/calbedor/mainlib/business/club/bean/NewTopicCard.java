/*
 * Serializable card of a new topic, holding a card id, content type, url, description and optional
 * Otherattributes; the PublishEntity overload of setOtherAttributes builds those attributes from
 * the entity's type.
 */
package com.calbedor.mainlib.business.club.bean;

import com.calbedor.mainlib.business.ui.selectimg.bean.PublishEntity;

import java.io.Serializable;

/**
 * Description: 发帖中卡片
 */
public class NewTopicCard implements Serializable {

    private static final long serialVersionUID = 1L;
    private int cardid;
    /**
     * Defaults to an empty string rather than null, so a card with no url still carries a value.
     */
    private String url = "";
    private String des;
    /**
     * 其他属性值，如果有的话存放到这里
     */
    private Otherattributes otherattributes = null;
    private int ctype;

    public Otherattributes getOtherAttributes() {
        return otherattributes;
    }

    /**
     * This overload stores whatever it gets, null included, unlike the PublishEntity overload
     * below, which never clears the field.
     */
    public void setOtherAttributes(Otherattributes otherattributes) {
        this.otherattributes = otherattributes;
    }

    public int getCardid() {
        return cardid;
    }

    public void setCardid(int cardid) {
        this.cardid = cardid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getCtype() {
        return ctype;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    /**
     * 按发布内容类型生成其他属性；结果为空时保留原值
     */
    public void setOtherAttributes(PublishEntity publishEntity) {
        // Picks attributes by publishEntity.getType(): 1 gives width and height plus the link url,
        // 2 only the link url, 4 and any unlisted type the vid and otherattribute type pair, 5 the
        // image and vid, and 6 the bold title.
        Otherattributes otherattributes = null;
        switch (publishEntity.getType()) {
            case 1:
                otherattributes = new Otherattributes(publishEntity.getWidth(), publishEntity.getHeight());// 高宽
                otherattributes.setLinkurl(publishEntity.getLinkUrl());
                break;
            case 2:
                otherattributes = new Otherattributes();
                otherattributes.setLinkurl(publishEntity.getLinkUrl());
                break;
            // Type 3 builds nothing, so the null check below leaves any earlier attributes on the
            // card in place.
            case 3:
                otherattributes = null;
                break;
            case 4:
                otherattributes = new Otherattributes(publishEntity.get_vid(), publishEntity.getOtherattribute_type());// 车型EnID&车型名称
                break;
            case 5:
                otherattributes = new Otherattributes();
                otherattributes.set_img(publishEntity.get_img());// 认证图标
                otherattributes._vid = publishEntity.get_vid();// 用户id
                break;
            case 6:
                otherattributes = new Otherattributes();
                otherattributes.setTitle(publishEntity.getBold_title());// 车友标题
                break;

            default:
                otherattributes = new Otherattributes(publishEntity.get_vid(), publishEntity.getOtherattribute_type());
                break;
        }
        // Only a non-null result is assigned; for example, a card that already has attributes and
        // then gets a type 3 entity keeps them.
        if (null != otherattributes) {
            this.otherattributes = otherattributes;
        }
    }
}
