package com.calbedor.comment.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.calbedor.comment.bean.CommentBean;
import com.calbedor.comment.iface.ICommentListener;
import com.calbedor.mainlib.R;

/**
 * CommentViewHolder代理 为了匹配 {@link RecyclerView} 内部处理对应逻辑处理
 */
public class CommentRecyclerViewHolder extends RecyclerView.ViewHolder{
    private CommentViewHolder mCommentViewHolder;
    /**
     * Note: You must use {{@link LayoutInflater#inflate(int, ViewGroup, boolean)}}  should
     * always pass false as the value for {@code attachToRoot} because {@link RecyclerView} will
     * take care attaching the item view for you.
     *
     * @param context  上下文
     * @param view     item 视图View
     * @param listener item回调接口
     */
    private CommentRecyclerViewHolder(Context context,View view, ICommentListener listener) {
        super(view);
        // Delegates all binding to CommentViewHolder, which works on the same item view that
        // RecyclerView holds.
        mCommentViewHolder = new CommentViewHolder(context, view, listener);
    }

    public CommentMainView getCommentMainView(){
        return mCommentViewHolder.getCommentMainView();
    }

    public void updateCommentMainView(CommentBean bean) {
        mCommentViewHolder.updateCommentMainView(bean);
    }

    public void updateLongClickPopupMenu(boolean show, boolean delSelf, boolean delOther){
        mCommentViewHolder.updateLongClickPopupMenu( show,  delSelf,  delOther);
    }

    public static CommentRecyclerViewHolder getCommentViewHolder(Context context, ICommentListener listener){
        // Inflating with a null root drops the root's XML layout params. CommentViewHolder sets
        // MATCH_PARENT by WRAP_CONTENT params right after.
        return new CommentRecyclerViewHolder(context, LayoutInflater.from(context).inflate(R.layout.ahlib_comment_main_view_holder, null, false),listener);
    }

}
