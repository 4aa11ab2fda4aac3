/*
 * Lists the manager operations for a topic page, one text row per TopicPageManagerOp, showing its
 * op name in the skin color textcolor01. Items come from the base class's getList. The context
 * given to the constructor must be an Activity, because getView casts it to reach a layout
 * inflater and would throw a ClassCastException otherwise.
 */
package com.miravex.autohome.business.club.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.TopicPageManagerOp;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.adapter.BaseListDataAdapter;

/**
 * 帖子管理员操作
 * 
 */
public class TopicPageManagerOpAdapter extends BaseListDataAdapter<TopicPageManagerOp>
{
	/**
	 * Kept as a Context but cast to Activity in getView, so it must be an Activity.
	 */
	private Context mContext;

	public TopicPageManagerOpAdapter(Context context)
	{
		super(context);
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View itemView = convertView;
		ViewHolder holder;
		if (itemView == null)
		{
			itemView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.item_topic_manager_op, parent, false);
			holder = new ViewHolder();
			holder.textView = (TextView) itemView.findViewById(R.id.item_text);
			itemView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) itemView.getTag();
		}
		// The item is read after the holder is ready; position must lie within getList().
		TopicPageManagerOp model = getList().get(position);
		//设置文字
		holder.textView.setText(model.getOpName());
		// Text color is set again on every bind, so recycled rows follow the current skin.
		holder.textView.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));	
		return itemView;
	}
	
	class ViewHolder
	{
		TextView textView;
	}
}
