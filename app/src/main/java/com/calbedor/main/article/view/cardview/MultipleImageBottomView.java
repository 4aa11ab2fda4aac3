/*
 * Renders a tappable bar with a title and a content line for an article card, and turns a tap into
 * a page launch plus a click report. updateView fills both texts and stores the target scheme as
 * the bar's tag. The click handler reads that tag back, opens it through SchemaUtilAH, then passes
 * the stored card and position to the registered listener.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.main.article.bean.entity.AbsCardEntity;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.util.SchemaUtilAH;

public class MultipleImageBottomView extends FrameLayout{
	private Context mContext;
	private LinearLayout mButton;
	private TextView mTitle;
	private TextView mContent;
	private ArticleCardEntity entity;
	private int position;
	public interface OnMultiButtonClickListener{
		void onMultiClick(AbsCardEntity absCardEntity,String cardPosition,boolean isNeedSameGroupId,String newsType,String clickPostion);
	}
	private OnMultiButtonClickListener mOnClickListener;
	public void setOnMultiButtonClickListener(OnMultiButtonClickListener listener){
		this.mOnClickListener = listener;
	}
	public MultipleImageBottomView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}
	public void initView(){
		// Passing this as root attaches the inflated layout to this FrameLayout, so the returned
		// view is this view itself.
		View view = View.inflate(getContext(), R.layout.cardlib_releative_car_bottom, this);
		mButton = (LinearLayout) view.findViewById(R.id.car_releative_root);
		mTitle = (TextView)view.findViewById(R.id.car_releative_title);
		mContent = (TextView)view.findViewById(R.id.car_releative_content);
		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is told about the click only after the launch call returns without
				// error; any exception from either step is caught and dropped, so it never leaves
				// the click handler.
				try {
					SchemaUtilAH.startActivity(mContext, (String)v.getTag());
					//点击统计，带上点击item的位置
					if(mOnClickListener != null)
                        mOnClickListener.onMultiClick(entity,position+"",true,entity.data.objinfo.type,"1");
				} catch (Exception e) {
				}
			}
		});
	}
	/**
	 * Reads entity.data.cardinfo.theme without null checks, so the card must carry a theme.
	 */
	public void updateView(ArticleCardEntity entity2, int position){
		entity = entity2;
		this.position = position;
		setContent(entity.data.cardinfo.theme.rcmtext);
		setTitle(entity.data.cardinfo.theme.keyword);
		getBotton().setTag(entity.data.cardinfo.theme.scheme);
	}
	public void setTitle(String title) {
		mTitle.setText(title);
	}
	public void setContent(String content) {
		mContent.setText(content);
	}
	public void setScheme(String href) {
		mButton.setTag(href);
	}
	public View getBotton() {
		return mButton;
	}
}
