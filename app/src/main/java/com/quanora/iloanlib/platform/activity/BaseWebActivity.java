/*
 * Abstract base for pages whose content is a JavaScript-driven web view. It registers JS plugins,
 * records itself with WebManager, and routes header taps and back presses either to JS callbacks
 * or to WebJumpHelper navigation. Static fields shared by all instances hold the latest published
 * URL, the data handed back on return, and which instance's scan listener sits in PAHappy. On
 * resume it reclaims that listener, asks the page to refresh and publishes its URL, while stop and
 * destroy clear only what this instance set. Results from contacts, face and wallet screens become
 * JSON passed to JS callbacks named in the callback.preferences store.
 */
package com.quanora.iloanlib.platform.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.basiclibrary.utils.SharedPreferencesUtil;
import com.quanora.framework.pahybrid.PAHappy;
import com.quanora.framework.pahybrid.entity.ModuleInfo;
import com.quanora.framework.pahybrid.entity.PageJumpInfo;
import com.quanora.framework.pahybrid.entity.WebPageInfo;
import com.quanora.framework.pahybrid.listener.ModulesScanListener;
import com.quanora.framework.pahybrid.manager.update.ModuleResourceUpdater;
import com.quanora.framework.pahybrid.manager.update.callback.OnUpdateFinishedListener;
import com.quanora.framework.pahybrid.plugin.manager.ModuleJsInterfaceManager;
import com.quanora.framework.pahybrid.webview.BaseWebView;
import com.quanora.framework.pahybrid.webview.IWebPage;
import com.quanora.framework.pahybrid.webview.manager.WebJumpHelper;
import com.quanora.framework.pahybrid.webview.manager.WebManager;
import com.quanora.iloanlib.api.Initializer;
import com.quanora.iloanlib.platform.components.IloanHomeActivity;
import com.quanora.iloanlib.platform.utils.CommonUtil;
import com.quanora.iloanlib.platform.utils.CustomDialogFactory;
import com.quanora.iloanlib.platform.utils.PluginUtil;
import com.quanora.iloanlib.platform.view.ChoiceDialog;
import com.quanora.iloanlib.platform.view.HeadView;
import com.quanora.iloanlib.platform.view.HeaderListener;
import com.quanora.iloanlib.platform.view.IHeader;
import com.quanora.iloanlib.platform.web.IloanBaseWebView;
import com.quanora.iloanlib.platform.web.IloanWebView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与js交互页面的Activity基类（例如：WebActivity）
 */

public abstract class BaseWebActivity extends BaseHeaderActiivity implements
        HeaderListener, HeadView.OnTitleBarClickListener, IWebPage,IHeader {
    protected static ArrayList<BaseWebActivity> sListActivity = new ArrayList<BaseWebActivity>();

    @Override
    public BaseWebActivity getBaseWebActivity() {
        return this;
    }

    /**
     * onBack时传给页面的数据
     */
    private static String mData = "";

    private static String TAG = BaseWebActivity.class.getSimpleName();

    /**
     * onBack时传给页面的来源
     */
    private static String referer;

    protected static long lastUrlTime;
    /**
     * Static and shared by every instance. It is written in onResume and set to null in onStop by
     * the instance that last wrote it.
     */
    protected static String lastUrl;

    /**
     * The exact String object this instance last wrote into lastUrl. onStop compares by reference,
     * so onResume makes a new String, keeping the identity unique even when another page has an
     * equal URL.
     */
    private String mLastUrlSet;

    /**
     * The listener most recently pushed into PAHappy, kept so onDestroy can tell whether this
     * instance still owns that slot.
     */
    private static ModulesScanListener sActiveScanListener;

    /**
     * Set to the back callback by the boolean onHeader overload, and only when isBack is true.
     */
    protected String leftButtonClickedCallBackId;

    /**
     * Only tested for null in onResume; when it is non-null, the jump URL from mWebPageInfo, not
     * this field, is published as lastUrl.
     */
    protected String url;

    /**
     * Once set, it stops later scan exceptions on this instance from building another dialog.
     */
    private ChoiceDialog mForceUpdateDialog;

    private boolean activityNotfirstOpen = false;// 标记Activity是否是第一次打开
    private boolean loginStatechangedBeforeRefresh = false;
    /**
     * Holds this page's module id (written by getModuleId) and its jump URL (read by getUrl and
     * onResume).
     */
    protected WebPageInfo mWebPageInfo = new WebPageInfo();

    /**
     * Read by the JS and refresh paths; finishWebView sets it to null, after which
     * refreshWebContentInNeed only logs a warning.
     */
    protected IloanWebView mWebView;

    private String paPayToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate lays out the page and binds headView through initView, so headView can be
        // checked below. For a restored instance PABaseActivity has already called finish, but
        // these steps still run.
        super.onCreate(savedInstanceState);

        ModuleJsInterfaceManager.addJsPlugin(getPluginFactory(), getWebView());

        if (headView != null){
            headView.setOnTitleBarClickListener(this);
        }

        // The scan listener slot on PAHappy is single and global. The latest onCreate or onResume
        // replaces it, and only the onDestroy of the instance that set it last clears it to null.
        sActiveScanListener = mModulesScanListener;
        PAHappy.getInstance().setModulesScanListener(mModulesScanListener);

        // Paired with removeRecord, which both finish and onDestroy call.
        WebManager.getInstance().addRecord(this);
    }

    ModulesScanListener mModulesScanListener = new ModulesScanListener() {
        @Override
        public void onModuleScanException(int errorCode, String errorMsg, ModuleInfo module, String fileName) {
            // A tampered resource file marks the hybrid resources as modified and forces the
            // upgrade prompt.
            PALog.i(TAG, "发现文件－－》" + fileName + "－－》被篡改");
            PAHappy.getInstance().setResourceModified(true);
            showSelectDownloadAppDialog("您需要升级才可以继续使用!");
        }
    };

    /**
     * 强制升级弹出框
     *
     * @param msg 提示信息
     */
    private void showSelectDownloadAppDialog(final String msg) {
        // Only the first scan exception on an instance builds a dialog; the field is never cleared
        // here, so later exceptions are ignored.
        if (mForceUpdateDialog == null) {
            // The dialog is owned by the frontmost web page's activity so it appears on top,
            // falling back to this activity when that is null.
            Activity topActivityTmp = WebManager.getInstance().getTopWebPage().getActivity();
            if (topActivityTmp == null) {
                topActivityTmp = BaseWebActivity.this;
            }
            final Activity topActivity = topActivityTmp;

            // The dialog is built and shown on this activity's UI thread, and the field is
            // assigned inside the runnable.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mForceUpdateDialog = new ChoiceDialog(topActivity, msg, "取消", "升级");
                    mForceUpdateDialog.setOnDialogButtonClickedListener(new ChoiceDialog.OnDialogButtonClickedListener() {
                        @Override
                        public void onRightBtnClicked(View v) {
                            mForceUpdateDialog.cancel();
                            // The upgrade button forces a module update for this page's module.
                            // Error code 1 starts the home activity in a new task; any other code
                            // exits the whole library.
                            ModuleResourceUpdater updater = new ModuleResourceUpdater(topActivity, getModuleId());

                            updater.forceCheck(true).checkModulesUpdate(new OnUpdateFinishedListener() {
                                @Override
                                public void onUpdateFinished(int errorCode, String errorMsg, Object data) {
                                    if (errorCode == 1){
                                        Intent homeintent = new Intent(topActivity, IloanHomeActivity.class);
                                        homeintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        topActivity.startActivity(homeintent);
                                    } else {
                                        Initializer.getInstance().exitIloan();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onLeftBtnClicked(View v) {
                            // Declining the upgrade exits the whole library.
                            Initializer.getInstance().exitIloan();
                        }
                    });
                    // Neither outside taps nor the back key dismiss the dialog, so the user must
                    // pick one of its two buttons.
                    mForceUpdateDialog.setCanceledOnTouchOutside(false);
                    mForceUpdateDialog.etCanceledOnKeyBack(false);
                    mForceUpdateDialog.show();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another page may have taken the global listener slot since this one was created, so it
        // is claimed again on every resume.
        sActiveScanListener = mModulesScanListener;
        PAHappy.getInstance().setModulesScanListener(mModulesScanListener);
        refreshContentWhenNeed();
        if (url != null) {
            mLastUrlSet = new String(mWebPageInfo.getUrlForJump());
            lastUrl = mLastUrlSet;
        }
        // Set after the refresh check, so the first resume after onCreate does not ask JS to
        // refresh a page that just loaded.
        activityNotfirstOpen = true;

        WebJumpHelper.onBack(this);
    }

    private void refreshContentWhenNeed() {
        // The first resume is skipped, and subclasses can opt out through needRefresh, which
        // defaults to true.
        if (activityNotfirstOpen && needRefresh()) {
            refreshWebContentInNeed();
        }

        // Subclasses are told the flag on every resume, then it is reset so each value is
        // delivered once.
        onLoginStateChanged(loginStatechangedBeforeRefresh);
        loginStatechangedBeforeRefresh = false;
    }

    protected void refreshWebContentInNeed() {
        if (mWebView == null) {
            PALog.w(TAG,"WebView已销毁，无法刷新");
        } else if (loginStatechangedBeforeRefresh) {
            // A javascript: URL runs the script in the loaded page instead of navigating;
            // onRefresh is chosen when the flag is set, pageDidAppear otherwise.
            mWebView.loadUrl("javascript:$$.EventListener.onRefresh()");
        } else {
            mWebView.loadUrl("javascript:$$.EventListener.pageDidAppear()");
        }
    }

    protected void onLoginStateChanged(boolean isLoginStateChanged) {}

    @Override
    protected void onStop() {
        super.onStop();
        // Clears lastUrl only if it is still this instance's string. If A resumes and writes sA,
        // then B resumes and writes sB, then A stops, lastUrl is sB, not sA, so B's URL stays.
        if (lastUrl == mLastUrlSet) {
            lastUrl = null;
        }
    }

    @Override
    public void onHeader(String title, String isBack, String backCallback,
                         String rightText, String rightIcon, String rightCallback,
                         String data) {
        // 记录返回按钮的回调
        setBackCallback(backCallback);
        // Unlike the boolean overload, this one stores backCallback whatever isBack is and always
        // reinstalls this activity as the click listener.
        if (headView != null) {
            headView.setOnTitleBarClickListener(this);
            if (headView.getOnTitleBarClickListener() == null) {
                headView.setOnTitleBarClickListener(this);
            }
            headView.onHeader(title, isBack, backCallback, rightText, rightIcon,
                    rightCallback, data);
        }
    }

    @Override
    public void onHeader(String title, boolean isBack, String backCallback,
                         String rightText, String rightIcon, String rightCallback,
                         String data) {
        if (headView != null) {
            // Installs this activity as listener only when none is set, passes isBack on as "true"
            // or "false", and records backCallback only when isBack is true.
            if (headView.getOnTitleBarClickListener() == null) {
                headView.setOnTitleBarClickListener(this);
            }
            headView.onHeader(title, "" + isBack, backCallback, rightText, rightIcon,
                    rightCallback, data);

            if (isBack) {
                leftButtonClickedCallBackId = backCallback;
            }

        }
    }

    @Override
    public void hideHeader() {
        headView.setVisibility(View.GONE);
    }

    @Override
    public void showHeader() {
        if (headView.getVisibility() == View.GONE) {
            headView.setVisibility(View.VISIBLE);
        }
    }

    public void onBack(IloanBaseWebView mFFWebView) {
        // Sends the shared referer and data to the page's onBack only when a referer exists and a
        // web view is given. Both are cleared either way, so a later call without new values sends
        // nothing.
        if (!TextUtils.isEmpty(referer) && mFFWebView != null) {
            PALog.d(TAG, "baseactivity调用>>>>>onBack(" + referer + "," + mData + ",onBack)");
            mFFWebView.onBack(referer, mData, "onBack");
        }

        referer = null;
        mData = null;
    }

    // 获取最后一次url
    public static String getLastUrl() {
        return lastUrl;
    }

    // 获取最后一次url的时间
    public static long getLastUrlTime() {
        return lastUrlTime;
    }

    public String getUrl() {
        // Backed by mWebPageInfo's jump URL, not by the url field.
        return mWebPageInfo.getUrlForJump();
    }

    public void setUrl(String urlByForwardOrBack) {
        mWebPageInfo.setUrlForJump(urlByForwardOrBack);
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same path as the header's left button, using the
        // callback the header holds.
        onClickLeftButton(headView.getLeftCallback());
    }

    @Override
    public void onClickLeftButton(final String leftCallback) {
        // An empty callback means native back navigation within this page's module; otherwise the
        // JS function it names is called with an empty argument.
        if(TextUtils.isEmpty(leftCallback)){
            PageJumpInfo backTo = new PageJumpInfo(getModuleId(), "");
            WebJumpHelper.back(backTo);
        } else {
            mWebView.callJS(leftCallback,"");
        }
    }

    @Override
    public void onClickRightButton(final String rightCallback) {
        mWebView.callJS(rightCallback,"");
    }

    @Override
    public void onClickTitleText() {
        // A tap on the title always calls the fixed JS function titleClick.
        mWebView.callJS("titleClick","");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWebView != null) {
            // mWebView keeps its reference here; it becomes null only in finishWebView.
            mWebView.destroy();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // WebManager drops the page as soon as it starts finishing, not only at onDestroy.
        WebManager.getInstance().removeRecord(this);
    }

    @Override
    protected void onDestroy() {
        // Dialogs are closed and the web view torn down before super.onDestroy.
        CustomDialogFactory.closeProcessDialog();
        CustomDialogFactory.closePermissionDialog();
        WebManager.getInstance().removeRecord(this);

        finishWebView();
        super.onDestroy();

        // The global slot is released only if this instance still owns it. If B resumed after A,
        // destroying A leaves B's listener in place.
        if (sActiveScanListener == mModulesScanListener) {
            sActiveScanListener = null;
            PAHappy.getInstance().setModulesScanListener(null);
        }
        this.mModulesScanListener = null;
    }

    /**
     * 销毁Webview
     */
    private void finishWebView() {
        // The view is detached from its parent first, then loading stops, JavaScript is disabled,
        // state is cleared and it is destroyed. If any step throws, the rest are skipped and
        // mWebView keeps its reference.
        if (mWebView != null) {
            try {
                ViewParent mWebParent = mWebView.getParent();
                if (mWebParent != null) {
                    ((ViewGroup) mWebParent).removeView(mWebView);
                }
                mWebView.stopLoading();
                mWebView.clearDisappearingChildren();
                mWebView.destroyDrawingCache();
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.clearHistory();
                mWebView.clearView();
                mWebView.removeAllViews();
                mWebView.destroy();
                mWebView = null;
            } catch (Throwable e) {

            }
        }
    }

    @Override
    protected boolean needLoginState() {
        return false;
    }

    /**
     * activity是否在onResume时请求js 刷新
     */
    protected boolean needRefresh() {
        return true;
    }

    /**
     * 获取模块id
     */
    public String getModuleId() {
        // A "mid" extra in the intent wins and also becomes WebManager's current mode name.
        // Without it, the current mode name is used, which may be null. With mid "A", WebManager's
        // current name becomes "A" and "A" is returned. Each call rewrites mWebPageInfo's mid.
        String mid = getIntent().getStringExtra("mid");
        String modeName = WebManager.getInstance().getCurrModeName();
        if (!TextUtils.isEmpty(mid)) {
            WebManager.getInstance().setCurrModeName(mid);
            mWebPageInfo.setMid(mid);
        } else {
            mWebPageInfo.setMid(modeName);
        }

        return mWebPageInfo.getMid();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code maps to one result handler, and any other code is dropped here.
        if (requestCode == 1112) { // 打开通讯录页面
            onContactsActivityResult(resultCode, data);
        } else if (requestCode == 4371) { // 识别人脸接口
            onFaceActivityResult();
        } else if (requestCode == 2002) { // 注册或登录壹钱包
            onBundOneWalletActivityResult(resultCode, data);
        }

    }

    private void onContactsActivityResult(int resultCode, Intent data) {
        // Result code 0 with data counts as success and sends flag "1" with the contact fields.
        // Any other outcome sends flag "0" with an empty object, both to the callback stored under
        // checkContact.
        if (resultCode == 0 && data != null) {
            Bundle bundle = data.getExtras();
            String name = bundle.getString("name");
            String phone = bundle.getString("number");
            // For example "123 456" becomes "123456".
            phone = phone.replaceAll(" ", "");// 号码有可能带空格
            String paem = bundle.getString("paem");
            String contactNum = bundle.getString("contactNum");
            String callLogs = bundle.getString("callLogs");
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("name", name);
                jsonObj.put("phone", phone);
                jsonObj.put("paem", paem);
                jsonObj.put("contactNum", contactNum);
                jsonObj.put("callLogs", callLogs);
                mWebView.callJS(SharedPreferencesUtil.getValue(getApplicationContext(), "callback.preferences", "checkContact", "").toString(), PluginUtil.getstandardJSResponse("1", "", jsonObj).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                mWebView.callJS(SharedPreferencesUtil.getValue(getApplicationContext(), "callback.preferences", "checkContact", "").toString(), PluginUtil.getstandardJSResponse("0", "", new JSONObject()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void onFaceActivityResult() {
        // The result code is ignored, and the outcome is read from the peamPrefrence preferences.
        // If the stored result is not valid JSON, including the empty default, resultstr stays ""
        // and the callback still receives "".
        SharedPreferences mSharedPreferences = this.getSharedPreferences("peamPrefrence", Context.MODE_PRIVATE);
        String falg = mSharedPreferences.getString("code", "");
        String result = mSharedPreferences.getString("result", "");
        String msg = mSharedPreferences.getString("msg", "");
        String mCallback = SharedPreferencesUtil.getValue(getApplicationContext(), "callback.preferences", "faceDistinguish", "").toString();

        JSONObject jsonOb = null;
        String resultstr = "";
        try {
            jsonOb = new JSONObject(result);
            resultstr = CommonUtil.getstandardJSResponse(falg, msg, jsonOb).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mWebView.callJS(mCallback, resultstr);
    }

    private void onBundOneWalletActivityResult(int resultCode, Intent data) {
        String falg = "0";
        paPayToken = "";
        // A code other than RESULT_OK or RESULT_CANCELED keeps "0".
        if (resultCode == Activity.RESULT_OK) { // 登录或注册壹钱包成功
            PALog.i(TAG, "接受到壹钱包登录或注册的结果，成功");
            if (data != null) {
                // A missing extra leaves paPayToken null, and JSONObject.put with a null value
                // drops the key, so the JSON then carries only flag.
                paPayToken = data.getStringExtra("paPayToken");
            }
            falg = "1";
        } else if (resultCode == Activity.RESULT_CANCELED) { // 登录或注册壹钱包失败
            PALog.i(TAG, "接受到壹钱包登录或注册的结果，失败");
            falg = "0";
        }
        try {
            JSONObject json1 = new JSONObject();
            json1.put("flag", falg);
            // paPayToken is reset on every result, so only a success in this result sends a token.
            json1.put("paPayToken", paPayToken);
            mWebView.callJS(SharedPreferencesUtil.getValue(getApplicationContext(), "callback.preferences", "loginOrRegistPaOne", "").toString(), json1.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBackCallback(String callback) {
        this.backCallback = callback;
    }

    private String backCallback;

    /************* 实现IWebPage接口 ****************************/
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public BaseWebView getWebView() {
        return mWebView;
    }

    @Override
    public WebPageInfo getWebInfo() {
        return mWebPageInfo;
    }

    @Override
    public void openNewPage(PageJumpInfo jumpTo) {
        // 跳转到另一个webView
        if (jumpTo != null && !isFastDoubleClick()){
            startWebActivity(this,jumpTo.getMid(),jumpTo.getRelativeUrl(),jumpTo.getTitle(),-1);
        }
    }

    private void startWebActivity(Context context, String mid, String url, String title, int flag) {
        Intent intent = new Intent(context, WebActivity.class);
        // WebActivity receives url, mid and title extras, and getModuleId reads the "mid" extra
        // back.
        intent.putExtra("url", url);
        intent.putExtra("mid", mid);
        intent.putExtra("title", title);
        if (flag != -1) {
            intent.setFlags(flag);
        }
        startActivity(intent);
    }

    public void openNewWeb(String urlString) {
        forwardPage("", urlString,"");
    }

    private void forwardPage(String moduleId,String relativeUrl, String callback) {
        // The jump stays within this page's module id from mWebPageInfo, with callback as the
        // on-back callback. openNewWeb passes an empty callback.
        IWebPage currWebPage = getWebView().getWebPage();
        PageJumpInfo jumpInfo = new PageJumpInfo(mWebPageInfo.getMid(),relativeUrl,true);
        jumpInfo.setOnBackCallback(callback);
        WebJumpHelper.forward(currWebPage, jumpInfo);
    }

    @Override
    public void close() {
        finish();
    }

}
