/*
 * A card container built on FrameLayout that keeps its context, card type string and child count,
 * and builds its content by calling initCardView on itself. The type-and-size constructor stores
 * both fields before building, so subclasses can read them while building, and XML-inflated
 * instances build in onFinishInflate instead.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;

public abstract class BaseCardView<T extends BaseCardEntity> extends FrameLayout  implements CardInterface{
	public Context mContext;
	protected T mCardData;
	private String mCartType;
	public int mChildSize;

	public BaseCardView(Context context) {
		super(context);
		mContext=context;
		initView();
	}

	public BaseCardView(Context context, String type,int size) {
		super(context);
		mContext=context;
		mCartType=type;
		mChildSize=size;
		
		initView();
	}

	public BaseCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}

	public BaseCardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext=context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The attribute constructors never call initView, so inflated views build their content
		// here, once any children from XML already exist.
		initView();
	}
	
	public abstract void setCardData(T cardEntity);

	
	public String getCardType(){
		return mCartType;
	}

	private void initView() {
		initCardView(this);
	}



}
