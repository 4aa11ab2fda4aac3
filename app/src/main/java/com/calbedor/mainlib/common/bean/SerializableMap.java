package com.calbedor.mainlib.common.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 序列化Map，方便Intent传递Map
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
