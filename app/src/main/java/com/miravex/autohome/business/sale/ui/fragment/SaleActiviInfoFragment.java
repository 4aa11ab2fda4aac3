/*
 * Shows a sale event page in a WebView, with this device's code and a night-mode flag appended to
 * the URL from the fragment arguments. It also wires a share drawer, a JavaScript bridge, custom
 * page and chrome clients, and page-view statistics around that page. Cookies are wiped and
 * rebuilt on every resume and before every image pick, so pages on the site domain receive the
 * logged-in user's key. An image upload starts from the page's file input or a bridge call and
 * passes through a choice dialog to the camera or gallery. onActivityResult then either gives the
 * Uri to the pending WebView callback below API 19 or, from 19 up, compresses the image and sends
 * it to page JavaScript as a base64 data URL.
 */
package com.miravex.autohome.business.sale.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.webview.view.AHWebChromeClient;
import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.sale.ui.activity.SaleSubActivity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.helper.storage.UserDb;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.DiskUtil;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.util.WebLoadProgressHelper;
import com.miravex.autohome.common.view.AHBaseWebView;
import com.miravex.autohome.common.view.AHOptionUpdrawer;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.WebLoadProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

/**
 * 活动详情页
 *
 */
public class SaleActiviInfoFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView; initView and the drawer lookup search inside it, so they
     * can only run after inflation.
     */
    private View mainView; // 整个view

    private FrameLayout mWebPageContainer;// 网页容器
    private AHBaseWebView mWebView;// 网页View

    private WebLoadProgressBar mWebLoadProgressBar;
    private WebLoadProgressHelper mWebLoadProgressHelper;

    /**
     * Starts as the "url" argument; initView appends mobileCode and nightmodel to it once, and the
     * later share, cookie reset and refresh reload all use this extended value.
     */
    private String url;//webview地址
    private String activityId;//活动或团购id

    /**
     * Set when load progress first reaches 60, so the URL-based page-view choice in
     * onProgressChanged runs at most once per fragment instance.
     */
    private boolean isShow=false;
    private int userId=0;
    /**
     * Source page from the arguments; only the value "groupon" turns on the extra analytics
     * counters.
     */
    private String fromPage="";

    /**
     * Lives in the host activity's window, not in this fragment's layout, so the activity must
     * supply it.
     */
    private TextView mShareView;
    private AHOptionUpdrawer mShareDrawer;

    /**
     * Guards addPvForDetail so the detail page-view starts at most once, whether it is triggered
     * by navigation or by load progress.
     */
    private boolean isDisplayed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView calls contains on this value, so the arguments must carry a non-null "url".
        url = getArguments().getString("url");
        activityId = getArguments().getString("activityid");
        userId = UmsAnalytics.getUserId();
        fromPage = getArguments().getString("activityOrGroupon");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.frame_sale_activi_info, null);
        // initView must run before changedSkin, because changedSkin uses mWebView, which initView
        // assigns.
        initView();
        changedSkin();
        return mainView;
    }

    /**
     * 绑定前端view并进行相关设置
     */
    @SuppressLint("JavascriptInterface")
    private void initView() {
        //设置机身码
        TelephonyManager telephonyManager = PhoneHelper.getTelephonyManager();
        // A null, empty or "0" device id is replaced by the helper's own unique id, so the page
        // always receives some non-empty mobileCode.
        String DID = telephonyManager.getDeviceId();
        if (DID == null || DID.equals("") || DID.equals("0")) {
            DID = PhoneHelper.getUniqueId(getActivity());
        }
        //设置白天夜间模式标识
        String isNight = "0";
        if (SkinsUtil.isNightMode()) {
            isNight = "1";
        }
        //拼接url的后缀
        String patch = "?";
        // Chooses the separator so the result stays a valid query. For example, "/a" becomes
        // "/a?mobileCode=X&nightmodel=0", while "/a?k=1" becomes
        // "/a?k=1&mobileCode=X&nightmodel=0".
        if (url.contains("?")) {
            patch = "&";
        }
        url = url + patch + "mobileCode=" + DID + "&nightmodel=" + isNight;

        mWebPageContainer = (FrameLayout) mainView
                .findViewById(R.id.framelayout_sale_activi_info_web);
        mWebView = (AHBaseWebView) mWebPageContainer
                .findViewById(R.id.webview_sale_activi_info_web);
        //布局文件没有分享按钮，在ativity对应的view中把分享按钮和代码点击事件写这
        mShareView = (TextView) getActivity().getWindow().getDecorView().findViewById(R.id.sale_activi_info_title_r);
        // The host activity's layout must contain this id; otherwise findViewById returns null and
        // this call throws.
        mShareView.setVisibility(View.VISIBLE);
        //分享下拉框，只需要传递参数即可
        mShareDrawer = (AHOptionUpdrawer) mainView.findViewById(R.id.sale_activi_info_drawer);
        mShareDrawer.setPicDrawer();
        mShareDrawer.setShowFavorite(false);
        mShareView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                LogUtil.d("jdoe", "title : " + mWebView.getTitle());
                // Reads the title when the button is clicked, so the share reflects the page that
                // is loaded at that moment. The link shared is the extended url, not the argument
                // as passed in.
                mShareDrawer.setShareInfo(mWebView.getTitle(), "", url, 5, null);
                mShareDrawer.openDrawer();
            }
        });

        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach the JavaScriptObject methods through the global name "accessor".
        mWebView.addJavascriptInterface(new JavaScriptObject(), "accessor");
        //滚动条覆盖在内容之上
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        //开启WebView缩放功能
        mWebView.getSettings().setSupportZoom(true);
        //关闭WebView的缩放按钮显示
        mWebView.getSettings().setBuiltInZoomControls(false);
        //设置User-Agent
        mWebView.getSettings().setUserAgentString(NetConstant.USER_AGENT);
        //不使用缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //绑定WebChromeClient
        mWebView.setWebChromeClient(new SaleDetailWebChromeClient());
        //绑定WebViewClient
        mWebView.setWebViewClient(new SaleDetailWebViewClient(getActivity(), mWebView));
        //设置白名单
        mWebView.setWhiteList(MyApplication.getInstance().getWhitleList());

        // 启用cookies并把cookies同步到webView
        CookieSyncManager.createInstance(getActivity());// 使用cookies
        // Only turns on cookie acceptance here; the real cookie values are written by resetCookies
        // in onResume.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        //加载Url地址
        mWebView.loadUrl(url);
        //当是活动页面的时候才设置
        if (getActivity() instanceof SaleSubActivity) {
            ((SaleSubActivity) getActivity()).getActivityTabs()
                    .setOnTabClickListener(new OnClickListener() {
                        // Tapping the host activity's tab scrolls the page back to its top.
                        public void onClick(View v) {
                            mWebView.pageUp(true);
                        }
                    });
        }
        //隐藏底部栏
        LinearLayout salesub_main_bottom = (LinearLayout) getActivity().findViewById(
                R.id.salesub_main_bottom);
        TextView salesub_main_bottom_seg = (TextView) getActivity().findViewById(
                R.id.salesub_main_bottom_seg);
        // Both bottom views are looked up in the host activity, so this assumes they exist there;
        // they stay hidden while this page is shown.
        salesub_main_bottom.setVisibility(View.GONE);
        salesub_main_bottom_seg.setVisibility(View.GONE);
        mWebLoadProgressBar = (WebLoadProgressBar) mainView.findViewById(R.id.wpb_progressbar);
        // Created after loadUrl, but page callbacks for that load reach the main thread only after
        // initView returns, so the helper is set before the clients use it.
        mWebLoadProgressHelper = new WebLoadProgressHelper(getActivity(), mWebView,
                mWebLoadProgressBar);
    }

    @Override
    public void onResume() {
        // 每次显示时重置cookie
        resetCookies(getActivity(), url, SpHelper.getClubUserShow());
        super.onResume();
    }

    /**
     * 检查用户是否登录
     */
    private boolean checkLogin() {
        // When the user is not logged in, this opens the owner screen with pageTo=1 and returns
        // false. When logged in, it does nothing but return true.
        boolean isLogin = MyApplication.getInstance().getIsLogin();
        if (!isLogin) {
            Intent intent = new Intent();
            intent.putExtra("pageTo", 1);
            intent.setClass(getActivity(), OwnerSubActivity.class);
            getActivity().startActivity(intent);
        }
        return isLogin;
    }

    /**
     * 重置webview的cookie
     */
    public void resetCookies(Context context, String url, String clubCookie) {
        // 启用cookies并把cookies同步到webView
        CookieSyncManager.createInstance(context);// 使用cookies
        // CookieManager is a single process-wide store, so the removeAllCookie below clears
        // cookies for every site, not only this page.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // 先清除旧的cookies
        cookieManager.removeAllCookie();

        // Only http or https URLs on the site domain receive the user cookie; for any other URL
        // the store is left empty.
        if (isSiteUrl(url)) {
            // The key comes from the auto-login user record in UserDb and becomes the value of the
            // pcpopclub cookie.
            String userKey = UserDb.getInstance().getAutoLoginUser().getKey();
            String cookie = "pcpopclub=" + userKey;

            // With a club cookie string, that string is set first and the user cookie after it.
            // Both branches write the same user cookie, which lasts 3600 seconds and covers the
            // site domain and all its paths.
            if (!TextUtils.isEmpty(clubCookie)) {
                cookieManager.setCookie(url, clubCookie);
                // 用户登录信息
                cookieManager.setCookie(url, cookie + ";Max-Age=3600"
                        + ";Domain=.carsite.example" + ";Path=/");
            } else {
                cookieManager.setCookie(url, cookie + ";Max-Age=3600"
                        + ";Domain=.carsite.example" + ";Path=/");
            }
        }

        // Flushes the changes so the WebView's next request carries the new cookies.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 判断url是否属于站点域名
     */
    private static boolean isSiteUrl(String url) {
        // Returns false for empty input, and for strings that parse with no scheme or host, such
        // as a relative path.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        // Scheme and host are lowercased, so "HTTPS" with a mixed-case host still matches.
        scheme = scheme.toLowerCase();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return false;
        }
        host = host.toLowerCase();
        // Accepts the bare domain or any subdomain. A host that only ends with the domain's
        // letters, with no dot before them, fails the suffix test.
        return host.equals("carsite.example") || host.endsWith(".carsite.example");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /*--------------------------------------SelectPhoto------------------------------------------*/
    private static final int REQUESTCODE = 111;// 调用相机
    private static final int REQUESTPIC = 112;// 调用相册图片

    /**
     * Pending WebView file-chooser callback used below API 19. While it is non-null,
     * openFileChooser ignores new requests, so each path that finishes a pick sends a value or
     * null and then clears it.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * 相机拍摄的原始图片
     */
    File cameraDir;
    /**
     * 选取相册的原始图片
     */
    File chooseDir;

    /**
     * Empty selects the page's global appUploadImg; any other value selects
     * pc_certInfo.appUploadImg and is passed to it as the last argument.
     */
    private String javaScriptType = "";
    private String mClubUserShow = null;

    /**
     * 选择图片
     */
    protected final void selectImage() {
        // Item 0 starts the camera and item 1 opens the gallery, matching the which values in the
        // click handler.
        String[] str = new String[]{
                "马上去拍摄",
                "从相册选择"
        };
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setItems(str, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:// 拍照
                        // The camera output goes to external storage, so when no card is mounted
                        // the camera is not started and a toast is shown instead.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            cameraDir = new File(DiskUtil.SaveDir.getSDCARDCarcme(), "compress.jpg");
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 设置跳转系统相机,action为调用系统相机的常量
                            // With EXTRA_OUTPUT the camera writes the full image to cameraDir, so
                            // onActivityResult builds the Uri from that file rather than from the
                            // result intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraDir));// 需要拍摄后的文件路径,需要用户的写文件权限
                            startActivityForResult(intent, REQUESTCODE);
                        } else {
                            ToastUtils.showMessage(getActivity(), "没有检测到内存卡, 无法启动相机", true);
                        }
                        break;
                    case 1:// 相册选取图片
                        Intent pickIntent = new Intent();
                        pickIntent.setType("image/*");
                        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
                        Intent chooserIntent = Intent.createChooser(pickIntent, "选择图片");
                        startActivityForResult(chooserIntent, REQUESTPIC);
                        break;
                }
            }
        });
        AlertDialog alert = dialog.create();
        // Touching outside cannot dismiss the dialog, so it ends only through a choice or the Back
        // key.
        alert.setCanceledOnTouchOutside(false);
        alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Back dismisses the dialog and, below 19, answers the pending callback with null,
                // which frees the page's file input for a later try. Other keys are consumed by
                // returning true.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (Build.VERSION.SDK_INT < 19) {
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                    }
                    return false;
                } else {
                    return true;
                }
            }
        });
        alert.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK goes to the else branch, which cancels the pending callback on
        // old APIs.
        if (resultCode == getActivity().RESULT_OK) {
            Uri uri = null;// 所选图片（相册/相机）原始文件uri
            if (REQUESTCODE == requestCode) {
                uri = Uri.fromFile(cameraDir);
            } else if (REQUESTPIC == requestCode) {
                uri = data.getData();
            }
            // From API 19 the fragment sends the image to page JavaScript itself; below that it
            // gives the raw Uri to the WebView callback.
            if (Build.VERSION.SDK_INT >= 19) {
                try {
                    if (REQUESTCODE == requestCode) {// 用相机
                        FileInputStream is = new FileInputStream(cameraDir);
                        // The whole photo is decoded at full size, then compressed as JPEG at
                        // quality 60; those bytes become the data URL.
                        Bitmap bm = BitmapFactory.decodeStream(is);// 得到原始文件图片
                        is.close();

                        // 压缩图片
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.JPEG, 60, baos);// 质量压缩到60
                        byte[] bytes = baos.toByteArray();// 提取图片byte数组
                        baos.flush();
                        baos.close();

                        // The same bitmap is compressed again into compress_cut.jpg; the page
                        // receives that file's name and length, not the size of the data URL.
                        File cameraDirCut = new File(DiskUtil.SaveDir.getSDCARDCarcme(),
                                "compress_cut.jpg");
                        FileOutputStream fos = new FileOutputStream(cameraDirCut);
                        // 将图片保存到文件
                        if(bm.compress(Bitmap.CompressFormat.JPEG, 60, fos)){
                            fos.flush();
                        }
                        fos.close();
                        // 转成base64 并回调给JS 调用
                        String loadBase64Url = "data:image/jpeg;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP);
                        //文件大小
                        long imgSize= cameraDirCut.length();
                        //获得文件宽高
                        int w=bm.getWidth();
                        int h = bm.getHeight();
                        // With an empty type the call is appUploadImg('compress_cut.jpg', dataUrl,
                        // size, width, height); otherwise it is pc_certInfo.appUploadImg(dataUrl,
                        // size, 'type'), without name or dimensions.
                        if ("".equals(javaScriptType)) {
                            mWebView.loadUrl("javascript:appUploadImg('" + cameraDirCut.getName() + "','"
                                    + loadBase64Url + "',"+imgSize+","+w+","+h+")");//基本方法上传图片
                        } else {
                            mWebView.loadUrl("javascript:pc_certInfo.appUploadImg('" + loadBase64Url + "',"+imgSize+",'"+ javaScriptType + "')");//上传img方法，由pc_certInfo调用
                        }
                    } else if (REQUESTPIC == requestCode) {
                        // The content stream is opened before the path lookup. The MediaStore DATA
                        // path serves only the extension check and chooseDir, while the pixels
                        // come from this stream.
                        InputStream pic = getActivity().getContentResolver().openInputStream(uri);
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor actualimagecursor = getActivity().getContentResolver().query(uri, proj,
                                null, null, null);
                        if (actualimagecursor != null) {
                            int actual_image_column_index = actualimagecursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            actualimagecursor.moveToFirst();
                            String img_path = actualimagecursor
                                    .getString(actual_image_column_index);
                            actualimagecursor.close();
                            // The check runs on the lowercased path, so "/x/IMG.PNG" passes as
                            // png. Any other ending, or a null cursor, produces the "not a valid
                            // image" toast.
                            if (img_path.toLowerCase().endsWith("jpg")
                                    || img_path.toLowerCase().endsWith("jpeg")
                                    || img_path.toLowerCase().endsWith("png")
                                    || img_path.toLowerCase().endsWith("gif")) {

                                chooseDir = new File(img_path);
                                Bitmap bm = BitmapFactory.decodeStream(pic);// 得到原始文件图片

                                // 压缩图片
                                String loadBase64Url = "";
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                // jpg and jpeg compress as JPEG, png as PNG (Android's PNG encoder
                                // ignores the quality value), and gif as JPEG. The data URL prefix
                                // matches the format chosen.
                                if (img_path.toLowerCase().endsWith("jpg")
                                        || img_path.toLowerCase().endsWith("jpeg")) {
                                    bm.compress(Bitmap.CompressFormat.JPEG, 60, baos);// 质量压缩到60
                                    loadBase64Url = "data:image/jpeg;base64,";
                                } else if (img_path.toLowerCase().endsWith("png")) {
                                    bm.compress(Bitmap.CompressFormat.PNG, 60, baos);// 质量压缩到60
                                    loadBase64Url = "data:image/png;base64,";
                                } else {
                                    // gif 按 jpeg 压缩
                                    bm.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                                    loadBase64Url = "data:image/jpeg;base64,";
                                }
                                byte[] bytes = baos.toByteArray();// 提取图片byte数组
                                baos.flush();
                                baos.close();

                                loadBase64Url = loadBase64Url + Base64.encodeToString(bytes, Base64.NO_WRAP);
                                File chooseDirCut = new File(DiskUtil.SaveDir.getSDCARDCarcme(),
                                        "choosePic_cut.jpg");
                                // The saved copy is always JPEG at quality 60 whatever the source
                                // format, and its length is the size sent to the page.
                                FileOutputStream fos = new FileOutputStream(chooseDirCut);
                                // 将图片保存到文件
                                if(bm.compress(Bitmap.CompressFormat.JPEG, 60, fos)){
                                    fos.flush();
                                }
                                fos.close();
                                long imgSize= chooseDirCut.length();
                                //获得文件宽高
                                int w=bm.getWidth();
                                int h = bm.getHeight();
                                if ("".equals(javaScriptType)) {
                                    mWebView.loadUrl("javascript:appUploadImg('" + chooseDirCut.getName() + "','"
                                            + loadBase64Url + "',"+imgSize+","+w+","+h+")");//基本方法上传图片
                                } else {
                                    mWebView.loadUrl("javascript:pc_certInfo.appUploadImg('" + loadBase64Url + "',"+imgSize+",'"+ javaScriptType + "')");//上传img方法，由pc_certInfo调用
                                }
                            } else {
                                ToastUtils.showMessage(getActivity(), "您选择的不是有效的图片", true);
                            }
                        } else {
                            ToastUtils.showMessage(getActivity(), "您选择的不是有效的图片", true);
                        }
                        pic.close();
                    }
                } catch (Exception e) {
                    // Any failure, such as a missing file or a bitmap that fails to decode, ends
                    // here and shows the same invalid-image toast.
                    e.printStackTrace();
                    ToastUtils.showMessage(getActivity(), "您选择的不是有效的图片", true);
                }
            } else {
                // Below 19 the page gets the unprocessed Uri: the camera file or the gallery item.
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(uri);
                    mUploadMessage = null;
                }
            }
            // Counted for every OK result, whether or not the image reached the page.
            UMengConstants.addUMengCount("v400_sale", "降价-活动-上传图片-上传");
        } else {
            if (Build.VERSION.SDK_INT < 19 && mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 自定义WebViewClient
     */
    private class SaleDetailWebViewClient extends AHBaseWebView.AHWebViewClient {

        /**
         * mErrorLayout and isError come from the base client; the error view is set up here
         * without its loading animation.
         */
        public SaleDetailWebViewClient(Context context, WebView view) {
            super(context, view);
            // 加载时立即显示加载状态
            mErrorLayout.setNoLoadingAnim(true);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // When the helper's callback reports true, or an error was flagged, the error layout
            // is shown with type 1, and isError is reset so one error is shown only once.
            mWebLoadProgressHelper.onPageStarted(false, new WebLoadProgressHelper.Callback() {
                @Override
                public void onCallback(boolean isNetWorkAvailable) {
                    if (isError || isNetWorkAvailable) {
                        mErrorLayout.setVisibility(View.VISIBLE);
                        mErrorLayout.setErrorType(1);
                        isError = false;
                    }
                }
            });
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mWebLoadProgressHelper.onPageFinished(new WebLoadProgressHelper.Callback() {
                @Override
                public void onCallback(boolean isNetWorkAvailable) {
                    if (isError || isNetWorkAvailable) {
                        mErrorLayout.setVisibility(View.VISIBLE);
                        mErrorLayout.setErrorType(1);
                        isError = false;
                    }
                }
            });
        }

        /**
         * 报错后加载错误页面
         */
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Only sets the flag; the error layout appears through the next start or finish
            // callback above.
            isError = true;
            mWebLoadProgressHelper.onReceivedError();
        }

        @SuppressWarnings("static-access")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Everything below matches on the lowercased URL, so the error URL that is reloaded
            // and the dialed number are lowercased too.
            url = url.toLowerCase();
            // The "appsuc" match only records a groupon sign-up and does not stop the routing
            // below.
            if (url.indexOf("appsuc") != -1) {
                if ("groupon".equals(fromPage)) {
                    UMengConstants.addUMengCount("v400_sale", "降价-超级团购-报名");
                }
            }

            // The page stops, and the error URL is posted to mHandler with what=2, so the new load
            // runs after this callback returns instead of inside it.
            if (url.toLowerCase().contains("error.htm")) {
                view.stopLoading();
                view.clearView();
                Message message = mHandler.obtainMessage();
                message.obj = url;
                message.what = 2;
                mHandler.sendMessage(message);
                return true;
            } else if (url.startsWith("appevent:")) {
                String result = url.replace("appevent:", "");
                if (result.equals("refresh")) {
                    view.stopLoading();
                    view.clearView();
                    mHandler.sendEmptyMessage(1);
                }
                return true;
            }else if (url.startsWith("tel:")){
                if ("groupon".equals(fromPage)) {
                    UMengConstants.addUMengCount("v400_sale", "降价-超级团购-电话拨打");
                }
                // 跳转到打电话界面
                final String phoneNumber = url.split(":")[1];
                final String phoneNumberFormat = "tel://" + phoneNumber;
                AlertDialog.Builder dialog = new AlertDialog.Builder(
                        getActivity());
                dialog.setMessage(phoneNumber).setPositiveButton("呼叫",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    Intent myIntentDial = new Intent(
                                            Intent.ACTION_CALL);
                                    myIntentDial.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    myIntentDial.setData(Uri
                                            .parse(phoneNumberFormat));
                                    // ACTION_CALL needs the call permission; when it is refused
                                    // the SecurityException path opens the dialer with the number
                                    // filled in, without placing the call.
                                    getActivity().startActivity(myIntentDial);
                                } catch (SecurityException e) {
                                    getActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumberFormat)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if ("groupon".equals(fromPage)) {
                                    UMengConstants.addUMengCount("v400_sale", "降价-超级团购-电话拨打二次确认");
                                }
                            }
                        }).setNegativeButton("取消", null).show();
                return true;
            } else if(url != null && !"".equals(url)){
                // A detail URL starts the detail page-view at most once. The URL then falls
                // through and still loads normally.
                if (url.contains("apppartydetail")) {
                    if (!isDisplayed) {
                        isDisplayed = true;
                        addPvForDetail();
                    }
                }
            }
            String backHttp = "back:";
            // "back:" closes the host activity instead of loading. Any URL not consumed above
            // returns false and loads in the WebView.
            if (url.startsWith(backHttp)) {
                getActivity().finish();
                return true;
            }
            return false;
        }

        @Override
        protected void reloadData() {
            super.reloadData();
            // Retry from the error view reloads the WebView's current URL, not the original url
            // field.
            mWebView.loadUrl(mWebView.getCurUrl());
        }
    }

    /**
     * 自定义WebChromeClient
     *
     */
    private class SaleDetailWebChromeClient extends AHWebChromeClient {

        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // The page's alert is shown as a native dialog. result.confirm must be called, or the
            // page's script stays blocked waiting for the alert.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("温馨提示");
            builder.setMessage(message);
            builder.setNeutralButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
            builder.create().show();
            return true;
        }

        /**
         * 自定义加载进度方法
         */
        public void onProgressChanged(WebView view, int progress) {
            mWebLoadProgressHelper.onProgressChanged(progress);
            // At 60 percent the page kind is decided once from the current URL. The groupon
            // sign-up URL also contains "enroll", so its check must come before the general enroll
            // check.
            if (progress >= 60) {
                if (!isShow) {
                    isShow = true;
                    String webviewUrl = view.getUrl();
                    if (webviewUrl != null && !"".equals(webviewUrl)) {
                        webviewUrl = webviewUrl.toLowerCase();
                        if (webviewUrl.contains("super.m.carsite.example/enroll")) {//超级团购报名
                            addPvForGroupon();
                        } else if (webviewUrl.contains("apppartydetail")) {//活动详情页
                            if (!isDisplayed) {
                                isDisplayed = true;
                                addPvForDetail();
                            }
                        } else if (webviewUrl.contains("enroll")) {//活动报名
                            addPvForApply();
                        }
                    }
                }
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // While a pick is pending, later requests are ignored. Otherwise cookies are refreshed
            // and the choice dialog opens, and the callback is answered later in onActivityResult
            // or on Back.
            if (mUploadMessage == null) {
                mUploadMessage = uploadMsg;
                resetCookies(getActivity(), url, SpHelper.getClubUserShow());
                selectImage();
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // The one- and three-argument overloads both lead to the two-argument form, so each
            // call the WebView makes follows the same path.
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }
    }

    /**
     * what=1 reloads the extended url and what=2 loads the URL carried in obj; empty strings are
     * skipped in both cases.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!TextUtils.isEmpty(url)) {
                        mWebView.loadUrl(url);
                    }
                    break;
                case 2:
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {
                        mWebView.loadUrl(message);
                    }
                    break;
            }
        }
    };

    /**
     * webview和js交互类
     *
     */
    public class JavaScriptObject {

        public JavaScriptObject() {
        }

        /**
         * 上传文件
         */
        @JavascriptInterface
        public void uploadFile() {
            // Clears the type so the result goes to the page's global appUploadImg. Below 19 the
            // call only refreshes cookies and opens no dialog.
            javaScriptType = "";
            resetCookies(getActivity(), url, SpHelper.getClubUserShow());
            if (Build.VERSION.SDK_INT >= 19) {
                selectImage();
            }
        }

        /**
         * 判断是否登录
         */
        @JavascriptInterface
        public void islogin() {
            LogUtil.d("SaleActiviInfoFragment", "isLogin is called");
            // Opens the login screen when the user is logged out.
            checkLogin();
        }
    }

    /**
     * 换肤
     */
    public void changedSkin() {
        // Uses the skin color "bgcolor01"; needs mWebView, so it can run only between initView and
        // onDestroyView.
        mWebView.setBackgroundColor(SkinsUtil.getColor(getActivity(),
                "bgcolor01"));
    }

    @Override
    public void onSkinChangedFragment() {
        changedSkin();
    }
    /*---------------------页面统计----------------------------*/

    /**
     * 创建页面统计的PVParams (超级团购详情页统计)
     *
     * @param userId
     *            用户Id
     */
    private void createPvParamsForGroupon(int userId) {
        // Each builder replaces the inherited mPvParams and label; all three put the same userid
        // entry and differ only in the label.
        UmsParams paramsForGroupon = new UmsParams();
        paramsForGroupon.put("userid", String.valueOf(userId), 1);
        mPvParams = paramsForGroupon;
        setPvLabel("sale_tuandetail_page");
    }

    /**
     * 创建页面统计的PVParams (活动报名页统计)
     *
     * @param userId
     *            用户Id
     */
    private void createPvParamsForApply(int userId) {
        UmsParams paramsForApply = new UmsParams();
        paramsForApply.put("userid", String.valueOf(userId), 1);
        mPvParams = paramsForApply;
        setPvLabel("sale_apply_page");
    }

    /**
     * 创建页面统计的PVParams (活动详情页)
     *
     * @param userId
     *            用户Id
     */
    private void createPvParamsForDetail(int userId) {
        UmsParams paramsForDetail = new UmsParams();
        paramsForDetail.put("userid", String.valueOf(userId), 1);
        mPvParams = paramsForDetail;
        setPvLabel("sale_detail_page");
    }

    private void addPvForGroupon() {
        // The current page-view is ended before the new params are built, so switching page kinds
        // closes the earlier record before the next one starts.
        endPv();
        createPvParamsForGroupon(this.userId);
        endCurrentDataBeginPv(mPvParams);
    }

    private void addPvForApply() {
        endPv();
        createPvParamsForApply(this.userId);
        endCurrentDataBeginPv(mPvParams);
    }

    private void addPvForDetail() {
        endPv();
        createPvParamsForDetail(this.userId);
        endCurrentDataBeginPv(mPvParams);
    }

    /**
     * 保存状态时通过反射暂停webView
     */
    public void onSaveInstanceState(Bundle outState) {
        try {
            // Calls WebView.onPause through reflection. Any failure is only logged, so state
            // saving always goes on to super.
            Class.forName("android.webkit.WebView")
                    .getMethod("onPause", (Class[]) null)
                    .invoke(mWebView, (Object[]) null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Shuts down the progress helper first. The WebView then stops loading, clears its
        // in-memory cache while keeping disk files, and is removed from its container before it is
        // destroyed and the field is set to null.
        mWebLoadProgressHelper.onDestory();
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.clearCache(false);
            mWebView.removeAllViews();
            if (mWebView.getParent() != null) {
                mWebPageContainer.removeView(mWebView);
            }
            mWebView.destory();
            mWebView = null;
        }
    }
}
