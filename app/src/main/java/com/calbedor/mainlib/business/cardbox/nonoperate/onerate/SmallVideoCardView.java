/*
 * Renders a small-video card from a CouponEntity and reports two taps, one on the detail text and
 * one on the close area, to a listener supplied through setData. initView inflates the layout and
 * wires both click handlers, which read the listener at tap time, so they do nothing until setData
 * has stored one.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.onerate;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.CouponEntity;
import com.calbedor.mainlib.utils.CheckUtil;

public class SmallVideoCardView extends LinearLayout {

    AHPictureView iv_small_video;
    TextView tv_small_title;
    TextView tv_small_subtitle;
    TextView tv_text;
    LinearLayout ll_close_small;
    ClickListener mClickListener;

    public SmallVideoCardView(Context context) {
        super(context);
        initView();
    }

    public SmallVideoCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SmallVideoCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called from every constructor; the layout is attached to this view, and initListener has to
     * run after the lookups because it sets handlers on tv_text and ll_close_small.
     */
    private void initView(){
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.ahlib_one_rate_small_video, this);
        iv_small_video = (AHPictureView)view.findViewById(R.id.iv_small_video);
        tv_small_title = (TextView) view.findViewById(R.id.tv_small_title);
        tv_small_subtitle = (TextView) view.findViewById(R.id.tv_small_subtitle);
        tv_text = (TextView)view.findViewById(R.id.tv_text);
        ll_close_small = (LinearLayout)view.findViewById(R.id.ll_close_small);
        initListener();
    }

    private void initListener(){
        tv_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v!=null&& mClickListener!=null) {
                    mClickListener.clickDetail();
                }
            }
        });

        ll_close_small.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v!=null&& mClickListener!=null) {
                    mClickListener.clickClose();
                }
            }
        });
    }



    /**
     * The listener is stored first, so even a bean that is skipped below still sets who receives
     * taps.
     */
    public void setData(CouponEntity bean,ClickListener listener){
        this.mClickListener = listener;
        if(CheckUtil.isEmpty(bean)){
            return;
        }
        // Only style 4 is bound; for any other style, as for an empty bean, the views keep what
        // the last bind or the layout gave them.
        if(bean.getStyle() == 4){

        }else{
            return;
        }

        // Same image setup as the coupon card: 6 dp rounded corners converted to pixels and the
        // coupon placeholder until the URL loads.
        AHDisplayOptions options = AHDisplayOptions.newInstance(this.getResources(), ImageView.ScaleType.CENTER_INSIDE);
        int raidus = ScreenUtils.dpToPxInt(getContext(), 6);
        options.setRoundingParams(AHRoundingParams.fromCornersRadius(raidus));
        options.setPlaceholderImage(R.drawable.ahlib_default_conpon);
        iv_small_video.setDisplayOptions(options);
        iv_small_video.setPictureUrl(bean.getPicUrl());
        tv_small_title.setText(bean.getTitle());
        tv_small_subtitle.setText(bean.getSubtitle());
        // With no text in the bean, the detail link falls back to a fixed label.
        tv_text.setText(CheckUtil.isEmpty(bean.getText()) ? "查看详情" : bean.getText());
    }

    public interface ClickListener{
        void clickClose();
        void clickDetail();
    }

}
