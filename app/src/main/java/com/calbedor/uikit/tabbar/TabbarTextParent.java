/*
 * Lays out a tab label as a text child with an image child sized to match it, or lets the whole
 * view be resized between two heights. In the default mode, onMeasure sizes child 0 as text and
 * gives child 1 a spec exactly equal to the text's size, and onLayout centers each child
 * horizontally. Once setImageScaledWidth turns scaling on, measuring and layout fall back to
 * FrameLayout, and updateScaleImage sets the size through the layout params. The two height bounds
 * are static, so every instance in the process shares them.
 */
package com.calbedor.uikit.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.uikit.R;
import com.calbedor.uikit.utils.LogUtil;
import com.calbedor.commonlib.tools.ScreenUtils;

public class TabbarTextParent extends FrameLayout {
    private static final String TAG = "TabbarTextParent";
    private boolean fixedWidth = false;
    /**
     * Only the first instance reads these from resources; zero means not loaded yet, so later
     * instances reuse the cached pixel values.
     */
    private static float sNormalHeight = 0;
    private static float sMaxHeight = 0;
    private int scaledWidth;
    private boolean imageScaled = false;
    private ImageView imageView;
    private TextView textView;
    /**
     * Cap in pixels for the fixed-width estimate; a value of zero or below, including the default
     * -1, means no cap.
     */
    private int maxWidth = -1;

    public TabbarTextParent(Context context) {
        this(context,null);
    }

    public TabbarTextParent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabbarTextParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        if(sNormalHeight == 0){
            sNormalHeight = context.getResources().getDimension(R.dimen.ahsbar_nav_img_min_height);
        }
        if(sMaxHeight == 0){
            sMaxHeight = context.getResources().getDimension(R.dimen.ahsbar_nav_img_max_height);
        }
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In scaled mode the size comes from the layout params written by updateScaleImage, so
        // standard FrameLayout measuring is enough.
        if(imageScaled){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else{
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            // Requires at least two children, with a TextView at index 0 and an ImageView at index
            // 1; other types fail the casts.
            imageView = (ImageView)getChildAt(1);
            textView = (TextView)getChildAt(0);
            measureChild(textView, widthMeasureSpec, heightMeasureSpec);
            int textWidth = textView.getMeasuredWidth();
            if(fixedWidth){
                // Character count times text size in pixels replaces the measured width: 4
                // characters at 40px give 160, which is cut to 150 when maxWidth is 150.
                textWidth = (int)(textView.getText().length() * textView.getTextSize());
                if(maxWidth > 0 && textWidth > maxWidth){
                    textWidth = maxWidth;
                }
            }

            int textHeight = textView.getMeasuredHeight();
            if(imageView.getVisibility() == VISIBLE){
                int realWidthSpec = MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.EXACTLY);
                int realHeightSpec = MeasureSpec.makeMeasureSpec(textHeight, MeasureSpec.EXACTLY);
                measureChild(imageView, realWidthSpec, realHeightSpec);

                if(LogUtil.isDebug)
                    LogUtil.i(TAG, "onMeasure " + textView.getText() + " textView ["+textWidth+" * "+textHeight+"] "
                        + "imageView ["+imageView.getMeasuredWidth()+" * "+imageView.getMeasuredHeight()+"]");
            }

            // An EXACTLY spec from the parent wins; otherwise the view wraps the text size,
            // including the fixed-width estimate.
            setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : textWidth,
                    heightMode == MeasureSpec.EXACTLY ? heightSize : textHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(imageScaled){
            super.onLayout(changed, left, top, right, bottom);
        }else{
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                if (child.getVisibility() != GONE) {

                    int offsetTop = 0;
                    if(i == 1){
                        View child0 = getChildAt(0);
                        if((child0 instanceof TextView) && (child instanceof  TextView)){
                            if(((TextView)child0).getTextSize() == ((TextView)child).getTextSize()
                                    && child0.getMeasuredHeight() > child.getMeasuredHeight()){
                                offsetTop = Math.abs(child0.getMeasuredHeight() - child.getMeasuredHeight());
                            }
                        }
                    }

                    // Centered horizontally and clamped to 0 when the child is wider than this
                    // view.
                    int offsetLeft = Math.max((getWidth() - child.getMeasuredWidth()) / 2, 0);
                    child.layout(offsetLeft, offsetTop, offsetLeft + child.getMeasuredWidth(), offsetTop + child.getMeasuredHeight());
                }
            }
        }
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public boolean isFixedWidth() {
        return fixedWidth;
    }

    public void setFixedWidth(boolean fixedWidth) {
        this.fixedWidth = fixedWidth;
    }

    public boolean isImageScaled(){
        return imageScaled;
    }

    public boolean setImageScaledWidth(int width){
        // The argument is in dp. Zero or a negative value turns scaling off, and then nothing is
        // resized.
        scaledWidth = ScreenUtils.dpToPxInt(getContext(), width);
        this.imageScaled = width > 0;
        if(imageScaled){
            // Applies the smallest size at once; the result is true only when layout params are
            // already set.
            return updateScaleImage(0);
        }
        return false;
    }

    public boolean updateScaleImage(float percentage){
        if(!imageScaled)
            return false;

        // The sign is dropped, so -0.5 and 0.5 give the same size.
        percentage = Math.abs(percentage);
        ViewGroup.LayoutParams params = getLayoutParams();
        if(params != null){
            // Height is interpolated linearly between the two bounds, and width keeps its ratio to
            // the max height. With bounds of 40px and 60px, scaledWidth 90 and percentage 0.5,
            // height is 50, scale is about 0.833 and width is 75.
            params.height = (int)(sNormalHeight + (sMaxHeight - sNormalHeight) * percentage);
            float scale = params.height/sMaxHeight;
            params.width = (int)(scaledWidth * scale);
            setLayoutParams(params);

            return true;
        }

        return false;
    }

    /**
     * Both deprecated methods have empty bodies, so calls to them have no effect.
     */
    @Deprecated
    public void defineTitileIcon( boolean isEnable) {
    }
    @Deprecated
    public void setWidth(int leftPadding, int pagerLeftPadding) {
    }
}
