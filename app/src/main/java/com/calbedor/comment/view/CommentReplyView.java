/*
 * Preview of a comment's replies: up to two reply lines, each built as bold names plus content
 * with emoji conversion, and a "view all" label with an arrow when the reply count exceeds two.
 * updateUI hides all four views, fills the first one or two lines via setReplyContent and then
 * decides on the "view all" label. onClick sends taps on the outer layout and on the content
 * layout to two different listener methods.
 */
package com.calbedor.comment.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.comment.bean.CommentBean;
import com.calbedor.comment.bean.ReplyBean;
import com.calbedor.emoj.utils.EmojStringUtil;
import com.calbedor.mainlib.R;

import java.util.List;

/**
 * 文件名:  CommentReplyView
 * 描述:    回复
 */

public class CommentReplyView extends BaseCommentView implements View.OnClickListener {

    private CommentBean mCommentBean;
    private TextView mReplyText01;
    private TextView mReplyText02;
    private TextView mReplyMore;
    private ImageView mReplyMoreArrow;

    public CommentReplyView(Context context) {
        super(context);
    }

    public CommentReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initUI(Context context) {
        this.mContext = context;

        setTag("comment_sub_reply_view");
        inflate(mContext, R.layout.comment_reply_view, this);

        mReplyText01 = (TextView) findViewById(R.id.reply_1);
        mReplyText02 = (TextView) findViewById(R.id.reply_2);
        mReplyMore = (TextView) findViewById(R.id.reply_more);
        mReplyMoreArrow = (ImageView) findViewById(R.id.reply_more_arrow);

        findViewById(R.id.comment_reply_view_layout).setOnClickListener(this);
        findViewById(R.id.comment_reply_content_layout).setOnClickListener(this);
    }

    @Override
    public void updateUI(CommentBean bottomBean) {
        // The reply list may hold more than two entries; only the first two are shown.
        List<ReplyBean> imageUrls = bottomBean.getReplyList();
        this.mCommentBean = bottomBean;

        // With no replies the method returns before the visibility reset below, so the four views
        // keep their previous state.
        if ((imageUrls == null) || imageUrls.isEmpty()) {
            return;
        }

        int size = imageUrls.size();

        /* 默认隐藏回复 gone */
        mReplyText01.setVisibility(View.GONE);
        mReplyText02.setVisibility(View.GONE);
        mReplyMore.setVisibility(View.GONE);
        mReplyMoreArrow.setVisibility(View.GONE);

        /* 添加回复列表内容 */
        setReplyContent(mReplyText01, imageUrls.get(0));
        if (size >= 2) {
            setReplyContent(mReplyText02, imageUrls.get(1));
        }

        /* 全部回复文本 */
        if ((mCommentBean.getReplyCount() > 2) && (size >= 2)) {
            // The label needs both more than two replies in total and at least two loaded entries;
            // e.g. a count of 5 with 2 entries shows "查看全部5条对话".
            mReplyMore.setText("查看全部" + mCommentBean.getReplyCount() + "条对话");
            mReplyMore.setVisibility(View.VISIBLE);
            mReplyMoreArrow.setVisibility(View.VISIBLE);
        }
    }

    private void setReplyContent(TextView replyTextView, ReplyBean replyBean) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        /* 回复内容样式构造 */
        builder.append(replyBean.getName());
        String replyBeanTargetName = replyBean.getTargetName();
        if (!TextUtils.isEmpty(replyBeanTargetName)) {
            // 两个用户对话时添加"回复"字样及被回复人
            builder.append(" 回复 ");
            builder.append(replyBeanTargetName);
        }

        builder.append(": ");

        // 有图片时，添加图片标识
        List<String> imageList = replyBean.getImageList();
        if (imageList != null && !imageList.isEmpty()) {
            // The marker goes after ": " and before the content, so it does not shift the bold
            // ranges computed later.
            builder.append("「图片」");
        }

        CharSequence text = EmojStringUtil.transhlate(mContext, replyBean.getContent(), replyTextView.getLineHeight());
        builder.append(text);

        // Span offsets follow the text built above: the name, then " 回复 " of 4 characters, the
        // target name and ":". Example: name "Al" and target "Bo" give "Al 回复 Bo: ..."; bold
        // covers 0–2 for "Al" and 6–9 for "Bo:".
        int nameLength = replyBean.getName().length();
        if (!TextUtils.isEmpty(replyBeanTargetName)) {
            /* 字体对用户名字进行高亮 */
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int he = nameLength + 4;
            int hr = he + replyBean.getTargetName().length() + 1;
            /* 字体对用户回复的人名字进行高亮 */
            builder.setSpan(new StyleSpan(Typeface.BOLD), he, hr, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Without a target the bold range spans the name and the following colon, e.g. 0–3 for
            // "Al:".
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, nameLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        replyTextView.setText(builder);
        replyTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.comment_reply_view_layout == id) { //全部回复,空白区域
            if (this.mICommentListener != null) {
                this.mICommentListener.onClickMoreReplyEmptySpace(this.mCommentBean);
            }
        } else if (R.id.comment_reply_content_layout == id) { //回复区域
            if (this.mICommentListener != null) {
                this.mICommentListener.onClickMoreReplyList(this.mCommentBean);
            }
        }
    }
}
