package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v2;

import android.app.Activity;

import com.calbedor.mainlib.business.camera.CameraEntity;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.JSCallJavaProtocol;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.X5JSCallJavaProtocol;
import com.calbedor.mainlib.business.view.jsbridgewebview.protocol.v1.X5JsCallJavaProtocolV1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The v2 JS-to-Java protocol on the X5 web view. The methods that do not depend on the page
 * (tel, login, images, device info, location, contacts, global values) are those of
 * {@link JsCallJavaProtocolV2}: they run on one held here, with this protocol's callbacks handed on.
 */
public abstract class X5JsCallJavaProtocolV2 extends X5JSCallJavaProtocol {

    protected static HashMap<Integer, JsCallJavaCallback> sNativePageAsyncCallbacks = new HashMap<>();

    BaseJsCallJavaProtocolV1ImplCallback mBaseJsCallJavaProtocolV1ImplCallback;

    private final JsCallJavaProtocolV2 mProtocolV2;

    public X5JsCallJavaProtocolV2(Activity activity, final BaseJsCallJavaProtocolV1ImplCallback callback) {
        mBaseJsCallJavaProtocolV1ImplCallback = callback;
        mProtocolV2 = new JsCallJavaProtocolV2(activity, new JsCallJavaProtocolV2.BaseJsCallJavaProtocolV1ImplCallback() {
            @Override
            public void selectImage(JsCallJavaProtocolV2.SelectImageCallback selectImageCallback) {
                callback.selectImage(toX5(selectImageCallback));
            }

            @Override
            public void selectImageDirectFromCamera(JsCallJavaProtocolV2.SelectImageCallback selectImageCallback) {
                callback.selectImageDirectFromCamera(toX5(selectImageCallback));
            }

            @Override
            public void selectImageDirectFromAlbum(JsCallJavaProtocolV2.SelectImageCallback selectImageCallback) {
                callback.selectImageDirectFromAlbum(toX5(selectImageCallback));
            }

            @Override
            public void selectImageFromOpenCamera(CameraEntity cameraEntity, JsCallJavaProtocolV2.SelectImageCallback selectImageCallback) {
                // openCamera is not in this protocol's method tags
                callback.selectImageDirectFromCamera(toX5(selectImageCallback));
            }

            @Override
            public void setLoginSuccessCallback(final JsCallJavaProtocolV2.LoginResultCallback loginResultCallback) {
                callback.setLoginSuccessCallback(new LoginResultCallback() {
                    @Override
                    public void onLoginSuccess(String pcPopClub, int userId) {
                        loginResultCallback.onLoginSuccess(pcPopClub, userId);
                    }

                    @Override
                    public void onLoginFailure() {
                        loginResultCallback.onLoginFailure();
                    }
                });
            }

            @Override
            public String getmCurrentPageUrl() {
                return callback.getmCurrentPageUrl();
            }
        }) {
            // the page's own methods are this protocol's subclass's; nothing calls these here
            public void appBrowser(JSONObject jsonObject, JSCallJavaProtocol.JsCallJavaCallback callback) {
            }

            public void h5Share(JSONObject jsonObject, JSCallJavaProtocol.JsCallJavaCallback callback) {
            }

            public void setSingleShareInfo(JSONObject jsonObject, JSCallJavaProtocol.JsCallJavaCallback callback) {
            }

            public void weixinPay(JSONObject jsonObject, JSCallJavaProtocol.JsCallJavaCallback callback) {
            }

            public void zhifubaoPay(JSONObject jsonObject, JSCallJavaProtocol.JsCallJavaCallback callback) {
            }

            public void nativePage(JSONObject jsonObject, JSCallJavaProtocol.JsCallJavaCallback callback) {
            }

            public void nativePageAsyncResult(JSONObject jsonObject, JSCallJavaProtocol.JsCallJavaCallback callback) {
            }

            public void setActionBarInfo(JSONObject jsonObject, JSCallJavaProtocol.JsCallJavaCallback callback) {
            }

            public void actionBarInfo(JSONObject jsonObject, JSCallJavaProtocol.JsCallJavaCallback callback) {
            }
        };
    }

    private static SelectImageCallback toX5(final JsCallJavaProtocolV2.SelectImageCallback callback) {
        return new SelectImageCallback() {
            @Override
            public void onSelectImageSuccess(String imgId) {
                callback.onSelectImageSuccess(imgId);
            }

            @Override
            public void onSelectImageFailure(String errorMsg) {
                callback.onSelectImageFailure(errorMsg);
            }
        };
    }

    private static JSCallJavaProtocol.JsCallJavaCallback toV2(final JsCallJavaCallback callback) {
        if (callback == null) {
            return null;
        }
        return new JSCallJavaProtocol.JsCallJavaCallback() {
            @Override
            public void onCallback(JSONObject data) {
                callback.onCallback(data);
            }
        };
    }

    @Override
    public List<String> getPrivateProtocol() {
        return mProtocolV2.getPrivateProtocol();
    }

    @Override
    public List<JSCallJavaMethodInfo> getMethodTags() {
        List<JSCallJavaMethodInfo> methodInfos = new ArrayList<>();
        for (JSCallJavaProtocol.JSCallJavaMethodInfo info : mProtocolV2.getMethodTags()) {
            if (!JsCallJavaProtocolV2.OPENCAMERA.equals(info.getMethodLable())) {
                methodInfos.add(new JSCallJavaMethodInfo(info.getMethodLable(), info.getMethodName()));
            }
        }
        return methodInfos;
    }

    @Override
    public void onJsBridgeFrameworkReady() {
        mProtocolV2.onJsBridgeFrameworkReady();
    }

    @Override
    public void setJsCallJavaPermissionCallback(JSCallJavaProtocol.JsCallJavaPermissionCallback jsCallJavaPermissionCallback) {
        super.setJsCallJavaPermissionCallback(jsCallJavaPermissionCallback);
        mProtocolV2.setJsCallJavaPermissionCallback(jsCallJavaPermissionCallback);
    }

    @Override
    public String getVersion() {
        return mProtocolV2.getVersion();
    }

    public void saveImgToSystemAlbum(JSONObject jsonObject, JsCallJavaCallback callback) {
        mProtocolV2.saveImgToSystemAlbum(jsonObject, toV2(callback));
    }

    public void tel(JSONObject jsonObject, JsCallJavaCallback callback) {
        mProtocolV2.tel(jsonObject, toV2(callback));
    }

    public void login(JSONObject jsonObject, JsCallJavaCallback callback) {
        mProtocolV2.login(jsonObject, toV2(callback));
    }

    public void carPlugin(JSONObject jsonObject, JsCallJavaCallback callback) {
        mProtocolV2.carPlugin(jsonObject, toV2(callback));
    }

    public void chooseImg(JSONObject jsonObject, JsCallJavaCallback callback) {
        mProtocolV2.chooseImg(jsonObject, toV2(callback));
    }

    public void bigImg(JSONObject jsonObject, JsCallJavaCallback callback) {
        mProtocolV2.bigImg(jsonObject, toV2(callback));
    }

    public void getDeviceInfo(JSONObject jsonObject, JsCallJavaCallback callback) {
        mProtocolV2.getDeviceInfo(jsonObject, toV2(callback));
    }

    public void nativelocation(JSONObject jsonObject, JsCallJavaCallback callback) {
        mProtocolV2.nativelocation(jsonObject, toV2(callback));
    }

    public void uploadimg(JSONObject jsonObject, JsCallJavaCallback callback) {
        mProtocolV2.uploadimg(jsonObject, toV2(callback));
    }

    public void getcallrecordlist(JSONObject jsonObject, JsCallJavaCallback callback) {
        mProtocolV2.getcallrecordlist(jsonObject, toV2(callback));
    }

    public void getcontactlist(JSONObject jsonObject, JsCallJavaCallback callback) {
        mProtocolV2.getcontactlist(jsonObject, toV2(callback));
    }

    public void selectcontact(JSONObject jsonObject, JsCallJavaCallback callback) {
        mProtocolV2.selectcontact(jsonObject, toV2(callback));
    }

    public void getGlobalValue(JSONObject jsonObject, JsCallJavaCallback callback) {
        mProtocolV2.getGlobalValue(jsonObject, toV2(callback));
    }

    public void visitinfo(JSONObject jsonObject, JsCallJavaCallback callback) {
        mProtocolV2.visitinfo(jsonObject, toV2(callback));
    }

    public void recordVideo(JSONObject jsonObject, JsCallJavaCallback callback) {
    }

    public void uploadVideo(JSONObject jsonObject, JsCallJavaCallback callback) {
    }

    public void onDestroy() {
        mProtocolV2.onDestroy();
    }

    public abstract void appBrowser(JSONObject jsonObject, JsCallJavaCallback callback);

    public abstract void h5Share(JSONObject jsonObject, JsCallJavaCallback callback);

    public abstract void setSingleShareInfo(JSONObject jsonObject, JsCallJavaCallback callback);

    public abstract void weixinPay(JSONObject jsonObject, JsCallJavaCallback callback);

    public abstract void zhifubaoPay(JSONObject jsonObject, JsCallJavaCallback callback);

    public abstract void nativePage(JSONObject jsonObject, JsCallJavaCallback callback);

    public abstract void nativePageAsyncResult(JSONObject jsonObject, JsCallJavaCallback callback);

    public abstract void setActionBarInfo(JSONObject jsonObject, JsCallJavaCallback callback);

    public abstract void actionBarInfo(JSONObject jsonObject, JsCallJavaCallback callback);

    public interface BaseJsCallJavaProtocolV1ImplCallback {

        void selectImage(SelectImageCallback callback);

        void selectImageDirectFromCamera(SelectImageCallback callback);

        void selectImageDirectFromAlbum(SelectImageCallback callback);

        void setLoginSuccessCallback(LoginResultCallback callback);

        String getmCurrentPageUrl();
    }

    public interface LoginResultCallback extends X5JsCallJavaProtocolV1.LoginResultCallback {
    }

    public interface SelectImageCallback extends X5JsCallJavaProtocolV1.SelectImageCallback {
    }
}
