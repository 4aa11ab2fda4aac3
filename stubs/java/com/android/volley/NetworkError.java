// Stand-in for the volley HTTP library: no response came (no connection, DNS, TLS or I/O failure).
package com.android.volley;

public class NetworkError extends VolleyError {

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
