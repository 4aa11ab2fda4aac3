/*
 * Footer strip with one title line that shows either a "more" text with a down arrow or an "all"
 * text with a next arrow. The layout is inflated into this view by the constructors that take an
 * AttributeSet, and getViewHolder wraps it in a holder cached in the view's tag. Callers switch
 * the look through setStyle and fetch the title through getTitle, which also makes it visible and
 * posts that change to the main thread when called from another thread.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.mainlib.R;

public class FooterExtendCardView extends LinearLayout {
    private View RootView;
    /**
     * Last value passed to setStyle; the default 1 equals FOOTER_EXTEND_MORE.
     */
    private int mStyle = 1;

    public static final int FOOTER_EXTEND_MORE = 1;
    public static final int FOOTER_EXTEND_ALL = 2;

    public Context mContext;

    public FooterExtendCardView(Context context) {
        super(context);
    }

    public FooterExtendCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        RootView = LayoutInflater.from(context).inflate(R.layout.ahlib_footer_extend, this, true);
    }

    public FooterExtendCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
         RootView  = LayoutInflater.from(context).inflate(R.layout.ahlib_footer_extend, this, true);
    }

    public FooterExtendCardViewHolder getViewHolder() {
        // The holder is created once from the inflated root and kept in the tag, and later calls
        // reuse it.
        FooterExtendCardViewHolder viewHolder = (FooterExtendCardViewHolder) getTag();
        if (viewHolder != null) {
            return viewHolder;
        } else {
            viewHolder = new FooterExtendCardViewHolder(RootView);
            setTag(viewHolder);
            return viewHolder;
        }
    }

    /**
     * Inner (non-static) so it can reach the outer view's resources and mStyle.
     */
    public class FooterExtendCardViewHolder {
        private TextView title;

        public FooterExtendCardViewHolder(View holderView) {
            title = (TextView) holderView.findViewById(R.id.ahlib_footer_title);
        }

        public TextView getTitle() {
            showView(title);
            return title;
        }

        /**
         * 方法描述：设置FooterView的显示样式
         * @param style {@link #FOOTER_EXTEND_MORE} 或 {@link #FOOTER_EXTEND_ALL}，其它值按 {@link #FOOTER_EXTEND_MORE} 处理
         *
         */
        public void setStyle(int style) {
            // The raw value is stored even when it is neither of the two constants.
            mStyle = style;
            switch (mStyle) {
                case FOOTER_EXTEND_MORE:
                    setStyle_more();
                    break;
                case FOOTER_EXTEND_ALL:
                    setStyle_all();
                    break;

                default:
                    setStyle_more();
                    break;
            }
        }

        /**
         * 方法描述：显示 "更多 ..."
         */
        private void setStyle_more() {
            title.setText(FooterExtendCardView.this.getResources().getText(R.string.drop_down_list_footer_default_text));
            Drawable nav_up = FooterExtendCardView.this.getResources().getDrawable(R.drawable.ahlib_arrow_down);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without that the arrow would not show.
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            title.setCompoundDrawables(null, null, nav_up, null);
        }

        /**
         * 方法描述：显示 "全部..."
         */
        private void setStyle_all() {
            title.setText(FooterExtendCardView.this.getResources().getText(R.string.ahlib_all));
            Drawable nav_up = FooterExtendCardView.this.getResources().getDrawable(R.drawable.ahlib_arrow_next);
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            title.setCompoundDrawables(null, null, nav_up, null);
        }

        /**
         * Sets the view visible at once on the main thread; from any other thread the change is
         * posted, so the caller may get the view back before it is visible.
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
