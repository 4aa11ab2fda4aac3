/*
 * Base for list card views. A subclass supplies a layout id; the holder inflates that layout into
 * itself, caches every descendant by id, and later hands the inflated root out through
 * getCardView. Binding goes through bindData: CardConstant fields of the first data object are
 * written into cached TextViews, and CardMethod results are gathered into mValues. The subclass's
 * bindLogicData then reads those results back through the getAttr*Value helpers. Three
 * constructors run initView at once; the boolean one leaves that call to the subclass so it can
 * set its own fields first.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardholder;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashMap;

public abstract class CardViewHolder extends LinearLayout {
    private View mRootView;//根布局视图
    /**
     * Stays -1 until setPosition is called.
     */
    protected int position = -1;//卡片在列表中的位置

    public String mCardType;//卡片类型
    /**
     * Set only by the three-argument constructor.
     */
    public int mChildSize;//每张卡片子view的个数
    protected Context mContext;

    /**
     * Filled by findViews right after inflation and on demand by findView; keys are view ids.
     */
    protected SparseArray<View> mChilds = new SparseArray<>();//存储卡片上view的resId和view实例
    /**
     * Replaced on each bindData call that has at least one argument, and read by the getAttr*Value
     * methods.
     */
    protected SparseArray<HashMap<CardAttribute, Object>> mValues = new SparseArray<>();//存储卡片上的逻辑数据

    protected OnCardViewClickListener mCardViewClickListener;

    /**
     * Does not call initView. The subclass must call it once its own fields are ready, as
     * ItemCardViewHolder does.
     */
    public CardViewHolder(Context context, boolean pageParser) {
        super(context);
        // Below Android 5.0 the holder is drawn through a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mContext = context;
    }

    public CardViewHolder(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mContext = context;
        initView(context);
    }

    public CardViewHolder(Context context, String cardType, int childCount){
        super(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mContext = context;
        mCardType = cardType;
        mChildSize = childCount;
        initView(context);
    }


    public CardViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mContext = context;
        initView(context);
    }

    /**
     * 卡片在列表中的位置
     *
     * @return
     */
    public int getPosition() {
        return position;
    }


    public void setPosition(int position) {
        this.position = position;
    }

    public OnCardViewClickListener getCardViewClickListener() {
        return mCardViewClickListener;
    }

    public void setCardViewClickListener(OnCardViewClickListener cardViewClickListener) {
        this.mCardViewClickListener = cardViewClickListener;
    }

    /**
     * Inflation happens only when the context is an Activity, whose LayoutInflater is used. With
     * any other context, or a null layout id, nothing is added and mRootView stays null.
     * setCustomView runs after the root is attached but before findViews, so views it adds under
     * the root are cached too. Any exception is printed and swallowed.
     */
    protected void initView(Context context) {
        try {
            this.setOrientation(LinearLayout.VERTICAL);
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                Integer layoutId = getLayoutID();
                if (layoutId == null) {
                    return;
                }
                // Inflated with no parent, so layout attributes on the layout's root element are
                // not applied and it gets LinearLayout defaults when added.
                mRootView = activity.getLayoutInflater().inflate(layoutId, null);
                addView(mRootView);
                setCustomView();
                findViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 子类返回该view布局的layoutId
     *
     * @return
     */
    public abstract Integer getLayoutID();

    /**
     * 设置定制内容
     */
    protected void setCustomView() {
    }

    /**
     * 获取卡片view
     *
     * @return
     */
    public View getCardView() {
        // Detaches the root from this holder so another parent can take it, and tags it with the
        // holder so callers can recover the holder through getTag. Returns null when nothing was
        // inflated.
        removeView(mRootView);
        if (mRootView != null) {
            mRootView.setTag(this);
        }
        return mRootView;
    }

    /**
     * 根据特定id查找卡片布局中的view (减少findViewById的执行时间)
     *
     * @param id
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(Integer id) {
        // A cache hit returns at once. On a miss the root is searched, which needs an inflated
        // layout, and only a found view is cached, so an absent id is searched again on every
        // call. The cast is unchecked, so a wrong T fails where the caller assigns the result.
        View view = mChilds.get(id);
        if (view == null) {
            view = mRootView.findViewById(id);
            if (view != null) {
                mChilds.put(id, view);
            }
        }
        return (T) view;
    }

    private void findViews() {
        if (mRootView != null) {
            // The root is stored under its own id before its descendants, so a descendant with the
            // same id replaces it.
            mChilds.put(mRootView.getId(), mRootView);
            findChildViews(mRootView);
        }
    }


    /**
     * Depth-first walk keyed by getId. All views without an id share the View.NO_ID key, and among
     * duplicate ids the one visited last wins.
     */
    private void findChildViews(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = ((ViewGroup) view);
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                mChilds.put(child.getId(), child);
                findChildViews(child);
            }
        }
    }

    /**
     * 绑定数据
     *
     * @param data
     */
    public void bindData(Object... data) {
        // Only data[0] drives the reflective binding. mValues is rebuilt before bindLogicData so
        // the subclass reads this call's values. With no arguments, mValues keeps the previous
        // values and bindLogicData still runs. Exceptions, including the subclass's, are printed
        // and swallowed.
        try {
            if (data != null && data.length > 0) {
                bindRemoteConstantData(data[0]);
                mValues = CardViewUtil.getLogicData(data[0]);
            }
            bindLogicData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindRemoteConstantData(Object data) {
        CardViewUtil.bindRemoteConstantData(data, mChilds);
    }

    /**
     * 绑定逻辑操作数据
     *
     * @param data
     */
    public abstract void bindLogicData(Object... data);

    /**
     * Returns "" when the id or attribute has no entry or the stored value is not a String; the
     * Integer and boolean versions fall back to -1 and false.
     */
    public String getAttrStringValue(Integer id, CardAttribute cardAttribute) {
        return CardViewUtil.getAttrStringValue(id, cardAttribute, mValues);
    }

    public Integer getAttrIntegerValue(Integer id, CardAttribute cardAttribute) {
        return CardViewUtil.getAttrIntegerValue(id, cardAttribute, mValues);
    }

    public boolean getAttrBooleanValue(Integer id, CardAttribute cardAttribute) {
        return CardViewUtil.getAttrBooleanValue(id, cardAttribute, mValues);
    }

    public interface OnCardViewClickListener {
        void onClick(int positon);
    }

    // 自定义注解
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface CardConstant {
        // Id of the view in mChilds whose text is set from the annotated field.
        int value();
    }

    // 自定义注解
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD})
    public @interface CardMethod {
        // Id under which the annotated method's return value is grouped in mValues.
        int viewId();

        // Key for that value inside the view's attribute map.
        CardAttribute attrType();
    }
}
