/*
 * Models a brand-zone advert: bar fields plus a list of pages, each with optional bottom buttons.
 * setPageList stores the pages and rebuilds a parallel list of page level names, which getTitles
 * returns. Pages can be ordered by their order field through compareTo.
 */
package com.calbedor.advertlib.business.request.bean;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;

import java.util.ArrayList;
import java.util.List;

public class BrandZoneAdvertEntity extends AdvertBaseEntity {

    public String barBrandImg;
    public String barJumpUrl;
    public String barSubTitle;
    public String barTitle;
    public List<PageContent> pageList;
    public int style;

    public List<PageContent> getPageList() {
        return pageList;
    }

    /**
     * Filled only by setPageList, so it stays null if pageList is assigned directly or never set.
     * A null argument to setPageList makes it an empty list.
     */
    private List<String> titles;

    public void setPageList(List<PageContent> pageList) {
        this.pageList = pageList;

        titles = new ArrayList<>();
        if (pageList != null) {
            for (PageContent page : pageList) {
                // One entry per page in list order, so titles index i matches page i; a null
                // levelName adds a null entry.
                titles.add(page.levelName);
            }
        }
    }

    public List<String> getTitles() {
        return titles;
    }

    public static class PageContent implements Comparable<PageContent> {
        public static final int AD_TYPE_TEXT_IMAGE = 0;
        public static final int AD_TYPE_VIDEO = 1;

        public int adType;
        public List<BottomBtn> bottomBtnList;
        public String img;
        public String jumpurl;
        public String levelName;
        public int order;
        public int seriesid;
        public String title;

        public static class BottomBtn {
            public static final int JUMP_TYPE_SERIES_INFO = 0;
            public static final int JUMP_TYPE_TEL = 2;

            public String clickurl;
            public int jumptype;
            public int seriesid;
            public String telphone;
            public String title;
        }

        @Override
        public int compareTo(PageContent other) {
            // Ascending by order, with equal orders giving 0; for example order 3 against 5 gives
            // -1. Comparing instead of subtracting cannot overflow for extreme int values.
            if (order > other.order) {
                return 1;
            } else if (order < other.order) {
                return -1;
            }
            return 0;
        }
    }
}
