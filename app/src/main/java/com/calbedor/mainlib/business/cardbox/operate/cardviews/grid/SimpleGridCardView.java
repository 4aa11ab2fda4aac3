/*
 * A grid card with no footer. For card type "11", 200 ms after binding, it pairs adjacent items as
 * left and right columns and aligns their subtitles. It offsets the subtitle bottom margin by the
 * difference in title height, then gives both subtitles the taller subtitle's height.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calbedor.cardbox.R;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.ActivityItemCardView;

/***
 * 活动定制的View
 */

public class SimpleGridCardView extends GridCardView {
	/**
	 * Reloaded from resources on each refresh and used as the base margin for every subtitle.
	 */
	private int mSubTitleBottomMargin;

	public SimpleGridCardView(Context context, String cardtype, int localIcon) {
		super(context, cardtype, localIcon);
	}

	public SimpleGridCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    public void bindLogicData(Object... objects) {
        super.bindLogicData(objects);
        //对子布局进行重定向
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshItems();

            }
        }, 200);//设置延迟执行
    }
	
	// 按左右两列成对对齐子标题的位置和高度
	private void refreshItems(){
		if(!"11".equals(mCardType)){
			return;
		}
		if(null==mContentView){
			return;
		}
		mSubTitleBottomMargin = (int) mContext.getResources().getDimension(R.dimen.ahcardbox_operate_card_sub_title_space);
		int childcount=mContentView.getChildCount();
		for(int i=0;i<childcount;i++){
			if(i%2==0){
				// Every child must be an ActivityItemCardView, or the cast throws.
				ActivityItemCardView itemcardaleft=(ActivityItemCardView)mContentView.getChildAt(i);
				int j=i+1;
				if(j>childcount){
					continue;
				}
				ActivityItemCardView itemcardaright=(ActivityItemCardView)mContentView.getChildAt(j);
				// With an odd child count, getChildAt for the last partner is out of range and
				// returns null, so that final unpaired item is skipped.
				if(null==itemcardaleft || null==itemcardaright){
					continue;
				}
				// Example: a left title of 60 px and a right title of 40 px gives 20, so the right
				// subtitle's bottom margin becomes the base space plus 20. At -20, the left
				// subtitle gets the base space plus 20 instead.
				int heightdifference=itemcardaleft.mTitle.getHeight()-itemcardaright.mTitle.getHeight();

				LinearLayout.LayoutParams params2=(LinearLayout.LayoutParams)itemcardaleft.mSubTitle.getLayoutParams();
				LinearLayout.LayoutParams params3=(LinearLayout.LayoutParams)itemcardaright.mSubTitle.getLayoutParams();
				if(heightdifference>0){
					params3.bottomMargin = mSubTitleBottomMargin+heightdifference;
				}else if(heightdifference<0){
					params2.bottomMargin = mSubTitleBottomMargin-heightdifference;
				}else{
					params3.bottomMargin = mSubTitleBottomMargin;
					params2.bottomMargin = mSubTitleBottomMargin;
				}
				itemcardaleft.mSubTitle.setLayoutParams(params2);
				itemcardaright.mSubTitle.setLayoutParams(params3);


				// Both subtitles end up at the taller one's height. Equal heights are left
				// unchanged.
				if(itemcardaleft.mSubTitle.getHeight() > itemcardaright.mSubTitle.getHeight()){
					itemcardaright.mSubTitle.setHeight(itemcardaleft.mSubTitle.getHeight());
				}else if(itemcardaleft.mSubTitle.getHeight() < itemcardaright.mSubTitle.getHeight()){
					itemcardaleft.mSubTitle.setHeight(itemcardaright.mSubTitle.getHeight());
				}
				
			}
		}		 
	}

    /**
     * Left empty so this card never initializes a footer.
     */
    @Override
    protected void initFooterView() {
        /*
         * 由于该item不需要footerView，故重写
         *
         * */
    }
	
}
