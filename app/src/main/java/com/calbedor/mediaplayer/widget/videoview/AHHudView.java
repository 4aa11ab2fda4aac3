/*
 * Hosts a table of extra player information inside this frame layout. The table is inflated once
 * when the view is constructed and handed to an InfoHudViewHolder, and setMediaPlayer forwards the
 * player to that holder.
 */
package com.calbedor.mediaplayer.widget.videoview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;

import com.calbedor.mediaplayer.R;
import com.calbedor.mediaplayer.widget.player.IMediaPlayer;

/**
 * @Descriprition 播放器的附加信息显示view
 */
public class AHHudView extends FrameLayout {

    private InfoHudViewHolder mHudViewHolder;

    public AHHudView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AHHudView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AHHudView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        // Inflating with this view as the parent attaches the layout's contents directly under
        // this FrameLayout, so the table is found inside it.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.table_media_info, this);
        TableLayout table = (TableLayout) root.findViewById(R.id.table);
        mHudViewHolder = new InfoHudViewHolder(getContext(), table);
    }

    /**
     * The holder is created in every constructor, so this can be called at any time after
     * construction.
     */
    public void setMediaPlayer(IMediaPlayer mediaPlayer) {
        mHudViewHolder.setMediaPlayer(mediaPlayer);
    }
}
