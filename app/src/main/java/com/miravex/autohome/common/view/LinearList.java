/*
 * Lays out one child view for each adapter item, without recycling, and keeps a map from each
 * item's hashCode to its view. setAdapter rebuilds every child. notifyDataSetChanged rebinds
 * children whose tag equals their item, moves or creates views for positions that don't match, and
 * trims extra children, so adapters are expected to tag each view with its item.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.PublishEntity;

import java.util.HashMap;
import java.util.Map;

public class LinearList extends LinearLayout   {
    private LinearListBaseAdapter mAdapter;
    private Map<Integer,View> map;
    
    /**
     * The adapter must be non-null. Items with equal hashCodes share one map entry, and the later
     * view replaces the earlier one.
     */
    public void setAdapter(LinearListBaseAdapter adapter){
        mAdapter = adapter;
        removeAllViews();
        map.clear();
        for(int i=0;i<mAdapter.getCount();i++){
        	View view = mAdapter.getView(i, null);
            Object obj = mAdapter.getItem(i);
            map.put(obj.hashCode(), view);
            addView(view);
        }
    }
    public void notifyDataSetChanged(){
        if(null!=mAdapter){
            for(int i=0;i<mAdapter.getCount();i++){
                Object obj = mAdapter.getItem(i);
                View view = getChildAt(i);
                if(null != view){
                    Object tag = view.getTag();
                    if(obj.equals(tag)){
                        mAdapter.getView(i, view);
                    }else{
                        // A view already made for this item is detached from its old slot, rebound
                        // and inserted at i, which shifts the later children down.
                        if(map.containsKey(obj.hashCode())){
                            removeView(map.get(obj.hashCode()));
                            view = mAdapter.getView(i, map.get(obj.hashCode()));
                            addView(view, i);
                        }else{
                            view = mAdapter.getView(i, null);
                            map.put(obj.hashCode(), view);
                            addView(view, i);
                        }
                    }

                }else{
                    view = mAdapter.getView(i, null);
                    map.put(obj.hashCode(), view);
                    addView(view,i);
                }
            }
            // Trimming runs from the end so the indexes stay valid, and each removed view's tag
            // hashCode clears its map entry.
            if(mAdapter.getCount()<getChildCount()){
                for(int i=getChildCount()-1;i>=mAdapter.getCount();i--){
                    View view = getChildAt(i);
                    map.remove(view.getTag().hashCode());
                    removeViewAt(i);
                }
            }
            invalidate();
            
            // A parent and a grandparent must exist. When the grandparent is a CustomScrollView,
            // it is told to reload its on-screen children.
            if(getParent().getParent() instanceof CustomScrollView) {
            		CustomScrollView scroll = (CustomScrollView)getParent().getParent();
            		scroll.loadScreenChild();
            }
        }
    }

    /**
     * Copies each item's content into the editText field of the matching child, so items must be
     * PublishEntity and every child must hold that EditText.
     */
    public void setTexts(){
    	 EditText et;
         for(int i=0;i<getChildCount();i++){
             et = (EditText)getChildAt(i).findViewById(R.id.editText);
             PublishEntity entity = (PublishEntity)mAdapter.getItem(i);
             et.setText(entity.getContent());
         }
    }

    public LinearList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        map =  new HashMap<Integer, View>();
    }

    public LinearList(Context context) {
        super(context);
        init();
    }
}
