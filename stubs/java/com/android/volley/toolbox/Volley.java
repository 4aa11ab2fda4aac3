// Stand-in for volley's Volley (shadowing the served 1.2.1 class), in the changed form the app was
// written against: makes a started request queue with the given number of dispatcher threads,
// sending over the app's OkHttpStack.
package com.android.volley.toolbox;

import com.android.volley.RequestQueue;

public class Volley {

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        RequestQueue queue = new RequestQueue(new BasicNetwork(new OkHttpStack()), threadPoolSize);
        queue.start();
        return queue;
    }
}
