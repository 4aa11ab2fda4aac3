/*
 * Shows a panel beside the floating audio icon: a translucent backdrop that fades in and out over
 * 200 ms, and a white card with a title and a close button. The card slides in from the edge the
 * icon is docked to and slides back out toward it. show places the card above or below the given
 * point and records the side in updatePosition. hide reads that side, fades the backdrop out and
 * attaches a HideAnimationListener to the slide. A visible flag makes repeated show or hide calls
 * do nothing, and key presses while visible go to an optional back-press listener.
 */
package com.pingan.mini.pgmini.widget;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.mini.pgmini.R;
import com.pingan.mini.pgmini.utils.DisplayUtils;

/**
 * 同层播放浮标面板
 *
 */
public class AudioFloatPanelView extends LinearLayout {

    private LinearLayout container;
    private TextView titleView;
    private ImageView closeView;

    /**
     * Called for Home, Menu and Back key-down events while the panel is visible.
     */
    private BackPressListener backPressListener;
    /**
     * Guards show and hide so that each runs only once per visibility change.
     */
    private boolean visible;
    /**
     * Edge the card is docked to (0 left, 1 right), set by updatePosition and read by hide to
     * choose the slide-out direction.
     */
    private int side;

    public interface BackPressListener {
        void onBackPressed();
    }

    public void setBackPressListener(BackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }

    public AudioFloatPanelView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.__pamina_audio_float_panel, this, true);
        setOrientation(VERTICAL);
        container = (LinearLayout) findViewById(R.id.pamina_audio_window_overlay_panel_container);
        titleView = (TextView) findViewById(R.id.pamina_audio_window_overlay_panel_title);
        closeView = (ImageView) findViewById(R.id.pamina_audio_window_overlay_panel_close);
        // Starts at the show animation's end colour.
        setBackgroundColor(Color.parseColor("#E5EFEFEF"));
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        int closeWidth = res.getDimensionPixelSize(R.dimen.__pamina_audio_float_panel_close_img_w);
        int waveWidth = res.getDimensionPixelSize(R.dimen.__pamina_audio_wave_view_w);
        // Title width in pixels: half the screen width, minus the close image width, minus half
        // the wave width. For example, 1080/2 - 96 - 60/2 = 414.
        titleView.setWidth(dm.widthPixels / 2 - closeWidth - waveWidth / 2);

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(Color.WHITE);
        container.setBackground(shape);
        if (Build.VERSION.SDK_INT >= 21) {
            container.setElevation(dm.density * 5 + 0.5f);
        }
        visible = false;
    }

    public void show(String title, float x, float y) {
        // A second show while visible is ignored, including its new title and position.
        if (visible) {
            return;
        }
        visible = true;
        setVisibility(VISIBLE);

        setTitle(title);
        // Positioning runs before the slide so the card's gravity and corners already match the
        // side it slides in from.
        updatePosition(x, y);

        // ArgbEvaluator blends each colour channel separately. Plain int interpolation of packed
        // colours would pass through unrelated hues.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "backgroundColor",
                0x00EFEFEF, 0xE5EFEFEF);
        animator.setEvaluator(new ArgbEvaluator());
        animator.setDuration(200);
        animator.start();

        // The card slides horizontally from one full width of itself off-screen (fromX -1 when x
        // is 0, otherwise +1) to its laid-out position.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, x == 0 ? -1 : 1,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        container.setAnimation(animation);
        animation.setDuration(200);
        animation.start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events while visible are intercepted. Home and Menu hide the panel, while
        // Back does not. For these three keys a registered listener is called and the event is
        // consumed. Without a listener, or for any other key, normal dispatch runs.
        if (visible && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_HOME:
                    hide();
                    break;
                case KeyEvent.KEYCODE_MENU:
                    hide();
                    break;
                case KeyEvent.KEYCODE_BACK:
                    break;
                default:
                    return super.dispatchKeyEvent(event);
            }
            if (backPressListener != null) {
                backPressListener.onBackPressed();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setCloseClickListener(OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        // A null or empty title keeps the previous text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setTitleClickListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    public void hide() {
        if (!visible) {
            return;
        }
        visible = false;
        // The backdrop is set to transparent at once, and the animator then replays the fade from
        // the shown colour.
        setBackgroundColor(Color.parseColor("#00EFEFEF"));
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "backgroundColor",
                0xE5EFEFEF, 0x00EFEFEF);
        animator.setEvaluator(new ArgbEvaluator());
        animator.setDuration(200);
        animator.start();

        // The card slides from its place to one full width of itself toward the recorded side.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, side == 0 ? -1 : 1,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        container.setAnimation(animation);
        animation.setDuration(200);
        animation.start();
        animation.setAnimationListener(new HideAnimationListener(this));
    }

    /**
     * 根据位置, 立即更新容器的显示位置
     */
    private void updatePosition(float x, float y) {
        Resources resources = getContext().getResources();
        int statusBar = DisplayUtils.getStatusBarHeight(getContext());
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Before the first layout pass getHeight is 0, so the measured height is used instead.
        int containerHeight = container.getHeight() != 0 ? container.getHeight() :
                container.getMeasuredHeight();
        GradientDrawable shape = (GradientDrawable) container.getBackground();
        // Half the card height as the radius rounds the open-side ends into semicircles.
        int radius = containerHeight / 2;

        // An x of exactly 0 means the icon sits on the left edge. Any other value puts the card on
        // the right, with its edge-side corners squared.
        if (x == 0) {
            // 左侧
            setGravity(Gravity.START);
            side = 0;
            applyCornerRadii(shape, new float[]{0, radius, radius, 0});
        } else {
            setGravity(Gravity.END);
            side = 1;
            applyCornerRadii(shape, new float[]{radius, 0, 0, radius});
        }

        LayoutParams containerParams = (LayoutParams) container.getLayoutParams();
        // 10 dp rounded to pixels; at density 3 this is 30.
        int margin10 = (int) (dm.density * 10 + 0.5f);
        int canvasHeight = dm.heightPixels - statusBar;
        int waveViewHeight = resources.getDimensionPixelSize(R.dimen.__pamina_audio_float_icon_h);
        // The card goes below the icon unless it would run past the visible height. For example,
        // with canvas 1800, y 1500, icon height 150, card 200 and margin 30: 1500+150+200+60 =
        // 1910 ≥ 1800, so topMargin = 1500-200-30 = 1270, above the icon. With y 400 it goes below
        // at 400+150+30 = 580.
        if (y + waveViewHeight + containerHeight + margin10 * 2 >= canvasHeight) {
            containerParams.topMargin = (int) y - containerHeight - margin10;
        } else {
            containerParams.topMargin = (int) y + waveViewHeight + margin10;
        }
        container.setLayoutParams(containerParams);
    }

    /**
     * @param radius 4 element
     */
    private void applyCornerRadii(GradientDrawable shape, float[] radius) {
        // Same corner expansion as on the icon: four corner radii become eight x/y values, and a
        // null shape or a wrongly sized array is ignored.
        if (shape != null && radius != null && radius.length == 4) {
            shape.setCornerRadii(new float[]{
                    radius[0], radius[0],
                    radius[1], radius[1],
                    radius[2], radius[2],
                    radius[3], radius[3]
            });
        }
    }
}
