/*
 * Composes the floating icon with the slide-in RightContainer found among its inflated children.
 * It wires the two as each other's PageEventListener, so dragging either one moves both. After
 * inflation it sizes the container to the screen width and parks it just past the right edge by
 * its left margin. On attach it restores the icon's vertical position, closes an open page,
 * records an exposure event and registers for bus events; on detach it unregisters. The plugin uid
 * used for tracking can be supplied before or after inflation.
 */
package com.pingan.anydoor.hybird.activity.view.floatingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pingan.anydoor.h5container.R;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.ViewTools;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 浮动icon 和 页面组合
 */
public class FloatingMagnetView extends FrameLayout {
    private FloatIconLayout floatIconLayout;
    private RightContainer rightContainer;
    private PluginInfo pluginInfo;
    private int screenWidth;
    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScreenWidth(context);
    }

    private void initScreenWidth(Context context){
        screenWidth = ViewTools.getScreenWidth(context);
    }

    /**
     * Valid only after onFinishInflate has found the icon child.
     */
    public void setMagnetViewListener(MagnetViewListener listener) {
        floatIconLayout.setMagnetViewListener(listener);
    }

    /**
     * Bus callback, active between attach and detach; only events of type 61 slide the page back
     * out to the right, which also brings the icon back.
     */
    public void onEventMainThread(PluginBusEvent event) {
        if (event.getType() == 61) {
            rightContainer.animateToSide(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                // An initialY of 0 counts as not yet captured, so the first posted layout pass
                // stores the icon's Y; later attaches restore that Y after any vertical dragging.
                if(floatIconLayout.initialY == 0){
                    floatIconLayout.initialY = floatIconLayout.getY();
                }
                if(floatIconLayout.getY() != floatIconLayout.initialY){
                    floatIconLayout.setY(floatIconLayout.initialY);
                }
                // A negative X means the page was left open with the icon hidden, so reattaching
                // returns the icon to the right edge and pushes the page off screen.
                if(floatIconLayout.getX() < 0){
                    floatIconLayout.setX(screenWidth - floatIconLayout.getWidth());
                    rightContainer.setX(screenWidth);
                }
            }
        });
        PluginInfo pluginInfo = this.pluginInfo;
        if(pluginInfo != null){
            trackEvent(pluginInfo.getPluginUid(),"悦享超市引导曝光");
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        floatIconLayout = (FloatIconLayout) findViewById(R.id.float_icon);
        rightContainer = (RightContainer) findViewById(R.id.right_container);
        FrameLayout.LayoutParams layoutParams = (LayoutParams) rightContainer.getLayoutParams();
        // Width and left margin both equal the screen width, so the container fills one screen but
        // starts entirely to the right of it.
        layoutParams.width = layoutParams.leftMargin = ViewTools.getScreenWidth(getContext());
        rightContainer.setLayoutParams(layoutParams);
        // Cross-wiring: each view's drags and edge changes drive the other.
        floatIconLayout.setListener(rightContainer);
        rightContainer.setListener(floatIconLayout);
        floatIconLayout.bindContent();
        // Info set before inflation finishes is copied into the icon's pluginUid here.
        PluginInfo pluginInfo = this.pluginInfo;
        if(pluginInfo != null){
            floatIconLayout.pluginUid = pluginInfo.getPluginUid();
        }
    }

    /**
     * The uid is forwarded at once when the icon exists; otherwise onFinishInflate copies it
     * later.
     */
    public void setPluginInfo(PluginInfo info){
        this.pluginInfo = info;
        if(floatIconLayout != null && info != null){
            floatIconLayout.pluginUid = info.getPluginUid();
        }
    }

    /**
     * Sends a tracking event with the plugin id under the key PluginId and a fixed page label.
     */
    public static void trackEvent(String pluginId,String eventName){
        Map<String,String> map = new HashMap<String, String>();
        map.put("PluginId",pluginId);
        TDManager.setTalkingData("插件内容页",eventName,map);
    }
}
