package com.calbedor.commontools.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a map in an Intent extra or a Bundle.
 */
public class SerializableMap implements Serializable {

    private Map<String, Object> map;

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
