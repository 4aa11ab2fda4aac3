/*
 * Vertical layout that shows the favorite series list produced by CarFavoriteModel, together with
 * a navigation bar, its divider and a loading/error view. On its first attach it creates the
 * model, registers itself as the listener and asks for data. The model answers synchronously
 * through onSucceed or onNoData. onSucceed binds the list through setData and hides the error
 * view. onNoData shows the error view with actions that query again. Row taps are passed to an
 * optional OnFavoriteClickListener along with the entity at that position.
 */
package com.calbedor.mainlib.business.view.favoritelistview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calbedor.advertlib.common.util.L;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.serieslistview.CarSeriesEntity;
import com.calbedor.mainlib.common.view.AHLine;
import com.calbedor.uikit.loading.AHUILoadingView;

import java.util.List;

public class CarFavoriteListView extends LinearLayout
        implements CarFavoriteModel.CarFavoriteModeltListener
        , AdapterView.OnItemClickListener {

    /**
     * Kept so that isDestrory can check whether the hosting Activity is finishing.
     */
    Context mContext;
    private AHCommonNavigationBar mCommonNavigationBar;
    private AHLine mNavigationBarDivider;
    private ListView mListView;
    private BaseAdapter mAdapter;
    private List<CarSeriesEntity> mDatas;
    private AHUILoadingView mErrorLayout;
    private AHUILoadingView.LoadActionListener mErrorActionListener;
    private CarFavoriteModel mModle;

    private static final String TAG = "dev@" +  CarFavoriteListView.class.getSimpleName();
    private OnFavoriteClickListener mOnFavoriteClickListener;

    public CarFavoriteListView(Context context) {
        this(context, null);
    }

    public CarFavoriteListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarFavoriteListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated with this view as its root, so the returned view is this layout
        // itself. That is why lookups on either of them find the same children.
        View ahlib_favorite_lat = View.inflate(context, R.layout.ahlib_common_favorite_list_view, this);
        mCommonNavigationBar = findView(ahlib_favorite_lat, R.id.ahlib_favorite_nav);
        mCommonNavigationBar.setTitleTextSize(getResources().getDimensionPixelSize(R.dimen.ahlib_common_textsize10));
        mNavigationBarDivider = findView(ahlib_favorite_lat, R.id.ahlib_favorite_nav_divider);
        mListView = findView(this, R.id.ahlib_favorite_list);
        mErrorLayout = findView(this, R.id.ahlib_favorite_error_layout);
        initNav();
    }

    private void initNav() {
        mCommonNavigationBar.setTitleText("我的收藏");
        mCommonNavigationBar.setLeftIcon(getResources().getDrawable(R.drawable.ahlib_left_arrow_bg));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        L.d(TAG + "onAttachedToWindow");
        initData(mContext);
    }

    private void initData(Context context) {
        // Attaching again, for example after a detach and reattach, reuses the existing model
        // instead of querying once more.
        if(mModle != null) {
            return;
        }
        mModle = new CarFavoriteModel();
        mModle.setListener(this);
        mModle.requestData();
    }

    /**
     * Works only after the first attach, because the model is created in initData from
     * onAttachedToWindow.
     */
    public void requestData() {
        mModle.requestData();
    }

    public void showNavigationBar(boolean isShow) {
        if(isShow) {
            mCommonNavigationBar.setVisibility(VISIBLE);
            mNavigationBarDivider.setVisibility(VISIBLE);
        } else {
            mCommonNavigationBar.setVisibility(GONE);
            mNavigationBarDivider.setVisibility(GONE);
        }
    }

    public void setOnNavLeftClickListener(OnClickListener listener) {
        mCommonNavigationBar.setLeftOnClickListener(listener);
    }

    public void setData(List<CarSeriesEntity> datas) {
        // This is an identity check: passing the same list instance again only refreshes the
        // adapter, while any other instance rebuilds it.
        boolean isNewList = mDatas != datas;
        mDatas = datas;
        // The adapter is built on the first data and again whenever a different list arrives.
        // Otherwise later calls only notify it of changes.
        if(mAdapter == null || isNewList) {
            mAdapter = new CarFavoriteListAdapter(mContext, mDatas ,null);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setErrorLayout(int type,  AHUILoadingView.LoadActionListener listener) {
        mErrorLayout.setVisibility(VISIBLE);
        mErrorLayout.setLoadingType(type);
        mErrorLayout.setActionListener(listener);
    }

    /**
     * Unchecked cast; the caller's expected type decides T, so a wrong id/type pairing fails with
     * ClassCastException at the assignment.
     */
    private <T extends View> T findView(View parent, int id) {
        return (T)parent.findViewById(id);
    }

    @Override
    public boolean isDestrory() {
        // Contexts that are not Activities never count as destroyed. When this returns true, the
        // model drops this view and routes its callbacks to a no-op listener.
        if(!(mContext instanceof Activity)) {
            return false;
        }
        return ((Activity)mContext).isFinishing();
    }

    @Override
    public void onNoData() {
        // Both actions of the error view query the model again, which calls back into onNoData or
        // onSucceed.
        setErrorLayout(3, new AHUILoadingView.LoadActionListener() {

            @Override
            public void onFailStatusAction(View v) {
                mModle.requestData();
            }

            @Override
            public void onNoDataStatusAction(View v) {
                // 没数据， 也去请求 data
                mModle.requestData();
            }
        });
    }

    @Override
    public void onSucceed(List<CarSeriesEntity> date) {
        setData(date);
        // The error view is hidden only after the list is bound, so a retry that succeeds clears
        // the no-data state.
        mErrorLayout.setVisibility(GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mOnFavoriteClickListener != null) {
            // The position indexes mDatas directly. This holds because the list has no header
            // views and the adapter is built on this same list.
            mOnFavoriteClickListener.onFavoriteClick(mDatas.get(position));
        }
    }

    public void setOnFavoriteClickListener(
            OnFavoriteClickListener onFavoriteClickListener) {
        mOnFavoriteClickListener = onFavoriteClickListener;
    }

    public static interface OnFavoriteClickListener {
        public void onFavoriteClick(CarSeriesEntity entity);
    }
}
