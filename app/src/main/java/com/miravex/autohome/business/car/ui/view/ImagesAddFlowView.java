/*
 * Shows a set of picked local images as thumbnails, followed by an add tile, spread across four
 * column containers. The views list keeps the tiles in display order. After each change,
 * notifyViews empties every container and deals the tiles out again in round-robin order.
 * addImages replaces both the paths and the tiles. Each thumbnail's delete button removes its own
 * path and tile and then brings the add tile back. Taps on the add tile go to OnAddListener.
 */
package com.miravex.autohome.business.car.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miravex.autohome.R;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.image.core.DisplayImageOptions;
import com.miravex.autohome.common.view.image.core.ImageLoader;
import com.miravex.autohome.common.view.image.core.assist.FailReason;
import com.miravex.autohome.common.view.image.core.assist.ImageScaleType;
import com.miravex.autohome.common.view.image.core.assist.ImageSize;
import com.miravex.autohome.common.view.image.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ImagesAddFlowView extends LinearLayout implements View.OnClickListener {
    /**
     * Container i receives tiles i, i+4, i+8 and so on, in the order of views.
     */
    private LinearLayout[] conteners;

    public interface OnAddListener {
        void onAddClick();
    }

    private OnAddListener listener;

    private int maxPic = Integer.MAX_VALUE;
    /**
     * Holds the local file paths, in the same order as the picture tiles in views.
     */
    private ArrayList<String> data = new ArrayList<String>();
    private List<View> views = new ArrayList<View>();
    /**
     * A single add tile is reused throughout, and views holds it at most once: addImages clears
     * the list before adding it, and the delete handler checks contains first.
     */
    private View addView;

    public ImagesAddFlowView(Context context) {
        super(context);
        init(context);

    }

    public ImagesAddFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    private Context context;

    private void init(Context context) {
        // This must be assigned before createAddView runs, because both tile builders inflate with
        // this field.
        this.context = context;
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.car_item_image_add_layout, null);
        this.addView(layout);
        conteners = new LinearLayout[4];
        conteners[0] = (LinearLayout) layout.findViewById(R.id.ll_layout_container1);
        conteners[1] = (LinearLayout) layout.findViewById(R.id.ll_layout_container2);
        conteners[2] = (LinearLayout) layout.findViewById(R.id.ll_layout_container3);
        conteners[3] = (LinearLayout) layout.findViewById(R.id.ll_layout_container4);

        // The starting state is the add tile on its own in the first container.
        addView = createAddView();
        views.add(addView);
        notifyViews();

    }

    // 将所有子视图依次轮流分配到各列容器中
    private void notifyViews() {
        // Every tile is detached first, because Android's ViewGroup.addView throws
        // IllegalStateException for a child that still has a parent. For example, six tiles put
        // tiles 0 to 3 into containers 0 to 3, then the index wraps, so tile 4 goes to container 0
        // and tile 5 to container 1.
        for (LinearLayout l : conteners) {
            l.removeAllViews();
        }
        int i = 0;
        for (View v : views) {
            if (i == conteners.length) {
                i = 0;
            }
            conteners[i].addView(v);
            ++i;
        }

    }

    /**
     * The add tile is added only when fewer than maxPicCanSelect paths were given, or when d is
     * null. For example, with a maximum of 3, two paths give two thumbnails plus the add tile,
     * while three paths give no add tile.
     */
    public void addImages(ArrayList<String> d, int maxPicCanSelect) {
        this.maxPic = maxPicCanSelect;
        this.data.clear();
        this.views.clear();
        if (d != null) {
            this.data.addAll(d);
            for (String str : this.data) {
                View view = createPicItemView(str);
                views.add(view);
            }
        }
        if (d == null || d.size() < maxPicCanSelect) {
            views.add(addView);
        }
        notifyViews();
    }

    /**
     * Returns the internal list itself, so the caller sees removals made by the delete buttons,
     * and the view sees any change the caller makes.
     */
    public ArrayList<String> getImages() {
        return data;
    }

    public void setOnAddClickListener(OnAddListener l) {
        listener = l;
    }

    @Override
    public void onClick(View v) {
        // Reacts only to a view with the id ll_addimage_item_layout; the add tile has its own
        // listener in createAddView.
        switch (v.getId()) {
        case R.id.ll_addimage_item_layout:
            if (listener != null)
                listener.onAddClick();
            break;
        }

    }

    private View createAddView() {
        View view = LayoutInflater.from(context).inflate(R.layout.car_item_image_add, null);
        ImageView ivimage = (ImageView) view.findViewById(R.id.iv_image_add_image);
        ImageView ivdelete = (ImageView) view.findViewById(R.id.iv_image_add_delete);
        ivdelete.setVisibility(View.GONE);
        ivimage.setImageDrawable(SkinsUtil.getDrawable(getContext(), "feedback_image_add"));
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAddClick();
            }
        });

        return view;
    }

    private View createPicItemView(final String url) {

        final View view = LayoutInflater.from(context).inflate(R.layout.car_item_image_add, null);
        final ImageView ivimage = (ImageView) view.findViewById(R.id.iv_image_add_image);
        ImageView ivdelete = (ImageView) view.findViewById(R.id.iv_image_add_delete);
        // remove(url) drops the first path equal to url. The add tile is then appended at the end
        // if it is absent, so removing one image from a full set shows the add tile again.
        ivdelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                data.remove(url);
                views.remove(view);
                if (!views.contains(addView)) {
                    views.add(addView);
                }
                notifyViews();

            }
        });
        ivdelete.setImageDrawable(SkinsUtil.getDrawable(getContext(), "publish_icon_delete"));
        // This placeholder stays in place until the bitmap arrives, and it remains if loading
        // fails, since onLoadingFailed does nothing.
        ivimage.setImageDrawable(SkinsUtil.getDrawable(getContext(), "feedback_image_bg"));
        // The memory cache is off, and the image is decoded at a power-of-two reduction toward the
        // target size.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
        int w = ScreenUtils.dpToPxInt(getContext(), 60);
        ImageLoader.getInstance().loadImage("file://" + url, new ImageSize(w, w), options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ivimage.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        return view;
    }

}
