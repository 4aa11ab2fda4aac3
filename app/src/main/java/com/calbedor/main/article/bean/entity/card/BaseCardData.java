/*
 * Fields shared by every card's data payload: id, media name and type, pv entries, pvid and source
 * url, tag text and colour, and video url and preload time. parseJSON fills each field only when
 * its key is present and leaves the other fields as they were. For the pv array it builds one
 * CardPv per entry.
 */
package com.calbedor.main.article.bean.entity.card;

import com.calbedor.main.article.bean.entity.card.property.CardPv;
import com.calbedor.main.article.bean.iterface.IEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseCardData implements IEntity, Serializable {

    /**
     * 用来区分数据
     */
    public String  id;
    /**
     * 文章/视频-媒体名称（头像下面名字)，作者名/文章头图名
     */
    public String  medianame;
    /**
     * 媒体类型
     */
    public int     mediatype;
    /**
     * pv数据
     */
    public List<CardPv> pv;
    /**
     * pv拼接数据
     */
    public String  pvid;
    /**
     * 数据唯一值
     */
    public String  sourceurl;
    /**
     * 标签内容 如(视频/热度)
     */
    public String tagtext;
    /**
     * 标签背景颜色（1:绿色、2:黑色）
     */
    public int tagbgtype;
    /**
     * 视频地址
     */
    public String videourl;
    /**
     * 视频预加载时间(单位：秒,默认：0)
     */
    public String advancetime;

    @Override
    public void parseJSON(JSONObject jsonObject) throws Exception {
        // Null input leaves every field unchanged.
        if (jsonObject == null) {
            return;
        }

        if (jsonObject.has("id")) {
            this.id = jsonObject.getString("id");
        }
        if (jsonObject.has("medianame")) {
            this.medianame = jsonObject.getString("medianame");
        }
        if (jsonObject.has("mediatype")) {
            // getInt throws on a non-numeric value. This stops parsing, with the fields above
            // already set.
            this.mediatype = jsonObject.getInt("mediatype");
        }
        if (jsonObject.has("pv")) {

            // Any "pv" key resets the list to empty, even when its value is not an array or has no
            // entries, so pv is non-null after such a key.
            this.pv = new ArrayList<CardPv>();

            JSONArray array = jsonObject.optJSONArray("pv");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // A non-object entry yields null here, and CardPv.parseJSON receives that
                    // null.
                    JSONObject obj = array.optJSONObject(i);
                    CardPv entity = new CardPv();
                    entity.parseJSON(obj);
                    if (pv == null) {
                        pv = new ArrayList<CardPv>();
                    }
                    pv.add(entity);
                }
            }
        }
        if (jsonObject.has("pvid")) {
            this.pvid = jsonObject.getString("pvid");
        }
        if (jsonObject.has("sourceurl")) {
            this.sourceurl = jsonObject.getString("sourceurl");
        }
        if (jsonObject.has("tagtext")) {
            this.tagtext = jsonObject.getString("tagtext");
        }
        // A tagbgtype of 1 or 2 is the documented range; no other value is checked or rejected.
        if (jsonObject.has("tagbgtype")) {
            this.tagbgtype = jsonObject.getInt("tagbgtype");
        }
        if (jsonObject.has("videourl")) {
            this.videourl = jsonObject.getString("videourl");
        }
        if (jsonObject.has("advancetime")) {
            this.advancetime = jsonObject.getString("advancetime");
        }
    }
}
