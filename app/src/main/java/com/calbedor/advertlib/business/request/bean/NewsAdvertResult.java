/*
 * Aggregates a news page's carousel adverts, list adverts and one creative advert into a
 * Serializable result.
 */
package com.calbedor.advertlib.business.request.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsAdvertResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<NewsPagerAdvertEntity> focusimgList;
    public ArrayList<NewsAdvertEntity> informationList;
    public NewsCreativeAdvertEntity creativeAd;

    /**
     * Starts both lists empty so callers can iterate or add without null checks; creativeAd stays
     * null until it is set.
     */
    public NewsAdvertResult() {
        super();
        focusimgList = new ArrayList<NewsPagerAdvertEntity>();
        informationList = new ArrayList<NewsAdvertEntity>();
    }
}
