/*
 * A card with no header or footer whose body is a single blank layout inflated into the given
 * parent.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.calbedor.mainlib.R;

public class BlankCardView extends BaseCardView {
	
	public BlankCardView(Context context) {
		super(context);
	}
	public BlankCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public BlankCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void initHeaderView(ViewGroup parent) {

	}
	@Override
	public void initBodyView(ViewGroup parent) {
		// Passing the parent as root attaches the inflated layout to it directly.
		LayoutInflater.from(getContext()).inflate(R.layout.ahlib_card_view_blank, parent);
	}
	@Override
	public void initFooterView(ViewGroup parent) {

	}
}
