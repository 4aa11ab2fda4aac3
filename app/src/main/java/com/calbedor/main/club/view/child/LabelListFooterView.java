/*
 * Builds a horizontal footer row of tag chips from a list of TagElement items. setData inflates
 * one chip per item that has text and styles it through switchTagLayout, which also returns an
 * estimated width for the chip. Chips are added only while the running width estimate fits inside
 * the width passed in. Icons load asynchronously through AHPictureHelper, and the picture view is
 * shown or hidden in the load callback. Tapping a chip first offers the card and tag to
 * CommonClubInterceptClick, and opens the tag's scheme only when that call returns false.
 */
package com.calbedor.main.club.view.child;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.ColorUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.bean.entity.card.property.view.TagElement;
import com.calbedor.main.article.util.SchemaUtilAH;
import com.calbedor.main.club.adapter.click.CommonClubInterceptClick;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

import java.util.HashMap;
import java.util.List;

/**
 * @Description: 底部标签列表
 */
public class LabelListFooterView extends LinearLayout{
    //左边文本左右固定的边距 10
    private int size_10 = 0;
    /**
     * The values below are pixel sizes converted from dp in initView; the number in each name is
     * the dp value.
     */
    private int size_12 = 0;

    private int size_4 = 0;
    private int size_1 = 0;
    private int size_5 = 0;
    private int size_8 = 0;

    public LabelListFooterView(Context context) {
        super(context);
        initView(context);
    }

    public LabelListFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LabelListFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LabelListFooterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Every constructor calls this, so the pixel sizes exist before setData reads them; they are
     * computed from getContext(), not from the parameter.
     */
    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        size_4 = ScreenUtils.dpToPxInt(getContext(), 4.0f);
        size_1 = ScreenUtils.dpToPxInt(getContext(), 1.0f);
        size_10 = ScreenUtils.dpToPxInt(getContext(), 10.0f);
        size_12 = ScreenUtils.dpToPxInt(getContext(), 12.0f);
        size_5 = ScreenUtils.dpToPxInt(getContext(), 5.0f);
        size_8 = ScreenUtils.dpToPxInt(getContext(), 8.0f);
    }

    /**
     *设置数据
     * @param dataSource
     */
    public void setData(BaseCardView cardListView, Object uniqueId, List<TagElement> dataSource, int rightWidth){
        // The previous tags are cleared first, so a null or empty list leaves the row empty.
        removeAllViews();
        if(dataSource == null || dataSource.isEmpty()){
            return;
        }
        removeAllViews();
        // This is an estimate built from character counts and padding, not a measured width, so
        // the cut-off can differ from what is actually drawn.
        int sumWidth = 0;
        for(int i=0;i<dataSource.size();i++){
            final TagElement item = dataSource.get(i);
            // An item with empty text gets no view and adds nothing to sumWidth.
            if(TextUtils.isEmpty(item.text)){
                continue;
            }
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity= Gravity.CENTER_VERTICAL;
            // The chip is inflated without a parent; its layout params are supplied later by
            // addView.
            View view= LayoutInflater.from(getContext()).inflate(R.layout.cardlib_label_list_footer, null);
            final TextView mText = (TextView) view.findViewById(R.id.cardlib_tv_source);
            final AHPictureView mPicture = (AHPictureView) view.findViewById(R.id.cardlib_ah_source);
            mText.setText(item.text);
            setTextColor(mText, item.fontcolor);
            if(!TextUtils.isEmpty(item.iconurl)){
                // The load is asynchronous, so the picture's visibility is decided in the
                // callback: shown with the bitmap on success, hidden on failure.
                AHPictureHelper.getInstance().loadBitmap(item.iconurl, new BitmapLoadListener() {
                    @Override
                    public void onSuccess(String imageUrl, Bitmap bitmap) {
                        if(mPicture != null){
                            mPicture.setVisibility(VISIBLE);
                        }
                        if(mPicture != null){
                            mPicture.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onFailure(String imageUrl, Throwable t) {
                        if(mPicture != null){
                            mPicture.setVisibility(GONE);
                        }
                    }
                });
            } else {
                if(mPicture != null){
                    mPicture.setVisibility(GONE);
                }
            }
            // Every chip after index 0 gets an 8 dp gap on its left.
            if(i != 0){
                params.leftMargin = size_8;
            } else {
                params.leftMargin = 0;
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The interceptor receives the card's unique id and the tapped TagElement
                    // under these two keys.
                    HashMap<String,Object> map=new HashMap<>();
                    map.put("CardListData", uniqueId);
                    map.put("TagElement", item);
                    if (!CommonClubInterceptClick.interceptClickSourceInfo(cardListView, map)){
                        SchemaUtilAH.invoke(getContext(), item.scheme);
                    }
                }
            });
            // The chip's estimate plus the 8 dp gap is added even if the chip is not shown. For
            // example, with size_10 = 30 px and size_8 = 24 px, an icon chip with 4 characters
            // adds 30*4 + 90 + 12 + 24 = 246.
            sumWidth += (switchTagLayout(mText,view, item)+ size_8); //获取宽度
            // sumWidth only grows, so after one chip overflows, no later chip is added either,
            // although its view was still built. For example, with rightWidth 600 the limit is
            // 570: chips adding 246 and then 168 fit (total 414), and a third chip adding 246
            // (total 660) is left out.
            if(sumWidth <= (rightWidth - size_10)){  //超出rightView宽度不添加
                addView(view, params);
            }
        }
    }

    /**
     * 修改tag布局
     */
    private int switchTagLayout(TextView textView, View rootView, TagElement item ){
        // Type 1 means the item has an icon, type 2 means no icon but a background colour, and
        // type 3 means neither. Type 0 stays only for a null item and is styled like type 3.
        int type = 0;
        if(item != null){
            if(! TextUtils.isEmpty(item.iconurl)){
                type = 1;
            }
            if(TextUtils.isEmpty(item.iconurl) && !TextUtils.isEmpty(item.bgcolor)){
                type =2;
            }
            if(TextUtils.isEmpty(item.iconurl) && TextUtils.isEmpty(item.bgcolor)){
                type =3;
            }
        }

        int width = 0;

        switch (type){
            case 1:
                textView.setTextSize(10);
                rootView.setPadding(size_10, size_5, size_10, size_5);
                textView.setPadding(size_4, 0, 0, 0);
                // Estimate per character is 10 dp, plus the padding and icon area. With size_10 =
                // 30 and size_4 = 12, 4 characters give 120 + 90 + 12 = 222 px.
                width = size_10 * item.text.length() + 3 * size_10 +  size_4;
                if(!TextUtils.isEmpty(item.bgcolor)){
                    // A 100 dp radius on all corners gives a pill shape. A light default colour is
                    // used when the item has no background colour.
                    rootView.setBackground(getBackGroundDrawable(item.bgcolor, true, 100));
                } else {
                    rootView.setBackground(getBackGroundDrawable("#F8F9FC", true, 100));
                }
                break;
            case 2:
                textView.setTextSize(10);
                textView.setPadding(size_4, size_1, size_4, size_1);
                // With size_10 = 30 and size_4 = 12, 4 characters give 120 + 24 = 144 px.
                width =  size_10 * item.text.length() + 2 * size_4;
                // Rounds only the top-left and bottom-right corners with a 4 dp radius.
                rootView.setBackground(getBackGroundDrawable(item.bgcolor, false, 4));
                break;
            case 0:
            case 3:
                textView.setTextSize(12);
                // Plain text is estimated at 12 dp per character, matching its 12 sp text size.
                // With size_12 = 36, 4 characters give 144 px.
                width = size_12 * item.text.length();
                break;
        }

        return width;
    }

    /**
     * 设置文字颜色
     * @param mText
     * @param textColor
     */
    public void setTextColor(TextView mText, String textColor){
        if (mText != null){
            // A colour string that fails to parse falls back to the same default resource colour
            // used for an empty value.
            try {
                if (!TextUtils.isEmpty(textColor)){
                    mText.setTextColor(ColorUtils.parseHexColor(textColor));
                } else {
                    mText.setTextColor(getResources().getColor(R.color.card_lib_color_828CA0));
                }
            } catch (Exception e){
                if (mText != null){
                    mText.setTextColor(getResources().getColor(R.color.card_lib_color_828CA0));
                }
            }
        }
    }

    /**
     * 获取圆角drawable
     * colorDefault : 背景颜色 ； isFull：true：4个角全圆角     false:仅左上和右下两个角圆角
     * @param colorDefault
     * @param isFull
     * @param radius
     * @return
     */
    private GradientDrawable getBackGroundDrawable(String colorDefault, boolean isFull,int radius) {
        // The radius is given in dp and converted here.
        int radiusPx = ScreenUtils.dpToPxInt(getContext(), radius);
        int colorDefaultP = ColorUtils.parseHexColor(colorDefault);
        GradientDrawable backgroundDrawable = new GradientDrawable();
        // A parsed colour of 0 returns a drawable with no fill and no corners.
        if(colorDefaultP != 0){
            backgroundDrawable.setColor(colorDefaultP);
        } else {
            return backgroundDrawable;
        }
        if(isFull){
            // GradientDrawable takes radii in x/y pairs for top-left, top-right, bottom-right and
            // bottom-left, so all four corners are rounded here.
            backgroundDrawable.setCornerRadii(new float[] {radiusPx,radiusPx,radiusPx,radiusPx,radiusPx,radiusPx,radiusPx,radiusPx});
        } else {
            // Only the top-left and bottom-right pairs get a radius.
            backgroundDrawable.setCornerRadii(new float[] {radiusPx,radiusPx,0,0,radiusPx,radiusPx,0,0});
        }
        return backgroundDrawable;
    }
}
