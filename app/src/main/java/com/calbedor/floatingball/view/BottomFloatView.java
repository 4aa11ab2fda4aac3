/*
 * Draws a red filled circle behind a bottom-right label that has an icon above the text, and
 * toggles between a normal and an enlarged look. The view sizes itself as a square whose side is
 * the enlarged radius and centres the circle on its own bottom-right corner, so only the
 * upper-left quarter of the disc is visible. changeBottomView switches both the circle radius and
 * the label icon, then redraws.
 */
package com.calbedor.floatingball.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.floatingball.R;

/**
 * Feature 操作删除浮窗View
 */
public class BottomFloatView extends FrameLayout {

    private Paint paint;
    private int normalRadius;
    private boolean isScale = false;
    private int scaleRadius;

    private TextView textView;
    private Drawable normalDrawable, focusDrawable;

    public BottomFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BottomFloatView(Context context) {
        this(context, null);
    }

    public BottomFloatView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context){
        paint = new Paint();
        paint.setColor(Color.parseColor("#fd4b4b"));
        paint.setAntiAlias(true);
        // The base radius is a third of the screen width. For example, 1080 px gives 360, and the
        // enlarged radius adds 15 dp on top of that.
        normalRadius = ScreenUtils.getScreenWidth(context) / 3 ;
        scaleRadius = normalRadius + ScreenUtils.dpToPxInt(context, 15);

        int size = ScreenUtils.dpToPxInt(context, 30);

        normalDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_detach_normal);
        focusDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_detach_focus);
        // setCompoundDrawables draws each drawable at its existing bounds, so both icons need
        // explicit 30 dp square bounds before use.
        normalDrawable.setBounds(0, 0 , size, size);
        focusDrawable.setBounds(0, 0, size, size);
        textView = new TextView(getContext());
        textView.setText("删除浮窗");
        textView.setTextColor(Color.parseColor("#80ffffff"));
        textView.setCompoundDrawables(null, normalDrawable, null, null);
        textView.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(context, 10));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp.rightMargin = ScreenUtils.dpToPxInt(context, 20);
        lp.bottomMargin = ScreenUtils.dpToPxInt(context, 30);
        textView.setLayoutParams(lp);
        addView(textView);
        // FrameLayout skips onDraw by default; clearing this flag lets the circle be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Because onMeasure makes the view scaleRadius wide and tall, this centre is the
        // bottom-right corner. With the normal radius, a band 15 dp wide along the top and left
        // edges stays unpainted.
        canvas.drawCircle(scaleRadius, scaleRadius, isScale ? scaleRadius : normalRadius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored: the view is always a square whose side is the enlarged
        // radius.
        super.onMeasure(MeasureSpec.makeMeasureSpec(scaleRadius, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(scaleRadius, MeasureSpec.EXACTLY));
    }

    /**
     * Returns the unenlarged radius, whatever the current isScale state is.
     */
    public int getRadius(){
        return normalRadius;
    }

    public void changeBottomView(boolean isScale) {
        this.isScale = isScale;
        if(isScale){
            textView.setCompoundDrawables(null,focusDrawable,null,null);
        }else{
            textView.setCompoundDrawables(null,normalDrawable,null,null);
        }

        // invalidate makes onDraw run again, so the circle picks up the new radius.
        invalidate();
    }
}
