/*
 * One row of a vertically scrolling list of red-packet receivers, showing a round avatar and a
 * message. The row is positioned by translationY into slots and moves one slot per animation()
 * call. A container calls init with the row's slot and the row count, then setTranslationStep and
 * setPrepareTranslationY to place it, and can restyle it through an ItemParam. viewIndex is the
 * state that both placement and animation read. Rows cycle through the slots in reverse, and a row
 * about to re-enter fires onPrepare so the container can bind new content with bindData.
 */
package com.calbedor.gcbcommon.widget.layer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.gcbcommon.R;
import com.calbedor.gcbcommon.util.AHPictureUtils;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

public class GetRedPacketUserItemView extends LinearLayout{
    private static final String TAG = GetRedPacketUserItemView.class.getSimpleName();
    /**
     * Both sizes are converted from dp once per instance using the application context, and are
     * used for the width computed in bindData.
     */
    private final int DPI13 = (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 13f);
    private final int DEFAULT_TEXT_WIDTH = (int) ScreenUtils.dpToPx(AHBaseApplication.getContext(), 135f);


    private AHPictureView ivHead;
    private TextView tvMessage;
    private Context context;
    private static final float DEFAULT_ALPHA = 0.3f;
    /**
     * Slot the row currently occupies, from 0 to maxViewCount - 1; animation() moves it back by
     * one on each call.
     */
    private int viewIndex;
    private int maxViewCount;
    /**
     * Data position last passed to bindData, returned by getIndex.
     */
    private int index;

    /**
     * 入场前item的Y轴位移距离
     */
    private float prepareTranslationY = 0f;

    /**
     * 每次移动的位移距离
     */
    private float translationStep = 0;

    /**
     * 每次动画的时长 毫秒
     */
    private static final int DURATION = 600;

    /**
     * Extra gap added to translationStep for every slot, taken from ItemParam.
     */
    private int itemSpace = 0;

    private ItemParam itemParam;

    private OnSlideAnimationListener onSlideAnimationListener;

    public interface OnSlideAnimationListener {

        /**
         * 动画进行中，在进入前需要准备时回调，可以在回调中设置item内容
         * @param view
         */
        void onPrepare(GetRedPacketUserItemView view);
    }

    public GetRedPacketUserItemView(Context context) {
        super(context);
        initView(context);
    }

    public GetRedPacketUserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GetRedPacketUserItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void initView(Context context) {
        this.context = context;
        //加载布局
        LayoutInflater.from(context).inflate(R.layout.get_packet_user_content_layout_item, this, true);
        setBackgroundResource(R.drawable.item_shape);

        //初始化控件
        ivHead = findViewById(R.id.iv_head);
        tvMessage = findViewById(R.id.tv_chat_message);
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    /**
     * 初始化必要的参数，必须要调用
     * @param index  view的序号
     * @param count  view的总数
     */
    public void init(int index, int count) {
        this.viewIndex = index;
        this.maxViewCount = count;
    }

    public void setItemParam(ItemParam itemParam) {
        this.itemParam = itemParam;
        updateItemParam();
    }

    /**
     * Applies each ItemParam field only when it holds a non-zero value, so zero means keep the
     * layout's own setting. As a result, a textColor of 0 can never be applied.
     */
    private void updateItemParam() {
        if (itemParam == null) {
            return;
        }
        if (itemParam.getTextSize() > 0) {
            tvMessage.setTextSize(itemParam.getTextSize());
        }

        if (itemParam.getTextColor() != 0) {
            tvMessage.setTextColor(itemParam.getTextColor());
        }
        if (itemParam.getImgWidth() > 0 && itemParam.getImgHeight() > 0) {
            // The head size is applied only when width and height are both set. The row height
            // then takes ItemParam height, or the image height when that is 0; for example,
            // imgHeight 90 and height 0 give a 90px row.
            LayoutParams layoutParams = (LayoutParams) ivHead.getLayoutParams();
            layoutParams.width = itemParam.getImgWidth();
            layoutParams.height = itemParam.getImgHeight();
            ivHead.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams layoutParams1 = getLayoutParams();
            layoutParams1.height = itemParam.getHeight() == 0 ? itemParam.getImgHeight() : itemParam.getHeight();
            setLayoutParams(layoutParams1);
            LogUtil.v(TAG, "root height = " + layoutParams1.height);
        }

        // A border needs both a width and a colour; otherwise the avatar is still made round, just
        // without a border.
        if (itemParam.getImgBorderWidth() > 0 && itemParam.getImgBorderColor() != 0) {
            AHPictureUtils.setCircleViewWithBorder(ivHead.getContext(), ivHead, itemParam.getImgBorderColor(), itemParam.getImgBorderWidth());
        } else {
            AHPictureUtils.setCircleView(context, ivHead);
        }

        if (itemParam.isShowImgBg()) {
            ivHead.setBackgroundResource(R.drawable.car_friend_my_group_img_bg);
        } else {
            // Resource 0 removes any background left from an earlier param.
            ivHead.setBackgroundResource(0);
        }

        if (itemParam.getItemBackgroundResource() > 0) {
            setBackgroundResource(itemParam.getItemBackgroundResource());
        }

        itemSpace = itemParam.getItemSpace();

        // A new positive step re-places the row at once. Without one, a positive itemSpace still
        // re-applies the current step so the slot offset includes the gap; for example, step 20
        // and space 10 put slot 1 at 30 and slot 2 at 60.
        if (itemParam.getItemTransitionStep() > 0
                && itemParam.getItemTransitionStep() != translationStep) {
            setTranslationStep(itemParam.getItemTransitionStep());
        } else if (itemSpace > 0) {
            setTranslationStep(translationStep);
        }

    }

    /**
     * 属性动画开始执行。
     * <ol>
     *     <li>计算需要移动到的角标，最后一个角标淡出退场，倒数第二个角标准备入场</li>
     *     <li>执行每个 item 的属性动画</li>
     * </ol>
     */
    public void animation() {
        // Any scale or rotation pivots on the right edge of the measured width.
        setPivotX(getMeasuredWidth());
        // 逆序轮播 VIEW
        int newIndex = (viewIndex - 1 + maxViewCount) % maxViewCount;
        // With three rows the slots rotate 1 to 0, 2 to 1 and 0 to 2. The row reaching slot 0 dims
        // to the start alpha at translationY 0. The row reaching the last slot fades out while
        // rising to -1.1 times prepareTranslationY. The row reaching the middle slot is first
        // reset below the list and rebound, then slides up into place. With only two rows,
        // maxViewCount - 2 is 0, so the first branch wins and no row is prepared.
        if (newIndex == 0) {
            // 重置 透明度
            animate().alpha(itemParam == null ? DEFAULT_ALPHA : itemParam.getItemStartAlpha())
                    .translationY(getCurrTransitionStep(newIndex))
                    .setDuration(DURATION)
                    .start();
        } else if (newIndex == maxViewCount - 1) {
            animate().alpha(0f)
                    .translationY(-prepareTranslationY * 1.1f)
                    .setDuration(DURATION)
                    .start();
        } else if (newIndex == maxViewCount - 2) {
            // 入场前，设置相关属性，并执行动画
            prepareShowing();
            animate().translationY(getCurrTransitionStep(newIndex))
                    .setDuration(DURATION)
                    .start();
        } else {
            animate().translationY(getCurrTransitionStep(newIndex))
                    .setDuration(DURATION)
                    .start();
        }
        // The new slot is kept so the next tick and any later setTranslationStep start from it.
        viewIndex = newIndex;
    }

    /**
     * 入场前的动画准备工作，透明度为1、Y轴下移 PrepareTranslationY、回调相关使用方
     */
    public void prepareShowing() {
        // Full opacity undoes the fade-out from the last slot, and the jump to prepareTranslationY
        // happens without animation, so the row rises from below.
        setAlpha(1);
        setTranslationY(prepareTranslationY);
        // The callback runs before the slide starts, so content bound in it is already showing as
        // the row moves in.
        if (onSlideAnimationListener != null) {
            onSlideAnimationListener.onPrepare(this);
        }
    }

    /**
     * 返回当前角标需要移动到的 Y轴位置
     *
     * @param index
     * @return
     */
    private float getCurrTransitionStep(int index) {
        // The slot offset grows linearly; for example, step 40 and space 0 put slot 1 at 40 and
        // slot 2 at 80.
        return index * (translationStep + itemSpace);
    }

    /**
     * 设置每次需要移动的Y轴距离
     *
     * @param translationStep
     */
    public void setTranslationStep(float translationStep) {
        this.translationStep = translationStep;
        // 逆序轮播
        int newIndex = (viewIndex + maxViewCount) % maxViewCount;
        // For a slot already in range, newIndex equals viewIndex. init must set a non-zero count
        // first, because a count of 0 makes the modulo throw ArithmeticException.
        if (newIndex == 0) {
            // 重置 透明度
            setAlpha(itemParam == null ? DEFAULT_ALPHA : itemParam.getItemStartAlpha());
        }
        setTranslationY(getCurrTransitionStep(newIndex));
    }

    /**
     * 设置入场前item的Y坐标
     *
     * @param prepareTranslationY
     */
    public void setPrepareTranslationY(float prepareTranslationY) {
        this.prepareTranslationY = prepareTranslationY;
    }

    /**
     * 绑定数据
     *
     * @param url
     * @param message
     */
    public void bindData(final String url, final String message, int index) {
        // The width is set in a posted runnable because the avatar width is known only after
        // layout. A row with no layout params is left unchanged.
        if (itemParam != null && itemParam.isWrapText()) {
            post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    if (layoutParams == null) {
                        return;
                    }

                    if (tvMessage != null) {
                        int textWidth = (int) tvMessage.getPaint().measureText(message);

                        int textMaxWidth = DEFAULT_TEXT_WIDTH; //文本最大宽度

                        if (itemParam.getMaxTextWidth() != 0) {
                            textMaxWidth = itemParam.getMaxTextWidth();
                        }

                        // Text width is capped at maxTextWidth, or at 135dp when that is 0.
                        if (textWidth > textMaxWidth) {
                            textWidth = textMaxWidth;
                        }

                        // Width is the avatar plus the capped text plus 22dp of padding. For
                        // example, at density 2 a 40px avatar and 300px of text capped at 270px
                        // give 40 + 270 + 26 + 18 = 354px.
                        layoutParams.width = ivHead.getWidth()
                                + textWidth + DPI13
                                + (int)ScreenUtils.dpToPx(AHBaseApplication.getContext(),9f);

                        setLayoutParams(layoutParams);
                    }
                }
            });
        }
        // Image and text are set right away; only the width change waits for layout.
        this.index = index;
        ivHead.setPictureUrl(url);
        tvMessage.setText(message);
    }

    public int getIndex() {
        return index;
    }

    public void setOnSlideAnimationListener(OnSlideAnimationListener onSlideAnimationListener) {
        this.onSlideAnimationListener = onSlideAnimationListener;
    }

    /**
     * Style settings for a row. updateItemParam ignores numeric fields left at 0, and
     * itemStartAlpha defaults to the same 0.3 as DEFAULT_ALPHA.
     */
    public static class ItemParam {
        private int height; //根布局高度

        private int itemSpace;  //两个item之间间隔，默认为0

        private int imgWidth;  //图像宽度
        private int imgHeight; //图像高度

        private float textSize;  //字体大小
        private int textColor;  //字体颜色

        private int imgBorderColor; //图像边框颜色
        private int imgBorderWidth; //图像边框宽度

        private int itemTransitionStep; //item的位移距离

        private float itemStartAlpha = 0.3f;  //item开始时的透明度

        private Drawable itemBackground;
        private int itemBackgroundResource;

        private boolean isShowImgBg; //是否显示图像背景

        private boolean isWrapText;  //是否需要包裹文本

        /**
         * A value of 0 means bindData uses the 135dp default cap.
         */
        private int maxTextWidth;


        public int getMaxTextWidth() {
            return maxTextWidth;
        }

        public void setMaxTextWidth(int maxTextWidth) {
            this.maxTextWidth = maxTextWidth;
        }

        public boolean isWrapText() {
            return isWrapText;
        }

        public void setWrapText(boolean wrapText) {
            isWrapText = wrapText;
        }

        public boolean isShowImgBg() {
            return isShowImgBg;
        }

        public void setShowImgBg(boolean showImgBg) {
            isShowImgBg = showImgBg;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getItemSpace() {
            return itemSpace;
        }

        public void setItemSpace(int itemSpace) {
            this.itemSpace = itemSpace;
        }

        public float getTextSize() {
            return textSize;
        }

        public void setTextSize(float textSize) {
            this.textSize = textSize;
        }

        public int getImgWidth() {
            return imgWidth;
        }

        public void setImgWidth(int imgWidth) {
            this.imgWidth = imgWidth;
        }

        public int getImgHeight() {
            return imgHeight;
        }

        public void setImgHeight(int imgHeight) {
            this.imgHeight = imgHeight;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public int getImgBorderColor() {
            return imgBorderColor;
        }

        public void setImgBorderColor(int imgBorderColor) {
            this.imgBorderColor = imgBorderColor;
        }

        public int getImgBorderWidth() {
            return imgBorderWidth;
        }

        public void setImgBorderWidth(int imgBorderWidth) {
            this.imgBorderWidth = imgBorderWidth;
        }

        public int getItemTransitionStep() {
            return itemTransitionStep;
        }

        public void setItemTransitionStep(int itemTransitionStep) {
            this.itemTransitionStep = itemTransitionStep;
        }

        public void setItemStartAlpha(float itemStartAlpha) {
            this.itemStartAlpha = itemStartAlpha;
        }

        public float getItemStartAlpha() {
            return itemStartAlpha;
        }

        public void setItemBackground(Drawable itemBackground) {
            this.itemBackground = itemBackground;
        }

        public Drawable getItemBackground() {
            return itemBackground;
        }

        public int getItemBackgroundResource() {
            return itemBackgroundResource;
        }

        public void setItemBackgroundResource(int itemBackgroundResource) {
            this.itemBackgroundResource = itemBackgroundResource;
        }
    }
}
