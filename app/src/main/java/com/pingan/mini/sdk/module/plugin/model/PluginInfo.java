/*
 * Holds one plugin entry as a large set of mostly string fields, reachable both as public fields
 * and through getters and setters. getPluginInfoListByJson splits JSON array text into elements
 * and hands each one to getPluginInfoByJson, which copies each key it knows into a fresh instance
 * and drops the whole entry on any read error. Fields the parser does not read, such as miniInfo,
 * jsCallbackParam and the switch positions, keep their defaults until other code sets them. clone
 * makes a shallow copy, and toString prints a fixed subset of fields in a fixed order.
 */
package com.pingan.mini.sdk.module.plugin.model;

import com.pingan.mini.base.log.Logger;
import com.pingan.mini.library.hybrid.HFJsCallbackParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用模快对象
 */
public class PluginInfo implements Cloneable,Serializable {
    // 插件ID
    public String pluginUid;
    // 显示名称
    public String name;
    // 插件类别
    public String type;
    // 分类
    public String category;
    /**
     * Private unlike its neighbours, so it is reachable only through getCategoryType and
     * setCategoryType; the JSON parser and toString both skip it.
     */
    private String categoryType;
    // 所占空间
    public String colSpan;
    // 单位
    public String company;
    // 版本号
    public String version;
    // 标题
    public String title;
    // 插件描述
    public String detail;
    // 插件独立网页地址
    public String url;
    // 图标
    public String icon;
    // 图标颜色
    public String iconColor;
    // H5包的url
    public String h5BaseUrl;
    // H5是否可以离线缓存
    public String h5Cacheable;
    // 插件更新日期
    public String updatedDate;
    // 显示位置
    public String loc;
    // 背景图片
    public List<String> bgImgs;
    // 应用icon图标
    public String iconImg;
    // 是否有信息提示
    public String hasMessage;
    // 插件更新时间
    public String h5Time;
    // zip包md5校验
    public String md5Sign;
    // 是否需要登录
    public String needLogin;
    // 用来区分是H5还是多原生
    public String userSystem;
    // 网络不佳时，用来打开的后备url
    public String url4BadNetWork;
    // 标题字体颜色
    public String titleColor;
    // 描述字体颜色
    public String detailColor;
    // 显示形状
    public String shape;
    // 该属性显示在主分屏还是第二分屏
    public int screenLoc;
    // 信息提示URL
    public String messageUrl;
    // 图标类型
    public String iconType;
    // 图标显示配置
    public String iconTimeSpan;
    // 起始时间
    public String iconStartTime;
    // 结束时间
    public String iconEndTime;
    // 图标版本
    public String iconVersion;
    // 展示场景
    public String displayScenarios;
    // 是否隐藏
    public String isHide;
    /**
     * Read from the JSON key "modle", spelled exactly as the field.
     */
    public String modle;

    /**
     * Both setIsNewPlugin and setIsNewPlugins write this one field; the parser uses
     * setIsNewPlugin.
     */
    public String isNewPlugin;

    /**
     * Kept apart from version; each comes from its own JSON key and neither is derived from the
     * other.
     */
    public String pluginVersion;

    /**
     * Not filled by getPluginInfoByJson and not printed by toString; a clone refers to the same
     * instance as the original.
     */
    public HFJsCallbackParam jsCallbackParam;

    /**
     * Left null by the JSON parser; like jsCallbackParam it is shared, not copied, by clone.
     */
    public MiniInfo miniInfo;

    /**
     * Read from JSON and printed first by toString, ahead of pluginUid.
     */
    public String ideaId;

    /**
     * Parsed as a plain string; this class never compares one version with another.
     */
    public String navigationVersion;

    //插件的打开类型
    public String isJumpingApp;

    //跨应用启动的APP的schema
    public String jumpingLink;

    /**
     * Read from JSON next to jumpAppVersionAndroid; the class stores both as plain strings and
     * checks neither.
     */
    public String jumpAppPackageAndroid;

   //跨应用启动的应用版本号，低于此版本就打开详情页
    public String jumpAppVersionAndroid;

    /**
     * Not read from JSON and not printed by toString, so it stays null unless assigned directly.
     */
    public String sourceCode;

    //数据来源
    public String dataFrom;

    //空间身份信息icon下载地址
    public String navigationUrl;
    //空间身份信息图片在本地存放路径
    public String navigationImg;

    /**
     * Has no getter or setter; the parser assigns it directly, as it does dataFrom, navigationUrl
     * and navigationImg.
     */
    public String isShowIcon;

    //滚动移出屏幕
    public String scrollSwitch;

   /**
    * Not read from JSON, so it starts at 0; toString prints it.
    */
   public int switchSingleLoc;

    /**
     * Like switchSingleLoc: an int starting at 0, with no setter, printed by toString.
     */
    public int switchMutLoc;

    /**
     * Read through isCenter() and written through setCenter; the parser does not fill it, so it
     * starts false.
     */
    public boolean isCenter;

    //发送post请求时携带的参数
    public String postParams;

    //记录插件是否处于缩放状态
    public boolean isSwitch = false;

    /**
     * No accessors and not parsed; it stays null until assigned directly.
     */
    public String openType;

    /**
     * The parser assigns this directly even though setIsProxy exists; both paths write the same
     * field.
     */
    public String isProxy;
    /**
     * Leaves every field at its default (null, 0 or false, with isSwitch false by its
     * initializer); getPluginInfoByJson starts from this and fills only the keys it finds.
     */
    public PluginInfo() {

    }

    /**
     * Sets only pluginUid; everything else keeps its default.
     */
    public PluginInfo(String pluginUid) {
        this.pluginUid = pluginUid;
    }

    /**
     * 从json格式字符串构造PluginInfo对象
     *
     * @param json String json
     * @return PluginInfo，解析失败时返回null
     */
    public static PluginInfo getPluginInfoByJson(String json) {
        // Any exception inside, from bad text to a key of the wrong type, drops the whole entry:
        // the method returns null and no half-filled object escapes.
        try {
            // Created before parsing so the setters can fill it as keys are read; it is thrown
            // away if anything below throws.
            PluginInfo pluginInfo = new PluginInfo();
            // Null, empty or non-object text such as "[1]" throws here and ends in the catch.
            JSONObject o = new JSONObject(json);
            // Every key is guarded by has(), so a missing key leaves its field at the default
            // instead of throwing; {"pluginUid":"a1"} yields an object with only pluginUid set.
            if (o.has("pluginUid")) {
                pluginInfo.setPluginUid(o.getString("pluginUid"));
            }
            if (o.has("name")) {
                pluginInfo.setName(o.getString("name"));
            }
            if (o.has("type")) {
                pluginInfo.setType(o.getString("type"));
            }
            if (o.has("category")) {
                pluginInfo.setCategory(o.getString("category"));
            }
            if (o.has("colSpan")) {
                pluginInfo.setColSpan(o.getString("colSpan"));
            }
            if (o.has("company")) {
                pluginInfo.setCompany(o.getString("company"));
            }
            if (o.has("version")) {
                pluginInfo.setVersion(o.getString("version"));
            }
            if (o.has("title")) {
                pluginInfo.setTitle(o.getString("title"));
            }
            if (o.has("detail")) {
                pluginInfo.setDetail(o.getString("detail"));
            }
            if (o.has("url")) {
                pluginInfo.setUrl(o.getString("url"));
            }
            if (o.has("icon")) {
                pluginInfo.setIcon(o.getString("icon"));
            }
            if (o.has("iconColor")) {
                pluginInfo.setIconColor(o.getString("iconColor"));
            }
            if (o.has("h5BaseUrl")) {
                pluginInfo.setH5BaseUrl(o.getString("h5BaseUrl"));
            }
            if (o.has("h5Cacheable")) {
                pluginInfo.setH5Cacheable(o.getString("h5Cacheable"));
            }
            if (o.has("updatedDate")) {
                pluginInfo.setUpdatedDate(o.getString("updatedDate"));
            }
            if (o.has("loc")) {
                pluginInfo.setLoc(o.getString("loc"));
            }
            if (o.has("bgImgs")) {
                // getJSONArray throws if the value is not an array, which turns the whole entry
                // into null, not just bgImgs.
                JSONArray imgs = o.getJSONArray("bgImgs");

                // An empty array leaves bgImgs null rather than setting an empty list.
                if (imgs != null && imgs.length() > 0) {
                    List<String> strings = new ArrayList<String>();

                    for (int i = 0; i < imgs.length(); i++) {
                        // Each element is stored through toString, so a number or a nested object
                        // becomes its text form.
                        strings.add(imgs.get(i).toString());
                    }

                    pluginInfo.setBgImgs(strings);
                }

            }
            if (o.has("iconImg")) {
                pluginInfo.setIconImg(o.getString("iconImg"));
            }
            if (o.has("hasMessage")) {
                pluginInfo.setHasMessage(o.getString("hasMessage"));
            }
            if (o.has("h5Time")) {
                pluginInfo.setH5Time(o.getString("h5Time"));
            }
            // Stored exactly as given; nothing in this class checks it against any data.
            if (o.has("md5Sign")) {
                pluginInfo.setMd5Sign(o.getString("md5Sign"));
            }
            if (o.has("needLogin")) {
                pluginInfo.setNeedLogin(o.getString("needLogin"));
            }
            if (o.has("userSystem")) {
                pluginInfo.setUserSystem(o.getString("userSystem"));
            }
            if (o.has("url4BadNetWork")) {
                pluginInfo.setUrl4BadNetWork(o.getString("url4BadNetWork"));
            }
            if (o.has("titleColor")) {
                pluginInfo.setTitleColor(o.getString("titleColor"));
            }
            if (o.has("detailColor")) {
                pluginInfo.setDetailColor(o.getString("detailColor"));
            }
            if (o.has("shape")) {
                pluginInfo.setShape(o.getString("shape"));
            }
            // The only field read as an int; getInt throws when the value cannot be read as a
            // number, and the entry is then dropped.
            if (o.has("screenLoc")) {
                pluginInfo.setScreenLoc(o.getInt("screenLoc"));
            }
            if (o.has("messageUrl")) {
                pluginInfo.setMessageUrl(o.getString("messageUrl"));
            }
            if (o.has("iconType")) {
                pluginInfo.setIconType(o.getString("iconType"));
            }
            if (o.has("iconTimeSpan")) {
                pluginInfo.setIconTimeSpan(o.getString("iconTimeSpan"));
            }
            if (o.has("iconStartTime")) {
                pluginInfo.setIconStartTime(o.getString("iconStartTime"));
            }
            if (o.has("iconEndTime")) {
                pluginInfo.setIconEndTime(o.getString("iconEndTime"));
            }
            if (o.has("iconVersion")) {
                pluginInfo.setIconVersion(o.getString("iconVersion"));
            }
            if (o.has("displayScenarios")) {
                pluginInfo.setDisplayScenarios(o.getString("displayScenarios"));
            }
            if (o.has("isHide")) {
                pluginInfo.setIsHide(o.getString("isHide"));
            }
            if (o.has("modle")) {
                pluginInfo.setModle(o.getString("modle"));
            }
            if (o.has("isNewPlugin")) {
                pluginInfo.setIsNewPlugin(o.getString("isNewPlugin"));
            }
            if (o.has("pluginVersion")) {
                pluginInfo.setPluginVersion(o.getString("pluginVersion"));
            }
            if (o.has("ideaId")) {
                pluginInfo.setIdeaId(o.getString("ideaId"));
            }
            if (o.has("navigationVersion")) {
                pluginInfo.setNavigationVersion(o.getString("navigationVersion"));
            }
            if (o.has("isJumpingApp")) {
                pluginInfo.setIsJumpingApp(o.getString("isJumpingApp"));
            }
            if (o.has("jumpingLink")) {
                pluginInfo.setJumpingLink(o.getString("jumpingLink"));
            }
            if (o.has("jumpAppPackageAndroid")) {
                pluginInfo.setJumpAppPackageAndroid(o.getString("jumpAppPackageAndroid"));
            }
            if (o.has("jumpAppVersionAndroid")) {
                pluginInfo.setJumpAppVersionAndroid(o.getString("jumpAppVersionAndroid"));
            }
            // From here on fields are assigned directly instead of through setters; the effect on
            // the object is the same.
            if (o.has("dataFrom")) {
                pluginInfo.dataFrom = o.getString("dataFrom");
            }
            if (o.has("navigationUrl")) {
                pluginInfo.navigationUrl = o.getString("navigationUrl");
            }
            if (o.has("navigationImg")) {
                pluginInfo.navigationImg = o.getString("navigationImg");
            }
            if (o.has("isShowIcon")) {
                pluginInfo.isShowIcon = o.getString("isShowIcon");
            }
            if (o.has("scrollSwitch")) {
                pluginInfo.scrollSwitch = o.getString("scrollSwitch");
            }
            if (o.has("isProxy")) {
                pluginInfo.isProxy = o.getString("isProxy");
            }
            // Reached only when every present key was read without error.
            return pluginInfo;
        } catch (Exception e) {
            // Callers must check for null; getPluginInfoListByJson skips such entries instead of
            // failing.
            Logger.exception(e);

            return null;
        }
    }

    /**
     * 从json格式字符串构造PluginInfo对象集合
     *
     * @param json String json
     * @return PluginInfo列表，数组为空或解析失败时返回null
     */
    public static List<PluginInfo> getPluginInfoListByJson(String json) {
        // Catches every exception type, so bad input of any kind gives null instead of throwing.
        try {
            // The text must be a JSON array; an object, or null input, throws and leads to null.
            JSONArray array = new JSONArray(json);
            List<PluginInfo> list = new ArrayList<PluginInfo>();

            // An empty array skips the block and falls through to null, so "[]" gives null, not an
            // empty list.
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // Each element is taken as text and parsed again as its own object by
                    // getPluginInfoByJson.
                    PluginInfo p = PluginInfo.getPluginInfoByJson(array.getString(i));

                    // A failed element is skipped, not fatal: for
                    // [{"pluginUid":"a"},"x",{"pluginUid":"b"}] the "x" gives null and the list
                    // holds two entries.
                    if (p != null) {
                        list.add(p);
                    }
                }

                // May be empty when every element failed, e.g. ["x"]; callers must check the size
                // as well as null.
                return list;
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        return null;
    }

    /**
     * Returns the stored list itself, not a copy; it is null when the JSON had no bgImgs or an
     * empty array.
     */
    public List<String> getBgImgs() {
        return bgImgs;
    }

    public String getCategory() {
        return category;
    }

    /**
     * The only way to read categoryType, since that field is private.
     */
    public String getCategoryType() {
        return categoryType;
    }

    public String getColSpan() {
        return colSpan;
    }

    public String getCompany() {
        return company;
    }

    public String getDetail() {
        return detail;
    }

    public String getDetailColor() {
        return detailColor;
    }

    public String getDisplayScenarios() {
        return displayScenarios;
    }

    public String getH5BaseUrl() {
        return h5BaseUrl;
    }

    public String getH5Cacheable() {
        return h5Cacheable;
    }

    public String getH5Time() {
        return h5Time;
    }

    public String getHasMessage() {
        return hasMessage;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconColor() {
        return iconColor;
    }

    public String getIconEndTime() {
        return iconEndTime;
    }

    public String getIconImg() {
        return iconImg;
    }

    public String getIconStartTime() {
        return iconStartTime;
    }

    public String getIconTimeSpan() {
        return iconTimeSpan;
    }

    public String getIconType() {
        return iconType;
    }

    public String getIconVersion() {
        return iconVersion;
    }

    public String getIdeaId() {
        return ideaId;
    }

    public String getIsHide() {
        return isHide;
    }

    public String getIsJumpingApp() {
        return isJumpingApp;
    }

    public String getIsNewPlugin() {
        return isNewPlugin;
    }

    public String getIsProxy() {
        return isProxy;
    }

    public String getJumpAppPackageAndroid() {
        return jumpAppPackageAndroid;
    }

    public String getJumpAppVersionAndroid() {
        return jumpAppVersionAndroid;
    }

    public String getJumpingLink() {
        return jumpingLink;
    }

    public String getLoc() {
        return loc;
    }

    public String getMd5Sign() {
        return md5Sign;
    }

    /**
     * 角标提示信息，与hasMessage相同
     */
    public String getMessage() {
        return hasMessage;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public MiniInfo getMiniInfo() {
        return miniInfo;
    }

    public String getModle() {
        return modle;
    }

    public String getName() {
        return name;
    }

    public String getNavigationVersion() {
        return navigationVersion;
    }

    public String getNeedLogin() {
        return needLogin;
    }

    public String getPluginUid() {
        return pluginUid;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    /**
     * 0 when the JSON had no screenLoc key.
     */
    public int getScreenLoc() {
        return screenLoc;
    }

    public String getScrollSwitch() {
        return scrollSwitch;
    }

    public String getShape() {
        return shape;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getType() {
        return type;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl4BadNetWork() {
        return url4BadNetWork;
    }

    /**
     * Second spelling, with a lowercase w, of getUrl4BadNetWork; both return url4BadNetWork.
     */
    public String getUrl4BadNetwork() {
        return url4BadNetWork;
    }

    public String getUserSystem() {
        return userSystem;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Getter for the isCenter field; a method and a field may share a name in Java.
     */
    public boolean isCenter() {
        return isCenter;
    }

    /**
     * Stores the caller's list as is; later changes to that list show up here.
     */
    public void setBgImgs(List<String> bgImgs) {
        this.bgImgs = bgImgs;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    /**
     * Pairs with isCenter() and writes the isCenter field.
     */
    public void setCenter(boolean center) {
        isCenter = center;
    }

    public void setColSpan(String colSpan) {
        this.colSpan = colSpan;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDetailColor(String detailColor) {
        this.detailColor = detailColor;
    }

    public void setDisplayScenarios(String displayScenarios) {
        this.displayScenarios = displayScenarios;
    }

    public void setH5BaseUrl(String h5BaseUrl) {
        this.h5BaseUrl = h5BaseUrl;
    }

    public void setH5Cacheable(String h5Cacheable) {
        this.h5Cacheable = h5Cacheable;
    }

    public void setH5Time(String h5Time) {
        this.h5Time = h5Time;
    }

    public void setHasMessage(String hasMessage) {
        this.hasMessage = hasMessage;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public void setIconEndTime(String iconEndTime) {
        this.iconEndTime = iconEndTime;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public void setIconStartTime(String iconStartTime) {
        this.iconStartTime = iconStartTime;
    }

    public void setIconTimeSpan(String iconTimeSpan) {
        this.iconTimeSpan = iconTimeSpan;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public void setIconVersion(String iconVersion) {
        this.iconVersion = iconVersion;
    }

    public void setIdeaId(String ideaId) {
        this.ideaId = ideaId;
    }

    public void setIsHide(String isHide) {
        this.isHide = isHide;
    }

    public void setIsJumpingApp(String isJumpingApp) {
        this.isJumpingApp = isJumpingApp;
    }

    public void setIsNewPlugin(String isNewPlugin) {
        this.isNewPlugin = isNewPlugin;
    }
    /**
     * Second setter for isNewPlugin with a plural name; it writes the same field as
     * setIsNewPlugin.
     */
    public void setIsNewPlugins(String isNewPlugins) {
        this.isNewPlugin = isNewPlugins;
    }

    public void setIsProxy(String isProxy) {
        this.isProxy = isProxy;
    }

    public void setJumpAppPackageAndroid(String jumpAppPackageAndroid) {
        this.jumpAppPackageAndroid = jumpAppPackageAndroid;
    }

    public void setJumpAppVersionAndroid(String jumpAppVersionAndroid) {
        this.jumpAppVersionAndroid = jumpAppVersionAndroid;
    }

    public void setJumpingLink(String jumpingLink) {
        this.jumpingLink = jumpingLink;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setMd5Sign(String md5Sign) {
        this.md5Sign = md5Sign;
    }

    /**
     * Writes hasMessage, the same field as setHasMessage and the one getMessage returns.
     */
    public void setMessage(String message) {
        this.hasMessage = message;
    }

    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
    }

    public void setMiniInfo(MiniInfo miniInfo) {
        this.miniInfo = miniInfo;
    }

    public void setModle(String modle) {
        this.modle = modle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNavigationVersion(String navigationVersion) {
        this.navigationVersion = navigationVersion;
    }

    public void setNeedLogin(String needLogin) {
        this.needLogin = needLogin;
    }

    public void setPluginUid(String pluginUid) {
        this.pluginUid = pluginUid;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    /**
     * Takes an int, matching the getInt read in the parser.
     */
    public void setScreenLoc(int screenLoc) {
        this.screenLoc = screenLoc;
    }

    public void setScrollSwitch(String scrollSwitch) {
        this.scrollSwitch = scrollSwitch;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrl4BadNetWork(String url) {
        this.url4BadNetWork = url;
    }

    /**
     * Lowercase-w twin of setUrl4BadNetWork; both write url4BadNetWork.
     */
    public void setUrl4BadNetwork(String url) {
        this.url4BadNetWork = url;
    }

    public void setUserSystem(String userSystem) {
        this.userSystem = userSystem;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Prints most fields in a fixed order but leaves out categoryType, jsCallbackParam, miniInfo,
     * sourceCode and postParams; a new field shows up only once it is added here by hand.
     */
    @Override
    public String toString() {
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
                ", url4BadNetWork='" + url4BadNetWork + '\'' +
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
                ", isCenter=" + isCenter +
                '}';
    }

    /**
     * Shallow copy: primitives are copied and strings are shared but cannot change, while bgImgs,
     * miniInfo and jsCallbackParam point at the same objects in both copies, so changing the list
     * through either one affects both.
     */
    @Override
    public PluginInfo clone() {
        PluginInfo clone = null;

        try {
            // Object.clone copies every field value into a new instance of the runtime class
            // without running a constructor.
            clone = (PluginInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // 已实现Cloneable，不会发生；失败时返回null
        }

        return clone;
    }
}
