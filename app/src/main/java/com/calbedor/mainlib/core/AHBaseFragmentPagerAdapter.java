package com.calbedor.mainlib.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * 页面为Fragment的ViewPager适配器，子类给出页数、页标题与各页的Fragment。
 * 页面的菜单可见性（当前页true，其余false）在页面的View创建之后才交给它：页面的setMenuVisibility会用到onCreateView里找到的View。
 */
public abstract class AHBaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager mFragmentManager;
    private final Set<Fragment> mPages = new HashSet<>();
    private FragmentTransaction mCurTransaction;
    private Fragment mPrimaryItem;
    private boolean mAttachListenerAdded;
    private final FragmentManager.FragmentLifecycleCallbacks mCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
            if (mPages.contains(f)) {
                f.setMenuVisibility(f == mPrimaryItem);
            }
        }
    };

    public AHBaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
        fm.registerFragmentLifecycleCallbacks(mCallbacks, false);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (!mAttachListenerAdded) {
            mAttachListenerAdded = true;
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    mFragmentManager.unregisterFragmentLifecycleCallbacks(mCallbacks);
                    mFragmentManager.registerFragmentLifecycleCallbacks(mCallbacks, false);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    mFragmentManager.unregisterFragmentLifecycleCallbacks(mCallbacks);
                }
            });
        }
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        String name = "android:switcher:" + container.getId() + ":" + getItemId(position);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment, name);
        }
        mPages.add(fragment);
        if (fragment != mPrimaryItem) {
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mPrimaryItem) {
            if (mPrimaryItem != null) {
                if (mPrimaryItem.getView() != null) {
                    mPrimaryItem.setMenuVisibility(false);
                }
                mPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment.getView() != null) {
                fragment.setMenuVisibility(true);
            }
            fragment.setUserVisibleHint(true);
            mPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
        super.finishUpdate(container);
    }
}
