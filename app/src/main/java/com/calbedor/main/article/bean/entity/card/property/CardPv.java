/*
 * Reads a pv descriptor's name and key from JSON, setting each only when its key is present; a
 * null object leaves the instance untouched, and getString errors propagate to the caller.
 */
package com.calbedor.main.article.bean.entity.card.property;

import com.calbedor.main.article.bean.iterface.IEntity;

import java.util.Map;

import org.json.JSONObject;

/**
 * pv
 */
public class CardPv implements IEntity {

    public String name;
    public String key;
    public Map<String, String> param;

    @Override
    public void parseJSON(JSONObject json) throws Exception {
        if (json == null) {
            return;
        }

        if (json.has("key")) {
            key = json.getString("key");
        }

        if (json.has("name")) {
            name = json.getString("name");
        }

        if (json.has("param")) {
            // param (map) is not parsed
        }
    }
}
