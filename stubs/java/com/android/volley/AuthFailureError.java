// Stand-in for the volley HTTP library: a request's credentials could not be had.
package com.android.volley;

public class AuthFailureError extends VolleyError {

    public AuthFailureError() {
    }

    public AuthFailureError(String message) {
        super(message);
    }
}
