/*
 * Bottom drop-zone view that paints a circle centred on its own bottom-right corner, so only the
 * quarter inside its square bounds shows, with a labelled icon anchored in the same corner.
 * Colours, icons and text come from BottomFloatingBallConfig and are picked by the attach flag
 * each time setIsAttach runs. Focus swaps the icon and grows the circle from normalRadius to
 * scaleRadius.
 */
package com.calbedor.uikit.floating.view;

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
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.uikit.floating.config.BottomFloatingBallConfig;
import com.calbedor.commonlib.tools.ScreenUtils;

public class BottomFloatView extends BaseBottomFloatView {

    /**
     * normalRadius is one third of the screen width; scaleRadius is 15 dp larger and sets the
     * view's side length.
     */
    private int normalRadius;
    private int scaleRadius;
    private boolean isScale = false;
    private boolean isAttach = false;

    private Paint paint;
    private Drawable normalDrawable;
    private Drawable focusDrawable;
    private TextView textView;

    private Context mContext;

    public BottomFloatView(Context context) {
        this(context, null);
    }

    public BottomFloatView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(context);
    }

    @Override
    public int getArea() {
        // Example: a 1080 px wide screen gives radius 360 and area 129600.
        return (normalRadius * normalRadius);
    }

    @Override
    public void changeBottomViewState(boolean isFocus) {
        // Besides swapping the icon, the flag picks the larger radius in onDraw, hence the
        // invalidate.
        isScale = isFocus;
        if (isFocus) {
            textView.setCompoundDrawables(null, focusDrawable, null, null);
        } else {
            textView.setCompoundDrawables(null, normalDrawable, null, null);
        }
        invalidate();
    }

    @Override
    public void setIsAttach(boolean isAttach) {
        // Rebuilds colours, drawables and text for the new state in one pass.
        this.isAttach = isAttach;
        resetView(mContext);
    }

    private void resetView(Context context){
        // paint
        paint.setColor(Color.parseColor(isAttach ?
                BottomFloatingBallConfig.getInstance().getAttachColor() :
                BottomFloatingBallConfig.getInstance().getDetachColor()));
        paint.setAntiAlias(true);

        // radius
        normalRadius = ScreenUtils.getScreenWidth(context) / 3;
        scaleRadius = normalRadius + ScreenUtils.dpToPxInt(context, 15);

        // drawable
        int width = ScreenUtils.dpToPxInt(context, 30);
        int height = ScreenUtils.dpToPxInt(context, 30);
        normalDrawable = ContextCompat.getDrawable(getContext(),
                isAttach ? BottomFloatingBallConfig.getInstance().getAttachNormalRes() :
                        BottomFloatingBallConfig.getInstance().getDetachNormalRes());
        focusDrawable = ContextCompat.getDrawable(getContext(),
                isAttach ? BottomFloatingBallConfig.getInstance().getAttachFocusRes() :
                        BottomFloatingBallConfig.getInstance().getDetachFocusRes());
        // Bounds are required because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws with each drawable's own bounds.
        normalDrawable.setBounds(0, 0, width, height);
        focusDrawable.setBounds(0, 0, width, height);

        // text
        textView.setText(isAttach ? BottomFloatingBallConfig.getInstance().getAttachText()
                : BottomFloatingBallConfig.getInstance().getDetachText());
        textView.setTextColor(Color.parseColor(isAttach ? BottomFloatingBallConfig.getInstance().getAttachTextColor()
                : BottomFloatingBallConfig.getInstance().getDetachTextColor()));
        textView.setCompoundDrawables(null, normalDrawable, null, null);
        textView.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(context, 10));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        
    }

    private void init(Context context) {
        removeAllViews();

        // paint and textView must exist before resetView, which writes to both.
        paint = new Paint();
        textView = new TextView(getContext());
        
        resetView(context);
        
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp.rightMargin = ScreenUtils.dpToPxInt(context, 20);
        lp.bottomMargin = ScreenUtils.dpToPxInt(context, 30);
        textView.setLayoutParams(lp);
        addView(textView);

        // A ViewGroup skips onDraw by default; this enables the circle painting.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int draw_radius = !isScale ? normalRadius : scaleRadius;
        // Centre at (scaleRadius, scaleRadius) is the view's bottom-right corner, given the size
        // forced in onMeasure.
        canvas.drawCircle(scaleRadius, scaleRadius, draw_radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent specs are ignored; the view is always a scaleRadius square, so the focused circle
        // reaches its top and left edges.
        super.onMeasure(MeasureSpec.makeMeasureSpec(scaleRadius, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(scaleRadius, MeasureSpec.EXACTLY));
    }
}
