/*
 * Shows an expandable advert whose header view comes from the item's viewstyle and whose content
 * depends on its jumptype: an expandable panel for 4, a popup for 7, nothing otherwise. bindData
 * first patches the item's data in place, collapses an opened layout, then installs the header and
 * content views. A header click sends the report links, then toggles the panel, shows the popup or
 * passes the landing URL to the SDK-wide click listener, and passes a click type to the click
 * callback. Set the click callback and video holder before bindData, because the content holders
 * receive them only when they are built.
 */
package com.calbedor.advertsdk.business.view.creative;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.advertsdk.R;
import com.calbedor.advertsdk.business.view.common.AbsExpandableLayout;
import com.calbedor.advertsdk.business.view.common.OnAdvertClickCallback;
import com.calbedor.advertsdk.business.view.creative.subholder.AbsVideoViewHolder;
import com.calbedor.advertsdk.business.view.creative.subholder.BaseHeaderLayoutHolder;
import com.calbedor.advertsdk.business.view.creative.subholder.ExpContentViewHolder;
import com.calbedor.advertsdk.business.view.creative.subholder.HeaderCountDownLayoutHolder;
import com.calbedor.advertsdk.business.view.creative.subholder.HeaderImageLayoutHolder;
import com.calbedor.advertsdk.business.view.creative.subholder.HeaderImageTextHolder;
import com.calbedor.advertsdk.business.view.creative.subholder.HeaderImageTextHolder_V2;
import com.calbedor.advertsdk.business.view.creative.subholder.PopupWindowHolder;
import com.calbedor.advertsdk.business.view.interfaces.OnAdvertCloseListener;
import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertUIBean;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.L;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;

import java.util.List;

public class AdvertCreativeLayout extends AbsExpandableLayout implements View.OnClickListener,OnAdvertCloseListener{

	/**
	 * Used both as the header's view id and as the tag key under which its landing URL is stored,
	 * so onClick can recognise the header and read that URL back.
	 */
	public static final int ID_BANNER_IMAGE_VIEW = 1997012993;
	///////////////////////////////////////////////////////////////////////////
	// static
	///////////////////////////////////////////////////////////////////////////
	public static final float ADVERT_HEADER_RADIO = 0.167f;

	///////////////////////////////////////////////////////////////////////////
	// members 
	///////////////////////////////////////////////////////////////////////////
	// header layout holder
	private BaseHeaderLayoutHolder headerHolder;
	// ext content holder
	private ExpContentViewHolder extContentHolder;

	private AdvertItemBean advertBean;
	//Dialog holder
	private PopupWindowHolder popupWindowHolder;

	private OnAdvertCloseListener onCloseListener;
	
	// video holder
	private AbsVideoViewHolder advertVideoViewHolder; 
	
	private OnAdvertClickCallback clickCallback;
	
	/**
	 * Created once and kept across binds, so an outer listener set before or after bindData keeps
	 * getting expand actions; the inner listener is replaced only when a jumptype 4 item is bound.
	 */
	private ExpandListenerWrapper expListener = new ExpandListenerWrapper();

	/**
	 * Read by each header holder's initView when the header is built, so a change only reaches
	 * headers built later; setShowCloseBtn also updates close buttons already in the tree.
	 */
	private boolean isShowCloseBtn = true;
	///////////////////////////////////////////////////////////////////////////
	// constructor 
	///////////////////////////////////////////////////////////////////////////
	public AdvertCreativeLayout(Context context) {
		super(context);
	}
	
	public AdvertCreativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bindData(AdvertItemBean bean) {
		// The item is patched in place and the same object is kept, so later reads see the
		// corrected content type.
		this.advertBean = compatServerErrorData(bean);
		setVisibility(View.VISIBLE);
		// Rebinding an opened layout resets it first, so the new item starts from a reset state.
		if (super.isOpened()) {
			super.reset();
		}

		View headerView = createAdvertBannerView(bean);
		setHeaderView(headerView);

		View contentView = createAdvertClickActionView(bean);
		setContentView(contentView);
	}

	public View createAdvertBannerView(AdvertItemBean advertBean) {
		View headerView = null;
		AdvertItemLayoutBaseHolder viewHolder = null;

		// Only viewstyles 17, 18, 44 and 48 build a header; any other value leaves headerView null
		// and no click handling or landing tag is set.
		switch (advertBean.viewstyle) {
		case 17:
			headerHolder = new HeaderCountDownLayoutHolder(getContext());//有倒计时处理
			headerHolder.initView(isShowCloseBtn);
			headerHolder.setOnAdvertCloseListener(this);
			viewHolder = headerHolder;
			break;
		case 18:
			headerHolder = new HeaderImageLayoutHolder(getContext());
			headerHolder.initView(isShowCloseBtn);
			headerHolder.setOnAdvertCloseListener(this);
			viewHolder = headerHolder;
			break;
		case 44:
			headerHolder = new HeaderImageTextHolder(getContext());
			headerHolder.initView(isShowCloseBtn);
			headerHolder.setOnAdvertCloseListener(this);
			viewHolder = headerHolder;
			break;
		case 48:
			headerHolder = new HeaderImageTextHolder_V2(getContext());
			headerHolder.initView(isShowCloseBtn);
			headerHolder.setOnAdvertCloseListener(this);
			viewHolder = headerHolder;
			break;
		}

		if (viewHolder != null) {
			viewHolder.bindData(advertBean, 0);
			headerView = viewHolder.getRootView();
			headerView.setOnClickListener(this);
			headerView.setId(ID_BANNER_IMAGE_VIEW);
			// The image's own landing URL wins; the item-level URL is used when it is null or
			// empty. onClick reads this tag back for the jump path.
			String land = TextUtils.isEmpty(advertBean.addata.img.land) ? advertBean.land : advertBean.addata.img.land;
			headerView.setTag(ID_BANNER_IMAGE_VIEW, land);
		}

		if (headerView != null) {
			if (advertBean.viewstyle == 44) {
				// Adding 0.5 before the cast rounds to the nearest pixel, e.g. 56.6 becomes 57
				// rather than 56.
				int height = (int) (getResources().getDimension(R.dimen.advert_creative_header_height)+0.5f);
				ViewGroup.LayoutParams headerLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
				headerView.setLayoutParams(headerLp);
			} else if(advertBean.viewstyle == 48){
				int height = (int) (getResources().getDimension(R.dimen.advert_creative_header_height_v2)+0.5f);
				ViewGroup.LayoutParams headerLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
				headerView.setLayoutParams(headerLp);
			}else {
				ViewGroup.LayoutParams headerLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				headerView.setLayoutParams(headerLp);
			}
		}

		return headerView;
	}

	/**
	 * Returns a view only for jumptype 4; for 7 the popup holder is kept for onClick to show, and
	 * other jumptypes, including 1, return null.
	 */
	public View createAdvertClickActionView(AdvertItemBean bean) {
		View contentView = null;

		if(bean.jumptype == 4) {
			extContentHolder = new ExpContentViewHolder(getContext());
			extContentHolder.setOnClickOuterListener(this);
			extContentHolder.setOnAdvertClickCallback(clickCallback);
			extContentHolder.setAdvertVideoView(advertVideoViewHolder);
			// Routes expand and collapse actions from this layout to the content holder, ahead of
			// any outer listener.
			expListener.setInnerListener(extContentHolder);
			setExpandListener(expListener);
			extContentHolder.initView();
			extContentHolder.bindData(bean, 0);
			contentView = extContentHolder.getRootView();
		}else if(bean.jumptype == 7){
			popupWindowHolder = new PopupWindowHolder(getContext());
			popupWindowHolder.initView();
			popupWindowHolder.bindData(bean, 0);
			popupWindowHolder.setOnAdvertClickCallback(clickCallback);
		}else if(bean.jumptype ==1){
			//跳转到落地页
		}

		return contentView;
	}

	/**
	 * 临时处理，服务端设置gif的 contenttype 错误的问题。
     */
	private AdvertItemBean compatServerErrorData(AdvertItemBean bean) {
		// Only the first combined entry is checked; an empty list makes get(0) throw, which the
		// holder's bindData catches and answers by unbinding.
		if(bean.addata.combines!=null){
			AdvertUIBean advertUIBean = bean.addata.combines.get(0);
			// A missing info block is created with content type 1, so the GIF check below still
			// runs for it.
			if(advertUIBean.info==null){
				advertUIBean.info=new AdvertAddInfoBean();
				advertUIBean.info.contentstype=1;
			}
			if(advertUIBean.info.contentstype==1){
				String imgOrGif=advertUIBean.img.src;
				if(!TextUtils.isEmpty(imgOrGif)){
					// Takes the text after the last dot; with no dot, lastIndexOf gives -1 and the
					// whole string is compared. E.g. "a/b.GIF" gives "GIF", lowercased to "gif",
					// so the type becomes 101.
					String extension = imgOrGif.substring(imgOrGif.lastIndexOf(".") + 1);
					if (extension.toLowerCase().equals("gif")) {
						advertUIBean.info.contentstype=101;
					}
				}
			}
		}
		return bean;
	}

	///////////////////////////////////////////////////////////////////////////
	// override base method
	///////////////////////////////////////////////////////////////////////////
	@Override
	protected int getDuration() {
		return 300;
	}

	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// E.g. 10 dp at density 2.75 gives 27.5, plus 0.5 is 28 after truncation.
		return (int) (dp * displayMetrics.density + 0.5);
	}

	@Override
	public void onClick(View v) {
		// Any exception in click handling is logged and swallowed, so a bad item cannot crash the
		// host.
		try {
			int vId = v.getId();
			if (vId == ID_BANNER_IMAGE_VIEW) {
				List<String> links;
				// Falls back to the item's links only when the image's list is null; an empty
				// image list is still used.
				if(advertBean.addata.img.links==null){
					links=advertBean.links;
				}else{
					links=advertBean.addata.img.links;
				}
				// Click reports go out before the action, so they are sent whatever the action
				// does next.
				AdvertReporter.sendReportOnce(links);
				if (advertBean.jumptype == 4) {
					toggleAction();
					if (clickCallback != null) {
						clickCallback.onAdvertClick(AdvertCreativeLayoutHolder.CLICK_TYPE_EXPAND_COLLAPSE);
					}
				} else if(advertBean.jumptype == 7){
					popupWindowHolder.show(this);
					if (clickCallback != null) {
						clickCallback.onAdvertClick(AdvertCreativeLayoutHolder.CLICK_TYPE_FLOAT_POPUP);
					}
				}else{
					// The landing URL was stored on the header view by createAdvertBannerView.
					String land = (String) v.getTag(ID_BANNER_IMAGE_VIEW);
					if(AdvertSDKConfig.sAdvertViewClickListener!=null){
						AdvertSDKConfig.sAdvertViewClickListener.onClick(v, land);
					}
					if (clickCallback != null) {
						clickCallback.onAdvertClick(AdvertCreativeLayoutHolder.CLICK_TYPE_JUMP);
					}
				}
			}
			// Collapsing through the fold button reports the same click type as a header toggle.
			if (vId == R.id.advert_creative_bottom_center_upward_fold_btn) {
				collapse();
				if (clickCallback != null) {
					clickCallback.onAdvertClick(AdvertCreativeLayoutHolder.CLICK_TYPE_EXPAND_COLLAPSE);
				}
			}
		} catch (Exception e) {
			L.e(e);
		}

	}

	public void setOnCloseListener(OnAdvertCloseListener closeListener) {
		this.onCloseListener = closeListener;
	}

	public void setAdvertVideoView(AbsVideoViewHolder videoView) {
		advertVideoViewHolder = videoView;
	}

	public void setOnAdvertClickCallback(OnAdvertClickCallback callback) {
		clickCallback = callback;
	}
	
	public void setOuterExpandListener(ExpandListener listener){
		expListener.setOuterListener(listener);
	}

///////////////////////////////////////////////////////////////////////////
	// Inner class
	///////////////////////////////////////////////////////////////////////////
	private class ExpandListenerWrapper implements ExpandListener {

		private ExpandListener innerListener;
		private ExpandListener outerListener;
		
		public void setOuterListener(ExpandListener outerListener) {
			this.outerListener = outerListener;
		}
		
		public void setInnerListener(ExpandListener inner) {
			this.innerListener = inner;
		}
		@Override
		public void onAction(int action) {
			if (innerListener != null) {
				innerListener.onAction(action);
			}
			if (outerListener != null) {
				outerListener.onAction(action);
			}
		}
	}

	@Override
	public void onClose(View layout) {
		// The view is hidden before listeners are told, then the header holder is told to close
		// and the close URL is reported; advertBean must already be bound.
		setVisibility(View.GONE);
		if (onCloseListener != null) {
			onCloseListener.onClose(layout);
		}
		if (headerHolder != null) {
			headerHolder.onClose();
		}
		AdvertReporter.sendReportOnce(advertBean.addata.info.closepvurl);
	}

	/**
	 * 对数据进行偶解绑，清楚占用资源
	 */
	public void onUnbindData() {
		// Lets the header holder release what it holds, then drops every holder; the bound item,
		// listeners and video holder stay set. After this, a jumptype 7 header click fails on the
		// null popup holder and is only logged.
		if (headerHolder != null) {
			headerHolder.onClose();
		}
		headerHolder = null;
		extContentHolder = null;
		popupWindowHolder = null;
	}

	public void setShowCloseBtn(boolean isShowCloseBtn) {
		this.isShowCloseBtn = isShowCloseBtn;
		// Each close button is changed only if the current header contains it.
		View ll_close = findViewById(R.id.advertisement_countdown_close);// 倒计时关闭
		View ll_close_static = findViewById(R.id.advert_creative_head_static_banner_layout_close_btn);//静态关闭
		if(isShowCloseBtn){
			if(ll_close!=null){
				ll_close.setVisibility(View.VISIBLE);
			}
			if(ll_close_static!=null){
				ll_close_static.setVisibility(View.VISIBLE);
			}
		}else{
			if(ll_close!=null){
				ll_close.setVisibility(View.GONE);
			}
			if(ll_close_static!=null){
				ll_close_static.setVisibility(View.GONE);
			}
		}
	}
}
