package com.miravex.autohome.business.article.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.miravex.autohome.common.view.AHBaseWebView;

/**
 * The web view of the article pages. isInMultiTouch is true while more than one finger is down,
 * so a pinch is not taken for a swipe between pages.
 */
public class AHArticleWebView extends AHBaseWebView {
	public boolean isInMultiTouch;

	public AHArticleWebView(Context context) {
		super(context);
	}

	public AHArticleWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AHArticleWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			isInMultiTouch = true;
			break;
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isInMultiTouch = ev.getPointerCount() > 1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Pinch zoom stays on; only the on-screen zoom buttons are hidden.
	 */
	public void hideZoomControls() {
		getSettings().setDisplayZoomControls(false);
	}

	/**
	 * The client of the article pages: the error overlay of the base client, which reloads the
	 * page through reloadData.
	 */
	public static class AHArticleWebViewClient extends AHBaseWebView.AHWebViewClient {
		public AHArticleWebViewClient(Context context, WebView webview) {
			super(context, webview);
		}
	}
}
