/*
 * Base for the comment sub-views: every constructor stores the context and then calls initUI,
 * after which callers bind data with updateUI and receive taps through the listener passed to
 * setICommentListener.
 */
package com.calbedor.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.calbedor.comment.bean.CommentBean;
import com.calbedor.comment.iface.ICommentListener;

/**
 * 文件名:  BaseCommentView
 * 描述:    评论页 - 各自评论布局基类
 */

public abstract class BaseCommentView extends RelativeLayout {

    Context mContext;

    /* 业务操作回掉接口 */
    ICommentListener mICommentListener;

    /**
     * initUI runs from inside this constructor, before a subclass's own field initializers, so any
     * subclass field given an initializer would overwrite what initUI assigned to it.
     */
    public BaseCommentView(Context context) {
        super(context);
        this.mContext = context;
        initUI(context);
    }

    public BaseCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initUI(context);
    }

    public BaseCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initUI(context);
    }

    public void setICommentListener(ICommentListener iCommentListener){
        this.mICommentListener = iCommentListener;
    }

    /**
     * 初始化相关view
     */
    public abstract void initUI(Context context);

    /**
     * 更新UI
     *
     * @param commentBean
     */
    public abstract void updateUI(CommentBean commentBean);
}
