package com.calbedor.commonlib.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.calbedor.webview.view.AHWebChromeClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewPagingAdapterTest {

    @Test
    public void eachPageOfTheVerticalPagerIsAWebViewOfItsAddress() {
        Application app = RuntimeEnvironment.getApplication();
        VerticalViewPager pager = new VerticalViewPager(app);
        final List<Integer> turnedTo = new ArrayList<>();
        WebViewPagingAdapter adapter = new WebViewPagingAdapter(app, pager, 3) {
            @Override
            public void onPageLoading(WebView myRunWebView) {
            }

            @Override
            public void onPageLoaded(WebView myRunWebView) {
            }

            @Override
            public String getUrl(int pageIndex) {
                return "http://127.0.0.1/article?page=" + pageIndex;
            }

            @Override
            public void onPageTurntoNum(int pageNum) {
                turnedTo.add(pageNum);
            }

            @Override
            public AHWebViewPagingClient getWebViewClient(Context context, WebView webView) {
                return new AHWebViewPagingClient(context, webView, this);
            }

            @Override
            public AHWebChromeClient getWebViewChromeClient(Context context, WebView webView) {
                return null;
            }
        };
        pager.setAdapter(adapter);
        // The pager makes its pages only once it is on a window.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();

        // Pages turn 1-based.
        assertEquals(Arrays.asList(3), turnedTo);
        WebView current = adapter.getCurrentWebView();
        assertEquals(2, current.getTag());
        assertEquals("http://127.0.0.1/article?page=2", shadowOf(current).getLastLoadedUrl());
    }

    @Test
    public void tappingTheErrorLayoutFetchesTheFailedPageAgain() {
        Application app = RuntimeEnvironment.getApplication();
        VerticalViewPager pager = new VerticalViewPager(app);
        WebViewPagingAdapter adapter = new WebViewPagingAdapter(app, pager, 1) {
            @Override
            public void onPageLoading(WebView myRunWebView) {
            }

            @Override
            public void onPageLoaded(WebView myRunWebView) {
            }

            @Override
            public String getUrl(int pageIndex) {
                return "http://127.0.0.1/article?page=" + pageIndex;
            }

            @Override
            public void onPageTurntoNum(int pageNum) {
            }

            @Override
            public AHWebViewPagingClient getWebViewClient(Context context, WebView webView) {
                return new AHWebViewPagingClient(context, webView, this);
            }

            @Override
            public AHWebChromeClient getWebViewChromeClient(Context context, WebView webView) {
                return null;
            }
        };
        pager.setAdapter(adapter);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = adapter.getCurrentWebView();
        WebViewPagingAdapter.AHWebViewPagingClient client =
                (WebViewPagingAdapter.AHWebViewPagingClient) shadowOf(page).getWebViewClient();

        // The page fails; the client blanks the WebView and shows the error layout.
        client.onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", "http://127.0.0.1/article?page=0");
        client.onPageFinished(page, "about:blank");
        client.mErrorLayout.performClick();

        assertEquals("http://127.0.0.1/article?page=0", shadowOf(page).getLastLoadedUrl());
    }
}
