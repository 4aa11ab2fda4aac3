/*
 * Hosts the selectable list in a fragment: a RecyclerView driven by AHSelectedAdapter, a loading
 * view for empty or loading states, and a bottom confirm button used in multiple mode. Taps flow
 * from the adapter to the inner mChooseListener. In single mode it forwards each choice to the
 * outer listener at once; in multiple mode it only updates the button's count, and the outer
 * listener hears the selection when the button is pressed. The setters delegate to views or the
 * adapter built in onCreateView, so they should be called after the view exists.
 */
package com.calbedor.uikit.selected;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calbedor.uikit.R;
import com.calbedor.uikit.loading.AHUILoadingView;
import com.calbedor.commonlib.view.recyclerview.FixedTouchRecycleView;
import com.calbedor.uikit.utils.LogUtil;

import java.util.List;

public class AHSelectedFragment<T extends BaseChooseEntity> extends Fragment {
    private Context mContext;
    private View mRootView;
    private FixedTouchRecycleView mRecycleView;
    private DividerItemDecoration mDividerItemDecoration;
    private LinearLayoutManager mLayoutManager;
    private AHUILoadingView mLoadingView;
    private RelativeLayout mBottomLayout;
    private Button mBottomBtn;

    private AHSelectedAdapter<T> mSingleOrMultipleAdapter;
    private ChooseListener mOuterChooseListener;

    /**
     * Bridge between the adapter and the outer listener; the style argument decides whether a tap
     * is final (single) or provisional (multiple).
     */
    private ChooseListener mChooseListener = new ChooseListener() {
        @Override
        public void onChooseDatas(int style, final List datas) {

            if (SelectStyle.CHOICE_MODE_MULTIPLE == style) {
                mBottomBtn.setText("确认选择(" + datas.size() + ")");
            } else {
                if (mOuterChooseListener != null) {
                    mOuterChooseListener.onChooseDatas(style, datas);
                }
            }
        }
    };

    /**
     * A Handler built with no Looper binds to the thread that constructs the fragment; the message
     * carries no data and only makes it rewrite the confirm button's count from the adapter's
     * current selection.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mBottomBtn.setText("确认选择(" + mSingleOrMultipleAdapter.getSelectedData().size() + ")");
        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.selected_fragment, null);
        mBottomLayout = mRootView.findViewById(R.id.bottom_layout);
        mRecycleView = mRootView.findViewById(R.id.recycle_view);

        /*loading*/
        mLoadingView = mRootView.findViewById(R.id.loading_view);

        /*底部提交按钮*/
        mBottomBtn = mRootView.findViewById(R.id.bottom_btn);


        // The adapter is only created here, so setChooseListener, setDatas and the style setters
        // depend on onCreateView having run.
        mSingleOrMultipleAdapter = new AHSelectedAdapter<>(mContext);
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

        /*加载布局*/
        mRecycleView.setLayoutManager(mLayoutManager);
        // Turns off nested scrolling so the list does not take part in an enclosing parent's
        // nested scrolling.
        mRecycleView.setNestedScrollingEnabled(false);
        mRecycleView.setAdapter(mSingleOrMultipleAdapter);

        /*分割线*/
        mDividerItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(mContext.getResources().getDrawable(R.drawable.ahlib_list_item_divider));
        mRecycleView.addItemDecoration(mDividerItemDecoration);


        mBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("selectdev", "点击了：确认选择");
                if (mOuterChooseListener != null) {
                    // Confirming always reports multiple mode with the adapter's current
                    // selection, which may be empty.
                    mOuterChooseListener.onChooseDatas(SelectStyle.CHOICE_MODE_MULTIPLE, mSingleOrMultipleAdapter.getSelectedData());
                }
            }
        });

        return mRootView;

    }


    public void setChooseListener(ChooseListener listener) {
        mOuterChooseListener = listener;
        // The adapter gets the inner bridge, not the outer listener, so the multiple-mode count
        // update still happens on each tap.
        mSingleOrMultipleAdapter.setChooseListener(mChooseListener);
    }


    public void setDatas(List<T> datas) {
        if (datas == null || datas.isEmpty()) {
            mLoadingView.setVisibility(View.VISIBLE);
            // A null or empty list shows the loading view without touching the adapter, so its
            // previous rows are kept behind it.
            mLoadingView.setLoadingType(3);
        } else {
            mLoadingView.setVisibility(View.GONE);
            mSingleOrMultipleAdapter.setDatas(datas);

            // Posts the count update instead of setting it directly; it runs later on the
            // handler's thread.
            mHandler.sendEmptyMessage(0);
        }
    }


    public void setLoadActionListener(AHUILoadingView.LoadActionListener listener) {
        if (listener != null) {
            mLoadingView.setActionListener(listener);
        }
    }


    public AHUILoadingView getLoadingView() {
        return mLoadingView;
    }


    public void setLoadingType(@AHUILoadingView.LoadingType int type) {
        // Any explicit loading type hides the bottom bar; setSelectedStyle is what shows it again.
        mBottomLayout.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setLoadingType(type);
    }


    public void setUIStyle(@UIStyle int style) {
        mSingleOrMultipleAdapter.setUiStyle(style);
    }


    public void setSelectedStyle(@SelectStyle int style) {
        // The confirm bar only appears in multiple mode, since single mode reports each tap
        // straight away.
        mBottomLayout.setVisibility(style == SelectStyle.CHOICE_MODE_SINGLE ? View.GONE : View.VISIBLE);
        mSingleOrMultipleAdapter.setSelectStyle(style);
    }


    public void setMaxSelectCount(int count) {
        mSingleOrMultipleAdapter.setMaxSelectCount(count);
    }


    protected void setCheckedColor(@ColorRes int uncheckedColor, @ColorRes int checkedColor) {
        mSingleOrMultipleAdapter.setCheckedColor(uncheckedColor, checkedColor);
    }


    public List<BaseChooseEntity> getSelectedData() {
        return mSingleOrMultipleAdapter.getSelectedData();
    }
}
