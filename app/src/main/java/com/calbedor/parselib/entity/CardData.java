/*
 * Builds one feed card from a JSON object: reads the type code, media type, business id and
 * page-view data, then picks a view-model class by the type code and lets it parse the card body.
 * parseJSON drives the work and calls parseViewModel, and the order of reads matters because the
 * body parse depends on values read earlier. Unknown type codes leave the card with no view model.
 */
package com.calbedor.parselib.entity;

import com.calbedor.main.article.bean.iterface.IEntity;
import com.calbedor.main.article.model.ArticleCardModel;
import com.calbedor.main.article.model.BaseViewModel;
import com.calbedor.main.article.model.BigImageCardModel;
import com.calbedor.main.article.model.CarPkCardModel;
import com.calbedor.main.article.model.CrossSlideCardModel;
import com.calbedor.main.article.model.HotChatCardModel;
import com.calbedor.main.article.model.LeftOneRightTwoImageCardModel;
import com.calbedor.main.article.model.LiveCardModel;
import com.calbedor.main.article.model.MultipleImageCardModel;
import com.calbedor.main.article.model.SmallVideoSimpleCardModel;
import com.calbedor.main.article.model.SmallVideoSlideCardModel;
import com.calbedor.main.article.model.SmallVideoTwoCardModel;
import com.calbedor.main.article.model.TextSimpleModel;
import com.calbedor.main.article.model.TopicPkCardModel;
import com.calbedor.main.article.model.VRCardModel;
import com.calbedor.main.article.model.VideoCardModel;
import com.calbedor.main.club.model.AHActiveBigCardModel;
import com.calbedor.main.club.model.AHAlbumCardModel;
import com.calbedor.main.club.model.AHCardOneImagesModel;
import com.calbedor.main.club.model.AHCardOneTextModel;
import com.calbedor.main.club.model.AHCardThreeImagesModel;
import com.calbedor.main.club.model.AHLeftTextRightImageModel;
import com.calbedor.main.club.model.AHLiveCardModel;
import com.calbedor.main.club.model.AHSmallVideoModel;
import com.calbedor.main.club.model.AHVideoModel;

import org.json.JSONObject;

public class CardData implements IEntity {
    public int cardtype;
    /**
     * Set to true only for the 20400, 20500 and 20600 types; nothing here clears it, so a reused
     * instance keeps true after a later parse of another type.
     */
    public boolean isAHMedia;
    /**
     * Null when the JSON has no cardinfo key or its cardtype matches no case in parseViewModel.
     */
    public BaseViewModel cardinfo;
    public PvData pvData;
    public int mediatype;
    public String bizid;


    /**
     * A null argument returns at once with no field changed. Each key is read only when present,
     * so absent keys keep earlier values (0, false or null on a fresh object). cardtype and bizid
     * must be read before cardinfo, since the model choice and the bizid fallback use them.
     */
    @Override
    public void parseJSON(JSONObject cardData) throws Exception {
        if (cardData == null) return;

        if (cardData.has("cardtype")) {
            cardtype = cardData.optInt("cardtype");
        }

        if (cardData.has("mediatype")) {
            mediatype = cardData.optInt("mediatype");
        }
        if (cardData.has("bizid")) {
            bizid = cardData.optString("bizid");
        }

        // optJSONObject yields null when pvdata is present but not a JSON object, and that null is
        // passed on to PvData.parseJSON.
        if (cardData.has("pvdata")) {
            pvData = new PvData();
            pvData.parseJSON(cardData.optJSONObject("pvdata"));
        }

        if (cardData.has("cardinfo")) {
            cardinfo = parseViewModel(cardtype, cardData.optJSONObject("cardinfo"));
            // The model's own bizid wins; the card-level one fills in only when the model left it
            // null, e.g. card bizid "a" with model bizid null gives "a".
            if (cardinfo != null && cardinfo.bizid == null) {
                cardinfo.bizid = bizid;
            }
        }

    }

    /**
     * Maps the type code to a fresh model and has it parse the body, so 10400 yields a
     * VideoCardModel filled from carddata. Each case constructs its model and calls parseJSON, and
     * any exception from that parse propagates to the caller of parseJSON.
     */
    private BaseViewModel parseViewModel(int type, JSONObject carddata) throws Exception {
        BaseViewModel viewModel = null;
        switch (type) {
            case 10000://纯文

                viewModel = new TextSimpleModel();
                viewModel.parseJSON(carddata);
                break;
            case 10100:

                viewModel = new ArticleCardModel();
                viewModel.parseJSON(carddata);
                break;
            case 10200://三张图
                viewModel = new MultipleImageCardModel();
                viewModel.parseJSON(carddata);
                break;
            case 10400:
                viewModel = new VideoCardModel();
                viewModel.parseJSON(carddata);
                break;
            case 10500://单图
                viewModel = new BigImageCardModel();
                viewModel.parseJSON(carddata);
                break;
            case 10700://话题PK模板
                viewModel = new TopicPkCardModel();
                viewModel.parseJSON(carddata);
                break;
            case 11200://全景
                viewModel = new VRCardModel();
                viewModel.parseJSON(carddata);
                break;
            case 12500://双列小视频区
                viewModel = new SmallVideoTwoCardModel();
                viewModel.parseJSON(carddata);
                break;
            case 14100://小视频滑块区
                viewModel = new SmallVideoSlideCardModel();
                viewModel.parseJSON(carddata);
                break;
            case 12800://单张小视频
                viewModel = new SmallVideoSimpleCardModel();
                viewModel.parseJSON(carddata);
                break;
            case 12900://热聊模块
                viewModel = new HotChatCardModel();
                viewModel.parseJSON(carddata);
                break;
            case 10900://车型PK
                viewModel = new CarPkCardModel();
                viewModel.parseJSON(carddata);
                break;
            case 14600:
                viewModel = new LeftOneRightTwoImageCardModel();
                viewModel.parseJSON(carddata);
                break;
            case 14200://直播模板
                viewModel = new LiveCardModel();
                viewModel.parseJSON(carddata);
                break;
            case 51000:
                viewModel = new CrossSlideCardModel();
                viewModel.parseJSON(carddata);
                break;
            case 20100://AH 三图
                viewModel = new AHCardThreeImagesModel();
                viewModel.parseJSON(carddata);
                break;
            case 20200://AH 一图
                viewModel = new AHCardOneImagesModel();
                viewModel.parseJSON(carddata);
                break;
            case 20300://AH 纯文
                viewModel = new AHCardOneTextModel();
                viewModel.parseJSON(carddata);
                break;
            case 20400:
                isAHMedia = true;
                viewModel = new AHLiveCardModel();
                viewModel.parseJSON(carddata);
                break;
            case 20500:
                isAHMedia = true;
                viewModel = new AHVideoModel();
                viewModel.parseJSON(carddata);
                break;
            case 20600:
                isAHMedia = true;
                viewModel = new AHSmallVideoModel();
                viewModel.parseJSON(carddata);
                break;
            case 20700:
                viewModel = new AHAlbumCardModel();
                viewModel.parseJSON(carddata);
                break;
            case 20800:
                viewModel = new AHActiveBigCardModel();
                viewModel.parseJSON(carddata);
                break;
            case 20900:
                viewModel = new AHLeftTextRightImageModel();
                viewModel.parseJSON(carddata);
                break;
            // Any unlisted code returns null, which parseJSON stores in cardinfo and then skips
            // the bizid fallback.
            default:
                break;
        }
        return viewModel;
    }

    /**
     * Leaves out bizid and isAHMedia.
     */
    @Override
    public String toString() {
        return "CardData{" +
                "cardtype=" + cardtype +
                ", cardinfo=" + cardinfo +
                ", pvData=" + pvData +
                ", mediatype=" + mediatype +
                '}';
    }
}
