/*
 * Builds one comment item and refreshes it for each CommentBean. initViewHolder casts the inflated
 * root to CommentMainView. It also creates five content subviews and four label or divider views
 * once, caches them by resource id, and reuses those same instances on every update.
 * updateCommentMainView adds or removes each cached view in a fixed order based on the bean: top
 * labels at index 0, then the top, image list, text body, reply and bottom views, and last a bar
 * or a divider line. Insert positions come from getInsertIndex, which looks for children whose tag
 * equals a given string. isInclusiveView checks membership by object identity.
 */
package com.calbedor.comment.holder;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.comment.bean.CommentBean;
import com.calbedor.comment.bean.CommentImageBean;
import com.calbedor.comment.bean.ReplyBean;
import com.calbedor.comment.iface.ICommentListener;
import com.calbedor.comment.view.BaseCommentView;
import com.calbedor.comment.view.CommentBottomView;
import com.calbedor.comment.view.CommentImageListView;
import com.calbedor.comment.view.CommentReplyView;
import com.calbedor.comment.view.CommentTextBodyView;
import com.calbedor.comment.view.CommentTopView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.image.LogUtils;
import com.calbedor.mainlib.R;

import java.util.List;

/**
 * 评论 Item view holder.
 * 根据数据修改对应view，主评论和回复评论的不同属性可以编写在里面，方便统一处理。
 */

public class CommentViewHolder {

    private Context mContext;
    private CommentMainView mCommentMainView;
    /**
     * Resource ids serve only as keys here; the views are built in code, not found in a layout.
     */
    private SparseArray<BaseCommentView> mCommentView = new SparseArray<>();
    /**
     * Each of these views is inflated with a null root, so it has no layout params until it is
     * added to the container.
     */
    private SparseArray<View> mCommentLableView = new SparseArray<>();
    private ICommentListener mCommentListener;

    /**
     * @param context item View上下文
     * @param view    item 视图View
     */
    public CommentViewHolder(Context context, View view, ICommentListener listener) {
        initViewHolder(context, view, listener);
    }

    /**
     * Inflating with a null root drops the root layout params from the XML; initViewHolder then
     * sets MATCH_PARENT width and WRAP_CONTENT height.
     */
    public CommentViewHolder(Context context, ICommentListener listener) {
        this(context, LayoutInflater.from(context).inflate(R.layout.ahlib_comment_main_view_holder,
                null, false), listener);
    }

    private void initViewHolder(Context context, View view, ICommentListener listener) {
        mContext = context;
        // The layout's root must be a CommentMainView, or this cast throws ClassCastException.
        mCommentMainView = (CommentMainView) view;
        mCommentListener = listener;
        mCommentMainView.setICommentListener(mCommentListener);
        mCommentMainView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        //添加所有的子View
        mCommentView.append(R.id.comment_sub_top_view, new CommentTopView(mContext));
        mCommentView.append(R.id.comment_sub_image_list_view, new CommentImageListView(mContext));
        mCommentView.append(R.id.comment_sub_text_body_view, new CommentTextBodyView(mContext));
        mCommentView.append(R.id.comment_sub_reply_view, new CommentReplyView(mContext));
        mCommentView.append(R.id.comment_sub_bottom_view, new CommentBottomView(mContext));
        //添加所有的标签子View
        mCommentLableView.append(R.id.comment_hot_item_top_lable, View.inflate(mContext,
                R.layout.ahlib_comment_hotcomment_label_view, null));
        mCommentLableView.append(R.id.comment_all_item_top_lable, View.inflate(mContext,
                R.layout.ahlib_comment_secondary_allcomment_view, null));
        mCommentLableView.append(R.id.main_comment_item_bottom_bar, View.inflate(mContext,
                R.layout.ahlib_comment_bar_item, null));
        mCommentLableView.append(R.id.comment_list_item_bottom_line, View.inflate(mContext,
                R.layout.ahlib_comment_list_bottom_line, null));
    }

    /**
     * 当前item 包含热评标签
     */
    private void addHotCommentLabel(boolean show) {
        // Inserting at index 0 means a label added later goes above one already present. When both
        // labels are shown on an empty container, the hot label is added first as [hot], and then
        // the all-comments label is put at 0, which gives [all, hot].
        View lableview = mCommentLableView.get(R.id.comment_hot_item_top_lable);
        boolean isInclusiveView = isInclusiveView(lableview);
        if (show) {
            if (!isInclusiveView) {
                mCommentMainView.addView(lableview, 0);
            }
        } else {
            if (isInclusiveView) {
                mCommentMainView.removeView(lableview);
            }
        }
    }

    /**
     * 当前item 包含全部评论标签
     */
    private void addAllCommentLabel(boolean show) {
        View allView = mCommentLableView.get(R.id.comment_all_item_top_lable);
        boolean isInclusiveView = isInclusiveView(allView);
        if (show) {
            if (!isInclusiveView) {
                mCommentMainView.addView(allView, 0);
            }
        } else {
            if (isInclusiveView) {
                mCommentMainView.removeView(allView);
            }
        }
    }

    /**
     * 添加多余ItemView 底部控制View, （包括底部灰色整条分割Bar）
     */
    private void addMainCommentBar(boolean isMainComment) {
        // removeView does nothing for a view that is not a child, so one call covers both the
        // present and the absent case. Only one of the two views stays, and it is appended at the
        // end, after the bottom view that updateCommentMainView added just before.
        View bottonView = mCommentLableView.get(R.id.main_comment_item_bottom_bar);
        View lineView = mCommentLableView.get(R.id.comment_list_item_bottom_line);
        //主评论是灰色整条，回复评论底部是分割线
        if (isMainComment) {
            mCommentMainView.removeView(lineView);
            if (!isInclusiveView(bottonView)) {
                mCommentMainView.addView(bottonView, new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(mContext,10f)));
            }
        } else {
            mCommentMainView.removeView(bottonView);
            if (!isInclusiveView(lineView)) {
                mCommentMainView.addView(lineView, new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(mContext,0.5f)));
            }
        }
    }

    /**
     * 添加评论人头像 + 点赞 的View ({@link CommentTopView})
     */
    private void addCommentTopView(CommentBean bean) {
        // Appended without an index and never removed, so once added it keeps its place; the data
        // and the listener are set again on every update because the view is reused.
        BaseCommentView commentView = mCommentView.get(R.id.comment_sub_top_view);
        if (!isInclusiveView(commentView)) {
            LinearLayout.LayoutParams params = new LinearLayout
                    .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                    .LayoutParams.WRAP_CONTENT);
            params.leftMargin = ScreenUtils.dpToPxInt(mContext, 16f);
            params.rightMargin = ScreenUtils.dpToPxInt(mContext, 16f);
            mCommentMainView.addView(commentView, params);
        }
        commentView.updateUI(bean);
        commentView.setICommentListener(mCommentListener);
    }

    /**
     * 添加评论图片List的 View ({@link CommentImageListView})
     */
    private void addImageCommentListView(CommentBean bean) {
        // Shown only when the image list is non-null and non-empty; otherwise any copy already in
        // the container is removed.
        List<CommentImageBean> list = bean.getCommentImageUrls();
        BaseCommentView commentView = mCommentView.get(R.id.comment_sub_image_list_view);
        boolean isInclusiveView = isInclusiveView(commentView);
        if ((list != null && !list.isEmpty())) {
            if (!isInclusiveView) {
                // Goes right after the top view. If no child has that tag, the index is -1, and
                // addView treats -1 as appending at the end.
                int insertIndex = getInsertIndex("comment_sub_top_view");
                LinearLayout.LayoutParams params = new LinearLayout
                        .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = ScreenUtils.dpToPxInt(mContext,9f);
                params.leftMargin = ScreenUtils.dpToPxInt(mContext,16f);
                params.rightMargin = ScreenUtils.dpToPxInt(mContext,16f);
                mCommentMainView.addView(commentView, insertIndex, params);
            }
            commentView.updateUI(bean);
            commentView.setICommentListener(mCommentListener);
        } else {
            if (isInclusiveView) {
                mCommentMainView.removeView(commentView);
            }
        }
    }

    /**
     * 添加评论文字的View ({@link CommentTextBodyView})
     */
    private void addCommentTextBodyView(CommentBean bean) {
        BaseCommentView commentView = mCommentView.get(R.id.comment_sub_text_body_view);
        boolean isInclusiveView = isInclusiveView(commentView);
        // Any non-null text body counts, including an empty one; only null removes the view.
        if ((bean.getTextBody() != null)) {
            if (!isInclusiveView) {
                // Goes after the image list when it is present, otherwise after the top view.
                int insertIndex = getInsertIndex("comment_sub_image_list_view",
                        "comment_sub_top_view");
                LinearLayout.LayoutParams params = new LinearLayout
                        .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = ScreenUtils.dpToPxInt(mContext,9f);
                params.leftMargin = ScreenUtils.dpToPxInt(mContext,16f);
                params.rightMargin = ScreenUtils.dpToPxInt(mContext,16f);
                mCommentMainView.addView(commentView, insertIndex, params);
            }
            commentView.updateUI(bean);
            commentView.setICommentListener(mCommentListener);
        } else {
            if (isInclusiveView) {
                mCommentMainView.removeView(commentView);
            }
        }
    }

    /**
     * 添加主评论回复的 View({@link CommentReplyView})
     */
    private void addReplyBeanListView(CommentBean bean) {
        List<ReplyBean> list = bean.getReplyList();
        BaseCommentView commentView = mCommentView.get(R.id.comment_sub_reply_view);
        boolean isInclusiveView = isInclusiveView(commentView);
        // Replies need both a non-empty reply list and non-empty comment content; with empty
        // content the reply view is removed even when replies exist.
        if ((list != null && !list.isEmpty()
                && !TextUtils.isEmpty(bean.getCommentContent()))) {
            if (!isInclusiveView) {
                // Goes after the text body, or else after the image list, or else after the top
                // view, whichever is found first.
                int insertIndex = getInsertIndex("comment_sub_text_body_view",
                        "comment_sub_image_list_view", "comment_sub_top_view");
                LinearLayout.LayoutParams params = new LinearLayout
                        .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = ScreenUtils.dpToPxInt(mContext,9f);
                params.leftMargin = ScreenUtils.dpToPxInt(mContext,16f);
                params.rightMargin = ScreenUtils.dpToPxInt(mContext,16f);
                mCommentMainView.addView(commentView, insertIndex, params);
            }
            commentView.updateUI(bean);
            commentView.setICommentListener(mCommentListener);
        } else {
            if (isInclusiveView) {
                mCommentMainView.removeView(commentView);
            }
        }
    }

    /**
     * 添加评论底部Action 的View ({@link CommentBottomView})
     */
    private void addCommentBottomView(CommentBean bean) {
        BaseCommentView commentView = mCommentView.get(R.id.comment_sub_bottom_view);
        if (!isInclusiveView(commentView)) {
            LinearLayout.LayoutParams params = new LinearLayout
                    .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = ScreenUtils.dpToPxInt(mContext,9f);
            params.leftMargin = ScreenUtils.dpToPxInt(mContext,16f);
            params.rightMargin = ScreenUtils.dpToPxInt(mContext,16f);
            //主评论操作比回复底部多8dp margin
            params.bottomMargin = ScreenUtils.dpToPxInt(mContext, bean.isMainComment() ? 23f : 15f);
            mCommentMainView.addView(commentView, params);
        } else {
            // The reused view may have been added for a different kind of comment, so its bottom
            // margin is reset from the current bean. The cast holds because the view was first
            // added with LinearLayout.LayoutParams.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) commentView.getLayoutParams();
            params.bottomMargin = ScreenUtils.dpToPxInt(mContext, bean.isMainComment() ? 23f : 15f);
            commentView.setLayoutParams(params);
        }
        commentView.updateUI(bean);
        commentView.setICommentListener(mCommentListener);
    }

    /**
     * 判断当前view 是否已经在CommentMainView中了。
     */
    private boolean isInclusiveView(View target) {
        // Compares by reference in a linear scan, so the only thing that counts is whether this
        // exact cached instance is a child.
        for (int i = 0; i < mCommentMainView.getChildCount(); i++) {
            View targetChild = mCommentMainView.getChildAt(i);
            if (targetChild == target) {
                LogUtils.d("commentdev-view", "**** isInclusiveView : " + target.getTag());
                return true;
            }
        }
        return false;
    }

    /**
     * 根据给定的Tag顺延获取一个Insert 位置
     */
    private int getInsertIndex(String... insertTags) {
        // The first present tag in the argument list decides the position, so tags are given in
        // order of preference. Example: children [label, top tagged "comment_sub_top_view"]
        // give top at index 1 and a result of 2.
        int insertIndex = - 1;
        for (String insertTag : insertTags) {
            //查出当前size中指定Tag 位置
            for (int j = 0; j < mCommentMainView.getChildCount(); j++) {
                View targetChild = mCommentMainView.getChildAt(j);
                Object tag = targetChild.getTag();
                if (insertTag.equals(tag)) {
                    //+1代表插入下一个位置
                    return j + 1;
                }
            }
        }
        // -1 is returned when none of the tags is found, and addView then appends the view at the
        // end.
        return insertIndex;
    }

    public CommentMainView getCommentMainView() {
        return mCommentMainView;
    }

    /**
     * The view stored under this key is the CommentTopView created in initViewHolder, so the cast
     * holds; the flags are passed to it unchanged.
     */
    public void updateLongClickPopupMenu(boolean show, boolean delSelf, boolean delOther) {
        BaseCommentView commentTopView = mCommentView.get(R.id.comment_sub_top_view);
        if (commentTopView != null) {
            ((CommentTopView) commentTopView).setShowPopupMenuItem(show, delSelf, delOther);
        }
    }

    /**
     * 根据数据更新对应CommentView State
     *
     * @param bean this bean {@link CommentBean}
     */
    public CommentMainView updateCommentMainView(CommentBean bean) {
        //主要是标签(热评和全部评论 在添加)、Item 顶部文字评论样式变幻等等 还有 item 顶部功能操作、
        addHotCommentLabel(bean.isShowHotCommentLabel());
        // The labels go in before the content views, so their index-0 inserts put them above the
        // content. The content views are then placed relative to whichever tagged siblings are
        // already present.
        addAllCommentLabel(bean.isShowAllCommentLabel());

        //添加所有的子View
        addCommentTopView(bean);
        addImageCommentListView(bean);
        addCommentTextBodyView(bean);
        addReplyBeanListView(bean);
        addCommentBottomView(bean);
        // Called after addCommentBottomView, so on first use the bar or line is appended below the
        // bottom view.
        addMainCommentBar(bean.isMainComment());
        //注意 这个是处理Item 为支持点击屏幕背景！！
        if (bean.isHotComment()) {
            // The background is set on every update because the same container is reused for hot
            // and ordinary comments.
            mCommentMainView.setBackgroundResource(R.drawable.ahlib_comment_item_view_hot_selector);
        } else {
            mCommentMainView.setBackgroundResource(R.drawable.ahlib_comment_item_view_common_selector);
        }

        return mCommentMainView;
    }
}
