/*
 * Callback contract for comment interactions: each click callback receives the CommentBean it
 * concerns, and the image preview callback also gets an index and type, while the last two
 * callbacks take no arguments.
 */
package com.calbedor.comment.iface;

import com.calbedor.comment.bean.CommentBean;

public interface ICommentListener {

    void onClickUserInfo(CommentBean commentBean);

    void onClickPraise(CommentBean commentBean);

    void onClickReply(CommentBean commentBean);

    void onClickDel(CommentBean commentBean);

    void onClickFeedback(CommentBean commentBean);

    void onClickShare(CommentBean commentBean);

    void onClickMoreReplyList(CommentBean commentBean);

    void onClickReplyEmptySpace(CommentBean commentBean);

    void onClickMoreCommentImage(CommentBean commentBean);

    void onClickMedal(CommentBean commentBean);

    void onClickMoreReplyEmptySpace(CommentBean commentBean);

    void onClickBottomEmptySpace(CommentBean commentBean);

    /**
     * previewType is a plain int with no annotation, so any integer value compiles here.
     */
    void onClickImagePreview(CommentBean commentBean, int imgIndex, int previewType);

    void onNoDataLinstener();

    void onFailListener();


}
