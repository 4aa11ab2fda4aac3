/*
 * Parses a news feed card from JSON into public fields, accepting either a wrapper holding
 * cardtype, position, scheme and a nested data object, or the bare data object itself. parseJSON
 * decides which form it has and hands the inner object to parseRealEntity, which fills fields key
 * by key and builds the feedback-tag and image lists through two list helpers. Static helpers turn
 * each card's pvcontentBanner JSON into OperateItemBean rows for OperateReportManager, and build a
 * wrapper-shaped JSON string from an ArticleCardEntity. Subclasses such as VRAutoShowEntityAH call
 * parseJSON first and then read extra keys from data.
 */
package com.calbedor.main.article.bean.news;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calbedor.main.article.bean.FeedBackTagEntity;
import com.calbedor.main.article.bean.MultipleImagesEntity;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.CommonCardData;
import com.calbedor.main.article.bean.iterface.IEntity;
import com.calbedor.operatesdk.common.bean.OperateItemBean;
import com.calbedor.operatesdk.common.visibility.OperateReportManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ordering uses only id; no other field affects compareTo.
 */
public class BaseNewsEntityAH implements Serializable, IEntity, Comparable {
    /**
     * A fixed version id for Java serialization, so serialized instances stay readable while this
     * value is unchanged.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Set only by the wrapper form of parseJSON, to the full wrapper text including cardtype and
     * data; it stays null after a bare-object parse.
     */
    public String jsonString;// 源成人数据
    public static final String FRAGMENT_TYPE_KEY = "fragmenttype";
    public static final int FRAGMENT_TYPE_RN = 1;
    public static final int FRAGMENT_TYPE_NATIVE = 2;
    public static final int JUMP_ADPAGE = 1;
    public static final int JUMP_BROWSER = 2;

    /**
     * Read only from the wrapper, so a bare-object parse leaves it at 0; parseRealEntity checks it
     * for the values 100600 and 100700 when it sees datalist.
     */
    public int cardtype;
    /**
     * The wrapper value takes priority; parseRealEntity falls back to data.scheme only when this
     * is still null or empty.
     */
    public String scheme;
    public int id;
    /**
     * 文章标题
     */
    public String title;
    /**
     * 是否是视频点播类型(1:视频 0:文章)
     */
    public int mediatype;
    public String vTabStr;
    public int position;// 在当前集合中的位置（pull加载时重新赋值）
    public int fromtype;

    /**
     * 摘要
     */
    public String content;
    /**
     * 来源
     */
    public String medianame;
    /**
     * 评论条数
     */
    public String replycount;
    /**
     * 列表中排序多样化使用的时间
     */
    public String updatetime;
    /**
     * 小图
     */
    public String imgurl;
    /**
     * Taken from data.imgurl4x3, or from smallpic4x3 when that key is missing.
     */
    public String imgurl4x3;

    /**
     * 时间(yyyy-MM-dd)
     */
    public String time;
    /**
     * 点播id，来自哪个雷达 2.首页资讯 内容类型标识 回传值 1.文章 1 2.车评 2 3.评测 3 4.样车 5 5.用车经验 6
     * 6,帖子 14
     */
    public String type;
    /**
     * 点击跳转方式 0无跳转 1app 2h5 3直播视频
     */
    public int jumptype;
    /**
     * 跳转url
     */
    public String jumpurl;
    /**
     * 跳转app用url
     */
    public String appurlscheme;
    /**
     * 是否是置顶
     */
    public boolean isheadline;
    /**
     * 头条ms
     */
    public String lasttime;
    /**
     * 是否禁止评论(0为允许评论)
     */
    public int notallowcomment;
    /**
     * 第三方来源
     */
    public String thirdsource;

    /**
     * 卡片尺寸
     */
    public String cardSize;
    /**
     * 卡片小图
     */
    public String cardImg;
    /**
     * Filled from data.cardimg4x3.
     */
    public String card4x3Img;
    /**
     * 是否是车系页详情数据
     */
    public boolean isFromBrandShow = false;
    /**
     * PVID
     */
    public String pvid = "";
    /**
     * 文章不喜欢标签
     */
    public List<FeedBackTagEntity> mFeedBackTagList;
    /**
     * 视频id
     */
    public String vid;

    public String playcount;
    /**
     * Stays null when imglist is absent, and becomes an empty list when imglist is present but
     * empty.
     */
    public List<MultipleImagesEntity> imageList;

    public boolean isTopInfo;
    /**
     * 图集标识
     */
    public String businessname;
    /**
     * Built from imglist4x3 with the same helper and the same null-versus-empty rule as imageList.
     */
    public List<MultipleImagesEntity> imageList4x3;
    /**
     * 给刷新接口使用 当前可见页面展示区域角标
     */
    public int isVisibleFreshView = 0;
    /**
     * 是否展示圈子的tag
     */
    public boolean isShowTopicTag = true;

    public boolean isCache;// 是否为缓存数据
    public int fragmentType;

    /**
     * 图集列表
     */
    public String picinfo;
    /**
     * Kept as the raw string from data.picinfo4x3, unparsed.
     */
    public String picinfo4x3;

    /**
     * 插入哨兵数据的位手(商业化)
     */
    public int insertPosition;
    /**
     * 广编对接字段
     */
    public String tag;
    /**
     * 广编对接字段
     */
    public String tagName;
    /**
     * 广编对接字段
     */
    public String tagName2;
    /**
     * 广编对接字段
     */
    public String sourceUrl;
    /**
     * 标签
     */
    public int tagstyle = -1;

    /**
     * 综合事件使用的数据
     */

    public String btntitle;
    /**
     * Set from data.btnscheme, alongside btntitle.
     */
    public String btnscheme;

    /**
     * 分享信息
     */
    public String sharetitle;
    /**
     * Read from data.shareimage, or from shareimg when that key is absent;
     * generateEntityJsonString writes shareimg, so its output lands here when parsed again.
     */
    public String shareimage;
    public String shareurl;//分享URL
    /**
     * Taken as a string from data.reporturl.
     */
    public String reporturl;//举报URL

    /**
     * 视频点播播放URL
     */
    public String videoUrl;

    /**
     * 上报用
     */
    public int clientPosition = -1;

    /**
     * 业务上报Banner详细数据，横数据
     */
    public String pvcontentBanner;

    public String tagtext;
    /**
     * Read with getInt, so a non-numeric tagbgtype makes parseRealEntity throw.
     */
    public int tagbgtype;

    /**
     * Filled from data.videourl; parsing in this class never sets the camel-case videoUrl field.
     */
    public String videourl;

    public BaseNewsEntityAH() {

    }

    @Override
    public int compareTo(@NonNull Object another) {
        // Any argument that is not a BaseNewsEntityAH makes this instance compare as greater.
        if (!(another instanceof BaseNewsEntityAH))
            return 1;
        BaseNewsEntityAH entity = (BaseNewsEntityAH) another;
        // Example: id 5 against id 9 gives -1, 9 against 5 gives 1, and equal ids give 0.
        if (this.id < entity.id) {
            return -1;
        } else if (this.id == entity.id) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Requires a non-null object; the presence of a data key alone selects the wrapper form.
     */
    @Override
    public void parseJSON(JSONObject jobj) throws Exception {
        if (jobj.has("data")) {
            this.cardtype = jobj.optInt("cardtype");
            // When the wrapper has no position key, insertPosition becomes -1, so it cannot be
            // mistaken for slot 0; a bare parse leaves it at 0.
            this.insertPosition = jobj.optInt("position", -1);
            this.scheme = jobj.optString("scheme");
            // getJSONObject throws if data is not an object; cardtype, insertPosition and scheme
            // are already set by then.
            JSONObject dataObj = jobj.getJSONObject("data");
            // The wrapper text is captured before the inner parse, so it is stored even if
            // parseRealEntity throws later.
            jsonString = jobj.toString();
            parseRealEntity(dataObj);
        } else {
            // In the bare form, cardtype, insertPosition and jsonString keep their defaults, and
            // scheme comes only from the object itself.
            parseRealEntity(jobj);
        }

    }

    /**
     * Each key is optional. getString and getInt throw a JSONException when a value cannot be
     * converted; that stops parsing, keeps fields already set and leaves later ones at their
     * defaults. The datalist block is the only part that catches its own failures.
     */
    private void parseRealEntity(JSONObject dataObj) throws JSONException {
        if (dataObj.has("id")) {
            this.id = dataObj.getInt("id");
        }
        if (dataObj.has("title")) {
            this.title = dataObj.getString("title");
        }
        // 外层scheme优先，为空时才取data.scheme
        if (TextUtils.isEmpty(this.scheme)) {
            if (dataObj.has("scheme")) {
                this.scheme = dataObj.getString("scheme");
            }
        }
        if (dataObj.has("tagtext")) {
            this.tagtext = dataObj.getString("tagtext");
        }
        if (dataObj.has("tagbgtype")) {
            this.tagbgtype = dataObj.getInt("tagbgtype");
        }
        if (dataObj.has("videourl")) {
            this.videourl = dataObj.getString("videourl");
        }
        if (dataObj.has("mediatype")) {
            this.mediatype = dataObj.getInt("mediatype");
        }
        if (dataObj.has("thirdsource")) {
            this.thirdsource = dataObj.getString("thirdsource");
        }
        if (dataObj.has("content")) {
            this.content = dataObj.getString("content");
        }
        if (dataObj.has("time")) {
            this.time = dataObj.getString("time");
        }
        if (dataObj.has("replycount")) {
            this.replycount = dataObj.getString("replycount");
        }
        if (dataObj.has("updatetime")) {
            this.updatetime = dataObj.getString("updatetime");
        }
        if (dataObj.has("type")) {
            this.type = dataObj.getString("type");
        }
        if (dataObj.has("imgurl")) {
            // imgurl is preferred, and smallpic is used only when imgurl is missing.
            this.imgurl = dataObj.getString("imgurl");
        } else if (dataObj.has("smallpic")) {
            this.imgurl = dataObj.getString("smallpic");
        }
        if (dataObj.has("imgurl2")) {
            // imgurl2 overrides both: data holding imgurl A and imgurl2 B ends with imgurl B.
            this.imgurl = dataObj.getString("imgurl2");
        }
        if (dataObj.has("imgurl4x3")) {
            this.imgurl4x3 = dataObj.getString("imgurl4x3");
        } else if (dataObj.has("smallpic4x3")) {
            this.imgurl4x3 = dataObj.getString("smallpic4x3");
        }
        if (dataObj.has("jumptype")) {
            this.jumptype = dataObj.getInt("jumptype");
        }
        if (dataObj.has("jumpurl")) {
            this.jumpurl = dataObj.getString("jumpurl");
        }
        if (dataObj.has("appurlscheme")) {
            this.appurlscheme = dataObj.getString("appurlscheme");
        }
        if (dataObj.has("fromtype")) {
            this.fromtype = dataObj.getInt("fromtype");
        }
        if (dataObj.has("medianame")) {
            this.medianame = dataObj.getString("medianame");
        }
        if (dataObj.has("isheadline")) {
            // Only the value 1 gives true; 0, 2 or any other number gives false, and a non-numeric
            // value throws.
            this.isheadline = (dataObj.getInt("isheadline") == 1) ? true
                    : false;
        }
        if (dataObj.has("lasttime")) {
            this.lasttime = dataObj.getString("lasttime");
        }
        if (dataObj.has("notallowcomment")) {
            this.notallowcomment = dataObj.getInt("notallowcomment");
        }

        if (dataObj.has("newslistpvid")) {
            // newslistpvid wins over pvid; when neither key exists, pvid keeps its initial empty
            // string.
            this.pvid = dataObj.getString("newslistpvid");
        } else if (dataObj.has("pvid")) {
            this.pvid = dataObj.getString("pvid");
        }

        if (dataObj.has("cardsize")) {
            this.cardSize = dataObj.getString("cardsize");
        }
        if (dataObj.has("cardimg")) {
            this.cardImg = dataObj.getString("cardimg");
        }
        //大图模式4×3
        if (dataObj.has("cardimg4x3")) {
            this.card4x3Img = dataObj.getString("cardimg4x3");
        }
        if (dataObj.has("videoid")) {
            this.vid = dataObj.getString("videoid");
        }
        if (dataObj.has("playcount")) {
            this.playcount = dataObj.getString("playcount");
        }
        if (dataObj.has("feednag")) {
            // getJSONArray throws if feednag is not an array; the helper itself never throws for
            // bad elements.
            mFeedBackTagList = parseFeedBackTag(dataObj
                    .getJSONArray("feednag"));
        }
        if (dataObj.has("imglist")) {
            imageList = parseMultipleImages(dataObj.getJSONArray("imglist"));
        }
        if (dataObj.has("businessname")) {
            businessname = dataObj.getString("businessname");
        }
        if (dataObj.has("imglist4x3")) {
            this.imageList4x3 = parseMultipleImages(dataObj.getJSONArray("imglist4x3"));
        }
        if (dataObj.has("picinfo")) {
            this.picinfo = dataObj.getString("picinfo");
        }
        if (dataObj.has("picinfo4x3")) {
            this.picinfo4x3 = dataObj.getString("picinfo4x3");
        }
        if (dataObj.has("tag")) {
            this.tag = dataObj.getString("tag");
        }
        if (dataObj.has("sourceurl")) {
            this.sourceUrl = dataObj.getString("sourceurl");
        }
        if (dataObj.has("tagname")) {
            this.tagName = dataObj.getString("tagname");
        }
        if (dataObj.has("tagname2")) {
            tagName2 = dataObj.getString("tagname2");
        }
        if (dataObj.has("tagstyle")) {
            this.tagstyle = dataObj.getInt("tagstyle");
        }
        // 综合事件使用的数据
        if (dataObj.has("btntitle")) {
            this.btntitle = dataObj.getString("btntitle");
        }
        if (dataObj.has("btnscheme")) {
            this.btnscheme = dataObj.getString("btnscheme");
        }

        //图集的详情数据
        try {
            if (dataObj.has("datalist") && (this.cardtype == 100600 || this.cardtype == 100700)) {
                JSONArray dataList = dataObj.optJSONArray("datalist");
                if (dataList != null) {
                    for (int i = 0; i < dataList.length(); i++) {
                        dataList.getJSONObject(i);
                    }
                }
            } else if (dataObj.has("datalist")) {
                JSONArray dataList = dataObj.optJSONArray("datalist");
                int length = dataList != null ? dataList.length() : 0;
                for (int i = 0; i < length; i++) {
                    dataList.getJSONObject(i);
                }

            }
        } catch (Exception e) {
            // Failures in the datalist block are only logged, so the share fields below are still
            // read.
            e.printStackTrace();
        }
        if (dataObj.has("sharetitle")) {
            this.sharetitle = dataObj.getString("sharetitle");
        }
        if (dataObj.has("shareimage")) {
            // shareimage is preferred, and shareimg serves as the fallback key.
            this.shareimage = dataObj.getString("shareimage");
        } else if (dataObj.has("shareimg")) {
            this.shareimage = dataObj.getString("shareimg");
        }
        if (dataObj.has("shareurl")) {
            this.shareurl = dataObj.getString("shareurl");
        }
        if (dataObj.has("reporturl")) {
            this.reporturl = dataObj.getString("reporturl");
        }
    }

    /**
     * Always returns a non-null list, empty for a null or empty array. Every element adds one
     * entity, so the list length equals the array length. Protected, so subclasses can reuse it.
     */
    protected List<FeedBackTagEntity> parseFeedBackTag(JSONArray jArray) {
        List<FeedBackTagEntity> entities = new ArrayList<FeedBackTagEntity>();
        if (jArray == null || jArray.length() == 0) {
            return entities;
        }
        for (int i = 0; i < jArray.length(); i++) {
            FeedBackTagEntity entity = new FeedBackTagEntity();
            try {
                JSONObject tagJson = jArray.getJSONObject(i);
                // If tagid or tagtitle is missing or invalid, the catch keeps the fields set
                // before the failure; for example, a missing tagtitle keeps dimid and tagid and
                // leaves tagtitle null.
                entity.dimid = tagJson.getInt("dimid");
                entity.tagid = tagJson.getInt("tagid");
                entity.tagtitle = tagJson.getString("tagtitle");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            entities.add(entity);
        }
        return entities;
    }

    /**
     * Same length and non-null rules as parseFeedBackTag, but the opt getters never throw. Only a
     * non-object element reaches the catch, and it is still added with default fields. A missing
     * id gives 0, a missing imgurl gives an empty string, and a non-object attr gives null.
     */
    private List<MultipleImagesEntity> parseMultipleImages(JSONArray jArray) {
        List<MultipleImagesEntity> entities = new ArrayList<MultipleImagesEntity>();
        if (jArray == null || jArray.length() == 0) {
            return entities;
        }

        for (int i = 0; i < jArray.length(); i++) {
            MultipleImagesEntity entity = new MultipleImagesEntity();
            try {
                JSONObject tagJson = jArray.getJSONObject(i);
                entity.id = tagJson.optInt("id");
                entity.imgurl = tagJson.optString("imgurl");
                entity.attr = tagJson.optJSONObject("attr");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            entities.add(entity);
        }

        return entities;
    }

    /**
     * 获取上报数据
     *
     * @param entity
     * @return
     */
    public static OperateItemBean createPerateItemBean(
            BaseNewsEntityAH entity) {
        // A fresh item is returned even when pvcontentBanner is null or not valid JSON; in that
        // case the exception is swallowed and pvdata is never set.
        OperateItemBean item = new OperateItemBean();
        try {
            Map<String, String> map = new HashMap<String, String>();
            JSONObject extsv = new JSONObject(entity.pvcontentBanner);
            Iterator<String> it = extsv.keys();
            while (it.hasNext()) {
                String key = it.next();
                // Each top-level value is stringified: {"a":1,"b":{"c":2}} maps a to "1" and b to
                // the JSON text {"c":2}.
                map.put(key, extsv.get(key).toString());
            }
            // pvdata is set only after every key has been copied, so a failure partway leaves it
            // unset, not partly filled.
            item.setPvdata(map);
        } catch (Exception e) {

        }
        return item;
    }

    /**
     * 请求后上报
     *
     * @param data
     * @param isRealy 上报方法有两个，true为立即上报
     */
    public static void reportOperateRequestPv(List<BaseNewsEntityAH> data, boolean isRealy) {
        // Cards with a null or empty pvcontentBanner are skipped, and the resulting list, which
        // may be empty, is still passed to reportOperateData. Any exception, including one from a
        // null list, is swallowed, and then nothing is reported.
        List<OperateItemBean> operateList = new ArrayList<OperateItemBean>();
        try {
            for (BaseNewsEntityAH newsBean : data) {
                if (TextUtils.isEmpty(newsBean.pvcontentBanner))
                    continue;

                operateList.add(createPerateItemBean(newsBean));
            }
            OperateReportManager.reportOperateData(operateList, isRealy);
        } catch (Exception e) {

        }
    }

    /**
     * 生成原子（成人数据）赋予
     *
     * @param entity
     * @return
     */
    public static String generateEntityJsonString(ArticleCardEntity entity) {
        // A null card gives an empty string, the same as any failure below.
        if (entity == null) {
            return "";
        }
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("cardtype", entity.cardtype);
            jsonData.put("componentname", "");
            JSONObject dataObj = new JSONObject();
            // A null anywhere in these chains, or an empty img list at the next line, throws; the
            // catch then returns an empty string for the whole card, not a partial one.
            dataObj.put("id", entity.data.objinfo.id);
            // The first image URL fills both imgurl and imgurl4x3.
            dataObj.put("imgurl", entity.data.cardinfo.img.get(0).url);
            dataObj.put("imgurl4x3", entity.data.cardinfo.img.get(0).url);
            dataObj.put("medianame", entity.data.medianame);
            dataObj.put("mediatype", entity.data.mediatype);
            dataObj.put("playcount", entity.data.cardinfo.playcount);
            dataObj.put("playtime", entity.data.cardinfo.playtime);
            dataObj.put("replycount", entity.data.cardinfo.replycount);
            dataObj.put("session_id", entity.data.objinfo.session_id);
            dataObj.put("authorname", entity.data.objinfo.authorname);
            dataObj.put("headimg", entity.data.cardinfo.authorheadimg);
            // Written under shareimg, which parseRealEntity reads when shareimage is absent.
            dataObj.put("shareimg", entity.data.objinfo.sharelogo);
            dataObj.put("sharetitle", entity.data.objinfo.sharetitle);
            dataObj.put("shareurl", entity.data.objinfo.shareurl);
            dataObj.put("title", entity.data.cardinfo.title);
            dataObj.put("time", entity.data.objinfo.lastupdatetime);
            // lastupdatetime feeds both time and updatetime.
            dataObj.put("updatetime", entity.data.objinfo.lastupdatetime);
            dataObj.put("newslistpvid", entity.pvid);
            dataObj.put("videourl", entity.data.cardinfo.videourl);
            dataObj.put("videoid", entity.data.cardinfo.videoid);
            dataObj.put("session_id", entity.data.objinfo.session_id);
            dataObj.put("newslistpvid", entity.pvid);
            dataObj.put("width", entity.data.objinfo.width);
            dataObj.put("height", entity.data.objinfo.height);
            // An empty clubid leaves bbsid out; a non-numeric value such as 12a makes
            // Integer.valueOf throw, and the whole result becomes an empty string.
            if (!TextUtils.isEmpty(entity.data.objinfo.clubid))
                dataObj.put("bbsid", Integer.valueOf(entity.data.objinfo.clubid));
            dataObj.put("businessname", entity.data.objinfo.businessname);
            dataObj.put("businesstype", entity.data.objinfo.businesstype);
            // The wrapper gets no scheme key. On re-parse, optString yields an empty outer scheme,
            // so the scheme stored here in data is used.
            dataObj.put("scheme", entity.scheme);
            dataObj.put("seriesids", entity.data.objinfo.seriesids);

            jsonData.put("data", dataObj);
        } catch (Exception e) {
            return "";
        }
        // The output has cardtype, an empty componentname and a data object, which is the shape
        // parseJSON accepts as the wrapper form; newslistpvid becomes pvid when it is parsed
        // again.
        return jsonData.toString();
    }

    @Override
    public String toString() {
        return "BaseNewsEntity{" +
                "jsonString='" + jsonString + '\'' +
                ", cardtype=" + cardtype +
                ", scheme='" + scheme + '\'' +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", mediatype=" + mediatype +
                ", vTabStr='" + vTabStr + '\'' +
                ", position=" + position +
                ", thirdsource='" + thirdsource + '\'' +
                ", imgurl='" + imgurl + '\'' +
                ", imgurl4x3='" + imgurl4x3 + '\'' +
                ", content='" + content + '\'' +
                ", time='" + time + '\'' +
                ", replycount='" + replycount + '\'' +
                ", updatetime='" + updatetime + '\'' +
                ", type='" + type + '\'' +
                ", jumptype=" + jumptype +
                ", jumpurl='" + jumpurl + '\'' +
                ", appurlscheme='" + appurlscheme + '\'' +
                ", fromtype=" + fromtype +
                ", medianame='" + medianame + '\'' +
                ", isheadline=" + isheadline +
                ", lasttime='" + lasttime + '\'' +
                ", notallowcomment=" + notallowcomment +
                ", cardSize='" + cardSize + '\'' +
                ", cardImg='" + cardImg + '\'' +
                ", card4x3Img='" + card4x3Img + '\'' +
                ", isFromBrandShow=" + isFromBrandShow +
                ", pvid='" + pvid + '\'' +
                ", mFeedBackTagList=" + mFeedBackTagList +
                ", vid='" + vid + '\'' +
                ", playcount='" + playcount + '\'' +
                ", imageList=" + imageList +
                ", isTopInfo=" + isTopInfo +
                ", businessname='" + businessname + '\'' +
                ", imageList4x3=" + imageList4x3 +
                ", isVisibleFreshView=" + isVisibleFreshView +
                ", isShowTopicTag=" + isShowTopicTag +
                ", isCache=" + isCache +
                ", fragmentType=" + fragmentType +
                ", picinfo='" + picinfo + '\'' +
                ", picinfo4x3='" + picinfo4x3 + '\'' +
                ", insertPosition=" + insertPosition +
                ", tag='" + tag + '\'' +
                ", tagName='" + tagName + '\'' +
                ", tagName2='" + tagName2 + '\'' +
                ", sourceUrl='" + sourceUrl + '\'' +
                ", btntitle='" + btntitle + '\'' +
                ", btnscheme='" + btnscheme + '\'' +
                ", sharetitle='" + sharetitle + '\'' +
                ", shareimage='" + shareimage + '\'' +
                ", shareurl='" + shareurl + '\'' +
                ", reporturl='" + reporturl + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", pvcontentBanner='" + pvcontentBanner + '\'' +
                ", tagstyle=" + tagstyle +
                ", tagtext='" + tagtext + '\'' +
                ", tagbgtype=" + tagbgtype +
                ", videourl='" + videourl + '\'' +
                '}';
    }
}
