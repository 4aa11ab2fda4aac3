/*
 * A WebView for topic pages that loads with JavaScript on, zoom off, no cache and a transparent
 * background. It holds several flags that callers set and read, plus the scroll offset captured
 * when a touch ends. A Handler attached to the view scrolls the page to its bottom when it
 * receives message 1. setZoomControlGone hides the built-in zoom buttons by replacing a private
 * WebView field through reflection.
 */
package com.miravex.autohome.business.club.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.view.AHBaseWebView;

import java.lang.reflect.Field;

public class AHTopicWebView extends AHBaseWebView{
	/**
	 * Starts at -1 until setFinishFlag stores a caller's value.
	 */
	private int isfinishedTag = -1;
	private boolean isLastScrollY;
	private boolean isCalledPrePageForUnFinished = false;
	private boolean isSetBottom;
	
    public AHTopicWebView(Context context) {
        super(context);
        init(context);
    }

    public AHTopicWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AHTopicWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    public void setCallingForUnfinishedPage(boolean flag){
    	this.isCalledPrePageForUnFinished = true;
    }
    
    public boolean getCallingForUnfinishedPage(){
        return this.isCalledPrePageForUnFinished;
    }
    
    
    public void setFinishFlag(int flag){
    	this.isfinishedTag = flag;
    }
    
    public int getFinishFlag(){
        return this.isfinishedTag;
    }
    
    private void init(Context context) {
    	// 设置 WebView 的背景颜色
    	setBackgroundColor(Color.alpha(0));
    	getSettings().setDefaultTextEncodingName("UTF-8");
    	getSettings().setJavaScriptEnabled(true);
    	getSettings().setSupportZoom(false);
    	
    	// 滚动条覆盖在内容内侧
    	setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    	// LOAD_NO_CACHE makes every load go to the network rather than reuse cached pages.
    	getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
    
    
    @Override  
    protected void onDetachedFromWindow() {  
        super.onDetachedFromWindow();  
    }  
    
    public void setIsLastScrollY(boolean scrollY){
    	this.isLastScrollY = scrollY;
    }
    
    public boolean getIsLastScrollY(){
    	return this.isLastScrollY;
    }
    
    public void setIsSetBottom(boolean scrollY){
    	this.isSetBottom = scrollY;
    }
    
    public boolean getIsSetBottom(){
    	return this.isSetBottom;
    }
    
    private int scrollY;
    
    public int getLastScrollY(){
    	return scrollY;
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()){
			case MotionEvent.ACTION_UP:{
				// Only the offset at the moment the finger lifts is kept. Fling scrolling
				// afterwards does not update it, so getLastScrollY returns this value until the
				// next touch ends.
				scrollY = getScrollY();
				LogUtil.d("TEST", "scrollY:"+scrollY);				
			}
			break;
		}
		
		
		return super.onTouchEvent(event);
	}
	/**
	 * 
	 * 设置Zoom按钮隐藏 （默认可见）
	 * */
	public void setZoomControlGone(View view) {
		Field field;
		try {
			// The field is private: if it is absent, NoSuchFieldException is caught and logged,
			// and the zoom buttons stay as they are.
			field = WebView.class.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(
					view);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try {
				field.set(view, mZoomButtonsController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the view. Message what 1 calls pageDown(true), which scrolls to the bottom of the
	 * page; other messages are ignored.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				pageDown(true);
			}
			super.handleMessage(msg);
		}
	};

}
