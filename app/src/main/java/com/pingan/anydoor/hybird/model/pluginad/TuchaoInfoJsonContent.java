package com.pingan.anydoor.hybird.model.pluginad;

import java.io.Serializable;
import java.util.List;

/**
 * The floating tiles answer: body.data holds the tiles.
 */
public class TuchaoInfoJsonContent implements Serializable {

    private String code;
    private Body body;

    public String getCode() {
        return code;
    }

    public Body getBody() {
        return body;
    }

    public static class Body implements Serializable {
        private List<TuchaoInfo> data;

        public List<TuchaoInfo> getData() {
            return data;
        }
    }
}
