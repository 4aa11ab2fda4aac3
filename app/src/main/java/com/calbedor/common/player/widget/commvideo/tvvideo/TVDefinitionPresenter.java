/*
 * Leanback-style presenter that binds VideoInfo items to definition rows on a TV remote. Each
 * bound row scales up when it gains focus and scales back when it loses focus, and its padding
 * changes with focus. Remote key-down events go to the listener set through
 * setTvFocusChangeListener. Back and centre/Enter are consumed; direction keys are only reported,
 * so normal focus movement still happens.
 */
package com.calbedor.common.player.widget.commvideo.tvvideo;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.common.player.R;
import com.calbedor.common.player.listener.InnerSimpleTvFocusEventChangeListener;
import com.calbedor.common.player.model.VideoInfo;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.utils.ScreenUtils;
import com.calbedor.common.player.widget.leanback.widget.Presenter;

public class TVDefinitionPresenter extends Presenter {
    private static final String TAG = TVDefinitionPresenter.class.getSimpleName();
    /**
     * May be null; then no key is reported and every key event falls through unconsumed.
     */
    private InnerSimpleTvFocusEventChangeListener tvFocusChangeListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating with a null parent means the item root's own layout_ attributes are not
        // applied.
        View viewItem = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.ahlib_tv_videoplayer_definition_item, null);
        return new TVDefinitionViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        final TVDefinitionViewHolder vh = (TVDefinitionViewHolder) viewHolder;
        // The cast assumes every item in this row's adapter is a VideoInfo.
        VideoInfo videoInfo = (VideoInfo) item;
        //赋值
        vh.mDefinitionNameTv.setText(videoInfo.getDesp());
        // Listeners are set again on each bind, replacing those from the item the holder showed
        // before.
        vh.rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusStatus(v, vh);
                } else {
                    normalStatus(v, vh);
                }
            }
        });

        vh.rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                LogUtils.d(TAG, "onKey TVDefinitionPresenter, keyCode = " + keyCode + ", action = " + event.getAction());

                // Only ACTION_DOWN is inspected; key-up events always return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (tvFocusChangeListener != null) {

                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) { //上 键

                            tvFocusChangeListener.onDpadUpKeyPress();

                        } else if (keyCode == KeyEvent.KEYCODE_BACK) { //后退 键

                            tvFocusChangeListener.onBackKeyPress();
                            return true;

                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                                || keyCode == KeyEvent.KEYCODE_ENTER) { //点击键

                            tvFocusChangeListener.onDpadCenterKeyPress();
                            return true;

                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) { //下键

                            tvFocusChangeListener.onDpadDownKeyPress();

                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) { //左键

                            tvFocusChangeListener.onDpadLeftKeyPress();

                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { //右键

                            tvFocusChangeListener.onDpadRightKeyPress();

                        }

                    }

                    // Returning false for direction keys lets the framework still move focus after
                    // the listener has been told.
                    return false;
                }

                return false;
            }
        });

    }


    private void focusStatus(View view, TVDefinitionViewHolder vh) {
        if (view == null) return;
        // Both branches run the same scale animation. Below API 21 the parent is also relaid out
        // and redrawn, and the parent is assumed to be a ViewGroup.
        if (Build.VERSION.SDK_INT >= 21) {
            ViewCompat.animate(view)
                    .scaleX(1.09f)
                    .scaleY(1.09f)
                    .start();
        } else {
            ViewCompat.animate(view)
                    .scaleX(1.09f)
                    .scaleY(1.09f)
                    .start();
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.requestLayout();
            parent.invalidate();
        }

        // Runs after the animation has started, not after it finishes.
        onItemFocus(view, vh);
    }

    /**
     * Overridable hook. By default it marks the row selected and removes the container padding, so
     * the content fills the 10dp margin that onItemGetNormal adds.
     */
    protected void onItemFocus(View view, TVDefinitionViewHolder vh){
        view.setSelected(true);
        vh.mDefinitionContainerView.setPadding(0,0,0,0);
    }

    private void normalStatus(View view, TVDefinitionViewHolder vh) {
        if (view == null) return;
        // On API 21+ the elevation is also reset with translationZ(0), though focusStatus never
        // raises it here.
        if (Build.VERSION.SDK_INT >= 21) {
            ViewCompat.animate(view)
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .translationZ(0)
                    .start();
        } else {
            ViewCompat.animate(view)
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .start();
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.requestLayout();
            parent.invalidate();
        }

        onItemGetNormal(view, vh);
    }

    /**
     * Restores 10dp of padding on every side, converted to pixels for the item's context.
     */
    protected void onItemGetNormal(View view, TVDefinitionViewHolder vh){
        view.setSelected(false);
        vh.mDefinitionContainerView.setPadding(
                ScreenUtils.dpToPxInt(view.getContext(),10),
                ScreenUtils.dpToPxInt(view.getContext(),10),
                ScreenUtils.dpToPxInt(view.getContext(),10),
                ScreenUtils.dpToPxInt(view.getContext(),10));
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    /**
     * Finds the three child views once, when the holder is created, so binds do not repeat the
     * lookups.
     */
    public static class TVDefinitionViewHolder extends ViewHolder {
        View rootView;
        TextView mDefinitionNameTv;
        View mDefinitionContainerView;

        public TVDefinitionViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.tv_videoplayer_definition_item_root);
            mDefinitionNameTv = (TextView) view.findViewById(R.id.tv_videoplayer_definition_name);
            mDefinitionContainerView = view.findViewById(R.id.tv_videoplayer_definition_container);
        }
    }

    public void setTvFocusChangeListener(InnerSimpleTvFocusEventChangeListener tvFocusChangeListener) {
        this.tvFocusChangeListener = tvFocusChangeListener;
    }
}
