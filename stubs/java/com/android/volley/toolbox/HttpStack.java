// Stand-in for volley's HttpStack (shadowing the served 1.2.1 one), in the changed form: performs
// one HTTP request and returns the raw response.
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.io.IOException;
import java.util.Map;

public interface HttpStack {

    HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;
}
