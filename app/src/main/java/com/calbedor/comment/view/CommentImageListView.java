/*
 * Image strip of a comment that shows only as many pictures as the bean's current show count
 * allows, with a "more" label when images remain. updateUI copies the bean's image list into
 * mMoreImageUrls, removes old cells and calls showImageList. showImageList reads the count from
 * the bean, fills or reuses CommentImageItemView children through createItemImageView, and toggles
 * the more label. Taps on a picture, the more label, the blank area and the content area each go
 * to a different ICommentListener method with the bean.
 */
package com.calbedor.comment.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.comment.bean.CommentBean;
import com.calbedor.comment.bean.CommentImageBean;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.mainlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件名:  CommentImageListView
 * 描述:    评论图片列表
 */

public class CommentImageListView extends BaseCommentView implements View.OnClickListener {

    /**
     * 评论精彩图片数量
     */
    public static final int[] DEFAULT_SHOW = {3,
            13,
            50};

    private CommentBean mCommentBean;
    private LinearLayout mListView;
    private TextView mMoreAndMoreView;
    /**
     * Copy of the bean's image list, refilled on each updateUI that has images;
     * createItemImageView reads from it by index.
     */
    private ArrayList<CommentImageBean> mMoreImageUrls;


    public CommentImageListView(Context context) {
        super(context);
    }

    public CommentImageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentImageListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initUI(Context context) {
        this.mContext = context;

        setTag("comment_sub_image_list_view");
        inflate(mContext, R.layout.ahlib_comment_image_list_view, this);
        mListView = (LinearLayout) findViewById(R.id.image_list_layout);
        mMoreAndMoreView = (TextView) findViewById(R.id.more_and_more);
        // The listener runs before showImageList, so the redraw reads the bean's show count after
        // the listener has had the chance to change it.
        mMoreAndMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mICommentListener != null) {
                    mICommentListener.onClickMoreCommentImage(mCommentBean);
                }

                showImageList();
            }
        });

        findViewById(R.id.comment_image_list_layout).setOnClickListener(this);
        findViewById(R.id.comment_image_list_content).setOnClickListener(this);

        mMoreImageUrls = new ArrayList<>();
    }

    @Override
    public void updateUI(final CommentBean commentBean) {
        // A null bean is ignored; a bean without images is stored but leaves the existing cells
        // and the more label as they were.
        if (commentBean==null){
            return;
        }

        List<CommentImageBean> imageUrls = commentBean.getCommentImageUrls();
        this.mCommentBean = commentBean;

        if ((imageUrls == null) || imageUrls.isEmpty()) {
            return;
        }

        // Clearing the children here means createItemImageView only reuses cells across repeated
        // showImageList calls on the same bean, such as after a more tap.
        mListView.removeAllViews();
        mMoreImageUrls.clear();
        mMoreImageUrls.addAll(imageUrls);
        showImageList();
    }

    private void showImageList() {
        int currentShowCommentImageIndex = mCommentBean.getCurrentShowCommentImageIndex();
        /* 更新图片显示 ui, 根据当前已经显示了多少张图了来展示 */
        createItemImageView(currentShowCommentImageIndex);
        // Example: a count of 3 with 5 images shows 3 cells and the more label; a count of 13 with
        // 5 images shows all 5 and hides it.
        mMoreAndMoreView.setVisibility(mMoreImageUrls.size() > currentShowCommentImageIndex ? View.VISIBLE : View.GONE);
    }

    /**
     * 创建图片item
     *
     * @param count
     */
    private void createItemImageView(int count) {
        // The cap keeps the loop from indexing past the end of mMoreImageUrls.
        count = Math.min(count, mMoreImageUrls.size());//显示图片最多不会超过评论的图片总数
        CommentImageItemView imageItem = null;
        // Child count is read once before the loop, so cells added inside the loop are not treated
        // as reusable in the same pass.
        int childCount = mListView.getChildCount();

        /* 需要显示的图片 */
        for (int i = 0; i < count; i++) {
            /* 重复利用已创建的图片displayView */
            if (childCount > i) {
                imageItem = (CommentImageItemView) mListView.getChildAt(i);
            } else {
                imageItem = new CommentImageItemView(mContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mListView.addView(imageItem, lp);
            }
            imageItem.setVisibility(View.VISIBLE);
            /* 供 Ui 展示的布局实体 */
            imageItem.updateUI(mMoreImageUrls.get(i));

            /* 添加 tag, 用于 Ui的点击事件的记录标识 */
            imageItem.setTag(i);
            // The index set as the view's tag just above is parsed back in this handler to tell
            // the listener which image was tapped.
            imageItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* 点击评论区的图片，预览图片 */
                    if (mICommentListener != null) {
                        Integer tag = Integer.parseInt(String.valueOf(v.getTag()));
                        mICommentListener.onClickImagePreview(mCommentBean, tag, 0);
                    }
                }
            });
        }

        // 不是显示的图片 重置
        for (int i = count, childListCount = mListView.getChildCount(); i < childListCount; i++) {
            // Cells past the shown count stay as children but are hidden, and their bitmap is
            // detached and recycled.
            CommentImageItemView commentImageItemView = (CommentImageItemView) mListView.getChildAt(i);
            AHPictureView pictureItemView = commentImageItemView.getPictureItemView();
            if (pictureItemView != null) {
                Drawable drawable = pictureItemView.getDrawable();
                if (drawable != null) {
                    BitmapDrawable bmpDrawble = (BitmapDrawable) drawable;
                    pictureItemView.setImageDrawable(null);
                    if (bmpDrawble != null) {
                        Bitmap bmp = bmpDrawble.getBitmap();
                        if (bmp != null) {
                            bmp.recycle();
                        }
                    }
                }
            }
            commentImageItemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.comment_image_list_layout == id) { //评论图片空白区域
            if (this.mICommentListener != null) {
                this.mICommentListener.onClickReplyEmptySpace(this.mCommentBean);
            }
        } else if (R.id.comment_image_list_content == id) { //回复
            if (this.mICommentListener != null) {
                this.mICommentListener.onClickReply(this.mCommentBean);
            }
        }
    }

}
