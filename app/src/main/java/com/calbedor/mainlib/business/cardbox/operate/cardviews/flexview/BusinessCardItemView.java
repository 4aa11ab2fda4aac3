/*
 * Shows one card item as an image, a title and a corner badge, and keeps the badge in step with a
 * red-dot map held by the enclosing FlexCardView. Binding takes either a CardItemData or the first
 * item of a BaseCardEntity. It skips the work when the item equals the one bound last, then loads
 * the picture and title and decides whether to show the badge. The badge decision and the click
 * handler both read and write the attached view's map under this view's tag, so setIndex and
 * setAttachView must be called before binding for that state to be kept.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.view.AHBadgeView;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.ItemCardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.CardItemViewListener;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;
import com.calbedor.mainlib.business.cardbox.operate.view.foreground.FGLinearLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带右上角标记的itemview
 *
 */
public class BusinessCardItemView extends ItemCardViewHolder {
    private AHBadgeView mark;
    private TextView mTitle;
    private AHPictureView image;
    private CardItemData itemData = null;
    private FGLinearLayout content;
    /**
     * Also stored as the view tag by setIndex. The tag, not this field, is the key used in the
     * red-dot map; this field supplies the card index reported on click.
     */
    private FlexIndex mIndex;
    private FlexCardView attachView;
    private CardItemViewListener mCardItemViewListener;
    private FlexCardViewHotDotListener mFlexCardViewHotDotListener;
    /**
     * Item from the previous bind, compared with equals so that an unchanged item is not rebound
     * and its badge state is not worked out again.
     */
    private CardItemData mLastData;
    /**
     * Passed to the base constructor as both the image width and the image height.
     */
    private static final int DEFAULT_WIDTH = 40;

    public void setAttachView(FlexCardView attachView) {
        this.attachView = attachView;
    }

    public void setIndex(FlexIndex index) {
        mIndex = index;
        setTag(mIndex);
    }

    public void setCardItemViewListener(CardItemViewListener listener) {
        mCardItemViewListener = listener;
    }

    public void setFlexCardViewHotDotListener(FlexCardViewHotDotListener listener) {
        mFlexCardViewHotDotListener = listener;
    }

    @Override
    protected void setCustomView() {
        image = (AHPictureView) findViewById(R.id.business_iv_image);
        mTitle = (TextView) findView(R.id.business_tv_title);
        mark = (AHBadgeView) findViewById(R.id.business_iv_mark);
        content = (FGLinearLayout) findViewById(R.id.business_item);
    }

    public BusinessCardItemView(Context context) {
        super(context, true, DEFAULT_WIDTH, DEFAULT_WIDTH);
    }

    public AHPictureView getImageView() {
        return image;
    }

    /**
     * Does nothing until setCustomView has found the badge view. Hiding uses GONE, so a hidden
     * badge takes no layout space.
     */
    public void showBubble(boolean isShow) {
        if (null == mark) {
            return;
        }
        if (isShow) {
            mark.setVisibility(VISIBLE);
        } else {
            mark.setVisibility(GONE);
        }
    }

    /**
     * Loads the picture and title. The badge is handled only when the hot-dot listener and the
     * attached view are both set and the item's cardlabel is non-empty and not "0".
     */
    private void initContentLayout(CardItemData data) {
        if (data != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("imgurl", data.imageurl);//正常显示图
                object.put("plugin", "ahcardview");
                String cardtype = "";
                if (data.statistics != null) {
                    cardtype = data.statistics.cardtype;
                    object.put("extjson", data.statistics.toString());
                } else {
                    object.put("extjson", "");
                }
                object.put("operation", cardtype);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ImageInfo info = new ImageInfo(object.toString(), data.imageurl);
            image.setPictureGifUrl(data.imageurl, true);
        }
        if (data == null) {
            return;
        }
        // An empty title leaves the previous text in place, which on a reused view is the earlier
        // item's title.
        if (!TextUtils.isEmpty(data.title)) {
            mTitle.setText(data.title);
        }
        if (null != mFlexCardViewHotDotListener && null != attachView) {
            if (null != data.cardtag && !TextUtils.isEmpty(data.cardtag.cardlabel) && !data.cardtag.cardlabel.equals("0")) {
                HashMap<FlexIndex, Boolean> map = attachView.getItemRedDotData();
                // The badge logic runs once per index. The first bind records true, and a later
                // bind of the same index finds the key and records false without calling
                // itemHotDotLogic again.
                if (null != getTag() && !map.containsKey((FlexIndex) getTag())) {
                    mFlexCardViewHotDotListener.itemHotDotLogic(mark, data);
                    if (mark.getVisibility() == VISIBLE) {
                        // Posted so the badge's left edge and measured width are read after
                        // layout. For example, a badge left of 100, an image right of 90 and a
                        // width of 30 give |100 - 90 + 10| = 20 as the right margin.
                        mark.post(new Runnable() {
                            @Override
                            public void run() {
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mark.getLayoutParams();
                                params.rightMargin = (int) Math.abs(mark.getLeft() - image.getRight() + mark.getMeasuredWidth() / 3f);
                                mark.setLayoutParams(params);
                                mark.setAlpha(1);
                            }
                        });
                    }
                    map.put((FlexIndex) getTag(), true);
                } else {
                    map.put((FlexIndex) getTag(), false);
                }
            }
        }
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.ahcardbox_businesscarditemview;
    }

    @Override
    public void bindLogicData(Object... args) {
        // Only exactly one non-null argument is accepted; any other call leaves the view
        // unchanged.
        if (null == args || 1 != args.length || null == args[0]) {
            return;
        }
        if (args[0] instanceof BaseCardEntity) {
            BaseCardEntity temp = (BaseCardEntity) args[0];
            // A BaseCardEntity with no items leaves itemData as it was, so the previous item stays
            // bound and the equality check below returns early.
            if (null != temp.data && temp.data.size() >= 1) {
                itemData = temp.data.get(0);
            }
        } else {
            // Any argument that is neither a BaseCardEntity nor a CardItemData makes this cast
            // throw ClassCastException.
            itemData = (CardItemData) args[0];
        }
        if (null != mLastData && mLastData.equals(itemData)) {// 数据未变化时不重复绑定
            return;
        }
        mLastData = itemData;
        initContentLayout(itemData);

        if (itemData != null) {
            // The handler reads the itemData field at click time. It refreshes the red-dot map,
            // then notifies the item listener, then opens the link, then reports the position to
            // the card click listener.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mFlexCardViewHotDotListener && null != attachView) {
                        HashMap<FlexIndex, Boolean> map = attachView.getItemRedDotData();
                        mFlexCardViewHotDotListener.onItemHotDotViewClicked(mark, itemData);
                        // The listener may hide the badge. INVISIBLE or GONE records false for
                        // this index, any other visibility records true, and updateItemRedDot then
                        // lets the attached view act on the updated map.
                        if (mark.getVisibility() == View.INVISIBLE || mark.getVisibility() == View.GONE) {
                            map.put((FlexIndex) getTag(), false);
                        } else {
                            map.put((FlexIndex) getTag(), true);
                        }
                        attachView.updateItemRedDot();
                    }
                    if (mCardItemViewListener != null) {
                        // mIndex must have been set through setIndex, or this throws
                        // NullPointerException.
                        mCardItemViewListener.onCardItemClick(mIndex.getCIndex(), v, itemData);
                    }
                    if (!TextUtils.isEmpty(itemData.link)) {
                        CardBoxUtil.startScheme(getContext(), itemData.link, itemData.statistics);
                    }
                    if (null != getCardViewClickListener()) {
                        getCardViewClickListener().onClick(getPosition());
                    }
                }
            });
        }
    }
}
