/*
 * Shows a body text with an optional coloured tag, and indents the body's first line by the tag's
 * estimated width. setTagText stores that width in marginSpanSize and styles the tag. setTextView
 * then reads marginSpanSize when it builds a leading-margin span, so setTagText must run before
 * setTextView for the indent to match. Tag padding is read inside setTagText, so setTagLeftPadding
 * and setTagTopPadding have to be called first. setRead changes only the body colour and leaves
 * the text and its span as they are.
 */
package com.calbedor.main.club.view.child;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commontools.android.ColorUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.NoNullSpaceTextView;

public class TagTextView extends BaseChildView {

    private NoNullSpaceTextView mTagView;
    private NoNullSpaceTextView mTextView;
    /**
     * Pixel padding applied to both sides of the tag (left/right and top/bottom) in setTagText.
     */
    private int leftPadding;
    private int topPadding;
    //标签宽度
    private int marginSpanSize = 0;

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TagTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TagTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView(View view){
        // Both views are looked up by id in the given view; if either is missing, the setters that
        // need it do nothing.
        mTagView = (NoNullSpaceTextView) view.findViewById(R.id.cardlib_tag);
        mTextView = (NoNullSpaceTextView) view.findViewById(R.id.cardlib_text);
    }
    @SuppressLint("WrongConstant")
    private GradientDrawable getBackGroundDrawable(String startColor, String endColor ) {
        // The 4 dp corner radius is converted to pixels.
        int cornerRadius = ScreenUtils.dpToPxInt(getContext(), 4); //圆角弧度
        int[] colors = new int[]{ColorUtils.parseHexColor(startColor), ColorUtils.parseHexColor(endColor)};
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColors(colors); //设置渐变色数组
        gradientDrawable.setShape(GradientDrawable.RECTANGLE); //设置Drawable 形状
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT); //渐变类型 ：线性渐变。
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);//设置渐变方向
        // The radius pairs go top-left, top-right, bottom-right, bottom-left, so only the top-left
        // and bottom-right corners are rounded.
        gradientDrawable.setCornerRadii(new float[] {cornerRadius,cornerRadius,0,0,cornerRadius,cornerRadius,0,0});//设置多边圆角

        return gradientDrawable;
    }

    public void setTagLeftPadding(int leftPadding){
        this.leftPadding = leftPadding;
    }
    public void setTagTopPadding(int topPadding){
        this.topPadding = topPadding;
    }
    public void setTagText(String text, String colorDefault, float sidebarHeight, String textDefaultColor, String textDefaultColorNight, int sidebarMargin){
        if(mTagView != null) {
            if (!TextUtils.isEmpty(text)) {
                // Tags are cut to their first 10 characters, which also limits the indent computed
                // below.
                if(text.length() > 10){
                    text = text.substring(0,10);
                }
                // The indent is the character count times the text size plus the margin, treated
                // as dp. For example, "abc" with sidebarHeight 10 and sidebarMargin 6 gives 36 dp
                // converted to pixels.
                marginSpanSize =ScreenUtils.dpToPxInt(getContext(), text.length() * sidebarHeight + sidebarMargin);
                mTagView.setText(text);
                // The two colour strings become the start and end of the diagonal gradient.
                mTagView.setBackground(getBackGroundDrawable(textDefaultColor, textDefaultColorNight));
                mTagView.setTextSize(sidebarHeight);
                mTagView.setTextColor(ColorUtils.parseHexColor(colorDefault));
                mTagView.setPadding(leftPadding, topPadding, leftPadding, topPadding);
                mTagView.setVisibility(View.VISIBLE);
            } else {
                // With no tag there is no indent. The non-empty branch shows the tag again.
                marginSpanSize = 0;
                mTagView.setVisibility(View.GONE);
            }
        }
    }

    public void setLineSpacing(float lineHeight){
        if(mTextView != null){
            // No extra spacing is added; lineHeight is used as a multiplier on the line height,
            // for the body and the tag alike.
            mTextView.setLineSpacing(0f, lineHeight);
        }
        if(mTagView != null){
            mTagView.setLineSpacing(0f, lineHeight);
        }
    }

    public void setTextView(String text, float textSize, String textColor, boolean isRead, String readColor){
        if(mTextView != null){
            // The span uses whatever marginSpanSize the last setTagText call left, or 0 if it was
            // never called.
            mTextView.setText(getSpannableString(text));
            mTextView.setTextSize(textSize);
            // isRead picks readColor; otherwise textColor is used.
            if(isRead){
                mTextView.setTextColor(ColorUtils.parseHexColor(readColor));
            } else {
                mTextView.setTextColor(ColorUtils.parseHexColor(textColor));
            }
        }
    }

    public void setRead(String textColor, boolean isRead, String readColor){
        if(mTextView != null){
            if(isRead){
                mTextView.setTextColor(ColorUtils.parseHexColor(readColor));
            } else {
                mTextView.setTextColor(ColorUtils.parseHexColor(textColor));
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.cardlib_tag_text;
    }

    private SpannableString getSpannableString(String content) {
        if(!TextUtils.isEmpty(content)){
            SpannableString spanString = new SpannableString(content);
            // The first line is indented by marginSpanSize and wrapped lines start at 0, so only
            // the opening line makes room for the tag.
            LeadingMarginSpan.Standard standard = new LeadingMarginSpan.Standard(marginSpanSize, 0);
            spanString.setSpan(standard, 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spanString;
        } else {
            // Null or empty content yields an empty text, so no span is attached.
            return new SpannableString("");
        }
    }
}
