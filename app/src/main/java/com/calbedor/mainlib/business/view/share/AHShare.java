/*
 * Builds signed share links and supplies share helpers on top of AHBaseShare. generateUrl starts
 * from a base address, which is the static sBaseShareUrl when set and UrlConstant.BASEURL_SHARE
 * otherwise. It appends the share parameters and an ourl parameter, then passes the result to
 * addSign and appends the signature's last eight characters as "s". sBaseShareUrl is static state
 * shared by all callers, and it also changes how addSign treats ourl. getCont translates a
 * share-source constant into a cont code, the share overrides defer to the base class, and
 * getBitmapByUrl picks a share image from the file cache or a bundled drawable.
 */
package com.calbedor.mainlib.business.view.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.ahshare.AHBaseShare;
import com.calbedor.ahshare.ShareInfoBean;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.constant.UrlConstant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.utils.FileUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AHShare extends AHBaseShare{
    /**
     * Share-source identifiers passed to getCont. The values are not contiguous (10, 25 to 29, 31,
     * 40 and 41 are unused), and many differ from the cont code getCont returns for them.
     */
    public static final int SHARE_SOURCE_NEWS_LIST_PICTURE = 0; //列表直接图片 点击新闻分享 
    public static final int SHARE_SOURCE_ARTICLE = 1; //文章详情页面
    public static final int SHARE_SOURCE_ARTICLE_SPEAKER = 2; //直播文章详情页面
    public static final int SHARE_SOURCE_ARTICLE_VIDEO = 3; //视频详情页
    public static final int SHARE_SOURCE_ARTICLE_PICTURE = 4; //图集详情页
    public static final int SHARE_SOURCE_TOPIC = 5; //专题详情页
    public static final int SHARE_SOURCE_TOPIC_PICTURE = 6; //专题详情页中看大图 点击分享
    public static final int SHARE_SOURCE_CAR_SPEC_PICTURE = 7; //完整车款车款页看大图 
    public static final int SHARE_SOURCE_CAR_SERIES_PICTURE = 8; //惠店的车系页，新闻，图库，点击分享 
    public static final int SHARE_SOURCE_CAR_KOUBEI_PICTURE = 9; //二手车看大图 分享
    public static final int SHARE_SOURCE_BULLETIN = 11; //公告，进入公告详情 直接点击
    public static final int SHARE_SOURCE_BULLETIN_MESSAGE = 12;//ahmessage_layout
    public static final int SHARE_SOURCE_CAR_SERIES_INFO = 13; //车系信息页 导航分享（看大图或者看文章）
    public static final int SHARE_SOURCE_CAR_SPEC_INFO = 14;  //车款页 导航分享
    public static final int SHARE_SOURCE_CAR_USER_INFO = 15;//车款页 图片分享
    public static final int SHARE_SOURCE_ARTICLE_PICTEXT = 16;//车款页 图文分享
    public static final int SHARE_SOURCE_ARTICLE_SUBJECT = 17;//车款页 专题分享
    public static final int SHARE_SOURCE_RADIO_LIVE = 18; //直播在微信中打开 直接点击
    public static final int SHARE_SOURCE_RADIO_BROADCASTING = 19; //直播中 直接点击分享
    public static final int SHARE_SOURCE_PLATFORM_LONG_ARTICLE = 20; //自媒体平台长文 点击分享
	public static final int SHARE_SOURCE_PLATFORM_SHORT_ARTICLE = 21; //自媒体平台短文 点击分享
	public static final int SHARE_SOURCE_PLATFORM_VIDEO_ARTICLE = 22; //自媒体平台视频 点击分享
	public static final int SHARE_SOURCE_PLATFORM_AUDIO_ARTICLE = 23; //自媒体平台音频 点击分享
	public static final int SHARE_SOURCE_PLATFORM_KOUBEI = 24; //自媒体平台口碑 点击分享

	public static final int SHARE_SOURCE_OTHER = 32; //其它杂七杂八位置的分享
	public static final int SHARE_SOURCE_COMMON_BROWSER = 33; //通用browser
	public static final int SHARE_SOURCE_ARTICLE_THIRD = 34; //第三方文章
	public static final int SHARE_SOURCE_WEIXIN_SHUOKE = 36; //微信说客点击文章分享按钮
	public static final int SHARE_SOURCE_WEIXIN_YOUCHUANG = 37; //微信有窗点击文章分享按钮
	public static final int SHARE_SOURCE_WEIXIN_YOUCHUANG_HUATI = 38; //微信有窗话题点击文章分享按钮
	public static final int SHARE_SOURCE_ARTICLE_HUATI = 39; //文章话题点击文章分享按钮
	public static final int SHARE_SOURCE_ZHIBO = 35; //直播点击分享按钮
	public static final int SHARE_SOURCE_YOU_CHUANG_READ_PIC_MODE = 30; //有窗看大图模式
	public static final int SHARE_SOURCE_CONTRAST_PICTURE = 42; //对比车款
	public static final int SHARE_SOURCE_CLUB_LIST = 43; //车会列表
	public static final int    SHARE_SOURCE_CHEJIAHAO_HOME_PAGE  = 44 ;//车家号
	public static final int    SHARE_SOURCE_SETTING = 45 ;//设置页面（关于）
	public static final int SHARE_SOURCE_CARFRIEND = 46;
	
	
	private static final String TAG = "AHShare";
	public AHShare(Activity context) {
		super(context);
	}
	//生成分享链接
	public static String generateUrl(String ourl,HashMap<String, String> shareParams){
		LogUtil.i(TAG, "generateUrl " + ourl + " " + shareParams);
		// An empty or null ourl gives null, so callers must handle a null link.
		if(TextUtils.isEmpty(ourl)){
			return null;
		}

		// A null map is replaced by a fresh one. A caller's non-null map is modified in place and
		// gains p and pm when they are absent.
		if(shareParams == null){
			shareParams = new HashMap<String,String>();
		}

		//添加不存在的参数
		if(!shareParams.containsKey("p")){
			shareParams.put("p", "1");
		}

		if(!shareParams.containsKey("pm")){
			shareParams.put("pm","2");
		}

		StringBuffer finalUrl  = new StringBuffer();

		if(TextUtils.isEmpty(sBaseShareUrl)){
			finalUrl.append(UrlConstant.BASEURL_SHARE);
		}else{
			finalUrl.append(sBaseShareUrl);
		}

		// HashMap iteration order is unspecified, so the parameter order in the link can differ
		// between maps with the same contents.
		for(String key : shareParams.keySet()){
			String val = shareParams.get(key);
			// A null or empty value is written as "key=" with nothing after it.
			if(TextUtils.isEmpty(val)){
				val = "";
			}

			// A parameter is skipped when the exact text "key=val" already occurs anywhere in the
			// URL built so far, using a plain substring search. For example, a base ending "?p=1"
			// with p set to "1" adds nothing for p.
			if(finalUrl.indexOf(key + "=" + val) == -1){
				//如果url中不存在这个参数
				if(finalUrl.indexOf("?") != -1){
					//已有参数时用&连接
					if(!finalUrl.toString().endsWith("?")){
						finalUrl.append("&");
					}
					finalUrl.append(key);
					finalUrl.append("=");
					finalUrl.append(val);
				}else{
					finalUrl.append("?");
					finalUrl.append(key);
					finalUrl.append("=");
					finalUrl.append(val);
				}
			}
		}

		//ourl是完整地址时进行编码
		if(ourl.startsWith("http://") || ourl.startsWith("https://") || ourl.startsWith("//")){
			// Absolute and protocol-relative addresses are URL-encoded so their own "?" and "&" do
			// not split the share query; other values go in raw. If encoding fails, the error is
			// logged and ourl is appended unencoded.
			try {
				ourl = URLEncoder.encode(ourl, "UTF-8");
			} catch (Exception e) {
				LogUtil.e(TAG, null, e);
			}
		}

		//加上ourl参数
		if(!TextUtils.isEmpty(ourl)){
			finalUrl.append("&ourl=");
			finalUrl.append(ourl);
		}

		//加上sign，从加过sign的字符串中截取后8位
		String sign = addSign(finalUrl.toString());
		// The signature covers the whole link built so far, and its last eight characters become
		// "s". A sign ending "ABCDEFGH" adds "&s=ABCDEFGH"; an empty sign adds no s parameter.
		if(!TextUtils.isEmpty(sign)){
			finalUrl.append("&s=" + sign.substring(sign.length() - 8, sign.length()));
		}

		String ret = finalUrl.toString();
		LogUtil.i(TAG, "finalUrl " + ret);
		return ret;
	}

	/**
	 * Reparses the built link and signs only p, pm, go, cont and, when non-empty, ourl, in that
	 * order, through SignHelper.getInterfaceSign. go and cont go in as null when the link lacks
	 * them.
	 */
	private static String addSign(String url) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		try {
			Uri uri  = Uri.parse(url);
			String p =  uri.getQueryParameter("p");
			String pm = uri.getQueryParameter("pm");
			String go = uri.getQueryParameter("go");
			String cont = uri.getQueryParameter("cont");
			String ourl = "";
			// Uri.getQueryParameter returns the decoded value. With no custom base URL, ourl is
			// therefore encoded again so the signed text matches what appears in the link; with a
			// custom base, the decoded form is signed. generateUrl always appends ourl before
			// calling, so the value is present here.
			if(TextUtils.isEmpty(sBaseShareUrl)){
				//如果分享出来的是h5地址，则必须进行encode
				ourl = URLEncoder.encode(uri.getQueryParameter("ourl"),"UTF-8");
			}else{
				ourl = uri.getQueryParameter("ourl");
			}
	        params.add(new BasicNameValuePair("p", p));
	        params.add(new BasicNameValuePair("pm", pm));
	        params.add(new BasicNameValuePair("go", go));
	        params.add(new BasicNameValuePair("cont", cont));
	        if(!TextUtils.isEmpty(ourl)){
	        	// The signed ourl is lowercased, so its case does not affect the signature.
	        	params.add(new BasicNameValuePair("ourl", ourl.toLowerCase()));
	        }
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return SignHelper.getInterfaceSign((List) params);
	}
	
	/**
	 * Returns -1 for any source without a case, such as SHARE_SOURCE_OTHER,
	 * SHARE_SOURCE_COMMON_BROWSER, SHARE_SOURCE_YOU_CHUANG_READ_PIC_MODE and
	 * SHARE_SOURCE_CARFRIEND.
	 */
	public int getCont(int shareSource){
		int cont = -1;
		switch(shareSource){
		case SHARE_SOURCE_NEWS_LIST_PICTURE:
			cont = 10;
			break;
		case SHARE_SOURCE_ARTICLE: //文章详情页面
			cont = 1 ;
			break;
		case SHARE_SOURCE_ARTICLE_SPEAKER: //直播文章详情页面
			cont = 2 ;
			break;
		case SHARE_SOURCE_ARTICLE_VIDEO: //视频详情页
			cont = 3 ;
			break;
		case SHARE_SOURCE_ARTICLE_PICTURE: //图集详情页
			cont = 11 ;
			break;
		case SHARE_SOURCE_TOPIC: //专题详情页
			cont = 4 ;
			break;
		case SHARE_SOURCE_TOPIC_PICTURE: //专题详情页中看大图分享
			cont = 12 ;
			break;
		case SHARE_SOURCE_CAR_SPEC_PICTURE: //完整车款车款页看大图
			cont = 14 ;
			break;
		case SHARE_SOURCE_CAR_SERIES_PICTURE: //惠店的车系页，新闻，图库，点击分享
			cont = 13 ;
			break;
		// Breaks with cont still -1, so this source gets the same result as an unknown one.
		case SHARE_SOURCE_CAR_KOUBEI_PICTURE: //二手车看大图 分享
			break;
		case SHARE_SOURCE_BULLETIN: //进入公告详情 直接点击
			cont = 8 ;
			break;
		case SHARE_SOURCE_BULLETIN_MESSAGE:
			cont = 9 ;
			break;
		case SHARE_SOURCE_CAR_SERIES_INFO: //车系信息页 导航分享（看大图或者看文章）
			cont = 5 ;
			break;
		case SHARE_SOURCE_CAR_SPEC_INFO: //车款页 导航分享
			cont = 6 ;
			break;
		case SHARE_SOURCE_CAR_USER_INFO: //车款页 图片分享
			cont = 7 ;
			break;
		case SHARE_SOURCE_ARTICLE_PICTEXT: //文章图文穿插类型
			cont = 15 ;
            break;
        case SHARE_SOURCE_ARTICLE_SUBJECT: //文章专题
			cont = 16 ;
            break;
		case SHARE_SOURCE_RADIO_LIVE://直播在微信中打开 直接点击
			cont = 17 ;
			break;
		case SHARE_SOURCE_RADIO_BROADCASTING: //直播中 直接点击分享
			cont = 18 ;
			break;
        case SHARE_SOURCE_PLATFORM_LONG_ARTICLE: //自媒体平台长文 点击分享
			cont = 20 ;
            break;
		case SHARE_SOURCE_PLATFORM_SHORT_ARTICLE: //自媒体平台短文 点击分享
			cont = 21 ;
            break;
		case SHARE_SOURCE_PLATFORM_VIDEO_ARTICLE: //自媒体平台视频 点击分享
			cont = 22 ;
            break;
		case SHARE_SOURCE_PLATFORM_AUDIO_ARTICLE: //自媒体平台音频 点击分享
			cont = 23 ;
            break;
		case SHARE_SOURCE_PLATFORM_KOUBEI: //自媒体平台口碑 点击分享
			cont = 24 ;
            break;
		// Here too codes differ from source values: SHARE_SOURCE_ARTICLE_THIRD (34) maps to 32,
		// SHARE_SOURCE_WEIXIN_SHUOKE (36) to 35 and SHARE_SOURCE_WEIXIN_YOUCHUANG (37) to 34.
		case SHARE_SOURCE_ARTICLE_THIRD:
			cont = 32 ;
			break;
		case SHARE_SOURCE_WEIXIN_SHUOKE:
			cont = 35 ;
			break;
		case SHARE_SOURCE_WEIXIN_YOUCHUANG:
			cont = 34 ;
			break;
		case SHARE_SOURCE_WEIXIN_YOUCHUANG_HUATI:
			cont = 38 ;
			break;
		// SHARE_SOURCE_ZHIBO (35) is the only source mapped to a three-digit code, 401.
		case SHARE_SOURCE_ZHIBO:
			cont = 401 ;
			break;
		case SHARE_SOURCE_ARTICLE_HUATI:
			cont = 39 ;
			break;
		case SHARE_SOURCE_CONTRAST_PICTURE:
			cont = 42 ;
			break;
		case SHARE_SOURCE_CLUB_LIST:
			cont = 43 ;
			break;
		case SHARE_SOURCE_CHEJIAHAO_HOME_PAGE:
			cont = 44 ;
			break;
		case SHARE_SOURCE_SETTING:
			cont = 45 ;
			break;
		default:
			break;
		}
		return cont ;
	}
	
	
	/**
	 * Each share override only delegates to AHBaseShare, so platform behaviour is entirely the
	 * base class's.
	 */
	@Override
	public void shareToWechat(ShareInfoBean shareInfoBean) {
		super.shareToWechat(shareInfoBean);
	}
	@Override
	public void shareToWechatFriends(ShareInfoBean shareInfoBean) {
		super.shareToWechatFriends(shareInfoBean);
	}
	@Override
	public void shareToQQ(ShareInfoBean shareInfoBean) {
		super.shareToQQ(shareInfoBean);
	}
	@Override
	public void shareToQzone(ShareInfoBean shareInfoBean) {
		super.shareToQzone(shareInfoBean);
	}
	@Override
	public void shareToSina(ShareInfoBean shareInfoBean) {
		super.shareToSina(shareInfoBean);
	}
	@Override
	public void shareToAlipay(ShareInfoBean shareInfoBean) {
		super.shareToAlipay(shareInfoBean);
	}
	
	/**
	 * With a user name, the text starts with "//name " before the fixed attribution and a trailing
	 * space. With null or empty, only the attribution and space are returned; for example, "abc"
	 * gives "//abc " followed by the attribution.
	 */
	public static String generateSinaWBDesc(String atUserName){
		StringBuilder defaultDesc = new StringBuilder();
		if(!TextUtils.isEmpty(atUserName)){
			
			defaultDesc.append("//");
			defaultDesc.append(atUserName);
			defaultDesc.append(" ");
		}
		defaultDesc.append("分享自@示例平台").append(" ");
		return defaultDesc.toString();
	}
	
	/**
	 * Empty means generateUrl falls back to UrlConstant.BASEURL_SHARE and addSign re-encodes ourl.
	 * Because the field is static, a value set through setBaseShareUrl applies to every later
	 * link.
	 */
	private static String sBaseShareUrl = "";

	public static String getBaseShareUrl() {
		return sBaseShareUrl;
	}

	public static void setBaseShareUrl(String baseShareUrl) {
		sBaseShareUrl = baseShareUrl;
	}

	/**
	 * Uses only an already cached file for the given URL. A non-empty URL without a cached file
	 * goes straight to the bundled drawable, while an empty URL first tries the cached copy of the
	 * fixed logo address.
	 */
	public static Bitmap getBitmapByUrl(Context context,String shareUrl) {
		if(!TextUtils.isEmpty(shareUrl)) {
			File bmp = FileUtil.getBitmapFile(shareUrl);
			if(bmp != null && bmp.exists()) {
				return AHBitmapFactory.decodeFile(bmp.getAbsolutePath());
			}
		} else {
			File bmp = FileUtil.getBitmapFile("http://img.carapp.example/app/dis/logo180.png");
			if(bmp != null && bmp.exists()) {
				return AHBitmapFactory.decodeFile(bmp.getAbsolutePath());
			}
		}
		// The final fallback reads the bundled logo through the context's resources, so the
		// context must not be null.
		return AHBitmapFactory.decodeResource(context.getResources(), R.drawable.ahlib_logo_180_180);
	}
	
}
