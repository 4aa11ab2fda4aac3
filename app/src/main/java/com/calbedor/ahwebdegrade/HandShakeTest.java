/*
 * Probes whether a TLS connection to one given IP address and port can be opened and completed,
 * and returns one of the RESULT_* codes instead of throwing. It builds a TLS socket factory from
 * the platform default X509 trust manager. It adds the shared client's hostname verifier,
 * certificate pinner, protocols and connection specs in an OkHttp Address, and a Route fixed to
 * the supplied address. It then drives a bare RealConnection through connect and handshake. An
 * exception from that connect is sorted into a code by its type and message; success, or being
 * unable to set up TLS, gives RESULT_OK.
 */
package com.calbedor.ahwebdegrade;

import android.text.TextUtils;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketTimeoutException;
import java.security.KeyStore;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Address;
import okhttp3.Authenticator;
import okhttp3.CertificatePinner;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Route;
import okhttp3.internal.Internal;
import okhttp3.internal.Util;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RealConnectionPool;

/**
 * 简化了很多okhttp连接https的流程，判断握手的可用性
 *
 */
public class HandShakeTest {
    public static final String TAG = "RetryConnectionMonitor";

    private static OkHttpClient client = new OkHttpClient.Builder().build();

    /**
     * Blocks for the whole connect and handshake, up to the 5000 ms timeouts below. host is the
     * name used for TLS server name and hostname checks, while inetAddress is the address actually
     * dialed. inetAddress must be non-null because its address is logged first.
     */
    public static int startHandShakeTest(String host, InetAddress inetAddress, int port) {
        LogUtil.i(RetryConnectionMonitor.TAG, "startHandShakeTest " + host + " " + inetAddress.getHostAddress() + " " + port);
        RealConnectionPool connectionPool = Internal.instance.realConnectionPool(client.connectionPool());
        SocketFactory socketFactory = SocketFactory.getDefault();

        TrustManager[] x509TrustManagers = null;
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            x509TrustManagers = trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            LogUtil.e(RetryConnectionMonitor.TAG, null, e);
        }

        // TLS setup problems are reported as RESULT_OK, so they never count as a failure; the
        // trailing 0 and 1 in the logs tell the two early exits apart.
        if (x509TrustManagers == null || x509TrustManagers.length == 0 || !(x509TrustManagers[0] instanceof X509TrustManager)) {
            LogUtil.i(RetryConnectionMonitor.TAG, "startHandShakeTest " + host + " " + inetAddress.getHostAddress() + " " + port + " 0");
            return RESULT_OK;
        }

        SSLSocketFactory sslSocketFactory = null;
        try {
            X509TrustManager x509TrustManager = (X509TrustManager) x509TrustManagers[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{x509TrustManager}, null);
            // Only port 443 gets a socket factory; any other port, e.g. 8443, leaves it null and
            // takes the RESULT_OK exit below without connecting at all.
            sslSocketFactory = port == 443 ? sslContext.getSocketFactory() : null;
        } catch (Exception e) {
            LogUtil.e(RetryConnectionMonitor.TAG, null, e);
        }

        if (sslSocketFactory == null) {
            LogUtil.i(RetryConnectionMonitor.TAG, "startHandShakeTest " + host + " " + inetAddress.getHostAddress() + " " + port + " 1");
            return RESULT_OK;
        }

        HostnameVerifier hostnameVerifier = client.hostnameVerifier();
        CertificatePinner certificatePinner = client.certificatePinner();

        Address newAddress = new Address(host, port, Dns.SYSTEM, socketFactory, sslSocketFactory,
                hostnameVerifier, certificatePinner, Authenticator.NONE, Proxy.NO_PROXY, client.protocols(),
                client.connectionSpecs(), ProxySelector.getDefault());

        Route route = new Route(newAddress, Proxy.NO_PROXY, new InetSocketAddress(inetAddress, port));

        RealConnection connection = new RealConnection(connectionPool, route);
        try {
            // The arguments are connect, read and write timeouts in milliseconds, a ping interval
            // of 0 (off) and no connection retry, so one failed attempt throws at once. The call
            // is null and the listener overrides nothing, so connection events are dropped.
            connection.connect(5000, 5000, 5000, 0, false, null, new EventListener() {

            });
        } catch (Exception e) {
            LogUtil.e(RetryConnectionMonitor.TAG, null, e);
            String msg = e.getMessage();
            // Timeouts are split by message text: a message containing "handshake", compared in
            // lower case, gives RESULT_ERROR_HANDSHAKE_TIME_OUT; an empty or other message gives
            // RESULT_ERROR_OTHER_TIME_OUT.
            if (e instanceof SocketTimeoutException) {
                if (TextUtils.isEmpty(msg) == false && msg.toLowerCase().contains("handshake")) {
                    return RESULT_ERROR_HANDSHAKE_TIME_OUT;
                } else {
                    return RESULT_ERROR_OTHER_TIME_OUT;
                }
            } else if (e instanceof SSLException) {
                return RESULT_ERROR_SSL;
            } else if (e instanceof ConnectException &&
                    TextUtils.isEmpty(msg) == false && msg.toLowerCase().contains("failed to connect to")) {
                // Only a ConnectException whose message contains "failed to connect to" maps here;
                // one with any other message falls through to RESULT_ERROR_OTHER.
                return RESULT_ERROR_CONNECT;
            }
            return RESULT_ERROR_OTHER;
        }
        Util.closeQuietly(connection.socket());
        LogUtil.i(RetryConnectionMonitor.TAG, "startHandShakeTest " + host + " " + inetAddress.getHostAddress() + " " + port + " connect success");
        return RESULT_OK;
    }

    /**
     * Every error code except RESULT_ERROR_OTHER is positive. checkDegrade tests for values above
     * 0, so RESULT_OK and RESULT_ERROR_OTHER both count as no failure there.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR_HANDSHAKE_TIME_OUT = 1;
    public static final int RESULT_ERROR_CONNECT = 2;
    public static final int RESULT_ERROR_SSL = 3;
    public static final int RESULT_ERROR_OTHER_TIME_OUT = 4;
    public static final int RESULT_ERROR_OTHER = -1;
}
