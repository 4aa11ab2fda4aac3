/*
 * Renders a spec comparison table in which each list item is one parameter row: a name cell and a
 * horizontally scrolling strip with one value cell per spec. Each row's AHScrollView is handed to
 * the owning fragment through addHViews when the row is first inflated. The value cells are
 * rebuilt on every bind. For a row whose name contains one specific text, cells can also get an
 * ask-price button whose tap sends the cell index and series id to the IOnClickInquiryPrice
 * callback. Rows whose values are not all alike get a highlight background.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.CompareEntity;
import com.miravex.autohome.business.car.bean.SpecItemEntity;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerContrastGoFragmentPlus;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHScrollView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

import java.util.List;

public class SpecCompareAdapterPlus extends ArrayListAdapter<CompareEntity> {

	private OwnerContrastGoFragmentPlus mFragment;

	/**
	 * The fragment must be attached, since its activity becomes the context for inflation and
	 * colors.
	 */
	public SpecCompareAdapterPlus(OwnerContrastGoFragmentPlus fragment) {
		super(fragment.getActivity());
		this.mContext = fragment.getActivity();
		this.mFragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// With no data, convertView is returned as given, which may be null.
		if (mList==null||mList.size()==0) {
			return view;
		}
		final CompareEntity englishModel = mList.get(position);

		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.cars_contrast_list_item_plus, null);
			ViewHolder holder = new ViewHolder();
			holder.txtName = (TextView) view.findViewById(R.id.item_spec_name);
			holder.mLinearContent = (LinearLayout) view.findViewById(R.id.spec_compare_content_layout);
			holder.mAHScrollView = (AHScrollView) view.findViewById(R.id.spec_compare_item_hscrollview);
			// Registered only at inflation, so each scroll view is added to the fragment once,
			// however many times its row is rebound.
			mFragment.addHViews(holder.mAHScrollView);
			view.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.txtName.setText(englishModel.getName());
		holder.txtName.setTextColor(SkinsUtil.getColor(mContext, "textcolor04"));
		holder.txtName.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor35"));
		// 加载背景、字体
		buildFooterItem(holder.mLinearContent, englishModel);
		return view;
	}

	private void buildFooterItem(LinearLayout mLinearContent, CompareEntity compareEntity) {
		// Cells from the row's previous entity are removed before the new ones are added.
		mLinearContent.removeAllViews();
		List<String> desc = compareEntity.getDescs();
		for (int i = 0; i < desc.size(); i++) {
			String descItem = desc.get(i);
			View item = LayoutInflater.from(mContext).inflate(R.layout.cars_contrast_list_item_footer_plus, mLinearContent,
					false);
			item.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor01"));
			TextView tvName = (TextView) item.findViewById(R.id.tv_name);
			final TextView btnPrice = (TextView) item.findViewById(R.id.btn_inquiry_price);
			tvName.setText(descItem);
			tvName.setFocusableInTouchMode(false);

			if (compareEntity.getName().trim().contains("\u5168\u56fd\u53c2\u8003\u5e95\u4ef7") || compareEntity.getName().trim().contains("\u5382\u5546\u6307\u5bfc\u4ef7") || compareEntity.getName().trim().contains("\u56fd\u5bb6/\u5730\u533a\u8865\u52a9")) {
				tvName.setTextColor(SkinsUtil.getColor(mContext, "textcolor07"));
			} else {
				tvName.setTextColor(SkinsUtil.getColor(mContext, "textcolor03"));
			}

			// Specs are matched to values by index; a missing spec is caught, leaves
			// specItemEntity null and hides the button.
			if (compareEntity.getName().contains("\u5168\u56fd\u53c2\u8003\u5e95\u4ef7")) {
				List<SpecItemEntity> specList = compareEntity.getSpecEntitys();
				SpecItemEntity specItemEntity = null;
				try {
					specItemEntity = specList.get(i);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}

				if (specItemEntity != null) {
					if (specItemEntity.canaskprice == 1) {
						btnPrice.setVisibility(View.VISIBLE);
						btnPrice.setEnabled(true);
						btnPrice.setBackgroundColor(mContext.getResources().getColor(2131099719));
						// The cell index and series id are stored as tags keyed by the two view
						// ids and read back on tap; the callback must be set before any tap,
						// because it is called without a null check.
						btnPrice.setTag(R.id.btn_inquiry_price, i);
						btnPrice.setTag(R.id.tv_name, specItemEntity.seriesid);
						btnPrice.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (v.getTag(R.id.btn_inquiry_price) != null) {
									int mposition = (Integer) v.getTag(R.id.btn_inquiry_price);
									if (v.getTag(R.id.tv_name) != null) {
										int seriesId = (Integer) v.getTag(R.id.tv_name);
										mIOnClickInquiryPrice.onClickAskPrice(mposition, seriesId);
									}
								}
							}
						});

					} else {
						// A specid of 0 hides the button; any other value shows it disabled and
						// greyed.
						if (specItemEntity.specid != 0) {
							btnPrice.setVisibility(View.VISIBLE);
							btnPrice.setEnabled(false);
							btnPrice.setTextColor(SkinsUtil.getColor(mContext, "textcolor01"));
							btnPrice.setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor32"));
						}else{
							btnPrice.setVisibility(View.GONE);
						}

					}
				}else{
					btnPrice.setVisibility(View.GONE);
				}
			}else{
				btnPrice.setVisibility(View.GONE);
			}

			item.setFocusableInTouchMode(false);
			mLinearContent.addView(item);
		}
		updateItemBg(desc, mLinearContent);
	}

	// Highlights the row when its values differ between specs
	public void updateItemBg(List<String> descs, LinearLayout mLinearContent) {
		// With 2 or fewer values, nothing changes and the cells keep the background set while
		// building. ["A","A",""] counts as alike because an empty next value passes, so the cells
		// get bgcolor01; ["A","B","B"] fails at index 1, so the cells get bgkoubeiappend.
		if (descs.size() > 2) {
			boolean isSame = true;
			for (int i = 1; i < descs.size() - 1; i++) {
				if (!(descs.get(i).equals(descs.get(i - 1))
						&& (descs.get(i).equals(descs.get(i + 1)) || descs.get(i + 1).equals("")))) {
					isSame = false;
					break;
				}
			}
			if (isSame == true) {
				for (int i = 0; i < mLinearContent.getChildCount(); i++) {
					mLinearContent.getChildAt(i).setBackgroundColor(SkinsUtil.getColor(mContext, "bgcolor01"));
				}
			} else
				for (int i = 0; i < mLinearContent.getChildCount(); i++) {
					mLinearContent.getChildAt(i).setBackgroundColor(SkinsUtil.getColor(mContext, "bgkoubeiappend"));
				}
		}
	}

	static class ViewHolder {
		TextView txtName; // 参数
		LinearLayout mLinearContent;
		AHScrollView mAHScrollView;
	}
	
	public interface IOnClickInquiryPrice{
		void onClickAskPrice(int position,int seriesId);
	}
	
	private IOnClickInquiryPrice mIOnClickInquiryPrice;
	
	public void setIOnClickInquiryPrice(IOnClickInquiryPrice IOnClickInquiryPrice) {
		mIOnClickInquiryPrice = IOnClickInquiryPrice;
	}
}
