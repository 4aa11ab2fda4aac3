/*
 * Renders a two-sided topic card: a left and a right cell, each with text, a 4:3 image, labels and
 * an action button, plus a "VS" label and a ProgressPkView fed with two vote counts. The outer
 * view inflates the header, body and footer layouts into their parents, then builds one holder and
 * caches it in a view tag. Its public animation methods all forward to that holder. Callers fill
 * the holder through resetShowState, invalidTopicPkCardView and setMode. setMode also posts a
 * delayed pass that matches the two text heights and centres the VS label, storing that resting
 * margin in topMarginVS. setAnimDuration later reads topMarginVS, so it only moves the label after
 * that posted pass has run.
 */
package com.calbedor.main.article.view.cardview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.bean.entity.AbsCardEntity;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.CommonCardData;
import com.calbedor.main.article.bean.entity.card.property.view.PointElement;
import com.calbedor.main.article.view.ProgressPkView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder_V2;
import com.calbedor.mainlib.common.util.MIUIUtils;

public class NewTopicContractCardView extends BaseCardView implements ICardViewHolder_V2<NewTopicContractCardView.TopicContractCardViewHolder>{
	/**
	 * Kept from the constructor and read by the holder for dp conversions and colour lookups,
	 * including in its field initialisers.
	 */
	public Context mContext;
	
	public NewTopicContractCardView(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public void initHeaderView(ViewGroup headerParent) {
		// The header layout has two variants, and the Samsung check decides which one goes into
		// headerParent.
		if(MIUIUtils.isSamsung()){
			inflate(getContext(), R.layout.cardlib_card_common_header_samsung,
					headerParent);
		}else{		
			inflate(getContext(), R.layout.cardlib_card_common_header,
					headerParent);
		}
	
	}

	@Override
	public void initBodyView(ViewGroup bodyParent) {
		inflate(getContext(), R.layout.cardlib_topic_list_item_card, bodyParent);
	}

	@Override
	public void initFooterView(ViewGroup footerParent) {
		inflate(getContext(), R.layout.cardlib_card_common_footer, footerParent);
	}

	@Override
	public TopicContractCardViewHolder getViewHolder() {
		// The holder is created on first use and stored under view_holder_key, so later calls
		// reuse it. Its constructor looks up body views, so the body layout must already be
		// inflated when this first runs.
		TopicContractCardViewHolder viewHolder = (TopicContractCardViewHolder) getTag(R.id.view_holder_key);  
        if (viewHolder == null) {
        	viewHolder = new TopicContractCardViewHolder(this);
             setTag(R.id.view_holder_key, viewHolder);  
        }  
        return viewHolder;
	}

	public void startVSAnim(){
		getViewHolder().startVSAnim();
	}

	public void startLineAnim(){
		getViewHolder().startLineAnim();
	}

	public View getLineView(){
		return getViewHolder().getLineView();
	}

	public View getVSView(){
		return getViewHolder().getVSView();
	}

	/**
	 * Progress is expected in 0 to 1; the holder clamps values outside that range.
	 */
	public void setAnimDuration(float duration){
		getViewHolder().setAnimDuration(duration);
	}


	 public class TopicContractCardViewHolder extends ArticleBaseCardViewHolderAH {
		public TextView vDisfavorText, vFavorText;
		public AHPictureView vDisfavorImg, vFavorImg;
		public TextView vDisfavorAction, vFavorAction;
		public ProgressPkView vContractView;

		public View mLeftRootView, mRightRootView;

		public FrameLayout vContractViewLay;//分隔栏 + 底部TextView

		public TextView vContractInfoLeft;

		public TextView vContractInfoRight;

		private TextView mTopicCardLeftPositionLable;
		private TextView mTopicCardLeftNagativeLable;
		private TextView mTopicCardRightPositionLable;
		private TextView mTopicCardRightNagativeLable;
		private TextView vVS;
		/**
		 * Starts at -1 so the first call with any other value is not skipped. It stores the raw
		 * argument from before clamping.
		 */
		private float lastDuration = -1;//之前设置的alpha值，与此次alpha值相等，则不重载

		/**
		 * Written only by the delayed task posted from setMode. It stays 0 until then, and
		 * setAnimDuration reads 0 as "not centred yet".
		 */
		private int topMarginVS;
		/**
		 * A 20dp offset resolved once, when the holder is built. It is the extra top margin the VS
		 * label starts from while fading in.
		 */
		private int heightAnim = ScreenUtils.dpToPxInt(mContext,20);

		public TopicContractCardViewHolder(View itemView) {
			super(itemView);
			// Both cells inflate the same layout, so the same child ids are looked up inside each
			// cell to tell left from right.
			View leftView = itemView.findViewById(R.id.topic_list_item_card_cell_left);
			View rightView = itemView.findViewById(R.id.topic_list_item_card_cell_right);

			vFavorText = (TextView) leftView.findViewById(R.id.topic_list_item_card_cell_text);
			vDisfavorText = (TextView) rightView.findViewById(R.id.topic_list_item_card_cell_text);

			vFavorImg = (AHPictureView) leftView.findViewById(R.id.topic_list_item_card_cell_img);
			vDisfavorImg = (AHPictureView) rightView.findViewById(R.id.topic_list_item_card_cell_img);

			// Each image gets its own options object with 6dp rounded corners; the block below
			// repeats this for the other side.
			AHDisplayOptions options= AHDisplayOptions.newInstance(getContext().getResources());
			AHRoundingParams roundingParams=AHRoundingParams.fromCornersRadius(ScreenUtils.dpToPxInt(getContext(),6));
			options.setRoundingParams(roundingParams);
			vDisfavorImg.setDisplayOptions(options);

			AHDisplayOptions options2= AHDisplayOptions.newInstance(getContext().getResources());
			AHRoundingParams roundingParams2=AHRoundingParams.fromCornersRadius(ScreenUtils.dpToPxInt(getContext(),6));
			options2.setRoundingParams(roundingParams2);
			vFavorImg.setDisplayOptions(options2);

			vFavorAction = (TextView) leftView.findViewById(R.id.topic_list_item_card_cell_like);
			vDisfavorAction = (TextView) rightView.findViewById(R.id.topic_list_item_card_cell_like);
			vContractView = (ProgressPkView) itemView.findViewById(R.id.topic_list_item_card_contract);
			vContractViewLay = (FrameLayout) itemView.findViewById(R.id.topic_list_item_card_contract_lay);
			vContractInfoLeft = (TextView) itemView.findViewById(R.id.topic_list_item_card_contract_lay_left);
			vContractInfoRight = (TextView) itemView.findViewById(R.id.topic_list_item_card_contract_lay_right);

			mLeftRootView = leftView.findViewById(R.id.topic_card_item_rootview);
			mRightRootView = rightView.findViewById(R.id.topic_card_item_rootview);
			mTopicCardLeftPositionLable = (TextView) leftView.findViewById(R.id.topic_card_item_position_lable);
			mTopicCardLeftNagativeLable = (TextView) leftView.findViewById(R.id.topic_card_item_nagative_lable);
			mTopicCardRightPositionLable = (TextView) rightView.findViewById(R.id.topic_card_item_position_lable);
			mTopicCardRightNagativeLable = (TextView) rightView.findViewById(R.id.topic_card_item_nagative_lable);
			// Both buttons show the same label and differ only in their selector background.
			vFavorAction.setBackgroundResource(R.drawable.cardlib_topic_favor_selector);
			vFavorAction.setText("支持TA");
			vDisfavorAction.setBackgroundResource(R.drawable.cardlib_topic_disfavor_selector);
			vDisfavorAction.setText("支持TA");

			vVS = (TextView) itemView.findViewById(R.id.tv_vs);
			// setProgressColor takes strings, so each colour int becomes "#" plus its hex digits;
			// an opaque colour gives "#ff" followed by six digits.
			String colorFav = "#"
					+ Integer.toHexString(ContextCompat.getColor(mContext, R.color.cardlib_c_b10));
			String colorVs = "#"
					+ Integer.toHexString(ContextCompat.getColor(mContext,R.color.cardlib_c_a2));
			vContractView.setProgressColor(colorFav, colorVs);

			setRatio(vFavorImg);
			setRatio(vDisfavorImg);
		}

		/**
		 * A null view is ignored. The text is only replaced when the view is empty or holds
		 * different text, and each replacement also resets the height.
		 */
		public void setPKText(TextView contentView, String content){
			if(null == contentView)
				return;
			CharSequence preText = contentView.getText();

			//文字没有变化不去赋值
			if(TextUtils.isEmpty(preText) || !preText.equals(content)){
				contentView.setText(content);
				//设置高度
				resetTextViewHeight(contentView);
			}
		}

		/**
		 * Sets the height back to WRAP_CONTENT, undoing a fixed height that the delayed pass in
		 * setMode may have written for the old text.
		 */
		private void resetTextViewHeight(View textView){
			if (textView != null) {
				ViewGroup.LayoutParams textLp = textView.getLayoutParams();
				if (textLp != null) {
					textLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					textView.requestLayout();
				}
			}
		}

		/**
		 *固定图片固定比例
		 */
		private void setRatio(AHPictureView imageView){
			if(null != imageView) {
				imageView.setAspectRatio(4.f / 3);
			}
		}

		/**
		 * Hides the action buttons and every vote-count view, so invalidTopicPkCardView has to run
		 * again to show results.
		 */
		public void resetShowState() {
			showView(vFavorAction, false);
			showView(vDisfavorAction, false);
			showView(vContractView, false);
			showView(vContractViewLay, false);
			showView(vContractInfoLeft, false);
			showView(vContractInfoRight, false);
			// Only the left negative and right position labels are hidden here; setMode styles the
			// other two labels.
			mTopicCardLeftNagativeLable.setVisibility(View.GONE);
			mTopicCardRightPositionLable.setVisibility(View.GONE);
		}

		/**
		 * Gives both cells a 16dp bottom margin; invalidTopicPkCardView sets these margins back to
		 * 0. No layout is requested here, so the change applies on the next layout pass.
		 */
		public void invalidTopicLikeBottomHeight(){
			if(mRightRootView != null) {
				ViewGroup.MarginLayoutParams rightLayoutParams = (ViewGroup.MarginLayoutParams)mRightRootView.getLayoutParams();
				rightLayoutParams.bottomMargin =
						ScreenUtils.dpToPxInt(getContext(), 16f);
			}
			if(mLeftRootView != null) {
				ViewGroup.MarginLayoutParams leftLayoutParams = (ViewGroup.MarginLayoutParams)mLeftRootView.getLayoutParams();
				leftLayoutParams.bottomMargin =
						ScreenUtils.dpToPxInt(getContext(), 16f);
			}
		}


		public void invalidTopicPkCardView(TopicContractCardViewHolder holder, AbsCardEntity entity) {

			// Entities of any other type leave the card unchanged.
			if(!(entity instanceof ArticleCardEntity)){
				return;
			}

			ArticleCardEntity cardItemInfo = (ArticleCardEntity)entity;

			// Hides the action buttons, drops the cell bottom margins to 0 and shows the vote bar
			// with its two captions.
			holder.vDisfavorAction.setVisibility(View.GONE);
			holder.vFavorAction.setVisibility(View.GONE);


			if(mRightRootView != null) ((ViewGroup.MarginLayoutParams) mRightRootView.getLayoutParams()).bottomMargin = 0;
			if(mLeftRootView != null) ((ViewGroup.MarginLayoutParams) mLeftRootView.getLayoutParams()).bottomMargin = 0;

			holder.vContractView.setVisibility(View.VISIBLE);
			holder.vContractInfoLeft.setVisibility(View.VISIBLE);
			holder.vContractViewLay.setVisibility(View.VISIBLE);
			holder.vContractInfoRight.setVisibility(View.VISIBLE);

			// A side with no matching point keeps "0".
			String leftCount="0",rightCount="0";

			// Type 0 feeds the left count and type 1 the right count; if a type appears twice, the
			// later point wins.
			for (PointElement point: cardItemInfo.data.cardinfo.points) {

				if(point.type == 0){//拥护人数
					leftCount = point.partinnum;
				}else if(point.type == 1){
					rightCount = point.partinnum;
				}
			}

			// If a count is not a valid number, the captions keep their old text and setVoted is
			// skipped, but the visibility changes above have already been applied.
			try{
				holder.vContractView.setNumber(Long.valueOf(leftCount),Long.valueOf(rightCount),false);
				// Truncates toward zero, and the right side takes the remainder, so the two always
				// sum to 100. For example, 2 and 1 give 66% and 34%. When both counts are 0, the
				// division is 0/0, which is NaN, and the int cast of NaN is 0, so both texts read
				// 0%.
				int percentContractText=(int)((Float.valueOf(leftCount)/(Float.valueOf(leftCount)+Float.valueOf(rightCount)))*100);
				// Example: counts 25000 and 5000 give 83%, so the captions read "2.5万(83%)" and
				// "5000(17%)".
				String textViewLeft=formatPkNum(Long.valueOf(leftCount))
						+"("+percentContractText+"%)";
				String  textViewRight=formatPkNum(Long.valueOf(rightCount))
						+"("+((Long.valueOf(leftCount)+Long.valueOf(rightCount)) == 0 ? 0 : (100-percentContractText))+"%)";
				holder.vContractInfoLeft.setText(textViewLeft);
				holder.vContractInfoRight.setText(textViewRight);
				setVoted(true);
			}catch (NumberFormatException e){
				e.printStackTrace();
			}

		}
		/**
		 * Values below 10000 are shown as plain digits. Larger values are divided by 10000 and
		 * shown with one decimal plus 万; for example, 123456 becomes "12.3万".
		 */
		public  String formatPkNum(long  support) {
			String result="";
				if(support>=10000){
					result=numConvertFormat(support, 1, "万", 10000);
					return result;
				}
			return String.valueOf(support);
		}
		public void showView(View view, boolean isShow) {
			if (view != null) {
				view.setVisibility(isShow ? View.VISIBLE : View.GONE);
			}
		}

		/**
		 * Does nothing when holderView is null. Both text views get a 0dp bottom margin when voted
		 * and 28dp otherwise, and the same params variable is reused for the second view.
		 */
		public void setVoted(boolean isVoted){
			if(holderView == null)
				return;

			if(vFavorText != null && vDisfavorText != null) {
				int leftTopicPriceTmpBottomMargin = (isVoted ? ScreenUtils.dpToPxInt(mContext, 0) : ScreenUtils.dpToPxInt(mContext, 28));
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vFavorText.getLayoutParams();
				layoutParams.bottomMargin = leftTopicPriceTmpBottomMargin;
				vFavorText.requestLayout();
				layoutParams = (RelativeLayout.LayoutParams) vDisfavorText.getLayoutParams();
				layoutParams.bottomMargin = leftTopicPriceTmpBottomMargin;
				vDisfavorText.requestLayout();
			}
		}

		/**
		 * 纯文字模式
		 */
		public void setMode(boolean isPureTextMode){
			// Does nothing when holderView is null, so neither the styling nor the delayed
			// centring happens.
			if(holderView == null)
				return;

			// Any exception during styling is swallowed, and the delayed centring below is still
			// posted.
			try {
				Resources resources = getContext().getResources();

				// Text mode: coloured labels, an 18dp top margin, up to three lines per side and a
				// card background on both cells.
				if (isPureTextMode) {
					mTopicCardRightNagativeLable.setBackground(resources.getDrawable(R.drawable.cardlib_topic_card_nagative_lable_bg));
					mTopicCardRightNagativeLable.setTextColor(Color.parseColor("#FF6600"));
					mTopicCardLeftPositionLable.setBackground(resources.getDrawable(R.drawable.cardlib_topic_card_position_lable_bg));
					mTopicCardLeftPositionLable.setTextColor(Color.parseColor("#0055FF"));

					int  positionLabelMarginTop = ScreenUtils.dpToPxInt(mContext, 18);
					((RelativeLayout.LayoutParams) vFavorText.getLayoutParams()).topMargin = positionLabelMarginTop;
					((RelativeLayout.LayoutParams) vDisfavorText.getLayoutParams()).topMargin = positionLabelMarginTop;
					vDisfavorText.requestLayout();

					vFavorText.setMaxLines(3);
					vFavorText.setEllipsize(TextUtils.TruncateAt.END);
					vDisfavorText.setMaxLines(3);
					vDisfavorText.setEllipsize(TextUtils.TruncateAt.END);

					((ViewGroup.MarginLayoutParams)vDisfavorText.getLayoutParams()).rightMargin = ScreenUtils.dpToPxInt(getContext(), 8f);
					((ViewGroup.MarginLayoutParams)vDisfavorText.getLayoutParams()).leftMargin = ScreenUtils.dpToPxInt(getContext(), 8f);
					((ViewGroup.MarginLayoutParams)vFavorText.getLayoutParams()).leftMargin = ScreenUtils.dpToPxInt(getContext(), 8f);
					((ViewGroup.MarginLayoutParams)vFavorText.getLayoutParams()).rightMargin = ScreenUtils.dpToPxInt(getContext(), 8f);
					mLeftRootView.setBackground(getContext().getResources().getDrawable(R.drawable.cardlib_topic_pk_card_item_bg));
					mRightRootView.setBackground(getContext().getResources().getDrawable(R.drawable.cardlib_topic_pk_card_item_bg));

					((ViewGroup.MarginLayoutParams) vVS.getLayoutParams()).topMargin = ScreenUtils.dpToPxInt(mContext, 40);
				}else{
					// Picture mode: white label text, an 8dp top margin, two lines per side, no
					// cell backgrounds, and image sizes computed from the screen width.
					mTopicCardRightNagativeLable.setBackground(resources.getDrawable(R.drawable.cardlib_topic_card_picture_lable_bg));
					mTopicCardRightNagativeLable.setTextColor(Color.parseColor("#FFFFFF"));
					mTopicCardLeftPositionLable.setBackground(resources.getDrawable(R.drawable.cardlib_topic_card_picture_left_lable_bg));
					mTopicCardLeftPositionLable.setTextColor(Color.parseColor("#FFFFFF"));

					int  positionLabelMarginTop = ScreenUtils.dpToPxInt(mContext, 8);
					((RelativeLayout.LayoutParams) vFavorText.getLayoutParams()).topMargin = positionLabelMarginTop;
					((RelativeLayout.LayoutParams) vDisfavorText.getLayoutParams()).topMargin = positionLabelMarginTop;
					vDisfavorText.requestLayout();

					vFavorText.setMaxLines(2);
					vFavorText.setEllipsize(TextUtils.TruncateAt.END);
					vDisfavorText.setMaxLines(2);
					vDisfavorText.setEllipsize(TextUtils.TruncateAt.END);

					((ViewGroup.MarginLayoutParams)vDisfavorText.getLayoutParams()).rightMargin = ScreenUtils.dpToPxInt(getContext(), 8f);
					((ViewGroup.MarginLayoutParams)vDisfavorText.getLayoutParams()).leftMargin = ScreenUtils.dpToPxInt(getContext(), 8f);
					((ViewGroup.MarginLayoutParams)vFavorText.getLayoutParams()).leftMargin = ScreenUtils.dpToPxInt(getContext(), 8f);
					((ViewGroup.MarginLayoutParams)vFavorText.getLayoutParams()).rightMargin = ScreenUtils.dpToPxInt(getContext(), 8f);
					mRightRootView.setBackground(null);
					mLeftRootView.setBackground(null);

					//设置VS
					int screenWidth = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dpToPxInt(mContext, 40) - ScreenUtils.dpToPxInt(mContext, 12)*2 - ScreenUtils.dpToPxInt(mContext, 40);
					// Each image takes half the width at a 3:4 height; with 768, that is 384 by
					// 288, and the VS margin is (288-75)/2 = 106.
					int remainImgWidth = screenWidth/2;
					int remainImgHeight = (int) (remainImgWidth*0.75f);
					int vsMarginTop = (remainImgHeight - ScreenUtils.dpToPxInt(mContext, 25))/2;

					// Both the layout size and the picture view's own image size are set, and both
					// images use the same values.
					vFavorImg.getLayoutParams().height = remainImgHeight;
					vFavorImg.getLayoutParams().width = remainImgWidth;
					vFavorImg.setImageWidth(remainImgWidth);
					vFavorImg.setImageHeight(remainImgHeight);

					vDisfavorImg.getLayoutParams().height = remainImgHeight;
					vDisfavorImg.getLayoutParams().width = remainImgWidth;
					vDisfavorImg.setImageWidth(remainImgWidth);
					vDisfavorImg.setImageHeight(remainImgHeight);

					((ViewGroup.MarginLayoutParams) vVS.getLayoutParams()).topMargin = vsMarginTop;
				}
			}catch (Exception e){

			}

			// The task runs 10ms later so it reads heights measured with the new params.
			holderView.postDelayed(new Runnable() {
						@Override
						public void run() {

							if(vFavorText != null && vDisfavorText != null) {

								//设置文字模式下文字高度，使能够文字居中对其
								int favortTextHeight = vFavorText.getHeight();
								int disFavortTextHeight = vDisfavorText.getHeight();

								// The shorter text view is given the taller one's height so both
								// sides line up; equal heights are left alone.
								if (favortTextHeight < disFavortTextHeight) {
									vFavorText.getLayoutParams().height = disFavortTextHeight;
									vFavorText.requestLayout();
								} else if (favortTextHeight > disFavortTextHeight) {
									vDisfavorText.getLayoutParams().height = favortTextHeight;
									vDisfavorText.requestLayout();
								}

								// Centres VS against the left cell: (cell height - VS height) / 2.
								if(vFavorText.getVisibility() == View.VISIBLE){
									int leftRootHeight = mLeftRootView.getHeight();
									int vsHeight = vVS.getHeight();
									LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)vVS.getLayoutParams();
									param.topMargin = (leftRootHeight-vsHeight)/2;
									vVS.setLayoutParams(param);

									topMarginVS = param.topMargin;
								}
							}

							// When the image is visible, this centring on the image height
							// overrides the text-based margin set above.
							if(vFavorImg != null && vVS != null && vFavorImg.getVisibility() == View.VISIBLE) {
								int imgHeight = vFavorImg.getHeight();
								int vsHeight = vVS.getHeight();
								LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)vVS.getLayoutParams();
								param.topMargin = (imgHeight-vsHeight)/2;
								vVS.setLayoutParams(param);

								topMarginVS = param.topMargin;
							}

						}
					}
					, 10);
		}

		/**
		 * Slides a visible VS label up from 20dp below its rest position over 400ms.
		 */
		public void startVSAnim(){
			if(vVS != null && vVS.getVisibility() == View.VISIBLE){
				ObjectAnimator.ofFloat(vVS, "translationY", new float[]{ScreenUtils.dpToPxInt(mContext, 20), 0}).setDuration(400).start();
			}
		}

		public void startLineAnim(){
			if(vContractView != null){
				vContractView.startAnim();
			}
		}

		public View getLineView(){
			return vContractView;
		}

		public View getVSView(){
			return vVS;
		}

		/**
		 * 动画进度对应VS透明度及位置变化
		 * <br/>topMargin: topMarginVS + heightAnim --> topMarginVS
		 * @param duration 进度，取值0-1
		 */
		public void setAnimDuration(float duration){

			// The comparison uses the raw argument, so repeated out-of-range values are skipped
			// too.
			if(duration == lastDuration){
				return;
			}

			lastDuration = duration;

			// The value is clamped to 0 through 1 for alpha and the margin offset.
			if(duration > 1){
				duration = 1;
			}else if(duration < 0){
				duration = 0;
			}

			if(vVS != null){
				vVS.setAlpha(duration);
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)vVS.getLayoutParams();
				if(param != null){
					// A zero topMarginVS means the delayed centring has not stored a margin yet.
					// The margin is then left alone; vContractView below is still updated.
					if(topMarginVS != 0){
					// Example: with topMarginVS 106, heightAnim 60 (20dp at density 3) and
					// progress 0.5, the margin is 106+30 = 136; at progress 1 it is back to 106.
					param.topMargin = (int) (topMarginVS+heightAnim*(1-duration));
					vVS.setLayoutParams(param);
					}
				}

				if(vContractView != null){
					// The bar is fully hidden only at 0 and otherwise fully opaque; its own
					// animation receives the same progress.
					vContractView.setAlpha(duration == 0 ? 0 : 1);
					vContractView.setAnimDuration(duration);
				}
			}
		}

	 }

	/**
	 * Divides as a float and formats the quotient with scale decimals, using 0 if scale is
	 * negative, then appends the suffix. String.format uses the default locale, so the decimal
	 * separator follows it.
	 */
	public static String numConvertFormat(long ordinary, int scale,
			String lastInfo, float branch){
		// The long is divided by a float, giving a float quotient that is turned into a string and
		// parsed back below.
		String quotient=String.valueOf(ordinary/branch);
		int forMatNumber=(scale<0)?0:scale;
		String formatQuotient=String.format("%." + forMatNumber + "f", Float.valueOf(quotient));
		StringBuilder  builder=new StringBuilder();
		builder.append(formatQuotient).append(lastInfo);
		return builder.toString();
	}
	 
}
