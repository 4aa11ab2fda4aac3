/*
 * Shows a bottom-up drawer with reply, copy and cancel entries for a bulletin comment, colored
 * from the current skin. initViews inflates the layout into the drawer, wires all three entries to
 * one inner listener and applies the colors. The inner listener passes each click to the listener
 * given through setOutsideOnClickListener, then closes the drawer if it is open. While attached,
 * the view is registered with the application's skin observable and recolors on attach and on each
 * skin change. It unregisters on detach.
 */
package com.miravex.autohome.business.article.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.common.skin.ISkinUIObserver;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHUpDrawer;

public class AHBulletinCommentUpDrawer extends AHUpDrawer implements ISkinUIObserver {

    private LinearLayout mContainer;
    private TextView reply;
    private TextView copy;
    private TextView cancel;
    private View line1;
    private View line2;
    private OnClickListener mOutsideOnClickListener;
    private int mBgColor01;
    private int mTxtColor06;
    private int mTxtColor02;
    private int mBgColor03;
    /**
     * Kept so onSkinChanged, which takes no argument, can recolor with the construction context.
     */
    private Context ctx;

    public AHBulletinCommentUpDrawer(Context context) {
        super(context);
        this.ctx = context;
        initViews(context);
    }

    public AHBulletinCommentUpDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
        initViews(context);
    }

    private void initViews(Context context) {
        // The inflated layout carries its own cancel entry, wired below like reply and copy.
        setCancelButtonEnable(false);
        View view = View.inflate(context, R.layout.pop_comment_copy_reply, null);
        addDrawerChildView(view);

        mContainer = (LinearLayout) view.findViewById(R.id.ll_container);

        reply = (TextView) view.findViewById(R.id.rtv_reply);
        reply.setOnClickListener(mInsideOnClickListener);
        copy = (TextView) view.findViewById(R.id.rtv_copy);
        copy.setOnClickListener(mInsideOnClickListener);
        cancel = (TextView) view.findViewById(R.id.rtv_cancel);
        cancel.setOnClickListener(mInsideOnClickListener);
        line1 = view.findViewById(R.id.line_1);
        line2 = view.findViewById(R.id.line_2);

        // Colors are applied here so the drawer is skinned before it is ever attached;
        // onAttachedToWindow applies them again.
        changeColor(ctx);
    }

    /**
     * 皮肤增加.
     *
     * @param context
     */

    public void changeColor(Context context) {
        // All four colors are cached in fields. Cancel's background reads bgcolor03 again, and
        // copy and reply get the skinned list-item drawable instead of a flat color.
        mBgColor01 = SkinsUtil.getColor(context, "bgcolor01");
        mBgColor03 = SkinsUtil.getColor(context, "bgcolor03");
        mTxtColor06 = SkinsUtil.getColor(context, "textcolor06");
        mTxtColor02 = SkinsUtil.getColor(context, "textcolor02");
        mContainer.setBackgroundColor(mBgColor01);
        line1.setBackgroundColor(mBgColor03);
        line2.setBackgroundColor(mBgColor03);
        cancel.setTextColor(mTxtColor06);
        cancel.setBackgroundColor(SkinsUtil.getColor(context, "bgcolor03"));
        copy.setTextColor(mTxtColor06);
        copy.setBackgroundDrawable(SkinsUtil.getDrawable(context, "bg_list_item"));
        reply.setTextColor(mTxtColor06);
        reply.setBackgroundDrawable(SkinsUtil.getDrawable(context, "bg_list_item"));
    }



    /**
     * The listener receives the clicked view, so it can tell reply, copy and cancel apart by id.
     * It runs before the drawer closes.
     */
    public void setOutsideOnClickListener(OnClickListener listener) {
        mOutsideOnClickListener = listener;
    }

    private OnClickListener mInsideOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no outside listener set, a click still closes the drawer.
            if (mOutsideOnClickListener != null) {
                mOutsideOnClickListener.onClick(v);
            }
            if (isOpenDrawer()) {
                closeDrawer();
            }
        }
    };

    @Override
    public void onSkinChanged() {
        changeColor(ctx);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This registration pairs with unregistered in onDetachedFromWindow. The onSkinChanged
        // call right after it picks up any skin change made while the view was detached.
        MyApplication.getInstance().getAtSkinObserable().registered(this);
        onSkinChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MyApplication.getInstance().getAtSkinObserable().unregistered(this);
    }
}
