/*
 * Leanback-style presenter that binds VideoBizViewData items to playlist rows showing a thumbnail,
 * duration and title. Focus scales a row to 1.04, marks the thumbnail container and title selected
 * and shows a selection icon. It lets the title use two lines and drops the thumbnail's bottom
 * rounded corners; losing focus undoes all of this. Remote key-down events go to the listener set
 * through setTvFocusChangeListener, which works as in the definition presenter. Back and
 * centre/Enter are consumed, and direction keys are only reported.
 */
package com.calbedor.common.player.widget.commvideo.tvvideo;

import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.common.player.R;
import com.calbedor.common.player.imageview.VideoBottomRoundCornerImageView;
import com.calbedor.common.player.listener.InnerSimpleTvFocusEventChangeListener;
import com.calbedor.common.player.model.VideoBizViewData;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.widget.leanback.widget.Presenter;
import com.calbedor.mediaplayer.utils.AHVideoPlayerUtils;

public class TVPlayListPresenter extends Presenter {
    private static final String TAG = TVPlayListPresenter.class.getSimpleName();
    private InnerSimpleTvFocusEventChangeListener tvFocusChangeListener;
    /**
     * Static, so the value is shared by every instance of this presenter. It is read only when a
     * view holder is built, so it must be set before rows are created. 0 means no placeholder.
     */
    private static int mItemDefaultPlaceHolderResId;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View viewItem = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.ahlib_tv_videoplayer_playlist_item, null);
        return new TVPlaylistViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        final TVPlaylistViewHolder vh = (TVPlaylistViewHolder) viewHolder;
        // The cast assumes every item in this row's adapter is a VideoBizViewData.
        VideoBizViewData videoInfo = (VideoBizViewData) item;
        //赋值
        vh.mTitleTv.setText(videoInfo.getTitle());
        // The duration is cast to int before formatting, so a value above Integer.MAX_VALUE wraps.
        vh.durationTv.setText(AHVideoPlayerUtils.stringForTime((int) videoInfo.getDuration()));
        vh.mThumbIv.setImageUrl(videoInfo.getImg());
        // Focus and key listeners are replaced on each bind, so a recycled holder reports to this
        // presenter's current listener.
        vh.itemRootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusStatus(v, vh);
                } else {
                    normalStatus(v, vh);
                }
            }
        });

        vh.itemRootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                LogUtils.d(TAG, "onKey TVPlayListPresenter, keyCode = " + keyCode + ", action = " + event.getAction());

                // Only ACTION_DOWN is inspected, and with no listener set every key returns false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (tvFocusChangeListener != null) {

                        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) { //下 键

                            tvFocusChangeListener.onDpadDownKeyPress();

                        } else if (keyCode == KeyEvent.KEYCODE_BACK) { //后退 键

                            tvFocusChangeListener.onBackKeyPress();
                            return true;

                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                                || keyCode == KeyEvent.KEYCODE_ENTER) { //点击键

                            tvFocusChangeListener.onDpadCenterKeyPress();
                            return true;

                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) { //上键

                            tvFocusChangeListener.onDpadUpKeyPress();

                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) { //左键

                            tvFocusChangeListener.onDpadLeftKeyPress();

                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { //右键

                            tvFocusChangeListener.onDpadRightKeyPress();

                        }

                    }

                    // False for direction keys lets the framework's own focus search still run
                    // after the listener is told.
                    return false;
                }

                return false;
            }
        });
    }

    private void focusStatus(View view, TVPlaylistViewHolder vh) {
        if (view == null) return;
        // Both branches animate the same scale. Before API 21 the parent, assumed to be a
        // ViewGroup, is also asked to relayout and redraw.
        if (Build.VERSION.SDK_INT >= 21) {
            ViewCompat.animate(view)
                    .scaleX(1.04f)
                    .scaleY(1.04f)
                    .start();
        } else {
            ViewCompat.animate(view)
                    .scaleX(1.04f)
                    .scaleY(1.04f)
                    .start();
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.requestLayout();
            parent.invalidate();
        }

        onItemFocus(view, vh);
    }

    /**
     * Overridable hook. It changes only the holder's child views, never the focused view passed
     * in.
     */
    protected void onItemFocus(View view, TVPlaylistViewHolder vh) {
        vh.thumbContainerView.setSelected(true);
        vh.mTitleTv.setSelected(true);
        vh.mCurrentSelectIconIv.setVisibility(View.VISIBLE);
        // Allows two title lines while focused; onItemGetNormal drops this back to one.
        vh.mTitleTv.setMaxLines(2);
        //将底部圆角给去掉
        vh.mThumbIv.setShowBottomRoundCorner(false);
    }

    private void normalStatus(View view, TVPlaylistViewHolder vh) {
        if (view == null) return;
        // Also resets translationZ on API 21+, which focusStatus does not change here.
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

    protected void onItemGetNormal(View view, TVPlaylistViewHolder vh) {
        vh.thumbContainerView.setSelected(false);
        vh.mTitleTv.setSelected(false);
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift as
        // focus moves.
        vh.mCurrentSelectIconIv.setVisibility(View.INVISIBLE);
        vh.mTitleTv.setMaxLines(1);
        //将底部圆角加上
        vh.mThumbIv.setShowBottomRoundCorner(true);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    /**
     * Looks up its children once, and applies the shared placeholder background only at
     * construction time.
     */
    public static class TVPlaylistViewHolder extends ViewHolder {
        View itemRootView;
        VideoBottomRoundCornerImageView mThumbIv;//缩略图
        TextView durationTv;//视频时长
        TextView mTitleTv;//视频标题
        ImageView mCurrentSelectIconIv;
        View thumbContainerView;

        public TVPlaylistViewHolder(View view) {
            super(view);
            itemRootView = view.findViewById(R.id.playlist_itemview);
            mThumbIv = (VideoBottomRoundCornerImageView) view.findViewById(R.id.tv_playlist_item_thumb);
            // With a resource id of 0 the thumbnail keeps the background from the layout.
            if(mItemDefaultPlaceHolderResId != 0){
                mThumbIv.setBackground(mThumbIv.getResources().getDrawable(mItemDefaultPlaceHolderResId));
            }
            durationTv = (TextView) view.findViewById(R.id.tv_playlist_item_duration);
            mTitleTv = (TextView) view.findViewById(R.id.tv_playlist_item_title);
            mCurrentSelectIconIv = (ImageView) view.findViewById(R.id.tv_playlist_item_current_select_icon);
            thumbContainerView = view.findViewById(R.id.playlist_item_thumb_container);
        }
    }

    public void setTvFocusChangeListener(InnerSimpleTvFocusEventChangeListener tvFocusChangeListener) {
        this.tvFocusChangeListener = tvFocusChangeListener;
    }

    /**
     * Writes the static field, so it affects holders that any instance of this presenter creates
     * afterwards, but not those already built.
     */
    public void setTVPlayListDefaultItemPlaceHolder(@DrawableRes int resId) {
        mItemDefaultPlaceHolderResId = resId;
    }
}
