package com.pingan.anydoor.anydoorui.module.bkbanner.model;

import java.io.Serializable;

/**
 * The banner answer as the server sends it and as it is kept in a file: code, and a body with the
 * data version and the banner item.
 */
public class BannerContent implements Serializable {

    public String code;
    public Body body;

    public String getCode() {
        return code;
    }

    public Body getBody() {
        return body;
    }

    public static class Body implements Serializable {
        public String dataVersion;
        public BannerItem data;

        public String getDataVersion() {
            return dataVersion;
        }

        public BannerItem getBannerItem() {
            return data;
        }
    }

    public static class BannerItem implements Serializable {
        public String imageUrl;
        public int showTime;
        public String heightType;
        public String type;

        public String getImageUrl() {
            return imageUrl;
        }

        public int getShowTime() {
            return showTime;
        }

        public String getHeightType() {
            return heightType;
        }

        public String getType() {
            return type;
        }

        @Override
        public String toString() {
            return "BannerItem{imageUrl=" + imageUrl + ", showTime=" + showTime + ", heightType=" + heightType
                    + ", type=" + type + "}";
        }
    }
}
