/*
 * A toggle switch view drawn from three bitmaps: an on background, an off background and a sliding
 * knob. Touch events update the finger position NowX and the drag state OnSlip, then invalidate
 * the view so onDraw repaints it. onDraw picks the background from NowChoose. It places the knob
 * under the finger while dragging, or at a fixed end otherwise. On release, onTouch decides the
 * new state and notifies the registered listener only when that state changed.
 */
package com.calbedor.commonlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calbedor.commonlib.R;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;

public class AHSlipButton extends View implements View.OnTouchListener {

    private Bitmap bg_on, slip_btn, bg_off;
    private Rect Btn_On, Btn_Off;
    private boolean enabled = true;
    /**
     * Set by setChecked(true) and consumed once by onDraw, which moves NowX and clears it.
     */
    public boolean flag = false;
    public boolean NowChoose = false;
    private boolean OnSlip = false;
    public float DownX = 0, NowX = 0;

    private boolean isChgLsnOn = false;
    private OnChangedListener mOnChangedListener;
    private String strName;

    public AHSlipButton(Context context) {
        super(context);
        init();
    }
    public AHSlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public void setChecked(boolean fl) {
        if (fl) {
            flag = true;
            NowChoose = true;
            NowX = 80;
        } else {
            flag = false;
            NowChoose = false;
            NowX = 0;
        }

        invalidate();

    }
    @Override
    public void setEnabled(boolean b) {
        enabled = b;
    }

    public void setBgOn(int drawable) {
        bg_on = AHBitmapFactory.decodeResource(getResources(), drawable);

        invalidate();
    }

    public void setBgOff(int drawable) {
        bg_off = AHBitmapFactory.decodeResource(getResources(), drawable);

        invalidate();

    }

    private void init() {

        bg_on = AHBitmapFactory.decodeResource(getResources(), R.drawable.ahlib_common_bkg_switch_on);
        bg_off = AHBitmapFactory.decodeResource(getResources(), R.drawable.ahlib_common_bkg_switch_off);
        slip_btn = AHBitmapFactory.decodeResource(getResources(), R.drawable.ahlib_common_btn_slip);

        // Only the left edges of these rects are read: Btn_On gives x 0 and Btn_Off gives the off
        // background width minus the knob width.
        Btn_On = new Rect(0, 0, slip_btn.getWidth(), slip_btn.getHeight());
        Btn_Off = new Rect(bg_off.getWidth() - slip_btn.getWidth(), 0, bg_off.getWidth(), slip_btn.getHeight());

        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        float x;
        if (flag) {
            // Integer division, so a 100-pixel background gives NowX 51.
            NowX = bg_on.getWidth() / 2 + 1;
            flag = false;

        }

        if (NowChoose == false) {

            canvas.drawBitmap(bg_off, matrix, paint);
        } else {

            canvas.drawBitmap(bg_on, matrix, paint);
        }
        if (OnSlip) {
            // While dragging, the knob is centred on the finger. With a 100-pixel track and a
            // 40-pixel knob, NowX 60 gives x 40, and NowX 120 gives x 80, which the clamp below
            // cuts to 60.
            if (NowX >= bg_on.getWidth())
                x = bg_on.getWidth() - slip_btn.getWidth() / 2;
            else
                x = NowX - slip_btn.getWidth() / 2;
        } else {

            // When not dragging, the on state puts the knob at the right end and the off state
            // puts it at the left.
            if (NowChoose)
                x = Btn_Off.left;
            else
                x = Btn_On.left;
        }
        // Keeps the knob wholly inside the track, between 0 and the track width minus the knob
        // width.
        if (x < 0)
            x = 0;
        else if (x > bg_on.getWidth() - slip_btn.getWidth())
            x = bg_on.getWidth() - slip_btn.getWidth();


        canvas.drawBitmap(slip_btn, x, 0, paint);


    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean LastChoose;
        // A disabled switch declines every event before any state changes.
        if (!enabled)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // A press outside the on background's bounds returns false without starting a
                // drag.
                if (event.getX() > bg_on.getWidth() || event.getY() > bg_on.getHeight())
                    return false;
                OnSlip = true;
                DownX = event.getX();
                NowX = DownX;
                break;

            case MotionEvent.ACTION_MOVE:
                NowX = event.getX();
                break;
            case MotionEvent.ACTION_CANCEL:
                OnSlip = false;
                break;
            case MotionEvent.ACTION_UP:
                OnSlip = false;
                LastChoose = NowChoose;
                // A release beyond the track keeps the last move position as NowX.
                if (event.getX() <= bg_on.getWidth()) {
                    NowX = event.getX();
                }

                // turns on when released past a third of the track; any release while on turns it off
                if (NowChoose == false && NowX >= bg_on.getWidth() / 3) {
                    NowChoose = true;
                } else {
                    NowChoose = false;
                }

                // isChgLsnOn stays false until a listener is registered, so no callback is
                // attempted before then.
                if (isChgLsnOn && LastChoose != NowChoose)
                    mOnChangedListener.OnChanged(strName, NowChoose);

                break;


            default:
                break;
        }
        // Each handled event repaints the view, so the knob follows the finger during moves.
        invalidate();

        return true;
    }

    /**
     * The name is passed back with each callback, so one listener can tell several switches apart.
     */
    public void setOnChangedListener(String Name, OnChangedListener listener) {
        strName = Name;
        isChgLsnOn = true;
        mOnChangedListener = listener;

    }




    public interface OnChangedListener {
        void OnChanged(String strName, boolean CheckState);
    }

}
