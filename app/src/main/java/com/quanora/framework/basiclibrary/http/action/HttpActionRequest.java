package com.quanora.framework.basiclibrary.http.action;

import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.HttpResponse;
import com.quanora.framework.basiclibrary.http.util.Tools;

import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * A request whose answer is text: as it is (RESULT_TYPE_STRING), or as a JSON object where it
 * is one.
 */
public class HttpActionRequest extends HttpRequest {
    public static final int RESULT_TYPE_STRING = 100;
    public static final int RESULT_TYPE_JSON = 200;

    private int mResultType = RESULT_TYPE_JSON;

    public HttpActionRequest(String url, String requestMethod) {
        super(url, requestMethod);
    }

    public void setResultType(int resultType) {
        mResultType = resultType;
    }

    @Override
    public int getRequestType() {
        return REQUEST_TYPE_ACTION;
    }

    @Override
    public int getFirstLevel() {
        return mFirstLevel;
    }

    @Override
    public void onPreExecute(HttpURLConnection urlConnection) throws Exception {
    }

    @Override
    public HttpResponse onPreExecute() throws Exception {
        return null;
    }

    @Override
    public HttpResponse onDoingExecute(HttpURLConnection urlConnection) throws Exception {
        String text = Tools.inputStream2String(urlConnection.getInputStream());
        Object data = text;
        if (mResultType != RESULT_TYPE_STRING) {
            try {
                data = new JSONObject(text);
            } catch (Exception e) {
                data = text;
            }
        }
        return new HttpActionResponse(HttpResponse.STATE_SUCCESS, this, data);
    }

    @Override
    public void onPostExecute(boolean isSuccess) {
    }

    @Override
    public HttpResponse createErrorResponse(int resultCode, HttpRequest httpRequest) {
        return new HttpActionResponse(resultCode, httpRequest, null);
    }
}
