/*
 * Wraps a loading layout in a frame: a spinner image drawn by a LoadingDrawable, plus a top icon
 * and a title. setTitle and setTopIcon fill in and show the icon and title. Both constructors run
 * the same init.
 */
package com.pingan.mini.pgmini.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.mini.pgmini.R;

public class LoadingIndicator extends FrameLayout {

    private View rootView;
    private ImageView topIconView;
    private TextView titleView;
    private LoadingDrawable spinner;

    public LoadingIndicator(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated views, so the returned root is this frame
        // itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.pamini_loading_indicator, this);
        topIconView = (ImageView) findViewById(R.id.pamini_indicator_top_icon);
        titleView = (TextView) findViewById(R.id.pamini_indicator_title);

        ImageView indicatorView = (ImageView) findViewById(R.id.pamini_indicator_image);
        // The drawable is kept in a field so the indicator holds the same spinner instance it
        // installed.
        spinner = new LoadingDrawable();
        indicatorView.setImageDrawable(spinner);
    }

    public void setTitle(String title) {
       // The title becomes visible whenever it is set, even to empty text.
       titleView.setText(title);
       titleView.setVisibility(VISIBLE);
    }

    public void setTopIcon(Drawable drawable) {
        topIconView.setImageDrawable(drawable);
        topIconView.setVisibility(VISIBLE);
    }

    public LoadingIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
}
