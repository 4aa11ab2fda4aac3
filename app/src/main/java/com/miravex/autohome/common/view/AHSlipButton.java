/*
 * Draws an on/off slide switch from three bitmaps and toggles it by touch. onTouch tracks the
 * finger in NowX while OnSlip is set, decides the new NowChoose on release, calls the registered
 * listener when the state changed, and invalidates. onDraw then paints the on or off background
 * and places the knob either under the finger or at the rest position for the current state.
 * setChecked sets the state from code without calling the listener.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.miravex.autohome.R;
import com.miravex.autohome.common.IF.OnChangedListener;

public class AHSlipButton extends View implements View.OnTouchListener {

    private boolean enabled = true;

    /**
     * When set, the next onDraw replaces NowX with half the on-background width plus one and
     * clears it; setChecked sets it together with the state.
     */
    public boolean flag = false;

    // 开关状态
    public boolean NowChoose = false;

    // 是否在滑动中
    private boolean OnSlip = false;

    /**
     * Finger x in view pixels; NowX drives the knob position while sliding and the on/off decision
     * on release.
     */
    public float DownX = 0, NowX = 0;

    /**
     * Only the left edges are read: Btn_On.left is 0 and Btn_Off.left is the off-background width
     * minus the knob width, the two rest positions.
     */
    private Rect Btn_On, Btn_Off;

    // 事件监听
    private OnChangedListener ChgLsn;

    // 开关打开时的背景，及DRAG
    private Bitmap bg_on, bg_off, slip_btn;

    private Paint paint;

    private String strName;

    // 是否绑定了监听
    private boolean isChgLsnOn = false;

    public AHSlipButton(Context context) {
        super(context);
        init();

    }

    public AHSlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setChecked(boolean checked) {
        if (checked) {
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
    public void setEnabled(boolean enable) {
        if (enable) {
            enabled = true;
        } else {
            enabled = false;
        }
    }

    public void setBgOn(int drawable) {
        bg_on = BitmapFactory.decodeResource(getResources(), drawable);
        invalidate();
    }

    public void setBgOff(int drawable) {
        bg_off = BitmapFactory.decodeResource(getResources(), drawable);
        invalidate();
    }

    private void init() {
        bg_on = BitmapFactory.decodeResource(getResources(), R.drawable.abs_slip_button_bg_on);
        bg_off = BitmapFactory.decodeResource(getResources(), R.drawable.abs_slip_button_bg_off);
        slip_btn = BitmapFactory.decodeResource(getResources(), R.drawable.slip_button);

        Btn_On = new Rect(0, 0, slip_btn.getWidth(), slip_btn.getHeight());
        Btn_Off = new Rect(bg_off.getWidth()
                - slip_btn.getWidth(), 0, bg_off.getWidth(), slip_btn.getHeight());

        paint = new Paint();

        // 加接触监听器
        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (flag) {
            NowX = bg_on.getWidth() / 2 + 1;
            flag = false;
        }

        if (NowChoose == false) {
            canvas.drawBitmap(bg_off, 0, 0, paint);
        } else {
            canvas.drawBitmap(bg_on, 0, 0, paint);
        }

        float x = 0;

        if (OnSlip) { // 是否是在滑动状态

            // The knob is centred on the finger, held at width minus half a knob past the right
            // edge, then bounded by the clamp below, e.g. background 100, knob 40, finger at 70
            // gives 50, clamped to 60.
            if (NowX >= bg_on.getWidth()) {
                x = bg_on.getWidth() - (slip_btn.getWidth() / 2); // 减去小滑块1/2的长度
            } else {
                x = NowX - (slip_btn.getWidth() / 2); // 减去小滑块1/2的长度
            }

        } else {
            if (NowChoose) { // true 为开状态，右移动
                x = Btn_Off.left; // 开
            } else {
                x = Btn_On.left; // 关
            }
        }

        if (x < 0) {
            x = 0;
        } else if (x > bg_on.getWidth() - slip_btn.getWidth()) {
            x = bg_on.getWidth() - slip_btn.getWidth();
        }

        canvas.drawBitmap(slip_btn, x, 0, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean flag = false;
        if (enabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE: // 滑动
                    NowX = event.getX();
                    break;
                case MotionEvent.ACTION_DOWN: // 按下
                    // A press outside the background bitmap's area is not consumed, so the gesture
                    // goes elsewhere.
                    if (event.getX() > bg_on.getWidth() || event.getY() > bg_on.getHeight()) {
                        return false;
                    }
                    OnSlip = true;
                    DownX = event.getX();
                    NowX = DownX;
                    break;
                // Cancel only ends the drag; it does not toggle the state.
                case MotionEvent.ACTION_CANCEL:
                    OnSlip = false;
                    break;
                case MotionEvent.ACTION_UP: // 松开
                    OnSlip = false; // 手已松开，滑动状态结束
                    boolean LastChoose = NowChoose; // 获取上一次状态
                    if (event.getX() <= bg_on.getWidth()) {
                        NowX = event.getX();
                    }

                    // 滑动时，以三分之一为界定
                    if (!NowChoose && NowX >= (bg_on.getWidth() / 3)) {
                        NowChoose = true;
                    } else {
                        NowChoose = false;
                    }
                    // 状态发生变化且绑定了监听，则回调监听。
                    if (isChgLsnOn && (LastChoose != NowChoose)) {
                        ChgLsn.OnChanged(strName, NowChoose);
                    }
                    break;
            }
            invalidate();// 重新绘制界面
            flag = true;
        }
        // Returns false when disabled, so the touch is not consumed; the local flag here is
        // separate from the field of the same name.
        return flag; // 处理了触摸信息，返回 true
    }

    /**
     * The name is handed back to the listener on each change, so one listener can tell several
     * switches apart.
     */
    public void SetOnChangedListener(String name, OnChangedListener l) {
        strName = name;
        isChgLsnOn = true;
        ChgLsn = l;
    }

}
