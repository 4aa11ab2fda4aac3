/*
 * A FrameLayout that inflates four tag rows and fills them from a list of TagElement entries. Each
 * row can show a left icon, a text, and a right icon. Rows one to three also have a label view,
 * which is shown only when the following row has text. setData first hides every child and clears
 * every row's click handler, then fills rows by list index. A filled row's click passes through a
 * double-click guard and an intercept check before its scheme is opened. The constructor must run
 * initView before setData or setViewHint, because both use the view fields it assigns.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.card.util.CardBottomLabelUtil;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.main.article.bean.entity.card.property.view.TagElement;
import com.calbedor.main.article.util.CollectionUtilsAH;
import com.calbedor.main.article.util.SchemaUtilAH;
import com.calbedor.main.club.adapter.click.CommonClubInterceptClick;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

import java.util.HashMap;
import java.util.List;

/**
 * des: 卡片中间标签对象
 *
 */
public class CardCenterLayoutView_v5 extends FrameLayout {
    public static final int TAG_STYLE_ORIGINAL = 5;
    protected static final int TAG_STYLE_TOPPING = 6;
    protected static final int TAG_STYLE_AD = 119;
    private static int topPadding = 8;
    private static int bottomPadding = 8;
    private LinearLayout mFirstLayout;
    private LinearLayout mSecondLayout;
    private LinearLayout mThirdLayout;
    private LinearLayout mFourLayout;
    private AHPictureView mFirstIcon;
    private AHPictureView mFirstRightIcon;
    private AHPictureView mSecoundIcon;
    private AHPictureView mSecondRightIcon;
    private AHPictureView mThirdIcon;
    private AHPictureView mFourIcon;
    private TextView mFirstContent;
    private TextView mSecoundContent;
    private TextView mThirdContent;
    private TextView mFourContent;
    private TextView mFirstLable;
    private TextView mSecoundLable;
    private TextView mThirdLable;
    private AHPictureView mThirdRightIcon;
    private AHPictureView mFourRightIcon;
    /**
     * Kept so CardBottomLabelUtil can style each row's text with the constructing context.
     */
    private Context mContext;

    private OnTagClickListener mListener;


    /**
     * initView runs here, so every row field is assigned once the object exists.
     */
    public CardCenterLayoutView_v5(Context context) {
        super(context);
        this.mContext = context;
        initView();

    }

    /**
     * Inflating with this as root attaches the layout to this view, so the returned view is this
     * and each lookup searches its children. Row four has no label view, so only three label
     * fields are bound.
     */
    public void initView() {
        View view = View.inflate(getContext(), R.layout.cardlib_card_center_layout, this);

        mFirstLayout = (LinearLayout) view.findViewById(R.id.layout1);
        mFirstIcon = (AHPictureView) view.findViewById(R.id.card_center_layout_icon1);
        mFirstRightIcon = (AHPictureView) view.findViewById(R.id.card_center_layout_ricon1);
        mFirstContent = (TextView) view.findViewById(R.id.card_center_layout_text1);
        mFirstLable = (TextView) view.findViewById(R.id.card_center_label_text1);

        mSecondLayout = (LinearLayout) view.findViewById(R.id.layout2);
        mSecoundIcon = (AHPictureView) view.findViewById(R.id.card_center_layout_icon2);
        mSecondRightIcon = (AHPictureView) view.findViewById(R.id.card_center_layout_ricon2);
        mSecoundContent = (TextView) view.findViewById(R.id.card_center_layout_text2);
        mSecoundLable = (TextView) view.findViewById(R.id.card_center_label_text2);

        mThirdLayout = (LinearLayout) view.findViewById(R.id.layout3);
        mThirdIcon = (AHPictureView) view.findViewById(R.id.card_center_layout_icon3);
        mThirdRightIcon = (AHPictureView) view.findViewById(R.id.card_center_layout_ricon3);
        mThirdContent = (TextView) view.findViewById(R.id.card_center_layout_text3);
        mThirdLable = (TextView) view.findViewById(R.id.card_center_label_text3);

        mFourLayout = (LinearLayout) view.findViewById(R.id.layout4);
        mFourIcon = (AHPictureView) view.findViewById(R.id.card_center_layout_icon4);
        mFourRightIcon = (AHPictureView) view.findViewById(R.id.card_center_layout_ricon4);
        mFourContent = (TextView) view.findViewById(R.id.card_center_layout_text4);
    }


    /**
     * Returns true only if some text, icon URL or right icon URL from the list was shown; the
     * default icon alone does not count. Only indexes 0 to 3 are used, and longer lists are
     * ignored past four. For example, [{text:"A"}, {iconurl:"u"}] shows text A in row one and icon
     * u in row two, keeps the first label hidden because row two has no text, and returns true.
     */
    public boolean setData(List<TagElement> tagList, final BaseCardView cardView, boolean isShowDefaultIcon, final Object uniqueId) {
        boolean showData = false;
        // Hiding every child and clearing every handler first means rows filled by an earlier call
        // lose their old content when the new list is shorter. Text is not cleared, only hidden.
        // The four row layouts themselves stay visible.
        setViewHint();
        setTagClick(mFirstLayout, null, cardView, null, uniqueId);
        setTagClick(mSecondLayout, null, cardView, null, uniqueId);
        setTagClick(mThirdLayout, null, cardView, null, uniqueId);
        setTagClick(mFourLayout, null, cardView, null, uniqueId);
        // An empty or null list returns false after the reset, so all rows stay hidden and
        // unclickable.
        if (CollectionUtilsAH.isEmpty(tagList)) {
            return false;
        }
        for (int i = 0; i < tagList.size(); i++) {
            final TagElement tagElement = tagList.get(i);
            // A null element stops the loop and returns false, but rows filled at earlier indexes
            // stay visible.
            if (tagElement == null) {
                return false;
            }
            if (i == 0) {
                //如果数组有第一个元素,显示标题
                if (!TextUtils.isEmpty(tagElement.text)) {
                    showData = true;
                    mFirstContent.setText(tagElement.text);
                    CardBottomLabelUtil.getInstance().setCenterLabelView(mContext, mFirstContent, tagElement);
                    mFirstContent.setVisibility(View.VISIBLE);
                    setTagClick(mFirstLayout, tagElement.scheme, cardView, tagElement, uniqueId);
                }
                // The placeholder drawable applies only to row one. A non-empty iconurl below then
                // loads over it and keeps the icon visible.
                if (isShowDefaultIcon) {
                    mFirstIcon.setBackgroundResource(R.drawable.cardlib_icon_video_author_default);
                    mFirstIcon.setVisibility(View.VISIBLE);
                } else {
                    mFirstIcon.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(tagElement.iconurl)) {
                    showData = true;
                    setPictureUrl(mFirstIcon, tagElement.iconurl);
                    mFirstIcon.setVisibility(View.VISIBLE);
                }
                // The right icon is loaded only for a non-empty riconurl; otherwise it stays
                // hidden from the reset.
                if (TextUtils.isEmpty(tagElement.riconurl)) {
                    continue;
                }
                showData = true;
                setPictureUrl(mFirstRightIcon, tagElement.riconurl);
                mFirstRightIcon.setVisibility(View.VISIBLE);

            } else if (i == 1) {
                if (!TextUtils.isEmpty(tagElement.text)) {
                    showData = true;
                    mSecoundContent.setText(tagElement.text);
                    CardBottomLabelUtil.getInstance().setCenterLabelView(mContext, mSecoundContent, tagElement);
                    mSecoundContent.setVisibility(View.VISIBLE);
                    // The label after row one appears only when row two has text, which keeps it
                    // from showing before an empty row.
                    mFirstLable.setVisibility(View.VISIBLE);
                    setTagClick(mSecondLayout, tagElement.scheme, cardView, tagElement, uniqueId);
                }
                if (!TextUtils.isEmpty(tagElement.iconurl)) {
                    showData = true;
                    setPictureUrl(mSecoundIcon, tagElement.iconurl);
                    mSecoundIcon.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(tagElement.riconurl)) {
                    continue;
                }
                showData = true;
                setPictureUrl(mSecondRightIcon, tagElement.riconurl);
                mSecondRightIcon.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                if (!TextUtils.isEmpty(tagElement.text)) {
                    showData = true;
                    mThirdContent.setText(tagElement.text);
                    CardBottomLabelUtil.getInstance().setCenterLabelView(mContext, mThirdContent, tagElement);
                    mThirdContent.setVisibility(View.VISIBLE);
                    // The same rule applies here: the label after row two appears only when row
                    // three has text.
                    mSecoundLable.setVisibility(View.VISIBLE);
                    setTagClick(mThirdLayout, tagElement.scheme, cardView, tagElement, uniqueId);
                }
                if (!TextUtils.isEmpty(tagElement.iconurl)) {
                    showData = true;
                    setPictureUrl(mThirdIcon, tagElement.iconurl);
                    mThirdIcon.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(tagElement.riconurl)) {
                    continue;
                }
                showData = true;
                setPictureUrl(mThirdRightIcon, tagElement.riconurl);
                mThirdRightIcon.setVisibility(View.VISIBLE);
            } else if (i == 3) {
                if (!TextUtils.isEmpty(tagElement.text)) {
                    showData = true;
                    mFourContent.setText(tagElement.text);
                    mFourContent.setVisibility(View.VISIBLE);
                    // Row three's label depends on row four having text. Unlike the other rows,
                    // the centre label styling runs after the text is made visible.
                    mThirdLable.setVisibility(View.VISIBLE);
                    CardBottomLabelUtil.getInstance().setCenterLabelView(mContext, mFourContent, tagElement);
                    setTagClick(mFourLayout, tagElement.scheme, cardView, tagElement, uniqueId);
                }
                if (!TextUtils.isEmpty(tagElement.iconurl)) {
                    showData = true;
                    setPictureUrl(mFourIcon, tagElement.iconurl);
                    mFourIcon.setVisibility(View.VISIBLE);
                }
                if (TextUtils.isEmpty(tagElement.riconurl)) {
                    continue;
                }
                showData = true;
                setPictureUrl(mFourRightIcon, tagElement.riconurl);
                mFourRightIcon.setVisibility(View.VISIBLE);
            }
        }
        return showData;
    }

    /**
     * The last URL loaded is kept as a view tag under the view's own id. A repeated call with an
     * equal URL skips the reload, and a null or different tag triggers a new load.
     */
    private void setPictureUrl(AHPictureView view, String url) {
        Object oTag = view.getTag(view.getId());
        if (oTag == null || !oTag.equals(url)) {
            view.setPictureUrl(url);
            view.setTag(view.getId(), url);
        }
    }


    /**
     * An empty or null scheme removes the listener and then sets the view not clickable. Setting a
     * listener makes a view clickable again, so a row with a scheme becomes clickable. The handler
     * opens tagElement.scheme, not the scheme argument; setData always passes both from the same
     * element.
     */
    protected void setTagClick(View v, String scheme, final BaseCardView cardView, final TagElement tagElement, final Object uniqueId) {
        if (v == null) {
            return;
        }
        if (TextUtils.isEmpty(scheme)) {
            v.setOnClickListener(null);
            v.setClickable(false);
        } else {
            // The plain view tag holds the scheme. It is separate from the id-keyed tag that
            // setPictureUrl uses on the icon views.
            v.setTag(scheme);
            v.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A click arriving too soon after the previous one, as judged by ClickUtil, is
                    // dropped before any data is built.
                    if (ClickUtil.isFastDoubleClick()) return;
                    HashMap<String, Object> dataMap = new HashMap<>();
                    // The interceptor receives the card list identifier and the tapped element
                    // under these two keys.
                    dataMap.put("CardListData", uniqueId);
                    dataMap.put("TagElement", tagElement);
                    // When the interceptor returns true it has handled the click, and the scheme
                    // is not opened.
                    if (!CommonClubInterceptClick.interceptClickTagInfo(cardView, dataMap)) {
                        SchemaUtilAH.invoke(getContext(), tagElement.scheme);
                    }
                    return;
                }
            });
        }
    }

    /**
     * Hides every icon, text, right icon and label, but not the four row layouts. There is no
     * fourth label to hide.
     */
    public void setViewHint() {
        mFirstIcon.setVisibility(View.GONE);
        mFirstContent.setVisibility(View.GONE);
        mFirstLable.setVisibility(View.GONE);
        mSecoundIcon.setVisibility(View.GONE);
        mSecoundContent.setVisibility(View.GONE);
        mSecoundLable.setVisibility(View.GONE);
        mThirdIcon.setVisibility(View.GONE);
        mThirdContent.setVisibility(View.GONE);
        mThirdLable.setVisibility(View.GONE);
        mFourIcon.setVisibility(View.GONE);
        mFourContent.setVisibility(View.GONE);
        mFirstRightIcon.setVisibility(View.GONE);
        mSecondRightIcon.setVisibility(View.GONE);
        mThirdRightIcon.setVisibility(View.GONE);
        mFourRightIcon.setVisibility(View.GONE);
    }

    public interface OnTagClickListener {
        /**
         * Callback shape for a tag tap that carries the view, a string, the card view, the tapped
         * element and the card list data.
         */
        void onTagClick(View view, final String str, final BaseCardView cardView, final TagElement tagElement, final Object carlistData);
    }
}
