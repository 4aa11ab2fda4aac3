package com.quanora.iloanlib.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanora.framework.basiclibrary.http.HttpConnector;
import com.quanora.framework.basiclibrary.http.HttpRequest;
import com.quanora.framework.basiclibrary.http.HttpResponse;
import com.quanora.framework.basiclibrary.http.listener.HttpFilterListener;
import com.quanora.framework.pahybrid.cfg.PaemConfigMgr;
import com.quanora.iloanlib.R;
import com.quanora.iloanlib.platform.components.IloanHomeActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class SDKExampleActivityTest {
    private HttpServer server;

    /** The SDK's server, here on this machine, answering that the user is registered. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/common/sdkRegister.do", exchange -> {
            byte[] body = "{\"flag\":\"1\",\"msg\":\"ok\",\"data\":{\"custId\":\"1\"}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        final String local = "http://127.0.0.1:" + server.getAddress().getPort();
        // the SDK's requests to its sign-in host go to this server
        HttpConnector.setHttpFilterListener(new HttpFilterListener() {
            @Override
            public void onBeginFilter(HttpRequest request) {
                request.setUrl(request.getUrl().replace("http://iloan.example", local));
            }

            @Override
            public void onFinishFilter(HttpRequest request) {
            }

            @Override
            public boolean onRepeatFilter(HttpRequest request, HttpResponse response) {
                return true;
            }
        });
    }

    @After
    public void stopServer() {
        HttpConnector.setHttpFilterListener(null);
        server.stop(0);
    }

    @Test
    public void entryOpensTheSdkHomeOnceSignedIn() throws Exception {
        // as in a new process: the SDK drops a start within a second of the last, and reads its
        // config once (other tests set it up without one)
        Thread.sleep(1000);
        PaemConfigMgr.IS_INIT = false;
        Activity example = Robolectric.buildActivity(SDKExampleActivity.class).setup().get();

        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(example).getNextStartedActivity();
        }

        assertNotNull(started);
        assertEquals(IloanHomeActivity.class.getName(), started.getComponent().getClassName());
        // the home shows the index page of the config's home module
        IloanHomeActivity home = Robolectric.buildActivity(IloanHomeActivity.class, started).setup().get();
        WebView web = (WebView) ((ViewGroup) home.findViewById(R.id.iloan_home_web_content)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/webroot/ILoan/iloan_production_index.html"));
        // its title bar, which the base class looks up by the page's getHeadViewID(), stands at the top
        View head = home.findViewById(R.id.headView);
        assertEquals(0, ((ViewGroup) head.getParent()).indexOfChild(head));
    }

    @Test
    public void signInWithoutUserDataShowsTheFailure() throws Exception {
        // the server says "1" but hands no user
        server.removeContext("/common/sdkRegister.do");
        server.createContext("/common/sdkRegister.do", exchange -> {
            byte[] body = "{\"flag\":\"1\",\"msg\":\"no user\",\"data\":{}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        Thread.sleep(1000);
        PaemConfigMgr.IS_INIT = false;
        Activity example = Robolectric.buildActivity(SDKExampleActivity.class).setup().get();
        TextView status = (TextView) ((ViewGroup) example.findViewById(android.R.id.content)).getChildAt(0);

        for (int i = 0; i < 100 && status.getText().toString().startsWith("iLoan"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("20: no user", status.getText().toString());
        assertNull(shadowOf(example).getNextStartedActivity());
    }
}
