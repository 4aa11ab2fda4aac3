/*
 * Holds an advert item and display flags for a forum advert card. parseViewModel builds nothing
 * from JSON, so the fields here have to be assigned directly.
 */
package com.calbedor.main.club.model;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.main.article.model.BaseViewModel;
import com.calbedor.mainlib.common.view.cardlist.model.CardListData;

import org.json.JSONObject;

/**
 * 论坛-广告卡
 */
public class AHThreeImageAdvertCardModel extends CardListData {


    @Override
    protected BaseViewModel parseViewModel(int cardType, JSONObject jsonObject) {
        // Returns null for every card type, so this class produces no view model through parsing.
        return null;
    }

    public AdvertItemBean advertItemBean;

    //卡片类型
    public int cardType;
    //是否显示分割线
    public boolean isShowBottomDivider = false;

}
