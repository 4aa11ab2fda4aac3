/*
 * Album card model. After the base FeedbackViewModel parsing it fills the optional godreply and
 * titletag blocks and reports a fixed card type.
 */
package com.calbedor.main.club.model;

import com.calbedor.main.article.model.FeedbackViewModel;

import org.json.JSONObject;

/**
 * 组图卡片
 */
public class AHAlbumCardModel extends FeedbackViewModel {

    public AHGodReplyInfoModel ahGodReplyInfoModel;
    public AHTitleTagInfoModel ahTitleTagInfoModel;

    @Override
    public void parseJSON(JSONObject jsonObject) throws Exception {
        super.parseJSON(jsonObject);
        // A null object still reaches super.parseJSON first; only this class's own fields are
        // guarded.
        if (jsonObject != null) {
            if (jsonObject.has("godreply")) {
                ahGodReplyInfoModel = new AHGodReplyInfoModel();
                // A sub-model exists only when its key is present, so callers must null-check it.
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
        return 20700;
    }

}
