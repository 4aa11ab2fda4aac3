package com.android.volley.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class VolleyTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/car");
            byte[] body = (found ? "car" : "none").getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The queue hands a body to the listener, and a 404 to the error listener as a ServerError. */
    @Test
    public void queueDeliversAnswersAndServerErrors() throws Exception {
        RequestQueue queue = Volley.newRequestQueue(1);
        final String[] answer = new String[1];
        final VolleyError[] failure = new VolleyError[2];
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        StringRequest found = new StringRequest(Request.Method.GET, base + "/car",
                response -> answer[0] = response, error -> failure[0] = error, null);
        StringRequest missing = new StringRequest(Request.Method.GET, base + "/bike",
                response -> answer[0] = "unexpected", error -> failure[1] = error, null);
        found.setRetryEnable(false);
        missing.setRetryEnable(false);
        // the application's anti-hijack engine would judge this local server's answers
        found.setAntiHijackEnable(false);
        missing.setAntiHijackEnable(false);
        queue.add(found);
        queue.add(missing);

        for (int i = 0; i < 200 && (answer[0] == null || failure[1] == null); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("car", answer[0]);
        assertNull(failure[0]);
        assertTrue(String.valueOf(failure[1]), failure[1] instanceof ServerError);
        assertEquals(404, failure[1].networkResponse.statusCode);
    }
}
