package com.android.volley.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.calbedor.net.core.FilePart;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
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
        server.createContext("/upload", exchange -> {
            InputStream in = exchange.getRequestBody();
            long length = 0;
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                length += n;
            }
            byte[] body = String.valueOf(length).getBytes("UTF-8");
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

    /** A file posted as a form part goes up whole, and the request hears the upload's progress. */
    @Test
    public void postsAFileAndTellsItsProgress() throws Exception {
        final long[] progress = new long[2];
        StringRequest request = new StringRequest(Request.Method.POST,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/upload", null, null, null) {
            @Override
            public void onProgress(long current, long total) {
                progress[0] = current;
                progress[1] = total;
            }
        };
        request.setConnectionTimeout(5);
        File file = File.createTempFile("photo", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[20000]);
        out.close();
        Map<String, FilePart> files = new HashMap<>();
        files.put("photo", new FilePart("photo.jpg", file.getPath(), "image/jpeg"));
        request.setFiles(files);

        HttpResponse response = new OkHttpStack().performRequest(request, new HashMap<String, String>());

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = response.getContent();
        for (int n; (n = in.read()) != -1; ) {
            body.write(n);
        }
        long sent = Long.parseLong(body.toString("UTF-8"));
        assertTrue(sent > 20000);
        assertEquals(sent, progress[0]);
        assertEquals(sent, progress[1]);
    }

    /** A POST with no params, JSON or files is sent with an empty body. */
    @Test
    public void postsWithNoBody() throws Exception {
        StringRequest request = new StringRequest(Request.Method.POST,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/upload", null, null, null);
        request.setConnectionTimeout(5);

        HttpResponse response = new OkHttpStack().performRequest(request, new HashMap<String, String>());

        assertEquals(200, response.getCode());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = response.getContent();
        for (int n; (n = in.read()) != -1; ) {
            body.write(n);
        }
        assertEquals("0", body.toString("UTF-8"));
    }
}
