/*
 * A list item that shows a title, a count, a "view all" link and a grid of image thumbnails laid
 * out three per row. The constructor inflates the layout and applies the skin colors. Callers then
 * set the texts and listeners and call addList, which rebuilds every row from scratch. Taps on a
 * thumbnail report that image's index in the supplied list through OnItemClickListener, and
 * onSkinChanged recolors the three text views.
 */
package com.miravex.autohome.business.car.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.ImageEntity;
import com.miravex.autohome.common.skin.ISkinUIObserver;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

public class CarPicItemLayout extends LinearLayout implements ISkinUIObserver {
    private TextView tvTitle;
    private TextView tvNumber;
    private TextView tvAll;
    private Context context;
    private LinearLayout container;
    /**
     * Copy of the list last passed to addList, cleared and refilled on each call.
     */
    private List<ImageEntity> list = new ArrayList<ImageEntity>();
    /**
     * Read when a click happens rather than when rows are built, so a listener set after addList
     * still receives taps.
     */
    OnItemClickListener listener;


    public CarPicItemLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.module_list_photoitem, this);

        container = (LinearLayout) findViewById(R.id.module_listitem_photoitem_container);
        tvTitle = (TextView) findViewById(R.id.module_list_photoitem_type_tv);
        tvNumber = (TextView) findViewById(R.id.module_list_photoitem_type_number_tv);
        tvAll = (TextView) findViewById(R.id.module_list_photoitem_type_all);
        // Must run after the text views are looked up, because it dereferences all three.
        onSkinChanged();
    }


    public void setTitleText(String text) {
        tvTitle.setText(text);
    }



    public void setNumberText(String text) {
        tvNumber.setText(text);
    }

    /**
     * The link receives this layout's tag only if a tag is already set when this is called, so set
     * the tag first if the listener reads it from the clicked view.
     */
    public void setOnMoreClickListener(OnClickListener listener) {
        if (getTag() != null) {
            tvAll.setTag(getTag());
        }
        tvAll.setOnClickListener(listener);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void addList(List<ImageEntity> list) {
        container.removeAllViews();
        this.list.clear();
        this.list.addAll(list);
        // Images are laid out three per row
        int row = 0;
        // Ceiling division: 7 images gives 7 / 3 = 2 with a remainder, so 3 rows. An empty list
        // gives 0 rows and leaves the container empty.
        if (list.size() % 3 == 0) {
            row = list.size() / 3;
        } else {
            row = list.size() / 3 + 1;
        }
        for (int i = 0; i < row; i++) {
            View view = View.inflate(context, R.layout.module_listitem_photo, null);
            LinearLayout ll = (LinearLayout) view;
            for (int j = i * 3; j < (i + 1) * 3; j++) {
                // j % 3 selects the column, so each inflated row must contain three
                // RemoteImageView children in order.
                RemoteImageView riv = (RemoteImageView) ll.getChildAt(j % 3);
                // Slots past the end of the list are made INVISIBLE rather than GONE, so they keep
                // their space and a partial last row stays aligned.
                if (j <= list.size() - 1) {
                    final ImageEntity image = list.get(j);
                    // Each listener captures its own index, so the first image of the third row
                    // reports 6.
                    final int position = j;
                    riv.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onClick(position);
                            }
                        }
                    });
                    if (image.getSmallPic() == null || image.getSmallPic().equals("")) {
                        riv.setVisibility(View.INVISIBLE);
                    } else {
                        riv.setVisibility(View.VISIBLE);
                        // A placeholder drawable is shown while the remote image at that URL
                        // loads.
                        riv.setImageDrawable(SkinsUtil.getDrawable(getContext(), "logo_180_136"));
                        riv.setImageUrl(image.getSmallPic());
                    }
                } else {
                    riv.setVisibility(View.INVISIBLE);
                }
            }
            container.addView(view);
        }

    }


    public interface OnItemClickListener {
        public void onClick(int position);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onSkinChanged() {
        tvTitle.setTextColor(SkinsUtil.getColor(getContext(), "textcolor06"));
        tvNumber.setTextColor(SkinsUtil.getColor(getContext(), "textcolor05"));
        tvAll.setTextColor(SkinsUtil.getColor(getContext(), "textcolor02"));
    }
}
