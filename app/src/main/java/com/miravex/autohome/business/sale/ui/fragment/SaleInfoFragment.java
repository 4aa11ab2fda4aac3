/*
 * Shows a dealer price-cut article in a web view and turns the page's custom link schemes into
 * native actions. onCreate reads the ids from a PageEntity or from intent extras, and initView
 * uses them to build and load the page address. The web view client catches links such as
 * dealertel:, queryprice:, location:, appevent: and actionform:, then dials, opens the inquiry,
 * map or calculator screen, and records analytics. A JavaScript bridge named accessor reports the
 * dealer's coordinates; the distance from them is pushed back into the page once it finishes
 * loading. Reloads, error pages and page-view recording go through a Handler queue, so
 * onDestroyView can cancel any that are still pending.
 */
package com.miravex.autohome.business.sale.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.webview.view.AHWebChromeClient;
import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.sale.ui.activity.SaleSubActivity;
import com.miravex.autohome.business.sale.ui.activity.SaleSubMapActivity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubDetailActivity;
import com.miravex.autohome.common.bean.PageEntity;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.map.AHMapLocationFactory;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHBaseWebView;
import com.miravex.autohome.common.view.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销售资讯
 */
public class SaleInfoFragment extends BaseFragment{
	private View mainView;
	private AHBaseWebView webview;

	private String mUrl;
	private String seriesId;
	private String articleId;
	private String articleType;
	private String dealerId;
	private String specId;
	private String dealerPrice;

	private double mLatitude;
	private double mLongitude;
	/**
	 * Dealer distance sent to the page through SetGisContent; it stays 0 until the bridge gets
	 * both coordinates and a local position is known.
	 */
	private int mDistance;
	private SaleSubActivity mSaleSubActivity;
	private int userId;
	/**
	 * Chooses which EID extra the inquiry intent carries. The intent gets no EID for any value
	 * other than 0, 1 or 2.
	 */
	private int saleInfoFrom = 0;
	/**
	 * Set from the JavaScript bridge thread and from the web view client on the main thread;
	 * volatile makes each write visible to the other thread. Once true, onPageFinished no longer
	 * pushes the distance into the page.
	 */
	private volatile boolean isLoadOnError = false;
	private PageEntity pageEntity = null;
	/**
	 * Tag for the screen that opened this one. It may be null when the extra is absent; every
	 * comparison puts the literal first, so null falls into the default analytics branch.
	 */
	private String from = "";
	/**
	 * what 1 reloads mUrl, what 2 loads the URL carried in obj, and what 3 records a page view.
	 * Because the Handler is built on the main thread, each message runs there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					if (!TextUtils.isEmpty(mUrl)) {
						webview.loadUrl(mUrl);
					}
					break;
				case 2:
					String errorUrl = (String) msg.obj;
					if (!TextUtils.isEmpty(errorUrl)) {
						webview.loadUrl(errorUrl);
					}
					break;
				case 3:
					// The page view is skipped once the activity is finishing, so a late progress
					// callback records nothing.
					if (mSaleSubActivity != null && !mSaleSubActivity.isFinished()) {
						addPvForSaleInfo();
					}
					break;
				default:
					break;
			}
		};
	};

	@Override
	public void onAttach(Activity activity) {
		// The host must be a SaleSubActivity; the cast throws ClassCastException for any other
		// activity.
		mSaleSubActivity = (SaleSubActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null PageEntity takes priority over the separate id extras. Its numeric ids are
		// turned into strings by concatenating them with "".
		saleInfoFrom = getActivity().getIntent().getIntExtra("SALE_INFO_FROM", 0);
		pageEntity = (PageEntity) getActivity().getIntent().getSerializableExtra("pageEntity");
		from = getActivity().getIntent().getStringExtra("bundle_arg_from");

		if (pageEntity != null) {
			seriesId = pageEntity.getSale_seriesId() + "";
			articleId = pageEntity.getSale_newsId() + "";
			articleType = pageEntity.getSale_newsType() + "";
			dealerId = pageEntity.getSale_dealerId() + "";
			specId = pageEntity.getSale_specId() + "";
		} else {
			seriesId = getActivity().getIntent().getStringExtra("series_id");
			articleId = getActivity().getIntent().getStringExtra("article_id");
			articleType = getActivity().getIntent().getStringExtra("article_type");
			dealerId = getActivity().getIntent().getStringExtra("dealer_id");
			specId = getActivity().getIntent().getStringExtra("spec_id");
			// dealerPrice is only read on this path; the PageEntity branch leaves it null.
			dealerPrice = getActivity().getIntent().getStringExtra("DealerPrice");
		}

		// The stored location strings are parsed as doubles. A value of 0 marks "no local fix",
		// which setValue checks before it updates the distance.
		mLatitude = Double.parseDouble(SpHelper.getLocalLa());
		mLongitude = Double.parseDouble(SpHelper.getLocalLo());
		userId = UmsAnalytics.getUserId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without a parent, so layout params come only from the root view's
		// own attributes.
		mainView = inflater.inflate(R.layout.saleinfo_layout, null);
		initView();
		changedSkin();
		return mainView;
	}

	@Override
	public void onDestroyView() {
		if (null != mHandler) {
			// Removes pending load and page-view messages so none runs after the view is torn down.
			mHandler.removeMessages(1);
			mHandler.removeMessages(2);
			mHandler.removeMessages(3);
		}
		// Loading is stopped before destroy so no in-flight callback reaches a destroyed web view.
		if (null != webview) {
			webview.stopLoading();
			webview.destroy();
		}

		super.onDestroyView();
	}

	/**
	 * Configures the web view, attaches the clients, the domain list and the bridge, and then
	 * starts loading. buildUrl depends on the ids that onCreate has already set.
	 */
	private void initView() {
		webview = (AHBaseWebView) mainView.findViewById(R.id.saleinfo);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setUserAgentString(NetConstant.USER_AGENT);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
		webview.setWebChromeClient(new SaleDetailWebChromeClient());
		webview.setWebViewClient(new SaleDetailWebViewClient(getActivity(), webview));
		webview.setWhiteList(MyApplication.getInstance().getWhitleList());
		webview.addJavascriptInterface(new ClsAccessor(), "accessor");
		// The URL is kept in mUrl so that handler message 1 can reload the same address.
		mUrl = buildUrl(specId, articleId, articleType, dealerId, seriesId);
		webview.loadUrl(mUrl);

		// A tab click makes the web view scroll to the top of the page.
		if (getActivity() instanceof SaleSubActivity) {
			((SaleSubActivity) getActivity()).getActivityTabs().setOnTabClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					webview.pageUp(true);
				}
			});
		}
		// These views belong to the host activity, not this fragment, and both must exist there.
		// This screen always hides them.
		LinearLayout salesub_main_bottom = (LinearLayout) getActivity().findViewById(R.id.salesub_main_bottom);
		TextView salesub_main_bottom_seg = (TextView) getActivity().findViewById(R.id.salesub_main_bottom_seg);
		salesub_main_bottom.setVisibility(View.GONE);
		salesub_main_bottom_seg.setVisibility(View.GONE);
	}

	/**
	 * Exposed to page script as "accessor". Calls arrive on a background thread, not the main
	 * thread.
	 */
	class ClsAccessor {

		@JavascriptInterface
		public void setValue(String value) {
			String jsonText = value;
			JSONObject json;
			try {
				json = new JSONObject(jsonText);
				double dealerlatitude = json.getDouble("dealerlatitude");
				double dealerlongitude = json.getDouble("dealerlongitude");
				// Both coordinates at 0 mean the dealer has no position. Setting the flag stops
				// onPageFinished from pushing a distance.
				if (0 == dealerlatitude && 0 == dealerlongitude) {
					isLoadOnError = true;
				}
				// The result of GetLatDistance is divided by 1000 and truncated to an int, so a
				// result of 12345.6 becomes 12. The value is kept only when a local position
				// exists.
				int distance = (int) (AHMapLocationFactory.GetLatDistance(mLatitude, mLongitude, dealerlatitude, dealerlongitude) / 1000);
				/* 没有本机定位时不更新距离 */
				if (mLatitude == 0 || mLongitude == 0) {
					return;
				} else {
					mDistance = distance;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 页面加载完成后统计PV
	 */
	private class SaleDetailWebChromeClient extends AHWebChromeClient {
		/**
		 * Posting message 3 instead of recording directly lets onDestroyView drop the page view if
		 * the view goes away first.
		 */
		@Override
		public void onProgressChanged(WebView view, int progress) {
			if (progress >= 100) { // 加载完成
				mHandler.sendEmptyMessage(3);
			}
		}
	}

	private class SaleDetailWebViewClient extends AHBaseWebView.AHWebViewClient {
		public SaleDetailWebViewClient(Context context, WebView webview) {
			super(context, webview);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A failed load blocks the later distance push in onPageFinished.
			isLoadOnError = true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Nothing in this class clears the flag, so the SetGisContent call runs at most once
			// for each fragment instance.
			if (!isLoadOnError) {
				webview.loadUrl("javascript:SetGisContent('gpsLocation'," + mDistance + ")");
				isLoadOnError = true;
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				// The URL is decoded first so that encoded scheme names still match. If decoding
				// throws, url keeps its raw value and the branches after this block still see it.
				url = URLDecoder.decode(url, "UTF-8");
				// Error and offpromotion pages are cancelled here and loaded again through handler
				// message 2, so they load as a fresh request.
				if (url.toLowerCase().contains("error.htm")) {
					view.stopLoading();
					view.clearView();
					Message msg = mHandler.obtainMessage();
					msg.obj = url;
					msg.what = 2;
					mHandler.sendMessage(msg);
					return true;
				} else if (url.startsWith("appevent:")) {
					String refresh = url.replace("appevent:", "");
					if (refresh.equals("refresh")) {
						view.stopLoading();
						view.clearView();
						mHandler.sendEmptyMessage(1);
					}
					return true;
				} else if (url.toLowerCase().contains("offpromotion")) {
					view.stopLoading();
					view.clearView();
					Message msg = mHandler.obtainMessage();
					msg.obj = url;
					msg.what = 2;
					mHandler.sendMessage(msg);
					return true;
				} else if (url.toLowerCase().contains("actionform:parameter")) {
					// 参数配置
					addPvForConfig();
					UMengConstants.addUMengCount("v400_sale", "降价-降价详情页-参数配置");
					return true;
				} else if (url.toLowerCase().contains("actionform:promotionparameter")) {
					addPvForSaleInfo();
					UMengConstants.addUMengCount("v400_sale", "降价-降价详情页-促销信息");
					return true;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			// The second group matches on a lowercased copy, so scheme case does not matter there.
			// Values taken from it, such as the phone number and names, are lowercase too.
			String lowerUrl = url.toLowerCase();
			// 点击电话号码
			if (lowerUrl.startsWith("dealertel:")) {
				// Takes the text after the first colon; a later colon would cut the number short.
				String tmpTel = lowerUrl.split(":")[1];
				final String tel = tmpTel;
				final String phoneNumberFormat = "tel://" + tel;
				if ("SeriesOverViewFragment".equals(from)) {
					UMengConstants.addUMengCount("v400_other_saleKey", "电话来源-车系降价详情");
					UmsAnalytics.postEventWithParams("market_clue_phone_root_series_sale_detail", generatePVEventForCall(tel, dealerId, seriesId, specId));
				} else if ("SpecMainActivity".equals(from)) {
					UMengConstants.addUMengCount("v400_other_saleKey", "电话来源-车型降价详情");
					UmsAnalytics.postEventWithParams("market_clue_phone_root_spec_sale_detail", generatePVEventForCall(tel, dealerId, seriesId, specId));
				} else {
					UMengConstants.addUMengCount("v400_other_saleKey", "电话来源-降价详情");
					UmsAnalytics.postEventWithParams("market_clue_phone_root_sale_detail", generatePVEventForCall(tel, dealerId, seriesId, specId));
				}
				// A dialog asks the user to confirm before dialing. The first analytics event
				// records the tap, and the one in the positive button records the confirmation.
				new AlertDialog.Builder(getActivity()).setMessage(tel).setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent i = new Intent(Intent.ACTION_CALL);// 直接拨打电话
							i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							Uri data = Uri.parse(phoneNumberFormat);
							i.setData(data);
							getActivity().startActivity(i);
						} catch (SecurityException ex) {
							// Without call permission, ACTION_CALL throws SecurityException, so
							// the dialer opens with the number filled in instead.
							getActivity().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumberFormat)));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						if ("SeriesOverViewFragment".equals(from)) {
							UMengConstants.addUMengCount("v400_other_saleKey", "电话二次确认来源-车系降价详情");
							UmsAnalytics.postEventWithParams("market_clue_phone_twice_root_series_sale_detail", generatePVEventForCall(tel, dealerId, seriesId, specId));
						} else if ("SpecMainActivity".equals(from)) {
							UMengConstants.addUMengCount("v400_other_saleKey", "电话二次确认来源-车型降价详情");
							UmsAnalytics.postEventWithParams("market_clue_phone_twice_root_spec_sale_detail", generatePVEventForCall(tel, dealerId, seriesId, specId));
						} else {
							UMengConstants.addUMengCount("v400_other_saleKey", "电话二次确认来源-降价详情");
							UmsAnalytics.postEventWithParams("market_clue_phone_twice_root_sale_detail", generatePVEventForCall(tel, dealerId, seriesId, specId));
						}
					}
				}).setNegativeButton("取消", null).show();
				return true;
			} else if (lowerUrl.startsWith("queryprice:")) {
				String lowerUrlTemp = lowerUrl.replace("queryprice:", "");
				String seriesName = seriesId;
				String specName = "";
				// The payload is series name, separator character, spec name. With fewer than two
				// parts, series_id falls back to seriesId and spec_name stays empty.
				String[] arrUrl = lowerUrlTemp.split("\u32a3");
				if (arrUrl.length > 1) {
					seriesName = arrUrl[0];
					specName = arrUrl[1];
				}
				Intent intent = new Intent(getActivity(), SaleSubActivity.class);
				intent.putExtra("pageTo", 3);
				intent.putExtra("dealer_id", dealerId);
				intent.putExtra("series_id", seriesName);
				intent.putExtra("spec_id", specId);
				intent.putExtra("spec_name", specName);
				intent.putExtra("inquiry_from_", 5);
				// saleInfoFrom picks one of three fixed EID strings.
				if (saleInfoFrom == 0) {
					intent.putExtra("EID", "3|1412033|350|0|200004|300000");
				} else if (1 == saleInfoFrom) {
					intent.putExtra("EID", "3|1412033|350|0|203001|300000");
				} else if (2 == saleInfoFrom) {
					intent.putExtra("EID", "3|1412033|350|0|203002|300000");
				}
				intent.putExtra("bundle_arg_from", null == from ? "" : from);
				getActivity().startActivity(intent);
				if ("SeriesOverViewFragment".equals(from)) {
					UMengConstants.addUMengCount("v400_other_saleKey", "询价来源-车系降价详情");
					UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_root_series_sale_detail");
				} else if ("SpecMainActivity".equals(from)) {
					UMengConstants.addUMengCount("v400_other_saleKey", "询价来源-车型降价详情");
					UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_root_spec_sale_detail");
				} else {
					UMengConstants.addUMengCount("v400_other_saleKey", "询价来源-降价详情");
					UmsAnalytics.postEventWithUserIdParams("market_clue_enquiry_root_sale_detail");
				}
				return true;
			} else if (lowerUrl.startsWith("location:")) {// 调用地图插件进行定位
				try {
					String url1 = lowerUrl.replace("location:", "");
					String[] arrLocUrl = url1.split("\u32a3");
					String loc = null;
					String dealerName = null;
					if (arrLocUrl != null && arrLocUrl.length > 1) {
						loc = arrLocUrl[0];
						dealerName = arrLocUrl[1];
					}
					String[] arrPostion = loc.split(",");
					if (arrPostion != null && arrPostion.length > 1) {
						// A position of 0,0 shows a message instead of opening the map. The
						// analytics count below still runs in both cases.
						if (0 == Double.parseDouble(arrPostion[0]) && 0 == Double.parseDouble(arrPostion[1])) {
							showException("无法获取地图坐标");
						} else {
							Intent intentLoc = new Intent(getActivity(), SaleSubMapActivity.class);
							intentLoc.putExtra("pageTo", 1);
							intentLoc.putExtra("map_title", dealerName);
							intentLoc.putExtra("map_position", loc);
							getActivity().startActivity(intentLoc);
						}
					}

					UMengConstants.addUMengCount("v400_sale", "降价-降价详情页-经销商点击");
				} catch (Exception e) {
					e.printStackTrace();
				}

				return true;
			} else if (lowerUrl.startsWith("appevent:")) {
				String refresh = lowerUrl.replace("appevent:", "");
				if (refresh.equals("refresh")) {
					view.stopLoading();
					view.clearView();
					mHandler.sendEmptyMessage(1);
				}
				return true;
			} else if (lowerUrl.contains("actionform:calculator")) {
				// 以\u32a3分隔：第2段为价格（万元），第3段为车型名，第5段为车系名
				String[] arrUrl = lowerUrl.split("\u32a3");
				// At least five parts are needed, because the fifth part, index 4, holds the
				// series name.
				if (arrUrl.length < 5) {
					return true;
				}
				String price = arrUrl[1], specname = arrUrl[2], carbrand = arrUrl[4];
				if (!TextUtils.isEmpty(price)) {
					double curPrice;
					try {
						curPrice = Double.parseDouble(price);
					} catch (NumberFormatException e) {
						return true;
					}
					// The price arrives in units of ten thousand, so "12.5" becomes 125000. Any
					// value that truncates to 0, such as "0.00001", opens no calculator.
					long Price = (long) (curPrice * 10000);
					if (Price != 0) {
						Intent calculatorIntent = new Intent(getActivity(), OwnerSubDetailActivity.class);
						calculatorIntent.putExtra("pageTo", 7);
						calculatorIntent.putExtra("specName", carbrand + "" + specname);
						calculatorIntent.putExtra("inputPrice", Price);
						calculatorIntent.putExtra("specId", specId);
						calculatorIntent.putExtra("seriesId", seriesId);
						getActivity().startActivity(calculatorIntent);
						if ("SeriesOverViewFragment".equals(from)) {
							UMengConstants.addUMengCount("v405_calculator_source", "购车计算器来源-车系降价详情");
						} else if ("SpecMainActivity".equals(from)) {
							UMengConstants.addUMengCount("v405_calculator_source", "购车计算器来源-车型降价详情");
						} else {
							UMengConstants.addUMengCount("v405_calculator_source", "购车计算器来源-降价详情页");
						}
					}
				}
				return true;
			}
			// Links that match none of the schemes go to the base client. It receives the
			// lowercased URL, not the one the page sent.
			return super.shouldOverrideUrlLoading(view, lowerUrl);
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Sets the web view background to the current skin color. It is a no-op before the view
	 * exists.
	 */
	public void changedSkin() {
		if (null != webview) {
			webview.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		}

	}

	@Override
	public void onSkinChangedFragment() {
		changedSkin();
	}

	/**
	 * 创建page view统计的参数 降价详情页
	 */
	private void createPvParamsForSaleInfo(String articleId, String dealerId, String seriesId, String specId, int userId) {
		// The third argument of each put appears to set the parameter's position; here the article
		// id comes first.
		UmsParams params = new UmsParams();
		params.put("n_newsId", articleId, 1);
		params.put("dealerid", dealerId, 2);
		params.put("seriesid", seriesId, 3);
		params.put("specid", specId, 4);
		params.put("userid", String.valueOf(userId), 5);
		this.mPvParams = params;
		setPvLabel("sale_page");
	}

	/**
	 * 创建page view统计的参数 车系降价详情页
	 */
	private void createPvParamsForSaleInfoFromSeries(String seriesId, String specId, String articleId, String dealerId, int userId) {
		// Same fields as the default page view, in a different order and with a different label.
		UmsParams params = new UmsParams();
		params.put("seriesid", seriesId, 1);
		params.put("specid", specId, 2);
		params.put("n_newsId", articleId, 3);
		params.put("dealerid", dealerId, 4);
		params.put("userid", String.valueOf(userId), 5);
		this.mPvParams = params;
		setPvLabel("car_series_price_detail");
	}

	/**
	 * 创建page view统计的参数 车型降价详情页
	 */
	private void createPvParamsForSaleInfoFromSpec(String seriesId, String specId, String articleId, String dealerId, int userId) {
		UmsParams params = new UmsParams();
		params.put("seriesid", seriesId, 1);
		params.put("specid", specId, 2);
		params.put("n_newsId", articleId, 3);
		params.put("dealerid", dealerId, 4);
		params.put("userid", String.valueOf(userId), 5);
		this.mPvParams = params;
		setPvLabel("car_spec_price_detail");
	}

	/**
	 * 创建page view统计的参数 降价详情页-参数配置
	 */
	private void createPvParamsForConfig(String seriesId, String specId, int userId) {
		// The configuration page view carries only series, spec and user ids.
		UmsParams params = new UmsParams();
		params.put("seriesid", seriesId, 1);
		params.put("specid", specId, 2);
		params.put("userid", String.valueOf(userId), 3);
		this.mPvParams = params;
		setPvLabel("sale_page_params_config");
	}

	/**
	 * 降价详情页的PV统计，按来源区分
	 */
	private void addPvForSaleInfo() {
		// Ends the running page view first, then sets mPvParams and the label, and only then
		// starts the new page view with those values.
		endPv();
		if ("SeriesOverViewFragment".equals(from)) {
			createPvParamsForSaleInfoFromSeries(seriesId, specId, articleId, dealerId, userId);
		} else if ("SpecMainActivity".equals(from)) {
			createPvParamsForSaleInfoFromSpec(seriesId, specId, articleId, dealerId, userId);
		} else {
			createPvParamsForSaleInfo(articleId, dealerId, seriesId, specId, userId);
		}
		endCurrentDataBeginPv(this.mPvParams);
	}

	/**
	 * Called when the page's actionform:parameter link is tapped, so the configuration view is
	 * counted as its own page.
	 */
	private void addPvForConfig() {
		endPv();
		createPvParamsForConfig(seriesId, specId, userId);
		endCurrentDataBeginPv(this.mPvParams);
	}

	/**
	 * 拼接降价详情页的url地址
	 */
	private String buildUrl(String specId, String articleId, String articleType, String dealerId, String seriesId) {
		// The page is asked for its night variant when the skin is in night mode.
		int nightMode = 0;
		if (SkinsUtil.isNightMode()) {
			nightMode = 1;
		}
		StringBuilder buffer = new StringBuilder();
		buffer.append(UrlConstant.BASEURL_ARTICLE_PAGE);
		// For specId 100, articleId 200, type 1, dealer 300, series 400 and day mode, the path is
		// /dealer/downprice-a1-pm2-v<version>-sp100-n200-t1-d300-ss400-nt0.json. A null id is
		// appended as the text "null".
		buffer.append("/dealer/downprice-a1-pm").append("2").append("-v").append(AHClientConfig.getInstance().getAhClientVersion()).append("-sp").append(specId).append("-n").append(articleId)
			.append("-t").append(articleType).append("-d").append(dealerId).append("-ss").append(seriesId).append("-nt").append(nightMode).append(".json");
		return buffer.toString();
	}

	/**
	 * 经销商电话，弹出对话框时的统计数据
	 */
	private UmsParams generatePVEventForCall(String tel, String dealerid, String seriesid, String specid) {
		// Position 3 is skipped: the event carries the phone number, dealer, series and spec ids
		// in positions 1, 2, 4 and 5.
		UmsParams params = new UmsParams();
		params.put("phone400", tel, 1);
		params.put("dealerid", dealerid, 2);
		params.put("seriesid", seriesid, 4);
		params.put("specid", specid, 5);
		return params;
	}

}
