/*
 * Connects a feed screen to its card views. It binds CardData to cards through a BinderManager and
 * reports impression, click and negative-feedback statistics through a CardPvManager. It also
 * receives the card callbacks itself, passing this object as the target at bind time, before
 * forwarding them to the screen's OnCardViewListener. A screen gets an instance from getManager,
 * builds the pv pipeline with one of the initPvManagerWith methods, then calls bind for each item;
 * reporting happens only when the manager was created with reporting on and a CardPvManager
 * exists. Static helpers forward view creation to CardFactory and JSON parsing to ParseManager.
 */
package com.calbedor.parselib.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbedor.card.model.CardFooterTagClickModel;
import com.calbedor.main.article.bean.entity.card.property.view.NewFeedbackNegativeElement;
import com.calbedor.main.article.bean.entity_v2.BaseReportEntity;
import com.calbedor.main.article.listener.ICardViewBaseListener;
import com.calbedor.main.article.listener.OnAuthorClickListener;
import com.calbedor.main.article.listener.OnMoreClickListener;
import com.calbedor.main.article.listener.OnMultipleCardListener;
import com.calbedor.main.article.listener.OnNegativeDeleteItemListener;
import com.calbedor.main.article.listener.OnNegativeExtendDeleteItemListener;
import com.calbedor.main.article.listener.OnSmallVideoItemClickListener;
import com.calbedor.main.article.listener.OnSmallVideoScrollListener;
import com.calbedor.main.article.listener.OnTagClickListener;
import com.calbedor.main.article.listener.OnTopicClickListener;
import com.calbedor.main.article.listener.OnVRClickListener;
import com.calbedor.main.article.view.cardview.CrossSlideGroupCardView_v4;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder_V2;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder_V2;
import com.calbedor.parselib.entity.CardData;
import com.calbedor.pvlib.CardPvManager;
import com.calbedor.pvlib.bean.ItemReportEntity;
import com.calbedor.pvlib.utils.ViewUtils;
import com.calbedor.pvlib.view.PvDataView;
import com.calbedor.pvlib.view.PvView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 卡片管理类
 */
public final class CardViewManager implements OnMoreClickListener, OnMultipleCardListener, OnNegativeDeleteItemListener,
        OnSmallVideoItemClickListener, OnSmallVideoScrollListener, OnTagClickListener, OnTopicClickListener,
        OnVRClickListener, OnAuthorClickListener {

    /**
     * Replaced on each bind call, so the listener from the most recent bind receives callbacks
     * from every card bound through this manager.
     */
    private OnCardViewListener mICardViewListener;
    /**
     * Null until initPvManagerWithListView or initPvManagerWithRecycler runs; every use below sits
     * behind isUsePvReport.
     */
    private CardPvManager mPvManager;
    /**
     * Reporting needs both this flag and a non-null mPvManager; either one alone is not enough.
     */
    private boolean mIsUsePvReport; // 是否使用pv统计
    /**
     * Tied to the main looper, so the delayed firstRequestNet call runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Created by the reporting constructor, and again on demand by bind and setNightMode, so it is
     * non-null after any of those.
     */
    private BinderManager mBinderManager;

    /**
     * Set only when setOnExtendListener receives an object of this type; while it is null,
     * onFeedBackItemClick does nothing.
     */
    private OnNegativeExtendDeleteItemListener onNegativeExtendDeleteItemListener;

    private CardViewManager(boolean isUsePvReport) {
        mIsUsePvReport = isUsePvReport;
        mBinderManager = new BinderManager();
    }

    private CardViewManager() {
    }

    /**
     * 获取管理类
     *
     * @param isUsePvReport 是否使用pv统计
     */
    public static CardViewManager getManager(boolean isUsePvReport) {
        // Each call returns a new, independent manager; nothing is cached or shared between
        // instances.
        return new CardViewManager(isUsePvReport);
    }

    /***********************************PVSDK集成逻辑***********************************/

    /**
     * 初始化ListView的pv统计
     */
    public void initPvManagerWithListView(@Nullable ListView listView, @Nullable AdapterView.OnItemClickListener onItemClickListener,
                                          @Nullable AbsListView.OnScrollListener onScrollListener,
                                          String lightPageName, String clickPageName, String negativePageName,
                                          int position, int positionList) {

        // Replaces any earlier CardPvManager. position and positionList become the builder's item
        // count index and item list index, and the given list listeners are collected by the
        // builder.
        mPvManager = new CardPvManager.Builder().setLightPageName(lightPageName)
                .setNegativePageName(negativePageName).setClickPageName(clickPageName)
                .setItemCountIndex(position).setItemListIndex(positionList)
                .collectListView(listView, onItemClickListener, onScrollListener).build();
    }

    public void initPvManagerWithRecycler(@Nullable RecyclerView listView,
                                          @Nullable CardPvManager.OnItemClickListener onItemClickListener,
                                          @Nullable RecyclerView.OnScrollListener onScrollListener,
                                          String lightPageName, String clickPageName, String negativePageName,
                                          int position, int positionList) {

        // RecyclerView counterpart of initPvManagerWithListView with the same parameters;
        // whichever of the two runs last owns mPvManager.
        mPvManager = new CardPvManager
                .Builder().setLightPageName(lightPageName)
                .setNegativePageName(negativePageName).setClickPageName(clickPageName)
                .setItemCountIndex(position).setItemListIndex(positionList)
                .collectRecyclerView(listView, onItemClickListener, onScrollListener).build();
    }

    /**
     * Returns null when reporting is off or no pv manager has been built, so the caller must
     * handle a null listener.
     */
    public CardPvManager.OnItemClickListener getRecyclerItemListener() {
        if (isUsePvReport()) {
            return mPvManager.getRecyclerItemListener();
        } else {
            return null;
        }
    }

    public AdapterView.OnItemClickListener getItemClickListener() {
        if (isUsePvReport()) {
            return mPvManager.getItemClickListener();
        } else {
            return null;
        }
    }

    public AbsListView.OnScrollListener getListScrollListener() {
        if (isUsePvReport()) {
            return mPvManager.getListScrollListener();
        } else {
            return null;
        }
    }

    /**
     * Lifecycle calls reach the pv manager only while reporting is active; otherwise they are
     * silently ignored.
     */
    public void onResume(Context context) {
        if (isUsePvReport()) {
            mPvManager.onResume(context);
        }
    }

    public void onPause(Context context) {
        if (isUsePvReport()) {
            mPvManager.onPause(context);
        }
    }

    public void firstRequestData() {
        if (isUsePvReport()) {
            // Posts firstRequestNet 100 ms later on the main thread rather than calling it now;
            // reporting is checked only at posting time, not when the runnable runs.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPvManager.firstRequestNet();
                }
            }, 100);
        }
    }

    /**
     * 设置外部属性对象
     *
     * @param listener
     */
    public void setOnExtendListener(ICardViewBaseListener listener) {
        // A listener of any other type is ignored, and the previously stored extend listener is
        // kept.
        if (listener instanceof OnNegativeExtendDeleteItemListener) {
            this.onNegativeExtendDeleteItemListener = (OnNegativeExtendDeleteItemListener) listener;
        }
    }

    /***********************************PVSDK集成逻辑***********************************/

    /**
     * 绑定数据
     */
    public void bind(Context context, BaseCardView baseCardModel,
                     CardData cardModel, Object scenarioModel,
                     OnCardViewListener cardViewListener, boolean isLightPv, boolean isClickPv) {
        // Silently returns on a null view, data or context.
        if (baseCardModel == null || cardModel == null || context == null) {
            return;
        }
        if (mBinderManager == null) {
            mBinderManager = new BinderManager();
        }
        mICardViewListener = cardViewListener;
        // Passes this manager as the callback target, so card events come here first for pv
        // reporting before they reach cardViewListener.
        mBinderManager.bind(context, baseCardModel, cardModel, scenarioModel, this, isLightPv, isClickPv);
    }
    /**
     * 设置是否是夜间模式
     * @param isNightMode
     */
    public void setNightMode(boolean isNightMode){
        // Safe to call before any bind; it creates the BinderManager on demand, so the night-mode
        // setting is already in place for later binds.
        if (mBinderManager == null) {
            mBinderManager = new BinderManager();
        }
        mBinderManager.setNightMode(isNightMode);
    }

    public void bind(Context context, PvDataView pvModel,
                     CardData cardModel, Object scenarioModel,
                     OnCardViewListener cardViewListener, boolean isLightPv, boolean isClickPv) {
        if (pvModel == null || cardModel == null || context == null) {
            return;
        }
        if (mBinderManager == null) {
            mBinderManager = new BinderManager();
        }
        mICardViewListener = cardViewListener;
        // 第一步，找到cardview
        int count = pvModel.getChildCount();
        BaseCardView baseCardModel = null;
        for (int i = 0; i < count; i++) {
            View child = pvModel.getChildAt(i);
            if (child instanceof BaseCardView) {
                baseCardModel = (BaseCardView) child;
                break;
            }
        }

        // With no card child, card binding is skipped, but the server pv data from
        // cardModel.pvData is still attached to the wrapper right after.
        if (baseCardModel != null) {
            mBinderManager.bind(context, baseCardModel, cardModel, scenarioModel, this, isLightPv, isClickPv);
        }

        // 第二步，绑定服务器统计数据
        mBinderManager.bindServerPv(pvModel, cardModel.pvData, scenarioModel);
    }

    /**
     * 绑定服务器pv数据
     *
     * @param pvDataView
     * @param pvdata
     * @param pvext
     */
    public void bindServerPv(PvDataView pvDataView, String pvdata, String pvext, Object scenarioModel) {
        // Does nothing while mBinderManager is null.
        if (mBinderManager != null) {
            mBinderManager.bindServerPv(pvDataView, pvdata, pvext, scenarioModel);
        }
    }

    /**
     * 绑定浏览pv数据
     *
     * @param pvDataView
     * @param viewPvParams
     */
    public void bindClientPvLight(PvDataView pvDataView, Map<String, Object> viewPvParams) {
        // Shorthand for the three-argument overload that always passes true for isLightPv.
        if (mBinderManager != null) {
            mBinderManager.bindClientPvLight(pvDataView, viewPvParams, true);
        }
    }

    /**
     * 绑定浏览pv数据
     *
     * @param pvDataView
     * @param viewPvParams
     * @param isLightPv
     */
    public void bindClientPvLight(PvDataView pvDataView, Map<String, Object> viewPvParams, boolean isLightPv) {
        if (mBinderManager != null) {
            mBinderManager.bindClientPvLight(pvDataView, viewPvParams, isLightPv);
        }
    }

    public void bindClientPvClick(PvDataView pvDataView, Map<String, String> viewPvParams) {
        if (mBinderManager != null) {
            mBinderManager.bindClientPvClick(pvDataView, viewPvParams);
        }
    }

    /**
     * 设置外部统计数据
     *
     * @param outerPvParams
     */
    public void setOuterPvParams(Map<String, String> outerPvParams) {
        // Dropped when reporting is off; the params are not stored for a pv manager created later.
        if (isUsePvReport()) {
            mPvManager.setOuterPvParams(outerPvParams);
        }
    }

    /***********************************pv做成创建管理逻辑***********************************/

    /**
     * 根据entity动态生成 view
     */
    public static BaseCardView createCardView(Context context, CardData entity) {
        // Static and stateless: it forwards to CardFactory, so no manager instance is needed.
        return CardFactory.createCardView(context, entity);
    }

    /**
     * 动态生成 PvDataView
     */
    public static PvDataView createPvView(Context context, CardData entity) {
        return CardFactory.createPvView(context, entity);
    }

    /**
     * 给自定义的卡片类，创建pv统计
     *
     * @param cardView 自定义卡片类
     */
    public static PvDataView createPvView(Context context, View cardView) {
        return CardFactory.createPvView(context, cardView);
    }

    /**
     * 集合解析
     */
    public static CardData parse(JSONObject data) {
        // Delegates to ParseManager.parse, so that method decides what a null or malformed object
        // returns.
        return ParseManager.parse(data);
    }

    /***********************************Listener逻辑***********************************/
    @Override
    public void onAuthorClick(String mediaId, Object authorObject, BaseCardView v, int position) {
        // Reports the click first and notifies the screen second; the listener receives
        // authorObject before mediaId, the reverse of this method's order.
        pvClick(v);

        if (mICardViewListener != null) {
            mICardViewListener.onAuthorClick(authorObject, mediaId, position);
        }
    }

    @Override
    public void onMoreClick(String authorId, Object authorObject, BaseCardView cardView, int position) {
        pvClick(cardView);

        if (mICardViewListener != null) {
            mICardViewListener.onMoreClick(authorObject, authorId, position);
        }
    }

    @Override
    public void onMultipleCardClick(View v, int index, String uniqueId, BaseCardView baseCardViewV4, Object scenarioModel, int position) {
        // The roles of the values shift on forwarding: index fills the listener's position
        // parameter and position fills slidePosition.
        pvClick(baseCardViewV4);

        if (mICardViewListener != null) {
            mICardViewListener.onMultipleCardClick(scenarioModel, v, index, uniqueId, position);
        }
    }

    /**
     * 拒绝回调
     *
     * @param baseCardModel 卡片view
     * @param model         卡片数据
     * @param uniqueid      拒绝中文返回值
     * @param isOutcall     是否外显
     * @param order         点击的位置
     */
    @Override
    public void onItemDelete(BaseCardView baseCardModel, Object model, String uniqueid, boolean isOutcall, int order, String cardType, boolean isNotifyDelete, NewFeedbackNegativeElement element) {
        // Negative feedback is reported only when isOutcall is true and a card view exists. The
        // report targets the card's parent, which is the PvDataView wrapper when the card came
        // from createPvView, and order is sent as a string, e.g. 2 becomes "2".
        if (isOutcall && baseCardModel != null) {
            // 获取信息并上报
            ViewGroup v = (ViewGroup) baseCardModel.getParent();
            if (isUsePvReport()) {
                mPvManager.pvNegativeItemClick(v, uniqueid, cardType, order + "");
            }
        }

        // Deletion is forwarded only when isNotifyDelete is true, regardless of whether anything
        // was reported.
        if (isNotifyDelete && mICardViewListener != null) {
            mICardViewListener.onItemDelete(model, uniqueid, order, element);
        }
    }

    /**
     * 自定义拒绝列表点击回调
     *
     * @param baseCardModel 卡片view
     * @param model         卡片数据
     * @param uniqueid      拒绝中文返回值
     * @param isOutcall     是否外显
     * @param order         点击的位置
     */
    @Override
    public void onFeedBackItemClick(BaseCardView baseCardModel, Object model, String uniqueid, boolean isOutcall, int order, String cardType, boolean isNotifyDelete, NewFeedbackNegativeElement element) {
        // Routes to the extend listener rather than mICardViewListener and does no pv reporting.
        if (isNotifyDelete) {
            if (onNegativeExtendDeleteItemListener != null) {
                // A null element is replaced with an empty one, so element.id can be read and the
                // listener never receives null.
                if (element == null) {
                    element = new NewFeedbackNegativeElement();
                }
                onNegativeExtendDeleteItemListener.onFeedBackItemClick(model, order, element, element.id);
            }
        }
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy, Object entity, BaseCardView baseCardView) {
        // Pure pass-through with no reporting.
        if (mICardViewListener != null) {
            mICardViewListener.onScrolled(entity, recyclerView, dx, dy, baseCardView);
        }
    }

    @Override
    public void onScrollChanged(RecyclerView view, int newState, Object scenarioModel, BaseCardView baseCardView, List<BaseReportEntity> baseReportEntities) {
        // On idle, the visible inner item positions are recorded; on dragging, the pv manager is
        // asked to store positions; settling adds nothing. The screen listener is told of every
        // state afterwards.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE: {
                recordPoints(view, scenarioModel, baseReportEntities);
                break;
            }
            case RecyclerView.SCROLL_STATE_DRAGGING: {
                if (isUsePvReport()) {
                    mPvManager.storePositions();
                }
                break;
            }
            case RecyclerView.SCROLL_STATE_SETTLING: {
            }
        }

        if (mICardViewListener != null) {
            mICardViewListener.onScrollChanged(scenarioModel, view, newState, baseCardView);
        }
    }


    @Override
    public void onBind(RecyclerView view, Object scenarioModel, BaseCardView baseCardView, List<BaseReportEntity> baseReportEntities) {
        // Positions are recorded at bind time as well as at scroll idle, so they are recorded even
        // if the inner list never scrolls.
        recordPoints(view, scenarioModel, baseReportEntities);

    }

    /**
     * Converts report entities into ItemReportEntity with 1-based positions, e.g. ids 7 and 9
     * become ("7", 1) and ("9", 2). A null list records nothing, while an empty list still sends
     * an empty list when reporting is on.
     */
    private void recordPoints(RecyclerView view, Object scenarioModel, List<BaseReportEntity> baseReportEntities) {
        ArrayList<ItemReportEntity> itemReportEntities = null;
        if (baseReportEntities != null) {
            itemReportEntities = new ArrayList<>(baseReportEntities.size());
            for (int i = 0; i < baseReportEntities.size(); i++) {
                ItemReportEntity entity = new ItemReportEntity();
                entity.id = baseReportEntities.get(i).id + "";
                entity.position = i + 1;
                itemReportEntities.add(entity);
            }
        }

        // Also skipped when the RecyclerView is null or reporting is inactive.
        if (itemReportEntities != null && view != null && isUsePvReport()) {
            mPvManager.recordPositions(scenarioModel, view, itemReportEntities);
        }

    }

    @Override
    public void onItemClick(Object scenarioModel, int position, BaseCardView baseCardView, String outsideCard, boolean isFormInnerCard, String cardType) {
        //横拖卡需要处理公共pvparams
        if (baseCardView instanceof CrossSlideGroupCardView_v4) {
            // Positions become 1-based before reporting, so inner index 0 is reported as 1. The
            // cross-slide group card also passes cardType, which that overload uses as the click
            // event name instead of the PvView's own.
            pvClick(baseCardView, position + 1, cardType);
        } else {
            pvClick(baseCardView, position + 1);
        }

        if (mICardViewListener != null) {
            mICardViewListener.onItemClick(scenarioModel, position, baseCardView, outsideCard, isFormInnerCard);
        }
    }

    @Override
    public void onTagClick(CardFooterTagClickModel model) {
        Map<String, String> pvParams = new HashMap<>();
        // pvext is added only when tag data exists; otherwise the click is reported with an empty
        // map.
        if (model != null && model.getTagData() != null) {
            pvParams.put("pvext", model.getTagData().pvext);
        }
        if (model.getCardView() != null) {
            pvClick(model.getCardView(), pvParams);
        }

        if (mICardViewListener != null) {
            // A missing tag yields an empty scheme string rather than null.
            mICardViewListener.onTagClick(model.getUniqueId(), model.getTagData() != null ? model.getTagData().scheme : "", model.getCardType());
        }
    }

    @Override
    public void onTopicButtonClick(Object scenarioModel, boolean isLeft, BaseCardView baseCardView, String postid, boolean isViewPoint) {
        // Viewpoint taps are forwarded to the screen but are not reported as clicks.
        if (!isViewPoint) {
            pvClick(baseCardView);
        }

        if (mICardViewListener != null) {
            mICardViewListener.onTopicButtonClick(scenarioModel, isLeft, postid, isViewPoint);
        }
    }

    @Override
    public boolean onTopicPKisVoted(Object scenarioModel, String voteid) {
        // 回传是否投票
        if (mICardViewListener != null) {
            return mICardViewListener.onTopicPKisVoted(scenarioModel, voteid);
        }

        // Without a screen listener, the vote is treated as not cast.
        return false;
    }

    @Override
    public void onVRClick(Object scenarioModel, String postid, BaseCardView baseCardView) {
        pvClick(baseCardView);

        if (mICardViewListener != null) {
            mICardViewListener.onVRClick(scenarioModel, postid);
        }
    }

    /***********************************Pv逻辑***********************************/
    private void pvClick(BaseCardView baseCardView) {
        // Reports the click with no extra params.
        pvClick(baseCardView, null);
    }

    private void pvClick(BaseCardView baseCardView, Map<String, String> outerParams) {
        //pvClick 上报公共param参数
        if (baseCardView != null) {
            // The click is attributed to the card's parent, i.e. the PvDataView wrapper that the
            // pv bind calls attach statistics to.
            ViewGroup viewGroup = (ViewGroup) baseCardView.getParent();
            if (isUsePvReport()) {
                mPvManager.pvListItemClick(viewGroup, outerParams);
            }
        }
    }

    private void pvClick(BaseCardView baseCardView, int posSub1) {
        //pvClick 上报公共param参数
        if (baseCardView != null) {
            ViewGroup viewGroup = (ViewGroup) baseCardView.getParent();
            // Nothing is reported when no PvView is found from the parent.
            PvView pvView = ViewUtils.getPvView(viewGroup);
            if (pvView != null) {
                Map clickParams = pvView.getClickParams();
                // The click params are copied, so appending the position changes pvParam and
                // leaves the map returned by getClickParams as it was.
                Map pvParam = new HashMap(clickParams);
                Set<String> keys = pvParam.keySet();
                // Only the first key containing "position" gets the inner position appended: a
                // value of "3" with posSub1 2 becomes "3,2". The loop breaks right after the put,
                // so the key set is not iterated after the map changes; if no key matches, the
                // params go out unchanged.
                for (String key : keys) {
                    if (key != null && key.contains("position")) {
                        pvParam.put(key, pvParam.get(key) + "," + posSub1);
                        break;
                    }
                }
                if (isUsePvReport()) {
                    // The PvView's own click name is used as the event.
                    mPvManager.pvListItemClick(pvView.getPvclick(), pvParam);
                }
            }
        }
    }

    //横拖卡需要处理公共pvparams
    private void pvClick(BaseCardView baseCardView, int posSub1, String pvClick) {
        //pvClick 上报公共param参数
        if (baseCardView != null) {
            // Same as the two-argument position overload, except the event name comes from the
            // pvClick argument (the card type passed by onItemClick) instead of from the PvView.
            ViewGroup viewGroup = (ViewGroup) baseCardView.getParent();
            PvView pvView = ViewUtils.getPvView(viewGroup);
            if (pvView != null) {
                Map clickParams = pvView.getClickParams();
                Map pvParam = new HashMap(clickParams);
                Set<String> keys = pvParam.keySet();
                for (String key : keys) {
                    if (key != null && key.contains("position")) {
                        pvParam.put(key, pvParam.get(key) + "," + posSub1);
                        break;
                    }
                }
                if (isUsePvReport()) {
                    mPvManager.pvListItemClick(pvClick, pvParam);
                }
            }
        }
    }

    /**
     * 设置文章已读状态
     */
    public void setReadState(BaseCardView baseCardView, boolean isRead) {
        // Only cards that expose a view holder through ICardViewHolder_V2 can be marked; other
        // cards are ignored.
        if (baseCardView instanceof ICardViewHolder_V2) {
            BaseCardViewHolder_V2 cardViewHolder = ((ICardViewHolder_V2) baseCardView).getViewHolder();
            if (cardViewHolder != null) {
                cardViewHolder.setReadedState(isRead);
            }
        }
    }

    public void setReadState(BaseCardViewHolder_V2 viewHolder, boolean isRead) {
        if (viewHolder != null) {
            viewHolder.setReadedState(isRead);
        }
    }

    /**
     * Screen-side callbacks, called after pv reporting. The first Object argument varies by event:
     * the scenario object for item clicks, the author object for author and more clicks, and the
     * tag's unique id for tag clicks.
     */
    public interface OnCardViewListener {

        /*******************************接口**********************************/
        void onItemClick(Object data, int position, BaseCardView baseCardView, String outsideCard, boolean isFormInnerCard);

        void onMoreClick(Object data, String userId, int position);

        void onItemDelete(Object data, String uniqueId, int position, NewFeedbackNegativeElement element);

        /**
         * As called from onTagClick, data receives the unique id and uniqueID receives the tag's
         * scheme, or "" when there is no tag data.
         */
        void onTagClick(Object data, String uniqueID, int cardType);

        void onMultipleCardClick(Object data, View view, int position, String uniqueId, int slidePosition);

        void onTopicButtonClick(Object data, boolean isLeft, String postId, boolean isViewPoint);

        boolean onTopicPKisVoted(Object data, String postId);

        void onVRClick(Object data, String postId);

        /**
         * 点击作者
         *
         * @param data
         * @param mediaId
         * @param position
         */
        void onAuthorClick(Object data, String mediaId, int position);

        /**
         * 滚动事件
         *
         * @param data
         * @param recyclerView
         * @param dx
         * @param dy
         * @param baseCardView
         */
        void onScrolled(Object data, RecyclerView recyclerView, int dx, int dy, BaseCardView baseCardView);

        /**
         * 滚动变化事件
         *
         * @param data
         * @param recyclerView
         * @param newState
         * @param baseCardView
         */
        void onScrollChanged(Object data, RecyclerView recyclerView, int newState, BaseCardView baseCardView);

    }

    /**
     * Depth-first search that returns the view itself or the first BaseCardView found in child
     * order at any depth; returns null for a null view or when none exists.
     */
    public static BaseCardView getBaseCardView(View v) {
        if (v instanceof BaseCardView) {
            return (BaseCardView) v;
        }

        BaseCardView baseCardView = null;
        if (v instanceof ViewGroup) {
            ViewGroup container = ((ViewGroup) v);
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                baseCardView = getBaseCardView(child);
                if (baseCardView != null) {
                    break;
                }
            }
        }

        return baseCardView;
    }

    /**
     * Both the flag from getManager and a built CardPvManager are required.
     */
    private boolean isUsePvReport() {
        return mPvManager != null && mIsUsePvReport;
    }
}
