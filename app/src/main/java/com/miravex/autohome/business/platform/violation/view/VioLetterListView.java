/*
 * Draws a vertical strip of index letters spaced evenly over the view's height, and turns touches
 * on the strip into letter callbacks. setPy supplies the letters and triggers a redraw. Drawing
 * and touch handling both split the height into equal slots, one per letter, so a touch maps to
 * the letter drawn in that slot. choose remembers the current slot, so the listener hears about a
 * letter only when the finger enters a new slot. A second listener learns whether the view got
 * shorter or taller.
 */
package com.miravex.autohome.business.platform.violation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.miravex.autohome.R;
import com.miravex.autohome.common.util.ScreenUtils;

import java.util.ArrayList;

/**
 * 文字索引字母
 */
public class VioLetterListView extends View {
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private ArrayList<String> py;
    /**
     * -1 when no touch is in progress; otherwise, the slot index last reported to the listener.
     */
    private int choose = -1; // 选中
    private Paint paint = new Paint();
    private Context mContext;
    private ILetterIndexHeightChangedListener letterIndexHeightChangedListener;

    public VioLetterListView(Context context) {
        super(context);
        mContext = context;

    }

    public VioLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }


    public VioLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

    }

    public ArrayList<String> getPy() {
        return py;
    }

    public void setPy(ArrayList<String> py) {
        this.py = py;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (null != letterIndexHeightChangedListener) {
            // Equal heights count as longer. On the first layout oldh is 0, so any positive height
            // reports longerThenOld.
            if (h < oldh) {
                letterIndexHeightChangedListener.shorterThenOld();
            } else {
                letterIndexHeightChangedListener.longerThenOld();
            }
        }
    }

    /**
     * 画拼音所在的View
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLetterView(canvas);
    }

    /**
     * 画每一个字母
     */
    private void drawLetterView(Canvas canvas) {
        if (null != py && 0 != py.size()) {
            int height = getHeight(); // 获取对应高度
            int width = getWidth(); // 获取对应宽度
            // Integer division gives every letter the same slot height, and each baseline sits at
            // the bottom of its slot. For example, a 520 px view with 26 letters gives 20 px
            // slots, with letter 0 drawn at y 20 and letter 25 at y 520. Pixels left over from the
            // division stay blank at the bottom.
            int singleHeight = height / py.size(); // 获取每一个字母的高度
            for (int i = 0; i < py.size(); i++) {
                paint.setTextSize(ScreenUtils.dpToPxInt(mContext, 12));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setAntiAlias(true);
                paint.setColor(getResources().getColor(R.color.vio_index_color));
                // Centers the text by subtracting half its measured width from the view's
                // midpoint.
                float xPos = width / 2 - paint.measureText(py.get(i)) / 2;
                float yPos = singleHeight * i + singleHeight;
                canvas.drawText(py.get(i), xPos, yPos, paint); // 画文字
                // The paint is reset after each letter and set up again at the top of the loop, so
                // size, bold face, anti-aliasing and color are reapplied on every pass.
                paint.reset();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // With no letters set, the event is not consumed and nothing is reported.
        if (null == py) {
            return false;
        }
        // y is a float, so the fraction survives until the cast. With 26 letters on a 520 px view,
        // a touch at y 105 gives 105 / 520 * 26 = 5.25, which is slot 5. A touch at or below the
        // bottom edge gives an index equal to the letter count or more, which the size checks
        // below reject.
        final int c = (int) (y / getHeight() * py.size()); // 点击处对应的下标
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A press on the slot already chosen does nothing. choose changes only when a
                // listener exists and the index is in range.
                if (oldChoose != c) {
                    if ((null != listener) && (c < py.size())) {
                        listener.onTouchingLetterShow(py.get(c));
                        choose = c;
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if ((oldChoose != c) && null != listener) {
                    // The finger can move above the view's top and produce a negative slot, so
                    // this branch also checks the lower bound.
                    if (c < py.size() && c >= 0) {
                        listener.onTouchingLetterShow(py.get(c));
                        choose = c;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the choice on release or cancel lets the next press on the same letter
                // fire again.
                choose = -1;
                break;

            default:
                break;
        }
        // super.dispatchTouchEvent is never called and every event is consumed once letters are
        // set, so onTouchEvent below does not run for these touches.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * 触摸选中的字母变化时回调
     *
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterShow(String letter);
    }

    public void setLetterIndexHeightChangedListener(ILetterIndexHeightChangedListener listener) {
        this.letterIndexHeightChangedListener = listener;
    }

    public interface ILetterIndexHeightChangedListener {
        void shorterThenOld();

        void longerThenOld();
    }
}
