/*
 * Card header holding a title, an extend text, an arrow icon and a bottom line inside a title
 * layout. The layout is inflated in the AttributeSet constructors, and getViewHolder caches a
 * holder in the view's tag. Each getter on the holder makes its view visible before returning it.
 * The style setters decide whether the extend text and icon show and record the chosen style in
 * the outer field, while setHeight picks the header height and whether the line shows.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.mainlib.R;

public class HeaderTitleCardView extends LinearLayout {

    /**
     * Values the two style setters record in style; 1 is also the default.
     */
    private final int HEADERTITLE_WENAN = 1;
    private final int HEADERTITLE_HIDDENEXTEND = 2;

    /**
     * These two values double as the header heights in dp that setHeight applies, 40 or 50.
     */
    public static final int SHOW_BOTTEMLINE = 40;
    public static final int HIDDEN_BOTTEMLINE = 50;
    private View RootView;
    private int style = 1;
    public Context mContext;

    public HeaderTitleCardView(Context context) {
        super(context);
        this.mContext = context;
    }

    public HeaderTitleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        RootView  = LayoutInflater.from(context).inflate(R.layout.ahlib_header_title, this, true);
    }

    public HeaderTitleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
         RootView  = LayoutInflater.from(context).inflate(R.layout.ahlib_header_title, this, true);
    }



    public HeaderTitleCardViewHolder getViewHolder() {
        // The holder is built once from the inflated root and cached in the tag, and later calls
        // return it.
        HeaderTitleCardViewHolder viewHolder = (HeaderTitleCardViewHolder) getTag();
        if (viewHolder != null)
            return viewHolder;
        else
            viewHolder = new HeaderTitleCardViewHolder(RootView);
        setTag(viewHolder);
        return viewHolder;
    }

    /**
     * Inner (non-static) so it can write the outer style field and read the outer resources and
     * context.
     */
    public class HeaderTitleCardViewHolder {
        private RelativeLayout layout;
        private TextView title;
        private TextView extend;
        private ImageView icon;
        private View line;

        public HeaderTitleCardViewHolder(View holderView) {
            layout = (RelativeLayout) holderView.findViewById(R.id.title_layout);
            title = (TextView) holderView.findViewById(R.id.headertitleCard_title);
            extend = (TextView) holderView.findViewById(R.id.headertitleCard_extend);
            icon = (ImageView) holderView.findViewById(R.id.headertitleCard_icon);
            line = holderView.findViewById(R.id.headertitleCard_line);
        }

        /**
         * Each getter sets its view VISIBLE as a side effect, which undoes any hiding done by the
         * style setters.
         */
        public RelativeLayout getLayout() {
            showView(layout);
            return layout;
        }

        public TextView getTitle() {
            showView(title);
            return title;
        }

        public TextView getExtend() {
            showView(extend);
            return extend;
        }

        public ImageView getIcon() {
            showView(icon);
            return icon;
        }

        public View getLine() {
            showView(line);
            return line;
        }

        /**
         * 方法描述： 设置样式 文卡－"标题+大家都在说"
         *
         * @param  titleText
         * @param  extendText
         */

        public void setStyleWenan(String titleText,String extendText) {
            style = HEADERTITLE_WENAN;
            title.setText(titleText);
            // A null or empty extend text hides both the extend text and the arrow; otherwise both
            // are shown, the text in a fixed color and the arrow as the icon background.
            if (TextUtils.isEmpty(extendText)) {
                extend.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
            } else {
                extend.setText(extendText);
                extend.setTextColor(HeaderTitleCardView.this.getResources().getColor(R.color.ahlib_color05));
                extend.setVisibility(View.VISIBLE);
                icon.setBackgroundResource(R.drawable.ahlib_arrow_right);
                icon.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 方法描述： 设置样式 隐藏"全部"
         *
         * @param  titleText
         */
        public void setStyleHiddenExtend(String titleText) {
            // Hides extend text and icon whatever style came before; a later getExtend or getIcon
            // call would show them again.
            style = HEADERTITLE_HIDDENEXTEND;
            title.setText(titleText);
            extend.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
        }

        /**
         * 方法描述： 设置高度
         *
         *@param height  {@link #SHOW_BOTTEMLINE}:40dp(默认有线) , {@link #HIDDEN_BOTTEMLINE}:50dp(透明)
         */
        public void setHeight(int height) {
            // Unknown values fall back to 40 dp with the line shown: 50 gives 50 dp and no line,
            // 60 gives 40 dp and a line.
            if (height == SHOW_BOTTEMLINE) {
                line.setVisibility(View.VISIBLE);
            } else if (height == HIDDEN_BOTTEMLINE) {
                line.setVisibility(View.GONE);
            } else {
                height = 40;
                line.setVisibility(View.VISIBLE);
            }

            // Uses the layout params the title layout received from inflation, and converts the dp
            // value to px with the context's density.
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.height = ScreenUtils.dpToPxInt(mContext,height);
            layout.setLayoutParams(params);
        }

        /**
         * On the main thread the view is set visible at once; from another thread the change is
         * posted and takes effect only when the post runs.
         */
        protected void showView(final View view) {
            if (null == view) {
                return;
            }
            // 如果当前非UI线程，则强制在UI线程内执行
            if (Looper.getMainLooper() != Looper.myLooper()) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
