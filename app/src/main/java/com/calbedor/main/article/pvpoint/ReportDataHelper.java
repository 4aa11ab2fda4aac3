/*
 * Builds the JSON object reported for one feed card at a given list position, plus nested arrays
 * that describe the items inside group cards. generateReportData picks one of three builders from
 * the card type. The builders write type "t", object "id", position "p", "cardtypeid" and
 * "basicid", and when pageFrom is 2 they add pvid and the recommendation keys isrec, recid and
 * cyid. Group cards also get a "d" array, made from PointElement lists, from the child cards in
 * cardlist or, for three slide card types on pageFrom 2, from position lists held in static fields
 * of the card view classes. Those static lists are read and then cleared here, so building a
 * report consumes them.
 */
package com.calbedor.main.article.pvpoint;

import android.text.TextUtils;
import android.util.Log;

import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.CommonCardData;
import com.calbedor.main.article.bean.entity.card.property.view.PointElement;
import com.calbedor.main.article.util.CollectionUtilsAH;
import com.calbedor.main.article.view.cardview.CrossSlideGroupCardView;
import com.calbedor.main.article.view.cardview.SmallVideoSlideCardView;
import com.calbedor.main.article.view.cardview.SmallVideoSlideSmallCardView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportDataHelper {

    /**
     * 统计posinfo 参数d的数组
     */
    private static List<JSONArray> pointsJSONArray;

    /**
     * Returns null for a null card; otherwise the card type decides the builder. Example: 50000
     * goes to the inquiry group builder, 12700 and 11000 to the group builder, and an unlisted
     * type such as 10100 to the normal builder, which itself returns null when the card has no
     * data.
     */
    public static JSONObject generateReportData(ArticleCardEntity cardEntity, int pageFrom, int position) {
        if (cardEntity == null) {
            return null;
        }
        JSONObject result = null;
        if (cardEntity.cardtype == 50000) {
            result = generateBuInquiryGroupCardReportData(cardEntity, pageFrom, position);
        } else if (cardEntity.cardtype == 12700
                || cardEntity.cardtype == 14100
                || cardEntity.cardtype == 11700
                || cardEntity.cardtype == 11800
                || cardEntity.cardtype == 50200
                || cardEntity.cardtype == 50300
                || cardEntity.cardtype == 11300
                || cardEntity.cardtype == 12500
                || cardEntity.cardtype == 50600
                || cardEntity.cardtype == 12600
                || cardEntity.cardtype == 50700
                || cardEntity.cardtype == 13000
                || cardEntity.cardtype == 13300
                || cardEntity.cardtype == 13400
                || cardEntity.cardtype == 50800
                || cardEntity.cardtype == 50900
                || cardEntity.cardtype == 13100
                || cardEntity.cardtype == 13200
                || cardEntity.cardtype == 13500
                || cardEntity.cardtype == 13700
                || cardEntity.cardtype == 51000
        ) {
            result = generateGroupCardReportData(cardEntity, pageFrom, position);
        } else if (cardEntity.cardtype == 11000) {
            result = generateGroupCardReportData(cardEntity, pageFrom, position);
        } else {
            result = generateNormalReportData(cardEntity, pageFrom, position);
        }
        // Cards of type 51000 also have their whole report written to the error log; the group
        // builder returns a non-null object for a non-null card, so there is a value to print.
        if (cardEntity.cardtype == 51000) {
            Log.e("fdafda", "cardtype" + result.toString());
        }
        return result;
    }

    /**
     * 统计PVInfo数据的信息
     *
     * @param cardEntity
     * @param pageFrom
     * @param position
     * @return
     */
    private static JSONObject generateBuInquiryGroupCardReportData(ArticleCardEntity cardEntity, int pageFrom, int position) {
        if (cardEntity == null){
            return null;
        }
        // Type and id are the fixed value 10000 whatever the content, and "d" comes from the
        // head-node overload of generatePointsReportData. For types 50600 and 12500 the points are
        // the card's own; otherwise they are gathered from its sub cards by
        // obtainBuInquiryGroupCardPoints.
        JSONObject result = new JSONObject();
        try {
            result.put("t", 10000);
            result.put("id", 10000);
            result.put("p", position);

            JSONArray dataInJSONArray = generatePointsReportData(cardEntity, cardEntity.cardtype == 50600 || cardEntity.cardtype == 12500 ? obtainBuSmallVideoGroupCardPoints(cardEntity, pageFrom) : obtainBuInquiryGroupCardPoints(cardEntity, pageFrom));
            result.put("d", dataInJSONArray);
            // cardtypeid is the type of the first child card when there are children; without
            // children it is written only for 50600 and 12500, and for any other type the key is
            // left out.
            if (cardEntity.data != null
                    && cardEntity.data.cardinfo != null
                    && !CollectionUtilsAH.isEmpty(cardEntity.data.cardinfo.cardlist)) {
                result.put("cardtypeid", cardEntity.data.cardinfo.cardlist.get(0).cardtype);
            } else if (cardEntity.cardtype == 50600 || cardEntity.cardtype == 12500) {
                result.put("cardtypeid", cardEntity.cardtype);
            }

            if (cardEntity.data != null && cardEntity.data.objinfo != null) {
                result.put("basicid", TextUtils.isEmpty( cardEntity.data.objinfo.pvcontent ) ? "" :  cardEntity.data.objinfo.pvcontent );
            }
            // Only this builder adds isref: "1" when the card was locally refreshed, "0"
            // otherwise.
            if (pageFrom == 2) {
                result.put("pvid", cardEntity.pvid);
                result.put("isref", cardEntity.isLocalRefresh ?  "1" : "0");
            }
            //推荐相关的信息
            if (pageFrom == 2) {
                if (cardEntity.isExtendShow) {
                    result.put("isrec", "1");
                } else {
                    result.put("isrec", "0");
                }
                if (cardEntity.data.cardinfo != null && cardEntity.data.cardinfo.theme != null){
                    result.put("recid", "" + cardEntity.data.cardinfo.theme.keytype);
                } else {
                    result.put("recid", "");
                }
            }
            if (pageFrom == 2){
                if (cardEntity.data != null && cardEntity.data.objinfo != null && !TextUtils.isEmpty(cardEntity.data.objinfo.cyid) ){
                    result.put("cyid", cardEntity.data.objinfo.cyid);
                } else {
                    result.put("cyid", "");
                }
            }
        } catch (JSONException e) {
            // A JSONException stops filling, but the partly built object is still returned, unlike
            // generateNormalReportData, which returns null in that case.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * For pageFrom 2 the card's own points list is returned directly; on other pages the same list
     * is returned when data and cardinfo exist, null otherwise, and a null list makes the points
     * generator return an empty array.
     */
    private static List<PointElement> obtainBuSmallVideoGroupCardPoints(ArticleCardEntity cardEntity, int pageFrom) {
        if (cardEntity == null) {
            return null;
        }
        if (pageFrom == 2) {
            return cardEntity.data.cardinfo.points;
        }
        return cardEntity.data != null && cardEntity.data.cardinfo != null ? cardEntity.data.cardinfo.points : null;
    }
    /**
     * For pageFrom 2 the points of the entity from obtainSubCardEntity are used. On other pages
     * the points of every child card in cardlist are appended into one new list in child order,
     * skipping children without points, and no cardlist yields an empty list. Example: children
     * with 2 and 3 points give 5 points, numbered 1 to 5 by the generator rather than restarting
     * per child.
     */
    private static List<PointElement> obtainBuInquiryGroupCardPoints(ArticleCardEntity cardEntity, int pageFrom) {
        if (cardEntity == null) {
            return null;
        }
        List<PointElement> points = null;
        if (pageFrom == 2) {
            ArticleCardEntity tmpCardEntity = cardEntity.obtainSubCardEntity();
            return tmpCardEntity.data != null && tmpCardEntity.data.cardinfo != null ? tmpCardEntity.data.cardinfo.points : null;
        }
        points = new ArrayList<>();
        List<ArticleCardEntity> cardEntityList = cardEntity.data != null && cardEntity.data.cardinfo != null ? cardEntity.data.cardinfo.cardlist : null;
        if (cardEntityList == null){
            return points;
        }
        for (ArticleCardEntity item : cardEntityList) {
            List<PointElement> pointElements = item.data != null &&  item.data.cardinfo != null ? item.data.cardinfo.points : null;
            if (pointElements != null) {
                points.addAll(pointElements);
            }
        }
        return points;
    }

    private static JSONObject generateGroupCardReportData(ArticleCardEntity cardEntity, int pageFrom, int position) {
        if (cardEntity == null) {
            return null;
        }
        JSONObject result = new JSONObject();
        try {
            // The type and id pair depends on the card type: 50200 and 50300 use the fixed 10000
            // for both, 11700 and 11800 use the media type (0 without data) with id 0, 11300 uses
            // 10003 with id 0, 12500 uses the raw media type with the object id, and the rest use
            // the mapped page-view media type with the object id.
            if (cardEntity.cardtype == 50200
                    || cardEntity.cardtype == 50300
                    ) {
                result.put("t", 10000);
                result.put("id", 10000);
            } else if (cardEntity.cardtype == 11700
                    || cardEntity.cardtype == 11800){
                result.put("t", cardEntity.data != null ? cardEntity.data.mediatype : 0);
                result.put("id", 0);
            } else if (cardEntity.cardtype == 11300) {
                result.put("t", 10003);
                result.put("id", 0);
            } else if (cardEntity.cardtype == 12500) {
                result.put("t", cardEntity.data.mediatype);
                result.put("id", cardEntity.data.objinfo.id);
            } else {
                result.put("t", PVNewDataHomeUtilAH.getPVMediaType(cardEntity));
                result.put("id", cardEntity.data.objinfo.id);
            }
            result.put("p", position);
            // 需要bu下分频道ID
            result.put("cardtypeid", cardEntity.cardtype);
            if (cardEntity.data != null && cardEntity.data.objinfo != null) {
                result.put("basicid", TextUtils.isEmpty( cardEntity.data.objinfo.pvcontent ) ? "" :  cardEntity.data.objinfo.pvcontent );
            }
            //上报组卡片的详情信息
            List<PointElement> pointElements = cardEntity.data != null && cardEntity.data.cardinfo != null ? cardEntity.data.cardinfo.points : null;
            JSONArray pointsJsonArray = null;
            // Source of "d": 50200 and 50300 get one head node wrapping their points, the three
            // slide types on pageFrom 2 drain their view's static position list, 51000 on other
            // pages is built from its child cards, and everything else becomes a flat list of id
            // and position pairs.
            if (cardEntity.cardtype == 50200
                    || cardEntity.cardtype == 50300) {
                pointsJsonArray = generatePointsReportData(cardEntity, pointElements);
            } else if (cardEntity.cardtype == 12700 && pageFrom == 2) {
                pointsJsonArray = new JSONArray();
                // With no pending positions the field is pointed at pvArticleCardEntity, so both
                // static fields then refer to one list and the clear below empties it for both.
                // Each entry is read as an array and its items are appended in order: entries [a,
                // b] and [c] give d = [a, b, c].
                if (SmallVideoSlideCardView.newsPositions.size() <= 0) {
                    SmallVideoSlideCardView.newsPositions = SmallVideoSlideCardView.pvArticleCardEntity;
                }
                for (int i = 0; i < SmallVideoSlideCardView.newsPositions.size(); i++) {
                    for (int index = 0; index < SmallVideoSlideCardView.newsPositions.get(i).length(); index++) {
                        pointsJsonArray.put(SmallVideoSlideCardView.newsPositions.get(i).get(index));
                    }
                }
                SmallVideoSlideCardView.newsPositions.clear();
            } else if (cardEntity.cardtype == 14100 && pageFrom == 2) {
                pointsJsonArray = new JSONArray();
                // Same draining as for 12700, using the static lists of
                // SmallVideoSlideSmallCardView.
                if (SmallVideoSlideSmallCardView.newsPositions.size() <= 0) {
                    SmallVideoSlideSmallCardView.newsPositions = SmallVideoSlideSmallCardView.pvArticleCardEntity;
                }
                for (int i = 0; i < SmallVideoSlideSmallCardView.newsPositions.size(); i++) {
                    for (int index = 0; index < SmallVideoSlideSmallCardView.newsPositions.get(i).length(); index++) {
                        pointsJsonArray.put(SmallVideoSlideSmallCardView.newsPositions.get(i).get(index));
                    }
                }
                SmallVideoSlideSmallCardView.newsPositions.clear();
            } else if (cardEntity.cardtype == 51000 && pageFrom == 2) {
                pointsJsonArray = new JSONArray();
                // Entries here are turned into text with String.valueOf and parsed again as a
                // JSONArray, so each must print as JSON array text; otherwise the JSONException
                // leaves this branch before the clear, and the result lacks "d" and every key
                // after it.
                if (CrossSlideGroupCardView.newsPositions.size() <= 0) {
                    CrossSlideGroupCardView.newsPositions = CrossSlideGroupCardView.pvArticleCardEntity;
                }
                for (int i = 0; i < CrossSlideGroupCardView.newsPositions.size(); i++) {
                    JSONArray jsonArray = new JSONArray("" + String.valueOf(CrossSlideGroupCardView.newsPositions.get(i)));
                    for (int index = 0; index < jsonArray.length(); index++) {
                        pointsJsonArray.put(jsonArray.get(index));
                    }
                }
                CrossSlideGroupCardView.newsPositions.clear();
            } else if (cardEntity.cardtype == 51000 && pageFrom != 2) {
                // On pages other than 2 a 51000 card is described by its child cards, with string
                // values and positions taken from cardlist order.
                pointsJsonArray = generateGroupReportData(cardEntity);
            } else {
                pointsJsonArray = generatePointsReportData(pointElements);
            }
            Log.e("TYPE_VISIBLE", "dataarray:" + pointsJsonArray);
            result.put("d", pointsJsonArray);

            // Unlike the inquiry builder, no isref key is written here.
            if (pageFrom == 2) {
                result.put("pvid", cardEntity.pvid);
            }
            //推荐相关的信息
            if (pageFrom == 2) {
                if (cardEntity.isExtendShow) {
                    result.put("isrec", "1");
                } else {
                    result.put("isrec", "0");
                }
                if (cardEntity.data.cardinfo != null && cardEntity.data.cardinfo.theme != null){
                    result.put("recid", "" + cardEntity.data.cardinfo.theme.keytype);
                } else {
                    result.put("recid", "");
                }
            }
            if (pageFrom == 2){
                if (cardEntity.data != null && cardEntity.data.objinfo != null && !TextUtils.isEmpty(cardEntity.data.objinfo.cyid) ){
                    result.put("cyid", cardEntity.data.objinfo.cyid);
                } else {
                    result.put("cyid", "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Describes each child card of cardlist as one object whose values are all strings, position
     * included, so p comes out as "1" rather than 1. Positions follow the index in cardlist and a
     * null child is skipped without renumbering: children [A, null, B] yield p "1" and "3". A card
     * without data, cardinfo or children gives an empty array.
     */
    public static JSONArray generateGroupReportData(ArticleCardEntity cardEntity) {
        if (cardEntity == null
                || cardEntity.data == null
                || cardEntity.data.cardinfo == null
                || CollectionUtils.isEmpty(cardEntity.data.cardinfo.cardlist)){
            return new JSONArray();
        }
        JSONArray result = new JSONArray();
        int length = cardEntity.data.cardinfo.cardlist.size();
        JSONObject itemObj = null;
        for (int i = 0; i < length; i++) {
            ArticleCardEntity innerCardEntity =  cardEntity.data.cardinfo.cardlist.get(i);
            if (innerCardEntity == null){
                continue;
            }
            try {
                itemObj = new JSONObject();
                // Each child's data and objinfo are read without checks, so both must be present;
                // pvid here is the child's own data.pvid, not the parent card's pvid.
                itemObj.put("basicid", TextUtils.isEmpty(innerCardEntity.data.objinfo.pvcontent ) ? "" : "" + innerCardEntity.data.objinfo.pvcontent);
                itemObj.put("id", "" + innerCardEntity.data.objinfo.id);
                itemObj.put("p", "" + (i + 1));
                itemObj.put("cardtypeid", "" + innerCardEntity.cardtype);
                itemObj.put("pvid", "" + innerCardEntity.data.pvid);
                itemObj.put("t", "" + innerCardEntity.data.mediatype);
            } catch (JSONException e) {
                e.printStackTrace();
                // 构建失败时上报空节点
                itemObj = null;
            }
            result.put(itemObj);
        }
        return result;
    }

    /**
     * 将节点列表转为带id和位置的上报数组
     *
     * @param pointElements
     * @return
     */
    public static JSONArray generatePointsReportData(List<PointElement> pointElements) {
        // Positions are the list index plus one, kept as ints, and null elements are skipped
        // without renumbering: [e1, null, e3] gives [{id: e1.id, p: 1}, {id: e3.id, p: 3}].
        if (pointElements == null || pointElements.isEmpty()) {
            return new JSONArray();
        }
        JSONArray result = new JSONArray();
        int length = pointElements.size();
        JSONObject itemObj = null;
        for (int i = 0; i < length; i++) {
            PointElement pointElement = pointElements.get(i);
            if (pointElement == null){
                continue;
            }
            try {
                itemObj = new JSONObject();
                itemObj.put("id", pointElement.id);
                itemObj.put("p", i + 1);
            } catch (JSONException e) {
                e.printStackTrace();
                itemObj = null;
            }
            result.put(itemObj);
        }
        return result;
    }

    /**
     * Returns null without data and also on any JSONException, so callers get either a complete
     * object or none.
     */
    private static JSONObject generateNormalReportData(ArticleCardEntity cardEntity, int pageFrom, int position) {
        if (cardEntity == null || cardEntity.data == null) {
            return null;
        }

        JSONObject result = null;
        int tmpType = cardEntity.data.mediatype;

        try {
            result = new JSONObject();
            // A topic PK vote card is reported as TOPIC_PK whatever its media type. Media
            // types 20 and 21 report their live state instead of the mapped pv type.
            if (PVNewDataHomeUtilAH.isTopicPKVoteType(cardEntity)) {
                result.put("t", PVType.TOPIC_PK);
            } else if (tmpType == 20 || tmpType == 21) { //直播 //回放视频
                result.put("t", PVNewDataHomeUtilAH.getLiveStateID(cardEntity));
            } else {
                result.put("t", PVNewDataHomeUtilAH.getPVMediaType(cardEntity));
            }
            //id
            if (cardEntity.cardtype != 11900 && cardEntity.cardtype != 12000) {
                result.put("id", cardEntity.data.objinfo.id);
            } else if (cardEntity.data.cardinfo != null
                    && cardEntity.data.cardinfo.points != null
                    && !CollectionUtilsAH.isEmpty(cardEntity.data.cardinfo.points)) {
                result.put("id", cardEntity.data.cardinfo.points.get(0).id);
            }

            if (cardEntity instanceof ArticleCardEntity && (cardEntity.cardtype == 11900 || cardEntity.cardtype == 12000)) {
                result.put("authorid", cardEntity.data.objinfo.id);
            }

            if (cardEntity.data != null && cardEntity.data.objinfo != null) {
                result.put("basicid", TextUtils.isEmpty( cardEntity.data.objinfo.pvcontent ) ? "" :  cardEntity.data.objinfo.pvcontent );
            }

            result.put("p", position);
            // 需要bu下分频道ID
            result.put("cardtypeid", cardEntity.cardtype);

            if (pageFrom == 2) {
                result.put("pvid", cardEntity.pvid);
            }
            //推荐相关的信息
            if (pageFrom == 2) {
                if (cardEntity.isExtendShow) {
                    result.put("isrec", "1");
                } else {
                    result.put("isrec", "0");
                }
                if (cardEntity.data.cardinfo != null && cardEntity.data.cardinfo.theme != null){
                    result.put("recid", "" + cardEntity.data.cardinfo.theme.keytype);
                } else {
                    result.put("recid", "");
                }
            }
            if (pageFrom == 2){
                if (cardEntity.data != null && cardEntity.data.objinfo != null && !TextUtils.isEmpty(cardEntity.data.objinfo.cyid) ){
                    result.put("cyid", cardEntity.data.objinfo.cyid);
                } else {
                    result.put("cyid", "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 生成带卡片头节点的节点上报数组
     *
     * @param cardEntity
     * @param pointElements
     * @return
     */
    private static JSONArray generatePointsReportData(ArticleCardEntity cardEntity, List<PointElement> pointElements) {
        // Returns an empty array with no head node when there are no points; otherwise one head
        // object with p 1 whose "d" holds the points as id and position pairs. The head id is
        // objinfo.type parsed as an integer, or 0 when objinfo is missing or type is empty.
        // cardEntity.data must be present, and type must be decimal text, since Integer.valueOf
        // throws NumberFormatException, which the JSONException handlers do not catch. Example:
        // type "12" with two points gives [{id: 12, p: 1, d: [{id: x, p: 1}, {id: y, p: 2}]}].
        if (pointElements == null || pointElements.isEmpty()) {
            return new JSONArray();
        }
        JSONArray result = new JSONArray();
        JSONObject itemObjHead = new JSONObject();
        try {
            if (cardEntity.data.objinfo != null && !TextUtils.isEmpty(cardEntity.data.objinfo.type)) {
                itemObjHead.put("id", Integer.valueOf(cardEntity.data.objinfo.type) );
            } else {
                itemObjHead.put("id", 0);
            }

            itemObjHead.put("p", 1);

            JSONArray pointsJsonArray = new JSONArray();

            int length = pointElements.size();
            JSONObject itemObj = null;
            for (int i = 0; i < length; i++) {
                PointElement pointElement = pointElements.get(i);
                if (pointElement == null){
                    continue;
                }
                try {
                    itemObj = new JSONObject();
                    itemObj.put("id", pointElement.id);
                    itemObj.put("p", i + 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    itemObj = null;
                }
                pointsJsonArray.put(itemObj);
            }
            itemObjHead.put("d", pointsJsonArray);
            result.put(itemObjHead);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
