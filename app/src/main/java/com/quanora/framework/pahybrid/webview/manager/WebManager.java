/*
 * Keeps one process-wide stack of WebRecord entries, one per added web page, with the top at the
 * end of the list, and works out back navigation over it. getBackSteps picks a strategy from the
 * target mid and url and returns a BackAction saying how many top pages to close and how many
 * history steps to go back in the page then on top; WebJumpHelper applies it. The history helpers
 * read a copy of a WebView's back-forward list and compare URLs through UrlUtils.getSimpleUrl.
 */
package com.quanora.framework.pahybrid.webview.manager;

import android.text.TextUtils;
import android.webkit.WebBackForwardList;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.entity.BackAction;
import com.quanora.framework.pahybrid.utils.UrlUtils;
import com.quanora.framework.pahybrid.webview.IWebPage;
import com.quanora.framework.pahybrid.webview.IWebView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理进入的多个WebPage的类 1.页面的key(模块的id)与webPage添加入集合中，
 * <p>
 * 2.其他web页面能够通过调用某个取得WebPage方法，拿到WebView，
 * <p>
 * 3.当前webPage关闭时，将对应的WebPage从集合中删除
 */
public class WebManager implements Serializable {

    private final String TAG = WebManager.class.getSimpleName();

    private static WebManager mWebManager;
    /**
     * Static, so every caller shares one stack; getRecords hands out this live list.
     */
    private static List<WebRecord> records = new ArrayList<WebRecord>();

    private String currModeName;
	
	private WebManager() {	}

	public String getCurrModeName() {
		return currModeName;
	}

	public void setCurrModeName(String currModeName) {
		this.currModeName = currModeName;
	}


	public WebRecord getTopRecord() {
		if (records != null && ! records.isEmpty()) {
			return records.get(records.size() - 1);
		}
		
		return null;
	}
	
	/**
	 * 得到最上层的web页面
	 *
	 * @return 获取当前最上层的 webPage
	 */
	public IWebPage getTopWebPage() {
		WebRecord record = getTopRecord();
		return record == null ? null : record.webPage;
	}

	/**
	 * 获取StackMap的最上层的WebPage的URL
	 *
	 * @return 获取当前最上层的 webPage 的Url
	 */
	public String getTopUrl() {
		IWebPage webPage = getTopWebPage();
		return (webPage == null ? "" : webPage.getWebInfo().getUrlForJump());
	}
	
	/**
	 * 当前正在显示的URL
	 * @return
	 */
	public String getShowingUrl() {
		IWebPage webPage = getTopWebPage();
		return (webPage == null ? "" : webPage.getWebInfo().getUrlShowing());
	}
	
	/**
	 * 设置最上层的url，一般在加载页面时使用
	 *
	 * @param url 设置最上层页面的url
	 */
	public void setTopUrl(String url) {
		IWebPage webPage = getTopWebPage();
		if (webPage != null) {
			webPage.getWebInfo().setUrlForJump(url);
		}
	}

	/**
	 * 获取StackMap的最上层的WebPage的Mid
	 *
	 * @return 返回最上层webPage的模块ID
	 */
	public String getTopMid() {
		IWebPage webPage = getTopWebPage();
		return (webPage == null ? "" : webPage.getWebInfo().getMid());
	}

	public List<WebRecord> getRecords() {
		return records;
	}

	public void addRecord(IWebPage webPage) {
		WebRecord record = new WebRecord();
		record.webPage = webPage;
		record.mid = webPage.getWebInfo().getMid();

		records.add(record);
	}

	public void removeRecord(IWebPage page) {
		// Matches by reference; the loop breaks right after the removal, so iteration does not
		// continue over the changed list.
		for (WebRecord record : records) {
			if (record.webPage == page) {
				// 释放对WebPage的引用
				record.webPage = null;
				if(record.getCurWebRecords() != null){
					record.getCurWebRecords().clear();
				}

				// indexOf uses WebRecord.equals after webPage was set to null, so it matches the
				// first entry with a null page and the same mid.
				records.remove(records.indexOf(record));
				break;
			}
		}
	}

	public void removeTopRecords(int count) {

		PALog.i(TAG, "关闭" + count + "个WebPage");

		if (count > 0) {

			final int rLen = records.size();

			//关闭全部WebPage
			if (count >= rLen) {
				PALog.i(TAG, "关闭全部WebPage");
				for (WebRecord record : records) {
					IWebPage page = record.webPage;
					page.close();
				}
			}
			//关闭指定个数WebPage
			else {
				// Example: 5 records and count 2 give startIndex 3; each pass reads that same
				// index, so a second page is reached only if page.close() takes its record out of
				// the list.
				int startIndex = rLen - count;
				for (int i = 1; i <= count; ++i) {
					WebRecord r = records.get(startIndex);
					IWebPage page = r.webPage;
					page.close();
				}
			}
		}
	}

	/**
	 * 根据返回指定模块或者指定url而得到返回计划，即得到需要返回到上一个WebPage的哪一个下标的WebView
	 *
	 * @param mid 模块id
	 * @param url url
	 * @return
	 */
	public BackAction getBackSteps(String mid, String url) {

		// An empty mid means the top page's module.
		if (TextUtils.isEmpty(mid)) {
			mid = getTopMid();
		}
		PALog.i(TAG, "执行返回操作，返回到mid＝" + mid + ",url=" + url);

		BackAction bc = TextUtils.isEmpty(url) ? getBackStepsByMid(mid) : getBackStepsByMidAndUrl(mid, url);

		return bc;
	}

	/**
	 * 防止重复的url在WebHistory中重复存在，而导致无法go到指定位置
	 */
	public Integer getEffectUrlForGoBack(IWebView wv) {

		// Counts how many steps back reach an entry whose URL differs from the current one; e.g.
		// history a, b, b with index 2 current returns 2. If either URL is the no-Wi-Fi page, one
		// more step is added; 0 means no different entry exists.
		WebBackForwardList webHistory = wv.copyBackForwardList();
		if (null != webHistory) {
			String curUrl = webHistory.getCurrentItem().getUrl();

			int currentIndex = webHistory.getCurrentIndex();

			for (int i = currentIndex; i >= 0; i--) {

				String url = webHistory.getItemAtIndex(i).getUrl();

				if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(curUrl) && !url.equals(curUrl)) {
					if (!url.startsWith("file:///android_asset/noWifi.html") && !curUrl.startsWith("file:///android_asset/noWifi.html")) {
						return currentIndex - i;
					} else {
						return currentIndex - i + 1;
					}
				}
			}
		}

		return 0;
	}

	/**
	 * 将要返回到指定的mid，url，返回多少步，需要关闭多少个webpage
	 *
	 * @param mid
	 * @param url
	 * @return
	 */
	private BackAction getBackStepsByMidAndUrl(String mid, String url) {

		BackAction action = new BackAction();
		if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(url)) {
			return action;
		}

		final int rLen = records.size();

		PALog.i(TAG, "getBackStepsByMidAndUrl,WebRecord栈大小＝" + rLen);

		// Scans from the top down; each record passed without a hit adds one to the close count.
		// Example: three records, the top from another module, the next holding url at index 1
		// with current index 4, give close 1 and go back 3.
		for (int i = rLen - 1; i >= 0; --i) {

			PALog.i(TAG, "getBackStepsByMidAndUrl,在第" + i + "个WebView中查找是否存在url:" + url);

			WebRecord r = records.get(i);

			if (r.mid.equals(mid)) {

				IWebView wv = r.webPage.getWebView();

				int pos = getBackIndex(wv, url);// 返回url在历史记录中的下标
				if (pos != -1) {

					action.backSteps = wv.copyBackForwardList().getCurrentIndex() - pos; // 需要返回的步数

					PALog.i(TAG, "getBackStepsByMidAndUrl,同模块找到历史纪录");

					return action;
				} else {

					PALog.i(TAG, "getBackStepsByMidAndUrl,同模块未找到");

					action.actionCloseWebSteps++;
				}
			} else {

				PALog.i(TAG, "getBackStepsByMidAndUrl,非同模块");

				action.actionCloseWebSteps++;
			}
		}

		// 所有WebPage都需要关闭时，只关闭顶层一个，不做返回
		if (action.actionCloseWebSteps == records.size()) {
			// Reached when no record held the url: instead of closing the whole stack, only the
			// top page is closed.
			action.actionCloseWebSteps = 1;
			action.backSteps = 0;
		}

		return action;
	}

	private BackAction getBackStepsByMid(String mid) {
		PALog.i(TAG, "getBackStepsByMid，mid=" + mid);

		if (TextUtils.isEmpty(mid) || getTopMid().equals(mid)) { // top模块的第一页面，返回。

			BackAction action = null;

			// Compares the simplified current jump URL with the URL the top page first opened;
			// getTopWebPage must not be null here.
			if (UrlUtils.getSimpleUrl(getTopUrl()).equals(UrlUtils.getSimpleUrl(getTopWebPage().getWebInfo()
					.getUrlFirstOpen()))) {

				// 关闭一层自己
				action = new BackAction(1, 0);
			} else {

				// 按照最近浏览的不重复的页面返回
				String lastUrl = getTopRecord().getTheLastUrl();

				// getTheLastUrl returns "" when there is no earlier distinct URL, and
				// getBackStepsByMidAndUrl then returns its default action unchanged.
				action = getBackStepsByMidAndUrl(mid, lastUrl);

			}

			return action;
		} else { // 其他模块的历史纪录，(跨模块返回)

			BackAction action = new BackAction();

			final int rLen = records.size();
			for (int i = rLen - 1; i >= 0; --i) {
				WebRecord r = records.get(i);

				if (mid.equals(r.mid)) {
					// Closes every record above the topmost one with this mid and leaves backSteps
					// at its default; e.g. 4 records with the match at index 1 close 2.
					action.actionCloseWebSteps = rLen - 1 - i;
					break;
				}
			}

			// 所有WebPage都需要关闭时，只关闭顶层一个，不做返回
			if (action.actionCloseWebSteps == records.size()) {
				action.actionCloseWebSteps = 1;
				action.backSteps = 0;
			}

			return action;

		}
	}

	/**
	 * 根据url返回在WebBackForwodList中的下标
	 */
	public Integer getBackIndex(IWebView wv, String url) {

		// Walks from the current entry toward the oldest, preferring each entry's original URL
		// over its URL, so the most recent match wins; -1 if none.
		Integer pos = -1;
		WebBackForwardList historyList = wv.copyBackForwardList();

		PALog.i(TAG, "getBackIndex,WebBackForwardList.size=" + historyList.getSize());

		int currentIndex = historyList.getCurrentIndex();

		for (int i = currentIndex; i >= 0; i--) {

			String historyUrl = historyList.getItemAtIndex(i).getOriginalUrl();
						
			if (TextUtils.isEmpty(historyUrl)) {

				historyUrl = historyList.getItemAtIndex(i).getUrl();
			}
			
			if (historyUrl != null && UrlUtils.getSimpleUrl(historyUrl).equals(UrlUtils.getSimpleUrl(url))) {

				pos = i;
				break;
			}
		}
		return pos;
	}

	/**
	 * 根据返回步数去得到返回后的url，如果没有该指定步数的历史记录或者越界，则返回当前顶层url
	 *
	 * @param wv
	 * @param step
	 * @return
	 */
	public String getUrlByBackStep(IWebView wv, int step) {
		// 直接根据back操作的step得到array中的位置,暴露出接口函数
		WebBackForwardList backHistory = wv.copyBackForwardList();
		// step is added to the current index, so a back step is negative: current 3 and step -2
		// read entry 1. A negative result falls back to the top jump URL.
		int current = backHistory.getCurrentIndex();
		int backStepIndex = current + step;
		String pageUrl;
		if (backStepIndex >= 0) {
			pageUrl = backHistory.getItemAtIndex(backStepIndex).getUrl();
		} else {
			// 如果返回到第0页了，就不再返回了
			PALog.d(TAG, "无法根据返回的步数得到返回操作后的url，越界了");
			pageUrl = getTopUrl();
		}
		return pageUrl;
	}

	/**
	 * Created lazily on first call; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized WebManager getInstance() {
		if (mWebManager == null) {
			mWebManager = new WebManager();
		}
		return mWebManager;
	}

}
