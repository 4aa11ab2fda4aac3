/*
 * Shows coupon cards in a horizontal RecyclerView and can fold them away behind a row of label
 * chips. setData posts to the main thread, swaps in the new lists, clears old labels and calls
 * updateUI, which refreshes the adapter and starts a 3-second fold timer. When that timer fires
 * and the user has not tapped open or close, closeCard builds as many labels as fit the width and
 * runs closeAnim. Tapping the label group or any label runs openAnim. Exposure reports are posted
 * one second after the timer starts, after opening, or when scrolling stops, and are skipped while
 * the label group is visible.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.recyclerview.FixedTouchRecycleView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.CouponEntity;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.LableEntity;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.RoundShadowLayout;
import com.calbedor.mainlib.common.util.LogUtil;

import java.util.ArrayList;

/**
 *
 * 功能描述：一粒大豆的ViewPage
 *
 */
public class AHArticlePageCardView extends LinearLayout implements View.OnClickListener {
    /**
     * Invoked only from a card's button; while null, a button tap sends neither the click report
     * nor a callback.
     */
    private OnPageCardClickListener mPageCardClickListener;

    private ImageView mClose;
    private ImageView mOpen;
    private LinearLayout mLableLayout;

    private LinearLayoutManager mLinearLayoutManage;
    private FixedTouchRecycleView mRecyclerViewList;
    private ArticlePageAdapter mPageAdapter;
    private LinearLayout mLableGroupLayout;
    private FrameLayout mPageList;

    private ArrayList<CouponEntity> mCouponEntitys;

    private ArrayList<LableEntity> mLableEntitys;
    private LayoutInflater mInflater;
    private Context mContext;
    private Handler mHandler;
    private static final int DELAYED_TIME = 3000;
    /**
     * Not the full screen width: the space available for labels, which is the screen width minus
     * 40dp, set at the end of initView.
     */
    int mScreenWidth = 0;
    /**
     * Set when delayCreateLableGroup builds labels; only resetUI clears it.
     */
    private boolean hasCreateLableGroup = false;//是否已经创建了标签，默认没有
    /**
     * Set by the open and close buttons and cleared only by resetUI; while true, neither
     * scroll-idle nor a pending timer folds the cards.
     */
    private boolean hasOpenAndClose = false;//是否点击过了展开，关闭。默认没有

    public AHArticlePageCardView(Context context) {
        super(context);
        initView(context);
    }

    public AHArticlePageCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AHArticlePageCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Bound to the main looper, so setData may be called from any thread and timers and
        // animations run on the UI thread.
        mHandler=new Handler(Looper.getMainLooper());//主线程
        mInflater = LayoutInflater.from(mContext);
        View.inflate(getContext(), R.layout.ahlib_article_page_card_view, this);
        mClose=(ImageView)findViewById(R.id.close);
        mOpen=(ImageView)findViewById(R.id.open);
        mClose.setOnClickListener(this);
        mOpen.setOnClickListener(this);

        mLableGroupLayout=(LinearLayout)findViewById(R.id.label_group_layout);
        mLableGroupLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAnim();
            }
        });
        mLableLayout=(LinearLayout)findViewById(R.id.label_layout);
        mPageList=(FrameLayout)findViewById(R.id.page_list);
        mRecyclerViewList = (FixedTouchRecycleView) findViewById(R.id.recycle_view_list);
        mRecyclerViewList.getParent().requestDisallowInterceptTouchEvent(true);
        mRecyclerViewList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A manual drag cancels the pending fold, so the cards do not collapse while the
                // user is browsing them.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    LogUtil.d("cardbox","********手动");//手动滑动
                    remove3sHandler();//滑动3s倒计时停止
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {//SCROLL_STATE_IDLE 滑动停止
                    LogUtil.d("cardbox","********不滑动");
                    // After scrolling stops, if the user has not tapped open or close, the 3s fold
                    // timer restarts, and that restart also posts a report. Otherwise only the
                    // report is posted.
                    if(!hasOpenAndClose){//过滤已经点击了关闭
                        setTuckUpTime(DELAYED_TIME);
                    } else {
                    post1sUploadPV();//滑动1s埋点,item可能没有选中 这时候需要加1s延时
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // This first adapter is replaced on every later setData call.
        mPageAdapter = new ArticlePageAdapter();
        mRecyclerViewList.setAdapter(mPageAdapter);
        mLinearLayoutManage = new LinearLayoutManager(mContext);
        mLinearLayoutManage.setOrientation(LinearLayoutManager.HORIZONTAL);//设置横向滚动
        // Built as SpacesItemDecoration(space=-18dp, leftMargin=10dp): the first card is inset
        // 10dp, and each later card is pulled 18dp left so it overlaps its predecessor.
        int margin = -18;
        int itemSpace=10;
        int marginStart = ScreenUtils.dpToPxInt(mContext,margin);
        int leftItemSpace = ScreenUtils.dpToPxInt(mContext,itemSpace);
        mRecyclerViewList.addItemDecoration( new SpacesItemDecoration(marginStart,leftItemSpace));
        mRecyclerViewList.setLayoutManager(mLinearLayoutManage);//设置布局管理器
        // Example: a screen 1080px wide at density 3 gives 1080 - 120 = 960px.
        mScreenWidth = ScreenUtils.getScreenWidth(mContext)-ScreenUtils.dpToPxInt(mContext, 20 + 10 + 10);//标签可用宽度
    }

    /**
     * 设置数据
     * @param couponEntities
     * @param labelEntities
     */
    public void setData(final ArrayList<CouponEntity> couponEntities, final ArrayList<LableEntity> labelEntities){
        // Posted, so the data swap and the adapter refresh both happen on the main thread after
        // any work already queued there.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // On a repeat call the previous list is emptied, unless the same list object is
                // passed again. A fresh adapter is then attached so the old holders are dropped.
                if(mCouponEntitys!=null){//如果有，先清空数据，防止再次调用这个方法时，mCouponEntitys数据异常
                    if(mCouponEntitys!=couponEntities){
                        mCouponEntitys.clear();
                    }
                    mPageAdapter = new ArticlePageAdapter();
                    mRecyclerViewList.setAdapter(mPageAdapter);
                }
                mCouponEntitys = couponEntities;
                mLableEntitys = labelEntities;//标签
                // Removing the label views makes the next closeCard rebuild them from the new
                // labels, because delayCreateLableGroup builds only when there are no child views.
                mLableLayout.removeAllViews();//删除所有标签view
                updateUI();
            }
        });
    }

    /**
     * 更新UI
     */
    private void updateUI(){
        // With a null or empty coupon list there is no refresh and no fold timer.
        if(mCouponEntitys!=null&&!mCouponEntitys.isEmpty()){
            mPageAdapter.notifyDataSetChanged();
            setTuckUpTime(DELAYED_TIME);//如果更新UI，默认3s之后折叠
        }
    }

    /**
     * Adds the first getCreateLableCount() labels in list order. Callers check beforehand that
     * mLableEntitys is non-empty.
     */
    private void createLableView(){
        int lableCount = getCreateLableCount();//获取创建lable数量
        LogUtil.d("cardbox","创建标签数：" + lableCount);

        for (int index = 0; index < lableCount ; index++) {
            LableEntity lableEntity = mLableEntitys.get(index);
            addLableView(lableEntity);//添加新标签
        }
    }

    /**
     * Each chip is tagged with its entity. Tapping a chip reopens the cards through openAnim
     * rather than calling a listener.
     */
    private void addLableView(LableEntity lableEntity) {
        LinearLayout slideViews= (LinearLayout) View.inflate(getContext(),R.layout.ahlib_card_lable_view, null);
        slideViews.setTag(lableEntity);//添加扩展字段
        slideViews.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAnim();
            }
        });
        mLableLayout.addView(slideViews);

        TextView lable=(TextView) slideViews.findViewById(R.id.lable);
        lable.setText(lableEntity.getLable());
        // Without a color, the shadow keeps the color set in the layout.
        if(!TextUtils.isEmpty(lableEntity.getColor())) {
            RoundShadowLayout shadow= (RoundShadowLayout)slideViews.findViewById(R.id.shadow);
            shadow.setShadowColor(lableEntity.getColor());
        }
    }

    /**
     * Estimates each label as 12sp per character, converted to px, plus a 5dp gap, and returns how
     * many labels fit before the running total exceeds mScreenWidth. Example at density 3 with
     * mScreenWidth 960, using 4-character labels: each label is 144px plus a 15px gap, so label 7
     * would reach 954 + 144 = 1098 > 960, and the result is 6.
     */
    private int getCreateLableCount() {
        int itemCount = 0;//个数
        int width = 0;//宽度
        if(!(mLableEntitys==null || mLableEntitys.isEmpty())){
            int size = mLableEntitys.size();
            for (int index = 0; index < size; index++) {
                String lable=mLableEntitys.get(index).getLable();
                int strWidth = (TextUtils.isEmpty(lable)?0:lable.length())*12;
                width +=ScreenUtils.sp2px(mContext,strWidth);
                LogUtil.d("cardbox-lable","strWidth = "+strWidth +" , spWidth = " + ScreenUtils.sp2px(mContext,strWidth) + " , sumWidth = "+width+" , mScreenWidth = " + mScreenWidth);
                // The check runs before the gap is added, so the gap after the last label does not
                // count. A label with null text counts as 0 width but still adds a gap.
                if(width>mScreenWidth){
                    LogUtil.d("cardbox-lable","count ======= " + itemCount);
                    return itemCount;
                }
                width+=ScreenUtils.dpToPxInt(mContext,5);//margin 5dp
                itemCount++;
            }
            LogUtil.d("cardbox-lable","count ===-------=== " + itemCount);
        }
        return itemCount;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both buttons cancel the pending fold and set hasOpenAndClose, which stops automatic
        // folding until resetUI.
        if (id == R.id.open) {
            hasOpenAndClose=true;
            remove3sHandler();
            openCard();
        } else if (id == R.id.close) {
            hasOpenAndClose=true;
            remove3sHandler();
            closeCard();
        }
    }

    /**
     * 展开
     */
    public void openCard() {
        // The report fires 1s later. By then the 300ms openAnim has already set the label group to
        // GONE, so uploadPV does not skip it.
        post1sUploadPV();//展开1s埋点
        openAnim();
    }

    /**
     * 收起
     */
    public void closeCard() {
        // Labels are built synchronously, before the animation starts.
        delayCreateLableGroup();//延时创建标签（耗时操作）
        closeAnim();
    }

    /**
     * Holds the single pending fold runnable. The report runnables posted by post1sUploadPV are
     * not held here, so remove3sHandler does not cancel them.
     */
    private Runnable mDelayedRun = null;
    public void remove3sHandler(){
        if (mDelayedRun!=null){
            mHandler.removeCallbacks(mDelayedRun);
            mDelayedRun = null;
        }
    }

    /**
     * Restores the expanded state without an animation and allows automatic folding again.
     * Existing label views are kept.
     */
    public void resetUI(){
        hasOpenAndClose=false;
        mPageList.setVisibility(VISIBLE);
        mLableGroupLayout.setVisibility(GONE);

        hasCreateLableGroup = false;//重置，防止下次不创建Lable
    }

    /**
     * 延时创建标签
     */
    private void delayCreateLableGroup(){
        // Labels are built only when none exist and label data is present.
        if(mLableLayout.getChildCount()==0){//不存在，即创建
            if(!(mLableEntitys ==null || mLableEntitys.isEmpty())){//不为空 创建
                createLableView();//创建标签（耗时操作）
                hasCreateLableGroup = true;//表达已经创建了标签
            }
        }
        // The group is hidden when no labels were built.
        if(!hasCreateLableGroup) {//如果不存在 tableView 隐藏改布局，如果存在 标签view 则不需要执行隐藏，
            mLableGroupLayout.setVisibility(GONE);
        }
    }

    public void setPageCardClickListener(OnPageCardClickListener listener){
        mPageCardClickListener=listener;
    }

    /**
     * Replaces any pending fold with a new one after mills ms. The runnable checks hasOpenAndClose
     * again when it fires, so a tap made during the wait still prevents the fold.
     */
    public void setTuckUpTime(long mills) {
        remove3sHandler();//取消之前的折叠倒计时
        mDelayedRun=new Runnable() {
            @Override
            public void run() {
                if(!hasOpenAndClose){
                    closeCard();
                }
            }
        };
        mHandler.postDelayed(mDelayedRun, mills);
        post1sUploadPV();//1s后埋点
    }

    /**
     * Each call posts its own untracked runnable, so two calls within a second produce two
     * reports.
     */
    private void post1sUploadPV(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadPV();
            }
        },1000);
    }

    /**
     * 获取当前显示item，并且上报PV
     */
    public void uploadPV(){
        // A visible label group means the cards are folded.
        if(mLableGroupLayout.getVisibility()==View.VISIBLE)//标签显示时卡片已收起，不需要上报曝光PV
            return;
        int firstItemPosition=mLinearLayoutManage.findFirstCompletelyVisibleItemPosition();
        int lastItemPosition=mLinearLayoutManage.findLastCompletelyVisibleItemPosition();
        // When no card is fully visible, the larger of the two positions is reported. For example,
        // first -1 and last 3 reports card 3, while both -1 reports nothing.
        if(firstItemPosition==-1||lastItemPosition==-1){//不能获取100%显示的itemView,则PV，取双露出的视图
            int showPosition = Math.max(firstItemPosition, lastItemPosition);//最大值，优先显示下一张优惠卡
            if(showPosition!=-1){
                CouponEntity entity=mCouponEntitys.get(showPosition);
                updatePV(true, entity.getShowPV());
            }
        }else{//优惠卡100%完成显示,全部PV
            // Reports every fully visible card in the inclusive range, limited to the list size.
            for(int position=firstItemPosition;position<=lastItemPosition;position++){
                if(mCouponEntitys !=null && mCouponEntitys.size() > position){
                    CouponEntity entity = mCouponEntitys.get(position);
                    updatePV(true,entity.getShowPV());
                }
            }
        }
    }

    //更新PV
    private void updatePV(boolean isShowPV, String showPV) {
        // Both kinds of report use the same event name with the PV string under "argv"; isShowPV
        // chooses the show-event or plain post method.
        UmsParams umsParams = new UmsParams();
        umsParams.put("argv", showPV);
        LogUtil.d("cardbox", (isShowPV ? "曝光PV:" : "点击PV:") + showPV);
        if (isShowPV) {
            UmsAnalytics.postEventWithShowParams("yldf_entry_common", umsParams);
        } else {
            UmsAnalytics.postEventWithParams("yldf_entry_common", umsParams);
        }
    }

    public void closeAnim(){
        // Both this view and mPageList move up by the list's current height. Because a child's
        // translation adds to its parent's, the list moves twice that height on screen. If the
        // list has not been laid out yet, its height is 0 and nothing moves.
        ObjectAnimator outAnimator=ObjectAnimator.ofFloat(this,"translationY",new float[]{0,-mPageList.getHeight()});
        ObjectAnimator outAnimator2=ObjectAnimator.ofFloat(mPageList,"translationY",new float[]{0,-mPageList.getHeight()});
        ObjectAnimator alphaAnimator=ObjectAnimator.ofFloat(mLableGroupLayout,"alpha",new float[]{0.5f,1f});
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {

            }
            @Override
            public void onAnimationStart(Animator animation) {
                // The group is made visible at the start, so it fades in from 0.5 to 1 alpha while
                // the cards slide away.
                mLableGroupLayout.setVisibility(VISIBLE);
            }
        });
        AnimatorSet set=new AnimatorSet();
        set.playTogether(outAnimator,outAnimator2,alphaAnimator);
        set.setDuration(300);
        set.start();
    }

    public void openAnim(){
        // Always starts from the fully folded offset, so calling this while already open makes the
        // cards jump up and then slide back down.
        ObjectAnimator outAnimator=ObjectAnimator.ofFloat(this,"translationY",new float[]{-mPageList.getHeight(),0});
        ObjectAnimator outAnimator2=ObjectAnimator.ofFloat(mPageList,"translationY",new float[]{-mPageList.getHeight(),0});
        ObjectAnimator alphaAnimator=ObjectAnimator.ofFloat(mLableGroupLayout,"alpha",new float[]{1f,0.5f});
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden only at the end of the 300ms animation, so uploadPV still sees it as
                // visible until then.
                mLableGroupLayout.setVisibility(GONE);
            }
        });
        AnimatorSet set=new AnimatorSet();
        set.playTogether(outAnimator,outAnimator2,alphaAnimator);
        set.setDuration(300);
        set.start();
    }

    /**
     * 点击回调接口
     */
    public  interface OnPageCardClickListener{
        void onPageCardClick(CouponEntity entity);
        void onLableViewClick(LableEntity entity);
    }

    /**
     * RecyclerView Item 间距
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Offset for every item after the first; negative values make cards overlap.
         */
        private int space;//关于对齐方式
        private int leftMargin;//左侧间距
        public SpacesItemDecoration(int space, int leftMargin) {
            this.space = space;
            this.leftMargin = leftMargin;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Uses the layout position, so only the item at adapter position 0 gets leftMargin.
            if (parent.getChildLayoutPosition(view) == 0) {//第一个使用左侧间距，其余使用space
                outRect.left = leftMargin;
            }else{
                outRect.left = space;
            }
        }
    }

    /**
     * 适配器
     */
    class ArticlePageAdapter extends RecyclerView.Adapter<SaleViewHolder> {

        @Override
        public SaleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SaleViewHolder(mInflater.inflate(R.layout.ahlib_article_page_card_item, parent, false));
        }

        @Override
        public void onBindViewHolder(SaleViewHolder holder, int position) {
            final CouponEntity entity =mCouponEntitys.get(position);
            if(entity!=null){
                //如果只有1个数据，则item的宽高等于父布局的宽高
                if(mCouponEntitys.size()==1){
                    ViewGroup.MarginLayoutParams layoutParams =(ViewGroup.MarginLayoutParams)holder.mCardItemView.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    holder.mCardItemView.setLayoutParams(layoutParams);
                }
                holder.mCardItemView.setData(entity);
                holder.mCardItemView.setButtonClick(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is reported, then the listener is called, but only when a
                        // listener is set.
                        if(mPageCardClickListener!=null){
                            updatePV(false,entity.getClickPV());
                            mPageCardClickListener.onPageCardClick(entity);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mCouponEntitys ==null?0:mCouponEntitys.size();
        }
    }

    /**
     * 优惠卡ViewHolder
     */
    static class SaleViewHolder extends RecyclerView.ViewHolder {
        AHTimeLimitSaleCardView mCardItemView;

        public SaleViewHolder(View itemView) {
            super(itemView);
            mCardItemView = (AHTimeLimitSaleCardView) itemView.findViewById(R.id.card_item);
        }
    }


}
