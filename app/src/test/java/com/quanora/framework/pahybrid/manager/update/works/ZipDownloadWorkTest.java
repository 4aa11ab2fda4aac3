package com.quanora.framework.pahybrid.manager.update.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quanora.framework.pahybrid.PAHappy;
import com.quanora.framework.pahybrid.entity.ModuleVersionEntity;
import com.quanora.framework.pahybrid.manager.update.callback.Action;
import com.quanora.framework.pahybrid.utils.MD5;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class ZipDownloadWorkTest {
    private static final byte[] ZIP = "module zip".getBytes();
    private HttpServer server;
    private final int[] result = {-1};
    private final ModuleVersionEntity[] entity = new ModuleVersionEntity[1];

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/home.zip", exchange -> {
            exchange.sendResponseHeaders(200, ZIP.length);
            OutputStream out = exchange.getResponseBody();
            out.write(ZIP);
            out.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        PAHappy.getInstance().init(app, app.getResources(), 0);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void download(String md5) throws Exception {
        ModuleVersionEntity version = new ModuleVersionEntity("home", "", "http://127.0.0.1:" + server.getAddress().getPort() + "/home.zip", "2", md5);
        Action action = new Action() {
            @Override
            public void doAction(int code, String msg, Object data) {
                result[0] = code;
                entity[0] = (ModuleVersionEntity) data;
            }
        };
        new ZipDownloadWork(version).success(action).error(action).execute();
        for (int i = 0; i < 100 && result[0] == -1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void moduleWithItsMd5IsKept() throws Exception {
        download(MD5.GetMD5Code(ZIP));

        assertEquals(ZipDownloadWork.DOWNLOAD_SUCCESS, result[0]);
        assertTrue(new File(entity[0].getLocalPath()).exists());
    }

    @Test
    public void moduleWithAnotherMd5Fails() throws Exception {
        download("0123456789abcdef0123456789abcdef");

        assertEquals(ZipDownloadWork.DOWNLOAD_FAILED, result[0]);
    }
}
