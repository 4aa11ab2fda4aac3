/*
 * A bottom-up drawer listing photo options in a single-choice list with a separate cancel row,
 * built and skinned the same way as the manager drawer. Unlike that drawer, it keeps the item
 * listener it hands to the list. A tap on cancel can therefore be reported to the same listener as
 * a synthetic item click. Every click handled in onClick closes an open drawer and is then passed
 * to the superclass.
 */
package com.miravex.autohome.business.club.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.ui.adapter.ClubPhotoOptionAdapter;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHUpDrawer;

public class AHPhotoUpDrawer extends AHUpDrawer implements View.OnClickListener {
	private LinearLayout mClubPhotoOption;
	private ListView mOptionListView;
	private ImageView cancelLine,listBeforeLine;
	private TextView mCancelView;
	/**
	 * Held so that onClick can forward a cancel tap; it stays null until
	 * setListOnItemClickListener is called.
	 */
	private AdapterView.OnItemClickListener mItemClickListener;
	
	public AHPhotoUpDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
	public AHPhotoUpDrawer(Context context) {
        super(context);
        init(context);
    }
	
	
	private void init(Context context){
		setCancelButtonEnable(false);
		View view = View.inflate(context, R.layout.club_photo_upoption_layout, null);
		addDrawerChildView(view);
		mClubPhotoOption = (LinearLayout) view.findViewById(R.id.club_photo_option);
		mOptionListView = (ListView) view.findViewById(R.id.club_photo_option_listview);
		mOptionListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		cancelLine = (ImageView) view.findViewById(R.id.club_cancel_line);
		listBeforeLine = (ImageView) view.findViewById(R.id.club_cancel_beforeline);
		mCancelView = (TextView) view.findViewById(R.id.club_option_cancel);
		mCancelView.setOnClickListener(this);
	}
	public void changeColor(){
		cancelLine.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor04"));
		listBeforeLine.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor04"));
		mCancelView.setTextColor(SkinsUtil.getColor(context, "textcolor02"));
		mCancelView.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor03"));
		mClubPhotoOption.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor01"));
		mOptionListView.setDivider(new ColorDrawable(SkinsUtil.getColor(context, "bgcolor04")));
		mOptionListView.setDividerHeight(1);
		mOptionListView.setSelector(SkinsUtil.getDrawable(context, "bg_list_item"));
	}
	/**
	 * @return 获取选中项
	 */
	public int getCheckItemPosition(){
		return mOptionListView.getCheckedItemPosition();
	}
	/**
	 * @param itemposition 设置选中的项
	 */
	public void setItemChecked(int itemposition){
		mOptionListView.setItemChecked(itemposition, true);
	}
	/**
	 * 给listView设置adapter
	 */
	public void setListAdapter(ClubPhotoOptionAdapter adapter){
		mOptionListView.setAdapter(adapter);
	}
	/**
	 * 给listView设置监听点击事件
	 */
	public void setListOnItemClickListener(AdapterView.OnItemClickListener listener){
		// Stored as well as set on the list, so cancel reaches the same callback as the real rows;
		// passing null also silences the cancel report.
		mItemClickListener = listener;
		mOptionListView.setOnItemClickListener(listener);
	}
	
	public int getListCount() {
		return mOptionListView.getCount();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.club_option_cancel: {
			if(mItemClickListener!=null){
				// Cancel is reported with a null parent and view, position 999 and id -1, so the
				// listener must check for these values before touching the parent or view. A list
				// would need 1000 rows before position 999 could also be a real row.
				mItemClickListener.onItemClick(null, null,999,-1);
			}
		}
			break;

		default:
			break;
		}
		
		if(isOpenDrawer()){
			closeDrawer();
		}
		super.onClick(v);
	}
	
}
