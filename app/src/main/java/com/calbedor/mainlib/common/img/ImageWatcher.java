package com.calbedor.mainlib.common.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen picture viewer laid over a page: the pictures of a list page by page on black, each
 * loaded through the Loader. A tap or back hides it; a long press reports the picture.
 */
public class ImageWatcher extends FrameLayout {

    private final ViewPager mPager;
    private final List<String> mUrlList = new ArrayList<String>();
    private Loader mLoader;
    private OnActionListener mOnActionListener;
    private OnImagePageChangeListener mOnPageChangeListener;
    private OnPictureLongPressListener mOnPictureLongPressListener;
    private int mErrorImageRes;

    public ImageWatcher(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setVisibility(View.GONE);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(position, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setStatusBarHeight(int statusBarHeight) {
        mPager.setPadding(0, statusBarHeight, 0, 0);
    }

    public Loader getLoader() {
        return mLoader;
    }

    public void setLoader(Loader loader) {
        mLoader = loader;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    public void setOnPageChangeListener(OnImagePageChangeListener pageChangeListener) {
        mOnPageChangeListener = pageChangeListener;
    }

    public void setOnPictureLongPressListener(OnPictureLongPressListener onPictureLongPressListener) {
        mOnPictureLongPressListener = onPictureLongPressListener;
    }

    public void setErrorImageRes(int errorImageRes) {
        mErrorImageRes = errorImageRes;
    }

    public List<String> getUrlList() {
        return mUrlList;
    }

    /**
     * Opens at url among urls; the clicked view and its siblings only mark where the list starts.
     */
    public void show(ImageView clickedView, List<ImageView> originalViews, String url, List<String> urls) {
        int position = urls == null ? -1 : urls.indexOf(url);
        if (position < 0 && originalViews != null) {
            position = originalViews.indexOf(clickedView);
        }
        show(urls, Math.max(position, 0));
    }

    public void show(List<String> urls, int position) {
        mUrlList.clear();
        if (urls != null) {
            mUrlList.addAll(urls);
        }
        if (mUrlList.isEmpty()) {
            return;
        }
        mPager.setAdapter(new PictureAdapter());
        mPager.setCurrentItem(Math.min(Math.max(position, 0), mUrlList.size() - 1), false);
        setVisibility(View.VISIBLE);
        if (mOnActionListener != null) {
            mOnActionListener.onShowImageWatcher();
        }
    }

    public void hide() {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        setVisibility(View.GONE);
        if (mOnActionListener != null) {
            mOnActionListener.onHideImageWatcher();
        }
    }

    /**
     * @return true when the viewer was open and back closed it
     */
    public boolean handleBackPressed() {
        if (getVisibility() == View.VISIBLE) {
            hide();
            return true;
        }
        return false;
    }

    private class PictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnPictureLongPressListener != null) {
                        mOnPictureLongPressListener.onPictureLongPress(v, mUrlList.get(position), position);
                    }
                    return true;
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (mLoader != null) {
                mLoader.load(getContext(), mUrlList.get(position), new LoadCallback() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        if (errorDrawable != null) {
                            imageView.setImageDrawable(errorDrawable);
                        } else if (mErrorImageRes != 0) {
                            imageView.setImageResource(mErrorImageRes);
                        }
                    }

                    @Override
                    public void onResourceReady(Bitmap resource) {
                        imageView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholderDrawable) {
                        imageView.setImageDrawable(placeholderDrawable);
                    }
                });
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
