package com.quanora.framework.basiclibrary.http;

import static org.junit.Assert.assertEquals;

import com.quanora.framework.basiclibrary.http.action.HttpActionRequest;
import com.quanora.framework.basiclibrary.http.action.HttpActionResponse;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectorTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            byte[] body = ("{\"query\":\"" + exchange.getRequestURI().getRawQuery() + "\"}").getBytes("UTF-8");
            exchange.getResponseHeaders().add("Set-Cookie", "sid=42; Path=/");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        HttpCore.init(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getRequestAnswersItsJson() throws Exception {
        HttpActionRequest request = new HttpActionRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/echo", "GET");
        HashMap<String, String> params = new HashMap<>();
        params.put("a", "1 2");
        request.setParamData(params);

        HttpResponse response = HttpConnector.sendSynHttpRequest(request);

        assertEquals(HttpResponse.STATE_SUCCESS, response.getStateCode());
        JSONObject json = (JSONObject) ((HttpActionResponse) response).getResponseData();
        assertEquals("a=1+2", json.getString("query"));
        assertEquals("sid=42", HttpCookie.getRequestCookies(request.getUrl(), "x"));
    }

    @Test
    public void missingPageAnswersNotFound() {
        HttpActionRequest request = new HttpActionRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/none", "GET");

        HttpResponse response = HttpConnector.sendSynHttpRequest(request);

        assertEquals(HttpResponse.STATE_REQUEST_URL_NOT_FOUND, response.getStateCode());
    }
}
