/*
 * Parses one point entry from JSON: scalar ids, flags, texts and links, plus nested image,
 * extendmap and author objects, each handed to its own parseJSON. Fields change only when their
 * key is present, so ints stay 0 and objects stay null otherwise. getInt and getString throw
 * JSONException on unconvertible values, which stops the parse at that key. toString lists the
 * parsed fields, including the nested objects.
 */
package com.calbedor.main.article.bean.entity.card.property.view;

import com.calbedor.main.article.bean.iterface.IEntity;

import org.json.JSONObject;

/**
 * 观点
 */
public class PointElement implements IEntity {
    public int id;
    public int iscps;//是否cps数据
    public int cpstype = 0;//1.非集采调pvcps接口2.集采
    public String title;
    public String content;
    public String scheme;
    public ImageElement img;
    public String partinnum;
    public int type;//3.车型 1.跳转外链
    public String btntitle;
    public String btnscheme;
    public ExtendMap extendmap;
    public String videourl;
    public int isjingxuan;
    public Author author;

    @Override
    public void parseJSON(JSONObject json) throws Exception {
        if(json == null){
            return;
        }

        if(json.has("id")){
            // getInt turns a numeric string like "7" into 7; any other text throws before the
            // remaining keys are read.
            id = json.getInt("id");
        }

        if(json.has("iscps")){
            iscps = json.getInt("iscps");
        }

        if(json.has("cpstype")){
            cpstype = json.getInt("cpstype");
        }

        if(json.has("title")){
            title = json.getString("title");
        }

        if(json.has("content")){
            content = json.getString("content");
        }

        if(json.has("scheme")){
            scheme = json.getString("scheme");
        }

        if(json.has("img")){
            img = new ImageElement();
            // optJSONObject yields null when "img" is not an object; that null is passed on to
            // ImageElement.parseJSON.
            img.parseJSON(json.optJSONObject("img"));
        }

        if(json.has("partinnum")){
            partinnum = json.getString("partinnum");
        }

        if(json.has("type")){
            type = json.getInt("type");
        }

        if(json.has("btntitle")){
            btntitle = json.getString("btntitle");
        }

        if(json.has("btnscheme")){
            btnscheme = json.getString("btnscheme");
        }

        if(json.has("extendmap")){
            extendmap = new ExtendMap();
            // If "extendmap" is not an object, ExtendMap.parseJSON gets null and returns at once,
            // leaving a non-null ExtendMap with all fields null.
            extendmap.parseJSON(json.optJSONObject("extendmap"));
        }

        if(json.has("videourl")){
            videourl = json.getString("videourl");
        }

        if(json.has("author")){
            author = new Author();
            author.parseJSON(json.optJSONObject("author"));
        }

        if(json.has("isjingxuan")){
            isjingxuan = json.getInt("isjingxuan");
        }
    }

    @Override
    public String toString() {
        // Nested objects are concatenated through their own toString, and a null one prints as
        // null.
        return "PointElement{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", scheme='" + scheme + '\'' +
                ", img=" + img +
                ", partinnum='" + partinnum + '\'' +
                ", type=" + type +
                ", btntitle='" + btntitle + '\'' +
                ", btnscheme='" + btnscheme + '\'' +
                ", extendmap=" + extendmap +
                ", videourl='" + videourl + '\'' +
                ", author=" + author +
                ", iscps=" + iscps +
                ", cpstype=" + cpstype +
                ", isjingxuan=" + isjingxuan +
                '}';
    }
}
