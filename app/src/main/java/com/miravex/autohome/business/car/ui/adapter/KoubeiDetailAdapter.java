/*
 * Backs a pinned-header list for one review. Position 0 is a header row built from the
 * KoubeiDetailResultEntity given to setDetauilEntity, and each later position is an append row
 * taken from appendList at position - 1. The row count comes from mList, so mList must not hold
 * more entries than appendList plus one. Callers must set the detail entity, the append list and
 * the label position and text lists, and call resetDrawableAndColor, before rows are bound.
 * Section lookups come from mLabelPositionList, and getPinnedHeaderState and configurePinnedHeader
 * use them to hide, show or push up the floating header and to set its title.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.bean.KoubeiAppendEntity;
import com.miravex.autohome.business.car.bean.KoubeiDetailResultEntity;
import com.miravex.autohome.business.car.bean.KoubeiPinnedHeadData;
import com.miravex.autohome.business.car.ui.activity.KoubeiDetailMainActivity;
import com.miravex.autohome.business.car.ui.view.AHUsedDetailCarGridView;
import com.miravex.autohome.business.user.owner.ui.activity.OwnerSubActivity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.RemoteImageView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;
import com.miravex.autohome.common.view.quickindex.CombinePinnedHeaderListView;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings("unchecked")
public class KoubeiDetailAdapter
		extends
		ArrayListAdapter<KoubeiPinnedHeadData>
		implements
		SectionIndexer,
		CombinePinnedHeaderListView.CombinePinnedHeaderAdapter {
	/**
	 * Rebuilt on every bind of the header row and handed to that row's image grid.
	 */
	private KoubeiPicAdapter picAdapter;
	/**
	 * Append entries indexed from adapter position 1, so entry i is drawn at position i + 1.
	 */
	private ArrayList<KoubeiAppendEntity> appendList;
	/**
	 * Single record drawn by the header row; its isbattery flag also picks the consumption labels
	 * on every append row.
	 */
	private KoubeiDetailResultEntity detauilEntity;

	public void setDetauilEntity(KoubeiDetailResultEntity detauilEntity) {
		this.detauilEntity = detauilEntity;
	}

	public void setAppendList(ArrayList<KoubeiAppendEntity> appendList) {
		this.appendList = appendList;
	}

	// Vip图标
	private Drawable mUserVipIcon;

	// 背景色01
	private int mBgColor01;
	// 分割线颜色
	private int mBgColor33;
	// 行背景色
	private int mBgColor35;

	// 玩家昵称颜色
	private int mTextColor02;

	private int mTextColor01;

	// 文本色03
	private int mTextColor03;

	// 文本色06
	private int mTextColor06;

	// 文本色16
	private int mTextColor16;

	/**
	 * Arrow drawn on every append row; null until resetDrawableAndColor runs.
	 */
	private Drawable icon_down;

	/**
	 * Adapter positions where each section starts, in the same order as mLabelTextList;
	 * getSectionForPosition binary-searches it, so it must be in ascending order.
	 */
	private ArrayList<Integer> mLabelPositionList = new ArrayList();

	/**
	 * Section titles returned by getSections, one for each entry of mLabelPositionList.
	 */
	private ArrayList<String> mLabelTextList = new ArrayList();

	public KoubeiDetailAdapter(KoubeiDetailMainActivity context) {
		super(context);
		mContext = context;
	}

	/**
	 * Stores the caller's list by reference, so later changes the caller makes to it show up in
	 * section lookups.
	 */
	public void setLabelPositionList(ArrayList<Integer> list) {
		mLabelPositionList = list;
	}

	public void setTextList(ArrayList<String> list) {
		mLabelTextList = list;
	}

	/**
	 * Loads every skin color and drawable the rows use. Until it runs the color fields are 0 and
	 * the drawables null. getView only reads these cached values, so it has to be called again
	 * after a skin switch.
	 */
	@SuppressWarnings("deprecation")
	public void resetDrawableAndColor() {
		// Vip图标
		mUserVipIcon = SkinsUtil.getDrawable(mContext,
				"user_icon_vip");

		// 背景色01
		mBgColor01 = SkinsUtil.getColor(mContext, "bgcolor01");
		// 分割线颜色
		mBgColor33 = SkinsUtil.getColor(mContext, "bgcolor33");
		// 行背景色
		mBgColor35 = SkinsUtil.getColor(mContext, "bgcolor35");
		// 文本色01
		mTextColor01 = SkinsUtil.getColor(mContext, "textcolor01");
		// 玩家昵称颜色
		mTextColor02 = SkinsUtil.getColor(mContext, "textcolor02");
		// 文本色03
		mTextColor03 = SkinsUtil.getColor(mContext, "textcolor03");

		// 文本色06
		mTextColor06 = SkinsUtil.getColor(mContext, "textcolor06");

		// 文本色16
		mTextColor16 = SkinsUtil.getColor(mContext, "textcolor16");

		// 向下箭头图标
		icon_down = SkinsUtil.getDrawable(mContext, "icon_down");
	}

	@Override
	public int getItemViewType(int position) {
		// Only the first position is the review header; all others are append rows, matching the
		// two types from getViewTypeCount.
		if (position == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts, so the list recycles header rows and append rows separately and a
		// convertView always carries the holder type its view type expects.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		headViewHolder headholder = null;
		AppendViewHolder appendholder = null;
		int type = getItemViewType(position);
		// A new row gets the layout and holder for its type; a recycled row reuses the holder from
		// its tag, and the cast matches because rows are only recycled within one view type.
		if (row == null) {
			final LayoutInflater inflater = mContext.getLayoutInflater();
			if (type == 0) {
				row = inflater.inflate(R.layout.layout_koubei_detail_header,
						parent, false);
				headholder = new headViewHolder();
				headholder.header_item_container = (RelativeLayout) row
						.findViewById(R.id.header_item_container);
				headholder.sepcname_container = (RelativeLayout) row
						.findViewById(R.id.sepcname_container);
				headholder.txtSepcName = (TextView) row
						.findViewById(R.id.txtSepcName);
				headholder.line1 = (ImageView) row.findViewById(R.id.line1);
				headholder.header_container = (RelativeLayout) row
						.findViewById(R.id.header_container);
				headholder.ivMedal = (ImageView) row.findViewById(R.id.iv_medal);
				headholder.userImage = (RemoteImageView) row
						.findViewById(R.id.imgUser);

				headholder.imgVip = (ImageView) row.findViewById(R.id.imgVip);

				headholder.txtPosttime = (TextView) row
						.findViewById(R.id.txtPosttime);
				headholder.txtusername = (TextView) row
						.findViewById(R.id.txtusername);
				headholder.txtdrivenkilomsTitle = (TextView) row
						.findViewById(R.id.txtdrivenkilomsTitle);
				headholder.txtdrivenkiloms = (TextView) row
						.findViewById(R.id.txtdrivenkiloms);
				headholder.txtconsumptionTitle = (TextView) row
						.findViewById(R.id.txtconsumptionTitle);
				headholder.txtconsumption = (TextView) row
						.findViewById(R.id.txtconsumption);
				headholder.txtContent = (TextView) row
						.findViewById(R.id.txtContent);
				headholder.gridimg = (AHUsedDetailCarGridView) row
						.findViewById(R.id.gridimg);
				row.setTag(headholder);
			} else {
				row = inflater.inflate(R.layout.layout_koubei_detail_append,
						parent, false);
				appendholder = new AppendViewHolder();
				appendholder.append_item_containter = (RelativeLayout) row
						.findViewById(R.id.append_item_containter);

				appendholder.koubei_pinned_head_container = (RelativeLayout) row
						.findViewById(R.id.koubei_pinned_head_container);

				appendholder.line1 = (ImageView) row.findViewById(R.id.line1);

				appendholder.line2 = (ImageView) row.findViewById(R.id.line2);

				appendholder.line3 = (ImageView) row.findViewById(R.id.line3);
				appendholder.arrows1 = (ImageView) row
						.findViewById(R.id.arrows1);
				appendholder.txtupcount = (TextView) row
						.findViewById(R.id.txtupcount);
				appendholder.txtdrivenkilomsTitle = (TextView) row
						.findViewById(R.id.txtdrivenkilomsTitle);
				appendholder.txtdrivenkiloms = (TextView) row
						.findViewById(R.id.txtdrivenkiloms);
				appendholder.txtconsumptionTitle = (TextView) row
						.findViewById(R.id.txtconsumptionTitle);
				appendholder.txtconsumption = (TextView) row
						.findViewById(R.id.txtconsumption);
				appendholder.txtfreemaintaincount = (TextView) row
						.findViewById(R.id.txtfreemaintaincount);
				appendholder.txtpayedmaintaincount = (TextView) row
						.findViewById(R.id.txtpayedmaintaincount);
				appendholder.txttotalcost = (TextView) row
						.findViewById(R.id.txttotalcost);
				appendholder.txtContent = (TextView) row
						.findViewById(R.id.txtContent);
				row.setTag(appendholder);
			}
		} else {
			if (type == 0) {
				headholder = (headViewHolder) row.getTag();
			} else {
				appendholder = (AppendViewHolder) row.getTag();
			}
		}

		if (type == 0) {

			headholder.txtSepcName.setText(detauilEntity.getSpecName());
			// Medal ids 1, 2 and 4 each show their own image; any other id hides the view with
			// GONE so it takes no space.
			switch (detauilEntity.getMedalid()) {
			case 1:
				headholder.ivMedal.setVisibility(View.VISIBLE);
				headholder.ivMedal
						.setImageResource(R.drawable.clubdetailuser_icon_huangguan);
				break;
			case 2:
				headholder.ivMedal.setVisibility(View.VISIBLE);
				headholder.ivMedal
						.setImageResource(R.drawable.clubdetailuser_icon_yinguan);
				break;
			case 4:
				headholder.ivMedal.setVisibility(View.VISIBLE);
				headholder.ivMedal
						.setImageResource(R.drawable.clubdetailuser_icon_tonguan);
				break;
			default:
				headholder.ivMedal.setVisibility(View.GONE);
				break;
			}

			// INVISIBLE keeps the badge's layout space, unlike the GONE used for the medal.
			if (detauilEntity.getIsauth() == 1)// 是否认证爱车
			{
				headholder.imgVip.setVisibility(View.VISIBLE);
			} else {
				headholder.imgVip.setVisibility(View.INVISIBLE);
			}

			// Placeholder first, so a recycled header never keeps an old avatar; the URL is loaded
			// only when one is present.
			headholder.userImage.setImageDrawable(SkinsUtil.getDrawable(
					mContext, "userpic_default"));

			if (detauilEntity.getMembericon() != null) {
				headholder.userImage.setImageUrl(detauilEntity.getMembericon());
			}
			headholder.txtPosttime.setText(detauilEntity.getReportdate());// 口水帖发帖时间
			headholder.txtusername.setText(detauilEntity.getMembername());// 口水帖发帖人
			// Text is the raw value followed directly by the unit string from resources, with no
			// separator.
			headholder.txtdrivenkiloms.setText(detauilEntity
					.getCarDrivenkiloms()
					+ mContext.getResources().getText(R.string.drivenkiloms)
							.toString());
			// isbattery 0 picks the consumptionTitle and consumption strings; any other value
			// picks the _new title and unit strings, and the append rows make the same choice from
			// the same header entity.
			if (detauilEntity.getIsbattery() == 0) {
				headholder.txtconsumptionTitle.setText(mContext.getResources()
						.getText(R.string.consumptionTitle).toString());
				headholder.txtconsumption.setText(detauilEntity
						.getCarconsumption()
						+ mContext.getResources()
								.getText(R.string.consumption).toString());
			} else {
				headholder.txtconsumptionTitle.setText(mContext.getResources()
						.getText(R.string.consumptionTitle_new).toString());
				headholder.txtconsumption.setText(detauilEntity
						.getCarconsumption()
						+ mContext.getResources()
								.getText(R.string.consumption_new).toString());
			}
			headholder.txtContent.setText(detauilEntity.getContent());

			// A new adapter on each bind keeps the grid in step with the current detail entity,
			// including the ids and names passed on when a picture is opened.
			picAdapter = new KoubeiPicAdapter(mContext);
			picAdapter.setImgList(detauilEntity.getPiclist());
			picAdapter.setKoubeiId(detauilEntity.getId());
			picAdapter.setSeriesId(detauilEntity.getSeriesId());
			picAdapter.setSpecId(detauilEntity.getSpecId());
			picAdapter.setSeriesName(detauilEntity.getSeriesName());
			picAdapter.setSpecName(detauilEntity.getSpecName());
			
			headholder.gridimg.setAdapter(picAdapter);

			headholder.header_item_container.setBackgroundColor(mBgColor01);
			headholder.sepcname_container.setBackgroundColor(mBgColor35);
			headholder.txtSepcName.setTextColor(mTextColor16);
			headholder.line1.setBackgroundColor(mBgColor33);

			headholder.imgVip.setBackgroundDrawable(mUserVipIcon);

			headholder.txtPosttime.setTextColor(mTextColor01);
			headholder.txtusername.setTextColor(mTextColor02);
			headholder.txtdrivenkilomsTitle.setTextColor(mTextColor03);
			headholder.txtdrivenkiloms.setTextColor(mTextColor03);
			headholder.txtconsumptionTitle.setTextColor(mTextColor03);
			headholder.txtconsumption.setTextColor(mTextColor03);
			headholder.txtContent.setTextColor(mTextColor06);
			// Both the avatar and the name open the poster's profile; the listeners read the
			// detauilEntity field at click time, so they use whatever entity is set then.
			headholder.userImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoOtherInfo(detauilEntity);

				}
			});
			headholder.txtusername.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoOtherInfo(detauilEntity);

				}
			});
		} else {
			// position - 1 because position 0 is the header; a null entry leaves the texts from
			// the recycled row in place but still gets the colors applied below.
			KoubeiAppendEntity appendEntity = appendList.get(position - 1);

			if (appendEntity != null) {
				appendholder.txtupcount.setText(appendEntity.getTitle());
				// Unlike the header, the kilometers here use a literal suffix instead of the
				// string resource.
				appendholder.txtdrivenkiloms.setText(appendEntity
						.getDrivenkiloms() + "公里");
				if (detauilEntity.getIsbattery() == 0) {
					appendholder.txtconsumptionTitle.setText(mContext
							.getResources()
							.getText(R.string.consumptionTitle).toString());
					appendholder.txtconsumption.setText(appendEntity
							.getConsumption()
							+ mContext.getResources()
									.getText(R.string.consumption).toString());
				} else {
					appendholder.txtconsumptionTitle.setText(mContext
							.getResources()
							.getText(R.string.consumptionTitle_new).toString());
					appendholder.txtconsumption.setText(appendEntity
							.getConsumption()
							+ mContext.getResources()
									.getText(R.string.consumption_new)
									.toString());
				}
				// A count line shows only for counts above zero; e.g. 2 free services give the
				// freemaintaincount text, then 2, then the times text, while 0 hides the line with
				// GONE.
				if (appendEntity.getFreemaintaincount() > 0) {
					appendholder.txtfreemaintaincount.setVisibility(View.VISIBLE);
					appendholder.txtfreemaintaincount.setText(mContext
							.getResources()
							.getText(R.string.freemaintaincount).toString()
							+ appendEntity.getFreemaintaincount()
							+ mContext.getResources()
									.getText(R.string.times).toString());
				} else {
					appendholder.txtfreemaintaincount.setVisibility(View.GONE);
				}
				if (appendEntity.getPayedmaintaincount() > 0) {
					appendholder.txtpayedmaintaincount.setVisibility(View.VISIBLE);
					appendholder.txtpayedmaintaincount.setText(mContext
							.getResources()
							.getText(R.string.payedmaintaincount).toString()
							+ appendEntity.getPayedmaintaincount()
							+ mContext.getResources()
									.getText(R.string.times).toString());
				} else {
					appendholder
							.txtpayedmaintaincount.setVisibility(View.GONE);
				}
				// The total cost is converted to a float only for this test; the shown text uses
				// the original value, and a value of 0 or below hides the line.
				float totalcost = Float.valueOf(appendEntity.getTotalcost());
				if (totalcost > 0) {
					appendholder.txttotalcost.setVisibility(View.VISIBLE);
					appendholder.txttotalcost.setText(mContext
							.getResources()
							.getText(R.string.savemm_totalcost).toString()
							+ appendEntity.getTotalcost()
							+ mContext.getResources()
									.getText(R.string.yuan).toString());
				} else {
					appendholder.txttotalcost.setVisibility(View.GONE);
				}
				appendholder.txtContent.setText(appendEntity.getContent());
			}

			appendholder.append_item_containter.setBackgroundColor(mBgColor01);
			appendholder.koubei_pinned_head_container
					.setBackgroundColor(mBgColor01);
			appendholder.line1.setBackgroundColor(mBgColor33);
			appendholder.line2.setBackgroundColor(mBgColor33);
			appendholder.line3.setBackgroundColor(mBgColor33);
			appendholder.txtupcount.setTextColor(mTextColor01);
			appendholder.arrows1.setImageDrawable(icon_down);
			appendholder.txtdrivenkilomsTitle.setTextColor(mTextColor03);
			appendholder.txtdrivenkiloms.setTextColor(mTextColor03);
			appendholder.txtconsumptionTitle.setTextColor(mTextColor03);
			appendholder.txtconsumption.setTextColor(mTextColor03);
			appendholder.txtfreemaintaincount.setTextColor(mTextColor03);
			appendholder.txtpayedmaintaincount.setTextColor(mTextColor03);
			appendholder.txttotalcost.setTextColor(mTextColor03);
			appendholder.txtContent.setTextColor(mTextColor06);

		}
		// Applied to every row on each bind, after the per-type colors.
		row.setBackgroundDrawable(SkinsUtil.getDrawable(mContext,
				"bg_list_item"));

		return row;
	}

	/**
	 * Returns 0 to hide the floating header, 1 to show it and 2 when the next section starts at
	 * the next row, so the header is pushed up. Position 0 (the review header) and positions past
	 * mList hide it. With label positions [1, 2, 5], position 1 finds section 0, the next section
	 * starts at 2, and 1 == 2 - 1 gives 2. Position 3 is not a label position, so binarySearch
	 * returns a negative section, the lookup of the next section gives -1 and the result is 1.
	 */
	@Override
	public int getPinnedHeaderState(int position) {
		int realPosition = position;

		if (realPosition < 1 || realPosition >= mList.size()) {
			// 不显示
			return 0;
		}

		final int section = getSectionForPosition(realPosition);

		final int nextSectionPosition = getPositionForSection(section + 1);

		if (nextSectionPosition != -1
				&& realPosition == nextSectionPosition - 1) {

			// 被下一分组顶起
			return 2;
		}
		// 正常显示
		return 1;
	}

	@Override
	public void configureFirstVisibleItem(int position) {

	}

	/**
	 * Sets the floating header's title from the mList item at position, but only when position
	 * starts a section other than the first, since any other position gives a section of 0 or
	 * below; the item's list payload must be a String.
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {

		int realPosition = position;

		if (realPosition < mList.size()) {
			final int section = getSectionForPosition(realPosition);

			KoubeiPinnedHeadData item = (KoubeiPinnedHeadData) mList
					.get(position);
			if (section > 0) {

				TextView upCount = ((TextView) header
						.findViewById(R.id.txtupcount));

				String title = (String) item.getListItem();
				upCount.setText(title);
				// Forces full width each time the title is set, then invalidates so the new text
				// is drawn.
				header.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
				header.invalidate();
			}

		}

	}

	@Override
	public Object[] getSections() {
		// Titles in list order; an empty list gives an empty array.
		return mLabelTextList.toArray();
	}

	@Override
	public int getPositionForSection(int sectionIndex) {

		// -1 for a null list or an index outside it, which getPinnedHeaderState reads as no next
		// section.
		int ret = -1;

		if (mLabelPositionList != null) {
			if (sectionIndex >= 0 && sectionIndex < mLabelPositionList.size()) {
				ret = mLabelPositionList.get(sectionIndex);
			}
		}

		return ret;
	}

	@Override
	public int getSectionForPosition(int position) {

		// For a position that starts a section this gives that section's index. For any other
		// position in range, Arrays.binarySearch returns -(insertion point) - 1, e.g. position 4
		// with starts [1, 3, 6] gives -3. Positions out of range give -1.
		if (position >= 0 && position < getCount()) {
			return Arrays.binarySearch(mLabelPositionList.toArray(), position);
		}

		return -1;
	}

	/**
	 * Opens OwnerSubActivity on page 3 for the poster. When the poster's member id equals the user
	 * id from MyApplication.getInstance().getUser_2(), it passes is_mine instead of a userid.
	 */
	private void gotoOtherInfo(KoubeiDetailResultEntity koubeiEntity) {
		Intent intent = new Intent(mContext, OwnerSubActivity.class);
		intent.putExtra("pageTo", 3);
		intent.putExtra("userName", koubeiEntity.getMembername());

		if (koubeiEntity.getMemberid() == MyApplication.getInstance()
				.getUser_2().getUserid()) {
			intent.putExtra("is_mine", true);
		} else {
			intent.putExtra("userid", koubeiEntity.getMemberid());
		}
		mContext.startActivity(intent);

	}

	/**
	 * Views of an append row, cached as that row's tag.
	 */
	class AppendViewHolder {
		RelativeLayout append_item_containter;
		RelativeLayout koubei_pinned_head_container;
		ImageView line1;
		ImageView line2;
		ImageView line3;
		TextView txtupcount;
		ImageView arrows1;
		TextView txtdrivenkilomsTitle;
		TextView txtdrivenkiloms;
		TextView txtconsumptionTitle;
		TextView txtconsumption;
		TextView txtfreemaintaincount;
		TextView txtpayedmaintaincount;
		TextView txttotalcost;
		TextView txtContent;
	}

	/**
	 * Views of the header row, cached as that row's tag.
	 */
	class headViewHolder {
		RelativeLayout header_item_container;
		RelativeLayout sepcname_container;
		TextView txtSepcName;
		ImageView line1;
		RelativeLayout header_container;
		ImageView ivMedal;
		RemoteImageView userImage;
		ImageView imgVip;
		TextView txtPosttime;
		TextView txtusername;
		TextView txtdrivenkilomsTitle;
		TextView txtdrivenkiloms;
		TextView txtconsumptionTitle;
		TextView txtconsumption;
		TextView txtContent;
		AHUsedDetailCarGridView gridimg;
	}
}
