/*
 * Renders the image quoted from a comment's text body as a rounded picture of bounded size, and
 * forwards taps to the listener inherited from BaseCommentView. initUI must run before updateUI
 * because updateUI works on the views that initUI finds. updateUI stores the bean that the click
 * handlers later pass to mICommentListener. The image frame is sized from the bean's ratio, and a
 * failure callback swaps in a fixed default size. A separate tap toggle switches the long-text
 * view between two lines and unlimited lines, although updateUI hides that view.
 */
package com.calbedor.comment.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.comment.bean.CommentBean;
import com.calbedor.comment.bean.TextBodyBean;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commonlib.view.imageview.LoadCallback;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;

public class CommentTextBodyView extends BaseCommentView implements View.OnClickListener{
    /**
     * These sizes are in dp and are converted to pixels through ScreenUtils each time they are
     * used, so they scale with screen density.
     */
    private static int  IMAGE_MAX_HEIGHT_124_DPI = 124;//默认图片的高度
    private static int  IMAGE_MAX_HEIGHT_293_DPI = 293;//图片的最大高度
    private static int  IMAGE_WIDHT_220_DPI = 220;//图片最大宽度

    private TextView mTextBodyTip;
    private ImageView mTipLowArrow;//向下的箭头
    private AHPictureView mTextBodyImage;
    private LinearLayout  mTextBodyLayout;

    private TextView  mTextBodyText;//长文本观点最多显示两行，超过之后收起
    /**
     * Starts false, so the text begins collapsed to two lines, and it flips on every tap of
     * mTextBodyText.
     */
    private boolean isShowAllBodyText;//是否展开全部的观点

    private CommentBean mCommentBean;

    public CommentTextBodyView(Context context) {
        super(context);
    }

    public CommentTextBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentTextBodyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void initUI(Context context) {
        mContext = context;
        this.setTag("comment_sub_text_body_view");
        inflate(mContext, R.layout.ahlib_comment_text_body_view,this);
        mTextBodyTip = (TextView)findViewById(R.id.text_body_tip);
        mTipLowArrow = (ImageView) findViewById(R.id.low_arrow);
        mTextBodyImage = (AHPictureView)findViewById(R.id.text_body_image);
        mTextBodyLayout = (LinearLayout)findViewById(R.id.text_body_layout);
        mTextBodyText = (TextView)findViewById(R.id.text_body_text);//长观点文本，点击展开或收起
        mTextBodyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap expands the text (false to true) and the next tap collapses it
                // back to two lines.
                isShowAllBodyText = !isShowAllBodyText;
                if (isShowAllBodyText){//展开全部
                    mTextBodyText.setMaxLines(Integer.MAX_VALUE);
                }else{//最多两行
                    mTextBodyText.setMaxLines(2);
                }
            }
        });
        // Both containers share onClick, which tells them apart by view id.
        findViewById(R.id.comment_text_body_layout).setOnClickListener(this);
        findViewById(R.id.comment_text_body_content).setOnClickListener(this);
    }

    @Override
    public void updateUI(CommentBean bean) {
        // A null bean or a null text body leaves the views and mCommentBean exactly as the
        // previous bind left them.
        if (null == bean){
            return;
        }
        if (null == bean.getTextBody()){
            return;
        }
        mCommentBean = bean;
        TextBodyBean textBodyBean = mCommentBean.getTextBody();
        // Puts the view into its quoted-image state: the text is hidden while the arrow and image
        // are shown.
        mTextBodyText.setVisibility(GONE);
        mTipLowArrow.setVisibility(VISIBLE);
        mTextBodyImage.setVisibility(VISIBLE);
        mTextBodyTip.setText("引用正文图片");
        AHDisplayOptions options = AHDisplayOptions.newInstance(getResources(), ImageView.ScaleType.CENTER_CROP);
        options.setFailureImage(R.drawable.ahlib_comment_bg_loading_d);
        options.setBackgroundImageResource(R.drawable.ahlib_comment_bg_loading_d);
        options.setRoundingParams(AHRoundingParams.fromCornersRadius(ScreenUtils.dpToPx(mContext,4)));
        mTextBodyImage.setDisplayOptions(options);
        mTextBodyImage.setLoadCallback(new LoadCallback<ImageInfo, Animatable>() {
            @Override
            public void onSuccess(Uri uri, View view, ImageInfo imageInfo, Animatable anim) {

            }

            @Override
            public void onFailure(Uri uri, View view, Throwable throwable) {
                // When loading fails, the ratio-based frame is replaced by a fixed 220 x 124 dp
                // frame. The cast requires the image's parent to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextBodyImage.getLayoutParams();
                layoutParams.width = ScreenUtils.dpToPxInt(mContext,IMAGE_WIDHT_220_DPI);
                layoutParams.height = ScreenUtils.dpToPxInt(mContext,IMAGE_MAX_HEIGHT_124_DPI);
                mTextBodyImage.setLayoutParams(layoutParams);
            }
        });
        // The width is always 220 dp, and the height starts at its 293 dp cap.
        int imageWidht = ScreenUtils.dpToPxInt(mContext,IMAGE_WIDHT_220_DPI);
        int imageHeight = ScreenUtils.dpToPxInt(mContext,IMAGE_MAX_HEIGHT_293_DPI);
        float imageRatio = textBodyBean.getImageRatio();
        // A zero or negative ratio falls back to 1, which gives a square 220 x 220 dp frame.
        if (0 >= imageRatio){
            imageRatio = 1f;
        }
        // The height is ratio × 220 dp, capped at 293 dp. For example, a ratio of 0.75 gives 165
        // dp, while a ratio of 2 would give 440 dp and is capped to 293 dp.
        imageHeight = Math.min(ScreenUtils.dpToPxInt(mContext,(imageRatio/1)*IMAGE_WIDHT_220_DPI),imageHeight);
        // The same computed size is given to the loader and, just below, to the layout params, so
        // the loaded picture and its frame match.
        mTextBodyImage.setPictureUrl(textBodyBean.getImageUrl(), imageWidht, imageHeight);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextBodyImage.getLayoutParams();
        layoutParams.height = imageHeight;
        layoutParams.width = imageWidht;
        mTextBodyImage.setLayoutParams(layoutParams);
        // A tap on the single image asks the listener for a preview of the stored bean.
        mTextBodyImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mICommentListener){
                    mICommentListener.onClickImagePreview(mCommentBean,0,1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps on the outer layout report an empty-space click, and taps on the content open the
        // reply without expanding the text.
        int i = v.getId();
        if (R.id.comment_text_body_layout == i) {
            if (null != mICommentListener) {
                mICommentListener.onClickReplyEmptySpace(mCommentBean);
            }
        }else if (R.id.comment_text_body_content == i) {//点击跳转，不展开文字
            if (null != mICommentListener) {
                mICommentListener.onClickReply(mCommentBean);
            }
        }
    }
}
