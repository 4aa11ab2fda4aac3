/*
 * Shows a round avatar, a large and a small text, and a row of medal icons, with the large text's
 * width kept within the space the icons leave on screen. setIconList rebuilds the icon row and
 * loads each bitmap asynchronously. Each successful load sizes its icon, adds that width to a
 * running total and re-measures the last text given to setRightBig. A generation counter ties each
 * callback to the list that started it, so results from a replaced list are dropped. Callers set
 * content through the public setters after construction; all views are found in initView.
 */
package com.calbedor.main.club.view.child;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureHelper;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.commonlib.view.imageview.BitmapLoadListener;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.util.SchemaUtilAH;
import com.calbedor.main.club.model.AHCardUserInfoModel;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.NoNullSpaceTextView;

import java.util.List;

public class CircleImageAndTextView extends BaseChildView {

    private AHPictureView mCircleImage;

    private NoNullSpaceTextView mTvRightBig;

    private NoNullSpaceTextView mTvRightSmall;

    private LinearLayout mIconLayout;

    /**
     * Pixels taken by icons loaded since the last setIconList: each icon's width plus its 5dp left
     * margin. It is reset per list and subtracted from the width available to the big text.
     */
    private int iconTotalWidth;

    // Incremented by setIconList so that loads started for an earlier icon list are ignored.
    private int mIconGeneration;

    private int dp_5;

    /**
     * Kept so each icon that finishes loading can re-run the width calculation for the current
     * text.
     */
    private String mBigText;

    public CircleImageAndTextView(Context context) {
        super(context);
    }

    public CircleImageAndTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageAndTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CircleImageAndTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void initView(View view) {
        mCircleImage = (AHPictureView) view.findViewById(R.id.cardlib_ah_circle_image);
        mTvRightBig = (NoNullSpaceTextView) view.findViewById(R.id.cardlib_right_big_text);
        mTvRightSmall = (NoNullSpaceTextView) view.findViewById(R.id.cardlib_right_small_text);
        mIconLayout = (LinearLayout) view.findViewById(R.id.cardlib_icon_list);

        // Cached once because every icon's left margin and its share of iconTotalWidth use it.
        dp_5 = ScreenUtils.dpToPxInt(mContext, 5);

        //设置默认圆形头像
        setDefaultCircleConfig(mContext);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.cardlib_card_circle_image_text_view;
    }

    //设置默认的图片加载属性
    private void setDefaultCircleConfig(Context context){
        // Avatar shows as a circle, with the default user picture both while loading and when
        // loading fails.
        AHDisplayOptions options = AHDisplayOptions.newInstance(context.getResources());
        AHRoundingParams roundingParams = AHRoundingParams.asCircle();
        options.setRoundingParams(roundingParams);
        options.setFailureImage(R.drawable.cardlib_user_default_pic);
        options.setPlaceholderImage(R.drawable.cardlib_user_default_pic);
        mCircleImage.setDisplayOptions(options);
    }

    /**
     * Icon overload: no rounding and a FIT_XY scale, because setDefaultLayoutParams gives the view
     * the bitmap's own aspect ratio.
     */
    private void setDefaultCircleConfig(AHPictureView pictureView,Context context){
        AHDisplayOptions options = AHDisplayOptions.newInstance(context.getResources());
        options.setActualImageScaleType(ImageView.ScaleType.FIT_XY);
        pictureView.setDisplayOptions(options);
    }

    private void setDefaultLayoutParams(AHPictureView pictureView,int width,int height) {
        // A zero dimension returns early, so the view keeps its current params and adds nothing to
        // iconTotalWidth.
        if (width == 0 || height == 0) {
            return;
        }
        int defaultHeight = (int) ScreenUtils.dpToPxInt(mContext, 16);
        // Height is fixed at 16dp and width keeps the bitmap's ratio; e.g. a 60x30 bitmap at
        // density 2 gives height 32px, width 60/30*32 = 64px, and iconTotalWidth grows by 64 + 10.
        int defaultWidth = (int) ((float) width / height * defaultHeight);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(defaultWidth, defaultHeight);
        iconTotalWidth += defaultWidth + dp_5;
        layoutParams.leftMargin = dp_5;
        pictureView.setLayoutParams(layoutParams);
    }

    /**
     * 设置icon_List
     */
    public void setIconList(List<AHCardUserInfoModel.MedalItem> list){
        // Clears old icons and resets the width total before the empty check, so an empty or null
        // list also leaves an empty row and a zero total.
        if(mIconLayout != null){
            mIconLayout.removeAllViews();
        }
        iconTotalWidth = 0;
        // New generation for this call; callbacks from earlier calls compare against it and return
        // early.
        mIconGeneration++;
        final int generation = mIconGeneration;

        if(list == null || list.isEmpty())
            return;

        for(int i=0;i<list.size();i++){
            // Entries without an icon URL get no view at all.
            if(TextUtils.isEmpty(list.get(i).icon))
                continue;
            final String url = list.get(i).icon;
            final String scheme = list.get(i).scheme;
            final AHPictureView ahPictureView = new AHPictureView(mContext);
            setDefaultCircleConfig(ahPictureView, mContext);
            AHPictureHelper.getInstance().loadBitmap(url, new BitmapLoadListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    // Stale result from a replaced list: the view it would fill was already
                    // removed, so nothing is sized or counted.
                    if (generation != mIconGeneration) {
                        return;
                    }
                    if (ahPictureView != null) {
                        ahPictureView.setVisibility(View.VISIBLE);
                    }
                    //设置bitmap的参数
                    setDefaultLayoutParams(ahPictureView, bitmap.getWidth(), bitmap.getHeight());
                    ahPictureView.setImageBitmap(bitmap);

                    //增加完图片后再次测量文本的宽度
                    generateTextWidth(mBigText);
                }

                @Override
                public void onFailure(String url, Throwable throwable) {
                    if (ahPictureView != null) {
                        ahPictureView.setVisibility(View.GONE);
                    }
                }
            });

            if(!TextUtils.isEmpty(scheme)){
                ahPictureView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SchemaUtilAH.invoke(getContext(),scheme);
                    }
                });
            }
            // Views are added right away in list order, before their bitmaps arrive, so icon order
            // follows the list and not load completion.
            mIconLayout.addView(ahPictureView);
        }
    }

    /**
     * 设置头像
     */
    public void setCircleImage(String circleImage){
        // An empty URL shows the default picture instead of starting a load.
        if(!TextUtils.isEmpty(circleImage)){
            if(mCircleImage != null){
                mCircleImage.setPictureUrl(circleImage);
            }
        } else {
            if (mCircleImage != null) {
                mCircleImage.setImageResource(R.drawable.cardlib_user_default_pic);
            }
        }
    }

    /**
     * 设置右侧大文本
     */
    public void setRightBig(String bigText){
        // Stored before measuring so later icon loads re-measure this same text.
        mBigText = bigText;
        generateTextWidth(bigText);
        if(mTvRightBig != null){
            mTvRightBig.setText(bigText);
        }
    }

    //计算文本的宽度
    private void generateTextWidth(String bigText){
        // Empty text measures 0, so the width becomes 0 when the available space is positive.
        int textWidth = 0;
        if (!TextUtils.isEmpty(bigText)) {
            Paint paint = new Paint();
            paint.setTextSize(ScreenUtils.dpToPx(getContext(), 15));
            textWidth = (int) paint.measureText(bigText);
        }
        // Available width is the screen minus icons, twice the card screen margin, 32dp and 40dp.
        // E.g. screen 1080px, density 3, icons 150px, margin 45px gives 1080-150-90-96-120 =
        // 624px. A text measuring 700px at 15dp is then limited to 624px.
        int maxWidth = (int) (ScreenUtils.getScreenWidth(mContext) - iconTotalWidth - getResources().getDimension(R.dimen.ahlib_cardview_margin_screen)*2 - ScreenUtils.dpToPxInt(mContext,32) - ScreenUtils.dpToPxInt(mContext,40));
        if (mTvRightBig != null) {
            mTvRightBig.getLayoutParams().width = Math.min(maxWidth,textWidth);
        }
    }

    /**
     * 设置右侧小文本
     */
    public void setRightSmall(String smallText){
        if(mTvRightSmall != null){
            mTvRightSmall.setText(smallText);
        }
    }

    /**
     * 整体区域的事件
     */
    public void setImageClick(OnClickListener listener){
        // Avatar and both texts share one listener; icons keep their own scheme listeners.
        if(mCircleImage != null){
            mCircleImage.setOnClickListener(listener);
        }
        if(mTvRightBig != null){
            mTvRightBig.setOnClickListener(listener);
        }
        if(mTvRightSmall != null){
            mTvRightSmall.setOnClickListener(listener);
        }
    }


}
