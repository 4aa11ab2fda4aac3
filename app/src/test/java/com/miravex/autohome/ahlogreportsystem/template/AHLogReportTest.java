package com.miravex.autohome.ahlogreportsystem.template;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class AHLogReportTest {

    @Test
    public void reportIsPostedGzippedWithTheCommonParameters() throws Exception {
        final BlockingQueue<String> received = new ArrayBlockingQueue<>(4);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", exchange -> {
            try (InputStream in = new GZIPInputStream(exchange.getRequestBody())) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                received.add(exchange.getRequestMethod() + " " + body.toString("UTF-8"));
            }
            byte[] answer = "{\"returncode\":0}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            AHLogReport.getInstance().init(RuntimeEnvironment.getApplication(),
                    Collections.singletonMap("appid", "app"), "logreport");
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/log";

            AHLogReport.generalTempReportLog(url, new JSONObject().put("event", "start"));

            assertEquals("POST {\"event\":\"start\",\"appid\":\"app\"}", received.poll(20, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }
}
