/*
 * Shows a bottom drawer of share-platform icons and a cancel row, and optionally a banner ad below
 * them. The drawer keeps the share content from the setShareInfo overloads in fields and pushes it
 * into SharePresenter on every setter call. A tap on an icon hands the platform to the presenter,
 * then closes the drawer and records a UMeng count chosen by the share source. Opening the drawer
 * decides whether Alipay shows and evens out item widths before the next draw. On the first open
 * it requests an ad whose first item is bound to the banner. Whether the banner shows depends on
 * shared state: advertItemBean, loadResult set by the image listener, and orientation, which is
 * recomputed on every draw.
 */
package com.calbedor.mainlib.business.view.sharedrawer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.alipay.share.sdk.openapi.APAPIFactory;
import com.alipay.share.sdk.openapi.IAPApi;
import com.calbedor.advertlib.common.sdk.request.MainAppAdvertRequest;
import com.calbedor.advertsdk.business.view.banner.AdvertBannerHolder;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.advertsdk.common.request.AdvertRequestUtil;
import com.calbedor.advertsdk.common.universalimageloader.IImageLoadingListener;
import com.calbedor.advertsdk.common.view.base.AdvertView;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.drawer.AHUpDrawer;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.common.bean.ShareEventEntity;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.skin.ISkinUIObserver;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

/**
 * Implements OnClickListener for the icons and the cancel row, and ISkinUIObserver so skin changes
 * reapply the panel colours.
 */
public class AHShareDrawer extends AHUpDrawer implements View.OnClickListener, ISkinUIObserver{
	static final String TAG = "AHOptionUpdrawer";
	public static final String NIGHT_MODE_NAME = "nightmode";
	public static final String ONLYLOOK_MODE_NAME = "onlylookmode";
	public static final String SP_MODE_NAME = "spmode";
	public	 static final int SHARE_SOURCE_NEWS_LIST_PICTURE =	0	;	//文章列表页的分享ID，用于区分统计量。
	public	 static final int SHARE_SOURCE_ARTICLE =	1	;	//文章新闻的分享ID，用于区分统计量。
	public	 static final int SHARE_SOURCE_ARTICLE_SPEAKER =	2	;	//文章说客的分享ID，用于区分统计量。
	public	 static final int SHARE_SOURCE_ARTICLE_VIDEO =	3	;	//文章视频的分享ID，用于区分统计量。
	public	 static final int SHARE_SOURCE_ARTICLE_PICTURE =	4	;	//文章图片的分享ID，用于区分统计量。
	public	 static final int SHARE_SOURCE_TOPIC =	5	;	//论坛主题帖的分享ID，用于区分统计量。
	public	 static final int SHARE_SOURCE_TOPIC_PICTURE =	6	;	//论坛图片帖的分享ID，用于区分统计量。
	public	 static final int SHARE_SOURCE_CAR_SPEC_PICTURE =	7	;	//找车相关车型图片的分享ID，用于区分统计量。
	public	 static final int SHARE_SOURCE_CAR_SERIES_PICTURE =	8	;	//找车相关车系图片的分享ID，用于区分统计量。
	public	 static final int SHARE_SOURCE_CAR_KOUBEI_PICTURE =	9	;	//找车口碑图片的分享ID，用于区分统计量。
	public	 static final int SHARE_SOURCE_BULLETIN =	11	;	//文章整篇快报的分享ID，用于区分统计量。
	public	 static final int SHARE_SOURCE_BULLETIN_MESSAGE =	12	;	//文章单条快报的分享ID，用于区分统计量。
	public	 static final int SHARE_SOURCE_CAR_SERIES_INFO =	13	;	//找车车系综述的分享ID，用于区分统计量。
	public	 static final int SHARE_SOURCE_CAR_SPEC_INFO =	14	;	//找车车型综述的分享ID，用于区分统计量。
	public	 static final int SHARE_SOURCE_CAR_USER_INFO =	15	;	//找车车主概况的分享ID，用于区分统计量。
	public	 static final int SHARE_SOURCE_ARTICLE_PICTEXT =	16	;	//文章图文资讯的分享ID，用于区分统计量。
	public	 static final int SHARE_SOURCE_ARTICLE_SUBJECT =	17	;	//文章专题的分享ID，用于区分统计量。
    public	 static final int SHARE_SOURCE_CLUB_LIST =	43	;	//车友会列表的分享ID，用于区分统计量。

	/**
	 * Stored and passed to SharePresenter with every push of share info; this class never calls it
	 * directly.
	 */
	public interface ShareClickListener{
		 void onShareClick(Enum<EshareToPlatform> eshareToPlatform);
	}

	/**
	 * Like ShareClickListener, only stored and forwarded to SharePresenter; the platform arguments
	 * are UMeng SHARE_MEDIA values rather than EshareToPlatform.
	 */
	public interface OptionClickResult{

		void onComplete(Bundle values, SHARE_MEDIA platform);

		void onCancel(SHARE_MEDIA platform);

		void onError(int index,int status, SHARE_MEDIA platform);
	}
	
	/**
	 * onClick produces only six of these nine constants: Wechat, Wechatfriends, QQ, QQzone, Sina
	 * and Alipay.
	 */
	public enum EshareToPlatform{
		Wechat, 
		Wechatfriends,
		QQ,
		QQzone,
		Sina,
		Tencentweibo,
		Message,
		Email,
		Alipay
	}
	/**
	 * One of the SHARE_SOURCE_* constants; doUMengEvent switches on it after every click.
	 */
	private int mShareSource;  //分享数据来源
	private String mContentTitle; 
    private String mContentDescription;
	private String mContentUrl;
	private String mImageUrl;
	private String mImageUrlLogo;
	
	private String mMusicUrl; 
	private ShareEventEntity mShareEventEntity; 
	private Context ctx;
	private ShareClickListener mShareClickListener; 
	private OptionClickResult mOptionClickResult;
	private IAPApi api;
	private LinearLayout mShareContainer,mOptionContainer;
	private View mAlipayLayout;
	private ImageView mwechat,mwechatFriends,mShareqq,mQQzone,mSinaweibo,mAlipay,mCancelLine;
	private LinearLayout mWxLayout,mWxFriendLayout,mQQLayout,mQZoneLayout,mSinaLayout,mAliLayout;
	private TextView mCancelView,mTxtSinaweibo,mTxtWechatfriends,mTxtWechat,mTxtQQ,mTxtQQzone;
    
	/**
	 * The same view as R.id.fs_layout; it is hidden when isShowfs is false.
	 */
	private HorizontalScrollView fs_layout;
	/**
	 * setShowfs(false) hides fs_layout, but setting it back to true does not show it again.
	 */
	private boolean isShowfs =true;
	private int mBgColor08,mTxtColor04,mTxtColor02,mBgColor09,mTxtColor05,mBgColor04;
	private SharePresenter mSharePresenter;
	/**
	 * Not the drawer's open state: it blocks a second ad request while one is in flight. It is
	 * cleared by both response callbacks and by releaseADRequest.
	 */
	private boolean isOpen = false;
	/**
	 * Set only by sharePlateSel. openDrawer shows Alipay only when this is true and the Alipay app
	 * is installed.
	 */
	private boolean mZhifubaoShow = true;
	private MainAppAdvertRequest request;
	private AdvertView advert;
	private View line;
	private AdvertBannerHolder holder;
	/**
	 * 1 when the view is at least as tall as it is wide, 2 when it is wider; calcOrientation
	 * recomputes it.
	 */
	private int orientation = 1;
	/**
	 * Held per instance. It is cleared when this drawer closes or releases its request.
	 */
	private AdvertItemBean advertItemBean;
	/**
	 * Set true only when the banner image finishes loading and reset to false whenever a new ad
	 * item is bound. showADView needs it to be true.
	 */
	private boolean loadResult = false;
	public String getImageUrlLogo() {
		return mImageUrlLogo;
	}

	/**
	 * Only stored here; the presenter receives it on the next setShareInfo, setShareClickListener
	 * or setOptionClickResult call.
	 */
	public void setImageUrlLogo(String mImageUrlLogo) {
		this.mImageUrlLogo = mImageUrlLogo;
	}

	/**
	 * Passes the current listener fields into the seven-argument overload, which assigns them back
	 * unchanged, so the callbacks stay as they were.
	 */
	public void setShareInfo(String contentTitle,String imageUrl,String contentUrl,int shareSource,ShareEventEntity shareEntity){
		setShareInfo(contentTitle, imageUrl, contentUrl, shareSource, shareEntity, mShareClickListener, mOptionClickResult);
		LogUtil.d(TAG, "mContentTitle:" + this.mContentTitle + " mImageUri:" + this.mImageUrl + " mContentUrl:"
				+ this.mContentUrl+ " mShareSource:" + this.mShareSource);
	}

	/**
	 * clickResult goes to the presenter but not into mOptionClickResult. A later
	 * setShareClickListener or setOptionClickResult call pushes the stored field instead.
	 */
	public void setShareInfo(String contentTitle, String contentDescription, String imageUrl, String contentUrl,
			int shareSource, ShareEventEntity shareEntity, OptionClickResult clickResult){
		this.mShareSource = shareSource; 
		this.mContentTitle = contentTitle;
		this.mContentDescription = contentDescription;
		this.mContentUrl = contentUrl; 
		this.mImageUrl = imageUrl;
		this.mShareEventEntity = shareEntity;
		// Uses the presenter's ten-argument form, which includes the description and the current
		// logo and music URLs.
		mSharePresenter.setShareInfo(mShareSource, mContentTitle, mContentDescription, mContentUrl, mImageUrl, mImageUrlLogo,
				mMusicUrl, mShareEventEntity, mShareClickListener, clickResult);

	}
	
	/**
	 * @param contentTitle		分享的标题
	 * @param contentDescription	分享的描述
	 * @param imageUrl			分享的图片链接（原始图片）
	 * @param contentUrl			分享的链接地址
	 * @param shareSource		分享路径来源
	 * @param shareEntity		分享数据统计，数据推广使用
     */
	public void setShareInfo(String contentTitle, String contentDescription, String imageUrl, String contentUrl,
			int shareSource, ShareEventEntity shareEntity) {
		this.mShareSource = shareSource;
		this.mContentTitle = contentTitle;
		this.mContentDescription = contentDescription;
		this.mContentUrl = contentUrl;
		this.mImageUrl = imageUrl;
		this.mShareEventEntity = shareEntity;
		// Listeners are not parameters here, so the presenter gets the ones already stored.
		mSharePresenter.setShareInfo(mShareSource, mContentTitle, mContentDescription, mContentUrl, mImageUrl, mImageUrlLogo,
				mMusicUrl, mShareEventEntity, mShareClickListener, mOptionClickResult);
	}
	
	/**
	 * Unlike the description-taking overloads, this one leaves mContentDescription as it was and
	 * uses the presenter's nine-argument form.
	 */
	public void setShareInfo(String contentTitle,String imageUrl,String contentUrl,int shareSource,ShareEventEntity shareEntity,ShareClickListener listener,OptionClickResult clickResult){
		this.mContentTitle = contentTitle;
		this.mImageUrl = imageUrl; 
		this.mContentUrl = contentUrl;
		this.mShareSource = shareSource;
		this.mShareEventEntity = shareEntity;
		this.mShareClickListener = listener;
		this.mOptionClickResult = clickResult;
		mSharePresenter.setShareInfo(mShareSource, mContentTitle, mImageUrl, mImageUrlLogo, mContentUrl, mMusicUrl,
				mShareEventEntity, mShareClickListener, mOptionClickResult);
		LogUtil.d(TAG, "mContentTitle:" + this.mContentTitle + " mImageUri:" + this.mImageUrl + " mContentUrl:"
				+ this.mContentUrl+ " mShareSource:" + this.mShareSource);
	}	
	
	/**
	 * @param shareSource		分享路径来源
	 * @param contentTitle		分享的标题
	 * @param contentDescription	分享的描述
	 * @param contentUrl			分享的链接地址
	 * @param imageUrl			分享的图片链接（原始图片）
	 * @param imageUrlLogo		分享的图片链接（小的缩略图）
	 * @param musicUrl			分享的音频地址路径
	 * @param shareEventEntity		分享数据统计，数据推广使用
	 * @param shareClickListener		选择分享平台后，分享前的的回调
	 * @param optionClickResult		点击分享平台后的三方sdk分享回调
     */		
	public void setShareInfo(int shareSource, String contentTitle, String contentDescription, String contentUrl,
			String imageUrl, String imageUrlLogo, String musicUrl, ShareEventEntity shareEventEntity,
			ShareClickListener shareClickListener, OptionClickResult optionClickResult) {
		// Replaces every stored share field at once, including logo and music, so none of the
		// earlier values carry over.
		this.mShareSource = shareSource;
		this.mContentTitle = contentTitle;
		this.mContentDescription = contentDescription;
		this.mContentUrl = contentUrl; 
		this.mImageUrl = imageUrl;
		this.mImageUrlLogo = imageUrlLogo;
		this.mMusicUrl = musicUrl;
		this.mShareEventEntity = shareEventEntity;
		this.mShareClickListener = shareClickListener;
		this.mOptionClickResult = optionClickResult;
		mSharePresenter.setShareInfo(mShareSource, mContentTitle, mContentDescription, mContentUrl, mImageUrl, mImageUrlLogo,
				mMusicUrl, mShareEventEntity, mShareClickListener, mOptionClickResult);
	}	
	
	/***
	 * 设置音频链接
	 * @param musicUrl
	 */
	public void setMusicUrl(String musicUrl){
		// Like the logo URL, this takes effect only when a later setter pushes the fields to the
		// presenter.
		this.mMusicUrl = musicUrl;
	}
	
	
	/**
	 * Each constructor builds the whole panel through addOptionsView, so all the view fields are
	 * set once construction returns.
	 */
	public AHShareDrawer(Context ctx) {
		super(ctx);
		addOptionsView();
	}
	public AHShareDrawer(Context ctx,AttributeSet attrs) {
		super(ctx,attrs);
		addOptionsView();
	}

	public AHShareDrawer(Context ctx,AttributeSet attrs,int defStyle) {
		super(ctx,attrs,defStyle);
		addOptionsView();
	}
	
	/**
	 * Runs from the constructors using the inherited context. The listener field initializer has
	 * already run by then, because field initializers run right after super(...) returns, so the
	 * holder gets a non-null listener.
	 */
	private void addOptionsView(){
		setCancelButtonEnable(false);
		// The Alipay API object is kept so that openDrawer can check at each open whether the
		// Alipay app is installed.
		api = APAPIFactory.createZFBApi(context, "YOUR_ALIPAY_APP_ID", false); 
		mSharePresenter = new SharePresenter(context);
		
		View view = View.inflate(context, R.layout.ahlib_options_up_drawer, null);
		// The inflated layout becomes the drawer's content, and every findViewById below looks
		// inside it.
		addDrawerChildView(view);

		fs_layout = (HorizontalScrollView) view.findViewById(R.id.fs_layout);
		// isShowfs is still its initial true here, so this branch has no effect during
		// construction.
		if(!isShowfs)
			fs_layout.setVisibility(View.GONE);
		mShareContainer = (LinearLayout) view.findViewById(R.id.share_container_layout);
		mOptionContainer = (LinearLayout) view.findViewById(R.id.option_container);
		mCancelLine = (ImageView) view.findViewById(R.id.cancel_line);
		mWxLayout = (LinearLayout) view.findViewById(R.id.wechatLayout);
		mWxFriendLayout = (LinearLayout) view.findViewById(R.id.wechatfriendsLayout);
		mQQLayout = (LinearLayout) view.findViewById(R.id.qqLayout);
		mQZoneLayout = (LinearLayout) view.findViewById(R.id.qqzoneLayout);
		mSinaLayout = (LinearLayout) view.findViewById(R.id.sinaweiboLayout);
		mAliLayout = (LinearLayout) view.findViewById(R.id.alipayLayout);
		mTxtSinaweibo = (TextView) view.findViewById(R.id.txtSinaweibo);
		mTxtWechatfriends= (TextView) view.findViewById(R.id.txtWechatfriends);
		mTxtWechat = (TextView) view.findViewById(R.id.txtWechat);
		mTxtQQ = (TextView) view.findViewById(R.id.txtQQ);
		mTxtQQzone= (TextView) view.findViewById(R.id.txtQQzone);
		
		// Same id as mAliLayout, so showAlipayView and sharePlateSel change the visibility of one
		// view.
		mAlipayLayout = view.findViewById(R.id.alipayLayout);
		mAlipay = (ImageView) view.findViewById(R.id.share_alipay);
		mAlipay.setOnClickListener(this);
		mSinaweibo = (ImageView) view.findViewById(R.id.share_sinaweibo);
		mSinaweibo.setOnClickListener(this);
		
		mShareqq = (ImageView) view.findViewById(R.id.share_qq);
		mShareqq.setOnClickListener(this);
		
		mwechat = (ImageView) view.findViewById(R.id.share_wechat);
		mwechat.setOnClickListener(this);
		
		mwechatFriends = (ImageView) view.findViewById(R.id.share_wechatfriends);
		mwechatFriends.setOnClickListener(this);
		
		mQQzone = (ImageView) view.findViewById(R.id.share_qqzone);
		mQQzone.setOnClickListener(this);
		
		mCancelView = (TextView) view.findViewById(R.id.canceloption);
		mCancelView.setOnClickListener(this);
		// The colours are read once here; changeColor and setColorMode later reuse these values.
		mTxtColor04 = ResUtil.getColor(context, "ahlib_color04");
		mTxtColor02 = ResUtil.getColor(context, "ahlib_color02");
		mBgColor08 = ResUtil.getColor(context, "ahlib_color08");
		mTxtColor05 = ResUtil.getColor(context, "ahlib_color05");
		mBgColor09 = ResUtil.getColor(context, "ahlib_color09");
		mBgColor04 = ResUtil.getColor(context, "ahlib_color04");

		// Applies the colours now so the panel is styled even before onAttachedToWindow calls
		// onSkinChanged.
		changeColor();

		// Closing the drawer drops the ad item, so the next open shows only a newly loaded
		// ad.
		setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				releaseADRequest();
				advertItemBean = null;
			}
		});

		line = view.findViewById(R.id.line);

		advert = (AdvertView) view.findViewById(R.id.advert);
		holder = new AdvertBannerHolder(context);
		// A failed or cancelled image load collapses the banner through this listener, and a
		// completed load sets loadResult.
		holder.setImageLoadingListener(listener);
		advert.setViewHolderWithInit(holder);
	}

	/**
	 * Pushes the stored share fields again through the presenter's nine-argument form, so the new
	 * listener reaches it right away.
	 */
	public void setShareClickListener(ShareClickListener listener){
		this.mShareClickListener = listener;
		mSharePresenter.setShareInfo(mShareSource, mContentTitle, mImageUrl, mImageUrlLogo, mContentUrl, mMusicUrl,
				mShareEventEntity, mShareClickListener, mOptionClickResult);
		
	}
	
	public void setOptionClickResult(OptionClickResult clickResult){
		this.mOptionClickResult = clickResult;
		mSharePresenter.setShareInfo(mShareSource, mContentTitle, mImageUrl, mImageUrlLogo, mContentUrl, mMusicUrl,
				mShareEventEntity, mShareClickListener, mOptionClickResult);
		
	}
	
	/**
	 * Uses resource colours for the container and the divider, so a later changeColor call from a
	 * skin change overrides them.
	 */
	public void setColorMode(Context context){
		mOptionContainer.setBackgroundColor(this.getResources().getColor(R.color.ahlib_bgcolor01));
		mCancelLine.setBackgroundColor(this.getResources().getColor(R.color.ahlib_bgcolor04));
		mTxtSinaweibo.setTextColor(mTxtColor05);
		mTxtWechatfriends.setTextColor(mTxtColor05);
		mTxtWechat.setTextColor(mTxtColor05);
		mTxtQQ.setTextColor(mTxtColor05);
		mTxtQQzone.setTextColor(mTxtColor05);
		mCancelView.setBackgroundColor(mBgColor09);
	}
	public void showAlipayView(boolean isShow){
		if(isShow){
			mAlipayLayout.setVisibility(View.VISIBLE);
		}else{
			mAlipayLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Alipay visibility is decided again on every open, which overrides any earlier sharePlateSel
	 * or resetSharePlatform choice for that item.
	 */
	@Override
	public void openDrawer() {
		super.openDrawer();
		boolean isZFBInstalled = api.isZFBAppInstalled();
		if(isZFBInstalled && mZhifubaoShow){
			showAlipayView(true);
		}else{
			showAlipayView(false);
		}

		// Normal gap between items: 25dp turned into pixels. For example, at density 2 it is 50px.
		final int normalMargin = ScreenUtils.dpToPxInt(getContext(), 25);
		ViewTreeObserver vto = mShareContainer.getViewTreeObserver();
		// The widths are only known after measurement, so the adjustment runs once just before the
		// next draw.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				AHShareDrawer.this.getViewTreeObserver().removeOnPreDrawListener(this);
				int i;
				//各分享项宽度不一致时，统一为最大宽度并相应缩小间距
				int itemWidth = 0;
				// The widest item sets the width that every item gets, so labels of different
				// lengths still leave the icons evenly spaced.
				for (i = 0; i < mShareContainer.getChildCount(); i++) {
					itemWidth = Math.max(itemWidth, mShareContainer.getChildAt(i).getMeasuredWidth());
				}
				//取最大的图标宽度
				int iconWidth = mwechat.getMeasuredWidth();
				iconWidth = Math.max(iconWidth, mwechatFriends.getMeasuredWidth());
				iconWidth = Math.max(iconWidth, mShareqq.getMeasuredWidth());
				iconWidth = Math.max(iconWidth, mQQzone.getMeasuredWidth());
				iconWidth = Math.max(iconWidth, mSinaweibo.getMeasuredWidth());
				iconWidth = Math.max(iconWidth, mAlipay.getMeasuredWidth());
				
				// Items wider than their icons lose the extra from the gap. Example: widest item
				// 90px, widest icon 60px, so contValue is 30, and with a 50px normal gap the
				// margin is 20px.
				int contValue = itemWidth - iconWidth;
				int margin = normalMargin - contValue;
				// Nothing changes when items are no wider than their icons or when there is a
				// single child. Only items after the first get the reduced left margin.
				if(contValue > 0 && mShareContainer.getChildCount() > 1){
					for (i = 0; i < mShareContainer.getChildCount(); i++) {
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mShareContainer.getChildAt(i).getLayoutParams();
						layoutParams.width = itemWidth;
						if (i != 0) {
							layoutParams.leftMargin = margin;
						}
						mShareContainer.getChildAt(i).setLayoutParams(layoutParams);
					}
				}
				// Returning true lets this frame draw as planned; the new layout params apply on
				// the next layout pass.
				return true;
			}
		});

		// Starts at most one ad request at a time; the flag is cleared when a response or failure
		// arrives or the request is released.
		if (!isOpen) {
			isOpen = true;
			loadAD();
		}
	}

	@Override
	public void onClick(View v) {
		// The cancel row matches no platform branch, so it only closes the drawer and logs below.
		int id = v.getId();
		if (id == R.id.share_sinaweibo) {
			mSharePresenter.onClick(EshareToPlatform.Sina);
		} else if (id == R.id.share_qq) {
			mSharePresenter.onClick(EshareToPlatform.QQ);
		} else if (id == R.id.share_wechat) {
			mSharePresenter.onClick(EshareToPlatform.Wechat);
		} else if (id == R.id.share_wechatfriends) {
			mSharePresenter.onClick(EshareToPlatform.Wechatfriends);
		} else if (id == R.id.share_qqzone) {
			mSharePresenter.onClick(EshareToPlatform.QQzone);
		} else if (id == R.id.share_alipay) {
			mSharePresenter.onClick(EshareToPlatform.Alipay);
		} else if (id == R.id.canceloption) {
			//取消时只关闭抽屉
		}
		// Runs after any click, so tapping a platform also closes the panel.
		if(isOpenDrawer()){
			closeDrawer();
		}
		// Counts a tap on any view routed here, cancel included, under the current share source.
		doUMengEvent();
		// Passes the click on to AHUpDrawer after the local handling has finished.
		super.onClick(v);
	}

	
	private void doUMengEvent(){
		// Sources with no case here, such as 13, 14, 15 and 43, and
		// SHARE_SOURCE_NEWS_LIST_PICTURE, record no count.
		switch (mShareSource) {
		case SHARE_SOURCE_NEWS_LIST_PICTURE:
			break;
		case SHARE_SOURCE_ARTICLE:
			UMengHelper.addUMengCount("v400_other_share","文章-文章最终页-总分享");
			break;	
		case SHARE_SOURCE_BULLETIN:
			UMengHelper.addUMengCount("v400_other_share","文章-整篇快报-总分享");
			break;	
		case SHARE_SOURCE_BULLETIN_MESSAGE:
			UMengHelper.addUMengCount("v400_other_share","文章-单条快报-总分享");
			break;
		case SHARE_SOURCE_ARTICLE_VIDEO:
			UMengHelper.addUMengCount("v400_other_share","文章-视频最终页-总分享");
			break;
		case SHARE_SOURCE_ARTICLE_SPEAKER:
			UMengHelper.addUMengCount("v400_other_share","文章-说客最终页-总分享");
			break;
		case SHARE_SOURCE_ARTICLE_PICTURE:
			UMengHelper.addUMengCount("v400_other_share","文章-文章最终页-读图模式-总分享");
			break;
		case SHARE_SOURCE_TOPIC:
			UMengHelper.addUMengCount("v400_other_share","论坛-帖子最终页-总分享");
			break;	
		case SHARE_SOURCE_TOPIC_PICTURE:
			UMengHelper.addUMengCount("v400_other_share","论坛-帖子最终页-读图模式-总分享");
			break;	
		case SHARE_SOURCE_CAR_SPEC_PICTURE:
			UMengHelper.addUMengCount("v400_other_share","找车-车型综述-图片-读图模式-总分享");
			break;	
		case SHARE_SOURCE_CAR_SERIES_PICTURE:
			UMengHelper.addUMengCount("v400_other_share","找车-车系综述-图片-读图模式-总分享");
			break;	
		case SHARE_SOURCE_CAR_KOUBEI_PICTURE:	
			UMengHelper.addUMengCount("v400_other_share","找车-口碑-口碑详情-读图模式-总分享");
			break;
		case SHARE_SOURCE_ARTICLE_PICTEXT:	
			UMengHelper.addUMengCount("v400_other_share","文章-图文资讯-总分享");
			break;
		case SHARE_SOURCE_ARTICLE_SUBJECT:	
			UMengHelper.addUMengCount("v400_other_share","文章-专题汇总-总分享");
			break;
		default:
			break;
		}
	}
	
	public boolean isShowfs() {
		return isShowfs;
	}

	/**
	 * Only hides fs_layout; passing true stores the flag but leaves the current visibility alone.
	 */
	public void setShowfs(boolean isShowfs) {
		this.isShowfs = isShowfs;
		if(!isShowfs)
		fs_layout.setVisibility(View.GONE);
	}

	/**
	 * Uses the colour values read once in addOptionsView, so calling it again gives the same
	 * colours.
	 */
	private void changeColor(){
		mOptionContainer.setBackgroundColor(mBgColor08);
		fs_layout.setBackgroundColor(mBgColor09);
		mCancelView.setTextColor(mTxtColor02);
		mCancelView.setBackgroundColor(mBgColor09);
		mCancelLine.setBackgroundColor(mBgColor04);
	}
	
	/**
	 * Reapplies the skin colours each time the view joins a window.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		onSkinChanged();
	}

	/**
	 * Cancels any ad request and drops the ad item when the view leaves its window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		releaseADRequest();
	}

	@Override
	public void onSkinChanged() {
		changeColor();
	}
	
	/**
	 * Shows all six platform layouts again but leaves mZhifubaoShow as it is. Alipay's final state
	 * is set at the next openDrawer.
	 */
	public void resetSharePlatform(){
		mWxLayout.setVisibility(View.VISIBLE);
		mWxFriendLayout.setVisibility(View.VISIBLE);
		mQQLayout.setVisibility(View.VISIBLE);
		mQZoneLayout.setVisibility(View.VISIBLE);
		mSinaLayout.setVisibility(View.VISIBLE);	
		mAliLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Despite the parameter name, the listed keys are the platforms to show. A null array changes
	 * nothing, and an empty array hides all of them and turns Alipay off.
	 */
	public void sharePlateSel(String[] hidens){
		if(null != hidens){
			int len = hidens.length;
			String hidenPlate;
			// Hides everything first, so any platform missing from the array stays hidden.
			mWxLayout.setVisibility(View.GONE);
			mWxFriendLayout.setVisibility(View.GONE);
			mQQLayout.setVisibility(View.GONE);
			mQZoneLayout.setVisibility(View.GONE);
			mSinaLayout.setVisibility(View.GONE);	
			mAliLayout.setVisibility(View.GONE);
			// Alipay is not shown directly here; the flag is saved and openDrawer combines it with
			// the installed-app check.
			boolean zhifubaoShow = false;
			for (int i = 0; i < len; i++) {
				hidenPlate = hidens[i];
				// Matching is exact and case-sensitive, and unknown keys are ignored. Duplicate
				// keys only repeat the same setVisibility call.
				if("weixin".equals(hidenPlate)){
					mWxLayout.setVisibility(View.VISIBLE);
				}
				if("weixincircle".equals(hidenPlate)){
					mWxFriendLayout.setVisibility(View.VISIBLE);
				}	
				if("qq".equals(hidenPlate)){
					mQQLayout.setVisibility(View.VISIBLE);
				}	
				if("qqzone".equals(hidenPlate)){
					mQZoneLayout.setVisibility(View.VISIBLE);
				}					
				if("weibo".equals(hidenPlate)){
					mSinaLayout.setVisibility(View.VISIBLE);
				}				
				if("zhifubao".equals(hidenPlate)){
					zhifubaoShow = true;
				}	
			}
			mZhifubaoShow = zhifubaoShow;
		}		
	}

	/**
	 * Builds a fixed-area request from the client version, the device id and location data, then
	 * binds only the first returned item.
	 */
	private void loadAD(){
		// Updates orientation before the response arrives, so the callback can skip the banner in
		// landscape.
		calcOrientation();
		HashMap<String, String> requestParams = new HashMap<>();
		requestParams.put("areaid", "3242");
		requestParams.put("v", AHClientConfig.getInstance().getAhClientVersion());
		requestParams.put("deviceid", DeviceHelper.getIMEI());
		requestParams.put("city", LocationHelper.getInstance().getChoseCityId());
		requestParams.put("lng", LocationHelper.getInstance().getCurrentLongitude());
		requestParams.put("lat", LocationHelper.getInstance().getCurrentLatitude());
		requestParams.put("gps_city", LocationHelper.getInstance().getCurrentCityId(false));
		requestParams.put("province", LocationHelper.getInstance().getCurrentProvinceId());
		requestParams.put("islistmodel", "0");
		request = new MainAppAdvertRequest();
		// The anonymous listener reads and writes the drawer fields advertItemBean, loadResult,
		// advert, line and holder directly.
		request.getAdvertData(requestParams, new ResponseListener<AdvertResultBean>() {
			@Override
			public void onReceiveData(AdvertResultBean advertResultBean, EDataFrom eDataFrom, Object requestTag) {
                // Allows the next openDrawer to start another request.
                isOpen = false;
                // Hands the response to AdvertRequestUtil for reporting before it is checked for
                // items.
                AdvertRequestUtil.thirdReport(advertResultBean);
                if (advertResultBean!=null&&advertResultBean.list!=null && advertResultBean.list.size() > 0) {
					advertItemBean = advertResultBean.list.get(0);
					// The new item's image has not loaded yet, so showADView and calcOrientation
					// keep the banner hidden until onLoadingComplete runs.
					loadResult = false;
					advert.bindData(advertItemBean);
					// Sizes and shows the banner only when the first item has a non-empty image
					// source and the view is not wider than tall. Otherwise the holder is set to
					// zero size and hidden.
					if(advertResultBean.list.get(0).addata!=null && advertResultBean.list.get(0).addata.img!=null && !TextUtils.isEmpty(advertResultBean.list.get(0).addata.img.src) && orientation!=2){
						showAD();
						advert.setVisibility(View.VISIBLE);
						line.setVisibility(View.VISIBLE);
					}else{
						holder.setWidthAndHeight(0, 0);
						advert.setVisibility(View.GONE);
						line.setVisibility(View.GONE);
					}
				} else {
					// An empty or null response hides only the divider line; the advert view keeps
					// its current visibility.
					line.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(AHError error, Object tag) {
				// Calls the ResponseListener default first, then clears the in-flight flag so a
				// later open can retry.
				super.onFailure(error, tag);
				isOpen = false;
			}
		});
	}

	/**
	 * The banner is the screen width minus 15dp on each side, at a 5:1 ratio. Example: a 1080px
	 * screen at density 3 gives a 45px margin, a width of 990 and a height of 198.
	 */
	private void showAD(){
		int margin = (int) ScreenUtils.dpToPx(context, 15);
		int width = ScreenUtils.getScreenWidth(context) - margin - margin;
		int height = width/5;
		holder.setWidthAndHeight(width, height);
		advert.setPadding(margin, margin, margin, margin);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Same sizing as showAD, but only after the image has loaded and only in portrait, and it also
	 * makes the banner and the line visible.
	 */
	public void showADView(){
		if(advertItemBean!=null && orientation==1 && advertItemBean.addata!=null && advertItemBean.addata.img!=null && !TextUtils.isEmpty(advertItemBean.addata.img.src) && loadResult){
			int margin = (int) ScreenUtils.dpToPx(context, 15);
			int width = ScreenUtils.getScreenWidth(context) - margin - margin;
			int height = width/5;
			holder.setWidthAndHeight(width, height);
			advert.setPadding(margin, margin, margin, margin);
			advert.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides only when there is no item, no ad data, or landscape. A portrait item whose image is
	 * still loading keeps its current visibility.
	 */
	public void hideADView(){
		if(advertItemBean==null || advertItemBean.addata==null || orientation==2){
			advert.setPadding(0, 0, 0, 0);
			advert.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears isOpen and the ad item even when no request exists, so the next openDrawer always
	 * starts a new load.
	 */
	public void releaseADRequest(){
		if(request!=null){
			request.cancel();
			request = null;
			listener = null;
		}
		isOpen = false;
		advertItemBean = null;
	}

	/**
	 * Orientation is checked on every draw so the banner follows rotation without relying on
	 * onConfigurationChanged.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		calcOrientation();
	}

	/**
	 * Compares the view's own width and height, not the screen's. For example, 1080x600 gives
	 * orientation 2 and hides the banner.
	 */
	private void calcOrientation(){
		boolean result;
		int width = getWidth();
		int height = getHeight();
		if(width>height){
			orientation = 2;
			hideADView();
		}else{
			orientation = 1;
			// Same test as in showADView, so the banner appears only once the portrait item's
			// image has loaded.
			result  = advertItemBean!=null && orientation==1 && advertItemBean.addata!=null && advertItemBean.addata.img!=null && !TextUtils.isEmpty(advertItemBean.addata.img.src) && loadResult;
			if(result){
				showADView();
			}else{
				hideADView();
			}
		}
	}

	/**
	 * The failure and cancel callbacks undo the banner sizing, padding and visibility; the
	 * complete callback only marks the image as loaded.
	 */
	private IImageLoadingListener listener = new IImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view) {
			// Zero size stops the holder from keeping space for an image that will not show.
			holder.setWidthAndHeight(0, 0);
			advert.setPadding(0, 0, 0, 0);
			advert.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingComplete(String  imageUri, View view, Bitmap loadedImage) {
			// The banner becomes visible on a later draw, when calcOrientation sees loadResult is
			// true.
			loadResult = true;
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			holder.setWidthAndHeight(0, 0);
			advert.setPadding(0, 0, 0, 0);
			advert.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
	};

	/**
	 * Hosts forward their lifecycle calls here so the presenter can act on resume and pause.
	 */
	public void onResume(){
		if(null!=mSharePresenter){
			mSharePresenter.onResume();
		}
	};
	
	public void onPause(){
		if(null!=mSharePresenter){
			mSharePresenter.onPause();
		}
	};
	
}
