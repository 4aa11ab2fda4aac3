/*
 * Hosts the secondary comment page: a header with back and close buttons and a title, a list of
 * comments with automatic load-more, a status view for loading, error or empty states, and a
 * bottom comment-input view. All three constructors build the layout through initUI. Item clicks
 * from the adapter come back into this view as ICommentListener calls and are passed on to the
 * listener set from outside, if one is set. Load-more requests from the list go the same way to an
 * outside LoadMoreCallback. setCommentData switches between the list and the status view based on
 * the adapter's item count.
 */
package com.calbedor.comment.floating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.comment.bean.CommentBean;
import com.calbedor.comment.iface.ICommentListener;
import com.calbedor.comment.view.CommentFunctionView;
import com.calbedor.commonlib.view.refreshableview.AHNestedScrollParentHelper;
import com.calbedor.commonlib.view.refreshableview.AHNestedScrollTool;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.NestedScrollObserver;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.uikit.loading.AHUILoadingView;
import com.calbedor.uikit.refresh.base.AHUIRefreshView;

import java.util.List;

/**
 * 二级评论页面View
 */

public class CommentSecondaryPageView extends RelativeLayout implements ICommentListener,
        AHUIRefreshView.LoadMoreCallback, NestedScrollObserver.ScrollListener, AHNestedScrollTool.OnChildScrollStateCallBack{
    /**
     * Kept so initUI can pass it to the adapter it creates.
     */
    private Context mContext;

    private AHRefreshableListView mListView ;
    private TextView mTitleView;
    private ImageView mBackBtn;
    private ImageView mCloseBtn;
    private AHUILoadingView mCommentErrorView;

    private CommentSecondaryAdapter mCommentAdapter;
    /**
     * Stays null until setICommentListener is called; every forwarding method checks for null, so
     * events that arrive earlier are dropped.
     */
    private ICommentListener mCommentListener;
    private CommentFunctionView mBottomCommentFunctionView;
    /**
     * Stays null until setLoadMoreCallback is called; while it is null, onLoadMore does nothing
     * but return true.
     */
    private AHUIRefreshView.LoadMoreCallback mLoadMoreCallback;

    /**
     * Created by the field initializer, which runs before any constructor body, so it already
     * exists when initUI gives it the nested child.
     */
    private AHNestedScrollTool mAHNestedScrollTool= new AHNestedScrollTool();
    /**
     * Holds the result of registering this view twice over, once as each argument, in initUI.
     */
    private AHNestedScrollParentHelper mScrollHelper;

    /**
     * Each constructor calls initUI after super, so the children exist whichever constructor the
     * framework or the code uses.
     */
    public CommentSecondaryPageView(Context context) {
        super(context);
        initUI(context);
    }

    public CommentSecondaryPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public CommentSecondaryPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context);
    }

    public void setICommentListener(ICommentListener commentListener) {
        mCommentListener = commentListener;
    }

    public void setLoadMoreCallback(AHUIRefreshView.LoadMoreCallback loadMoreCallback) {
        mLoadMoreCallback = loadMoreCallback;
    }

    /**
     * Inflating with this as the root attaches the layout's children to this RelativeLayout, so
     * the findViewById calls below find them inside it.
     */
    private void initUI(Context context) {
        mContext = context;
        View.inflate(context, R.layout.ahlib_secondary_comment_page_view, this);

        mBackBtn = (ImageView) findViewById(R.id.comment_back);
        mCloseBtn = (ImageView) findViewById(R.id.comment_close);
        mTitleView = (TextView) findViewById(R.id.comment_cout_tip);
        mCommentErrorView = (AHUILoadingView) findViewById(R.id.comment_error_view);
        //添加可滚动View
        mListView = (AHRefreshableListView) findViewById(R.id.comment_list_view);
        //显示评论功能View
        mBottomCommentFunctionView = (CommentFunctionView) findViewById(R.id.bottom_comment_function);

        //添加滚动触发。
        mAHNestedScrollTool.setNestedChildView(mListView.getListView());
        // Routes the child list's scroll-state callbacks to onScrollTo and onScrollState below.
        mAHNestedScrollTool.setOnChildScrollStateCallBack(this);
        //注册嵌套滚动监听接口
        mScrollHelper = AHNestedScrollParentHelper.getInstance().register(this, this);

        // The adapter gets this view as its ICommentListener, so item clicks pass through the
        // overrides below before they reach mCommentListener.
        mCommentAdapter = new CommentSecondaryAdapter(mContext, this);
        mListView.setAdapter(mCommentAdapter);
        mListView.setDividerHeight(0);
        //关闭下拉刷新
        mListView.setPullRefreshEnabled(false);
        // The list calls onLoadMore below, which passes the request on to mLoadMoreCallback.
        mListView.setLoadMoreCallback(this);
        mListView.setLoadMoreEnabled(true);
        //使用自动加载更多
        mListView.setAutoLoadMore(true);
        // The status view's retry actions follow the same null-checked forwarding: a fail action
        // calls onFailListener and a no-data action calls onNoDataLinstener.
        mCommentErrorView.setActionListener(new AHUILoadingView.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                if(mCommentListener != null){
                    mCommentListener.onFailListener();
                }
            }

            @Override
            public void onNoDataStatusAction(View view) {
                if(mCommentListener != null){
                    mCommentListener.onNoDataLinstener();
                }
            }
        });
        // The list starts hidden and the status view starts with type 4; showErrorView and
        // setCommentData change both later.
        mListView.setVisibility(GONE);
        mCommentErrorView.setLoadingType(4);
        // 消费点击事件，防止点击穿透到下层
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 设置加载更多
     * @param autoLoadMore true表示自动加载，false表示手动加载
     */
    public void setAutoLoadMore(boolean autoLoadMore) {
        // Overrides the automatic mode that initUI turns on.
        mListView.setAutoLoadMore(autoLoadMore);
    }

    /**
     * The error code goes straight to the status view as its loading type; the list stays hidden
     * until setCommentData finds items.
     */
    public void showErrorView(int error) {
        mCommentErrorView.setLoadingType(error);
        mCommentErrorView.setVisibility(VISIBLE);
        mListView.setVisibility(GONE);
    }

    /**
     * Exposes the status view so callers can set it up beyond the types used here.
     */
    public AHUILoadingView getAHUILoadingView() {
        return mCommentErrorView;
    }

    /**
     * Applies one visibility to the back button, the close button and the title together; a later
     * setShowBack call can still change the back button alone.
     */
    public void setTitleLayoutVisibility(int visibility) {
        mBackBtn.setVisibility(visibility);
        mCloseBtn.setVisibility(visibility);
        mTitleView.setVisibility(visibility);
    }

    /**
     * 获取底部功能输入View。为了给外部在建立对应监听方法。
     */
    public CommentFunctionView getBottomCommentFunctionView() {
        return mBottomCommentFunctionView;
    }

    /**
     * 控制底部输入View显示或者隐藏
     * @param visibility
     */
    public void setBottomCommentFunctionView(int visibility) {
        this.mBottomCommentFunctionView.setVisibility(visibility);
    }

    /**
     * 加载更多完成
     * */
    public void onLoadMoreComplete(){
        // Tells the list that the load started through onLoadMore has finished.
        mListView.onLoadMoreComplete();
    }

    public void setShowBack(int visible) {
        mBackBtn.setVisibility(visible);
    }

    public void setBackOnClick(OnClickListener listener) {
        mBackBtn.setOnClickListener(listener);
    }

    public void setCloseOnClick(OnClickListener listener) {
        mCloseBtn.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * Only a non-empty list is handed to setDatas; a null or empty list leaves the adapter's data
     * alone, yet the view is still refreshed. Example: if the adapter already holds 5 items,
     * passing an empty list keeps the count at 5 and the list stays visible. If the adapter is
     * fresh and null is passed, the count is 0 and the no-data state is shown.
     */
    public void setCommentData(List<CommentBean> dataList) {
        if (dataList != null && !dataList.isEmpty()) {
            mCommentAdapter.setDatas(dataList);
        }
        mCommentAdapter.notifyDataSetChanged();
        // The adapter's count decides the view, not the list passed in: type 3 with the no-data
        // texts when the count is zero, otherwise the list.
        if (mCommentAdapter.getCount() == 0) {
            mCommentErrorView.setLoadingType(3);
            mCommentErrorView.setNoDataContent("暂无评论数据","有态度的评论更容易当选【神评】");
            mCommentErrorView.setVisibility(VISIBLE);
            mListView.setVisibility(GONE);
        } else {
            mCommentErrorView.setVisibility(GONE);
            mListView.setVisibility(VISIBLE);
        }
    }

    public CommentSecondaryAdapter getCommentAdapter() {
        return mCommentAdapter;
    }
    /************************ICommentListener from Adapter********************************/

    @Override
    public void onClickFeedback(CommentBean commentBean) {
        // Like each adapter callback below, this one is passed to mCommentListener with the same
        // arguments, or dropped when no listener is set.
        if (mCommentListener != null) mCommentListener.onClickFeedback(commentBean);
    }

    @Override
    public void onClickImagePreview(CommentBean commentBean, int position, int imagePosition) {
        if (mCommentListener != null) mCommentListener.onClickImagePreview(commentBean, position,
                imagePosition);
    }

    @Override
    public void onClickPraise(CommentBean commentBean) {
        if (mCommentListener != null) mCommentListener.onClickPraise(commentBean);
    }

    @Override
    public void onClickReply(CommentBean commentBean) {
        if (mCommentListener != null) mCommentListener.onClickReply(commentBean);
    }

    @Override
    public void onClickReplyEmptySpace(CommentBean commentBean) {
        if (mCommentListener != null) mCommentListener.onClickReplyEmptySpace(commentBean);
    }

    @Override
    public void onClickShare(CommentBean commentBean) {
        if (mCommentListener != null) mCommentListener.onClickShare(commentBean);
    }

    @Override
    public void onClickDel(CommentBean commentBean) {
        if (mCommentListener != null) mCommentListener.onClickDel(commentBean);
    }

    @Override
    public void onClickMoreReplyList(CommentBean commentBean) {
        if (mCommentListener != null) mCommentListener.onClickMoreReplyList(commentBean);
    }

    @Override
    public void onClickUserInfo(CommentBean commentBean) {
        if (mCommentListener != null) mCommentListener.onClickUserInfo(commentBean);
    }

    @Override
    public void onClickMedal(CommentBean commentBean) {
        if (mCommentListener != null) mCommentListener.onClickMedal(commentBean);
    }

    @Override
    public void onClickBottomEmptySpace(CommentBean commentBean) {
        if (mCommentListener != null) mCommentListener.onClickBottomEmptySpace(commentBean);
    }

    @Override
    public void onClickMoreReplyEmptySpace(CommentBean commentBean) {
        if (mCommentListener != null) mCommentListener.onClickMoreReplyEmptySpace(commentBean);
    }

    @Override
    public void onClickMoreCommentImage(CommentBean commentBean) {
        if (mCommentListener != null) mCommentListener.onClickMoreCommentImage(commentBean);
    }

    @Override
    public void onFailListener() {
        if(mCommentListener != null){
            mCommentListener.onFailListener();
        }
    }

    @Override
    public void onNoDataLinstener() {
        if(mCommentListener != null){
            mCommentListener.onNoDataLinstener();
        }
    }

    /*************************NestedScrollChild From NestedScrollParent********************************/


    @Override
    public void onScrollTo(int parentProgress) {
        // Scroll progress from the nested-scroll parent is only logged; nothing in this view
        // changes.
        LogUtil.d("commentdev-state","onScrollTo:"+parentProgress);

    }

    @Override
    public void onScrollState(int state) {
        LogUtil.d("commentdev-state","onScrollState:"+state);

    }
    /*************************LoadMoreCallback From LoadMoreCallback********************************/

    @Override
    public boolean onLoadMore(boolean isAutoLoad) {
        // Returns true whether or not a callback is set; the isAutoLoad flag is passed through
        // unchanged.
        if(mLoadMoreCallback != null){
            mLoadMoreCallback.onLoadMore(isAutoLoad);
        }
        return true;
    }

    @Override
    public boolean isScrollToTop() {
        // Always reports that the content is not scrolled to the top.
        return false;
    }
}
