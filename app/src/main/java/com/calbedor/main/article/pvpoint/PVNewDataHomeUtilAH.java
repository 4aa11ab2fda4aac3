/*
 * Builds the "article_list_item" click event for a feed card. The event's typeid and cardtypeid
 * come from the card's mediatype, cardtype, headline flag and live state. pvListItemClick starts
 * from convertCardTypeToPvType and PVType.mediaTypeToPvType, then applies overrides in sequence,
 * so a later override replaces an earlier one. The extra keys it adds depend on whether the card
 * is an ArticleCardEntity. getPVMediaType is a public helper that pvListItemClick does not call.
 */
package com.calbedor.main.article.pvpoint;

import android.text.TextUtils;

import com.calbedor.main.article.bean.entity.AbsCardEntity;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.CommonCardData;
import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.main.article.util.StringUtil;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

/**
 * 适配卡片pv数据
 */
public class PVNewDataHomeUtilAH {


    /**
     * Returns without posting when entity or its data is null. position is sent as the string
     * passed in.
     */
    public static void pvListItemClick(AbsCardEntity entity, String position,boolean isFictiousCard,String classidParam,String isRec) {
        if (entity == null || entity.data == null) {
            return;
        }
        String strObjectId = "";
        // The object id comes from objinfo.id only for article cards that have objinfo; every
        // other card sends "".
        if (entity instanceof ArticleCardEntity) {
            if(((ArticleCardEntity) entity).data.objinfo != null)
            {
                strObjectId = ""+((ArticleCardEntity) entity).data.objinfo.id;
            }
        }

        // Baseline card type. Unlisted cardtypes pass through unchanged, for example 11900 stays
        // 11900, until the mediatype 43/44 override sets it to 8.
        int cardType = convertCardTypeToPvType(entity);

        //mediatype 为 43、44 时 cardtypeid 固定为 8
        if (entity.data.mediatype == 44 || entity.data.mediatype==43)
            cardType = 8;
        // Overrides follow in this sequence: headline 27, then topic PK 42, then live state. A
        // headline card with mediatype 20 therefore ends up with the live id rather than 27.
        int typeId = PVType.mediaTypeToPvType(entity.data.mediatype);
        //头条
        if (entity.isheadline)
            typeId = 27;
        //mediatype 为 35 时取 objinfo 的 id
        if (entity instanceof ArticleCardEntity && ((ArticleCardEntity) entity).data.objinfo != null && entity.data.mediatype==35){
            strObjectId = ""+((ArticleCardEntity) entity).data.objinfo.id;
        }
        //话题 PK 卡片
        if (isTopicPKVoteType(entity)) {
            // A PK card (mediatype 26, cardtype 10700) keeps cardtypeid 9 from the mapping, and
            // its typeid becomes 42 even if it is also a headline.
            typeId = 42;
        }

        //直播
        if (entity.data.mediatype == 20 || entity.data.mediatype == 21) {
            // Checked last, so the live id wins. For a non-article card getLiveStateID returns 0,
            // which is then sent as the typeid.
            typeId = getLiveStateID(entity);
        }

        UmsParams params = new ArticleUmsParam();
        params.put("typeid", typeId+"", 1);
        params.put("objectid", strObjectId, 2);
        params.put("cardtypeid", cardType+"", 3);
        params.put("position", position+"", 4);
        params.put("url", "", 5);
        // isrec and cardrec are added only for article cards; cardrec is "1" when isExtendShow is
        // true and "0" otherwise.
        if (entity instanceof ArticleCardEntity)
            params.put("isrec", isRec, 6);
        params.put("pvid", entity.pvid, 7);
        params.put("classid",classidParam, 8);
        if (entity instanceof ArticleCardEntity)
            params.put("cardrec", ((ArticleCardEntity)entity).isExtendShow?"1":"0");
        if (entity instanceof ArticleCardEntity && ((ArticleCardEntity)entity).data.objinfo!=null) {
            final String basicid = ((ArticleCardEntity)entity).data.objinfo.pvcontent;
            params.put("basicid", TextUtils.isEmpty(basicid) ? "" : basicid);
        }
        // recid is the theme's keytype when cardinfo and theme exist, and "" otherwise, so the key
        // is always sent.
        if(entity instanceof ArticleCardEntity && ((ArticleCardEntity)entity).data.cardinfo != null && ((ArticleCardEntity)entity).data.cardinfo.theme != null)
        {
            params.put("recid", ""+((ArticleCardEntity)entity).data.cardinfo.theme.keytype);
        }
        else
            params.put("recid", "");
        // cardsize is present, as "0", only for fictitious cards; other cards omit the key.
        if (isFictiousCard)
            params.put("cardsize", "0");
        if (entity instanceof ArticleCardEntity && ((ArticleCardEntity)entity).data.objinfo!=null && !TextUtils.isEmpty(((ArticleCardEntity)entity).data.objinfo.cyid))
            params.put("cyid",((ArticleCardEntity)entity).data.objinfo.cyid);
        else
            params.put("cyid","");

        // Only article cards with cardtype 11900 or 12000 also carry authorid, taken from
        // objinfo.id.
        if (entity instanceof ArticleCardEntity && (entity.cardtype == 11900 || entity.cardtype == 12000)){

            params.put("authorid",""+((ArticleCardEntity)entity).data.objinfo.id);
        }
        UmsAnalytics.postEventWithParams("article_list_item", params);
    }

    /**
     * 直播状态id
     */
    public static int getLiveStateID(AbsCardEntity entity) {
        // Returns 0 for any card that is not an ArticleCardEntity, or that lacks data or objinfo.
        if (!(entity instanceof ArticleCardEntity)) {
            return 0;
        }
        int id = 0;
        int arElt = -1;
        ArticleCardEntity card = (ArticleCardEntity) entity;
        if (card.data == null || card.data.objinfo == null)
            return 0;
        // The liveline text is parsed with -1 passed as the default, so text that cannot be parsed
        // never matches 4.
        arElt =  StringUtil.getInt(card.data.objinfo.liveline, -1);
        // For mediatype 20, a liveline of 4 gives 39 when objinfo.type is "0" and 38 otherwise;
        // any other liveline gives 17 or 23 by the same type test. For mediatype 21, the result is
        // 40 or 25, and any other mediatype gives 0.
        if (entity.data.mediatype == 20) {
            if (arElt == 4)
                id = "0".equals(card.data.objinfo.type) ? 39 : 38;
            else
                id = "0".equals(card.data.objinfo.type) ? 17 : 23;
        }else if (entity.data.mediatype == 21) {
            if (arElt == 4) {
                id = 40;
            } else {
                id = 25;
            }
        }
        return id;
    }

    /**
     * 卡片的播放模式转化为pv统计上传的mediatype
     *
     * @param entity 卡片模型
     */
    public static int getPVMediaType(AbsCardEntity entity) {
        //头条
        if (entity.isheadline)
            return 27;
        // The headline check comes first, so a headline returns 27 whatever its mediatype.
        // Mediatype 26 returns 26 directly instead of going through the PVType mapping.
        if (entity.data.mediatype == 26)
            return 26;

        return PVType.mediaTypeToPvType(entity.data.mediatype);
    }

    /**
     * 判断是否是话题 PK 卡片
     *
     * @return
     */
    public static boolean isTopicPKVoteType(AbsCardEntity entity) {
        // Requires both mediatype 26 and cardtype 10700. Cardtype 10900 maps to the same
        // cardtypeid 9 but does not count as a PK card.
        if (entity == null || entity.data == null) {
            return false;
        }
        boolean isTopicType = entity != null && entity.data != null && entity.data.mediatype == 26 && entity.cardtype == 10700;

        return isTopicType;
    }

    /**
     * 根据不同的特定卡片获取不同的类型
     *
     * @param entity
     * @return
     */
    public static int convertCardTypeToPvType(AbsCardEntity entity) {
        // A null entity gives -1. The listed cardtypes map to small ids, 10700 and 10900 both give
        // 9, and every other cardtype is returned unchanged.
        if (entity == null)
            return -1;
        int cardtypeid = entity.cardtype;
        //特定类型
        switch (entity.cardtype) {
            case 10000: {
                cardtypeid = 7;
            }
            break;
            case 10100: {
                cardtypeid = 1;
            }
            break;
            case 10200: {
                cardtypeid = 2;
            }
            break;
            case 10400: {
                cardtypeid = 3;
            }
            break;
            case 10500: {
                cardtypeid = 4;
            }
            break;
            case 10700:
            case 10900: {
                cardtypeid = 9;
            }
            break;
            case 11000: {
                cardtypeid = 10;
            }
            break;
            default:

                break;
        }
        return cardtypeid;
    }
}
