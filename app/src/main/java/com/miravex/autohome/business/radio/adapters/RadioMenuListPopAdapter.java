/*
 * Adapts the radio playlist held behind a RadioPlayBind into list rows for a popup menu. initData
 * must be called first: it stores the bind and copies the playlist into mLists, and until then
 * getCount is 0. getView recycles rows through a ViewHolder tag. It picks one of three layouts
 * from the playlist's radio type, reading the time difference or the current play item from the
 * bind on each call. State text, colours, icons and the playing animation are set in both branches
 * of each check, so a recycled row does not keep the previous item's look.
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
import com.miravex.autohome.business.radio.RadioPlayList;
import com.miravex.autohome.business.radio.RadioPlayList.RadioItem;
import com.miravex.autohome.business.radio.RadioPlayService.RadioPlayBind;
import com.miravex.autohome.common.util.TimeHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RadioMenuListPopAdapter extends BaseAdapter {

	/**
	 * The adapter's own copy of the playlist items. initData replaces its contents, not the list
	 * object, so this reference never changes.
	 */
	private List<RadioItem> mLists = new ArrayList<RadioItem>();
	private Context        mContext;
	private LayoutInflater mInflater;
	/**
	 * Set by initData. While it is null, getView returns rows whose views are left unpopulated.
	 */
	private RadioPlayBind  mRadioPlayBind;
	public RadioMenuListPopAdapter(Context mContext) {
		mInflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public RadioItem getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift whenever initData reloads the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView   = convertView;
		ViewHolder mViewHolder;
		// A null convertView means there is no row to recycle, so a new one is inflated and its
		// child views are cached in a ViewHolder set as the tag.
		if(mView==null){
			mView = mInflater.inflate(R.layout.item_radiomenu_list, null);
			mViewHolder = new ViewHolder();
			mViewHolder.titleContainer = mView.findViewById(R.id.radio_title_container);
			mViewHolder.subTitleContainer = mView.findViewById(R.id.radio_subtitle_container);
			mViewHolder.dianboContainer = mView.findViewById(R.id.radio_dianbo_container);
			mViewHolder.radioTitleTextView =(TextView)  mView.findViewById(R.id.fm_item_title_txt);
			mViewHolder.radioStateTextView =(TextView)  mView.findViewById(R.id.fm_state_txt);
			mViewHolder.radioInfoTextView =(TextView)  mView.findViewById(R.id.fm_item_info_txt);
			mViewHolder.radioTimeTextView =(TextView)  mView.findViewById(R.id.fm_item_time_txt);
			mViewHolder.radioJointNumTextView =(TextView)  mView.findViewById(R.id.fm_jointnum_txt);
			mViewHolder.radioTimeLengthTextView =(TextView)  mView.findViewById(R.id.fm_timelength_txt);
			mViewHolder.radioFileSizeTextView =(TextView)  mView.findViewById(R.id.fm_filesize_txt);
			mViewHolder.fm_anim_ImageView=(ImageView) mView.findViewById(R.id.fm_anim_image);
			mViewHolder.radioOriginalTextView = (TextView)  mView.findViewById(R.id.fm_huiyansu_txt);

			mView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) mView.getTag();
		}
		RadioItem mRadioItem = mLists.get(position);
		if(mRadioPlayBind!= null){
			// The layout is chosen from the playlist's radio type, read from the bind on every
			// call. Any type other than 1, 2 or 3 leaves the row as it was inflated or last bound.
			if(mRadioPlayBind.getRadioPlayList().getRadioType()==1){
				mViewHolder.subTitleContainer.setVisibility(View.VISIBLE);
				mViewHolder.dianboContainer.setVisibility(View.GONE);
				// local time in seconds, corrected by the playlist's time difference
				long nowTime = System.currentTimeMillis()/1000;
				long timedifference = mRadioPlayBind.getRadioPlayList().getTimeDifference();
				long timestamp = nowTime + timedifference;
				// The corrected seconds go back to milliseconds for Calendar. For example, a now
				// of 1,000,000 s plus a difference of 30 gives 1,000,030 s, which is 1,000,030,000
				// ms, formatted as yyyy-MM-dd HH:mm:ss in the default time zone.
				SimpleDateFormat se=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(timestamp*1000);
				String nowTimestamp=se.format(cal.getTime());
				// TimeHelper builds the displayed time range from the item's start and end
				// strings.
				String fmstarttime=TimeHelper.getFMStartEndTime(mRadioItem.startTime,mRadioItem.endTime);
				mViewHolder.radioTitleTextView.setText(mRadioItem.albumName);
				mViewHolder.radioInfoTextView.setText(mRadioItem.programTitle);
				mViewHolder.radioTimeTextView.setText(fmstarttime);
				// Visibility is set in both branches because the row view may be recycled from an
				// item with a different type.
				if(mRadioItem.type == 1){
					mViewHolder.radioOriginalTextView.setVisibility(View.VISIBLE); 
				}else{
					mViewHolder.radioOriginalTextView.setVisibility(View.GONE); 	
				}
				// Three states are checked in order. First, whether the corrected now falls within
				// the item's start and end. Next, TimeHelper.isBeforeData against the start time.
				// Otherwise the remaining state applies. Each branch sets the state text, the
				// animation visibility and all four text colours.
				if(TimeHelper.isInDates(nowTimestamp, mRadioItem.startTime, mRadioItem.endTime)){
					mViewHolder.radioStateTextView.setText("正在播放");
					mViewHolder.fm_anim_ImageView.setVisibility(View.VISIBLE);
					// The fm_anim_image drawable must be an AnimationDrawable or this cast throws.
					// start() runs on every bind of a row in the playing state.
					AnimationDrawable anim =(AnimationDrawable) mViewHolder.fm_anim_ImageView.getDrawable();
					anim.start();
					mViewHolder.radioTitleTextView.setTextColor(mContext.getResources().getColor(R.color.fm_title_play));
					mViewHolder.radioInfoTextView.setTextColor(mContext.getResources().getColor(R.color.fm_title_play));
					mViewHolder.radioTimeTextView.setTextColor(mContext.getResources().getColor(R.color.fm_title_play));
					mViewHolder.radioStateTextView.setTextColor(mContext.getResources().getColor(R.color.fm_title_play));
				}else if(TimeHelper.isBeforeData(nowTimestamp, mRadioItem.startTime)){
					mViewHolder.radioStateTextView.setText("已结束");
					mViewHolder.fm_anim_ImageView.setVisibility(View.GONE);
					mViewHolder.radioTitleTextView.setTextColor(mContext.getResources().getColor(R.color.fm_title_end));
					mViewHolder.radioInfoTextView.setTextColor(mContext.getResources().getColor(R.color.fm_title_end));
					mViewHolder.radioTimeTextView.setTextColor(mContext.getResources().getColor(R.color.fm_title_end));
					mViewHolder.radioStateTextView.setTextColor(mContext.getResources().getColor(R.color.fm_title_end));
				}else{
					mViewHolder.radioStateTextView.setText("未开始");
					mViewHolder.fm_anim_ImageView.setVisibility(View.GONE);
					mViewHolder.radioTitleTextView.setTextColor(mContext.getResources().getColor(R.color.fm_title_notstart));
					mViewHolder.radioInfoTextView.setTextColor(mContext.getResources().getColor(R.color.fm_title_notstart));
					mViewHolder.radioTimeTextView.setTextColor(mContext.getResources().getColor(R.color.fm_title_notstart));
					mViewHolder.radioStateTextView.setTextColor(mContext.getResources().getColor(R.color.fm_title_notstart));
				}

			}else if(mRadioPlayBind.getRadioPlayList().getRadioType()==2){
				// This layout hides the subtitle container and shows the dianbo container. The
				// title is the live time, two spaces and the programme title, and the count,
				// duration and size fields are shown.
				mViewHolder.subTitleContainer.setVisibility(View.GONE);
				mViewHolder.dianboContainer.setVisibility(View.VISIBLE);
				StringBuffer livetimeAndTitle = new StringBuffer();
				livetimeAndTitle.append(mRadioItem.liveTime+"  ");
				livetimeAndTitle.append(mRadioItem.programTitle);
				mViewHolder.radioTitleTextView.setText(livetimeAndTitle);
				mViewHolder.radioJointNumTextView.setVisibility(View.VISIBLE);
				mViewHolder.radioTimeLengthTextView.setVisibility(View.VISIBLE);
				mViewHolder.radioFileSizeTextView.setVisibility(View.VISIBLE);
				// Concatenating with an empty string turns joinNum into text, so setText receives
				// a CharSequence.
				mViewHolder.radioJointNumTextView.setText(mRadioItem.joinNum+"");
				mViewHolder.radioTimeLengthTextView.setText(mRadioItem.duriation);
				mViewHolder.radioFileSizeTextView.setText(mRadioItem.fileSize);
				// This is an identity comparison, so a row is highlighted only when it holds the
				// very object the bind reports as current. An equal but distinct RadioItem
				// instance is not highlighted.
				if(mRadioItem == mRadioPlayBind.getCurrentPlayItem()){
					mViewHolder.radioTitleTextView.setTextColor(mContext.getResources().getColor(R.color.fm_title_play));
					mViewHolder.radioJointNumTextView.setTextColor(mContext.getResources().getColor(R.color.fm_title_play));
					mViewHolder.radioTimeLengthTextView.setTextColor(mContext.getResources().getColor(R.color.fm_title_play));
					mViewHolder.radioFileSizeTextView.setTextColor(mContext.getResources().getColor(R.color.fm_title_play));
					// The left-side icons switch between blue and gray variants along with the
					// colours. Zero for the other positions means no top, right or bottom
					// drawable.
					mViewHolder.radioJointNumTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fm_person_blue, 0, 0, 0);
					mViewHolder.radioTimeLengthTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fm_time_blue, 0, 0, 0);
					mViewHolder.fm_anim_ImageView.setVisibility(View.VISIBLE);
					AnimationDrawable anim =(AnimationDrawable) mViewHolder.fm_anim_ImageView.getDrawable();
					anim.start();
				}else{
					mViewHolder.fm_anim_ImageView.setVisibility(View.GONE);
					mViewHolder.radioTitleTextView.setTextColor(mContext.getResources().getColor( R.color.fm_title));
					mViewHolder.radioJointNumTextView.setTextColor(mContext.getResources().getColor(R.color.fm_title));
					mViewHolder.radioTimeLengthTextView.setTextColor(mContext.getResources().getColor( R.color.fm_title));
					mViewHolder.radioFileSizeTextView.setTextColor(mContext.getResources().getColor( R.color.fm_title));
					mViewHolder.radioJointNumTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fm_person_gray, 0, 0, 0);
					mViewHolder.radioTimeLengthTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.fm_time_gray, 0, 0, 0);
				}
			}else if(mRadioPlayBind.getRadioPlayList().getRadioType()==3){
				mViewHolder.subTitleContainer.setVisibility(View.VISIBLE);
				mViewHolder.dianboContainer.setVisibility(View.GONE);
				// Type 3 reuses the subtitle layout: the title is the album name, two spaces and
				// the live time, and the info line shows fileSize.
				StringBuffer albumNameAndLiveTime = new StringBuffer();
				albumNameAndLiveTime.append(mRadioItem.albumName+"  ");
				albumNameAndLiveTime.append(mRadioItem.liveTime);
				mViewHolder.radioTitleTextView.setText(albumNameAndLiveTime);
				mViewHolder.radioInfoTextView.setText(mRadioItem.fileSize);
				if(mRadioItem.type == 1){
					mViewHolder.radioOriginalTextView.setVisibility(View.VISIBLE); 
				}else{
					mViewHolder.radioOriginalTextView.setVisibility(View.GONE); 	
				}
				if(mRadioItem == mRadioPlayBind.getCurrentPlayItem()){
					mViewHolder.radioTitleTextView.setTextColor(mContext.getResources().getColor(R.color.fm_title_play));
					mViewHolder.radioInfoTextView.setTextColor(mContext.getResources().getColor(R.color.fm_title_play));
					mViewHolder.fm_anim_ImageView.setVisibility(View.VISIBLE);
					AnimationDrawable anim =(AnimationDrawable) mViewHolder.fm_anim_ImageView.getDrawable();
					anim.start();
				}else{
					mViewHolder.fm_anim_ImageView.setVisibility(View.GONE);
					mViewHolder.radioTitleTextView.setTextColor(mContext.getResources().getColor( R.color.fm_title));
					mViewHolder.radioInfoTextView.setTextColor(mContext.getResources().getColor( R.color.fm_title));
				}
			}
		}
		return mView;
	}
	
	/**
	 * Holds the child views found once per inflated row, so later binds of a recycled row reuse
	 * them.
	 */
	private static class ViewHolder{
		View titleContainer;
		View subTitleContainer;
		View dianboContainer;
		TextView radioTitleTextView;
		TextView radioStateTextView;
		TextView radioInfoTextView;
		TextView radioTimeTextView;
		TextView radioJointNumTextView;
		TextView radioTimeLengthTextView;
		TextView radioFileSizeTextView;
		TextView radioOriginalTextView;
		ImageView fm_anim_ImageView;
	}

	public void initData(RadioPlayBind radioPlayBind) {
		mRadioPlayBind = radioPlayBind;
		List<RadioItem> mInitLists = new ArrayList<RadioPlayList.RadioItem>();
		mInitLists = radioPlayBind.getRadioPlayList().getPlaylist();
		// A null or empty playlist returns early. The bind has already been replaced, but the
		// previous rows stay and no change is notified.
		if (mInitLists == null || mInitLists.size() == 0) {
			return;
		}
		// Clearing and refilling keep the same list object. notifyDataSetChanged then has the list
		// view rebind its visible rows.
		mLists.clear();
		mLists.addAll(mInitLists);
		notifyDataSetChanged();
	}
}
