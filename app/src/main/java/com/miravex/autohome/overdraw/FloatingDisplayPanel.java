/*
 * Shows a draggable overlay window holding a list of class rows and a text area for one row's
 * ancestor chain. onCreate inflates the layout, wires the close button, list and drag handler, and
 * adds the view to the WindowManager; setData needs onCreate first because the adapter is made
 * there. Dragging moves the window by the finger's offset from where it went down, clamped to the
 * display size. The close button first hides an open detail text and removes the window only when
 * that text is already hidden.
 */
package com.miravex.autohome.overdraw;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miravex.autohome.R;

import java.util.List;

class FloatingDisplayPanel implements View.OnTouchListener,
        View.OnClickListener,
        AdapterView.OnItemClickListener{

    private Context mContext;
    private WindowManager.LayoutParams mParams;
    private WindowManager mWindowManager;

    private boolean isShowing;

    /**
     * Raw finger position and window origin recorded at ACTION_DOWN; each ACTION_MOVE offsets the
     * origin by the finger's travel since then, so the window does not jump.
     */
    private float mStartX;
    private float mStartY;
    private int mPrevX;
    private int mPrevY;

    /**
     * Filled with the full display size only on API 17 and above; otherwise it stays at (0,0), and
     * adjustPosition then pins the window to the top-left corner.
     */
    private Point mAvailableSize = new Point();

    private View mControllerLayout;
    private ImageView mCloseView;
    private TextView mShowContent;
    private ListView mListView;

    private ClazzListAdapter mAdapter;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getRawX();
                mStartY = ev.getRawY();

                mPrevX = mParams.x;
                mPrevY = mParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: finger down at raw (100,200) with the window at (10,10), then moved to
                // (130,180), gives (40,-10), which adjustPosition clamps to (40,0).
                int moveXDistance = (int) (ev.getRawX() - mStartX);
                int moveYDistance = (int) (ev.getRawY() - mStartY);

                mParams.x = mPrevX + moveXDistance;
                mParams.y = mPrevY + moveYDistance;

                adjustPosition();

                mWindowManager.updateViewLayout(mControllerLayout, mParams);
                break;
            case MotionEvent.ACTION_UP:

                break;
            default:
                break;
        }

        // Returning false leaves the event unconsumed by this listener, so the view's own touch
        // handling also runs.
        return false;
    }

    /**
     * Clamps only the window's top-left corner to [0, display size] on each axis; the window's own
     * width and height are not subtracted.
     */
    private void adjustPosition(){
        if(mParams.x > mAvailableSize.x){
            mParams.x = mAvailableSize.x;
        }
        if(mParams.y > mAvailableSize.y){
            mParams.y= mAvailableSize.y;
        }

        if(mParams.x < 0){
            mParams.x = 0;
        }

        if(mParams.y < 0){
            mParams.y = 0;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initAvailableSize(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            mWindowManager.getDefaultDisplay().getRealSize(mAvailableSize);
        }
    }

    public void onCreate(Context context){
        // Keeps a second call while showing from adding another view; the context and views from
        // the first call stay in use.
        if(isShowing) return;

        isShowing = true;

        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mControllerLayout = layoutInflater.inflate(R.layout.floating_container, null);

        mCloseView = (ImageView) mControllerLayout.findViewById(R.id.floating_close);

        mShowContent = (TextView) mControllerLayout.findViewById(R.id.floating_show_content);
        mListView = (ListView) mControllerLayout.findViewById(R.id.floating_show_list);
        mAdapter = new ClazzListAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        mCloseView.setOnClickListener(this);
        mControllerLayout.setOnTouchListener(this);

        // TYPE_APPLICATION_OVERLAY is the overlay type required from Android O on, and TYPE_PHONE
        // is used before that.
        int layoutFlag = WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else {
            layoutFlag = WindowManager.LayoutParams.TYPE_PHONE;
        }

        mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutFlag,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // Top-left gravity makes mParams.x and mParams.y offsets from the screen's top-left, which
        // the drag and clamp arithmetic assume.
        mParams.gravity = Gravity.TOP | Gravity.LEFT;

        mWindowManager.addView(mControllerLayout, mParams);

        initAvailableSize();
    }

    public void onDestroy(){
        // isShowing is reset only when removal was attempted, which lets a later onCreate build
        // and add a fresh view; an exception from removeView is printed and ignored.
        if(isShowing && (mWindowManager != null) && (mControllerLayout != null)){
            mCloseView.setOnClickListener(null);
            mControllerLayout.setOnTouchListener(null);
            try{
                mWindowManager.removeView(mControllerLayout);
            }catch (Exception ex){
                ex.printStackTrace();
            }

            isShowing = false;
        }
    }

    public void setData(List<ClazzItem> list){
        // mAdapter is created in onCreate, so calling this first fails on a null adapter.
        mAdapter.setList(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.floating_close:
                // The first tap on close hides an open detail text, and a tap with no detail
                // showing removes the whole window.
                if(mShowContent.getVisibility() == View.VISIBLE){
                    mShowContent.setVisibility(View.GONE);
                }else {
                    onDestroy();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClazzItem item = mAdapter.getItem(position);
        // classParents holds the newline-separated chain built by CustomViewClazzAnalysis, so the
        // text shows one ancestor per line.
        mShowContent.setText(item.classParents);

        mShowContent.setVisibility(View.VISIBLE);
    }
}
