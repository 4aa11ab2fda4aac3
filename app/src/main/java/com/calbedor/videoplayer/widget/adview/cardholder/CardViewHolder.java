/*
 * Inflates a subclass-supplied layout into a vertical LinearLayout, indexes its views by id, and
 * binds a data object to them through annotations. Construction runs initView, which inflates the
 * layout from getLayoutID, lets setCustomView adjust it, then walks the tree to fill mChilds.
 * bindData hands the first data object to CardViewUtil twice: once to copy CardConstant fields
 * into TextViews found in mChilds, and once to collect CardMethod results into mValues. The
 * subclass's bindLogicData then reads those results through the getAttr methods.
 */
package com.calbedor.videoplayer.widget.adview.cardholder;

import android.app.Activity;
import android.content.Context;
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

/**
 * 每个CardViewHolder对应一个数据项和它的布局文件。
 */
public abstract class CardViewHolder extends LinearLayout{
    // 布局ID和视图的对照表
    protected SparseArray<View>	mChilds			= new SparseArray<View>();
    /**
     * Null until a layout is inflated, and stays null when the context is not an Activity or
     * getLayoutID returns null.
     */
    private View				mRootView;
    public String				mCardType;
    public int					mChildSize;
    // 解析Annotation后保持的对照表viewId-->HashMap
    protected SparseArray<HashMap<CardAttribute, Object>>	mValues	= new SparseArray<HashMap<CardAttribute, Object>>();

    protected Context				mContext;

    // 常量初始化
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface CardConstant {
        /**
         * Put on a field of the data object; value is the view id whose TextView receives the
         * field's text in bindData.
         */
        int value();
    }

    // 方法初始化
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface CardMethod {
        /**
         * Put on a method of the data object; its return value is stored in mValues under this
         * view id and attrType.
         */
        int viewId();

        CardAttribute attrType();
    }

    public CardViewHolder(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public CardViewHolder(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    /**
     * Runs from the constructors, so getLayoutID and setCustomView are called before subclass
     * field initializers and must not rely on subclass fields. setCustomView runs before findViews
     * so any views it adds under the root are indexed too.
     */
    protected void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        if(context != null && context instanceof Activity){
            Activity mActivity = (Activity)context;
            Integer layID = getLayoutID();
            if(layID != null){
                mRootView = mActivity.getLayoutInflater().inflate(layID, null);
                addView(mRootView);
                setCustomView();
                findViews();
            }
        }
    }
    
    /**
     * 子类有自定义view的可以继续实现这个方法
     */
    protected void setCustomView(){}

    /**
     * Skips initView entirely: nothing is inflated, mRootView stays null and mChilds stays empty.
     */
    public CardViewHolder(Context context, boolean isViewDirect) {
        super(context);
        mContext = context;
    }

    public CardViewHolder(Context context, String cardType, int childSize) {
        super(context);
        mContext = context;
        this.mCardType = cardType;
        this.mChildSize = childSize;
        initView(mContext);
    }

    /**
     * Detaches the root from this holder so the caller can add it to another parent, since Android
     * allows a view only one parent at a time; later calls return the same view.
     */
    public View getCardView() {
        removeView(mRootView);
        return mRootView;
    }

    /**
     * Looks in the mChilds cache first and falls back to findViewById on the root, caching any hit
     * so the next lookup skips the search.
     */
    public View findView(Integer viewID) {
        View view = mChilds.get(viewID);
        if (view == null) {
            view = mRootView.findViewById(viewID);
            if (view != null) {
                mChilds.put(viewID, view);
            }
        }
        return view;
    }


    private void findViews() {
        if(mRootView != null){
            mChilds.put(mRootView.getId(), mRootView);
            findChildViews(mRootView);
        }
    }

    /**
     * Depth-first walk that stores every descendant by id. Views without an id all share
     * View.NO_ID, and when ids repeat the later view in the walk replaces the earlier one, e.g.
     * two children both with id 5 leave only the second under key 5.
     */
    private void findChildViews(View parentView) {
        if (parentView == null) {
            return;
        }else if(parentView instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup) parentView;
            int childCount = viewGroup.getChildCount();
            for(int i=0;i<childCount;i++){
                View childView = viewGroup.getChildAt(i);
                mChilds.put(childView.getId(), childView);
                findChildViews(childView);
            }
        }
    }

    /**
     * 同步绑定数据到每个view
     * 
     * @param datas 业务数据
     */
    public void bindData(Object... datas) {
        // Only the first data object drives annotation binding. mValues is replaced before
        // bindLogicData runs so the getAttr methods see this call's values. With no data, mValues
        // keeps whatever the previous call left.
        if(datas != null && datas.length > 0){
            bindRemoteConstantData(datas[0]);
            mValues = CardViewUtil.getLogicData(datas[0]);
        }
        // Called even when datas is null or empty, so subclasses must handle both.
        bindLogicData(datas);
    }
    
    private void bindRemoteConstantData(Object datas){
        CardViewUtil.bindRemoteConstantData(datas, mChilds);
    }
    
    public String getAttrStringValue(Integer viewId, CardAttribute attrSt) {
        return CardViewUtil.getAttrStringValue(viewId, attrSt, mValues);
    }

    public Integer getAttrIntegerValue(Integer viewId, CardAttribute attrSt) {
        return CardViewUtil.getAttrIntegerValue(viewId, attrSt, mValues);
    }

    public boolean getAttrBooleanValue(Integer viewId, CardAttribute attrSt) {
        return CardViewUtil.getAttrBooleanValue(viewId, attrSt, mValues);
    }
    
    public abstract void bindLogicData(Object... objects);

    public abstract Integer getLayoutID();
}
