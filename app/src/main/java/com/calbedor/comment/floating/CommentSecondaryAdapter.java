/*
 * Adapts a list of CommentBean to a list view, backed by an ArrayList that it creates itself.
 * setDatas appends entries. Other methods replace, insert or remove entries by position or by
 * comment id, and id matching uses getCommentId().equals. Each mutating method that gets past its
 * null check calls notifyDataSetChanged, even when the list did not change. getView keeps one
 * CommentViewHolder per row view in the view's tag, and applies the three popup-menu flags each
 * time it binds a row.
 */
package com.calbedor.comment.floating;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbedor.comment.bean.CommentBean;
import com.calbedor.comment.holder.CommentViewHolder;
import com.calbedor.comment.iface.ICommentListener;

import java.util.ArrayList;
import java.util.List;

public class CommentSecondaryAdapter extends BaseAdapter {

    /**
     * Holds the holder of the row most recently bound; it is only a working variable for getView.
     */
    private CommentViewHolder mCommentViewHolder;
    private Context mContext;
    /**
     * 评论回调
     */
    private ICommentListener mICommentListener;
    /**
     * 评论集合
     */
    private List<CommentBean> mCommentBeans;

    /**
     * The copy, share and delete flags all start true and are read at each getView.
     */
    private boolean showCopy = true;
    /**
     * 分享
     */
    private boolean showShare = true;
    /**
     * 删除
     */
    private boolean showDel =  true;

    public CommentSecondaryAdapter(Context context, ICommentListener iCommentListener) {
        this.mContext = context;
        this.mICommentListener = iCommentListener;
        mCommentBeans = new ArrayList<>();
    }

    /**
     * Appends rather than replaces, so call clearComment first to swap the data; a null or empty
     * list only triggers a refresh.
     */
    public void setDatas(List<CommentBean> list) {
        if (list != null && !list.isEmpty()) {
            this.mCommentBeans.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void updateData(CommentBean commentBean, int position) {
        // Valid positions run from 0 to count−1; for example, with 3 items position 3 is ignored.
        if (getCount() > position && position >= 0) {
            mCommentBeans.set(position, commentBean);
        }
        notifyDataSetChanged();
    }

    public void insertData(CommentBean commentBean, int position) {
        // The same range check applies, so with 3 items position 3 is skipped and this only
        // inserts in front of an existing entry.
        if (getCount() > position && position >= 0) {
            mCommentBeans.add(position, commentBean);
        }
        notifyDataSetChanged();
    }

    public void deleteData(int position) {
        if (getCount() > position && position >= 0) {
            mCommentBeans.remove(position);
        }
        notifyDataSetChanged();
    }

    /**
     * 删除评论
     *
     * @param tobeDeleteCommentBean 要删除的评论
     */
    public void deleteData(CommentBean tobeDeleteCommentBean) {
        int position = 0;
        boolean contains = false;
        // A null argument returns before the refresh, unlike the other mutators.
        if (tobeDeleteCommentBean == null) return;
        // Only the first entry whose id matches is removed; when nothing matches, the list is
        // unchanged.
        for (int i = 0; i < getCount(); i++) {
            if (mCommentBeans.get(i).getCommentId().equals(tobeDeleteCommentBean.getCommentId())) {
                contains = true;
                position = i;
                break;
            }
        }
        if (contains) {
            mCommentBeans.remove(position);
        }
        notifyDataSetChanged();
    }

    /**
     * 按评论id替换对应的评论
     *
     * @param tobeUpdateCommentBean 新的评论
     */
    public void updateData(CommentBean tobeUpdateCommentBean) {
        for (int i = 0; i < getCount(); i++) {
            // The first entry whose id matches is replaced in place, so its position is kept.
            if (mCommentBeans.get(i).getCommentId().equals(tobeUpdateCommentBean.getCommentId())) {
                mCommentBeans.set(i, tobeUpdateCommentBean);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 清除评论数据
     */
    public void clearComment() {
        this.mCommentBeans.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCommentBeans.size();
    }

    @Override
    public CommentBean getItem(int position) {
        return mCommentBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        //对ViewHodler赋予适配器item的条目view
        if (view == null) {
            mCommentViewHolder = new CommentViewHolder(mContext,mICommentListener);
            view = mCommentViewHolder.getCommentMainView();
            view.setTag(mCommentViewHolder);
        } else {
            mCommentViewHolder = (CommentViewHolder) view.getTag();
        }
        CommentBean commentItem = getItem(position);
        mCommentViewHolder.updateCommentMainView(commentItem);
        // New flags from updateLongClickPopupMenu apply only to rows bound after the call.
        mCommentViewHolder.updateLongClickPopupMenu(showCopy, showShare, showDel);
        return view;
    }


    /**
     * This does not call notifyDataSetChanged, so rows already on screen keep their old menu until
     * they are bound again.
     */
    public void updateLongClickPopupMenu(boolean showCopy, boolean showShare, boolean showDel) {
        this.showCopy = showCopy;
        this.showShare = showShare;
        this.showDel = showDel;
    }
    
}
