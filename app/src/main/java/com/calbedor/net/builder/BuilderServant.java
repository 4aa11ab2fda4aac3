/*
 * Serves request data from plain fields instead of per-request getter overrides: the builder sets
 * post parts, form parameters, headers and a JSON body, and the overridden getters return them, or
 * null when unset. parseData delegates to a ServantParse when one is set, otherwise to the
 * inherited parser.
 */
package com.calbedor.net.builder;

import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.FilePart;

import java.util.Map;

public class BuilderServant<T> extends AHBaseServant<T> {

    private Map<String, FilePart> mPostParts;
    private Map<String, String> mPostParams;
    private Map<String, String> mHeaders;
    private String mPostJson;

    ServantParse<T> servantParse;

    @Override
    public T parseData(String result) throws Exception {
        // Only the presence of servantParse decides; a null result from it is returned as is and
        // is not passed on to super.parseData.
        if(servantParse!=null) return servantParse.parseData(result);
        return super.parseData(result);
    }

    public void setServantParse(ServantParse<T> servantParse) {
        this.servantParse = servantParse;
    }

    @Override
    public Map<String, FilePart> getPostParts() {
        return mPostParts;
    }

    @Override
    public Map<String, String> getPostParams() {
        return mPostParams;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    public String getPostJson() {
        return mPostJson;
    }

    public void setPostParts(Map<String, FilePart> postParts) {
        this.mPostParts = postParts;
    }

    public void setPostParams(Map<String, String> postParams) {
        this.mPostParams = postParams;
    }

    public void setHeaders(Map<String, String> headers) {
        this.mHeaders = headers;
    }

    public void setPostJson(String postJson) {
        this.mPostJson = postJson;
    }

}
