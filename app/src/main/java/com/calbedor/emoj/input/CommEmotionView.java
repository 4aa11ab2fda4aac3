/*
 * Shows a row of quick-pick emoticons, built from the layout's ImageView children and filled from
 * a '|'-separated list of "name,escapeCode" entries saved in EmojPreference, or from the four
 * built-in entries when nothing is saved. Each child carries its Emotion in the tag_key_emotion
 * tag and loads its picture from a local file. A click passes that Emotion to the
 * EmotionInputHandler. When the handler reports any inserted emotion, insertEmotion moves it to
 * the front, reusing the last child if it is absent, and saves the new order. setInputHandler must
 * run before the first click, and setHeaderView before the first insertEmotion.
 */
package com.calbedor.emoj.input;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.emoj.utils.PVUtil;
import com.calbedor.mainlib.R;

import java.util.Arrays;

public class CommEmotionView extends LinearLayout {
    private static final String TAG = "CommEmotionView";
    public SmileyInputHeaderView mHeaderView;
    private EmotionInputHandler mHandler;
    /**
     * Default entries, each "fileName,escapeCode", used only when no saved list exists. Entry i is
     * bound to child i, so the layout needs at least as many ImageView children as there are
     * entries.
     */
    String[] comm = new String[]{
            "automoji_wonderful,[棒棒哒]",
            "automoji_laugh,[大笑]",
            "automoji_drool,[色]",
            "automoji_eatmelon,[吃瓜群众]"
    };

    public CommEmotionView(Context context) {
        this(context,null);
    }

    public CommEmotionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommEmotionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.input_comm_emotion,this);
        //获取本地数据
        String emojSp = EmojPreference.getString(getContext(), EmojPreference.KEY_COMM_SMILEY);
        LogUtils.d(TAG, "comm Emoji(emojSp):"+emojSp);
        if (!TextUtils.isEmpty(emojSp)){
            // Saved lists use '|' between entries, the same separator insertEmotion writes.
            comm = emojSp.split("\\|");
        }
        LogUtils.d(TAG, "comm Emoji(comm):"+Arrays.toString(comm));
        for (int i=0; i< comm.length ; i++){
            final ImageView childRef = (ImageView) getChildAt(i);
            // Text before the comma becomes the file name and text after it the escape code.
            final Emotion emotion = new Emotion(comm[i].split(",")[0],comm[i].split(",")[1]);
            childRef.setTag(R.id.tag_key_emotion,emotion);
            LogUtils.d(TAG, "comm Emoji(filePath):"+emotion.getFilePath());
            AHPictureHelper.getInstance().loadBitmap("file://"+emotion.getFilePath(), new BitmapLoadListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    if (childRef != null){
                        childRef.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onFailure(String url, Throwable throwable) {

                }
            });

            childRef.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The emotion is read from the tag at click time, not captured, because
                    // insertEmotion can re-tag the reused last child with a new emotion.
                    Emotion emotion = (Emotion) v.getTag(R.id.tag_key_emotion);
                    mHandler.insertSmiley(getContext(),emotion,((ImageView)v).getDrawable());
                    PVUtil.postClickEvent(getContext(), 1);
                }
            });
        }
    }
    public void setHeaderView(SmileyInputHeaderView headerView) {
        mHeaderView = headerView;
    }

    public void setInputHandler(EmotionInputHandler handler) {
        mHandler = handler;
        // Registering here lets the handler report every insertion, including ones from the grid
        // pages, so the quick-pick row stays in recent-use order.
        mHandler.setInsertEmotionListener(new EmotionInputHandler.InsertEmotionListener() {
            @Override
            public void onInsertEmotion(Emotion emotion) {
                insertEmotion(emotion);
            }
        });
    }

    public void insertEmotion(Emotion emotion) {
        if (emotion == null)
            return;
        // Holds the new saved list, built as the children are scanned: the matched or new entry
        // goes to the front and the others follow with '|'. Example: children A,B,C,D and a match
        // on C give "|A", "|A|B", then "C|A|B", then "C|A|B|D".
        String exist = "";
        ImageView lastOne = null;//中间态,多个View或有重复View
        for (int i = 0; i < this.getChildCount(); i++) {
            ImageView temp = (ImageView) this.getChildAt(i);
            Emotion temEmotion = (Emotion) temp.getTag(R.id.tag_key_emotion);
            if (temEmotion.getEscapeCode().equals(emotion.getEscapeCode())) {
                // A match at index 0 is already in front, so the method returns without reordering
                // or saving.
                if (i == 0)  //已经是第一个了无需再动
                    return;
                else
                    lastOne = temp; //找到一个,优先级最高
                exist = temEmotion.getSmileyMapString() + exist;
            } else if (lastOne != null || i != this.getChildCount() - 1) {  //已经找到或者不是最后一个
                exist = exist + "|" + temEmotion.getSmileyMapString();
            }
        }
        if (lastOne == null) {
            //没有找到,复用最后一个View显示新表情,并移到第一位
            final ImageView delete = (ImageView) this.getChildAt(this.getChildCount() - 1);
            delete.setTag(R.id.tag_key_emotion, emotion);
            lastOne = delete;
            AHPictureHelper.getInstance().loadBitmap("file://"+emotion.getFilePath(), new BitmapLoadListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    if (delete != null){
                        delete.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onFailure(String url, Throwable throwable) {

                }
            });
            exist = emotion.getSmileyMapString() + exist;
        }
        saveCommToSP(exist);
        // Removing and re-adding at index 0 moves the view to the front; the rest keep their
        // order.
        this.removeView(lastOne);
        this.addView(lastOne, 0);
        // Lets the onLayout override lay out again, because a reorder does not change this view's
        // bounds.
        mForceLayout = true;
        mHeaderView.forceLayout();
    }

    private void saveCommToSP(String exitString) {
        LogUtils.d(TAG, ",insertEmotion(saveCommToSP):" + exitString);
        EmojPreference.putString(getContext(), EmojPreference.KEY_COMM_SMILEY, exitString);
    }

    private boolean mForceLayout = false;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // LinearLayout positions the children only when the bounds change or a reorder has set
        // mForceLayout; the flag is cleared so the next pass skips layout again.
        if (changed || mForceLayout) {
            mForceLayout = false;
            super.onLayout(changed, l, t, r, b);
        }
    }
}
