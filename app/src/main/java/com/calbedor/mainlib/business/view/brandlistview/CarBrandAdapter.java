/*
 * Binds letter headers and brand rows into a sectioned list, inflating each layout once and
 * reusing it through view holders. Headers show the section label, and rows show a brand's icon,
 * name, an optional checkbox and an optional extension view supplied by a listener. setMultiSelect
 * switches the checkbox visibility and the divider indent. In multi-select mode, each row's
 * checked state is recomputed on every bind from the caller's map of selected brands keyed by
 * brand id. Clicks on an extension view go to a second listener along with the row's section and
 * position.
 */
package com.calbedor.mainlib.business.view.brandlistview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.headerlistview.SimpleSectionAdapter;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.selectimg.view.RemoteImageView;
import com.calbedor.mainlib.business.view.listener.OnExtensionItemClickListener;
import com.calbedor.mainlib.business.view.listener.OnGetExtensionViewListener;
import com.calbedor.mainlib.utils.NightModeHelper;

import java.util.LinkedHashMap;

/**
 * 只有字母和品牌，没有车系
 */
public class CarBrandAdapter extends SimpleSectionAdapter<BrandEntity>
{
	/**
	 * Applied to every row's checkbox on bind; stays GONE until setMultiSelect(true) is called.
	 */
	private int mCheckBoxVisibility = View.GONE;
	/**
	 * Left margin of each row's bottom divider in pixels, converted from dp so that it scales with
	 * screen density.
	 */
	private int mBottomLineLeftMargin = 0;

	/* 多选使用 */
	private boolean isMultiSelect;
	private Context mContext;
	/**
	 * Supplied by the caller and only read here, through containsKey on each brand's id.
	 */
	private LinkedHashMap<String, BrandEntity> mMultiSelectBrand;

	/** Extension View */
	private OnExtensionItemClickListener mOnExtensionItemClickListener;
	private OnGetExtensionViewListener mOnGetExtensionViewListener;

	/**
	 * @param multiSelectBrand 多选时，存放已选择的品牌
	 */
	public CarBrandAdapter(Context context, LinkedHashMap<String, BrandEntity> multiSelectBrand)
	{
		super(context);
		mContext = context;
		mMultiSelectBrand = multiSelectBrand;
		// Starts at the 90dp indent even though checkboxes are hidden; setMultiSelect(false)
		// changes it to 64dp.
		mBottomLineLeftMargin = ScreenUtils.dpToPxInt(mContext, 90);
	}

	public void setMultiSelect(boolean multi) 
	{
		isMultiSelect = multi;
		mCheckBoxVisibility = isMultiSelect ? View.VISIBLE : View.GONE;
		// Rows already on screen pick up the new visibility and margin only when they are next
		// bound.
		mBottomLineLeftMargin = ScreenUtils.dpToPxInt(mContext, isMultiSelect ? 90 : 64);
	}

	@Override
	public View getSectionView(int section, View convertView, ViewGroup parent) {
		View v = convertView;
		// For a negative section, the recycled view is returned as is, which is null when none was
		// passed.
		if (section >= 0) {
			String item = getSections().get(section);
			SectionViewHolder holder = null;
			if (v == null) {
				holder = new SectionViewHolder();
				// Inflating with a null parent means the root's layout attributes from XML are not
				// applied.
				v = LayoutInflater.from(getContext()).inflate(R.layout.ahlib_quickindex_main_base_item, null);
				holder.mRlTitle = (RelativeLayout) v.findViewById(R.id.ahlib_rl_title);
				holder.mTxtViewLeft = (TextView) v.findViewById(R.id.ahlib_tv_title_label);
				holder.mTxtViewLeft.getPaint().setAntiAlias(true);
				v.setTag(holder);
			} else {
				holder = (SectionViewHolder) v.getTag();
			}
			holder.mTxtViewLeft.setText(item);
		}
		return v;
	}

	@Override
	public View getItemView(final int section, final int position, View convertView, final ViewGroup parent) 
	{
		View v = convertView;

		if (section >= 0 && position >= 0)
		{
			final BrandEntity item = (BrandEntity) getItem(section, position);
			ViewHolder holder = null;
			if (v == null)
			{
				v = LayoutInflater.from(getContext()).inflate(R.layout.ahlib_car_brands_row, null);
				holder = new ViewHolder();
				holder.mCheckBox = (CheckBox)v.findViewById(R.id.ahlib_check_box);
				holder.mImg = (RemoteImageView) v.findViewById(R.id.ahlib_imagetitle);
				holder.mName = (TextView) v.findViewById(R.id.ahlib_mytitle);
				holder.mBottomLine = v.findViewById(R.id.ahlib_bottom_line);
				holder.mExtensionLayout = (RelativeLayout)v.findViewById(R.id.ahlib_brand_right_layout);
				v.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) v.getTag();
			}
			holder.mCheckBox.setVisibility(mCheckBoxVisibility);

			RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) holder.mBottomLine.getLayoutParams();
			// Writing the checked state back from the selection map on each bind stops a recycled
			// checkbox from showing the previous row's state; outside multi-select the checkbox is
			// hidden and left untouched.
			if (isMultiSelect)
			{
				item.setChecked(mMultiSelectBrand.containsKey(item.getId()));
				holder.mCheckBox.setChecked(item.isChecked());
			}
			// The layout params object is changed in place and takes effect on the row's next
			// layout pass.
			params.leftMargin = mBottomLineLeftMargin;

			// The placeholder color clears a recycled row's old icon before the new URL loads; an
			// empty icon makes the image INVISIBLE, so the row keeps the image's space.
			holder.mImg.setImageResource(R.color.ahlib_color08);
			holder.mImg.setVisibility(TextUtils.isEmpty(item.getIcon()) ? View.INVISIBLE : View.VISIBLE);
			holder.mImg.setImageUrl(item.getIcon());
			holder.mName.setText(item.getName());
			//设置品牌的扩展布局
			if (mOnGetExtensionViewListener != null)
			{
				// The listener receives the row's current extension view so it can reuse it;
				// returning null removes the extension from the row.
				View extensionView = mOnGetExtensionViewListener.onGetExtensionView((AdapterView)parent, holder.mExtensionView, section, position, getItemId(section, position));
				if (extensionView != null)
				{
					// Only the first extension view for a row is added to the layout; later ones
					// just replace the holder reference. The click listener is set on every bind
					// so that it reports the row's current brand.
					if (holder.mExtensionView != null)
					{
						holder.mExtensionView = extensionView;
					}
					else
					{
						holder.mExtensionView = extensionView;
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.mExtensionView.getLayoutParams();
						if (layoutParams == null) {
							// A view without layout params gets wrap-content params so that the
							// centering rule can be added.
							layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						}
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						holder.mExtensionLayout.addView(holder.mExtensionView, layoutParams);
					}
					holder.mExtensionView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mOnExtensionItemClickListener != null)
							{
								mOnExtensionItemClickListener.onExtensionItemClick((AdapterView)parent, v, section, position, getItemId(section, position));
							}
						}
					});
				}
				else
				{
					// Clearing both the layout and the holder reference means the next non-null
					// extension view is added to the layout again.
					holder.mExtensionLayout.removeAllViews();
					holder.mExtensionView = null;
				}
			}
			// New and recycled rows both pass through the night-mode wrapper before being
			// returned.
			return NightModeHelper.getNightView(v, getContext());
		}
		return v;
	}


	/**
	 * Static, so holders keep no reference to the adapter; mExtensionView is the last extension
	 * view returned for this row.
	 */
	static class ViewHolder
	{
		CheckBox mCheckBox;
		RemoteImageView mImg;
		TextView mName;
		View mBottomLine;
		RelativeLayout mExtensionLayout;
		View mExtensionView;
	}

	class SectionViewHolder 
	{
		RelativeLayout mRlTitle;
		TextView mTxtViewLeft;
	}


	/** 设置品牌扩展条目点击事件监听 */
	public void setOnExtensionItemClickListener(OnExtensionItemClickListener listener)
	{
		// The listener is read at click time, so setting it after rows are bound still takes
		// effect.
		mOnExtensionItemClickListener = listener;
	}

	/** 设置品牌的扩展布局监听 */
	public void setOnGetExtensionViewListener(OnGetExtensionViewListener listener)
	{
		// Read on each row bind; while it is null, rows keep whatever extension views they already
		// hold.
		mOnGetExtensionViewListener = listener;
	}

}
