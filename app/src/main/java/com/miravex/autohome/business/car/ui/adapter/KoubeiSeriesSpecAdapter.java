/*
 * Binds review entries into rows that show the author's avatar and name, post time, spec name, up
 * to two content blocks, up to three pictures, medal badges and a helpful button. Tapping the
 * avatar or name opens OwnerSubActivity for that author. Tapping the helpful area once per review
 * plays a scale animation and raises the shown count by one. It then records the review id in
 * mCheckedKoubeiIdList and sends the vote in an AsyncTask. getView reads the same id list, so a
 * recycled row for a liked review again shows the on icon and the count plus one.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.bean.KoubeiContentEntity;
import com.miravex.autohome.business.car.bean.KoubeiHelpfulResultEntity;
import com.miravex.autohome.business.car.bean.KoubeiMedalEntity;
import com.miravex.autohome.business.car.bean.KoubeiSeriesSpecListEntity;
import com.miravex.autohome.business.car.dataService.request.KoubeiHelpfulPostRequest;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

import java.util.ArrayList;

public class KoubeiSeriesSpecAdapter extends
		ArrayListAdapter<KoubeiSeriesSpecListEntity> {

	/**
	 * Ids of reviews marked helpful in this adapter. Ids are only ever added, never removed, and
	 * getView and the click listener both read it.
	 */
	private ArrayList<Integer> mCheckedKoubeiIdList = new ArrayList<Integer>();
	private int mUserId;

	/**
	 * An Activity is required because getView calls getLayoutInflater on the context and
	 * gotoOtherInfo starts an activity from it.
	 */
	public KoubeiSeriesSpecAdapter(Activity context, int userId) {
		super(context);
		this.mContext = context;
		mContext = context;
		mUserId = userId;
		resetDrawableAndColor();
	}

	private int mBgColor01, mBgColor33, mBgColor40;
	private int mTextColor01, mTextColor02, mTextColor06, mTextColor17;
	private Drawable mUserVipIcon;
	private Drawable mIcon_see_smaller;

	/**
	 * Caches skin colours and drawables in fields, and getView applies these cached values on
	 * every bind.
	 */
	public void resetDrawableAndColor() {
		mBgColor01 = SkinsUtil.getColor(mContext, "bgcolor01");
		mBgColor33 = SkinsUtil.getColor(mContext, "bgcolor33");
		mBgColor40 = SkinsUtil.getColor(mContext, "bgcolor40");
		mTextColor01 = SkinsUtil.getColor(mContext, "textcolor01");
		mTextColor02 = SkinsUtil.getColor(mContext, "textcolor02");
		mTextColor06 = SkinsUtil.getColor(mContext, "textcolor06");
		mTextColor17 = SkinsUtil.getColor(mContext, "textcolor17");
		mUserVipIcon = SkinsUtil.getDrawable(mContext, "user_icon_vip");
		mIcon_see_smaller = SkinsUtil.getDrawable(mContext, "icon_see_smaller");
	}
	/**
	 * Created once per inflated row and stored as the view's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	class ViewHolder {
		RemoteImageView userImage;
		ImageView imgVip;
		TextView txtusername;
		TextView txtPosttime;

		TextView txtspecname;
		TextView txtmedalElite;
		TextView txtmedalAppend;
		ImageView mLine1;

		ImageView imgviewcount;
		TextView txtviewcount;
		ImageView imghelpfulButton;
		TextView txthelpfulcount;

		RelativeLayout itemContainer;
		RemoteImageView koubeImage_a;
		RemoteImageView koubeImage_b;
		RemoteImageView koubeImage_c;
		RelativeLayout layout_content_a;
		RelativeLayout layout_content_b;

		TextView txtbest;
		TextView txtworst;
		TextView txtbestcontent;
		TextView txtworstcontent;
		RelativeLayout specLayout;

		RelativeLayout helpful_container;

	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		// mList is the item list inherited from ArrayListAdapter.
		final KoubeiSeriesSpecListEntity koubeiEntity = mList.get(position);

		if (view == null) {
			LayoutInflater inflater = mContext.getLayoutInflater();
			view = inflater.inflate(R.layout.koubei_item_seriesspeclist, parent,
					false);
			holder = new ViewHolder();
			holder.userImage = (RemoteImageView) view
					.findViewById(R.id.userImage);
			holder.imgVip = (ImageView) view.findViewById(R.id.imgVip);
			holder.mLine1 = (ImageView) view.findViewById(R.id.line1);// 下划线

			holder.imgviewcount = (ImageView) view
					.findViewById(R.id.imgviewcount);

			holder.koubeImage_a = (RemoteImageView) view
					.findViewById(R.id.koubeImage_a);
			holder.koubeImage_b = (RemoteImageView) view
					.findViewById(R.id.koubeImage_b);
			holder.koubeImage_c = (RemoteImageView) view
					.findViewById(R.id.koubeImage_c);
			// The placeholder is set only when the row is inflated and stays the default for every
			// later image loaded into these views.
			holder.koubeImage_a.setDefaultImage(SkinsUtil.getDrawable(
					mContext, "logo_248_186"));
			holder.koubeImage_b.setDefaultImage(SkinsUtil.getDrawable(
					mContext, "logo_248_186"));
			holder.koubeImage_c.setDefaultImage(SkinsUtil.getDrawable(
					mContext, "logo_248_186"));
			holder.layout_content_a = (RelativeLayout) view
					.findViewById(R.id.layout_content_a);
			holder.layout_content_b = (RelativeLayout) view
					.findViewById(R.id.layout_content_b);
			holder.specLayout = (RelativeLayout) view
					.findViewById(R.id.linearLayout2);

			holder.txtbest = (TextView) view.findViewById(R.id.txtbest);
			holder.txtbestcontent = (TextView) view
					.findViewById(R.id.txtbestcontent);
			holder.txthelpfulcount = (TextView) view
					.findViewById(R.id.txthelpfulcount);
			holder.txtmedalElite = (TextView) view
					.findViewById(R.id.txtmedalElite);
			holder.txtmedalAppend = (TextView) view
					.findViewById(R.id.txtmedalAppend);
			holder.txtPosttime = (TextView) view.findViewById(R.id.TxtPosttime);
			holder.txtspecname = (TextView) view.findViewById(R.id.txtspecname);
			holder.txtusername = (TextView) view.findViewById(R.id.txtusername);
			holder.txtviewcount = (TextView) view
					.findViewById(R.id.txtviewcount);
			holder.txtworst = (TextView) view.findViewById(R.id.txtworst);
			holder.txtworstcontent = (TextView) view
					.findViewById(R.id.txtworstcontent);
			holder.itemContainer = (RelativeLayout) view
					.findViewById(R.id.itemContainer);
			holder.imghelpfulButton = (ImageView) view
					.findViewById(R.id.imghelpfulButton);

			holder.helpful_container = (RelativeLayout) view
					.findViewById(R.id.helpful_container);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Every bind sets the row's colours, texts and icons again, because a recycled view still
		// holds the previous row's values.
		holder.imgVip.setBackgroundDrawable(mUserVipIcon);
		holder.txtPosttime.setText(koubeiEntity.getPosttime());
		holder.txtPosttime.setTextColor(mTextColor01);
		holder.txtusername.setText(koubeiEntity.getUsername());
		holder.txtusername.setTextColor(mTextColor02);
		holder.txtviewcount.setText(koubeiEntity.getViewcount() + "");
		holder.txtviewcount.setTextColor(mTextColor01);
		holder.txthelpfulcount.setText(koubeiEntity.getHelpfulcount() + "");
		holder.txthelpfulcount.setTextColor(mTextColor01);

		holder.imgviewcount.setBackgroundDrawable(mIcon_see_smaller);

		holder.txtbest.setTextColor(mTextColor17);
		holder.txtbest.setBackgroundColor(mBgColor40);
		holder.txtbestcontent.setTextColor(mTextColor06);

		holder.mLine1.setBackgroundColor(mBgColor33);
		holder.txtworst.setTextColor(mTextColor17);
		holder.txtworst.setBackgroundColor(mBgColor40);
		holder.txtworstcontent.setTextColor(mTextColor06);

		holder.txtspecname.setTextColor(mTextColor01);

		holder.txtmedalElite.setBackgroundDrawable(SkinsUtil.getDrawable(
				mContext, "btn_blue_border"));
		holder.txtmedalAppend.setBackgroundDrawable(SkinsUtil.getDrawable(
				mContext, "btn_blue_border"));
		// The default avatar is set first so that a recycled row whose entity has no image URL
		// does not keep the previous author's picture.
		holder.userImage.setImageDrawable(SkinsUtil.getDrawable(mContext,
				"userpic_default"));

		if (koubeiEntity.getUserImage() != null) {
			holder.userImage.setImageUrl(koubeiEntity.getUserImage());
		}

		if (koubeiEntity.getIsauth() == 1) {
			holder.imgVip.setVisibility(View.VISIBLE);
		} else {
			holder.imgVip.setVisibility(View.INVISIBLE);
		}
		// Listeners are rebuilt on each bind so they capture this position's entity rather than
		// the one the recycled view last showed.
		holder.userImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoOtherInfo(koubeiEntity);
			}
		});
		holder.txtusername.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoOtherInfo(koubeiEntity);
			}
		});

		// The second content block is hidden by default and shown only when the entry has at least
		// two contents.
		holder.layout_content_b.setVisibility(View.GONE);

		int koubeiContentsSize = koubeiEntity.getContents().size();
		// The first content fills the best block and the second fills the worst block; any further
		// contents are ignored. An empty structured name hides that label, and an entry with no
		// contents hides the best label and clears its text.
		if (koubeiContentsSize == 1) {

			KoubeiContentEntity content = koubeiEntity.getContents().get(0);

			if (content.getStructuredname().length() > 0) {
				holder.txtbest.setText(content.getStructuredname());
				holder.txtbest.setVisibility(View.VISIBLE);
			} else {
				holder.txtbest.setVisibility(View.GONE);
			}
			holder.txtbestcontent.setText(content.getContent());

		} else if (koubeiContentsSize > 1) {

			KoubeiContentEntity bestcontent = koubeiEntity.getContents().get(0);
			if (bestcontent.getStructuredname().length() > 0) {
				holder.txtbest.setText(bestcontent.getStructuredname());
				holder.txtbest.setVisibility(View.VISIBLE);
			} else {
				holder.txtbest.setVisibility(View.GONE);
			}
			holder.txtbestcontent.setText(bestcontent.getContent());

			KoubeiContentEntity worstcontent = koubeiEntity.getContents().get(1);
			if (worstcontent.getStructuredname().length() > 0) {
				holder.txtworst.setText(worstcontent.getStructuredname());
				holder.txtworst.setVisibility(View.VISIBLE);
			} else {
				holder.txtworst.setVisibility(View.GONE);
			}
			holder.txtworstcontent.setText(worstcontent.getContent());

			holder.layout_content_b.setVisibility(View.VISIBLE);
		} else {
			holder.txtbest.setVisibility(View.GONE);
			holder.txtbestcontent.setText("");
		}

		int koubeiPicSize = koubeiEntity.getPiclist().size();
		// With no pictures all three slots are GONE and take no space. Otherwise they start
		// INVISIBLE, so they keep their layout space, and the loop shows one slot per picture.
		// Example: with two pictures a and b are visible and c stays invisible.
		if (koubeiPicSize == 0) {

			holder.koubeImage_a.setVisibility(View.GONE);
			holder.koubeImage_b.setVisibility(View.GONE);
			holder.koubeImage_c.setVisibility(View.GONE);
		} else {
			holder.koubeImage_a.setVisibility(View.INVISIBLE);
			holder.koubeImage_b.setVisibility(View.INVISIBLE);
			holder.koubeImage_c.setVisibility(View.INVISIBLE);
		}

		for (int i = 0; i < koubeiPicSize; i++) {
			// At most three pictures are shown, one per image slot.
			if (i == 3) {
				break;
			}
			String pic = koubeiEntity.getPiclist().get(i);
			switch (i) {
			case 0:
				holder.koubeImage_a.setImageUrl(pic);
				holder.koubeImage_a.setVisibility(View.VISIBLE);
				break;
			case 1:
				holder.koubeImage_b.setImageUrl(pic);
				holder.koubeImage_b.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.koubeImage_c.setImageUrl(pic);
				holder.koubeImage_c.setVisibility(View.VISIBLE);
				break;

			}
		}

		holder.txtspecname.setText(koubeiEntity.getSpecname());

		// Both badges are hidden first and shown again only by a matching medal. Types 1 and 4
		// share the elite badge, so the later one in the list sets its text; for medals [1, 4] the
		// badge reads 推荐.
		holder.txtmedalElite.setVisibility(View.GONE);
		holder.txtmedalAppend.setVisibility(View.GONE);

		if (koubeiEntity != null && koubeiEntity.getMedals() != null
				&& koubeiEntity.getMedals().size() > 0) {
			int size = koubeiEntity.getMedals().size();
			for (int i = 0; i < size; i++) {
				KoubeiMedalEntity medal = koubeiEntity.getMedals().get(i);
				if (medal.getType() == 1) {// 精华
					holder.txtmedalElite.setText("精华");
					holder.txtmedalElite.setVisibility(View.VISIBLE);
				} else if (medal.getType() == 2) {// 追加
					holder.txtmedalAppend.setVisibility(View.VISIBLE);
				} else if (medal.getType() == 4) {// 推荐
					holder.txtmedalElite.setText("推荐");
					holder.txtmedalElite.setVisibility(View.VISIBLE);
				}
			}
		}

		// A new listener is attached on every bind, holding this review's id and the count and
		// icon views of the current row.
		holder.helpful_container.setOnClickListener(new helpfulButtenClick(
				koubeiEntity.getKoubeiid(), holder.txthelpfulcount,
				holder.imghelpfulButton));

		// The count text was just set from the entity, so adding one shows the server count plus
		// this device's vote. Example: helpfulcount 5 and the id in the list gives 6.
		if (mCheckedKoubeiIdList.contains(koubeiEntity.getKoubeiid())) {
			holder.imghelpfulButton.setImageResource(R.drawable.zan_on);
			holder.txthelpfulcount.setText((Integer.valueOf(holder.txthelpfulcount
					.getText().toString()) + 1) + "");
			holder.txthelpfulcount.setTextColor(mTextColor02);
		} else {
			holder.imghelpfulButton.setImageResource(R.drawable.zan_off);
		}

		view.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
				"bg_list_item"));

		return view;
	}

	class helpfulButtenClick implements OnClickListener {

		private int mkoubeiId;
		private TextView mtxthelpfulcount;
		private final ImageView mImghelpfulButton;

		public helpfulButtenClick(int id, TextView txthelpfulcount,
				ImageView mImghelpfulButton) {
			this.mkoubeiId = id;
			this.mtxthelpfulcount = txthelpfulcount;
			this.mImghelpfulButton = mImghelpfulButton;
		}

		@Override
		public void onClick(View v) {

			// Only the first tap for a review id does anything, because later taps find the id
			// already in the list.
			if (!mCheckedKoubeiIdList.contains(mkoubeiId)) {

				Animation animation = AnimationUtils.loadAnimation(mContext,
						R.anim.scale);
				animation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// The icon switches to the on state when the animation ends, not when it
						// starts.
						mImghelpfulButton.setImageResource(R.drawable.zan_on);
					}
				});

				mImghelpfulButton.startAnimation(animation);

				// The count is raised on screen at once without waiting for the request; the id is
				// recorded before sending so that rebinding also shows the +1.
				mtxthelpfulcount.setText((Integer.valueOf(mtxthelpfulcount
						.getText().toString()) + 1) + "");
				mtxthelpfulcount.setTextColor(mTextColor02);

				mCheckedKoubeiIdList.add(mkoubeiId);
				PushApproval(mkoubeiId, mtxthelpfulcount);
			}
		}
	}

	private void gotoOtherInfo(KoubeiSeriesSpecListEntity reviewItem) {
		// 路由个人主页
		Intent intent = new Intent(mContext, OwnerSubActivity.class);
		intent.putExtra("pageTo", 3);
		intent.putExtra("userName", reviewItem.getUsername());
		// When the review's author is the current user, the is_mine flag is sent instead of a
		// userid extra.
		if (reviewItem.getUserId() == MyApplication.getInstance().getUser_2()
				.getUserid()) {
			intent.putExtra("is_mine", true);
		} else {
			intent.putExtra("userid", reviewItem.getUserId());
		}
		mContext.startActivity(intent);
	}

	// 点赞
	private void PushApproval(int koubeiId, TextView mCountTextView) {
		// Ids of 0 or below are not sent, though the click has already updated the on-screen count
		// and the id list.
		if (koubeiId > 0) {
			PushTask task = new PushTask(koubeiId, mCountTextView);
			task.execute();
		}
	}

	private class PushTask extends AsyncTask<String, Integer, String> {
		public PushTask(int koubeiID, TextView mCountTextView) {
			this.koubeiID = koubeiID;
			this.mCountTextView = mCountTextView;
		}

		private int koubeiID;
		private TextView mCountTextView;

		@Override
		protected String doInBackground(String... params) {
			// Runs on the background thread with the device id from UmsAnalytics. Any exception is
			// printed and not passed on, and the task's result is always null.
			KoubeiHelpfulPostRequest mRequest = new KoubeiHelpfulPostRequest(
					mContext, null, koubeiID, UmsAnalytics.getDeviceID());
			try {
				mKoubeiHelpfulResultEntity = mRequest.getData(false, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		private KoubeiHelpfulResultEntity mKoubeiHelpfulResultEntity = null;

		/**
		 * Nothing on screen changes after the request finishes, since the count was already raised
		 * in the click handler.
		 */
		@Override
		protected void onPostExecute(String result) {
		}

	}
}
