/*
 * Presenter behind the cached web view activity that opens a plugin's H5 page. init reads the
 * target URL and plugin record from the launching intent, wraps the activity's web view in a
 * WebViewHelper and registers for WebViewBusEvent, so it must be paired with release. loadUrl2
 * picks how to load the page: a plain URL, an SSO token appended, a POST body, or a gateway proxy
 * URL built with SDK request parameters. After that, onEventMainThread drives the page from bus
 * events, filtered by web view hash code, and updates the shared state (pluginInfo, currentUrl,
 * titles, shareData, back-navigation callback) that the getters and reporting methods read.
 */
package com.pingan.anydoor.hybird.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.pingan.anydoor.hybird.activity.CacheableWebViewActivity;
import com.pingan.anydoor.hybird.activity.view.RYMManifestWebView;
import com.pingan.anydoor.hybird.bridge.ADH5IfManager;
import com.pingan.anydoor.hybird.bridge.ADH5IfShare;
import com.pingan.anydoor.hybird.model.pluginad.PluginAdInfo;
import com.pingan.anydoor.hybird.model.pluginad.TuchaoInfo;
import com.pingan.anydoor.hybird.utils.WebViewHelper;
import com.pingan.anydoor.hybird.utils.PluginAdManager;
import com.pingan.anydoor.hybird.utils.UrlHelper;
import com.pingan.anydoor.hybird.utils.WebViewHelper2;
import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.WebViewBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.ToastUtils;
import com.pingan.anydoor.library.http.utils.StringUtils;
import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;
import com.pingan.anydoor.mina.MinaUtils;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.config.ClassTypeConfig;
import com.pingan.anydoor.sdk.common.config.OpenFlags;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.combiz.CommonBusinessManager;
import com.pingan.anydoor.sdk.module.hostmonitor.HostMonitorManager;
import com.pingan.anydoor.sdk.module.login.LoginManager;
import com.pingan.anydoor.sdk.module.login.LoginTalkingData;
import com.pingan.anydoor.sdk.module.plugin.OpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.PluginLogin;
import com.pingan.anydoor.sdk.module.plugin.PluginManager2;
import com.pingan.anydoor.sdk.module.plugin.StayInfoRequestManager;
import com.pingan.anydoor.sdk.module.plugin.launch.AppLauncher;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * getView() returns the CacheableWebViewActivity this presenter was built with; most methods
 * dereference it without a null check.
 */
public class CacheWebViewPresenter extends BasePresenter<CacheableWebViewActivity> {
  private static final String TAG = "CacheWebViewPresenter";

  /**
   * Static, so one value is shared by every presenter instance in the process.
   */
  public static boolean sHasPendingLogin;

  /**
   * Intent extra that takes priority over pluginInfo.url when loadUrl2 gets no explicit URL;
   * cleared in release.
   */
  private String redirectUrl;
  /**
   * Set on the first page-finish event (28) so the stay-info request is sent at most once per
   * presenter.
   */
  private boolean hasRequestedPlugin;
  //对应打开插件的插件基本信息
  public PluginInfo pluginInfo;
  /**
   * Title pushed by event 95, cut to at most 48 chars; getDisplayTitle falls back to it when no
   * other title resolves.
   */
  private String titleCache;
  /**
   * First choice in resolveTitle unless it is the "page not found" text.
   */
  private String webTitle;
  /**
   * Page titles from event 106, keyed by the web view's original URL at the time of the event.
   */
  private Map<String, String> pageTitles = new HashMap<String, String>();
  /**
   * Share payload built by event 107 after validation, dropped on every page finish, and checked
   * by checkLogin through isValidMessage.
   */
  public Map<String, String> shareData;
  private WebViewHelper webViewHelper;

  /**
   * Set together with navigationFlag by event 100; handleBack sends back presses to this callback
   * when the flag is "y".
   */
  private HFJsCallbackParam jsCallbackParam;
  private String navigationFlag;

  //当前页面url
  private String currentUrl;
  //记录用户点击触发事件
  private HashMap<String, String> buoyParams;
  /**
   * True between notifyPluginOpened and onPluginClosed.
   */
  private boolean isPluginRunning = false;
  //精彩一下入口
  private String spxPosition = "0";

  /**
   * Set on page start (27) and subtracted on page finish (28) to get the load time.
   */
  private Long pageStartTime;

  /**
   * init runs inside the constructor, so the activity's intent and web view must already exist
   * when the presenter is created.
   */
  public CacheWebViewPresenter(CacheableWebViewActivity act) {
    super(act);
    init();
  }

  /**
   * 初始化率先加载的任务（此时页面还没有展示）
   */
  private void init() {
    // Extras are read before anything else; a failure is only logged and leaves the fields null.
    readIntentExtras(getView().getIntent());
    initWebView();
    // Registration lets onEventMainThread receive web view events; release unregisters, and
    // skipping it keeps this presenter reachable from the bus.
    EventBus.getDefault().register(this);
    // Hands the window manager to WebViewHelper's static config callback; release resets it to
    // null.
    WebViewHelper.setConfigCallback((WindowManager) getView().getApplicationContext().getSystemService(
      Context.WINDOW_SERVICE));
    // After 500 ms on the main looper, the tucao list update is handed to the shared thread pool,
    // so it runs off the main thread once the page setup has started.
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public void run() {
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
          @Override
          public void run() {
            //更新下一轮数据
            PluginAdManager.getInstance().updateTucaoList();
          }
        });
      }
    }, 500);
  }

  /**
   * The cast requires the activity's web view to be a RYMManifestWebView; any other type throws
   * ClassCastException.
   */
  public void initWebView() {
    webViewHelper = new WebViewHelper((RYMManifestWebView) getView().getWebview(), getView());
    webViewHelper.initWebview();
  }

  /**
   * 在点击控件时上报插件显示的数据
   *
   * @param tuchaoInfo
   */
  public void reportBuoyExposure(TuchaoInfo tuchaoInfo) {
    // IdeaId is empty when no plugin is loaded; Category comes from ClassTypeConfig in both
    // branches.
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("PluginId", tuchaoInfo.getPluginId());
    if (pluginInfo != null) {
      params.put("IdeaId", pluginInfo.getIdeaId());
      params.put("Category", ClassTypeConfig.getClassType());
    } else {
      params.put("IdeaId", "");
      params.put("Category", ClassTypeConfig.getClassType());
    }
    params.put("TargetPluginId", tuchaoInfo.getTargetId());
    params.put("FloatID", tuchaoInfo.getBuoyId());
    TDManager.setTalkingData("插件浮动磁贴",
      "插件浮动磁贴曝光",
      params);
  }


  /**
   * 获取界面传入的参数
   *
   * @param intent
   */
  public void readIntentExtras(Intent intent) {
    // If the plugin extra is not a PluginInfo, the cast throws after redirectUrl is already set,
    // so pluginInfo keeps its previous value.
    try {
      redirectUrl = intent.getStringExtra("redirectUrl");
      pluginInfo = (PluginInfo) intent.getSerializableExtra(
        "plugin");
    } catch (Exception e) {
      Logger.e("CacheWebViewPresetor", e.toString());
    }
  }


  /**
   * 销毁时候的一些逻辑处理
   */
  public void release() {
    // Order: the web view is released first, then message counts are reset for plugins in the
    // message list, then the bus is unregistered and fields are cleared; calls made later see no
    // plugin.
    webViewHelper.releaseWebView();
    List<String> pluginIds = PluginManager2.getMessagePluginUids();
    if (pluginInfo != null && pluginIds.contains(pluginInfo.pluginUid)) {
      //重置插件内容页和插件列表页消息数量
      CommonBusinessManager.getInstance().refresh(pluginInfo.pluginUid);
    }
    EventBus.getDefault().unregister(this);
    pluginInfo = null;
    redirectUrl = null;
    WebViewHelper.setConfigCallback(null);
  }


  /**
   * 恢复显示的时候要做的一些事情
   */
  public void onPageResume() {
    //重置recevievNotify的记录值
    PAAnydoorInternal.getInstance().setCurrentPluginId("");
    // spxPosition "1" comes from event 87; the goQr() call is posted to the web view's queue so it
    // runs after the resume handling.
    if ("1".equals(spxPosition)) {
      getView().getWebview().post(new Runnable() {
        @Override
        public void run() {
          getView().getWebview().loadUrl("javascript:" + "goQr()");
        }
      });
    }
  }


  public PluginInfo getPluginInfo() {
    return pluginInfo;
  }

  /**
   * Dereferences pluginInfo, so it may only be called while a plugin is loaded; posts code 1001
   * with the plugin's sourceCode to the plugin's JS callback.
   */
  public void notifyPluginOpened() {
    isPluginRunning = true;
    if (null != pluginInfo.jsCallbackParam) {
      ADH5IfManager.postEventJson(pluginInfo.jsCallbackParam, 1001, pluginInfo.sourceCode);
    }
  }

  /**
   * Unlike onPageResume, which clears the current plugin id, this sets it back to this plugin's
   * uid, or to "" when none is loaded.
   */
  public void onPluginClosed() {
    //如果插件关闭删除压缩包和文件夹
    webViewHelper.delDownloadFile();
    isPluginRunning = false;
    String thirdPartyParmas = pluginInfo != null ? pluginInfo.pluginUid : "";
    PAAnydoorInternal.getInstance().setCurrentPluginId(thirdPartyParmas);
  }

  /**
   * 将首次打开传递的H5的地址加载到WebView上面
   */
  public void loadDefaultUrl() {
    // No token and an empty URL, so loadUrl2 falls back to redirectUrl, then pluginInfo.url.
    loadUrl2(null, "");
  }

  /**
   * 将传递的H5地址加载到WebView上面
   *
   * @param navigteUrl
   */
  public void loadUrl2(String ssoToken, String navigteUrl) {
    // Cleared so the next page-start event (27) is not dropped as a repeat of the current URL.
    currentUrl = null;
    String url = null;
    // Precedence: explicit navigteUrl, then redirectUrl, then the plugin's url; with none of them
    // set, url stays null.
    if (TextUtils.isEmpty(navigteUrl)) {
      //判断参数的H5地址是否存在
      if (!TextUtils.isEmpty(redirectUrl)) {
        url = redirectUrl;
      } else if (pluginInfo != null) {
        url = pluginInfo.url;
      }
    } else {
      url = navigteUrl;
    }

    Logger.d(TAG, "loadingURL=" + url);

    // Any existing toa_ssotoken parameter is removed before the new one is appended, so repeated
    // loads do not pile up the parameter.
    if (!TextUtils.isEmpty(ssoToken)) {
      Map<String, String> params = new HashMap<String, String>(1);
      params.put("toa_ssotoken", ssoToken);
      url = StringUtils.removeUriParameter(url, "toa_ssotoken");
      url = StringUtils.appendQueryParameter(url, params);
    }

    // POST-open plugins send postParams as a form body and skip the proxy and plain-load paths.
    if (pluginInfo != null && pluginInfo.isPostOpen) {
      postUrlWithData(url, pluginInfo.postParams);
      return;
    }

    //是否存在代理的URL生成
    String needSsoV1 = "";
    if(pluginInfo != null){
      needSsoV1 = pluginInfo.needLogin;
    }
    // The proxy branches build their own URL from the gateway or pluginInfo.url, so the url
    // computed above, including any token, only reaches the POST and plain-load paths.
    if (pluginInfo != null && "Y".equalsIgnoreCase(pluginInfo.getIsProxy())) {//已登陆带SSO加载
      loadProxyUrl(needSsoV1, false);
    } else if (pluginInfo != null && "Z".equalsIgnoreCase(pluginInfo.getIsProxy())) {//已登陆直接加载
      loadProxyUrl(needSsoV1, true);
    } else if (getView().getWebview() != null && !TextUtils.isEmpty(url)) {
      Logger.d(TAG, "loadingURL==" + url);
      getView().getWebview().loadUrl(url);
    }
  }

  /**
   * Starts from the SDK request parameters, renames sdkVersion to anyDoorSdkVersion, adds pluginId
   * when asked, displayScenarios, and sourcePId when preId is non-empty, then appends all of them
   * to url. With no parameters or no plugin, url comes back unchanged.
   */
  private String appendRequestParams(String url, String preId, boolean needPulginUid) {
    Map<String, String> anydoorInfoRequestParams = HttpConstants.getAnydoorInfoRequestParams(false);
    if (anydoorInfoRequestParams != null && pluginInfo != null) {
      anydoorInfoRequestParams.remove("sdkVersion");
      anydoorInfoRequestParams.put("anyDoorSdkVersion", AnydoorInfoInternal.getInstance().sdkVersion);
      if (needPulginUid) {
        anydoorInfoRequestParams.put("pluginId", pluginInfo.pluginUid);
      }
      anydoorInfoRequestParams.put("displayScenarios", pluginInfo.displayScenarios);
      if (!TextUtils.isEmpty(preId)) {
        anydoorInfoRequestParams.put("sourcePId", preId);
      }
      url = appendQueryParams(url, anydoorInfoRequestParams);
      Logger.d("morgan---->", url);
    }
    return url;
  }

  //添加拼接代理URL参数
  private void loadProxyUrl(String needLogin, boolean needPulginUid) {
    // needPulginUid false loads the gateway proxy URL with pluginId added; true loads the plugin's
    // own url without pluginId. So the flag controls the opposite of what its name suggests.
    // needLogin is not read here.
    String proxyUrl = getProxyUrl();
    String linkUrl = "";
    if (!needPulginUid) {
      linkUrl = appendRequestParams(proxyUrl, null, true);
    } else {
      linkUrl = appendRequestParams(pluginInfo.url, null, false);
    }
    if (getView().getWebview() != null && !TextUtils.isEmpty(linkUrl)) {
      getView().getWebview().loadUrl(linkUrl);
    }
  }

  /**
   * Returns false without loading when UrlHelper.buildQuery gives null or posting throws. If
   * handleSpecialScheme takes the URL, the activity finishes instead of posting, and the result is
   * still true.
   */
  private boolean postUrlWithData(String ydUrl, String pluginParams) {
    String postdata = UrlHelper.buildQuery(pluginParams);
    Logger.d(TAG, "postdata=" + postdata);
    if (postdata != null) {
      try {
        if (!UrlHelper.handleSpecialScheme(ydUrl, pluginInfo)) {
          getView().getWebview().postUrl(ydUrl, postdata.getBytes("UTF-8"));
        } else {
          getView().finishActivty();
        }
      } catch (Exception e) {
        Logger.e("adrWebview", e.toString());
        return false;
      }
      return true;
    }

    return false;
  }

  public boolean isOldNavigation() {
    // With no plugin this returns false, so a missing plugin counts as new navigation; otherwise
    // any version but "1" is old.
    if (pluginInfo != null && !"1".equalsIgnoreCase(pluginInfo.getNavigationVersion())) {
      return true;
    } else {
      return false;
    }
  }

  //是否隐藏导航栏
  public boolean shouldHideNavBar() {
    // This and the next two flag getters return false when no plugin info is loaded.
    if (pluginInfo != null && pluginInfo.isNeedHideNavAndDownUp()) {
      return true;
    } else {
      return false;
    }
  }

  public boolean needsSso() {
    if (pluginInfo != null && pluginInfo.isNeedSSO()) {
      return true;
    }
    return false;
  }

  public boolean skipsRymLogin() {
    if (pluginInfo != null && pluginInfo.isNotNeedRymLogin()) {
      return true;
    }
    return false;
  }

  //监控H5网页导航是否命中使用规则
  private void reportNavigationPattern(String url, String viewHashCode) {
    // Only new-navigation plugins with a non-empty H5 base URL are checked; viewHashCode is the
    // event's web view id, passed on unchanged.
    if (pluginInfo == null) {
      return;
    }
    String h5BaseUrl;
    if (!isOldNavigation()) {
      h5BaseUrl = pluginInfo.getH5BaseUrl();
      Logger.i(TAG, "checkHitNavigationBarPattern h5BaseUrl=" + h5BaseUrl);
      if (TextUtils.isEmpty(h5BaseUrl)) {
        return;
      }
      HostMonitorManager.getInstance().checkNavigationPattern(url, h5BaseUrl, viewHashCode);
    }
    else {
      return;
    }
  }

  /**
   * 重新尝试加载请求的网址
   */
  public void retryLoad() {
    // Retries whatever the web view shows; currentUrl is reset so the retried page's start event
    // is handled again.
    if (getView() == null || getView().getWebview() == null) {
      Logger.i("CacheableWebViewActivity", "WebView RETRY page do nothng...");
      return;
    }
    String url = getView().getWebview().getUrl();
    Logger.i("CacheableWebViewActivity", "WebView RETRY page " + url);
    currentUrl = null;
    // Offline, nothing is reloaded; the user only sees a toast.
    if (Tools.isNetworkAvailable(getView())) {
      // On about:blank, the URL to retry comes from the web view's tag, and the activity's initial
      // load is used when the tag is empty.
      if (url != null && url.equalsIgnoreCase("about:blank")) {
        String tagUrl = (String) getView().getWebview().getTag();
        Logger.i("CacheableWebViewActivity", "retryPage tagUrl=" + tagUrl);
        if (!TextUtils.isEmpty(tagUrl)) {
          getView().getWebview().loadUrl(tagUrl);
        } else {
          getView().initLoadUrl();
        }
      } else {
        if (url != null) {
          // Both values come from getUrl calls a moment apart, so they normally match and reload()
          // is taken; loadUrl runs only if the URL changed in between.
          String loadingUrl = getView().getWebview().getUrl();
          Logger.i("CacheableWebViewActivity", "retryPage loadingUrl=" + loadingUrl);
          if (url.equalsIgnoreCase(loadingUrl)) {
            getView().getWebview().reload();
          } else {
            getView().getWebview().loadUrl(url);
          }
        } else {
          getView().initLoadUrl();
        }
      }
    } else {
      ToastUtils.showMessage(getView(), "请检查您的网络！");
    }
  }

  /**
   * 实现后退
   *
   * @return 是否后退，true表示后退，次数，false表示没有后退，直接跳回首页
   */
  public boolean handleBack() {
    // The back press is reported every time before navigation is decided.
    Map<String, String> params = new HashMap<String, String>();
    params.put("PageURL", currentUrl);
    params.put("Pluginid", pluginInfo != null ? pluginInfo.pluginUid : "");
    params.put("IdeaId", pluginInfo != null ? pluginInfo.getIdeaId() : "");
    params.put("Category", ClassTypeConfig.getClassType());
    TDManager.setPluginLinkTalkingData("新导航", "返回", params);

    // When the page registered a JS navigation callback with flag "y", the back press goes to the
    // page as code 1001 and counts as handled; otherwise the helper's go-back result is returned.
    if ("y".equalsIgnoreCase(navigationFlag)) {
      ADH5IfManager.postEventObject(jsCallbackParam, 1001, "");
      return true;
    } else {
      return webViewHelper.webviewGoBack(getView());
    }
  }

  public void openPersonalCenter() {
    // Matches the three personal-center plugin uids; the loop does not break, so the last match in
    // the display list is the one opened. A null list or no match does nothing.
    List<PluginInfo> pluginList = PluginManager2.getDisplayPlugins();
    if (pluginList == null) {
      return;
    }
    PluginInfo info = null;
    String url = null;
    String pluginId = null;
    for (PluginInfo pl : pluginList) {
      if ("PA01100000000_02_RYMGRZX".equals(pl.getPluginUid())
        || "PA01100000000_02_GRZX_F".equals(pl.getPluginUid())
        || "PA01100000000_02_GRZX".equals(pl.getPluginUid())) {
        url = pl.getUrl();
        pluginId = pl.getPluginUid();
        info = pl;
      }
    }
    if (info == null) {
      return;
    }
    Logger.i(TAG, "点击个人中心 url = " + url + " #### " + " pluginId = " + pluginId);
    OpenPluginManager.getInstance().openPlugin(info);
  }

  //是否已登陆
  public boolean checkLogin(boolean isByPass) {
    // No plugin gives false. needLogin "Y" or "H" gives true on bypass, else the result of
    // validating shareData; every other needLogin value gives true.
    if (pluginInfo == null) {
      return false;
    }
    String loginSrc = pluginInfo.needLogin;
    if ("Y".equalsIgnoreCase(loginSrc) || "H".equalsIgnoreCase(loginSrc)) {
      if (isByPass) {
        return true;
      }
      return isValidMessage(shareData);
    }
    return true;
  }

  /*****************************************
   * 分享
   ************************************/
  public boolean isValidMessage(Map<String, String> params) {
    // A missing or non-numeric messageType makes parseInt throw, which counts as invalid.
    if (params == null || params.size() == 0)
      return false;

    int messageType;

    try {
      messageType = Integer.parseInt(params.get("messageType"));
    } catch (Exception ex) {
      return false;
    }

    switch (messageType) {
      // Type 1 (text) needs content under 140 chars; types 2 and 3 need imageUrl; type 4 needs
      // url, a title under 128 chars and 512 bytes, and content under 512 chars and 1024 bytes.
      // Any other type is invalid.
      case 1: {
        if ((params.get("content") != null) &&
          params.get("content").toCharArray().length < 140) {
          return true;
        }
        break;
      }
      case 2: {
        if (params.get("imageUrl") != null) {
          return true;
        }

        break;
      }
      case 3: {
        if (params.get("imageUrl") != null) {
          return true;
        }
        break;
      }
      case 4: {
        // Byte limits use the platform default charset. A title of 100 chars at 3 bytes each is
        // 300 bytes and passes, while 130 chars fails the char limit first.
        if ((params.get("url") != null) &&
          (params.get("title") != null) &&
          (params.get("title").toCharArray().length < 128) &&
          (params.get("title").getBytes().length < 512) &&
          (params.get("content") != null) &&
          (params.get("content").toCharArray().length < 512) &&
          (params.get("content").getBytes().length < 1024)) {
          return true;
        }
        break;
      }
    }

    return false;
  }

  /**
   * Returns the first tucao entry whose plugin id equals this plugin's uid, or null.
   */
  public TuchaoInfo findTuchaoInfo() {
    List<TuchaoInfo> infos = PluginAdManager.getInstance().getTucaoList();
    if (infos != null && pluginInfo != null && pluginInfo.pluginUid != null) {
      for (TuchaoInfo info : infos) {
        if (pluginInfo.pluginUid.equals(info.getPluginId())) {
          return info;
        }
      }
    }
    return null;
  }

  /**
   * The first ad configured for this plugin is passed to checkAdDisplayable, and its result is
   * returned as is; with no match the result is null.
   */
  public PluginAdInfo findPluginAd() {
    if (pluginInfo == null) {
      return null;
    }
    Logger.i("yztest", "插件id = " + pluginInfo.pluginUid);
    List<PluginAdInfo> infos = PluginAdManager.getInstance().getAdList();
    if (infos != null && pluginInfo != null && pluginInfo.pluginUid != null) {
      for (PluginAdInfo info : infos) {
        if (pluginInfo.pluginUid.equals(info.getPluginId())) {
          Logger.i("yztest", "找到了配置的广告信息:" + info.toString());
          return PluginAdManager.getInstance().checkAdDisplayable(
                  info, pluginInfo, getView(), currentUrl);
        }
      }
    }
    Logger.i("yztest", "没找到广告信息");
    return null;
  }

  public String getAdConfig() {
    return PluginAdManager.getInstance().getDisplayUrl();
  }

  public boolean hasPluginInfo() {
    return pluginInfo != null;
  }

  //返回当前页面Title
  public String getDisplayTitle() {
    // Title precedence is resolveTitle, then titleCache, then "". A 12-char title becomes its
    // first 10 chars plus "...".
    String title = resolveTitle();
    if (TextUtils.isEmpty(title)) {
      title = titleCache;
    }

    if (TextUtils.isEmpty(title)) {
      return "";
    }

    if (title.length() > 10) {
      title = title.substring(0, 10) + "...";
    }

    return title;
  }

  private String resolveTitle() {
    // Order: the title set through setWebTitle, then the web view's own title, then the plugin's
    // title.
    if (!TextUtils.isEmpty(webTitle) && !webTitle.equals("找不到网页")) {
      return webTitle;
    }
    if (getView() != null && getView().getWebview() != null && !TextUtils.isEmpty(getView().getWebview().getTitle())) {
      String webViewTitle = getView().getWebview().getTitle();
      // The web view title is rejected when it is a bare scheme, a substring of the current URL,
      // the not-found text or about:blank; the plugin title is used instead.
      if ("http://".equals(webViewTitle) || "https://".equals(webViewTitle) ||
        (getView().getWebview().getUrl() != null && webViewTitle != null && getView().getWebview().getUrl().contains(webViewTitle)) ||
        "找不到网页".equals(webViewTitle) || "about:blank".equals(webViewTitle)) {
        //找不到标题时使用插件标题
        return pluginInfo != null ? pluginInfo.getTitle() : "";
      } else {
        return webViewTitle;
      }
    } else {
      //没有网页标题时使用插件标题
      return pluginInfo != null ? pluginInfo.getTitle() : "";
    }
  }

  public void openBuoyTarget(TuchaoInfo info) {
    if (info == null) return;

    // When isOpenMina returns true, nothing else happens here: no click report and no page opened.
    boolean isOpenMina = MinaUtils.isOpenMina(getView().getApplicationContext(), info.getOpenMode(), info.getMinaModel(), "2003");
    if (!isOpenMina) {
      String openURL = info.getOpenURL();
      String finalURL;
      String buoyName = info.getBuoyName();
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("PluginId", info.getPluginId());
      if (pluginInfo != null) {
        params.put("IdeaId", pluginInfo.getIdeaId());
        params.put("Category", ClassTypeConfig.getClassType());
      } else {
        params.put("IdeaId", "");
        params.put("Category", ClassTypeConfig.getClassType());
      }
      params.put("TargetPluginId", info.getTargetId());
      params.put("FloatID", info.getBuoyId());
      TDManager.setPluginLinkTalkingData("插件浮动磁贴",
        "插件浮动磁贴点击",
        params);
      // Branches on type: "3" opens an H5 URL carrying SDK parameters and this plugin's uid as
      // sourcePId; "1" opens a plugin by id; "0" launches an app; "2" opens a content page. Other
      // types are only reported.
      if ("3".equals(info.getType())) {/* h5 绕行传参处理*/
        String urlRequest;
        if (pluginInfo != null) {
          urlRequest = appendRequestParams(openURL, pluginInfo.getPluginUid(), false);
        } else {
          urlRequest = appendRequestParams(openURL, null, false);
        }
        WebViewHelper2.openPluginWebView(urlRequest, buoyName, info.getTargetId(), info.getIsJump());
      } else if ("1".equals(info.getType())) {            //插件
        boolean needOpenUrl = true;
        // A true result from openPluginById means the plugin was opened, so the fallback URL is
        // skipped.
        if (OpenPluginManager.getInstance().openPluginById(info.getTargetId(), true)) {
          needOpenUrl = false;
        }
        if (needOpenUrl) {
          finalURL = info.getOpenURL();
          buoyName = info.getBuoyName();
          WebViewHelper2.openPluginWebView(finalURL, buoyName, info.getTargetId(), info.getIsJump());
        }
      } else if ("0".equals(info.getType())) {            //APP
        // If the app cannot be launched, its H5 URL is opened in a web view instead.
        if (!AppLauncher.launchPluginApp(null, info.getOpenURL(), null, null, null)) {
          String h5Url = info.getAppH5Url();
          WebViewHelper2.openPluginWebView(h5Url, buoyName, info.getTargetId(), info.getIsJump());
        }
      } else if ("2".equals(info.getType())) {    //活动位-跳内容页
        String url2 = openURL;
        // The slot id is joined with "&" when a query string exists, else "?": "page" gives
        // "page?spitslotId=7", and "page?a=1" gives "page?a=1&spitslotId=7".
        if (openURL.contains("?")) {
          url2 = url2 + "&spitslotId=" + info.getTargetId();
        } else {
          url2 = url2 + "?spitslotId=" + info.getTargetId();
        }
        WebViewHelper2.openPluginWebView(url2, buoyName, info.getTargetId(), info.getIsJump());
      }
    }
  }

  //关闭按钮点击上报
  public void reportCloseClick() {
    if (pluginInfo != null && getView() != null) {
      // A map from event 82 is reused by reference: plugin fields are written into it and it is
      // reported under two events. Without one, a fresh map that also carries triggerStrategy is
      // reported once.
      if (buoyParams != null && buoyParams.size() > 0) {
        buoyParams.put("PluginId", pluginInfo.pluginUid);
        buoyParams.put("IdeaId", pluginInfo.getIdeaId());
        buoyParams.put("Category", ClassTypeConfig.getClassType());
        buoyParams.put("PageURL", currentUrl);
        TDManager.setPluginLinkTalkingData("插件内容页", "关闭按钮", buoyParams);
        TDManager.setPluginLinkTalkingData("新导航", "关闭", buoyParams);
      } else {
        Map<String, String> params = new HashMap<String, String>();
        params.put("PluginId", pluginInfo.pluginUid);
        params.put("IdeaId", pluginInfo.getIdeaId());
        params.put("Category", ClassTypeConfig.getClassType());
        params.put("PageURL", currentUrl);
        params.put("triggerStrategy", pluginInfo.triggerStrategy);
        TDManager.setPluginLinkTalkingData("插件内容页", "关闭按钮", params);
      }
      //插件广告业务位关闭按钮点击事件
      if (pluginInfo != null && "PA01100000000_02_AD".equals(pluginInfo.pluginUid)) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("PluginId", pluginInfo.pluginUid);
        TDManager.setTalkingData("广告位", "广告关闭", hashMap);
      }
    }
  }

  /**
   * 获得Title
   */
  public String getTitleByOriginalUrl() {
    // Null when no event 106 recorded a title for the current original URL.
    return pageTitles.get(getView().getWebview().getOriginalUrl());
  }

  public String getPageTitle() {
    return titleCache;
  }

  public void setWebTitle(String title) {
    webTitle = title;
  }

  //H5事件
  public void onEventMainThread(WebViewBusEvent event) {
    // Events addressed to the hidden web view's hash code handle only 164 and 2, then return.
    // Events naming another web view are dropped. Events with a null web view id reach the main
    // switch.
    Logger.e("close---vv", " closeNativeWebview ---222 " + event.getmWebview() + "---=== " + getView().getHideWebViewHashCode());
    if (!TextUtils.isEmpty(event.getmWebview()) && event.getmWebview().equals(getView().getHideWebViewHashCode())) {
      switch (event.getType()) {
        case 164:
          Logger.e("close---vv", " closeNativeWebview ---222 ");
          //强制下线单独处理
          if ("Y".equals((String) event.getParam())) {
            OpenPluginManager.getInstance().savePendingOauthPlugin(pluginInfo);
          }
          getView().finishActivty();
          break;
        case 2:
          Logger.e("close---vv3333", " closeNativeWebview --- ");
          getView().removeHideWebView();
          break;
      }
      return;
    }
    if (event.getmWebview() != null && !event.getmWebview().equals("" + getView().getWebview().hashCode())) {
      return;
    }
    switch (event.getType()) {
      case 107: //分享内容变更
        try {
          // The payload's "title" field itself holds a JSON string with the share fields;
          // messageType defaults to "4". If ADH5IfShare rejects the data, the previous shareData
          // is kept.
          JSONObject obj = new JSONObject((String) event.getParam());
          obj = new JSONObject(obj.optString("title"));
          String title = obj.optString("title");
          String content = obj.optString("content");
          String urlString = obj.optString("url");
          String imageUrl = obj.optString("imageUrl");
          String messageType = obj.optString("messageType", "4");
          String thumbImage = obj.optString("shareThumbImage");

          if (!ADH5IfShare.isH5DataRight(messageType, title, content, urlString, imageUrl, thumbImage))
            return;

          shareData = new HashMap<String, String>();
          shareData.put("title", title);
          shareData.put("url", urlString);
          shareData.put("messageType", messageType);
          shareData.put("imageUrl", imageUrl);
          shareData.put("content", content);
          shareData.put("thumbImage", thumbImage);
        } catch (Exception e) {
          Logger.e(TAG + ":" + e);
        }
        break;
      case 95: { //标题变更
        try {
          // Applied only when the event's webview value equals this web view's toString(); a
          // 60-char title is stored as its first 48 chars.
          JSONObject json = new JSONObject((String) event.getParam());
          String title = json.getString("title");
          String webview = json.getString("webview");
          if ((title != null) && (!"".equals(title)) &&
            getView().getWebview().toString().equals(webview)) {
            int length = title.length();
            if (length > 48) {
              length = 48;
            }
            titleCache = title.substring(0, length);
          }
        } catch (Exception e) {
          Logger.e(TAG + ":" + e);
        }
      }
      break;

      case 106: { //页面标题
        try {
          String url = (String) event.getParam();
          JSONObject json = new JSONObject(url);
          String title = json.getString("title");
          // The key is the web view's original URL when the event arrives, not a URL carried in
          // the event.
          pageTitles.put(getView().getWebview().getOriginalUrl(), title);
        } catch (Exception e) {
          Logger.e(TAG + ":" + e);
        }
      }
      break;

      case 27: { //页面开始加载
        // The start time is recorded before the filter below, so skipped about:blank and repeat
        // starts still reset it.
        pageStartTime = System.currentTimeMillis();
        String url = event.getParam().toString();
        if (url.equals("about:blank") || url.equals(currentUrl)) {
          return;
        }

        // The close button is updated only when moving from one known URL to a different one, not
        // for the first page after currentUrl was cleared.
        if (null != currentUrl && !TextUtils.equals(url, currentUrl)) {
          getView().setKitchenTitleCloseBtnVisibleByOnStart();
        }

        currentUrl = url;
        getView().onPageStart(currentUrl);

        //监控H5网页是否命中导航规则
        reportNavigationPattern(url, event.getmWebview());

        //检查当前Url是否在黑名单内
        HostMonitorManager.getInstance().checkBlackUrl(url, event.getmWebview());
      }
      break;

      case 28: //页面加载完成
        // TimeConsume is the elapsed milliseconds since the last page start: start 1000 and finish
        // 1850 report "850".
        getView().onPageFinish();
        // 每次加载新的就清理之前的分享没关系
        if (shareData != null) {
          shareData.clear();
          shareData = null;
        }
        //插件加载耗时监控
        HashMap<String, String> spendMap = new HashMap<String, String>();
        spendMap.put("TimeConsume", (System.currentTimeMillis() - pageStartTime) + "");
        spendMap.put("PageURL", event.getParam().toString());
        if (pluginInfo != null) {
          spendMap.put("PluginId", pluginInfo.pluginUid);
          spendMap.put("Category", ClassTypeConfig.getClassType());
        } else {
          spendMap.put("PluginId", "");
          spendMap.put("Category", ClassTypeConfig.getClassType());
        }
        TDManager.setTalkingData("插件耗时",
          "插件首页加载",
          spendMap);

        //插件打开事件上报
        try {
          Map<String, String> postMap = new HashMap<String, String>();
          postMap.put("URL", event.getParam().toString());
          if (pluginInfo != null) {
            postMap.put("PluginId", pluginInfo.pluginUid);
            postMap.put("IdeaId", pluginInfo.getIdeaId());
            // Category here is the plugin's own category, and it is left out when no plugin is
            // loaded.
            postMap.put("Category", pluginInfo.getCategory());
          } else {
            postMap.put("PluginId", "");
            postMap.put("IdeaId", "");
          }
          postMap.put("PageTitle", getDisplayTitle());
          TDManager.setPluginLinkTalkingData("插件内容页", "插件页面访问", postMap);

        } catch (Exception e) {
          Logger.e(TAG + ":" + e);
        }
        //webview加载成功后才能请求stayinffo
        if (!hasRequestedPlugin) {
          hasRequestedPlugin = true;
          Logger.d(TAG, "request url=开始请求-----");
          if (getView() != null && getView().getWebview() != null) {
            StayInfoRequestManager.getInstance().requestStayInfo(pluginInfo, getView().getWebview());
          }
        }
        return;
      case 29: { //未知链接
        // A special scheme the helper handles closes the activity; any other unknown link shows an
        // error with the event's int code.
        String originUrl = (String) event.getParam();
        if (originUrl == null) {
          return;
        }
        if (UrlHelper.handleSpecialScheme(originUrl, pluginInfo)) {
          getView().finishActivty();
        } else {
          getView().onPageError(event.getIntParam());
        }
      }
      break;

      case 30: //页面错误
        try {
          // A non-numeric error parameter is shown as code -1; loading is stopped in both cases.
          getView().onPageError(Integer.parseInt(event.getParam().toString()));
        } catch (Exception e) {
          Logger.e(TAG + ":" + e);
          getView().onPageError(-1);
        }
        getView().getWebview().stopLoading();
        break;

      case 2:
      case 164: { //关闭插件
        Logger.e("close---vv", " closeNativeWebview ---222 ");
        // Same close handling as for the hidden web view: "Y" saves the plugin as pending OAuth,
        // then the activity finishes.
        if ("Y".equals((String) event.getParam())) {
          OpenPluginManager.getInstance().savePendingOauthPlugin(pluginInfo);
        }
        getView().finishActivty();
      }
      break;
      case 167: //导航栏配置
        // Navigation-bar config from the page is applied only for navigation version "3".
        if (getNavigationVersion() != null
          && "3".equals(getNavigationVersion())) {//修改顶部标题栏按钮
          String views = (String) event.getParam();
          getView().setNavBarConfig(views, null);
        }
        break;
      case 157: //域名在黑名单内
        try {
          getView().onPageBlackHost();
          getView().getWebview().stopLoading();
        } catch (Exception e) {
          Logger.e(TAG + ":" + e);
        }
        break;
      case 16: //重新加载
        retryLoad();
        break;
      case 17: //打开设置
        openSettings();
        break;
      case 49: //关闭页面
        getView().finishActivty();
        break;
      case 50: { //前进或后退
        // The parameter must be an Integer step count: negative goes back, positive goes forward.
        int confirm = (Integer) event.getParam();
        getView().getWebview().goBackOrForward(confirm);
      }
      break;
      case 100: //JS导航回调
        // Stored together; handleBack reads both.
        jsCallbackParam = (HFJsCallbackParam) event.getParam();
        navigationFlag = event.getStrParam();
        break;
      case 82: //浮标上报参数
        // Only HashMap payloads replace buoyParams; the map is kept by reference and later filled
        // by reportCloseClick.
        if (event.getParam() instanceof HashMap) {//传入的是 HashMap
          buoyParams = (HashMap<String, String>) event.getParam();
        }
        break;
      case 87:
        // A value of "1" makes onPageResume call goQr() on the page.
        spxPosition = (String) event.getParam();
        Logger.i(TAG, "-------->spxPosition=" + spxPosition);
        break;
      case 23: //加载指定链接
        getView().getWebview().loadUrl((String) event.getParam());
        break;
      case 160:
        // Events 160 to 163 report only the plugin id and the host part of the given URL.
        TDManager.setTalkingData("插件异常", "插件域名证书存在风险", buildHostParams((String) event.getParam()));
        break;
      case 161:
        TDManager.setTalkingData("插件异常", "插件域名证书存在风险-继续点击", buildHostParams((String) event.getParam()));
        break;
      case 162:
        TDManager.setTalkingData("插件异常", "插件域名证书存在风险-取消点击", buildHostParams((String) event.getParam()));
        break;
      case 163:
        TDManager.setTalkingData("插件异常", "登录域名不在白名单内", buildHostParams((String) event.getParam()));
        break;
    }
  }

  /**
   * 生成上报用的插件id和域名参数
   *
   * @param url
   * @return
   */
  private HashMap<String, String> buildHostParams(String url) {
    // PluginId is "" when no plugin is loaded.
    String host = StringUtils.getHost(url);
    HashMap<String, String> hostParams = new HashMap<String, String>();
    hostParams.put("PluginId", pluginInfo != null ? pluginInfo.pluginUid : "");
    hostParams.put("Url", host);
    return hostParams;
  }

  public void openPluginAd(PluginAdInfo info) {
    // Passes the current URL so the ad click can be tied to the page it came from.
    PluginAdManager.getInstance().onAdClicked(info, getView(), pluginInfo, currentUrl);
  }

  //打开设置界面
  private void openSettings() {
    // NEW_TASK is added and resolveActivity is checked first, so devices without a settings screen
    // only log instead of throwing.
    Intent settingIntent = new Intent(Settings.ACTION_SETTINGS);
    settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (settingIntent.resolveActivity(getView().getPackageManager()) != null) {
      getView().startActivity(settingIntent);
    } else {
      Logger.e("WebView", "机型不支持打开设置界面！");
    }
  }

  public String getCurrentUrl() {
    return currentUrl;
  }

  /**
   * Appends key=value pairs joined with "&" and none after the last, in the map's key order, with
   * no encoding here. For {a=1, b=2} the result is the fixed base followed by "a=1&b=2"; an empty
   * map leaves only the fixed base.
   */
  private String appendQueryParams(String baseUrl, Map<String, String> queryParams) {
    StringBuilder _defaultUrlBuilder = new StringBuilder();
    _defaultUrlBuilder.append(Tools.fixAppendUrl(baseUrl));
    Set<String> keySet = queryParams.keySet();
    int size = keySet.size();
    int curPackNo = 0;
    for (String key : keySet) {
      curPackNo++;
      if (curPackNo == size) { //最后的参数就没必要添加&
        _defaultUrlBuilder.append(key + "=" + queryParams.get(key));
      } else {
        _defaultUrlBuilder.append(key + "=" + queryParams.get(key) + "&");
      }
    }
    return _defaultUrlBuilder.toString();
  }

  private String getProxyUrl() {
    // Environment "prd" selects the production gateway; every other value selects the staging one.
    if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
      return "https://gateway.example/lottery/gateway/api/sendGateWayProxy.do?";
    } else {
      return "https://gateway-stg.example:9041/lottery/gateway/api/sendGateWayProxy.do?";
    }
  }

  /**
   * 静默请求失败，需要调起宿主的登陆态合并页面
   *
   * @param url
   */
  public void finishWithLoginFallback(String url) {
    // The activity finishes first. Then either the host's login-merge view is raised, when its
    // listener is set, flag 5 is open and toJsonString() is true, or the SDK login page is raised
    // for a known plugin. Both paths store the plugin and url as pending; with neither, only the
    // finish happens.
    getView().finish();
    Logger.i(TAG, "任意门静默请求失败后，需要调起宿主的登陆态合并页面 开关=" + OpenFlags.getInstance().isOpen(
        5) + "  是否弹出:" + LoginManager.getInstance().toJsonString());
    if (LoginManager.getInstance().showLoginUpgradeViewListener != null
      && OpenFlags.getInstance().isOpen(5)
      && LoginManager.getInstance().toJsonString()) {
      //静默请求失败后，需要调起宿主的登陆态合并页面
      LoginManager.getInstance().setLoginEnabled(false);
      Logger.i(TAG, "任意门静默请求失败后，调起宿主的登陆态合并页面 ");
      if (pluginInfo != null) {
        LoginTalkingData.getInstance().reportMergeCallback(pluginInfo.getPluginUid());
      }

      OpenPluginManager.getInstance().setPendingPlugin(pluginInfo, url);
      LoginManager.getInstance().showLoginUpgradeViewListener.setUpgradeLogin();
    } else if (LoginManager.getInstance().anydoorLoginListener != null
      && pluginInfo != null) {
      //原逻辑，扔给让宿主登陆拉起
      Logger.i(TAG, "任意门静默请求失败后，调起任意门登录页 ");
      OpenPluginManager.getInstance().setPendingPlugin(pluginInfo, url);
      PluginLogin.onLoginPageCallback(pluginInfo);
    }
  }

  public String getNavigationVersion() {
    // Returns "" without a plugin, but the field itself may be null, which is why event 167 checks
    // for null.
    if (null != pluginInfo) {
      return pluginInfo.navigationVersion;
    }

    return "";
  }

}
