/*
 * Bridges JS to the IMClientWrapper socket client: connecting to a URL, sending strings,
 * disconnecting, and relaying what arrives. connect and sendMessage settle their promise from the
 * client's callbacks through writeCallback. That method resolves with a JSON envelope string, or
 * rejects when the code is -1. Two listener fields are shared across calls: once registered, they
 * turn incoming messages and connection status changes into registerWebSocketMessageListener and
 * registerWebSocketStatusListener device events, but only while an activity is current.
 */
package com.calbedor.mainlib.business.reactnative.module;

import com.calbedor.mainlib.common.util.LogUtil;
import android.app.Activity;
import android.text.TextUtils;

import com.calbedor.imlib.core.ErrorCode;
import com.calbedor.imlib.core.IMClientWrapper;
import com.calbedor.imlib.core.IMClientWrapper.ConnectCallback;
import com.calbedor.imlib.core.IMClientWrapper.ConnectionStatus;
import com.calbedor.imlib.core.IMClientWrapper.ConnectionStatusListener;
import com.calbedor.imlib.core.IMClientWrapper.ReceiveMessageListener;
import com.calbedor.imlib.core.IMClientWrapper.SendMessageCallback;
import com.calbedor.mainlib.common.net.NetConstant;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class AHRNWebSocketModule extends ReactContextBaseJavaModule {

  private ReactApplicationContext reactContext;
  private static final String TAG = "AHRNWebSocketModule";

  Gson gson = new Gson();

  public AHRNWebSocketModule(ReactApplicationContext reactContext) {
    super(reactContext);
    // Initialises the shared IMClientWrapper only if it is not yet initialised; connect repeats
    // this guard.
    if (!IMClientWrapper.isInit()) {
      IMClientWrapper.init(reactContext);
    }
    this.reactContext = reactContext;
  }

  @Override
  public String getName() {
    return "AHRNWebSocketModule";
  }

  /**
   * Code -1 rejects with code "-1" and the message, or "启动失败" when the message is empty. Any other
   * code resolves, e.g. 0 and "连接成功" give {"returncode":0,"message":"连接成功","result":{}}. A null
   * promise is ignored.
   */
  private void writeCallback(int code, String message, Promise promise) {
    if (promise != null) {
      if (code == -1) {
        promise.reject("-1", TextUtils.isEmpty(message) ? "启动失败" : message);
      } else {
        promise.resolve(
            "{\"returncode\":" + code + ",\"message\":\"" + message + "\",\"result\":{}}");
      }
    }
  }

  @ReactMethod
  public void disconnect() {
    try {
      // Disconnects only when the client reports a connection; exceptions are printed and not
      // passed to JS.
      if (IMClientWrapper.getInstance().isConnected()) {
        IMClientWrapper.disconnect();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @ReactMethod
  public void connect(ReadableMap data, final Promise promise) {
    if (!IMClientWrapper.isInit()) {
      IMClientWrapper.init(reactContext);
    }

    // A null map or an empty url rejects with code "error" before any connection attempt.
    if (data == null || TextUtils.isEmpty(data.getString("url"))) {
      promise.reject("error", "连接失败 url地址错误");
      return;
    }
    //连接至服务器
    Map<String, String> header = new HashMap<>();
    header.put("user-agent", NetConstant.USER_AGENT);
    // Every connection sends the app's user-agent header. The promise settles in ConnectCallback:
    // it resolves on success, and rejects with the error's message, or "未知错误" when there is no
    // ErrorCode.
    IMClientWrapper.connect(data.getString("url"), header, new ConnectCallback() {
      @Override
      public void onSuccess() {
        writeCallback(0, "连接成功", promise);
      }

      @Override
      public void onError(ErrorCode errorCode) {
        if (errorCode != null) {
          writeCallback(-1, "连接失败" + errorCode.getMessage(), promise);
        } else {
          writeCallback(-1, "连接失败 未知错误", promise);
        }
      }
    });
  }

  @ReactMethod
  public void registerConnectStatusListener(Promise promise) {
    // Registers the shared connectionStatusListener field and resolves at once; status changes
    // then reach JS as events.
    IMClientWrapper.registerConnectionStatusListener(connectionStatusListener);
    writeCallback(0, "注册连接成功", promise);
  }

  //移除此界面SDK的连接状态监听
  @ReactMethod
  public void unRegisterConnectionStatusListener() {
    // The field is set to null after unregistering, unlike receiveMessageListener, which its
    // unregister method keeps.
    if (connectionStatusListener != null) {
      IMClientWrapper.unregisterConnectionStatusListener(connectionStatusListener);
      connectionStatusListener = null;
    }
  }

  @ReactMethod
  public void registerReceiveMessageListener(Promise promise) {
    // The promise resolves before the listener is registered.
    writeCallback(0, "注册消息成功", promise);
    IMClientWrapper.registerReceiveMessageListener(receiveMessageListener);
  }

  //移除接收消息文件对象监听
  @ReactMethod
  public void unRegisterReceiveMessageListener() {
    if (receiveMessageListener != null) {
      IMClientWrapper.unregisterReceiveMessageListener(receiveMessageListener);
    }
  }

  //发送json字符串
  @ReactMethod
  public void sendMessage(ReadableMap data, final Promise promise) {
    // The map's "message" string is sent exactly as given.
    String jsonStr = data.getString("message");
    SendMessageCallback sendMessageCallback = new SendMessageCallback() {
      @Override
      public void onSuccess(String message) {
        writeCallback(0, "send success:" + message, promise);
      }

      @Override
      public void onError(String message, ErrorCode errorCode) {
        // The rejection carries only the text; the ErrorCode is not passed on.
        writeCallback(-1, "send fail:" + message, promise);
      }
    };
    IMClientWrapper.getInstance().sendString(jsonStr, sendMessageCallback);
  }

  //消息监听器
  private ReceiveMessageListener receiveMessageListener =
      new ReceiveMessageListener() {
        @Override
        public void onReceiveMessage(String message) {
          //收到推流信息
          LogUtil.i("onion", "onReceiveMessage" + message);
          // An empty payload is replaced by "unknown message", so JS always receives a non-empty
          // string.
          if (!TextUtils.isEmpty(message)) {
            sendEventToRN(message);
          } else {
            sendEventToRN("unknown message");
          }
        }
      };

  //连接监听器
  private ConnectionStatusListener connectionStatusListener =
      new ConnectionStatusListener() {
        @Override
        public void onChanged(ConnectionStatus connectionStatus) {
          LogUtil.i("onion", "onChanged" + connectionStatus);
          // A null status is reported as "unknown connectionStatus".
          if (connectionStatus != null) {
            sendStatusToRN(connectionStatus.getMessage());
          } else {
            sendStatusToRN("unknown connectionStatus");
          }
        }
      };

  /**
   * Events are emitted only while there is a current activity; messages that arrive without one
   * are dropped, not queued.
   */
  private void sendEventToRN(String message) {
    Activity activity = getCurrentActivity();
    if (getReactApplicationContext() != null && activity != null) {
      getReactApplicationContext()
          .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
          .emit("registerWebSocketMessageListener", message);
    }
  }

  /**
   * Status events follow the same rule, under the registerWebSocketStatusListener name.
   */
  private void sendStatusToRN(String message) {
    Activity activity = getCurrentActivity();
    if (getReactApplicationContext() != null && activity != null) {
      getReactApplicationContext()
          .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
          .emit("registerWebSocketStatusListener", message);
    }
  }
}
