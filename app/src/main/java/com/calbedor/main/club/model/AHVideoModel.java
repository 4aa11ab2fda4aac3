/*
 * Parses one video card. The parent FeedbackViewModel reads its own fields first. Then each nested
 * object present in the JSON (user info, tags, video, godreply, titletag) gets a fresh model,
 * which parses that sub-object. getCardType reports a fixed type code.
 */
package com.calbedor.main.club.model;

import com.calbedor.main.article.model.FeedbackViewModel;

import org.json.JSONObject;

public class AHVideoModel extends FeedbackViewModel {

    public AHCardUserInfoModel userinfo;
    public AHCardPraiseCommentModel tags;
    public AHGodReplyInfoModel ahGodReplyInfoModel;
    public AHTitleTagInfoModel ahTitleTagInfoModel;
    public AHVideoInfoModel video;

    @Override
    public void parseJSON(JSONObject jsonObject) throws Exception {
        // The parent parse runs before the null check below, so it also receives a null object.
        super.parseJSON(jsonObject);
        if(jsonObject != null){
            //user info
            if(jsonObject.has("userinfo")){
                this.userinfo = new AHCardUserInfoModel();
                this.userinfo.parseJSON(jsonObject.optJSONObject("userinfo"));
            }

            if(jsonObject.has("tags")){
                this.tags = new AHCardPraiseCommentModel();
                this.tags.parseJSON(jsonObject.optJSONObject("tags"));
            }
            if(jsonObject.has("video")){
                // optJSONObject gives null when the value is not an object; the new model is still
                // attached, and its own null check leaves its fields empty.
                this.video = new AHVideoInfoModel();
                this.video.parseJSON(jsonObject.optJSONObject("video"));
            }

            if(jsonObject.has("godreply")){
                this.ahGodReplyInfoModel = new AHGodReplyInfoModel();
                this.ahGodReplyInfoModel.parseJSON(jsonObject.optJSONObject("godreply"));
            }

            if(jsonObject.has("titletag")){
                this.ahTitleTagInfoModel = new AHTitleTagInfoModel();
                this.ahTitleTagInfoModel.parseJSON(jsonObject.optJSONObject("titletag"));
            }
        }

    }

    @Override
    public int getCardType() {
        return 20500;
    }

}
