/*
 * Process-wide singleton that turns card JSON into entities with Gson, builds card views, sets
 * list-item layout params, and owns the red-dot state. The constructor loads the saved bubble
 * string through CardBoxSpHelper into one CardRedDotCache and hands that same cache to the
 * flex-card dot listener, so badge display and click tracking read and write shared state. The two
 * card interfaces are plain fields that callers set and read back; nothing here calls them.
 */
package com.calbedor.mainlib.business.cardbox.operate.factory;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.calbedor.mainlib.business.cardbox.operate.bean.CardData;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.Card18BoxInterface;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.CardBoxInterface;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.base.BaseCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.base.CardViewWrapper;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.FlexCardWrapper;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.redhot.CardBoxSpHelper;
import com.calbedor.mainlib.business.cardbox.operate.redhot.CardRedDotCache;
import com.calbedor.mainlib.business.cardbox.operate.redhot.FlexCardViewHotDotListenerImpl;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CardFactory {

    /**
     * Static, yet assigned only in the private constructor, so both stay null until the holder
     * class creates the instance.
     */
    private static CardRedDotCache mDotCache;
    private static FlexCardViewHotDotListenerImpl mDotListener;


    private CardBoxInterface mCardBoxInterface;


    private Card18BoxInterface mCard18BoxInterface;

    public CardBoxInterface getCardBoxInterface(){ return mCardBoxInterface;}

    public void setCard18BoxInterface(Card18BoxInterface cardBoxInterface){
        mCard18BoxInterface = cardBoxInterface;
    }

    public Card18BoxInterface getCard18BoxInterface(){ return mCard18BoxInterface;}

    public void setCardBoxInterface(CardBoxInterface cardBoxInterface) {

        mCardBoxInterface = cardBoxInterface;
    }

    public static CardFactory getInstance() {
        return CardFactorySingletonHolder.INSTANCE;
    };

    /**
     * JVM class initialization builds INSTANCE once, on first access to this holder, which makes
     * getInstance lazy and thread-safe without locking.
     */
    public static class CardFactorySingletonHolder {
        public static CardFactory INSTANCE = new CardFactory();
    }


    /**
     * Reading the bubble data triggers CardBoxSpHelper's static SharedPreferences lookup, so
     * PluginContext must already hold a context when the factory is first used.
     */
    private CardFactory() {
        // 初始化红点数据
        mDotCache = new CardRedDotCache(CardBoxSpHelper.getBubbleData());
        mDotListener = new FlexCardViewHotDotListenerImpl(mDotCache);

    }


    public CardRedDotCache getDotCache() {
        return mDotCache;
    }

    public FlexCardViewHotDotListenerImpl getDotListener() {
        return mDotListener;
    }

    /**
     * 根据json字符串创建bean
     *
     * @param json bodyitem中的json
     */
    public BaseCardEntity parseJsonNode(String json) {
        // Null or empty input returns null; malformed JSON makes Gson throw its unchecked syntax
        // exception instead of returning null.
        Gson gson = new Gson();
        BaseCardEntity baseCardEntity = null;
        if (!TextUtils.isEmpty(json)) {
            baseCardEntity = gson.fromJson(json, BaseCardEntity.class);
        }
        return baseCardEntity;
    }

    /**
     * 解析18卡片卡片数据
     */
    public CardData parseCard18Json(String json){
        // Same contract as parseJsonNode: null for empty input, and a Gson exception for bad JSON.
        Gson gson = new Gson();
        CardData card18Entity = null;
        if (!TextUtils.isEmpty(json)) {
            card18Entity = gson.fromJson(json, CardData.class);
        }
        return  card18Entity;
    }

    /**
     * 根据json数组创建beans
     *
     * @param json bodyitems中的json数组
     */
    public List<BaseCardEntity> parseJsonArray(String json) {
        // Each element is read back as text with getString and parsed alone, so an empty element
        // adds a null entry. A JSONException stops the loop and returns the entities parsed so
        // far; empty input returns an empty list.
        List<BaseCardEntity> beans = new ArrayList<BaseCardEntity>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONArray jarr = new JSONArray(json);
                BaseCardEntity baseCardEntity;
                for (int i = 0; i < jarr.length(); i++) {
                    baseCardEntity = parseJsonNode(jarr.getString(i));
                    beans.add(baseCardEntity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return beans;
    }

    public BaseCardView getFlexCardView(Context context, int width, int height, float smallWidth) {
        return new FlexCardWrapper(context, width, height, smallWidth);
    }

    /**
     * Returns null only when atomcardtype is null or empty; otherwise this is the wrapper from
     * getCardViewWrapper.
     */
    public BaseCardView getCardView(Context context, String atomcardtype, int position) {
        BaseCardView wrapper = getCardViewWrapper(context, atomcardtype, position);
        if (wrapper == null) {
            return null;
        }

        return wrapper;
    }

    public BaseCardView getCardViewWrapper(Context context, String atomcardtype, int position) {
        if (TextUtils.isEmpty(atomcardtype)) {
            return null;
        }
        BaseCardView wrapper;
        // The switch has only a default branch, so every non-empty type, known or not, gets a
        // CardViewWrapper.
        switch (atomcardtype) {
            default:
                wrapper = new CardViewWrapper(context, atomcardtype, position);
                break;
        }
        return wrapper;
    }

    public void setParamsForListItem(View view, String atomcardtype) {
        if (view == null) {
            return;
        }
        int width;
        int height;
        // Types "2" and "3" size to their content in both directions; any other type, including
        // null, fills the list width.
        if ("2".equals(atomcardtype) || "3".equals(atomcardtype)) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // AbsListView.LayoutParams is the type an AbsListView child is laid out with, so the view
        // must be placed in such a list.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(width, height);
        view.setLayoutParams(param);
    }

    /**
     * 目前有多少种卡片，假如说卡片的样式有增减，则这里要更改
     */
    public static int getCardTypeCount() {
        return 20;
    }
}
