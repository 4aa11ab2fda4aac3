/*
 * Serializable holder for a card's body: title, video fields, image list, a "more" element,
 * feedback and tag lists, and nested card entries.
 */
package com.calbedor.parselib.entity;

import com.calbedor.main.article.bean.entity.card.property.view.MoreElement;
import com.calbedor.main.article.bean.entity.card.property.view.NewFeedbackNegativeElement;
import com.calbedor.main.article.bean.entity.card.property.view.TagElement;

import java.util.List;

public class CardInfoBean extends BaseBean {
    /**
     * title :
     * more : {}
     * feednag : []
     * videoid :
     * iconurl :
     * playtime :
     * videourl :
     * cardlist : []
     * size :
     */


    public List<ImgBean> img;

    public String videoid;
    public String iconurl;
    public String playtime;
    public String title;
    public String videourl;
    public String size;

    public MoreElement more;
    public List<NewFeedbackNegativeElement> feednag;
    /**
     * Each entry carries a CardDataBean whose cardinfo is again a CardInfoBean, so cards can nest
     * to any depth.
     */
    public List<CardListBean> cardlist;
    public List<TagElement> taginfo;
}
