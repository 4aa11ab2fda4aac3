/*
 * Contract for named messaging between native code and Flutter: send parameter maps with a reply
 * listener, register receivers by name, remove them.
 */
package com.calbedor.mainlib.business.flutter.message;

import java.util.Map;

/**
 * 作用: native 与 flutter 通信
 */
public interface IAHFlutterMessageService {

    void send(String name, Map<String, Object> params, AHFlutterMessageListener<Map<String, Object>> listener);

    void receive(String name, AHFlutterMessageListener<Map<String, Object>> listener);

    void removeMessageListener(String name);

}
