/*
 * A static bridge hands a page URI as a string to one registered IFlutterDataProvider, which
 * reports back through FlutterDataListener. A null URI is ignored without calling the listener.
 * With no provider set, the listener's onFailed is called at once with a null code and null data.
 */
package com.calbedor.mainlib.business.flutter;

import android.net.Uri;

import com.calbedor.mainlib.common.util.LogUtil;

public class FlutterDataHelper {

    public interface FlutterDataListener {
        void onSucceeded(Object data);
        void onFailed(String message, String code, Object data);
    }
    public interface IFlutterDataProvider {
        void run(String openUrl, FlutterDataListener listener);
    }
    /**
     * Shared by all callers; setting a provider replaces the previous one, and null clears it.
     */
    private static IFlutterDataProvider flutterDataProvider;

    public static void setFlutterDataProvider(IFlutterDataProvider provider){
        flutterDataProvider = provider;
    }

    public static void getData(Uri openUri, FlutterDataListener listener){
        if(openUri == null){
            return;
        }
        if(flutterDataProvider != null){
            flutterDataProvider.run(openUri.toString(), listener);
        }else {
            LogUtil.e("no FlutterDataProvided impl");
            // The listener must be non-null on this path, because it is called without a check.
            listener.onFailed("no FlutterDataProvided impl", null, null);
        }
    }

}
