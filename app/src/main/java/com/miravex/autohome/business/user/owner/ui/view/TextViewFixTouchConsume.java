/*
 * A TextView that renders server HTML and routes its links either to an in-app browser or to a
 * call prompt. setTextViewHTML parses the HTML, swaps each URLSpan for a CustomClickSpan over the
 * same range, and installs a shared LocalLinkMovementMethod that maps touch points to spans.
 * During a press the link text is selected; the span fires on release only inside the timing
 * window, so long presses do nothing.
 */
package com.miravex.autohome.business.user.owner.ui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.miravex.autohome.common.util.ViewUtils;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;

/**
 * 实现超链接，后台返回格式&lt;a&gt;
 *
 */
public class TextViewFixTouchConsume extends TextView
{
	/**
	 * Kept to start activities and show dialogs from link clicks.
	 */
	private Context mContext = null;
	public TextViewFixTouchConsume(Context context)
	{
		super(context);
		this.mContext = context;
	}
	
	public TextViewFixTouchConsume(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
	}
	
	public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.mContext = context;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Passes the superclass result through unchanged; link handling happens in the movement
		// method.
		boolean res = super.onTouchEvent(event);
		return res;
	}
	
	public void setTextViewHTML(final String html)
	{
		
	    // Each a tag in the HTML becomes a URLSpan over its link text.
	    CharSequence htmlTxt = Html.fromHtml(html);
	    setText(htmlTxt);
	  

	    // make links work
	    setMovementMethod(LocalLinkMovementMethod.getInstance());
	    //带下划线
	    SpannableString mSpannableString = new SpannableString(html);
		if(mSpannableString instanceof Spannable){
			int end = htmlTxt.length();
			Spannable sp = (Spannable)htmlTxt;
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			// The copy keeps the text, but clearSpans drops every span, including styling from the
			// HTML, so only the click spans added below remain.
			SpannableStringBuilder style=new SpannableStringBuilder(sp);
			style.clearSpans();// should clear old spans
			for(URLSpan url : urls){
				CustomClickSpan myURLSpan = new CustomClickSpan(url.getURL());
				// Start and end come from sp because the copy's spans were cleared;
				// EXCLUSIVE_INCLUSIVE lets text inserted at the end join the span.
				style.setSpan(myURLSpan, sp.getSpanStart(url),sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			
			// Replaces the text set above, so only the custom spans are shown.
			setText(style);
		}
	    
	    
	}

    private class CustomClickSpan extends ClickableSpan {
    	private String spanTxt="";
    	public CustomClickSpan(String spanTxt){
    		this.spanTxt=spanTxt;
    	}
        @Override
        public void onClick(View tv) {
			if(!TextUtils.isEmpty(spanTxt)){
				// Strips the url: and tel: prefixes and surrounding spaces, e.g. "tel: 12345"
				// becomes "12345" and goes to the call prompt. The stripped value is kept for
				// later clicks.
				spanTxt=spanTxt.replace("url:", "");
				spanTxt=spanTxt.replace("tel:", "").trim();
				if(spanTxt.startsWith("http")){
					// Any value starting with http, including https, opens in the in-app browser.
					BuiltinActivity.invoke(mContext,spanTxt);
				}else{
					// Everything else is treated as a phone number; only the LEFT choice starts a
					// call, any other does nothing here.
					ViewUtils.showDialogPrompt(mContext, spanTxt, "呼叫","取消", new ViewUtils.PromptListener(){
					    @Override
					    public void onClick(ViewUtils.CLICK_LISTENER whick)
					    {
					    	switch (whick)
					        {
					            case LEFT:
					            	// ACTION_CALL dials directly and needs the CALL_PHONE
					            	// permission.
					            	Intent mIntent = new Intent(Intent.ACTION_CALL);
									mIntent.setData(Uri.parse("tel:" + spanTxt));
									mContext.startActivity(mIntent);
					                break;
					            default:
					                break;
					        }
					    }
					}) .show();
				}
			}
        }
    }
	 /**
	  * Fires a ClickableSpan on touch up only if it follows the touch down
	  * within 500 ms.
	  */
	 public static class LocalLinkMovementMethod extends LinkMovementMethod
	 {
	     /**
	      * One instance serves every view, so lastClickTime holds the most recent link press
	      * across all of them.
	      */
	     private static LocalLinkMovementMethod sInstance;
	     private long lastClickTime;
	 
	     public static LocalLinkMovementMethod getInstance()
	     {
	         if (sInstance == null)
	         {
	             sInstance = new LocalLinkMovementMethod();
	         }
	 
	         return sInstance;
	     }
	 
	     @Override
	     public boolean onTouchEvent(TextView widget, Spannable buffer,
	             MotionEvent event)
	     {
	         int action = event.getAction();
	 
	         if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)
	         {
	             int x = (int) event.getX();
	             int y = (int) event.getY();
	     
	             // Converts the touch to layout coordinates by removing padding and adding scroll:
	             // x 120 with left padding 20 and scroll 0 gives 100.
	             x -= widget.getTotalPaddingLeft();
	             y -= widget.getTotalPaddingTop();
	     
	             x += widget.getScrollX();
	             y += widget.getScrollY();
	 
	             Layout layout = widget.getLayout();
	             int line = layout.getLineForVertical(y);
	             // The nearest character offset on that line, so a touch past the line end maps to
	             // its last character.
	             int off = layout.getOffsetForHorizontal(line, x);
	 
	             ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
	 
	             if (link.length != 0)
	             {
	                 // 最主要的是这里，如果不是这个间距时间就不执行点击事件
	                 if(action == MotionEvent.ACTION_UP){
	                      if(System.currentTimeMillis() - lastClickTime < 500){
	                          link[0].onClick(widget);
	                      }
	                 }else if (action == MotionEvent.ACTION_DOWN){
	                      // Highlights the link while pressed and starts the timing window.
	                      Selection.setSelection(buffer,buffer.getSpanStart(link[0]),buffer.getSpanEnd(link[0]));
	                      lastClickTime = System.currentTimeMillis();
	                 }
	                 // Both down and up on a link are consumed, whether or not the span fired.
	                 return true;
	             }
	         
	             else
	             {
	                 // Off a link the highlight is cleared, Touch handles scrolling, and false
	                 // lets the view handle the event.
	                 Selection.removeSelection(buffer);
	                 Touch.onTouchEvent(widget, buffer, event);
	                 return false;
	             }
	         }
	         // Moves and other actions only scroll through Touch; they never fire a link.
	         return Touch.onTouchEvent(widget, buffer, event);
	     }
	 
	 }
}
