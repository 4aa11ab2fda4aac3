/*
 * TextView that draws its own text, breaking it into lines by measured pixel width rather than at
 * word boundaries; onDraw splits the text with wrapText against the view width and paints each
 * piece left-aligned, one line apart.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The first baseline sits one text height down; each later line steps by text height plus
		// leading.
		float textHeight = fm.descent - fm.ascent;

		CharSequence charSequence = getText();
		if(!TextUtils.isEmpty(charSequence))
		{
			String [] texts = wrapText(charSequence.toString(), paint, getWidth());
			float y = textHeight;
			for (String text : texts) 
			{
				if (text == null) 
				{
					continue;
				}
				canvas.drawText(text, 0, y, paint);
				y += textHeight+fm.leading;
			}

		}
	}

	/**
	 * Greedy split: take the longest prefix that fits and recurse on the rest. E.g. if 4
	 * characters of a 10-character string fit, i=5 is the first prefix too wide, so the line is
	 * the first 4 characters and the last 6 are wrapped again.
	 */
	private String[] wrapText(String text, Paint paint, float width)
	{
		// Zero width, as before layout, gives one empty line, so nothing is drawn.
		if (TextUtils.isEmpty(text) || width <= 0)
			return new String[]{""};

		if (paint.measureText(text) <= width) 
		{
			return new String[]{text};
		}

		String word = "";
		for (int i = 0; i <= text.length(); i++) 
		{
			if (paint.measureText(text, 0, i) <= width)
			{
				continue;
			}

			// Math.max keeps at least one character per line, so a single glyph wider than width
			// still advances and the recursion ends.
			word = text.substring(0, Math.max(i-1, 1));
			String remainText = text.substring(Math.max(i-1, 1));
			String[] remain = wrapText(remainText, paint, width);
			String[] result = new String[remain.length+1];
			result[0] = word;
			int index = 1;
			for (String str : remain) 
			{
				if (index < result.length) 
				{
					result[index] = str;
				}
				index++;
			}	
			return result;
		}

		return new String[]{text};
	}
}
