/*
 * Turns one piece of content into a share request for the target the user picks in the share
 * drawer. A caller first stores the content with setShareInfo (and optionally
 * setContentDescription). onClick then notifies the drawer listener, stamps the analytics share
 * type, rebuilds the tracked link with setShareUrl and calls the shareTo method for that platform.
 * Each shareTo method switches on mShareSource to pick which stored title, description, links and
 * images go out, sending most requests through the ThirdController singleton and Alipay ones
 * through an IAPApi. Results return through the UMengListener callbacks, which forward to the
 * optional OptionClickResult, show toasts and post success analytics.
 */
package com.calbedor.mainlib.business.view.sharedrawer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.share.sdk.openapi.APImageObject;
import com.alipay.share.sdk.openapi.APMediaMessage;
import com.alipay.share.sdk.openapi.APWebPageObject;
import com.alipay.share.sdk.openapi.IAPApi;
import com.alipay.share.sdk.openapi.SendMessageToZFB;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.third.login.IF.UMengListener;
import com.calbedor.mainlib.business.third.login.ThirdController;
import com.calbedor.mainlib.common.bean.ShareEventEntity;
import com.calbedor.mainlib.common.constant.UrlConstant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.mainlib.utils.FileUtil;
import com.miravex.autohome.apshare.ShareEntryActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements UMengListener so it can pass itself as the callback argument of every ThirdController
 * share call.
 */
public class SharePresenter implements UMengListener {

	/**
	 * Log tag used by the image helpers' debug output.
	 */
	static final String TAG = "SharePresenter";
	/**
	 * Source ids choose the branch in every share switch and the cont code setShareUrl adds. They
	 * must stay distinct because they are case labels in the same switches. The cont code is not
	 * always the id: SHARE_SOURCE_ZHIBO 35 gives cont=401 and SHARE_SOURCE_CAR_SPEC_PICTURE 7
	 * gives cont=14.
	 */
	public static final int SHARE_SOURCE_ZHIBO = 35;// 直播
	/**
	 * 分享到资讯
	 */
	public static final int SHARE_SOURCE_ARTICLE = 1;// 热点文章内容查看页
	public static final int SHARE_SOURCE_ARTICLE_PICTEXT = 16;// 图文文章内容查看页
	public static final int SHARE_SOURCE_ARTICLE_SUBJECT = 17;// 专题文章内容查看页
	public static final int SHARE_SOURCE_ARTICLE_PICTURE = 4;//  热点图集文章内容查看页面的图集
	public static final int SHARE_SOURCE_ARTICLE_SPEAKER = 2;//  热点文章 内容页 说客评论列表

	/**
	 * 视频分享
	 */
	public static final int SHARE_SOURCE_ARTICLE_VIDEO = 3;//单视频内容查看页

	public static final int SHARE_SOURCE_ARTICLE_HUATI = 39;//  统一化分享（图集，文章，视频）
	
	/**
	 * Zero is a real source, and mShareSource is also 0 until setShareInfo runs, so an
	 * uninitialised presenter behaves as this source.
	 */
	public static final int SHARE_SOURCE_NEWS_LIST_PICTURE = 0;// 新闻列表进入图文详情分享

	/**
	 * 分享到圈子
	 */
	public static final int SHARE_SOURCE_TOPIC = 5;// 圈子列表

	/**
	 * 分享到圈子帖子
	 */
	public static final int SHARE_SOURCE_TOPIC_PICTURE = 6;// 圈子列表帖子进入图集详情分享

	/**
	 * 选车摇车结果分享 (分享图片或文字)
	 */
	public static final int SHARE_SOURCE_CAR_SPEC_PICTURE = 7;

	/**
	 * 车系图集分享
	 */
	public static final int SHARE_SOURCE_CAR_SERIES_PICTURE = 8;

	/**
	 * 分享到汽车口碑
	 */
	public static final int SHARE_SOURCE_CAR_KOUBEI_PICTURE = 9;// 选车搜索结果,查看口碑网友晒图分享

	/**
	 * 分享到公告栏topic信息
	 */
	public static final int SHARE_SOURCE_BULLETIN = 11;// 公告栏通知内容查看页
	
	/**
	 * 分享到公告栏topic信息
	 */
	public static final int SHARE_SOURCE_BULLETIN_MESSAGE = 12;// 公告栏消息内容查看页
	
	public static final int SHARE_SOURCE_CAR_SERIES_INFO = 13;// 车系信息
	
	/**
	 * 分享到车型信息
	 */
	public static final int SHARE_SOURCE_CAR_SPEC_INFO = 14;// 车型信息
	public static final int SHARE_SOURCE_CAR_USER_INFO = 15;// 用户信息

	/**
	 * Has no cont code in setShareUrl, so its mShareUrl is always the raw mContentUrl.
	 */
	public static final int SHARE_SOURCE_COMMON_BROWSER = 33;//公共的h5分享
	
	/**资讯平台  热点资讯（文章、图集）*/
	public static final int SHARE_SOURCE_PLATFORM_LONG_ARTICLE = 20;
	/**资讯平台  短文*/
	public static final int SHARE_SOURCE_PLATFORM_SHORT_ARTICLE = 21;
	/**资讯平台  视频*/
	public static final int SHARE_SOURCE_PLATFORM_VIDEO_ARTICLE = 22;
	/**直播*/
	public static final int SHARE_SOURCE_RADIO_LIVE = 18;
	/**电台*/
	public static final int SHARE_SOURCE_RADIO_BROADCASTING = 19;
	public static final int SHARE_SOURCE_PLATFORM_AUDIO_ARTICLE = 23;
	/**口碑 口碑详情页分享*/
	public static final int SHARE_SOURCE_PLATFORM_KOUBEI = 24;
	
	public static final int SHARE_SOURCE_ARTICLE_THIRD = 34;
	public static final int SHARE_SOURCE_WEIXIN_SHUOKE = 36; // 微信说客
	/**有窗新闻*/
	public static final int SHARE_SOURCE_WEIXIN_YOUCHUANG = 37; //有窗新闻
	/**有窗图集*/
	public static final int SHARE_SOURCE_WEIXIN_YOUCHUANG_HUATI = 38; //有窗图集
	/**
	 * Like SHARE_SOURCE_COMMON_BROWSER, falls to the default branch of setShareUrl and keeps the
	 * raw link.
	 */
	public static final int SHARE_SOURCE_OTHER = 32; // 普通网页
	public static final int SHARE_SOURCE_YOU_CHUANG_READ_PIC_MODE = 30; //有窗海量看图模式分享
	/**车家号主页*/
	public static final int SHARE_SOURCE_CHEJIAHAO_HOME_PAGE = 44;
	/** 车家号详情*/
	public static final int SHARE_SOURCE_CHEJIAHAO_IMMERSIVE_PAGE = 47;
	
	/**车友 车友主页，粉丝 关注 话题 个人中心 帖子详情 圈子主页 */
	public static final int SHARE_SOURCE_CARFRIEND = 46;
	/**分享到圈子*/
	public static final int SHARE_SOURCE_CLUB_LIST = 43;

	public static final int SHARE_SOURCE_CONTRAST_PICTURE = 42;

	/**分享到设置页面---设置*/
	public static final int SHARE_SOURCE_SETTING = 45;

	
	private Context context;
	/**
	 * mShareUrl is derived by setShareUrl from mContentUrl and sent by the tracked sources.
	 * mContentUrl is the raw link, sent unchanged by the web-page, setting, SMS and email paths.
	 */
	private String mShareUrl, mContentTitle, mImageUrl, mMusicUrl, mImageUrlLogo, mContentUrl, mContentDescription;
	/**
	 * Alipay share API; only the Alipay send methods use it.
	 */
	private IAPApi api;

	/**
	 * Every QQ, WeChat, Qzone and Weibo call casts context to Activity, so it must be an Activity
	 * for those targets; SMS and email accept any Context.
	 */
	public SharePresenter(Context context) {
		this.context = context;
		// The ShareEntryActivity instance is used here just to obtain the IAPApi and is not kept.
		api = new ShareEntryActivity(context).getIAPApi();
	}

	/**
	 * Chooses the branch in each share switch; set by either setShareInfo overload.
	 */
	private int mShareSource;
	/**
	 * Told which platform was chosen before any share work starts; may be null.
	 */
	private AHShareDrawer.ShareClickListener mLisener;
	/**
	 * Optional result receiver. When set, onComplete hands it the result instead of showing a
	 * success toast, and onError and onCancel forward to it.
	 */
	private AHShareDrawer.OptionClickResult mOptionClickResult;
	/**
	 * Analytics payload that this class mutates in place: onClick overwrites its sharetype and
	 * onComplete reports it.
	 */
	private ShareEventEntity mShareEventEntity;

	/**
	 * @param shareSource
	 * @param contentTitle
	 * @param imageUrl
	 * @param imageUrlLogo
	 * @param contentUrl
	 * @param musicUrl
	 * @param shareEventEntity
	 * @param dismiss
	 * @param mOptionClickResult
	 */
	public void setShareInfo(int shareSource, String contentTitle,
			String imageUrl,String imageUrlLogo, String contentUrl,String musicUrl,
			ShareEventEntity shareEventEntity, AHShareDrawer.ShareClickListener dismiss,
			AHShareDrawer.OptionClickResult mOptionClickResult) {
		// Leaves mContentDescription unchanged, so a description from an earlier share stays in
		// use unless setContentDescription is called. Here imageUrl comes before contentUrl, while
		// the other overload takes contentUrl before imageUrl.
		this.mShareSource = shareSource;
		this.mContentTitle = contentTitle;
		this.mImageUrl = imageUrl;
		this.mImageUrlLogo = imageUrlLogo;
		this.mContentUrl = contentUrl;
		this.mShareEventEntity = shareEventEntity;
		this.mLisener = dismiss;
		this.mOptionClickResult = mOptionClickResult;
		this.mMusicUrl = musicUrl;
	}
	/**
	 * 带描述的分享信息
	 * @param shareSource
	 * @param contentTitle
	 * @param contentDescription
	 * @param contentUrl
	 * @param imageUrl
	 * @param imageUrlLogo
	 * @param musicUrl
	 * @param shareEventEntity
	 * @param dismiss
	 * @param mOptionClickResult
	 */
	public void setShareInfo(int shareSource, String contentTitle,
			String contentDescription,
			String contentUrl,String imageUrl,
			String imageUrlLogo, String musicUrl,
			ShareEventEntity shareEventEntity, AHShareDrawer.ShareClickListener dismiss,
			AHShareDrawer.OptionClickResult mOptionClickResult) {
		// Same fields as the shorter overload plus the description. Because the argument order
		// differs, moving a call between overloads needs the link and image arguments reordered.
		this.mShareSource = shareSource;
		this.mContentTitle = contentTitle;
		this.mContentDescription = contentDescription;
		this.mContentUrl = contentUrl;
		this.mImageUrl = imageUrl;
		this.mImageUrlLogo = imageUrlLogo;
		this.mMusicUrl = musicUrl;
		this.mShareEventEntity = shareEventEntity;
		this.mLisener = dismiss;
		this.mOptionClickResult = mOptionClickResult;
	}
	/**
	 * Supplies the text that most QQ, WeChat, Qzone, Alipay and Weibo paths send in place of the
	 * title; an empty value falls back to the title in most of them.
	 */
	public void setContentDescription(String contentDescription) {
		this.mContentDescription = contentDescription;
	}
	
	/**
	 * Each branch runs in the same order: notify mLisener, write the platform's sharetype code
	 * (Sina 0 up to Alipay 8), rebuild mShareUrl with a go code, then share. The go codes do not
	 * follow sharetype; WeChat has sharetype 2 but go=1, and Alipay has sharetype 8 but go=6. A
	 * platform outside these branches shares nothing but still records the selection PV.
	 */
	public void onClick(Enum<AHShareDrawer.EshareToPlatform> platform) {
		if (platform == AHShareDrawer.EshareToPlatform.Sina) {

			if (mLisener != null) {
				mLisener.onShareClick(AHShareDrawer.EshareToPlatform.Sina);
			}
			if (mShareEventEntity != null)
				mShareEventEntity.sharetype = 0;
			// Sina uses go=5. shareToPlatform then chooses which stored image Weibo gets.
			setShareUrl(5);
			shareToPlatform(1);
		} else if (platform == AHShareDrawer.EshareToPlatform.QQ) {

			if (mLisener != null) {
				mLisener.onShareClick(AHShareDrawer.EshareToPlatform.QQ);
			}
			if (mShareEventEntity != null)
				mShareEventEntity.sharetype = 1;
			setShareUrl(3);
			shareToQQ();
		} else if (platform == AHShareDrawer.EshareToPlatform.Wechat) {
			if (mLisener != null) {
				mLisener.onShareClick(AHShareDrawer.EshareToPlatform.Wechat);
			}
			if (mShareEventEntity != null)
				mShareEventEntity.sharetype = 2;

			setShareUrl(1);
			shareToWechat();
		} else if (platform == AHShareDrawer.EshareToPlatform.Wechatfriends) {

			if (mLisener != null) {
				mLisener.onShareClick(AHShareDrawer.EshareToPlatform.Wechatfriends);
			}
			if (mShareEventEntity != null)
				mShareEventEntity.sharetype = 3;
			setShareUrl(2);
			shareToWechatfriends();
		} else if (platform == AHShareDrawer.EshareToPlatform.Tencentweibo) {
			if (mLisener != null) {
				mLisener.onShareClick(AHShareDrawer.EshareToPlatform.Tencentweibo);
			}
			if (mShareEventEntity != null)
				mShareEventEntity.sharetype = 4;

			// Unlike the other link-based targets, mShareUrl is not rebuilt here, so
			// shareToPlatform reads whatever value it currently holds.
			shareToPlatform(2);
		} else if (platform == AHShareDrawer.EshareToPlatform.QQzone) {
			if (mLisener != null) {
				mLisener.onShareClick(AHShareDrawer.EshareToPlatform.QQzone);
			}

			if (mShareEventEntity != null)
				mShareEventEntity.sharetype = 5;
			setShareUrl(4);
			shareToQzone();
		} else if (platform == AHShareDrawer.EshareToPlatform.Message) {
			if (mLisener != null) {
				mLisener.onShareClick(AHShareDrawer.EshareToPlatform.Message);
			}
			if (mShareEventEntity != null)
				mShareEventEntity.sharetype = 6;
			// SMS and email build their text from mContentUrl and mImageUrl, so no tracked link is
			// built for them.
			shareToSMS();
		} else if (platform == AHShareDrawer.EshareToPlatform.Email) {
			if (mLisener != null) {
				mLisener.onShareClick(AHShareDrawer.EshareToPlatform.Email);
			}
			if (mShareEventEntity != null)
				mShareEventEntity.sharetype = 7;
			shareToEmail();
		}else if (platform == AHShareDrawer.EshareToPlatform.Alipay) {
			if (mLisener != null) {
				mLisener.onShareClick(AHShareDrawer.EshareToPlatform.Alipay);
			}
			if (mShareEventEntity != null)
				mShareEventEntity.sharetype = 8;
			// Alipay uses go=6.
			setShareUrl(6);
			shareToAlipay();
			// The Alipay request goes through IAPApi instead of ThirdController and never reaches
			// onComplete, so the analytics fields are saved to preferences straight after sending.
			saveShareSuccessPVData();
		}
		// Runs after the platform call on every click, using the sharetype just written above.
		if (mShareEventEntity != null) {
			RecordShareSelectedPV(mShareEventEntity.objecttypeid, mShareEventEntity.objectid, mShareEventEntity.seriesid, mShareEventEntity.specid, mShareEventEntity.sharetype);
		}
	}
	

	/**
	 * Builds the tracked link from the share base URL plus go, a cont code for the source, the
	 * URL-encoded content link, and the last eight characters of a signature over these values.
	 * For example, SHARE_SOURCE_ARTICLE with go=1 gives base&go=1&cont=1&ourl=<encoded
	 * mContentUrl>&s=<8 chars>. Sources without a cont code, and any empty content link, leave
	 * mShareUrl equal to mContentUrl.
	 */
	private void setShareUrl(int go) {

		// Starts true so that sources reaching the default branch keep the raw link.
		Boolean isOther = true;
		StringBuffer sb = new StringBuffer();
		sb.append(UrlConstant.BASEURL_SHARE);
		sb.append("&go=" + go);
		switch (mShareSource) {
		case SHARE_SOURCE_ARTICLE_VIDEO:
			sb.append("&cont=3");
			isOther = false;
			break;
		case SHARE_SOURCE_ARTICLE_HUATI:
			sb.append("&cont=39");
			isOther = false;
			break;
		case SHARE_SOURCE_CLUB_LIST:
			sb.append("&cont=43");
			isOther = false;
			break;
		case SHARE_SOURCE_CONTRAST_PICTURE:
			sb.append("&cont=42");
			isOther = false;
			break;
		case SHARE_SOURCE_ZHIBO:
			sb.append("&cont=401");
			isOther = false;
			break;
		case SHARE_SOURCE_CAR_SPEC_PICTURE:
			sb.append("&cont=14");
			isOther = false;
			break;
		case SHARE_SOURCE_CAR_SERIES_PICTURE:
			sb.append("&cont=13");
			isOther = false;
			break;

		case SHARE_SOURCE_ARTICLE_THIRD:
			sb.append("&cont=32");
			isOther = false;
			break;

		case SHARE_SOURCE_WEIXIN_SHUOKE:
			sb.append("&cont=35");
			isOther = false;
			break;

		case SHARE_SOURCE_WEIXIN_YOUCHUANG:
			sb.append("&cont=34");
			isOther = false;
			break;

		case SHARE_SOURCE_WEIXIN_YOUCHUANG_HUATI:
			sb.append("&cont=38");
			isOther = false;
			break;

		// Listed only to make explicit that the read-picture mode shares the raw content link.
		case SHARE_SOURCE_YOU_CHUANG_READ_PIC_MODE:
			isOther = true;
			break;


		case SHARE_SOURCE_NEWS_LIST_PICTURE:
			sb.append("&cont=10");
			isOther = false;
			break;
		case SHARE_SOURCE_ARTICLE_PICTEXT:
			sb.append("&cont=15");
			isOther = false;
			break;
		case SHARE_SOURCE_ARTICLE_SUBJECT:// 专题文章
			sb.append("&cont=16");
			isOther = false;
			break;
		case SHARE_SOURCE_ARTICLE_PICTURE:// 图集详情
			sb.append("&cont=11");
			isOther = false;
			break;
		case SHARE_SOURCE_ARTICLE_SPEAKER:
			sb.append("&cont=2");
			isOther = false;
			break;
		case SHARE_SOURCE_ARTICLE:
			sb.append("&cont=1");
			isOther = false;
			break;
		case SHARE_SOURCE_TOPIC:
			sb.append("&cont=4");
			isOther = false;
			break;
		case SHARE_SOURCE_TOPIC_PICTURE:
			sb.append("&cont=12");
			isOther = false;
			break;
		case SHARE_SOURCE_CAR_SPEC_INFO:
			sb.append("&cont=6");
			isOther = false;
			break;
		case SHARE_SOURCE_CAR_SERIES_INFO:
			sb.append("&cont=5");
			isOther = false;
			break;
		case SHARE_SOURCE_CAR_USER_INFO:
			sb.append("&cont=7");
			isOther = false;
			break;
		case SHARE_SOURCE_BULLETIN_MESSAGE:
			sb.append("&cont=9");
			isOther = false;
			break;
		case SHARE_SOURCE_BULLETIN:
			sb.append("&cont=8");
			isOther = false;
			break;
		case SHARE_SOURCE_SETTING:
			sb.append("&cont=45");
			isOther = false;
			break;
		case SHARE_SOURCE_RADIO_LIVE:
			sb.append("&cont=17");
			isOther = false;
			break;
		case SHARE_SOURCE_RADIO_BROADCASTING:
			sb.append("&cont=18");
			isOther = false;
			break;
		case SHARE_SOURCE_PLATFORM_LONG_ARTICLE:
			sb.append("&cont=20");
			isOther = false;
			break;
		case SHARE_SOURCE_PLATFORM_SHORT_ARTICLE:
			sb.append("&cont=21");
			isOther = false;
			break;
		case SHARE_SOURCE_PLATFORM_VIDEO_ARTICLE:
			sb.append("&cont=22");
			isOther = false;
			break;
		case SHARE_SOURCE_PLATFORM_AUDIO_ARTICLE:
			sb.append("&cont=23");
			isOther = false;
			break;
		case SHARE_SOURCE_PLATFORM_KOUBEI:
			sb.append("&cont=24");
			isOther = false;
			break;
		case SHARE_SOURCE_CHEJIAHAO_HOME_PAGE:
			sb.append("&cont=44");
			isOther = false;
			break;
		case SHARE_SOURCE_CHEJIAHAO_IMMERSIVE_PAGE:
			sb.append("&cont=47");
			isOther = false;
			break;
		case SHARE_SOURCE_CAR_KOUBEI_PICTURE:
			isOther = true;
			break;
		default:
			break;
		}

		// Returns before encoding, so no signature is computed for a raw link.
		if (isOther || TextUtils.isEmpty(mContentUrl)) {// 其他分享返回原本url值
			mShareUrl = mContentUrl;
			return;
		}
		// ourl must be appended before signing because addSign reads it back out of the built
		// string.
		try {
			// mContentUrl is known to be non-empty here because of the check above.
			String ourl = URLEncoder.encode(mContentUrl, "UTF-8");
			if (!TextUtils.isEmpty(ourl)) {
				sb.append("&ourl=" + ourl);
			}
		} catch (UnsupportedEncodingException e) {
		} catch (NullPointerException e) {
			LogUtil.e("ahshare", null, e);
		}

		// The signature covers the URL without s, which is added only afterwards.
		String sign = addSign(sb.toString());
		if (!TextUtils.isEmpty(sign)) {
			// Keeps only the tail; a signature ending in 9f3a7b21 adds &s=9f3a7b21.
			sign = sign.substring(sign.length() - 8,
					sign.length());
			sb.append("&s=" + sign);
		}
		mShareUrl = sb.toString();
	}
	
	public String addSign(String url) {
		Uri uri = Uri.parse(url);
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("p", uri.getQueryParameter("p")));
		paramList.add(new BasicNameValuePair("pm", uri
				.getQueryParameter("pm")));
		paramList.add(new BasicNameValuePair("go", uri
				.getQueryParameter("go")));
		paramList.add(new BasicNameValuePair("cont", uri
				.getQueryParameter("cont")));
		try {
			String ourl = URLEncoder.encode(uri.getQueryParameter("ourl"),
					"UTF-8");
			if (!TextUtils.isEmpty(ourl)) {
				paramList.add(new BasicNameValuePair(
						"ourl", ourl.toLowerCase()));
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return SignHelper.getInterfaceSign(paramList);
	}
	/**
	 * Gives the plain image URL or path for Alipay messages; an empty result tells callers to use
	 * the bundled logo bitmap. Radio sources always return empty. SHARE_SOURCE_CONTRAST_PICTURE
	 * treats mImageUrl as a file name under the SD card directory, so a.jpg becomes <sdcard
	 * dir>/a.jpg.
	 */
	private String generateImageUrl() {
		LogUtil.d(TAG, "generateImageUrl");
		String url = "";
		switch(mShareSource){
		case SHARE_SOURCE_RADIO_LIVE:
		case SHARE_SOURCE_RADIO_BROADCASTING:
			url = "";
			break;
		case SHARE_SOURCE_CONTRAST_PICTURE:
			url = DiskUtil.SaveDir.getSDCARD() + File.separator + mImageUrl;
			break;
		default:
			url = TextUtils.isEmpty(mImageUrl) ? "" : mImageUrl;
		}
		return url;
	}

	/**
	 * Chooses the title, summary, image and link for a QQ share by source group. Article-like
	 * sources send the fixed logo, link sources send generateImage's result, and picture sources
	 * send an image alone.
	 */
	private void shareToQQ() {
		switch (mShareSource) {
		/** 资讯 */
		case SHARE_SOURCE_ARTICLE:// 普通文章
		case SHARE_SOURCE_ARTICLE_SPEAKER:// 说客
		case SHARE_SOURCE_ARTICLE_VIDEO:// 单视频
		case SHARE_SOURCE_ARTICLE_PICTEXT:// 图文文章
		case SHARE_SOURCE_ARTICLE_SUBJECT:// 专题文章
		case SHARE_SOURCE_BULLETIN:// 公告标题
		case SHARE_SOURCE_BULLETIN_MESSAGE:// 公告链接
		case SHARE_SOURCE_ARTICLE_THIRD:
		case SHARE_SOURCE_ZHIBO:// 直播
		case SHARE_SOURCE_WEIXIN_SHUOKE:// 微信说客分享
			// This group ignores mImageUrl and mImageUrlLogo: it sends a cached copy of the fixed
			// logo URL if FileUtil has one, else the bundled 180x180 drawable.
			File file = FileUtil.getBitmapFile("http://img.example/app/logo180.png");
			UMImage umImage;
			if(file != null && file.exists()){
				umImage = new UMImage(context, file);
			}else{
				umImage = new UMImage(context,
						BitmapFactory.decodeResource(context.getResources(), R.drawable.ahlib_logo_180_180));
			}
			
			// Title doubles as the summary; the link is the tracked mShareUrl.
			ThirdController.getInstance().directShareToQQ(
					(Activity) context, mContentTitle, mContentTitle, umImage,
					mShareUrl, this);
			break;
		case SHARE_SOURCE_NEWS_LIST_PICTURE:// 新闻列表图文
		case SHARE_SOURCE_TOPIC:// 话题（普通）
		case SHARE_SOURCE_PLATFORM_LONG_ARTICLE:// 资讯平台长文
		case SHARE_SOURCE_PLATFORM_SHORT_ARTICLE:// 资讯平台短文
		case SHARE_SOURCE_PLATFORM_VIDEO_ARTICLE:// 资讯平台视频
		case SHARE_SOURCE_CAR_SERIES_INFO:// 车系详情
		case SHARE_SOURCE_CAR_SPEC_INFO:// 车型详情
		case SHARE_SOURCE_CAR_USER_INFO:// 用户详情
		case SHARE_SOURCE_PLATFORM_KOUBEI:// 平台口碑
		case SHARE_SOURCE_CHEJIAHAO_IMMERSIVE_PAGE: // 车家号详情
		case SHARE_SOURCE_CHEJIAHAO_HOME_PAGE:		// 车家号主页
		/** 音频文章 */
		case SHARE_SOURCE_PLATFORM_AUDIO_ARTICLE:
		/** 有窗新闻分享 */
		case SHARE_SOURCE_WEIXIN_YOUCHUANG:
			// Title doubles as the summary, and the image comes from generateImage.
			ThirdController.getInstance().directShareToQQ(
					(Activity) context, mContentTitle, mContentTitle,
					generateImage(), mShareUrl, this);
			break;
		/** 话题 */
		case SHARE_SOURCE_WEIXIN_YOUCHUANG_HUATI:// 有窗图集
		case SHARE_SOURCE_ARTICLE_HUATI:// 话题
		case SHARE_SOURCE_CLUB_LIST:// 分享到圈子
			
			// Summary is the description when present, otherwise the title.
			ThirdController.getInstance().directShareToQQ(
					(Activity) context, mContentTitle, TextUtils.isEmpty(mContentDescription) ? mContentTitle:mContentDescription, generateImage(),
							mShareUrl, this);
			break;
			
		case SHARE_SOURCE_ARTICLE_PICTURE:// 热点图集
		case SHARE_SOURCE_TOPIC_PICTURE:// 话题图集
		case SHARE_SOURCE_CAR_SPEC_PICTURE:// 选车/车系-搜索结果-日产
										// 车型日常晒图以及选车-摇车结果（文字和图片口碑等等（只传图片id））
		case SHARE_SOURCE_CAR_SERIES_PICTURE:// 选车/车系-搜索结果-日产
												// 车型日常晒图以及选车-摇车结果（文字和图片口碑等等（只传图片id））
		case SHARE_SOURCE_CAR_KOUBEI_PICTURE:// 车系车型日常晒图发表的口碑等等（传口碑id，图片id）
			// Image-only share with null title, summary and link. onError has a separate toast for
			// QQ status 40002, whose text concerns image-only shares.
			ThirdController.getInstance().directShareToQQ(
					(Activity) context, null, null, generateImage(), null, this);
			break;
		/** 频道 */
		case SHARE_SOURCE_RADIO_LIVE:// 直播
		case SHARE_SOURCE_RADIO_BROADCASTING:// 电台信息
			// Summary is a fixed string resource rather than any stored text.
			ThirdController.getInstance().directShareToQQ(
					(Activity) context, mContentTitle, context.getString(R.string.radio_share_info_content),
					generateImage(), mShareUrl, this);
			break;
		case SHARE_SOURCE_YOU_CHUANG_READ_PIC_MODE:// 有窗阅读模式图集
		case SHARE_SOURCE_CONTRAST_PICTURE:// 选车/说客/文章内容页-文章图片/评论图片
			ThirdController.getInstance().directShareToQQ(
					(Activity) context, null, null, generateImage(), null, this);
			break;
		case SHARE_SOURCE_OTHER:// 普通网页
		case SHARE_SOURCE_COMMON_BROWSER:// 公共h5分享
		case SHARE_SOURCE_SETTING:// 设置
			// These sources send mContentUrl rather than mShareUrl, including
			// SHARE_SOURCE_SETTING, for which setShareUrl does build a signed link.
			ThirdController.getInstance().directShareToQQ(
					(Activity) context, mContentTitle, TextUtils.isEmpty(mContentDescription)?mContentTitle : mContentDescription,
					generateImage(), mContentUrl, this);
			break;
		case SHARE_SOURCE_CARFRIEND:
			// Sends mContentDescription as it is, with no title fallback. mShareUrl equals
			// mContentUrl for this source because setShareUrl has no cont code for it.
			ThirdController.getInstance().directShareToQQ((Activity) context, 
					mContentTitle, mContentDescription, generateImage(), mShareUrl, this);
			break;
		}
	}

	/**
	 * Groups sources like shareToQQ but for a WeChat session. The article group prefers
	 * mImageUrlLogo, the huati group uses generateImage_huati, and the radio broadcast source
	 * sends a music share with mMusicUrl. A NullPointerException from any branch is caught and
	 * printed, so that share sends nothing.
	 */
	private void shareToWechat() {
		try {
			switch (mShareSource) {
			/** 资讯 */
			case SHARE_SOURCE_ARTICLE:// 普通文章
			case SHARE_SOURCE_ARTICLE_SPEAKER:// 说客
			case SHARE_SOURCE_ARTICLE_VIDEO:// 单视频
			case SHARE_SOURCE_ARTICLE_PICTEXT:// 图文文章
			case SHARE_SOURCE_ARTICLE_SUBJECT:// 专题文章
			case SHARE_SOURCE_BULLETIN:// 公告标题
			case SHARE_SOURCE_BULLETIN_MESSAGE:// 公告链接
			case SHARE_SOURCE_ARTICLE_THIRD:
			case SHARE_SOURCE_ZHIBO:// 直播
			case SHARE_SOURCE_WEIXIN_SHUOKE:// 微信说客分享
				UMImage umImage;
				// Logo order: a cached file for mImageUrlLogo, then the URL itself when the
				// network is up, then the bundled drawable. With no logo URL, it uses the cached
				// fixed logo or the drawable.
				if (!TextUtils.isEmpty(mImageUrlLogo)) {
					File file = FileUtil.getBitmapFile(mImageUrlLogo);
					if(file != null && file.exists()){umImage = new UMImage(context, file);}
					else if(DeviceHelper.isNetworkAvailable()){umImage = new UMImage(context, mImageUrlLogo);}
					else {umImage = new UMImage(context,BitmapFactory.decodeResource(context.getResources(), R.drawable.ahlib_logo_180_180));}
				}else{
					File file = FileUtil.getBitmapFile("http://img.example/app/logo180.png");
					if(file != null && file.exists()){umImage = new UMImage(context, file);}
					else{umImage = new UMImage(context,BitmapFactory.decodeResource(context.getResources(), R.drawable.ahlib_logo_180_180));}
				}
				// Unlike the QQ article branch, the summary is the description when present.
				ThirdController.getInstance().directShareToWX(
						(Activity) context, mContentTitle,TextUtils.isEmpty(mContentDescription)?mContentTitle:mContentDescription, umImage,
						mShareUrl, this);
				break;
			case SHARE_SOURCE_NEWS_LIST_PICTURE:// 新闻列表图文
			case SHARE_SOURCE_TOPIC:// 话题（普通）
			case SHARE_SOURCE_PLATFORM_LONG_ARTICLE:// 资讯平台长文
			case SHARE_SOURCE_PLATFORM_SHORT_ARTICLE:// 资讯平台短文
			case SHARE_SOURCE_PLATFORM_VIDEO_ARTICLE:// 资讯平台视频
			case SHARE_SOURCE_PLATFORM_KOUBEI:// 平台口碑
			case SHARE_SOURCE_WEIXIN_YOUCHUANG:// 有窗新闻分享
			case SHARE_SOURCE_CAR_SERIES_INFO:// 车系详情
			case SHARE_SOURCE_CAR_SPEC_INFO:// 车型详情
			case SHARE_SOURCE_CAR_USER_INFO:// 用户详情
			case SHARE_SOURCE_CHEJIAHAO_HOME_PAGE:		// 车家号主页
			case SHARE_SOURCE_CHEJIAHAO_IMMERSIVE_PAGE: // 车家号详情
			/** 音频文章 */
			case SHARE_SOURCE_PLATFORM_AUDIO_ARTICLE:
				// Title doubles as the description for these link sources.
				ThirdController.getInstance().directShareToWX(
						(Activity) context, mContentTitle, mContentTitle,
						generateImage(), mShareUrl, this);
				break;
			/** 话题 */
			case SHARE_SOURCE_WEIXIN_YOUCHUANG_HUATI:// 有窗图集
			case SHARE_SOURCE_ARTICLE_HUATI:// 话题
			case SHARE_SOURCE_CLUB_LIST:// 分享到圈子
				ThirdController.getInstance().directShareToWX(
						(Activity) context, mContentTitle, TextUtils.isEmpty(mContentDescription)?mContentTitle:mContentDescription,
						generateImage_huati(), mShareUrl, this);
				break;
			case SHARE_SOURCE_ARTICLE_PICTURE:// 热点图集
			case SHARE_SOURCE_TOPIC_PICTURE:// 话题图集
			case SHARE_SOURCE_CAR_SPEC_PICTURE:// 选车/车系-搜索结果-日产
											// 车型日常晒图以及选车-摇车结果（文字和图片口碑等等（只传图片id））
			case SHARE_SOURCE_CAR_SERIES_PICTURE:// 选车/车系-搜索结果-日产
													// 车型日常晒图以及选车-摇车结果（文字和图片口碑等等（只传图片id））
			case SHARE_SOURCE_CAR_KOUBEI_PICTURE:// 车系车型日常晒图发表的口碑等等（传口碑id，图片id）
				// Image-only share with no text or link.
				ThirdController.getInstance().directShareToWX(
						(Activity) context, null, null, generateImage(), null,
						this);
				break;
			/** 频道 */
			case SHARE_SOURCE_RADIO_LIVE:// 直播
				ThirdController.getInstance().directShareToWX(
						(Activity) context, mContentTitle, context.getString(R.string.radio_share_info_content),
						generateImage(), mShareUrl, this);
				break;
			case SHARE_SOURCE_RADIO_BROADCASTING:// 电台信息
				// Music share: mShareUrl is the page link and mMusicUrl the audio link.
				ThirdController.getInstance().directShareToMusicWX(
						(Activity) context, mContentTitle, context.getString(R.string.radio_share_info_content),
						generateImage(), mShareUrl, mMusicUrl,this);
				break;
			case SHARE_SOURCE_YOU_CHUANG_READ_PIC_MODE:// 有窗阅读模式图集
				ThirdController.getInstance().directShareToWX(
						(Activity) context, null, null, generateImage(), null,
						this);
				break;
			case SHARE_SOURCE_CONTRAST_PICTURE:// 选车/说客/文章内容页-文章图片/评论图片
				ThirdController.getInstance().directShareToWX(
						(Activity) context, null, null, generateImage(), null,
						this);
				break;
			case SHARE_SOURCE_OTHER:// 普通网页
			case SHARE_SOURCE_COMMON_BROWSER:// 公共h5分享
                ThirdController.getInstance().directShareToWX((Activity) context, mContentTitle, TextUtils.isEmpty(mContentDescription)?mContentTitle:mContentDescription, generateImage(), mContentUrl, this);
				break;
			case SHARE_SOURCE_SETTING:
				// An empty description falls back to a fixed promotional sentence instead of the
				// title.
				ThirdController.getInstance().directShareToWX((Activity) context, 
						mContentTitle, TextUtils.isEmpty(mContentDescription)?"国内最专业的汽车资讯平台，让你变成汽车专家。":mContentDescription, generateImage(), mContentUrl, this);
				break;
				case SHARE_SOURCE_CARFRIEND:// 车友
					ThirdController.getInstance().directShareToWX((Activity) context, 
							mContentTitle, mContentDescription, generateImage(), mShareUrl, this);
					break;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors shareToWechat for the WeChat timeline but has no NullPointerException guard.
	 * SHARE_SOURCE_TOPIC_PICTURE keeps mShareUrl as its link, and the read-picture mode sends
	 * title, title and link instead of an image-only share.
	 */
	private void shareToWechatfriends() {
		switch (mShareSource) {
		/** 资讯 */
		case SHARE_SOURCE_ARTICLE:// 普通文章
		case SHARE_SOURCE_ARTICLE_SPEAKER:// 说客
		case SHARE_SOURCE_ARTICLE_VIDEO:// 单视频
		case SHARE_SOURCE_ARTICLE_PICTEXT:// 图文文章
		case SHARE_SOURCE_ARTICLE_SUBJECT:// 专题文章
		case SHARE_SOURCE_BULLETIN:// 公告标题
		case SHARE_SOURCE_BULLETIN_MESSAGE:// 公告链接
		case SHARE_SOURCE_ARTICLE_THIRD:
		case SHARE_SOURCE_ZHIBO:// 直播
		case SHARE_SOURCE_WEIXIN_SHUOKE:// 微信说客分享
			UMImage umImage;
			// Same logo order as the WeChat session article branch.
			if (!TextUtils.isEmpty(mImageUrlLogo)) {
				File file = FileUtil.getBitmapFile(mImageUrlLogo);
				if(file != null && file.exists()){umImage = new UMImage(context, file);}
				else if(DeviceHelper.isNetworkAvailable()){umImage = new UMImage(context, mImageUrlLogo);}
				else {umImage = new UMImage(context,BitmapFactory.decodeResource(context.getResources(), R.drawable.ahlib_logo_180_180));}
			}else{
				File file = FileUtil.getBitmapFile("http://img.example/app/logo180.png");
				if(file != null && file.exists()){umImage = new UMImage(context, file);}
				else{umImage = new UMImage(context,BitmapFactory.decodeResource(context.getResources(), R.drawable.ahlib_logo_180_180));}
			}
			
			ThirdController.getInstance().directShareToWXCircle(
					(Activity) context, mContentTitle, TextUtils.isEmpty(mContentDescription)?mContentTitle:mContentDescription, umImage,
					mShareUrl, this);
			break;
		case SHARE_SOURCE_NEWS_LIST_PICTURE:// 新闻列表图文
		case SHARE_SOURCE_TOPIC:// 话题（普通）
		case SHARE_SOURCE_PLATFORM_LONG_ARTICLE:// 资讯平台长文
		case SHARE_SOURCE_PLATFORM_SHORT_ARTICLE:// 资讯平台短文
		case SHARE_SOURCE_PLATFORM_VIDEO_ARTICLE:// 资讯平台视频
		case SHARE_SOURCE_PLATFORM_KOUBEI:// 平台口碑
		case SHARE_SOURCE_WEIXIN_YOUCHUANG:// 有窗新闻分享
		case SHARE_SOURCE_CAR_SERIES_INFO:// 车系详情
		case SHARE_SOURCE_CAR_SPEC_INFO:// 车型详情
		case SHARE_SOURCE_CAR_USER_INFO:// 用户详情
		case SHARE_SOURCE_CHEJIAHAO_HOME_PAGE:		// 车家号主页
		case SHARE_SOURCE_CHEJIAHAO_IMMERSIVE_PAGE: // 车家号详情
		/** 音频文章 */
		case SHARE_SOURCE_PLATFORM_AUDIO_ARTICLE:
			ThirdController.getInstance().directShareToWXCircle(
					(Activity) context, mContentTitle, mContentTitle,
					generateImage(), mShareUrl, this);
			break;
		/** 话题 */
		case SHARE_SOURCE_WEIXIN_YOUCHUANG_HUATI:// 有窗图集
		case SHARE_SOURCE_ARTICLE_HUATI:// 话题
		case SHARE_SOURCE_CLUB_LIST:// 分享到圈子
			ThirdController.getInstance().directShareToWXCircle(
					(Activity) context, mContentTitle, TextUtils.isEmpty(mContentDescription)?mContentTitle:mContentDescription,
					generateImage_huati(), mShareUrl, this);
			break;
		case SHARE_SOURCE_TOPIC_PICTURE:// 话题图集
			// Image share that still carries mShareUrl as its link, unlike the other picture
			// sources below.
			ThirdController.getInstance().directShareToWXCircle(
					(Activity) context, null, null, generateImage(), mShareUrl, this);
			break;
		case SHARE_SOURCE_ARTICLE_PICTURE:// 热点图集
		case SHARE_SOURCE_CAR_SPEC_PICTURE:// 选车/车系-搜索结果-日产
										// 车型日常晒图以及选车-摇车结果（文字和图片口碑等等（只传图片id））
		case SHARE_SOURCE_CAR_SERIES_PICTURE:// 选车/车系-搜索结果-日产
												// 车型日常晒图以及选车-摇车结果（文字和图片口碑等等（只传图片id））
		case SHARE_SOURCE_CAR_KOUBEI_PICTURE:// 车系车型日常晒图发表的口碑等等（传口碑id，图片id）
			ThirdController.getInstance().directShareToWXCircle(
					(Activity) context, null, null, generateImage(), null, this);
			break;
		/** 频道 */
		case SHARE_SOURCE_RADIO_LIVE:// 直播
			ThirdController.getInstance().directShareToWXCircle(
					(Activity) context, mContentTitle, context.getString(R.string.radio_share_info_content),
					generateImage(), mShareUrl, this);
			break;
		case SHARE_SOURCE_RADIO_BROADCASTING://电台信息
			ThirdController.getInstance().directShareToMusicWXCircle(
					(Activity) context, mContentTitle,context.getString(R.string.radio_share_info_content),
					generateImage(), mShareUrl,mMusicUrl, this);
			break;
		case SHARE_SOURCE_YOU_CHUANG_READ_PIC_MODE:// 有窗阅读模式图集
			// mShareUrl here equals mContentUrl, since setShareUrl keeps the raw link for the
			// read-picture mode.
			ThirdController.getInstance().directShareToWXCircle(
					(Activity) context, mContentTitle, mContentTitle,
					generateImage(), mShareUrl, this);
			
			break;
		case SHARE_SOURCE_CONTRAST_PICTURE:// 选车/说客/文章内容页-文章图片/评论图片

			ThirdController.getInstance().directShareToWXCircle(
					(Activity) context, null, null, generateImage(), null, this);
			break;
        case SHARE_SOURCE_OTHER:// 普通网页
        case SHARE_SOURCE_COMMON_BROWSER:// 公共h5分享
        case SHARE_SOURCE_SETTING:// 设置
            ThirdController.getInstance().directShareToWXCircle((Activity) context, mContentTitle, TextUtils.isEmpty(mContentDescription)?mContentTitle:mContentDescription, generateImage(), mContentUrl, this);
            break;
			case SHARE_SOURCE_CARFRIEND:// 车友
				ThirdController.getInstance().directShareToWXCircle(
						(Activity) context, mContentTitle, mContentDescription, generateImage(), mShareUrl, this);
				break;
		}
	}

	/**
	 * Most groups build the Qzone title as a fixed share label followed by the title (the label
	 * alone when the title is empty), send the plain title as summary, and use a fixed download
	 * page when mShareUrl is empty. For example, title X gives <label>X, where the label ends with
	 * a full-width colon. Radio, web-page and SHARE_SOURCE_CONTRAST_PICTURE sources skip the
	 * label.
	 */
	private void shareToQzone() {
		switch (mShareSource) {
		/** 话题 */
		case SHARE_SOURCE_NEWS_LIST_PICTURE:// 新闻列表图文
		case SHARE_SOURCE_ARTICLE_PICTURE:// 热点图集
		case SHARE_SOURCE_TOPIC:// 话题（普通）
		case SHARE_SOURCE_TOPIC_PICTURE:// 话题图集
		case SHARE_SOURCE_CAR_SPEC_PICTURE:// 选车/车系-搜索结果-日产
			// 车型日常晒图以及选车-摇车结果（文字和图片口碑等等（只传图片id））
		case SHARE_SOURCE_CAR_SERIES_PICTURE:// 选车/车系-搜索结果-日产
			// 车型日常晒图以及选车-摇车结果（文字和图片口碑等等（只传图片id））
		case SHARE_SOURCE_CAR_KOUBEI_PICTURE:// 车系车型日常晒图发表的口碑等等（传口碑id，图片id）
		case SHARE_SOURCE_ARTICLE_HUATI:// 话题
		case SHARE_SOURCE_WEIXIN_YOUCHUANG_HUATI:// 有窗图集
		case SHARE_SOURCE_CLUB_LIST:// 分享到圈子
		case SHARE_SOURCE_CHEJIAHAO_IMMERSIVE_PAGE:// 车家号详情
		case SHARE_SOURCE_CHEJIAHAO_HOME_PAGE:		// 车家号主页
		case SHARE_SOURCE_YOU_CHUANG_READ_PIC_MODE:// 有窗阅读模式分享
			// Picture sources still get a title and link here, unlike their image-only QQ and
			// WeChat shares.
			ThirdController.getInstance().directShareToQZone(
					(Activity) context, TextUtils.isEmpty(mContentTitle)?"汽车之家分享":"汽车之家分享：" +  mContentTitle, mContentTitle,
					generateImage(),
					(TextUtils.isEmpty(mShareUrl) ? "http://app.example/apps/1.html": mShareUrl), this);
			break;
		case SHARE_SOURCE_ARTICLE:// 普通文章
		case SHARE_SOURCE_ARTICLE_SPEAKER:// 说客
		case SHARE_SOURCE_ARTICLE_VIDEO:// 单视频
		case SHARE_SOURCE_ARTICLE_PICTEXT:// 图文文章
		case SHARE_SOURCE_ARTICLE_SUBJECT:// 专题文章
		case SHARE_SOURCE_BULLETIN:// 公告标题
		case SHARE_SOURCE_BULLETIN_MESSAGE:// 公告链接
		case SHARE_SOURCE_ARTICLE_THIRD:
		case SHARE_SOURCE_ZHIBO:// 直播
		case SHARE_SOURCE_WEIXIN_SHUOKE:// 微信说客分享
			// Same fixed-logo choice as the QQ article group; stored image URLs are ignored.
			File file = FileUtil.getBitmapFile("http://img.example/app/logo180.png");
			UMImage umImage;
			if (file != null && file.exists()) {
				umImage = new UMImage(context, file);
			} else {
				umImage = new UMImage(context,BitmapFactory.decodeResource(context.getResources(),R.drawable.ahlib_logo_180_180));
			}
			ThirdController.getInstance().directShareToQZone(
					(Activity) context, TextUtils.isEmpty(mContentTitle)?"汽车之家分享":"汽车之家分享：" + mContentTitle, mContentTitle, umImage,
					(TextUtils.isEmpty(mShareUrl) ? "http://app.example/apps/1.html": mShareUrl), this);
			break;
		case SHARE_SOURCE_PLATFORM_LONG_ARTICLE:// 资讯平台长文
		case SHARE_SOURCE_PLATFORM_SHORT_ARTICLE:// 资讯平台短文
		case SHARE_SOURCE_PLATFORM_VIDEO_ARTICLE:// 资讯平台视频
		case SHARE_SOURCE_PLATFORM_AUDIO_ARTICLE:// 音频文章
		case SHARE_SOURCE_WEIXIN_YOUCHUANG:// 有窗新闻分享
		case SHARE_SOURCE_CAR_SERIES_INFO:// 车系详情
		case SHARE_SOURCE_CAR_SPEC_INFO:// 车型详情
		case SHARE_SOURCE_CAR_USER_INFO:// 用户详情
		case SHARE_SOURCE_PLATFORM_KOUBEI:
			ThirdController.getInstance().directShareToQZone(
					(Activity) context, TextUtils.isEmpty(mContentTitle)?"汽车之家分享":"汽车之家分享：" + mContentTitle, mContentTitle,
					generateImage(),
					(TextUtils.isEmpty(mShareUrl) ? "http://app.example/apps/1.html": mShareUrl), this);
			break;
		case SHARE_SOURCE_RADIO_LIVE:// 直播
		case SHARE_SOURCE_RADIO_BROADCASTING://电台
			// No label and no link fallback, so an empty mShareUrl is passed as it is.
			ThirdController.getInstance().directShareToQZone(
					(Activity) context, mContentTitle, context.getString(R.string.radio_share_info_content),
					generateImage(), mShareUrl, this);
			break;
		case SHARE_SOURCE_CARFRIEND:
			// Summary is the description instead of the title.
			ThirdController.getInstance().directShareToQZone(
					(Activity) context, TextUtils.isEmpty(mContentTitle)?"汽车之家分享":"汽车之家分享：" + mContentTitle, mContentDescription,
					generateImage(),
					(TextUtils.isEmpty(mShareUrl) ? "http://app.example/apps/1.html": mShareUrl), this);
			break;
		case SHARE_SOURCE_OTHER:// 普通网页
		case SHARE_SOURCE_COMMON_BROWSER:// 公共h5分享
		case SHARE_SOURCE_SETTING:// 设置
			// Web-page sources send the raw mContentUrl with no label or fallback.
			ThirdController.getInstance().directShareToQZone(
					(Activity) context, mContentTitle, TextUtils.isEmpty(mContentDescription)?mContentTitle : mContentDescription,
					generateImage(),
					mContentUrl, this);
			break;
		case SHARE_SOURCE_CONTRAST_PICTURE:// 选车说客
			ThirdController.getInstance().directShareToQZone(
					(Activity) context, null, null, generateImage(), null,
					this);
			break;
		}
	}

	
	/**
	 * Chooses which stored image Weibo gets: mImageUrlLogo for the listed platform, huati and
	 * account-page sources, and mImageUrl for every other source.
	 */
	private void shareToPlatform(int platform){
		switch (mShareSource) {
		case SHARE_SOURCE_PLATFORM_LONG_ARTICLE:// 资讯平台长文
		case SHARE_SOURCE_PLATFORM_SHORT_ARTICLE:// 资讯平台短文
		case SHARE_SOURCE_PLATFORM_VIDEO_ARTICLE:// 资讯平台视频
		case SHARE_SOURCE_PLATFORM_AUDIO_ARTICLE:// 资讯平台音频  
		case SHARE_SOURCE_PLATFORM_KOUBEI://口碑
		case SHARE_SOURCE_WEIXIN_YOUCHUANG_HUATI:// 有窗图集
		case SHARE_SOURCE_WEIXIN_YOUCHUANG:// 有窗新闻分享
		case SHARE_SOURCE_ARTICLE_HUATI:// 图集详情
		case SHARE_SOURCE_CHEJIAHAO_IMMERSIVE_PAGE:// 车家号详情
		case SHARE_SOURCE_CHEJIAHAO_HOME_PAGE:		// 车家号主页
			shareToSinaWB(mImageUrlLogo);
			break;
		
		default: shareToSinaWB(mImageUrl); break;
		}
	}
	
	/**
	 * Has three paths. SHARE_SOURCE_COMMON_BROWSER sends title, description and mShareUrl with
	 * imgUrl or the fixed logo URL. SHARE_SOURCE_CONTRAST_PICTURE sends only
	 * ThirdController-generated text and generateImage. All other sources send generated text,
	 * generateSinaWBImage(imgUrl) and a link.
	 */
	private void shareToSinaWB(String imgUrl) {
		if(mShareSource == SHARE_SOURCE_COMMON_BROWSER){  // 无图时用默认logo
			String mImgUrl;
			if(!TextUtils.isEmpty(imgUrl)){
				mImgUrl = imgUrl;
			}else{
				mImgUrl = "http://img.example/app/logo180.png";
			}
			
			// A cached file is preferred; otherwise the URL itself is handed to UMImage.
			File file = FileUtil.getBitmapFile(mImgUrl);
			UMImage mUMImage = null;
			if(file != null && file.exists()){
				mUMImage = new UMImage(context, file);
			}else{
				mUMImage = new UMImage(context, mImgUrl);
			}
			ThirdController.getInstance().directShareToSinaWB(
					(Activity) context, mContentTitle, mContentDescription, mUMImage,mShareUrl, this);
		}else if(mShareSource == SHARE_SOURCE_CONTRAST_PICTURE){
			// No link and no title; the text comes from generateSinaWBContent.
			ThirdController.getInstance().directShareToSinaWB(
					(Activity) context, null, ThirdController.getInstance().generateSinaWBContent(mContentTitle), generateImage(),null, this);
		}else{
			// The fixed download page is sent when mContentUrl is empty; otherwise mShareUrl is
			// sent.
			ThirdController.getInstance().directShareToSinaWB(
					(Activity) context, null, ThirdController.getInstance().generateSinaWBContent(mContentTitle), generateSinaWBImage(imgUrl),TextUtils.isEmpty(mContentUrl) ?
							"http://app.example/apps/1.html":mShareUrl, this);
		}
	}
	/**
	 * An empty imgUrl gives the bundled about-screen logo, and a cached file is preferred when
	 * present. Without a cached file, the two topic sources get null, meaning no image, and the
	 * rest pass the URL for UMImage to load.
	 */
	private UMImage generateSinaWBImage(String imgUrl) {
		UMImage umImage = null;
		if(TextUtils.isEmpty(imgUrl)){
			umImage = new UMImage(context, R.drawable.ahlib_about_icon_logo);
		} else {
			File file = FileUtil.getBitmapFile(imgUrl);
			if(file != null && file.exists()){
				umImage = new UMImage(context, file);
			}else if(mShareSource == SHARE_SOURCE_TOPIC || mShareSource == SHARE_SOURCE_TOPIC_PICTURE){
				umImage = null;
			}else {
				umImage = new UMImage(context, imgUrl);
			}
		}
		return umImage;
	}
	
	
	/**
	 * Alipay shares go out either as a web page with title, description, link and thumbnail or as
	 * a bare image. Unlike on the other platforms, SHARE_SOURCE_CAR_SPEC_INFO and
	 * SHARE_SOURCE_CAR_USER_INFO go out as images while SHARE_SOURCE_CAR_SERIES_INFO is a web
	 * page. A NullPointerException is caught and printed, leaving nothing sent, though onClick
	 * still saves the Alipay analytics.
	 */
	private void shareToAlipay() {
		try {
			switch (mShareSource) {
			/** 资讯 */
			case SHARE_SOURCE_ARTICLE:// 普通文章
			case SHARE_SOURCE_ARTICLE_SPEAKER:// 说客
			case SHARE_SOURCE_ARTICLE_VIDEO:// 单视频
			case SHARE_SOURCE_ARTICLE_PICTEXT:// 图文文章
			case SHARE_SOURCE_ARTICLE_SUBJECT:// 专题文章
			case SHARE_SOURCE_BULLETIN:// 公告标题
			case SHARE_SOURCE_BULLETIN_MESSAGE:// 公告链接
			case SHARE_SOURCE_CAR_SERIES_INFO:// 车系详情
			case SHARE_SOURCE_ARTICLE_THIRD:
			case SHARE_SOURCE_ZHIBO:// 直播
			case SHARE_SOURCE_WEIXIN_SHUOKE:// 微信说客分享
				// The four-argument overload uses the fixed logo URL as thumbnail instead of
				// generateImageUrl's result.
				sendWebPageToAlipay(mContentTitle,mContentTitle, mShareUrl,"http://img.example/app/logo180.png");
				break;
			case SHARE_SOURCE_NEWS_LIST_PICTURE:// 新闻列表图文
			case SHARE_SOURCE_TOPIC:				// 话题（普通）
			case SHARE_SOURCE_WEIXIN_YOUCHUANG_HUATI:// 有窗图集
			case SHARE_SOURCE_ARTICLE_HUATI:// 话题
			case SHARE_SOURCE_PLATFORM_LONG_ARTICLE:// 资讯平台长文
			case SHARE_SOURCE_PLATFORM_SHORT_ARTICLE:// 资讯平台短文
			case SHARE_SOURCE_PLATFORM_VIDEO_ARTICLE:// 资讯平台视频
			case SHARE_SOURCE_PLATFORM_KOUBEI:// 平台口碑
			case SHARE_SOURCE_WEIXIN_YOUCHUANG:// 有窗新闻分享
			case SHARE_SOURCE_PLATFORM_AUDIO_ARTICLE:
			case SHARE_SOURCE_CHEJIAHAO_IMMERSIVE_PAGE:// 车家号详情
			case SHARE_SOURCE_CHEJIAHAO_HOME_PAGE:		// 车家号主页
				// The three-argument overload takes its thumbnail from generateImageUrl, or the
				// bundled logo when that is empty.
				sendWebPageToAlipay(mContentTitle, mContentTitle, mShareUrl);
				break;
			/** 图集 */
			case SHARE_SOURCE_ARTICLE_PICTURE:// 热点图集
			case SHARE_SOURCE_TOPIC_PICTURE:// 话题图集
			case SHARE_SOURCE_CAR_KOUBEI_PICTURE:// 车系车型日常晒图发表的口碑等等（传口碑id，图片id）
			case SHARE_SOURCE_CAR_SPEC_PICTURE:// 选车/车系-搜索结果-日产
				// 车型日常晒图以及选车-摇车结果（文字和图片口碑等等（只传图片id））
			case SHARE_SOURCE_CAR_SERIES_PICTURE:// 选车/车系-搜索结果-日产
				// 车型日常晒图以及选车-摇车结果（文字和图片口碑等等（只传图片id））
			case SHARE_SOURCE_CAR_SPEC_INFO:// 车型详情
			case SHARE_SOURCE_CAR_USER_INFO:// 用户详情
				sendImgeToAlipay();
				break;
			/** 频道 */
			case SHARE_SOURCE_RADIO_LIVE:// 直播
			case SHARE_SOURCE_RADIO_BROADCASTING://电台
				// Summary is the fixed radio string. generateImageUrl returns empty for radio, so
				// the thumbnail is always the bundled logo.
				sendWebPageToAlipay(mContentTitle, context.getString(R.string.radio_share_info_content), mShareUrl);
				break;
			case SHARE_SOURCE_YOU_CHUANG_READ_PIC_MODE:// 有窗阅读模式图集
				sendImgeToAlipay();
				break;
			case SHARE_SOURCE_CONTRAST_PICTURE:// 选车/说客/文章内容页-文章图片/评论图片
				sendImgeToAlipay();
	            break;
			case SHARE_SOURCE_OTHER:// 普通网页
			case SHARE_SOURCE_COMMON_BROWSER:// 公共h5分享
			case SHARE_SOURCE_SETTING:// 设置
			case SHARE_SOURCE_CLUB_LIST:// 分享到圈子
				// Thumbnail is mImageUrlLogo or the fixed logo URL; the link is the raw
				// mContentUrl even for SHARE_SOURCE_CLUB_LIST, which has a cont code.
				String url4PlatformShare = TextUtils.isEmpty(mImageUrlLogo) ? "http://img.example/app/logo180.png" : mImageUrlLogo;
				sendWebPageToAlipay(mContentTitle, 
						TextUtils.isEmpty(mContentDescription) ? mContentTitle : mContentDescription,
								mContentUrl, url4PlatformShare);
				break;
				case SHARE_SOURCE_CARFRIEND:
					sendWebPageToAlipay(mContentTitle, mContentDescription, mShareUrl);
					break;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends an image message: a URL-based APImageObject when generateImageUrl returns a value,
	 * else one built from the bundled logo bitmap.
	 */
	private void sendImgeToAlipay() {
		// 获取分享图片，为空则显示app logo
		String imgUrl = generateImageUrl();
		// 初始化一个 APImageObject 对象
		APImageObject imgObj = null;
		Bitmap bmp = null;
		
		if(!TextUtils.isEmpty(imgUrl)){
			imgObj = new APImageObject();
			// For SHARE_SOURCE_CONTRAST_PICTURE this value is an SD-card file path, not a web URL.
			imgObj.imageUrl = imgUrl;
		}else {
			bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ahlib_logo_180_180);
			imgObj = new APImageObject(bmp);
			// bmp is freed right after the image object is built from it, so later code must not
			// use bmp.
			if(bmp != null){bmp.recycle();}
		}		
		
		// 构造一个 APMediaMessage 对象
		APMediaMessage msg = new APMediaMessage();
		msg.mediaObject = imgObj;

		// 构造一个Req对象
		SendMessageToZFB.Req req = new SendMessageToZFB.Req();
		req.message = msg;
		// Transaction id is the type followed by the current millisecond clock, e.g. image1234.
		req.transaction = buildTransaction("image");
		// 调用api接口，发送数据到支付宝
		api.sendReq(req);
	}

	private void sendWebPageToAlipay(String title, String description, String url) {
		// Runs before the defaults, so a linked share repeats its title rather than showing the
		// fixed text; with an empty link, title T and an empty description give T and the fixed
		// string.
		if(!TextUtils.isEmpty(url) && TextUtils.isEmpty(description)){description = title;}
		title = TextUtils.isEmpty(title) ? "汽车之家" : title;
		description = TextUtils.isEmpty(description) ?  "汽车之家" : description;
		// The single-argument URLDecoder.decode uses the platform default charset.
		url = (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) ? url :  URLDecoder.decode(url);
		
		
	    APWebPageObject webPage = new APWebPageObject();
	    webPage.webpageUrl = url;
	    APMediaMessage msg = new APMediaMessage();
	    msg.mediaObject = webPage;
	    msg.title = title;
	    msg.description = description;
	    
	    // 设置分享图片，为空则显示app logo
  		String imgUrl = generateImageUrl();
  		// The thumbnail depends on the share source through generateImageUrl, unlike the
  		// four-argument overload.
  		if(!TextUtils.isEmpty(imgUrl)){
  			msg.thumbUrl = imgUrl;
  		}else{
  			// Bitmap fallback for an empty generateImageUrl result, which radio sources always
  			// produce.
  			msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.ahlib_logo_180_180));
  		}
	    
	    // 构造一个Req
	    SendMessageToZFB.Req req = new SendMessageToZFB.Req();
	    req.message = msg;
	    req.transaction = buildTransaction("webpage");
	    // 调用api接口，发送数据到支付宝
	    api.sendReq(req);
	  }
	
	// 分享web页面
		public void sendWebPageToAlipay(String title, String description,
				String url, String thumbUrl) {
			// Applies the same text and link normalisation as the three-argument overload, and
			// decodes an encoded thumbUrl the same way. An empty thumbUrl is sent as it is, with
			// no bitmap fallback.
			if (!TextUtils.isEmpty(url) && TextUtils.isEmpty(description)) {
				description = title;
			}
			title = TextUtils.isEmpty(title) ? "汽车之家" : title;
			description = TextUtils.isEmpty(description) ? "汽车之家" : description;
			url = (TextUtils.isEmpty(url) || url.startsWith("http://") || url
					.startsWith("https://")) ? url : java.net.URLDecoder.decode(url);
			thumbUrl = (TextUtils.isEmpty(thumbUrl) || thumbUrl.startsWith("http://") || thumbUrl.startsWith("https://")) ? thumbUrl : java.net.URLDecoder
					.decode(thumbUrl);
			// 初始化一个APWebPageObject, 填充会话的网页数据
			APWebPageObject mediaObject = new APWebPageObject();
			mediaObject.webpageUrl = url;
			// 初始化一个APMediaMessage。填充数据
			APMediaMessage msg = new APMediaMessage();
			msg.title = title;
			msg.description = description;
			msg.mediaObject = mediaObject;
			msg.thumbUrl = thumbUrl;
			SendMessageToZFB.Req req = new SendMessageToZFB.Req();
			req.message = msg;
			req.transaction = buildTransaction("webpage");
			api.sendReq(req);
		}

	// 生成需要的transaction标识
	private String buildTransaction(String type) {
		// A null type yields just the millisecond clock as the id.
		return type == null ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Builds one text message: a fixed label, the title, " - ", then mContentUrl, or mImageUrl for
	 * the four picture sources. StringBuffer appends a null field as the text null. Sources not
	 * listed, such as the radio, car info, bulletin, web-page, setting and
	 * SHARE_SOURCE_CONTRAST_PICTURE sources, send nothing.
	 */
	private void shareToSMS() {
		switch (mShareSource) {
		  /**资讯*/
        case SHARE_SOURCE_NEWS_LIST_PICTURE:        // 新闻列表图文
        case SHARE_SOURCE_ARTICLE:                  // 普通文章
        case SHARE_SOURCE_ARTICLE_SPEAKER:          // 说客
        case SHARE_SOURCE_ARTICLE_VIDEO:            // 视频
        case SHARE_SOURCE_ARTICLE_PICTEXT:          // 图文
        case SHARE_SOURCE_TOPIC:                    // 话题
        case SHARE_SOURCE_TOPIC_PICTURE:            // 话题图集
        case SHARE_SOURCE_CLUB_LIST:				// 分享到圈子
	        case SHARE_SOURCE_PLATFORM_KOUBEI:
		    case SHARE_SOURCE_PLATFORM_VIDEO_ARTICLE:
            case SHARE_SOURCE_PLATFORM_LONG_ARTICLE:    // 资讯平台长文
            case SHARE_SOURCE_PLATFORM_SHORT_ARTICLE:   // 资讯平台短文
        case SHARE_SOURCE_WEIXIN_YOUCHUANG:          // 有窗新闻分享
        case SHARE_SOURCE_WEIXIN_SHUOKE:             // 微信说客分享
		case SHARE_SOURCE_ARTICLE_THIRD:
        case SHARE_SOURCE_PLATFORM_AUDIO_ARTICLE:
        case SHARE_SOURCE_WEIXIN_YOUCHUANG_HUATI:
        case SHARE_SOURCE_ARTICLE_HUATI:            // 普通图集
        case SHARE_SOURCE_ZHIBO:// 直播
        case SHARE_SOURCE_YOU_CHUANG_READ_PIC_MODE:          //有窗阅读模式图集
        case SHARE_SOURCE_CHEJIAHAO_IMMERSIVE_PAGE:             // 车家号详情
        case SHARE_SOURCE_CHEJIAHAO_HOME_PAGE:		            // 车家号主页
        case SHARE_SOURCE_CARFRIEND:
            ThirdController.getInstance().directShareToSMS(context, 
            		  new StringBuffer("汽车之家分享：").append(mContentTitle).append(" - ").append(mContentUrl).toString(), null);
            break;
        case SHARE_SOURCE_ARTICLE_PICTURE:                   // 热点图集
        case SHARE_SOURCE_CAR_SERIES_PICTURE:                //车系图集
        case SHARE_SOURCE_CAR_SPEC_PICTURE:                  //车型图集
        case SHARE_SOURCE_CAR_KOUBEI_PICTURE:                // 口碑晒图
            // Picture sources send the image link instead of the content link.
            ThirdController.getInstance().directShareToSMS(context, 
            		  new StringBuffer("汽车之家分享：").append(mContentTitle).append(" - ").append(mImageUrl).toString(), null);
            break;
        }
	}
	
	
	/**
	 * Resolves the UMImage for QQ, WeChat, Qzone and Weibo shares in three tiers chosen by source.
	 * The first group uses only a cached copy of mImageUrlLogo or the bundled logo and never a
	 * network URL. The second also tries the mImageUrlLogo URL when the network is up, and with no
	 * logo URL prefers a cached copy of the fixed logo. Every other source uses mImageUrl.
	 */
	private UMImage generateImage() {
		LogUtil.d(TAG, "generateImage");
		UMImage umImage = null;
		switch(mShareSource){
		/**资讯*/
		case SHARE_SOURCE_NEWS_LIST_PICTURE:        // 新闻列表图文
		case SHARE_SOURCE_ARTICLE:                  // 普通文章
		case SHARE_SOURCE_ARTICLE_SPEAKER:                   // 说客
		case SHARE_SOURCE_ARTICLE_VIDEO:                     // 视频
		case SHARE_SOURCE_TOPIC:                             //发帖
		case SHARE_SOURCE_ARTICLE_PICTEXT:          // 图文
		case SHARE_SOURCE_ARTICLE_SUBJECT:          // 专题
		case SHARE_SOURCE_RADIO_LIVE:               // 直播
		case SHARE_SOURCE_RADIO_BROADCASTING:               // 电台
		case SHARE_SOURCE_CLUB_LIST:				// 分享到圈子
		case SHARE_SOURCE_CAR_SERIES_INFO:                     // 车系
		case SHARE_SOURCE_CAR_SPEC_INFO:                     // 车型
		case SHARE_SOURCE_CAR_USER_INFO:                     // 用户
		case SHARE_SOURCE_BULLETIN:							// 公告标题
		case SHARE_SOURCE_BULLETIN_MESSAGE:						// 公告链接
		case SHARE_SOURCE_ARTICLE_THIRD:
		case SHARE_SOURCE_ZHIBO:						// 直播
		case SHARE_SOURCE_WEIXIN_SHUOKE: 					// 微信说客分享
		case SHARE_SOURCE_CARFRIEND:
			// A logo URL with no cached file falls straight to the drawable; no download is
			// attempted.
			if (!TextUtils.isEmpty(mImageUrlLogo)) {
				File file = FileUtil.getBitmapFile(mImageUrlLogo);
				if(file != null && file.exists()){umImage = new UMImage(context, file);}
				else{umImage = new UMImage(context,BitmapFactory.decodeResource(context.getResources(), R.drawable.ahlib_logo_180_180));}
			}else{
				umImage = new UMImage(context,BitmapFactory.decodeResource(context.getResources(), R.drawable.ahlib_logo_180_180));
			}
			break;
		case SHARE_SOURCE_PLATFORM_LONG_ARTICLE:    // 资讯平台长文
		case SHARE_SOURCE_PLATFORM_SHORT_ARTICLE:   // 资讯平台短文
		case SHARE_SOURCE_PLATFORM_VIDEO_ARTICLE:   // 资讯平台视频
		case SHARE_SOURCE_PLATFORM_AUDIO_ARTICLE:   // 资讯平台音频
		case SHARE_SOURCE_WEIXIN_YOUCHUANG: 	// 有窗新闻分享
		case SHARE_SOURCE_OTHER:                     // 普通网页
		case SHARE_SOURCE_COMMON_BROWSER:            // 公共h5分享
		case SHARE_SOURCE_SETTING:			//关于详情
		case SHARE_SOURCE_CHEJIAHAO_IMMERSIVE_PAGE:             // 车家号详情
		case SHARE_SOURCE_CHEJIAHAO_HOME_PAGE:		            // 车家号主页
			// The network check decides whether UMImage gets the remote URL or the bundled
			// drawable.
			if (!TextUtils.isEmpty(mImageUrlLogo)) {
				File file = FileUtil.getBitmapFile(mImageUrlLogo);
				if(file != null && file.exists()){umImage = new UMImage(context, file);}
				else if(DeviceHelper.isNetworkAvailable()){umImage = new UMImage(context, mImageUrlLogo);}
				else{umImage = new UMImage(context,BitmapFactory.decodeResource(context.getResources(), R.drawable.ahlib_logo_180_180));}
			}else{
				File file = FileUtil.getBitmapFile("http://img.example/app/logo180.png");
				if(file != null && file.exists()){umImage = new UMImage(context, file);}
				else{umImage = new UMImage(context,BitmapFactory.decodeResource(context.getResources(), R.drawable.ahlib_logo_180_180));}
			}
			break;
        default:
            // Picture sources: a cached file first, then the URL itself.
            // SHARE_SOURCE_TOPIC_PICTURE instead returns null when nothing is cached, and callers
            // then pass a null image on. An empty mImageUrl gives the drawable by resource id.
            if (!TextUtils.isEmpty(mImageUrl)) {
                File file = FileUtil.getBitmapFile(mImageUrl);
                if(file != null && file.exists()){umImage = new UMImage(context, file);}
                else if(mShareSource == SHARE_SOURCE_TOPIC_PICTURE){umImage = null;}
                else{umImage = new UMImage(context,mImageUrl);}
            }else{
                umImage = new UMImage(context, R.drawable.ahlib_logo_180_180);
            }
            break;
		}
		return umImage;
	}
	
	
	/**
	 * Called only from the WeChat session and timeline huati branches. The two huati sources
	 * prefer mImageUrlLogo (cached file, then the URL when online, then the bundled logo). Other
	 * sources, including SHARE_SOURCE_CLUB_LIST, follow generateImage's default mImageUrl rules.
	 */
	private UMImage generateImage_huati() {
		LogUtil.d(TAG, "generateImage_huati");
		UMImage umImage = null;
		switch(mShareSource){
		case SHARE_SOURCE_WEIXIN_YOUCHUANG_HUATI:            // 有窗图集
		case SHARE_SOURCE_ARTICLE_HUATI:					// 话题
			if (!TextUtils.isEmpty(mImageUrlLogo)) {
				File file = FileUtil.getBitmapFile(mImageUrlLogo);
				if(file != null && file.exists()){umImage = new UMImage(context, file);}
				else if(DeviceHelper.isNetworkAvailable()){umImage = new UMImage(context, mImageUrlLogo);}
				else{umImage = new UMImage(context,BitmapFactory.decodeResource(context.getResources(), R.drawable.ahlib_logo_180_180));}
			}else{
				// With no logo URL the bundled drawable is used directly, without the cached
				// fixed-logo step that generateImage's second tier has.
				umImage = new UMImage(context,BitmapFactory.decodeResource(context.getResources(), R.drawable.ahlib_logo_180_180));
			}
			break;
        default:
            if (!TextUtils.isEmpty(mImageUrl)) {
                File file = FileUtil.getBitmapFile(mImageUrl);
                if(file != null && file.exists()){umImage = new UMImage(context, file);}
                else if(mShareSource == SHARE_SOURCE_TOPIC_PICTURE){umImage = null;}
                else {umImage = new UMImage(context,mImageUrl);}
            }else{
                umImage = new UMImage(context, R.drawable.ahlib_logo_180_180);
            }
            break;
		}
		
		return umImage;
	}

	/**
	 * The subject is always a fixed label plus the title. The body varies by source group, and
	 * most groups end it with a fixed download line. Unlisted sources send nothing, and a
	 * NullPointerException is caught and printed.
	 */
	private void shareToEmail() {
		try {
			switch (mShareSource) {
			case SHARE_SOURCE_NEWS_LIST_PICTURE:         // 新闻列表图文
				// News-list pictures use their own lead-in sentence before title and link.
				ThirdController.getInstance().directShareToEmail(
						context,
						new StringBuffer("汽车之家分享：").append(mContentTitle)
								.toString(),
						new StringBuffer("我在汽车之家客户端发现好图：")
								.append(mContentTitle).append(" - ")
								.append(mContentUrl).append(" \n\n")
								.append("下载汽车之家客户端：")
								.append("http://app.example/apps/1.html").toString(), null);
				break;
			/**资讯、 独立作分享*/
			case SHARE_SOURCE_ARTICLE:                   // 普通文章
			case SHARE_SOURCE_ARTICLE_SPEAKER:           // 说客
			case SHARE_SOURCE_ARTICLE_VIDEO:             // 视频
	        case SHARE_SOURCE_PLATFORM_LONG_ARTICLE:     // 资讯平台长文
	        case SHARE_SOURCE_PLATFORM_SHORT_ARTICLE:    // 资讯平台短文
			case SHARE_SOURCE_ARTICLE_PICTEXT:           // 图文
			case SHARE_SOURCE_WEIXIN_YOUCHUANG_HUATI:	// 有窗图集
			case SHARE_SOURCE_WEIXIN_YOUCHUANG:
	        case SHARE_SOURCE_PLATFORM_KOUBEI:
		    case SHARE_SOURCE_PLATFORM_VIDEO_ARTICLE:
	        case SHARE_SOURCE_ARTICLE_THIRD:
	        case SHARE_SOURCE_WEIXIN_SHUOKE: // 微信说客分享
			case SHARE_SOURCE_PLATFORM_AUDIO_ARTICLE:
			case SHARE_SOURCE_ARTICLE_HUATI:
			case SHARE_SOURCE_TOPIC_PICTURE:// 话题图集
			case SHARE_SOURCE_ZHIBO:// 直播
			case SHARE_SOURCE_CHEJIAHAO_IMMERSIVE_PAGE:             // 车家号详情
			case SHARE_SOURCE_CHEJIAHAO_HOME_PAGE:		            // 车家号主页
				// Articles and most platform sources share one lead-in sentence followed by title
				// and mContentUrl.
				ThirdController.getInstance().directShareToEmail(
						context,
						new StringBuffer("汽车之家分享：").append(mContentTitle)
								.toString(),
						new StringBuffer("我在汽车之家客户端发现好文：")
								.append(mContentTitle).append(" - ")
								.append(mContentUrl).append(" \n\n")
								.append("下载汽车之家客户端：")
								.append("http://app.example/apps/1.html")
								.toString(), null);
				break;
			/**图集*/
			case SHARE_SOURCE_ARTICLE_PICTURE:                   // 热点图集
			case SHARE_SOURCE_YOU_CHUANG_READ_PIC_MODE:          //有窗阅读模式图集
				// Galleries add mImageUrl on its own line between the content link and the
				// download line.
				ThirdController.getInstance().directShareToEmail(
						context,
						new StringBuffer("汽车之家分享：").append(mContentTitle)
								.toString(),
						new StringBuffer().append(mContentTitle).append(" - ")
								.append(mContentUrl).append(" \n\n")
								.append("图片链接：").append(mImageUrl).append(" \n\n")
								.append("下载汽车之家客户端：")
								.append("http://app.example/apps/1.html")
								.toString(), null);
				break;
			
			case SHARE_SOURCE_CAR_SERIES_PICTURE:                //车系图集
			case SHARE_SOURCE_CAR_SPEC_PICTURE:                  //车型图集
			case SHARE_SOURCE_CAR_KOUBEI_PICTURE:
				// Car pictures send only title and mImageUrl, with no content link or download
				// line.
				ThirdController.getInstance().directShareToEmail(
						context,
						new StringBuffer("汽车之家分享：").append(mContentTitle)
								.toString(),
						new StringBuffer().append(mContentTitle).append(" - ").append(mImageUrl).toString(), null);
				break;
			case SHARE_SOURCE_TOPIC:                             //发帖
			case SHARE_SOURCE_CARFRIEND:
				// Topics and SHARE_SOURCE_CARFRIEND send title and link without a lead-in
				// sentence.
				ThirdController.getInstance().directShareToEmail(
						context,
						new StringBuffer("汽车之家分享：").append(mContentTitle)
								.toString(),
						new StringBuffer().append(mContentTitle).append(" - ")
								.append(mContentUrl).append(" \n\n")
								.append("下载汽车之家客户端：")
								.append("http://app.example/apps/1.html")
								.toString(), null);
				break;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the selection event. The parameters carry fixed indexes 1 to 5, and numeric ids become
	 * strings, so objectid 42 is sent as "42"; seriesid and specid are passed as given.
	 */
	private void RecordShareSelectedPV(int objecttypeid, int objectid,
			String seriesid, String specid, int sharetype) {
		UmsParams params = new UmsParams();
		params.put("objecttypeid", objecttypeid + "", 1);
		params.put("objectid", objectid + "", 2);
		params.put("seriesid", seriesid, 3);
		params.put("specid", specid, 4);
		params.put("share_type", "" + sharetype, 5);
		UmsAnalytics.postEventSelectWithParams("share_type",
				params);
	}

	/**
	 * Same parameters as the selection record, posted as the success event; sharetype is whatever
	 * the last onClick wrote.
	 */
	private void RecordShareSuccessPV(int objecttypeid, int objectid,
			String seriesid, String specid, int sharetype) {
		UmsParams params = new UmsParams();
		params.put("objecttypeid", objecttypeid + "", 1);
		params.put("objectid", objectid + "", 2);
		params.put("seriesid", seriesid, 3);
		params.put("specid", specid, 4);
		params.put("share_type", "" + sharetype, 5);
		UmsAnalytics.postEventWithSuccessParams(
				"share_return_state", params);
	}

	/**
	 * Forwards the failure to mOptionClickResult first, then always shows a toast: a plain-text
	 * notice for status 40002 on the QQ channel, and a generic failure toast for anything else.
	 */
	@Override
	public void onError(int postType, int stCode, SHARE_MEDIA channelId) {
		if (mOptionClickResult != null) {
			mOptionClickResult.onError(postType, stCode, channelId);
		}

		if (stCode == 40002 && channelId == SHARE_MEDIA.QQ) {
			AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_PLAIN_TEXT,"QQ不支持无客户端情况下纯图片分享", Toast.LENGTH_SHORT).show();
		} else {
			AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_FAIL,
					"分享失败", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * With a result receiver, the bundle (created if null) gets the channel under mediatype and is
	 * passed on, with no toast. Without one, only the Sina, WeChat, WeChat timeline, QQ and Qzone
	 * channels show a success toast. The success PV is recorded either way.
	 */
	@Override
	public void onComplete(Bundle bundle, SHARE_MEDIA channelId) {
		if (mOptionClickResult != null) {
			if (bundle == null) {
				// Guarantees a non-null bundle so the channel can always be attached for the
				// receiver.
				bundle = new Bundle();
			}
			bundle.putSerializable("mediatype", channelId);
			mOptionClickResult.onComplete(bundle,channelId);
		} else {

			if (channelId == SHARE_MEDIA.SINA || channelId == SHARE_MEDIA.WEIXIN
					|| channelId == SHARE_MEDIA.WEIXIN_CIRCLE
					|| channelId == SHARE_MEDIA.QQ
					|| channelId == SHARE_MEDIA.QZONE) {
				AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_SUCCESS,
						"分享成功", Toast.LENGTH_SHORT).show();
			}
		}

		if (mShareEventEntity != null) {
			RecordShareSuccessPV(mShareEventEntity.objecttypeid,
					mShareEventEntity.objectid, mShareEventEntity.seriesid,
					mShareEventEntity.specid, mShareEventEntity.sharetype);

		}
	}
	
	/**
	 * 保存 支付宝分享给好友的统计信息
	 */
	private void saveShareSuccessPVData(){
		// Stores the five analytics fields joined by semicolons under one fixed preference key.
		// For example, objecttypeid 1, objectid 42, seriesid 66, specid 77 and sharetype 8 give
		// 1;42;66;77;8, and a null id appears as null.
		if(mShareEventEntity != null){
			StringBuffer buffer = new StringBuffer();
			buffer.append(mShareEventEntity.objecttypeid).append(";").append(mShareEventEntity.objectid).append(";").append(mShareEventEntity.seriesid).append(";")
			      .append(mShareEventEntity.specid).append(";").append(mShareEventEntity.sharetype);
			SpHelper.commitString("SHARE_ALIPAY_SUCCESS_KEY", buffer.toString());
		}
	}

	/**
	 * A cancel shows the same failure toast as an error, before notifying mOptionClickResult; no
	 * analytics are recorded.
	 */
	@Override
	public void onCancel(SHARE_MEDIA channelId) {
		AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_FAIL,
				"分享失败", Toast.LENGTH_SHORT).show();// 分享取消
		if (mOptionClickResult != null) {
			mOptionClickResult.onCancel(channelId);
		}

	}

	/**
	 * The two lifecycle methods only forward to the ThirdController singleton; nothing in this
	 * class calls them.
	 */
	public void onResume() {
		ThirdController.getInstance().onResume();
	}

	public void onPause() {
		ThirdController.getInstance().onPause();
	}


}
