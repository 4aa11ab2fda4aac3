/*
 * Builds the rows of one album's program list. Each row shows a program's title, play count,
 * length and size, and the program matching the current play item is drawn in red. Download state
 * comes from a status map keyed by program id. setData also hands the list to the selector, and
 * setData and setTranStatus refresh the list themselves. setCurrentPlayItem and
 * setDownloadClickListener only store their value until the next redraw. In edit mode each row
 * shows a check image whose clicks toggle the program in the selector, but only for programs with
 * no download status.
 */
package com.miravex.autohome.business.radio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.radio.dataService.ProgramEntity;

import java.util.HashMap;
import java.util.List;

public class RadioAlbumInfoAdapter extends BaseAdapter {
	/**
	 * Called from the download icon on rows that have no download status; the boolean it returns
	 * is ignored here.
	 */
	interface IDownloadClickedListener {
		public boolean onDownloadClicked(ProgramEntity item);
	}

	private List<ProgramEntity> mProgramItems;
	/**
	 * Download status per program id; while it is null, every row shows the download icon.
	 */
	private HashMap<String, TranStateCursorProcesser.RadioItemTranStatus> mTranStatusMap;
	private Context context;
	/**
	 * Rows are highlighted by comparing programId with this item; setting it does not refresh the
	 * list, so the caller must do that.
	 */
	private RadioPlayList.RadioItem mCurrentPlayItem;
	private ProgramPickerSelector mSelector;
	private IDownloadClickedListener mDownloadClickedListener;

	public RadioAlbumInfoAdapter(Context context,  ProgramPickerSelector selector) {
		this.context = context;
		this.mSelector = selector;
	}

	public void setCurrentPlayItem(RadioPlayList.RadioItem currentItem) {
		this.mCurrentPlayItem = currentItem;
	}

	public void setDownloadClickListener(IDownloadClickedListener listener) {
		this.mDownloadClickedListener = listener;
	}

	public void setTranStatus(HashMap<String, TranStateCursorProcesser.RadioItemTranStatus> map) {
		mTranStatusMap = map;
		notifyDataSetChanged();
	}

	/**
	 * Returns null when no map is set or the id has no entry, and getView treats null as "not
	 * downloaded".
	 */
	public TranStateCursorProcesser.RadioItemTranStatus getTranStatus(String programId) {
		TranStateCursorProcesser.RadioItemTranStatus ret = null;
		if(mTranStatusMap != null) {
			ret = mTranStatusMap.get(programId);
		}
		
		return ret;
	}

	public void setData(List<ProgramEntity> programEntitys) {
		this.mProgramItems = programEntitys;
		// The selector gets the same list so its selection follows the rows shown.
		mSelector.swapData(programEntitys, true);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return mProgramItems == null ? 0 : mProgramItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mProgramItems != null ? mProgramItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so no stable ids are offered.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		ViewHolder mHolder;
		// Row views are recycled: the holder is built once per inflated view and kept as its tag.
		// Every branch below must therefore reset each property it touches, or a reused row keeps
		// the previous program's colours, listeners and visibility.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.listitem_channel_info,
					null);
			mHolder.check = (ImageView) convertView
					.findViewById(R.id.check);
			mHolder.title = (TextView) convertView
					.findViewById(R.id.title);
			mHolder.count = (TextView) convertView
					.findViewById(R.id.count);
			mHolder.time = (TextView) convertView
					.findViewById(R.id.time);
			mHolder.size = (TextView) convertView
					.findViewById(R.id.size);
			mHolder.percentage = (TextView) convertView
					.findViewById(R.id.percentage);
			mHolder.complete =	(ImageView) convertView
			.findViewById(R.id.complete);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final ProgramEntity program = (ProgramEntity) getItem(position);

		final String programId = program.program_id;
		final TranStateCursorProcesser.RadioItemTranStatus tranStatus = getTranStatus(programId);

		// Live time and title are joined by one space, e.g. "08:00" and "Morning News" give "08:00
		// Morning News".
		mHolder.title.setText(String.format("%s %s",
				program.program_live_time, program.program_title));
		mHolder.count.setText(String.valueOf(program.program_join_num));
		mHolder.time.setText(program.program_time_length);
		mHolder.size.setText(program.program_file_size);
		// Both branches set the same seven properties, so a reused row that was highlighted goes
		// back to the normal colours and icons.
		if (mCurrentPlayItem != null
				&& mCurrentPlayItem.programId.equals(program.program_id)) {
			// 正在播放，做高亮处理
			mHolder.title.setTextColor(context.getResources()
					.getColor(R.color.ah_radio_Red));
			mHolder.count.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ah_radio_playtimes_hi, 0, 0, 0);
			mHolder.count.setTextColor(context.getResources().getColor(
					R.color.ah_radio_Red));
			mHolder.time.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ah_radio_length_hi, 0, 0, 0);
			mHolder.time.setTextColor(context.getResources().getColor(
					R.color.ah_radio_Red));
			mHolder.size.setTextColor(context.getResources().getColor(
					R.color.ah_radio_Red));
		} else {
			mHolder.title.setTextColor(context.getResources()
					.getColor(R.color.ah_radio_BlackDeep));
			mHolder.count.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ah_radio_playtimes_normal, 0, 0, 0);
			mHolder.count.setTextColor(context.getResources().getColor(
					R.color.ah_radio_BlackDeep));
			mHolder.time.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ah_radio_length_normal, 0, 0, 0);
			mHolder.time.setTextColor(context.getResources().getColor(
					R.color.ah_radio_BlackDeep));
			mHolder.size.setTextColor(context.getResources().getColor(
					R.color.ah_radio_BlackDeep));
		}
		// 下载状态逻辑判断
		if(tranStatus != null) {
			// Rows with any status get no download click; the old listener is cleared because the
			// view may come from a row that had one.
			mHolder.complete.setOnClickListener(null);
			mHolder.complete.setClickable(false);
			final int tranState = tranStatus.tranStatus;
			switch (tranState) {
			case 1:
				mHolder.complete.setVisibility(View.GONE);
				mHolder.percentage.setTextColor(context.getResources().getColor(
						R.color.ah_radio_BlackThin));
				mHolder.percentage.setVisibility(View.VISIBLE);
				mHolder.percentage.setText(R.string.radio_program_downloadwaiting);
				break;

			case 2:
				mHolder.complete.setVisibility(View.GONE);
				mHolder.percentage.setTextColor(context.getResources().getColor(
						R.color.ah_radio_Red));
				mHolder.percentage.setVisibility(View.VISIBLE);
				// 100L forces long arithmetic before the division: currentSize 3,500,000 of
				// totalSize 7,000,000 gives 350,000,000 / 7,000,000 = 50, shown as "50%".
				int percent = (int)(tranStatus.currentSize * 100L / tranStatus.totalSize);
				mHolder.percentage.setText(percent + "%");
				break;
				
			case 4:
				mHolder.complete.setVisibility(View.GONE);
				mHolder.percentage.setTextColor(context.getResources().getColor(
						R.color.ah_radio_BlackThin));
				mHolder.percentage.setVisibility(View.VISIBLE);
				mHolder.percentage.setText(R.string.radio_program_downlaodpause);
				break;

			case 16:
				mHolder.complete.setVisibility(View.GONE);
				mHolder.percentage.setTextColor(context.getResources().getColor(
						R.color.ah_radio_BlackThin));
				mHolder.percentage.setVisibility(View.VISIBLE);
				mHolder.percentage.setText(R.string.radio_program_downlaodfailed);
				break;

			// A finished download swaps the percentage text for the completed image.
			case 8:
				mHolder.complete.setVisibility(View.VISIBLE);
				mHolder.percentage.setVisibility(View.GONE);
				mHolder.complete
						.setImageResource(R.drawable.ah_radio_completed);
				break;
			}
		} else {
			// With no status the download icon is shown, and a tap passes this row's program to
			// the listener if one is set.
			mHolder.complete.setImageResource(R.drawable.list_download);
			mHolder.complete.setVisibility(View.VISIBLE);
			mHolder.percentage.setVisibility(View.GONE);
			mHolder.complete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mDownloadClickedListener != null) {
						mDownloadClickedListener.onDownloadClicked(program);
					}
					
				}
			});
		}
		// Edit mode overrides the icon chosen above: only finished downloads keep the completed
		// image, and the check image is shown.
		if (mSelector.isEditMode()) {
			mHolder.check.setVisibility(View.VISIBLE);
			if(tranStatus != null && tranStatus.tranStatus == 8) {
				mHolder.complete.setVisibility(View.VISIBLE);
				mHolder.complete.setImageResource(R.drawable.ah_radio_completed);
			} else {
				mHolder.complete.setVisibility(View.GONE);	
			}
			// The check image follows the selector, but any download status replaces it with the
			// pulling image.
			mHolder.check.setImageResource(mSelector.isSelected(program) ? R.drawable.item_check_yes : R.drawable.item_check_no);
			//有下载状态时显示加载中logo
			if(tranStatus != null) {
  			    mHolder.check.setImageResource(R.drawable.ah_radio_pulling);
			}
			mHolder.check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Programs with a download status cannot be toggled. Otherwise the image on
					// the tapped view is flipped straight from the state read before the toggle,
					// without a list refresh.
					if(tranStatus == null) {
  					boolean isSelected = mSelector.isSelected(program);
  					mSelector.setSelected(program, !isSelected);
  					((ImageView)v).setImageResource(isSelected ? R.drawable.item_check_no : R.drawable.item_check_yes);
					}
				}
			});
		} else {
			// The listener is cleared outside edit mode so a reused row does not keep toggling
			// selection.
			mHolder.check.setVisibility(View.GONE);
			mHolder.check.setOnClickListener(null);
		}
		return convertView;
	}

	/**
	 * Child views of one row, found once per inflated view.
	 */
	private static class ViewHolder {
		private ImageView check;
		private TextView title;
		private TextView count;
		private TextView time;
		private TextView size;
		private TextView percentage;
		private ImageView complete;
	}

}
