package com.calbedor.ahwebdegrade;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import com.calbedor.webview.view.AHWebView;
import com.calbedor.webview.view.AHWebViewClient;

import org.aspectj.runtime.reflect.Factory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetryConnectionMonitorTest {

    @Test
    public void anUntrustedCertificateIsNotReloadedOverHttp() throws Throwable {
        String url = "https://h5.example/page.html";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AHWebView webView = new AHWebView(activity);
        AHWebViewClient client = (AHWebViewClient) webView.getWebViewClient();
        boolean degrade = RetryConnectionMonitor.degrade;
        RetryConnectionMonitor.degrade = true;
        try {
            // what the woven AHWebView.loadUrl hands the aspect before the page loads
            RetryConnectionMonitor.aspectOf().onWebViewMethodLoadUrlBefore(Factory.makeJP(null, webView, webView, url));

            client.onReceivedSslError(webView, new SslErrorHandler(),
                    new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, url));
            client.onPageFinished(webView, url);

            assertNull(shadowOf(webView).getLastLoadedUrl());
            assertFalse(RetryConnectionMonitor.hostCache.contains("h5.example"));
        } finally {
            RetryConnectionMonitor.degrade = degrade;
            RetryConnectionMonitor.cleanCachedHost();
        }
    }
}
