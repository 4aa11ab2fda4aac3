// Stand-in for the volley HTTP library: the connection or a read timed out.
package com.android.volley;

public class TimeoutError extends VolleyError {

    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
