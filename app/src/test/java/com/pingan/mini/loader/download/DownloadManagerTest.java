package com.pingan.mini.loader.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pingan.mini.pgmini.download.task.TaskInfo;
import com.pingan.mini.pgmini.download.task.TaskResult;
import com.pingan.mini.utils.crypto.Md5Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private static final String PAGE = "<p>home</p>";
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("index.html"));
        zip.write(PAGE.getBytes("UTF-8"));
        zip.close();
        final byte[] body = bytes.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/static.zip", exchange -> {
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

    /** A task as ResourcesGet queues it: md5 is that of the unpacked folder. */
    private TaskResult download(String dirMd5) {
        TaskInfo task = new TaskInfo();
        task.taskId = "app1";
        task.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/static.zip";
        task.md5 = dirMd5;
        task.fileName = new File(dir.getRoot(), "static").getAbsolutePath();
        return DownloadManager.getInstance().download(task);
    }

    @Test
    public void resourcesNotMatchingTheirMd5AreNotKept() {
        TaskResult kept = download(Md5Utils.getMd5(Md5Utils.getMd5(PAGE)));
        assertTrue(kept.errorMessage, kept.success);

        TaskResult refused = download(Md5Utils.getMd5("<p>other</p>"));
        assertFalse(refused.success);
        assertFalse(new File(dir.getRoot(), "static").exists());
    }
}
