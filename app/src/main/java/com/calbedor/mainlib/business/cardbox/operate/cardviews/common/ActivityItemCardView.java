/*
 * Builds a grid card item that shows an image, a badge text, a title, a subtitle, a current price
 * and a struck-through original price. addContentView inflates the layout once and sizes the image
 * to the mImageWidth and mImageHeight passed to the constructor. It caps both title widths to just
 * under that image width and inserts the layout into mContentLayout. initContentLayout then fills
 * the views for each data item. It uses the image view's tag, which holds the last loaded URL, to
 * put the placeholder back when a reused view receives a different picture. Blank texts are hidden
 * with INVISIBLE, so the card keeps its height.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.grid.GridItemCardView;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityItemCardView extends GridItemCardView{
    private AHPictureView mImageView;
    private TextView mSubImageView;
    public TextView mTitle;
    public TextView mSubTitle;
    private TextView mCurrentPrice;
    private TextView mPrice;

    public ActivityItemCardView(Context context, boolean isSoundRecycled, int imageWidth, int imageHeight) {
        super(context, isSoundRecycled, imageWidth, imageHeight);
    }

    @Override
    protected void addContentView() {
        // With a null root, the layout_ attributes of the XML root are not applied; the later
        // addView call gives the view its layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ahcardbox_activity_item_card_layout, null);
        mImageView = (AHPictureView) view.findViewById(R.id.activity_item_image);
        AHDisplayOptions options = AHDisplayOptions.newInstance(this.getResources(),ImageView.ScaleType.FIT_CENTER);
        options.setPlaceholderImage(R.drawable.ahcardbox_card_default_big);
        mImageView.setDisplayOptions(options);
        // The cast requires the image's parent in this layout to be a FrameLayout, or it throws
        // ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
        params.width = mImageWidth;
        params.height = mImageHeight;
        mImageView.setLayoutParams(params);
        mSubImageView = (TextView) view.findViewById(R.id.activity_item_sub_image);

        mTitle = (TextView) view.findViewById(R.id.activity_item_title);
        mSubTitle = (TextView) view.findViewById(R.id.activity_item_sub_title);
        mCurrentPrice = (TextView) view.findViewById(R.id.activity_item_current_price);
        mPrice = (TextView) view.findViewById(R.id.activity_item_price);
        // Text stays 2dp narrower than the image column; for example, a 300px image at density 3
        // gives a max width of 294px.
        mTitle.setMaxWidth(mImageWidth - ScreenUtils.dpToPxInt(mContext,2));
        mSubTitle.setMaxWidth(mImageWidth - ScreenUtils.dpToPxInt(mContext, 2));
        // Adds strike-through to the paint's existing flags.
        mPrice.getPaint().setFlags(mPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Index 1 places the item after the first child already in mContentLayout. addView throws
        // if that layout has no child yet, so the base class must create one first.
        mContentLayout.addView(view, 1);
    }

    @Override
    protected void initContentLayout(CardItemData data) {
        if (data == null) return;

        if (mImageView.getTag() != null) { // 用于解决 复用图片显示问题
            // The tag is only ever set to a URL string further down, so the String cast holds for
            // views bound by this class.
            String tag = (String)mImageView.getTag();
            if (!TextUtils.isEmpty(data.imageurl) && !tag.equals(data.imageurl))
                CardBoxUtil.setImageDefault(mContext, mImageView, mImageWidth, mImageHeight);
        }
        // Builds the statistics JSON that travels with the URL in ImageInfo: sourceurl,
        // pluginname, extjson (statistics.toString() or "") and operationtype (statistics.cardtype
        // or ""). If put fails, the stack trace is printed and the partly filled object is still
        // used.
        if(!TextUtils.isEmpty(data.imageurl)){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sourceurl",data.imageurl);
                jsonObject.put("pluginname", "ahcardview");
                String operationType = "";
                if (data.statistics != null) {
                    operationType = data.statistics.cardtype;
                    jsonObject.put("extjson", data.statistics.toString());
                }else
                    jsonObject.put("extjson","");

                jsonObject.put("operationtype", operationType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ImageInfo imageInfo = new ImageInfo(jsonObject.toString(), data.imageurl);
            // The tag is set before loading starts, so the next bind compares against this URL.
            // With an empty URL, neither the tag nor the picture is touched.
            mImageView.setTag(data.imageurl);
            mImageView.setPictureUrl(data.imageurl,imageInfo);
        }
        setTextToView(mSubImageView, data.subicontext);
        setTextToView(mTitle, data.title);
        setTextToView(mSubTitle, data.subtitle);
        // Only the current price goes through changeToRMBSymbol; the struck-through price is shown
        // exactly as given.
        setTextToView(mCurrentPrice, CardBoxUtil.changeToRMBSymbol(data.currentprice));
        setTextToView(mPrice, data.price);

    }

    /**
     * Null, empty or whitespace-only text makes the view INVISIBLE, not GONE, so the card keeps
     * its layout; the text is still assigned. A null view is ignored.
     */
    private void setTextToView(TextView v, String text){
        if (v == null) return;
        v.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim()))
            v.setVisibility(INVISIBLE);
        v.setText(text);
    }
    

}
