package com.calbedor.imlib.custommessage.carFriend.bean;

/**
 * Body of a car friend emoji card: the emoji kind and its image url.
 */
public class AHCustomCardEmojiMsgBean {

    private String type;
    private String imageUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
