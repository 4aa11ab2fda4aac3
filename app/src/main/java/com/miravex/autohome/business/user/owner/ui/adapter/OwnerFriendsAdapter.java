/*
 * Lists users with an action button whose behavior depends on the flag given at construction. Flag
 * 1 hides the button. Flag 2 shows either "已添加" or an "接受" button. Any other flag shows a followed
 * state or a follow button, and hides the button on the current user's own row. A button tap
 * reaches this adapter's onClick, which reads the UserInfo stored under the R.id.switcher tag and
 * passes it to the IOnClickListener if one was given.
 */
package com.miravex.autohome.business.user.owner.ui.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.UserInfo;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.RemoteRoundImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class OwnerFriendsAdapter extends ArrayListAdapter<UserInfo> implements
		OnClickListener {
	/**
	 * Stays null when the two-argument constructor is used, and button taps then do nothing.
	 */
	private IOnClickListener mListener;
	/**
	 * The mode flag, fixed at construction; getView branches on it for every row.
	 */
	private int mFromFalg;

	public OwnerFriendsAdapter(Activity context, int flag) {
		super(context);
		mFromFalg = flag;
	}

	public OwnerFriendsAdapter(Activity context, int flag,
			IOnClickListener listener) {
		super(context);
		mFromFalg = flag;
		mListener = listener;
	}

	/**
	 * Callback that receives the UserInfo behind a tapped button.
	 */
	public static interface IOnClickListener {
		void onClick(UserInfo user);
	}

	/**
	 * Cached views of one row, stored as the row's tag.
	 */
	static class ViewHolder {
		RemoteRoundImageView imAvatar;
		TextView tvName;
		TextView tvCar;
		TextView tvOption;
		View line;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		final UserInfo item = mList.get(position);
		if (view == null) {
			holder = new ViewHolder();
			view = mContext.getLayoutInflater().inflate(
					R.layout.owner_friendly_item, null);
			holder.imAvatar = (RemoteRoundImageView) view
					.findViewById(R.id.avatar);
			holder.tvName = (TextView) view.findViewById(R.id.usename);
			holder.tvCar = (TextView) view.findViewById(R.id.carid);
			holder.tvOption = (TextView) view.findViewById(R.id.switcher);
			holder.line = view.findViewById((R.id.line));
			view.setTag(holder);
		} else {// 重用
			holder = (ViewHolder) view.getTag();
		}
		// Skin colors and the default avatar are set again on every bind, so recycled rows follow
		// the current skin.
		view.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor01"));
		holder.imAvatar.setDefaultImage(SkinsUtil.getDrawable(mContext,
				"userpic_default"));

		holder.tvName.setTextColor(SkinsUtil.getColor(mContext,
				"textcolor04"));
		holder.tvCar.setTextColor(SkinsUtil.getColor(mContext,
				"textcolor01"));
		holder.line.setBackgroundColor(SkinsUtil.getColor(mContext,
				"bgcolor33"));

		// An empty avatar URL shows the default user picture before setImageUrl is called with the
		// same value.
		if (TextUtils.isEmpty(item.minpic)) {
			holder.imAvatar.setImageDrawable(SkinsUtil.getDrawable(mContext,
					"userpic_default"));
		}

		holder.imAvatar.setImageUrl(item.minpic);
		holder.tvName.setText(item.name);
		holder.tvCar.setText(item.mycarname);

		
		if (mFromFalg == 1) {
			holder.tvOption.setVisibility(View.GONE);
		} else if (mFromFalg == 2) {
			holder.tvOption.setVisibility(View.VISIBLE);
			// friendFlag 3 shows plain "已添加" text at 13sp with no background; any other value
			// shows the "接受" button at 12sp.
			if (item.friendFlag == 3) {
				holder.tvOption.setText("已添加");
				holder.tvOption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				holder.tvOption.setTextColor(SkinsUtil.getColor(mContext,
						"textcolor18"));
				holder.tvOption.setBackgroundDrawable(null);
			} else {
				holder.tvOption.setText("接受");
				holder.tvOption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				holder.tvOption.setTextColor(SkinsUtil.getColor(mContext,
						"textcolor09"));
				holder.tvOption.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.owner_friendly_switcher_btn));
			}
			// Writes the row index onto the item itself, so the listener receives it along with
			// the user.
			item.position = position;
			// Uses the R.id.switcher tag key because onClick reads the item back under that key.
			holder.tvOption.setTag(R.id.switcher, item);
			holder.tvOption.setOnClickListener(this);
		} else {
			holder.tvOption.setVisibility(View.VISIBLE);
			// Flags 1 and 3 are checked before the own-user test, so the user's own row with
			// either flag still shows the followed text.
			if (item.friendFlag == 1 || item.friendFlag == 3) {
				holder.tvOption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				holder.tvOption.setTextColor(SkinsUtil.getColor(mContext,
						"textcolor18"));
				holder.tvOption.setBackgroundDrawable(null);
				holder.tvOption.setText(R.string.owner_focused);
			} else if (item.userid == MyApplication.getInstance().getUser_2()
					.getUserid()) {
				holder.tvOption.setVisibility(View.GONE);
			} else {
				holder.tvOption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				holder.tvOption.setTextColor(SkinsUtil.getColor(mContext,
						"textcolor09"));
				holder.tvOption.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.owner_friendly_switcher_btn));
				holder.tvOption.setText(R.string.owner_focus);
			}
			holder.tvOption.setTag(R.id.switcher, item);
			holder.tvOption.setOnClickListener(this);
		}
		return view;
	}

	/**
	 * Acts only on views whose id is R.id.switcher; a tap is ignored when no listener was given or
	 * the tag is missing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switcher:
			if (mListener != null && v.getTag(R.id.switcher) != null) {
				UserInfo user = (UserInfo) v.getTag(R.id.switcher);
				mListener.onClick(user);
			}

			break;
		}

	}
}
