/*
 * Shows a list of radio programs, each row giving album, title, a start–end time string and a play
 * state, with colours and an animated indicator chosen by that state. Callers fill it through
 * initData, which replaces the backing list and asks the list view to redraw. getView then reads
 * each bean by position and binds it into a recycled row whose child views are cached in a
 * ViewHolder stored as the row's tag.
 */
package com.miravex.autohome.business.radio.adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.radio.beans.RadioProgramBean;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class RadioMenuListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Holds this adapter's own list; initData copies the entries in, so later changes to the
	 * caller's list do not reach it, and getCount, getItem and getView all index into it.
	 */
	private List<RadioProgramBean> mLists = new ArrayList<RadioProgramBean>();
	private Context mContext;

	public RadioMenuListAdapter(Context context) {
		super();
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public RadioProgramBean getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the row position, so ids shift whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView = convertView;
		ViewHolder mViewHolder;
		// A null convertView means no row is available for reuse, so a new one is inflated and its
		// child views are looked up once and kept in the tag; a recycled row reuses those cached
		// views.
		if (mView == null) {
			mView = mInflater.inflate(R.layout.fm_site_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.radioTitleTextView = (TextView) mView
					.findViewById(R.id.fm_site_item_title_text);
			mViewHolder.radioStateTextView = (TextView) mView
					.findViewById(R.id.fm_site_state_text);
			mViewHolder.radioInfoTextView = (TextView) mView
					.findViewById(R.id.fm_site_item_info_text);
			mViewHolder.radioTimeTextView = (TextView) mView
					.findViewById(R.id.fm_site_item_time_text);
			mViewHolder.fm_anim_ImageView = (ImageView) mView
					.findViewById(R.id.fm_anim_ImageView);
			mView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) mView.getTag();
		}
		final RadioProgramBean mBean = mLists.get(position);
		String radioTime = TimeHelper.getFMStartEndTime(
				mBean.getStarttime(), mBean.getEndtime());

		mViewHolder.radioTitleTextView.setText(mBean.getAlbum());
		mViewHolder.radioInfoTextView.setText(mBean.getTitle());
		mViewHolder.radioTimeTextView.setText(radioTime);

		// Every branch sets the state text, the indicator's visibility and all four text colours,
		// because a recycled row may still carry the look of a different state.
		RadioProgramBean.FM_STATE state = mBean.getState();
		LogUtil.d("JIMMY", "电台状态  :  " + state);
		switch (state) {
		case WILL:
			mViewHolder.radioStateTextView.setText("未开始");
			mViewHolder.fm_anim_ImageView
			.setVisibility(View.GONE);
			mViewHolder.radioTitleTextView.setTextColor(mContext
					.getResources().getColor(R.color.fm_site_will_color));
			mViewHolder.radioInfoTextView.setTextColor(mContext
					.getResources().getColor(R.color.fm_site_will_color));
			mViewHolder.radioTimeTextView.setTextColor(mContext
					.getResources().getColor(R.color.fm_site_will_color));
			mViewHolder.radioStateTextView.setTextColor(mContext
					.getResources().getColor(R.color.fm_site_will_color));
			
			break;
		case PLAYING:
			mViewHolder.radioStateTextView.setText("正在播放");
			mViewHolder.fm_anim_ImageView
			.setVisibility(View.VISIBLE);
			// Only the playing row shows the indicator, and its drawable is cast to
			// AnimationDrawable, so the image in the row layout must be an animation list.
			AnimationDrawable anim = (AnimationDrawable) mViewHolder.fm_anim_ImageView
			.getDrawable();
			anim.start();

			mViewHolder.radioTitleTextView.setTextColor(mContext
					.getResources().getColor(R.color.fm_site_playing_color));
			mViewHolder.radioInfoTextView.setTextColor(mContext
					.getResources().getColor(R.color.fm_site_playing_color));
			mViewHolder.radioTimeTextView.setTextColor(mContext
					.getResources().getColor(R.color.fm_site_playing_color));
			mViewHolder.radioStateTextView.setTextColor(mContext
					.getResources().getColor(R.color.fm_site_playing_color));
			break;
		// END shares its branch with default, so any state other than WILL or PLAYING is drawn as
		// ended.
		case END:
		default:
			mViewHolder.radioStateTextView.setText("已结束");
			mViewHolder.fm_anim_ImageView
			.setVisibility(View.GONE);
			mViewHolder.radioTitleTextView.setTextColor(mContext
					.getResources().getColor(R.color.fm_site_played_color));
			mViewHolder.radioInfoTextView.setTextColor(mContext
					.getResources().getColor(R.color.fm_site_played_color));
			mViewHolder.radioTimeTextView.setTextColor(mContext
					.getResources().getColor(R.color.fm_site_played_color));
			mViewHolder.radioStateTextView.setTextColor(mContext
					.getResources().getColor(R.color.fm_site_played_color));
			break;
		}

		return mView;
	}

	private static class ViewHolder {
		TextView radioTitleTextView;
		TextView radioStateTextView;
		TextView radioInfoTextView;
		TextView radioTimeTextView;
		ImageView fm_anim_ImageView;
	}

	public void initData(List<RadioProgramBean> mInitLists) {
		// A null or empty list is ignored and the current rows stay in place, so the list cannot
		// be emptied through this method.
		if (mInitLists == null || mInitLists.size() == 0) {
			return;
		}
		mLists.clear();
		mLists.addAll(mInitLists);
		notifyDataSetChanged();
	}

}
