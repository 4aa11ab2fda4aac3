/*
 * A static facade that forwards sending, listening and listener removal for named messages to an
 * IAHFlutterMessageService found through AHServiceLoader. The service is looked up again on every
 * call. When none is found, the call is dropped silently and the listener is never invoked.
 */
package com.calbedor.mainlib.business.flutter;

import com.calbedor.mainlib.business.flutter.message.AHFlutterMessageListener;
import com.calbedor.mainlib.business.flutter.message.IAHFlutterMessageService;
import com.calbedor.mainlib.common.serviceloader.AHServiceLoader;

import java.util.Map;

public class FlutterMesssageHelper {

    public static void send(String messageName, Map<String,Object> message, AHFlutterMessageListener<Map<String,Object>> listener){
        IAHFlutterMessageService service = getFlutterMessageService();
        if(service != null) {
            service.send(messageName, message, listener);
        }
    }
    public  static void receive(String messageName, AHFlutterMessageListener<Map<String,Object>> listener){
        IAHFlutterMessageService service = getFlutterMessageService();
        if(service != null) {
            service.receive(messageName, listener);
        }
    }

    public static void removeMessageListener(String messageName){
        IAHFlutterMessageService service = getFlutterMessageService();
        if(service != null) {
            service.removeMessageListener(messageName);
        }
    }

    private static IAHFlutterMessageService getFlutterMessageService(){
        // The result is not cached here and can be null, which every caller checks before use.
        return AHServiceLoader.getInstance(). loadService(IAHFlutterMessageService.class);
    }
}
