package com.calbedor.main.article.bean.iterface;

import org.json.JSONObject;

/**
 * Data that fills itself from a JSON object.
 */
public interface IEntity {
    void parseJSON(JSONObject json) throws Exception;
}
