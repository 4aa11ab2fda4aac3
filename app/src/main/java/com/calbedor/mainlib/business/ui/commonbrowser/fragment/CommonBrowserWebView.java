/*
 * Embeds a JS bridge web page for a browser fragment and decides which bridge handlers are
 * registered on the view. Setting the fragment registers the V1 JS-to-Java pair at once. When the
 * bridge framework reports ready, the view registers its two Java-to-JS handlers once, then picks
 * a JS-to-Java pair from the ready argument, replacing whatever pair was there. Each JS-to-Java
 * callback reads the fragment field when it runs, so the fragment must be set before the page can
 * call into Java. Pause, page-start and destroy events are passed on to the V2 handlers when those
 * exist.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.calbedor.mainlib.business.camera.CameraEntity;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJavaCallJsProtocolImplV2;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJsCallJavaProtocolImplV1;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommJsCallJavaProtocolImplV2;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommPrivateJavaCallJsProtocolImplV2;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommPrivateJsCallJavaProtocolImplV1;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.CommPrivateJsCallJavaProtocolImplV2;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v1.JsCallJavaProtocolV1;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2.JavaCallJsProtocolV2;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2.JsCallJavaProtocolV2;
import com.calbedor.mainlib.common.view.AHLoadProgressWebView;
import com.calbedor.webview.jsbridge.v2.AHJsBridgeWebViewClient;

public class CommonBrowserWebView extends AHLoadProgressWebView {
    /**
     * Each handler field stays null until its install method runs; the private handlers wrap the
     * public handler of the same version.
     */
    CommPrivateJsCallJavaProtocolImplV1 commPrivateJsCallJavaProtocolImplV1;
    CommPrivateJsCallJavaProtocolImplV2 commPrivateJsCallJavaProtocolImplV2;
    CommJsCallJavaProtocolImplV1 jsCallJavaProtocolImplV1;
    CommJsCallJavaProtocolImplV2 jsCallJavaProtocolImplV2;
    CommPrivateJavaCallJsProtocolImplV2 commPrivateJavaCallJsProtocolImplV2;
    CommJavaCallJsProtocolImplV2 commJavaCallJsProtocolImplV2;
    /**
     * Shared by every handler and callback below as the target for login, image picking,
     * permissions and the current page URL.
     */
    private CommonBrowserFragment commonBrowserFragment;

    public CommonBrowserWebView(Context context) {
        super(context);
        init(context);
    }

    public CommonBrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonBrowserWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
    }

    /**
     * On pause.
     */
    @Override
    public void onPause() {
        // Only the private V2 handler gets the pause; V1 handlers have no pause hook here.
        super.onPause();
        if (commPrivateJsCallJavaProtocolImplV2 != null) {
            commPrivateJsCallJavaProtocolImplV2.onPause();
        }
    }

    /**
     * Not an override of a View method, so it runs only when other code calls it; the V1 handlers
     * are not told.
     */
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (commPrivateJsCallJavaProtocolImplV2 != null) {
            commPrivateJsCallJavaProtocolImplV2.onPageStarted();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The super call comes first; the listener then gets the new offsets (l, t) and the
        // previous ones (oldl, oldt).
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public void destory() {
        // The base view is torn down before the V2 handlers get onDestroy; only the V2 pair has a
        // destroy hook in this class.
        super.destory();
        if (commPrivateJsCallJavaProtocolImplV2 != null) {
            commPrivateJsCallJavaProtocolImplV2.onDestroy();
        }
        if (jsCallJavaProtocolImplV2 != null) {
            jsCallJavaProtocolImplV2.onDestroy();
        }
    }

    public void addJsCallJavaProtocolV1() {
        // Clears all four JS-to-Java fields' registrations first, so after this call only the V1
        // pair answers page calls.
        removeJSCallJavaProtocol();
        // The callback passes each page request straight to the fragment, including the album-only
        // and camera-only image pickers.
        jsCallJavaProtocolImplV1 = new CommJsCallJavaProtocolImplV1(
                commonBrowserFragment,
                new JsCallJavaProtocolV1.BaseJsCallJavaProtocolV1ImplCallback() {
                    @Override
                    public String getmCurrentPageUrl() {
                        return commonBrowserFragment.getCurrentPageUrl();
                    }

                    @Override
                    public void setLoginSuccessCallback(JsCallJavaProtocolV1.LoginResultCallback loginResultCallback) {
                        commonBrowserFragment.setLoginSuccessCallback(loginResultCallback);
                    }

                    @Override
                    public void selectImage(JsCallJavaProtocolV1.SelectImageCallback selectImageCallback) {
                        commonBrowserFragment.selectImage(selectImageCallback);
                    }

                    @Override
                    public void selectImageDirectFromAlbum(JsCallJavaProtocolV1.SelectImageCallback selectImageCallback) {
                        commonBrowserFragment.selectImageDirectFromAlbums(selectImageCallback);
                    }

                    @Override
                    public void selectImageDirectFromCamera(JsCallJavaProtocolV1.SelectImageCallback selectImageCallback) {
                        commonBrowserFragment.selectImageDirectFromCamera(selectImageCallback);
                    }
                });
        addJSCallJavaProtocol(jsCallJavaProtocolImplV1);
        // Built after the public V1 handler because it takes that handler in its constructor; both
        // are then registered.
        commPrivateJsCallJavaProtocolImplV1 = new CommPrivateJsCallJavaProtocolImplV1(commonBrowserFragment, jsCallJavaProtocolImplV1);
        addJSCallJavaProtocol(commPrivateJsCallJavaProtocolImplV1);
    }

    /**
     * Same steps as the V1 install, plus a permission callback on both handlers and an extra
     * camera entry point that takes a CameraEntity.
     */
    private void addJsCallJavaProtocolV2() {
        removeJSCallJavaProtocol();
        jsCallJavaProtocolImplV2 = new CommJsCallJavaProtocolImplV2(
                commonBrowserFragment,
                new JsCallJavaProtocolV2.BaseJsCallJavaProtocolV1ImplCallback() {
                    @Override
                    public String getmCurrentPageUrl() {
                        return commonBrowserFragment.getCurrentPageUrl();
                    }

                    @Override
                    public void setLoginSuccessCallback(JsCallJavaProtocolV2.LoginResultCallback loginResultCallback) {
                        commonBrowserFragment.setLoginSuccessCallback(loginResultCallback);
                    }

                    @Override
                    public void selectImage(JsCallJavaProtocolV2.SelectImageCallback selectImageCallback) {
                        commonBrowserFragment.selectImage(selectImageCallback);
                    }

                    @Override
                    public void selectImageDirectFromAlbum(JsCallJavaProtocolV2.SelectImageCallback selectImageCallback) {
                        commonBrowserFragment.selectImageDirectFromAlbums(selectImageCallback);
                    }

                    @Override
                    public void selectImageDirectFromCamera(JsCallJavaProtocolV2.SelectImageCallback selectImageCallback) {
                        commonBrowserFragment.selectImageDirectFromCamera(selectImageCallback);
                    }

                    @Override
                    public void selectImageFromOpenCamera(CameraEntity cameraEntity, JsCallJavaProtocolV2.SelectImageCallback selectImageCallback) {
                        commonBrowserFragment.selectImageFromOpenCamera(cameraEntity, selectImageCallback);
                    }
                });
        // The fragment answers permission checks for both V2 handlers, so it is set on each before
        // registration.
        jsCallJavaProtocolImplV2.setJsCallJavaPermissionCallback(commonBrowserFragment);
        addJSCallJavaProtocol(jsCallJavaProtocolImplV2);
        commPrivateJsCallJavaProtocolImplV2 = new CommPrivateJsCallJavaProtocolImplV2(commonBrowserFragment, jsCallJavaProtocolImplV2);
        commPrivateJsCallJavaProtocolImplV2.setJsCallJavaPermissionCallback(commonBrowserFragment);
        addJSCallJavaProtocol(commPrivateJsCallJavaProtocolImplV2);
    }

    private void removeJSCallJavaProtocol() {
        // Passes all four fields whatever version is live, so switching from V1 to V2 (or back)
        // leaves only the new pair registered; the fields themselves are not reset to null.
        remJSCallJavaProtocol(jsCallJavaProtocolImplV1);
        remJSCallJavaProtocol(commPrivateJsCallJavaProtocolImplV1);
        remJSCallJavaProtocol(jsCallJavaProtocolImplV2);
        remJSCallJavaProtocol(commPrivateJsCallJavaProtocolImplV2);
    }

    private void addJavaCallJsProtocolV2() {
        // The null checks make this run once: a second ready event finds both fields set and adds
        // nothing, and the fragment captured at first creation is kept.
        if (commJavaCallJsProtocolImplV2 == null) {
            commJavaCallJsProtocolImplV2 = new CommJavaCallJsProtocolImplV2(commonBrowserFragment);
            addJavaCallJSProtocol(commJavaCallJsProtocolImplV2);
        }
        if (commPrivateJavaCallJsProtocolImplV2 == null) {
            commPrivateJavaCallJsProtocolImplV2 = new CommPrivateJavaCallJsProtocolImplV2(commonBrowserFragment);
            addJavaCallJSProtocol(commPrivateJavaCallJsProtocolImplV2);
        }
    }

    @Override
    public void onJsBridgeFrameworkReady(Object arg, AHJsBridgeWebViewClient.Callback callback) {
        super.onJsBridgeFrameworkReady(arg, callback);
        // Java-to-JS handlers are created before the foreground notice so the private one exists
        // on the first ready event.
        addJavaCallJsProtocolV2();
        if (getCommPrivateJavaCallJsProtocolImplV2() != null) {
            getCommPrivateJavaCallJsProtocolImplV2().onWebViewForeground();
        }
        // Any object is accepted and compared through toString; for example "v2" installs the V2
        // pair, while "V2", "v3" or a null argument all fall back to V1.
        if (arg != null) {
            String version = arg.toString();
            switch (version) {
                case "v1":
                    addJsCallJavaProtocolV1();
                    break;
                case "v2":
                    addJsCallJavaProtocolV2();
                    break;
                default:
                    addJsCallJavaProtocolV1();
                    break;
            }
        } else {
            addJsCallJavaProtocolV1();
        }
    }

    /**
     * Returns null until the bridge framework has reported ready at least once.
     */
    public JavaCallJsProtocolV2 getJavaCallJsProtocol() {
        return commJavaCallJsProtocolImplV2;
    }

    /**
     * Null before the first ready event, like the getter above.
     */
    public CommPrivateJavaCallJsProtocolImplV2 getCommPrivateJavaCallJsProtocolImplV2() {
        return commPrivateJavaCallJsProtocolImplV2;
    }

    public CommonBrowserFragment getCommonBrowserFragment() {
        return commonBrowserFragment;
    }

    public void setCommonBrowserFragment(CommonBrowserFragment commonBrowserFragment) {
        this.commonBrowserFragment = commonBrowserFragment;
        // Installs the V1 pair as soon as the fragment is known; a later ready event with "v2"
        // removes it and installs the V2 pair instead.
        addJsCallJavaProtocolV1();
    }
    /**
     * Null means scroll changes are not forwarded anywhere.
     */
    private OnScrollChangedListener mOnScrollChangeListener;

    public void setOnScrollChangeListener(OnScrollChangedListener listener) {
        mOnScrollChangeListener = listener;
    }
}
