package com.miravex.autohome.common.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.calbedor.mainlib.core.AHBaseFragmentPagerAdapter;
import com.miravex.autohome.common.view.BaseFragment;

import java.util.List;

/**
 * 页面为 Fragment 的 ViewPager 适配器：一页一个 Fragment，页标题依次取自标题列表
 */
public class BaseFragmentPagerAdapter extends AHBaseFragmentPagerAdapter {

    private List<String> mTitles;
    private List<? extends BaseFragment> mListFragments;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<String> titles, List<? extends BaseFragment> fragments) {
        super(fm);
        mTitles = titles;
        mListFragments = fragments;
    }

    public void setTitles(List<String> titles) {
        mTitles = titles;
    }

    public void setListFragments(List<? extends BaseFragment> fragments) {
        mListFragments = fragments;
    }

    public void setListFragments(List<String> titles, List<? extends BaseFragment> fragments) {
        mTitles = titles;
        mListFragments = fragments;
        notifyDataSetChanged();
    }

    public List<? extends BaseFragment> getFragments() {
        return mListFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mListFragments.get(position);
    }

    @Override
    public int getCount() {
        return mListFragments == null ? 0 : mListFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles == null || position >= mTitles.size() ? null : mTitles.get(position);
    }
}
