/*
 * Runs a search screen with five search kinds (type code 0 combined, 1 article, 2 video, 3 forum,
 * 4 series), a keyword box, stored history, debounced suggestions, a paged result list and a
 * filter bar whose drawer sets article and forum options. Key presses, history or suggestion taps,
 * drawer choices and type switches lead to searchResult, which stores the keyword and calls search
 * to send one first-page request. Its callbacks run beforeSearch, fill the list's temp and finish
 * with afterSearch. Reaching the list end calls searchMore, and onLoadMore appends what it
 * returns. The type code picks the request, hint, suggestion kind, options and analytics labels.
 */
package com.miravex.autohome.business.search.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.miravex.autohome.R;
import com.miravex.autohome.business.SearchHistoryAdapter;
import com.miravex.autohome.business.article.bean.SearchArticleDataResult;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.search.bean.ClubSearchResultEntity;
import com.miravex.autohome.business.search.bean.MultiSearchResultEntity;
import com.miravex.autohome.business.search.bean.SuggestEntity;
import com.miravex.autohome.business.search.dataservice.SearchArticleServant;
import com.miravex.autohome.business.search.dataservice.SearchClubServant;
import com.miravex.autohome.business.search.dataservice.SearchMulitServant;
import com.miravex.autohome.business.search.dataservice.SearchReqManger;
import com.miravex.autohome.business.search.dataservice.SearchSeriesServant;
import com.miravex.autohome.business.search.dataservice.SearchVideoServant;
import com.miravex.autohome.business.search.ui.adatper.SearchAdapter;
import com.miravex.autohome.business.search.ui.adatper.SearchSuggestAdapter;
import com.miravex.autohome.business.search.ui.view.AHSearchResultListView;
import com.miravex.autohome.business.search.ui.view.SearchOptionsDrawer;
import com.miravex.autohome.business.search.ui.view.SearchTypePopupWindow;
import com.miravex.autohome.car.ui.SeriesMainActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.BaseEntity;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.ClickUtil;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHBaseListView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.AHFilterView;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.AHPullView;
import com.miravex.autohome.common.view.BaseFragment;
import com.miravex.autohome.common.view.adapter.BaseListDataAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 汽车综合搜索
 */
@SuppressWarnings("deprecation")
public class SearchFragment extends BaseFragment implements TextWatcher, View.OnClickListener, View.OnKeyListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, AHListView.IPullToRefresh, AHListView.IRefeshListData {
    /**
     * Root layout inflated in initView; its background color is reapplied on every skin change by
     * changeColorAndDrawable.
     */
    private RelativeLayout mRootView;
    /**
     * 顶部的搜索类型选择框
     */
    private TextView mSearchTypeTextView;

    /**
     * 选择搜索类型的窗口
     */
    private SearchTypePopupWindow mSearchTypePopupWindow;
    /**
     * 顶部的输入框
     */
    private EditText mSearchKeyWordAutoView;
    /**
     * 搜索列表
     */
    private AHSearchResultListView mSearchResultListView;
    /**
     * 联想词列表
     */
    private AHBaseListView mSearchSuggstionListView;
    /**
     * 顶部的删除按钮
     */
    private ImageView mSearchKeywordDelete;
    /**
     * 顶部的搜索按钮
     */
    private TextView mSearchActionTextView;
    /**
     * 搜索列表的内容
     */
    private ArrayList<BaseEntity> mSearchResult;
    /**
     * 搜索列表的适配器
     */
    private SearchAdapter mSearchAdapter;
    /**
     * 联想词列表的适配器
     */
    private SearchSuggestAdapter mSearchSuggestAdapter;
    /**
     * 联想词列表数据
     */
    private ArrayList<SuggestEntity> mSearchSuggestList;
    /**
     * 当前的搜索类型
     */
    private int mSearchType;
    
    /**
     * 异步加载联想词的任务
     */
    private SearchSuggestTask mSearchSuggestTask;
    /**
     * 是否正在搜索
     */
    private boolean isSearching = false;
    /**
     * 综合搜索Servant
     */
    private SearchMulitServant mulitServant;
    /**
     * 视频搜索Servant
     */
    private SearchVideoServant videoServant;
    /**
     * 汽车搜索Servant
     */
    private SearchSeriesServant seriesServant;
    /**
     * 论坛搜索Servant
     */
    private SearchClubServant clubServant;
    /**
     * 文章搜索Servant
     */
    private SearchArticleServant articleServant;
    /**
     * Article category options taken from the article search response and set back to null by
     * resetOptionsForArticle, so the article filter tab can appear only after a successful article
     * search.
     */
    private List<ChooseEntity> mArticleOptionsTypeList;
    /**
     * Host activity captured in onAttach; it is the context for adapters, dialogs, skin lookups
     * and resources, and onCreate needs it before any view exists.
     */
    private Activity mActivity;
    /**
     * 搜索历史列表
     */
    private AHBaseListView mSearchHistoryListView;
    /**
     * Most-recent-first search history shown by the history list; it holds at most ten entries
     * after a save and is persisted as one comma-joined string.
     */
    private LinkedList<String> mHistoryList;
    /**
     * Adapter over mHistoryList; it is notified after each reload or clear of that list.
     */
    private SearchHistoryAdapter mSearchHistoryAdapter;
    /**
     * 是否需要停止加载联想词
     */
    private boolean isSuspendSuggestion = false;
    /**
     * Selected article category, or null for the default; its sid is parsed as the category id
     * sent with article requests, and null sends 0.
     */
    private ChooseEntity mArticleType;
    /**
     * Index of mArticleType in mArticleOptionsTypeList, used to preselect that row when the drawer
     * opens for the article tab.
     */
    private int mArticleOptionsTypePosition = 0;
    /**
     * Forum sort options built from a string array resource; each entry's sid is its index, so a
     * sid parsed back to int is also its position in this list.
     */
    private List<ChooseEntity> mClubOptionsOrderList;
    /**
     * Forum scope options; they come only from forum search responses and are set to null on every
     * forum options reset.
     */
    private List<ChooseEntity> mClubOptionsBbsList;
    /**
     * Forum time-range options built like the sort list, so here too sid equals index.
     */
    private List<ChooseEntity> mClubOptionsDateList;
    /**
     * Drawer preselection positions for the three forum filters; resetOptionsForClub sets all
     * three back to 0.
     */
    private int mClubOptionsOrderPosition = 0;
    private int mClubOptionsBbsPosition = 0;
    private int mClubOptionsDatePosition = 0;
    /**
     * Chosen forum filters; a null order or date sends 0 in the request, and mClubBbs falls back
     * to mClubOriginalBbs whenever the forum options are reset.
     */
    private ChooseEntity mClubOrder;
    private ChooseEntity mClubBbs;
    private ChooseEntity mClubDateType;
    /**
     * True when the arguments say the screen was opened from inside one forum; the scope then
     * starts at that forum and the input hint uses the in-forum text.
     */
    private boolean mSourceForClubSearch;

    /**
     * 综合搜索返回的匹配类型
     */
    private int matchType;
    /**
     * Category code kept only when a combined search reports matchType 6;
     * createPvParamsForMultiClub sends it as a page view parameter.
     */
    private int matchCategory = 0;
    /**
     * Forum passed in the arguments; it survives resetOptionsForClub(false) and is dropped only by
     * resetOptionsForClub(true), after which the scope falls back to null.
     */
    private ChooseEntity mClubOriginalBbs;

    /**
     * 搜索类型选择变化监听器
     */
    private AdapterView.OnItemClickListener mSearchTypeOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The popup is closed before the switch so onSwitchSearchType redraws the header with
            // the picker gone; the row position becomes a type code through
            // getSelectTypeByPosition.
            if (mSearchTypePopupWindow != null && mSearchTypePopupWindow.isShowing()) {
                mSearchTypePopupWindow.dismiss();
            }
            int type = getSelectTypeByPosition(position);
            // false means a manual type change always shows the ordinary hint for the chosen type,
            // never the in-forum one.
            onSwitchSearchType(type, false);
        }
    };
    /**
     * Side drawer holding one option list at a time; mDrawerType records which filter it was
     * opened for, so the choose callback knows which field to update.
     */
    private SearchOptionsDrawer mSearchOptionsDrawer;
    /**
     * 1 article category, 2 forum order, 3 forum scope, 4 forum date; it is set just before each
     * openDrawer call in the filter bar listener.
     */
    private int mDrawerType;

    @Override
    public void onAttach(Activity activity) {
        // Captured here so onCreate can build the three adapters with the activity as context.
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取参数：搜索类型
        Bundle b = getArguments();
        // Arguments are optional; without them the type stays 0 (combined search) and no forum
        // scope is preset.
        if(b != null){
            mSearchType = b.getInt("search_type");
            mSourceForClubSearch = b.getBoolean("search_club_source");
            if(mSourceForClubSearch){
                int id = b.getInt("search_club_id");
                String name = b.getString("search_club_name");
                // The forum id becomes the sid string, which searchClubFirstPage later parses back
                // to an int as bbsId.
                mClubOriginalBbs = new ChooseEntity(String.valueOf(id), name);
                mClubBbs = mClubOriginalBbs;
            }
        }
        // This list instance is shared with the adapter; later code clears and refills it in
        // place, so the adapter keeps seeing the same object.
        mSearchResult = new ArrayList<BaseEntity>();
        //建立搜索结果的适配器
        mSearchAdapter = new SearchAdapter(mActivity);
        // The adapter is told whether the screen came from a forum before any rows are shown.
        mSearchAdapter.setSourceForClubSearch(mSourceForClubSearch);
        mSearchAdapter.setList(mSearchResult);
        //建立联想词适配器
        mSearchSuggestAdapter = new SearchSuggestAdapter(mActivity);
        mSearchSuggestList = new ArrayList<SuggestEntity>();
        mSearchSuggestAdapter.setList(mSearchSuggestList);
        //建立历史搜索适配器
        mSearchHistoryAdapter = new SearchHistoryAdapter(mActivity);
        // A LinkedList lets saveKeyForSp put a keyword at the front and drop the oldest from the
        // end cheaply.
        mHistoryList = new LinkedList<String>();
        mSearchHistoryAdapter.setList(mHistoryList);
    }

    @Override
    protected AHErrorLayout getErrorLayout() {
        // Returns the error layout looked up in initView, so the base fragment works with the
        // layout of this screen.
        return mErrorLayout;
    }

    /**
     * 初始化View
     * @return View
     */
    private View initView(LayoutInflater inflater) {
        // Inflated without a parent; every view lookup below depends on these ids existing in this
        // layout.
        mRootView = (RelativeLayout) inflater.inflate(R.layout.fragment_search_layout, null);
        mSearchTopContainer = mRootView.findViewById(R.id.search_top_container);
        mSearchTypeTextView = (TextView) mRootView.findViewById(R.id.search_top_type_selected_text_view);
        mSearchKeyWordAutoView = (EditText) mRootView.findViewById(R.id.search_top_edit_text);
        mSearchActionTextView = (TextView) mRootView.findViewById(R.id.search_top_action_text_view);
        mSearchResultListView = (AHSearchResultListView) mRootView.findViewById(R.id.search_result_list_view);
        mSearchSuggstionListView = (AHBaseListView) mRootView.findViewById(R.id.search_suggstion_list_view);
        mSearchHistoryListView = (AHBaseListView) mRootView.findViewById(R.id.search_history_list_view);
        mSearchHistoryContainer = (LinearLayout) mRootView.findViewById(R.id.search_history_list_container);
        mErrorLayout = (AHErrorLayout) mRootView.findViewById(R.id.search_error_layout);
        mSearchOptionsContainer = mRootView.findViewById(R.id.search_options_container);
        mSearchAHFilterView = (AHFilterView) mRootView.findViewById(R.id.search_options_menu);
        mSearchResultPullView = (AHPullView) mRootView.findViewById(R.id.search_result_pull_view);
        mSearchHistoryTopContainer = mRootView.findViewById(R.id.search_history_top_container);
        mHistoryDelete = (ImageView) mRootView.findViewById(R.id.search_history_delete);
        mSearchKeywordDelete = (ImageView) mRootView.findViewById(R.id.search_top_delete);

        mSearchTypeTextView.setOnClickListener(SearchFragment.this);
        // Clearing history asks for confirmation first; the confirming action empties the
        // in-memory list, refreshes its adapter, blanks the stored string and hides the history
        // panel, in that order.
        mHistoryDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("是否清空历史记录");
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mHistoryList.clear();
                        mSearchHistoryAdapter.notifyDataSetChanged();
                        clearSearchHistory();
                        hideHistory();
                    }
                });
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        //不允许下拉
        mSearchResultPullView.setCanPullDown(false);

        //常规监听器绑定
        mSearchKeyWordAutoView.setOnKeyListener(SearchFragment.this);
        // Result, history and suggestion lists all send taps to this fragment's onItemClick, which
        // tells them apart by the view id.
        mSearchResultListView.setOnItemClickListener(this);
        //初始化下拉刷新、上拉加载
        mSearchResultListView.setAutoLoadData(true);
        mSearchResultListView.setIsOpenThread(false);
        mSearchSuggstionListView.setOnItemClickListener(this);
        mSearchSuggstionListView.setOnScrollListener(this);
        mSearchKeywordDelete.setOnClickListener(SearchFragment.this);
        mSearchHistoryListView.setOnItemClickListener(this);
        mSearchHistoryListView.setOnScrollListener(this);
        mSearchHistoryListView.setAdapter(mSearchHistoryAdapter);
        mSearchActionTextView.setOnClickListener(SearchFragment.this);
        // Tapping the error layout retries with whatever text is in the box at that moment.
        mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchResult(mSearchKeyWordAutoView.getText().toString());
            }
        });
        // Registers this fragment for the list callbacks; reaching the end of the list comes back
        // as onBeginLoadMoreListData, which calls searchMore.
        mSearchResultListView.setRefeshListListener(SearchFragment.this, 0, mSearchResultPullView);
        mSearchResultListView.setOnPullRefreshListener(SearchFragment.this);
        mSearchResultListView.setAdapter(mSearchAdapter);
        mSearchResultListView.setCacheColorHint(0);
        // The footer starts hidden; onSearchSucessfull shows it only when more pages remain.
        mSearchResultListView.showFooterView(false);
        mSearchKeyWordAutoView.addTextChangedListener(SearchFragment.this);
        // On gaining focus with an empty box, history is reloaded from storage and shown only if
        // it has entries; with text in the box nothing changes here.
        mSearchKeyWordAutoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mSearchResultListView.setKeyboardBinder(mSearchKeyWordAutoView.getWindowToken());
                    String key = mSearchKeyWordAutoView.getText().toString();
                    if (TextUtils.isEmpty(key)) {
                        buildSearchHistoryView();
                        if (mHistoryList.size() > 0) {
                            showHistory();
                        } else {
                            hideHistory();
                        }
                    }
                }
            }
        });
        mSearchSuggstionListView.setAdapter(mSearchSuggestAdapter);
        //初始化popupwindow
        initSearchTypePopupWindow();
        initDataForAHFilterView();
        initDrawer();
        // The in-forum flag from the arguments picks the forum-specific hint for the first display
        // only.
        onSwitchSearchType(mSearchType, mSourceForClubSearch);
        changeColorAndDrawable();
        // Runs last so a keyword from the arguments is searched with the type and forum scope
        // already in place.
        executeSearchFromArguments();
        return mRootView;
    }

    private void executeSearchFromArguments() {
        Bundle b = getArguments();
        if(b != null){
           String keyword = b.getString("search_keyword");
           if(!TextUtils.isEmpty(keyword)){
               // Set before setText so the afterTextChanged it triggers skips scheduling a
               // suggestion request; beforeSearch turns the flag off again when the request
               // starts.
               isSuspendSuggestion = true;
               mSearchKeyWordAutoView.setText(keyword);
               hideHistory();
               clearResult();
               resetOptionsForArticle();
               searchResult(keyword);
               hideSuggestion();
               // Keeps the soft keyboard hidden because results for the keyword are loaded at
               // once.
               getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }
    }

    private void initSearchTypePopupWindow() {
        mSearchTypePopupWindow = new SearchTypePopupWindow(mActivity);
        // Type choices in the popup go to mSearchTypeOnItemClickListener, which turns the row
        // position into a type code.
        mSearchTypePopupWindow.getListView().setOnItemClickListener(mSearchTypeOnItemClickListener);


    }

    private void initDataForAHFilterView() {
        // Only the sort and date lists are built here; the scope list arrives with each forum
        // search response.
        mClubOptionsOrderList = toChooseEntityList(mActivity.getResources().getStringArray(R.array.search_club_options_order_value));
        mClubOptionsDateList = toChooseEntityList(mActivity.getResources().getStringArray(R.array.search_club_options_date_value));

        hideAHFilterView();
    }

    /**
     * Wraps each string as a ChooseEntity whose sid is its index: {"a", "b"} becomes ("0", "a")
     * and ("1", "b"). searchClubFirstPage depends on this index-as-id rule when it uses a parsed
     * sid as a list position.
     */
    private List<ChooseEntity> toChooseEntityList(String[] array) {
        List<ChooseEntity> list = new ArrayList<ChooseEntity>();
        for(int i=0;i<array.length;i++){
            ChooseEntity ce = new ChooseEntity(String.valueOf(i), array[i]);
            list.add(ce);
        }
        return list;
    }


    /**
     * Called after every search; only article (1) and forum (3) types get a filter bar, and only
     * when their option lists are non-empty, otherwise the bar is hidden. Each tab label is the
     * chosen option's name, or the first option's name when nothing is chosen.
     */
    private void showAHFilterView(){
        switch(mSearchType){
            case 1:{
                if(mArticleOptionsTypeList==null || mArticleOptionsTypeList.size()<=0){
                    hideAHFilterView();
                    return;
                }
                String typeString = mArticleType==null?mArticleOptionsTypeList.get(0).getName():mArticleType.getName();
                showAHFilterViewForArticle(typeString);
                break;
            }
            case 3:{
                // All three forum lists must be present; the scope list stays null until a forum
                // search response has arrived.
                if(mClubOptionsOrderList==null || mClubOptionsOrderList.size()<=0
                        || mClubOptionsBbsList==null || mClubOptionsBbsList.size()<=0
                        || mClubOptionsDateList==null || mClubOptionsDateList.size()<=0){
                    hideAHFilterView();
                    return;
                }
                // Each label defaults to its list's first option when no choice is stored yet.
                String orderString = mClubOrder==null?mClubOptionsOrderList.get(0).getName():mClubOrder.getName();
                String bbsString = mClubBbs==null?mClubOptionsBbsList.get(0).getName():mClubBbs.getName();
                String dateString = mClubDateType==null?mClubOptionsDateList.get(0).getName():mClubDateType.getName();

                showAHFilterViewForClub(orderString,bbsString,dateString);
                break;
            }
            default:
                break;
        }
    }


    /**
     * A single tab; all tabs share mSearchAHFilterViewOnClickListener, which decides from the type
     * and the tab's view id what the drawer shows.
     */
    private void showAHFilterViewForArticle(String categoryText) {

        LinkedHashMap<String, View.OnClickListener> tabsStrListener = new LinkedHashMap<String, View.OnClickListener>();
        tabsStrListener.put(categoryText, mSearchAHFilterViewOnClickListener);
        mSearchAHFilterView.setTabsStrListener(tabsStrListener);
        mSearchOptionsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The LinkedHashMap keeps sort, scope and date in insertion order, so tab positions 0, 1 and 2
     * match the switch in the click listener. Two equal labels would collapse into one map entry.
     */
    private void showAHFilterViewForClub(String sortText, String scopeText, String dateText) {

        LinkedHashMap<String, View.OnClickListener> tabsStrListener = new LinkedHashMap<String, View.OnClickListener>();
        tabsStrListener.put(sortText, mSearchAHFilterViewOnClickListener);
        tabsStrListener.put(scopeText, mSearchAHFilterViewOnClickListener);
        tabsStrListener.put(dateText, mSearchAHFilterViewOnClickListener);
        mSearchAHFilterView.setTabsStrListener(tabsStrListener);
        mSearchOptionsContainer.setVisibility(View.VISIBLE);
    }
    private void hideAHFilterView() {
        // Visibility is only written when it actually changes.
        if (mSearchOptionsContainer.getVisibility() != View.GONE) {
            mSearchOptionsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the drawer with the option list of the tapped tab and preselects the stored position;
     * the list and selection are set on every open because one drawer serves all four filters.
     * Forum tabs also send an analytics count when the default option is still selected.
     */
    private View.OnClickListener mSearchAHFilterViewOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch(mSearchType){
                case 1:{
                    if(mArticleOptionsTypeList!=null && mArticleOptionsTypeList.size()>0){
                        // Article type has one tab, so the view id is not checked here.
                        mDrawerType = 1;
                        mSearchOptionsDrawer.openDrawer();
                        mSearchOptionsDrawer.setList(mArticleOptionsTypeList);
                        mSearchOptionsDrawer.setSelectionByPosition(mArticleOptionsTypePosition);
                    }
                    break;
                }
                case 3:{
                    // 筛选栏各标签的 id 即其位置
                    switch(v.getId()){
                        case 0:
                            if(mClubOptionsOrderList!=null && mClubOptionsOrderList.size()>0){
                                mDrawerType = 2;
                                mSearchOptionsDrawer.openDrawer();
                                mSearchOptionsDrawer.setList(mClubOptionsOrderList);
                                mSearchOptionsDrawer.setSelectionByPosition(mClubOptionsOrderPosition);
                                if(mClubOptionsOrderPosition==0){
                                    UMengConstants.addUMengCount("v420_clubSearch", "论坛搜索-排序筛选-最相关");
                                }
                            }
                            break;
                        case 1:
                            if(mClubOptionsBbsList!=null && mClubOptionsBbsList.size()>0){
                                mDrawerType = 3;
                                mSearchOptionsDrawer.openDrawer();
                                mSearchOptionsDrawer.setList(mClubOptionsBbsList);
                                mSearchOptionsDrawer.setSelectionByPosition(mClubOptionsBbsPosition);
                                if(mClubOptionsBbsPosition==0) {
                                    UMengConstants.addUMengCount("v420_clubSearch", "论坛搜索-范围筛选-全部论坛");
                                }
                            }
                            break;
                        case 2:
                            if(mClubOptionsDateList!=null && mClubOptionsDateList.size()>0){
                                mDrawerType = 4;
                                mSearchOptionsDrawer.openDrawer();
                                mSearchOptionsDrawer.setList(mClubOptionsDateList);
                                mSearchOptionsDrawer.setSelectionByPosition(mClubOptionsDatePosition);
                                if(mClubOptionsDatePosition==0) {
                                    UMengConstants.addUMengCount("v420_clubSearch", "论坛搜索-时间筛选-全部时间");
                                }
                            }
                            break;
                    default:
                            break;
                    }
                    break;
                }
            }
        }
    };

    private AHFilterView mSearchAHFilterView;
    private View mSearchOptionsContainer;
    private AHPullView mSearchResultPullView;
    private View mSearchTopContainer;
    private View mSearchHistoryTopContainer;
    private ImageView mHistoryDelete;
    private LinearLayout mSearchHistoryContainer;

    /**
     * The drawer is built once; its callbacks read and write the same option fields that the
     * requests and the filter bar use.
     */
    private void initDrawer() {
        mSearchOptionsDrawer = new SearchOptionsDrawer(mActivity);
        // After a choice, paging returns to page 1, the choice and its position are stored
        // according to mDrawerType, the drawer closes and the same keyword is searched again with
        // the new option.
        mSearchOptionsDrawer.setOnListItemClickListener(new SearchOptionsDrawer.onItemSelectListener(){

            @Override
            public void choose(ChooseEntity entity,int position) {
                mSearchResultListView.page = 1;
                mSearchResultListView.totalNum = 0;
                switch(mDrawerType){
                    case 1 :
                        mArticleType = entity;
                        mArticleOptionsTypePosition = position;
                        break;
                    case 2 :
                        mClubOrder = entity;
                        mClubOptionsOrderPosition = position;
                        // Forum order choices send a count per position 0 to 2; other positions
                        // send none.
                        switch (position){
                            case 0:
                                UMengConstants.addUMengCount("v420_clubSearch", "论坛搜索-排序筛选-最相关");
                                break;
                            case 1:
                                UMengConstants.addUMengCount("v420_clubSearch", "论坛搜索-排序筛选-最新发布");
                                break;
                            case 2:
                                UMengConstants.addUMengCount("v420_clubSearch", "论坛搜索-排序筛选-最多回复");
                                break;
                        }
                        break;
                    case 3 :
                        mClubBbs = entity;
                        mClubOptionsBbsPosition = position;
                        // Position 0 is counted as all forums and any other position as one
                        // specific forum.
                        UMengConstants.addUMengCount("v420_clubSearch", (position == 0) ? "论坛搜索-范围筛选-全部论坛" : "论坛搜索-范围筛选-特定论坛");
                        break;
                    case 4 :
                        mClubDateType = entity;
                        mClubOptionsDatePosition = position;
                        switch (position){
                            case 0:
                                UMengConstants.addUMengCount("v420_clubSearch", "论坛搜索-时间筛选-全部时间");
                                break;
                            case 1:
                                UMengConstants.addUMengCount("v420_clubSearch", "论坛搜索-时间筛选-近一周");
                                break;
                            case 2:
                                UMengConstants.addUMengCount("v420_clubSearch", "论坛搜索-时间筛选-近一月");
                                break;
                            case 3:
                                UMengConstants.addUMengCount("v420_clubSearch", "论坛搜索-时间筛选-近一年");
                                break;
                        }
                        break;
                    default:
                        break;
                }
                mSearchOptionsDrawer.closeDrawer();
                // The repeat search uses the box text and is skipped while a search is still
                // marked running.
                searchResult(mSearchKeyWordAutoView.getText().toString());
            }

        });
        // Both page view hooks are empty, so opening or closing the drawer leaves page view
        // tracking as it is.
        mSearchOptionsDrawer.setOnDrawerListener(new AHMainDrawer.IMainDrawerListener() {
            @Override
            public void endPvInDrawer() {

            }

            @Override
            public void beginPvInDrawer() {

            }
        });
        hideAHFilterView();
    }
    
    /**
     * Hint text for the input box per type code; an unknown code gives null, which clears the
     * hint.
     */
    private String getEditTextHitTextByType(int type) {
        Resources res = getActivity().getResources();
        String s;
        switch (type) {
            case 0:
                s = res.getText(R.string.search_multi_edittext_hint).toString();
                break;
            case 1:
                s = res.getText(R.string.search_article_edittext_hint).toString();
                break;
            case 2:
                s = res.getText(R.string.search_video_edittext_hint).toString();
                break;
            case 3:
                s = res.getText(R.string.search_club_edittext_hint).toString();
                break;
            case 4:
                s = res.getText(R.string.search_car_edittext_hint).toString();
                break;
            default:
                s = null;
                break;
        }
        return s;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater);
    }
    /**
     * 获取联想词类型
     * @return 联想词类型
     */
    private int getSuggestType(){
        // Maps the search type to the suggestion kind sent with suggestion requests: combined,
        // article and series use 3, video uses 1, forum uses 2, and an unknown type keeps the
        // default 1.
        int suggestType = 1;
        switch (mSearchType) {
            case 0:
                suggestType = 3;
                break;
            case 1:
                suggestType = 3;
                break;
            case 2:
                suggestType = 1;
                break;
            case 3:
                suggestType = 2;
                break;
            case 4:
                suggestType = 3;
                break;
            default:
                break;
        }
        return suggestType;
    }
    /**
     * 根据类型获取相关的联想词列表
     * @param type
     * @param keyword
     * @return ListDataResult<SuggestEntity>
     * @throws ApiException 
     */
    private ListDataResult<SuggestEntity> getSearchSuggestTagByType(int type, String keyword) throws ApiException  {
        // Blocking request made from SearchSuggestTask.doInBackground; an ApiException goes back
        // to that caller.
        return SearchReqManger.getInstance().getSuggestEntity(getActivity(),keyword, type);
    }
    

    /**
     * 切换搜索类型发生的行为
     * @param type
     */
    private void onSwitchSearchType(int type, boolean isInsideClub) {
        // Each case first resets the option state the new type should not inherit; forum (3) keeps
        // its scope so an in-forum search stays scoped, and article (1) keeps its category
        // options.
        switch (type) {
            case 0: {// 综合搜索
                resetOptionsForClub(true);
                resetOptionsForArticle();
                // preSearchType starts at -1 and is only ever set to 0, so the combined label is
                // counted only on the first switch to combined, and switches to other types are
                // counted only after combined has been selected once.
                if(preSearchType == -1){
                    //切换到综合搜索、默认综合
                    UMengConstants.addUMengCount("v420_multiSearch", "综合搜索-综合");
                }
                preSearchType = 0;
                break;
            }
            case 1: {// 文章搜索
                resetOptionsForClub(true);
                if(preSearchType == 0){
                    //综合搜索切换到文章、默认综合
                    UMengConstants.addUMengCount("v420_multiSearch", "综合搜索-文章");
                }
                break;
            }
            case 2: {// 视频搜索
                resetOptionsForArticle();
                resetOptionsForClub(true);
                if(preSearchType == 0){
                    //综合搜索切换到视频、默认综合
                    UMengConstants.addUMengCount("v420_multiSearch", "综合搜索-视频");
                }
                break;
            }
            case 3:{// 论坛搜索
                if(preSearchType == 0){
                    //综合搜索切换到论坛、默认综合
                    UMengConstants.addUMengCount("v420_multiSearch", "综合搜索-论坛");
                }
                resetOptionsForArticle();
                break;
            }
            case 4:{ // 车系搜索
                resetOptionsForArticle();
                 resetOptionsForClub(true);
                if(preSearchType == 0){
                    //综合搜索切换到车系、默认综合
                    UMengConstants.addUMengCount("v420_multiSearch", "综合搜索-车系");
                }
            }
        }
        // Footer stays hidden while no results of the new type are loaded.
        mSearchResultListView.setShowFooter(false);
        //初始化搜索词
        mSearchType = type;
        // The type is stored in the field and the adapter before clearResult, so the resets below
        // and the next search run under the new type.
        mSearchAdapter.setSearchType(type);
        clearResult();

        // The popup's selected row, indexed by type code, supplies the header label.
        mSearchTypePopupWindow.setSelectedPosition(mSearchType);
        mSearchTypeTextView.setText(mSearchTypePopupWindow.getSelectedItem());
        //切换搜索类型，顶部已选类型发生变化
        mSearchTypeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinsUtil.getDrawable(mActivity, "btn_drop_down_menu_down"), null);
        //重新设置popupWindow销毁监听器
        mSearchTypePopupWindow.setOnDismissListener(this);
        //隐藏联想词
        hideSuggestion();
        //隐藏筛选栏
        hideAHFilterView();
        //无网络的错误的层进行隐藏
        dismissErrorLayout();
        // History is reloaded from storage on each switch; it is one list shared by all types.
        buildSearchHistoryView();
        //根据类型修改Hint信息
        mSearchKeyWordAutoView.setHint(isInsideClub?mActivity.getText(R.string.search_club_in_club_edittext_hint):getEditTextHitTextByType(type));
        if (mHistoryList != null && !mHistoryList.isEmpty()) {
            showHistory();
        } else {
            hideHistory();
        }
        // A keyword already in the box is searched again under the new type.
        if(!TextUtils.isEmpty(mSearchKeyWordAutoView.getText().toString())){
            searchResult(mSearchKeyWordAutoView.getText().toString());
        }
    }
    
    /**
     * 清除搜索结果
     */
    private void clearResult() {
        // temp holds the last page received; the shared result list is cleared together with it
        // only when temp exists.
        if (mSearchResultListView.temp != null) {
            mSearchResultListView.temp.clear();
            mSearchResult.clear();
        }
        // 对记录数和页码进行清空设置
        mSearchResultListView.totalNum = 0;
        mSearchResultListView.page = 1;
        mSearchResultListView.showFooterView(false);
        mSearchAdapter.notifyDataSetChanged();
        hideAHFilterView();
        resetOptionsForArticle();
        // false keeps the forum passed in at creation as the scope; a type switch passes true to
        // drop it.
        resetOptionsForClub(false);
    }

    private void resetOptionsForArticle() {
        mArticleOptionsTypeList = null;
        mArticleOptionsTypePosition = 0;
        mArticleType = null;
    }

    private void resetOptionsForClub(boolean originalReset) {
        if(originalReset) {
            mClubOriginalBbs = null;
        }
        mClubOptionsBbsList = null;
        mClubOptionsOrderPosition = 0;
        mClubOptionsBbsPosition = 0;
        mClubOptionsDatePosition = 0;
        mClubOrder = null;
        // Scope falls back to the original forum, or to null once that forum has been dropped.
        mClubBbs = mClubOriginalBbs;
        mClubDateType = null;
    }

    /**
     * 进行搜索
     * 
     * @param searchKeyWord
     * @param type
     * @param listview
     */
    private boolean search(final String searchKeyWord, final int type,
            final AHListView listview) {
        // Match info from an earlier combined search is cleared so non-combined results and page
        // views do not reuse it.
        matchType = 0;
        matchCategory = 0;
        try {
            // A request goes out only when the box has text; the searchKeyWord argument itself is
            // not checked. With an empty box nothing is sent and true is still returned.
            if (!TextUtils.isEmpty(mSearchKeyWordAutoView.getText().toString())) {
                switch (mSearchType) {
                    case 0:// 综合
                        searchMultiFirstPage(searchKeyWord, listview);
                        break;
                    case 1:// 文章
                        searchArticleFirstPage(searchKeyWord, listview);
                        break;
                    case 2:// 视频
                        searchVideoFirstPage(searchKeyWord, listview);
                        break;
                    case 3:// 论坛
                        searchClubFirstPage(searchKeyWord, listview);
                        break;
                    case 4: // 车型
                        searchSeriesFirstPage(searchKeyWord, listview);
                        break;
                    default:
                        break;
                }
            }
            return true;
        } catch (Exception e) {
            // A request that fails to start, for example through an ApiException or a
            // NumberFormatException from a sid, shows a toast, drops the pending page and shows
            // the error layout only when the list has no rows to keep.
            showToast();
            listview.temp = null;
            if (mSearchResultListView.getAdapter().getCount() <= 0) {
                setError();
            }
        }
        return false;
    }

    private void searchVideoFirstPage(String searchKeyWord, final AHListView listview)
            throws ApiException {
        // First page (page 1) of video results; the callbacks run beforeSearch on start and
        // afterSearch with the outcome, which renders whatever was put into temp.
        getVideoServant().getSearchVideoList(
                searchKeyWord,
                1,
                listview.PAGE_SIZE,
                new ResponseListener<ListDataResult<BaseEntity>>(){
                    @Override
                    public void onReceiveData(
                            ListDataResult<BaseEntity> data,
                            EDataFrom dataFrom, Object tag) {
                        if (data != null) {
                            listview.temp = data.getResourceList();
                            if (listview.temp != null && listview.temp.size() > 0) {
                                // Ceiling division of the total by the page size: with a size of
                                // 20 and 45 results, 45 % 20 is 5, so 45 / 20 + 1 gives 3 pages;
                                // 40 results give exactly 2.
                                listview.totalNum = data.getTotal();
                                // 确定总页数
                                listview.totalPage = listview.totalNum
                                        % listview.PAGE_SIZE == 0 ? (listview.totalNum / listview.PAGE_SIZE)
                                        : (listview.totalNum / listview.PAGE_SIZE + 1);
                            }
                        }
                        // Called even when data is null or empty, so onSearchSucessfull still
                        // decides whether to show the no-result message.
                        afterSearch(true);
                    }
                    @Override
                    public void onFailure(AHError error,
                            Object tag) {
                        super.onFailure(error, tag);
                        // Runs before afterSearch(false), so the toast and the temp reset happen
                        // before the error state is set.
                        onRequestFailure(listview);
                        afterSearch(false);

                    }
                    @Override
                    public void onStart(Object tag) {
                        super.onStart(tag);
                        // beforeSearch runs when the request starts, not when search() is called;
                        // isSearching becomes true only from here.
                        beforeSearch();
                    }
                });

    }

    private void searchSeriesFirstPage(String searchKeyWord,
                                       final AHListView listview) throws ApiException {
        // The series request takes no page arguments; its whole result is treated as one page.
        getSeriesServant().getSearchSeriesList(
                searchKeyWord,
                new ResponseListener<ListDataResult<BaseEntity>>(){
                    @Override
                    public void onReceiveData(
                            ListDataResult<BaseEntity> data,
                            EDataFrom dataFrom, Object tag) {
                        if (data != null) {
                            listview.temp = data.getResourceList();
                            if (listview.temp != null && listview.temp.size() > 0) {
                                // totalPage is set to the current page, so the list is marked
                                // complete right after the first page.
                                listview.totalNum = data.getTotal();
                                // 确定总页数
                                listview.totalPage = listview.page;
                            }
                        }
                        afterSearch(true);
                    }
                    @Override
                    public void onFailure(AHError error,
                            Object tag) {
                        super.onFailure(error, tag);
                        onRequestFailure(listview);
                        afterSearch(false);
                    }
                    @Override
                    public void onStart(Object tag) {
                        super.onStart(tag);
                        beforeSearch();
                    }
                });
    }

    private void searchMultiFirstPage(final String searchKeyWord,
            final AHListView listview) throws ApiException {
        // Combined search also sends the stored city name and city id with the keyword.
        getSearchMultiServant().getSearchMultiList(searchKeyWord, 1,
                listview.PAGE_SIZE, SpHelper.getMyCityName(),  String.valueOf(SpHelper.getMyCityId()), new ResponseListener<MultiSearchResultEntity>(){
                    @Override
                    public void onReceiveData(
                            MultiSearchResultEntity data,
                            EDataFrom dataFrom, Object tag) {
                        if (data != null) {
                            listview.temp = data.getResourceList();
                            // matchType goes to the adapter and, on taps, to ClickUtil; a
                            // matchType of 6 also carries a category code used by the page view
                            // parameters.
                            matchType = data.getMatchType();
                            if(matchType==6) {
                                matchCategory = data.getMatchCode();
                            }
                            mSearchAdapter.setMatchType(matchType);
                            // Unlike the other types, the total and page count are updated even
                            // when the returned list is empty.
                            listview.totalNum = data.getRowCount();
                            // 确定总页数
                            listview.totalPage = listview.totalNum
                                    % listview.PAGE_SIZE == 0 ? (listview.totalNum / listview.PAGE_SIZE)
                                    : (listview.totalNum / listview.PAGE_SIZE + 1);
                        }
                        afterSearch(true);
                    }
                    @Override
                    public void onFailure(AHError error,
                            Object tag) {
                        super.onFailure(error, tag);
                        onRequestFailure(listview);
                        afterSearch(false);
                    }
                    @Override
                    public void onStart(Object tag) {
                        super.onStart(tag);
                        beforeSearch();
                    }
                });

    }

    private void searchClubFirstPage(String searchKeyWord,
            final AHListView listview) throws ApiException {
        // Sids are parsed as ints: order and date sids are list indexes, the scope sid is a forum
        // id, and each null choice sends 0. A sid that does not parse throws, and search() catches
        // that as a failed start.
        final int order = mClubOrder==null?0:Integer.parseInt(mClubOrder.getSid());
        final int bbsId = mClubBbs==null?0:Integer.parseInt(mClubBbs.getSid());
        // The scope name is sent along with its id; it is null when no scope is chosen.
        final String bbsName = mClubBbs==null?null:mClubBbs.getName();
        final int date = mClubDateType==null?0:Integer.parseInt(mClubDateType.getSid());
        getSearchClubServant().getSearchClubList(
                searchKeyWord,
                order,
                bbsId,
                date,
                1,
                listview.PAGE_SIZE,
                SpHelper.getMyCityName(),
                bbsName,
                new ResponseListener<ClubSearchResultEntity>(){
                    @Override
                    public void onReceiveData(
                            ClubSearchResultEntity data,
                            EDataFrom dataFrom, Object tag) {
                        if(data != null){
                            // The response supplies the scope options; the chosen order and date
                            // are read back from their lists by index, and the scope is matched by
                            // forum id, falling back to no scope at position 0 when the id is not
                            // in the new list.
                            mClubOptionsBbsList = data.getRelateClubList();
                            mClubOrder = mClubOptionsOrderList.get(order);
                            Object[] temp = findEntityFormList(bbsId, mClubOptionsBbsList);
                            if(temp!=null){
                                mClubBbs = (ChooseEntity)(temp[0] == null?null:temp[0]);
                                mClubOptionsBbsPosition = (Integer) temp[1];
                            }else{
                                mClubBbs = null;
                                mClubOptionsBbsPosition = 0;
                            }
                            mClubDateType = mClubOptionsDateList.get(date);
                            listview.temp = data.getResourceList();
                            if (listview.temp != null && listview.temp.size() > 0) {
                                listview.totalNum = data.getRowCount();
                                // 确定总页数
                                listview.totalPage = listview.totalNum
                                        % listview.PAGE_SIZE == 0 ? (listview.totalNum / listview.PAGE_SIZE)
                                        : (listview.totalNum / listview.PAGE_SIZE + 1);
                            }
                        }
                        afterSearch(true);
                    }
                    @Override
                    public void onFailure(AHError error,
                            Object tag) {
                        super.onFailure(error, tag);
                        onRequestFailure(listview);
                        afterSearch(false);

                    }
                    @Override
                    public void onStart(Object tag) {
                        super.onStart(tag);
                        beforeSearch();
                    }
                });

    }

    /**
     * Created on first use and reused for every later article request; the other servant getters
     * follow the same pattern.
     */
    private SearchArticleServant getArticleServant() {
        if(articleServant == null) {
            articleServant = new SearchArticleServant();
        }
        return articleServant;
    }

    private void searchArticleFirstPage(String searchKeyWord,
            final AHListView listview) {
        // Category id 0 is sent when no category is chosen, which the analytics switch below
        // counts as all categories.
        final int articleTypeId = mArticleType==null?0:Integer.parseInt(mArticleType.getSid());
        getArticleServant().getSearchArticleResult(searchKeyWord, articleTypeId,
                1, listview.PAGE_SIZE, new ResponseListener<SearchArticleDataResult>(){
                    @Override
                    public void onReceiveData(
                            SearchArticleDataResult data,
                            EDataFrom dataFrom, Object tag) {
                        // Sends an analytics count labeled with the known category id; any other
                        // id sends none.
                        switch(articleTypeId){
                            case 0:
                                UMengConstants.addUMengCount("v400_article", "文章-搜索-全部");
                                break;
                            case 1:
                                UMengConstants.addUMengCount("v400_article", "文章-搜索-新闻");
                                break;
                            case 2:
                                UMengConstants.addUMengCount("v400_article", "文章-搜索-行情");
                                break;
                            case 3:
                                UMengConstants.addUMengCount("v400_article", "文章-搜索-评测");
                                break;
                            case 60:
                                UMengConstants.addUMengCount("v400_article", "文章-搜索-导购");
                                break;
                            case 82:
                                UMengConstants.addUMengCount("v400_article", "文章-搜索-用车");
                                break;
                            case 97:
                                UMengConstants.addUMengCount("v400_article", "文章-搜索-文化");
                                break;
                            case 102:
                                UMengConstants.addUMengCount("v400_article", "文章-搜索-技术");
                                break;
                            case 107:
                                UMengConstants.addUMengCount("v400_article", "文章-搜索-改装");
                                break;
                        }
                        // The category list comes from the response and the current choice is
                        // matched back by id, so an id missing from the list leaves no selection
                        // at position 0.
                        mArticleOptionsTypeList = data.newsTypeList;
                        Object[] temp = findEntityFormList(articleTypeId,mArticleOptionsTypeList);
                        if(temp!=null){
                            mArticleType = (ChooseEntity)(temp[0] == null?null:temp[0]);
                            mArticleOptionsTypePosition = (Integer) temp[1];
                        }else{
                            mArticleType = null;
                            mArticleOptionsTypePosition = 0;
                        }
                        listview.temp = data.getResourceList();
                        if (listview.temp != null && listview.temp.size() > 0) {
                            listview.totalNum = data.Total;
                            // 确定总页数
                            listview.totalPage = listview.totalNum
                                    % listview.PAGE_SIZE == 0 ? (listview.totalNum / listview.PAGE_SIZE)
                                    : (listview.totalNum / listview.PAGE_SIZE + 1);
                        }
                        afterSearch(true);
                    }
                    @Override
                    public void onFailure(AHError error,
                            Object tag) {
                        super.onFailure(error, tag);
                        onRequestFailure(listview);
                        afterSearch(false);
                    }
                    @Override
                    public void onStart(Object tag) {
                        super.onStart(tag);
                        beforeSearch();

                    }
                });
    
    }

    /**
     * Shared failure steps: toast, drop the pending page, and show the error layout only if the
     * list is empty, so pages already loaded stay visible after a failed request.
     */
    private void onRequestFailure(AHListView lv) {
        showToast();
        lv.temp = null;
        if (mSearchResultListView.getAdapter().getCount() <= 0) {
            setError();
        }
    }

    /**
     * Next-page counterpart of search(): for the current type it asks for page lv.page + 1 and
     * hands the answer to onLoadMore after loadMoreComplate. beforeSearch and afterSearch do not
     * run here, so isSearching and the progress view are left as they are.
     */
    private boolean searchMore(String searchKeyWord, int type,final AHListView lv){
        matchType = 0;
        matchCategory = 0;
        try {
            if (!TextUtils.isEmpty(mSearchKeyWordAutoView.getText().toString())) {
                switch (mSearchType) {
                    case 0:// 综合
                        getSearchMultiServant().getSearchMultiList(searchKeyWord,
                                lv.page + 1, lv.PAGE_SIZE, SpHelper.getMyCityName(),  String.valueOf(SpHelper.getMyCityId()),
                                new ResponseListener<MultiSearchResultEntity>() {
                                    @Override
                                    public void onReceiveData(
                                            MultiSearchResultEntity data,
                                            EDataFrom dataFrom, Object tag) {
                                        if (data != null) {
                                            lv.temp = data.getResourceList();
                                            matchType = data.getMatchType();
                                            if(matchType==6) {
                                                matchCategory = data.getMatchCode();
                                            }
                                            mSearchAdapter.setMatchType(matchType);
                                            lv.totalNum = data.getRowCount();
                                            // 确定总页数
                                            lv.totalPage = lv.totalNum
                                                    % lv.PAGE_SIZE == 0 ? (lv.totalNum / lv.PAGE_SIZE)
                                                    : (lv.totalNum
                                                    / lv.PAGE_SIZE + 1);
                                        }
                                        // loadMoreComplate runs before onLoadMore on success and
                                        // failure alike, so the list always leaves its loading
                                        // state even when nothing is appended.
                                        lv.loadMoreComplate();
                                        onLoadMore(lv);
                                    }
                                    @Override
                                    public void onFailure(AHError error,
                                            Object tag) {
                                        super.onFailure(error, tag);
                                        onRequestFailure(lv);
                                        lv.loadMoreComplate();
                                        onLoadMore(lv);
                                    }
                                });
                        break;
                    case 1:// 文章
                        // Article and forum load-more reuse the current filter choices, so later
                        // pages follow the same filters as the first page.
                        final int articleTypeId = mArticleType==null?0:Integer.parseInt(mArticleType.getSid());
                        getArticleServant().getSearchArticleResult(searchKeyWord,articleTypeId,
                                lv.page + 1, lv.PAGE_SIZE, new ResponseListener<SearchArticleDataResult>(){
                                    @Override
                                    public void onReceiveData(
                                            SearchArticleDataResult data,
                                            EDataFrom dataFrom, Object tag) {
                                        lv.temp = data.getResourceList();
                                        if (lv.temp != null && lv.temp.size() > 0) {
                                            lv.totalNum = data.Total;
                                            // 确定总页数
                                            lv.totalPage = lv.totalNum
                                                    % lv.PAGE_SIZE == 0 ? (lv.totalNum / lv.PAGE_SIZE)
                                                    : (lv.totalNum / lv.PAGE_SIZE + 1);
                                        }
                                        lv.loadMoreComplate();
                                        onLoadMore(lv);
                                    }
                                    @Override
                                    public void onFailure(AHError error,
                                            Object tag) {
                                        onRequestFailure(lv);
                                        lv.loadMoreComplate();
                                        onLoadMore(lv);
                                    }
                                });
                        break;
                    case 2:// 视频
                        getVideoServant().getSearchVideoList(searchKeyWord,
                                lv.page + 1, lv.PAGE_SIZE, new ResponseListener<ListDataResult<BaseEntity>>(){
                                    @Override
                                    public void onReceiveData(ListDataResult<BaseEntity> data, EDataFrom dataFrom, Object tag) {
                                        if (data != null) {
                                            lv.temp = data.getResourceList();
                                            if (lv.temp != null
                                                    && lv.temp.size() > 0) {
                                                lv.totalNum = data.getTotal();
                                                // 确定总页数
                                                lv.totalPage = lv.totalNum
                                                        % lv.PAGE_SIZE == 0 ? (lv.totalNum / lv.PAGE_SIZE)
                                                        : (lv.totalNum / lv.PAGE_SIZE + 1);
                                            }
                                        }
                                        lv.loadMoreComplate();
                                        onLoadMore(lv);
                                    }
                                    @Override
                                    public void onFailure(
                                            AHError error, Object tag) {
                                        super.onFailure(error, tag);
                                        onRequestFailure(lv);
                                        lv.loadMoreComplate();
                                        onLoadMore(lv);
                                    }
                                });

                        break;
                    case 3:// 论坛
                        final int order = mClubOrder==null?0:Integer.parseInt(mClubOrder.getSid());
                        final int bbsId = mClubBbs==null?0:Integer.parseInt(mClubBbs.getSid());
                        final String bbsName = mClubBbs==null?null:mClubBbs.getName();
                        final int date = mClubDateType==null?0:Integer.parseInt(mClubDateType.getSid());
                        getSearchClubServant().getSearchClubList(
                                searchKeyWord,
                                order,
                                bbsId,
                                date,
                                lv.page + 1,
                                lv.PAGE_SIZE,
                                SpHelper.getMyCityName(),
                                bbsName,
                                new ResponseListener<ClubSearchResultEntity>(){
                                    @Override
                                    public void onReceiveData(
                                            ClubSearchResultEntity data,
                                            EDataFrom dataFrom, Object tag) {
                                        // Only the date choice is read back here; order and scope
                                        // stay as the first page set them.
                                        if(data != null){
                                            mClubDateType = mClubOptionsDateList.get(date);
                                            lv.temp = data.getResourceList();
                                            if (lv.temp != null && lv.temp.size() > 0) {
                                                lv.totalNum = data.getRowCount();
                                                // 确定总页数
                                                lv.totalPage = lv.totalNum
                                                        % lv.PAGE_SIZE == 0 ? (lv.totalNum / lv.PAGE_SIZE)
                                                        : (lv.totalNum / lv.PAGE_SIZE + 1);
                                            }
                                        }
                                        lv.loadMoreComplate();
                                        onLoadMore(lv);
                                    }
                                    @Override
                                    public void onFailure(AHError error,
                                            Object tag) {
                                        super.onFailure(error, tag);
                                        onRequestFailure(lv);
                                        lv.loadMoreComplate();
                                        onLoadMore(lv);

                                    }
                                });
                        break;
                    case 4: // 车型
                        // Series load-more sends the same request as the first page, since it
                        // takes no page arguments.
                        getSeriesServant().getSearchSeriesList(searchKeyWord,
                                new ResponseListener<ListDataResult<BaseEntity>>(){
                                    @Override
                                    public void onReceiveData(ListDataResult<BaseEntity> data, EDataFrom dataFrom, Object tag) {
                                        if (data != null) {
                                            lv.temp = data.getResourceList();
                                            if (lv.temp != null && lv.temp.size() > 0) {
                                                lv.totalNum = data.getTotal();
                                                // 确定总页数
                                                lv.totalPage =  lv.page;
                                            }
                                        }
                                        lv.loadMoreComplate();
                                        onLoadMore(lv);
                                    }
                                    @Override
                                    public void onFailure(
                                            AHError error, Object tag) {
                                        super.onFailure(error, tag);
                                        onRequestFailure(lv);
                                        lv.loadMoreComplate();
                                        onLoadMore(lv);
                                    }
                                });
                        break;
                    default:
                        break;
                }
            }
            return true;
        } catch (Exception e) {
            showToast();
            lv.temp = null;
            if (mSearchResultListView.getAdapter().getCount() <= 0) {
                setError();
            }
        }
        return false;
    }

    /**
     * Looks up an option by id by comparing the id's decimal string to each sid: id 60 matches sid
     * "60". Returns {entity, index} for the first match, or null when the list is null or nothing
     * matches; callers then fall back to no choice at position 0.
     */
    private Object[] findEntityFormList(int id,List<ChooseEntity> list){
        Object[] result = new Object[2];
        if(list == null) {
            return null;
        }
        String text = String.valueOf(id);
        for(int i=0;i<list.size();i++){
            ChooseEntity ce = list.get(i);
            if(text.equals(ce.getSid())){
                result[0] = ce;
                result[1] = i;
                return result;
            }
        }
        return null;
    }

    /**
     * 搜索成功后的处理函数
     */

    private void onSearchSucessfull() {

        // Replaces the adapter's rows with the first page in temp, then turns on the footer and
        // load-more only when more pages remain: page 1 of 3 shows the footer, page 3 of 3 marks
        // the end.
        if (mSearchResultListView.temp != null && mSearchResultListView.temp.size() > 0) {
            @SuppressWarnings("unchecked")
            BaseListDataAdapter<BaseEntity> adp = (BaseListDataAdapter<BaseEntity>) mSearchResultListView.adapter;
            // An adapter with no list yet takes temp itself instead of a copy into an existing
            // list.
            if(adp.getmList() == null){
                adp.setList(mSearchResultListView.temp);
            }else {
                adp.getmList().clear();
                adp.getmList().addAll(mSearchResultListView.temp);
                mSearchResultListView.adapter.notifyDataSetChanged();
            }
            // 判断是否加载完了
            if (mSearchResultListView.page >= mSearchResultListView.totalPage) {
                mSearchResultListView.setIsEnd(true);
                mSearchResultListView.showFooterView(false);
            } else {
                mSearchResultListView.setIsEnd(false);
                mSearchResultListView.showFooterView(true);
            }

        } else {
            // No rows received: load-more is turned off and the footer hidden.
            mSearchResultListView.setIsEnd(true);
            mSearchResultListView.showFooterView(false);

        }
        // 判断是否是空数据。
        if (mSearchResultListView.getAdapter().getCount() <= 1) {
            // An adapter count of one or less is treated as no results; otherwise a result page
            // view is recorded.
            setNodata();
 
        } else {
            addPv();
        }
        if (mSearchType == 4 && mSearchResultListView.temp != null && mSearchResultListView.temp.size() == 2) {// 车系搜索只出来一个车型，直接跳转到车系页面
            // The second row is cast to SeriesEntity, so a two-row series result must carry the
            // series at index 1; the activity check keeps this from running after detach.
            SeriesEntity series = (SeriesEntity) mSearchResultListView.temp.get(1);
            if (getActivity() != null) {
                SeriesMainActivity.invoke(getActivity(), series, false, 0);
            }
        }

    }
    
    
    private void clearSearchHistory(){
        clearHistory(); 
    }
    /**
     * 保存搜索历史记录
     * 
     * @param keyword
     */
    private void saveSearchHisitory(final String keyword) {
        // Only the keyword passed in is stored, although search() reads the box text.
        saveKeyForSp(keyword);
    }

    /**
     * 构建历史记录View
     */
    private void buildSearchHistoryView() {
        // Rebuilding history also hides the filter bar and reloads entries from storage before
        // notifying the adapter.
        hideAHFilterView();
        displayHistoryList();
        mSearchHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * 显示历史列表
     */
    private void showHistory() {
        LogUtil.d("search", "showHistory......");
        // Showing history also clears results and options through clearResult, so it is only used
        // when the results are meant to go.
        clearResult();
        // The history panel is shown only when its adapter has rows; the result, suggestion and
        // error views are hidden either way.
        if (mSearchHistoryListView != null && mSearchHistoryListView.getAdapter().getCount() > 0) {
            mSearchHistoryContainer.setVisibility(View.VISIBLE);
        } else {
            mSearchHistoryContainer.setVisibility(View.GONE);
        }
        mSearchResultListView.setVisibility(View.GONE);
        mSearchSuggstionListView.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
    }

    /**
     * 隐藏历史记录列表
     */
    private void hideHistory() {
        LogUtil.d("search", "hidenHistory......");
        // The result list becomes visible again and suggestions stay hidden until a new task shows
        // them.
        mSearchResultListView.setVisibility(View.VISIBLE);
        mSearchHistoryContainer.setVisibility(View.GONE);
        mSearchSuggstionListView.setVisibility(View.GONE);
    }

    /**
     * 显示联想词列表
     */
    private void showSuggestion() {
        LogUtil.d("search", "showSuggestion......");
        mSearchSuggstionListView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏联想词列表
     */
    private void hideSuggestion() {
        mSearchSuggstionListView.setVisibility(View.GONE);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyBoard() {
        // Hides the keyboard attached to the input box's window; it runs after each search from a
        // key, a history or suggestion tap, and on list scrolling.
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                mSearchKeyWordAutoView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 设置错误提示
     */
    public void setError() {
        // Error layout states set in this class: 1 error, 2 progress, 3 no data.
        mErrorLayout.setErrorType(1);
    }

    /**
     * 显示进度条
     */
    private void showProgress() {
        mErrorLayout.setErrorType(2);
    }

    /**
     * 设置空数据提示信息
     */
    public void setNodata() {
        // s stays empty for an unknown type, which gives an empty message.
        String s = "";
        Resources res = mActivity.getResources();
        String keyword = mSearchKeyWordAutoView.getText().toString();
        switch (mSearchType) {
            case 0:
                // Each case first switches the page view to a no-result label, then formats the
                // message with the keyword and a category label.
                createPvParamsForMultiNoData();
                s = String.format(res.getText(R.string.search_error_noresult_text)
                        .toString(), keyword,
                        res.getText(R.string.search_error_noresult_club).toString());
                break;
            case 1:
                createPvParamsForArticleNoData();
                s = String.format(res.getText(R.string.search_error_noresult_text)
                        .toString(), keyword,
                        res.getText(R.string.search_error_noresult_article).toString());
                break;
            case 2:
                createPvParamsForVideoNoData();
                s = String.format(res.getText(R.string.search_error_noresult_text)
                        .toString(), keyword,
                        res.getText(R.string.search_error_noresult_video).toString());
                break;
            case 3:
                createPvParamsForClubNoData();
                s = String.format(res.getText(R.string.search_error_noresult_text)
                        .toString(), keyword,
                        res.getText(R.string.search_error_noresult_club).toString());
                break;
            case 4:
                createPvParamsForCarNodata();
                s = String.format(res.getText(R.string.search_error_noresult_text)
                        .toString(), keyword,
                        res.getText(R.string.search_error_noresult_car).toString());
                break;
        }
        mErrorLayout.setNoDataContent(s);
        mErrorLayout.setErrorType(3);
        mErrorLayout.setVisibility(View.VISIBLE);
        // Begins the page view with the parameters the matching createPvParams method just stored.
        endCurrentDataBeginPv(mPvParams);
    }

    /**
     * All no-result helpers follow one pattern: end the current page view, build parameters
     * holding the user id at position 1, store them in mPvParams and set the label; only the label
     * differs.
     */
    private void createPvParamsForMultiNoData() {
        endPv();
        int userId = UmsAnalytics.getUserId();
        UmsParams pvParams = new UmsParams();
        pvParams.put("userid", String.valueOf(userId), 1);
        mPvParams = pvParams;
        setPvLabel("multi_search_no_result_page");
    }

    private void createPvParamsForArticleNoData() {
        endPv();
        int userId = UmsAnalytics.getUserId();
        UmsParams pvParams = new UmsParams();
        pvParams.put("userid", String.valueOf(userId), 1);
        mPvParams = pvParams;
        setPvLabel("search_article_no_result_page");
    }

    private void createPvParamsForVideoNoData() {
        endPv();
        int userId = UmsAnalytics.getUserId();
        UmsParams pvParams = new UmsParams();
        pvParams.put("userid", String.valueOf(userId), 1);
        mPvParams = pvParams;
        setPvLabel("video_search_no_result_page");
    }

    private void createPvParamsForClubNoData() {
        endPv();
        int userId = UmsAnalytics.getUserId();
        UmsParams pvParams = new UmsParams();
        pvParams.put("userid", String.valueOf(userId), 1);
        mPvParams = pvParams;
        setPvLabel("search_club_no_clubresult_page");
    }

    private void createPvParamsForCarNodata() {
        endPv();
        int userId = UmsAnalytics.getUserId();
        UmsParams pvParams = new UmsParams();
        pvParams.put("userid", String.valueOf(userId), 1);
        mPvParams = pvParams;
        setPvLabel("series_search_no_result_page");
    }

    /**
     * 隐藏错误提示
     */
    public void dismissErrorLayout() {
        mErrorLayout.dismiss();
    }

    /**
     * 皮肤改变
     */
    @Override
    public void onSkinChangedFragment() {
        // The adapter is told first so rows repaint along with the header colors below.
        mSearchAdapter.notifySkinChange();
        changeColorAndDrawable();
    }

    /**
     * 改变颜色
     */
    private void changeColorAndDrawable() {
        // Colors and drawables are looked up by skin resource name each time, so calling this
        // again after a skin change repaints the header, lists and history bar.
        mRootView.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor04"));
        mSearchResultListView.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor01"));
        mSearchTopContainer.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor01"));
        mSearchKeyWordAutoView.setBackgroundDrawable(SkinsUtil.getDrawable(mActivity, "main_btn_corners_grey"));
        mSearchKeyWordAutoView.setTextColor(SkinsUtil.getColor(mActivity, "textcolor06"));
        mSearchKeyWordAutoView.setHintTextColor(SkinsUtil.getColor(mActivity, "textcolor01"));
        mSearchHistoryTopContainer.setBackgroundColor(SkinsUtil.getColor(mActivity, "bgcolor03"));
        mHistoryDelete.setImageDrawable(SkinsUtil.getDrawable(mActivity, "search_history_delete"));
        // The popup recolors its own rows.
        mSearchTypePopupWindow.onSkinChangedFragment();
        mSearchTypeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinsUtil.getDrawable(mActivity, "btn_drop_down_menu_down"), null);
        mSearchTypeTextView.setTextColor(SkinsUtil.getColor(mActivity, "textcolor03"));
    }

    @Override
    public void beginListData(AHListView lv) {
    }

    private void showToast(){
        // Posted with runOnUiThread so the toast shows on the UI thread whichever thread calls
        // this; the null message leaves the text to ToastUtils.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showMessage(mActivity.getApplicationContext(), null);
            }
        });
    }

    @Override
    public void onRefreshListData(AHListView lv) {
    }

    @Override
    public void onRefreshListDataComplete(AHListView lv) {
    }

    @Override
    public void onLoadMoreListData(AHListView lv) {
    }

    @Override
    public void onLoadMoreListDataComplete(AHListView lv) {
        // Completion from the list also goes through onLoadMore, so the analytics count and
        // appending share one path.
        onLoadMore(lv);
    }

    /**
     * Sends the per-type load-more count, then appends the page in temp to the adapter's list and
     * sets the end state from page versus totalPage. With no new rows, the footer hides when the
     * list is empty and stays shown otherwise.
     */
    private void onLoadMore(AHListView lv) {
        switch(mSearchType) {
            case 0:// 综合
                UMengConstants.addUMengCount("v420_multiSearch", "综合搜索-上拉加载");
                break;
            case 1:// 文章
                UMengConstants.addUMengCount("v400_article", "文章-搜索-上拉加载");
                break;
            case 2:// 视频
                UMengConstants.addUMengCount("v430_videoSearch", "视频搜索-上拉加载");
                break;
            case 3:// 论坛
                UMengConstants.addUMengCount("v420_clubSearch", "论坛搜索-上拉加载");
                break;
            case 4: // 车型
                UMengConstants.addUMengCount("v400_car", "找车-搜索-上拉加载");
                break;
        }
        @SuppressWarnings("unchecked")
        BaseListDataAdapter<BaseEntity> adp = (BaseListDataAdapter<BaseEntity>) lv.adapter;
        if (lv.temp != null && lv.temp.size() > 0) {
            adp.getList().addAll(lv.temp);
            lv.adapter.notifyDataSetChanged();
            if (lv.page >= lv.totalPage) {
                lv.setIsEnd(true);
            } else {
                lv.setIsEnd(false);
            }
            addPv();

        } else if (adp.getList().size() == 0) {
            lv.showFooterView(false);
        } else {
            lv.showFooterView(true);
        }
    }

    /**
     * 顶部键盘监听器
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter counts only on key-up so one press gives one search; the search key acts on any
        // action. Returning true consumes the key so the box does not also handle it.
        if ((event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER)
                || keyCode == KeyEvent.KEYCODE_SEARCH) {// 搜索动作
            // The trimmed text decides emptiness; blank input shows a dialog instead of searching.
            String keyword = mSearchKeyWordAutoView.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                showEmptyKeywordDialog();
            } else {
                // Article options and results are reset before the new keyword, so it starts on
                // all categories and page 1.
                resetOptionsForArticle();
                clearResult();
                mSearchKeyWordAutoView.setSelection(mSearchKeyWordAutoView.getText().toString().length());
                searchResult(keyword);
                hideKeyBoard();
            }

            return true;
        } 
        return false;
    }

    /**
     * 执行搜索
     */
    private void searchResult(String keyword) {
        // Skipped while a search is marked running; isSearching is set in beforeSearch and cleared
        // in afterSearch or when a suggestion task is started.
        if (!isSearching) {
            saveSearchHisitory(keyword);
            // The request uses the box text rather than the keyword argument; the two differ when
            // the key handler has trimmed spaces.
            search(mSearchKeyWordAutoView.getText().toString(), mSearchType,
                   mSearchResultListView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The three lists share this handler and are told apart by the parent view id.
        int parentId = parent.getId();
        switch (parentId) {
            case R.id.search_result_list_view:
                switch(mSearchType){
                    case 1:
                        UMengConstants.addUMengCount("v400_article", "文章-搜索-文章点击");
                        break;
                    case 2:
                        UMengConstants.addUMengCount("v430_videoSearch", "视频搜索-视频点击");
                        break;
                    case 3:
                        UMengConstants.addUMengCount("v420_clubSearch", "论坛搜索-帖子点击");
                        break;
                    case 4:
                        UMengConstants.addUMengCount("v400_car", "找车-搜索-车系点击");
                        break;
                    default:
                        break;
                }
                // The position indexes mSearchResult directly. The forum flag passed on is true
                // only when a scope with a sid other than "0" is chosen.
                BaseEntity baseEntity = mSearchResult.get(position);
                ClickUtil.onSearchItemClick(mActivity, baseEntity,0,
                        (mClubBbs == null || "0".equals(mClubBbs.getSid())?false:true),
                        mSearchType,matchType);
                break;
            case R.id.search_history_list_view:
                switch(mSearchType){
                    case 0:
                        UMengConstants.addUMengCount("v420_multiSearch","综合搜索-历史记录");
                        break;
                    case 1:
                        UMengConstants.addUMengCount("v400_article","文章-搜索-搜索历史点击");
                        break;
                    case 2:
                        UMengConstants.addUMengCount("v430_videoSearch","视频搜索-历史记录");
                        break;
                    case 3:
                        UMengConstants.addUMengCount("v420_clubSearch", "论坛搜索-历史记录");
                        break;
                    case 4:
                        UMengConstants.addUMengCount("v400_car", "找车-搜索-搜索历史点击");
                        break;
                    default:
                        break;
                }
                // The suspend flag is set before setText so the text change schedules no
                // suggestion request.
                isSuspendSuggestion = true;
                String historyKey = mHistoryList.get(position);
                mSearchKeyWordAutoView.setText(historyKey);
                mSearchKeyWordAutoView.setSelection(mSearchKeyWordAutoView.length());
                hideHistory();
                clearResult();
                resetOptionsForArticle();
                searchResult(historyKey);
                hideSuggestion();
                hideKeyBoard();
                break;
            case R.id.search_suggstion_list_view:
                switch(mSearchType){
                    case 0:
                        UMengConstants.addUMengCount("v420_multiSearch","综合搜索-联想词");
                        break;
                    case 1:
                        UMengConstants.addUMengCount("v400_article","文章-搜索-联想词");
                        break;
                    case 2:
                        UMengConstants.addUMengCount("v430_videoSearch","视频搜索-联想词");
                        break;
                    case 3:
                        UMengConstants.addUMengCount("v420_clubSearch", "论坛搜索-联想词");
                        break;
                    case 4:
                        UMengConstants.addUMengCount("v400_car", "找车-搜索-联想词");
                        break;
                    default:
                        break;
                }
                // As with history, the flag blocks a suggestion request for the text set below.
                isSuspendSuggestion = true;
                String keyword = mSearchSuggestList.get(position).getName();
                mSearchKeyWordAutoView.setText(keyword);
                mSearchKeyWordAutoView.setSelection(mSearchKeyWordAutoView.length());
                clearResult();
                resetOptionsForArticle();
                hideSuggestion();
                searchResult(keyword);
                hideKeyBoard();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll state change on the history or suggestion list hides the keyboard.
        hideKeyBoard();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    /**
     * 顶部控件点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_top_action_text_view:
                // The action text finishes the activity only while it shows the cancel label.
                if (mSearchActionTextView.getText().equals(mActivity.getResources().getText(R.string.common_cancel_label))) {
                    mActivity.finish();
                }
                break;
            case R.id.search_top_type_selected_text_view:// 搜索类型选择框
                if (mSearchTypePopupWindow != null) {
                    // Toggles the type popup; the up arrow set when it opens is turned back down
                    // in onDismiss.
                    if (mSearchTypePopupWindow.isShowing()) {
                        mSearchTypePopupWindow.dismiss();
                    } else {
                        mSearchTypePopupWindow.showAsDropDown(mSearchTypeTextView);
                        mSearchTypeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinsUtil.getDrawable(mActivity, "btn_drop_down_menu_up"), null);
                    }
                }
                break;
            case R.id.search_top_delete:
                // Setting empty text also fires afterTextChanged, which reloads and shows history;
                // the steps below make the empty state explicit.
                mSearchKeyWordAutoView.setText("");
                mSearchKeywordDelete.setVisibility(View.GONE);
                clearResult();
                hideSuggestion();
                showHistory();
                break;
            default:
                break;
        }
    }

    /**
     * 根据选中的position获取搜索类型
     * @param position
     * @return 类型
     */
    private int getSelectTypeByPosition(int position) {
        // Positions 1 to 4 map to the same type code; any other position gives 0, the combined
        // search.
        int selectType = 0;
        switch (position) {
            case 1:
                selectType = 1;
                break;
            case 2:
                selectType = 2;
                break;
            case 3:
                selectType = 3;
                break;
            case 4:
                selectType = 4;
                break;
            default:
                break;
        }
        return selectType;
    }

    /**
     * 搜索前的一些准备工作
     */
    private void beforeSearch() {
        // Cancels a pending suggestion task so its results do not appear over the new results.
        if (mSearchSuggestTask != null) {
            mSearchSuggestTask.cancel(true);
        }
        hideAHFilterView();
        hideHistory();
        showProgress();
        // Rows vanish as soon as the request starts, while the progress state is shown.
        mSearchResult.clear();
        mSearchAdapter.notifyDataSetChanged();
        isSearching = true;
        isSuspendSuggestion = false;// 重新打开自动请求联想词任务的开关
    }
    
    /**
     * 请求完毕的收尾工作
     */
    private void afterSearch(Boolean result) {
        // Cleared first so the next searchResult is allowed regardless of outcome.
        isSearching = false;
        if (result) {
            dismissErrorLayout();
            onSearchSucessfull();
        } else {
            // On failure the current page view is ended and no new one begins.
            endPv();
            setError();
        }
        // The filter bar is refreshed after both outcomes; it appears only when its option lists
        // exist.
        showAHFilterView();
    }

    /**
     * -1 until combined search is chosen once, then 0; read only by onSwitchSearchType for
     * analytics counts.
     */
    private int preSearchType = -1;
    /**
     * 综合搜索
     */
    private SearchMulitServant getSearchMultiServant() {
        if(mulitServant == null) {
            mulitServant = new SearchMulitServant();
        }
        return mulitServant;
    }
    /**
     * 视频搜索
     */
    private SearchVideoServant getVideoServant() {
        if(videoServant == null) {
            videoServant = new SearchVideoServant();
        }
        return videoServant;
    }
    /**
     * 汽车搜索
     */
    private SearchSeriesServant getSeriesServant() {
        if(seriesServant == null) {
            seriesServant = new SearchSeriesServant();
        }
        return seriesServant;
    }
    /**
     * 论坛搜索
     */
    private SearchClubServant getSearchClubServant() {
        if(clubServant == null) {
            clubServant = new SearchClubServant();
        }
        return clubServant;
    }

    /**
     * Ends the current page view and starts one labeled for the current type; combined results
     * with matchType 6 use the category label and parameters instead.
     */
    private void addPv() {
        endPv();
        switch (mSearchType) {
            case 0:// 综合
                if(matchType==6) {
                    createPvParamsForMultiClub();
                }else {
                    createPvParamsForResult();
                }
                break;
            case 1:// 文章
                createPvParamsForArticle();
                break;
            case 2:// 视频
                createPvParamsForVideo();
                break;
            case 3:// 论坛
                createPvParamsForClub();
                break;
            case 4: // 车型
                createPvParamsForCar();
                break;
            default:
                break;
        }
        endCurrentDataBeginPv(mPvParams);
    }

    /**
     * Same pattern as the other helpers, plus topic_Category at position 2 holding the category
     * from the last combined response.
     */
    private void createPvParamsForMultiClub() {
        endPv();
        int userId = UmsAnalytics.getUserId();
        UmsParams pvParams = new UmsParams();
        pvParams.put("userid", String.valueOf(userId), 1);
        pvParams.put("topic_Category", String.valueOf(matchCategory), 2);
        mPvParams = pvParams;
        setPvLabel("club_choiceness_daily_list");
    }

    private void createPvParamsForResult() {
        endPv();
        int userId = UmsAnalytics.getUserId();
        UmsParams pvParams = new UmsParams();
        pvParams.put("userid", String.valueOf(userId), 1);
        mPvParams = pvParams;
        setPvLabel("multi_search_result_page");
    }

    private void createPvParamsForVideo() {
        endPv();
        int userId = UmsAnalytics.getUserId();
        UmsParams pvParams = new UmsParams();
        pvParams.put("userid", String.valueOf(userId), 1);
        mPvParams = pvParams;
        setPvLabel("video_search_result_page");
    }

    private void createPvParamsForArticle() {
        endPv();
        int userId = UmsAnalytics.getUserId();
        UmsParams pvParams = new UmsParams();
        pvParams.put("userid", String.valueOf(userId), 1);
        mPvParams = pvParams;
        setPvLabel("search_article_result_page");
    }

    private void createPvParamsForClub() {
        endPv();
        int userId = UmsAnalytics.getUserId();
        UmsParams pvParams = new UmsParams();
        pvParams.put("userid", String.valueOf(userId), 1);
        mPvParams = pvParams;
        setPvLabel("search_club_clubresult_page");
    }

    private void createPvParamsForCar() {
        endPv();
        int userId = UmsAnalytics.getUserId();
        UmsParams pvParams = new UmsParams();
        pvParams.put("userid", String.valueOf(userId), 1);
        mPvParams = pvParams;
        setPvLabel("search_car_result_page");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit hides and empties the suggestion list at once; afterTextChanged then decides
        // whether to request new ones.
        hideSuggestion();
        mSearchSuggestList.clear();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A task that exists and is not cancelled means typing went on after suggestions were
        // requested, so stale results are cleared.
        if (mSearchSuggestTask != null && !mSearchSuggestTask.isCancelled()) {
            clearResult();
        }
        
        if (s != null) {
            // Empty box: hide the delete button, reload and show history, and skip suggestions.
            if (TextUtils.isEmpty(s.toString())) {
                mSearchKeywordDelete.setVisibility(View.GONE);
                buildSearchHistoryView();
                showHistory();
                return;
            } else {
                mSearchKeywordDelete.setVisibility(View.VISIBLE);
                hideHistory();
            }
        }
        
        if (TextUtils.isEmpty(s) || isSuspendSuggestion) {
            mSearchSuggestList.clear();
            mSearchSuggestAdapter.notifyDataSetChanged();
            hideSuggestion();
        } else {
            // Debounce: each change removes the pending message and posts a new one 100 ms later,
            // so typing "abc" quickly starts one suggestion task, for "abc".
            if (mSuggestChangeHandler.hasMessages(MESSAGE_WHAT_START_SUGGEST_TASK)) {
                mSuggestChangeHandler.removeMessages(MESSAGE_WHAT_START_SUGGEST_TASK);
            }
            mSuggestChangeHandler.sendEmptyMessageDelayed(MESSAGE_WHAT_START_SUGGEST_TASK, 100);
        }
    }
        
    /**
     * Message code for the debounced suggestion start.
     */
    private final int MESSAGE_WHAT_START_SUGGEST_TASK = 100;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment and the task below starts on that thread.
     */
    private Handler mSuggestChangeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_WHAT_START_SUGGEST_TASK:
                // Only one suggestion task is kept; the previous one is cancelled with
                // interruption allowed.
                if (mSearchSuggestTask != null) {
                    mSearchSuggestTask.cancel(true);
                }
                // Also clears isSearching, so a later searchResult is not blocked.
                isSearching = false;
                mSearchSuggestTask = new SearchSuggestTask();
                // 开启异步任务加载联想词
                mSearchSuggestTask.execute("");
                break;

            default:
                break;
            }

            super.handleMessage(msg);
        }
    };
    /**
     * 异步请求联想词的类
     */
    class SearchSuggestTask extends AsyncTask<String, Integer, ArrayList<SuggestEntity>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the UI thread, reads the current box text and fetches suggestions of the kind
         * from getSuggestType; an ApiException is printed and yields null.
         */
        @Override
        protected ArrayList<SuggestEntity> doInBackground(final String... params) {
            ArrayList<SuggestEntity> result = null;
            try {
                final String keyword = mSearchKeyWordAutoView.getText().toString();
                ListDataResult<SuggestEntity> tag = getSearchSuggestTagByType(getSuggestType(), keyword);
                result = tag.getResourceList();
            } catch (ApiException e) {
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(ArrayList<SuggestEntity> result) {
            // Copies at most ten suggestions into the shared list; they are shown only if the box
            // still has text, since it may have been cleared while the request ran.
            if (result != null && result.size() > 0) {
                mSearchSuggestList.clear();
                // 最多显示10条联想词
                int size = Math.min(result.size(), 10);
                for (int i = 0; i < size; i++) {
                    mSearchSuggestList.add(result.get(i));
                }
                if (!TextUtils.isEmpty(mSearchKeyWordAutoView.getText().toString())) {
                    showSuggestion();
                } else {
                    hideSuggestion();
                    mSearchSuggestList.clear();
                }
            } else {
                // No suggestions also hides the result footer.
                hideSuggestion();
                mSearchSuggestList.clear();
                mSearchResultListView.showFooterView(false);
            }
            // Notified once at the end so the list shows either the new suggestions or the cleared
            // list.
            mSearchSuggestAdapter.notifyDataSetChanged();

            
        }
    }

    /**
     * Rebuilds the in-memory history from the stored comma-joined string: "b,a,c" gives [b, a, c].
     * An empty stored string adds nothing because of the length check.
     */
    private void displayHistoryList() {
        mHistoryList.clear();
        String searchHistory = SpHelper.getSearchHistory();
        String[] arry = searchHistory.split(",");
        if(arry != null && searchHistory.length() > 0){
            for(int i=0; i<arry.length; i++){
                mHistoryList.add(i,arry[i]);
            }
            return;
        }
    }
    
    /**
     * Keeps history most-recent-first with no duplicates and at most ten entries: saving "b" into
     * [a, b, c] gives [b, a, c]; a new keyword added to ten entries goes first and the oldest is
     * dropped. The whole list is then written back; empty keywords are ignored.
     */
    private void saveKeyForSp(String searchKey){
        if(!TextUtils.isEmpty(searchKey)){
            if (!mHistoryList.contains(searchKey)) {
                mHistoryList.addFirst(searchKey);
                if (mHistoryList.size() > 10) {
                    mHistoryList.removeLast();
                }
            } else {
                mHistoryList.remove(searchKey);
                mHistoryList.addFirst(searchKey);
            }
            String historyStr = listToString(mHistoryList);
            SpHelper.setSearchHistory(historyStr);
        }
    }
    
    private void clearHistory(){
        // Only storage is blanked here; the caller empties the in-memory list.
        SpHelper.setSearchHistory("");
    }
    
    /**
     * Joins entries with commas and cuts the trailing one: [d, a, b] becomes "d,a,b". A null list
     * gives null.
     */
    private String listToString(LinkedList<String> historyList){
        String ret = null;
        if(historyList != null){
            StringBuilder sb = new StringBuilder();
            for(int i=0; i<historyList.size(); i++){
                sb.append(historyList.get(i));
                sb.append(",");
            }
            ret = sb.toString();
            ret = ret.substring(0, ret.length()-1);
            return ret;
        }
        return ret;
    }

    private void showEmptyKeywordDialog() {
        // The dialog body is a centered TextView in dialog text style; its single button only
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        TextView text = new TextView(mActivity);
        text.setGravity(Gravity.CENTER);
        text.setTextAppearance(mActivity, android.R.style.TextAppearance_Theme_Dialog);
        // Padding of 15 density-independent pixels converted to pixels: at density 2.0 this is 30.
        float denity = mActivity.getResources().getDisplayMetrics().density;
        text.setPadding(0, (int)(15 * denity), 0, (int)(15 * denity));
        text.setText(R.string.search_empty_kewword_dialog_message);
        builder.setView(text)
            .setPositiveButton(R.string.search_empty_kewword_dialog_positive, null)
            .show();
    }

    @Override
    public void onDismiss() {
        if(mSearchTypeTextView != null) {
            // Restores the down arrow once the popup closes, whichever way it was dismissed.
            mSearchTypeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinsUtil.getDrawable(mActivity, "btn_drop_down_menu_down"), null);
        }
    }

    @Override
    public void onBeginPullRefreshListData(AHListView lv) {

    }

    @Override
    public void onBeginLoadMoreListData(AHListView lv) {
        // Load-more request from the list; the page numbers are read from lv inside searchMore.
        searchMore(mSearchKeyWordAutoView.getText().toString(), mSearchType, lv);
    }

}
