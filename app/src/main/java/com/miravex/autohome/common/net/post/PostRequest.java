package com.miravex.autohome.common.net.post;

import org.apache.http.NameValuePair;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * A request posted through HttpRequestManager: the form fields (and files) it sends and how the
 * response body becomes the result that OnRequestResponseCallBack.onSuccess receives.
 */
public abstract class PostRequest<T> {

    /** The form fields of the post. */
    public abstract List<NameValuePair> getParams();

    /**
     * Files to upload, by field name; with any, the post is sent as multipart form data. None by
     * default.
     */
    public Map<String, File> getFiles() {
        return null;
    }

    /** Turns the response body into the result; throwing makes the post a failure. */
    public abstract T parseResult(String body) throws Exception;
}
