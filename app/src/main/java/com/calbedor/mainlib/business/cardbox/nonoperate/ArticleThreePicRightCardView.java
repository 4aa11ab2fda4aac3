/*
 * A three-image article card whose body layout and image ids use the right variant, with the same
 * sizes and the same holder caching as the left-hand card. init derives a large image width and a
 * small image width from the screen width, 15 dp margins and a 5 dp gap, and gives both a 16:9
 * height. The holder, stored in the view tag on first use, writes those sizes into the three
 * images' LinearLayout params. Its getters pass each view through showView before returning it.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.core.AHBaseApplication;

public class ArticleThreePicRightCardView extends BaseCardView implements ICardViewHolder<ArticleThreePicRightCardView.ArticleThreePicCardViewHolder>{
    private int mScreenWidth;
    private float mMargin;
    private float mSpace;
    private int mBigImgHeight;
    private int mBigImgWidth;
    private int mSmallImgHeight;
    private int mSmallImgWidth;
    /**
     * Heights come from dividing each width by this ratio of about 1.778.
     */
    private final float mRoportion = (float) 16/9;

    public ArticleThreePicRightCardView(Context context) {
        this(context, null);
    }

    public ArticleThreePicRightCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleThreePicRightCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * For example, with a 720 px screen at density 2 the margin is 30 and the gap is 10. The big
     * width is (int)(480 - 40 - 0.74) = 439 and its height 246. The small width is 720 - 60 - 10 -
     * 439 = 211 and its height 118. The widths together with the margins and one gap fill the
     * screen width exactly.
     */
    private void init() {
        mScreenWidth = ScreenUtils.getScreenWidth(AHBaseApplication.getContext());
        mMargin = ScreenUtils.dpToPx(AHBaseApplication.getContext(), 15f);//每一个item的左右两边margin
        mSpace = ScreenUtils.dpToPx(AHBaseApplication.getContext(), 5f);//小图和小图之间的间隔

        //宽度 = （屏幕宽度-左右间隔*w4-小图中间间隔*w3）（w为图片占卡片的比例）
        mBigImgWidth = (int) (mScreenWidth *2/3f - mMargin *4/3f - mSpace *2/27f);
        //高度 = 宽度 / 全局默认16：9比例
        mBigImgHeight = (int) (mBigImgWidth / mRoportion);
        //宽度 = (屏幕宽度-左右间隔*w4/3 - 小图中间间隔*w3-大图宽度)
        mSmallImgWidth = (int) (mScreenWidth - mMargin*2 - mSpace*1 - mBigImgWidth);
        //高度 = 宽度 / 全局默认16：9比例
        mSmallImgHeight = (int) (mSmallImgWidth / mRoportion);
    }

    @Override
    public void initHeaderView(ViewGroup headerView) {
        // View.inflate attaches the header layout to headerView, just as the LayoutInflater calls
        // below attach to their groups.
        inflate(getContext(), R.layout.ahlib_artcle_threepic_header,headerView);
    }

    @Override
    public void initBodyView(ViewGroup bodyView) {
        LayoutInflater.from(getContext()).inflate(R.layout.ahlib_article_threepic_right,bodyView);
    }

    @Override
    public void initFooterView(ViewGroup footerView) {
        LayoutInflater.from(getContext()).inflate(R.layout.ahlib_common_footer,footerView);
    }

    @Override
    public ArticleThreePicCardViewHolder getViewHolder() {
        ArticleThreePicCardViewHolder viewHolder = (ArticleThreePicCardViewHolder) this.getTag();
        if (viewHolder == null) {
            viewHolder = new ArticleThreePicCardViewHolder(this);
            viewHolder.setupViewHolder();
            this.setTag(viewHolder);
        }
        return viewHolder;
    }

    /**
     * Non-static, so setViewParams can read the outer card's computed sizes.
     */
    public class ArticleThreePicCardViewHolder extends BaseCardViewHolder{
        private TextView title;
        private AHImageView bigPic;
        private AHImageView smallPicUp;
        private AHImageView smallPicDown;

        public ArticleThreePicCardViewHolder(View holderView) {
            super(holderView);
            title = (TextView) holderView.findViewById(R.id.tv_cardbox_articletitle);
            bigPic = (AHImageView) holderView.findViewById(R.id.ahlib_article_right_bigpic);
            smallPicUp = (AHImageView) holderView.findViewById(R.id.ahlib_article_right_smallpic_up);
            smallPicDown = (AHImageView) holderView.findViewById(R.id.ahlib_article_right_smallpic_down);

            setViewParams();
        }

        @Override
        public TextView getTitle() {
            showView(title);
            return title;
        }

        public AHImageView getBigPic() {
            showView(bigPic);
            return bigPic;
        }

        public AHImageView getSmallPicUp() {
            showView(smallPicUp);
            return smallPicUp;
        }

        public AHImageView getSmallPicDown() {
            showView(smallPicDown);
            return smallPicDown;
        }

        /**
         * The casts require LinearLayout parents. Only the width and height of the existing params
         * change, so any margins from the XML survive.
         */
        private void setViewParams() {
            LinearLayout.LayoutParams layoutParams;
            layoutParams = (LinearLayout.LayoutParams) bigPic.getLayoutParams();
            layoutParams.width = mBigImgWidth;
            layoutParams.height = mBigImgHeight;
            bigPic.setLayoutParams(layoutParams);
            layoutParams = (LinearLayout.LayoutParams) smallPicUp.getLayoutParams();
            layoutParams.width = mSmallImgWidth;
            layoutParams.height = mSmallImgHeight;
            smallPicUp.setLayoutParams(layoutParams);
            layoutParams = (LinearLayout.LayoutParams) smallPicDown.getLayoutParams();
            layoutParams.width = mSmallImgWidth;
            layoutParams.height = mSmallImgHeight;
            smallPicDown.setLayoutParams(layoutParams);
        }

    }
}
