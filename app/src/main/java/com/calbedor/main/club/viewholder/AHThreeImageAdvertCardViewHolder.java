/*
 * Binds one advert item into a three-image card view and reports clicks, close taps and visibility
 * to an AdClickListener. The constructor looks up the title, image strip, footer label and close
 * icon inside the card. bindData then fills them from the advert's title, image list, icon flag
 * and close info. setAdClickListener must come before bindData, because the listener is what
 * records adPos and reports the card visible. onViewInVisibleFromWindow later reports that same
 * stored adPos as hidden.
 */
package com.calbedor.main.club.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertUIBean;
import com.calbedor.ahcardviewlib.R;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.main.article.bean.entity.card.property.view.ImageElement;
import com.calbedor.main.club.model.AHThreeImageAdvertCardModel;
import com.calbedor.main.club.model.AHTitleTagInfoModel;
import com.calbedor.main.club.view.AHThreeImageAdvertCardView;
import com.calbedor.main.club.view.body.TagTextBodyView;
import com.calbedor.main.club.view.child.ThreePicAutoFillView;

import java.util.ArrayList;
import java.util.List;

public class AHThreeImageAdvertCardViewHolder extends BaseClubCardViewHolder {
    //title
    public TagTextBodyView title;
    //three_image_view
    public ThreePicAutoFillView threePicAutoFillView;
    //广告
    public TextView footerLabelOne;
    //ad negative
    public ImageView negativeLabel;

    /**
     * Set through setAdClickListener. Every callback site checks it for null, so a holder without
     * a listener still binds views but reports nothing.
     */
    public AdClickListener mOnClickListener;
    /**
     * Copied from posindex only when a listener existed at bind time. onViewInVisibleFromWindow
     * reports this value, which is 0 if it was never copied.
     */
    public int adPos;
    private AHThreeImageAdvertCardView mRootView;

    /**
     * bindData touches the four child views without null checks, so the card must contain all four
     * ids looked up here.
     */
    public AHThreeImageAdvertCardViewHolder(Context context, AHThreeImageAdvertCardView baseCardView) {
        super(baseCardView);
        if (baseCardView != null) {
            this.mRootView = baseCardView;
            title = mRootView.findViewById(R.id.card_lib_simple_card_body_title);
            threePicAutoFillView = mRootView.findViewById(R.id.three_image_advert_card_body_view);
            footerLabelOne = mRootView.findViewById(R.id.card_lib_simple_card_footer_label_one);
            negativeLabel = mRootView.findViewById(R.id.card_lib_simple_card_footer_negative_label);
        }
    }

    /**
     * Runs the base no-op first, then marks only the title as read or unread.
     */
    @Override
    public void setReadState(boolean hasRead) {
        super.setReadState(hasRead);
        if (title != null) {
            title.setRead(hasRead);
        }
    }

    /**
     * Does nothing if data or advertItemBean is null. If addata is null, only the card's click
     * listener is set. The listeners keep uniqueId and hand it back unchanged to onItemClick and
     * onClose.
     */
    public void bindData(final AHThreeImageAdvertCardView baseCardView, AHThreeImageAdvertCardModel data, final Object uniqueId) {
        if (data != null && data.advertItemBean != null) {
            if (data.advertItemBean.addata != null) {
                if (mOnClickListener != null) {
                    adPos = data.advertItemBean.posindex;
                    // Reports the card visible as soon as it is bound, before any view is filled.
                    mOnClickListener.onViewVisibleFromWindow(adPos, true);
                }
                AdvertUIBean advertUIBean = data.advertItemBean.addata;
                if (advertUIBean.title != null) {
                    // A fresh, empty AHTitleTagInfoModel is passed, so only title.src from the
                    // advert reaches the title view.
                    AHTitleTagInfoModel model = new AHTitleTagInfoModel();
                    title.setTagView(model, advertUIBean.title.src, false);
                }

                // Images are replaced only when the list is non-empty, so a null or empty list
                // leaves the images from an earlier bind. Null entries are skipped: three entries
                // with one null give two ImageElements.
                if (!CollectionUtils.isEmpty(advertUIBean.imgsextend)) {
                    List<ImageElement> list = new ArrayList<>();
                    for (int i = 0; i < advertUIBean.imgsextend.size(); i++) {
                        AdvertCommonPartBean advertCommonPartBean = advertUIBean.imgsextend.get(i);
                        if (advertCommonPartBean != null) {
                            ImageElement imageElement = new ImageElement();
                            imageElement.url = advertCommonPartBean.src;
                            list.add(imageElement);
                        }
                    }
                    // The ratio is set before setData, so the new images are laid out with it.
                    threePicAutoFillView.setRatio(0.75);
                    threePicAutoFillView.setData(list);
                }
                // Only iconflag equal to 1 shows the label. Every other value, including 0, hides
                // it.
                if (data.advertItemBean.iconflag == 1) {
                    footerLabelOne.setText("广告");
                    footerLabelOne.setVisibility(View.VISIBLE);
                } else {
                    footerLabelOne.setVisibility(View.GONE);
                }

                // The close icon appears only when both info and a non-empty closeadurl exist. Its
                // tap reports uniqueId, not the URL.
                if (advertUIBean.info != null) {
                    if (!TextUtils.isEmpty(advertUIBean.info.closeadurl)) {
                        negativeLabel.setVisibility(View.VISIBLE);
                        negativeLabel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnClickListener != null) {
                                    mOnClickListener.onClose(uniqueId);
                                }
                            }
                        });
                    } else {
                        negativeLabel.setVisibility(View.GONE);
                    }
                } else {
                    negativeLabel.setVisibility(View.GONE);
                }


            }
            // The card click is wired even when addata is null, so a tap still reaches
            // onItemClick.
            if (baseCardView != null) {
                baseCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnClickListener != null) {
                            mOnClickListener.onItemClick(uniqueId);
                        }
                    }
                });
            }


        }
    }

    /**
     * Call when the card leaves the window. It reports the adPos stored by the last bindData with
     * false.
     */
    public void onViewInVisibleFromWindow() {
        if (mOnClickListener != null) {
            mOnClickListener.onViewVisibleFromWindow(adPos, false);
        }
    }

    public void setAdClickListener(AdClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * Callbacks from the holder: the card tap, the close tap, and visibility changes keyed by ad
     * position.
     */
    public interface AdClickListener {

        void onItemClick(Object id);

        void onClose(Object id);

        void onViewVisibleFromWindow(int pos, boolean isVisible);
    }
}
