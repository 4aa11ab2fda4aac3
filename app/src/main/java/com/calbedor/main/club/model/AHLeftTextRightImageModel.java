/*
 * Card model with text on the left and an image on the right. It runs the base FeedbackViewModel
 * parsing, always attaches live info, then adds the optional godreply and titletag blocks and
 * reports a fixed card type.
 */
package com.calbedor.main.club.model;

import com.calbedor.main.article.model.FeedbackViewModel;

import org.json.JSONObject;

public class AHLeftTextRightImageModel extends FeedbackViewModel {

    public AHLiveInfoModel liveInfoModel;

    // 顶端新加评论
    public AHGodReplyInfoModel ahGodReplyInfoModel;
    public AHTitleTagInfoModel ahTitleTagInfoModel;

    @Override
    public void parseJSON(JSONObject jsonObject) throws Exception {
        super.parseJSON(jsonObject);
        if (jsonObject != null) {
            // AHLiveInfoModel.parseJSON always returns a new model, so liveInfoModel is non-null
            // after parsing, holding 0 values when there is no live block.
            liveInfoModel = AHLiveInfoModel.parseJSON(jsonObject);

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
        // Fixed type code for this model.
        return 20900;
    }

}
