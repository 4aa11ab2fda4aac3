/*
 * Single-image card model. The base FeedbackViewModel parsing runs first, then four optional
 * blocks are read: user info, tags with praise and reply counts, godreply and titletag. Each
 * sub-model is created only when its key exists. An exception from any parser stops the blocks
 * that come after it.
 */
package com.calbedor.main.club.model;

import com.calbedor.main.article.model.FeedbackViewModel;

import org.json.JSONObject;

/**
 * 单图卡片
 */
public class AHCardOneImagesModel extends FeedbackViewModel {

    public AHCardUserInfoModel userinfo;
    public AHCardPraiseCommentModel tags;

    // 顶端新加评论
    public AHGodReplyInfoModel ahGodReplyInfoModel;
    public AHTitleTagInfoModel ahTitleTagInfoModel;

    @Override
    public void parseJSON(JSONObject jsonObject) throws Exception {
        super.parseJSON(jsonObject);
        if (jsonObject != null) {
            // Key presence alone creates the model, so a non-object userinfo value gives a model
            // with every field null.
            if (jsonObject.has("userinfo")) {
                userinfo = new AHCardUserInfoModel();
                userinfo.parseJSON(jsonObject.optJSONObject("userinfo"));
            }

            // The tags block carries both the tag list and the reply and praise counts.
            if (jsonObject.has("tags")) {
                tags = new AHCardPraiseCommentModel();
                tags.parseJSON(jsonObject.optJSONObject("tags"));
            }

            // Checked after tags, so a failure in the tags parsing leaves godreply and titletag
            // unset.
            if(jsonObject.has("godreply")){
                ahGodReplyInfoModel = new AHGodReplyInfoModel();
                ahGodReplyInfoModel.parseJSON(jsonObject.optJSONObject("godreply"));
            }

            // 头部顶tag信息
            if (jsonObject.has("titletag")) {
                ahTitleTagInfoModel = new AHTitleTagInfoModel();
                ahTitleTagInfoModel.parseJSON(jsonObject.optJSONObject("titletag"));
            }
        }
    }

    @Override
    public int getCardType() {
        // Fixed type code that separates this model from the other card models.
        return 20200;
    }

}
