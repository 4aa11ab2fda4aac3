/*
 * Shows single-line text shortened in one of two ways: to a fixed unit budget, where characters
 * above code 255 count as two units, or to the view's measured pixel width. The public setters
 * clear ellipsizing, force a single line and funnel into setTextWithEllipsis. That method can
 * first cut by units with getSubString, then sets the text and arms a MeasureWidthLayoutListener.
 * onLayout registers that listener; on the first global layout with a nonzero content width it
 * binary-searches the longest prefix plus appendText that fits, sets it, unregisters and clears
 * layoutListener.
 */
package com.calbedor.advertsdk.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class AdvertCharLimitTextView extends TextView {
	
	/**
	 * Suffix remembered for the later pixel-fitting pass, so the width search appends the same
	 * ending as the unit cut did.
	 */
	private String appendText;
	public AdvertCharLimitTextView(Context context) {
		super(context);
	}

	public AdvertCharLimitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AdvertCharLimitTextView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * 自动根据控件宽度截取字符串
	 * @param text
	 */
	public void setTextWithCutTailAutoFix(String text){
		setEllipsize(null);
		setSingleLine(true);
		// A length of -1 skips the unit cut, so only the pixel fit after layout shortens the text.
		setTextWithEllipsis(text, 0, -1, "");
	}
	
	/**
	 * 定长截取字符串，截取字符串后面部分
	 * @param text
	 * @param len
	 */
	public void setTextWithCutTail(String text,int len){
		setEllipsize(null);
		setSingleLine(true);
		setTextWithEllipsis(text, 0, len, "");
	}
	
	/**
	 * 根据控件宽度截取字符串,以“…”结尾
	 * @param text
	 */
	public void setTextWithEllipsisAutoFix(String text){
		setEllipsize(null);
		setSingleLine(true);
		setTextWithEllipsis(text, 0, -1, "…");
	}

	public void setTextWithEllipsis(String text, int len) {
		setEllipsize(null);
		setSingleLine(true);
		setTextWithEllipsis(text, 0, len, "…");
	}

	/*
	 * 截取字符串的长度，汉字算2个单位
	 */
	public void setTextWithEllipsis(String text, int start, int len, String append) {
		// Null or empty text, or a null suffix, leaves the current text, appendText and any
		// pending listener untouched.
		if (text == null || "".equals(text) || append==null)
			return;
		appendText = append;
		String result = text;
		if(len>=1){
			result = getSubString(text, start, len, append);
		}
		super.setText(result);
		// Replacing the field makes a listener from an earlier call remove itself when it fires,
		// because it no longer matches layoutListener.
		layoutListener = new MeasureWidthLayoutListener(result);
	}
	
	private MeasureWidthLayoutListener layoutListener;
	
	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(layoutListener != null){
        	 getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }
	
	/**
	 * 实际上去截取字符串
	 * @param str
	 * @param start
	 * @param len
	 * @return
	 */
	private String getSubString(String str,int start,int len,String append){
		StringBuffer buffer = new StringBuffer();
		// l counts units consumed, and the loop stops once start+len is reached or the string
		// ends. Example: "ab中c" with start 0 and len 3 gives a=1 and b=2; 中 then pushes l to 4,
		// past 3, so it is skipped. The loop ends at i=3 and the suffix is appended, giving "ab"
		// plus the suffix.
		int l = 0;
		int i;
		for (i = 0; l < len + start && i < str.length(); i++) {
			char c = str.charAt(i);
			if ((int) c > 255) {
				l = l + 2;
				// A character is copied only if its units lie entirely within the span from start
				// to start+len, so start skips a leading span of units.
				if (l <= len + start && l >= start + 2) {
					buffer.append(c);
				}
			} else {
				l = l + 1;
				if (l <= len + start && l>=start + 1) {
					buffer.append(c);
				}
			}
		}
		// The suffix is added when some characters were not read or a wide char was left out.
		if (i < str.length() || l > len + start) {
			buffer.append(append);
		}
		return buffer.toString();
	}
	
	private class MeasureWidthLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

		private String theVisibleText;
		
		public MeasureWidthLayoutListener(String recoverText){
			theVisibleText = recoverText;
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public void onGlobalLayout() {
			// A listener superseded by a newer setTextWithEllipsis call unregisters without
			// touching the text.
			if (layoutListener != this) {
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				return;
			}
			int width = getWidth() - getPaddingRight() - getPaddingLeft();
	    	// Zero content width means the view is not measured yet; the listener stays registered
	    	// and tries again on the next layout pass.
	    	if(width == 0){
	    		return;
	    	}
	    	final TextPaint textPaint = getPaint();
	    	Rect rect = new Rect();
	    	textPaint.getTextBounds(theVisibleText, 0, theVisibleText.length(), rect);

	    	String perfectText = theVisibleText;
	    	// Text that already fits is left as set; only overflow triggers the search.
	    	if(rect.width() > width){ //test view width
	    		perfectText =  findPerfectText(theVisibleText,width,textPaint,rect);
	    		((TextView)AdvertCharLimitTextView.this).setText(perfectText);
	    	}
	    	getViewTreeObserver().removeGlobalOnLayoutListener(this);
	    	layoutListener = null; //remove listener and release memory.
		}
		
		public String findPerfectText(String theVisibleText,int width,TextPaint textPaint,Rect rect){
			String perfectText=null;
			int textMaxLen = theVisibleText.length() - 1;
			int start = 0;
			int end = textMaxLen;
			int idx = end;
			StringBuffer sb = new StringBuffer(theVisibleText);
			boolean hasNoPerfectText = true;
			// binary search for the longest prefix that fits the width
			while(start<=end && start<=textMaxLen && end<=textMaxLen){
				// Each probe measures the first idx characters plus appendText. A fit records the
				// candidate and moves start up; a miss moves end down, so the last recorded
				// candidate is the longest fitting prefix. The full string is never probed, since
				// it is already known to overflow. Example: 10 characters give end 9 and a first
				// probe at idx 4.
				idx = (end + start)>>1;
				String str = sb.substring(0, idx)+appendText;
				textPaint.getTextBounds(str, 0, str.length(), rect);
				if( rect.width() <=width){
					perfectText = str;
					start = idx+1;
				}else{
					end = idx-1;
					hasNoPerfectText = false;
				}
			}
			if(!hasNoPerfectText){
				return perfectText;
			}else{
				return perfectText;
			}
		}
		
	}
	
}
