/*
 * A LinearLayout used as the root container of a comment item. It stores only its context and an
 * ICommentListener, and CommentViewHolder adds and removes its children.
 */
package com.calbedor.comment.holder;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calbedor.comment.iface.ICommentListener;

/**
 * 评论Item，主View 为对应数据承载View
 */
public class CommentMainView extends LinearLayout {

    private Context mContext;
    private ICommentListener mICommentListener;

    public CommentMainView(Context context) {
        super(context);
        init(context);
    }

    public CommentMainView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentMainView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors run this, so the context is stored whichever one is used.
     */
    private void init(Context context) {
        this.mContext = context;
    }

    public void setICommentListener(ICommentListener iCommentListener){
        mICommentListener = iCommentListener;
    }
}
