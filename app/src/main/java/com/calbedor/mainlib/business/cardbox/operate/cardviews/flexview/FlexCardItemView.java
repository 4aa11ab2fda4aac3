/*
 * Shows one card item as an image whose container is resized to the width and height kept by the
 * base class, and opens the item's link on click. Binding takes either a CardItemData or the first
 * item of a BaseCardEntity and reloads the picture each time, with no check for an unchanged item.
 * A click reports the card index to the item listener, starts the link through CardBoxUtil when
 * one is set, and then reports the view position to the card click listener.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.ItemCardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.CardItemViewListener;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;
import com.calbedor.mainlib.business.cardbox.operate.view.foreground.FGLinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class FlexCardItemView extends ItemCardViewHolder {
    private AHPictureView image;
    private CardItemData itemData = null;
    private FGLinearLayout content;
    private FlexIndex mIndex;
    private FlexCardView attachView;
    private CardItemViewListener mCardItemViewListener;
    private FlexCardViewHotDotListener mFlexCardViewHotDotListener;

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

    @Override
    protected void setCustomView() {
        image = (AHPictureView) findViewById(R.id.iv_image);
        content = (FGLinearLayout) findViewById(R.id.fl_item);
        // The cast needs the container's parent to be a LinearLayout. Its size is then forced to
        // mImageWidth by mImageHeight from the base class.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content.getLayoutParams();
        layoutParams.width = mImageWidth;
        layoutParams.height = mImageHeight;
        content.setLayoutParams(layoutParams);
    }

    public FlexCardItemView(Context context, boolean anim, int imageWidth, int imageHeight) {
        super(context, anim, imageWidth, imageHeight);
    }

    /**
     * Only the picture is loaded here, with no title or badge. A null item leaves the previous
     * picture showing.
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
            if (data.imageurl != null) Uri.parse(data.imageurl);
            image.setPictureGifUrl(data.imageurl, true);
        }
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.ahcardbox_flexcarditemview;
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
            // An entity with no items keeps the previously bound itemData, which is then loaded
            // again.
            if (null != temp.data && temp.data.size() >= 1) {
                itemData = temp.data.get(0);
            }
        } else {
            itemData = (CardItemData) args[0];
        }
        // Runs on every bind, so binding the same item again reloads its picture.
        initContentLayout(itemData);
        if (itemData != null) {
            // The handler reads the itemData field when clicked, so it acts on the most recently
            // bound item; no red-dot map is updated here.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCardItemViewListener != null) {
                        // Throws NullPointerException if setIndex was never called.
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
