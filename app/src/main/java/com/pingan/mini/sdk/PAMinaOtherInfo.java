package com.pingan.mini.sdk;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Extra facts of one opening of a mini-program: the scene it was opened from.
 */
public class PAMinaOtherInfo implements JsonBean<PAMinaOtherInfo>, Serializable {

    public String scene;

    @Override
    public PAMinaOtherInfo fromJson(String json) {
        try {
            scene = new JSONObject(json).optString("scene", null);
            return this;
        } catch (Exception e) {
            return null;
        }
    }
}
