/*
 * Footer row of a comment: it shows the play time, a reply button and, depending on the bean,
 * either a reply-count label for hot comments or assist text and a feedback icon for regular ones.
 * initUI inflates the layout and routes taps on the reply text, feedback icon and empty area to
 * onClick. onClick forwards the bean last passed to updateUI to the matching ICommentListener
 * method.
 */
package com.calbedor.comment.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.comment.bean.CommentBean;
import com.calbedor.mainlib.R;

/**
 * 文件名:  CommentBottomView
 * 描述:    评论底部view
 */

public class CommentBottomView extends BaseCommentView implements View.OnClickListener {

    /**
     * Bean from the last non-null updateUI; it stays null until then, so clicks before the first
     * bind hand the listener null.
     */
    private CommentBean mCommentBean;

    private RelativeLayout mCommentBottomLayout;//回复时间(播放器时间)、回复或内容反馈
    private TextView mReplyTime;
    private LinearLayout mReplyLayout;//回复楼
    private ImageView mReplyRightArrow;
    private TextView mReplyText;//回复
    private TextView mAssistText;
    private ImageView mCommentFeedback;

    public CommentBottomView(Context context) {
        super(context);
    }

    public CommentBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initUI(Context context) {
        this.mContext = context;
        // String tag that distinguishes this sub-view from the image-list and reply sub-views,
        // which set their own tags.
        setTag("comment_sub_bottom_view");
        inflate(mContext, R.layout.ahlib_comment_bottom_view, this);
        mCommentBottomLayout = (RelativeLayout) findViewById(R.id.comment_bottom_layout);
        mReplyTime = (TextView) findViewById(R.id.reply_time);
        mReplyLayout = (LinearLayout) findViewById(R.id.reply_layout);
        mReplyRightArrow = (ImageView) findViewById(R.id.reply_right_arrow);
        mReplyText = (TextView) findViewById(R.id.reply_text);
        mAssistText = (TextView) findViewById(R.id.assist_text);
        mCommentFeedback = (ImageView) findViewById(R.id.comment_feedback);

        mReplyText.setOnClickListener(this);
        mCommentFeedback.setOnClickListener(this);
        mCommentBottomLayout.setOnClickListener(this);
    }

    @Override
    public void updateUI(CommentBean bottomBean) {
        // A null bean leaves the view and the stored bean unchanged.
        if (bottomBean == null) {
            return;
        }

        this.mCommentBean = bottomBean;

        /* 回复时间 */
        mReplyTime.setText(bottomBean.getPlayTime());

        boolean isHotComment = bottomBean.isHotComment();
        if (isHotComment) {
            // 热评状态
            mReplyText.setText("回复");
            int replyCount = bottomBean.getReplyCount();
            if (replyCount != 0) {
                // The count is capped for display, e.g. 12345 shows as "9999条回复"; a count of 0
                // keeps the plain "回复" label.
                if (replyCount > 9999) {
                    replyCount = 9999;
                }
                mReplyText.setText(replyCount + "条回复");
            }
            mCommentFeedback.setVisibility(View.GONE);
            mAssistText.setVisibility(View.GONE);
        } else {
            // 常规评论状态
            mCommentFeedback.setVisibility(View.VISIBLE);
            mAssistText.setVisibility(View.VISIBLE);

            mReplyText.setText("回复");
            mReplyText.setTextColor(Color.parseColor("#111E36"));
            // Empty assist text clears whatever text the view held before, which matters when the
            // view is rebound to another bean.
            if (!TextUtils.isEmpty(bottomBean.getAssistText())) {
                mAssistText.setText(bottomBean.getAssistText());
            } else {
                mAssistText.setText("");
            }
        }

        // These two lines run after either branch, so isShowFeedBack decides the feedback icon's
        // final visibility, even for hot comments whose branch just hid it.
        mReplyLayout.setVisibility(mCommentBean.isShowReply() ? View.VISIBLE : View.GONE);
        mCommentFeedback.setVisibility(mCommentBean.isShowFeedBack() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each branch checks the listener for null, so taps before setICommentListener do nothing.
        int id = v.getId();
        if (R.id.reply_text == id) { // 回复
            if (this.mICommentListener != null) {
                this.mICommentListener.onClickReply(this.mCommentBean);
            }
        } else if (R.id.comment_feedback == id) { // 反馈
            if (this.mICommentListener != null) {
                this.mICommentListener.onClickFeedback(this.mCommentBean);
            }
        } else if (R.id.comment_bottom_layout == id) { // 空白区域
            if (this.mICommentListener != null) {
                this.mICommentListener.onClickBottomEmptySpace(this.mCommentBean);
            }
        }
    }
}
