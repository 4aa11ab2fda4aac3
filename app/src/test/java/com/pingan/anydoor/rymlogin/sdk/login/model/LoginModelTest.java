package com.pingan.anydoor.rymlogin.sdk.login.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.rymlogin.sdk.base.BaseCallback;
import com.pingan.anydoor.rymlogin.sdk.common.Constants;
import com.pingan.anydoor.rymlogin.sdk.login.bean.CommonAuthResult;
import com.pingan.anydoor.rymlogin.sdk.model.YztLoginSdkBean;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginModelTest {

    private final String baseUrl = YZTUrlManager.baseUrl;

    @After
    public void restore() {
        YZTUrlManager.baseUrl = baseUrl;
        Constants.yztLoginSdkBean = null;
        Logger.init(null);
    }

    @Test
    public void passwordSignInLogsItsAnswerWithoutTheAssertion() throws Exception {
        byte[] answer = "{\"returnCode\":\"0\",\"returnMsg\":\"\",\"data\":\"{\\\"assert\\\":\\\"assertion-42\\\"}\"}"
                .getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/yzt/webapi/commonAuth.do", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            YZTUrlManager.baseUrl = "http://localhost:" + server.getAddress().getPort() + "/yzt/";
            Constants.yztLoginSdkBean = new YztLoginSdkBean("app", "mamc", "device", false, "back", true, null);
            Logger.init("open");
            final CommonAuthResult[] signedIn = new CommonAuthResult[1];
            final CountDownLatch answered = new CountDownLatch(1);
            LoginModel model = new LoginModel();
            model.init(RuntimeEnvironment.getApplication());
            model.commonAuth(RuntimeEnvironment.getApplication(), "driver", "secret", null, null, "token",
                    new BaseCallback<CommonAuthResult>() {
                        @Override
                        public void success(CommonAuthResult data) {
                            signedIn[0] = data;
                            answered.countDown();
                        }

                        @Override
                        public void faild(String msg) {
                            answered.countDown();
                        }

                        @Override
                        public void resultFaild(String code, String msg) {
                            answered.countDown();
                        }
                    });
            answered.await(20, TimeUnit.SECONDS);

            assertEquals("assertion-42", signedIn[0].getAsserts());
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                assertFalse(item.msg, String.valueOf(item.msg).contains("assertion-42"));
            }
        } finally {
            server.stop(0);
        }
    }
}
