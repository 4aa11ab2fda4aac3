/*
 * Draws a vertical column of index letters over a TextView and turns touches on its right-hand
 * part into letter selections. setPy stores the entries and sizes the view. onDraw then spaces the
 * entries evenly over the real height and marks the chosen one with a circle. While a finger is
 * down, it also draws a bubble bitmap carrying that letter. dispatchTouchEvent maps the touch y to
 * an index, updates mChoose and mDownChooseLetter, and reports the entry to the changed and up
 * listeners. updateLetterIndexView lets the list side move the highlight, but it yields to a
 * letter the finger is pressing.
 */
package com.calbedor.commonlib.view.headerlistview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.commonlib.R;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LetterListView extends TextView {

    public final String TAG = getClass().getSimpleName();
    /**
     * Entries in display order. The field is null until setPy, and the draw and touch paths return
     * early while it is null.
     */
    private ArrayList<LetterEntity> mPys;
    private OnTouchingLetterChangedListener mOnTouchingLetterChangedListener;//手指按下时的回调(滑动)
    private OnTouchingLetterUpListener mOnTouchingUpListener;
    // 圆形画笔
    private Paint mTounchPaint;

    // text画笔
    private Paint mPaint;
    /**
     * Index of the highlighted entry, or -1 for none. Both touches and updateLetterIndexView set
     * it.
     */
    private int mChoose = -1;
    /**
     * Last value passed to updateLetterIndexView, kept so repeats can be ignored.
     */
    private String mOldPassValue;
    private Context mContext;

    /**
     * Used only in setPy for the requested height. Drawing and touch mapping divide the real view
     * height instead.
     */
    private int mSingleHight = 0;//每个字母的高度
    private int mLetterHeight = 0;//整体字母的总高度
    /**
     * Letter under a pressing finger, or null. While it is set, drawing shows the bubble and
     * updateLetterIndexView accepts only this letter.
     */
    private String mDownChooseLetter;

    private OnLetterIndexHeightChangedListener mOnLetterIndexHeightChangedListener;

    /**
     * Set on the first draw that has entries. The paints and offsets below are created once at
     * that point.
     */
    private boolean isLetterParamsInited;

    private int letterSelectedColor;
    private int letterUnSelectedColor;

    /**
     * Pixel geometry, converted from dp in initLetterParams. The circle has an 8 dp radius and
     * sits 4 dp above the baseline. The bubble is placed 25 dp left of the letter and 30 dp above
     * it, and every letter is shifted 60 dp right of center.
     */
    private float letterCircleRadius;
    private float letterCircleCyOffset;
    private float letterBitmapXOffset;
    private float letterBitmapYOffset;
    private float letterTextXOffset;

    public LetterListView(Context context) {
        super(context);
        mContext = context;
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public LetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ArrayList<LetterEntity> getPy() {
        return mPys;
    }

    /**
     * pys and the existing layout params must both be non-null, since both are dereferenced. The
     * requested height is about 17 dp per entry plus 20 dp. If those convert to 34 px and 40 px,
     * 26 entries ask for 34*26+40 = 924 px. The params object is edited in place, and then a
     * redraw is requested.
     */
    public void setPy(ArrayList<LetterEntity> pys) {
        mPys = pys;
        mSingleHight = ScreenUtils.dpToPxInt(mContext, 17.0f);
        mLetterHeight = mSingleHight * mPys.size() + ScreenUtils.dpToPxInt(getContext(), 20F);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = mLetterHeight;
        setGravity(Gravity.CENTER_VERTICAL);
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mOnLetterIndexHeightChangedListener != null) {
            // Equal heights are reported as longer.
            if (h < oldh) {
                mOnLetterIndexHeightChangedListener.shorterThenOld();
            } else {
                mOnLetterIndexHeightChangedListener.longerThenOld();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLetter(canvas);
    }

    private void initLetterParams() {
        mPaint = new Paint();
        mPaint.setTextSize(ScreenUtils.sp2px(mContext, 10));
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setAntiAlias(true);

        mTounchPaint = new Paint();
        mTounchPaint.setAntiAlias(true);
        mTounchPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTounchPaint.setTextSize(ScreenUtils.sp2px(mContext, 10));

        letterSelectedColor = getResources().getColor(R.color.ahlib_common_tabbar_color_active_new);
        letterUnSelectedColor = getResources().getColor(R.color.ahlib_common_tabbar_color_normal_new);

        letterCircleCyOffset = ScreenUtils.dpToPx(getContext(), 4);
        letterCircleRadius = ScreenUtils.dpToPx(getContext(), 8);
        letterBitmapXOffset = ScreenUtils.dpToPx(getContext(), 25);
        letterBitmapYOffset = ScreenUtils.dpToPx(getContext(), 30);
        //设置默认居中
        letterTextXOffset = ScreenUtils.dpToPx(getContext(), 60);
    }

    /**
     * 绘制每个字母
     *
     * @param canvas
     */
    private void drawLetter(Canvas canvas) {
        // Nothing is drawn until setPy supplies at least one entry, which also keeps the division
        // below from hitting zero.
        if (mPys == null || mPys.size() == 0) {
            return;
        }

        if (!isLetterParamsInited) {
            isLetterParamsInited = true;
            initLetterParams();
        }

        String letter = null;
        float x = 0;
        float y = 0;
        // 画字母列表
        int width = getWidth(); // 获取字母列表宽度
        int height = getHeight(); // 获取字母列表高度

        // Integer slot height taken from the real view height. Example: 520 px and 26 entries give
        // 20 px, and entry i's baseline sits at 20*(i+1), the bottom of its slot.
        int singleHeight = height / mPys.size();// 获取每一个字母的高度

        for (int i = 0; i < mPys.size(); i++) {
            letter = mPys.get(i).letter;
            // Centers the text in the view width. The drawn letter and circle are then moved
            // letterTextXOffset to the right.
            float lx = (width - mPaint.measureText(letter)) / 2;
            x = lx;
            y = singleHeight * (i + 1);
            // 设置画笔颜色
            if (i == mChoose) {
                mPaint.setColor(Color.WHITE);
                mTounchPaint.setColor(letterSelectedColor);
                // The selection circle is centered on the shifted column and raised slightly above
                // the baseline, so it sits behind the letter.
                canvas.drawCircle((getWidth() / 2) + letterTextXOffset, y - letterCircleCyOffset, letterCircleRadius, mTounchPaint);
                if (!TextUtils.isEmpty(mDownChooseLetter)) {//存在手指按下的字母
                    //保证气泡在书籍列表范围内
                    y -= letterBitmapYOffset;
                    float limitTop = 0;
                    float limitBottom = getHeight();
                    // A new bitmap is decoded and drawn for every frame while a letter is pressed;
                    // when it cannot be made, the letter is drawn without its bubble.
                    Bitmap bmp = drawTextToBitmap(mContext, R.drawable.ahlib_common_bubble, letter);
                    if (bmp != null) {
                        if (y < limitTop) {
                            y = limitTop;
                        } else if ((y + bmp.getHeight()) > limitBottom) {
                            y = limitBottom - bmp.getHeight();
                        }
                        canvas.drawBitmap(bmp, x - letterBitmapXOffset, y, null);
                    }
                }
            } else {//未选中的颜色
                mPaint.setColor(letterUnSelectedColor);
            }
            // 字母在Canvas上绘制的x，y坐标
            canvas.drawText(letter, x + letterTextXOffset, singleHeight * (i + 1), mPaint);
        }
    }

    /**
     * Returns a mutable copy of the drawable with the text drawn in white bold, 36 px per density
     * unit. Any exception, including one raised while decoding, yields null.
     */
    public Bitmap drawTextToBitmap(Context mContext, int gResId, String gText) {
        try {
            Resources resources = mContext.getResources();
            float scale = resources.getDisplayMetrics().density;
            Bitmap bitmap = AHBitmapFactory.decodeResource(resources, gResId);

            // A bitmap with no known config is copied as RGB_565.
            Bitmap.Config bitmapConfig = bitmap.getConfig();
            // set default bitmap config if none
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.RGB_565;
            }
            // resource bitmaps are imutable,
            // so we need to convert it to mutable one
            bitmap = bitmap.copy(bitmapConfig, true);

            Canvas canvas = new Canvas(bitmap);
            // new antialised Paint
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // text color - white
            paint.setColor(Color.WHITE);
            // text size in pixels
            paint.setTextSize((int) (36 * scale));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            // draw text to the Canvas center
            Rect bounds = new Rect();
            paint.getTextBounds(gText, 0, gText.length(), bounds);
            // Centers the text bounds, then moves left by a tenth of the bitmap width. Example:
            // width 200 and text 40 wide give 80 - 20 = 60.
            int x = ((bitmap.getWidth() - bounds.width()) / 2) - (bitmap.getWidth() / 10);
            // The baseline is the vertical center plus half the text height. Text containing a CJK
            // ideograph is raised by a further ninth of the bitmap height.
            int y = ((bitmap.getHeight() + bounds.height()) / 2) - (checkChinese(gText) ? (bitmap.getHeight() / 9) : 0);

            canvas.drawText(gText, x, y, paint);

            return bitmap;

        } catch (Exception e) {
            return null;
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final float x = event.getX();// 点击x坐标
        final int oldChoose = mChoose;
        final OnTouchingLetterChangedListener listener = mOnTouchingLetterChangedListener;
        // With no entries, the touch is not consumed.
        if (mPys == null) {
            return false;
        }
        // Maps y proportionally onto the entries. Example: height 520, 26 entries and y = 105 give
        // 5.25, truncated to 5. A y outside the view can give an index outside the list.
        final int c = (int) (y / getHeight() * mPys.size());// 点击y坐标所占总高度的比例*mPys的长度就等于点击的字母下标

        // The part of the view left of 120 dp is not index area. There the press is cleared and
        // the event goes to normal TextView handling, so only touches further right select
        // letters.
        if (x < ScreenUtils.dpToPx(getContext(), 120)) {
            //将手指按下时的选中字母恢复为null
            mDownChooseLetter = null;
            invalidate();
            return super.dispatchTouchEvent(event);
        }

        switch (action) {
            // Finger lifted: the up listener gets the entry under the finger, if there is one, and
            // the bubble is removed.
            case MotionEvent.ACTION_UP:

                //手指抬起，回调抬起处对应的字母
                if (c >= 0 && c < mPys.size()) {
                    if (mOnTouchingUpListener != null) {
                        mOnTouchingUpListener.onTouchingLetterUp(mPys.get(c));
                    }
                }
                //将手指按下时的选中字母恢复为null
                mDownChooseLetter = null;
                this.invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                // 如果手指按在view上
                if (oldChoose != c && listener != null) {
                    if (c < mPys.size()) {
                        //手指按下时，要通过切换interface中定义的方法切换Activity中展示文字信息的TextView
                        listener.onTouchingLetterShow(mPys.get(c));
                        mChoose = c;
                        //手指按下时，需要手动点击第一次选中对应字母所在位置,先点击后，mDownChooseLetter有了值，后面的判断为自己手动操作字母列表的判断
                        mDownChooseLetter = mPys.get(c).letter;
                        this.invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging keeps the bubble on the entry under the finger even with no listener.
                // The report and the highlight move happen only when the entry changes.
                if (c < mPys.size() && c >= 0) {
                    mDownChooseLetter = mPys.get(c).letter;
                    if (oldChoose != c && listener != null) {
                        //手指按下时，要通过切换interface中定义的方法切换Activity中展示文字信息的TextView
                        listener.onTouchingLetterShow(mPys.get(c));
                        mChoose = c;
                    }
                    if (!TextUtils.isEmpty(mPys.get(c).letter)) {
                        this.invalidate();
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                //将手指按下时的选中字母恢复为null
                mDownChooseLetter = null;
                this.invalidate();
                break;
            default:
                break;
        }
        // Every touch that reaches the index area is consumed, so the parent does not handle it as
        // well.
        return true;
    }

    /**
     * 向父类提供手指接触时的回调
     *
     * @param listener
     */
    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener listener) {
        this.mOnTouchingLetterChangedListener = listener;
    }

    /**
     * 向父类提供手指抬起时的回调
     *
     * @param listener
     */
    public void setOnTouchingLetterUpListener(OnTouchingLetterUpListener listener) {
        this.mOnTouchingUpListener = listener;
    }


    /**
     * 父类通过这个interface来回调手指接触时
     * 定义的操作函数
     *
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterShow(LetterEntity entity);
    }

    /**
     * 父类通过这个interface来回调手指抬起时
     * 定义的操作函数
     *
     */
    public interface OnTouchingLetterUpListener {
        void onTouchingLetterUp(LetterEntity entity);
    }

    /**
     * One index entry. extractLetters fills these from a map, and setLetters copies them into
     * IndexEntity.
     */
    public static class LetterEntity {
        public String letter;//字母
        public String data;//对应字母的数据
        /**
         * Passed on through setLetters so that touching this letter moves the list to this
         * section.
         */
        public int section;//对应字母数据的位置
    }

    public void setLetterIndexHeightChangedListener(OnLetterIndexHeightChangedListener listener) {
        mOnLetterIndexHeightChangedListener = listener;
    }

    /**
     * Called from onSizeChanged after every size change, once a listener is set.
     */
    public interface OnLetterIndexHeightChangedListener {
        void shorterThenOld();

        void longerThenOld();
    }


    /**
     * 左侧滑动列表，点击或滑动某个item,右侧同步显示当前点击的字母位置
     * 设计随着左侧、右侧条件变化时，手指选中test区域为null
     * */
    public void updateLetterIndexView(String passValue) {
        // Takes the letter of the list's current position.
        if (mPys == null || TextUtils.isEmpty(passValue)) {
            return;
        }

        //避免item过短，闪烁选中字母过快选中字母展示异常
        if (passValue.equals(mOldPassValue)) {
            return;
        }
        // The value is recorded before the pressed-letter check, so a value rejected below is not
        // tried again until a different value arrives.
        mOldPassValue = passValue;
        LogUtils.d(TAG, "--->choose>" + passValue + ",mChoose:" + mChoose + ",downLetter:" + mDownChooseLetter);

        //自身手动点击了字母
        if (!TextUtils.isEmpty(mDownChooseLetter)) {
            // While a finger presses a letter, only that same letter can move the highlight. This
            // stops the scrolling the touch itself causes from pulling the highlight away.
            if (!passValue.equals(mDownChooseLetter)) {
                return;
            }
        }

        // The first entry with an equal letter wins. With no match, the highlight stays where it
        // was.
        for (int i = 0; i < mPys.size(); i++) {
            if (passValue.equals(mPys.get(i).letter)) {
                mChoose = i;
                invalidate();
                break;
            }
        }
    }

    public boolean checkChinese(String str) {
        // Matches any single character in the CJK ideograph range, so the result is true if the
        // string holds at least one such character.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }
}
