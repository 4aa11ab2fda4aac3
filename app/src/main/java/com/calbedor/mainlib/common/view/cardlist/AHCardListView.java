/*
 * Hosts a pull-to-refresh list of feed cards and handles clicks, scrolling and video playback for
 * it. Data goes through setData into AHCardViewAdapter; after the next layout the mute-play scroll
 * listener is prompted to pick a visible video to autoplay. Scroll events fan out to the caller's
 * listener, the panorama and mute-play listeners, media pre-caching, PK-card animation and
 * cross-slide cards. Most card callbacks follow one order: a CardCommonCallback that returns
 * non-null consumes the event, then StandardCardViewListener may intercept, and otherwise current
 * playback is stopped when the tap carries a scheme. Taps on recordable cards go into
 * AHCardListHistory and mark the card read, and topic votes go into TopicVotedCache. setPVProperty
 * decides whether this view or a CardViewManager is the list's click and scroll listener.
 */
package com.calbedor.mainlib.common.view.cardlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.bean.entity.card.property.view.NewFeedbackNegativeElement;
import com.calbedor.main.article.bean.entity_v2.NewPointElement;
import com.calbedor.main.article.listener.OnNegativeExtendDeleteItemListener;
import com.calbedor.main.article.model.SmallVideoSimpleCardModel;
import com.calbedor.main.article.model.SmallVideoSlideCardModel;
import com.calbedor.main.article.model.SmallVideoTwoCardModel;
import com.calbedor.main.article.view.cardview.CarPkCardView_v4;
import com.calbedor.main.article.view.cardview.CrossSlideGroupCardView_v4;
import com.calbedor.main.article.view.cardview.SmallVideoSlideSmallCardView_v4;
import com.calbedor.main.article.view.cardview.SmallVideoTwoCardView_v4;
import com.calbedor.main.article.view.cardview.TopicPkCardView_v4;
import com.calbedor.main.club.viewholder.BaseClubCardViewHolder;
import com.calbedor.main.club.viewholder.IClubCardViewHolder;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder_V2;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder_V2;
import com.calbedor.mainlib.business.cardbox.nonoperate.interfaces.CardCommonCallback;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.cardlist.db.AHCardListHistory;
import com.calbedor.mainlib.common.view.cardlist.db.TopicVotedCache;
import com.calbedor.mainlib.common.view.cardlist.listener.AHCardViewListener;
import com.calbedor.mainlib.common.view.cardlist.listener.NonStandardCardViewListener;
import com.calbedor.mainlib.common.view.cardlist.listener.StandardCardViewListener;
import com.calbedor.mainlib.common.view.cardlist.model.CardListData;
import com.calbedor.mainlib.common.view.cardlist.model.PVPropertyModel;
import com.calbedor.mainlib.common.view.cardlist.model.TopicVotedEntity;
import com.calbedor.mainlib.common.view.cardlist.play.CardListPlayStateListener;
import com.calbedor.mainlib.common.view.cardlist.play.NewMutePlayOnScrollListener;
import com.calbedor.mainlib.common.view.cardlist.play.SimpleListPlayerPvReportCallback;
import com.calbedor.mainlib.common.view.cardlist.util.CrossSlideGroupCardViewUtils;
import com.calbedor.mainlib.common.view.cardlist.util.PVManager;
import com.calbedor.mainlib.common.view.cardlist.util.PreCacheManager;
import com.calbedor.mainlib.common.view.cardlist.util.SchemaUtil;
import com.calbedor.mainlib.common.view.cardlist.vr.NewPanoramaFirstOnScrollListener;
import com.calbedor.parselib.manager.CardViewManager;
import com.calbedor.pvlib.view.PvDataView;
import com.calbedor.uikit.refresh.base.AHUIRefreshView;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as the list's own scroll and item-click listener in the default mode and as the callback
 * target for card views and the card manager, so most methods below are driven by the list, the
 * adapter's cards or CardViewManager rather than called by users of the view.
 */
public class AHCardListView extends FrameLayout implements
        AHCardViewListener<CardListData>,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, CardViewManager.OnCardViewListener,
        OnNegativeExtendDeleteItemListener{
    /**
     * Inner refreshable list inflated in initView; the setters that forward to it need initView to
     * have run first.
     */
    private AHRefreshableListView ah_list_view;
    private AHCardViewAdapter adapter;
    private final Context mContext;
    /**
     * Null in the default mode; when set, onItemClick also reports non-standard card clicks to
     * PVManager with its click page name.
     */
    private PVPropertyModel mPVPropertyModel;
    private AbsListView.OnScrollListener mOnScrollListener;
    private StandardCardViewListener mStandardCardViewListener;
    private NonStandardCardViewListener mNonStandardCardViewListener;
    private int mScreenHeight;
    /**
     * Reused buffer for getLocationOnScreen, so PK-card positioning during scrolling does not
     * allocate an array on each scroll event; index 1 holds the card's top edge on screen.
     */
    private int[] mPkLocation = new int[2];
    /**
     * Real display size as {width, height} in pixels, captured once in initView;
     * setPkCardAnimation picks one element by orientation.
     */
    private int[] mReal;
    /**
     * Gap kept below a PK card, 10 dp converted to pixels once; at 3x density that is 30 px.
     */
    private int mCardBottom;
    /**
     * Debounces list item clicks in onItemClick with a 1000 ms window.
     */
    private ClickUtil clickUtil = new ClickUtil();
    private int mCardHeight;
    private String tag = "AHCardListViewSSS";

    /**
     * Receives scroll events and is resumed or paused by setVRAndVideoPlay.
     */
    private NewPanoramaFirstOnScrollListener mPanoramaOnScrollListener = new NewPanoramaFirstOnScrollListener();
    /**
     * True while the list is idle. It starts true, so setPkCardAnimation does nothing until a
     * non-idle scroll state has been reported.
     */
    private boolean isScrollStop = true;
    /**
     * Drives muted autoplay; its currentSlideViewHolder and currentTwoViewHolder are read by the
     * click handling here to detach a playing video from a card before leaving it.
     */
    private NewMutePlayOnScrollListener muteListener = new NewMutePlayOnScrollListener(1,true,256);
    private int firstVisiblePosition = 0;
    /**
     * Pre-caching on idle runs only when the first visible row differs from the one recorded at
     * the previous idle.
     */
    private int lastFirstVisiblePosition = 0;

    /**
     * Item count seen at the last onScroll. It starts at 1, so the first onScroll reporting any
     * other count, such as after the first data set, triggers pre-caching.
     */
    private int lastTotalItemCount = 1;
    /**
     * Kept so that a manager created later by setPVProperty receives the current night mode as
     * well.
     */
    private boolean isNightMode;
    /**
     * Replaced on each setPVProperty call and shared with the adapter.
     */
    private CardViewManager binderManager;

    /**
     * Number of items PreCacheManager is asked to pre-cache from the first visible row;
     * setCacheLimit clamps negatives to 0.
     */
    private int cacheLimit = 10;
    private CardCommonCallback mCardCommonCallback;

    /**
     * Off by default: car PK cards get scroll-driven durations, topic PK cards only after
     * setIsNeedTopicPkCardAnim(true).
     */
    private boolean mIsNeedTopicPkCardAnim = false;

    public AHCardListView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public AHCardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        getValueFromAttrs(attrs);
        initView();
    }

    public AHCardListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        getValueFromAttrs(attrs);
        initView();
    }


    private void getValueFromAttrs(AttributeSet attrs) {

    }

    /**
     * Order matters here: the list must be found before setDivider and setDividerHeight forward to
     * it, and the adapter must exist before setPVProperty configures it. Calling
     * setPVProperty(null) starts the view in the mode where this object is the list's click and
     * scroll listener. The history singleton is obtained up front, before any click can record
     * into it.
     */
    protected void initView() {
        AHCardListHistory.getInstance();
        mReal = getRealHeight(mContext);
        mCardBottom = ScreenUtils.dpToPxInt(mContext, 10);
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_card_list, null);
        addView(view);
        ah_list_view = (AHRefreshableListView) view.findViewById(R.id.ah_list_view);
        setDivider(getResources().getDrawable(R.drawable.article_list_item_divider));
        setDividerHeight(ScreenUtils.dpToPxInt(mContext, 0.5f));
        adapter = new AHCardViewAdapter(mContext, this);
        getAHRefreshableListView().setAdapter(getAdapter());
        setPVProperty(null);
        muteListener.setContext(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


    }

    @Override
    protected void onDetachedFromWindow() {
        // PVManager.clear, PreCacheManager.stopAllMediaInfoCache and the play manager release are
        // static or singleton calls, so they act on state that this instance does not hold in its
        // own fields.
        super.onDetachedFromWindow();
        //清理PV数据
        PVManager.clear();

        //视频预加载停止
        PreCacheManager.stopAllMediaInfoCache(mContext.getApplicationContext());

        //释放AHCardListPlayManager
        AHCardListPlayManager.getInstance().release();
    }


    /**
     * Default-mode click handler. Items that are not CardListData are ignored. A standard card may
     * be taken over by interceptStandardItemClick; otherwise standardItemClick navigates. A
     * non-standard card records history, reports a PV click when a PV model is set and goes to
     * NonStandardCardViewListener; this view never navigates for it.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, final View view, int position, long id) {
        // When ClickUtil reports a second tap within the 1000 ms window, the tap is dropped before
        // anything is looked up.
        if (clickUtil.isFastDoubleClick(1000)) {
            return;
        }

        Object obj = adapterView.getAdapter().getItem(position);
        if (obj instanceof CardListData) {
            CardListData data = (CardListData) obj;
            if (data.isStandard) {

                //如果实现了 StandardCardViewListener.interceptStandardItemClick 接口方法
                if (null != mStandardCardViewListener &&
                        mStandardCardViewListener.interceptStandardItemClick(adapterView, view, position, id, data)) {
                    LogUtil.d(tag, "业务拦截item点击 = " + data.toString());
                    // An intercepted click still counts as read and is recorded in history.
                    addHistoryCache(view, data);
                    return;
                }


                standardItemClick(data, view);

            } else {
                addHistoryCache(view, data);

                if (mPVPropertyModel != null) {
                    PVManager.nonStandardCardClick(data, position, mPVPropertyModel.getClickPageName());
                }
                if (mNonStandardCardViewListener != null) {
                    mNonStandardCardViewListener.onNonStandardItemClick(adapterView, view, position, id, data);
                }
            }
        }
    }

    /**
     * Acts only when the scheme is non-empty; an empty scheme means no navigation, no history and
     * no playback stop. Without cardData the scheme is opened unchanged. With cardData, mediatype
     * and cardtype decide whether width and height are added before launch, and history plus a
     * playback stop follow in every case, even when the adaptive branch launched nothing.
     */
    private void standardItemClick(CardListData data, View view) {
        if (data != null && view != null) {
            String schema = data.scheme;
            if (!TextUtils.isEmpty(schema)) {
                //自适应卡片处理

                if (data.cardData != null) {
                    // Mediatypes in this list skip all rewriting and open the raw scheme in the
                    // else branch below.
                    if (data.cardData.mediatype != 3 && data.cardData.mediatype != 73 && data.cardData.mediatype != 66 && data.cardData.mediatype != 14 && data.cardData.mediatype != 21 && data.cardData.mediatype != 20 && data.cardData.mediatype != 82 && data.cardData.mediatype != 67) {

                        // For this cardtype the launched URL comes from the card's first point,
                        // not from data.scheme, which only gates entry and is logged. If cardinfo
                        // is not a SmallVideoSimpleCardModel or the first point has no scheme,
                        // nothing is opened.
                        if (data.cardData.cardtype == 12800) {
                            //自适应卡片
                            if (data.cardData.cardinfo instanceof SmallVideoSimpleCardModel) {
                                SmallVideoSimpleCardModel cardinfo = (SmallVideoSimpleCardModel) data.cardData.cardinfo;
                                if (cardinfo != null && cardinfo.points != null && !cardinfo.points.isEmpty() && cardinfo.points.get(0) != null) {
                                    if (!TextUtils.isEmpty(cardinfo.points.get(0).scheme)) {
                                        StringBuffer content = new StringBuffer();
                                        // Example: point scheme "a?id=5" with extendmap width
                                        // "720" and height "1280" becomes
                                        // "a?id=5&width=720&height=1280"; a missing extendmap or
                                        // an empty value appends -1 instead.
                                        content.append(cardinfo.points.get(0).scheme)
                                                .append("&width=")
                                                .append((cardinfo.points.get(0).extendmap != null && !TextUtils.isEmpty(cardinfo.points.get(0).extendmap.width)) ? cardinfo.points.get(0).extendmap.width : -1)
                                                .append("&height=")
                                                .append((cardinfo.points.get(0).extendmap != null && !TextUtils.isEmpty(cardinfo.points.get(0).extendmap.height)) ? cardinfo.points.get(0).extendmap.height : -1);


                                        SchemaUtil.startActivity(mContext, content.toString());
                                        LogUtil.d(tag, "standardItemClick 自适应卡片点击进播放页适配横屏数据 schema = " + schema);
                                    }
                                }
                            }
                        } else if (data.cardData.cardtype == 10400) {
                            // This cardtype opens data.scheme as it is, with no size parameters.
                            SchemaUtil.startActivity(mContext, schema);
                            LogUtil.d(tag, "standardItemClick 直接跳转 schema = " + schema);
                        } else {
                            // Remaining cardtypes let SchemaUtil add size parameters derived from
                            // the mediatype.
                            String s = SchemaUtil.setSchemaWidthHeigth(getContext(), schema, data.cardData.mediatype);
                            SchemaUtil.startActivity(mContext, s);
                            LogUtil.d(tag, "standardItemClick 拼接宽高 schema = " + s);
                        }
                    } else {
                        if (!TextUtils.isEmpty(schema)) {
                            SchemaUtil.startActivity(mContext, schema);
                            LogUtil.d(tag, "standardItemClick 有scheme 跳转 schema = " + schema);
                        }
                    }

                    //如果是可记录的卡片，需要存入历史记录中
                    addHistoryCache(view, data);
                    stopCurrentPlay();
                } else {
                    // No cardData: the raw scheme is opened, then history and playback are handled
                    // as in the other branch.
                    SchemaUtil.startActivity(mContext, schema);
                    LogUtil.d(tag, "standardItemClick 有scheme 跳转 schema = " + schema);
                    addHistoryCache(view, data);
                    stopCurrentPlay();
                }
            }
        }
    }

    /**
     * 可以记录的卡片，记录点击历史
     */
    private void addHistoryCache(View view, CardListData data) {
        // Records only cards flagged canRecord that carry both a content id and a type id;
        // otherwise nothing changes. isRead is set on the data so a later rebind shows the read
        // look, and standard cards also update the visible row at once through setReadState.
        // Non-standard rows get only the flag and the history entry.
        if (data != null && data.canRecord) {
            if (!TextUtils.isEmpty(data.cardTypeId) && !TextUtils.isEmpty(data.cardContentId)) {
                data.isRead = true;
                AHCardListHistory.getInstance().addHistory(data.cardContentId, data.cardTypeId);

                if (data.isStandard) {
                    setReadState(view);
                }
            }
        }
    }

    /**
     * Expects the row to be a PvDataView whose first child is the card view. Club cards and V2
     * cards expose holders with differently named read setters. A cast failure, such as a first
     * child that is not a BaseCardView, is caught and printed, leaving the row unchanged.
     */
    private void setReadState(View view) {
        if (view instanceof PvDataView) {
            try {
                PvDataView pvDataView = (PvDataView) view;
                BaseCardView viewChild = (BaseCardView) pvDataView.getChildAt(0);
                if (viewChild instanceof IClubCardViewHolder) {
                    BaseClubCardViewHolder cardViewHolder = ((IClubCardViewHolder) viewChild).getViewHolder();
                    if (cardViewHolder != null) {
                        cardViewHolder.setReadState(true);
                    }
                }else if (viewChild instanceof ICardViewHolder_V2){
                    BaseCardViewHolder_V2 cardViewHolder = ((ICardViewHolder_V2) viewChild).getViewHolder();
                    if(cardViewHolder != null){
                        cardViewHolder.setReadedState(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void setOnRefreshListener(AHUIRefreshView.PullToRefreshCallback listener) {
        getAHRefreshableListView().setPullToRefreshCallback(listener);
    }

    @Override
    public void onRefreshComplete() {
        getAHRefreshableListView().onRefreshComplete();
    }

    @Override
    public void onLoadMoreComplete() {
        getAHRefreshableListView().onLoadMoreComplete();
    }

    /**
     * 设置列表数据
     */
    @Override
    public void setData(List<? extends CardListData> datas) {

        //设置数据
        if (getAdapter() != null) {
            getAdapter().update(datas);
        }
        // After the adapter update, a one-shot global layout listener waits until the new rows are
        // laid out, then calls setVRAndVideoPlay(true) so autoplay examines real children. It
        // removes itself, so it fires once per setData call; errors while registering it are
        // caught and printed.
        try {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    setVRAndVideoPlay(true);
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        getAHRefreshableListView().setLoadMoreEnabled(enabled);
    }

    @Override
    public void setPullRefreshEnabled(boolean enabled) {
        getAHRefreshableListView().setPullRefreshEnabled(enabled);
    }

    @Override
    public void setShowFooterWhileLoadMore(boolean showFooter) {
        getAHRefreshableListView().setShowFooterWhileLoadMore(showFooter);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Only stored; the list keeps this view or the PV manager as its listener, and
        // onScrollStateChanged and onScroll here forward to the stored one.
        mOnScrollListener = listener;
    }

    @Override
    public void setNonStandardCardViewListener(NonStandardCardViewListener listener) {
        // A null listener is ignored, so an earlier one cannot be cleared here. Setting the
        // adapter again makes the list rebuild its rows, so rows already on screen are bound again
        // after the adapter has the new listener; the mute-play listener receives it as well.
        if (listener != null) {
            mNonStandardCardViewListener = listener;

            muteListener.setNonStandardCardViewListener(listener);
            getAdapter().setNonStandardCardViewListener(listener);
            getAHRefreshableListView().setAdapter(getAdapter());
        }
    }

    @Override
    public void setStandardCardViewListener(StandardCardViewListener listener) {
        // Unlike the non-standard setter, null is accepted and turns off all interception by this
        // listener.
        mStandardCardViewListener = listener;
        getAdapter().setStandardCardViewListener(listener);
    }

    @Override
    public void setDivider(Drawable drawable) {
        getAHRefreshableListView().setDivider(drawable);
    }

    @Override
    public void setDividerHeight(int dividerHeight) {
        getAHRefreshableListView().setDividerHeight(dividerHeight);
    }

    @Override
    public void setPVProperty(PVPropertyModel pvProperty) {
        mPVPropertyModel = pvProperty;
        // With a model, a CardViewManager from getManager(true) is wired to the list with the
        // model's light, click and negative page names, and its item-click and scroll listeners
        // take this view's place on the list. With null, getManager(false) is used and this view
        // becomes the list's click and scroll listener. Both paths give the manager to the adapter
        // and apply the stored night mode, so setNightMode may be called before or after this.
        if (null != pvProperty) {
            binderManager = CardViewManager.getManager(true);
            binderManager.initPvManagerWithListView(getAHRefreshableListView().getListView(), this, this, pvProperty.getLightPageName(), pvProperty.getClickPageName(), pvProperty.getNegativePageName(), 2, 3);
            binderManager.setNightMode(isNightMode);
            binderManager.setOnExtendListener(this);
            getAHRefreshableListView().setOnItemClickListener(binderManager.getItemClickListener());
            getAHRefreshableListView().setOnScrollListener(binderManager.getListScrollListener());
            getAdapter().setPVPropertyModel(pvProperty);
            getAdapter().setmCardViewManager(binderManager);
        } else {

            binderManager = CardViewManager.getManager(false);
            binderManager.setNightMode(isNightMode);
            binderManager.setOnExtendListener(this);
            getAHRefreshableListView().setOnItemClickListener(this);

            getAHRefreshableListView().setOnScrollListener(this);
            getAdapter().setPVPropertyModel(null);
            getAdapter().setmCardViewManager(binderManager);
        }
    }

    @Override
    public void setVRAndVideoPlay(boolean isVRPlay) {
        // true resumes panorama cards and feeds a synthetic idle state to the mute-play listener
        // so it picks a visible video; false pauses panorama cards and stops current playback.
        mPanoramaOnScrollListener.setVRResume(isVRPlay);
        if (isVRPlay) {
            muteListener.onScrollStateChanged(getAHRefreshableListView().getListView(), SCROLL_STATE_IDLE);
        } else {//隐藏
            stopCurrentPlay();
        }
    }

    @Override
    public void onScrollChanged(Object tag, RecyclerView parent, int position, BaseCardView cardView) {

    }

    @Override
    public void onScrolled(Object tag, RecyclerView parent, int dx, int dy, BaseCardView cardView) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // The caller's listener is told first; the panorama and mute listeners are wrapped
        // separately so an exception in one does not keep the other from seeing the state.
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }

        try {
            mPanoramaOnScrollListener.onScrollStateChanged(view, scrollState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            muteListener.onScrollStateChanged(view, scrollState);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Updated after the listeners run; once idle, pkAnim no longer changes PK card durations.
        isScrollStop = (scrollState == SCROLL_STATE_IDLE);

        if (scrollState == SCROLL_STATE_IDLE) {
            // Pre-caches from the new first visible row only when the list comes to rest on a
            // different first row than at the previous rest; settling on row 4 again after resting
            // on row 4 does nothing.
            if (view.getFirstVisiblePosition() != lastFirstVisiblePosition) {
                firstVisiblePosition = view.getFirstVisiblePosition();
                // 静止状态下，启动预缓存
                PreCacheManager.startPreCacheIndex(view, mContext.getApplicationContext(), firstVisiblePosition, true, cacheLimit);
                lastFirstVisiblePosition = view.getFirstVisiblePosition();
            }

            LogUtil.d(tag, "onScrollStateChanged " + view.getFirstVisiblePosition());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 刷新列表之后，启动预缓存
        firstVisiblePosition = view.getFirstVisiblePosition();
        // A change in totalItemCount, as after new data or a load-more page, restarts pre-caching
        // from the current first row even without scrolling. Example: count 1 at start and 21
        // after data arrives runs pre-caching once and remembers 21.
        if (totalItemCount != lastTotalItemCount) {
            lastTotalItemCount = totalItemCount;
            PreCacheManager.startPreCacheIndex(view, mContext.getApplicationContext(), firstVisiblePosition, true, cacheLimit);
        }

        LogUtil.d(tag, "onScroll " + view.getFirstVisiblePosition());
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        mPanoramaOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        muteListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        pkAnim(view);


        int first = view.getFirstVisiblePosition();
        int end = view.getLastVisiblePosition();
        // Visible positions map to child indexes by subtracting the first position; rows 7 to 10
        // are children 0 to 3. Each visible CrossSlideGroupCardView_v4 gets a scroll update from
        // CrossSlideGroupCardViewUtils.
        for (int i = first; i <= end; i++) {
            View v = view.getChildAt(i - first);
            if (v instanceof PvDataView) {
                PvDataView p = (PvDataView) v;
                if (p.getChildAt(0) instanceof CrossSlideGroupCardView_v4) {
                    CrossSlideGroupCardView_v4 cardView = (CrossSlideGroupCardView_v4) p.getChildAt(0);
                    CrossSlideGroupCardViewUtils.getInstance().scroll(mContext, cardView);
                }
            }
        }

    }

    /**
     * Walks every child of the list; for PvDataView rows, a car PK card as first child is updated
     * on each call and a topic PK card only when the topic flag is on.
     */
    private void pkAnim(AbsListView view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View v = view.getChildAt(i);
            if (v instanceof PvDataView) {
                PvDataView p = (PvDataView) v;
                View child = p.getChildAt(0);
                if (child instanceof CarPkCardView_v4) {
                    setPkCardAnimation(child);
                }
                if (mIsNeedTopicPkCardAnim && child instanceof TopicPkCardView_v4) {
                    setPkCardAnimation(child);
                }
            }
        }
    }

    public void setIsNeedTopicPkCardAnim(boolean needTopicPkCardAnim) {
        this.mIsNeedTopicPkCardAnim = needTopicPkCardAnim;
    }

    /**
     * Computes a duration from how far the card's bottom lies above the screen bottom minus the 10
     * dp gap, measured in half card heights; portrait uses element 1 of mReal, other orientations
     * element 0. Example: screen height 1920, card top 1500, card height 300, gap 30 gives (1920 −
     * 1500 − 300 − 30) / 150 = 0.6; a card 150 px higher gives 1.6, and one lower than the gap
     * line gives a negative value.
     */
    private void setPkCardAnimation(View view) {
        if (isScrollStop) {
            return;
        }
        view.getLocationOnScreen(mPkLocation);
        mCardHeight = view.getHeight();
        if (ScreenUtils.isPortrait(mContext)) {//竖屏
            mScreenHeight = mReal[1];
        } else {
            mScreenHeight = mReal[0];
        }
        if (view instanceof CarPkCardView_v4) {
            CarPkCardView_v4 carPkCardView = (CarPkCardView_v4) view;
            //如果底部从手机底部推入为1，否则按比例显示
            float duration = (mScreenHeight - mPkLocation[1] - mCardHeight - mCardBottom) * 1f / (mCardHeight / 2f);
            carPkCardView.setAnimDuration(duration);
        } else if (view instanceof TopicPkCardView_v4) {
            TopicPkCardView_v4 topicPkCardView = (TopicPkCardView_v4) view;
            //如果底部从手机底部推入为1，否则按比例显示
            float duration = (mScreenHeight - mPkLocation[1] - mCardHeight - mCardBottom) * 1f / (mCardHeight / 2f);
            topicPkCardView.setAnimDuration(duration);
        }
    }

    /**
     * Returns {width, height} in pixels despite the name. From API 17 getRealMetrics includes
     * system areas such as the navigation bar; older versions fall back to getMetrics, which
     * reports the usable area.
     */
    private int[] getRealHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(dm);
        } else {
            display.getMetrics(dm);
        }
        return new int[]{dm.widthPixels, dm.heightPixels};
    }


    public AHRefreshableListView getAHRefreshableListView() {
        return ah_list_view;
    }

    public ListView getListView() {
        return getAHRefreshableListView().getListView();
    }


    public AHCardViewAdapter getAdapter() {
        return adapter;
    }


    @Override
    public void onAuthorClick(Object tag, String schemaUrl, int position) {

        // Same flow as onMoreClick, onMultipleCardClick, onTagClick and onVRClick: a non-null
        // result from CardCommonCallback consumes the event, then StandardCardViewListener may
        // intercept, and only otherwise does a non-empty scheme stop the current video. No
        // navigation is started here. The callback stage is skipped when the tag is not
        // CardListData, and the position travels under the "cardType" key.
        if (null != mCardCommonCallback && tag instanceof CardListData) {
            HashMap map = new HashMap();
            map.put("uniqueId", tag);
            map.put("scheme", schemaUrl);
            map.put("cardType", position);
            Object callbackObj = mCardCommonCallback.onCardCallback("onAuthorClick", map);
            if (null != callbackObj)
                return;
        }


        if (null != mStandardCardViewListener) {
            if (tag instanceof CardListData) {
                if (mStandardCardViewListener.interceptAuthorClick((CardListData) tag, schemaUrl, position)) {
                    return;
                }
            }
        }

        if (!TextUtils.isEmpty(schemaUrl)) {
            stopCurrentPlay();
        }
    }

    @Override
    public void onMoreClick(Object tag, String schemaUrl, int position) {

        // Follows the same callback, intercept and stop-playback order as onAuthorClick.
        if (null != mCardCommonCallback && tag instanceof CardListData) {
            HashMap map = new HashMap();
            map.put("uniqueId", tag);
            map.put("scheme", schemaUrl);
            map.put("cardType", position);
            Object callbackObj = mCardCommonCallback.onCardCallback("onMoreClick", map);
            if (null != callbackObj)
                return;
        }


        if (null != mStandardCardViewListener) {
            if (tag instanceof CardListData) {
                if (mStandardCardViewListener.interceptMoreClick((CardListData) tag, schemaUrl, position)) {
                    return;
                }
            }
        }
        if (!TextUtils.isEmpty(schemaUrl)) {
            stopCurrentPlay();
        }
    }

    @Override
    public void onMultipleCardClick(Object tag, View view, int positionInCard, String schemaUrl, int position) {

        if (null != mCardCommonCallback && tag instanceof CardListData) {
            HashMap map = new HashMap();
            map.put("uniqueId", tag);
            map.put("scheme", schemaUrl);
            map.put("cardType", position);
            // Besides the shared keys, the tapped view goes under "imageView" and the position
            // inside the card under "index".
            map.put("imageView", view);
            map.put("index", positionInCard);
            Object callbackObj = mCardCommonCallback.onCardCallback("onMultipleCardClick", map);
            if (null != callbackObj)
                return;
        }


        if (null != mStandardCardViewListener) {
            if (tag instanceof CardListData) {
                if (mStandardCardViewListener.interceptMultipleCardClick((CardListData) tag, view, positionInCard, schemaUrl, position)) {
                    return;
                }
            }
        }
        if (!TextUtils.isEmpty(schemaUrl)) {
            stopCurrentPlay();
        }
    }

    @Override
    public void onItemDelete(Object tag, String schemaUrl, int position, NewFeedbackNegativeElement data) {

        // No intercept result here: unless the common callback consumes it, the standard listener
        // is always told. The schemaUrl argument travels under the "title" key.
        if (null != mCardCommonCallback && tag instanceof CardListData) {
            HashMap map = new HashMap();
            map.put("uniqueId", tag);
            map.put("title", schemaUrl);
            map.put("cardType", position);
            map.put("data", data);
            Object callbackObj = mCardCommonCallback.onCardCallback("onItemDelete", map);
            if (null != callbackObj)
                return;
        }


        if (null != mStandardCardViewListener) {
            if (tag instanceof CardListData) {
                mStandardCardViewListener.onItemDelete((CardListData) tag, schemaUrl, position, data);

            }
        }
    }

    @Override
    public void onItemClick(Object tag, int index, BaseCardView baseCardView, String schemaUrl, boolean isMore) {
        // Tags that are not CardListData are ignored entirely. After the callback and interceptor
        // stages, slide and two-row small-video cards open the tapped point with width and height
        // appended and detach the playing video from the card view; any other card with cardinfo
        // only stops playback, and cards without cardData or cardinfo do nothing.
        if (tag instanceof CardListData) {

            if (null != mCardCommonCallback) {
                HashMap map = new HashMap();
                map.put("uniqueId", tag);
                map.put("itemIndex", index);
                map.put("baseCardView", baseCardView);
                map.put("imgUrl", schemaUrl);
                map.put("isMore", isMore);
                Object callbackObj = mCardCommonCallback.onCardCallback("onItemClick", map);
                if (null != callbackObj)
                    return;
            }


            if (null != mStandardCardViewListener) {
                if (mStandardCardViewListener.interceptItemClick((CardListData) tag, index, baseCardView, schemaUrl, isMore)) {//拦截

                    //拦截后，直接删除视频的引用关系
                    if (null != muteListener && null != muteListener.currentSlideViewHolder && baseCardView instanceof SmallVideoSlideSmallCardView_v4) {
                        SmallVideoSlideSmallCardView_v4 smallVideoSlideSmallCardView = (SmallVideoSlideSmallCardView_v4) baseCardView;
                        smallVideoSlideSmallCardView.removeFormVideoFather(muteListener.currentSlideViewHolder);
                    }

                    //二排自适应拦截后，直接删除视频的引用关系
                    if (null != muteListener && null != muteListener.currentTwoViewHolder && baseCardView instanceof SmallVideoTwoCardView_v4) {
                        SmallVideoTwoCardView_v4 smallVideoSlideSmallCardView = (SmallVideoTwoCardView_v4) baseCardView;
                        smallVideoSlideSmallCardView.removeFormVideoFather(muteListener.currentTwoViewHolder);
                    }

                    return;
                }
            }
            CardListData data = (CardListData) tag;
            if (null != data.cardData && null != data.cardData.cardinfo) {
                if (data.cardData.cardinfo instanceof SmallVideoSlideCardModel) {//滑动卡片
                    SmallVideoSlideCardModel cardinfo = (SmallVideoSlideCardModel) data.cardData.cardinfo;
                    // A tap on "more" detaches the video only when a more scheme exists, then
                    // returns before stopCurrentPlay, so this path neither launches anything nor
                    // stops playback.
                    if (isMore) {
                        if (null != cardinfo.more && !TextUtils.isEmpty(cardinfo.more.scheme)) {
                            if (null != muteListener && null != muteListener.currentSlideViewHolder && baseCardView instanceof SmallVideoSlideSmallCardView_v4) {
                                SmallVideoSlideSmallCardView_v4 smallVideoSlideSmallCardView = (SmallVideoSlideSmallCardView_v4) baseCardView;
                                smallVideoSlideSmallCardView.removeFormVideoFather(muteListener.currentSlideViewHolder);
                            }
                        }
                        return;
                    } else {

                        // index selects the tapped point; extendmap width and height are appended
                        // as they are, with -1 only when extendmap is null, so "b?v=9" with 1080
                        // by 1920 becomes "b?v=9&width=1080&height=1920".
                        if (null != cardinfo.points && null != cardinfo.points.get(index)) {
                            NewPointElement pointElement = cardinfo.points.get(index);
                            if (!TextUtils.isEmpty(pointElement.scheme)) {
                                StringBuffer content = new StringBuffer();
                                content.append(pointElement.scheme)
                                        .append("&width=")
                                        .append((null == pointElement.extendmap) ? -1 : pointElement.extendmap.width)
                                        .append("&height=")
                                        .append((null == pointElement.extendmap) ? -1 : pointElement.extendmap.height);

                                SchemaUtil.startActivity(mContext, content.toString());

                                if (null != muteListener && null != muteListener.currentSlideViewHolder && baseCardView instanceof SmallVideoSlideSmallCardView_v4) {
                                    SmallVideoSlideSmallCardView_v4 smallVideoSlideSmallCardView = (SmallVideoSlideSmallCardView_v4) baseCardView;
                                    smallVideoSlideSmallCardView.removeFormVideoFather(muteListener.currentSlideViewHolder);
                                }
                            }
                        }
                    }


                } else if (data.cardData.cardinfo instanceof SmallVideoTwoCardModel) {//自适应二排小卡片
                    // Two-row cards use currentTwoViewHolder rather than the slide holder when
                    // detaching.
                    SmallVideoTwoCardModel cardinfo = (SmallVideoTwoCardModel) data.cardData.cardinfo;;
                    if (null != cardinfo.points && null != cardinfo.points.get(index)) {
                        NewPointElement pointElement = cardinfo.points.get(index);
                        if (!TextUtils.isEmpty(pointElement.scheme)) {
                            StringBuffer content = new StringBuffer();
                            content.append(pointElement.scheme)
                                    .append("&width=")
                                    .append((null == pointElement.extendmap) ? -1 : pointElement.extendmap.width)
                                    .append("&height=")
                                    .append((null == pointElement.extendmap) ? -1 : pointElement.extendmap.height);

                            SchemaUtil.startActivity(mContext, content.toString());

                            if (null != muteListener && null != muteListener.currentTwoViewHolder && baseCardView instanceof SmallVideoTwoCardView_v4) {
                                SmallVideoTwoCardView_v4 smallVideoSlideSmallCardView = (SmallVideoTwoCardView_v4) baseCardView;
                                smallVideoSlideSmallCardView.removeFormVideoFather(muteListener.currentTwoViewHolder);
                            }
                        }
                    }
                }
                //跳走，就需要停止当前播放视频
                stopCurrentPlay();
            }
        }
    }

    @Override
    public void onTagClick(Object tag, String schemaUrl, int position) {


        // Follows the same callback, intercept and stop-playback order as onAuthorClick.
        if (null != mCardCommonCallback && tag instanceof CardListData) {
            HashMap map = new HashMap();
            map.put("uniqueId", tag);
            map.put("scheme", schemaUrl);
            map.put("cardType", position);
            Object callbackObj = mCardCommonCallback.onCardCallback("onTagClick", map);
            if (null != callbackObj)
                return;
        }


        if (null != mStandardCardViewListener) {
            if (tag instanceof CardListData) {
                if (mStandardCardViewListener.interceptTagClick((CardListData) tag, schemaUrl, position)) {
                    return;
                }
            }
        }


        if (!TextUtils.isEmpty(schemaUrl)) {
            stopCurrentPlay();
        }
    }

    @Override
    public void onTopicButtonClick(Object tag,  boolean isFavor, String votePkId, boolean isResponse) {
        //缓存已投状态
        try {
            // The vote or history entry is written before any callback or listener can consume the
            // event. With isResponse true a TopicVotedEntity is stored: optionids "0" for a favour
            // vote and "1" otherwise, userid empty when no user is logged in, timestamp taken now.
            // With isResponse false the card goes into the click history instead. Exceptions are
            // printed and dispatch continues.
            if (tag instanceof CardListData) {
                CardListData cardListData = ((CardListData) tag);
                if (null != cardListData.cardData && null != cardListData.cardData.cardinfo) {
                    if (isResponse) {
                        TopicVotedEntity votedEntity = new TopicVotedEntity();
                        votedEntity.pkId = String.valueOf(votePkId);
                        votedEntity.userid = UserHelper.getUser() != null ? String.valueOf(UserHelper.getUser().getUserId()) : "";
                        votedEntity.json = "";
                        votedEntity.optionids = isFavor ? "0" : "1";
                        votedEntity.timestamp = System.currentTimeMillis();
                        TopicVotedCache.getInstance().addVoted(votedEntity);
                    } else {
                        AHCardListHistory.getInstance().addHistory(cardListData.cardContentId, cardListData.cardTypeId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (null != mCardCommonCallback && tag instanceof CardListData) {
            HashMap map = new HashMap();
            map.put("uniqueId", tag);
            map.put("isFavor", isFavor);
            map.put("votePkId", votePkId);
            map.put("isResponse", isResponse);
            Object callbackObj = mCardCommonCallback.onCardCallback("onTopicButtonClick", map);
            if (null != callbackObj)
                return;
        }


        if (null != mStandardCardViewListener) {
            if (tag instanceof CardListData) {
                mStandardCardViewListener.onTopicButtonClick((CardListData) tag, isFavor, votePkId, isResponse);
            }
        }
    }

    @Override
    public boolean onTopicPKisVoted(Object tag, String votePid) {
        // Answers true when the common callback returns any non-null object or the standard
        // listener says so; otherwise it asks TopicVotedCache using the id of the card's first
        // point. Missing points or any other exception is caught and yields false, as does a tag
        // that is not CardListData.
        if (null != mCardCommonCallback && tag instanceof CardListData) {
            HashMap map = new HashMap();
            map.put("uniqueId", tag);
            map.put("votePkId", votePid);
            Object callbackObj = mCardCommonCallback.onCardCallback("onTopicPKisVoted", map);
            if (null != callbackObj)
                return true;
        }


        if (null != mStandardCardViewListener) {
            if (tag instanceof CardListData) {
                if (mStandardCardViewListener.onTopicPKisVoted((CardListData) tag, votePid)) {
                    return true;
                }
            }
        }

        try {
            if (tag instanceof CardListData) {
                CardListData cardListData = ((CardListData) tag);
                if (null != cardListData.cardData && null != cardListData.cardData.cardinfo) {
                    return TopicVotedCache.getInstance().isVoted(String.valueOf(cardListData.cardData.cardinfo.points.get(0).id));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onVRClick(Object tag, String schemaUrl) {

        // Follows the same callback, intercept and stop-playback order as onAuthorClick.
        if (null != mCardCommonCallback && tag instanceof CardListData) {
            HashMap map = new HashMap();
            map.put("uniqueId", tag);
            map.put("scheme", schemaUrl);
            Object callbackObj = mCardCommonCallback.onCardCallback("onVRClick", map);
            if (null != callbackObj)
                return;
        }


        if (null != mStandardCardViewListener) {
            if (tag instanceof CardListData) {
                if (mStandardCardViewListener.interceptVRClick((CardListData) tag, schemaUrl)) {
                    return;
                }
            }
        }

        if (!TextUtils.isEmpty(schemaUrl)) {
            stopCurrentPlay();
        }
    }
    /**
     * 暂停当前播放的视频
     */
    private void stopCurrentPlay() {
        // After the player is stopped and removed, the current slide holder's thumbnail is made
        // visible again so the cover image shows in place of the stopped video.
        AHCardListPlayManager.getInstance().stopCurrentPlayAndRemove();
        if (null != muteListener && null != muteListener.currentSlideViewHolder) {
            muteListener.currentSlideViewHolder.vThumb.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onFeedBackItemClick(Object tag, int position, NewFeedbackNegativeElement data, int type) {

        // Like onItemDelete, there is no intercept result; the feedback type travels under "id"
        // and the position under "cardType".
        if (null != mCardCommonCallback && tag instanceof CardListData) {
            HashMap map = new HashMap();
            map.put("uniqueId", tag);
            map.put("cardType", position);
            map.put("data", data);
            map.put("id", type);
            Object callbackObj = mCardCommonCallback.onCardCallback("onFeedBackItemClick", map);
            if (null != callbackObj)
                return;
        }


        if (null != mStandardCardViewListener) {
            if (tag instanceof CardListData) {
                mStandardCardViewListener.onFeedBackItemClick((CardListData) tag, position, data, type);
            }
        }
    }

    /**
     * 设置是否预缓存
     */
    public void setPreCacheState(boolean preCache) {
        // Writes a static flag on PreCacheManager, so it reaches every list that consults it, not
        // just this view.
        PreCacheManager.isPreCache = preCache;
    }


    /**
     * 终止缓存
     */
    public void stopAllMediaInfoCache() {
        PreCacheManager.stopAllMediaInfoCache(mContext.getApplicationContext());
    }


    public void resetVideoPlayState() {
        // Resets the play manager's state, then has the mute-play listener search the current rows
        // for a card to play at once, without waiting for a scroll.
        AHCardListPlayManager.getInstance().resetVideoPlayState(getContext());
        muteListener.findCardToPlay(getAHRefreshableListView().getListView());
    }

    public void setDataList(List<? extends CardListData> resultBeanList) {
        if (getAdapter() != null) {
            // Unlike setData, this only hands the list to the adapter and schedules no autoplay
            // check after layout.
            getAdapter().setDataList(resultBeanList);
        }
    }

    public List<? extends CardListData> getDataList() {
        // Returns null only without an adapter, which initView creates during construction.
        if (getAdapter() != null) {
            return getAdapter().getDataList();
        }
        return null;
    }


    public void setCacheLimit(int cacheLimit) {
        // Negative limits are clamped, so -5 becomes 0; other values are used as given on the next
        // pre-cache run.
        this.cacheLimit = cacheLimit < 0 ? 0 : cacheLimit;
    }

    public void setCardListPlayStateListener(CardListPlayStateListener listener) {
        muteListener.setCardListPlayStateListener(listener);
    }

    public CardCommonCallback getCardCommonCallback() {
        return mCardCommonCallback;
    }

    public void setCardCommonCallback(CardCommonCallback mCardCommonCallback) {
        // Stored for the dispatch methods above and also handed to the adapter; null turns the
        // callback stage off.
        this.mCardCommonCallback = mCardCommonCallback;
        getAdapter().setCardCommonCallback(mCardCommonCallback);
    }

    public void setSimpleListPlayerPvReportCallback(SimpleListPlayerPvReportCallback simpleListPlayerPvReportCallback) {


        muteListener.setSimpleListPlayerPvReportCallback(simpleListPlayerPvReportCallback);
    }

    public void setNightMode(boolean isNightMode) {
        // The flag is kept for a later setPVProperty; both list layers are made transparent in
        // either mode, so the background comes from whatever lies behind this view.
        this.isNightMode = isNightMode;
        if(null != binderManager){
            binderManager.setNightMode(isNightMode);
        }

        getListView().setBackgroundColor(Color.TRANSPARENT);
        getAHRefreshableListView().setBackgroundColor(Color.TRANSPARENT);

    }

    public void setItemBackgroundResource(int resId) {
        getAdapter().setItemBackgroundResource(resId);
    }



}
