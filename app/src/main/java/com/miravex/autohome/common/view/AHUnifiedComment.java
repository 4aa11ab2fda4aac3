/*
 * Horizontal comment bar: a weighted TextView that fills the free width, optionally followed by
 * one extra view on the right. The constructor builds and colors the text view, and setRightView
 * rebuilds the children so the text view comes first and the given view sits after it; the other
 * setters pass straight through to the text view.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;

public class AHUnifiedComment extends LinearLayout {

	private TextView mComment;

	private LayoutInflater inflater;

	private Context mContext;

	private Handler mHandler;

	public AHUnifiedComment(Context context) {
		this(context, null);
	}

	public AHUnifiedComment(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int mpadding = ScreenUtils.dpToPxInt(context, 5);
		int mMarginPading = ScreenUtils.dpToPxInt(context, 5);
		// Left padding is twice the 5 dp top and bottom padding, so 10 dp, with none on the right.
		setPadding(mpadding * 2, mpadding, 0, mpadding);
		inflater = LayoutInflater.from(context);
		mContext = context;
		mHandler = new Handler();
		mComment = new TextView(context);
		mComment.setGravity(Gravity.CENTER);
		// Runs after mComment is created, since it colors the text view as well as the bar.
		setColorForPackageName(context);
		// Width 0 with weight 1 makes the text view take all width left over by the other
		// children.
		LinearLayout.LayoutParams mCommentParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT,
				1.0f);
		mCommentParams.setMargins(0, 0, mMarginPading, 0);
		addView(mComment, mCommentParams); // 评论的布局，预留了相当宽的地方写评论
	}

	public void setColorForPackageName(Context context) {
		setBackgroundColor(SkinsUtil.getColor(context, "bgcolor01"));
		mComment.setTextColor(SkinsUtil.getColor(context, "textcolor01"));
		mComment.setBackgroundDrawable(SkinsUtil.getDrawable(context, "bar_btn_comment"));
	}

	/**
	 * 设置评论栏的文字
	 * 
	 * @param mCommentText
	 */
	public void setCommentText(String mCommentText) {
		mComment.setText(mCommentText);
	}

	/**
	 * 设置评论的点击监听
	 * 
	 * @param onClickListener
	 */
	public void setCommentListener(OnClickListener onClickListener) {
		mComment.setOnClickListener(onClickListener);
	}

	/**
	 * 设置评论的点击可用与否
	 */
	public void setCommentClickable(boolean clickable) {
		mComment.setClickable(clickable);
	}

	/**
	 * 设置评论可用与否
	 */
	public void setCommentEnable(boolean isEnable) {
		mComment.setEnabled(isEnable);
	}


	/**
	 * 设置评论的右面的View
	 * 
	 * @param rightView
	 */
	public void setRightView(View rightView) {
		// Clears everything, so calling this again replaces the previous right view; the margins
		// here are 10 dp, wider than the 5 dp set by the constructor.
		removeAllViews();
		int mMarginPading = ScreenUtils.dpToPxInt(mContext, 10);

		LinearLayout.LayoutParams mCommentParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT,
				1.0f);
		mCommentParams.setMargins(0, 0, mMarginPading, 0);
		addView(mComment, mCommentParams); // 评论的布局，预留了相当宽的地方写评论
		LinearLayout.LayoutParams rightViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		rightViewParams.setMargins(0, 0, mMarginPading, 0);
		addView(rightView, rightViewParams);
	}
}
