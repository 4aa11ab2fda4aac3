/*
 * Binds user review entries to list rows: avatar, user name, VIP badge, post time, content text
 * and a medal chosen by review type. Tapping the avatar or the name opens OwnerSubActivity for
 * that user. Skin colours and the VIP icon are cached in fields by resetDrawableAndColor, which
 * the constructor calls. The cached values change only when resetDrawableAndColor runs again. Rows
 * reuse a ViewHolder stored in the view tag.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.bean.SpecKoubeiEntity;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.BaseListDataAdapter;

public class SpecKoubeiAdapter extends BaseListDataAdapter<SpecKoubeiEntity> {
	/**
	 * These are skin values cached so getView can apply them without a lookup per row.
	 */
	private Drawable mUserVipIcon;
	private int mBgColor01;
	private int mTextColor02;
	private int mTextColor01;
	private int mTextColor04;

	class ViewHolder {
		RemoteImageView userImageView;
		TextView txtPublish;
		TextView txtTime;
		TextView txtContent;
		ImageView imgVip;
		ImageView ivMedal;
		RelativeLayout specLayout;
	}

	public SpecKoubeiAdapter(Activity context) {
		super(context);
		// mContext is later cast to Activity for inflation, so an Activity is required here.
		mContext = context;
		resetDrawableAndColor();
	}

	/**
	 * Call this again after the skin changes. getView reads only these fields, so rows bound
	 * afterwards pick up the new values.
	 */
	public void resetDrawableAndColor() {
		mBgColor01 = SkinsUtil.getColor(mContext, "bgcolor01");
		mTextColor02 = SkinsUtil.getColor(mContext, "textcolor02");
		mTextColor01 = SkinsUtil.getColor(mContext, "textcolor01");
		mTextColor04 = SkinsUtil.getColor(mContext, "textcolor04");
		mUserVipIcon = SkinsUtil.getDrawable(mContext,
				"user_icon_vip");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// There is no empty-list check, so position must be within mList.
		final SpecKoubeiEntity koubeiEntity = mList.get(position);
		ViewHolder holder;
		if (row == null) {
			row = ((Activity) mContext).getLayoutInflater().inflate(
					2130903157, null);

			holder = new ViewHolder();
			holder.ivMedal = (ImageView) row.findViewById(R.id.spec_koubei_img_medal);
			holder.userImageView = (RemoteImageView) row
					.findViewById(R.id.remoteimgview_item_spec_koubei_user);
			holder.txtPublish = (TextView) row
					.findViewById(R.id.spec_koubei_txt_publish);
			holder.imgVip = (ImageView) row
					.findViewById(R.id.item_spec_koubei_img_vip);
			holder.txtTime = (TextView) row
					.findViewById(R.id.spec_koubei_txt_time);
			holder.txtContent = (TextView) row
					.findViewById(R.id.spec_koubei_txt_content);
			holder.specLayout = (RelativeLayout) row
					.findViewById(R.id.item_spec_koubei_container);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		// The default avatar is set first so that a recycled row does not keep an earlier user's
		// picture when this entry has no picture URL.
		holder.userImageView.setImageDrawable(SkinsUtil.getDrawable(mContext,
				"userpic_default"));
		if (koubeiEntity.getUserPic() != null) {
			holder.userImageView.setImageUrl(koubeiEntity.getUserPic());
		}
		// Only auth value 1 shows the badge. INVISIBLE keeps the badge's space in the layout, so
		// the name does not shift.
		if (koubeiEntity.getAuth() == 1) {
			holder.imgVip.setVisibility(View.VISIBLE);
		} else {
			holder.imgVip.setVisibility(View.INVISIBLE);
		}

		// Listeners are replaced on every bind and capture this position's entity, so a recycled
		// row opens the user it now shows.
		holder.userImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				gotoOtherInfo(koubeiEntity);
			}
		});

		holder.txtPublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoOtherInfo(koubeiEntity);
			}
		});

		holder.txtPublish.setText(koubeiEntity.getUserName());
		holder.txtTime.setText("发表于:  " + koubeiEntity.getPostTime());
		holder.txtContent.setText(koubeiEntity.getContent());

		holder.specLayout.setBackgroundColor(mBgColor01);
		holder.txtPublish.setTextColor(mTextColor02);
		holder.txtTime.setTextColor(mTextColor01);
		holder.txtContent.setTextColor(mTextColor04);
		holder.imgVip.setBackgroundDrawable(mUserVipIcon);
		// Types 4, 1 and 2 each show their own medal image. Any other type hides the medal with
		// GONE, which also frees its space.
		switch (koubeiEntity.getKoubeiType()) {
		case 4:
			holder.ivMedal.setVisibility(View.VISIBLE);
			holder.ivMedal.setImageResource(2130837616);
			break;
		case 1:
			holder.ivMedal.setVisibility(View.VISIBLE);
			holder.ivMedal.setImageResource(2130837612);
			break;
		case 2:
			holder.ivMedal.setVisibility(View.VISIBLE);
			holder.ivMedal.setImageResource(2130837614);
			break;
		default:
			holder.ivMedal.setVisibility(View.GONE);
			break;
		}
		row.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
				"bg_list_item"));
		return row;
	}

	/**
	 * Opens OwnerSubActivity with pageTo 3 and the user name. If the entry's user id matches the
	 * logged-in user's id, only is_mine=true is added; otherwise the userid is passed.
	 */
	private void gotoOtherInfo(SpecKoubeiEntity koubeiEntity) {
		Intent intent = new Intent(mContext, OwnerSubActivity.class);
		intent.putExtra("pageTo", 3);
		intent.putExtra("userName", koubeiEntity.getUserName());
		if (koubeiEntity.getUserId() == MyApplication.getInstance().getUser_2().getUserid()) {
			intent.putExtra("is_mine", true);
		} else {
			intent.putExtra("userid", koubeiEntity.getUserId());
		}
		mContext.startActivity(intent);
	}
}
