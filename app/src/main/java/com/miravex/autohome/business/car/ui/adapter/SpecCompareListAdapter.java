/*
 * Shows specs in a list with a radio mark on each row and keeps the user's picks in isSelected,
 * matched by spec id. setSelectedRecord toggles one spec and then calls notifyDataSetChanged. That
 * redraw runs getView, which checks the radio on matching rows and sends the listener a count text
 * of the form prefix + N/9. In edit mode the text is prefix + N/getCount(). Outside edit mode,
 * adding stops at mMaxSelectedSize and unClickable greys the other rows. clearSelect empties the
 * picks and clears unClickable.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SpecCompareListAdapter extends ArrayListAdapter<SpecEntity> {

    /**
     * Row views cached in the row's tag so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView name;
        RadioButton radio;
    }

    /**
     * Picked specs in the order they were picked; every membership test here compares getId(),
     * never object identity.
     */
    private List<SpecEntity> isSelected;
    /**
     * Cap applies only outside edit mode; the count text uses the literal 9, not this field.
     */
    private int mMaxSelectedSize = 9;
    /**
     * True once the cap is reached; getView then gives unselected names textcolor05 instead of the
     * normal state-list colour.
     */
    private boolean unClickable = false;
    /**
     * Reset to false at the start of each setSelectedRecord and set true only when an add is
     * refused at the cap.
     */
    private boolean needWarn = false;
    /**
     * In edit mode a toggle has no cap, and the count is shown against the row total.
     */
    private boolean editMode = false;
    private boolean isShowRadio = true;
    private ReturnSelectedSizeListner returnSelectedSize;

    public SpecCompareListAdapter(Activity context) {
        super(context);
        mContext = context;
        isSelected = new ArrayList<SpecEntity>();

    }

    public void setShowRadio(boolean isShowRadio) {
        this.isShowRadio = isShowRadio;
    }

    /**
     * Leaving edit mode calls the listener directly with no null check, so
     * setReturnSelectedSizeListner must run first.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            returnSelectedSize.currentSelectedSize("已选择" + isSelected.size() + "/9");
        }
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View view = v;

        // With a null or empty list, the passed view is returned unchanged and nothing is bound.
        if (null != mList && 0 != mList.size()) {
            SpecEntity spec = mList.get(position);
            ViewHolder holder = null;
            if (view == null) {
                view = mContext.getLayoutInflater().inflate(
                        R.layout.list_item_model_filter_plus, null);
                holder = new ViewHolder();

                holder.name = (TextView) view.findViewById(R.id.modelNameTxt);
                holder.radio = (RadioButton) view.findViewById(R.id.radio);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();

            }
            // Skin drawables are set again on every bind, so a recycled row takes the current
            // skin.
            view.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "bg_list_item"));
            holder.radio.setButtonDrawable(SkinsUtil.getDrawable(mContext, "checkbox_selector"));
            holder.name.setText(spec.getSeriesName() + " " + spec.getName());

            if (unClickable) {
                holder.name.setTextColor(SkinsUtil.getColor(mContext, "textcolor05"));
            } else {
                holder.name.setTextColor(SkinsUtil.getColorStateList(mContext, "dir_drawer_txt"));
            }

            if (isShowRadio) {
                holder.radio.setVisibility(View.VISIBLE);
            } else {
                holder.radio.setVisibility(View.GONE);
            }
            boolean flag = false;
            // The count text is sent on every row bind. For example, 3 picks with 20 rows in edit
            // mode gives prefix + "3/20".
            if (returnSelectedSize != null) {
            	if (editMode) {
            		returnSelectedSize.currentSelectedSize("已选择"
            				+ isSelected.size() + "/" + this.getCount());
            		
            	} else {
            		returnSelectedSize.currentSelectedSize("已选择"
            				+ isSelected.size() + "/9");
            	}
            }
            // A linear scan by id. A match checks the radio and overrides the name colour with
            // textcolor02.
            for (int i = 0; i < isSelected.size(); i++) {
            	SpecEntity temp = isSelected.get(i);
            	if (temp.getId() == spec.getId()) {
            		holder.radio.setChecked(true);
            		holder.name.setTextColor(SkinsUtil.getColor(mContext, "textcolor02"));
            		flag = true;
            		if (returnSelectedSize != null) {
            			if (editMode) {
            				returnSelectedSize.currentSelectedSize("已选择"
            						+ isSelected.size() + "/" + this.getCount());
            				
            			} else {
            				returnSelectedSize.currentSelectedSize("已选择"
            						+ isSelected.size() + "/9");
            			}
            		}
            	}
            }
            // A recycled row may still be checked from an earlier position, so an unmatched row
            // must be unchecked here.
            if (!flag) {
            	holder.radio.setChecked(false);
            }
        }
        return view;
    }

    public List<SpecEntity> getIsSelected() {
        return isSelected;
    }

    public int getSelectedCount() {
        return isSelected.size();
    }

    public void clearSelect() {
        this.isSelected.clear();
        unClickable = false;
        notifyDataSetChanged();
    }

    /**
     * Toggles spec by id: a spec already picked is removed, otherwise it is added if the mode
     * allows it. The list is always redrawn afterwards.
     */
    public void setSelectedRecord(SpecEntity spec) {

        needWarn = false;
    	if (editMode) {// 编辑模式
    		boolean flag = false;
    		this.unClickable = false;
    		for (int i = 0; i < isSelected.size(); i++) {
    			SpecEntity temp = isSelected.get(i);
    			if (temp.getId() == spec.getId()) {
    				flag = true;
    				this.isSelected.remove(temp);
    			}
    		}
    		if (!flag) {
    			this.isSelected.add(spec);
    		}
    	} else {
	        boolean flag = false;
	        for (int i = 0; i < isSelected.size(); i++) {
	            SpecEntity temp = isSelected.get(i);
	            if (temp.getId() == spec.getId()) {
	                this.isSelected.remove(temp);
	                if (returnSelectedSize != null) {
	                    returnSelectedSize.currentSelectedSize("已选择" + isSelected.size()
	                            + "/9");
	                }
	                flag = true;
	                this.unClickable = false;
	
	            }
			}
	
			// For example, with 9 picked a new tenth spec is refused and unClickable and needWarn
			// become true. With 8 picked the spec is added, the count reaches 9 and unClickable
			// becomes true.
			if (!flag) {
				if (isSelected.size() >= mMaxSelectedSize) {
					this.unClickable = true;
					needWarn = true;
				} else {
					this.unClickable = false;
					this.isSelected.add(spec);
					if (returnSelectedSize != null) {
						returnSelectedSize.currentSelectedSize("已选择"
								+ isSelected.size() + "/9");
					}
					if (isSelected.size() >= mMaxSelectedSize) {
						this.unClickable = true;
					}
				}
			}
		}
        // The redraw rebinds the rows, which also sends the count text again.
        notifyDataSetChanged();
    }

    public void setReturnSelectedSizeListner(
            ReturnSelectedSizeListner returnSelectedSize) {
        this.returnSelectedSize = returnSelectedSize;
    }

    /**
     * Gets the ready-made count text, not a number.
     */
    public interface ReturnSelectedSizeListner {
        public void currentSelectedSize(String s);
    }

}
