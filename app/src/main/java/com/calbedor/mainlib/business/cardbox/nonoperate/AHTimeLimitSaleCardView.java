/*
 * Renders one coupon entity into a card with a picture, titles, an optional price, a button and an
 * optional mark badge. setData stores the entity and posts updateUI to the main thread, which maps
 * each field to its view. A non-empty text field switches the card to a one-line title, a second
 * subtitle view and a free-tip line. A price that is empty or exactly "0" hides the price row.
 * Marks made only of digits use the DIN Alternate asset font. Setters attach click listeners to
 * the button, the free tip and the whole card.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.CouponEntity;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.RoundShadowLayout;
import com.calbedor.mainlib.common.view.AHShadowDrawable;

import java.util.regex.Pattern;

/**
 *
 * 功能描述：一粒大豆限时优惠卡
 *
 */
public class AHTimeLimitSaleCardView extends FrameLayout {
    private AHPictureView mIconHard;
    private TextView mMainTitle;
    private TextView mSubTitle;
    private TextView mSubTitle1;
    private TextView mFreeTip;
    private LinearLayout mPriceLayout;
    private TextView mPrice;
    private TextView mPriceUnit;
    private TextView mButton;
    private TextView mMark;
    private RoundShadowLayout mMarkShadow;
    /**
     * The mark's typeface from the layout, captured so a non-numeric mark can switch back after
     * the same view showed a numeric one.
     */
    private Typeface mMarkTypeface;

    private Context mContext;
    private Handler mHandler;
    private CouponEntity mCouponEntity;

    public AHTimeLimitSaleCardView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public AHTimeLimitSaleCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AHTimeLimitSaleCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        mContext=context;
        mHandler=new Handler(Looper.getMainLooper());//主线程
        View.inflate(getContext(), R.layout.ahlib_time_limit_sale_card_view, this);
        mIconHard=(AHPictureView) findViewById(R.id.icon_hard);
        AHDisplayOptions options = AHDisplayOptions.newInstance(getResources(),ImageView.ScaleType.CENTER_INSIDE);
        options.setRoundingParams(AHRoundingParams.fromCornersRadius(ScreenUtils.dpToPx(mContext, 6)));
        mIconHard.setDisplayOptions(options);
        mMainTitle=(TextView) findViewById(R.id.main_title);
        mSubTitle=(TextView)findViewById(R.id.sub_title);
        mSubTitle1=(TextView)findViewById(R.id.sub_title_1);
        mFreeTip=(TextView)findViewById(R.id.text_tip_1);
        mPriceLayout=(LinearLayout)findViewById(R.id.price_layout);
        mPrice=(TextView)findViewById(R.id.price);
        mPriceUnit=(TextView)findViewById(R.id.price_unit);
        mButton=(TextView)findViewById(R.id.btn_text);
        mMark=(TextView)findViewById(R.id.mart_tip);
        mMarkTypeface=mMark.getTypeface();
        mMarkShadow=(RoundShadowLayout)findViewById(R.id.shadow_1);

        // 10dp padding on the sides, 5dp on top and 15dp at the bottom; at density 3 these are 30,
        // 15, 30 and 45px.
        int padding = ScreenUtils.dpToPxInt(context, 10);
        setPadding(padding,ScreenUtils.dpToPxInt(context, 5),padding,ScreenUtils.dpToPxInt(context, 15));
        AHShadowDrawable.setShadowDrawable(this, Color.WHITE, ScreenUtils.dpToPxInt(context, 4), Color.parseColor("#14111E36"), ScreenUtils.dpToPxInt(context, 10), 0, ScreenUtils.dpToPxInt(context, 5));
    }

    private void updateUI(){
        mIconHard.setPictureUrl(mCouponEntity.getPicUrl());
        mMainTitle.setText(mCouponEntity.getTitle());
        mSubTitle.setText(mCouponEntity.getSubtitle());
        // An empty button text falls back to the default label.
        mButton.setText((TextUtils.isEmpty(mCouponEntity.getButton()))?"立即抢":mCouponEntity.getButton());

        // Only null, empty or exactly "0" hide the price; "0.0" is still shown.
        boolean hasPrice = !(TextUtils.isEmpty(mCouponEntity.getPrice())||"0".equals(mCouponEntity.getPrice()));
        mPriceLayout.setVisibility(hasPrice?VISIBLE:GONE);
        mPrice.setText((hasPrice)?mCouponEntity.getPrice():"");
        // The font is loaded from assets on every updateUI call.
        mPrice.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DIN Alternate.ttf"));//金额使用字体改变

        mPriceUnit.setText(mCouponEntity.getPriceUnit());
        mPriceUnit.setTextColor(0xFFFF6600);//橙色

        // With text present, the title is limited to one line, and the subtitle moves to
        // mSubTitle1 beside the free tip. Without text, the title gets two lines and mSubTitle
        // shows the subtitle.
        boolean hasText = !TextUtils.isEmpty(mCouponEntity.getText());
        mMainTitle.setMaxLines(hasText?1:2);
        mSubTitle.setVisibility(hasText?GONE:VISIBLE);
        mSubTitle1.setVisibility(hasText?VISIBLE:GONE);
        mFreeTip.setVisibility(hasText?VISIBLE:GONE);
        if(hasText){
            mSubTitle1.setText(mCouponEntity.getSubtitle());
            mFreeTip.setText(mCouponEntity.getText());
        }

        // isEmpty is true when the mark has text, and only then is the badge shadow shown.
        boolean isEmpty=!TextUtils.isEmpty(mCouponEntity.getMark());
        mMarkShadow.setVisibility(isEmpty?VISIBLE:GONE);
        // With no mark color given, the shadow keeps its current color, which on a reused view is
        // the color from the previous card.
        if(!TextUtils.isEmpty(mCouponEntity.getMarkColor())) {
            mMarkShadow.setShadowColor(mCouponEntity.getMarkColor());
        }
        mMark.setText(mCouponEntity.getMark());
        // Digit-only marks switch to the number font. Other marks use the typeface from the layout.
        if(isNumeric(mCouponEntity.getMark())){
            Log.d("cardbox","是数字！");
            mMark.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DIN Alternate.ttf"));
        }else{
            mMark.setTypeface(mMarkTypeface);
        }
    }

    /**
     * 优惠卡内部按钮点击
     * @param listener
     */
    public void setButtonClick(OnClickListener listener){
        mButton.setOnClickListener(listener);
    }

    public void setFreeClick(OnClickListener listener){
        mFreeTip.setOnClickListener(listener);
    }

    public void setCardClick(OnClickListener listener){
        setOnClickListener(listener);
    }

    /**
     * The entity is stored at once, but the views are updated in a posted runnable. Two calls made
     * before it runs both render the later entity. A null entity leaves the views unchanged.
     */
    public void setData(final CouponEntity couponEntity){
        mCouponEntity=couponEntity;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mCouponEntity!=null) {
                    updateUI();
                }
            }
        });
    }

    /*
   数字字符串
    */
    public static boolean isNumeric(String str){
        // Null, empty or whitespace-only input returns false. Otherwise the trimmed string must be
        // all digits, so " 12 " is true and "1.5" is false.
        if(TextUtils.isEmpty(str) || str.trim().isEmpty()){
            return false;
        }
        Pattern pattern = Pattern.compile("^[\\d]*$");
        return pattern.matcher(str.trim()).matches();
    }
}
