/*
 * Draws a vertical strip of index letters and turns touches on it into letter selections. setPy
 * supplies the entries, and onDraw splits the view height evenly among them, drawing each letter
 * centered in its band. dispatchTouchEvent maps a touch's y coordinate to the same band index and
 * reports that entry to OnTouchingLetterChangedListener once per band change, with the choose
 * field holding the current band between events. A separate listener is told whether the view grew
 * or shrank on resize.
 */
package com.miravex.autohome.common.view.pinnedheader;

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

public class LetterListView extends View {
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private ILetterIndexHeightChangedListener letterIndexHeightChangedListener;
    private ArrayList<LetterEntity> letterEntities;
    /**
     * Index of the last reported entry, or -1 when no drag is active; it stops repeated callbacks
     * while the finger stays inside one band.
     */
    private int choose = -1;
    private Paint paint = new Paint();
    private Context mContext;

    public LetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public LetterListView(Context context) {
        super(context);
        mContext = context;
    }

    public ArrayList<LetterEntity> getPy() {
        return letterEntities;
    }

    public void setPy(ArrayList<LetterEntity> letterEntities) {
        this.letterEntities = letterEntities;
        // postInvalidate lets the list be replaced from any thread, and the redraw then happens on
        // the UI thread.
        postInvalidate();
    }

    public interface ILetterIndexHeightChangedListener {
        public void longerThenOld();

        public void shorterThenOld();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (letterIndexHeightChangedListener != null) {
            // Equal heights fall into the else branch and report longer; the first layout, where
            // oldh is 0, also reports longer.
            if (h < oldh) {
                letterIndexHeightChangedListener.shorterThenOld();
            } else {
                letterIndexHeightChangedListener.longerThenOld();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLetterView(canvas);
    }

    private void drawLetterView(Canvas canvas) {
        if (letterEntities == null || letterEntities.size() == 0) {
            return;
        }
        final int height = getHeight();
        final int width = getWidth();
        // Integer division: a height of 260 with 26 entries gives bands of 10 px.
        final int singleHeight = height / letterEntities.size();
        for (int i = 0; i < letterEntities.size(); i++) {
            // The paint attributes are set on every pass because the reset at the end of the loop
            // clears them.
            paint.setTextSize(ScreenUtils.dpToPxInt(mContext, 12));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setColor(getResources().getColor(R.color.color_555555));
            // 计算字母的x,y位置
            float xPos = width / 2 - paint.measureText(letterEntities.get(i).letter) / 2;
            // y is the text baseline at the bottom of band i, so with 10 px bands entry 0 sits at
            // 10 and entry 25 at 260.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letterEntities.get(i).letter, xPos, yPos, paint);
            paint.reset();// 重置画笔
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Returning false before any entries are set lets the touch pass on to other views.
        if (letterEntities == null) {
            return false;
        }
        // 点击y坐标所占总高度的比例乘以字母个数，得到对应的字母索引
        final int c = (int) (y / getHeight() *
                letterEntities.size());
        // The cast truncates: y of 135 in a 260 px view with 26 entries gives 13.5, so index 13.
        switch (action) {
            case MotionEvent.ACTION_UP:
                // Clearing on release means the next touch reports its letter even if it lands in
                // the same band.
                choose = -1;
                break;
            case MotionEvent.ACTION_DOWN:
                if (oldChoose != c && listener != null) {
                    // A touch below the last band gives an index past the end, and that touch is
                    // ignored.
                    if (c < letterEntities.size()) {
                        listener.onTouchingLetterShow(letterEntities.get(c));
                        choose = c;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != c && listener != null) {
                    if (c < letterEntities.size() && c >= 0) {
                        listener.onTouchingLetterShow(letterEntities.get(c));
                        choose = c;
                        invalidate();
                    }
                }
                break;
            default:
                break;
        }
        // Every event is consumed once entries exist, and super.dispatchTouchEvent is never
        // invoked, so this view's onTouchEvent is not reached.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 向外公开的方法
     * 
     * @param onTouchingLetterChangedListener
     */
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public void setLetterIndexHeightChangedListener(
            ILetterIndexHeightChangedListener letterIndexHeightChangedListener) {
        this.letterIndexHeightChangedListener = letterIndexHeightChangedListener;
    }

    /**
     * 接口
     * 
     */
    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterShow(LetterEntity letterEntity);
    }

    public static class LetterEntity {
        public String letter; // 比如“A”
        public String data; // 比如"Audi(奥迪)"，实际上dispatchTouchEvent不会使用这个变量
        /**
         * Section index that the host passes to its adapter to find where this letter's group
         * starts.
         */
        public int section;
    }
}
