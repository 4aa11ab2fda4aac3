/*
 * Draws a target zone in the bottom corner. The view sizes itself to a square of side scaleRadius
 * and paints a filled circle centred on its own bottom-right corner, so only a quarter of the
 * circle shows, with a "cancel" label and icon pinned in that corner. All sizes are fixed in init
 * from the screen width. Callers report whether focus is over the zone through
 * changeCancelBottomView, which grows the circle and swaps the label's icon before redrawing. The
 * radius getters expose the sizes to callers.
 */
package com.calbedor.ahai.floatingball.view;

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

import com.calbedor.ahai.R;
import com.calbedor.commontools.android.ScreenUtils;

/**
 * 悬浮显示view
 */

public class AssistantBottomFloatView extends FrameLayout {

    private Paint paint,paint2;  //背景

    private int normalRadius;  //初始大小
    private int scaleRadius;  //放大
    private int cancelRadius;  //取消状态
    private int scaleRadius2;  //放大

    private Drawable normalDrawable,normalHistoryDrawable; //默认显示
    private Drawable focusDrawable,focusHistoryDrawable; //放大焦点显示

    private boolean isHistoryScale = false;  //是否焦点在进入列表位置
    private boolean isCancelScale = false;  //是否焦点在取消位置

    private TextView historyTextView;  //查看历史悬浮文本
    private TextView cancelTextView;  //取消悬浮文本

    public AssistantBottomFloatView(Context context) {
        this(context, null);
    }

    public AssistantBottomFloatView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AssistantBottomFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        //底部背景
        paint = new Paint();
        paint.setColor(Color.parseColor("#E6DA3131"));
        paint.setAntiAlias(true);

        // Radii come from the screen width. For example, on a 1080 px wide screen at density 3,
        // normalRadius = 540 + 15 = 555 and scaleRadius = 555 + 45 = 600, which also becomes the
        // view's side length.
        int width = ScreenUtils.getScreenWidth(context)/2;
        normalRadius = ScreenUtils.dpToPxInt(context,5) + width;
        scaleRadius = normalRadius + ScreenUtils.dpToPxInt(context,15);

        paint2 = new Paint();
        paint2.setColor(Color.parseColor("#E6FD4D4D"));
        paint2.setAntiAlias(true);

        // With the same example, cancelRadius = 270 + 15 = 285 and the focused radius scaleRadius2
        // = 285 + 45 = 330.
        int width2 = ScreenUtils.getScreenWidth(context)/4;
        cancelRadius = ScreenUtils.dpToPxInt(context,5) + width2;
        scaleRadius2 = cancelRadius + ScreenUtils.dpToPxInt(context,15);

        int res = R.drawable.assistant_float_delete_white;

        int drawableWH = ScreenUtils.dpToPxInt(context,30);

        normalDrawable = ContextCompat.getDrawable(getContext(),res);
        // setCompoundDrawables uses the drawable's existing bounds, so both icons need bounds set
        // here or they would draw with zero size.
        normalDrawable.setBounds(0,0,drawableWH,drawableWH);

        focusDrawable = ContextCompat.getDrawable(getContext(),res);
        focusDrawable.setBounds(0,0,drawableWH,drawableWH);

        //设置取消文本
        cancelTextView = new TextView(getContext());
        cancelTextView.setText("取消浮窗");
        cancelTextView.setTextColor(Color.parseColor("#80ffffff"));
        cancelTextView.setCompoundDrawables(null,normalDrawable,null,null);
        cancelTextView.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(context,5));
        cancelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);

        //放在右下角
        LayoutParams textParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams2.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // The margins follow the circle size. With cancelRadius 285 at density 3, the right margin
        // is 95 - 54 = 41 px and the bottom margin is 95 - 45 = 50 px.
        textParams2.rightMargin = cancelRadius/3 - ScreenUtils.dpToPxInt(context,18);
        textParams2.bottomMargin = cancelRadius/3 - ScreenUtils.dpToPxInt(context,15);
        cancelTextView.setLayoutParams(textParams2);

        addView(cancelTextView);

        // A ViewGroup skips onDraw by default, and without this call the circle would never be
        // painted.
        setWillNotDraw(false);
    }

    /**
     * The centre sits at (scaleRadius, scaleRadius), the bottom-right corner of the square set in
     * onMeasure, so the circle appears as a quarter disc. It is drawn before the children, so the
     * label stays on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //根据是否焦点在取消位置决定圆的大小
        canvas.drawCircle(scaleRadius,scaleRadius,isCancelScale?scaleRadius2:cancelRadius,paint2);
    }

    /**
     * Parent constraints are ignored, and both dimensions are forced to exactly scaleRadius.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //宽高固定为放大半径
        super.onMeasure(MeasureSpec.makeMeasureSpec(scaleRadius, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(scaleRadius, MeasureSpec.EXACTLY));
    }

    public int getRadius(){
        return normalRadius;
    }

    public int getCancelRadius(){
        return cancelRadius;
    }

    //修改为历史模式
    public void changeHistoryBottomView(boolean scaleHistory){
        // When historyTextView is null, only the flag is stored and the view redrawn. onDraw does
        // not read this flag.
        isHistoryScale = scaleHistory;
        if (historyTextView == null) {
            invalidate();
            return;
        }
        if (scaleHistory) {
            historyTextView.setCompoundDrawables(null,focusHistoryDrawable,null,null);
        } else {
            historyTextView.setCompoundDrawables(null,normalHistoryDrawable,null,null);
        }
        invalidate();
    }

    //修改为取消模式
    public void changeCancelBottomView(boolean scaleCancel){
        // onDraw reads this flag to pick the circle radius, and invalidate triggers the redraw.
        // The icon swap changes no size, because both drawables share the same 30 dp bounds.
        isCancelScale = scaleCancel;
        if (scaleCancel) {
            cancelTextView.setCompoundDrawables(null,focusDrawable,null,null);
        } else {
            cancelTextView.setCompoundDrawables(null,normalDrawable,null,null);
        }
        invalidate();
    }
}
