/*
 * Parses a card's tags block into a list of TagElement entries and a ReplyModel holding reply and
 * praise data. SourceModel reads an icon-and-text entry the same key-by-key way. Every field is
 * set only when its key is present, so absent keys keep Java defaults or the field initializers.
 */
package com.calbedor.main.club.model;

import com.calbedor.main.article.bean.entity.card.property.view.TagElement;
import com.calbedor.main.article.bean.iterface.IEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 论坛卡片tags
 */

public class AHCardPraiseCommentModel implements IEntity {

    /**
     * Null when the list key is absent, and empty when the key is present but its value is empty
     * or not an array.
     */
    public List<TagElement> list;
    public ReplyModel replys;

    @Override
    public void parseJSON(JSONObject jsonObject) throws Exception {
        if(jsonObject != null){
            if(jsonObject.has("list")){
                list = new ArrayList<>();
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                if(jsonArray != null && jsonArray.length() > 0){
                    for(int i = 0 ; i < jsonArray.length() ; i ++){
                        // A non-object element passes null to TagElement.parseJSON; if that
                        // returns, the entry is still added, so list indexes match the array
                        // positions.
                        JSONObject obj = jsonArray.optJSONObject(i);
                        TagElement model = new TagElement();
                        model.parseJSON(obj);
                        list.add(model);
                    }
                }
            }

            // A present replys key always creates a ReplyModel; its parser ignores a null object,
            // so a non-object value leaves every count at 0.
            if(jsonObject.has("replys")){
                replys = new ReplyModel();
                replys.parseJSON(jsonObject.optJSONObject("replys"));
            }
        }

    }

    /**
     * optInt returns 0 for a value that cannot be read as a number, so a malformed count shows as
     * 0 instead of failing the parse.
     */
    public static class ReplyModel implements IEntity {

        // 评论数  showcontrol 为1 时有值
        public int replycount;
        // =0 无论坛跳转   =1有论坛跳转
        public int showcontrol = 0;

        // 赞数
        public int prizecount;

        // 点赞状态 0没有点赞，1是点赞
        public int prizestate;
        // 评论跳转链接
        public String replyscheme;

        @Override
        public void parseJSON(JSONObject jsonObject) throws Exception {
            if (jsonObject != null) {
                if (jsonObject.has("replycount")) {
                    replycount = jsonObject.optInt("replycount");
                }

                if (jsonObject.has("showcontrol")) {
                    showcontrol = jsonObject.optInt("showcontrol");
                }

                if (jsonObject.has("prizecount")) {
                    prizecount = jsonObject.optInt("prizecount");
                }

                if (jsonObject.has("prizestate")) {
                    prizestate = jsonObject.optInt("prizestate");
                }

                if (jsonObject.has("replyscheme")) {
                    replyscheme = jsonObject.optString("replyscheme");
                }


            }
        }
    }

    /**
     * Same parsing rules as ReplyModel: position and styletype fall back to 0, and the string
     * fields stay null when their keys are missing.
     */
    public static class SourceModel implements IEntity {

        public String iconurl;
        public int position;
        public String scheme;
        public int styletype;
        public String text;

        @Override
        public void parseJSON(JSONObject jsonObject) throws Exception {
            if (jsonObject != null) {

                if (jsonObject.has("iconurl")) {
                    this.iconurl = jsonObject.optString("iconurl");
                }

                if (jsonObject.has("position")) {
                    this.position = jsonObject.optInt("position");
                }

                if (jsonObject.has("scheme")) {
                    this.scheme = jsonObject.optString("scheme");
                }

                if (jsonObject.has("styletype")) {
                    this.styletype = jsonObject.optInt("styletype");
                }

                if (jsonObject.has("text")) {
                    this.text = jsonObject.optString("text");
                }
            }
        }
    }
}
