/*
 * A tip panel whose text and background come from the guide plugin in ChannelCacheManager. The
 * text is bound once at construction; the background's opacity changes later. The title fills one
 * text container with an icon, or is split across two containers. The background is a rounded
 * drawable in the plugin's color (default #FF5205) that starts at alpha 128. A PluginBusEvent of
 * type 62 fades the background from 128 to 255. Callers can also set an intermediate opacity in
 * proportion through setFadeProgress. The embedded ADArrowView runs its own animation.
 */
package com.pingan.anydoor.anydoornew.banknewui.centerui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.anydoor.anydoornew.R;
import com.pingan.anydoor.anydoorui.nativeui.utils.ColorTools;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.utils.AnimationUtils2;
import com.pingan.anydoor.sdk.common.utils.ScreenAdapter;
import com.pingan.anydoor.sdk.common.utils.ViewTools;
import com.pingan.anydoor.sdk.module.channel.ChannelCacheManager;
import com.pingan.anydoor.sdk.module.channel.model.PluginModel2;

public class ADRightTipsView extends RelativeLayout {
	private View backgroundView;
	private ADArrowView arrowView;
	private TextView leftText;
	private TextView rightText;
	private LinearLayout leftContainer;
	private LinearLayout rightContainer;
	private ImageView leftIcon;
	private ImageView rightIcon;
	/**
	 * The bounds of every opacity change: 128 matches the alpha the background is created with in
	 * bindData, so the fades start from the resting level.
	 */
	private final int minAlpha = 128;
	private final int maxAlpha = 255;
	/**
	 * The inflate and lookups in initView must run before bindData, which writes into those views.
	 */
	public ADRightTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		bindData();
	}

	public ADRightTipsView(Context context) {
		// Delegates with null attrs, so both constructors inflate and bind.
		this(context, null);
	}
	private void initView(Context ctx){
		View v = inflate(ctx, R.layout.rym_anydoor_bk_right_tips, this);
		backgroundView =  v.findViewById(R.id.rym_bk_center_right_tip_bg);
		arrowView = (ADArrowView) v.findViewById(R.id.rym_bk_center_image_tip);
		leftContainer = (LinearLayout) v.findViewById(R.id.rym_bk_center_right_ll1);
		rightContainer = (LinearLayout) v.findViewById(R.id.rym_bk_center_right_ll2);
		leftText = (TextView) v.findViewById(R.id.rym_bk_center_right_tip_tv1);
		rightText = (TextView) v.findViewById(R.id.rym_bk_center_right_tip_tv2);
		leftIcon = (ImageView) v.findViewById(R.id.rym_bk_center_right_tip_iv1);
		leftIcon.setImageResource(R.drawable.rym_bk_right_tip_text_icon);
		// Both containers start hidden; bindData shows them only when the guide plugin has a
		// non-empty title.
		leftContainer.setVisibility(GONE);
		rightIcon = (ImageView) v.findViewById(R.id.rym_bk_center_right_tip_iv2);
		rightIcon.setImageResource(R.drawable.rym_bk_right_tip_text_icon);
		rightContainer.setVisibility(GONE);
		// Registering here and again on each attach, with removal only on detach, keeps the view
		// subscribed exactly while it is attached after construction.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
        }
	}
	public void onEventMainThread(PluginBusEvent event){
		switch (event.getType()) {
		case 62:
			Logger.d("ADRightTips","EVENT_NEWUI_GOTORIGHTPAGE");
			// Type 62 only ever fades in; no path here calls animateBackground(false).
			animateBackground(true);
			break;
		default:
			break;
		}
		
	}
	 // Fades the background alpha between minAlpha and maxAlpha
	    private void animateBackground(boolean show) {
	        if (backgroundView == null) return;
	        Drawable bg = backgroundView.getBackground();
	        if (bg == null) return;
	        int from = show ? minAlpha : maxAlpha;
	        int to = show ? maxAlpha : minAlpha;

	        AnimationUtils2.animateAlpha(bg, from, to, 250, null);
	    }

	   /**
	    * pos must be in 1..width, and any value out of range is ignored. The alpha grows linearly,
	    * multiplying before dividing so integer division keeps precision: pos 50 of width 100
	    * gives 128 + 127*50/100 = 191, and pos == width gives 255.
	    */
	   public void setFadeProgress(int pos,int width) {
		   if (backgroundView == null) return;
		   if (pos <= 0) return;
		   if (width <= 0) return;
		   if (pos > width) return;
	        Drawable bg = backgroundView.getBackground();
	        if (bg == null) return;
	        // 只作用于透明度值
	        int newAlpha = minAlpha + (maxAlpha - minAlpha) * pos / width;
	        bg.setAlpha(newAlpha);
	    }
	
	private void bindData(){
        PluginModel2 plugin = ChannelCacheManager.getInstance().getGuidePlugin();
        if(plugin==null){
            return;
        }
		String name = plugin.title;
        // Computed before the emptiness check, so a null title yields 0 instead of throwing.
        int length = name == null ? 0 : name.length();
        if(!TextUtils.isEmpty(name)){
        	//在这里判断条件设置容器的显隐
             if(name.length()<=6){
            	leftText.setText(name);
              leftContainer.setVisibility(VISIBLE);
              leftIcon.setVisibility(VISIBLE);
              rightContainer.setVisibility(GONE);
              
             }else{
            	 // Longer titles are split with the extra character on the left, e.g. 7 characters
            	 // gives middle 4: left 4 characters, right 3, with the left icon hidden.
            	 int middle = (int) Math.ceil(length/2.0);
             	leftText.setText(name.subSequence(0, middle));
             	rightText.setText(name.substring(middle));
             	leftContainer.setVisibility(VISIBLE);
             	leftIcon.setVisibility(GONE);
             	rightContainer.setVisibility(VISIBLE);
             }
        }
        
        if(backgroundView != null){
            	GradientDrawable bg = null;
            	// An unparseable or missing bgColor falls back to #FF5205.
            	int bgColor = ColorTools.parseRGBColor(plugin.bgColor, "#FF5205");
            	int windowWidth = ScreenAdapter.getInstance().getItemWidth();
            	// Eight values as x/y radius pairs per corner; only pairs 0–1 and 6–7 are given
            	// the item width, so just the corners on one side get rounded and the other two
            	// stay square.
            	float[] radii = new float[8];
            	radii[0] = (float) windowWidth;
            	radii[1] = (float) windowWidth;
            	radii[2] = 0.0f;
            	radii[3] = 0.0f;
            	radii[4] = (float) 0;
            	radii[5] = (float) 0;
            	radii[6] = (float) windowWidth;
            	radii[7] = (float) windowWidth;
            	bg = ViewTools.createRoundRectDrawable(bgColor, radii, 128); //半透明;
                ViewTools.setBackgroundCompat(backgroundView, bg);
        }
	}
}
