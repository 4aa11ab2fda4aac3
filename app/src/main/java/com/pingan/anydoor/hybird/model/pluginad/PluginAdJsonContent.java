package com.pingan.anydoor.hybird.model.pluginad;

import java.io.Serializable;
import java.util.List;

/**
 * The plugin page ads answer: body.data holds the ads.
 */
public class PluginAdJsonContent implements Serializable {

    private String code;
    private Body body;

    public String getCode() {
        return code;
    }

    public Body getBody() {
        return body;
    }

    public static class Body implements Serializable {
        private List<PluginAdInfo> data;

        public List<PluginAdInfo> getData() {
            return data;
        }
    }
}
