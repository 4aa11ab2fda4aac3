/*
 * Builds a vertical card of three full-width, content-high frames (header, body, footer) and hands
 * each frame to a subclass hook during construction; it also holds an optional common callback
 * that callers set and read.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calbedor.mainlib.business.cardbox.nonoperate.interfaces.CardCommonCallback;

/**
 * 卡片：自上而下为头部、主体与尾部三个容器，由子类在 initHeaderView、initBodyView、initFooterView
 * 中填充，构造时即填充。
 */
@Deprecated
public abstract class BaseCardView extends LinearLayout implements CardInterface {

    protected Context mContext;
    private CardCommonCallback mCardCommonCallback;

    public BaseCardView(Context context) {
        super(context);
        init(context);
    }

    public BaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor calls this, so the hooks run inside the superclass constructor, before any
     * subclass field initializers or constructor body; a hook must not rely on subclass state.
     */
    private void init(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
        FrameLayout header = new FrameLayout(context);
        FrameLayout body = new FrameLayout(context);
        FrameLayout footer = new FrameLayout(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Hooks run only after all three frames are attached, so each frame already has this card
        // as its parent when filled.
        initHeaderView(header);
        initBodyView(body);
        initFooterView(footer);
    }

    /**
     * 卡片的公共回调，没有时为null
     */
    public CardCommonCallback getCardCommonCallback() {
        return mCardCommonCallback;
    }

    /**
     * Null is accepted and clears the callback, after which getCardCommonCallback returns null.
     */
    public void setCardCommonCallback(CardCommonCallback cardCommonCallback) {
        mCardCommonCallback = cardCommonCallback;
    }
}
