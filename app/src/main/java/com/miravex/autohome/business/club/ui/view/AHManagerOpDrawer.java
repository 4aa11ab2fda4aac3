/*
 * A bottom-up drawer that shows a single-choice list of options above a separate cancel row. init
 * inflates the layout into the drawer and keeps references to the list, the two separator lines
 * and the cancel text, and changeColor repaints them from the current skin. Callers supply the
 * adapter and item listener and read or set the checked row. Any click routed to onClick closes
 * the drawer if it is open, then the superclass handles it.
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
import com.miravex.autohome.business.club.ui.adapter.TopicPageManagerOpAdapter;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHUpDrawer;

public class AHManagerOpDrawer extends AHUpDrawer implements View.OnClickListener {
	private LinearLayout mPageTitleArray;
	private ListView mTitleListView;
	private ImageView cancelLine,listBeforeLine;
	private TextView mCancelView;
	
	public AHManagerOpDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
	public AHManagerOpDrawer(Context context) {
        super(context);
        init(context);
    }
	
	
	private void init(Context context){
		// The superclass cancel button is turned off because the inflated layout supplies its own
		// cancel text, which is wired to onClick below.
		setCancelButtonEnable(false);
		View view = View.inflate(context, R.layout.club_managerop_layout, null);
		addDrawerChildView(view);
		mPageTitleArray = (LinearLayout) view.findViewById(R.id.topic_pagetitle_array);
		mTitleListView = (ListView) view.findViewById(R.id.topic_pagetitle_listview);
		// Single-choice mode is what lets getCheckItemPosition and setItemChecked track one
		// checked row; in the default no-choice mode the list reports no checked position.
		mTitleListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		cancelLine = (ImageView) view.findViewById(R.id.canceline);
		listBeforeLine = (ImageView) view.findViewById(R.id.managerop_beforecancel_line);
		mCancelView = (TextView) view.findViewById(R.id.topic_managerop_cancel);
		mCancelView.setOnClickListener(this);
	}
	public void changeColor(){
		cancelLine.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor04"));
		listBeforeLine.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor04"));
		mCancelView.setTextColor(SkinsUtil.getColor(context, "textcolor02"));
		mCancelView.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor03"));
		mPageTitleArray.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor01"));
		mTitleListView.setDivider(new ColorDrawable(SkinsUtil.getColor(context, "bgcolor04")));
		// setDivider takes the divider height from the drawable, and a ColorDrawable has no
		// intrinsic height, so the 1px height is set after it.
		mTitleListView.setDividerHeight(1);
		mTitleListView.setSelector(SkinsUtil.getDrawable(context, "bg_list_item"));
	}
	/**
	 * 
	 * 获取选中项
	 * 
	 */
	public int getCheckItemPosition(){
		return mTitleListView.getCheckedItemPosition();
	}
	/**
	 * @param itemposition 设置选中的项
	 */
	public void setItemChecked(int itemposition){
		mTitleListView.setItemChecked(itemposition, true);
	}
	/**
	 * 给listView设置adapter
	 */
	public void setListAdapter(TopicPageManagerOpAdapter adapter){
		mTitleListView.setAdapter(adapter);
	}
	/**
	 * 给listView设置监听点击事件
	 */
	public void setListOnItemClickListener(AdapterView.OnItemClickListener listener){
		mTitleListView.setOnItemClickListener(listener);
	}
	
	public int getListCount() {
		return mTitleListView.getCount();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topic_managerop_cancel:
			
			break;
		default:
			break;
		}
		// The cancel case adds nothing of its own, so every click ends here: the drawer closes
		// only if it is open, and then the superclass sees the click.
		if(isOpenDrawer()){
			closeDrawer();
		}
		super.onClick(v);
	}
	
}
