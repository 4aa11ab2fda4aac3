package com.calbedor.net.file;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadTaskTest {

    @Test
    public void aDownloadIsJudgedByItsBodyNotByTheStatusMessage() throws Exception {
        // An empty status message, as HTTP/2 gives, with a file body: a success.
        assertEquals("success", download("HTTP/1.1 200 \r\nContent-Length: 5\r\n\r\nhello"));
        // A JSON body with a business return code, behind a plain status message: a failure.
        assertEquals("failure", download("HTTP/1.1 200 OK\r\nContent-Length: 16\r\n\r\n{\"returncode\":1}"));
    }

    private static String download(String answer) throws Exception {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        Thread serve = new Thread(() -> {
            try (Socket socket = server.accept()) {
                socket.getInputStream().read(new byte[4096]);
                OutputStream out = socket.getOutputStream();
                out.write(bytes);
                out.flush();
            } catch (Exception ignored) {
            }
        });
        serve.start();
        final String[] result = {"none"};
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download/file.bin");
        new FileDownloadTask("http://127.0.0.1:" + server.getLocalPort() + "/file.bin", target, new FileDownloadCallback() {
            @Override
            public void onSuccess() {
                result[0] = "success";
            }

            @Override
            public void onFailure() {
                result[0] = "failure";
            }
        }, 0, 0, "test", System.currentTimeMillis()).start();
        serve.join();
        server.close();
        return result[0];
    }
}
