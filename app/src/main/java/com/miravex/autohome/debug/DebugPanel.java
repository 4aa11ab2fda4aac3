/*
 * Shows a draggable floating window over other apps, holding a list backed by a caller-supplied
 * adapter and a close button. show() inflates the layout, sizes the content area from the screen,
 * registers this object as touch, click and item-click listener, and adds the view to the
 * WindowManager. dismiss() removes the view and clears isShowing, so a later show() builds and
 * adds a fresh view. Dragging moves the window through mParams, clamped to the display size, and
 * item clicks go to the listener set by setOnItemClickListener.
 */
package com.miravex.autohome.debug;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calbedor.commontools.android.ScreenUtils;
import com.miravex.autohome.R;

class DebugPanel implements View.OnTouchListener, View.OnClickListener
        , AdapterView.OnItemClickListener {

    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private View mControllerLayout;
    /**
     * Raw finger coordinates at ACTION_DOWN; with mPrevX/mPrevY they let each move compute the
     * position from the gesture start instead of adding up per-event deltas.
     */
    private float mStartX;
    private float mStartY;
    private int mPrevX;
    private int mPrevY;
    private boolean isShowing;
    /**
     * Filled with the real display size by initAvailableSize; below API 17 it stays 0,0, so
     * adjustPosition then pins the window to the top-left corner.
     */
    private Point mAvailableSize = new Point();
    private AdapterView.OnItemClickListener mClickListener;

    public DebugPanel() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //获取相对于手机屏幕的坐标
                mStartX = event.getRawX();
                mStartY = event.getRawY();
                //记录上次悬浮窗口的位置
                mPrevX = mParams.x;
                mPrevY = mParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                //计算悬浮窗口移动的距离
                int offsetY = (int) (event.getRawY() - mStartY);
                int offsetX = (int) (event.getRawX() - mStartX);
                mParams.x = mPrevX + offsetX;
                mParams.y = mPrevY + offsetY;
                // Clamped before applying so the window's top-left corner stays within 0 to the
                // display size on each axis.
                adjustPosition();
                mWindowManager.updateViewLayout(mControllerLayout, mParams);
                break;
        }
        return false;
    }

    private void adjustPosition() {
        if (mParams.x > mAvailableSize.x) {
            mParams.x = mAvailableSize.x;
        }
        if (mParams.y > mAvailableSize.y) {
            mParams.y = mAvailableSize.y;
        }
        if (mParams.x < 0) {
            mParams.x = 0;
        }
        if (mParams.y < 0) {
            mParams.y = 0;
        }
    }

    private void initAvailableSize() {
        if (Build.VERSION.SDK_INT >= 17) {
            mWindowManager.getDefaultDisplay().getRealSize(mAvailableSize);
        }
    }

    public void show(Context context, ListAdapter adapter) {
        // A second call while visible is ignored, so the first call's adapter and context stay in
        // use.
        if (isShowing == true) {
            return;
        }
        isShowing = true;
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mControllerLayout = inflater.inflate(R.layout.debug_panel, null);
        View contentView = mControllerLayout.findViewById(R.id.float_panel_content);
        // Content takes 65% of screen width and 85% of screen height, e.g. 702 px wide on a 1080
        // px screen.
        int width = (int) (ScreenUtils.getScreenWidth(context) * 0.65f);
        int height = (int) (ScreenUtils.getScreenHeight(context) * 0.85);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        ListView listView = mControllerLayout.findViewById(R.id.floating_show_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        View closeButton = mControllerLayout.findViewById(R.id.floating_close);
        closeButton.setOnClickListener(this);
        mControllerLayout.setOnTouchListener(this);
        // TYPE_APPLICATION_OVERLAY from Android O, TYPE_PHONE before it; FLAG_NOT_FOCUSABLE leaves
        // key input to the window below.
        mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Top-left gravity makes mParams.x/y offsets from the screen's top-left corner, which the
        // drag and clamp logic assume.
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWindowManager.addView(mControllerLayout, mParams);
        initAvailableSize();
    }

    public void dismiss() {
        if (isShowing == false || mWindowManager == null || mControllerLayout == null) {
            return;
        }
        mControllerLayout.setOnTouchListener(null);
        // A failing removeView is printed and swallowed so isShowing is still reset.
        try {
            mWindowManager.removeView(mControllerLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isShowing = false;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.floating_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener is read at click time, so it may be set before or after show().
        if (mClickListener != null) {
            mClickListener.onItemClick(parent, view, position, id);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mClickListener = listener;
    }
}
