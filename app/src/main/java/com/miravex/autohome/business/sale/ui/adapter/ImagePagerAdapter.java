/*
 * Binds banner entries to pager pages, each a RemoteImageView. The view loads the banner image
 * when NetUtil reports a connection and shows a bundled drawable otherwise. A click first records
 * a per-frame count. Then, if the banner has a URL, it opens that URL in BuiltinActivity and logs
 * an analytics event with the stored location and current city.
 */
package com.miravex.autohome.business.sale.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.sale.bean.BannerEntity;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;

public class ImagePagerAdapter extends RecyclingPagerAdapter<BannerEntity> {
	
    private Context context;

	public ImagePagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup container) {
	    ViewHolder mHolder = null;
		if (convertView == null) {
		    mHolder = new ViewHolder();
		    convertView = LayoutInflater.from(context).inflate(R.layout.vewipager_item_banner, null);
		    mHolder.imageView = (RemoteImageView) convertView.findViewById(2131362834);
		    convertView.setTag(mHolder);
		} else {
		    mHolder = (ViewHolder) convertView.getTag();
		}
		// The pager position is mapped through getPosition before indexing mLists, and the click
		// handler maps it the same way for the frame count.
		final int pp = getPosition(position);
		BannerEntity entity = mLists.get(pp);
		// Clears the previous bitmap first, so a recycled page does not keep showing another
		// banner's image while the new one is set.
		mHolder.imageView.setImageBitmap(null);
		
		if(NetUtil.CheckNetState()) {
		    mHolder.imageView.setImageUrl(entity.getBannerImgUrl());
		} else {
		    mHolder.imageView.setImageResource(2130838010);
		}
		// The entity is stored on the view and read back in onClick, so a click acts on whatever
		// entity was last bound to this view.
		mHolder.imageView.setTag(entity);
		mHolder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addUMengClick(getPosition(position));
				BannerEntity entity = (BannerEntity) v.getTag();
				skipActivity(entity);
			}
		});
		return convertView;
	}
	
	/**
	 * Does nothing for a null entity or an empty URL. Only a non-empty URL opens the page and
	 * sends both analytics events, so the frame count from addUMengClick is recorded even when no
	 * page opens.
	 */
	private void skipActivity(BannerEntity entity) {
		if (entity != null) {
			if (!TextUtils.isEmpty(entity.getUrl())) {
				BuiltinActivity.invoke(context,entity.getUrl());
				UMengConstants.addUMengCount("v470_discovery", "发现-团购活动banner");
				UmsParams params=new UmsParams();
				params.put("lat", SpHelper.getLocalLa(),1);
				params.put("lot", SpHelper.getLocalLo(), 2);
				params.put("cityid", MyApplication.getInstance().getmCurrentCityId(),3);
				UmsAnalytics.postEventWithParams("discovery_banner", params);
			} 
		}
	}

	/**
	 * 按帧序号统计banner点击
	 * 
	 * @param position
	 */
	private void addUMengClick(int position) {
		// Only positions 0 to 5 are counted, each with its own frame label. Position 5 also adds a
		// second count, and any other position, such as 6, records nothing.
		switch (position) {
		case 0:
			UMengConstants.addUMengCount("v470_discovery",
					"发现-团购活动banner-第1帧");
			
			break;
		case 1:
			UMengConstants.addUMengCount("v470_discovery",
					"发现-团购活动banner-第2帧");
			break;
		case 2:
			UMengConstants.addUMengCount("v470_discovery",
					"发现-团购活动banner-第3帧");
			break;
		case 3:
			UMengConstants.addUMengCount("v470_discovery",
					"发现-团购活动banner-第4帧");
			break;
		case 4:
			UMengConstants.addUMengCount("v470_discovery",
					"发现-团购活动banner-第5帧");
			break;
		case 5:
			UMengConstants.addUMengCount("v470_discovery",
					"发现-团购活动banner-第6帧");
			UMengConstants.addUMengCount("v400_other_ad", "发现banner");
			break;
		default:
			break;
		}
	}
	

	private static class ViewHolder {
		public RemoteImageView imageView;
	}

}
