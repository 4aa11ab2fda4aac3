/*
 * Builds the face board, a paged strip of face grids with a dot indicator, plus static helpers
 * that edit an EditText by face code. The constructor inflates the layout, finds the pager and the
 * indicator, then creates one grid per page counted by FaceBoardConfig and gives the indicator the
 * same count. Page changes update mCurrentPage and the indicator. A grid tap turns the tapped
 * position and mCurrentPage into either a face code or a backspace and passes it to the registered
 * listener. The static helpers insert a code at the selection, and delete either a whole code or
 * one character before the cursor.
 */
package com.calbedor.mainlib.common.view.face;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.AHCircleFlowIndicator;
import com.calbedor.mainlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板
 */
public class FaceBoardView extends LinearLayout {

    private Context mContext;

    // 当前页码
    private int mCurrentPage = 0;

    private FaceViewPager mFaceViewPager;
    private AHCircleFlowIndicator mCircleFlowIndicator;
    private OnFaceClickedListener mOnFaceClickedListener;

    public FaceBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // Attaching to this makes the layout's views children of this LinearLayout, so the
        // findViewById calls below can find them; those calls must run before initViews, which
        // uses both fields.
        LayoutInflater.from(context).inflate(R.layout.ahlib_face_board_layout, this, true);

        mFaceViewPager = (FaceViewPager) findViewById(R.id.face_view_pager);
        mCircleFlowIndicator = (AHCircleFlowIndicator) findViewById(R.id.circle_flow_indicator);

        initViews();
    }

    private GridView createFaceGridView(int page) {
        GridView gridView = new GridView(mContext);
        gridView.setNumColumns(FaceBoardConfig.COLUMNS_NUM);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setBackgroundColor(Color.TRANSPARENT);
        gridView.setCacheColorHint(Color.TRANSPARENT);
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        gridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gridView.setGravity(Gravity.CENTER);
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setHorizontalScrollBarEnabled(false);
        // FaceGridAdapter receives the page index, but the click handler below ignores it and uses
        // mCurrentPage instead.
        gridView.setAdapter(new FaceGridAdapter(mContext, page));
        gridView.setOnTouchListener(forbidenFaceViewPageScroll());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 23, the 24th cell, is the delete key; every other position is looked up
                // as a face. A position with no code, such as 21 on the 21-code last page, yields
                // an empty string, which insertFaceCodeInEditText ignores.
                if (position == FaceBoardConfig.MAX_FACE_NUM_PRE_PAGE) {
                    // With no listener set, taps are dropped silently.
                    if (mOnFaceClickedListener != null) {
                        mOnFaceClickedListener.onBackspaceClicked(view);
                    }
                } else {
                    if (mOnFaceClickedListener != null) {
                        String faceCode = FaceBoardConfig.getFaceCode(mCurrentPage, position);
                        mOnFaceClickedListener.onFaceClicked(view, faceCode);
                    }
                }
            }
        });
        return gridView;
    }

    /**
     * Consumes only ACTION_MOVE, so a drag never scrolls the grid's own contents, while down and
     * up events still reach the grid and produce item clicks.
     */
    private View.OnTouchListener forbidenFaceViewPageScroll() {
        return new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                } else
                    return false;
            }
        };
    }

    private void initViews() {
        initFaceViewPager();
        initPageIndicator();
    }

    private void initFaceViewPager() {

        List<View> viewPagerItemArray = new ArrayList<>();
        // Builds one page per FaceBoardConfig page, which is 4 with the current table.
        for (int i = 0; i < FaceBoardConfig.getTotalPage(); ++i) {
            viewPagerItemArray.add(createFaceGridView(i));
        }
        FacePageAdapter facePageAdapter = new FacePageAdapter(viewPagerItemArray, mFaceViewPager);
        mFaceViewPager.setAdapter(facePageAdapter);
        // mCurrentPage is still 0 here, which matches the indicator index that initPageIndicator
        // sets.
        mFaceViewPager.setCurrentItem(mCurrentPage);

        mFaceViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                mCircleFlowIndicator.setCurrentIndex(mCurrentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        facePageAdapter.notifyDataSetChanged();
    }

    private void initPageIndicator() {
        mCircleFlowIndicator.setStrokeColor(Color.parseColor("#4c000000"));
        mCircleFlowIndicator.setFillColor(Color.parseColor("#000000"));
        mCircleFlowIndicator.setRadius(ScreenUtils.dpToPx(mContext, 1.5f));
        // One dot per page, the same count used to build the pager's pages.
        mCircleFlowIndicator.setCount(FaceBoardConfig.getTotalPage());
        mCircleFlowIndicator.setCurrentIndex(0);
    }

    /**
     * 判断光标前是否是表情代码
     *
     * @param editText
     * @return
     */
    public static boolean isFaceIconBeforeCurrentCursor(EditText editText) {
        if (editText == null) {
            return false;
        }
        // getSelectionStart returns -1 when there is no selection; the range check turns that into
        // false, as it does for a cursor at 0. The test is loose: it is true whenever the text
        // before the cursor ends with "]" and has any "[" earlier, as in "a[OK]" or "[x]y]", and
        // it never checks the tag against the table.
        int cursorPosition = editText.getSelectionStart();
        String preContent = editText.getText().toString();
        if (cursorPosition > 0 && cursorPosition <= preContent.length()) {
            String beforeCursor = preContent.substring(0, cursorPosition);
            return beforeCursor.endsWith("]") && beforeCursor.contains("[");
        }
        return false;
    }

    /**
     * 向EditText中插入表情代码
     *
     * @param editView
     * @param faceCode
     */
    public static void insertFaceCodeInEditText(EditText editView, String faceCode) {
        if (editView == null || TextUtils.isEmpty(faceCode)) {
            return;
        }
        try {
            // start < 0 means there is no cursor, so the code is appended and the caret moves
            // after it. Otherwise the selection, made in either direction, is replaced: "abc" with
            // 1..2 selected and "[OK]" gives "a[OK]c" with the caret at 5.
            int start = editView.getSelectionStart();
            int end = editView.getSelectionEnd();
            if (start < 0) {
                editView.append(faceCode);
                start = editView.length() - faceCode.length();
            } else {
                editView.getText().replace(Math.min(start, end), Math.max(start, end), faceCode, 0,
                        faceCode.length());
                start = Math.min(start, end);
            }
            editView.setSelection(start + faceCode.length());
        } catch (Exception e) {
            // Any exception from the edit or from setSelection is printed and swallowed, so the
            // caller never sees an error.
            e.printStackTrace();
        }

    }

    /**
     * 删除输入框中光标前的表情代码
     */
    public static void deletePreFaceCodeInEditText(EditText editText) {
        if (editText == null) {
            return;
        }
        int cursorPosition = editText.getSelectionStart();
        String preContent = editText.getText().toString();
        if (cursorPosition > 0 && cursorPosition <= preContent.length()) {
            String beforeCursor = preContent.substring(0, cursorPosition);
            // 删除表情代码
            if (beforeCursor.endsWith("]") && beforeCursor.contains("[")) {
                int faceCodeBeginIndex = beforeCursor.lastIndexOf("[");
                editText.getText().delete(faceCodeBeginIndex, cursorPosition);
            } else {
                // Otherwise a single character goes, through a simulated delete key.
                deletePreChar(editText);
            }
        }
    }

    /**
     * 删除输入框中光标前的字符：使用{@link KeyEvent#KEYCODE_DEL}
     *
     * @param editText
     */
    public static void deletePreChar(EditText editText) {
        // A null field returns early. Otherwise only a key-down for KEYCODE_DEL is dispatched,
        // with no matching key-up, and the EditText applies it at its own selection.
        if (editText == null) {
            return;
        }

        // 设置删除按键事件，让EditText修改输入
        editText.dispatchKeyEvent(new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    }

    /**
     * 设置点击监听
     * @param onFaceClickedListener
     */
    public void setOnFaceClickedListener(OnFaceClickedListener onFaceClickedListener) {
        mOnFaceClickedListener = onFaceClickedListener;
    }

    /**
     * onFaceClicked can receive an empty string for a cell with no code; both callbacks get the
     * tapped grid cell's view.
     */
    public interface OnFaceClickedListener {

        /**
         * 点击表情代码
         * 
         * @param view
         * @param faceCode
         */
        void onFaceClicked(View view, String faceCode);

        /**
         * 点击退格
         * 
         * @param view
         */
        void onBackspaceClicked(View view);
    }
}
