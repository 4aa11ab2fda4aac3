/*
 * Renders a topic card with a left and a right cell, each holding text, a rounded image, an action
 * button and two labels, plus a comparison progress bar and a VS label between them. The outer
 * view inflates the header, body and footer layouts and creates one holder, which it caches in a
 * view tag; its animation methods only forward to that holder. setMode styles both cells for list
 * or picture mode, then posts a short delayed pass that evens out the text heights and centres the
 * VS label, storing that margin in topMarginVS. setAnimDuration later uses the stored margin to
 * slide and fade the VS label by a 0 to 1 fraction, while startVSAnim and startLineAnim play
 * one-shot animations.
 */
package com.calbedor.main.article.view.cardview;

import android.animation.ObjectAnimator;
import android.content.Context;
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
import com.calbedor.main.article.view.ProgressPkView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder_V2;
import com.calbedor.mainlib.common.util.MIUIUtils;

public class TopicPkCardView_v4 extends BaseCardView implements ICardViewHolder_V2<TopicPkCardView_v4.TopicContractCardViewHolder> {
    /**
     * The inner holder reads this for dp conversions and colour lookups, including in the field
     * initializer of heightAnim.
     */
    public Context mContext;

    public TopicPkCardView_v4(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void initHeaderView(ViewGroup headerGroup) {
        // Picks a separate header layout on Samsung devices; header, body and footer are each
        // inflated into the group the base class passes in.
        if (MIUIUtils.isSamsung()) {
            inflate(getContext(), R.layout.cardlib_card_common_header_samsung, headerGroup);
        } else {
            inflate(getContext(), R.layout.cardlib_card_common_header, headerGroup);
        }
    }

    @Override
    public void initBodyView(ViewGroup bodyGroup) {
        inflate(getContext(), R.layout.cardlib_topic_list_item_card, bodyGroup);
    }

    @Override
    public void initFooterView(ViewGroup footerGroup) {
        inflate(getContext(), R.layout.cardlib_common_footer_v2, footerGroup);
    }

    /**
     * The holder is cached under view_holder_key, so every call returns the same instance. State
     * kept in the holder, such as topMarginVS and lastDuration, lasts between calls only because
     * of this cache.
     */
    @Override
    public TopicContractCardViewHolder getViewHolder() {
        TopicContractCardViewHolder viewHolder = (TopicContractCardViewHolder) getTag(R.id.view_holder_key);
        if (viewHolder == null) {
            viewHolder = new TopicContractCardViewHolder(this);
            setTag(R.id.view_holder_key,viewHolder);
        }
        return viewHolder;
    }

    /**
     * This and the next delegating methods call getViewHolder first, so the first of them to run
     * also creates and caches the holder.
     */
    public void startVSAnim() {
        getViewHolder().startVSAnim();
    }

    public View getLineView() {
        return getViewHolder().getLineView();
    }

    public View getVSView() {
        return getViewHolder().getVSView();
    }

    public void setAnimDuration(float duration) {
        getViewHolder().setAnimDuration(duration);
    }

    public void startLineAnim() {
        getViewHolder().startLineAnim();
    }

    public class TopicContractCardViewHolder extends BaseCardViewHolder_v4 {
        /**
         * Top margin, in pixels, that centres the VS label, written by the delayed runnable in
         * setMode and used as the resting margin by setAnimDuration; it stays 0 until that
         * runnable has stored a value.
         */
        private int topMarginVS;
        public TextView vContractInfoLeft;
        public TextView vContractInfoRight;
        public ProgressPkView vContractView;
        public FrameLayout vContractViewLay;
        private TextView vVS;
        public AHPictureView vFavorImg;
        public TextView vFavorText;
        public AHPictureView vDisfavorImg;
        public TextView vDisfavorText;
        public TextView vFavorAction;
        public TextView vDisfavorAction;
        public View mLeftRootView;// 赞
        public View mRightRootView;// 踩
        private TextView mTopicCardLeftPositionLable;//左侧标签
        private TextView mTopicCardLeftNagativeLable;//左侧标签
        private TextView mTopicCardRightPositionLable;//右侧标签
        private TextView mTopicCardRightNagativeLable;//右侧标签

        /**
         * Leaves the view untouched when it already shows the same non-empty text. When the text
         * changes, the view is made visible and its height goes back to WRAP_CONTENT. A null
         * content counts as changed whenever text is present.
         */
        public void setPKText(TextView textView, String content) {
            if (textView == null) {
                return;
            }
            CharSequence lastContent = textView.getText();
            boolean isSame = !TextUtils.isEmpty(lastContent) && lastContent.equals(content);// 是否一样
            if (!isSame) {//内容不一样的时候才需要调用去设置一下，不然内容一样重复设置没有意义
                textView.setText(content);// 文案
                textView.setVisibility(View.VISIBLE);
                resetTextViewHeight(textView);
            }
        }

        /**
         * Needed because setMode's delayed pass pins each text view to the taller sibling's
         * height; without the reset, new text would keep the old fixed height. Views whose layout
         * params are still null are skipped.
         */
        private void resetTextViewHeight(View view) {
            if (view != null) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params != null) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.requestLayout();
                }
            }
        }

        /**
         * 16/12 is a 4:3 ratio, which matches the 0.75 height factor used in the picture-mode
         * sizing in setMode.
         */
        private void setRatio(AHPictureView image) {
            if (image != null) {
                image.setAspectRatio(16f / 12f);
            }
        }

        /**
         * Both cells inflate the same child ids, so each lookup is scoped to the left or right
         * root to tell them apart.
         */
        public TopicContractCardViewHolder(View itemView) {
            super(itemView);
            View favorRoot = itemView.findViewById(R.id.topic_list_item_card_cell_left);
            View disfavorRoot = itemView.findViewById(R.id.topic_list_item_card_cell_right);
            vFavorText = favorRoot.findViewById(R.id.topic_list_item_card_cell_text);
            vDisfavorText = disfavorRoot.findViewById(R.id.topic_list_item_card_cell_text);
            vFavorImg = favorRoot.findViewById(R.id.topic_list_item_card_cell_img);
            vDisfavorImg = disfavorRoot.findViewById(R.id.topic_list_item_card_cell_img);
            // Each image gets its own options and rounding objects, both with a 6dp corner radius.
            AHDisplayOptions options = AHDisplayOptions.newInstance(getContext().getResources());
            AHRoundingParams roundParions = AHRoundingParams.fromCornersRadius(ScreenUtils.dpToPxInt(getContext(), 6.0f));
            options.setRoundingParams(roundParions);
            vDisfavorImg.setDisplayOptions(options);
            AHDisplayOptions options1 = AHDisplayOptions.newInstance(getContext().getResources());
            AHRoundingParams roundParions1 = AHRoundingParams.fromCornersRadius(ScreenUtils.dpToPxInt(getContext(), 6.0f));
            options1.setRoundingParams(roundParions1);
            vFavorImg.setDisplayOptions(options1);
            vFavorAction = favorRoot.findViewById(R.id.topic_list_item_card_cell_like);
            vDisfavorAction = disfavorRoot.findViewById(R.id.topic_list_item_card_cell_like);
            vContractView = itemView.findViewById(R.id.topic_list_item_card_contract);
            vContractViewLay = itemView.findViewById(R.id.topic_list_item_card_contract_lay);
            vContractInfoLeft = itemView.findViewById(R.id.topic_list_item_card_contract_lay_left);
            vContractInfoRight = itemView.findViewById(R.id.topic_list_item_card_contract_lay_right);
            mLeftRootView = favorRoot.findViewById(R.id.topic_card_item_rootview);
            mRightRootView = disfavorRoot.findViewById(R.id.topic_card_item_rootview);
            mTopicCardLeftPositionLable = favorRoot.findViewById(R.id.topic_card_item_position_lable);
            mTopicCardLeftNagativeLable = favorRoot.findViewById(R.id.topic_card_item_nagative_lable);
            mTopicCardRightPositionLable = disfavorRoot.findViewById(R.id.topic_card_item_position_lable);
            mTopicCardRightNagativeLable = disfavorRoot.findViewById(R.id.topic_card_item_nagative_lable);
            vFavorAction.setBackgroundResource(R.drawable.cardlib_topic_favor_selector);
            vFavorAction.setText("支持TA");
            vDisfavorAction.setBackgroundResource(R.drawable.cardlib_topic_disfavor_selector);
            vDisfavorAction.setText("支持TA");
            vVS = itemView.findViewById(R.id.tv_vs);
            // Turns the colour int into a string for setProgressColor; for an opaque colour
            // 0xFF112233 Integer.toHexString gives "ff112233", so the result is "#ff112233".
            String _colorLeft = "#" + Integer.toHexString(ContextCompat.getColor(mContext,R.color.cardlib_c_b10));
            String _colorRight = "#" + Integer.toHexString(ContextCompat.getColor(mContext,R.color.cardlib_c_a2));
            vContractView.setProgressColor(_colorLeft, _colorRight);
            setRatio(vFavorImg);
            setRatio(vDisfavorImg);
        }

        /**
         * Hides the action buttons, the progress bar and its two info texts, and clears both texts
         * and images. Of the labels, only the left negative and right position ones are hidden;
         * the left position and right negative labels that setMode styles keep their visibility.
         */
        public void resetShowState() {
            showView(vFavorAction, false);
            showView(vDisfavorAction, false);
            showView(vContractView, false);
            showView(vContractViewLay, false);
            showView(vContractInfoLeft, false);
            showView(vContractInfoRight, false);
            mTopicCardLeftNagativeLable.setVisibility(View.GONE);
            mTopicCardRightPositionLable.setVisibility(View.GONE);
            if (vFavorText != null) {
                vFavorText.setText(null);
                vFavorText.setVisibility(View.GONE);
            }
            if (vDisfavorText != null) {
                vDisfavorText.setText(null);
                vDisfavorText.setVisibility(View.GONE);
            }
            if (vFavorImg != null) {
                vFavorImg.setImageDrawable(null);
            }
            if (vDisfavorImg != null) {
                vDisfavorImg.setImageDrawable(null);
            }
        }

        /**
         * Sets a 16dp bottom margin on both root cells. The casts require the parent layout to
         * supply margin params. There is no requestLayout here, so the margins apply on the next
         * layout pass.
         */
        public void invalidTopicLikeBottomHeight() {
            if (mRightRootView != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRightRootView.getLayoutParams();
                params.bottomMargin = ScreenUtils.dpToPxInt(getContext(), 16);
            }
            if (mLeftRootView != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mLeftRootView.getLayoutParams();
                params.bottomMargin = ScreenUtils.dpToPxInt(getContext(), 16);
            }
        }

        /**
         * Counts below 10000 are shown as they are, so 9999 gives "9999". Larger counts are
         * divided by 10000 and shown with one decimal plus the unit, so 12345 gives "1.2万".
         */
        public String formatPkNum(long count) {
            if (count < 10000) {
                return String.valueOf(count);
            }
            return numConvertFormat(count, 1, "万", 10000);
        }

        public void showView(View itemView, boolean show) {
            if (itemView != null) {
                itemView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * The bottom margin of both texts is 0 when voted and 28dp otherwise. It returns early
         * without a holder view or when either text view is missing, and the casts require a
         * RelativeLayout parent.
         */
        public void setVoted(boolean voted) {

            if (holderView == null)
                return;
             if(vFavorText==null || vDisfavorText==null){
                return;
            }

            int marginDP;
            if (voted) {
                marginDP = ScreenUtils.dpToPxInt(mContext, 0);
            } else {
                marginDP = ScreenUtils.dpToPxInt(mContext, 28);
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vFavorText.getLayoutParams();
            layoutParams.bottomMargin = marginDP;
            vFavorText.requestLayout();

            layoutParams = (RelativeLayout.LayoutParams) vDisfavorText.getLayoutParams();
            layoutParams.bottomMargin = marginDP;
            vDisfavorText.requestLayout();

        }

        /**
         * True selects list mode: coloured labels, three-line texts with an 18dp top margin, and
         * an item background on both cells. False selects picture mode: white labels, two-line
         * texts with an 8dp top margin, no cell backgrounds, and fixed image sizes. Any exception
         * while styling ends that branch early, but the delayed centring below is still posted.
         */
        public void setMode(boolean bListMode) {

            if (holderView == null)
                return;
            try {
                if (bListMode) {
                    // List-mode label styling: the right negative label gets orange text and the
                    // left position label blue text, each with its own background.
                    mTopicCardRightNagativeLable.setBackground(getContext().getResources().getDrawable(R.drawable.cardlib_topic_card_nagative_lable_bg));
                    mTopicCardRightNagativeLable.setTextColor(Color.parseColor("#FF6600"));
                    mTopicCardLeftPositionLable.setBackground(getContext().getResources().getDrawable(R.drawable.cardlib_topic_card_position_lable_bg));
                    mTopicCardLeftPositionLable.setTextColor(Color.parseColor("#0055FF"));

                    int marginDP = ScreenUtils.dpToPxInt(mContext, 18);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vFavorText.getLayoutParams();
                    layoutParams.topMargin = marginDP;
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) vDisfavorText.getLayoutParams();
                    layoutParams1.topMargin = marginDP;
                    vDisfavorText.requestLayout();
                    vFavorText.setMaxLines(3);
                    vFavorText.setEllipsize(TextUtils.TruncateAt.END);
                    vDisfavorText.setMaxLines(3);
                    vDisfavorText.setEllipsize(TextUtils.TruncateAt.END);
                    ((ViewGroup.MarginLayoutParams) vDisfavorText.getLayoutParams()).rightMargin = ScreenUtils.dpToPxInt(getContext(), 8);
                    ((ViewGroup.MarginLayoutParams) vDisfavorText.getLayoutParams()).leftMargin = ScreenUtils.dpToPxInt(getContext(), 8);
                    ((ViewGroup.MarginLayoutParams) vFavorText.getLayoutParams()).leftMargin = ScreenUtils.dpToPxInt(getContext(), 8);
                    ((ViewGroup.MarginLayoutParams) vFavorText.getLayoutParams()).rightMargin = ScreenUtils.dpToPxInt(getContext(), 8);
                    // Both cells share one item background drawable in list mode, and the VS label
                    // starts 40dp down until the delayed pass recentres it.
                    mLeftRootView.setBackground(getContext().getResources().getDrawable(R.drawable.cardlib_topic_pk_card_item_bg));
                    mRightRootView.setBackground(getContext().getResources().getDrawable(R.drawable.cardlib_topic_pk_card_item_bg));
                    ((ViewGroup.MarginLayoutParams) vVS.getLayoutParams()).topMargin = ScreenUtils.dpToPxInt(mContext, 40);

                } else {
                    // Picture-mode labels use picture backgrounds with white text.
                    mTopicCardRightNagativeLable.setBackground(getContext().getResources().getDrawable(R.drawable.cardlib_topic_card_picture_lable_bg));
                    mTopicCardRightNagativeLable.setTextColor(Color.parseColor("#FFFFFF"));
                    mTopicCardLeftPositionLable.setBackground(getContext().getResources().getDrawable(R.drawable.cardlib_topic_card_picture_left_lable_bg));
                    mTopicCardLeftPositionLable.setTextColor(Color.parseColor("#FFFFFF"));

                    int marginDP = ScreenUtils.dpToPxInt(mContext, 8);
                    RelativeLayout.LayoutParams vFavorlayoutParams = (RelativeLayout.LayoutParams) vFavorText.getLayoutParams();
                    vFavorlayoutParams.topMargin = marginDP;
                    RelativeLayout.LayoutParams vDisFavorlayoutParams = (RelativeLayout.LayoutParams) vDisfavorText.getLayoutParams();
                    vDisFavorlayoutParams.topMargin = marginDP;
                    vDisfavorText.requestLayout();
                    vFavorText.setMaxLines(2);
                    vFavorText.setEllipsize(TextUtils.TruncateAt.END);
                    vDisfavorText.setMaxLines(2);
                    vDisfavorText.setEllipsize(TextUtils.TruncateAt.END);
                    ((ViewGroup.MarginLayoutParams) vDisfavorText.getLayoutParams()).rightMargin = ScreenUtils.dpToPxInt(getContext(), 8);
                    ((ViewGroup.MarginLayoutParams) vDisfavorText.getLayoutParams()).leftMargin = ScreenUtils.dpToPxInt(getContext(), 8);
                    ((ViewGroup.MarginLayoutParams) vFavorText.getLayoutParams()).leftMargin = ScreenUtils.dpToPxInt(getContext(), 8);
                    ((ViewGroup.MarginLayoutParams) vFavorText.getLayoutParams()).rightMargin = ScreenUtils.dpToPxInt(getContext(), 8);
                    // Picture mode removes the cell backgrounds that list mode set, so switching
                    // modes on a reused holder does not keep them.
                    mRightRootView.setBackground(null);
                    mLeftRootView.setBackground(null);

                    // Image width is the screen width minus 88dp in total, split in half. For
                    // example, a 1080px screen at density 3 gives 1080 - 96 - 72 - 96 = 816, so
                    // each image is 408px wide and 306px tall, and the VS margin is (306 - 75) / 2
                    // = 115.
                    int imgSearchShowWidth = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dpToPxInt(mContext, 16 + 16) - ScreenUtils.dpToPxInt(mContext, 12) * 2 - ScreenUtils.dpToPxInt(mContext, 16 + 16);
                    imgSearchShowWidth = imgSearchShowWidth / 2;
                    int imgSearchShowHeight = (int) (imgSearchShowWidth * 0.75f);
                    int vsMargin = (imgSearchShowHeight - ScreenUtils.dpToPxInt(mContext, 25)) / 2;
                    // Both the layout size and the image size are set, so the view box and the
                    // loaded picture match.
                    vFavorImg.getLayoutParams().height = imgSearchShowHeight;
                    vFavorImg.getLayoutParams().width = imgSearchShowWidth;
                    vFavorImg.setImageWidth(imgSearchShowWidth);
                    vFavorImg.setImageHeight(imgSearchShowHeight);
                    vDisfavorImg.getLayoutParams().height = imgSearchShowHeight;
                    vDisfavorImg.getLayoutParams().width = imgSearchShowWidth;
                    vDisfavorImg.setImageWidth(imgSearchShowWidth);
                    vDisfavorImg.setImageHeight(imgSearchShowHeight);
                    ((ViewGroup.MarginLayoutParams) vVS.getLayoutParams()).topMargin = vsMargin;
                }
            } catch (Exception e) {
            }
            // Runs after 10ms so the views have a chance to be measured. Heights read before the
            // first layout are 0, which stores a 0 margin, and setAnimDuration then leaves the
            // margin untouched.
            holderView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int mMarginTop = 0;
                    if (vFavorText != null && vDisfavorText != null) {
                        int leftTextHeight = vFavorText.getHeight();
                        int rightTextHeight = vDisfavorText.getHeight();
                        // Pins the shorter text to the taller text's height so both cells line up,
                        // for example 120 and 180 become 180 and 180. Equal heights are left
                        // alone.
                        if (leftTextHeight < rightTextHeight) {
                            vFavorText.getLayoutParams().height = rightTextHeight;
                            vFavorText.requestLayout();
                        } else if (leftTextHeight > rightTextHeight) {
                            vDisfavorText.getLayoutParams().height = leftTextHeight;
                            vDisfavorText.requestLayout();
                        }
                        // Centres the VS label against the left root cell. With a root of 300px
                        // and a label of 60px the margin is 120. The cast requires the label's
                        // parent to be a LinearLayout.
                        if (vFavorText.getVisibility() == View.VISIBLE) {
                            int rootHeight = mLeftRootView.getHeight();
                            int vsViewHeight = vVS.getHeight();
                            LinearLayout.LayoutParams parames = (LinearLayout.LayoutParams) vVS.getLayoutParams();
                            parames.topMargin = (rootHeight - vsViewHeight) / 2;
                            mMarginTop = parames.topMargin;
                            vVS.setLayoutParams(parames);
                            topMarginVS = mMarginTop;
                        }
                    }
                    // When the image is visible it overrides the text-based margin above, so in
                    // that case the VS label is centred against the image height instead.
                    if (vFavorImg != null && vVS != null) {
                        if (vFavorImg.getVisibility() == View.VISIBLE) {
                            int rootHeight = vFavorImg.getHeight();
                            int vsViewHeight = vVS.getHeight();
                            LinearLayout.LayoutParams parames = (LinearLayout.LayoutParams) vVS.getLayoutParams();
                            parames.topMargin = (rootHeight - vsViewHeight) / 2;
                            mMarginTop = parames.topMargin;
                            vVS.setLayoutParams(parames);
                            topMarginVS = mMarginTop;
                        }
                    }
                }
            }, 10);

        }

        /**
         * Slide distance, 20dp, used both as the start offset in startVSAnim and as the full extra
         * margin in setAnimDuration.
         */
        private int heightAnim = ScreenUtils.dpToPxInt(mContext, 20);
        /**
         * Starts at -1 so the first call is never skipped, unless its argument is exactly -1.
         */
        private float lastDuration = -1;

        /**
         * Slides the VS label from 20dp below its resting place back to it over 400ms, but only
         * while the label is visible.
         */
        public void startVSAnim() {

            if (vVS != null && vVS.getVisibility() == View.VISIBLE) {//普通卡片设置
                ObjectAnimator animator = ObjectAnimator.ofFloat(vVS, "translationY", heightAnim, 0);
                animator.setDuration(400);
                animator.start();
            }
        }

        public void startLineAnim() {
            if (vContractView != null) {//普通卡片设置
                vContractView.startAnim();
            }
        }


        public View getLineView() {
            return vContractView;
        }

        public View getVSView() {
            return vVS;
        }

        /**
         * The argument is a progress fraction, not a time. The repeat check compares the raw value
         * before clamping, so 1.5 followed by 2.0 both run even though both clamp to 1. For
         * example, with topMarginVS 120, heightAnim 60px and 0.5, the label gets alpha 0.5 and
         * margin 150; at 1 it settles at 120.
         */
        public void setAnimDuration(float duration) {
            if (duration == lastDuration) {
                return;
            }
            lastDuration = duration;
            if (duration > 1.0f) {
                duration = 1.0f;
            }
            if (duration < 0) {
                duration = 0;
            }

            if (vVS != null) {
                vVS.setAlpha(duration);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vVS.getLayoutParams();
                if (layoutParams != null) {
                    // Zero means the delayed centring in setMode has not stored a margin yet, or
                    // it computed 0. The margin is then left untouched; the progress view below
                    // is still updated.
                    if (topMarginVS != 0) {
                    layoutParams.topMargin = (int) (topMarginVS + heightAnim * (1 - duration));
                    vVS.setLayoutParams(layoutParams);
                    }
                }
                // The progress bar is hidden only at exactly 0 and fully opaque otherwise, and it
                // also gets the clamped fraction. This update happens only when the VS label
                // exists.
                if (vContractView != null) {//普通卡片设置
                    if (duration == 0) {
                        vContractView.setAlpha(0);
                    } else {
                        vContractView.setAlpha(1);
                    }
                    vContractView.setAnimDuration(duration);
                }
            }
        }

    }


    /**
     * Divides in float and formats with the given number of decimals, clamping a negative scale to
     * 0, then appends the unit. For example, 25000 with scale 1, mod 10000 and unit "万" gives
     * "2.5万". String.format uses the default locale, so the decimal separator can differ.
     */
    public static String numConvertFormat(long bigNum, int scale, String unit, float mod) {
        float snumber = bigNum / mod;
        if (scale < 0) {
            scale = 0;
        }
        String format = "%." + scale + "f";
        String numberStr = String.format(format, snumber);

        numberStr = numberStr + unit;
        return numberStr;
    }

}
