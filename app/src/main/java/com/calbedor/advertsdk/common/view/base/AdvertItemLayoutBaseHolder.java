/*
 * Binds an advert item bean to a holder by attaching click handlers to the views that subclasses
 * supply for each part of the bean's addata. Nested combines and info go to subclass hooks. Every
 * view getter here returns null, so a bare instance attaches nothing. A click is dropped if
 * AdvertClickUtil reports a fast double click. Otherwise it resolves a land string and a link list
 * for the clicked part, passes the land to the global listener in AdvertSDKConfig, and hands the
 * links to AdvertReporter.sendReportOnce. A private SparseArray holds tags keyed by layout id,
 * apart from View tags.
 */
package com.calbedor.advertsdk.common.view.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertUIBean;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.advertsdk.common.util.AdvertClickUtil;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.L;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdvertItemLayoutBaseHolder extends AdvertLayoutBaseHolder<AdvertItemBean> {
	
	private static final String TAG = "AdvertItemLayoutBaseHolder";
	
	public AdvertItemLayoutBaseHolder(Context context) {
		super(context);
	}
	
	@Override
	protected void initView() {
		super.initView();
	}
	
	public AdvertItemBean mAdvertItemBean;
	
    @Override
    public void bindData(AdvertItemBean data,int position) {
    	// A null item or null addata hides the root view and keeps the previous mAdvertItemBean.
    	if(data == null || data.addata ==null){
    		onViewNoData(data);
    		return;
    	}
		// Stored before any listener is attached, because getLand and getLinks fall back to this
		// bean's land and links when a click fires.
		mAdvertItemBean = data;
    	AdvertUIBean addata = data.addata;
    	addListener(getTitleView(addata.title), addata.title, true);
    	addListener(getSubTitleView(addata.subtitle), addata.subtitle, true);
    	addListener(getDescriptionView(addata.description), addata.description, true);
    	addListener(getImgView(addata.img), addata.img, true);
    	addListener(getImgExtView(addata.imgextend), addata.imgextend, true);
    	addListener(getGifView(addata.gif), addata.gif, true);
    	addListener(getVideoView(addata.video), addata.video, true);
    	addListener(getWebView(addata.file), addata.file, true);
    	addListener(getBackgroundView(addata.background), addata.background, true);
		// Buttons pass false, so a button with no land or links does not inherit the item's; image
		// lists pass true and do inherit.
		addViewsListener(getButtonViewBeanMap(addata.buttons),false);
		addViewsListener(getImgsViewBeanMap(addata.imgs),true);
		addViewsListener(getImgsExtViewBeanMap(addata.imgsextend),true);
		
    	bindCombinesData(addata.combines);
    	
		setAddInfoView(addata.info);
    	onViewHasData(data);
    }
    
    protected void onViewHasData(AdvertItemBean item){
    	setVisibility(true);
    }
    
    protected void onViewNoData(AdvertItemBean item){
    	setVisibility(false);
    }
    
    public void setStyle(int style){
    	
    }
    
    public void setVisibility(boolean visible){
    	if(getRootView() != null){
    		getRootView().setVisibility(visible?View.VISIBLE:View.GONE);
    	}
    }
    
    protected void bindCombinesData(List<AdvertUIBean> combines){
    	
    }

	protected void addListener(View view,final AdvertCommonPartBean partBean,final boolean isNeedTopParam){
		if(view == null){
			return;
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickView(v,partBean,isNeedTopParam);
			}
		});
	}
	
	protected void onClickView(View v,AdvertCommonPartBean partBean,boolean isNeedTopParam){
		if(v == null){
			return;
		}
		// A rapid second click is ignored entirely: neither the click callback nor the report
		// runs.
		if(AdvertClickUtil.isFastDoubleClick()){
			return;
		}
		String land = getLand(partBean,isNeedTopParam);
		onViewClicked(v, land);
		// Reporting follows the click callback; the list passed may be null when neither the part
		// nor the item supplies links.
		AdvertReporter.sendReportOnce(getLinks(partBean,isNeedTopParam));
	}
	
	protected void onViewClicked(View v,String land){
		if(AdvertSDKConfig.sAdvertViewClickListener != null){
			AdvertSDKConfig.sAdvertViewClickListener.onClick(v, land);
		}
	}
	
	/**
	 * Resolution examples: a part with land "" and isNeedTopParam true yields
	 * mAdvertItemBean.land. The same part with false yields "". A null part with false also yields
	 * "".
	 */
	protected String getLand(AdvertCommonPartBean partBean,boolean isNeedTopParam){
		String land = "";
		if(partBean == null){
			if(!isNeedTopParam){
				land = "";
			}else{
				land = mAdvertItemBean.land;
			}
		}else{
			land = partBean.land;
			if(isNeedTopParam && TextUtils.isEmpty(land)){
				land = mAdvertItemBean.land;
			}
		}
		L.d(TAG, "landing url="+land);
		return land;
	}
	
	protected List<String> getLinks(AdvertCommonPartBean partBean,boolean isNeedTopParam){
		List<String> links = null;
		if(partBean == null){
			if(!isNeedTopParam){
				links = null;
			}else{
				links = mAdvertItemBean.links;
			}
		}else{
			links = partBean.links;
			// Only a null list falls back to the item's links; an empty list from the part is
			// kept. For land, by contrast, an empty string also falls back.
			if(isNeedTopParam && links ==null ){
				links = mAdvertItemBean.links;
			}
		}
		return links;
	}
    
    protected View getBackgroundView(AdvertCommonPartBean part){
    	return null;
    }
    
    protected View getTitleView(AdvertCommonPartBean part){
    	return null;
    }
    
    protected View getSubTitleView(AdvertCommonPartBean part){
    	return null;
    }
    
    protected View getDescriptionView(AdvertCommonPartBean part){
    	return null;
    }
    
    protected View getImgView(AdvertCommonPartBean part){
    	return null;
    }
    
    protected View getImgExtView(AdvertCommonPartBean part){
    	return null;
    }
    
    protected View getGifView(AdvertCommonPartBean part){
    	return null;
    }
    
    protected View getVideoView(AdvertCommonPartBean part){
    	return null;
    }
    
    protected View getWebView(AdvertCommonPartBean part){
    	return null;
    }

    protected void setAddInfoView(AdvertAddInfoBean addinfo){
    	
	}
    
    protected HashMap<View, AdvertCommonPartBean> getButtonViewBeanMap(List<AdvertCommonPartBean> buttons){
    	return null;
    }

	protected HashMap<View, AdvertCommonPartBean> getImgsViewBeanMap(List<AdvertCommonPartBean> imgs){
		return null;
	}

	protected HashMap<View, AdvertCommonPartBean> getImgsExtViewBeanMap(List<AdvertCommonPartBean> imgsExt){
		return null;
	}

	private void addViewsListener(HashMap<View, AdvertCommonPartBean> maps,boolean isNeedTopParam){
		// Entries with a null view or a null part are skipped; HashMap iteration gives no fixed
		// order for attaching them.
		if(maps == null || maps.size()==0){
			return;
		}
		Iterator<Map.Entry<View, AdvertCommonPartBean>> iter = maps.entrySet().iterator();
		Map.Entry entry;
		Object key;
		Object val;
		while(iter.hasNext()){
			entry = (Map.Entry)iter.next();
			key = entry.getKey();
			val = entry.getValue();
			if(key!=null && val !=null){
				addListener((View)key,(AdvertCommonPartBean)val,isNeedTopParam);
			}
		}
	}

	/**
	 * 私有的tags
	 */
	private SparseArray<Object> tags = new SparseArray<Object>();
	
	/**
	 * 取私有化存储的tag数据
	 * @return
	 */
	protected Object getTag(){
		 // Keyed by the subclass's layout id, or by View.NO_ID when getLayoutID returns null.
		 return getTag(getLayoutTagKey());
	}
	
	/**
	 * These overloads store into this holder's own map, not on mRootView.
	 */
	protected void setTag(Object value){
		setTag(getLayoutTagKey(), value);
	}
	
	private int getLayoutTagKey(){
		Integer id = getLayoutID();
		return id != null ? id : View.NO_ID;
	}
	
	protected Object getTag(int id){
		return tags.get(id);
	}
	
	protected void setTag(int id, Object value){
		tags.put(id, value);
	}
}
