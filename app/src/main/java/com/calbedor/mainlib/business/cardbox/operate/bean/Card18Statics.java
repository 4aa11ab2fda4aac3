/*
 * Holds the values that describe one operation-card event: page tag, card tag, card position, jump
 * scheme, title and image index, plus a page name and an event id. The constructor presets the
 * page name and event id to fixed strings. Every field is public, so the other fields are filled
 * through setters or set directly.
 */
package com.calbedor.mainlib.business.cardbox.operate.bean;

public class Card18Statics {

    /**
     * Only pagename and eventid get values here; the strings stay null and the ints stay 0 until
     * set.
     */
    public Card18Statics(){
        pagename = "platform_new_operationcard";
        eventid = "platform_new_operationcard_click";
    }
    // 页面 tag
    public String pagetag;
    // 卡片位置
    public int cardposition;
    // 跳转 Scheme
    public String scheme;
    // 标题
    public String title;
    // 图片所在 index
    public int index;
    // cardtag
    public String cardtag;

    //pageName
    public String pagename;
    //eventId
    public String eventid;

    public String getPagetag() {
        return pagetag;
    }

    public void setPagetag(String pagetag) {
        this.pagetag = pagetag;
    }

    public int getCardposition() {
        return cardposition;
    }

    public void setCardposition(int cardposition) {
        this.cardposition = cardposition;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCardtag() {
        return cardtag;
    }

    public void setCardtag(String cardtag) {
        this.cardtag = cardtag;
    }

    @Override
    public String toString() {
        // The text covers six fields and leaves out pagename and eventid; int values are quoted
        // too, so a card position of 3 prints as cardposition='3'.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("pagetag='").append(pagetag).append('\'');
        sb.append(", cardtag='").append(cardtag).append('\'');
        sb.append(", cardposition='").append(cardposition).append('\'');
        sb.append(", scheme='").append(scheme).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", index='").append(index).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
