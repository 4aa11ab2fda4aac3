package com.calbedor.uikit.picture.listener;

import android.widget.FrameLayout;

import com.calbedor.uikit.picture.bean.PictureEntity;

/**
 * Fills the page of an entity that is neither a picture nor a gif (e.g. a video) into the given
 * container.
 */
public interface OuterExtendLayout {
    void onExtendLayout(FrameLayout container, PictureEntity entity, int position);
}
