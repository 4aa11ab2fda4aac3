/*
 * Lays out one page of the emoticon grid: colNum × rowNum cells filled from Smiley items, starting
 * at startIndex. The delete key takes the last cell of a full page, or the slot just after the
 * final item. Children are created once, on the first measure that gives a positive item height.
 * Clicks insert an emotion or text through EmotionInputHandler. The delete key uses its own touch
 * listener: a tap deletes once, and holding it for more than 500 ms deletes on every third move
 * event.
 */
package com.calbedor.emoj.input;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.emoj.utils.PVUtil;
import com.calbedor.mainlib.R;

public class EmotionGridView extends ViewGroup implements View.OnClickListener {
    private static final String TAG = "EmotionGridView";
    private EmotionInputHandler mHandler;
    private Context mContext;
    private int colNum, itemWidth, itemHeight;
    private boolean isInitView;
    private int startIndex;
    private Smiley mSmiley;
    private long mDelStartTime;
    private long mActionMoveCount = 0l;
    private int size;//emotion 图片大小,像素
    private int rowNum;

    public EmotionGridView(Context context, Smiley smiley, int baseNum, int type, int startIndex, EmotionInputHandler mHandler) {
        super(context);
        // A value of 0 gives 6 columns and 4 rows; the type argument is used as the row count.
        this.colNum = baseNum == 0 ? 6 : baseNum;
        this.rowNum = type == 0 ? 4 : type;
        mSmiley = smiley;
        mContext = context;
        this.startIndex = startIndex;
        this.mHandler = mHandler;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        double delt = this.getContext().getResources().getDisplayMetrics().density * 20.0F;
        // Takes off a 20dp margin on each side before dividing. Example: width 1080 at density 3
        // gives margin 60, so itemWidth = (1080 - 120) / 6 = 160.
        itemWidth = (width - (int) (delt + 0.5) * 2) / colNum;
        itemHeight = height / rowNum;
        // Children are built only once, so the padding set in initViews comes from the item width
        // of the first measure.
        if (!isInitView && itemHeight > 0) {
            isInitView = true;
            initViews();
        }
    }

    public void initViews() {
        this.removeAllViews();
        double scaled = this.getContext().getResources().getDisplayMetrics().density * 32.0F;
        size = (int) (scaled + 0.5);
        // Centres the 32dp icon in its cell. Example: density 3 gives size 96, and with itemWidth
        // 160 the padding is 32 on each side.
        int leftRightMargin = (itemWidth - size) / 2;
        LayoutParams params = new ViewGroup.LayoutParams(size, size);
        // The bound is inclusive because index getCount() is the delete slot after the last item.
        // Example: startIndex 46 with getCount() 50 gives items 46–49 and the delete key at 50.
        for (int i = this.startIndex; i <= mSmiley.getCount(); i++) {
            if (i - this.startIndex >= colNum * rowNum)
                break;
            boolean isDel = (i - this.startIndex == colNum * rowNum - 1) || (i == mSmiley.getCount());
            View itemV;
            if (isDel){
                ImageView img = new ImageView(mContext);
                itemV = img;
                img.setImageResource(R.drawable.input_emotion_delete);
                // The String tag marks the delete key. The touch listener acts only on ImageViews
                // tagged with a String, and it returns true for them, so their onClick never runs.
                img.setTag(R.id.tag_key_emotion,"delete");
            }else{
                itemV = mSmiley.getSmileyItem(mContext,i,size);
            }
            itemV.setPadding(leftRightMargin,0,leftRightMargin,0);
            itemV.setOnClickListener(this);
            itemV.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!(v instanceof ImageView) ||!( ((ImageView) v).getTag(R.id.tag_key_emotion) instanceof String)) {
                        return false;
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mDelStartTime = System.currentTimeMillis();
                            LogUtils.d(TAG, "->ACTION_DOWN:,MotionEvent.ACTION_DOWN");
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Deletion repeats only after the press has lasted more than 500 ms;
                            // shorter presses just wait for ACTION_UP.
                            if ((System.currentTimeMillis() - mDelStartTime) > 500) {
                                mActionMoveCount++;
                                if (mActionMoveCount % 3 == 0l) {//每3次MOVE消息一次删除
                                    mHandler.backSpace();
                                }
                            }
                            LogUtils.d(TAG, "->ACTION_MOVE:,MotionEvent.ACTION_MOVE");
                            break;
                        case MotionEvent.ACTION_UP:
                            // Every release deletes once, which makes a plain tap a single
                            // backspace, and it resets the timer and move counter for the next
                            // press.
                            mHandler.backSpace();
                            mDelStartTime = 0l;
                            mActionMoveCount = 0l;
                            LogUtils.d(TAG, "->ACTION_UP:,MotionEvent.ACTION_UP");
                            break;
                    }
                    return true;
                }
            });
            addView(itemV, params);
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places children in row-major order, each at column i % colNum and row i / colNum, offset
        // by the 20dp margin. Example: with colNum 6, child 7 is at column 1, row 1, so left =
        // itemWidth + margin and top = itemHeight. right and bottom are capped at r and b.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (i == (count - 1)) {
                double delt = this.getContext().getResources().getDisplayMetrics().density * 20.0F;
                // The last child goes in its own row-major slot, based on colNum.
                int left = (i % colNum) * itemWidth + (int) (delt + 0.5);
                int top = (i / colNum) * itemHeight;
                int right = Math.min(left + itemWidth, r);
                int bottom = Math.min(top + itemHeight, b);
                getChildAt(i).layout(left, top, right, bottom);
            }else{
                double delt = this.getContext().getResources().getDisplayMetrics().density * 20.0F;
                int left = (i % colNum) * itemWidth + (int) (delt + 0.5);
                int top = (i / colNum) * itemHeight;
                int right = Math.min(left + itemWidth, r);
                int bottom = Math.min(top + itemHeight, b);
                getChildAt(i).layout(left, top, right, bottom);
            }
        }
    }


    /**
     * An ImageView inserts the Emotion in its tag, and a TextView inserts its text. postClickEvent
     * runs for every click that reaches here, even one that inserts nothing.
     */
    public void onClick(View v) {
        if (v instanceof ImageView) {
            ImageView img = (ImageView) v;
            Object emotionObj = img.getTag(R.id.tag_key_emotion);
            if (emotionObj instanceof Emotion){
                Emotion emotion = (Emotion) emotionObj;
                mHandler.insertSmiley(this.getContext(),emotion,img.getDrawable());
            }
        }else if (v instanceof TextView){
            TextView key = (TextView) v;
            mHandler.insertString(key.getText().toString());
        }
        PVUtil.postClickEvent(getContext(), 3);
    }
}
