package com.calbedor.mainlib.business.cardbox.nonoperate.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user-head card: title, optional extend text and up to five users.
 */
public class UserHeadCardEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String extend;
    private List<UserHeadCardData> userHeadCardDatas;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public List<UserHeadCardData> getUserHeadCardDatas() {
        return userHeadCardDatas;
    }

    public void setUserHeadCardDatas(List<UserHeadCardData> userHeadCardDatas) {
        this.userHeadCardDatas = userHeadCardDatas;
    }
}
