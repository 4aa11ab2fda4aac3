package com.calbedor.mainlib.common.bean;

import com.calbedor.mainlib.common.view.swipemenu.util.SchemeItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗提醒：标题、内容、图片、延时与按钮
 */
public class AlertEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sign;
    private int type;
    private String title;
    private String message;
    private String imgUrl;
    private int delayMinite;
    private boolean update;
    private List<BtnEntity> btnList = new ArrayList<>();

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getDelayMinite() {
        return delayMinite;
    }

    public void setDelayMinite(int delayMinite) {
        this.delayMinite = delayMinite;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public List<BtnEntity> getBtnList() {
        return btnList;
    }

    /**
     * 弹窗中的按钮
     */
    public class BtnEntity implements Serializable {

        private static final long serialVersionUID = 1L;

        private String type;
        private String action;
        private String backurl;
        private String btntitle;
        private String openurl;
        private String shareurl;
        private String sharelogo;
        private String sharecontent;
        private String title;
        private List<SchemeItem> schemeItemList;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getBackurl() {
            return backurl;
        }

        public void setBackurl(String backurl) {
            this.backurl = backurl;
        }

        public String getBtntitle() {
            return btntitle;
        }

        public void setBtntitle(String btntitle) {
            this.btntitle = btntitle;
        }

        public String getOpenurl() {
            return openurl;
        }

        public void setOpenurl(String openurl) {
            this.openurl = openurl;
        }

        public String getShareurl() {
            return shareurl;
        }

        public void setShareurl(String shareurl) {
            this.shareurl = shareurl;
        }

        public String getSharelogo() {
            return sharelogo;
        }

        public void setSharelogo(String sharelogo) {
            this.sharelogo = sharelogo;
        }

        public String getSharecontent() {
            return sharecontent;
        }

        public void setSharecontent(String sharecontent) {
            this.sharecontent = sharecontent;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<SchemeItem> getSchemeItemList() {
            return schemeItemList;
        }

        public void setSchemeItemList(List<SchemeItem> schemeItemList) {
            this.schemeItemList = schemeItemList;
        }
    }
}
