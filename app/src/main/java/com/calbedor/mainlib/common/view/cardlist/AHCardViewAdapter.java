/*
 * A ListView adapter that turns a list of CardListData into rows. Standard cards get their view
 * type from a table built by reflection over CardType's int constants, and are bound through
 * CardViewManager inside a PvDataView. Non-standard cards are fully delegated to
 * NonStandardCardViewListener. For standard cards, getView works in order: optional interception,
 * create or reuse the view, a one-time read-history lookup, bind, click and exposure PV, video
 * continuation, then the bottom divider. setmCardViewManager must be called before any standard
 * card is bound.
 */
package com.calbedor.mainlib.common.view.cardlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.advertsdk.common.util.ScreenUtils;
import com.calbedor.main.article.model.CardType;
import com.calbedor.main.article.view.cardview.VideoCardView_v4;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.interfaces.CardCommonCallback;
import com.calbedor.mainlib.common.view.cardlist.common.NewContinuedPlayUtils;
import com.calbedor.mainlib.common.view.cardlist.db.AHCardListHistory;
import com.calbedor.mainlib.common.view.cardlist.listener.NonStandardCardViewListener;
import com.calbedor.mainlib.common.view.cardlist.listener.StandardCardViewListener;
import com.calbedor.mainlib.common.view.cardlist.model.CardListData;
import com.calbedor.mainlib.common.view.cardlist.model.PVPropertyModel;
import com.calbedor.mainlib.common.view.cardlist.util.PVManager;
import com.calbedor.parselib.manager.CardViewManager;
import com.calbedor.pvlib.view.PvDataView;

import java.lang.reflect.Field;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class AHCardViewAdapter extends BaseAdapter {
    /**
     * Maps each Integer value declared in CardType to the index of its field in getDeclaredFields
     * order, and that index is the view type. For example, a constant with value 7 as the third
     * field gives cardtype 7 view type 2. The index counts every declared field, Integer or not.
     * When two fields share a value, the later one wins.
     */
    private static final SparseArray<Integer> CARD_TYPES;

    static {
        //获取CardType定义的字段
        Field[] fields = CardType.class.getDeclaredFields();
        CARD_TYPES = new SparseArray<Integer>(fields.length);
        for (int i = 0; i < fields.length; ++i) {
            Field field = fields[i];
            field.setAccessible(true);
            try {
                // CardType.class is passed as the target, which is ignored for static fields.
                Object value = field.get(CardType.class);
                if (value instanceof Integer) {
                    CARD_TYPES.append((Integer) value, i);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
    }


    private List<? extends CardListData> mItemList;
    private Context mContext;
    private CardViewManager.OnCardViewListener mOnCardViewListener;
    private NonStandardCardViewListener mNonStandardCardViewListener;
    private CardViewManager mCardViewManager;
    private PVPropertyModel mPVPropertyModel;
    private CardCommonCallback mCardCommonCallback;
    /**
     * 0 means no item background is applied.
     */
    private int resId = 0;

    private StandardCardViewListener mStandardCardViewListener;

    public AHCardViewAdapter(Context context, CardViewManager.OnCardViewListener onCardViewListener) {
        this.mContext = context;
        this.mOnCardViewListener = onCardViewListener;
    }

    public void setmCardViewManager(CardViewManager mCardViewManager) {
        this.mCardViewManager = mCardViewManager;
    }

    /**
     * A null list is ignored, keeping the old data and rows. Otherwise the list replaces the old
     * one and the rows refresh.
     */
    public void update(List<? extends CardListData> dataList) {
        if (dataList == null) {
            return;
        }
        setDataList(dataList);
        notifyDataSetChanged();
    }

    public void setDataList(List<? extends CardListData> dataList) {
        if (dataList == null) {
            return;
        }
        // Kept by reference, so later changes by the caller show up on the next getView.
        this.mItemList = dataList;
    }

    public List<? extends CardListData> getDataList() {
        return mItemList;
    }

    public void setNonStandardCardViewListener(NonStandardCardViewListener nonStandardCardViewListener) {
        this.mNonStandardCardViewListener = nonStandardCardViewListener;
    }

    public void setStandardCardViewListener(StandardCardViewListener standardCardViewListener) {
        this.mStandardCardViewListener = standardCardViewListener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public CardListData getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order, not card identity.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        CardListData cardData = mItemList.get(position);
        if (cardData == null) {
            // The row is neither recycled nor reused.
            // Standard cards with an unknown cardtype get -1 as well.
            return IGNORE_ITEM_VIEW_TYPE;
        }

        // A standard card with no cardData, or with a cardtype missing from CARD_TYPES, gets -1.
        if (cardData.isStandard) {
            //通过CardType，得到对应的标准化Card的viewType
            return cardData.cardData == null ? -1 : CARD_TYPES.get(cardData.cardData.cardtype, -1);
        } else {
            if (mNonStandardCardViewListener != null) {
                // Offsets the listener's type by CARD_TYPES.size() minus 14. With 20 standard
                // types and a listener value of 15, this gives 21.
                return (CARD_TYPES.size() + mNonStandardCardViewListener.getNonStandardItemViewType(position, cardData) - 14);
            }
            // A non-standard card with no listener gets -1.
            return -1;
        }
    }

    /**
     * E.g. 20 standard types plus 3 non-standard types gives 23; with no listener it is 20.
     */
    @Override
    public int getViewTypeCount() {
        //标准卡片类型数 + 非标卡片类型数
        return CARD_TYPES.size() + (mNonStandardCardViewListener == null ? 0 : mNonStandardCardViewListener.getNonStandardViewTypeCount());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardListData cardData = getItem(position);
        //============ 自定义非标卡片统一处理===============
        //用于加载非标的卡片
        if (!cardData.isStandard) {
            if (mNonStandardCardViewListener != null) {
                // The listener builds the whole view, and exposure PV and the item background are
                // then applied to it.
                View view = mNonStandardCardViewListener.getNonStandardView(position, convertView, parent, cardData);
                if (this.mPVPropertyModel != null) {
                    PVManager.pvLight(view, cardData, position, mPVPropertyModel.getLightPageName());
                }
                setBackgroundResource(view);
                return view;
            }
            // With no listener, the recycled view is returned as is, or a blank View when there is
            // none.
            return convertView != null ? convertView : new View(mContext);
        }

        //没有卡片数据时返回空View
        if (cardData.cardData == null) {
            // A standard card with no cardData shows as a blank View.
            return new View(mContext);
        }

        //============ 自定义任意标准卡片统一处理===============
        //用于将标准卡片拦截处理，若不拦截，则返回null
        if (mStandardCardViewListener != null) {
            // An intercepting view is returned as is, without PV, background or divider handling.
            View interceptView = mStandardCardViewListener.interceptStandardView(position, convertView, parent, cardData);
            if (interceptView != null) {
                return interceptView;
            }
        }

        PvDataView pvDataView = null;
        if (convertView == null) {
            // A recycled convertView is cast directly, relying on the ListView passing back a view
            // of the same type.
            pvDataView = CardViewManager.createPvView(mContext, cardData.cardData);
            convertView = pvDataView;
        } else {
            pvDataView = (PvDataView) convertView;
        }

        if (pvDataView != null) {
            // The common callback is set on the inner card before binding.
            if (pvDataView.getChildCount() > 0 && (pvDataView.getChildAt(0) instanceof BaseCardView)) {
                ((BaseCardView) pvDataView.getChildAt(0)).setCardCommonCallback(this.mCardCommonCallback);
            }
            // Read history is looked up at most once per CardListData. isQueryLocal is set even
            // when the ids are empty, so a card without ids is never looked up again.
            if (!cardData.isRead && (!cardData.isQueryLocal)) {
                //查询本地已读记录
                if (!TextUtils.isEmpty(cardData.cardTypeId) && !TextUtils.isEmpty(cardData.cardContentId)) {
                    cardData.isRead = AHCardListHistory.getInstance().isHistory(cardData.cardContentId, cardData.cardTypeId);
                }
                cardData.isQueryLocal = true;//只做一次查询
            }
            // mCardViewManager is used without a null check, so it must have been set through
            // setmCardViewManager.
            mCardViewManager.bind(mContext, pvDataView, cardData.cardData, cardData, mOnCardViewListener, cardData.isRead, false);
            // The background goes on the inner BaseCardView after binding, not on the PvDataView
            // wrapper.
            if (pvDataView.getChildCount() > 0 && (pvDataView.getChildAt(0) instanceof BaseCardView)) {
                setBackgroundResource(((BaseCardView) pvDataView.getChildAt(0)));
            }

            //统一绑定卡片点击pv
            PVManager.bindClientPvClick(mCardViewManager, cardData, position, pvDataView);

            //曝光pv
            if (this.mPVPropertyModel != null) {
                PVManager.pvLight(pvDataView, cardData, position, mPVPropertyModel.getLightPageName());
            }

            //视频卡片续播处理
            if (pvDataView.getChildCount() > 0 && (pvDataView.getChildAt(0) instanceof VideoCardView_v4)) {
                VideoCardView_v4 mVideoCardView =(VideoCardView_v4)( pvDataView.getChildAt(0));
                if (NewContinuedPlayUtils.isContinuedToList()) {
                    if (!NewContinuedPlayUtils.tryConvertVideoView(mVideoCardView, cardData)) {
                        if (mVideoCardView != null) {
                            mVideoCardView.removeFormVideoFather();
                        }
                    }
                } else {
                    if (mVideoCardView != null) {
                        mVideoCardView.removeFormVideoFather();
                    }
                }
            }

            // The divider is handled last, after binding and PV.
            updateBottomLine((PvDataView) convertView, cardData);
        }
        return convertView;
    }

    /**
     * 设置背景图片
     */
    private void setBackgroundResource(View view) {
        try {
            // Skipped when resId is 0 or the view is null. Exceptions while applying the resource
            // are printed and ignored.
            if (resId != 0 && (view != null)) {
                view.setBackgroundResource(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 是否展示底部分隔线，分隔线为容器的第二个子View
     *
     * @param cardData   对应的数据对象
     */
    private void updateBottomLine(PvDataView convertView, CardListData cardData) {
        // Relies on the card being child 0 and the divider child 1. The first time a row needs a
        // line, only the card is present, so a divider is added; later binds just toggle its
        // visibility. Rows with isShowBottomLine false never create one.
        if (convertView.getChildCount() > 0) {
            if (cardData.isShowBottomLine) {
                if (convertView.getChildCount() == 1) {
                    ImageView imageView = new ImageView(mContext);
                    Drawable divider_drawable = mContext.getResources().getDrawable(R.drawable.article_list_item_divider);
                    imageView.setBackground(divider_drawable);
                    // Full width, 0.5dp high converted to pixels, pinned to the bottom of the
                    // FrameLayout-based container.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(mContext, 0.5f));
                    lp.gravity = Gravity.BOTTOM;
                    imageView.setLayoutParams(lp);
                    convertView.addView(imageView);
                } else if (convertView.getChildCount() > 1) {
                    convertView.getChildAt(1).setVisibility(View.VISIBLE);
                }
            } else {
                if (convertView.getChildCount() > 1) {
                    convertView.getChildAt(1).setVisibility(View.GONE);
                }
            }
        }

    }

    public void setPVPropertyModel(PVPropertyModel model) {
        this.mPVPropertyModel = model;
    }

    public CardCommonCallback getCardCommonCallback() {
        return mCardCommonCallback;
    }

    public void setCardCommonCallback(CardCommonCallback cardCommonCallback) {
        this.mCardCommonCallback = cardCommonCallback;
    }

    public void setItemBackgroundResource(int itemBackgroundResource) {
        // Passing 0 turns the item background off.
        this.resId = itemBackgroundResource;
    }
}
