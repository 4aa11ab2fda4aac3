/*
 * An ImageSpan that draws its drawable centred vertically between the font's ascent and descent,
 * not on the baseline. It is also moved left by half of the emj_spacing dimension, which it reads
 * through the stored Context at draw time.
 */
package com.calbedor.emoj.input;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.calbedor.mainlib.R;

public class EmoticonSpan extends ImageSpan{
    private float scale = 1f;
    private String filePath = "";
    Context context;
    public EmoticonSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
        this.context = context;
    }

    public EmoticonSpan(Bitmap b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public EmoticonSpan(Drawable d, int verticalAlignment,Context context) {
        super(d, verticalAlignment);
        this.context = context;
    }

    public EmoticonSpan(Drawable b,Context context) {
        super(b);
        this.context = context;
    }
    public void setFile(String path){
        this.filePath = path;
    }
    @Override
    public void draw(Canvas canvas, CharSequence text,int start, int end, float x, int top, int y, int bottom,
            Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // The midpoint of baseline+ascent and baseline+descent, minus half the drawable height,
        // with the bounds assumed to start at 0. Example: y=100, ascent=-40, descent=10 gives 85;
        // a drawable with bottom 32 gives transY=69, so it spans 69 to 101 with its centre at 85.
        int transY = (y+fm.descent+y+fm.ascent)/2-b.getBounds().bottom/2;
        float d = context.getResources().getDimension(R.dimen.emj_spacing);
        // save and restore keep the translate from affecting other drawing on this canvas.
        canvas.save();
        canvas.translate(x-d/2, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
