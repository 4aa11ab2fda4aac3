/*
 * Describes one plugin entry as a flat set of public fields, mostly Strings, filled from JSON by
 * the static factories at the end of the class. getPluginInfoListByJson splits a JSON array and
 * passes each element to getPluginInfoByJson. That method copies the keys it knows into fields and
 * returns null on any parse error, so the list leaves out the bad item without raising an error.
 * Most flags are kept as raw strings and turned into booleans by the is-methods, which compare
 * against exact literals such as "Y" or "N", so a null value reads as false. Getters and setters
 * mirror the public fields, so callers may use either; clone gives a shallow copy and toString
 * prints a subset of the fields for logging.
 */
package com.pingan.anydoor.sdk.module.plugin.model;

import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.sdk.module.AuthInfo2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginInfo implements Serializable,Cloneable{

    /**
     * Leaves every field at its default; getPluginInfoByJson starts from this instance and fills
     * only the keys present in the JSON.
     */
    public PluginInfo(){

    }

    /**
     * Sets only pluginUid, so every other field stays null, false or 0.
     */
    public PluginInfo(String pluginUid){
        this.pluginUid=pluginUid;
    }
    /**
     * 插件是否不允许获取AuthInfo
     * @return
     */
    public boolean isNotNeedRymLogin() {
        // True only when isRymLogin is exactly "N", case included; null, any other text, or the
        // empty string that optString stores for an absent key all give false.
        return "N".equals(this.isRymLogin);
    }

    /**
     * 无头布局隐藏顶部与底部栏
     *
     * @return
     */
    public boolean isNeedHideNavAndDownUp() {
        // Checks showNavigation, which getPluginInfoByJson never sets, so this is true only after
        // other code assigns "N"; a null field gives false.
        return "N".equals(this.showNavigation);
    }

    /**
     * 是否支持单点登录
     *
     * @return
     */
    public boolean isNeedSSO() {
        // The comparison is literal and null-safe: "Y" gives true, while "y", "N", null or an
        // empty string give false.
        return "Y".equals(this.needSSO);
    }

    /**
     * 是否强制需要认证
     *
     * @return
     */
    public boolean isNeedAuth() {
        // Same literal "Y" test as isNeedSSO, applied to needAuth, which the JSON parser fills
        // through optString.
        return "Y".equals(this.needAuth);
    }

    /**
     * 判断插件是否需要登录状态
     *
     * @return
     */
    public boolean isNeedLogin() {
        // Unlike needSSO and needAuth, needLogin stays null when the JSON lacks the key, and that
        // still yields false here.
        return "Y".equals(this.needLogin);
    }

    //认证参数
    public AuthInfo2 authInfo;
    //认证参数JSON字串
    public String authInfoJson;
    //标记是否是中间的按钮
    public boolean isCenter;
    //是否需要SSO跳转
    public String needSSO;
    /**
     * 是否需要认证，Y=是，N=否
     */
    public String needAuth;

    /**
     * Filled by optString in getPluginInfoByJson and read in this class only by isNotNeedRymLogin.
     */
    public String isRymLogin;//是否认证过期重新认证的标志


    //三方应用分类
    public String category;
    /**
     * 1，标准单元格
     * 2，双倍单元格
     */
    public String colSpan;
    //公司名称
    public String company;
    //版本
    public String version;
    //插件名
    public String name;
    //插件描述
    public String detail;
    //插件图标
    public String icon;
    //图标色值
    public String iconColor;
    //插件包H5路径
    public String h5BaseUrl;
    //标识h5插件是否缓存资源包
    public String h5Cacheable;
    //插件更新时间
    public String updatedDate;
    /**
     * 服务区域
     */
    public String loc;
    //广告位背景图
    public List<String> bgImgs;
    //是否有消息
    public String hasMessage;
    //图标图片
    public String iconImg;
    /**
     * The JSON parser does not set this field and toString does not print it, so it stays false
     * unless other code assigns it.
     */
    public boolean isFrist;
    //插件uid
    public String pluginUid;
    //插件类型
    public String type;
    //插件url
    public String url;
    //插件url4BadNetwork 扩展url
    public String url4BadNetWork;
    //插件标题
    public String title;

    //h5耗时(加载时间-开始时间)
    public String h5Time;
    //MD5签名字段
    public String md5Sign;
    //是否需要登录
    public String needLogin;
    //用户系统
    public String userSystem;
    //标题字体颜色
    public String titleColor;
    //插件介绍字体颜色
    public String detailColor;
    //插件区域形状
    public String shape;
    //插件tab最终所在位置
    public int screenLoc;

    /**
     * 消息地址
     */
    public String messageUrl;

    //广告位图标类型
    public String iconType;
    /**
     * 广告位图标显示时间段
     */
    public String iconTimeSpan;
    /**
     * icon开始时间
     */
    public String iconStartTime;
    /**
     * icon结束时间
     */
    public String iconEndTime;
    /**
     * icon 版本
     */
    public String iconVersion;

    public String getDisplayScenarios() {
        return displayScenarios;
    }

    public void setDisplayScenarios(String displayScenarios) {
        this.displayScenarios = displayScenarios;
    }

    //展示场景
    public String displayScenarios;
    /**
     * 是否隐藏
     */
    public String isHide;
    /**
     * Read from the JSON key of the same name and printed by toString.
     */
    public String modle;

    /**
     * 是否为新插件
     */
    public String isNewPlugin;

    /**
     * 插件版本
     */
    public String pluginVersion;

    /**
     * Read from the ideaId key and printed first by toString.
     */
    public String ideaId;

    /**
     * 底部导航栏图片版本
     */
    public String navigationVersion;

    /**
     * 是否跳转三方应用
     */
    public String isJumpingApp;

    /**
     * 跳转三方应用的跳转协议
     */
    public String jumpingLink;
    /**
     * 三方应用包名
     */
    public String jumpAppPackageAndroid;

    /**
     * 三方应用version Code
     */
    public String jumpAppVersionAndroid;

    public String getIsNewPlugin() {
        return isNewPlugin;
    }


    /**
     * Writes the same isNewPlugin field as setIsNewPlugin; getPluginInfoByJson calls the other
     * setter.
     */
    public void setIsNewPlugins(String isNewPlugin) {
        this.isNewPlugin = isNewPlugin;
    }


    public String getPluginVersion() {
        return pluginVersion;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public String getIdeaId() {
        return ideaId;
    }

    public void setIdeaId(String ideaId) {
        this.ideaId = ideaId;
    }

    /**
     * Returns the private categoryType field declared further down. The JSON parser does not fill
     * that field, so it is null until setCategoryType runs.
     */
    public String getCategoryType() {
        return categoryType;
    }

    //数据来源
    public String dataFrom;
    /**
     * 是否走代理
     */
    public String isProxy;

    /**
     * navigationUrl, navigationImg and isShowIcon have no accessors, and getPluginInfoByJson
     * assigns them directly.
     */
    public String navigationUrl;
    public String navigationImg;
    public String isShowIcon;

    /**
     * 小程序参数JSON，包含minaAppId与minaPath
     */
    public String minaModel;
    /**
     * 小程序Id
     */
    public String minaAppId;
    /**
     * 小程序路径
     */
    public String minaPath;
    /**
     * 打开方式
     */
    public String openMode;


    /**
     * Stores into url4BadNetWork; the parser reads no key for this field and toString leaves it
     * out.
     */
    public void setUrl4BadNetwork(String url) {
        this.url4BadNetWork = url;
    }

    public void setIsProxy(String isProxy) {
        this.isProxy = isProxy;
    }

    public String getIsProxy() {
        return isProxy;
    }

    /**
     * The only private field in the class, so outside code must go through getCategoryType and
     * setCategoryType.
     */
    private String categoryType;

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }


    public String getIconVersion() {
        return iconVersion;
    }

    public void setIconVersion(String iconVersion) {
        this.iconVersion = iconVersion;
    }

    public String getIconEndTime() {
        return iconEndTime;
    }

    public void setIconEndTime(String iconEndTime) {
        this.iconEndTime = iconEndTime;
    }

    public String getIconStartTime() {
        return iconStartTime;
    }

    public void setIconStartTime(String iconStartTime) {
        this.iconStartTime = iconStartTime;
    }

    public String getIconTimeSpan() {
        return iconTimeSpan;
    }

    public void setIconTimeSpan(String iconTimeSpan) {
        this.iconTimeSpan = iconTimeSpan;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public void setMessageUrl(String msgAreaUrl) {
        this.messageUrl = msgAreaUrl;
    }

    public String getMessageUrl() {
        return messageUrl;
    }


    public int getScreenLoc() {
        return screenLoc;
    }

    public void setScreenLoc(int screenLoc) {
        this.screenLoc = screenLoc;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getDetailColor() {
        return detailColor;
    }

    public void setDetailColor(String detailColor) {
        this.detailColor = detailColor;
    }

    public String getUserSystem() {
        return userSystem;
    }

    public void setUserSystem(String userSystem) {
        this.userSystem = userSystem;
    }

    public String getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(String needLogin) {
        this.needLogin = needLogin;
    }

    public String getH5Time() {
        return h5Time;
    }

    public void setH5Time(String h5Time) {
        this.h5Time = h5Time;
    }

    public String getMd5Sign() {
        return md5Sign;
    }

    public void setMd5Sign(String md5Sign) {
        this.md5Sign = md5Sign;
    }

    /**
     * getMessage and setMessage are aliases of getHasMessage and setHasMessage; all four read or
     * write hasMessage.
     */
    public String getMessage() {
        return hasMessage;
    }

    public void setMessage(String message) {
        this.hasMessage = message;
    }

    /**
     * Returns the stored list reference, so a caller's changes show up in this object and in any
     * clone that shares the list.
     */
    public List<String> getBgImgs() {
        return bgImgs;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setBgImgs(List<String> bgImgs) {
        this.bgImgs = bgImgs;
    }

    public String getIconImg() {
        return iconImg;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getColSpan() {
        return colSpan;
    }

    public void setColSpan(String colSpan) {
        this.colSpan = colSpan;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getPluginUid() {
        return pluginUid;
    }

    public void setPluginUid(String pluginUid) {
        this.pluginUid = pluginUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 判断 是否该插件占据2个单元格
     * 2,代表 2个单元格
     * 1，代表 1个单元格
     *
     * @return
     */
    public boolean isCategoryContent() {
        // colSpan "2" marks a double-width cell; any other value, including null or "1", counts as
        // a single cell.
        return "2".equals(this.getColSpan());
    }

    public int getCategoryCount() {
        // Turns isCategoryContent into a cell count: colSpan "2" gives 2, while null, "1" or "3"
        // all give 1.
        return isCategoryContent() ? 2 : 1;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public String getH5BaseUrl() {
        return h5BaseUrl;
    }

    public void setH5BaseUrl(String h5BaseUrl) {
        this.h5BaseUrl = h5BaseUrl;
    }

    public String getH5Cacheable() {
        return h5Cacheable;
    }

    public void setH5Cacheable(String h5Cacheable) {
        this.h5Cacheable = h5Cacheable;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    /**
     * isSwitch and isPostOpen start false. Like postParams and jsCallbackParam, they are never set
     * by the JSON parser, and of these four only isSwitch appears in toString.
     */
    public boolean isSwitch = false;
    public boolean isPostOpen = false;
    public String postParams;
    public HFJsCallbackParam jsCallbackParam;

    /**
     * super.clone copies each field by value, so the copy shares the bgImgs list and the authInfo
     * and jsCallbackParam objects with the original. Replace them on the copy before mutating them
     * if the two must stay independent.
     */
    @Override
    public PluginInfo clone() {
        PluginInfo info = null;
        try {
            // Because the class implements Cloneable, Object.clone does not throw here, so info
            // comes back non-null.
            info = (PluginInfo) super.clone();
        } catch (CloneNotSupportedException e) {

        }
        return info;
    }

    public String getHasMessage() {
        return hasMessage;
    }

    public void setHasMessage(String hasMessage) {
        this.hasMessage = hasMessage;
    }

    public void setModle(String modle) {
        this.modle = modle;
    }

    public String getModle() {
        return modle;
    }

    public String getIsHide() {
        return isHide;
    }

    public void setIsHide(String isHide) {
        this.isHide = isHide;
    }

    public String getScrollSwitch() {
        return scrollSwitch;
    }

    public void setScrollSwitch(String scrollSwitch) {
        this.scrollSwitch = scrollSwitch;
    }

    /**
     * 滚动的开关
     */
    public String scrollSwitch;


    /**
     * switchSingleLoc and switchMutLoc default to 0, are not read from JSON in this class, and
     * show up only in toString.
     */
    public int switchSingleLoc;

    public int switchMutLoc;


    public String getNavigationVersion() {

        return navigationVersion;
    }

    public void setNavigationVersion(String navigationVersion) {
        this.navigationVersion = navigationVersion;
    }

    public String getJumpingLink() {
        return jumpingLink;
    }

    public void setJumpingLink(String jumpingLink) {
        this.jumpingLink = jumpingLink;
    }

    public String getIsJumpingApp() {
        return isJumpingApp;
    }

    public void setIsJumpingApp(String isJumpingApp) {
        this.isJumpingApp = isJumpingApp;
    }

    public void setIsNewPlugin(String isNewPlugin) {
        this.isNewPlugin = isNewPlugin;
    }


    /**
     * 打开方式
     */
    public String openType;

    /**
     * 小程序跳转事件类型
     */
    public String eventType;

    /**
     * 小程序跳转策略
     */
    public String triggerStrategy;

    /**
     * 触发次数
     */
    public String triggerNum;

    /**
     * 是否跳转
     */
    public String isJump;


    public boolean isCenter() {
        return isCenter;
    }

    public void setCenter(boolean center) {
        isCenter = center;
    }


    public String getJumpAppPackageAndroid() {
        return jumpAppPackageAndroid;
    }

    public void setJumpAppPackageAndroid(String jumpAppPackageAndroid) {
        this.jumpAppPackageAndroid = jumpAppPackageAndroid;
    }

    public String getJumpAppVersionAndroid() {
        return jumpAppVersionAndroid;
    }

    public void setJumpAppVersionAndroid(String jumpAppVersionAndroid) {
        this.jumpAppVersionAndroid = jumpAppVersionAndroid;
    }



    /**
     * 导航栏右侧图片
     */
    public String barRightImg1;
    /**
     * 导航栏右侧图片
     */
    public String barRightImg2;

    /**
     * 导航栏右侧图标跳转地址
     */
    public String barRightImgurl1;
    /**
     * 导航栏右侧图标跳转地址
     */
    public String barRightImgurl2;

    /**
     * 导航栏右侧文字
     */
    public String barRightTile;

    /**
     * 导航栏右侧文字跳转地址
     */
    public String barRightTileUrl;

    /**
     * 是否显示返回按钮
     */
    public String showBackBtn;

    /**
     * 导航栏标题名称
     */
    public String naviBarTitle;

    /**
     * 是否为市场引导插件
     */
    public String isMarketGuide;

    /**
     * appIcon, appName and jumpAppName are neither parsed nor printed by toString in this class.
     */
    public String appIcon;
    public String appName;
    public String jumpAppName;

    /**
     * 是否显示导航栏，N为隐藏
     */
    public String showNavigation;

    /**
     * sourceCode, targetUrl and timestamp are also left to other code: there is no parser key for
     * them and no toString entry.
     */
    public String sourceCode;
    public String targetUrl;
    public String timestamp;

    @Override
    public String toString() {
        // Prints a fixed subset of the fields for logging. It leaves out authInfo, needAuth,
        // isRymLogin, url4BadNetWork and the navigation-bar fields, and prints needSSO and
        // isMarketGuide without quotes. getPluginInfoListByJson logs its whole list through this
        // method, so a new field appears in that log only if it is added here.
        return "PluginInfo{" +
                "ideaId='" + ideaId + '\'' +
                ", pluginUid='" + pluginUid + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", category='" + category + '\'' +
                ", colSpan='" + colSpan + '\'' +
                ", company='" + company + '\'' +
                ", version='" + version + '\'' +
                ", title='" + title + '\'' +
                ", detail='" + detail + '\'' +
                ", url='" + url + '\'' +
                ", icon='" + icon + '\'' +
                ", iconColor='" + iconColor + '\'' +
                ", h5BaseUrl='" + h5BaseUrl + '\'' +
                ", h5Cacheable='" + h5Cacheable + '\'' +
                ", updatedDate='" + updatedDate + '\'' +
                ", loc='" + loc + '\'' +
                ", bgImgs=" + bgImgs +
                ", iconImg='" + iconImg + '\'' +
                ", hasMessage='" + hasMessage + '\'' +
                ", h5Time='" + h5Time + '\'' +
                ", md5Sign='" + md5Sign + '\'' +
                ", needLogin='" + needLogin + '\'' +
                ", userSystem='" + userSystem + '\'' +
                ", titleColor='" + titleColor + '\'' +
                ", detailColor='" + detailColor + '\'' +
                ", shape='" + shape + '\'' +
                ", screenLoc=" + screenLoc +
                ", messageUrl='" + messageUrl + '\'' +
                ", iconType='" + iconType + '\'' +
                ", iconTimeSpan='" + iconTimeSpan + '\'' +
                ", iconStartTime='" + iconStartTime + '\'' +
                ", iconEndTime='" + iconEndTime + '\'' +
                ", iconVersion='" + iconVersion + '\'' +
                ", displayScenarios='" + displayScenarios + '\'' +
                ", isHide='" + isHide + '\'' +
                ", modle='" + modle + '\'' +
                ", isNewPlugin='" + isNewPlugin + '\'' +
                ", pluginVersion='" + pluginVersion + '\'' +
                ", navigationVersion='" + navigationVersion + '\'' +
                ", isJumpingApp='" + isJumpingApp + '\'' +
                ", jumpingLink='" + jumpingLink + '\'' +
                ", jumpAppPackageAndroid='" + jumpAppPackageAndroid + '\'' +
                ", jumpAppVersionAndroid='" + jumpAppVersionAndroid + '\'' +
                ", scrollSwitch='" + scrollSwitch + '\'' +
                ", dataFrom='" + dataFrom + '\'' +
                ", navigationUrl='" + navigationUrl + '\'' +
                ", navigationImg='" + navigationImg + '\'' +
                ", isShowIcon='" + isShowIcon + '\'' +
                ", switchSingleLoc=" + switchSingleLoc +
                ", switchMutLoc=" + switchMutLoc +
                ", isSwitch=" + isSwitch +
                ", openType='" + openType + '\'' +
                ", isProxy='" + isProxy + '\'' +
                ", openMode='" + openMode + '\'' +
                ", minaModel='" + minaModel + '\'' +
                ", minaAppId='" + minaAppId + '\'' +
                ", minaPath='" + minaPath + '\'' +
                ", isJump='" + isJump + '\'' +
                ", eventType='" + eventType + '\'' +
                ", triggerStrategy='" + triggerStrategy + '\'' +
                ", triggerNum='" + triggerNum + '\'' +
                ", isCenter=" + isCenter +
                ", needSSO=" + needSSO
                + ", isMarketGuide=" + isMarketGuide +
                '}';
    }

    /**
     * Returns null both for an empty array and for any exception, such as text that is not a JSON
     * array, so callers cannot tell the two cases apart. A non-empty array whose items all fail to
     * parse yields an empty list instead.
     */
    public static List<PluginInfo> getPluginInfoListByJson(String responseJson) {
        try {
            JSONArray jsonArray = new JSONArray(responseJson);
            List<PluginInfo> result = new ArrayList<>();
            if (jsonArray.length() > 0) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    // getString returns each element as text, so an object element comes back as
                    // its JSON string and getPluginInfoByJson parses it again.
                    String jsonString = jsonArray.getString(i);
                    PluginInfo pluginInfo = getPluginInfoByJson(jsonString);
                    // A null here means this element failed to parse; skipping it keeps one bad
                    // item from discarding the rest. For example, three elements where the second
                    // has screenLoc "abc" give a two-item list.
                    if (pluginInfo != null){
                        result.add(pluginInfo);
                    }
                }
                // Logs every item through PluginInfo.toString at debug level before returning.
                Logger.d("PluginInfo", "pluginInfo=" + result.toString());
                return result;
            }
        } catch (Exception e) {
            Logger.e("PluginInfo:" + e);
        }
        return null;
    }

    /**
     * Builds a PluginInfo from one JSON object. Fields guarded by has stay null when their key is
     * absent, while the optString reads near the end always leave a non-null string. Any exception
     * stops the whole item and returns null, never a half-filled object.
     */
    public static PluginInfo getPluginInfoByJson(String jsonString) {
        try {
            PluginInfo info = new PluginInfo();

            // Text that is not a JSON object throws here, and the catch below turns that into a
            // null result.
            JSONObject item = new JSONObject(jsonString);
            if (item.has("pluginUid")) {
                info.setPluginUid(item.getString("pluginUid"));
            }

            if (item.has("name")) {
                info.setName(item.getString("name"));
            }

            if (item.has("type")) {
                info.setType(item.getString("type"));
            }

            if (item.has("category")) {
                info.setCategory(item.getString("category"));
            }

            if (item.has("colSpan")) {
                info.setColSpan(item.getString("colSpan"));
            }

            if (item.has("company")) {
                info.setCompany(item.getString("company"));
            }

            if (item.has("version")) {
                info.setVersion(item.getString("version"));
            }

            if (item.has("title")) {
                info.setTitle(item.getString("title"));
            }

            if (item.has("detail")) {
                info.setDetail(item.getString("detail"));
            }

            if (item.has("url")) {
                info.setUrl(item.getString("url"));
            }

            if (item.has("icon")) {
                info.setIcon(item.getString("icon"));
            }

            if (item.has("iconColor")) {
                info.setIconColor(item.getString("iconColor"));
            }

            if (item.has("h5BaseUrl")) {
                info.setH5BaseUrl(item.getString("h5BaseUrl"));
            }

            if (item.has("h5Cacheable")) {
                info.setH5Cacheable(item.getString("h5Cacheable"));
            }

            if (item.has("updatedDate")) {
                info.setUpdatedDate(item.getString("updatedDate"));
            }

            if (item.has("loc")) {
                info.setLoc(item.getString("loc"));
            }

            // bgImgs must be a JSON array, and a non-array value throws and drops the whole item.
            // An empty array leaves bgImgs null rather than an empty list, and each element is
            // stored through toString, so numbers become their text.
            if (item.has("bgImgs")) {
                JSONArray bgImgs = item.getJSONArray("bgImgs");
                if (bgImgs != null && bgImgs.length() > 0) {
                    List<String> lists = new ArrayList<>();

                    for (int i = 0; i < bgImgs.length(); i++) {
                        lists.add(bgImgs.get(i).toString());
                    }
                    info.setBgImgs(lists);
                }
            }

            if (item.has("iconImg")) {
                info.setIconImg(item.getString("iconImg"));
            }

            if (item.has("hasMessage")) {
                info.setHasMessage(item.getString("hasMessage"));
            }
            if (item.has("h5Time")) {
                info.setH5Time(item.getString("h5Time"));
            }
            if (item.has("md5Sign")) {
                info.setMd5Sign(item.getString("md5Sign"));
            }
            if (item.has("needLogin")) {
                info.setNeedLogin(item.getString("needLogin"));
            }

            if (item.has("userSystem")) {
                info.setUserSystem(item.getString("userSystem"));
            }

            if (item.has("titleColor")) {
                info.setTitleColor(item.getString("titleColor"));
            }

            if (item.has("detailColor")) {
                info.setDetailColor(item.getString("detailColor"));
            }

            if (item.has("shape")) {
                info.setShape(item.getString("shape"));
            }

            if (item.has("screenLoc")) {
                // getInt is the only numeric read in the parser. A value that cannot be converted
                // to an int throws, and the whole item is lost.
                info.setScreenLoc(item.getInt("screenLoc"));
            }

            if (item.has("messageUrl")) {
                info.setMessageUrl(item.getString("messageUrl"));
            }

            if (item.has("iconType")) {
                info.setIconType(item.getString("iconType"));
            }

            if (item.has("iconTimeSpan")) {
                info.setIconTimeSpan(item.getString("iconTimeSpan"));
            }

            if (item.has("iconStartTime")) {
                info.setIconStartTime(item.getString("iconStartTime"));
            }

            if (item.has("iconEndTime")) {
                info.setIconEndTime(item.getString("iconEndTime"));
            }

            if (item.has("iconVersion")) {
                info.setIconVersion(item.getString("iconVersion"));
            }

            if (item.has("displayScenarios")) {
                info.setDisplayScenarios(item.getString("displayScenarios"));
            }

            if (item.has("isHide")) {
                info.setIsHide(item.getString("isHide"));
            }

            if (item.has("modle")) {
                info.setModle(item.getString("modle"));
            }

            if (item.has("isNewPlugin")) {
                info.setIsNewPlugin(item.getString("isNewPlugin"));
            }

            if (item.has("pluginVersion")) {
                info.setPluginVersion(item.getString("pluginVersion"));
            }

            if (item.has("ideaId")) {
                info.setIdeaId(item.getString("ideaId"));
            }

            if (item.has("navigationVersion")) {
                info.setNavigationVersion(item.getString("navigationVersion"));
            }

            if (item.has("isJumpingApp")) {
                info.setIsJumpingApp(item.getString("isJumpingApp"));
            }

            if (item.has("jumpingLink")) {
                info.setJumpingLink(item.getString("jumpingLink"));
            }

            if (item.has("jumpAppPackageAndroid")) {
                info.setJumpAppPackageAndroid(item.getString("jumpAppPackageAndroid"));
            }

            if (item.has("jumpAppVersionAndroid")) {
                info.setJumpAppVersionAndroid(item.getString("jumpAppVersionAndroid"));
            }

            // dataFrom, navigationUrl, navigationImg, isShowIcon and scrollSwitch are assigned
            // directly. scrollSwitch has a setter, but it is not used here.
            if (item.has("dataFrom")) {
                info.dataFrom = (item.getString("dataFrom"));
            }

            if (item.has("navigationUrl")) {
                info.navigationUrl = (item.getString("navigationUrl"));
            }

            if (item.has("navigationImg")) {
                info.navigationImg = (item.getString("navigationImg"));
            }

            if (item.has("isShowIcon")) {
                info.isShowIcon = (item.getString("isShowIcon"));
            }

            if (item.has("scrollSwitch")) {
                info.scrollSwitch = (item.getString("scrollSwitch"));
            }

            if (item.has("isProxy")) {
                info.setIsProxy(item.getString("isProxy"));
            }

            //minaModel为JSON字串，从中解析小程序Id与路径
            info.minaModel =
                    item.optString("minaModel");
            // minaModel is stored whether or not it parses. minaAppId and minaPath are filled only
            // when it is non-empty, so an absent key leaves both null. Malformed nested JSON
            // throws, and the whole item then returns null.
            if (!TextUtils.isEmpty(info.minaModel)) {
                JSONObject jsonObject = new JSONObject(info.minaModel);
                // optString again, so a nested object missing either key still yields a non-null
                // string.
                info.minaAppId = jsonObject.optString("minaAppId");
                info.minaPath = jsonObject.optString("minaPath");
            }

            // Unlike the has-guarded fields above, these are never null after parsing, so a later
            // null check on them cannot detect an absent key.
            info.openMode = item.optString("openMode");

            info.isJump = item.optString("isJump");
            info.triggerNum = item.optString("triggerNum");
            info.eventType = item.optString("eventType");
            info.triggerStrategy = item.optString("triggerStrategy");

            // needSSO, needAuth and isRymLogin feed isNeedSSO, isNeedAuth and isNotNeedRymLogin.
            // Since optString never gives null, those checks always compare a string, even for
            // missing keys.
            info.needSSO = item.optString("needSSO");
            info.needAuth = item.optString("needAuth");
            info.isRymLogin = item.optString("isRymLogin");

            return info;
        } catch (Exception e) {
            // Logs the failure and returns null, and getPluginInfoListByJson then skips this
            // element.
            Logger.e("PluginInfo:" + e);
        }
        return null;
    }

}
