/*
 * Renders a coupon card from a CouponEntity: initView inflates the layout into this view and
 * caches its children, and setData fills them and chooses which optional parts show. Taps on the
 * buy area go to the listener from the latest setData call, read at tap time, and do nothing
 * before one is set.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.onerate;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.CouponEntity;
import com.calbedor.mainlib.utils.CheckUtil;

public class CouponCardView extends LinearLayout {

    public AHPictureView iv_coupon;
    public TextView tv_coupon_subtitle;
    public TextView tv_coupon_title;
    public TextView tv_one_text;
    public LinearLayout ll_tag;
    public TextView tv_tag1;
    public TextView tv_tag2;
    public TextView tv_ticket_name;
    public TextView tv_price;
    public RelativeLayout ll_buy;
    public TextView tv_button;
    ClickListener mClickListener;

    public CouponCardView(Context context) {
        super(context);
        initView();
    }

    public CouponCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CouponCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }



    /**
     * Inflating with this as root attaches the layout to this LinearLayout, so each lookup below
     * searches the card's own children; every constructor calls it, so the fields are set before
     * setData can run.
     */
    private void initView(){
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.ahlib_one_rate_coupon, this);
        iv_coupon = (AHPictureView)view.findViewById(R.id.iv_coupon);
        tv_coupon_subtitle = (TextView) view.findViewById(R.id.tv_coupon_subtitle);
        tv_coupon_title = (TextView) view.findViewById(R.id.tv_coupon_title);
        tv_one_text = (TextView)view.findViewById(R.id.tv_one_text);
        tv_ticket_name = (TextView) view.findViewById(R.id.tv_ticket_name);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_button = (TextView) view.findViewById(R.id.tv_button);
        ll_tag = (LinearLayout)view.findViewById(R.id.ll_tag);
        tv_tag1 = (TextView) view.findViewById(R.id.tv_tag1);
        tv_tag2 = (TextView) view.findViewById(R.id.tv_tag2);
        ll_buy = (RelativeLayout)view.findViewById(R.id.ll_buy);

        ll_buy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v!=null&& mClickListener!=null){
                    mClickListener.clickCoupon();
                }
            }
        });
    }



   /**
    * The listener is stored before the empty check, so an empty bean still changes who gets taps
    * but leaves the views as they were. Style 1 shows the single text line and hides the tag row,
    * style 2 does the reverse, and any other style keeps the visibilities from the previous bind.
    */
   public void setData(CouponEntity bean,ClickListener listener){
        this.mClickListener = listener;
       if(CheckUtil.isEmpty(bean)){
           return;
       }
       if(bean.getStyle() == 1){
           tv_one_text.setVisibility(VISIBLE);
           ll_tag.setVisibility(GONE);
       }else if(bean.getStyle() == 2){
           tv_one_text.setVisibility(GONE);
           ll_tag.setVisibility(VISIBLE);
       }

       // Rebuilt on each bind: a 6 dp corner radius is converted to pixels for the current screen,
       // and the placeholder shows until the picture at the bean's URL loads.
       AHDisplayOptions options = AHDisplayOptions.newInstance(this.getResources(), ImageView.ScaleType.CENTER_INSIDE);
       int raidus = ScreenUtils.dpToPxInt(getContext(), 6);
       options.setRoundingParams(AHRoundingParams.fromCornersRadius(raidus));
       options.setPlaceholderImage(R.drawable.ahlib_default_conpon);
       iv_coupon.setDisplayOptions(options);
       iv_coupon.setPictureUrl(bean.getPicUrl());
       tv_coupon_subtitle.setText(bean.getSubtitle());
       tv_coupon_title.setText(bean.getTitle());
       tv_one_text.setText(bean.getText());

       // Each tag shows only when it has content, so a bean with just tag1 keeps tag2 hidden
       // instead of showing an empty box.
       if(!CheckUtil.isEmpty(bean.getTag1())){
           tv_tag1.setText(bean.getTag1());
           tv_tag1.setVisibility(VISIBLE);
       }else{
           tv_tag1.setVisibility(GONE);
       }

       if(!CheckUtil.isEmpty(bean.getTag2())){
           tv_tag2.setText(bean.getTag2());
           tv_tag2.setVisibility(VISIBLE);
       }else{
           tv_tag2.setVisibility(GONE);
       }

       tv_ticket_name.setText(bean.getTicketname());
       tv_button.setText(CheckUtil.isEmpty(bean.getButton()) ? "立即领券" : bean.getButton());
        // A missing price or unit shows the free label at 20 sp instead of a number.
        if(CheckUtil.isEmpty(bean.getPrice())||CheckUtil.isEmpty(bean.getPriceUnit())){
            tv_price.setText("免费");
            tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        }else{
            // Stays -1 when the price is not a plain integer, such as "9.9", so that price skips
            // the zero check and is shown with its unit.
            int price = -1;
            try{
                price = Integer.parseInt(bean.getPrice());
            }catch (Exception e){
            }

            if(price==0){
                tv_price.setText("免费");
                tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
            }else{
                // Digits use 24 sp and the unit a smaller size: for price "99" and unit "元" the
                // text is "99元" and the span covers index 2 to 3, so only "元" is drawn at 14 dp,
                // converted to pixels because this AbsoluteSizeSpan constructor takes pixels.
                tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
                SpannableString spanText = new SpannableString(bean.getPrice()+bean.getPriceUnit());
                spanText.setSpan(new AbsoluteSizeSpan(ScreenUtils.dpToPxInt(getContext(),14)),bean.getPrice().length(),bean.getPrice().length()+bean.getPriceUnit().length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                tv_price.setText(spanText);
            }
        }

       // Applied after both branches, so the free label and the numeric price share the asset
       // font.
       tv_price.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DIN Alternate.ttf"));
    }

   public interface ClickListener{
        void clickCoupon();
    }

}
