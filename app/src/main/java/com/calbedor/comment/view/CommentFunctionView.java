/*
 * Action bar for a comment area with assist text, a comment icon plus count, a share icon and a
 * collect icon. init inflates the layout and makes this view the click handler for each of them;
 * onClick then forwards the tapped view to whichever external listener the caller set for that
 * area. The comment count can appear in one of two text views: setCommentCount picks the second
 * one only when both the share and collect icons are gone, so visibility setters for those icons
 * should run before the count is set.
 */
package com.calbedor.comment.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.FontsUtil;

/**
 * 文件名:  CommentFunctionView
 * 描述:    功能区 -- 辅助文字、评论数、分享、收藏
 */

public class CommentFunctionView extends RelativeLayout implements View.OnClickListener {

    /**
     * Last count accepted by setCommentCount; setCommentVisibility replays it when the icon is
     * shown again. It starts empty rather than null, so a replay before any count shows an empty
     * label.
     */
    private String mCommentCountStr = "";
    /**
     * Mirrors the last setCollectState call and changes only through that method.
     */
    private boolean isCollectState;
    private Context mContext;
    private TextView mAssistText;
    private ImageView mCommentIcon;
    private TextView mCommentCount;
    private TextView mCommentCount1;
    private ImageView mShareIcon;
    private ImageView mCollectIcon;

    private View.OnClickListener mAssistClickListener;
    private View.OnClickListener mCommentClickListener;
    private View.OnClickListener mShareClickListener;
    private View.OnClickListener mCollectClickListener;

    public CommentFunctionView(Context context) {
        super(context);
        init(context);
    }

    public CommentFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        inflate(mContext, R.layout.ahlib_comment_function_view, this);

        mAssistText = (TextView) findViewById(R.id.assist_text);
        mCommentIcon = (ImageView) findViewById(R.id.comment_icon);
        mCommentCount = (TextView) findViewById(R.id.comment_count);
        mCommentCount1 = (TextView) findViewById(R.id.comment_count_1);
        mShareIcon = (ImageView) findViewById(R.id.share_icon);
        mCollectIcon = (ImageView) findViewById(R.id.collect_icon);

        // Both count views get the same font because either may end up shown.
        mCommentCount.setTypeface(FontsUtil.getAvenirHeavyFont());
        mCommentCount1.setTypeface(FontsUtil.getAvenirHeavyFont());

        mAssistText.setOnClickListener(this);
        mCommentIcon.setOnClickListener(this);
        mCommentCount.setOnClickListener(this);
        // mCommentCount1 is not registered here, so onClick never receives taps on it.
        mShareIcon.setOnClickListener(this);
        mCollectIcon.setOnClickListener(this);
    }

    public void setAssistText(String assistText) {
        mAssistText.setText(assistText);
    }

    public void setAssistVisibility(int visibility) {
        mAssistText.setVisibility(visibility);
    }

    /**
     * 设置评论 icon, 评论数目
     */
    public void setComment(@DrawableRes int icon, String commentCount) {
        mCommentIcon.setBackgroundResource(icon);
        setCommentCount(commentCount);
    }

    public void setCommentCount(String str) {
        // Null input or a hidden comment icon leaves the stored string and both count views
        // untouched.
        if ((str == null)||(mCommentIcon.getVisibility() == View.GONE)||(mCommentIcon.getVisibility() == View.INVISIBLE)) {
            return;
        }
        mCommentCountStr = str;
        mCommentCount1.setVisibility(View.GONE);
        mCommentCount.setVisibility(View.GONE);

        // Example: with share and collect both GONE the text goes to mCommentCount1; if either is
        // VISIBLE or INVISIBLE it goes to mCommentCount. The other count view stays hidden.
        if ((mCollectIcon.getVisibility() == View.GONE) && (mShareIcon.getVisibility() == View.GONE)) {
            mCommentCount1.setText(str);
            mCommentCount1.setVisibility(View.VISIBLE);
        } else {
            mCommentCount.setText(str);
            mCommentCount.setVisibility(View.VISIBLE);
        }
    }

    public void setCommentVisibility(int visibility) {
        // Hiding covers the icon and both count views; showing sets the icon first so that
        // setCommentCount's visibility check passes, then redraws the stored count.
        if ((View.GONE == visibility) || (View.INVISIBLE == visibility)) {
            mCommentIcon.setVisibility(visibility);
            mCommentCount.setVisibility(visibility);
            mCommentCount1.setVisibility(visibility);
        } else {
            mCommentIcon.setVisibility(visibility);
            setCommentCount(mCommentCountStr);
        }
    }

    /**
     * 设置分享 icon
     */
    public void setShareIcon(@DrawableRes int icon) {
        mShareIcon.setBackgroundResource(icon);
    }

    public void setShareVisibility(int visibility) {
        mShareIcon.setVisibility(visibility);
    }

    /**
     * 设置收藏的状态 icon
     */
    public void setCollectState(boolean isCollect) {
        this.isCollectState = isCollect;
        // The state icon goes into the image slot while setCollect sets the background, so the two
        // calls set different layers of the same ImageView.
        mCollectIcon.setImageResource(isCollectState ? R.drawable.ahlib_icon_collect_yellow : R.drawable.ahlib_icon_collect_black);
    }

    public boolean isCollectState() {
        return isCollectState;
    }

    public void setCollect(@DrawableRes int icon) {
        mCollectIcon.setBackgroundResource(icon);
    }

    public void setCollectVisibility(int visibility) {
        mCollectIcon.setVisibility(visibility);
    }

    public void setAssistClickListener(View.OnClickListener assistClickListener) {
        this.mAssistClickListener = assistClickListener;
    }

    public void setCommendClickListener(View.OnClickListener commendClickListener) {
        this.mCommentClickListener = commendClickListener;
    }

    public void setShareClickListener(View.OnClickListener shareClickListener) {
        this.mShareClickListener = shareClickListener;
    }

    public void setCollectClickListener(View.OnClickListener collectClickListener) {
        this.mCollectClickListener = collectClickListener;
    }

    public TextView getAssistText() {
        return mAssistText;
    }

    public ImageView getCommentIcon() {
        return mCommentIcon;
    }

    /**
     * Returns only the first count view; mCommentCount1 has no getter.
     */
    public TextView getCommentCount() {
        return mCommentCount;
    }

    public ImageView getShareIcon() {
        return mShareIcon;
    }

    public ImageView getCollectIcon() {
        return mCollectIcon;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.assist_text == id) {
            if (mAssistClickListener != null) {
                mAssistClickListener.onClick(v);
            }
        } else if ((R.id.comment_count == id) || (R.id.comment_icon == id)) {
            // Taps on the icon and on mCommentCount both go to the comment listener.
            if (mCommentClickListener != null) {
                mCommentClickListener.onClick(v);
            }
        } else if (R.id.share_icon == id) {
            if (mShareClickListener != null) {
                mShareClickListener.onClick(v);
            }
        } else if (R.id.collect_icon == id) {
            if (mCollectClickListener != null) {
                mCollectClickListener.onClick(v);
            }
        }
    }

}
