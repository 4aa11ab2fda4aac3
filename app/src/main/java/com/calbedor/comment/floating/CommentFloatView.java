/*
 * Presents a CommentSecondaryPageView as a bottom drawer, using a CommentDrawerView.
 * openCommentFloatView empties the page's adapter and sizes the page to a share of the screen
 * height. It then reattaches the drawer to this view and opens it. The height ratio defaults to
 * 0.8 and is clamped to 0.5–1. The remaining public methods pass their call straight on to the
 * page view or the drawer.
 */
package com.calbedor.comment.floating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calbedor.comment.bean.CommentBean;
import com.calbedor.comment.iface.ICommentListener;
import com.calbedor.comment.view.CommentFunctionView;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.uikit.refresh.base.AHUIRefreshView;

import java.util.List;

/**
 * 弹出浮动的评论页面
 */
public class CommentFloatView extends RelativeLayout {

    private Context mContext;
    private CommentDrawerView mCommentDrawerView;
    private CommentSecondaryPageView mCommentSecondaryPageView;
    private static final float DEFAULT_HEIGHT_RATIO = 0.8f; // 默认
    /**
     * The drawer height in pixels; for example, a 2000 px screen times 0.8 gives 1600.
     */
    private int mFolatHeightView;

    public CommentFloatView(Context context) {
        super(context);
        init(context);
    }

    public CommentFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentFloatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // The inflated children do not last: setDrawerView calls removeAllViews on this view at
        // every open.
        View.inflate(mContext, R.layout.ahlib_comment_float_drawer, this);
        mCommentDrawerView = new CommentDrawerView(mContext);
        mCommentSecondaryPageView = new CommentSecondaryPageView(mContext);
        mFolatHeightView = (int)(ScreenUtils.getScreenHeight(mContext) * DEFAULT_HEIGHT_RATIO);
    }

    /**
     * 当前弹出视图占满屏幕百分比 默认0.8
     * @param heightRatio 高度比例，限制在0.5到1之间
     */
    public void setCommentFloatHeight(float heightRatio) {
        // Examples of the clamp: 1.3 becomes 1 and 0.2 becomes 0.5, while 0.7 is kept and gives
        // 1400 on a 2000 px screen. This only stores the height, which takes effect at the next
        // open or through resetCommentFloatHeight.
        if(heightRatio > 1){
            heightRatio = 1;
        }else if(heightRatio < 0.5){
            heightRatio = 0.5f;
        }
        mFolatHeightView = (int)(ScreenUtils.getScreenHeight(mContext) * heightRatio);
    }

    /**
     * 页面View
     */
    public CommentSecondaryPageView getCommentSecondaryPageView(){
        return this.mCommentSecondaryPageView;
    }

    @Override
    public void setBackgroundColor(int color){
        mCommentDrawerView.setBackgroundColor(color);
    }

    /**
     * 打开浮动评论组件视图
     */
    public void openCommentFloatView() {
        LogUtils.d( "gaierlin-float","*****openCommentFloatView");
        CommentSecondaryAdapter commentSecondaryAdapter = mCommentSecondaryPageView.getCommentAdapter();
        // The adapter may be null, and an adapter that is already empty is left alone.
        if(commentSecondaryAdapter != null && commentSecondaryAdapter.getCount() != 0){
            commentSecondaryAdapter.clearComment();
            commentSecondaryAdapter.notifyDataSetChanged();
        }
        // Fresh params are built at every open, so the latest mFolatHeightView is always used;
        // setDrawerView adds ALIGN_PARENT_BOTTOM to them.
        LayoutParams commentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        commentParams.height = mFolatHeightView;
        // Each open detaches and re-adds the drawer and the page, replacing any other children of
        // this view.
        mCommentDrawerView.setDrawerView(this, mCommentSecondaryPageView, commentParams, CommentDrawerView.Orientation.BOTTOM);
        mCommentDrawerView.openDrawer();
    }

    /**
     * 重置视图高度
     */
    public void resetCommentFloatHeight(float heightRatio){
        setCommentFloatHeight(heightRatio);
        // These are the RelativeLayout params that setDrawerView gave the page.
        LayoutParams params = (LayoutParams)mCommentSecondaryPageView.getLayoutParams();
        // The height is applied now only while the drawer is visible; otherwise the next open
        // builds params from the stored height.
        if(!mCommentDrawerView.isClose() && params != null){
                params.height = mFolatHeightView;
                mCommentSecondaryPageView.setLayoutParams(params);
        }
    }

    /**
     * 关闭浮动评论组件视图
     */
    public void closeCommentFloatView() {
        mCommentDrawerView.closeDrawer();
    }

    /**
     * 判断浮动评论视图是否关闭
     */
    public boolean isColseCommentFloatView(){
        // This stays false until a close animation has fully finished.
        return mCommentDrawerView.isClose();
    }

    /**
     * 评论视图回调
     */
    public void setICommentListener(ICommentListener iCommentListener) {
        mCommentSecondaryPageView.setICommentListener(iCommentListener);
    }

    /**
     * 触底加载更多
     */
    public void setLoadMoreCallback(AHUIRefreshView.LoadMoreCallback loadMoreCallback) {
        mCommentSecondaryPageView.setLoadMoreCallback(loadMoreCallback);
    }

    /**
     * "返回一览"按钮点击事件回调
     */
    public void setBackOnClick(OnClickListener onClickListener) {
        mCommentSecondaryPageView.setBackOnClick(onClickListener);
    }

    /**
     * 关闭按钮点击事件回调
     */
    public void setCloseOnClick(OnClickListener closeOnClickListener) {
        mCommentSecondaryPageView.setCloseOnClick(closeOnClickListener);
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        mCommentSecondaryPageView.setAutoLoadMore(autoLoadMore);
    }

    /**
     * 展示错误页
     */
    public void showErrorView(int errorCode){
        mCommentSecondaryPageView.showErrorView(errorCode);
    }

    /**
     * 获取底部评论布局
     */
    public CommentFunctionView getBottomCommentFunctionView() {
        return mCommentSecondaryPageView.getBottomCommentFunctionView();
    }
    /**
     * 加载更多完成，恢复Loading视图
     */
    public void onLoadMoreComplete() {
        mCommentSecondaryPageView.onLoadMoreComplete();
    }

    /**
     * 设置返回按钮的可见性
     */
    public void setShowBack(int visible) {
        mCommentSecondaryPageView.setShowBack(visible);
    }

    /**
     * 设置评论数据集合
     */
    public void setCommentData(List<CommentBean> list) {
        mCommentSecondaryPageView.setCommentData(list);
    }

    /**
     * 获取评论adapter
     */
    public CommentSecondaryAdapter getCommentAdapter(){
        return mCommentSecondaryPageView.getCommentAdapter();
    }
}
