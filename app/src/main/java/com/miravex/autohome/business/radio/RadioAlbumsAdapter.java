/*
 * Lays albums out three per list row, each in its own tile. setData filters the albums, getCount
 * turns the album count into a row count, and getView fills one row through ViewHolder, which asks
 * AlbumHolder to fill each visible tile. A tile tap clears the album's new flag, opens the album
 * detail screen and posts analytics events. The new-album id list is shared between the badge
 * drawing and the click handler.
 */
package com.miravex.autohome.business.radio;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.radio.dataService.AlbumEntity;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.view.CircularImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑的Adapter
 */
public class RadioAlbumsAdapter extends BaseAdapter implements
		View.OnClickListener {

	private List<AlbumEntity> mAlbumEntities;

	private final Context mContext;

	private ArrayList<String> mNewAlbums;
	
	private RadioDatabsesHelper mRadioDatabsesHelper;
	
	//是否只显示自制节目单
	private boolean selfAlbumOnly = true;
	
	/**
	 * Sent as the programpage analytics value when an album is clicked.
	 */
	private String mFromFlag;

	public RadioAlbumsAdapter(Context context, RadioDatabsesHelper radioDatabsesHelper, boolean selfAlbumOnly, String fromflag) {
		this.mContext = context;
		this.selfAlbumOnly = selfAlbumOnly;
		this.mRadioDatabsesHelper = radioDatabsesHelper;
		this.mFromFlag = fromflag;
	}
    public void setNewAlbums(ArrayList<String> newAlbums) {
    	mNewAlbums =  newAlbums;
		notifyDataSetChanged();
    	
    }
	/**
	 * A null id list means no album is marked new.
	 */
	private boolean isNew(String albumId) {
		return  mNewAlbums == null ? false : mNewAlbums.contains(albumId);
	}
	public void setData(List<AlbumEntity> albumEntities) {
		// A new list is built so the caller's list is left unchanged. In self-only mode only type
		// "1" is kept, and TextUtils.equals copes with a null type; a null input is stored as-is
		// and gives zero rows.
		if(albumEntities != null) {
			List<AlbumEntity> albums = new ArrayList<AlbumEntity>();
			for(AlbumEntity albumEntity : albumEntities) {
				if(selfAlbumOnly) {
					if(TextUtils.equals(albumEntity.type, "1")) {
						albums.add(albumEntity);
					}
				} else {
					albums.add(albumEntity);
				}
			}
			
			this.mAlbumEntities = albums;
		} else {
			this.mAlbumEntities = albumEntities;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rows round up: 7 albums give 7/3 = 2 full rows plus 1 for the remainder, so 3.
		return mAlbumEntities == null ? 0 : mAlbumEntities.size()/3 + (mAlbumEntities.size() % 3 != 0 ? 1 : 0);
	}

	/**
	 * Full rows hold 3 albums and the last holds the remainder, or 3 when it divides evenly: 7
	 * albums give 1 in row 2. Rows past the end give 0.
	 */
	private int getColumnSize(int row) {
		int ret = 0;
		int rowCount = getCount();
		if(row < rowCount - 1) {
			ret = 3;
		} else if (row == rowCount - 1) {
			ret = mAlbumEntities.size() % 3;
			if(ret == 0) {
				ret = 3;
			}
		}
		return ret;
	}
	
	private AlbumEntity getItem(int row, int column) {
		// Row and column map to a flat index, e.g. row 2, column 0 is album 6.
		int tempIndex = row * 3 + column;
		return mAlbumEntities == null && mAlbumEntities.size() < tempIndex + 1 
				? null : mAlbumEntities.get(tempIndex);
	}
	@Override
	public Object getItem(int position) {
		// A row holds up to three albums, so no single item is returned; tiles use the
		// two-argument overload.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.listitem_channel_line, null);
			
			// The empty listener makes the row itself clickable, so a tap outside the tiles does
			// nothing.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			holder = new ViewHolder();
			holder.initView(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The list position is the row index.
		holder.fillData(position);
		return convertView;
	}
	@Override
	public void onClick(View v) {
		// The tag is the album set in AlbumHolder.fillData, so only tile taps go on.
		Object obj = v.getTag();
		if(obj != null && obj instanceof AlbumEntity) {
			AlbumEntity album = (AlbumEntity) obj;
			// The new flag is cleared in the database and in memory before opening the detail
			// screen, so the badge is gone on return.
			if(mNewAlbums != null && mNewAlbums.contains(album.album_id)) {
				//清除数据库状态
				mRadioDatabsesHelper.clearAlbumNewFlag(album.album_id);
				mNewAlbums.remove(album.album_id);
				notifyDataSetChanged();
			}
			Intent intent = new Intent(mContext, RadioAlbumInfoActivity.class);
			// putExtra needs AlbumEntity to be Serializable or Parcelable to compile.
			intent.putExtra("album", album);
			mContext.startActivity(intent);
			// 点击统计
			UMengConstants.addUMengCount(
					"v495_radio_radio_onDemandPage",
					"电台-点播页-节目单-专辑点击");
			UmsParams params = new UmsParams();
			params.put("albumid", album.album_id, 1);
			params.put("programpage", mFromFlag, 2);
			params.put("lat", SpHelper.getLocalLa(), 3);
			params.put("lot", SpHelper.getLocalLo(), 4);
			params.put("cityid", String.valueOf(DataCache.getMycityid()), 5);
			UmsAnalytics.postEventWithParams("radio_play_program_album", params);
		}
	}
	/**
	 * The three tile holders of one row.
	 */
	public class ViewHolder {
		AlbumHolder albumHolder0;
		AlbumHolder albumHolder1;
		AlbumHolder albumHolder2;
		void initView(View convertView) {
			albumHolder0 = new AlbumHolder();
			albumHolder0.initView((LinearLayout)convertView.findViewById(R.id.channel0));
			
			albumHolder1 = new AlbumHolder();
			albumHolder1.initView((LinearLayout)convertView.findViewById(R.id.channel1));
			
			albumHolder2 = new AlbumHolder();
			albumHolder2.initView((LinearLayout)convertView.findViewById(R.id.channel2));
		}
		void fillData(int position) {
			int row = position;
			int columnSize = getColumnSize(row);
			
			// Unused tiles are INVISIBLE rather than GONE, so the remaining tiles keep their
			// column places; default covers a row with no albums.
			switch(columnSize) {
			case 1: albumHolder0.setVisibility(View.VISIBLE); 
					albumHolder1.setVisibility(View.INVISIBLE); 
					albumHolder2.setVisibility(View.INVISIBLE); 
					albumHolder0.fillData(row, 0);
					break;
			case 2: albumHolder0.setVisibility(View.VISIBLE); 
					albumHolder1.setVisibility(View.VISIBLE); 
					albumHolder2.setVisibility(View.INVISIBLE); 
					albumHolder0.fillData(row, 0);
					albumHolder1.fillData(row, 1);
					break;
			case 3: albumHolder0.setVisibility(View.VISIBLE); 
					albumHolder1.setVisibility(View.VISIBLE); 
					albumHolder2.setVisibility(View.VISIBLE); 
					albumHolder0.fillData(row, 0);
					albumHolder1.fillData(row, 1);
					albumHolder2.fillData(row, 2);
					break;
			default:
				albumHolder0.setVisibility(View.INVISIBLE); 
				albumHolder1.setVisibility(View.INVISIBLE); 
				albumHolder2.setVisibility(View.INVISIBLE); 
				break;
			}
		}
	}
	public class AlbumHolder {
		CircularImageView mAlbumCover;
		TextView mAlbumHint;
		TextView mAlbumTitle;
		TextView mAlbumInfo;
		LinearLayout mAlbumView;

		void initView(LinearLayout view) {
			mAlbumView = view;
			mAlbumCover = (CircularImageView) view.findViewById(R.id.album_cover);
			mAlbumHint = (TextView) view.findViewById(R.id.album_cover_hint);
			mAlbumTitle = (TextView) view.findViewById(R.id.album_name);
			mAlbumInfo = (TextView) view.findViewById(R.id.album_info);
			mAlbumView.setOnClickListener(RadioAlbumsAdapter.this);
		}
		
		void setVisibility(int visibility) {
			mAlbumView.setVisibility(visibility);
		}
		/**
		 * NEW takes priority over the original-program badge. That badge shows only when the list
		 * is not self-only, because in self-only mode every album is type "1".
		 */
		void fillData(int row, int column) {
			AlbumEntity album = getItem(row, column);
			mAlbumView.setTag(album);
			mAlbumTitle.setText(album.album_name);
			mAlbumCover.setImageUrl(album.album_imgurl);
			mAlbumInfo.setText(album.update_time);
			if (isNew(album.album_id)) {
				mAlbumHint.setText("NEW");
				mAlbumHint.setBackgroundResource(R.drawable.ah_radio_new);
				mAlbumHint.setVisibility(View.VISIBLE);
			} else if (album.type.equals("1") && selfAlbumOnly != true) {
				mAlbumHint.setText("原创");
				mAlbumHint.setBackgroundResource(R.drawable.ah_radio_yuanchuang);
				mAlbumHint.setVisibility(View.VISIBLE);
			} else {
				mAlbumHint.setVisibility(View.GONE);
			}
		}
	}
}
