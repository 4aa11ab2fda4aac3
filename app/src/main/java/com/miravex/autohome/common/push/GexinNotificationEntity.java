/*
 * Holds a push notification's message as a string-to-string map, set and read back through plain
 * accessors.
 */
package com.miravex.autohome.common.push;

import java.util.HashMap;

public class GexinNotificationEntity {
    private HashMap<String, String> msgHashMap;

    public HashMap<String, String> getMsgHashMap() {
        return msgHashMap;
    }

    public void setMsgHashMap(HashMap<String, String> msgHashMap) {
        this.msgHashMap = msgHashMap;
    }

}
