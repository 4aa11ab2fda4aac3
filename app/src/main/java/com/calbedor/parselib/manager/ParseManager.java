/*
 * Turns one feed data node into a CardData and maps integer card type codes to view model objects.
 * parse does the JSON side: it checks that the node exists and has both the "cardtype" and
 * "cardinfo" keys, then hands it to CardData.parseJSON. parse returns null on any failure, so
 * callers get a single failure signal. getViewModel and getCardType map in both directions between
 * a numeric code and a BaseViewModel subclass. Neither one keeps any state.
 */
package com.calbedor.parselib.manager;

import com.calbedor.main.article.model.ArticleCardModel;
import com.calbedor.main.article.model.BaseViewModel;
import com.calbedor.main.article.model.BigImageCardModel;
import com.calbedor.main.article.model.CarPkCardModel;
import com.calbedor.main.article.model.CrossSlideCardModel;
import com.calbedor.main.article.model.HotChatCardModel;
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
import com.calbedor.parselib.entity.CardData;

import org.json.JSONObject;

/**
 * A final class with a private constructor, so it only serves as a holder for static methods and
 * can't be created or subclassed.
 */
final class ParseManager {
    private ParseManager() {
    }

    /**
     * 解析为CardData
     *
     * @param object 信息流data节点数据
     * @return CardData 信息流Model数据
     */
    public static CardData parse(JSONObject object) {
        // A missing node gives null instead of an exception, like the other failure paths below.
        if (object == null) {
            return null;
        }
        // Only checks that the keys are present, not their types or contents, so a node with
        // "cardtype" but no "cardinfo" is rejected before any parsing work.
        if (!object.has("cardtype")
                || !object.has("cardinfo")) {
            return null;
        }
        CardData cardData = new CardData();
        // Any exception from parseJSON, checked or runtime, is printed and turned into null, so a
        // bad node is skipped instead of failing the caller.
        try {
            cardData.parseJSON(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Even when parsing succeeds, a card without cardinfo is discarded, so every non-null
        // result has a non-null cardinfo.
        if (cardData.cardinfo == null) {
            return null;
        }

        return cardData;
    }

    /**
     * 获取指定cardtype的viewModel
     *
     * @param cardType 10000,10100等
     * @return View实现类对象
     */
    private static BaseViewModel getViewModel(int cardType) {
        BaseViewModel viewModel;

        // Each call builds a new instance and nothing is cached. For example, 10400 gives a new
        // VideoCardModel. Codes starting with 20 map to the club "AH" models and the others map to
        // article models.
        switch (cardType) {
            case 10000:
                viewModel = new TextSimpleModel();
                break;
            case 10100:
                viewModel = new ArticleCardModel();
                break;
            case 10200:
                viewModel = new MultipleImageCardModel();
                break;
            case 10400:
                viewModel = new VideoCardModel();
                break;
            case 10500:
                viewModel = new BigImageCardModel();
                break;
            case 10700:
                viewModel = new TopicPkCardModel();
                break;
            case 10900:
                viewModel = new CarPkCardModel();
                break;
            case 11200:
                viewModel = new VRCardModel();
                break;
            case 12500:
                viewModel = new SmallVideoTwoCardModel();
                break;
            case 12800:
                viewModel = new SmallVideoSimpleCardModel();
                break;
            case 12900:
                viewModel = new HotChatCardModel();
                break;
            case 14100:
                viewModel = new SmallVideoSlideCardModel();
                break;
            case 14200:
                viewModel = new LiveCardModel();
                break;
            case 20100:
                viewModel = new AHCardThreeImagesModel();
                break;
            case 20200:
                viewModel = new AHCardOneImagesModel();
                break;
            case 20300:
                viewModel = new AHCardOneTextModel();
                break;
            case 20400:
                viewModel = new AHLiveCardModel();
                break;
            case 20500:
                viewModel = new AHVideoModel();
                break;
            case 20600:
                viewModel = new AHSmallVideoModel();
                break;
            case 20700:
                viewModel = new AHAlbumCardModel();
                break;
            case 20800:
                viewModel = new AHActiveBigCardModel();
                break;
            case 20900:
                viewModel = new AHLeftTextRightImageModel();
                break;
            case 51000:
                viewModel = new CrossSlideCardModel();
                break;
            // Any code not listed, such as 10300, gives null, so callers must check the result
            // before using it.
            default:
                viewModel = null;
                break;
        }
        return viewModel;
    }

    /**
     * 获取CardViewModel的cardType
     *
     * @param viewModel 信息流Cardview
     * @return Card的CardType
     */
    private static int getCardType(BaseViewModel viewModel) {
        // viewModel must be non-null, because the call is made without a check and a null argument
        // throws NullPointerException.
        return viewModel.getCardType();
    }
}
