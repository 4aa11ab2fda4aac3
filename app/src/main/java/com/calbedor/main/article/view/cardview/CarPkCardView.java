/*
 * Builds a news-feed card that sets two sides against each other, each with a title and a 4:3
 * image, with a "VS" label and a split progress bar between them. The three inflate overrides pick
 * the header, body and footer layouts, and getViewHolder lazily creates one CarPKCardViewHolder
 * per view and caches it in a view tag. The holder's constructor posts a short delayed task that
 * vertically centres the VS label against the left image and stores that margin in topMarginVS.
 * setAnimDuration then uses topMarginVS for its slide-and-fade step, and the outer methods simply
 * forward to the holder.
 */
package com.calbedor.main.article.view.cardview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.view.ProgressPkView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder_V2;
import com.calbedor.mainlib.common.util.MIUIUtils;

public class CarPkCardView extends BaseCardView implements ICardViewHolder_V2<CarPkCardView.CarPKCardViewHolder> {

    private final String TAG=CarPkCardView.class.getSimpleName();

    public CarPkCardView(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    @Override
    public void initHeaderView(ViewGroup root) {
        // The Samsung check only changes which header layout is inflated; body and footer are the
        // same on every device.
        if(MIUIUtils.isSamsung()){
            inflate(getContext(), R.layout.cardlib_card_common_header_samsung,
                    root);
        }else {
            inflate(getContext(), R.layout.cardlib_card_common_header,
                    root);
        }
    }

    @Override
    public void initBodyView(ViewGroup root) {
        inflate(getContext(), R.layout.cardlib_car_pk_item_card, root);
    }

    @Override
    public void initFooterView(ViewGroup root) {
        inflate(getContext(), R.layout.cardlib_card_common_footer, root);
    }

    @Override
    public CarPKCardViewHolder getViewHolder() {
        // The holder is cached under view_holder_key so that its constructor, which looks up views
        // and posts the centring task, runs once per card view rather than on every call.
        CarPKCardViewHolder viewHolder = (CarPKCardViewHolder) this.getTag(R.id.view_holder_key);
        if (viewHolder == null) {
            viewHolder = new CarPKCardViewHolder(this);
            this.setTag(R.id.view_holder_key, viewHolder);
        }
        return viewHolder;
    }

    /**
     * Holds the left ("favor") and right ("disfavor") cells, which share view ids and are told
     * apart only by their parent layouts.
     */
    public class CarPKCardViewHolder extends ArticleBaseCardViewHolderAH {
        public TextView vFavorText;
        public TextView vDisfavorText;
        public AHPictureView vFavorImg;
        public AHPictureView vDisfavorImg;
        public TextView vVS;
        private View footerRoot;
        public ProgressPkView vContractView;
        /**
         * Zero means "not yet computed"; setTextMaxLines fills it in on first use and reuses it
         * afterwards.
         */
        private int textWidth;
        public CarPKCardViewHolder(final View holderView) {
            super(holderView);
            View layout1 = holderView.findViewById(R.id.topic_list_item_card_cell_left);
            View layout2 = holderView.findViewById(R.id.topic_list_item_card_cell_right);

            vFavorText = layout1.findViewById(R.id.topic_list_item_card_cell_text);
            vDisfavorText = layout2.findViewById(R.id.topic_list_item_card_cell_text);

            vFavorImg = layout1.findViewById(R.id.topic_list_item_card_cell_img);
            vDisfavorImg = layout2.findViewById(R.id.topic_list_item_card_cell_img);

            vVS = holderView.findViewById(R.id.tv_pk);
            footerRoot = holderView.findViewById(R.id.footer_root);
            vContractView = holderView.findViewById(R.id.topic_list_item_card_contract);
            // The progress bar starts at an even 50/50 split until the caller sets real numbers.
            vContractView.setNumber(50,50,false);
            int left=ContextCompat.getColor(mContext,R.color.cardlib_c_b10);
            int right=ContextCompat.getColor(mContext,R.color.cardlib_c_a2);
            // Integer.toHexString turns the ARGB int into hex text, so an opaque color becomes
            // "#ff" followed by six RGB digits, the string form setProgressColor takes.
            String leftColor="#"+Integer.toHexString(left);
            String rightColor="#"+Integer.toHexString(right);
            vContractView.setProgressColor(leftColor,rightColor);

            // Both images are given a 4:3 aspect ratio, so the two cells match in height whatever
            // picture is loaded.
            setRatio(vFavorImg);
            setRatio(vDisfavorImg);

            //调整vs文本的上边距，让文本和图片居中对齐
            holderView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (vFavorImg != null&&vVS!=null) {
                        int favorHeight=vFavorImg.getHeight();
                        int vsHeight=vVS.getHeight();
                        LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)vVS.getLayoutParams();
                        int topMargin=(favorHeight-vsHeight)/2;
                        lp.topMargin=topMargin;
                        vVS.setLayoutParams(lp);
                        topMarginVS=topMargin;
                    }
                }
            }, 10);
        }

        /**
         * Clears and hides both titles and removes both images; the VS label and progress bar are
         * not touched.
         */
        public void resetShowState() {
            if (vFavorText != null) {
                vFavorText.setText(null);
                vFavorText.setVisibility(View.GONE);
            }

            if (vDisfavorText != null) {
                vDisfavorText.setText(null);
                vDisfavorText.setVisibility(View.GONE);
            }

            if (vFavorImg != null) {
                vFavorImg.setImageDrawable(null);
            }

            if (vDisfavorImg != null) {
                vDisfavorImg.setImageDrawable(null);
            }
        }

        private void setRatio(AHPictureView img){
            if(img!=null){
                img.setAspectRatio(4/3f);
            }
        }

        public void showView(View v, boolean isShow) {
            if (v != null) {
                v.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }

        public void setTextMaxLines(){
            // 因PK可能存在左右一边无标题的情况，需要根据两者真实显示情况一样，防止对齐有问题
            //   方案: 先计算文本宽度，再各自测量行数（最多3行），取两者较大值作为两边的行数，保证二者高度一致
            if(holderView==null){
                return;
            }
            if(vFavorText!=null&&vDisfavorText!=null&&vVS!=null){
                // Example at 1080 px wide and density 3: 40 dp = 120 and 24 dp = 72; with a 60 px
                // label plus 12 dp (36), vsW = 96, so textWidth = (1080-120-96)/2 - 72 = 360 px.
                if(textWidth==0){
                    int w= ScreenUtils.getScreenWidth(mContext);
                    float vsW=vVS.getPaint().measureText(vVS.getText().toString())+ ScreenUtils.dpToPxInt(mContext,12f);
                    textWidth= (int) ((w-ScreenUtils.dpToPxInt(mContext,40f)-vsW)/2-ScreenUtils.dpToPxInt(mContext,24f));
                }
                int favorMeasureLines=measureTextViewLine(vFavorText,textWidth,3);
                int disfavorTextMeasureLines=measureTextViewLine(vDisfavorText,textWidth,3);
                Log.i(TAG,"favorMeasureLines:"+favorMeasureLines+" disfavorTextMeasureLines:"+disfavorTextMeasureLines);
                // If both titles are empty, both measure 0 and each TextView is set to 0 lines.
                int maxLines=Math.max(favorMeasureLines,disfavorTextMeasureLines);
                vFavorText.setLines(maxLines);
                vDisfavorText.setLines(maxLines);
            }
        }

        /**
         * Lays the text out with a StaticLayout at the given width, with no extra spacing or font
         * padding, so the count follows only the wrapping at that width.
         */
        public int measureTextViewLine(TextView textView, int width,int maxline){
            String text= textView.getText().toString();
            if(TextUtils.isEmpty(text)){
                return 0;
            }
            TextPaint textPaintTitle = textView.getPaint();
            StaticLayout staticLayout = new StaticLayout(text, textPaintTitle,
                    width, Layout.Alignment.ALIGN_NORMAL,
                    1.0F, 0.0F, false);
            int linecount= staticLayout.getLineCount();
            // A title that wraps to 5 lines with maxline 3 returns 3; empty text returned 0
            // earlier.
            int line=Math.min(linecount,maxline);
            return line;
        }

        public void startVSAnim(){
            if(vVS!=null&&vVS.getVisibility()==View.VISIBLE){
                // Slides the label from 20 dp below its place up to 0 over 400 ms; a hidden label
                // is not animated.
                ObjectAnimator animator=ObjectAnimator.ofFloat(vVS,"translationY",new float[]{ScreenUtils.dpToPxInt(mContext,20f),0f});
                animator.setDuration(400);
                animator.start();
            }
        }

        /**
         * @return PK进度条
         */
        public View  getLineView(){
            return vContractView;
        }

        /**
         * @return PK的VS
         */
        public View getVSView(){
            return vVS;
        }

        /**
         * The start value -1 lies outside 0..1, so the first call with any value in that range
         * passes the repeat check.
         */
        private float lastDuration=-1;
        /**
         * Distance the label sits below its centred margin when duration is 0; it is computed
         * once, when the holder is built.
         */
        private int heightAnim= ScreenUtils.dpToPxInt(mContext,20f);
        public int topMarginVS;
        public void setAnimDuration(float duration){
            // The check uses the value before clamping, so 1.2 followed by 1.5 both pass, though
            // both clamp to 1.
            if(duration==lastDuration){
                return;
            }
            lastDuration=duration;
            if(duration>1){
                duration=1;
            }
            if(duration<0){
                duration=0;
            }
            if(vVS!=null){
                vVS.setAlpha(duration);
                LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) vVS.getLayoutParams();
                if(lp!=null){
                    // Until the delayed centering has stored a nonzero margin, the label's margin
                    // is left alone; the progress bar below is still updated.
                    if(topMarginVS!=0){
                    // Example: topMarginVS 90, heightAnim 60 (20 dp at density 3), duration 0.5
                    // gives 90 + 60×0.5 = 120; at duration 1 the margin returns to 90.
                    lp.topMargin= (int) (topMarginVS+(heightAnim*(1-duration)));
                    vVS.setLayoutParams(lp);
                    }
                }
                if(vContractView!=null){
                    // The bar is fully hidden only at 0 and fully opaque for any larger value,
                    // while its own animation follows duration.
                    float alpha= duration==0?0:1;
                    vContractView.setAlpha(alpha);
                    vContractView.setAnimDuration(duration);
                }
            }
        }
    }

    public void startVSAnim(){
       // Each forwarding method goes through getViewHolder, so the holder is created on the first
       // of these calls if it does not exist yet.
       getViewHolder().startVSAnim();
    }

    public View getLineView(){
        return getViewHolder().getLineView();
    }

    public View getVSView(){
       return  getViewHolder().getVSView();
    }

    public void setAnimDuration(float duration){
        getViewHolder().setAnimDuration(duration);
    }
}
