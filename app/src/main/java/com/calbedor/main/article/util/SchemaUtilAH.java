/*
 * Builds in-app deep-link URIs for article, video, live, car, search, login and browser pages from
 * typed arguments, and starts the matching screen by handing each URI to IntentHelper as Intent
 * data. Most launchers follow the same path: parse a base scheme, append query parameters with
 * Uri.Builder (which percent-encodes each value), wrap the result in an Intent and start it.
 * Several launchers add FLAG_ACTIVITY_NEW_TASK for an Application context and request a result
 * when given an Activity and a request code other than -1. A second group rewrites schema strings
 * instead: it adds screen size or page-tracking parameters, decodes or encodes text, and routes
 * http, rn and app-scheme strings through invoke. All methods are static and no state is kept
 * between calls.
 */
package com.calbedor.main.article.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.AHCardViewLibConfig;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.common.util.IntentHelper;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Stateless holder of static launchers and schema helpers. The Intents built here set only a data
 * URI, and sometimes ACTION_VIEW; none of them names a component class.
 */
public class SchemaUtilAH {

    /**
     * Opens search with only the type set. The keyword and club parameters are still appended with
     * empty values, so the URI always carries those keys. Returns silently on a null context.
     */
    public static void startSearchActivity(Context context, int searchtype) {
        if (context == null) {
            return;
        }
        Uri uri = Uri.parse(SchemaConstantAH.SEARCH).buildUpon().
                appendQueryParameter("searchtype", String.valueOf(searchtype)).
                appendQueryParameter("searchkeyword", "").
                appendQueryParameter("searchclubid", "").
                appendQueryParameter("searchclubname", "").
                appendQueryParameter("searchclubsource", "").build();

        Intent intent = new Intent();
        intent.setData(uri);

        IntentHelper.startActivity(context, intent);
    }

    /**
     * Convenience overload that passes null for entryType and synDynamicFrom. Those are appended
     * only when non-empty, so the resulting URI omits both keys.
     */
    public static void startArticlePageActivity(Context context, String newsid, String newstype, String pvId, String updatetime, String serializeOrders, String articlefromtype) {
        startArticlePageActivity(context, newsid, newstype, pvId, updatetime, serializeOrders, articlefromtype, null, null);
    }

    /**
     * Builds the article-detail URI in a fixed key order: newsid and articlefromtype always,
     * newstype with its default, then the optional keys only when non-empty, with moduleid always
     * "1". Example: newsid "100", articlefromtype "2", an empty newstype, pvId "p1" and all other
     * optionals empty give ...?newsid=100&articlefromtype=2&newstype=0&pvid=p1&moduleid=1.
     */
    public static void startArticlePageActivity(Context context, String newsid, String newstype, String pvId, String updatetime, String serializeOrders, String articlefromtype, String entryType, String synDynamicFrom) {
        if (context == null) {
            return;
        }
        Uri.Builder buider = Uri.parse(SchemaConstantAH.ARTICLE_DETAIL).buildUpon().
                appendQueryParameter("newsid", newsid)
                .appendQueryParameter("articlefromtype", articlefromtype);
        // 新闻类型，为空时传0
        buider.appendQueryParameter("newstype", TextUtils.isEmpty(newstype) ? "0" : newstype);
        // Optional keys are skipped when null or empty, so the target sees them as absent rather
        // than as empty values.
        if (!TextUtils.isEmpty(updatetime)) {
            buider.appendQueryParameter("updatetime", updatetime);
        }
        if (!TextUtils.isEmpty(pvId)) {
            buider.appendQueryParameter("pvid", pvId);
        }
        if (!TextUtils.isEmpty(serializeOrders)) {
            buider.appendQueryParameter("serializeorders", serializeOrders);
        }
        buider.appendQueryParameter("moduleid", "1");
        if (!TextUtils.isEmpty(entryType)) {
            buider.appendQueryParameter("entryType", entryType);
        }
        if (!TextUtils.isEmpty(synDynamicFrom)) {
            buider.appendQueryParameter("syndynamicfrom", synDynamicFrom);
        }
        Uri article = buider.build();

        Intent intent = new Intent();
        intent.setData(article);
        IntentHelper.startActivity(context, intent);
    }

    /**
     * Same shape as the article link, but on the third-party detail scheme and without newstype,
     * moduleid or the entry keys. The context is used without a null check, so callers must pass a
     * usable one.
     */
    public static void startThirdPartyPageAcitivty(Context context, String newsid, String pvId, String updatetime, String articlefromtype) {
        Uri.Builder buider = Uri.parse(SchemaConstantAH.THIRDPARTY_DETAIL).buildUpon().
                appendQueryParameter("newsid", newsid)
                .appendQueryParameter("articlefromtype", articlefromtype);
        if (!TextUtils.isEmpty(updatetime)) {
            buider.appendQueryParameter("updatetime", updatetime);
        }
        if (!TextUtils.isEmpty(pvId)) {
            buider.appendQueryParameter("pvid", pvId);
        }
        Uri article = buider.build();

        Intent intent = new Intent();
        intent.setData(article);
        IntentHelper.startActivity(context, intent);
    }

    /**
     * Overload that forwards an empty entryType. The full method then sends continueType as an
     * empty value and playcount as empty.
     */
    public static void startVideoPageActivity(Context context, String newsId, int isFrom, String sessionId, String seriesId, String videoFrom, String pvId, boolean scrollToComment, String continueIds, int requestCode) {
        startVideoPageActivity(context, newsId, isFrom, sessionId, seriesId, videoFrom, pvId, scrollToComment, "", continueIds, requestCode);
    }

    /**
     * 视频播放次数
     */
    public static void startVideoPageActivityWithVideo(Context context, String newsId, int isFrom, String sessionId, String seriesId, String videoFrom, String pvId, boolean scrollToComment, String continueIds, int requestCode, String playCount) {
        // Forwards with entryType fixed to "0" and a caller-supplied playCount. The other
        // overloads pass an empty playCount instead.
        startVideoPageActivity(context, newsId, isFrom, sessionId, seriesId, videoFrom, pvId, scrollToComment, "0", continueIds, requestCode, playCount);
    }

    /**
     * Forwards with an empty playCount, so the built URI still carries a playcount key with no
     * value.
     */
    public static void startVideoPageActivity(Context context, String newsId, int isFrom, String sessionId, String seriesId, String videoFrom, String pvId, boolean scrollToComment, String entryType, String continueIds, int requestCode) {
        startVideoPageActivity(context, newsId, isFrom, sessionId, seriesId, videoFrom, pvId, scrollToComment, entryType, continueIds, requestCode, "");
    }

    /**
     * Central builder for the video page, reached by every other video overload. newsid, seriesid,
     * videofrom, sessionid, seriesids and playcount are always appended. pvid is added only when
     * non-empty, and scrollToComment is sent as 1 or 0.
     */
    public static void startVideoPageActivity(Context context, String newsId, int isFrom, String sessionId, String seriesId, String videoFrom, String pvId, boolean scrollToComment, String entryType, String continueIds, int requestCode, String playCount) {
        if (context == null)
            return;
        Uri.Builder buider = Uri.parse(SchemaConstantAH.VIDEO_DETAIL).buildUpon().
                appendQueryParameter("newsid", newsId)
                .appendQueryParameter("seriesid", seriesId)
                .appendQueryParameter("videofrom", videoFrom)
                .appendQueryParameter("sessionid", sessionId)
                .appendQueryParameter("seriesids", continueIds)
                .appendQueryParameter("playcount", playCount);

        buider.appendQueryParameter("scrollToComment", scrollToComment ? "1" : "0");

        if (!TextUtils.isEmpty(pvId)) {
            buider.appendQueryParameter("pvid", pvId);
        }

        // continueType is always present; a null or empty entryType becomes an empty value here.
        buider.appendQueryParameter("continueType", TextUtils.isEmpty(entryType) ? "" : entryType);

        // mediatype carries the isFrom int as text, so isFrom 2 gives mediatype=2.
        buider.appendQueryParameter("mediatype", "" + isFrom);

        Uri video_page = buider.build();
        Intent intent = new Intent();
        intent.setData(video_page);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, and an Application context gets that flag here.
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A result is requested only when requestCode is not -1 and the context is an Activity. An
        // Application context or a code of -1 falls back to a plain start, so -1 marks the
        // no-result case.
        if (requestCode != -1 && context instanceof Activity) {
            IntentHelper.startActivityForResult((Activity) context, intent, requestCode);
        } else {
            IntentHelper.startActivity(context, intent);
        }
    }

    /**
     * 跳转到图文详情 chejiahao
     */
    public static void startPictureTextPageActivity(Context context, int newsid, String indexDetail, String title, String publishTime, int isFrom, String replycount) {
        // Opens the picture-text page with ACTION_VIEW. The int newsid and isFrom are turned into
        // text by string concatenation, and isFrom is sent under the newstype key.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SchemaConstantAH.PICTEXT_PLUGIN_SCHEME).buildUpon().
                appendQueryParameter("newsid", newsid + "").
                appendQueryParameter("indexdetail", indexDetail).
                appendQueryParameter("title", title).
                appendQueryParameter("publishtime", publishTime).
                appendQueryParameter("newstype", isFrom + "").
                appendQueryParameter("replycount", replycount).build());

        IntentHelper.startActivity(context, intent);
    }

    /**
     * 跳转到长文详情 chejiahao
     */
    public static void startULongArticlePageActivity(Context context, String newsid, String autoscrolltocomment, String fromsource, String pvid, int requestCode) {
        // pvid is normalised to empty, so the pvid key is always present. The launch then follows
        // the same flag and request-code rules as the video page.
        if (TextUtils.isEmpty(pvid)) {
            pvid = "";
        }
        Uri parse = Uri.parse(SchemaConstantAH.CHE_JIA_HAO_LONG_ARTICLE).buildUpon()
                .appendQueryParameter("newsid", newsid)
                .appendQueryParameter("autoscrolltocomment", autoscrolltocomment)
                .appendQueryParameter("fromsource", fromsource)
                .appendQueryParameter("pvid", pvid)
                .build();
        Intent intent = new Intent();
        intent.setData(parse);
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (requestCode != -1 && context instanceof Activity) {
            IntentHelper.startActivityForResult((Activity) context, intent, requestCode);
        } else {
            IntentHelper.startActivity(context, intent);
        }
    }

    /**
     * 跳转到短文详情 chejiahao
     */
    public static void startUShortArticlePageActivity(Context context, String newsid, String autoscrolltocomment, String fromsource, String pvid, int requestCode) {
        // Same as the long-article launcher except for the base scheme; a null or empty pvid is
        // sent as an empty value.
        if (TextUtils.isEmpty(pvid)) {
            pvid = "";
        }
        Uri parse = Uri.parse(SchemaConstantAH.CHE_JIA_HAO_SHORT_ARTICLE).buildUpon()
                .appendQueryParameter("newsid", newsid)
                .appendQueryParameter("autoscrolltocomment", autoscrolltocomment)
                .appendQueryParameter("fromsource", fromsource)
                .appendQueryParameter("pvid", pvid)
                .build();
        Intent intent = new Intent();
        intent.setData(parse);
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (requestCode != -1 && context instanceof Activity) {
            IntentHelper.startActivityForResult((Activity) context, intent, requestCode);
        } else {
            IntentHelper.startActivity(context, intent);
        }
    }

    /**
     * 跳转到短视频详情 chejiahao
     *
     * @param isQuiet true-静音 false-不静音
     */
    public static void startUVideoActivity(Context context, String newsid, String autoscrolltocomment, String fromsource, String pvid, int continuetype,
                                           boolean isQuiet, int requestCode) {
        // videoid is always sent empty and isthreeplugin is fixed at 0. isQuiet maps to 1 for
        // muted and 0 otherwise, and continuetype is sent as the int in text form. The flag and
        // request-code rules match the other launchers in this group.
        if (TextUtils.isEmpty(pvid)) {
            pvid = "";
        }
        Uri parse = Uri.parse(SchemaConstantAH.CHE_JIA_HAO_VIDEO).buildUpon()
                .appendQueryParameter("newsid", newsid)
                .appendQueryParameter("videoid", "")
                .appendQueryParameter("autoscrolltocomment", autoscrolltocomment)
                .appendQueryParameter("isquiet", isQuiet ? "1" : "0")
                .appendQueryParameter("fromsource", fromsource)
                .appendQueryParameter("continuetype", continuetype + "")
                .appendQueryParameter("pvid", pvid)
                .appendQueryParameter("isthreeplugin", "0")
                .build();
        Intent intent = new Intent();
        intent.setData(parse);
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (requestCode != -1 && context instanceof Activity) {
            IntentHelper.startActivityForResult((Activity) context, intent, requestCode);
        } else {
            IntentHelper.startActivity(context, intent);
        }
    }

    /**
     * 跳转到语音详情 chejiahao
     */
    public static void startUAudioPageActivity(Context context, String newsid, String autoscrolltocomment, String fromsource, String pvid, int requestCode) {
        // Same parameter set and launch rules as the long and short article launchers, on the
        // audio scheme.
        if (TextUtils.isEmpty(pvid)) {
            pvid = "";
        }
        Uri parse = Uri.parse(SchemaConstantAH.CHE_JIA_HAO_AUDIO).buildUpon()
                .appendQueryParameter("newsid", newsid)
                .appendQueryParameter("autoscrolltocomment", autoscrolltocomment)
                .appendQueryParameter("fromsource", fromsource)
                .appendQueryParameter("pvid", pvid)
                .build();
        Intent intent = new Intent();
        intent.setData(parse);
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (requestCode != -1 && context instanceof Activity) {
            IntentHelper.startActivityForResult((Activity) context, intent, requestCode);
        } else {
            IntentHelper.startActivity(context, intent);
        }
    }

    /**
     * 跳转到通用schema chejiahao
     */
    public static void startSchemeActivity(String schemeUrl, Context context) {
        // Opens an arbitrary scheme string without changing it, adding FLAG_ACTIVITY_NEW_TASK for
        // an Application context. Callers must supply a non-empty schemeUrl and a usable context,
        // because neither is checked before parsing.
        Uri parse = Uri.parse(schemeUrl);
        Intent intent = new Intent();
        intent.setData(parse);
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        IntentHelper.startActivity(context, intent);
    }

    /**
     * 跳转到通用schema chejiahao
     */
    public static void startSchemeActivityForResult(Context context, String schemeUrl, int requestCode) {
        // Returns quietly on a null context or an empty schemeUrl. Any Activity context requests a
        // result with the given code, including -1, whereas the other for-result launchers treat
        // -1 as no result.
        if (context == null || TextUtils.isEmpty(schemeUrl)) return;
        // Parsing and then rebuilding gives an equivalent Uri; no parameters are added.
        Uri parse = Uri.parse(schemeUrl).buildUpon().build();
        Intent intent = new Intent();
        intent.setData(parse);
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context instanceof Activity) {
            IntentHelper.startActivityForResult((Activity) context, intent, requestCode);
        } else {
            IntentHelper.startActivity(context, intent);
        }
    }

    /**
     * Live-room link; roomid and sourceid are always appended, even when empty.
     */
    public static void startLiveVideoPageActivity(Context context, String liveVideoRoomId, String sourceid) {
        if (context == null)
            return;
        Uri.Builder buider = Uri.parse(SchemaConstantAH.LIVE_VIDEO).buildUpon().
                appendQueryParameter("roomid", liveVideoRoomId)
                .appendQueryParameter("sourceid", sourceid);
        Uri liveVideoUri = buider.build();

        Intent intent = new Intent();
        intent.setData(liveVideoUri);
        IntentHelper.startActivity(context, intent);
    }

    /**
     * Variant without sourceid, so that key is absent rather than empty.
     */
    public static void startLiveVideoPageActivity(Context context, String liveVideoRoomId) {
        if (context == null)
            return;
        Uri.Builder buider = Uri.parse(SchemaConstantAH.LIVE_VIDEO).buildUpon().
                appendQueryParameter("roomid", liveVideoRoomId);
        Uri liveVideoUri = buider.build();

        Intent intent = new Intent();
        intent.setData(liveVideoUri);
        IntentHelper.startActivity(context, intent);
    }

    /**
     * Live-room link where roomid is always present and syndynamicfrom is appended only when
     * non-empty.
     */
    public static void startLiveVideoPageActivitySyncData(Context context, String liveVideoRoomId, String synDynamicFrom) {
        if (context == null)
            return;
        Uri.Builder buider = Uri.parse(SchemaConstantAH.LIVE_VIDEO).buildUpon();
        buider.appendQueryParameter("roomid", liveVideoRoomId).build();
        if (!TextUtils.isEmpty(synDynamicFrom)) {
            buider.appendQueryParameter("syndynamicfrom", synDynamicFrom);
        }

        Uri liveVideoUri = buider.build();
        Intent intent = new Intent();
        intent.setData(liveVideoUri);
        IntentHelper.startActivity(context, intent);
    }

    /**
     * 启动搜索页面 全局搜索
     */
    public static void startSearchActivity(Context context,
                                           int animationtype, String recommendword, int searchType) {
        // Search with an entry animation type, a recommended word and a search type. Unlike the
        // single-type overload, it sends no keyword or club keys.
        if (context == null) {
            return;
        }
        Uri uri = Uri.parse(SchemaConstantAH.SEARCH).buildUpon()
                .appendQueryParameter("animationtype", "" + animationtype)
                .appendQueryParameter("recommendword", recommendword)
                .appendQueryParameter("searchtype", "" + searchType).build();

        Intent intent = new Intent();
        intent.setData(uri);

        IntentHelper.startActivity(context, intent);
    }

    /**
     * 跳转到口碑详情页面 chejiahao
     */
    public static void startKoubeiDetailActivity(Context context, String seriesId, String seriesName,
                                                 String specId, String specName, String koubeiId, String pvid, String from) {
        // The base is AHCardViewLibConfig.sAppScheme joined with a path, so the link uses whatever
        // value that field holds at call time. pvid is normalised to empty; the other values are
        // appended as given.
        Uri uri2 = Uri.parse(AHCardViewLibConfig.sAppScheme + "reputation/reputationdetail").buildUpon()
                .appendQueryParameter("seriesid", seriesId)
                .appendQueryParameter("seriesname", seriesName)
                .appendQueryParameter("specid", specId)
                .appendQueryParameter("specname", specName)
                .appendQueryParameter("koubeiid", koubeiId)
                .appendQueryParameter("pvid", TextUtils.isEmpty(pvid) ? "" : pvid)
                .appendQueryParameter("from", from).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri2);
        IntentHelper.startActivity(context, intent);
    }

    /**
     * 启动车系主页 chejiahao
     */
    public static void startSeriesDetailActivity(Context context, String seriesId, String seriesName) {
        // Series main page with seriesid and seriesname; returns without starting anything on a
        // null context.
        if (context == null)
            return;
        Uri.Builder buider = Uri.parse(SchemaConstantAH.SERIES_MAIN).buildUpon()
                .appendQueryParameter("seriesid", seriesId)
                .appendQueryParameter("seriesname", seriesName);
        Uri uri = buider.build();
        Intent intent = new Intent();
        intent.setData(uri);
        IntentHelper.startActivity(context, intent);
    }

    /**
     * 启动规格主页 chejiahao
     */
    public static void startSpecMainActivity(Context context, String seriesid, String seriesname,
                                             String specid, String specname) {
        // Spec main page under the configured app scheme, opened with ACTION_VIEW.
        Uri uri = Uri.parse(AHCardViewLibConfig.sAppScheme + "car/specmain").buildUpon()
                .appendQueryParameter("seriesid", seriesid)
                .appendQueryParameter("seriesname", seriesname)
                .appendQueryParameter("specid", specid)
                .appendQueryParameter("specname", specname).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        IntentHelper.startActivity(context, intent);
    }

    /**
     * 启动规格config chejiahao
     */
    public static void startSpecConfigActivity(Context context, String seriesid, String seriesname, String specid, String specname, String from) {
        // Spec configuration page; the same as the spec main link plus a from key.
        Uri uri = Uri.parse(AHCardViewLibConfig.sAppScheme + "car/specconfig").buildUpon()
                .appendQueryParameter("seriesid", seriesid)
                .appendQueryParameter("seriesname", seriesname)
                .appendQueryParameter("specid", specid)
                .appendQueryParameter("specname", specname)
                .appendQueryParameter("from", from).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        IntentHelper.startActivity(context, intent);
    }

    /**
     * 启动车款对比
     */
    public static void startCarsContrastActivity(Context context, Uri uri) {
        // Starts whatever Uri the caller built, after checking the context and that the Uri text
        // is non-empty. uri itself must be non-null, because toString is called on it.
        if (context == null || TextUtils.isEmpty(uri.toString()))
            return;
        Intent intent = new Intent();
        intent.setData(uri);
        IntentHelper.startActivity(context, intent);
    }


    /**
     * 跳转车系车款外观内饰大图列表，左右滑动大图可切换 chejiahao
     *
     * @param titleName 标题
     * @param picimgid  选中大图的图片id
     */
    @Deprecated
    public static void startCarPictureViewActivity(Context context, String titleName, String seriesid, String specid, String picimgid) {

        // Deprecated album launcher. It sends title, seriesid, specid and picimgid plus a fixed
        // carType value, using keys that differ from those of the newer picture page.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AHCardViewLibConfig.sAppScheme + "car/caralbum").buildUpon().
                appendQueryParameter("title", titleName).
                appendQueryParameter("seriesid", seriesid).
                appendQueryParameter("specid", specid).
                appendQueryParameter("picimgid", picimgid).
                appendQueryParameter("carType", "4").
                build());
        IntentHelper.startActivity(context, intent);
    }

    /**
     * 跳转车系车款外观内饰大图列表，左右滑动大图可切换
     *
     * @param titleName 标题
     * @param picimgid  选中大图的图片id
     */
    public static void startNewCarPictureViewActivity(Context context, String titleName, String seriesid,
                                                      String specid, String picimgid, String pvid) {

        // Newer picture page: the series and spec ids go under picssid and picspid, sourcetype is
        // fixed, and pvid is normalised to empty. It starts through IntentHelper.invokeActivity
        // rather than startActivity, as invoke does for app-scheme links.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AHCardViewLibConfig.sAppScheme + "car/newpicturepage").buildUpon().
                appendQueryParameter("title", titleName).
                appendQueryParameter("picssid", seriesid).
                appendQueryParameter("picspid", specid).
                appendQueryParameter("picimgid", picimgid).
                appendQueryParameter("sourcetype", "201").
                appendQueryParameter("pvid", TextUtils.isEmpty(pvid) ? "" : pvid).
                build());
        IntentHelper.invokeActivity(context, intent);
    }

    /**
     * 询底价
     *
     * @param inquirytype 询价类型
     * @param inquiryfrom 来源
     */
    public static void startSaleInquiryActivity(Context context, String seriesid, String seriesname, String specid,
                                                String specname, String dealerid, String inquirytype, String inquiryfrom) {
        // Price-inquiry page. Every argument is appended in a fixed order, so empty values still
        // produce their keys.
        if (context == null)
            return;

        Uri.Builder buider = Uri.parse(SchemaConstantAH.SALE_INQUIRY).buildUpon()
                .appendQueryParameter("seriesid", seriesid)
                .appendQueryParameter("seriesname", seriesname)
                .appendQueryParameter("specid", specid)
                .appendQueryParameter("specname", specname)
                .appendQueryParameter("dealerid", dealerid)
                .appendQueryParameter("inquirytype", inquirytype)
                .appendQueryParameter("inquiryfrom", inquiryfrom);
        Uri uri = buider.build();

        Intent intent = new Intent();
        intent.setData(uri);
        IntentHelper.startActivity(context, intent);
    }

    /**
     * 启动作者详情页 chejiahao
     */
    public static void startAuthorDetailActivity(Context context, String uid, String authoruserid, int fromType) {
        // Author detail page with uid, authoruserid and fromType as text, opened with ACTION_VIEW.
        if (context == null)
            return;
        Uri.Builder buider = Uri.parse(SchemaConstantAH.AUTHOR_DETAIL).buildUpon()
                .appendQueryParameter("uid", uid)
                .appendQueryParameter("authoruserid", authoruserid)
                .appendQueryParameter("fromtype", fromType + "");
        Uri uri = buider.build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        IntentHelper.startActivity(context, intent);
    }

    /**
     * 资讯底部操作弹窗
     */
    public static void startArticleBottomOperaterWindow(Context context, String seriesid, String articletype_id, String objmap, String businessargs, String objeclid) {
        // Bottom action window for an article. heightPercent, club_id, spec_id and pagetags are
        // fixed, and the caller's ids, objmap and businessargs are appended. The empty-string
        // prefix turns articletype_id and objeclid into text, so a null one is sent as the text
        // null.
        if (context == null)
            return;
        Uri.Builder buider = Uri.parse(SchemaConstantAH.AUTHOR_BOTTOM_WINDOW).buildUpon()
                .appendQueryParameter("heightPercent", "80")
                .appendQueryParameter("series_id", seriesid)
                .appendQueryParameter("objmap", objmap)
                .appendQueryParameter("club_id", "0")
                .appendQueryParameter("businessargs", businessargs)
                .appendQueryParameter("spec_id", "0")
                .appendQueryParameter("articletype_id", "" + articletype_id)
                .appendQueryParameter("object_id", "" + objeclid)
                .appendQueryParameter("pagetags", "news_article_bottom");
        Uri uri = buider.build();
        Log.e("======>>>", uri.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        IntentHelper.startActivity(context, intent);
    }

    /**
     * 跳转到用户详情页
     */
    public static void startAuthorDetailActivity2(Context context, String uid, String userid, int from) {
        // User detail page keyed by userid, with the from int sent as text.
        if (context == null)
            return;
        Uri.Builder buider = Uri.parse(SchemaConstantAH.AUTHOR_DETAIL2).buildUpon()
                .appendQueryParameter("userid", userid)
                .appendQueryParameter("from", from + "");
        Uri uri = buider.build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        IntentHelper.startActivity(context, intent);
    }


    /**
     * 跳转到webview chejiahao
     */
    public static void startInsideBrowserActivity(Context context, String url, Boolean isShowPoint) {
        // Inside-browser link carrying the target url and showsharebtn as the Boolean's text, so
        // true gives showsharebtn=true. Uri.Builder percent-encodes the url, so it travels as a
        // single parameter value.
        Uri uri = Uri.parse(SchemaConstantAH.INSIDEBROWSER).buildUpon()
                .appendQueryParameter("url", url)
                .appendQueryParameter("showsharebtn", String.valueOf(isShowPoint))
                .build();
        Intent intent = new Intent();
        intent.setData(uri);
        IntentHelper.startActivity(context, intent);
    }

    public static void handleSchemaInvoke(Context context, String schema) {
        if (schema.startsWith("insidebrowser")) {
            String schemaThird = getUrlDecode(schema.replace("insidebrowser:", ""));
            if (TextUtils.isEmpty(schemaThird)) return;
            CommBrowserActivity.invoke(context, schemaThird);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getUrlDecode(schema)));
            IntentHelper.startActivity(context, intent);
        }
    }

    /**
     * Same routing, but the ACTION_VIEW branch parses the schema without decoding, for strings
     * that are already plain; only the insidebrowser branch still decodes.
     */
    public static void handleSchemaInvoke2(Context context, String schema) {
        if (schema.startsWith("insidebrowser")) {
            String schemaThird = getUrlDecode(schema.replace("insidebrowser:", ""));
            if (TextUtils.isEmpty(schemaThird)) return;
            CommBrowserActivity.invoke(context, schemaThird);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(schema));
            IntentHelper.startActivity(context, intent);
        }
    }

    /**
     * Percent-decodes with UTF-8, so "a%20b" and "a+b" both give "a b". When decoding throws, the
     * error is printed and an empty string is returned, which the insidebrowser branches above
     * treat as nothing to open.
     */
    public static String getUrlDecode(String schema) {
        String url = "";
        try {
            url = java.net.URLDecoder.decode(schema, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Opens the login scheme with no parameters added.
     */
    public static void invokeLogin(Context context) {
        Uri article = Uri.parse(SchemaConstantAH.LOGIN);

        Intent intent = new Intent();
        intent.setData(article);
        IntentHelper.startActivity(context, intent);
    }

    /**
     * Generic launcher for a schema string, guarded against a null context and an empty schema.
     * The rebuilt Uri is equivalent to the parsed one.
     */
    public static void startActivity(Context context, String schema) {
        if (context == null || TextUtils.isEmpty(schema)) return;
        Uri uri = Uri.parse(schema).buildUpon().build();
        Intent intent = new Intent();
        intent.setData(uri);
        IntentHelper.startActivity(context, intent);
    }

    /**
     * Dialog-style login under the configured app scheme, with a fixed from value.
     */
    public static void startLoginDialogActivity(Context context) {
        if (context == null) return;
        Uri uri = Uri.parse(AHCardViewLibConfig.sAppScheme + "login/windowlogin").buildUpon()
                .appendQueryParameter("from", String.valueOf(1001))
                .build();
        Intent intent = new Intent();
        intent.setData(uri);
        IntentHelper.startActivity(context, intent);
    }

    //公告详情
    public static void startBulletinPageActivity(Context context, int newsid, int newsState, String pvid) {
        if (context == null) return;
        String url = "rn://News_ArticleRN/bulletindetail";
        String bulletinUrl = Uri.parse(url).buildUpon().appendQueryParameter("newsid", String.valueOf(newsid))
                .appendQueryParameter("newsstate", String.valueOf(newsState))
                .build().toString();
        startRNBrowser(context, bulletinUrl);
    }

    //小视频新增活动话题、地址列表
    public static void startSmallVideoLocation(Activity activity, String location, int requestCode) {
        // Opens the RN location list for a result, passing the location text under loinfo and
        // asking for the slide animation.
        if (activity == null) return;
        String url = "rn://News_ArticleRN/acloactionlist";
        String toUrl = Uri.parse(url).buildUpon().appendQueryParameter("loinfo", location)
                .build().toString();
        startRNBrowser(activity, toUrl, requestCode, true);
    }

    //发布器上话题列表
    public static void startSmallVideoTopic(Activity activity, int requestCode) {
        // Opens the RN topic list for a result, with no parameters beyond the slide animation.
        if (activity == null) return;
        String url = "rn://News_ArticleRN/acpublishtopiclist";
        String toUrl = Uri.parse(url).buildUpon().build().toString();
        startRNBrowser(activity, toUrl, requestCode, true);
    }

    /**
     * Wraps an rn url as the url parameter of the RN inside-browser scheme and starts it without
     * asking for a result. Uri.Builder encodes the nested url, so its own query stays inside that
     * one value.
     */
    private static void startRNBrowser(Context context, String url) {
        if (context == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SchemaConstantAH.RN_INSIDE_BROWSER).buildUpon()
                .appendQueryParameter("url", url).build());
        IntentHelper.startActivity(context, intent);
    }

    /**
     * For-result variant: when slid is true, animationtype=1 is added to the wrapper URI;
     * otherwise only url is sent. The caller's requestCode is passed straight through.
     */
    private static void startRNBrowser(Activity activity, String url, int requestCode, boolean slid) {
        if (activity == null) return;
        Intent intent;
        if (slid) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SchemaConstantAH.RN_INSIDE_BROWSER).buildUpon()
                    .appendQueryParameter("url", url)
                    .appendQueryParameter("animationtype", "1").build());

        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SchemaConstantAH.RN_INSIDE_BROWSER).buildUpon()
                    .appendQueryParameter("url", url).build());

        }
        IntentHelper.startActivityForResult(activity, intent, requestCode);
    }


    /**
     * Appends the device screen size in dp to the url nested in a schema, but only for the listed
     * card type codes; other types and empty schemas are returned unchanged. A listed type whose
     * decoded schema has no "url=" is also returned as the original string, because the schema is
     * reassigned only in the two branches below.
     */
    public static String setSchemaWidthHeigth(Context context, String schema, int type) {

        if (TextUtils.isEmpty(schema))
            return schema;

        // 这些卡片类型的H5页面需要附带屏幕宽高(dp)
        if (type == 35 ||
                type == 51 ||
                type == 59 ||
                type == 61 ||
                type == 10016 ||
                type == 34 ||
                type == 10000001
                ) {
            // context must be non-null on this path, because the window service is fetched from
            // it. The display metrics supply only the density; the width and height come from
            // ScreenUtils.
            WindowManager wm =
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            int deviceScreenWidth = ScreenUtils.getDeviceScreenWidth(context);
            int deviceScreenHeight = ScreenUtils.getDeviceScreenHeight(context);
            // Converts pixels to dp by dividing by density and truncating: 1080 by 2340 pixels at
            // density 3.0 gives "&mwidth=360&mheight=780".
            String screenWidthHeigth = "&mwidth=" + (int) (deviceScreenWidth / dm.density) + "&mheight=" + (int) (deviceScreenHeight / dm.density);

            // The whole schema is decoded first, so the nested url and any "#" fragment can be
            // found as plain text. The one-argument decode and encode use the platform default
            // charset.
            String decode = URLDecoder.decode(schema);

            if (decode.contains("#") && decode.contains("url=")) {

                String[] spilt = decode.split("#", 2);
                String[] split = new StringBuffer().append(spilt[0] + screenWidthHeigth).append("#").append(spilt[1]).toString().split("url=", 2);
                schema = new StringBuffer().append(split[0]).append("url=").append(URLEncoder.encode(split[1])).toString();

            } else if (decode.contains("url=")) {
                // Without a fragment, the size is simply appended to the nested url before it is
                // encoded again. The split limit of 2 keeps any later "url=" inside that nested
                // value.
                String[] splits = decode.split("url=", 2);
                schema = new StringBuffer().append(splits[0]).append("url=").append(URLEncoder.encode(splits[1] + screenWidthHeigth)).toString();
            }
        }
        return schema;
    }


    /**
     * 给schema添加pvareaid和extendParam参数
     */
    public static String getUrlWithPVParams(String schema, String pvareaid, String extendParam) {

        // Adds or overwrites pvareaid and extendParam on the url nested in an insidebrowserwk
        // schema under the configured app scheme. Other schemas, empty input, or both values empty
        // leave the schema unchanged. Any exception is printed and the input is returned
        // unchanged, because schema is reassigned only at the very end.
        try {
            if (TextUtils.isEmpty(schema)) {
                return schema;
            }

            if (schema.startsWith(AHCardViewLibConfig.sAppScheme + "insidebrowserwk")) {//如果是内部web容器才添加pvareaid和extendParam

                if (TextUtils.isEmpty(pvareaid) && TextUtils.isEmpty(extendParam)) {
                    return schema;
                }

                // A schema with no url parameter gives null here, and schema is returned as it was.
                String url = Uri.parse(schema).getQueryParameter("url");
                if (url == null) return schema;
                // getQueryParameter decodes the nested url, so it is edited as plain text. A
                // missing or empty pvareaid is appended with Uri.Builder, and an existing one is
                // rewritten in place by replace, so the key is not duplicated.
                if (!TextUtils.isEmpty(pvareaid)) {
                    if (TextUtils.isEmpty(Uri.parse(url).getQueryParameter("pvareaid"))) {
                        Uri.Builder buider = Uri.parse(url).buildUpon();
                        buider.appendQueryParameter("pvareaid", pvareaid);
                        url = buider.toString();
                    } else {
                        url = replace(url, "pvareaid", pvareaid);
                    }
                }
                // extendParam follows the same append-or-replace rule, applied to the url that
                // already carries any pvareaid change.
                if (!TextUtils.isEmpty(extendParam)) {
                    if (TextUtils.isEmpty(Uri.parse(url).getQueryParameter("extendParam"))) {
                        Uri.Builder buider = Uri.parse(url).buildUpon();
                        buider.appendQueryParameter("extendParam", extendParam);
                        url = buider.toString();
                    } else {
                        url = replace(url, "extendParam", extendParam);
                    }
                }

                // The schema is rebuilt from the scheme prefix and the encoded url alone, so other
                // query parameters of the input schema are not carried over.
                schema = new StringBuffer().append(AHCardViewLibConfig.sAppScheme + "insidebrowserwk").append("?url=").append(URLEncoder.encode(url)).toString();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return schema;
    }

    public static String replace(String schema, String key, String value) {
        if (!TextUtils.isEmpty(schema) && !TextUtils.isEmpty(key)) {
            schema = schema.replaceFirst(String.format(Locale.getDefault(), "(%s=[^&|^#]*)", key), String.format(Locale.getDefault(), "%s=%s", key, value));
        }
        return schema;
    }

    /**
     * 统一跳转方法，包涵了web页面
     *
     * @param schema  http或者schema路由
     */
    public static void invoke(Context context, String schema) {
        // Single entry point for a link string. Any string starting with "http", including https,
        // opens CommBrowserActivity; strings starting with "rn" are wrapped in the rninsidebrowser
        // scheme; strings starting with getScheme() are started directly; anything else does
        // nothing. Every Throwable is caught and dropped, so failures are silent.
        try {
            if (TextUtils.isEmpty(schema) || context == null) return;
            if (schema.startsWith("http")) {
                CommBrowserActivity.invoke(context, schema);
            } else if (schema.startsWith("rn")) {
                String schema2 = schema;
                if (schema2.startsWith("rn:"))
                    schema2 = encode(schema2);
                schema2 = getScheme() + "rninsidebrowser?url=" + schema2;
                IntentHelper.invokeActivity(context, new Intent().setData(Uri.parse(schema2)));
            } else if (schema.startsWith(getScheme())) {
                IntentHelper.invokeActivity(context, new Intent().setData(Uri.parse(schema)));
            }
        } catch (Throwable t) {
        }
    }

    /**
     * UTF-8 form encoding, where spaces become "+". The checked encoding exception is declared as
     * Throwable, which invoke catches.
     */
    public static String encode(String schema) throws Throwable {
        String schema2;
        schema2 = URLEncoder.encode(schema, "utf-8");
        return schema2;
    }

    /**
     * Fixed scheme prefix that invoke uses both to build rn wrapper links and to recognise direct
     * links. It is separate from AHCardViewLibConfig.sAppScheme, which the other launchers use.
     */
    public static String getScheme() {
        return "autohome://";
    }

}
