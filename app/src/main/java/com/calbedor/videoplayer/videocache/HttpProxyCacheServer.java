package com.calbedor.videoplayer.videocache;

import android.content.Context;
import android.net.Uri;

import com.calbedor.videoplayer.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A local HTTP proxy that keeps what it plays: the player asks the proxy (getProxyUrl), the proxy
 * fetches the video from its origin, hands it on and writes it to the cache folder. A video
 * cached whole is played from its file, and its listeners hear that it is available.
 */
public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";
    private static final String PROXY_HOST = "127.0.0.1";

    private static volatile HttpProxyCacheServer sInstance;

    private final File mCacheRoot;
    private final Map<String, List<CacheListener>> mListeners = new ConcurrentHashMap<>();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private ServerSocket mServerSocket;

    private HttpProxyCacheServer(Context context) {
        mCacheRoot = new File(context.getCacheDir(), "video-cache");
        mCacheRoot.mkdirs();
        try {
            mServerSocket = new ServerSocket(0, 8, InetAddress.getByName(PROXY_HOST));
            mExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    acceptLoop();
                }
            });
        } catch (IOException e) {
            LogUtil.e(TAG, "proxy not started, videos play from their origin", e);
            mServerSocket = null;
        }
    }

    public static HttpProxyCacheServer getInstance(Context context) {
        if (sInstance == null) {
            synchronized (HttpProxyCacheServer.class) {
                if (sInstance == null) {
                    sInstance = new HttpProxyCacheServer(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public void registerCacheListener(CacheListener listener, String url) {
        List<CacheListener> list = mListeners.get(url);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mListeners.put(url, list);
        }
        list.add(listener);
    }

    /**
     * The file of a video cached whole, else the proxy's address for it, else (no proxy) the
     * url itself.
     */
    public String getProxyUrl(String url) {
        File cached = cacheFile(url);
        if (cached.exists()) {
            return Uri.fromFile(cached).toString();
        }
        if (mServerSocket == null) {
            return url;
        }
        try {
            return "http://" + PROXY_HOST + ":" + mServerSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    private File cacheFile(String url) {
        return new File(mCacheRoot, String.valueOf(url.hashCode() & 0xffffffffL) + ".video");
    }

    private void acceptLoop() {
        while (mServerSocket != null && !mServerSocket.isClosed()) {
            try {
                final Socket socket = mServerSocket.accept();
                mExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
            } catch (IOException e) {
                LogUtil.e(TAG, "accept failed: " + e);
                return;
            }
        }
    }

    private void serve(Socket socket) {
        String url = null;
        try {
            String request = readRequestLine(socket.getInputStream());
            String[] parts = request.split(" ");
            if (parts.length < 2) {
                return;
            }
            url = URLDecoder.decode(parts[1].substring(1), "UTF-8");
            fetchAndCache(url, socket.getOutputStream());
        } catch (Exception e) {
            LogUtil.e(TAG, "serving " + url + " failed: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readRequestLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private void fetchAndCache(String url, OutputStream client) throws IOException, ProxyCacheException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        File target = cacheFile(url);
        File partial = File.createTempFile(target.getName(), ".download", mCacheRoot);
        InputStream in = null;
        OutputStream file = null;
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new ProxyCacheException("origin answered " + code + " for " + url);
            }
            String type = connection.getContentType();
            long length = connection.getContentLength();
            StringBuilder head = new StringBuilder("HTTP/1.1 200 OK\r\n");
            if (type != null) {
                head.append("Content-Type: ").append(type).append("\r\n");
            }
            if (length >= 0) {
                head.append("Content-Length: ").append(length).append("\r\n");
            }
            head.append("Connection: close\r\n\r\n");
            client.write(head.toString().getBytes("UTF-8"));
            in = connection.getInputStream();
            file = new FileOutputStream(partial);
            byte[] buffer = new byte[8192];
            long done = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                client.write(buffer, 0, read);
                file.write(buffer, 0, read);
                done += read;
            }
            client.flush();
            file.close();
            file = null;
            if ((length < 0 || done == length) && partial.renameTo(target)) {
                notifyAvailable(url, target);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (file != null) {
                file.close();
            }
            partial.delete();
            connection.disconnect();
        }
    }

    private void notifyAvailable(String url, File file) {
        List<CacheListener> list = mListeners.get(url);
        if (list != null) {
            for (CacheListener listener : list) {
                listener.onCacheAvailable(file, url, 100);
            }
        }
    }
}
