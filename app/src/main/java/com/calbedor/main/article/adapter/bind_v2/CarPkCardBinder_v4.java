/*
 * Binds a car PK card: a title and two opposing points, each with text and an optional image, plus
 * a "VS" icon centered vertically against the first image. All view state is reset first, so fewer
 * than two points leaves both sides at their reset state. The VS alignment runs 10 ms later, once
 * the views have heights, and the footer is filled with the same base-class sequence as the other
 * binders.
 */
package com.calbedor.main.article.adapter.bind_v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.main.article.factory.NewsEntityFactoryAH;
import com.calbedor.main.article.model.CarPkCardModel;
import com.calbedor.main.article.util.ImageDisplayUtilsAH;
import com.calbedor.main.article.view.cardview.CarPkCardView_v4;

public class CarPkCardBinder_v4 extends BaseCardViewBinder_v4<CarPkCardView_v4, CarPkCardModel> {

    public CarPkCardBinder_v4(Context context) {
        super(context);
    }

    @Override
    public void bind(final CarPkCardView_v4 cardView, final CarPkCardModel bean, Object uniqueId, boolean isRead) {
        // Recorded before the null checks so that id and card type always reflect the latest bind
        // call.
        super.bind(cardView, bean, uniqueId, isRead);
        if (cardView == null || bean == null) return;
        final CarPkCardView_v4.CarPKCardViewHolder viewHolder = cardView.getViewHolder();
        viewHolder.setReadedState(isRead);
        // Each side gets its own options object, obtained through the same helper.
        AHDisplayOptions favorImageOptions = ImageDisplayUtilsAH.getPKImageOptions(mContext);
        AHDisplayOptions disfavorImageOptions = ImageDisplayUtilsAH.getPKImageOptions(mContext);
        viewHolder.resetAllViewState();
        viewHolder.resetShowState();
        viewHolder.getTitle().setText(TextUtils.isEmpty(bean.title) ? "" : bean.title);//标题

        String favorImageUrl, disfavorImageUrl;
        // bean.points must be non-null here; only the first two entries are used, as the favor
        // side and the disfavor side.
        if (bean.points.size() >= 2) {
            viewHolder.vFavorText.setVisibility(View.VISIBLE);
            viewHolder.vDisfavorText.setVisibility(View.VISIBLE);
            viewHolder.vFavorText.setText(bean.points.get(0).title);//正方观点标题
            viewHolder.vDisfavorText.setText(bean.points.get(1).title);//反方观点标题
            /** 创建imageinfo */
            ImageInfo info = NewsEntityFactoryAH.generateImageInfo("");

            /** 图片和VS图标处理，目的是对齐 */
            favorImageUrl = bean.points.get(0).img != null ? bean.points.get(0).img.url : null;
            disfavorImageUrl = bean.points.get(1).img != null ? bean.points.get(1).img.url : null;
            // Both sides share one ImageInfo built from an empty source URL.
            showContractImg(viewHolder.vFavorImg, favorImageUrl, favorImageOptions, info);
            showContractImg(viewHolder.vDisfavorImg, disfavorImageUrl, disfavorImageOptions, info);

            viewHolder.vVS.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (viewHolder.vFavorImg != null && viewHolder.vVS != null) {
                        int height1 = viewHolder.vFavorImg.getHeight();
                        int height2 = viewHolder.vVS.getHeight();
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.vVS.getLayoutParams();
                        // Centers the VS icon against the favor image: heights 200 and 60 give a
                        // top margin of (200 - 60) / 2 = 70. The value is also stored in
                        // topMarginVS on the holder.
                        lp.topMargin = (height1 - height2) / 2;
                        viewHolder.vVS.setLayoutParams(lp);
                        viewHolder.topMarginVS = lp.topMargin;
                    }
                }
            }, 10);
        }

        viewHolder.setTextMaxLines();//设置最大行数
        boolean negative = showNegativeFeedbackIcon(viewHolder, bean, uniqueId, cardView);
        boolean cardBox = setNewCommonData(viewHolder, bean, uniqueId, cardView);
        // The footer is shown when the feedback entry or any footer tag is showing.
        viewHolder.showFooter(negative ? negative : cardBox, false);
    }

    /**
     * 显示对比图片
     */
    private void showContractImg(AHPictureView v, String imgUrl, AHDisplayOptions options, ImageInfo info) {
        // The view is made visible even when the URL is empty; in that case no new picture is
        // requested.
        v.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(imgUrl) == false) {
            v.setDisplayOptions(options);
            v.setPictureUrl(imgUrl, info);
        }
    }
}
