/*
 * Binds an activity card: an ImageItemCardView is inserted at the top of a vertical layout, above
 * a title, a price and a struck-through old price. All sizes come from the
 * HorizontalScrollCardView given to setAttachView. Binding needs that attach view, so
 * setAttachView must run before bindLogicData, or the bind returns without changing anything. The
 * content column width is set to the computed image width, and its bottom padding depends on
 * whether any text is present.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.grid.ImageItemCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.horiscroll.HorizontalScrollCardView;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;

public class ActivitySimpleItemCardView extends CardViewHolder {
    private ImageItemCardView imageView;
    private HorizontalScrollCardView mAttachView;

    public ActivitySimpleItemCardView(Context context) {
        super(context);
    }

    public ActivitySimpleItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageItemCardView getImageView() {
        return imageView;
    }

    public void setAttachView(HorizontalScrollCardView attachView) {
        this.mAttachView = attachView;
    }

    /**
     * The width is used as the layout weight, not as pixels. Either argument being 0 leaves the
     * layout unchanged. This needs setCustomView to have created imageView first.
     */
    public void setImageSize(int width, int height) {
        if (width == 0 || height == 0)  return;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        lp.weight = width;
        lp.height = height;
        imageView.setLayoutParams(lp);
    }

    @Override
    protected void setCustomView() {
        LinearLayout mContentLayout = (LinearLayout) findView(R.id.activity_simple_item_layout);
        // Zero sizes are placeholders; bindLogicData sets the real pixel size of the inner image
        // on each bind.
        imageView = new ImageItemCardView(mContext, true, 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        // Index 0 puts the image ahead of the text views already in the layout.
        mContentLayout.addView(imageView, 0);
        imageView.showAllLine(true, "5");
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.ahcardbox_activity_simple_item_card_layout;
    }

    @Override
    public void bindLogicData(Object... obj) {
        // Expects the CardItemData as the first argument; a null item or a missing attach view
        // leaves the card unchanged.
        CardItemData data = (CardItemData) obj[0];
        if (data == null || mAttachView == null) return;
        int iwidth = mAttachView.getImageItemWidth();
        // Height is width divided by the ratio, truncated; for example, 300px with ratio 1.5 gives
        // 200px.
        int iHeight = (int) (iwidth / mAttachView.getImageRatio());
        LinearLayout.LayoutParams iparams = (LinearLayout.LayoutParams) imageView.getImageView().getLayoutParams();
        iparams.width = iwidth;
        iparams.height = iHeight;
        imageView.getImageView().setLayoutParams(iparams);
        imageView.bindData(data);
        TextView title = (TextView) findView(R.id.activity_simple_item_title);
        title.setText(data.title);
        // A blank title stays INVISIBLE when the attach view is a space holder, so it still takes
        // up its line; otherwise it is GONE and frees the space.
        if (TextUtils.isEmpty(data.title) || TextUtils.isEmpty(data.title.trim())) {
            if (null != mAttachView && mAttachView.isSpaceHolder())
                title.setVisibility(INVISIBLE);
            else
                title.setVisibility(GONE);
        } else {
            title.setVisibility(VISIBLE);
        }
        TextView subtitle = (TextView) findView(R.id.activity_simple_item_price);
        // The subtitle is shown as the price through changeToRMBSymbol, but its visibility is
        // decided on the raw subtitle.
        subtitle.setText(CardBoxUtil.changeToRMBSymbol(data.subtitle));
        if (TextUtils.isEmpty(data.subtitle) || TextUtils.isEmpty(data.subtitle.trim())) {
            subtitle.setVisibility(GONE);
        } else {
            subtitle.setVisibility(VISIBLE);
        }
        TextView oldPrice = (TextView) findView(R.id.activity_simple_item_oldprice);
        if (TextUtils.isEmpty(data.subtitle2) || TextUtils.isEmpty(data.subtitle2.trim())) {
            oldPrice.setVisibility(GONE);
        } else {
            // OR-ing in the flag on every bind has no further effect once it is set.
            oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            oldPrice.setText(data.subtitle2);
            oldPrice.setVisibility(VISIBLE);
        }
        LinearLayout contentLayout = (LinearLayout) findView(R.id.activity_simple_item_layout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        // The whole column matches the image width, so the texts wrap at the image edge.
        params.width = iwidth;
        contentLayout.setLayoutParams(params);
        int padding = ScreenUtils.dpToPxInt(mContext, 15);
        // The test uses isEmpty without trim, so whitespace-only texts still get the 15dp bottom
        // padding even though their views are hidden.
        if (TextUtils.isEmpty(data.title) && TextUtils.isEmpty(data.subtitle) && TextUtils.isEmpty(data.subtitle2)) {
            contentLayout.setPadding(0, 0, 0, 0);
        } else {
            contentLayout.setPadding(0, 0, 0, padding);
        }
    }
}
