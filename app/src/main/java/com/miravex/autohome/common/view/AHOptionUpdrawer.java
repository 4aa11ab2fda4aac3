package com.miravex.autohome.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.IF.OnChangedListener;
import com.miravex.autohome.common.bean.ShareEventEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.skin.ISkinUIObserver;
import com.calbedor.mainlib.business.third.share.ShareActivity;
import com.miravex.autohome.common.third.ThirdController;
import com.miravex.autohome.common.third.UMengListener;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.FileUtil;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Adds its own option panel to the parent drawer. As the OnClickListener for every share icon and
 * the cancel view, it dispatches by view id. As the UMengListener it receives the results of the
 * SDK shares that pass this as callback.
 */
public class AHOptionUpdrawer extends AHUpDrawer implements
														OnClickListener, ISkinUIObserver, UMengListener {
	private LinearLayout mOptionContainer;
	private TextView mTxtBig, mTxtMiddle, mTxtSmall;
	private TextView mTxtOnlyLook, mTxtSpmode, mTxtNightMode, mTxtFontSize, mTxtCollection;
	private TextView mTxtSinaweibo, mTxtWechatfriends, mTxtWechat, mTxtQQ, mTxtQQzone, mTxtTencentweibo, mTxtMessage, mTxtEmail;
	private LinearLayout mFontSmallLayout;
	private LinearLayout mFontMiddleLayout;
	private LinearLayout mFontBigLayout;
	private int mTxtColor04;
	private int mTxtColor02;
	private int mBgColor01;
	private int mTxtColor05;
	private int mBgColor03;
	private int mBgColor04;
	/**
	 * Share icons are wired to onClick in addOptionsView. mFavoritor is the exception: it gets the
	 * caller's listener through setFavoritor.
	 */
	private ImageView mSinaweibo, mShareqq, mwechat, mwechatFriends, mTencentweibo, mQQzone, mMessage, mEmail, mFavoritor;
	private ImageView mOnlyLookLine, mSpModeLine, mNightModeLine, mFontLine, mCancelLine;
	private RelativeLayout mOnlylookLayout, mSpModeLayout;
	private TextView mCancelView;
	/**
	 * State is pushed in through setNightMode, setSpMode and setOnlyLookMode. Changes are
	 * reported, tagged with a mode string, to the listeners given to the set*Listener methods.
	 */
	private AHSlipButton slipBtnNightMode, slipBtnSpMode, slipBtnOnlyLookMode;
	/**
	 * Content fields filled by setShareInfo and read only when a share icon is tapped.
	 * setShareInfo must run before any tap, because setShareUrl passes mContentUrl to
	 * URLEncoder.encode, which throws on null.
	 */
	private String mContentTitle;
	private String mContentUrl;
	private String mImageUrl;

	private View optionLayout;//解决点击穿透的问题
	/**
	 * Preview image that generateImage uses for article-like sources (0 to 3, 5, 11 to 16). When
	 * it is empty the bundled share_logo is used instead.
	 */
	private String mImageUrlLogo;
	private Context ctx;
	/**
	 * Link actually sent to SDK targets. Each tap rebuilds it through setShareUrl or copies
	 * mContentUrl into it, so it always matches the target tapped last.
	 */
	private String mShareUrl;
	private LinearLayout mfavoriteLayout;

	/**
	 * Source page code. It selects the cont value, the image and the fields each target receives;
	 * the case comments in setShareUrl name each code. It holds 0 until setShareInfo runs.
	 */
	private int mShareSource;
	
	/**
	 * May be null. When set, its sharetype is overwritten on every tap: 0 Sina, 1 QQ, 2 wechat
	 * icon, 3 wechatfriends icon, 4 Tencent Weibo, 5 QZone, 6 SMS, 7 email. onComplete later
	 * reports it.
	 */
	private ShareEventEntity mShareEventEntity;
	private HorizontalScrollView fs_layout;
	/**
	 * Starts true. setShowfs(false) hides the font-size strip; setShowfs(true) only changes this
	 * flag.
	 */
	private boolean isShowfs=true;

	/**
	 * Each constructor stores the context and builds the panel at once, so every view field is
	 * assigned before any public method can be called.
	 */
	public AHOptionUpdrawer(Context context) {
		super(context);
		ctx = context;
		addOptionsView();
	}

	public AHOptionUpdrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		addOptionsView();
	}

	public AHOptionUpdrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ctx = context;
		addOptionsView();
	}
	public String getImageUrlLogo() {
		return mImageUrlLogo;
	}

	public void setImageUrlLogo(String mImageUrlLogo) {
		this.mImageUrlLogo = mImageUrlLogo;
	}

	/**
	 * 分享资讯页面的信息
	 * @param contentTitle
	 * @param imageUrl
	 * @param contentUrl
	 * @param shareSource
	 * @param shareEntity  用于分享成功统计
	 */
	public void setShareInfo(String contentTitle, String imageUrl, String contentUrl, int shareSource, ShareEventEntity shareEntity) {
		// Only stores the values. mShareUrl is built per tap instead, because its go parameter
		// depends on which target is tapped.
		mContentTitle = contentTitle;
		mImageUrl = imageUrl;
		mContentUrl = contentUrl;
		mShareSource = shareSource;
		mShareEventEntity = shareEntity;
		LogUtil.d("AHOptionUpdrawer", "mContentTitle:" + mContentTitle + " mImageUri:" + mImageUrl + " mContentUrl:" + mContentUrl +" mShareSource:"+mShareSource);
	}

	/**
	 * 加载页面内的各个View
	 */
	private void addOptionsView() {
		// The parent's cancel button is turned off. This panel has its own cancel view
		// (R.id.cancelbtn), which onClick handles like a share icon without a share.
		setCancelButtonEnable(false);
		// context here is the field inherited from the parent drawer, not ctx.
		View view = View.inflate(context, R.layout.up_option, null);
		addDrawerChildView(view);
		//字号
		fs_layout=(HorizontalScrollView) view.findViewById(R.id.fs_layout);
		// Field initializers run before the constructor body, so isShowfs is still true here and
		// the strip is visible after construction. setShowfs is what hides it later.
		if(!isShowfs) fs_layout.setVisibility(View.GONE);
		optionLayout=view.findViewById(R.id.optionlayout);
		mOptionContainer = (LinearLayout) view.findViewById(R.id.optioncontainer);
		slipBtnNightMode = (AHSlipButton) view.findViewById(R.id.slipBtn_touying);
		slipBtnSpMode = (AHSlipButton) view.findViewById(R.id.slipBtn_spmode);
		
		mFontSmallLayout = (LinearLayout) view.findViewById(R.id.font_small_layout);
		mFontMiddleLayout = (LinearLayout) view.findViewById(R.id.font_middle_layout);
		mFontBigLayout = (LinearLayout) view.findViewById(R.id.font_big_layout);
		
		mTxtBig = (TextView) view.findViewById(R.id.text_size_big);
		mTxtMiddle = (TextView) view.findViewById(R.id.text_size_middle);
		mTxtSmall = (TextView) view.findViewById(R.id.text_size_small);
		
		mSpModeLayout = (RelativeLayout) view.findViewById(R.id.spmode_layout);
		mSpModeLine = (ImageView) view.findViewById(R.id.spmode_line);
		mNightModeLine = (ImageView) view.findViewById(R.id.nightmode_line);
		mFontLine = (ImageView) view.findViewById(R.id.font_line);
		mCancelLine = (ImageView) view.findViewById(R.id.cancelbtn_line);
		mTxtOnlyLook = (TextView) view.findViewById(R.id.txt_onlylook);
		mTxtSpmode = (TextView) view.findViewById(R.id.txt_spmode);
		mTxtNightMode = (TextView) view.findViewById(R.id.txt_nightmode);
		mTxtFontSize = (TextView) view.findViewById(R.id.txt_fontsize);
		mTxtCollection = (TextView) view.findViewById(R.id.txt_collection);
		mTxtSinaweibo = (TextView) view.findViewById(R.id.txt_sina);
		mTxtWechatfriends = (TextView) view.findViewById(R.id.txt_wechat_friends);
		mTxtWechat = (TextView) view.findViewById(R.id.txt_wechat);
		mTxtQQ = (TextView) view.findViewById(R.id.txt_qq);
		mTxtQQzone = (TextView) view.findViewById(R.id.txt_qqzone);
		mTxtTencentweibo = (TextView) view.findViewById(R.id.txt_tencent);
		mTxtMessage = (TextView) view.findViewById(R.id.txt_message);
		mTxtEmail = (TextView) view.findViewById(R.id.txt_email);
		
		
		mOnlylookLayout = (RelativeLayout) view.findViewById(R.id.onlylook_layout);
		mOnlyLookLine = (ImageView) view.findViewById(R.id.onlylook_line);
		slipBtnOnlyLookMode = (AHSlipButton) view.findViewById(R.id.slipBtn_onlylook);
		mfavoriteLayout = (LinearLayout) view.findViewById(R.id.favoole_layout);
		mFavoritor = (ImageView) view.findViewById(R.id.favorite);
		mSinaweibo = (ImageView) view.findViewById(R.id.sina_logo);
		// Every share icon and the cancel view call onClick below, which tells them apart by view
		// id.
		mSinaweibo.setOnClickListener(this);
		mShareqq = (ImageView) view.findViewById(R.id.share2qq);
		mShareqq.setOnClickListener(this);

		mwechat = (ImageView) view.findViewById(R.id.share2wechat);
		mwechat.setOnClickListener(this);

		mwechatFriends = (ImageView) view.findViewById(R.id.share2wechatfriends);
		mwechatFriends.setOnClickListener(this);
		
		mTencentweibo = (ImageView) view.findViewById(R.id.tencentweibo_logo);
		mTencentweibo.setOnClickListener(this);
		
		mQQzone = (ImageView) view.findViewById(R.id.share2qqzone);
		mQQzone.setOnClickListener(this);
		
		mMessage = (ImageView) view.findViewById(R.id.message_logo);
		mMessage.setOnClickListener(this);
		
		mEmail = (ImageView) view.findViewById(R.id.email_logo);
		mEmail.setOnClickListener(this);
		
		
		mCancelView = (TextView) view.findViewById(R.id.cancelbtn);
		mCancelView.setOnClickListener(this);
		// Giving the panel a listener makes it clickable. Taps on its background are then consumed
		// here instead of reaching the views behind the drawer.
		optionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {}
		});
		// Skin colors are read here; onSkinChanged reads them again and setColorMode reuses the stored values.
		mTxtColor04 = SkinsUtil.getColor(context, "textcolor04");
		mTxtColor02 = SkinsUtil.getColor(context, "textcolor02");
		mBgColor01 = SkinsUtil.getColor(context, "bgcolor01");
		mTxtColor05 = SkinsUtil.getColor(context, "textcolor05");
		mBgColor03 = SkinsUtil.getColor(context, "bgcolor03");
		mBgColor04 = SkinsUtil.getColor(context, "bgcolor04");
		// changeColor paints only the container, cancel view and cancel line. Labels and divider
		// lines keep their layout colors until setColorMode is called.
		changeColor();
	}
	
	/**
	 * 改换日夜模式
	 * @param context
	 */
	public void setColorMode(Context context) {
		// Applies the full palette from the stored fields. Container gets bgcolor01, dividers
		// bgcolor04, setting labels textcolor04, share labels textcolor05, and the cancel
		// background bgcolor03.
		mOptionContainer.setBackgroundColor(mBgColor01);
		mOnlyLookLine.setBackgroundColor(mBgColor04);
		mSpModeLine.setBackgroundColor(mBgColor04);
		mNightModeLine.setBackgroundColor(mBgColor04);
		mFontLine.setBackgroundColor(mBgColor04);
		mCancelLine.setBackgroundColor(mBgColor04);
		mTxtOnlyLook.setTextColor(mTxtColor04);
		mTxtSpmode.setTextColor(mTxtColor04);
		mTxtNightMode.setTextColor(mTxtColor04);
		mTxtFontSize.setTextColor(mTxtColor04);
		// The saved size is re-selected because setSelectTextSize also sets the text color of the
		// two unselected size labels. Without this call those labels would keep the old mode's
		// color.
		setSelectTextSize(SpHelper.getFontSize());
		mTxtCollection.setTextColor(mTxtColor05);
		mTxtSinaweibo.setTextColor(mTxtColor05);
		mTxtWechatfriends.setTextColor(mTxtColor05);
		mTxtWechat.setTextColor(mTxtColor05);
		mTxtQQ.setTextColor(mTxtColor05);
		mTxtQQzone.setTextColor(mTxtColor05);
		mTxtTencentweibo.setTextColor(mTxtColor05);
		mTxtMessage.setTextColor(mTxtColor05);
		mTxtEmail.setTextColor(mTxtColor05);
		mCancelView.setBackgroundColor(mBgColor03);
	}

	/**
	 *设置当前选中的字体大小
	 */
	public void setSelectTextSize(int fs) {
		// 0 highlights middle, 1 big and 2 small; any other value changes nothing. The chosen
		// label gets the bg_splash_data drawable and white text. The other two get transparent
		// backgrounds and textcolor04, read afresh from SkinsUtil rather than from mTxtColor04.
		// Example: 2 highlights mTxtSmall and resets mTxtBig and mTxtMiddle.
		switch (fs) {
		case 0:
			mTxtMiddle.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_splash_data));
			mTxtMiddle.setTextColor(getResources().getColor(R.color.white));
			mTxtBig.setTextColor(SkinsUtil.getColor(context, "textcolor04"));
			mTxtSmall.setTextColor(SkinsUtil.getColor(context, "textcolor04"));
			mTxtBig.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			mTxtSmall.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			break;
		case 1:
			mTxtBig.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_splash_data));
			mTxtBig.setTextColor(getResources().getColor(R.color.white));
			mTxtMiddle.setTextColor(SkinsUtil.getColor(context, "textcolor04"));
			mTxtSmall.setTextColor(SkinsUtil.getColor(context, "textcolor04"));
			mTxtMiddle.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			mTxtSmall.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			break;
		case 2:
			mTxtSmall.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_splash_data));
			mTxtSmall.setTextColor(getResources().getColor(R.color.white));
			mTxtBig.setTextColor(SkinsUtil.getColor(context, "textcolor04"));
			mTxtMiddle.setTextColor(SkinsUtil.getColor(context, "textcolor04"));
			mTxtBig.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			mTxtMiddle.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			break;
		}
	}
	
	
	/**
	 * These layouts only forward clicks. This class neither saves the size nor moves the highlight
	 * on click; the caller has to call setFontSize for that.
	 */
	public void setBigSizeListener(OnClickListener clickListener) {
		mFontBigLayout.setOnClickListener(clickListener);
	}

	public void setSmallSizeListener(OnClickListener clickListener) {
		mFontSmallLayout.setOnClickListener(clickListener);
	}

	public void setMiddleSizeListener(OnClickListener clickListener) {
		mFontMiddleLayout.setOnClickListener(clickListener);
	}

	/**
	 * 设置是否是夜间模式
	 * @param isNightMode 1: 夜间模式, 0: 非夜间模式
	 */
	public void setNightMode(int isNightMode) {
		// Only 1 turns the toggle on; 0 or any other value turns it off. setSpMode and
		// setOnlyLookMode follow the same rule.
		if(isNightMode == 1){
			slipBtnNightMode.setChecked(true);
		} else {
			slipBtnNightMode.setChecked(false);
		}
	}
	
	/**
	 * 设置当前的字体大小
	 * @param fontSize 0: 中号字体, 1: 大号字体, 2: 小号字体
	 */
	public void setFontSize(int fontSize) {
		// Only moves the highlight. SpHelper is not written here, so the saved size that
		// setColorMode reads stays unchanged.
		setSelectTextSize(fontSize);
	}
	
	/**
	 * 设置是否是小屏模式
	 * @param isSmallMode 1: 小屏模式, 0: 非小屏模式
	 */
	public void setSpMode(int isSmallMode) {
		if(isSmallMode == 1){
			slipBtnSpMode.setChecked(true);
		} else {
			slipBtnSpMode.setChecked(false);
		}
	}
	
	/**
	 * 设置是否是只看楼主
	 * @param isOnlylook 1: 只看楼主, 0: 非只看楼主
	 */
	public void setOnlyLookMode(int isOnlylook) {
		if(isOnlylook == 1){
			slipBtnOnlyLookMode.setChecked(true);
		} else {
			slipBtnOnlyLookMode.setChecked(false);
		}
	}
	
	/**
	 * 论坛中特有的小屏模式设置
	 */
	public void showSpMode(boolean isShow) {
		// The divider is hidden together with the row so that no separator is left behind.
		// showOnlyLook does the same for its row and line.
		if(isShow) {
			mSpModeLayout.setVisibility(View.VISIBLE);
			mSpModeLine.setVisibility(View.VISIBLE);
		} else {
			mSpModeLayout.setVisibility(View.GONE);
			mSpModeLine.setVisibility(View.GONE);
		}
	}
	/**
	 * 论坛中特有的只看楼主
	 * @param isShow
	 */
	public void showOnlyLook(boolean isShow) {
		if(isShow) {
			mOnlylookLayout.setVisibility(View.VISIBLE);
			mOnlyLookLine.setVisibility(View.VISIBLE);
		} else {
			mOnlylookLayout.setVisibility(View.GONE);
			mOnlyLookLine.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置日夜模式和小屏的监听
	 * @param listener
	 */
	public void setModeListener(OnChangedListener listener) {
		// The same listener serves both toggles and tells them apart by the tags "nightmode" and
		// "spmode" passed in the two setters. The only-look toggle is not included here and needs
		// setOnlyLookListener.
		setNightModeListener(listener);
		setSpModeListener(listener);
	}
	
	/**
	 * 设置日间 / 夜间模式监听者
	 * @param listener
	 */
	public void setNightModeListener(OnChangedListener listener) {
		slipBtnNightMode.SetOnChangedListener("nightmode", listener);
	}
	
	/**
	 * 还原日夜模式状态
	 * @param listener
	 * @param nothingOnChangedListener
	 * @param state
	 */
	public void revertNightMode( OnChangedListener listener, OnChangedListener nothingOnChangedListener, boolean state) {
		// While the state is set, nothingOnChangedListener with a null tag replaces the real
		// listener, so any notification raised by setChecked reaches the placeholder instead. The
		// real listener is then restored with its "nightmode" tag. The toggle ends opposite to
		// state: true leaves it unchecked.
		slipBtnNightMode.SetOnChangedListener(null, nothingOnChangedListener);
		slipBtnNightMode.setChecked(!state);
		slipBtnNightMode.SetOnChangedListener("nightmode", listener);
	}
	
	/**
	 * 设置日夜模式的小灰点状态
	 * @param listener
	 * @param nothingOnChangedListener
	 * @param state
	 */
	public void setNightMode( OnChangedListener listener, OnChangedListener nothingOnChangedListener, boolean state) {
		// Same listener swap as revertNightMode, but the toggle takes state itself rather than its
		// opposite.
		slipBtnNightMode.SetOnChangedListener(null, nothingOnChangedListener);
		slipBtnNightMode.setChecked(state);
		slipBtnNightMode.SetOnChangedListener("nightmode", listener);
	}
	
	/**
	 * 设置小屏模式监听者
	 * @param listener
	 */
	public void setSpModeListener(OnChangedListener listener) {
		slipBtnSpMode.SetOnChangedListener("spmode", listener);
	}
	
	/**
	 * 设置只看楼主模式监听者
	 * @param listener
	 */
	public void setOnlyLookListener(OnChangedListener listener) {
		slipBtnOnlyLookMode.SetOnChangedListener("onlylookmode", listener);
	}
	
	/**
	 * 添加收藏监听事件
	 * @param listener
	 */
	public void setFavoritor(OnClickListener listener) {
		// This icon gets the caller's listener instead of this class's onClick. Tapping it
		// therefore does not close the drawer or add the share counts.
		mFavoritor.setOnClickListener(listener);
	}
	/**
	 * 是否显示收藏事件
	 * @param isShow
	 */
	public void showFavoritor(boolean isShow) {
		if(isShow) {
			mfavoriteLayout.setVisibility(View.VISIBLE);
		} else {
			mfavoriteLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Runs for every tap, the cancel view included, before the switch. doUMengEvent then adds
		// a per-source count under the same event id.
		UMengConstants.addUMengCount("v400_other_share", "文章-图文资讯-总分享");
		// Each share branch stores sharetype, then builds the link, then starts the share.
		// setShareUrl must come before the share call, because the share methods read mShareUrl.
		switch (v.getId()) {
		case R.id.share2qq:
			if(mShareEventEntity!=null){
				mShareEventEntity.sharetype=1;
			}
			 // go values follow the setShareUrl javadoc: QQ 3, QZone 4, wechat icon 1,
			 // wechatfriends icon 2, Sina 5.
			 setShareUrl(3);
			 shareToQQ();
			break;
		case R.id.share2qqzone:
			if(mShareEventEntity!=null){
				mShareEventEntity.sharetype=5;
			}
			 setShareUrl(4);
			 shareToQzone();
			 break;
		case R.id.share2wechat:
			 if(mShareEventEntity!=null){
					mShareEventEntity.sharetype=2;
				}
			 setShareUrl(1);
			 shareToWechat();
			break;
		case R.id.share2wechatfriends:
			if(mShareEventEntity!=null){
				mShareEventEntity.sharetype=3;
			}
			 setShareUrl(2);
			 shareToWechatfriends();
			break;
		case R.id.sina_logo:
			if(mShareEventEntity!=null){
				mShareEventEntity.sharetype=0;
			}
			 setShareUrl(5);
			 shareToPlatform(1);
			break;
		// setShareUrl is not called for Tencent Weibo, SMS or email. Tencent Weibo shares the
		// raw mContentUrl. SMS and email read mContentUrl and mImageUrl directly.
		case R.id.tencentweibo_logo:
			if(mShareEventEntity!=null){
				mShareEventEntity.sharetype=4;
			}
			 mShareUrl = mContentUrl;
			 shareToPlatform(2);
			break;
		case R.id.message_logo:
			if(mShareEventEntity!=null){
				mShareEventEntity.sharetype=6;
			}
			 shareToSMS();
			 break;
		 case R.id.email_logo:
			 if(mShareEventEntity!=null){
				 mShareEventEntity.sharetype=7;
			 }
			 shareToEmail();
			 break;
		// No share happens. The tap only reaches the drawer close, the counting and the parent
		// call below.
		case R.id.cancelbtn:
			break;
		}
		// Runs for every id after the share call has started, so the drawer is dismissed whichever
		// view was tapped.
		if(isOpenDrawer()) {
			closeDrawer();
		}
		/**增加友盟点击的统计***/
		doUMengEvent();
		// The click is passed to the parent drawer last, after this class has finished its own
		// handling.
		super.onClick(v);
	}
	/**
	 * 根据分享的type选择具体的分享地址
	 * @param go 1:微信好友,2:朋友圈,3:QQ好友,4:QQ空间,5:新浪
	 */
	private void setShareUrl(int go){
		// Builds BASEURL_SHARE followed by &go, &cont and the encoded content link. Example:
		// source 5 with go 3 gives BASEURL_SHARE + "&go=3&cont=4&ourl=" + encoded mContentUrl.
		StringBuffer sb=new StringBuffer();
		// Stays true for source 9 and for any code without a case, such as 10, 17 and up, or
		// negatives. In those cases the built string is dropped and mContentUrl is sent unchanged.
		Boolean isOther=true;
		sb.append(UrlConstant.BASEURL_SHARE);
		sb.append("&go="+go);
		// cont values do not equal the source codes. For example 0 gives 10, 4 gives 11, 7 gives
		// 14, 8 gives 13 and 16 gives 15.
		switch(mShareSource){
		case 0://其他
			sb.append("&cont="+10);
			isOther=false;
			break;
		case 1://闻风报道
			sb.append("&cont="+1);
			isOther=false;
			break;
		case 2://说客
			sb.append("&cont="+2);
			isOther=false;
			break;
		case 3://视界综合视频详情页
			sb.append("&cont="+3);
			isOther=false;
			break;
		case 4://文章图片展示页
			sb.append("&cont="+11);
			isOther=false;
			break;
		case 5://论坛帖子
			sb.append("&cont="+4);
			isOther=false;
			break;
		case 6://论坛帖子-看图模式
			sb.append("&cont="+12);
			isOther=false;
			break;
		case 7://车型综述看图模式
			sb.append("&cont="+14);
			isOther=false;
			break;
		case 8://车系综述看图模式
			sb.append("&cont="+13);
			isOther=false;
			break;
		case 9://口碑详情看图模式
			isOther=true;
			break;
		case 11://整篇快报
			sb.append("&cont="+8);
			isOther=false;
			break;
		case 12://单条快报
			sb.append("&cont="+9);
			isOther=false;
			break;
			case 13://栏目更多资讯---闻风报道
				sb.append("&cont="+5);
				isOther=false;
				break;
				case 14://栏目更多资讯---说客
					sb.append("&cont="+6);
						isOther=false;
						break;
						case 15://栏目更多资讯---视频
							sb.append("&cont="+7);
							isOther=false;
							break;
			case 16://新车评测
				sb.append("&cont="+15);
				isOther=false;
				break;
		}
		if(isOther){
			mShareUrl=mContentUrl;
		}else{
			try {
				// Encoding turns characters such as ? and & in the page link into %XX, so they
				// cannot split into extra parameters of the share link.
				sb.append("&ourl="+URLEncoder.encode(mContentUrl, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				// Every Java platform supports UTF-8, so this handler is not expected to run. If
				// it did, the link would be built without ourl.
				e1.printStackTrace();
			}
			mShareUrl=sb.toString();
		}
	}
	/**
	 * Chooses the share image by source: article-like sources use mImageUrlLogo, the others use
	 * mImageUrl. A cached local file from FileUtil.getBitmapFile takes precedence over the remote
	 * URL, and an empty URL falls back to the bundled share_logo.
	 */
	private UMImage generateImage() {
		LogUtil.d("AHOptionUpdrawer", "generateImage");
		UMImage image;
		switch (mShareSource) {
		case 1:
		case 2:
		case 3:
		case 0:
		case 5:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
			if (!TextUtils.isEmpty(mImageUrlLogo)) {
				File bitmapFile = FileUtil.getBitmapFile(mImageUrlLogo);
				if (bitmapFile != null && bitmapFile.exists()) {
					image = new UMImage(context, bitmapFile);
				} else {
					image = new UMImage(context, mImageUrlLogo);
				}
			} else {
				image = new UMImage(context, R.drawable.share_logo);
			}
			break;
		default:
			// Handles sources 4, 6, 7, 8, 9 and every code not listed above.
			if (!TextUtils.isEmpty(mImageUrl)) {
				File bitmapFile = FileUtil.getBitmapFile(mImageUrl);
				if (bitmapFile != null && bitmapFile.exists()) {
					image = new UMImage(context, bitmapFile);
				} else {
					if (mShareSource == 6) {
						// 论坛看图模式下没有本地图片时不带图片分享
						image = null;
					} else {
						image = new UMImage(context, mImageUrl);
					}
				}
			} else {
				image = new UMImage(context, R.drawable.share_logo);
			}
			break;
		}
		// Can return null (source 6 with no local file). The SDK share calls then receive a null
		// image.
		return image;
	}

	
	/**
	 * 分享至QQ
	 */
	private void shareToQQ() {
		// Uses three argument shapes. Article-like sources send the title as both title and text,
		// with generateImage and mShareUrl. Picture sources 4, 6, 7, 8, 9 send only the image,
		// with null title and link. Sources 11 and 12 always use the bundled logo. Any other code,
		// such as 10, shares nothing.
		switch (mShareSource) {
		case 1:
		case 2:
		case 3:
		case 13:
		case 14:
		case 15:
		case 16:
			// context is cast to Activity, so the drawer must be built with an Activity context
			// for QQ and WeChat shares.
			ThirdController.getInstance().directShareToQQ((Activity) context, mContentTitle, mContentTitle, generateImage(), mShareUrl, this);
			break;
		case 0:
			ThirdController.getInstance().directShareToQQ((Activity) context, mContentTitle, mContentTitle, generateImage(), mShareUrl, this);
			break;
		case 5:
			ThirdController.getInstance().directShareToQQ((Activity) context, mContentTitle, mContentTitle, generateImage(), mShareUrl, this);
			break;
		case 4:
			ThirdController.getInstance().directShareToQQ((Activity) context, null, null, generateImage(), null, this);
			break;
		case 6:
			ThirdController.getInstance().directShareToQQ((Activity) context, null, null, generateImage(), null, this);
			break;
		case 7:
		case 8:
		case 9:
			ThirdController.getInstance().directShareToQQ((Activity) context, null, null, generateImage(), null, this);
			break;
		case 11://整篇快报
			ThirdController.getInstance().directShareToQQ((Activity) context, mContentTitle, mContentTitle, new UMImage(context, R.drawable.share_logo), mShareUrl, this);
			break;
		case 12://单条快报
			ThirdController.getInstance().directShareToQQ((Activity) context, mContentTitle, mContentTitle, new UMImage(context, R.drawable.share_logo), mShareUrl, this);
			break;
		}
	}

	/**
	 * 分享至微信好友
	 */
	private void shareToWechat() {
		// Same branching as shareToQQ, sent to WeChat. A NullPointerException from the call is
		// printed and swallowed, so onClick still closes the drawer.
		try {
			switch (mShareSource) {
			case 1:
			case 2:
			case 3:
			case 13:
			case 14:
			case 15:
			case 16:
				ThirdController.getInstance().directShareToWX((Activity) context, mContentTitle, mContentTitle, generateImage(), mShareUrl, this);
				break;
			case 0:
				ThirdController.getInstance().directShareToWX((Activity) context, mContentTitle, mContentTitle, generateImage(), mShareUrl, this);
				break;
			case 5:
				ThirdController.getInstance().directShareToWX((Activity) context, mContentTitle, mContentTitle, generateImage(), mShareUrl, this);
				break;
			case 4:
				ThirdController.getInstance().directShareToWX((Activity) context, null, null, generateImage(), null, this);
				break;
			case 6:
				ThirdController.getInstance().directShareToWX((Activity) context, null, null, generateImage(), null, this);
				break;
			case 7:
			case 8:
			case 9:
				ThirdController.getInstance().directShareToWX((Activity) context, null, null, generateImage(), null, this);
				break;
			case 11://整篇快报
				ThirdController.getInstance().directShareToWX((Activity) context, mContentTitle, mContentTitle, new UMImage(context, R.drawable.share_logo), mShareUrl, this);
				break;
			case 12://单条快报
				ThirdController.getInstance().directShareToWX((Activity) context, mContentTitle, mContentTitle, new UMImage(context, R.drawable.share_logo), mShareUrl, this);
				break;
			}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
	}

	/**
	 * 分享至微信朋友圈
	 */
	private void shareToWechatfriends() {
		// Started from the wechatfriends icon after setShareUrl(2), and sent through
		// directShareToWXCircle. Branching matches shareToQQ except for source 6.
		try {
			switch (mShareSource) {
			case 1:
			case 2:
			case 3:
			case 13:
			case 14:
			case 15:
			case 16:
				ThirdController.getInstance().directShareToWXCircle((Activity) context, mContentTitle, mContentTitle, generateImage(), mShareUrl, this);
				break;
			case 0:
				ThirdController.getInstance().directShareToWXCircle((Activity) context, mContentTitle, mContentTitle, generateImage(), mShareUrl, this);
				break;
			case 5:
				ThirdController.getInstance().directShareToWXCircle((Activity) context, mContentTitle, mContentTitle, generateImage(), mShareUrl, this);
				break;
			case 4:
				ThirdController.getInstance().directShareToWXCircle((Activity) context, null, null, generateImage(), null, this);
				break;
			case 6:
				// Unlike the other picture sources, source 6 passes mShareUrl: the built link with
				// cont=12.
				ThirdController.getInstance().directShareToWXCircle((Activity) context, null, null, generateImage(), mShareUrl, this);
				break;
			case 7:
			case 8:
			case 9:
				ThirdController.getInstance().directShareToWXCircle((Activity) context, null, null, generateImage(), null, this);
				break;
			case 11:
				ThirdController.getInstance().directShareToWXCircle((Activity) context, mContentTitle, mContentTitle, new UMImage(context, R.drawable.share_logo), mShareUrl, this);
				break;
			case 12:
				ThirdController.getInstance().directShareToWXCircle((Activity) context, mContentTitle, mContentTitle, new UMImage(context, R.drawable.share_logo), mShareUrl, this);
				break;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 分享至QQ空间
	 */
	private void shareToQzone(){
		// Every listed source, picture sources included, sends a title and a link. The title is
		// the share prefix plus mContentTitle, or the prefix alone when the title is empty. An
		// empty mShareUrl falls back to the fixed page in qzoneTargetUrl. Unlisted codes such as
		// 10 share nothing.
		try {
		String qzoneTargetUrl = "http://app.carportal.example/apps/1.html";
		switch (mShareSource) {
		case 1:
		case 2:
		case 3:
		case 13:
		case 14:
		case 15:
		case 16:
			ThirdController.getInstance().directShareToQZone(
					(Activity) context,
					TextUtils.isEmpty(mContentTitle)?"驾途分享": ("驾途分享：" + mContentTitle),
					mContentTitle, generateImage(),
					TextUtils.isEmpty(mShareUrl) ? qzoneTargetUrl : mShareUrl,
					this);
			break;
		case 0:
			ThirdController.getInstance().directShareToQZone(
					(Activity) context, 
					TextUtils.isEmpty(mContentTitle)?"驾途分享": ("驾途分享：" + mContentTitle),
					mContentTitle, generateImage(),
					TextUtils.isEmpty(mShareUrl) ? qzoneTargetUrl : mShareUrl, this);
			break;
		case 5:
			ThirdController.getInstance().directShareToQZone((Activity) context, 
					TextUtils.isEmpty(mContentTitle)?"驾途分享": ("驾途分享：" + mContentTitle), mContentTitle, generateImage(), TextUtils.isEmpty(mShareUrl) ? qzoneTargetUrl : mShareUrl, this);
			break;
		case 4:
			ThirdController.getInstance().directShareToQZone((Activity) context, 
					TextUtils.isEmpty(mContentTitle)?"驾途分享": ("驾途分享：" + mContentTitle), mContentTitle, generateImage(), TextUtils.isEmpty(mShareUrl) ? qzoneTargetUrl : mShareUrl, this);
			break;
		case 6:
			ThirdController.getInstance().directShareToQZone((Activity) context,
					TextUtils.isEmpty(mContentTitle)?"驾途分享": ("驾途分享：" + mContentTitle), mContentTitle, generateImage(), TextUtils.isEmpty(mShareUrl) ? qzoneTargetUrl : mShareUrl, this);
			break;
		case 7:
		case 8:
		case 9:
			ThirdController.getInstance().directShareToQZone((Activity) context,
					TextUtils.isEmpty(mContentTitle)?"驾途分享": ("驾途分享：" + mContentTitle), mContentTitle, generateImage(), TextUtils.isEmpty(mShareUrl) ? qzoneTargetUrl : mShareUrl, this);
			break;
		case 11:
			// Sources 11 and 12 send the bundled logo instead of the generateImage result.
			ThirdController.getInstance().directShareToQZone((Activity) context,
					TextUtils.isEmpty(mContentTitle)?"驾途分享": ("驾途分享：" + mContentTitle), mContentTitle, new UMImage(context, R.drawable.share_logo), TextUtils.isEmpty(mShareUrl) ? qzoneTargetUrl : mShareUrl, this);
			break;
		case 12:
			ThirdController.getInstance().directShareToQZone((Activity) context,
					TextUtils.isEmpty(mContentTitle)?"驾途分享": ("驾途分享：" + mContentTitle), mContentTitle, new UMImage(context, R.drawable.share_logo), TextUtils.isEmpty(mShareUrl) ? qzoneTargetUrl : mShareUrl, this);
			break;
		}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 分享至新浪微博、腾讯微博
	 * @param platform 1:新浪微博, 2:腾讯微博
	 */
	private void shareToPlatform(int platform) {
		// Sina and Tencent Weibo go through ShareActivity instead of ThirdController. The extras
		// carry the raw mImageUrl rather than generateImage's choice, the prepared mShareUrl, the
		// platform code and the source. No listener travels with the intent.
		try {
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra("share_title_text", mContentTitle);
		intent.putExtra("share_image_uri", mImageUrl);
		intent.putExtra("share_content_url", mShareUrl); 
		intent.putExtra("share_media", platform);
		intent.putExtra("share_source", mShareSource);
		context.startActivity(intent);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 分享至短信
	 */
	private void shareToSMS() {
		// The text is the share prefix, the title, " - " and a link. Sources 0, 1, 2, 3, 5, 6, 16
		// use mContentUrl; picture sources 4, 7, 8, 9 use mImageUrl. Sources 11 to 15 and unlisted
		// codes send nothing. StringBuffer appends a null title as the word null.
		try {
		String mShareSMSWord;
		switch (mShareSource) {
		case 1:
		case 2:
		case 3:
		case 16:
			mShareSMSWord = new StringBuffer("驾途分享：")
					.append(mContentTitle).append(" - ").append(mContentUrl).toString();
			ThirdController.getInstance().directShareToSMS(context, mShareSMSWord, null);
			break;
		case 0:
			mShareSMSWord = new StringBuffer("驾途分享：")
			.append(mContentTitle).append(" - ").append(mContentUrl).toString();
			ThirdController.getInstance().directShareToSMS(context, mShareSMSWord, null);
			break;
		case 5:
			mShareSMSWord = new StringBuffer("驾途分享：")
			.append(mContentTitle).append(" - ").append(mContentUrl).toString();
			ThirdController.getInstance().directShareToSMS(context, mShareSMSWord, null);
			break;
		case 6:
			mShareSMSWord = new StringBuffer("驾途分享：")
			.append(mContentTitle).append(" - ").append(mContentUrl).toString();
			ThirdController.getInstance().directShareToSMS(context, mShareSMSWord, null);
			break;
		case 7:
		case 8:
		case 9:
			mShareSMSWord = new StringBuffer("驾途分享：")
			.append(mContentTitle).append(" - ").append(mImageUrl).toString();
			ThirdController.getInstance().directShareToSMS(context, mShareSMSWord, null);
			break;
		case 4:
			mShareSMSWord = new StringBuffer("驾途分享：")
			.append(mContentTitle).append(" - ").append(mImageUrl).toString();
			ThirdController.getInstance().directShareToSMS(context, mShareSMSWord, null);
			break;
		}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/** 分享至邮件
	 */
	private void shareToEmail() {
		// The subject is always the share prefix plus the title, but the body varies by source.
		// Sources 1, 2, 3, 6, 16 open with a found-an-article line, 0 with a found-a-picture line,
		// and 5 with the bare title; all of these end with a client download line. Sources 7 to 9
		// send only title and image link. Source 4 adds page link, image link and the download
		// line. Sources 11 to 15 send nothing.
		try {
		String mShareEmailSubject;
		String mShareEmailBody;
		switch (mShareSource) {
		case 1:
		case 2:
		case 3:
		case 16:
			mShareEmailSubject = new StringBuffer("驾途分享：").append(mContentTitle).toString();
			mShareEmailBody = new StringBuffer("我在驾途客户端发现好文：").append(mContentTitle).append(" - ").append(mContentUrl)
					.append(" \n\n").append("下载驾途客户端：").append("http://app.carportal.example/apps/1.html").toString();
			ThirdController.getInstance().directShareToEmail(context, mShareEmailSubject, mShareEmailBody, null);
			break;
		case 0:
			mShareEmailSubject = new StringBuffer("驾途分享：").append(mContentTitle).toString();
			mShareEmailBody = new StringBuffer("我在驾途客户端发现好图：").append(mContentTitle).append(" - ").append(mContentUrl)
					.append(" \n\n").append("下载驾途客户端：").append("http://app.carportal.example/apps/1.html").toString();
			ThirdController.getInstance().directShareToEmail(context, mShareEmailSubject, mShareEmailBody, null);
			break;
		case 5:
			mShareEmailSubject = new StringBuffer("驾途分享：").append(mContentTitle).toString();
			mShareEmailBody = new StringBuffer().append(mContentTitle).append(" - ").append(mContentUrl)
			.append(" \n\n").append("下载驾途客户端：").append("http://app.carportal.example/apps/1.html").toString();
			ThirdController.getInstance().directShareToEmail(context, mShareEmailSubject, mShareEmailBody, null);
			break;
		case 6:
			mShareEmailSubject = new StringBuffer("驾途分享：").append(mContentTitle).toString();
			mShareEmailBody = new StringBuffer("我在驾途客户端发现好文：").append(mContentTitle).append(" - ").append(mContentUrl)
			.append(" \n\n").append("下载驾途客户端：").append("http://app.carportal.example/apps/1.html").toString();
			ThirdController.getInstance().directShareToEmail(context, mShareEmailSubject, mShareEmailBody, null);
			break;
		case 7:
		case 8:
		case 9:
			mShareEmailSubject = new StringBuffer("驾途分享：").append(mContentTitle).toString();
			mShareEmailBody = new StringBuffer()
			.append(mContentTitle).append(" - ").append(mImageUrl).toString();
			ThirdController.getInstance().directShareToEmail(context, mShareEmailSubject, mShareEmailBody, null);
			break;
		case 4:
			mShareEmailSubject = new StringBuffer("驾途分享：").append(mContentTitle).toString();
			mShareEmailBody = new StringBuffer()
			.append(mContentTitle).append(" - ").append(mContentUrl).append(" \n\n").append("图片链接：").append(mImageUrl)
			.append(" \n\n").append("下载驾途客户端：").append("http://app.carportal.example/apps/1.html").toString();
			ThirdController.getInstance().directShareToEmail(context, mShareEmailSubject, mShareEmailBody, null);
			break;
		}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	//============================== 分享完成后的回调===============================================
	
	@Override
	public void onError(int requestCode, int status, SHARE_MEDIA media) {
		// Status 40002 from QQ gets its own toast, stating that QQ cannot share a pure image
		// without its client. Every other failure shows the generic failure toast.
		if (status == 40002 && media == SHARE_MEDIA.QQ) {
			Toast.makeText(context, "QQ不支持无客户端情况下纯图片分享", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onComplete(Bundle bundle, SHARE_MEDIA media) {
		// Only these five media get a toast and a recorded event; any other media completes
		// silently. The event reuses the sharetype stored by the latest onClick, so it reports the
		// target tapped most recently.
		if (media == SHARE_MEDIA.SINA || media == SHARE_MEDIA.WEIXIN ||
				media == SHARE_MEDIA.WEIXIN_CIRCLE || media == SHARE_MEDIA.QQ ||
				media == SHARE_MEDIA.QZONE) {
			Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			if(mShareEventEntity!=null){
				 RecordShareSuccessPV(mShareEventEntity.objecttypeid,mShareEventEntity.objectid,
						 mShareEventEntity.seriesid,mShareEventEntity.specid,mShareEventEntity.sharetype);
			 }
		} 
	}

	@Override
	public void onCancel(SHARE_MEDIA media) {}

	/**
	 * GONE removes optionLayout from the layout, so it takes no space and no longer consumes
	 * background taps.
	 */
	public void setPicDrawer() {
		optionLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 对于友盟的统计
	 */
	private void doUMengEvent () {
		// Adds a per-page count under the same event id as the total counted at the start of
		// onClick. Sources 0, 10 and 13 to 16 get only the total.
		switch (mShareSource) {
		case 1:
			UMengConstants.addUMengCount("v400_other_share", "文章-文章最终页-总分享");
			break;
		case 2:
			UMengConstants.addUMengCount("v400_other_share", "文章-说客最终页-总分享");
			break;
		case 3:
			UMengConstants.addUMengCount("v400_other_share", "文章-视频最终页-总分享");
			break;
		case 4:
			UMengConstants.addUMengCount("v400_other_share", "文章-文章最终页-读图模式-总分享");
			break;
		case 5:
			UMengConstants.addUMengCount("v400_other_share", "论坛-帖子最终页-总分享");
			break;
		case 6:
			UMengConstants.addUMengCount("v400_other_share", "论坛-帖子最终页-读图模式-总分享");
			break;
		case 7:
			UMengConstants.addUMengCount("v400_other_share", "找车-车型综述-图片-读图模式-总分享");
			break;
		case 8:
			UMengConstants.addUMengCount("v400_other_share", "找车-车系综述-图片-读图模式-总分享");
			break;
		case 9:
			UMengConstants.addUMengCount("v400_other_share", "找车-口碑-口碑详情-读图模式-总分享");
			break;
		case 11:
			UMengConstants.addUMengCount("v400_other_share", "文章-整篇快报-总分享");
			break;
		case 12:
			UMengConstants.addUMengCount("v400_other_share", "文章-单条快报-总分享");
			break;
		}

	}
	
	/**
	 * A true argument does not re-show the strip; only false changes visibility.
	 */
	public void setShowfs(boolean isShowfs) {
		this.isShowfs = isShowfs;
		if(!isShowfs) fs_layout.setVisibility(View.GONE);
	}
	
	/**
	 * Same effect as showFavoritor. The parameter name matches setShowfs but controls the favorite
	 * row.
	 */
	public void setShowFavorite(boolean isShowfs) {
		if(isShowfs) {
			mfavoriteLayout.setVisibility(View.VISIBLE);
		} else {
			mfavoriteLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据模式改变颜色
	 */
	private void changeColor() {
		// Paints only the parts that do not depend on the font selection. Label text colors are
		// left to setColorMode.
		mOptionContainer.setBackgroundColor(mBgColor01);
		mCancelView.setTextColor(mTxtColor02);
		mCancelView.setBackgroundColor(mBgColor03);
		mCancelLine.setBackgroundColor(mBgColor04);
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered only while attached. onSkinChanged runs right away, so a skin change made
		// while the view was detached is picked up.
		MyApplication.getInstance().getAtSkinObserable().registered(this);
		onSkinChanged();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Pairs with the registration in onAttachedToWindow, so skin changes are not delivered to
		// this view while it is detached.
		MyApplication.getInstance().getAtSkinObserable().unregistered(this);
	}

	@Override
	public void onSkinChanged() {
		// Same six keys as in addOptionsView. changeColor uses the new values now, and
		// setColorMode uses them when it is called next.
		mTxtColor04 = SkinsUtil.getColor(context, "textcolor04");
		mTxtColor02 = SkinsUtil.getColor(context, "textcolor02");
		mBgColor01 = SkinsUtil.getColor(context, "bgcolor01");
		mTxtColor05 = SkinsUtil.getColor(context, "textcolor05");
		mBgColor03 = SkinsUtil.getColor(context, "bgcolor03");
		mBgColor04 = SkinsUtil.getColor(context, "bgcolor04");
		changeColor();
	}
	
	private void RecordShareSuccessPV(int objecttypeid,int objectid,String seriesid,String specid,int sharetype) {
		
		// Integer ids become strings via + "", while seriesid and specid pass through as they are,
		// null included. The third put argument runs 1 to 5 in the order the fields are added.
		UmsParams params=new UmsParams();
		params.put("objecttypeid", objecttypeid+"", 1);
		params.put("objectid", objectid+"", 2);
		params.put("seriesid", seriesid, 3);
		params.put("specid", specid, 4);
		params.put("sharetype", sharetype+"", 5);
		UmsAnalytics.postEventWithSuccessParams("share_return_state",params);//分享成功统计
	}

}
