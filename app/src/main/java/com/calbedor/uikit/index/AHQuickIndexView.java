/*
 * Draws a column of index letters, lets a finger pick one, and reports the pick through listener
 * interfaces. setIndexData stores the entries and sizes the view. onDraw then paints each letter,
 * a circle behind the selected one, and a bubble bitmap while a finger holds it.
 * dispatchTouchEvent maps the finger's y to an entry index, updates mChoose and mDownChooseLetter,
 * and calls the listeners. updateIndex lets outside code move the selection when no finger holds a
 * different letter. Paints and colors are built lazily and shared by drawing and the color
 * setters.
 */
package com.calbedor.uikit.index;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import com.calbedor.uikit.R;
import com.calbedor.uikit.utils.LogUtil;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 首字母索引条
 */
@SuppressLint("AppCompatCustomView")
public class AHQuickIndexView extends TextView
{
    private final String TAG = getClass().getSimpleName();
    /**
     * Index entries, one per row; null until setIndexData is called.
     */
    private ArrayList<IndexEntity> mPys;
    private Paint mPaint, mTounchPaint;
    /**
     * -1 means no entry is selected.
     */
    private int mChoose = -1; //选中
    private OnTouchingChangedListener mOnTouchingLetterChangedListener;
    private OnTouchingUpListener mOnTouchingUpListener;
    /**
     * Row height in pixels (17dp), used only to size the view in setIndexData.
     */
    private int mSingleHight = 0;
    private int mLetterHeight = 0;
    private Context mContext;
    private boolean isLetterParamsInited;
    private float letterTextXOffset;
    private float letterCircleCyOffset;
    private float letterCircleRadius;
    private float letterBitmapYOffset;
    private float letterBitmapXOffset;
    private int letterSelectedColor;
    private int letterUnSelectedColor;
    /**
     * Last letter accepted by updateIndex, so repeated calls with the same letter do nothing.
     */
    private String mOldPassValue;
    /**
     * Letter under the finger while it is down; when non-empty the bubble is drawn and updateIndex
     * ignores other letters.
     */
    private String mDownChooseLetter;


    public AHQuickIndexView(Context context)
    {
        super(context);
        mContext = context;
    }


    public AHQuickIndexView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
    }


    public AHQuickIndexView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
    }


    /**
     * Needs a non-null list and layout params already set on the view, since the computed height
     * is written into them. Example: 26 entries give 26 × 17dp plus 20dp of padding, each part
     * converted to pixels separately.
     */
    public void setIndexData(ArrayList<IndexEntity> pys)
    {
        this.mPys = pys;
        // 计算每个索引项高度及总高度
        mSingleHight = ScreenUtils.dpToPxInt(mContext, 17f);
        mLetterHeight = mSingleHight * mPys.size() + ScreenUtils.dpToPxInt(getContext(), 20);
        getLayoutParams().height = mLetterHeight;
        setGravity(Gravity.CENTER_VERTICAL);
        // 重新绘制
        postInvalidate();
    }


    public ArrayList<IndexEntity> getPy()
    {
        return mPys;
    }


    /**
     * An equal height, or the first layout where oldh is 0, is reported as longer.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mOnLetterIndexHeightChangedListener != null)
        {
            if (h < oldh)
            {
                mOnLetterIndexHeightChangedListener.shorterThenOld();
            }
            else
            {
                mOnLetterIndexHeightChangedListener.longerThenOld();
            }
        }
    }


    // 绘制首字母、提示及bitmap
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawLetter(canvas);
    }


    /**
     * Builds the letter paint and the selection paint at 10sp bold, loads the default colors from
     * resources, and converts the dp offsets for circle, bubble and text to pixels.
     */
    private void initLetterParams()
    {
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
        letterCircleCyOffset = ScreenUtils.dpToPx(getContext(), 3.8f);
        letterCircleRadius = ScreenUtils.dpToPx(getContext(), 8);
        letterBitmapXOffset = ScreenUtils.dpToPx(getContext(), 25);
        letterBitmapYOffset = ScreenUtils.dpToPx(getContext(), 30);
        letterTextXOffset = ScreenUtils.dpToPx(getContext(), 60);
    }


    /**
     * The flag is set before initLetterParams runs, so only the first caller initializes.
     */
    private void ensureLetterParamsInited()
    {
        if (!isLetterParamsInited)
        {
            isLetterParamsInited = true;
            initLetterParams();
        }
    }


    private void drawLetter(Canvas canvas)
    {
        // Paints and colors are set up lazily, on the first draw that has data. The color setters
        // set them up first, so colors set through them are kept.
        if (mPys == null || mPys.size() == 0)
        {
            return;
        }
        ensureLetterParamsInited();

        int height = getHeight();//获取对应高度
        int width = getWidth(); // 获取对应宽度
        // Integer division: any leftover pixels stay unused below the last row.
        int itemHeight = height / mPys.size(); // 计算每一个首字母单元格的高度

        // 循环，绘制首字母
        for (int i = 0; i < mPys.size(); i++)
        {
            String name = mPys.get(i).letter;
            // 居中
            float xPos = (width - mPaint.measureText(name)) / 2;
            // Baseline sits 77% down its row. Example: a 340px view with 20 entries gives 17px
            // rows, so entry 2 has yPos = 2.77 × 17 = 47.09.
            float yPos = (i + 0.77f) * itemHeight;
            if (i == mChoose)
            {
                //选中效果
                mPaint.setColor(Color.WHITE);
                mTounchPaint.setColor(letterSelectedColor);
                // Circle is centered on the view's middle plus the 60dp text offset and raised by
                // letterCircleCyOffset around the glyphs. It is drawn before the letter so the
                // white text shows on top.
                canvas.drawCircle(getWidth() / 2 + letterTextXOffset, yPos - letterCircleCyOffset, letterCircleRadius, mTounchPaint);

                //显示提示
                if (!TextUtils.isEmpty(mDownChooseLetter))
                {
                    // The bubble is rebuilt on every draw of the selected entry while a finger
                    // holds it, and left out when it cannot be made. It is clamped so it stays
                    // inside the view vertically.
                    float yPosTrue = yPos - letterBitmapYOffset;
                    float measuredHeight = getHeight();
                    Bitmap bitmapShow = drawTextToBitmap(mContext, R.drawable.ahlib_common_bubble, name);
                    if (bitmapShow != null)
                    {
                        if (yPosTrue < 0)
                        {
                            yPosTrue = 0;
                        }
                        else if ((yPosTrue + bitmapShow.getHeight() > measuredHeight))//超过底部时贴底显示
                        {
                            yPosTrue = measuredHeight - bitmapShow.getHeight();
                        }
                        // 绘制提示图片
                        canvas.drawBitmap(bitmapShow, xPos - letterBitmapXOffset, yPosTrue, null);
                    }
                }
            }
            else
            {
                mPaint.setColor(letterUnSelectedColor);//普通状态颜色
            }

            // 绘制
            canvas.drawText(name, xPos + letterTextXOffset, yPos, mPaint);
        }
    }


    /**
     * Told by onSizeChanged whether the height shrank or grew; may be null.
     */
    private OnIndexHeightChangedListener mOnLetterIndexHeightChangedListener;


    /**
     * Decodes the resource and makes a mutable copy, falling back to RGB_565 when the decoded
     * config is unknown. It then paints gText on it in white, bold, at 36 density-scaled pixels.
     * Any exception thrown on the way yields null.
     */
    public Bitmap drawTextToBitmap(Context gContext, int gResId, String gText)
    {
        try
        {
            Resources resources = gContext.getResources();
            float scale = resources.getDisplayMetrics().density;
            Bitmap bitmap = AHBitmapFactory.decodeResource(resources, gResId);
            Bitmap.Config bitmapConfig = bitmap.getConfig();
            if (bitmapConfig == null)
            {
                bitmapConfig = Bitmap.Config.RGB_565;
            }
            bitmap = bitmap.copy(bitmapConfig, true);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            // text size in pixels
            paint.setTextSize((int) (36 * scale));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            Rect textRect = new Rect();
            paint.getTextBounds(gText, 0, gText.length(), textRect);
            int textWidth = textRect.width();
            int textHeight = textRect.height();
            // Example: a 100px-wide bitmap and 30px-wide text give x = 35 − 10 = 25, a tenth of
            // the width left of center.
            int x = (bitmap.getWidth() - textWidth) / 2 - bitmap.getWidth() / 10;
            int y = (bitmap.getHeight() + textHeight) / 2;
            boolean isChinese = checkChinese(gText);
            // Example: a 120px-tall bitmap and 40px-tall text give y = 80. Text with a Chinese
            // character is raised a further 120 / 9 = 13px, to 67.
            canvas.drawText(gText, x, y - (isChinese ? bitmap.getHeight() / 9 : 0), paint);
            return bitmap;
        }
        catch (Exception e)
        {
        }
        return null;
    }


    // 触摸事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Returns false when there is no data. Touches left of 120dp clear the bubble and go to
        // the TextView. Every other event is consumed, so the rest of the gesture keeps arriving
        // here.
        int action = event.getAction();
        float y = event.getY();// 获取到y坐标
        float x = event.getX();// 获取到x坐标
        final int oldChoose = mChoose;
        final OnTouchingChangedListener listener = mOnTouchingLetterChangedListener;
        if (mPys == null)
        {
            return false;
        }
        // 获取到对应的首字母
        final int lastIndex = (int) (y / getHeight() * mPys.size());

        if (x < ScreenUtils.dpToPx(getContext(), 120))
        {
            mDownChooseLetter = null;
            invalidate();
            return super.dispatchTouchEvent(event);
        }
        // 判断手指的事件
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                // 如果点击的位置和choose不一样，则重新赋值，且回调接口
                if (oldChoose != lastIndex)
                {
                    if (listener != null)
                    {
                        if (lastIndex < mPys.size())
                        {
                            listener.onTouchingIndexShow(mPys.get(lastIndex));
                            mChoose = lastIndex;
                            mDownChooseLetter = mPys.get(lastIndex).letter;
                            invalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags past the bottom or above the top are ignored, leaving selection and bubble
                // as they were.
                if (lastIndex >= mPys.size())
                {
                    break;
                }
                else if (lastIndex < 0)
                {
                    break;
                }
                else
                {
                    mDownChooseLetter = mPys.get(lastIndex).letter;
                }
                // 如果手指移动的时候与上一个点击的不一样，则和action_down的时的操作一样
                if (oldChoose != lastIndex)
                {
                    if (listener != null)
                    {
                        listener.onTouchingIndexShow(mPys.get(lastIndex));
                        mChoose = lastIndex;
                    }
                }
                // 字母不为空时重绘
                if (!TextUtils.isEmpty(mPys.get(lastIndex).letter))
                {
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only an in-range row is reported on release. mChoose stays, so the circle
                // remains while the bubble goes away.
                if (lastIndex >= 0 && lastIndex < mPys.size())
                {
                    if (mOnTouchingUpListener != null)
                    {
                        mOnTouchingUpListener.onTouchingIndexUp(mPys.get(lastIndex));
                    }
                }
                mDownChooseLetter = null;
                invalidate();
                break;
            // Cancel hides the bubble without calling the up listener.
            case MotionEvent.ACTION_CANCEL:
                mDownChooseLetter = null;
                invalidate();
                break;
        }

        return true;
    }


    public void setOnTouchingChangedListener(OnTouchingChangedListener listener)
    {
        mOnTouchingLetterChangedListener = listener;
    }


    public void setOnTouchingUpListener(OnTouchingUpListener listener)
    {
        mOnTouchingUpListener = listener;
    }


    public void setIndexHeightChangedListener(OnIndexHeightChangedListener listener)
    {
        mOnLetterIndexHeightChangedListener = listener;
    }


    /**
     * Selects the first entry whose letter equals preLetter. It returns early for no data, an
     * empty letter, the same letter as last time, or while a finger holds a different letter.
     * mOldPassValue is recorded before the search, so a letter missing from the list is also
     * skipped on repeat.
     */
    public void updateIndex(String preLetter)
    {

        if (mPys == null || TextUtils.isEmpty(preLetter))
        {
            return;
        }
        else if (preLetter.equals(mOldPassValue))
        {
            return;
        }
        LogUtil.d(TAG, "--->choose>" + preLetter + ",mChoose:" + mChoose + ",downLetter:" + mDownChooseLetter);
        if (!TextUtils.isEmpty(mDownChooseLetter) && !preLetter.equals(mDownChooseLetter))
        {
            return;
        }
        mOldPassValue = preLetter;
        for (int i = 0; i < mPys.size(); i++)
        {
            if (preLetter.equals(mPys.get(i).letter))
            {
                mChoose = i;
                invalidate();
                return;
            }
        }
    }


    /**
     * 校验是否有中文
     */
    public boolean checkChinese(String str)
    {
        // Matches any character from U+4E00 to U+9FA5 anywhere in str; the pattern is compiled on
        // each call.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find())
        {
            return true;
        }
        return false;
    }


    /**
     * The parameter mChoose is a color string and hides the field of that name. Each argument is
     * applied only when non-empty, and Color.parseColor throws IllegalArgumentException on text it
     * cannot parse. The view is redrawn once if either argument was given.
     */
    public void setColor(String mChoose, String normal)
    {
        ensureLetterParamsInited();
        if (!TextUtils.isEmpty(mChoose))
        {
            letterSelectedColor = Color.parseColor(mChoose);
        }
        if (!TextUtils.isEmpty(normal))
        {
            letterUnSelectedColor = Color.parseColor(normal);
        }
        if (!TextUtils.isEmpty(mChoose) || !TextUtils.isEmpty(normal))
        {
            postInvalidate();
        }
    }


    public void setSelectedColor(String selectedColor)
    {
        ensureLetterParamsInited();
        if (!TextUtils.isEmpty(selectedColor))
        {
            letterSelectedColor = Color.parseColor(selectedColor);
            postInvalidate();
        }
    }


    public void setUnSelectedColor(String unSelectedColor)
    {
        ensureLetterParamsInited();
        if (!TextUtils.isEmpty(unSelectedColor))
        {
            letterUnSelectedColor = Color.parseColor(unSelectedColor);
            postInvalidate();
        }
    }


    /**
     * Does not touch the init flag. If the paints are not built yet, the first draw loads these
     * same resource colors again.
     */
    public void resetColor()
    {
        letterSelectedColor = getResources().getColor(R.color.ahlib_common_tabbar_color_active_new);
        letterUnSelectedColor = getResources().getColor(R.color.ahlib_common_tabbar_color_normal_new);
        postInvalidate();
    }

}
