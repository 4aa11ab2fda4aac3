/*
 * Shows one music type's list and pages it in from MusicServant. Every load goes through
 * loadMusics, which requests page mPageIndex for the type id read from the arguments: the first
 * display, pull-to-refresh, load-more and retry from the error layout. A non-empty response clears
 * the list on page 0, appends the new rows, notifies the adapter and advances the page. Empty and
 * failed responses leave the index where it is, so the next load asks for the same page. The error
 * layout replaces the list only when the first page leaves it empty, and tapping a row plays that
 * row's music through its own view.
 */
package com.calbedor.video.bgm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.video.R;
import com.calbedor.video.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * BGM列表
 *
 * package:com.calbedor.video.bgm
 *
 */
public class BGMListFragment extends Fragment {

    /**
     * Argument keys written by BGMChooseActivity.createFragment and read back in onCreate.
     */
    public static final String KEY_TYPE_NAME = "type_name";
    public static final String KEY_TYPE_ID = "type_id";
    public static final int PAGE_INDEX_INIT = 0;

    private AHRefreshableListView mListView;
    private AHErrorLayout mAHErrorLayout;

    /**
     * Handed to the adapter by reference, so changes here show once notifyDataSetChanged is
     * called.
     */
    private List<Music> mMusics = new ArrayList<Music>();
    private BGMediaListAdapter mBGMediaListAdapter;

    /**
     * Advanced only after a non-empty page arrives, and reset to PAGE_INDEX_INIT by
     * pull-to-refresh.
     */
    private int mPageIndex = PAGE_INDEX_INIT; //确定加载第几页数据

    private String mTypeName;//音乐类型名称
    private long mTypeId;//音乐类型id

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, the name stays null and the id stays 0.
        if(bundle != null) {
            mTypeName = bundle.getString(KEY_TYPE_NAME);
            mTypeId = bundle.getLong(KEY_TYPE_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bgm, null);

        mListView = (AHRefreshableListView) view.findViewById(R.id.listview_bgm);
        mAHErrorLayout = (AHErrorLayout) view.findViewById(R.id.error_layout);

        mBGMediaListAdapter = new BGMediaListAdapter(getActivity(), mMusics);
        mListView.setBackgroundColor(getResources().getColor(R.color.bgm_title_bg_color));
        mListView.setAdapter(mBGMediaListAdapter);

        mListView.setPullToRefreshCallback(new RefreshableView.PullToRefreshCallback() {
            @Override
            public boolean onPullToRefresh(boolean isUserManual) {
                // Resetting to the first page makes the next success clear the old rows before
                // adding new ones. After two pages the index is 2; refresh sets it to 0, and a
                // success then shows page 0 alone and leaves the index at 1.
                mPageIndex = PAGE_INDEX_INIT;
                loadMusics();
                return true;
            }
        });

        mListView.setLoadMoreCallback(new RefreshableView.LoadMoreCallback() {
            @Override
            public boolean onLoadMore(boolean isUserManual) {
                // Load-more keeps the current index, which already points past the last page
                // received.
                loadMusics();
                return true;
            }
        });

        // 监控item点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the holder set in BGMediaListAdapter.getView, which gives direct
                // access to that row's play view.
                BGMediaListAdapter.BGMListViewHolder viewHolder = (BGMediaListAdapter.BGMListViewHolder) view.getTag();
                viewHolder.mMusicPlayView.playMusic();
            }
        });

        mAHErrorLayout.setErrorMessage(getResources().getString(R.string.bgm_list_request_error_tip));
        mAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {

            @Override
            public void onNoDataStatusAction(View view) {
            }

            @Override
            public void onFailStatusAction(View view) {
                // Retry from the failure layout reloads whichever page the index points to.
                loadMusics();
            }
        });
        // 加载中
        mAHErrorLayout.setErrorType(4);
        // The first request is sent as soon as the view is built, while the layout shows its
        // loading state.
        loadMusics();

        PermissionUtil.getExternalStoragePermissions(getActivity(), 1);

        return view;
    }

    public static BGMListFragment newInstance(Bundle data){
        BGMListFragment fragment = new BGMListFragment();

        fragment.setArguments(data);
        return fragment;
    }

    private void loadMusics() {
        MusicServant servant = new MusicServant();
        // The type id is sent as its decimal string.
        servant.requestPatch(mPageIndex, String.valueOf(mTypeId),
                new ResponseListener<ArrayList<Music>>() {
                    @Override
                    public void onReceiveData(
                            ArrayList<Music> musics,
                            EDataFrom dataFrom,
                            Object tag) {

                        if (musics != null && musics.size() > 0) {
                            mAHErrorLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            // Clearing happens only for the first page, so load-more appends while
                            // a refresh replaces.
                            if (mPageIndex == PAGE_INDEX_INIT) {
                                mMusics.clear();
                            }

                            if (mListView.isDataRefreshing()) {
                                mListView.onRefreshComplete();
                            }
                            mMusics.addAll(musics);
                            mBGMediaListAdapter.notifyDataSetChanged();

                            // The load-more indicator is closed whenever it is showing.
                            if (mListView.isDataLoadingMore()) {
                                mListView.onLoadMoreComplete();
                            }
                            // The index advances only here, so a page that comes back empty or
                            // fails is requested again next time.
                            mPageIndex++;

                        } else {
                            // 数据返回为空

                            if (mPageIndex == PAGE_INDEX_INIT) {
                                // An empty first page shows the no-data layout only if nothing is
                                // listed yet. Otherwise the old rows stay and only the refresh
                                // indicator closes.
                                if (mMusics.size() == 0) {
                                    mAHErrorLayout.setVisibility(View.VISIBLE);
                                    // 无数据
                                    mAHErrorLayout.setErrorType(3);
                                    mListView.setVisibility(View.GONE);
                                } else {
                                    mAHErrorLayout.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                    if (mListView.isDataRefreshing()) {
                                        mListView.onRefreshComplete();
                                    }
                                }
                            } else if (mListView.isDataLoadingMore()) {
                                // An empty later page just closes the load-more indicator. The
                                // index stays put, so the next load asks for the same page.
                                mListView.onLoadMoreComplete();
                            }

                        }
                    }

                    @Override
                    public void onFailure(AHError error, Object tag) {
                        super.onFailure(error, tag);
                        // 处理请求失败
                        if (mPageIndex == PAGE_INDEX_INIT) {

                            // The list is hidden only when the first page fails with nothing
                            // listed; rows already shown stay visible.
                            if (mMusics.size() == 0) {
                                mAHErrorLayout.setVisibility(View.VISIBLE);
                                // 加载失败
                                mAHErrorLayout.setErrorType(1);
                                mListView.setVisibility(View.GONE);
                            }

                        }

                        if (mListView.isDataRefreshing()) {
                            mListView.onRefreshComplete();

                            // A failed pull-to-refresh also shows the error tip over the list for
                            // 2000 ms.
                            TipViewController.showTip(mListView, mListView.getResources().getString(R.string.bgm_list_request_error_tip), 2000L);
                        }

                        if (mListView.isDataLoadingMore()) {
                            mListView.onLoadMoreComplete();
                        }
                    }
                });
    }

}
