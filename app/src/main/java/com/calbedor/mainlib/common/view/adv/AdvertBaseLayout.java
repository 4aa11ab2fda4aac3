/*
 * Base frame container for one concrete advert view that a factory subclass returns. The interface
 * callbacks do nothing here, so a subclass that does not override them shows no data and ignores
 * skin and destroy events. The stored close listener is how a subclass tells its host to dismiss
 * it; AdvertLayout registers itself through setOnCloseLinstener when it adds this view.
 */
package com.calbedor.mainlib.common.view.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calbedor.mainlib.common.bean.BaseAdvertEntity;
import com.calbedor.mainlib.common.view.adv.IF.IAdvertUI;
import com.calbedor.mainlib.common.view.adv.IF.OnCloseLinstener;
import com.calbedor.mainlib.common.view.adv.factory.AbstractAdvertLayoutFactory;

public class AdvertBaseLayout extends FrameLayout implements IAdvertUI {

    /**
     * Null until setOnCloseLinstener is called, so a subclass has to check it before calling
     * onClose.
     */
    protected OnCloseLinstener mCloseLinstener;

    public AdvertBaseLayout(Context context) {
        // Passes a null AttributeSet straight to FrameLayout instead of chaining to the
        // three-argument constructor, so setup added there would not run for views created in
        // code.
        super(context, null);
    }

    public AdvertBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvertBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 此方法，需要被重写；
     */
    @Override
    public void setAdvertDataForCreateView(BaseAdvertEntity entity, AbstractAdvertLayoutFactory layoutFactory) {

    }

    /**
     * 此方法，需要被重写；
     */
    @Override
    public void setAdvertData(BaseAdvertEntity entity) {

    }

    @Override
    public void onSkinChanged() {

    }

    @Override
    public void onDestroyView() {

    }

    public void setOnCloseLinstener(OnCloseLinstener l) {
        mCloseLinstener = l;
    }

}
