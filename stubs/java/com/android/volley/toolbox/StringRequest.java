// Stand-in for volley's StringRequest (shadowing the served 1.2.1 class), in the changed form the
// app was written against: a request whose body is read as text in the charset its headers name.
// Beside the listeners on the main thread it reports each step (process start, start, retry, the
// text with its headers, finish, failure, cancel, process end, upload progress) on the dispatcher's
// thread to a MyResponseInVolley.
package com.android.volley.toolbox;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.calbedor.net.error.EErrorType;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class StringRequest extends Request<String> {

    public static abstract class MyResponseInVolley {

        public abstract void onProcessStart();

        public abstract void onStart();

        public abstract void onProgress(long total, long current);

        public abstract void onRetry();

        public abstract void onAsyncResponse(String data, Map<String, String> response_headers);

        public abstract void onFinish();

        public abstract void onFailure(EErrorType errorType, int statusCode, String responseValue);

        public abstract void onCancel();

        public abstract void onProcessEnd();
    }

    /** Checks a response for hijacking and gives the url to fetch instead, or null. */
    public interface OnAntiHiJackListener {

        String getGuardUrl();

        String vertifyAndGetProguardUrl(String url, int responseCode, Map<String, String> headers,
                                        String result, Header[] objects);
    }

    private final Response.Listener<String> mListener;
    private final Response.ErrorListener mErrorListener;
    private final MyResponseInVolley mResponseInVolley;

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener, MyResponseInVolley responseInVolley) {
        super(method, url);
        mListener = listener;
        mErrorListener = errorListener;
        mResponseInVolley = responseInVolley;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, null);
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    @Override
    protected void onProcessStart() {
        if (mResponseInVolley != null) {
            mResponseInVolley.onProcessStart();
        }
    }

    @Override
    protected void onStart() {
        if (mResponseInVolley != null) {
            mResponseInVolley.onStart();
        }
    }

    @Override
    public void onRetry() {
        if (mResponseInVolley != null) {
            mResponseInVolley.onRetry();
        }
    }

    @Override
    public void onProgress(long current, long total) {
        if (mResponseInVolley != null) {
            mResponseInVolley.onProgress(total, current);
        }
    }

    @Override
    protected void onParsed(Response<String> response, NetworkResponse networkResponse) {
        if (mResponseInVolley != null) {
            mResponseInVolley.onAsyncResponse(response.result, networkResponse.headers);
            mResponseInVolley.onFinish();
        }
    }

    /**
     * Timeouts and failed connections are the device's network errors, a status other than 2xx
     * the server's (with its status and body); anything else is unknown.
     */
    @Override
    protected void onFailed(VolleyError error) {
        if (mResponseInVolley == null) {
            return;
        }
        EErrorType type = EErrorType.NET_UNKNOWN_ERROR;
        if (error instanceof TimeoutError) {
            type = EErrorType.NET_NATIVE_TIMEOUT_ERROR;
        } else if (error instanceof NetworkError) {
            type = EErrorType.NET_NATIVE_NETWORK_ERROR;
        } else if (error instanceof ServerError) {
            type = EErrorType.NET_SERVER_ERROR;
        }
        NetworkResponse response = error.networkResponse;
        String value;
        if (response != null) {
            value = parseNetworkResponse(response).result;
        } else {
            value = error.getCause() != null ? String.valueOf(error.getCause()) : error.getMessage();
        }
        mResponseInVolley.onFailure(type, response != null ? response.statusCode : 0, value);
    }

    @Override
    protected void onCanceled() {
        if (mResponseInVolley != null) {
            mResponseInVolley.onCancel();
        }
    }

    @Override
    protected void onProcessEnd() {
        if (mResponseInVolley != null) {
            mResponseInVolley.onProcessEnd();
        }
    }
}
