/*
 * Picks one of six item layouts for each SimpleBarrageData from its numeric type and builds the
 * matching view holder. The layout resource id doubles as the view type, so the value from
 * getItemLayout comes back to onCreateViewHolder to choose the holder class. Each holder looks up
 * its views and applies the adapter's default style values once, in its constructor. On bind it
 * fills in the prefix text and, for reply layouts, the suffix text. The style setters only store
 * values, so they affect only holders created after they are called, and a value of zero leaves
 * the layout's own attribute in place.
 */
package com.calbedor.barragephoto.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.barragephoto.model.SimpleBarrageData;
import com.calbedor.danmaku.R;

/**
 * 简单弹幕适配器
 */

public class SimpleBarrageAdapter extends BarrageAdapter<SimpleBarrageData> {

    /**
     * Holder constructors read the style fields below; zero means unset, so a color int of 0
     * (fully transparent) cannot be applied through this field.
     */
    private int mDefaultStyleFontColor;//文本颜色
    /**
     * Takes the place of the normal font color for OwnSendViewHolder's text and for
     * OwnReplyOthersViewHolder's prefix only.
     */
    private int mDefaultStyleHightlightFontColor;//高亮文本颜色
    /**
     * Passed to TextView.setTextSize(float), which reads the number as scaled pixels (sp).
     */
    private int mDefaultStyleFontSize;
    /**
     * Written straight into LayoutParams.height, so it is in pixels, and it is set on the text
     * views rather than on the item roots.
     */
    private int mDefaultStyleItemHeight;
    /**
     * A drawable resource id used as the root background of every holder except GuideViewHolder.
     */
    private int mDefaultStyleBgDrawableResId;

    /**
     * All state handling, including mContext used by the holders, lives in BarrageAdapter; this
     * class adds only layout choice, holders and default styles.
     */
    public SimpleBarrageAdapter(AdapterListener<SimpleBarrageData> listener, Context context) {
        super(listener, context);
    }

    @Override
    protected BarrageViewHolder<SimpleBarrageData> onCreateViewHolder(View view, int viewType) {
        if (R.layout.barrage_item_guide == viewType) {
            return new GuideViewHolder(view);
        } else if (R.layout.barrage_item_common == viewType) {
            return new CommonViewHolder(view);
        } else if (R.layout.barrage_item_others_reply_others == viewType) {
            return new OtherReplyOthersViewHolder(view);
        } else if (R.layout.barrage_item_others_reply_own == viewType) {
            return new OtherReplyOwnViewHolder(view);
        } else if (R.layout.barrage_item_own_reply_others == viewType) {
            return new OwnReplyOthersViewHolder(view);
        } else if (R.layout.barrage_item_own_send == viewType) {
            return new OwnSendViewHolder(view);
        }
        return new CommonViewHolder(view);
    }

    @Override
    public int getItemLayout(SimpleBarrageData data) {
        if (1 == data.getType()) {
            return R.layout.barrage_item_guide;
        } else if (data.getType() == 0) {
            return R.layout.barrage_item_common;
        } else if (2 == data.getType()) {
            return R.layout.barrage_item_others_reply_others;
        } else if (3 == data.getType()) {
            return R.layout.barrage_item_others_reply_own;
        } else if (4 == data.getType()) {
            return R.layout.barrage_item_own_reply_others;
        } else if (5 == data.getType()) {
            return R.layout.barrage_item_own_send;
        }
        return R.layout.barrage_item_common;
    }

    /**
     * Guide items show a single text and keep the base selection behaviour; no background style is
     * applied here.
     */
    class GuideViewHolder extends BarrageViewHolder<SimpleBarrageData> {

        private TextView mContent;

        public GuideViewHolder(View itemView) {
            super(itemView);
            mContent = (TextView) itemView.findViewById(R.id.item_guide_content);
            // Styles are applied once per holder, so a recycled holder keeps the values that were
            // set when it was created.
            if (mDefaultStyleFontSize != 0) {
                mContent.setTextSize(mDefaultStyleFontSize);
            }
            if (mDefaultStyleFontColor != 0) {
                mContent.setTextColor(mDefaultStyleFontColor);
            }
            if (mDefaultStyleItemHeight != 0) {
                ViewGroup.LayoutParams layoutParams = mContent.getLayoutParams();
                layoutParams.height = mDefaultStyleItemHeight;
                mContent.setLayoutParams(layoutParams);
            }
        }

        @Override
        protected void onBind(SimpleBarrageData data) {
            // Only the prefix content is shown; any suffix in the data is ignored for this type.
            mContent.setText(data.getPrefixContent());
        }

        @Override
        public View getItemClickView() {
            return mContent;
        }

    }

    /**
     * Holds the root, which takes the background and the selected state, and a single text view
     * that takes the style and content.
     */
    class CommonViewHolder extends BarrageViewHolder<SimpleBarrageData> {

        private View mRootView;
        private TextView mContentTv;

        public CommonViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.item_common_root);
            mContentTv = (TextView) itemView.findViewById(R.id.item_common_content);
            if (mDefaultStyleFontSize != 0) {
                mContentTv.setTextSize(mDefaultStyleFontSize);
            }
            if (mDefaultStyleFontColor != 0) {
                mContentTv.setTextColor(mDefaultStyleFontColor);
            }
            // The background goes on the root view, so it covers the whole item rather than just
            // the text.
            if (mDefaultStyleBgDrawableResId != 0) {
                mRootView.setBackground(mContext.getResources().getDrawable(mDefaultStyleBgDrawableResId));
            }
            if (mDefaultStyleItemHeight != 0) {
                ViewGroup.LayoutParams layoutParams = mContentTv.getLayoutParams();
                layoutParams.height = mDefaultStyleItemHeight;
                mContentTv.setLayoutParams(layoutParams);
            }
        }

        @Override
        protected void onBind(SimpleBarrageData data) {
            mContentTv.setText(data.getPrefixContent());
        }

        @Override
        public void setSelect(boolean isSelect) {
            super.setSelect(isSelect);
            mRootView.setSelected(isSelect);
        }

        @Override
        public View getItemClickView() {
            // Only the text view is returned as the click target, not the whole root.
            return mContentTv;
        }
    }

    /**
     * Reply items where neither party is the user: the prefix and suffix text views share the
     * normal font size, color and height.
     */
    class OtherReplyOthersViewHolder extends BarrageViewHolder<SimpleBarrageData> {

        private View mRootView;
        private View mContainer;
        private TextView mPrefixContent;
        private TextView mSuffixContent;

        public OtherReplyOthersViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.item_others_reply_others_root);
            mContainer = itemView.findViewById(R.id.item_others_reply_others_container);
            mPrefixContent = (TextView) itemView.findViewById(R.id.item_others_reply_others_prefix);
            mSuffixContent = (TextView) itemView.findViewById(R.id.item_others_reply_others_suffix);
            if (mDefaultStyleFontSize != 0) {
                mPrefixContent.setTextSize(mDefaultStyleFontSize);
                mSuffixContent.setTextSize(mDefaultStyleFontSize);
            }
            if (mDefaultStyleFontColor != 0) {
                mPrefixContent.setTextColor(mDefaultStyleFontColor);
                mSuffixContent.setTextColor(mDefaultStyleFontColor);
            }
            if (mDefaultStyleBgDrawableResId != 0) {
                mRootView.setBackground(mContext.getResources().getDrawable(mDefaultStyleBgDrawableResId));
            }
            if (mDefaultStyleItemHeight != 0) {
                ViewGroup.LayoutParams layoutParams = mPrefixContent.getLayoutParams();
                layoutParams.height = mDefaultStyleItemHeight;
                mPrefixContent.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams layoutParams2 = mSuffixContent.getLayoutParams();
                layoutParams2.height = mDefaultStyleItemHeight;
                mSuffixContent.setLayoutParams(layoutParams2);
            }
        }

        @Override
        protected void onBind(SimpleBarrageData data) {
            mPrefixContent.setText(data.getPrefixContent());
            // The suffix is shown after a "//" marker, so a suffix of "hi" shows as "//hi". A null
            // suffix becomes "//null" through string concatenation.
            mSuffixContent.setText("//" + data.getSuffixContent());
        }

        @Override
        public void setSelect(boolean isSelect) {
            super.setSelect(isSelect);
            mRootView.setSelected(isSelect);
        }

        @Override
        public View getItemClickView() {
            // The container wrapping both text views is the click target, so tapping either the
            // prefix or the suffix counts.
            return mContainer;
        }
    }

    /**
     * The structure and styling match OtherReplyOthersViewHolder; only the view ids, and so the
     * layout, differ.
     */
    class OtherReplyOwnViewHolder extends BarrageViewHolder<SimpleBarrageData> {

        private View mRootView;
        private View mContainer;
        private TextView mPrefixContent;
        private TextView mSuffixContent;

        public OtherReplyOwnViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.item_others_reply_own_root);
            mContainer = itemView.findViewById(R.id.item_others_reply_own_container);
            mPrefixContent = (TextView) itemView.findViewById(R.id.item_others_reply_own_prefix);
            mSuffixContent = (TextView) itemView.findViewById(R.id.item_others_reply_own_suffix);
            if (mDefaultStyleFontSize != 0) {
                mPrefixContent.setTextSize(mDefaultStyleFontSize);
                mSuffixContent.setTextSize(mDefaultStyleFontSize);
            }
            if (mDefaultStyleFontColor != 0) {
                mPrefixContent.setTextColor(mDefaultStyleFontColor);
                mSuffixContent.setTextColor(mDefaultStyleFontColor);
            }
            if (mDefaultStyleBgDrawableResId != 0) {
                mRootView.setBackground(mContext.getResources().getDrawable(mDefaultStyleBgDrawableResId));
            }
            if (mDefaultStyleItemHeight != 0) {
                ViewGroup.LayoutParams layoutParams = mPrefixContent.getLayoutParams();
                layoutParams.height = mDefaultStyleItemHeight;
                mPrefixContent.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams layoutParams2 = mSuffixContent.getLayoutParams();
                layoutParams2.height = mDefaultStyleItemHeight;
                mSuffixContent.setLayoutParams(layoutParams2);
            }
        }

        @Override
        protected void onBind(SimpleBarrageData data) {
            mPrefixContent.setText(data.getPrefixContent());
            // The suffix gets the same "//" marker as in the other reply holders.
            mSuffixContent.setText("//" + data.getSuffixContent());
        }

        @Override
        public void setSelect(boolean isSelect) {
            super.setSelect(isSelect);
            mRootView.setSelected(isSelect);
        }

        @Override
        public View getItemClickView() {
            return mContainer;
        }
    }

    /**
     * The user's own messages: the highlight color is used for the text, and the normal font color
     * is never applied here.
     */
    class OwnSendViewHolder extends BarrageViewHolder<SimpleBarrageData> {

        private View mRootView;
        private TextView mContentTv;

        public OwnSendViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.item_own_send_root);
            mContentTv = (TextView) itemView.findViewById(R.id.item_own_send_content);
            if (mDefaultStyleFontSize != 0) {
                mContentTv.setTextSize(mDefaultStyleFontSize);
            }
            // If no highlight color is set, the text keeps the layout's color even when a normal
            // font color is set.
            if (mDefaultStyleHightlightFontColor != 0) {
                mContentTv.setTextColor(mDefaultStyleHightlightFontColor);
            }
            if (mDefaultStyleBgDrawableResId != 0) {
                mRootView.setBackground(mContext.getResources().getDrawable(mDefaultStyleBgDrawableResId));
            }
            if (mDefaultStyleItemHeight != 0) {
                ViewGroup.LayoutParams layoutParams = mContentTv.getLayoutParams();
                layoutParams.height = mDefaultStyleItemHeight;
                mContentTv.setLayoutParams(layoutParams);
            }
        }

        @Override
        protected void onBind(SimpleBarrageData data) {
            mContentTv.setText(data.getPrefixContent());
        }

        @Override
        public void setSelect(boolean isSelect) {
            super.setSelect(isSelect);
            mRootView.setSelected(isSelect);
        }

        @Override
        public View getItemClickView() {
            return mContentTv;
        }
    }

    /**
     * The user's replies to others: the prefix is styled as highlighted and the suffix as normal
     * text.
     */
    class OwnReplyOthersViewHolder extends BarrageViewHolder<SimpleBarrageData> {

        private View mRootView;
        private View mContainer;
        private TextView mPrefixContent;
        private TextView mSuffixContent;

        public OwnReplyOthersViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView.findViewById(R.id.item_own_reply_others_root);
            mContainer = itemView.findViewById(R.id.item_own_reply_others_container);
            mPrefixContent = (TextView) itemView.findViewById(R.id.item_own_reply_others_prefix);
            mSuffixContent = (TextView) itemView.findViewById(R.id.item_own_reply_others_suffix);
            if (mDefaultStyleFontSize != 0) {
                mPrefixContent.setTextSize(mDefaultStyleFontSize);
                mSuffixContent.setTextSize(mDefaultStyleFontSize);
            }
            // The color is split between the two views; the normal color is applied only to the
            // suffix.
            if (mDefaultStyleFontColor != 0) {
                mSuffixContent.setTextColor(mDefaultStyleFontColor);
            }
            // The highlight color is applied only to the prefix, and only when it is nonzero.
            if (mDefaultStyleHightlightFontColor != 0) {
                mPrefixContent.setTextColor(mDefaultStyleHightlightFontColor);
            }
            if (mDefaultStyleBgDrawableResId != 0) {
                mRootView.setBackground(mContext.getResources().getDrawable(mDefaultStyleBgDrawableResId));
            }
            if (mDefaultStyleItemHeight != 0) {
                ViewGroup.LayoutParams layoutParams = mPrefixContent.getLayoutParams();
                layoutParams.height = mDefaultStyleItemHeight;
                mPrefixContent.setLayoutParams(layoutParams);
                ViewGroup.LayoutParams layoutParams2 = mSuffixContent.getLayoutParams();
                layoutParams2.height = mDefaultStyleItemHeight;
                mSuffixContent.setLayoutParams(layoutParams2);
            }
        }

        @Override
        protected void onBind(SimpleBarrageData data) {
            mPrefixContent.setText(data.getPrefixContent());
            mSuffixContent.setText("//" + data.getSuffixContent());
        }

        @Override
        public void setSelect(boolean isSelect) {
            super.setSelect(isSelect);
            mRootView.setSelected(isSelect);
        }

        @Override
        public View getItemClickView() {
            return mContainer;
        }
    }

    /**
     * These setters just store values. Holders already created keep their old styling, so call
     * them before the items are laid out.
     */
    public void setDefaultStyleFontSize(int defaultStyleFontSize) {
        mDefaultStyleFontSize = defaultStyleFontSize;
    }

    public void setDefaultStyleFontColor(int defaultStyleFontColor) {
        mDefaultStyleFontColor = defaultStyleFontColor;
    }

    /**
     * Read by OwnSendViewHolder and by OwnReplyOthersViewHolder's prefix only.
     */
    public void setDefaultStyleHightlightFontColor(int defaultStyleHightlightFontColor) {
        mDefaultStyleHightlightFontColor = defaultStyleHightlightFontColor;
    }

    /**
     * Expects a drawable resource id, not a color, because it is resolved with
     * Resources.getDrawable.
     */
    public void setDefaultStyleBg(int defaultStyleBg) {
        mDefaultStyleBgDrawableResId = defaultStyleBg;
    }

    /**
     * Height in pixels, applied to each holder's text views; zero restores the default of leaving
     * the layout's height.
     */
    public void setDefaultStyleItemHeight(int height) {
        mDefaultStyleItemHeight = height;
    }
}
