package com.android.volley.toolbox;

import static org.junit.Assert.assertEquals;

import com.android.volley.Request;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OkHttpStackTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hello", exchange -> {
            byte[] body = ("hello " + exchange.getRequestHeaders().getFirst("X-Extra")).getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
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

    @Test
    public void getReturnsTheServersAnswer() throws Exception {
        StringRequest request = new StringRequest(Request.Method.GET,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/hello", null, null, null);
        request.setConnectionTimeout(5);
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Extra", "there");

        HttpResponse response = new OkHttpStack().performRequest(request, headers);

        assertEquals(200, response.getCode());
        assertEquals("text", response.getContentType());
        InputStream in = response.getContent();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        assertEquals("hello there", body.toString("UTF-8"));
        assertEquals("", request.getAPMRecord().getHostName());
    }
}
