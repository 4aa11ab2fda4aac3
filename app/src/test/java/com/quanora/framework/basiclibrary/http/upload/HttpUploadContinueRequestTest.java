package com.quanora.framework.basiclibrary.http.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quanora.framework.basiclibrary.http.HttpConnector;
import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.listener.TokenCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.CRC32;

@RunWith(RobolectricTestRunner.class)
public class HttpUploadContinueRequestTest {
    private HttpServer server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final List<String> paths = new ArrayList<>();
    private String makeFileBody;

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, String json) throws java.io.IOException {
        byte[] body = json.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private byte[] read(HttpExchange exchange) throws java.io.IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /** A file larger than a chunk goes up in two chunks of one block, then the server makes it. */
    @Test
    public void uploadsTheFileInChunksAndMakesIt() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            byte[] body = read(exchange);
            if (exchange.getRequestURI().getPath().startsWith("/rs-mkfile/")) {
                makeFileBody = new String(body, "UTF-8");
                answer(exchange, "{\"key\":\"x\",\"hash\":\"h\"}");
                return;
            }
            received.write(body);
            CRC32 crc = new CRC32();
            crc.update(body);
            answer(exchange, "{\"ctx\":\"c" + paths.size() + "\",\"checksum\":\"k" + paths.size() + "\",\"crc32\":"
                    + crc.getValue() + ",\"host\":\"" + host + "\"}");
        });
        server.start();
        HttpUploadUtil.UP_HOST = host;
        byte[] content = new byte[300 * 1024];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        TokenCallback tokens = new TokenCallback() {
            public HashMap<String, String> getToken(HttpRequest httpRequest) {
                HashMap<String, String> token = new HashMap<>();
                token.put(KEY_TOKEN, "t");
                token.put(KEY_ETC, "http://bucket.example");
                token.put(KEY_JID, "u1_");
                return token;
            }

            public String getDownloadUrl(String bucketURL, String fileName) {
                return null;
            }
        };

        HttpUploadContinueResponse response = (HttpUploadContinueResponse) HttpConnector.sendSynHttpRequest(
                new HttpUploadContinueRequest(file.getPath(), HttpUploadContinueRequest.FILE_TYPE_SOUND,
                        HttpUploadContinueRequest.BIZ_TYPE_COMM, tokens));

        assertEquals(0, response.getStateCode());
        assertEquals("/mkblk/" + content.length, paths.get(0));
        assertEquals("/bput/c1/" + 256 * 1024, paths.get(1));
        assertArrayEquals(content, received.toByteArray());
        assertEquals("k2", makeFileBody);
        assertTrue(paths.get(2).endsWith("/fsize/" + content.length + "/mimeType/"
                + HttpUploadUtil.urlsafeEncodeString("application/octet-stream".getBytes())));
        assertTrue(response.getFileName().matches("u1_\\d+\\.amr"));
        assertEquals("http://bucket.example/" + response.getFileName(), response.getDownloadUrl());
    }
}
