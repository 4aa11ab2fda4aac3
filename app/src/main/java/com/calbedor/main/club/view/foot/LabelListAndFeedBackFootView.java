/*
 * Fills a card's footer from a FeedbackViewModel: left-position tags go into two tag views, a
 * right-position tag drives the "more" view, and center-position tags are handed to a
 * CardCenterLayoutView_v5 kept as the first child of the summary layout. initView must run first,
 * because it looks up every child view, creates the feedback window manager and sets the initial
 * divider state. showView and hideView pass every visibility change through refreshFooterLayout,
 * so the three dividers between the category, play count, comment count and source texts follow
 * which of them are visible. showNegativeFeedbackIcon can turn "more" into an arrow that opens the
 * negative-feedback window, and each click and item action is offered first to
 * CommonClubInterceptClick.
 */
package com.calbedor.main.club.view.foot;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.card.util.CardBottomLabelUtil;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.main.article.bean.entity.card.property.view.NewFeedbackNegativeElement;
import com.calbedor.main.article.bean.entity.card.property.view.TagElement;
import com.calbedor.main.article.listener.OnNegativeDeleteItemListener;
import com.calbedor.main.article.model.FeedbackViewModel;
import com.calbedor.main.article.negative.FeedbackWindowManager;
import com.calbedor.main.article.util.CollectionUtilsAH;
import com.calbedor.main.article.util.SchemaUtilAH;
import com.calbedor.main.article.view.cardview.CardCenterLayoutView_v5;
import com.calbedor.main.club.adapter.click.CommonClubInterceptClick;
import com.calbedor.main.club.view.child.BaseChildView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.TagView;
import com.calbedor.mainlib.common.view.AHCommonDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：标签+不感兴趣
 */
public class LabelListAndFeedBackFootView extends BaseChildView {

    /**
     * Values of TagElement.position that setNewCommonData and showNegativeFeedbackIcon compare
     * against to route a tag to the left tag views, the "more" view or the center layout.
     */
    protected static final int TAG_BOTTOM_LEFT = 1000;
    protected static final int TAG_BOTTOM_RIGHT = 2000;
    protected static final int TAG_BOTTOM_CENTER = 3000;


    /**
     * Holds the first child of vSummaryLayout as seen by the last setCenterTag call, or the new
     * center view once setCenterTag has added it.
     */
    protected View mTempView;
    protected View mFooterRootView;

    /**
     * 底部的TextView (tab页名称，浏览数及评论数等)
     */
    protected TextView category_;
    protected TextView playNum_;
    protected TextView commentCount_;
    protected TextView source_;

    /**
     * Slots for the first and second left-position tags; setLeftTag fills only these two, so any
     * further left tags are dropped.
     */
    protected TagView tag1;
    protected TagView tag2;

    /**
     * Separators between category_, playNum_, commentCount_ and source_, in that order; only
     * refreshFooterLayout decides whether they are visible.
     */
    protected TextView divider_line1;
    protected TextView divider_line2;
    protected TextView divider_line3;

    protected View mBottomFotter;
    protected View commonFooter;
    /**
     * Right-hand view that shows a right-position tag's text or, once made extendible, the arrow
     * that opens the feedback window.
     */
    protected TextView more;
    protected LinearLayout extendContainer_;

    /**
     * Set by bind and passed to the feedback window when it is shown.
     */
    protected int mCardType;

    protected LinearLayout vSummaryLayout;
    protected AHCommonDivider vAHCommonDivider;
    protected AHPictureView ivIcon;
    protected Object mUniqueId;
    /**
     * Passed to the center layout's setData on each setCenterTag call, so it must be set before
     * data is bound.
     */
    protected boolean mIsUseDefaultIcon;
    /**
     * Null when the view's context is not an Activity, and in that case a click on "more" does
     * nothing.
     */
    protected FeedbackWindowManager mFeedbackManager;

    /**
     * Center-position tags from the latest setNewCommonData call; that method clears and refills
     * the list and then hands it to the center layout.
     */
    protected List<TagElement> mTagCenterInfo = new ArrayList<TagElement>();



    public LabelListAndFeedBackFootView(Context context) {
        super(context);
    }

    public LabelListAndFeedBackFootView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelListAndFeedBackFootView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LabelListAndFeedBackFootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    @Override
    public void initView(View rootView) {
        mBottomFotter = rootView.findViewById(R.id.footer_root);
        mFooterRootView = rootView.findViewById(R.id.article_card_footer_translate);
        tag1 = rootView.findViewById(R.id.tv_cardbox_placeholder1);
        tag2 = rootView.findViewById(R.id.tv_cardbox_placeholder2);
        commonFooter = rootView.findViewById(R.id.linear_cardbox_common_footer_root);
        category_ = rootView.findViewById(R.id.tv_cardbox_placeholder3);
        commentCount_ = rootView.findViewById(R.id.tv_cardbox_placeholder4);
        playNum_ = rootView.findViewById(R.id.tv_cardbox_playNum);
        source_ = rootView.findViewById(R.id.tv_cardbox_placeholder5);
        more = rootView.findViewById(R.id.tv_cardbox_action);
        vSummaryLayout = rootView.findViewById(R.id.carbox_summary_layout);

        // The icon is optional in the layout. When present, it gets circular, center-cropped
        // display options once here, and setNewCommonData hides it.
        ivIcon = rootView.findViewById(R.id.tv_cardbox_icon);
        if (ivIcon != null) {
            AHDisplayOptions options = AHDisplayOptions.newInstance(ivIcon.getResources(), ImageView.ScaleType.CENTER_CROP);
            options.setRoundingParams(AHRoundingParams.asCircle()); // 使用圆框
            ivIcon.setDisplayOptions(options);
        }
        vAHCommonDivider = rootView.findViewById(R.id.divider_bottom);
        divider_line1 = rootView.findViewById(R.id.divider_line1);
        divider_line2 = rootView.findViewById(R.id.divider_line2);
        divider_line3 = rootView.findViewById(R.id.divider_line3);

        extendContainer_ = rootView.findViewById(R.id.extend_container);
        // The feedback window manager is built from an Activity, so any other kind of context
        // leaves mFeedbackManager null.
        if (mContext instanceof Activity) {
            mFeedbackManager = FeedbackWindowManager.getInstance((Activity) mContext);
        }
        refreshFooterLayout();
    }
    /** 设置footericon是否为默认的 */
    public void setUseDefaultIcon(boolean mIsUseDefaultIcon) {
        this.mIsUseDefaultIcon = mIsUseDefaultIcon;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.cardlib_common_footer_v2;
    }

    /**
     * Stores the card type used when the feedback window opens, and the card id.
     */
    public void bind(int cardType, Object uniqueId, boolean fromCard) {
        mUniqueId = uniqueId;
        mCardType = cardType;

    }

    /**
     * Shows each divider only when the text before it and at least one text after it both count as
     * shown by isShown, so no divider is left dangling at either end. Example: with category_ and
     * source_ shown and playNum_ and commentCount_ hidden, divider 1 is visible and dividers 2 and
     * 3 are gone. Returns without any change while any of the seven views is missing, for example
     * before initView.
     */
    public void refreshFooterLayout() {
        if (category_ == null || playNum_ == null || commentCount_ == null || source_ == null) {
            return;
        }
        if (divider_line1 == null || divider_line2 == null || divider_line3 == null) {
            return;
        }
        // 分隔线控制
        if (isShown(category_)) {
            if (isShown(playNum_) || isShown(commentCount_) || isShown(source_)) {
                divider_line1.setVisibility(View.VISIBLE);
            } else {
                divider_line1.setVisibility(View.GONE);
            }
        } else {
            divider_line1.setVisibility(View.GONE);
        }
        if (isShown(playNum_)) {
            if (isShown(commentCount_) || isShown(source_)) {
                divider_line2.setVisibility(View.VISIBLE);
            } else {
                divider_line2.setVisibility(View.GONE);
            }
        } else {
            divider_line2.setVisibility(View.GONE);
        }
        if (isShown(commentCount_)) {
            if (isShown(source_)) {
                divider_line3.setVisibility(View.VISIBLE);
            } else {
                divider_line3.setVisibility(View.GONE);
            }
        } else {
            divider_line3.setVisibility(View.GONE);
        }
    }
    /**
     * A view counts as shown only if it is VISIBLE and has non-empty text; INVISIBLE, GONE, null
     * and empty-text views all count as hidden.
     */
    protected boolean isShown(TextView textView) {
        if (textView != null) {
            String text = textView.getText().toString();
            if (textView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(text)) {
                return true;
            }
            return false;
        }
        return false;
    }
    /**
     * Binds the tags in entity.taginfo and returns true if at least one tag view (left, right or
     * center) received content. A null taginfo returns false after the reset, and a null entity or
     * any exception thrown while binding also gives false.
     */
    public boolean setNewCommonData(final FeedbackViewModel entity, final Object uniqueId, final BaseCardView cardView, boolean isCenter) {
        try {
            // Resets the reused center layout and hides the left tags, category, comment count and
            // icon before any tag is applied, so nothing from a previous bind is left showing.
            resetCardBottomViewState();
            hideView(tag1);
            hideView(tag2);
            hideView(category_);
            hideView(commentCount_);
            if (ivIcon != null) {
                ivIcon.setVisibility(View.GONE);
            }

            if (entity.taginfo == null) {
                return false;
            } else {
                List<TagElement> taglist = entity.taginfo;
                mTagCenterInfo.clear();
                // Counts only left-position tags, so the first one gets 0 (tag1) and the second
                // gets 1 (tag2).
                int h_position = 0;
                boolean isXSet = false;//设置过X标签
                // INVISIBLE rather than GONE keeps the source slot's space, but isShown treats it
                // as hidden, so divider 3 is hidden.
                source_.setVisibility(View.INVISIBLE);
                boolean result = false;
                for (int i = 0; i < taglist.size(); i++) {
                    TagElement tag = taglist.get(i);
                    // Tags with empty text are skipped entirely, so they neither take a left slot
                    // nor count as an x tag.
                    if (!TextUtils.isEmpty(tag.text)) {
                        if (tag.position == TAG_BOTTOM_LEFT) {
                            // setLeftTag sits before the || so that it still runs after result is
                            // already true.
                            result = setLeftTag(tag, h_position++, cardView, tag, uniqueId) || result;
                        } else if (tag.position == TAG_BOTTOM_RIGHT) {
                            // In center mode, right-position tags are ignored.
                            if (isCenter) {
                                continue;
                            }
                            // Once an "x" tag appears, isXSet stays true, and neither it nor any
                            // later right tag is put on "more". Non-x right tags that come before
                            // it are applied, and each one overwrites the previous one.
                            if ("x".equalsIgnoreCase(tag.text)) {
                                isXSet = true;
                            }
                            if (!isXSet) {
                                //没x用更多，用户可能会点进去
                                more.setText(tag.text);
                                CardBottomLabelUtil.getInstance().setRightLabelView(mContext, more, tag);
                                setTagClick(more, tag.scheme, cardView, tag, uniqueId);
                                result = true;
                            }
                        } else if (tag.position == TAG_BOTTOM_CENTER) {
                            mTagCenterInfo.add(tag);
                        }
                    }
                }
                // Center tags are applied last, and setCenterTag turns result true if the center
                // view accepted them.
                return setCenterTag(vSummaryLayout, result, cardView, uniqueId);
            }
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Puts the tag's text and style into tag1 for index 0 or tag2 for index 1, shows that view and
     * returns true; any higher index changes nothing and returns false.
     */
    protected boolean setLeftTag(TagElement tagElement, int tagIndex, BaseCardView loadingCardView, TagElement object, Object uniqueId) {
        boolean result = true;
        if (tagIndex == 0) {
            tag1.setText(tagElement.text);
            CardBottomLabelUtil.getInstance().setLeftLabelView(mContext, tag1, tagElement);
            setTagClick(tag1, tagElement.scheme, loadingCardView, object, uniqueId);
            showView(tag1);
        } else if (tagIndex == 1) {
            tag2.setText(tagElement.text);
            setTagClick(tag2, tagElement.scheme, loadingCardView, object, uniqueId);
            CardBottomLabelUtil.getInstance().setLeftLabelView(mContext, tag2, tagElement);
            showView(tag2);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * An empty scheme makes the view inert by removing its listener and its clickability.
     * Otherwise the scheme is stored as the view's tag, and a click that is not rejected as a fast
     * double click passes the card id and tag element to CommonClubInterceptClick; the element's
     * scheme is opened only if that call returns false. Callers in this class pass the same
     * element as both tagElement and object, so object.scheme equals scheme.
     */
    protected void setTagClick(View ahcardIv, final String scheme, final BaseCardView loadingCardView, final TagElement object, final Object uniqueId) {
        if (ahcardIv == null) {
            return;
        } else if(TextUtils.isEmpty(scheme)){
            ahcardIv.setOnClickListener(null);
            ahcardIv.setClickable(false);
        } else {
            ahcardIv.setTag(scheme);
            ahcardIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ClickUtil.isFastDoubleClick()){
                        return;
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("CardListData", uniqueId);
                    map.put("TagElement", object);
                    if (!CommonClubInterceptClick.interceptClickTagInfo(loadingCardView, map)) {
                        SchemaUtilAH.invoke(getContext(), object.scheme);
                    }
                }
            });
        }
    }

    /**
     * Reuses the CardCenterLayoutView_v5 already at index 0 of the summary layout if there is one;
     * otherwise it replaces the layout's children with a new one. result becomes true if the
     * center view reports that its data was set, but a true result from earlier tags is never
     * turned false. With no center tags the layout is emptied and hidden, and with a null layout
     * the incoming result is returned unchanged.
     */
    protected boolean setCenterTag(LinearLayout vSummaryLayout, boolean result, BaseCardView loadingCardView, Object uniqueId) {
        //中间位置标签
        if (vSummaryLayout != null) {
            mTempView = vSummaryLayout.getChildAt(0);
            if (!CollectionUtilsAH.isEmpty(mTagCenterInfo)) {
                vSummaryLayout.setVisibility(View.VISIBLE);
                boolean isCenterTagSet = false;
                if (mTempView != null && mTempView instanceof CardCenterLayoutView_v5) {
                    isCenterTagSet = ((CardCenterLayoutView_v5) mTempView).setData(mTagCenterInfo, loadingCardView, mIsUseDefaultIcon, uniqueId);
                    if (!result) {
                        result = isCenterTagSet;
                    }
                } else {
                    vSummaryLayout.removeAllViews();
                    CardCenterLayoutView_v5 view = new CardCenterLayoutView_v5(mContext);
                    isCenterTagSet = view.setData(mTagCenterInfo, loadingCardView, mIsUseDefaultIcon, uniqueId);
                    if (!result) {
                        result = isCenterTagSet;
                    }
                    vSummaryLayout.addView(view);
                    mTempView = view;
                }
                showView(vSummaryLayout);
            } else {
                vSummaryLayout.removeAllViews();
                vSummaryLayout.setVisibility(View.GONE);
            }
        }
        return result;
    }

    /**
     * 展现画像icon 说明 资讯视频卡片
     *
     * @param entity
     * @param uniqueId
     */
    public boolean showNegativeFeedbackIcon(final FeedbackViewModel entity, final Object uniqueId, final BaseCardView cardView) {
        if (entity == null) {
            return false;
        }
        try {
            int listSize = entity.taginfo != null ? entity.taginfo.size() : 0;
            // Hiding "more" and then calling setExtendible(false) leaves it visible again, because
            // setExtendible always shows it, but it is non-clickable and has no arrow drawable.
            more.setVisibility(View.GONE);
            setExtendible(false);
            boolean result = false;
            boolean isXSet = false;//设置过X标签
            for (int i = 0; i < listSize; i++) {
                if (entity.taginfo.get(i).position == TAG_BOTTOM_RIGHT) {
                    // Unlike in setNewCommonData, an x tag here does not stop later right tags;
                    // each non-x right tag overwrites the text, so the last one wins.
                    if ("x".equalsIgnoreCase(entity.taginfo.get(i).text)) {
                        isXSet = true;
                    } else {
                        more.setText(entity.taginfo.get(i).text);
                        setExtendible(false);
                        result = true;
                    }
                }
            }
            boolean hasFeedbackList = entity.feednag != null && !entity.feednag.isEmpty();
            // Feedback entries or an x tag make "more" extendible, which clears any text set above
            // and shows the arrow instead; result is then true even without a non-x right tag.
            if (hasFeedbackList || isXSet) {
                setExtendible(true);
                more.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The feedback window opens only if the interceptor does not take the
                        // click. Each opening registers the delete listener again, and its
                        // callbacks forward the item, with its isRotated flag under the isDelete
                        // key, to the interceptor.
                        if (mFeedbackManager != null) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("CardListData", uniqueId);
                            if (!CommonClubInterceptClick.interceptClickFeedBackInfo(cardView, map)) {
                                mFeedbackManager.showFeedTagWindow(cardView, v, entity.feednag, uniqueId, mCardType);
                                mFeedbackManager.setOnNegativeItemDeleteListener(new OnNegativeDeleteItemListener() {
                                    @Override
                                    public void onItemDelete(BaseCardView cardView, Object object, String cardTitle, boolean isCardLiveOrVideo, int cardType, String feedBackId, boolean isRotated, NewFeedbackNegativeElement element) {
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("CardListData", object);
                                        map.put("NewFeedbackNegativeElement", element);
                                        map.put("isDelete", isRotated);
                                        CommonClubInterceptClick.interceptClickFeedOnItemDelete(cardView, map);
                                    }

                                    @Override
                                    public void onFeedBackItemClick(BaseCardView cardView, Object object, String cardTitle, boolean isCardLiveOrVideo, int cardType, String feedBackId, boolean isRotated, NewFeedbackNegativeElement element) {
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("CardListData", object);
                                        map.put("NewFeedbackNegativeElement", element);
                                        map.put("isDelete", isRotated);
                                        CommonClubInterceptClick.interceptClickFeedItemBackInfo(cardView, map);
                                    }
                                });
                            }
                        }
                    }
                });
                result = true;
            }
            return result;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 还原卡片资讯视频样式
     */
    protected void resetCardBottomViewState() {
        if (vSummaryLayout == null) {
            return;
        }
        if (vSummaryLayout != null && vSummaryLayout.getChildCount() > 0) {
            View childView = vSummaryLayout.getChildAt(0);
            if (childView != null && childView instanceof CardCenterLayoutView_v5) {
                ((CardCenterLayoutView_v5) childView).setViewHint();
            }
        }
    }

    /**
     * Off the main thread the change is posted to the view's queue, so the refreshFooterLayout
     * call right after it still sees the old visibility. On the main thread the change applies at
     * once and the dividers update with it. refreshFooterLayout runs even when the view is null.
     */
    protected void showView(final View view) {
        if (view != null) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(view, View.VISIBLE);
                    }
                });
            } else {
                setVisibility(view, View.VISIBLE);
            }
        }
        refreshFooterLayout();
    }

    /**
     * Works like showView but sets GONE, with the same posting rule off the main thread.
     */
    protected void hideView(final View view) {
        if (view != null) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(view, View.GONE);
                    }
                });
            } else {
                setVisibility(view, View.GONE);
            }
        }
        refreshFooterLayout();
    }

    /**
     * Writes the visibility only when it differs from the current value, and ignores null views.
     */
    protected void setVisibility(View view, int visible) {
        if (view != null) {
            if (view.getVisibility() != visible) {
                view.setVisibility(visible);
            }
        }
    }


    /**
     * Shows or hides the common footer and "more" together, then updates the dividers.
     */
    public void showFooter(boolean show) {
        setVisibility(commonFooter, show ? View.VISIBLE : View.GONE);
        setVisibility(more, show ? View.VISIBLE : View.GONE);
        refreshFooterLayout();
    }


    /**
     * Always makes "more" visible. When extendible, it drops its text, becomes clickable and shows
     * the arrow drawable on the right; otherwise it keeps its text but becomes non-clickable and
     * loses all compound drawables.
     */
    public void setExtendible(boolean extendible) {
        if (more != null) {
            showView(more);
            if (extendible) {
                more.setText(null);
                more.setClickable(true);
                more.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cardlib_ahlib_common_footer_more_selector, 0);
            } else {
                more.setClickable(false);
                more.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }
}
