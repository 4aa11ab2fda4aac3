/*
 * Fills in the bottom row of a card from the card's tag list: two left tag slots, a right-hand
 * label and a center tag strip. initView runs from every constructor: it inflates the layout,
 * caches colors and drawables, and looks up the child views. setNewCommonData needs all of that
 * done first. On each bind it hides the slots, sends each non-empty tag to a slot by its position
 * code (1000 left, 2000 right, 3000 center) and reports whether anything became visible.
 * setTagViewBg turns a style number into text size, color and background. setTagClick makes a tap
 * open the tag's scheme and then report the tap through the listener stored at bind time.
 */
package com.calbedor.main.article.view.cardview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.card.model.CardFooterTagClickModel;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.main.article.adapter.bind_v2.BaseCardViewBinder_v4;
import com.calbedor.main.article.bean.entity.card.property.view.TagElement;
import com.calbedor.main.article.model.FeedbackViewModel;
import com.calbedor.main.article.negative.FeedbackWindowManager;
import com.calbedor.main.article.util.CollectionUtilsAH;
import com.calbedor.main.article.util.SchemaUtilAH;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder_V2;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.TagView;
import com.calbedor.mainlib.common.view.AHCommonDivider;
import com.calbedor.parselib.entity.CardInfoBean;

import java.util.ArrayList;
import java.util.List;

public class CardBottomCommonView extends FrameLayout {
    /**
     * Style numbers matched in setTagViewBg's switch; codes 0 to 3 are matched there as bare
     * literals, and any other number falls to the default style.
     */
    public static final int TAG_STYLE_ORIGINAL = 5;
    public static final int TAG_STYLE_CAR_HOME = 7;
    protected static final int TAG_STYLE_TOPPING = 6;
    protected static final int TAG_STYLE_AD = 119;

    /**
     * The drawables and colors below are loaded once in initView and shared by every setTagViewBg
     * call; they are filled only when the context is non-null.
     */
    protected Drawable mCommonAdvertStyle;
    protected Drawable mAdvertStyle;
    protected Drawable mNewStyleBg;
    protected Drawable mOriginStyleBg;
    protected Drawable mCarHomeStyleBg;
    protected int mDarkGrayColor;
    protected int mGrayColor;
    protected int mDefaultColor;
    protected int mShallBlueColor;
    protected int mWhiteColor;
    protected int mBlueColor;
    protected int mRedColor;
    protected TextView source;
    protected TextView category;
    protected TextView commentCount;
    protected TagView tag1;
    protected TagView tag2;
    protected TextView more;
    protected AHPictureView ivIcon;
    protected TextView dividerLine1;
    protected TextView dividerLine2;
    protected TextView dividerLine3;
    /**
     * Gathers the position 3000 entries during setNewCommonData; it is cleared on each bind whose
     * taginfo is non-null, then handed whole to the center view.
     */
    protected List<TagElement> mTagCenterInfo = new ArrayList<TagElement>();
    protected LinearLayout vSummaryLayout;
    protected AHCommonDivider vAHCommonDivider;
    private LinearLayout linFooterRoot;
    private Context mContext;
    private TextView playNum;
    /**
     * Set only when the context is an Activity; when it is null, the extend click handler built in
     * showNegativeFeedbackIcon does nothing.
     */
    protected FeedbackWindowManager mFeedbackManager;

    public CardBottomCommonView(Context context) {
        super(context);
        initView(context);
    }

    public CardBottomCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CardBottomCommonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflating comes first because every findViewById below searches the children that inflate
     * just attached to this FrameLayout.
     */
    public void initView(Context context) {
        inflate(context, R.layout.cardlib_common_footer_v2, this);
        this.mContext = context;
        if (mContext != null) {
            mBlueColor = mContext.getResources().getColor(R.color.cardlib_c_b10);
            mRedColor = mContext.getResources().getColor(R.color.cardlib_c_a2);

            mDefaultColor = mContext.getResources().getColor(R.color.cardlib_card_bottom_text_default_color);
            mWhiteColor = mContext.getResources().getColor(R.color.cardlib_color09);
            mGrayColor = mContext.getResources().getColor(R.color.cardlib_c_b12);
            mShallBlueColor = mContext.getResources().getColor(R.color.cardlib_flowtitleselected);

            mDarkGrayColor = mContext.getResources().getColor(R.color.cardlib_color05);
            mCommonAdvertStyle = mContext.getResources().getDrawable(R.drawable.cardlib_advert_common_label_style_new);
            mAdvertStyle = mContext.getResources().getDrawable(R.drawable.cardlib_advert_common_label_style2);
            mNewStyleBg = mContext.getResources().getDrawable(R.drawable.cardlib_new_style_tag_bg_label2);
            mOriginStyleBg = mContext.getResources().getDrawable(R.drawable.cardlib_new_style_tag_bg_label3);
            mCarHomeStyleBg = mContext.getResources().getDrawable(R.drawable.cardlib_new_style_tag_bg_label7);
            tag1 = (TagView) this.findViewById(R.id.tv_cardbox_placeholder1);
            tag2 = (TagView) this.findViewById(R.id.tv_cardbox_placeholder2);
            dividerLine1 = (TextView)this.findViewById(R.id.divider_line1);
            dividerLine2 = (TextView)this.findViewById(R.id.divider_line2);
            dividerLine3 = (TextView)this.findViewById(R.id.divider_line3);
            linFooterRoot = (LinearLayout)this.findViewById(R.id.linear_cardbox_common_footer_root);
            vSummaryLayout = (LinearLayout) this.findViewById(R.id.carbox_summary_layout);
            category = (TextView) this.findViewById(R.id.tv_cardbox_placeholder3);
            // This id is resolved through the mainlib R class, not the card library R class used
            // for the other views.
            playNum = (TextView)this.findViewById(com.calbedor.mainlib.R.id.tv_cardbox_playNum);
            commentCount = (TextView) this.findViewById(R.id.tv_cardbox_placeholder4);
            source = (TextView) this.findViewById(R.id.tv_cardbox_placeholder5);
            more = (TextView) this.findViewById(R.id.tv_cardbox_action);
            ivIcon = (AHPictureView)this.findViewById(R.id.tv_cardbox_icon);
            // FeedbackWindowManager.getInstance takes an Activity, so a plain Context leaves
            // mFeedbackManager null.
            if(mContext instanceof Activity){
                mFeedbackManager = FeedbackWindowManager.getInstance((Activity)mContext);
            }
        }
    }

    /**
     * Despite the name, all four margins are replaced on the inner root, e.g. setLeftMargin(16, 0,
     * 16, 8). The cast needs the root's layout params to be a MarginLayoutParams.
     */
    public void setLeftMargin(int leftMargin,int topMargin,int rightMargin,int bottomMargin){
        LinearLayout.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) linFooterRoot.getLayoutParams();
        marginLayoutParams.leftMargin = leftMargin;
        marginLayoutParams.topMargin = topMargin;
        marginLayoutParams.rightMargin = rightMargin;
        marginLayoutParams.bottomMargin = bottomMargin;
        linFooterRoot.setLayoutParams(marginLayoutParams);
    }

    /**
     * 根据taginfo设置底部各位置的标签
     *
     * @return 是否有标签显示
     */
    public boolean setNewCommonData(final Object uniqueId, BaseCardViewBinder_v4.ListenerInfo listenerInfo, CardCenterLayoutView_v4.OnTagClickListener onTagClickListener,  CardInfoBean data,   BaseCardView cardView, boolean isFirstInto) {
        this.mUniqueId = uniqueId;
        this.mListenerInfo = listenerInfo;
        this.mOnTagClickListener = onTagClickListener;
        boolean isVisible = false;
        // Lets an existing center view run setViewHint before this bind reuses or replaces it.
        resetCardBottomViewState();
        if (data.taginfo == null) return false;
        // Hides every slot so a recycled footer shows none of the previous card's tags; more is
        // not hidden and only gets new text when a right entry is shown.
        tag1.setVisibility(GONE);
        tag2.setVisibility(GONE);
        category.setVisibility(GONE);
        commentCount.setVisibility(GONE);
        ivIcon.setVisibility(GONE);

        List<TagElement> taginfo = data.taginfo;
        mTagCenterInfo.clear();
        // INVISIBLE rather than GONE, so the source view still takes up its space in the row.
        source.setVisibility(View.INVISIBLE);
        // Counts the non-empty left entries seen so far, which picks tag1 (0) or tag2 (1).
        int tagPlaceHolderCount = 0;
        // 文本为"x"时不再显示右下角标签
        boolean isHideFeedback = false;
        // Entries with empty text are skipped whatever their position, and positions other than
        // 1000, 2000 and 3000 are ignored. Order matters for the right label: with 2000 "More"
        // then 2000 "x", more shows "More", and any 2000 entry after the "x" is skipped.
        for (int i = 0; i < taginfo.size(); i++) {
            final TagElement taginfoElement = taginfo.get(i);
            if (!TextUtils.isEmpty(taginfoElement.text)) {
                if (taginfoElement.position == 1000) {//左下角tag
                    // Only the first two position 1000 entries get a slot; the counter counts
                    // every non-empty left entry, and a third one leaves isVisible as it was.
                    isVisible = setLeftTag(taginfoElement, tagPlaceHolderCount, cardView) || isVisible;
                    tagPlaceHolderCount++;
                } else if (taginfoElement.position == 2000) {//右下角tag
                    // equalsIgnoreCase, so "X" also hides the right label.
                    if ("x".equalsIgnoreCase(taginfoElement.text)) {
                        isHideFeedback = true;
                    }
                    if (!isHideFeedback) {
                        more.setText(taginfoElement.text);
                        setTagViewBg(mContext, more, taginfoElement.styletype);
                        // An empty scheme clears more's click listener and makes it non-clickable.
                        setTagClick(more, taginfoElement.scheme, cardView);
                        isVisible = true;
                    }

                } else if (taginfoElement.position == 3000) {//中间tag
                    // Center entries are only collected here; they are drawn after the loop, once
                    // the full list is known.
                    mTagCenterInfo.add(taginfoElement);
                }
            }
        }
          // The center result is OR-ed with isVisible, so a left or right tag already shown keeps
          // the result true.
          isVisible = setCenterTag(vSummaryLayout, isVisible, cardView, isFirstInto);
        return isVisible;
    }

    /**
     * 左下角tag
     *
     * @param taginfoElement
     * @param tagPlaceHolderCount
     * @return
     */
    private boolean setLeftTag(TagElement taginfoElement, int tagPlaceHolderCount, BaseCardView cardView) {
        // Only counts 0 and 1 have a slot; any later count changes no view and returns false.
        boolean isTagShow = true;
        if (tagPlaceHolderCount == 0) {//左侧第一个
            tag1.setText(taginfoElement.text);
            tag1.setVisibility(VISIBLE);
            setTagViewBg(mContext, tag1, taginfoElement.styletype);
            setTagClick(tag1, taginfoElement.scheme, cardView);
        } else if (tagPlaceHolderCount == 1) {//左侧第二个
            tag2.setText(taginfoElement.text);
            tag2.setVisibility(VISIBLE);
            setTagClick(tag2, taginfoElement.scheme, cardView);
            setTagViewBg(mContext, tag2, taginfoElement.styletype);
        } else {
            isTagShow = false;
        }
        return isTagShow;
    }

    /**
     * The center view found or created by the latest setCenterTag call.
     */
    protected View mTempView;
    /**
     * These three are overwritten by every setNewCommonData call, and click listeners read them
     * when tapped, so a listener made for an earlier card reports this bind's id and listener.
     */
    private CardCenterLayoutView_v4.OnTagClickListener mOnTagClickListener;
    protected Object mUniqueId;
    private BaseCardViewBinder_v4.ListenerInfo mListenerInfo;

    /**
     * Only the child at index 0 is checked. A CardCenterLayoutView_v4 there is reused. Anything
     * else clears the layout and a new one is added. Either way, setData gets card type 51000. The
     * result works as isVisible || currentVisible: true and false gives true, false and true gives
     * true.
     */
    private boolean setCenterTag(LinearLayout vSummaryLayout, boolean isVisible, BaseCardView cardView, boolean isFirstInto) {
        boolean isTagShow = isVisible;
        if (vSummaryLayout != null) {
            mTempView = vSummaryLayout.getChildAt(0);
            if (!CollectionUtilsAH.isEmpty(mTagCenterInfo)) {
                vSummaryLayout.setVisibility(View.VISIBLE);
                if (mTempView != null && mTempView instanceof CardCenterLayoutView_v4) {
                    CardCenterLayoutView_v4 centerTagView = (CardCenterLayoutView_v4) mTempView;
                    boolean currentVisible = centerTagView.setData(mTagCenterInfo, mOnTagClickListener, cardView, isFirstInto, mUniqueId, 51000);

                    if(isTagShow)
                        isTagShow = true;
                    else
                        isTagShow = currentVisible;
                } else {
                    // Drops any other children, so the center view added next is the only child.
                    vSummaryLayout.removeAllViews();
                    CardCenterLayoutView_v4 centerTagView = new CardCenterLayoutView_v4(mContext);
                    boolean currentVisible = centerTagView.setData(mTagCenterInfo, mOnTagClickListener, cardView, isFirstInto, mUniqueId, 51000);
                    if(isTagShow)
                        isTagShow = true;
                    else
                        isTagShow = currentVisible;
                    vSummaryLayout.addView(centerTagView);
                    mTempView = centerTagView;

                }
            } else {
                // With no center entries, the child is removed as well as hidden, so the next bind
                // that has center entries builds a new view.
                vSummaryLayout.removeAllViews();
                vSummaryLayout.setVisibility(View.GONE);
            }
        }
        return isTagShow;
    }

    /**
     * Does nothing when the summary layout is missing or empty.
     */
    private void resetCardBottomViewState(){
        if(vSummaryLayout!=null&&vSummaryLayout.getChildCount()>0){
            View view = vSummaryLayout.getChildAt(0);
            if(view instanceof CardCenterLayoutView_v4){
                ((CardCenterLayoutView_v4) view).setViewHint();
            }
        }
    }

    /**
     * Works on the holder's own more view, not this footer's. A non-"x" position 2000 entry sets
     * the holder's text and turns extending off. Any "x" entry turns extending on after the loop,
     * whatever came first. With [2000 "More", 2000 "x"], the text is "More", extending ends up on,
     * and the result is true. A null entity returns false.
     */
    private boolean showNegativeFeedbackIcon(final BaseCardViewHolder_V2 holder, final FeedbackViewModel entity, final Object uniqueId, final BaseCardView cardView, final BaseCardViewBinder_v4.ListenerInfo listenerInfo, final int cardType) {
        boolean isVisible = false;

        if (entity == null)
            return false;
        boolean isExtendShow = false;
        boolean isHideFeedback = false;
        int tagCount = entity.taginfo != null ? entity.taginfo.size() : 0;
        for (int i = 0; i < tagCount; i++) {
            if (entity.taginfo.get(i).position == 2000) {

                if ("x".equalsIgnoreCase(entity.taginfo.get(i).text)) {
                    isHideFeedback = true;
                } else {
                    holder.setExtendible(false);
                    holder.getMore().setText(entity.taginfo.get(i).text);
                    isVisible = true;
                }
            }
        }
        isExtendShow = isHideFeedback;
        if (isExtendShow) {
            holder.setExtendible(true);
            holder.setOnExtendClickListener(new BaseCardViewHolder_V2.OnExtendClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps that ClickUtil reports as a fast double click are dropped, so the
                    // window is not opened twice.
                    if (ClickUtil.isFastDoubleClick()) return;
                    if (mFeedbackManager != null) {
                        mFeedbackManager.showFeedTagWindow(cardView, view, entity.feednag, uniqueId, cardType);
                        // listenerInfo is dereferenced at click time, so the holder must be given
                        // a non-null listenerInfo before this runs.
                        mFeedbackManager.setOnNegativeItemDeleteListener(listenerInfo.mOnNegativeDeleteItemListener);
                    }
                }
            });
            isVisible = true;
        }

        return isVisible;

    }

    /**
     * Returns the view unchanged when context or view is null. Each case sets size, color and
     * background together. Cases that pass a null background clear a drawable left by an earlier
     * style on a reused view. Code 4 has no case, so it gets the default: 12sp, light blue, no
     * background. Code 5 gives 10sp blue text on mOriginStyleBg.
     */
    private TextView setTagViewBg(Context context, TextView textView, int type) {
        if (context == null || textView == null) return textView;
        switch (type) {
            case 0:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TWELVE);
                textView.setTextColor(mDefaultColor);
                textView.setBackground(null);
                break;
            case 1:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TWELVE);
                textView.setTextColor(mBlueColor);
                textView.setBackground(null);
                break;
            case 2:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TEN);
                textView.setBackground(mAdvertStyle);
                textView.setTextColor(mDarkGrayColor);
                break;
            case TAG_STYLE_ORIGINAL:
                textView.setTextColor(mBlueColor);
                textView.setBackground(mOriginStyleBg);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TEN);
                break;
            case TAG_STYLE_TOPPING:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TWELVE);
                textView.setTextColor(mRedColor);
                textView.setBackground(null);
                break;
            case 3:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TEN);
                textView.setTextColor(mWhiteColor);
                textView.setBackground(mNewStyleBg);
                break;
            case TAG_STYLE_CAR_HOME:
                textView.setTextColor(mRedColor);
                textView.setBackground(mCarHomeStyleBg);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TEN);
                break;
            case TAG_STYLE_AD:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TEN);
                textView.setTextColor(mGrayColor);
                textView.setBackground(mCommonAdvertStyle);
                break;
            default:
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAG_FONT_SIZE_TWELVE);
                textView.setTextColor(mShallBlueColor);
                textView.setBackground(null);
                break;
        }
        // Applied after every style so that all tag text leaves out the extra font padding.
        textView.setIncludeFontPadding(false);
        return textView;

    }

    /**
     * Clearing the listener and clickability for an empty scheme stops a reused view from keeping
     * the previous card's handler. Otherwise the scheme is stored as the view's tag and read back
     * at click time, so a tap opens whatever tag the view holds then.
     */
    private void setTagClick(View view, final String schema, final BaseCardView cardView) {
        if (view == null) return;
        if (TextUtils.isEmpty(schema)) {
            view.setOnClickListener(null);
            view.setClickable(false);
            return;
        }
        view.setTag(schema);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) return;
                // Navigation runs first and outside the try, so a failure in reporting below
                // cannot stop it.
                SchemaUtilAH.startActivity(mContext, (String) v.getTag());
                // Reports through mListenerInfo's own tag listener, not the mOnTagClickListener
                // field. The model carries a TagElement holding only the scheme, plus card type
                // 51000.
                if (mListenerInfo != null && mListenerInfo.mOnTagClickListener != null) {
                    try {

                        // Any exception from building or delivering the click model is caught and
                        // dropped.
                        CardFooterTagClickModel clickModel = new CardFooterTagClickModel();
                        TagElement tagData = new TagElement();
                        tagData.scheme = (String) v.getTag();
                        clickModel.setView(v);
                        clickModel.setCardView(cardView);
                        clickModel.setTagData(tagData);
                        clickModel.setUniqueId(mUniqueId);
                        clickModel.setCardType(51000);
                        mListenerInfo.mOnTagClickListener.onTagClick(clickModel);
                    } catch (Exception ex) {

                    }

                }
            }
        });
    }

    /**
     * Sizes in sp used by setTagViewBg: 10 for the styles with a background and the ad style, 12
     * for the plain text styles.
     */
    protected static final int TAG_FONT_SIZE_TEN = 10;
    protected static final int TAG_FONT_SIZE_TWELVE = 12;
}
