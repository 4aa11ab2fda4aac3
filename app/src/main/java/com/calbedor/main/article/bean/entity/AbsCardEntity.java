/*
 * Base for a feed card read from JSON. It stores the card's display and tracking fields: native or
 * RN type, scheme, component and module names, pvid and position. It also stores the raw JSON
 * text. Subclasses create the typed data payload after calling parseJSON. compareTo checks whether
 * two cards hold data with the same id; it does not give a real ordering.
 */
package com.calbedor.main.article.bean.entity;

import android.support.annotation.NonNull;

import com.calbedor.main.article.bean.entity.card.BaseCardData;
import com.calbedor.main.article.bean.iterface.IEntity;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class AbsCardEntity<T extends BaseCardData> implements Serializable, IEntity, Comparable {

    /**
     * native卡片
     */
    public static final int CARD_TYPE_NATIVE = 0;

    /**
     * rn卡片
     */
    public static final int CARD_TYPE_RN = 1;
    /**
     * 详情页页面类型的key
     */
    public static final String FRAGMENT_TYPE_KEY      = "schemecontainertype";
    /**
     * 卡片类型，0表示native，1表示rn
     */
    public int     cardtype;
    /**
     * 内嵌url
     */
    public String  scheme;
    /**
     * 卡片的数据类型
     */
    public T       data;
    /**
     * 区分不同数据,重新拉取接口请求时使用
     */
    public String  sourceUrl;
    /**
     * 详情页 页面类型
     */
    public int     schemecontainertype;
    /**
     * native 组件名称 卡片类型的名称
     */
    public String  componentname;
    /**
     * rn drawer的modulename,所有的rn卡片类型，用这个区分
     */
    public String  modulename;
    /**
     * 列表item项在数据页的pvid
     */
    public String  pvid;
    /**
     * 列表item项在数据页的位置
     */
    public int     position;
    /**
     * 是否是头卡列表item项
     */
    public boolean isheadline;
    /**
     * 是否是换取的数据，非后台数据
     */
    public boolean isInsertData;

    /**
     * 是否显示新刷新数据view
     * 如果不为0，则认为从第几个开始显示 “刷新数据”
     */
    public int     isVisibleFreshView = 0;
    /**
     * Filled from the whole source object at the end of every non-null parseJSON call.
     */
    public String  jsonString;
    public boolean isHead;
    public boolean isCache;

    public AbsCardEntity() {
    }

    /**
     * Returns 0 only when both cards have data and the ids are equal. It returns 1 for a non-card
     * argument or for differing ids, and -1 when either data is null. For example, ids "5" and "6"
     * give 1 in both directions, so the result is not a consistent ordering for sorting.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        if (!(o instanceof AbsCardEntity)) {
            return 1;
        }
        AbsCardEntity<T> otherEntity = (AbsCardEntity<T>) o;
        if (otherEntity.data != null && this.data != null) {
            if (this.data.id.equals(otherEntity.data.id)) {
                return 0;
            }
            return 1;
        }
        return -1;
    }

    @Override
    public void parseJSON(JSONObject jsonObject) throws Exception {
        // A null object leaves every field as it was, including jsonString.
        if (jsonObject == null) {
            return;
        }

        if (jsonObject.has("cardtype")) {
            // getInt and getBoolean throw on a value of the wrong type. The exception leaves the
            // earlier fields already assigned.
            this.cardtype = jsonObject.getInt("cardtype");
        }
        if (jsonObject.has("scheme")) {
            this.scheme = jsonObject.getString("scheme");
        }
        if (jsonObject.has(FRAGMENT_TYPE_KEY)) {
            // optInt gives 0 instead of throwing when the value is not numeric.
            this.schemecontainertype = jsonObject.optInt(FRAGMENT_TYPE_KEY);
        }
        if (jsonObject.has("componentname")) {
            this.componentname = jsonObject.getString("componentname");
        }
        if (jsonObject.has("modulename")) {
            this.modulename = jsonObject.getString("modulename");
        }
        if (jsonObject.has("sourceurl")) {
            this.sourceUrl = jsonObject.getString("sourceurl");
        }
        // When both keys are present, pvid is read second and overwrites newslistpvid.
        if (jsonObject.has("newslistpvid")) {
            this.pvid = jsonObject.getString("newslistpvid");
        }
        if (jsonObject.has("pvid")) {
            this.pvid = jsonObject.getString("pvid");
        }
        if (jsonObject.has("position")) {
            this.position = jsonObject.optInt("position");
        }
        if (jsonObject.has("isheadline")) {
            this.isheadline = jsonObject.getBoolean("isheadline");
        }
        if (jsonObject.has("isinsertdata")) {
            this.isInsertData = jsonObject.getBoolean("isinsertdata");
        }
        this.jsonString = jsonObject.toString();
    }

}
