/*
 * Shows a short toast for a failed request. The network, timeout, server, parse and unknown error
 * types all get one fixed message asking the user to check the network. Any other type shows the
 * error's own errorMsg.
 */
package com.calbedor.mainlib.common.net;

import android.content.Context;
import android.widget.Toast;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorType;
import com.calbedor.uikit.toast.AHUIToast;

public class ServantUtils {
   public static void commmonFailedTips(AHError errror){
       String errorMsg;
       // compareTo returning 0 on an enum means the very same constant, so each test is an
       // equality check.
       if (errror.errorType.compareTo(EErrorType.NET_NATIVE_NETWORK_ERROR) == 0
               || errror.errorType.compareTo(EErrorType.NET_NATIVE_TIMEOUT_ERROR) == 0
               || errror.errorType.compareTo(EErrorType.NET_SERVER_ERROR) == 0
               || errror.errorType.compareTo(EErrorType.NET_PARSE_ERROR) == 0
               || errror.errorType.compareTo(EErrorType.NET_UNKNOWN_ERROR) == 0) {
           errorMsg="当前网络不可用，请检查网络设置";
       } else {
           errorMsg=errror.errorMsg;
       }
       // Falls back to the plugin's context when no activity is current, so the toast still has a
       // Context.
       Context mActivity = UserHelper.getCurrentActivity();
       AHUIToast.makeNormalText(mActivity==null? PluginContext.getInstance().getContext():mActivity, errorMsg, Toast.LENGTH_SHORT);

   }
}
