/*
 * Short-video card model. It runs the base FeedbackViewModel parsing, then the optional userinfo,
 * godreply and titletag blocks, and reports a fixed card type. Unlike the image cards, it reads no
 * tags block, so it has no praise or reply counts.
 */
package com.calbedor.main.club.model;

import com.calbedor.main.article.model.FeedbackViewModel;

import org.json.JSONObject;

/**
 * 短视频卡
 */
public class AHSmallVideoModel extends FeedbackViewModel {


    public AHCardUserInfoModel userinfo;
    // 顶端新加评论
    public AHGodReplyInfoModel ahGodReplyInfoModel;
    public AHTitleTagInfoModel ahTitleTagInfoModel;

    @Override
    public void parseJSON(JSONObject jsonObject) throws Exception {
        super.parseJSON(jsonObject);
        if (jsonObject != null) {
            // Each sub-model is created only when its key exists; a present key whose value is not
            // an object gives a model with null input.
            if (jsonObject.has("userinfo")) {
                userinfo = new AHCardUserInfoModel();
                userinfo.parseJSON(jsonObject.optJSONObject("userinfo"));
            }

            if (jsonObject.has("godreply")) {
                ahGodReplyInfoModel = new AHGodReplyInfoModel();
                ahGodReplyInfoModel.parseJSON(jsonObject.optJSONObject("godreply"));
            }

            // 头部顶tag信息
            if (jsonObject.has("titletag")) {
                ahTitleTagInfoModel = new AHTitleTagInfoModel();
                // Parsed last, so an exception from an earlier block leaves this field null.
                ahTitleTagInfoModel.parseJSON(jsonObject.optJSONObject("titletag"));
            }
        }
    }

    @Override
    public int getCardType() {
        // Fixed type code for this model.
        return 20600;
    }

}
