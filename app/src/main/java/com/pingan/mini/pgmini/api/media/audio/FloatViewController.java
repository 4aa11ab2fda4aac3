package com.pingan.mini.pgmini.api.media.audio;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.pingan.mini.pgmini.widget.AudioFloatIconView;
import com.pingan.mini.pgmini.widget.AudioFloatPanelView;

/**
 * The floating icon of the background audio over other apps: a tap shows the panel with the
 * track's title, whose title opens the mini-program and whose close stops the audio.
 */
public class FloatViewController {

    public interface FloatViewListener {
        void onStart();

        void onClose();
    }

    private final Context context;
    private final WindowManager windowManager;
    private final AudioFloatIconView iconView;
    private final AudioFloatPanelView panelView;
    private FloatViewListener listener;
    private boolean visible;
    private String title;

    public FloatViewController(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        iconView = new AudioFloatIconView(context);
        panelView = new AudioFloatPanelView(context);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelView.show(title, iconView.getX(), iconView.getY());
            }
        });
        panelView.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelView.hide();
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        panelView.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                panelView.hide();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    public void setListener(FloatViewListener listener) {
        this.listener = listener;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setTitle(String title) {
        this.title = title;
        panelView.setTitle(title);
    }

    private WindowManager.LayoutParams params(int width, int height) {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        return params;
    }

    public void setVisible(boolean visible) {
        if (this.visible == visible) {
            return;
        }
        try {
            if (visible) {
                windowManager.addView(iconView, params(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT));
                windowManager.addView(panelView, params(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT));
                panelView.setVisibility(View.GONE);
            } else {
                windowManager.removeView(iconView);
                windowManager.removeView(panelView);
            }
            this.visible = visible;
        } catch (RuntimeException e) {
            // no permission to draw over other apps
            this.visible = false;
        }
    }
}
