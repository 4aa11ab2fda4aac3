/*
 * Binds feed card models to their card views and fills the shared footer: left, right and center
 * tags, the negative-feedback entry and tag-click forwarding. The constructor loads colors and
 * drawables from the context once. A bind() call records the current view, unique id and card type
 * in fields, and the tag-click handlers built after it read those fields. Subclasses call
 * super.bind first, then showNegativeFeedbackIcon, then setNewCommonData. Listeners live in a
 * lazily created ListenerInfo, so every callback path checks it for null before use.
 */
package com.calbedor.main.article.adapter.bind_v2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.card.model.CardFooterTagClickModel;
import com.calbedor.card.util.CardBottomLabelUtil;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.main.article.bean.entity.card.property.view.TagElement;
import com.calbedor.main.article.listener.ICardViewListener;
import com.calbedor.main.article.listener.OnAuthorClickListener;
import com.calbedor.main.article.listener.OnMoreClickListener;
import com.calbedor.main.article.listener.OnMultipleCardListener;
import com.calbedor.main.article.listener.OnNegativeDeleteItemListener;
import com.calbedor.main.article.listener.OnSmallVideoItemClickListener;
import com.calbedor.main.article.listener.OnSmallVideoScrollListener;
import com.calbedor.main.article.listener.OnTagClickListener;
import com.calbedor.main.article.listener.OnTopicClickListener;
import com.calbedor.main.article.listener.OnVRClickListener;
import com.calbedor.main.article.model.BaseViewModel;
import com.calbedor.main.article.model.FeedbackViewModel;
import com.calbedor.main.article.negative.FeedbackWindowManager;
import com.calbedor.main.article.util.CollectionUtilsAH;
import com.calbedor.main.article.view.cardview.CardCenterLayoutView_v4;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder_V2;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.TagView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCardViewBinder_v4<V extends BaseCardView, E extends BaseViewModel> implements ICardViewBinder_v4<V, E> {
    protected static final String AD_TIPS = "ad_tips";
    protected static final int TAG_FONT_SIZE_TEN = 10;
    protected static final int TAG_FONT_SIZE_TWELVE = 12;
    /**
     * Values compared against TagElement.position to route a tag to the left slots, the right
     * "more" text or the center layout.
     */
    protected static final int TAG_BOTTOM_LEFT = 1000;
    protected static final int TAG_BOTTOM_RIGHT = 2000;
    protected static final int TAG_BOTTOM_CENTER = 3000;
    protected static final int TAG_STYLE_AD = 119;
    protected static final int TAG_STYLE_TOPPING = 6;
    public static final int TAG_STYLE_CAR_HOME = 7;
    public static final int TAG_STYLE_ORIGINAL = 5;
    protected int mDefaultColor;
    protected int mGrayColor;
    protected int mRedColor;
    protected int mBlueColor;
    protected int mWhiteColor;
    protected int mShallBlueColor;
    protected int mDarkGrayColor;
    protected Drawable mCommonAdvertStyle;
    protected Drawable mAdvertStyle;
    protected Drawable mNewStyleBg;
    protected Drawable mOriginStyleBg;
    protected Drawable mCarHomeStyleBg;
    /**
     * Center-position tags collected during one setNewCommonData pass; cleared at the start of
     * each pass and handed to the center layout view.
     */
    protected List<TagElement> mTagCenterInfo = new ArrayList<>();
    /**
     * Unique id of the card most recently bound; set in bind(V, E, Object, boolean) and attached
     * to tag click models.
     */
    protected Object mUniqueId;
    protected boolean mIsUseDefaultIcon;
    protected Context mContext;
    /**
     * First child of the summary layout as of the last setCenterTag call, kept so the center view
     * can be reused across binds.
     */
    protected View mTempView;
    /**
     * Card type of the last bound bean; it keeps its old value when bind receives a null bean.
     */
    protected int mCardType;
    /**
     * Stays null unless the context is an Activity, in which case tapping the feedback entry does
     * nothing.
     */
    protected FeedbackWindowManager mFeedbackManager;

    public BaseCardViewBinder_v4(Context context) {
        this.mContext = context;
        // Colors and drawables are loaded only when a context is given; with a null context they
        // stay 0 or null.
        if (mContext != null) {
            mBlueColor = mContext.getResources().getColor(R.color.cardlib_c_b10);
            mRedColor = mContext.getResources().getColor(R.color.cardlib_c_a2);
            mDefaultColor = mContext.getResources().getColor(R.color.cardlib_bottom_label_color);
            mWhiteColor = mContext.getResources().getColor(R.color.cardlib_color09);
            mGrayColor = mContext.getResources().getColor(R.color.cardlib_c_b12);
            mShallBlueColor = mContext.getResources().getColor(R.color.cardlib_flowtitleselected);
            mDarkGrayColor = mContext.getResources().getColor(R.color.cardlib_color05);

            mCommonAdvertStyle = mContext.getResources().
                    getDrawable(R.drawable.cardlib_advert_common_label_style_new);
            mAdvertStyle = mContext.getResources().
                    getDrawable(R.drawable.cardlib_advert_common_label_style2);
            mNewStyleBg = mContext.getResources().getDrawable(R.drawable.cardlib_new_style_tag_bg_label2);
            mOriginStyleBg = mContext.getResources().getDrawable(R.drawable.cardlib_new_style_tag_bg_label3);
            mCarHomeStyleBg = mContext.getResources().getDrawable(R.drawable.cardlib_new_style_tag_bg_label7);

            if (mContext instanceof Activity) {
                mFeedbackManager = FeedbackWindowManager.getInstance((Activity) mContext);
            }
        }
    }

    /**
     * Holds every optional callback the binder can forward to; each field stays null until its
     * setter is called.
     */
    public static class ListenerInfo {
        public OnAuthorClickListener mOnAuthorClickListener;
        public OnMoreClickListener mOnMoreClickListener;
        public OnMultipleCardListener mOnMultipleCardListener;
        public OnNegativeDeleteItemListener mOnNegativeDeleteItemListener;
        public OnSmallVideoItemClickListener mOnSmallVideoItemClickListener;
        public OnSmallVideoScrollListener mOnSmallVideoSlideListener;
        public OnTagClickListener mOnTagClickListener;
        public OnTopicClickListener mOnTopicClickListener;
        public OnVRClickListener mOnVRClickListener;
    }

    public ListenerInfo mListenerInfo;

    /**
     * Creates the holder on first use, so a setter never hits a null holder, while the click paths
     * read mListenerInfo directly and must null-check it.
     */
    ListenerInfo getListenerInfo() {
        if (mListenerInfo != null) {
            return mListenerInfo;
        }
        mListenerInfo = new ListenerInfo();
        return mListenerInfo;
    }

    @Override
    public void setUseDefaultIcon(boolean isUse) {
        mIsUseDefaultIcon = isUse;
    }

    /**
     * One object may implement several listener interfaces; each interface it implements is
     * registered through its own setter. Slots for interfaces it does not implement keep their
     * earlier values.
     */
    public void setListener(ICardViewListener l) {
        if (l instanceof OnMoreClickListener) {
            setOnMoreClickListener((OnMoreClickListener) l);
        }

        if (l instanceof OnMultipleCardListener) {
            setOnMultipleCardListener((OnMultipleCardListener) l);
        }

        if (l instanceof OnNegativeDeleteItemListener) {
            setOnNegativeListener((OnNegativeDeleteItemListener) l);
        }

        if (l instanceof OnSmallVideoItemClickListener) {
            setOnSmallVideoListener((OnSmallVideoItemClickListener) l);
        }

        if (l instanceof OnSmallVideoScrollListener) {
            setOnSmallVideoSlideListener((OnSmallVideoScrollListener) l);
        }

        if (l instanceof OnTagClickListener) {
            setOnTagClickListener((OnTagClickListener) l);
        }

        if (l instanceof OnTopicClickListener) {
            setOnTopicClickListener((OnTopicClickListener) l);
        }

        if (l instanceof OnVRClickListener) {
            setOnVRClickListener((OnVRClickListener) l);
        }

        if (l instanceof OnAuthorClickListener) {
            setOnAuthorClickListener((OnAuthorClickListener) l);
        }
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        getListenerInfo().mOnMoreClickListener = listener;
    }

    public void setOnMultipleCardListener(OnMultipleCardListener listener) {
        getListenerInfo().mOnMultipleCardListener = listener;
    }

    public void setOnNegativeListener(OnNegativeDeleteItemListener listener) {
        getListenerInfo().mOnNegativeDeleteItemListener = listener;
    }

    public void setOnSmallVideoListener(OnSmallVideoItemClickListener listener) {
        getListenerInfo().mOnSmallVideoItemClickListener = listener;
    }

    public void setOnSmallVideoSlideListener(OnSmallVideoScrollListener listener) {
        getListenerInfo().mOnSmallVideoSlideListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        getListenerInfo().mOnTagClickListener = listener;
    }

    public void setOnTopicClickListener(OnTopicClickListener listener) {
        getListenerInfo().mOnTopicClickListener = listener;
    }

    public void setOnVRClickListener(OnVRClickListener listener) {
        getListenerInfo().mOnVRClickListener = listener;
    }

    public void setOnAuthorClickListener(OnAuthorClickListener listener) {
        getListenerInfo().mOnAuthorClickListener = listener;
    }

    /**
     * Binds with no unique id and an unread state.
     */
    @Override
    public void bind(V view, E bean) {
        bind(view, bean, null, false);
    }

    /**
     * Subclasses call this first so that mUniqueId and mCardType are current before tag clicks and
     * center tags are wired for this card.
     */
    public void bind(V view, E bean, Object uniqueId, boolean isRead) {
        mCardView = view;
        mUniqueId = uniqueId;
        if (bean != null) {
            mCardType = bean.getCardType();
        }
    }

    /**
     * Click handling and reporting are delegated to CardBottomLabelUtil together with the current
     * unique id and card type. On click the card is marked read before the click model is
     * forwarded, and any exception thrown by the registered listener is caught and ignored.
     */
    protected void setTagClick(View tagView, TagElement element, BaseCardView cardView, BaseCardViewHolder_V2 holder) {
        CardBottomLabelUtil.getInstance().setTagClick(mContext, tagView, element, cardView, mUniqueId, mCardType, new CardBottomLabelUtil.OnTagClickListener() {
            @Override
            public void onTagClick(CardFooterTagClickModel clickModel) {
                holder.setReadedState(true);
                if (mListenerInfo != null
                        && mListenerInfo.mOnTagClickListener != null) {
                    try {
                        mListenerInfo.mOnTagClickListener.onTagClick(clickModel);
                    }
                    catch (Exception ex) {
                    }
                }
            }
        });
    }

    protected BaseCardView mCardView;
    /**
     * Reads mUniqueId and mCardType when the click happens, so it reports whichever card was bound
     * last; centerTagListener instead fixes both values at bind time.
     */
    protected CardCenterLayoutView_v4.OnTagClickListener mOnTagClickListener = new CardCenterLayoutView_v4.OnTagClickListener() {
        @Override
        public void onTagClick(CardFooterTagClickModel clickModel) {
            if (mListenerInfo != null
                    && mListenerInfo.mOnTagClickListener != null) {
                clickModel.setUniqueId(mUniqueId);
                clickModel.setCardType(mCardType);
                mListenerInfo.mOnTagClickListener.onTagClick(clickModel);
            }
        }
    };

    /**
     * Hides the tag, category, comment and icon views and then fills them from bean.taginfo in
     * list order. Entries with empty text are skipped. Returns false when taginfo is null;
     * otherwise returns whether any left, right or center tag ended up showing, which the caller
     * uses to decide whether the footer is visible.
     */
    protected boolean setNewCommonData(BaseCardViewHolder_V2 holder,
                                       FeedbackViewModel bean,
                                       Object view,
                                       BaseCardView cardView) {

        // Runs before the taginfo check so that a reused center view is reset even when the new
        // bean has no tags.
        resetCardBottomViewState(holder);
        if (bean.taginfo == null) {
            return false;
        }

        holder.getTag1().setVisibility(View.GONE);
        holder.getTag2().setVisibility(View.GONE);

        holder.getCategory().setVisibility(View.GONE);

        holder.getCommentCount().setVisibility(View.GONE);
        holder.getIconImageView().setVisibility(View.GONE);

        List<TagElement> taginfos = bean.taginfo;
        boolean isShowSomethingBottom = false;
        boolean isTagRight = false;
        // Counts left tags so that the first goes to tag1 and the second to tag2.
        int tag1Num = 0;
        mTagCenterInfo.clear();

        holder.getSource().setVisibility(View.INVISIBLE);
        for (int index = 0; index < taginfos.size(); index++) {
            TagElement element = taginfos.get(index);
            if (TextUtils.isEmpty(element.text)) {
                continue;
            }
            if (element.position == TAG_BOTTOM_LEFT) {
                // Always yields true, so any left tag with text, including a third one that fills
                // no slot, marks the bottom as non-empty.
                isShowSomethingBottom = setLeftTag(holder, element, tag1Num, cardView);
                tag1Num++;
            }
            else if (element.position == TAG_BOTTOM_RIGHT) {
                // An "x" right tag switches off right-text handling for that entry and for every
                // right tag after it in the list; right tags that came before it have already been
                // shown.
                if ("x".equalsIgnoreCase(element.text)) {
                    isTagRight = true;
                    //不显示3个点
                }
                if (isTagRight) {
                    continue;
                }
                TextView tvMore = holder.getMore();
                tvMore.setText(element.text);
                isShowSomethingBottom = true;
                CardBottomLabelUtil.getInstance().setRightLabelView(mContext,
                        tvMore, element);
                setTagClick(tvMore, element, cardView, holder);
            }
            else if (element.position == TAG_BOTTOM_CENTER) {
                // Center tags are only collected here; they are laid out together by setCenterTag
                // after the loop.
                mTagCenterInfo.add(element);
            }
        }
        return setCenterTag(holder.getSummaryLayout(), isShowSomethingBottom, cardView, view);
    }

    /**
     * Only index 0 and index 1 fill a slot (tag1 and tag2); higher indexes are ignored but still
     * return true.
     */
    protected boolean setLeftTag(BaseCardViewHolder_V2 holder, TagElement element,
                                 int index, BaseCardView cardView) {

        if (index == 0) {
            TagView tvTag1 = holder.getTag1();
            tvTag1.setText(element.text);
            CardBottomLabelUtil.getInstance().setLeftLabelView(mContext,
                    tvTag1, element);
            setTagClick(tvTag1, element, cardView, holder);
        }
        else if (index == 1) {
            TagView tvTag2 = holder.getTag2();
            tvTag2.setText(element.text);
            setTagClick(tvTag2, element, cardView, holder);
            CardBottomLabelUtil.getInstance().setLeftLabelView(mContext,
                    tvTag2, element);
        }
        return true;
    }

    /**
     * With no summary layout the incoming flag is passed through unchanged. With center tags, the
     * existing first child is reused if it is a CardCenterLayoutView_v4; otherwise the layout is
     * cleared and a new one is added. With no center tags, the layout is emptied and hidden.
     * Returns true if the flag was already true or if the center view's setData reports that it
     * showed something.
     */
    protected boolean setCenterTag(LinearLayout centerLayout, boolean isShowSomethingBottom, BaseCardView cardView, Object view) {
        if (centerLayout == null) {
            return isShowSomethingBottom;
        }
        mTempView = centerLayout.getChildAt(0);
        if (!CollectionUtilsAH.isEmpty(mTagCenterInfo)) {
            centerLayout.setVisibility(View.VISIBLE);
            if (mTempView != null && mTempView instanceof CardCenterLayoutView_v4) {
                // The listener passed here is built with the id and type of this bind, so clicks
                // on a reused view report the card it currently shows.
                if (((CardCenterLayoutView_v4) mTempView).setData(mTagCenterInfo, centerTagListener(mUniqueId, mCardType), cardView, mIsUseDefaultIcon, mUniqueId, mCardType)) {
                    isShowSomethingBottom = true;
                }
            }
            else {
                centerLayout.removeAllViews();
                CardCenterLayoutView_v4 temp = new CardCenterLayoutView_v4(mContext);
                if (temp.setData(mTagCenterInfo, centerTagListener(mUniqueId, mCardType), cardView, mIsUseDefaultIcon, mUniqueId, mCardType)) {
                    isShowSomethingBottom = true;
                }
                centerLayout.addView(temp);
                mTempView = temp;
            }
        }
        else {
            centerLayout.removeAllViews();
            centerLayout.setVisibility(View.GONE);
        }
        return isShowSomethingBottom;
    }

    /**
     * The base version always reports unread; subclasses can override it.
     */
    protected boolean isRead(int index, int count) {
        return false;
    }

    /**
     * Captures uniqueId and cardType as final values at creation, so clicks report the card that
     * was bound when the listener was made, not whichever card was bound later.
     */
    private CardCenterLayoutView_v4.OnTagClickListener centerTagListener(final Object uniqueId, final int cardType) {
        return new CardCenterLayoutView_v4.OnTagClickListener() {
            @Override
            public void onTagClick(CardFooterTagClickModel clickModel) {
                if (mListenerInfo != null
                        && mListenerInfo.mOnTagClickListener != null) {
                    clickModel.setUniqueId(uniqueId);
                    clickModel.setCardType(cardType);
                    mListenerInfo.mOnTagClickListener.onTagClick(clickModel);
                }
            }
        };
    }

    /**
     * Calls setViewHint on a reused center view before new data is applied; it does nothing when
     * the holder is null or the summary layout has no CardCenterLayoutView_v4 child.
     */
    protected void resetCardBottomViewState(BaseCardViewHolder_V2 holder) {
        if (holder == null) {
            return;
        }
        LinearLayout centerLayout = holder.getSummaryLayout();
        if (centerLayout != null && centerLayout.getChildCount() > 0) {
            View temp = centerLayout.getChildAt(0);
            if (temp != null && temp instanceof CardCenterLayoutView_v4) {
                ((CardCenterLayoutView_v4) temp).setViewHint();
            }
        }
    }

    /**
     * Hides the "more" text and clears the extendible state, then scans the right-position tags.
     * An "x" tag makes the card extendible, opening the feedback window on tap, and the method
     * returns true. Otherwise each remaining right tag's text is written to the "more" view, so
     * the last one wins, and the method returns whether any was found. The bean must not be null
     * for anything to change.
     */
    public boolean showNegativeFeedbackIcon(BaseCardViewHolder_V2 holder,
                                            final FeedbackViewModel bean,
                                            final Object UniqueId,
                                            final BaseCardView cardView) {
        if (bean == null) {
            return false;
        }
        boolean isShowSomethingBottom = false;
        boolean isTagRight = false;
        int tagSize = 0;
        if (bean.taginfo != null) {
            tagSize = bean.taginfo.size();
        }
        holder.setExtendible(false);
        holder.getMore().setVisibility(View.GONE);
        for (int index = 0; index < tagSize; index++) {
            if (bean.taginfo.get(index).position == TAG_BOTTOM_RIGHT) {
                if ("x".equalsIgnoreCase(bean.taginfo.get(index).text)) {
                    isTagRight = true;
                    continue;
                }
                holder.setExtendible(false);
                TextView tvMore = holder.getMore();
                tvMore.setText(bean.taginfo.get(index).text);
                isShowSomethingBottom = true;
            }
        }
        if (isTagRight) {
            holder.setExtendible(true);
            // Fast repeated taps are dropped. The window receives the bean's feednag data, the id
            // captured at bind and mCardType as it is at tap time, and the delete listener is
            // re-registered on the shared manager on every tap.
            holder.setOnExtendClickListener(new BaseCardViewHolder_V2.OnExtendClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (mFeedbackManager != null) {
                        mFeedbackManager.showFeedTagWindow(cardView, v, bean.feednag,
                                UniqueId, mCardType);
                        mFeedbackManager.setOnNegativeItemDeleteListener(mListenerInfo != null ? mListenerInfo.mOnNegativeDeleteItemListener : null);
                    }
                }
            });
            return true;
        }
        return isShowSomethingBottom;
    }
}
