/*
 * Builds a mini-program title bar from an inflated layout with a back icon, title text, loading
 * indicator and a row of menu buttons, plus a capsule view created in code. The bar must sit
 * inside PAMiniNavigationLayout, because on attach it moves the capsule into that parent at the
 * top right. In GJG style it also listens to title layout changes to adjust the title's left
 * padding. Colour setters fan out to several views: setBackgroundColor restyles the capsule and
 * the menu item backgrounds to contrast with the bar, and setFrontColor tints the title, back
 * icon, menu buttons and capsule icons. resetViewStyle switches between the two styles.
 */
package com.pingan.mini.pgmini.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.mini.base.R;
import com.pingan.mini.pgmini.utils.ColorUtil;

import java.util.List;

/**
 * 小程序标题导航栏
 */
public class PAMiniNavigationBar extends RelativeLayout implements View.OnLayoutChangeListener {

    TextView tvTitle;

    private ImageView tv_mini_page_back;

    /**
     * Created in code rather than inflated; once attached it lives in the parent layout, not
     * inside this bar.
     */
    PAMiniCapsuleView capsuleView;

    private ProgressBar mIndicator;

    private LinearLayout menuLayout;

    public PAMiniNavigationBar(Context context) {
        this(context, null);
    }

    public PAMiniNavigationBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // initView must run before setBackgroundColor below, because the overridden
        // setBackgroundColor restyles capsuleView and menuLayout.
        initView(context);
        int backgroundColor = Color.WHITE;
        if (attrs != null) {
            int defVal = -1;
            // A literal colour in android:background is read as an int; otherwise the -1 default
            // comes back and the attribute is resolved as a colour resource, falling back to white
            // when it is absent.
            backgroundColor = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "background", defVal);
            if (defVal == backgroundColor) {
                backgroundColor = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", android.R.color.white);
                backgroundColor = ContextCompat.getColor(context, backgroundColor);
            }
        }
        setBackgroundColor(backgroundColor);

        Resources resources = getResources();
        // Left padding uses the left dimen and right padding the general one; setBackVisibility
        // later rewrites the left value.
        setPadding(resources.getDimensionPixelSize(R.dimen.__pamini_title_view_padding_left), 0,
                resources.getDimensionPixelSize(R.dimen.__pamini_title_view_padding), 0);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pamini_view_mini_page_title, this, true);
        this.tvTitle = findViewById(R.id.tv_mini_page_title);
        tv_mini_page_back = findViewById(R.id.tv_mini_page_back);
        mIndicator = findViewById(R.id.mini_page_title_loading_indicator);
        menuLayout = findViewById(R.id.menuLayout);
        // The capsule gets a fixed id before onAttachedToWindow moves it into the parent layout.
        capsuleView = new PAMiniCapsuleView(context);
        capsuleView.setId(com.pingan.mini.pgmini.R.id.__pamina_capsule_view);
        // resetViewStyle runs during construction, so isGJGStyle and getHostAppId are already
        // consulted here.
        resetViewStyle();
    }
    /**
     * 是否是 GJG 的样式
     */
    public boolean isGJGStyle() {
        // Compares the id from getHostAppId with one fixed id; the result drives resetViewStyle
        // and whether the title layout listener is registered.
        return TextUtils.equals(getHostAppId(), "PA00200000000_01_APP");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching to any other parent fails fast, because the capsule is placed in the parent as
        // a sibling of this bar.
        if (!(getParent() instanceof PAMiniNavigationLayout)) {
            throw new IllegalStateException(String.format("%s must be added to %s.", getClass().getSimpleName(),
                    PAMiniNavigationLayout.class.getName()));
        }

        PAMiniNavigationLayout parent = (PAMiniNavigationLayout) getParent();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.__pamina_capsule_view_margin_right);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.__pamina_capsule_view_margin_top);
        // Re-attaching to the same parent leaves the capsule as it is; otherwise it is first
        // detached from any previous ViewGroup, since addView throws for a child that already has
        // a parent.
        if (capsuleView.getParent() != parent) {
            if (capsuleView.getParent() instanceof ViewGroup) {
                ((ViewGroup) capsuleView.getParent()).removeView(capsuleView);
            }
            parent.addView(capsuleView, params);
        }

        // Queued on the UI thread's message queue, so it runs after this attach call has returned.
        post(new TitleLayoutRunnable(this));
        // Paired with the unregister in onDetachedFromWindow; both calls return early unless
        // isGJGStyle is true.
        registerTitleLayoutChangeListener(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        registerTitleLayoutChangeListener(false);
    }

    private void registerTitleLayoutChangeListener(boolean register) {
        if (!isGJGStyle()) {
            return;
        }

        if (register) {
            tvTitle.addOnLayoutChangeListener(this);
        } else {
            tvTitle.removeOnLayoutChangeListener(this);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        updateTitleLayout();
    }

    private void updateTitleLayout() {
        // 按右侧内边距与标题左边界的差值调整标题左内边距
        int offset = this.getPaddingRight() - tvTitle.getLeft();
        // Example: a bar right padding of 48 px and a title left edge at 30 px give an offset of
        // 18, so the title gets 18 px of left padding and 0 on the right; a title starting at or
        // past 48 px gets 0 on both sides. Top and bottom padding are kept.
        if (offset > 0) {
            tvTitle.setPadding(offset, tvTitle.getPaddingTop(), 0, tvTitle.getPaddingBottom());
        } else {
            tvTitle.setPadding(0, tvTitle.getPaddingTop(), 0, tvTitle.getPaddingBottom());
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec from the parent is ignored; the bar is always measured at exactly the
        // title bar height dimen, while the width spec is passed through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getResources().
                getDimensionPixelSize(R.dimen.__pamini_mina_title_bar_height), MeasureSpec.EXACTLY));
    }

    public String getTitle() {
        return tvTitle.getText().toString();
    }

    public void setTitle(String title) {
        // A null title is shown as an empty string.
        this.tvTitle.setText(title == null ? "" : title);
    }

    public void setTitleOnClickListener(OnClickListener onClickListener) {
        tvTitle.setOnClickListener(onClickListener);
    }

    public void setBackIcon(@DrawableRes int backIconRes) {
        tv_mini_page_back.setImageResource(backIconRes);
        // Clears the side padding that resetViewStyle put on the back icon; the other two
        // overloads do the same.
        tv_mini_page_back.setPadding(0, 0, 0, 0);
    }

    public void setBackIcon(Bitmap iconBitmap) {
        tv_mini_page_back.setImageBitmap(iconBitmap);
        tv_mini_page_back.setPadding(0, 0, 0, 0);
    }

    public void setBackIcon(Drawable drawable) {
        tv_mini_page_back.setImageDrawable(drawable);
        tv_mini_page_back.setPadding(0, 0, 0, 0);
    }

    public void setBackOnClickLisntner(OnClickListener onClickListener) {
        tv_mini_page_back.setOnClickListener(onClickListener);
    }

    public void setCloseOnClickListener(OnClickListener closeOnClickListener) {
        this.capsuleView.setCloseOnClickListener(closeOnClickListener);
    }

    public void setMoreOnClickListener(OnClickListener moreOnClickListener) {
        this.capsuleView.setMoreOnClickListener(moreOnClickListener);
    }

    public void setBackColor(int color) {
        // Tints only the drawable present now; a drawable set later by setBackIcon or
        // resetViewStyle is not tinted by this call.
        Drawable backDrawable = tv_mini_page_back.getDrawable();
        if (backDrawable != null) {
            backDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setTitleTextColor(int color) {
        this.tvTitle.setTextColor(color);
    }

    public void setCapsuleIconColor(int color) {
        this.capsuleView.setCapsuleIconColor(color);
    }

    public void setCapsuleStyle(int style) {
        this.capsuleView.setCapsuleStyle(style);
    }

    public void setMoreEnable(boolean isEnable) {
        this.capsuleView.setMoreEnable(isEnable);
    }

    public void setTitleVisibility(boolean isVisible) {
        this.tvTitle.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setCapsuleViewVisibility(boolean isVisible) {
        this.capsuleView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setBackVisibility(boolean isVisible) {
        this.tv_mini_page_back.setVisibility(isVisible ? VISIBLE : GONE);
        // When the back icon is hidden, the left padding becomes the left padding dimen; when it
        // is shown, the left padding is 0. The other sides are kept.
        this.setPadding(!isVisible ? getResources().getDimensionPixelSize(R.dimen.__pamini_title_view_padding_left) : 0,
                getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @SuppressLint("NewApi")
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);

        // Light backgrounds get one fill and stroke pair and dark ones another, as chosen by
        // ColorUtil.isLightColor. The same pair goes to the capsule and to every menu item whose
        // background is a GradientDrawable, which gets a 1 px stroke.
        int capsuleFillColor = Color.parseColor(ColorUtil.isLightColor(color) ? "#99ffffff" : "#19000000");
        int capsuleStrokeColor = Color.parseColor(ColorUtil.isLightColor(color) ? "#1945484b" : "#23ffffff");
        capsuleView.setBackgroundStyle(capsuleFillColor, capsuleStrokeColor);

        for (int i = 0; i < getMenuLayout().getChildCount(); i++) {
            Drawable drawable = getMenuLayout().getChildAt(i).getBackground();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(capsuleFillColor);
                ((GradientDrawable) drawable).setStroke(1, capsuleStrokeColor);
            }
        }
    }

    public void setFrontColor(int frontColor) {
        setTitleTextColor(frontColor);
        setBackColor(frontColor);
        // Each menu child must contain a Button with id menuButton, as the items built by setMenus
        // do. Index 0 of getCompoundDrawables is the left drawable, which is tinted when present.
        for (int i = 0; i < getMenuLayout().getChildCount(); i++) {
            View childView = getMenuLayout().getChildAt(i);
            Button btn = childView.findViewById(R.id.menuButton);
            Drawable drawable = btn.getCompoundDrawables()[0];
            if (drawable != null) {
                drawable.setColorFilter(frontColor, PorterDuff.Mode.SRC_IN);
            }
            btn.setTextColor(frontColor);
        }
        capsuleView.setCapsuleIconColor(frontColor);
    }

    public String getHostAppId() {
        return "";
    }

    public void showNavigationBarLoading() {
        this.mIndicator.setVisibility(View.VISIBLE);
    }

    public void hideNavigationBarLoading() {
        this.mIndicator.setVisibility(View.GONE);
    }

    public LinearLayout getMenuLayout() {
        return menuLayout;
    }

    public <T> void setMenus(List<T> listMenuData, NavMenuItemViewBinder<T> navMenuItemViewBinder) {
        // Null or empty data, or a missing binder, adds nothing. Items are appended after any
        // existing menus, and nothing is cleared first.
        if (listMenuData == null || listMenuData.isEmpty() || navMenuItemViewBinder == null) {
            return;
        }

        for (T item : listMenuData) {
            // Inflated with attachToRoot false so the layout params come from menuLayout; the view
            // is then added explicitly after the binder has filled the button.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.__pamini_item_nav_menu, menuLayout, false);
            Button btn = view.findViewById(R.id.menuButton);
            navMenuItemViewBinder.bind(btn, item);
            menuLayout.addView(view);
        }

    }

    public void resetViewStyle() {
        // GJG style uses its own back icon, hides the menus and centres the title; otherwise the
        // bar uses the default icon, shows the menus and aligns the title to the start.
        if (isGJGStyle()) {
            tv_mini_page_back.setImageResource(R.drawable.ic_mini_page_title_back_jgj);
            menuLayout.setVisibility(GONE);
            tvTitle.setGravity(Gravity.CENTER);
        } else {
            tv_mini_page_back.setImageResource(R.drawable.ic_mini_page_title_back);
            menuLayout.setVisibility(VISIBLE);
            tvTitle.setGravity(Gravity.START);
        }
        // In both styles the back icon's left and right padding are reset to the same dimen;
        // setBackIcon later removes it.
        int paddingLeftRight = getResources().getDimensionPixelSize(R.dimen.__pamini_title_view_padding);
        tv_mini_page_back.setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
        // The capsule refreshes its icons as well, so a style switch also reaches the capsule.
        capsuleView.updateIcons();
    }

    /**
     * Callback that setMenus uses to fill each inflated menu Button from one data item.
     */
    public interface NavMenuItemViewBinder<T> {
        void bind(Button btn, T t);
    }
}
