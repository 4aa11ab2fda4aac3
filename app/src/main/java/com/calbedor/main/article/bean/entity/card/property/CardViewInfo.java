/*
 * Builds the view part of an article card from JSON: plain strings and ints for media, counts,
 * sharing and author details, plus lists of tags, images, VR images, feedback entries, related
 * themes, points and nested article cards. Every member is filled only when its key is present, so
 * an absent key leaves a list null, while a present key always creates a list, possibly empty.
 * Each list entry is built by creating the element type, calling its parseJSON and appending it in
 * array order. The getX reads throw JSONException on unconvertible values and stop the rest of the
 * parse.
 */
package com.calbedor.main.article.bean.entity.card.property;

import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.property.view.CardViewTheme;
import com.calbedor.main.article.bean.entity.card.property.view.ImageElement;
import com.calbedor.main.article.bean.entity.card.property.view.MoreElement;
import com.calbedor.main.article.bean.entity.card.property.view.NewFeedbackNegativeElement;
import com.calbedor.main.article.bean.entity.card.property.view.PointElement;
import com.calbedor.main.article.bean.entity.card.property.view.TagElement;
import com.calbedor.main.article.bean.iterface.IEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * gallery
 * 相关车型
 * 上一篇、下一篇
 * 相关推荐
 * 协议
 * 标签
 * 更多文章
 * 本文观点
 */
public class CardViewInfo implements IEntity {

    public String title;
    public List<TagElement> taginfo; //标签组
    public MoreElement more; //更多元素
    public List<ImageElement> img;

    public List<ImageElement> vrimg;
    public List<NewFeedbackNegativeElement> newfeednag;//新反馈协议

    public String playtime;
    public String imgicon;
    public String videoid;
    public String videourl;
    public int isjingxuan;
    public String size;
    public String num;
    public String businessname;     //标签名称 01,02,广告等等
    public String businesstype;    //标签类型  标签名称 01,02,广告等等
    public String likecount;
    public String replycount;
    public String playcount;
    public String width;
    public String height;
    public String seriesids;
    public String sharetitle;
    public String sharelogo;
    public String shareurl;
    public String authorname;
    public String authorheadimg;
    public int jumptype;
    public CardViewTheme theme;//上一篇、下一篇
    public List<PointElement> points; //观点
    public List<ArticleCardEntity> cardlist;
    /**
     * Filled from the "relawords" key, not from a key of this name; it holds the same type as
     * theme.
     */
    public List<CardViewTheme> mCardViewThemeList; //相关推荐

    @Override
    public void parseJSON(JSONObject json) throws Exception {
        if (json == null) {
            return;
        }

        if (json.has("title")) {
            title = json.getString("title");
        }

        if (json.has("taginfo")) {
            // The list is created before the array is checked, so "taginfo": null or [] yields an
            // empty, non-null list; the same holds for every list below.
            taginfo = new ArrayList<>();
            JSONArray tagArr = json.optJSONArray("taginfo");
            if (tagArr != null && tagArr.length() > 0) {
                for (int k = 0; k < tagArr.length(); k++) {
                    // optJSONObject gives null for an entry that is not an object, and that null
                    // is still passed to parseJSON and the element appended, so [{...}, 5] yields
                    // two TagElements and the list keeps one slot per array position as long as
                    // parseJSON does not throw.
                    JSONObject tagObj = tagArr.optJSONObject(k);
                    TagElement tag = new TagElement();
                    tag.parseJSON(tagObj);

                    taginfo.add(tag);
                }
            }
        }

        if (json.has("more")) {
            more = new MoreElement();
            // optJSONObject returns null when "more" is not an object, and that null goes to
            // MoreElement.parseJSON.
            more.parseJSON(json.optJSONObject("more"));
        }

        if (json.has("img")) {

            img = new ArrayList<>();
            JSONArray imgJsonArr = json.optJSONArray("img");

            if (imgJsonArr != null && imgJsonArr.length() > 0) {
                for (int k = 0; k < imgJsonArr.length(); k++) {
                    JSONObject imgJson = imgJsonArr.optJSONObject(k);
                    ImageElement image = new ImageElement();
                    image.parseJSON(imgJson);

                    img.add(image);
                }
            }
        }

        if (json.has("vrimg")) {

            // VR images share ImageElement with img and are collected the same way into a separate
            // list.
            vrimg = new ArrayList<>();
            JSONArray imgJsonArr = json.optJSONArray("vrimg");

            if (imgJsonArr != null && imgJsonArr.length() > 0) {
                for (int k = 0; k < imgJsonArr.length(); k++) {
                    JSONObject imgJson = imgJsonArr.optJSONObject(k);
                    ImageElement image = new ImageElement();
                    image.parseJSON(imgJson);

                    vrimg.add(image);
                }
            }
        }

        // The JSON key is "feednag_new", which fills newfeednag.
        if(json.has("feednag_new")){
            newfeednag = new ArrayList<>();
            JSONArray feednagJsonArr = json.optJSONArray("feednag_new");

            if (feednagJsonArr != null && feednagJsonArr.length() > 0) {
                for (int k = 0; k < feednagJsonArr.length(); k++) {
                    JSONObject feednagJson = feednagJsonArr.optJSONObject(k);
                    NewFeedbackNegativeElement feedback = new NewFeedbackNegativeElement();
                    feedback.parseJSON(feednagJson);

                    newfeednag.add(feedback);
                }
            }
        }

        if (json.has("relawords")) {

            // Related recommendations come from "relawords"; the loop reuses image-style variable
            // names but builds CardViewTheme entries.
            mCardViewThemeList = new ArrayList<>();
            JSONArray imgJsonArr = json.optJSONArray("relawords");

            if (imgJsonArr != null && imgJsonArr.length() > 0) {
                for (int k = 0; k < imgJsonArr.length(); k++) {
                    JSONObject imgJson = imgJsonArr.optJSONObject(k);
                    CardViewTheme image = new CardViewTheme();
                    image.parseJSON(imgJson);

                    mCardViewThemeList.add(image);
                }
            }
        }

        // The scalar fields from here on all use getString or getInt, so unlike the lists they
        // have no null-tolerant path.
        if (json.has("playtime")) {
            playtime = json.getString("playtime");
        }
        if (json.has("imgicon")) {
            imgicon = json.getString("imgicon");
        }
        if (json.has("videoid")) {
            videoid = json.getString("videoid");
        }
        if (json.has("videourl")) {
            videourl = json.getString("videourl");
        }
        // getInt accepts numeric strings like "1" but throws on other text, which skips everything
        // after this point.
        if (json.has("isjingxuan")) {
            isjingxuan = json.getInt("isjingxuan");
        }
        if (json.has("size")) {
            size = json.getString("size");
        }
        if (json.has("num")) {
            num = json.getString("num");
        }
        if (json.has("businessname")) { //标签名称 商家
            businessname = json.getString("businessname");
        }
        if (json.has("businesstype")) { //标签类型
            businesstype = json.getString("businesstype");
        }
        if (json.has("likecount")) {
            likecount = json.getString("likecount");
        }
        if (json.has("replycount")) {
            replycount = json.getString("replycount");
        }
        if (json.has("playcount")) {
            playcount = json.getString("playcount");
        }
        if (json.has("width")) {
            width = json.getString("width");
        }
        if (json.has("height")) {
            height = json.getString("height");
        }
        if (json.has("seriesids")) { //车系id
            seriesids = json.getString("seriesids");
        }
        if (json.has("sharetitle")) {
            sharetitle = json.getString("sharetitle");
        }
        if (json.has("sharelogo")) {
            sharelogo = json.getString("sharelogo");
        }
        if (json.has("shareurl")) {
            shareurl = json.getString("shareurl");
        }
        if (json.has("authorname")) {
            authorname = json.getString("authorname");
        }
        if (json.has("authorheadimg")) {
            authorheadimg = json.getString("authorheadimg");
        }
        // Read with getInt like isjingxuan, so a missing key leaves 0.
        if (json.has("jumptype")) {
            jumptype = json.getInt("jumptype");
        }
        if (json.has("theme")) {
            // theme is a single CardViewTheme, unlike the mCardViewThemeList built from relawords.
            theme = new CardViewTheme();
            theme.parseJSON(json.optJSONObject("theme"));
        }
        if (json.has("points")) {
            // Each point is parsed by PointElement, which itself reads nested img, extendmap and
            // author objects.
            points = new ArrayList<>();
            JSONArray pointArr = json.optJSONArray("points");
            if (pointArr != null && pointArr.length() > 0) {
                for (int k = 0; k < pointArr.length(); k++) {
                    JSONObject pointObj = pointArr.optJSONObject(k);
                    PointElement point = new PointElement();
                    point.parseJSON(pointObj);

                    points.add(point);
                }
            }
        }

        if(json.has("cardlist")){
            // Each entry becomes a full ArticleCardEntity, so a card's view can carry nested
            // cards; this list follows the same empty and null rules as the others.
            cardlist = new ArrayList<>();
            JSONArray cardArr = json.optJSONArray("cardlist");
            if (cardArr != null && cardArr.length() > 0) {
                for (int k = 0; k < cardArr.length(); k++) {
                    JSONObject cardObj = cardArr.optJSONObject(k);
                    ArticleCardEntity point = new ArticleCardEntity();
                    point.parseJSON(cardObj);

                    cardlist.add(point);
                }
            }
        }
    }

}
