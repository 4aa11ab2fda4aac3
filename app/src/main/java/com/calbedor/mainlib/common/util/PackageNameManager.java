/*
 * Groups package-name prefixes into named modules and finds which module a piece of text, such as
 * a log line, belongs to. A static initializer fills two shared collections from the private list
 * builders: a flat list of the prefixes from six of the groups, and an insertion-ordered map from
 * each module key to its prefix list. getModuleByContent scans such a map in order and returns the
 * first key whose prefixes occur as substrings of the text. When prefixes overlap, the order of
 * the map entries decides which key wins. Both getters hand out the live static collections, so a
 * change made by one caller affects every later lookup.
 */
package com.calbedor.mainlib.common.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calbedor.mainlib.common.constant.AHClientConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PackageNameManager {
    public static String TAG = "PackageNameManager";
    /**
     * Flat list of the prefixes from the common, business, user-growth, assistant, discovery and
     * advert groups. It is not deduplicated, so com.calbedor.ahwebdegrade, which is in both the
     * business and common groups, appears twice.
     */
    private static List<String> mAllDataList=new ArrayList<>();
    /**
     * Keeps insertion order, which getModuleByContent relies on. The assistant group has no entry
     * here, and the little-video key maps to its own one-item list.
     */
    private static LinkedHashMap<String, ArrayList<String>> mAHDataMap=new LinkedHashMap<String, ArrayList<String>>();
    static {
        // Runs after the field initializers above because those are declared first; if the fields
        // were declared below this block, the collections would still be null here.
        mAllDataList.addAll(getCommonList());
        mAllDataList.addAll(getBusinessList());
        mAllDataList.addAll(getUserGrowthList());
        mAllDataList.addAll(getAssistantList());
        mAllDataList.addAll(getDiscoveryList());
        mAllDataList.addAll(getAdvertList());
        // Entries go in priority order, so a narrower group must come before a broader one that
        // shares a prefix. For example, text containing com.calbedor.mainlib.littleVideo.X reaches
        // the little-video entry before the business entry, whose list also holds
        // com.calbedor.mainlib, so the little-video key is returned.
        mAHDataMap.put("com.calbedor.plugin.usergrowth",getUserGrowthList());
        mAHDataMap.put("com.calbedor.main.discovery",getDiscoveryList());
        mAHDataMap.put("com.calbedor.common",getCommonList());
        mAHDataMap.put("com.calbedor.advert",getAdvertList());
        mAHDataMap.put("com.calbedor.mainlib.littleVideo",getLittleVideoSupportList());
        mAHDataMap.put("com.calbedor.business",getBusinessList());
    }

    private static ArrayList<String> getLittleVideoSupportList() {
        ArrayList<String> list=new ArrayList<>();
        list.add("com.calbedor.mainlib.littleVideo");//club 小视频
        return list;
    }

    public static List<String> getAllPackageList(){
        return mAllDataList;
    }

    /**
     * Returns the same map instance the static block built, not a copy.
     */
    public static LinkedHashMap<String, ArrayList<String>> getAHMap() {
        return mAHDataMap;
    }

    /**
     * 用于分离本地维护的业务模块
     */
    public static synchronized  String getModuleByContent(LinkedHashMap<String, ArrayList<String>> map ,String logStr){
        // Holds the current entry's key during the scan, but only a matched key is returned. A
        // scan that finds nothing yields the empty string, and so does a null or empty map.
        String key = "";
        if(map==null||map.size()==0)return key;
        Iterator<Map.Entry<String, ArrayList<String>>> iterator = map.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String, ArrayList<String>> next = iterator.next();
            key=next.getKey();
            ArrayList<String> poss=next.getValue();
            // Entries with a null list or an empty key are skipped, and empty prefixes are ignored
            // so they cannot match every string. logStr must be non-null once a non-empty prefix
            // is reached, or contains throws NullPointerException.
            if(poss!=null&&!TextUtils.isEmpty(key)){
                for(String pkgname:poss){
                    // Matching is a plain substring search anywhere in logStr, not a prefix test,
                    // and the first hit wins. With the default map,
                    // com.calbedor.mainlib.business.cardbox.operate.Card matches the discovery
                    // entry, because discovery is inserted before business and its shorter
                    // com.calbedor.mainlib.
                    if(!TextUtils.isEmpty(pkgname)&&logStr.contains(pkgname)){
                        if(AHClientConfig.getInstance().isDebug()){
                            LogUtil.v(TAG,"getPackageNameByMap key = " + key+ "\npkgname = " + pkgname + "\nlogStr " + logStr);
                        }
                        return key;
                    }
                }
            }
        }
        return "";
    }

    @Deprecated
    public static LinkedHashMap<String, ArrayList<String>> getAllMap() {
        // Always returns null; getAHMap returns the populated map.
        return null;
    }

    @NonNull
    private static ArrayList<String> getAdvertList() {
        ArrayList<String> poss=new ArrayList<String>();
        poss.add("com.calbedor.advert");
        poss.add("com.calbedor.advertlib");
        poss.add("com.calbedor.advertsdk");
        return poss;
    }

    @NonNull
    private static ArrayList<String> getBusinessList() {
        ArrayList<String> poss=new ArrayList<String>();
        poss.add("com.miravex.autohome");
        poss.add("com.calbedor.business");
        poss.add("com.calbedor.mainlib.littleVideo");
        poss.add("com.calbedor.mainlib");
        poss.add("com.calbedor.camera");
        poss.add("com.calbedor.net");
        poss.add("com.calbedor.webview");
        poss.add("com.calbedor.ahwebdegrade");
        poss.add("com.calbedor.logsystem");
        poss.add("com.calbedor.aheventbus");
        poss.add("com.calbedor.uianalysis");
        poss.add("com.calbedor.ahgif");
        poss.add("com.calbedor.ahshare");
        poss.add("com.calbedor.channel");
        poss.add("com.calbedor.ahblock");
        poss.add("com.calbedor.dynamicload");
        poss.add("com.calbedor.ahrnlibv2");
        poss.add("com.calbedor.ums");
        poss.add("com.calbedor.rongcloud");
        poss.add("com.calbedor.picutrewatcher");
        poss.add("com.calbedor.location");
        poss.add("com.calbedor.emoj");
        poss.add("com.calbedor.imgedit");
        poss.add("com.calbedor.fingerprintagent");
        poss.add("com.calbedor.floatingball");
        poss.add("com.airbnb.lottie");
        poss.add("com.iflytek");
        poss.add("com.igexin");
        poss.add("com.calbedor.imlib");
        return poss;
    }

    @NonNull
    private static ArrayList<String> getCommonList() {
        ArrayList<String> poss=new ArrayList<String>();
        poss.add("com.calbedor.common");
        poss.add("com.calbedor.commonlib");
        poss.add("com.calbedor.commondb");
        poss.add("com.calbedor.commontools");
        poss.add("com.calbedor.framework");
        poss.add("com.calbedor.abtest");
        poss.add("com.calbedor.ahblackboxlib");
        poss.add("com.calbedor.mediaplayer");
        poss.add("com.calbedor.videoplayer");
        poss.add("com.calbedor.danmaku");
        poss.add("com.calbedor.mvp");
        poss.add("com.calbedor.patcher");
        poss.add("com.miravex.autohome.ahlogreportsystem");
        poss.add("com.calbedor.statisticsanalytics");
        poss.add("com.calbedor.ahcrashanalysis");
        poss.add("com.calbedor.ahdns");
        poss.add("com.calbedor.ahwebdegrade");
        poss.add("com.calbedor.tv.danmaku");
        poss.add("com.facebook.fresco");
        poss.add("com.facebook.imagepipeline");
        poss.add("com.facebook.animated");
        //视频flutter化所需模块
        poss.add("com.idlefish.flutterboost");
        poss.add("io.flutter");
        poss.add("com.calbedor.flutterbusiness");
        poss.add("com.calbedor.flutterplatform");
        poss.add("com.calbedor.flutterLogreport");
        poss.add("com.calbedor.flutter");
        poss.add("com.calbedor.ah_flutter_image");
        poss.add("com.calbedor.flutter_business_demo");
        //小视频服务
        poss.add("com.ahsdk.microvideo");
        return poss;
    }

    @NonNull
    private static ArrayList<String> getUserGrowthList() {
        ArrayList<String> poss=new ArrayList<String>();
        poss.add("com.calbedor.push");//用户增长push相关
        poss.add("com.calbedor.desktopcorner");//用户增长push相关
        return poss;
    }

    @NonNull
    private static ArrayList<String> getDiscoveryList() {
        ArrayList<String> poss=new ArrayList<String>();
        poss.add("com.calbedor.mainlib.business.cardbox.operate");//运营卡片
        poss.add("com.calbedor.operatesdk");//运营下打开页
        return poss;
    }
    @NonNull
    private static ArrayList<String> getAssistantList() {
        ArrayList<String> poss=new ArrayList<String>();
        poss.add("com.calbedor.ahai");
        return poss;
    }

}
