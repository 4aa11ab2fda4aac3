/*
 * Adapts the base quick-index view to letter-named methods: each setter or update call forwards
 * unchanged to the matching superclass method. The three nested listener interfaces add no
 * members, so an implementation of any of them is accepted where the base listener type is
 * expected. Drawing, touch handling and index layout all come from the superclass.
 */
package com.calbedor.commonlib.view.index;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.uikit.index.AHQuickIndexView;
import com.calbedor.uikit.index.IndexEntity;
import com.calbedor.uikit.index.OnIndexHeightChangedListener;
import com.calbedor.uikit.index.OnTouchingChangedListener;
import com.calbedor.uikit.index.OnTouchingUpListener;

import java.util.ArrayList;

public class FastIndexView extends AHQuickIndexView
{
    public FastIndexView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public FastIndexView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FastIndexView(Context context)
    {
        super( context);
    }

    public void setLetterIndexHeightChangedListener(OnLetterIndexHeightChangedListener letterIndexHeightChangedListener){
        setIndexHeightChangedListener(letterIndexHeightChangedListener);
    }

    public void setOnTouchingLetterUpListener(OnTouchingLetterUpListener onTouchingLetterUpListener){
        setOnTouchingUpListener(onTouchingLetterUpListener);
    }

    /**
     * Hands the list of index entries to the superclass as its index data.
     */
    public void setPy(ArrayList<IndexEntity> py){
        setIndexData(py);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener){
        super.setOnTouchingChangedListener(onTouchingLetterChangedListener);
    }

    public void updateLetterIndexView(String alpha){
        super.updateIndex(alpha);
    }

    /**
     * Callers implement this name, and it is passed to the superclass as an
     * OnTouchingChangedListener.
     */
    public interface OnTouchingLetterChangedListener extends OnTouchingChangedListener {}

    public interface OnTouchingLetterUpListener extends OnTouchingUpListener {}

    public interface OnLetterIndexHeightChangedListener extends OnIndexHeightChangedListener {}
}
