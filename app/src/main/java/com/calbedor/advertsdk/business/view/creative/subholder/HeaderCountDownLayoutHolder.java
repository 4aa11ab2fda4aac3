/*
 * Header banner with an image, a title and a countdown. bindData starts the countdown from the
 * ad's info and saves the subtitle text. When the listener reports zero remaining, the title
 * switches to that text. The close button forwards to the close listener, and onClose cancels the
 * running countdown.
 */
package com.calbedor.advertsdk.business.view.creative.subholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calbedor.advertsdk.R;
import com.calbedor.advertsdk.business.view.creative.view.CountDownLayout;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.view.AdvertCustomRatioFrameLayout;
import com.calbedor.advertsdk.common.view.AdvertImageView;

public class HeaderCountDownLayoutHolder extends BaseHeaderLayoutHolder implements CountDownLayout.OnCountDownListener, View.OnClickListener {
    private CountDownLayout countDownLayout;
    private TextView title;
    private AdvertImageView image;
    private String countDownEndTitle;

    public HeaderCountDownLayoutHolder(Context context) {
        super(context);
    }

    @Override
    protected Integer getLayoutID() {
        return R.layout.advert_creative_countdown_layout;
    }

    @Override
    public void initView(boolean showClose) {
        super.initView();
        ((AdvertCustomRatioFrameLayout) getRootView()).setRatio(0.167F);
        title = (TextView) findView(R.id.advert_countdown_layout_title);
        countDownLayout = (CountDownLayout) findView(R.id.advert_countdown_layout_countdown);
        image = (AdvertImageView) findView(R.id.advert_countdown_layout_image);
        adIcon = findView(R.id.advert_countdown_ad_label);
        View close = findView(R.id.advertisement_countdown_close);
        close.setOnClickListener(this);
        // The close button is always wired; showClose only decides whether it is visible.
        if(!showClose){
            close.setVisibility(View.GONE);
        }else{
            close.setVisibility(View.VISIBLE);
        }
        countDownLayout.setOnCountDownListener(this);
    }

    @Override
    public void onClose() {
        if (countDownLayout != null) {
            countDownLayout.cancelCountDownTime();
        }
    }

    @Override
    public void bindData(AdvertItemBean bean, int position) {
        image.setImageUrl(bean.addata.img.src);
        title.setText(bean.addata.title.src);
        countDownEndTitle = bean.addata.subtitle.src;
        // The countdown value is multiplied by 1000 as a long, so 30 becomes 30000 and large
        // values cannot overflow int arithmetic.
        countDownLayout.startCountDownTime(bean.addata.info.countdown * 1000L);
        // Only iconflag 1 shows the ad label; any other value hides it.
        adIcon.setVisibility( bean.iconflag==1?View.VISIBLE:View.GONE);
    }

    @Override
    public void onCountDownUpdate(long millisUntilFinished) {
        // Intermediate updates leave the title unchanged; only the report of zero replaces it.
        if (millisUntilFinished == 0) {
            title.setText(countDownEndTitle);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.advertisement_countdown_close && onAdvertCloseListener != null) {
            onAdvertCloseListener.onClose(v);
        }
    }
}
