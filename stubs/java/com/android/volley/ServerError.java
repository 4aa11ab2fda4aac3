// Stand-in for the volley HTTP library: the server answered, but not with a usable response.
package com.android.volley;

public class ServerError extends VolleyError {

    public ServerError(NetworkResponse response) {
        super(response);
    }
}
