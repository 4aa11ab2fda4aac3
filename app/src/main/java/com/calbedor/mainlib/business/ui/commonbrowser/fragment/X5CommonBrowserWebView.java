/*
 * Tencent X5 WebView for the common browser that registers JS bridge protocol objects, each
 * delegating to an X5CommonBrowserFragment. setCommonBrowserFragment installs the v1 JS-call-Java
 * pair at once. When the bridge framework reports ready, the Java-call-JS v2 pair is added once,
 * and the JS-call-Java pair is replaced by v1 or v2 according to the reported version code. Pause,
 * page start and destroy are passed to the private v2 JS-call-Java object; scroll changes go to an
 * optional listener.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.calbedor.mainlib.business.ui.commonbrowser.protocol.X5CommJavaCallJsProtocolImplV2;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.X5CommJsCallJavaProtocolImplV1;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.X5CommJsCallJavaProtocolImplV2;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.X5CommPrivateJavaCallJsProtocolImplV2;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.X5CommPrivateJsCallJavaProtocolImplV1;
import com.calbedor.mainlib.business.ui.commonbrowser.protocol.X5CommPrivateJsCallJavaProtocolImplV2;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v1.X5JsCallJavaProtocolV1;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2.X5JavaCallJsProtocolV2;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2.X5JsCallJavaProtocolV2;
import com.calbedor.mainlib.common.view.X5LoadProgressWebView;
import com.calbedor.webview.jsbridge.v2.X5JsBridgeWebViewClient;
import com.tencent.smtt.sdk.WebView;

public class X5CommonBrowserWebView extends X5LoadProgressWebView {
    /**
     * JS-call-Java pair for bridge v1; the private object is built around the public one and both
     * are registered.
     */
    X5CommJsCallJavaProtocolImplV1 jsCallJavaProtocolImplV1;
    X5CommPrivateJsCallJavaProtocolImplV1 commPrivateJsCallJavaProtocolImplV1;

    /**
     * Java-call-JS v2 object, created at most once per view by addJavaCallJsProtocolV2.
     */
    X5CommJsCallJavaProtocolImplV2 jsCallJavaProtocolImplV2;
    X5CommJavaCallJsProtocolImplV2 commJavaCallJsProtocolImplV2;

    X5CommPrivateJsCallJavaProtocolImplV2 commPrivateJsCallJavaProtocolImplV2;
    X5CommPrivateJavaCallJsProtocolImplV2 commPrivateJavaCallJsProtocolImplV2;

    /**
     * Fragment that every protocol and callback forwards to; passed into each protocol when it is
     * built, so setCommonBrowserFragment must run before protocols exist.
     */
    private X5CommonBrowserFragment commonBrowserFragment;
    private OnScrollChangedListener mOnScrollChangeListener;

    public X5CommonBrowserWebView(Context context) {
        super(context);
        init(context);
    }

    public X5CommonBrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public X5CommonBrowserWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause, page start and destroy reach only the private v2 protocol. The field is not
        // cleared when v1 is installed later, so a previous v2 impl still gets these calls and
        // stops or releases what it started.
        if (commPrivateJsCallJavaProtocolImplV2 != null) {
            commPrivateJsCallJavaProtocolImplV2.onPause();
        }
    }

    /**
     * Forwards the page start to the private v2 object; does nothing until a v2 protocol has been
     * installed.
     */
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        if (commPrivateJsCallJavaProtocolImplV2 != null) {
            commPrivateJsCallJavaProtocolImplV2.onPageStarted();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class handles the scroll first; the listener then gets the new and old offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public void destory() {
        // The base view is torn down before the private v2 object releases its own resources.
        super.destory();
       if (commPrivateJsCallJavaProtocolImplV2 != null) {
           commPrivateJsCallJavaProtocolImplV2.onDestroy();
       }
    }

    public void addJsCallJavaProtocolV1() {
        // Removing all four objects first means a repeat call, or a switch from v2, never leaves
        // two bridge versions registered.
        removeJSCallJavaProtocol();

        // Each callback method forwards directly to the fragment, e.g. a JS image request with the
        // camera source ends in selectImageDirectFromCamera.
        jsCallJavaProtocolImplV1 = new X5CommJsCallJavaProtocolImplV1(commonBrowserFragment,
                new X5JsCallJavaProtocolV1.BaseJsCallJavaProtocolV1ImplCallback() {
                    @Override
                    public String getmCurrentPageUrl() {
                        return commonBrowserFragment.getmCurrentPageUrl();
                    }

                    @Override
                    public void setLoginSuccessCallback(X5JsCallJavaProtocolV1.LoginResultCallback loginSuccessCallback) {
                        commonBrowserFragment.setLoginSuccessCallback(loginSuccessCallback);
                    }

                    @Override
                    public void selectImage(X5JsCallJavaProtocolV1.SelectImageCallback selectImageCallback) {
                        commonBrowserFragment.selectImage(selectImageCallback);
                    }

                    @Override
                    public void selectImageDirectFromAlbum(X5JsCallJavaProtocolV1.SelectImageCallback selectImageCallback) {
                        commonBrowserFragment.selectImageDirectFromAlbums(selectImageCallback);
                    }

                    @Override
                    public void selectImageDirectFromCamera(X5JsCallJavaProtocolV1.SelectImageCallback selectImageCallback) {
                        commonBrowserFragment.selectImageDirectFromCamera(selectImageCallback);
                    }
                });

        addJSCallJavaProtocol(jsCallJavaProtocolImplV1);

        // The public object must exist and be registered first because the private one takes it as
        // a constructor argument.
        commPrivateJsCallJavaProtocolImplV1 = new X5CommPrivateJsCallJavaProtocolImplV1(commonBrowserFragment, jsCallJavaProtocolImplV1);
        addJSCallJavaProtocol(commPrivateJsCallJavaProtocolImplV1);

    }

    /**
     * Same sequence as the v1 setup, but both v2 objects also get the fragment as their permission
     * callback before registration.
     */
    private void addJsCallJavaProtocolV2() {
        removeJSCallJavaProtocol();

        jsCallJavaProtocolImplV2 = new X5CommJsCallJavaProtocolImplV2(commonBrowserFragment, new X5JsCallJavaProtocolV2.BaseJsCallJavaProtocolV1ImplCallback() {


            @Override
            public String getmCurrentPageUrl() {
                return commonBrowserFragment.getmCurrentPageUrl();
            }

            @Override
            public void setLoginSuccessCallback(X5JsCallJavaProtocolV2.LoginResultCallback loginSuccessCallback) {
                commonBrowserFragment.setLoginSuccessCallback(loginSuccessCallback);
            }

            @Override
            public void selectImage(X5JsCallJavaProtocolV2.SelectImageCallback selectImageCallback) {
                commonBrowserFragment.selectImage(selectImageCallback);
            }

            @Override
            public void selectImageDirectFromAlbum(X5JsCallJavaProtocolV2.SelectImageCallback selectImageCallback) {
                commonBrowserFragment.selectImageDirectFromAlbums(selectImageCallback);
            }

            @Override
            public void selectImageDirectFromCamera(X5JsCallJavaProtocolV2.SelectImageCallback selectImageCallback) {
                commonBrowserFragment.selectImageDirectFromCamera(selectImageCallback);
            }
        });
        // The fragment answers permission checks for JS calls handled by this object.
        jsCallJavaProtocolImplV2.setJsCallJavaPermissionCallback(commonBrowserFragment);

        addJSCallJavaProtocol(jsCallJavaProtocolImplV2);

        commPrivateJsCallJavaProtocolImplV2 = new X5CommPrivateJsCallJavaProtocolImplV2(commonBrowserFragment, jsCallJavaProtocolImplV2);
        commPrivateJsCallJavaProtocolImplV2.setJsCallJavaPermissionCallback(commonBrowserFragment);
        addJSCallJavaProtocol(commPrivateJsCallJavaProtocolImplV2);

    }

    /**
     * Removal uses the current field values; the fields keep their references afterwards, so the
     * objects remain reachable for lifecycle calls.
     */
    private void removeJSCallJavaProtocol() {
        remJSCallJavaProtocol(jsCallJavaProtocolImplV1);
        remJSCallJavaProtocol(commPrivateJsCallJavaProtocolImplV1);
        remJSCallJavaProtocol(jsCallJavaProtocolImplV2);
        remJSCallJavaProtocol(commPrivateJsCallJavaProtocolImplV2);
    }

    private void addJavaCallJsProtocolV2() {
      // The null checks make the method idempotent: later ready events reuse the existing pair
      // instead of registering duplicates.
      if (commJavaCallJsProtocolImplV2 == null) {
          commJavaCallJsProtocolImplV2 = new X5CommJavaCallJsProtocolImplV2(commonBrowserFragment);
          addJavaCallJSProtocol(commJavaCallJsProtocolImplV2);
      }

      if (commPrivateJavaCallJsProtocolImplV2 == null) {
          commPrivateJavaCallJsProtocolImplV2 = new X5CommPrivateJavaCallJsProtocolImplV2(commonBrowserFragment);
          addJavaCallJSProtocol(commPrivateJavaCallJsProtocolImplV2);
      }

    }

    @Override
    public void onJsBridgeFrameworkReady(Object JsBridgeFrameworkVersionCode, X5JsBridgeWebViewClient.Callback jsBridgeFrameworkReadyCallback) {
        // Order matters: the Java-call-JS pair must exist before onWebViewForeground can be sent,
        // and the JS-call-Java pair is chosen last.
        super.onJsBridgeFrameworkReady(JsBridgeFrameworkVersionCode, jsBridgeFrameworkReadyCallback);
        //add v2 protocol
        addJavaCallJsProtocolV2();
        if(getCommPrivateJavaCallJsProtocolImplV2() != null) {
            getCommPrivateJavaCallJsProtocolImplV2().onWebViewForeground();
        }

        if (JsBridgeFrameworkVersionCode != null) {
            // The version object is compared by its toString, so only the exact strings "v1" and
            // "v2" select a protocol; an Integer 2 gives "2" and falls to v1.
            switch (JsBridgeFrameworkVersionCode.toString()) {
                case "v1":
                    addJsCallJavaProtocolV1();
                    break;
                case "v2":
                    addJsCallJavaProtocolV2();
                    break;
                default:
                    // Any unknown version code falls back to v1.
                    addJsCallJavaProtocolV1();
            }
        } else {
            // A missing version code also means v1.
            addJsCallJavaProtocolV1();
        }
    }

    /**
     * Returns null until the first ready event has added the Java-call-JS pair.
     */
    public X5JavaCallJsProtocolV2 getJavaCallJsProtocol() {
        return commJavaCallJsProtocolImplV2;
    }

    public X5CommPrivateJavaCallJsProtocolImplV2 getCommPrivateJavaCallJsProtocolImplV2() {
        return commPrivateJavaCallJsProtocolImplV2;
    }

    public X5CommonBrowserFragment getCommonBrowserFragment() {
        return commonBrowserFragment;
    }

    /**
     * Setting the fragment also installs fresh v1 objects bound to it, so the page has a v1 bridge
     * until onJsBridgeFrameworkReady picks the final version; calling it again replaces them.
     */
    public void setCommonBrowserFragment(X5CommonBrowserFragment commonBrowserFragment) {
        this.commonBrowserFragment = commonBrowserFragment;
        addJsCallJavaProtocolV1();
    }

    /**
     * A null listener turns off scroll forwarding.
     */
    public void setOnScrollChangeListener(OnScrollChangedListener listener) {
        this.mOnScrollChangeListener = listener;
    }
}
