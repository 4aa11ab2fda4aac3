/*
 * Base for holders that own a root view and bind data of type T to it. Construction may run
 * initParams, then initView. initView keeps a supplied root, or takes one from getCustomView or,
 * for an Activity context, from getLayoutID, then indexes every descendant by id. findViewById
 * answers from that index, and resetHolder swaps the root and rebuilds the index.
 */
package com.calbedor.ahai.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder<T> {

    protected Context mContext;
    protected View mRootView;

    public BaseViewHolder(Context context){
        this(context,null);
    }

    public BaseViewHolder(Context context,View view){
        mContext = context;
        mRootView = view;
        // initView runs inside this constructor, before subclass field initializers, so overrides
        // of getCustomView, getLayoutID and findViews see subclass fields at their default values.
        if(isPreInitView()){
            initView();
        }
    }

    /**
     * 自带params 参数的构造函数
     * @param context
     * @param view
     * @param params 初始化自带参数，首先走，会先于initView 执行
     */
    public BaseViewHolder(Context context, View view, Object... params){
        mContext = context;
        mRootView = view;
        // Runs before initView, so overrides can store params that getLayoutID or getCustomView
        // read. A subclass field with an explicit initializer overwrites what was stored here.
        initParams(params);
        if(isPreInitView()){
            initView();
        }
    }

    /**
     * 当需要一些自带的参数的时候，最好重写此方法
     * @param params
     */
    protected void initParams(Object... params){}

    public void initView(){
        if(mRootView == null){
            mRootView = getCustomView();
            if(mRootView == null){
                // Inflation needs an Activity; with any other context, or a null layout id, the
                // root stays null and findViews indexes nothing.
                if(mContext != null && mContext instanceof Activity){
                    Activity activity = (Activity) mContext;
                    Integer layoutID = getLayoutID();
                    if(layoutID != null){
                        mRootView = activity.getLayoutInflater()
                                .inflate(layoutID,null);
                    }
                }
            }
        }
        findViews();
    }

    private SparseArray<View> mChildren = new SparseArray<>();

    /**
     * 查找自己的多有子view
     */
    protected void findViews(){
        if(mRootView != null){
            mChildren.put(mRootView.getId(),mRootView);
            findChildViews(mRootView);
        }
    }

    private void findChildViews(View view){
        if(view == null){
            return;
        }else {
            if(view instanceof ViewGroup){
                ViewGroup viewGroup = (ViewGroup) view;
                final int childCount = viewGroup.getChildCount();
                View childAt;
                for(int i = 0; i< childCount; i++){
                    childAt = viewGroup.getChildAt(i);
                    // Pre-order walk: each child is stored before its own children. When ids
                    // repeat, the last view visited wins, and all views without an id collide
                    // under View.NO_ID.
                    mChildren.put(childAt.getId(),childAt);
                    findChildViews(childAt);
                }
            }
        }
    }

    /**
     * 根据id寻找子view
     * @param id
     * @param <VIEW>
     * @return
     */
    @SuppressWarnings("unchecked")
    public <VIEW extends View> VIEW findViewById(@IdRes int id){
        // A miss falls back to searching mRootView, which throws NullPointerException while the
        // root is null. Hits from that search are cached.
        View view = mChildren.get(id);
        if(view == null){
            view = mRootView.findViewById(id);
            if(view != null){
                mChildren.put(id,view);
            }
        }
        return (VIEW) view;
    }

    /**
     * 设置子View 的 点击事件
     * @param id
     * @param clickListener
     * @param <VIEW>
     * @return
     */
    public <VIEW extends View> VIEW findViewById(int id, View.OnClickListener clickListener){
        View view = findViewById(id);
        if(view != null){
            view.setOnClickListener(clickListener);
        }
        return (VIEW) view;
    }

    public View getRootView(){
        return mRootView;
    }

    public Context getContext(){
        return mContext;
    }

    public void resetHolder(){
        resetHolder(null);
    }

    public void resetHolder(View rootView){
        // Clearing the index first stops views of the old root from answering findViewById. A null
        // rootView makes initView build a new root.
        mRootView = rootView;
        mChildren.clear();
        initView();
    }

    /**
     * 标识，默认 外面进行初始化， 但是因为有的地方需要自己自定义view，所以设置为false ，自己在getCustorView中设置自定义的view
     * @return
     */
    protected boolean isPreInitView() {
        return true;
    }

    /**
     * 默认空实现
     * 如果需要自己自定义view,重写此方法
     * @return
     */
    protected View getCustomView() {
        return null;
    }

    /**
     * 默认空实现，设置 layoutID
     * @return
     */
    protected Integer getLayoutID() {
        return null;
    }

    /**
     * 外面必须要实现调用
     */
    public abstract void bindData(T data);
}
