/*
 * Shows a full-screen operations H5 page, served from a downloaded zip package, on top of the
 * current activity. show(bean, listener) adds the layout hidden to the activity's content view.
 * setOperatePropaData then derives paths from the package MD5, checks the local zip against that
 * MD5, unpacks it into a folder of the same name and loads its index.html. The layout becomes
 * visible only when the WebView finishes loading without an error. Static maps keyed by message id
 * record whether a page was shown and whether the user closed it. Every exit path removes the
 * layout and calls PopHelper.requestDismiss(7).
 */
package com.miravex.autohome.business.popup.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.common.panel.PopHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.mainlib.utils.FileUtil;
import com.calbedor.webview.listener.WebViewInsidebrowserListener;
import com.calbedor.webview.view.AHWebViewClient;
import com.miravex.autohome.business.popup.OperatePopListener;
import com.miravex.autohome.business.popup.bean.OperatePropaBean;
import com.miravex.autohome.business.popup.h5.OperateJsCallJavaProtocolImpl;
import com.miravex.autohome.business.popup.util.AHOperateDialogManager;
import com.miravex.autohome.business.popup.util.AHSpOperateHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.ZipException;

/**
 * Passed as `this` to both the WebView client and the JS bridge, so page events and transOperal
 * jumps come back to this instance.
 */
public class OperatePropaH5Layout extends FrameLayout implements View.OnClickListener, WebViewInsidebrowserListener {
  private final String TAG = "OperatePropaH5Layout";
  private Context mContext;
  private Activity mActivity;
  private ViewGroup mViewGroup;
  /**
   * Set by onReceivedError and read by onPageFinished to choose between showing and dismissing;
   * reset on every dismiss.
   */
  private boolean isErrorPage = false;
  private OperateWebView mWbview;
  private OnIntentListener mIntentListener;

  /**
   * H5运营位弹层的回调
   */
  private OperatePopListener mClickListenner;
  private OperatePropaBean mOprateEntity;
  /**
   * The package MD5 doubles as the zip file name and the unpack folder name.
   */
  private String zipMd5;
  private String mzipFileName;
  private String mZipFileDir;
  private String mHtmlFilePath;
  private String mzipFilePath;
  private String mzipFileDirPath;
  private Handler mHandler;
  /**
   * Passed to the JS bridge and used as the analytics typeid: +1 on show and close, unchanged on
   * the button jump.
   */
  private int mCurrentIndex = -1;
  /**
   * Process-wide maps keyed by the message id as a string; init() clears both.
   */
  public static HashMap<String, Boolean> isAlreadyShowH5Map = new HashMap<>();// 是否H5广告已经显示过
  public static HashMap<String, Boolean> iscloseH5ClickMap = new HashMap<>();//是否触发了退出运营位的按钮

  public static void setAlreadyShowH5(String msgid, boolean showForH5) {
    isAlreadyShowH5Map.put(msgid, showForH5);
  }

  public static boolean getAlreadyShowH5(String msgid) {
    // Unknown message ids read as false.
    return isAlreadyShowH5Map.containsKey(msgid) ? isAlreadyShowH5Map.get(msgid) : false;
  }

  public static void setCloseH5Click(String msgid, boolean showForH5) {
    iscloseH5ClickMap.put(msgid, showForH5);
  }

  public static boolean getCloseH5Click(String msgid) {
    return iscloseH5ClickMap.containsKey(msgid) ? iscloseH5ClickMap.get(msgid) : false;
  }

  public static void init(){
    isAlreadyShowH5Map.clear();
    iscloseH5ClickMap.clear();
  }

  private final String mZipFileParentDir = "autohomemain/operateH5/";
  private final String mFileSuffix = ".zip";
  /**
   * The WebView URL is built from this fixed prefix, not from mzipFileDirPath, so it reaches the
   * unpacked page only where both name the same folder.
   */
  private final String mSdCardPath = "file:///sdcard/Autohome" + File.separator + mZipFileParentDir;
  private final String mHtmlFileName = "index.html";

  public OperatePropaH5Layout(Context context, int currentIndex) {
    this(context, null, currentIndex);
  }

  public OperatePropaH5Layout(Context context, AttributeSet attrs, int currentIndex) {
    super(context, attrs);
    mContext = context;
    // The context must be an Activity; any other type makes this cast throw out of the
    // constructor.
    mActivity = (Activity) context;
    mCurrentIndex = currentIndex;
    mHandler = new Handler();
    // Failures while building the WebView are only printed, leaving the layout without content.
    try {
      initView(context);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void initView(Context context) throws Exception {
    mWbview = new OperateWebView(context);

    OperateJsCallJavaProtocolImpl mHeartJsCallJavaProtocolImpl = new OperateJsCallJavaProtocolImpl(mActivity, this, mCurrentIndex);
    SampleWebViewClient sampleWebViewClient = new SampleWebViewClient(mWbview);
    sampleWebViewClient.setInsidebrowserListener(this);
    mWbview.setWebViewClient(sampleWebViewClient);

    mWbview.addJSCallJavaProtocol(mHeartJsCallJavaProtocolImpl);

    addView(mWbview, createFrame());
  }

  /**
   * 加载本地默认页面
   */
  public void show() {
    try {
      ViewGroup viewgroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
      mViewGroup = viewgroup;
      viewgroup.addView(this);

      FrameLayout.LayoutParams lestouterParams = (FrameLayout.LayoutParams) getLayoutParams();
      lestouterParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      lestouterParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
      setLayoutParams(lestouterParams);
      setVisibility(View.GONE);

      // This variant loads a fixed page; the layout stays GONE until onPageFinished shows it.
      mWbview.loadUrl("file:///sdcard/Autohome/" + "autohomemain/openH5Layer/index.html");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public boolean show(OperatePropaBean advertEntity, OperatePopListener imgClickListenner) {
    boolean bResult = false;
    try {
      mClickListenner = imgClickListenner;
      mViewGroup = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
      // A view can have only one parent, so calling show again before a dismiss removes the layout
      // throws here; the exception is caught and false is returned.
      mViewGroup.addView(this);

      FrameLayout.LayoutParams lestouterParams = (FrameLayout.LayoutParams) getLayoutParams();
      lestouterParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      lestouterParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
      setLayoutParams(lestouterParams);

      // Kept hidden until the page finishes loading; a load error leads to dismissal instead.
      setVisibility(View.GONE);
      // 设置内容
      bResult = setOperatePropaData(advertEntity);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return bResult;
  }

  /**
   * Returns true only when the zip passed its MD5 check, was unpacked and contains index.html. Any
   * failure schedules dismiss(false), which does not notify the listener.
   */
  public boolean setOperatePropaData(OperatePropaBean mOperatePropaEntity) {
    boolean mbResult = false;

    mOprateEntity = mOperatePropaEntity;
    zipMd5 = mOperatePropaEntity.getZipMd5();
    // Example: MD5 "abc" gives the folder autohomemain/operateH5/abc and the zip
    // autohomemain/operateH5/abc.zip, both resolved by DiskUtil.getFilePath.
    mzipFileName = zipMd5;

    // 拼接zip文件资源路径，作Sdcard/autohomemain/operateH5/ + zipName
    mZipFileDir = mZipFileParentDir + mzipFileName;
    mzipFileDirPath = DiskUtil.getFilePath(mZipFileDir);

    // 拼接zip文件路径，做Sdcard/autohomemain/operateH5/ + zipName + ".zip"
    mzipFilePath = DiskUtil.getFilePath(mZipFileParentDir + mzipFileName + mFileSuffix);
    // The name check keeps the folder and zip inside operateH5; a value such as "../x" or "." is
    // rejected before any file is touched.
    if (TextUtils.isEmpty(mzipFilePath) || !isPlainFileName(mzipFileName)) {
      // 文件路径为空或文件名无效时，关闭
      dismiss(false);
    } else {
      mbResult = showHtml();
    }

    return mbResult;
  }

  private static boolean isPlainFileName(String name) {
    return !TextUtils.isEmpty(name)
            && name.indexOf('/') < 0
            && name.indexOf('\\') < 0
            && !".".equals(name)
            && !"..".equals(name);
  }

  private boolean showHtml() {
    boolean showSucess = false;
    LogUtil.d(TAG, "showHtml");

    // 创建File,方便后面验证文件MD5
    File zipFile = new File(mzipFilePath);
    // Only a zip already on disk is used; nothing is downloaded here.
    if (zipFile.exists()) {
      LogUtil.d(TAG, "本地文件已经存在");

      if (FileUtil.fileMd5Val(zipFile, zipMd5)) {
        LogUtil.d(TAG, "本地文件验证通过");
        showSucess = executeShow(zipFile);
      } else {// 文件MD5验证未通过
        LogUtil.d(TAG, "本地文件验证未通过");
        dismiss(false);
      }
    } else {
      LogUtil.d(TAG, "本地文件不存在或不符");
      dismiss(false);
    }

    return showSucess;
  }

  /**
   * 执行显示过程
   *
   * @param zipFile
   * @return
   */
  private boolean executeShow(File zipFile) {
    LogUtil.d(TAG, "executeShow");
    boolean bPrintResult = true;
    // --------------zip文件验证通过，继续往下操作-----------------
    // 目录存在时清空，不存在时创建
    File mDirectoryFile = new File(mzipFileDirPath);
    // FileUtil.deleteFiles is run on an existing folder so files from an earlier unpack of the
    // same package do not remain next to the new ones.
    if (mDirectoryFile.exists()) {
      FileUtil.deleteFiles(mDirectoryFile);
    } else {
      mDirectoryFile.mkdirs();
    }

    boolean bUnZipSuccess = false;

    // Any exception while unpacking leaves bUnZipSuccess false and leads to dismissal.
    try {
      // 解压zip包到zipFileDir目录下
      FileUtil.upZipFile(zipFile, mzipFileDirPath);
      bUnZipSuccess = true;
    } catch (ZipException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }

    //----------------zip包解压成功-------------------------
    if (bUnZipSuccess) {
      File mHtmlFile = new File(mzipFileDirPath + File.separator + mHtmlFileName);
      // html文件存在判断
      if (mHtmlFile != null && mHtmlFile.exists() && mHtmlFile.isFile()) {
        mHtmlFilePath = mSdCardPath + File.separator + mzipFileName + File.separator + mHtmlFileName;

        mWbview.loadUrl(mHtmlFilePath);

        LogUtil.e(TAG, "url = " + mHtmlFilePath);

        // 记录H5已经显示过
        setAlreadyShowH5(String.valueOf(mOprateEntity.getMsgid()), true);

        // 记录运营位View已经显示过了
        AHOperateDialogManager.setOperateH5IsShow(mOprateEntity.getLocation(), true);

        if (mOprateEntity != null) {
          // 记录点击状态
          AHSpOperateHelper.commitClick_H5(String.valueOf(mOprateEntity.getMsgid()), true);
        }

        // SP记录运营位View的已经显示
        String mOperateTodayTime = AHOperateDialogManager.getTodayTime(System.currentTimeMillis());

        String mAdsShowKey = String.valueOf(mOprateEntity.getMsgid());

        String mAdsTimeTag = AHOperateDialogManager.buildTimeTag(mAdsShowKey);

        // 合并保存数据
        AHSpOperateHelper.clearData_H5();
        AHSpOperateHelper.commitInt_H5(mAdsShowKey, mOprateEntity.getShowcount());
        AHSpOperateHelper.commitString_H5(mAdsTimeTag, mOperateTodayTime);

        // PV Operate H5View
        UmsAnalytics.postEventWithShowParams("operate_h5",
                generatePvForOperateH5View(mCurrentIndex + 1));
      } else {
        // HTML文件不存在，不显示
        LogUtil.d(TAG, "index.html文件不存在，不显示");
        dismiss(false);
        bPrintResult = false;
      }

    } else {
      LogUtil.d(TAG, "解压zip失败，不显示");
      // 解压zip失败，不显示
      dismiss(false);
      bPrintResult = false;
    }
    // True means the load was started, not that the page is visible; visibility is decided later
    // in onPageFinished.
    return bPrintResult;
  }

  /**
   * 验证文件是否存在
   *
   * @param zipFilePath
   * @return
   */
  private boolean nativeFileVal(String zipFilePath) {
    boolean bResult = false;
    if (TextUtils.isEmpty(zipFilePath)) {
      bResult = false;
    } else {
      File mFile = new File(zipFilePath);
      bResult = mFile.exists();
    }

    return bResult;
  }

  /**
   * 用来做隐藏反馈
   */
  public void dismiss(final boolean executionOperateShow) {
    // All teardown runs one second later on the handler created in the constructor, so the
    // caller's flow finishes first. The listener is notified only when executionOperateShow is
    // true.
    mHandler.postDelayed(new Runnable() {

      @Override
      public void run() {
        LogUtil.e(TAG,"关闭H5界面"+executionOperateShow);
        if (mOprateEntity != null) {
          AHOperateDialogManager.setOperateH5IsShow(mOprateEntity.getLocation(), false);
        }
        if (mWbview != null) {
          mWbview.setVisibility(View.GONE);
          mWbview = null;
        }

        setVisibility(View.GONE);

        PopHelper.requestDismiss(7);

        if (mViewGroup != null) {
          mViewGroup.removeView(OperatePropaH5Layout.this);
        }

        isErrorPage = false;

        if(executionOperateShow && mClickListenner != null){
          mClickListenner.operateH5ExitClick(executionOperateShow);
        }

      }
    }, 1000);
  }

  /**
   * Runs at once and requires show(bean, listener) to have set mOprateEntity and mClickListenner.
   * It marks the message as closed by the user and always reports false to the listener.
   */
  public void dismiss() {
    LogUtil.e(TAG, "点击关闭按钮，关闭H5界面");
    //手动点击的话就不执行运营的逻辑
    setCloseH5Click(""+mOprateEntity.getMsgid(),true);
    AHOperateDialogManager.setOperateH5IsShow(mOprateEntity.getLocation(), false);

    if (mWbview != null) {
      mWbview.setVisibility(View.GONE);
      mWbview = null;
    }

    PopHelper.requestDismiss(7);

    setVisibility(View.GONE);

    if (mViewGroup != null) {
      mViewGroup.removeView(OperatePropaH5Layout.this);
    }
    isErrorPage = false;
    mClickListenner.operateH5ExitClick(false);
  }

  /**
   * 创建铺满父布局的参数
   */
  public FrameLayout.LayoutParams createFrame() {
    return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {

    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // Clears the shown flag for the location even when the layout leaves the window some other
    // way.
    if (mOprateEntity != null) {
      AHOperateDialogManager.setOperateH5IsShow(mOprateEntity.getLocation(), false);
    }
    super.onDetachedFromWindow();
  }

  @Override
  public void transOperal(String mUrl) {
    LogUtil.d(TAG, "待跳转URL ： " + mUrl);
    // The target opens in the in-app browser, then the delayed dismiss(true) tells the listener
    // the exit came from a jump.
    CommBrowserActivity.invoke(mActivity, mUrl);
    dismiss(true);
    // PV Operate H5View
    UmsAnalytics.postEventWithParams("operate_h5_button",
            generatePvForOperateH5View(mCurrentIndex));
  }

  public interface OnIntentListener {
    void onIntentLogic();
  }

  public void setOnOnIntentListener(OnIntentListener listenner) {
    this.mIntentListener = listenner;
  }

  /**
   * Called from onPageFinished once a load ends without an error.
   */
  private void showView() {
    mWbview.setVisibility(View.VISIBLE);
    setVisibility(View.VISIBLE);
  }

  private void hideView() {
    mWbview.setVisibility(View.GONE);
    setVisibility(View.GONE);
    if (mOprateEntity != null) {
      AHOperateDialogManager.setOperateH5IsShow(mOprateEntity.getLocation(), false);
    }
  }

  // WebView Begin
  private class SampleWebViewClient extends AHWebViewClient {
    public SampleWebViewClient(WebView webView) {
      super(webView);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

      boolean ret = true;
      Intent intent;
      /**
       *  格式：autohome://operation/FullScreen/Close
       *  用来处理关闭的webmessage
       */
      LogUtil.d(TAG, "shouldOverrideUrlLoading : url = " + url);
      if (url.contains("autohome://operation/FullScreen/Close")) {
        LogUtil.e(TAG, "截获关闭H5协议");
        UmsAnalytics.postEventWithParams("operate_h5_close", generatePvForOperateH5View(mCurrentIndex + 1));
        dismiss();
      } else if (TextUtils.isEmpty(url)) {
        dismiss();
      } else {
        // The "http" prefix also matches https.
        if (url.startsWith("http")) {
          ret = super.shouldOverrideUrlLoading(view, url);
        } else {
          intent = new Intent();
          intent.setData(Uri.parse(url));
          IntentHelper.startActivity(mContext, intent);
        }
      }
      return ret;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      Log.e(TAG, "onPageFinished: ");
      super.onPageFinished(view, url);
      // onPageFinished also fires after a failed load, so the error flag decides whether to show
      // or close.
      if (!isErrorPage) {
        showView();
      } else {
        dismiss(false);
      }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      Log.d(TAG, "onReceivedError");
      // Set before the superclass call so the onPageFinished that follows the error sees it.
      isErrorPage = true;
      super.onReceivedError(view, errorCode, description, failingUrl);
      hideView();
    }
  }

  // 返回结构体生成器
  public UmsParams generatePvForOperateH5View(int position) {
    // Each analytics event carries the user id and the given position as typeid.
    UmsParams params = new UmsParams();
    params.put("userid", "" + UmsAnalytics.getUserId(), 1);
    params.put("typeid", position + "", 2);
    return params;
  }
}
