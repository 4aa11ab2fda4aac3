package com.miravex.autohome.common.view.quickindex;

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
 * Vertical letter strip of AHViewWithQuickIndex: each letter gets an equal-height band, and the
 * letter under the finger is reported to the listener.
 */
public class AHLetterListView extends View {
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private ArrayList<String> letters;
    /** Index of the band last reported in the current gesture, or -1 when none. */
    private int choose = -1;
    private Paint paint = new Paint();
    private Context mContext;

    public AHLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public AHLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AHLetterListView(Context context) {
        super(context);
        mContext = context;
    }

    public ArrayList<String> getPy() {
        return letters;
    }

    public void setPy(ArrayList<String> letters) {
        this.letters = letters;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters == null || letters.size() == 0) {
            return;
        }
        final int height = getHeight();
        final int width = getWidth();
        final int singleHeight = height / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setTextSize(ScreenUtils.dpToPxInt(mContext, 12));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setColor(getResources().getColor(R.color.color_555555));
            float xPos = width / 2 - paint.measureText(letters.get(i)) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters.get(i), xPos, yPos, paint);
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        if (letters == null || letters.size() == 0 || getHeight() == 0) {
            return false;
        }
        final int c = (int) (y / getHeight() * letters.size());
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (oldChoose != c && listener != null && c >= 0 && c < letters.size()) {
                    listener.onTouchingLetterShow(letters.get(c));
                    choose = c;
                    invalidate();
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterShow(String letter);
    }
}
