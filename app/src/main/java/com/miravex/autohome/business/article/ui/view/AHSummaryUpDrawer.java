/*
 * Shows a bottom-up drawer listing an article's page titles in a single-choice list, with a cancel
 * entry below it. init inflates the layout into the drawer and routes cancel clicks to this view's
 * onClick. The holder supplies the adapter and the item-click listener, and reads or sets the
 * checked row and the row count through thin pass-throughs to the ListView. The holder must call
 * changeColor to apply skin colors, since no code in this class calls it.
 */
package com.miravex.autohome.business.article.ui.view;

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
import com.miravex.autohome.business.article.ui.fragment.BaseArticlePageFragment;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHUpDrawer;

/**
 * 汽车头条正文目录抽屉
 */
public class AHSummaryUpDrawer extends AHUpDrawer implements View.OnClickListener {
	
	private LinearLayout mPageTitleArray;
	private ListView mTitleListView;
	private ImageView cancelLine;
	private ImageView listBeforeLine;
	private TextView mCancelView;

	
	public AHSummaryUpDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AHSummaryUpDrawer(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		setCancelButtonEnable(false);
		View view = View.inflate(context, R.layout.pop_article_page_array, null);
		addDrawerChildView(view);
		mPageTitleArray = (LinearLayout) view.findViewById(R.id.page_title_list);
		mTitleListView = (ListView) view.findViewById(R.id.titleListView);
		// Single-choice mode is what lets getCheckedItemPosition and setItemChecked track one
		// checked row; without it, getCheckedItemPosition returns INVALID_POSITION.
		mTitleListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		cancelLine = (ImageView) view.findViewById(R.id.cancel_line);
		listBeforeLine = (ImageView) view.findViewById(R.id.list_before_line);
		mCancelView = (TextView) view.findViewById(R.id.cancel);
		mCancelView.setOnClickListener(this);
	}

	public void changeColor() {
		// context is not declared in this class and comes from the base drawer.
		cancelLine.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor04"));
		listBeforeLine.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor04"));
		mCancelView.setTextColor(SkinsUtil.getColor(context, "textcolor02"));
		mCancelView.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor03"));
		mPageTitleArray.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor01"));
		mTitleListView.setDivider(new ColorDrawable(SkinsUtil.getColor(context, "bgcolor04")));
		// The divider is drawn one pixel high in the skin's bgcolor04.
		mTitleListView.setDividerHeight(1);
		mTitleListView.setSelector(SkinsUtil.getDrawable(context, "bg_list_item"));
	}

	public int getCheckItemPosition() {
		// Gives ListView.INVALID_POSITION when no row is checked.
		return mTitleListView.getCheckedItemPosition();
	}

	public void setItemChecked(int itemposition) {
		// In single-choice mode, checking a row clears the check on any other row.
		mTitleListView.setItemChecked(itemposition, true);
	}

	public void setListAdapter(BaseArticlePageFragment.ArticlePageTitleArrayAdapter titleAdapter){
		mTitleListView.setAdapter(titleAdapter);
	}
	
	public void setListOnItemClickListener(AdapterView.OnItemClickListener olistener){
		mTitleListView.setOnItemClickListener(olistener);
	}

	public int getListCount() {
		return mTitleListView.getCount();
	}


	@Override
	public void onClick(View v) {
		// The cancel case does nothing of its own, so every click falls through to closing the
		// drawer.
		switch (v.getId()) {
		case R.id.cancel:
			break;

		}
		
		if(isOpenDrawer()){
			closeDrawer();
		}
		// The base onClick runs only after the drawer has been asked to close.
		super.onClick(v);
		
	}
}
