/*
 * Abstract FrameLayout contract for the bottom drop-zone view shown while the floating ball is
 * dragged. Subclasses supply an area value for the hit test, a focused or normal look, and an
 * attached or detached look.
 */
package com.calbedor.uikit.floating.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseBottomFloatView extends FrameLayout {
    
    public BaseBottomFloatView(@NonNull Context context) {
        super(context);
    }
    
    public BaseBottomFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    
    public BaseBottomFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    /**
     * BottomFloatView returns its normal radius squared here, so callers compare it with a squared
     * distance rather than with a true area.
     */
    public abstract int getArea();
    
    public abstract void changeBottomViewState(boolean isFocus);
    
    public abstract void setIsAttach(boolean isAttach);
    
}
