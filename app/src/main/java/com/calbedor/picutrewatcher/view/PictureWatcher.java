package com.calbedor.picutrewatcher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through pictures: each page is an ImageView that the Loader fills with the big picture of
 * its entity.
 */
public class PictureWatcher extends FrameLayout {

    /**
     * Loads url for the page at position and reports to callback.
     */
    public interface Loader {
        void load(Context context, int position, ImageView big, String url, LoadCallback callback);
    }

    public interface LoadCallback {
        void onLoadStarted(int position);

        void onResourceReady(int position, String url, Bitmap bitmap);

        void onLoadFailed(int position, String error);
    }

    private final ViewPager mPager;
    private final List<PictureEntity> mDataList = new ArrayList<>();
    private Loader mLoader;

    public PictureWatcher(Context context) {
        super(context);
        mPager = new ViewPager(context);
        mPager.setAdapter(new PicturePagerAdapter());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void show(List<PictureEntity> dataList, int position, Loader loader) {
        mLoader = loader;
        mDataList.clear();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        mPager.getAdapter().notifyDataSetChanged();
        mPager.setCurrentItem(position, false);
    }

    public ViewPager getViewPager() {
        return mPager;
    }

    /**
     * Puts entity at position and loads its page again.
     */
    public void notifyItemChanged(int position, PictureEntity entity) {
        if (position < 0 || position >= mDataList.size() || entity == null) {
            return;
        }
        mDataList.set(position, entity);
        View page = mPager.findViewWithTag(position);
        if (page instanceof ImageView) {
            loadPage((ImageView) page, position);
        }
    }

    private void loadPage(final ImageView page, int position) {
        if (mLoader == null) {
            return;
        }
        mLoader.load(getContext(), position, page, mDataList.get(position).getBigImageUrl(), new LoadCallback() {
            @Override
            public void onLoadStarted(int position) {
            }

            @Override
            public void onResourceReady(int position, String url, Bitmap bitmap) {
                page.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(int position, String error) {
                page.setImageBitmap(null);
            }
        });
    }

    private class PicturePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView page = new ImageView(container.getContext());
            page.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.setTag(position);
            container.addView(page);
            loadPage(page, position);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
