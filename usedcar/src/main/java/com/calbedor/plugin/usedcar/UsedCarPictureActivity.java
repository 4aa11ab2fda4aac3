package com.calbedor.plugin.usedcar;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.mainlib.business.ui.selectimg.bean.ImageEntity;
import com.calbedor.mainlib.business.ui.selectimg.view.RemoteImageView;

import java.util.ArrayList;

/**
 * The plug-in's picture page of a used car: its pictures to page through, from the one tapped,
 * with the car's name and the position ("3/12").
 */
public class UsedCarPictureActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is read whether the sender put it as a parcelable or a serializable list.
        final ArrayList<ImageEntity> images = (ArrayList<ImageEntity>) getIntent().getSerializableExtra("imglist");
        final String title = getIntent().getStringExtra("titleName");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final TextView titleView = new TextView(this);
        ViewPager pager = new ViewPager(this);
        root.addView(titleView);
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images == null ? 0 : images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                RemoteImageView image = new RemoteImageView(container.getContext());
                image.setImageUrl(images.get(position).getSmallPic());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                titleView.setText(title + " " + (position + 1) + "/" + images.size());
            }
        });
        int index = getIntent().getIntExtra("index", 0);
        titleView.setText(title + " " + (index + 1) + "/" + (images == null ? 0 : images.size()));
        pager.setCurrentItem(index);
    }
}
