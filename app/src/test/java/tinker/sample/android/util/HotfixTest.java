package tinker.sample.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tinker.sample.android.reporter.SampleTinkerReport;

@RunWith(RobolectricTestRunner.class)
public class HotfixTest {

    @After
    public void tearDown() {
        SampleTinkerReport.setReporter(null);
    }

    @Test
    public void aPatchReceivedAfterTheStartIsTried() throws Exception {
        // the application's start (attachBaseContext) installs Tinker through Hotfix
        Application app = RuntimeEnvironment.getApplication();
        final List<Integer> keys = new ArrayList<>();
        SampleTinkerReport.setReporter(new SampleTinkerReport.Reporter() {
            @Override
            public void onReport(int key) {
                keys.add(key);
            }

            @Override
            public void onReport(String message) {
            }
        });
        File patch = new File(app.getCacheDir(), "patch.apk");
        try (FileOutputStream out = new FileOutputStream(patch)) {
            out.write(new byte[]{1, 2, 3});
        }

        int code = Tinker.with(app).getPatchListener().onPatchReceived(patch.getAbsolutePath());

        assertEquals(ShareConstants.ERROR_PATCH_OK, code);
        assertEquals(1, keys.size());
        assertEquals(SampleTinkerReport.KEY_TRY_APPLY_SUCCESS, (int) keys.get(0));
    }

    @Test
    public void aResumedPatchDownloadAnsweredInFullKeepsOnlyThePatch() throws Exception {
        final byte[] patch = "the whole patch".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/patch.jar", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // This server ignores the Range header.
                exchange.sendResponseHeaders(200, patch.length);
                exchange.getResponseBody().write(patch);
                exchange.close();
            }
        });
        server.start();
        try {
            File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "patch.jar");
            try (FileOutputStream temp = new FileOutputStream(target.getPath() + ".temp")) {
                temp.write("part".getBytes("UTF-8"));
            }
            try (FileOutputStream config = new FileOutputStream(target.getPath() + ".temp.cfg")) {
                config.write("4".getBytes("UTF-8"));
            }

            File file = HttpManager.httpDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/patch.jar",
                    target.getPath(), (HttpDownloader.HttpDownloaderListener) null);

            assertEquals(target.getAbsolutePath(), file.getAbsolutePath());
            assertArrayEquals(patch, Files.readAllBytes(target.toPath()));
        } finally {
            server.stop(0);
        }
    }
}
