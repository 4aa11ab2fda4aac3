/*
 * Runs a single search screen that switches, by the integer "from" extra, between four modes: club
 * search (1), sale series search (2), car library series search (3) and article search (4). Each
 * do* method binds the shared AHSearchLayout to its own adapter, history key, search-key listener
 * and AHListView.IRefeshListData callbacks. The fetch callbacks put the response list in lv.temp
 * and set page counts. The matching *Complete callbacks copy lv.temp into the adapter's mList, set
 * the list's end state and start a page-view record. Shared fields (key, mClassId, currentName,
 * the *_temp caches, userId, isAddPv) carry state between these callbacks. Club and topic modes
 * can rebuild each other through the club selector.
 */
package com.miravex.autohome.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.bean.SearchArticleDataResult;
import com.miravex.autohome.business.article.dataService.request.ArticleRequestManager;
import com.miravex.autohome.business.article.ui.activity.ArticlePageActivity;
import com.miravex.autohome.business.article.ui.adapter.SearchArticleAdapter;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.dataService.request.CarRequestManager;
import com.miravex.autohome.business.car.ui.adapter.FilterAdapter;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.club.ui.activity.TopicPageActivity;
import com.miravex.autohome.business.sale.ui.view.OrderDrawer;
import com.miravex.autohome.car.ui.SeriesMainActivity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.view.AHFilterView;
import com.miravex.autohome.common.view.AHListView;
import com.miravex.autohome.common.view.AHMainDrawer;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 搜索页
 */
public class AHSearchActivity extends BaseFragmentActivity implements AHMainDrawer.IMainDrawerListener {
    private AHSearchLayout search;
    /**
     * Read once in onCreate; a missing extra gives 0, which matches no switch case, so no adapter
     * or fetch callbacks are bound.
     */
    private int from;// 以不同的形式搜索(论坛1,报价2,车型库3,文章4)
    /**
     * Written by the active mode's search-key listener and sent with every request, but the fetch
     * callbacks check the edit box text, not this field, before requesting.
     */
    private String key = "";// 输入框关键字
    /**
     * Sent with every article page request; the category drawer sets it from the chosen entry's
     * sid and falls back to 0 when the sid does not parse as an int.
     */
    private int mClassId = 0;// 文章分类id
    private AHFilterView category;// 新闻选择框
    private OrderDrawer orderDrawer;
    private FilterAdapter filterAdapter;// 搜索列表适配器

    /* 文章数据源 */
    private ArrayList<NewsEntity> articleDataList = new ArrayList<NewsEntity>();// 原数据
    /**
     * Replaced by each article fetch. Its newsTypeList is read in the refresh-complete callback to
     * fill the category drawer, so it must still hold the latest response at that point.
     */
    private SearchArticleDataResult articleDataList_temp = new SearchArticleDataResult();// 缓存原数据
    private SearchArticleAdapter searchArticleAdapter;// 文章适配器

    /* 论坛数据源 */
    private ArrayList<TopicEntity> topicDataList = new ArrayList<TopicEntity>();// 原数据
    /**
     * Shared by both club mode and topic mode, since both setups fetch through SearchTopicRequest
     * into this one cache.
     */
    private ListDataResult<TopicEntity> topicDataList_temp = new ListDataResult<TopicEntity>();// 缓存原数据
    private SearchTopicAdapter searchTopicAdapter;// 论坛适配器
    private final int SEARCH_CLUB = 0;// 搜索全部论坛
    private final int SEARCH_TOPIC = 1;// 搜索论坛帖子
    /**
     * Set by the club/topic selector callback together with the hint text and the matching setup
     * method.
     */
    private int clubType = SEARCH_CLUB;// 论坛搜索类型
    /**
     * Both the sale and the car modes send the same series search request; each keeps its own list
     * and cache so the two adapters never share items.
     */
    private ArrayList<SeriesEntity> seriesDataList = new ArrayList<SeriesEntity>();// 搜索车系数据源
    private ListDataResult<SeriesEntity> seriesDataList_temp = new ListDataResult<SeriesEntity>();// 缓存搜索车系数据源
    private ArrayList<SeriesEntity> carsDataList = new ArrayList<SeriesEntity>();// 搜索车系数据源
    private ListDataResult<SeriesEntity> carsDataList_temp = new ListDataResult<SeriesEntity>();// 缓存搜索车系数据源

    /**
     * Filled at the end of onCreate, after the mode is set up; the page-view helpers receive it as
     * a parameter only when a page of results completes.
     */
    private int userId = 0;
    /**
     * Rebuilt by every createPvParamsFor* call and passed straight to endCurrentDataBeginPv; it
     * holds only the userid entry.
     */
    private UmsParams mPvParams = null;
    /**
     * Cleared in finish so that addPvForCar and addPvForClub stop starting new page-view records
     * once the activity is finishing.
     */
    private boolean isAddPv = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getIntent().getIntExtra("from", 0);
        // Inflates the layout by a raw resource id rather than an R constant; the searchLayout and
        // category_bar views must exist in it.
        setContentView(2130903045);
        search = (AHSearchLayout) findViewById(R.id.searchLayout);
        // The layout gets the mode before any do* method binds adapters and listeners to it.
        search.setFrom(from);
        // Each case first sets the edit-box hint, then runs the setup for that mode; sale and car
        // modes share the "搜索车系" hint but not their setup.
        switch (from) {
            // 论坛
        case 1:
            search.setEditTextHint("搜索论坛");

            doClub();
            break;
        // 报价
        case 2:
            search.setEditTextHint("搜索车系");
            doSale();
            break;
        // 车型库
        case 3:
            search.setEditTextHint("搜索车系");
            doCar();
            break;
        // 文章
        case 4:
            search.setEditTextHint("搜索文章");
            doArticle();
            break;
        default:
            break;
        }
        // Page views are only recorded from completion callbacks, which need a loaded result, so
        // reading the user id after setup is enough for them.
        userId = UmsAnalytics.getUserId();
    }

    //-----------  PV统计 begin -----------------start
    private void createPvParamsForArticle(int userId) {
        // Every createPvParamsFor* method builds a fresh UmsParams with the same single "userid"
        // entry; the five differ only in the page label passed to setPvLabel.
        UmsParams params = new UmsParams();
        params.put("userid", String.valueOf(userId), 1);
        mPvParams = params;
        setPvLabel("search_article_result_page");
    }

    private void createPvParamsForSale(int userId) {
        UmsParams params = new UmsParams();
        params.put("userid", String.valueOf(userId), 1);
        mPvParams = params;
        setPvLabel("search_sale_result_page");
    }

    private void createPvParamsForCar(int userId) {
        UmsParams params = new UmsParams();
        params.put("userid", String.valueOf(userId), 1);
        mPvParams = params;
        setPvLabel("search_car_result_page");
    }

    private void createPvParamsForTopic(int userId) {
        UmsParams params = new UmsParams();
        params.put("userid", String.valueOf(userId), 1);
        mPvParams = params;
        setPvLabel("search_club_topic_result_page");
    }

    public void createPvParamsForClub(int userId) {
        UmsParams params = new UmsParams();
        params.put("userid", String.valueOf(userId), 1);
        mPvParams = params;
        setPvLabel("search_club_clubresult_page");
    }

    /**
     * Each addPvFor* helper builds the params first because endCurrentDataBeginPv is given
     * mPvParams, which createPvParamsFor* has just replaced.
     */
    private void addPvForArticle(int userId) {
        createPvParamsForArticle(userId);
        endCurrentDataBeginPv(mPvParams);
    }
    private void addPvForSale(int userId) {
        createPvParamsForSale(userId);
        endCurrentDataBeginPv(mPvParams);
    }
    private void addPvForCar(int userId) {
        // Only the car and club helpers check isAddPv; sale, article and topic helpers start a
        // record even after finish.
        if (isAddPv) {
            createPvParamsForCar(userId);
            this.endCurrentDataBeginPv(mPvParams);
        }
    }
    private void addPvForTopic(int userId) {
        // Topic mode first ends the running record through endPv, then starts a new one, so each
        // completed page produces a separate record.
        this.endPv();
        createPvParamsForTopic(userId);
        endCurrentDataBeginPv(mPvParams);
    }

    public void addPvForClub(int userId) {
        // endPv runs even when isAddPv is false, so a finishing activity still closes its current
        // record without opening another.
        this.endPv();
        if (isAddPv) {
            createPvParamsForClub(userId);
            this.endCurrentDataBeginPv(mPvParams);
        }
    }

    //-----------  PV统计 end -----------------//

	@Override
	public void finish() {
		super.finish();
		// Set after super.finish, so the flag turns false before any later completion callback can
		// call addPvForCar or addPvForClub.
		isAddPv = false;
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The search layout sees the result before the base class, so it can react to results it
        // started itself.
        search.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 报价
     */
    @SuppressWarnings("unchecked")
    private void doSale() {
            // Sale mode returns a picked series to the calling activity instead of opening it; its
            // search history is kept under "searchSaleLog".
            filterAdapter = new FilterAdapter(this);
            filterAdapter.setList(seriesDataList);
            search.setHistoryKey("searchName", "searchSaleLog");
            search.setResultAdapter(filterAdapter);
            search.setOnSearchKeyListener(new AHSearchLayout.OnSearchKeyListener() {

                @Override
                public void searchKey(String searchKey) {
                    // Stores the typed key, then asks the result list to reload, which leads to a
                    // fresh fetch with page reset to 1.
                    key = searchKey;
                    search.setResultDoReload();
                }
            });
            search.setResultAutoLoadAdapter(new AHListView.IRefeshListData() {

                @Override
                public void onRefreshListDataComplete(AHListView lv) {
                    try {
                        // A null lv.temp means onRefreshListData caught an exception, so the error
                        // layout is shown instead of results.
                        if (lv.temp != null) {
                            ArrayListAdapter adp = (ArrayListAdapter) lv.adapter;
                            // Results replace the adapter's list rather than append, since each
                            // sale search returns one unpaged list.
                            adp.mList.clear();
                            adp.mList.addAll((ArrayList<SeriesEntity>) lv.temp);
                            if (adp.mList.size() == 0) {
                                search.setNodata();
                            } else {
                                search.dismissErrorLayout();
                            }
                            lv.adapter.notifyDataSetChanged();
                            // lv.temp is the same object as seriesDataList_temp.resourceList, so
                            // clearing it also empties the cache; the adapter keeps its own copies
                            // from addAll.
                            lv.temp.clear();
                            // onRefreshListData sets both page and totalPage to 1, so a successful
                            // sale search ends the list; the load-more callbacks here do nothing.
                            if (lv.page >= lv.totalPage) {
                                lv.setIsEnd(true);
                            } else {
                                lv.setIsEnd(false);
                            }
                            addPvForSale(userId);
                        } else {
                            search.setError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast();
                    }

                }

                @Override
                public void onRefreshListData(final AHListView lv) {
                    // Resets the cache and the page before fetching. When the edit box is empty no
                    // request is made, lv.temp is left as it was, and totalNum becomes 0 from the
                    // just-cleared cache.
                    seriesDataList_temp.resourceList.clear();
                    lv.page = 1;
                    seriesDataList_temp.Total = 0;
                    try {
                        if (!"".equals(search.getEditTextWord())) {
                            seriesDataList_temp = CarRequestManager.getInstance().getSeriesSearchList(
                                AHSearchActivity.this, key,null);
                            lv.temp = seriesDataList_temp.resourceList;
                        }
                    } catch (Exception e) {
                        // Returning here skips the count updates; lv.temp set to null tells the
                        // completion callback to show the error layout.
                        showToast();
                        lv.temp = null;
                        return;
                    }
                    // The series search has no paging, so the count comes from the list size, e.g.
                    // 7 series gives totalNum 7 and totalPage 1.
                    lv.totalNum = seriesDataList_temp.resourceList.size();
                    lv.totalPage = 1;
                }

                @Override
                public void onLoadMoreListData(AHListView lv) {
                }

                @Override
                public void onLoadMoreListDataComplete(AHListView lv) {
                }

                @Override
                public void beginListData(AHListView lv) {

                }
            });

            search.setResultOnItemClick(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SeriesEntity result = (SeriesEntity) parent.getAdapter().getItem(position);

                    Intent intent = new Intent();
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("SeriesEntity", result);
                    intent.putExtras(mBundle);
                    // Hands the chosen series back under the "SeriesEntity" key with RESULT_OK,
                    // then closes this screen so the caller's onActivityResult receives it.
                    AHSearchActivity.this.setResult(RESULT_OK, intent);
                    AHSearchActivity.this.finish();
                }
            });
    }

    /**
     * 车型库
     */
    @SuppressWarnings("unchecked")
    private void doCar() {
        // Car library mode opens SeriesMainActivity for a picked series instead of returning it;
        // its history uses the "searchLog" key.
        filterAdapter = new FilterAdapter(this);
        filterAdapter.setList(carsDataList);
        search.setHistoryKey("searchName", "searchLog");
        search.setResultAdapter(filterAdapter);
        search.setOnSearchKeyListener(new AHSearchLayout.OnSearchKeyListener() {

            @Override
            public void searchKey(String searchKey) {
                key = searchKey;
                search.setResultDoReload();
            }
        });
        search.setResultAutoLoadAdapter(new AHListView.IRefeshListData() {

            @Override
            public void onRefreshListDataComplete(AHListView lv) {
                try {
                    if (lv.temp != null) {
                        ArrayListAdapter adp = (ArrayListAdapter) lv.adapter;
                        adp.mList.clear();
                        adp.mList.addAll((ArrayList<SeriesEntity>) lv.temp);
                        if (adp.mList.size() == 0) {
                            search.setNodata();
                        } else {
                            search.dismissErrorLayout();
                            // A search that returns exactly one series opens that series page at
                            // once, while the single row still fills the list behind it.
                            if (adp.mList.size() == 1) {
                                SeriesEntity seriesEntity = (SeriesEntity) adp.mList.get(0);
                                if (seriesEntity != null) {
                                    Intent intent = new Intent();
                                    // Uses the same "seriesentity" and "from" extras as the item
                                    // click, so both routes open the series page the same way.
                                    intent.putExtra("seriesentity", seriesEntity);
                                    intent.putExtra("from", "serieslist");
                                    intent.setClass(AHSearchActivity.this, SeriesMainActivity.class);
                                    startActivity(intent);
                                }
                            }

                        }
                        lv.adapter.notifyDataSetChanged();
                        lv.temp.clear();
                        if (lv.page >= lv.totalPage) {
                            lv.setIsEnd(true);
                        } else {
                            lv.setIsEnd(false);
                        }
                        addPvForCar(userId);
                    } else {
                        // Unlike sale mode, a failed fetch also marks the list ended before
                        // showing the error layout.
                        lv.setIsEnd(true);
                        search.setError();
                    }
                } catch (Exception e) {
                    showToast();
                    e.printStackTrace();
                }

            }

            @Override
            public void onRefreshListData(final AHListView lv) {
                // Same fetch flow as sale mode but with its own cache; an empty edit box sends no
                // request and gives totalNum 0.
                carsDataList_temp.resourceList.clear();
                lv.page = 1;
                carsDataList_temp.Total = 0;
                try {
                    if (!"".equals(search.getEditTextWord())) {
                        carsDataList_temp = CarRequestManager.getInstance().getSeriesSearchList(
                            AHSearchActivity.this, key,null);
                        lv.temp = carsDataList_temp.resourceList;
                    }
                } catch (Exception e) {
                    showToast();
                    lv.temp = null;
                    return;
                }
                lv.totalNum = carsDataList_temp.resourceList.size();
                lv.totalPage = 1;
            }

            @Override
            public void onLoadMoreListData(AHListView lv) {
            }

            @Override
            public void onLoadMoreListDataComplete(AHListView lv) {
                // onLoadMoreListData does nothing in this mode, so lv.temp is whatever the refresh
                // left; a null or empty value ends the list, and a non-empty one changes nothing.
                if (lv.temp == null) {
                    lv.setIsEnd(true);
                }
                if (lv.temp != null && lv.temp.size() <= 0) {
                    lv.setIsEnd(true);
                }
            }

            @Override
            public void beginListData(AHListView lv) {

            }
        });

        search.setResultOnItemClick(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's SeriesEntity is opened only when it is non-null.
                SeriesEntity seriesEntity = (SeriesEntity) parent.getAdapter().getItem(position);
                if (seriesEntity != null) {
                    Intent intent = new Intent();
                    intent.putExtra("seriesentity", seriesEntity);
                    intent.putExtra("from", "serieslist");
                    intent.setClass(AHSearchActivity.this, SeriesMainActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 文章
     */
    private String currentName = "全部";
    /**
     * Built in doArticle and reused when binding the result list, so it reads items from
     * searchArticleAdapter directly.
     */
    private AdapterView.OnItemClickListener mArticleOnItemClickListener;

    @SuppressWarnings("unchecked")
    private void doArticle() {
        // Only article mode shows the category bar; it starts with one tab whose label is the
        // current category name.
        category = (AHFilterView) findViewById(R.id.category_bar);
        category.setVisibility(View.VISIBLE);
        LinkedHashMap<String, View.OnClickListener> tabsStrListener = new LinkedHashMap<String, View.OnClickListener>();
        // mOnClickListener is a field initialised during construction, so it is already set when
        // this tab is built in onCreate.
        tabsStrListener.put(currentName, mOnClickListener);
        category.setTabsStrListener(tabsStrListener);
        // Passing this as the drawer listener routes drawer open and close events to endPvInDrawer
        // and beginPvInDrawer, which are empty here.
        orderDrawer = new OrderDrawer(this, "选择类别");
        orderDrawer.setOnDrawerListener(this);
        searchArticleAdapter = new SearchArticleAdapter(this);
        mArticleOnItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the article adapter by position, not from the parent
                // view's adapter.
                NewsEntity s = (NewsEntity) searchArticleAdapter.getItem(position);
                if (s != null) {
                    // Marks the article read and redraws the list before leaving, so the row shows
                    // as read on return.
                    s.setHaveRead(true);
                    searchArticleAdapter.notifyDataSetChanged();
                    Intent i = new Intent();
                    i.putExtra("newsid", s.getId());
                    i.putExtra("replycount", s.getReplycount());
                    i.putExtra("title", s.getTitleFromSearch());
                    i.putExtra("imageurl", s.getSmallpic());
                    i.putExtra("type", s.getType());
                    i.putExtra("time", s.getTime());
                    // The article page always gets listType "1" from this screen, along with id,
                    // reply count, title, image, type and time taken from the entity.
                    i.putExtra("listType", "1");
                    i.setClass(AHSearchActivity.this, ArticlePageActivity.class);
                    startActivity(i);
                }

            }
        };
        searchArticleAdapter.setList(articleDataList);
        search.setHistoryKey("searchName", "articlesearchlog");
        search.setResultAdapter(searchArticleAdapter);
        search.setResultOnItemClick(mArticleOnItemClickListener);
        search.setOnSearchKeyListener(new AHSearchLayout.OnSearchKeyListener() {

            @Override
            public void searchKey(String searchKey) {
                key = searchKey;
                search.setResultDoReload();
            }
        });
        search.setResultAutoLoadAdapter(new AHListView.IRefeshListData() {

            @Override
            public void beginListData(AHListView lv) {
                // Disables the category tab at index 0 while a load runs; the refresh-complete
                // callback enables it again only when the response has more than one category.
                category.setViewEnabled(0, false);
            }

            @Override
            public void onRefreshListData(final AHListView lv) {

                articleDataList_temp.resourceList.clear();
                lv.page = 1; // 对应pageindex 页码一般由1开始
                articleDataList_temp.Total = 0;
                try {
                    if (!"".equals(search.getEditTextWord())) {
                        articleDataList_temp = ArticleRequestManager.getInstance().getSearchArticleData(
                            AHSearchActivity.this, key, mClassId, lv.page, lv.PAGE_SIZE,false,false);
                        lv.temp = articleDataList_temp.resourceList;
                    }
                } catch (Exception e) {
                    showToast();
                    lv.temp = null;
                    return;
                }
                // totalPage is Total divided by PAGE_SIZE, rounded up. If PAGE_SIZE were 20, Total
                // 45 gives 45 % 20 = 5, so 2 + 1 = 3 pages; Total 40 gives 2; Total 0 gives 0.
                lv.totalNum = articleDataList_temp.Total;
                lv.totalPage = articleDataList_temp.Total % lv.PAGE_SIZE == 0 ? articleDataList_temp.Total / lv.PAGE_SIZE
                    : articleDataList_temp.Total / lv.PAGE_SIZE + 1;
            }

            @Override
            public void onRefreshListDataComplete(AHListView lv) {
                try {
                    if (lv.temp != null) {
                        ArrayListAdapter adp = (ArrayListAdapter) lv.adapter;
                        adp.mList.clear();
                        // Keeps only NewsEntity items in lv.temp, because the unchecked cast on
                        // the next line does not check elements, and the article adapter expects
                        // NewsEntity rows.
                        lv.temp.removeIf(e -> !(e instanceof NewsEntity));
                        adp.mList.addAll((ArrayList<NewsEntity>) lv.temp);
                        if (adp.mList.size() == 0) {
                            search.setNodata();
                        } else {
                            search.dismissErrorLayout();
                        }
                        lv.adapter.notifyDataSetChanged();
                        lv.temp.clear();
                        // With Total 0, totalPage is 0 and page is 1, so an empty result is marked
                        // ended as well as showing the no-data layout.
                        if (lv.page >= lv.totalPage) {
                            lv.setIsEnd(true);
                        } else {
                            lv.setIsEnd(false);
                        }
                        // 添加分类搜索
                        if (articleDataList_temp.newsTypeList.size() > 1) {
                            for (ChooseEntity ce : articleDataList_temp.newsTypeList) {
                                if (ce.getName().equals(currentName)) {
                                    ce.setChecked(true);
                                } else {
                                    ce.setChecked(false);
                                }
                            }
                            category.setViewEnabled(0, true);
                            // The drawer list and its click listener are set again on each
                            // successful refresh, so the drawer always shows the latest response's
                            // categories.
                            orderDrawer.setList(articleDataList_temp.newsTypeList);
                            orderDrawer.setOnItemClickListener(mOrderDrawerOnItemClickListener);
                        } else {
                            category.setViewEnabled(0, false);
                        }
                        addPvForArticle(userId);
                    } else {
                        search.setError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast();
                }
            }

            @Override
            public void onLoadMoreListData(final AHListView lv) {
                // Asks for the page after lv.page; this callback does not change lv.page itself,
                // and the counts are taken again from the new response.
                if (lv != null && lv.adapter != null) {
                    articleDataList_temp.resourceList.clear();
                    try {
                        articleDataList_temp = ArticleRequestManager.getInstance().getSearchArticleData(
                            AHSearchActivity.this, key, mClassId, lv.page + 1, lv.PAGE_SIZE,false,false);
                        lv.temp = articleDataList_temp.resourceList;
                        lv.totalNum = articleDataList_temp.Total;
                        lv.totalPage = articleDataList_temp.Total % lv.PAGE_SIZE == 0 ? articleDataList_temp.Total
                            / lv.PAGE_SIZE : articleDataList_temp.Total / lv.PAGE_SIZE + 1;
                    } catch (ApiException e) {
                        lv.temp = null;
                        e.printStackTrace();
                        showToast();
                    }
                }
            }

            @Override
            public void onLoadMoreListDataComplete(AHListView lv) {
                try {
                    // A null or empty next page adds nothing and leaves the end state unchanged.
                    if (lv.temp != null && lv.temp.size() > 0) {
                        ArrayListAdapter adp = (ArrayListAdapter) lv.adapter;
                        // Appends the new page to the rows already shown, unlike the refresh path,
                        // which replaces them.
                        adp.mList.addAll((ArrayList<NewsEntity>) lv.temp);
                        lv.adapter.notifyDataSetChanged();
                        lv.temp.clear();
                        if (lv.page >= lv.totalPage) {
                            lv.setIsEnd(true);
                        } else {
                            lv.setIsEnd(false);
                        }
                        addPvForArticle(userId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast();
                }
            }

        });
    }

    /**
     * 点击搜索分类弹出的抽屉
     */
    private AdapterView.OnItemClickListener mOrderDrawerOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked row is looked up in the drawer's own list, the same newsTypeList that
            // the last refresh handed to it.
            ChooseEntity ce = orderDrawer.getList().get(position);
            try {
                // A sid that is not an integer, e.g. "abc", falls back to class id 0.
                mClassId = Integer.parseInt(ce.getSid());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                mClassId = 0;
            }
            currentName = ce.getName();
            // Rebuilds the single tab so its label shows the chosen category name, still opening
            // the drawer on click.
            LinkedHashMap<String, View.OnClickListener> tabsStrListener = new LinkedHashMap<String, View.OnClickListener>();
            tabsStrListener.put(currentName, mOnClickListener);
            category.setTabsStrListener(tabsStrListener);
            orderDrawer.closeDrawer();
            // Reloading after the class id and name change makes the fetch request page 1 of the
            // chosen category, and lets the refresh-complete callback mark it checked.
            search.setResultDoReload();
        }
    };
    /**
     * 搜索分类开关监听
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Records a count event before opening the category drawer.
            UMengConstants.addUMengCount("v400_article", "文章-搜索-搜索结果页分类按钮");
            orderDrawer.openDrawer();
        }
    };

    /**
     * Drawer open and close hooks from IMainDrawerListener; in this screen the category drawer
     * does not affect page-view records.
     */
    @Override
    public void endPvInDrawer() {

    }

    @Override
    public void beginPvInDrawer() {

    }

    /**
     * 帖子点击监听
     */
    private AdapterView.OnItemClickListener mTopicOnItemClickListener;

    @SuppressWarnings("unchecked")
    private void doTopic() {
        searchTopicAdapter = new SearchTopicAdapter(this);
        search.setClubStyle();
        // Topic mode sets club mode off here; doClub sets it on, and the club selector switches
        // between the two setups.
        search.setSearchClubMode(false);
        search.setClubSelectListener(new AHSearchLayout.ClubSelectListener() {

            @Override
            public void clubSelect(int position) {
                // Position 0 rebuilds the screen in club mode and position 1 in topic mode, each
                // with its own hint; other positions change nothing.
                if (position == 0) {
                    clubType = SEARCH_CLUB;
                    search.setEditTextHint("搜索论坛");
                    doClub();
                } else if (position == 1) {
                    clubType = SEARCH_TOPIC;
                    search.setEditTextHint("搜索帖子");
                    doTopic();
                }
            }
        });
        mTopicOnItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TopicEntity topicEntity = (TopicEntity) searchTopicAdapter.getItem(position);
                Intent topicIntent = new Intent();
                topicIntent.putExtra("topicinfo", topicEntity);
                topicIntent.putExtra("fromHistory", true);
                topicIntent.putExtra("refferTopicKey", "帖子列表");
                // Only topic mode adds the integer "from" extra 3; the club-mode click sends the
                // same extras without it.
                topicIntent.putExtra("from", 3);
                topicIntent.setClass(AHSearchActivity.this, TopicPageActivity.class);
                startActivity(topicIntent);
            }
        };

        // Both club and topic setups point their new adapter at the same topicDataList, so rows
        // from one mode remain in the list until the next refresh replaces them.
        searchTopicAdapter.setList(topicDataList);
        search.setHistoryKey("searchName", "topicsearchlog");
        search.setResultAdapter(searchTopicAdapter);
        // The footer is hidden at setup, and the refresh-complete callback calls
        // setShowFooter(true) when results arrive.
        search.getResultLv().showFooterView(false);// 去掉底部加载条
        search.setResultOnItemClick(mTopicOnItemClickListener);
        search.setOnSearchKeyListener(new AHSearchLayout.OnSearchKeyListener() {

            @Override
            public void searchKey(String searchKey) {
                key = searchKey;
                // An empty key stores the value but does not reload, unlike the sale, car and
                // article modes.
                if (!key.equals(""))
                    search.setResultDoReload();
            }
        });
        search.setResultAutoLoadAdapter(new AHListView.IRefeshListData() {

            @Override
            public void onRefreshListDataComplete(AHListView lv) {
                try {
                    // Turns the footer back on before the result is checked, so it is shown even
                    // when the fetch failed.
                    search.getResultLv().setShowFooter(true);
                    if (lv.temp != null) {
                        ArrayListAdapter adp = (ArrayListAdapter) lv.adapter;
                        adp.mList.clear();
                        adp.mList.addAll((ArrayList<TopicEntity>) lv.temp);
                        if (adp.mList.size() == 0) {
                            search.setNodata();
                        } else {
                            search.dismissErrorLayout();
                        }
                        lv.adapter.notifyDataSetChanged();
                        lv.temp.clear();
                        if (lv.page >= lv.totalPage) {
                            lv.setIsEnd(true);
                        } else {
                            lv.setIsEnd(false);
                        }
                        addPvForTopic(userId);
                    } else {
                        search.setError();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showToast();
                }
            }

            @Override
            public void onRefreshListData(final AHListView lv) {

                topicDataList_temp.resourceList.clear();
                lv.page = 1; // 对应pageindex 页码一般由1开始
                topicDataList_temp.Total = 0;
                try {
                    if (!"".equals(search.getEditTextWord())) {
                        // Builds a topic search request for page 1 with the current key and page
                        // size; the result is cast to a topic list without element checks.
                        SearchTopicRequest request = new SearchTopicRequest(AHSearchActivity.this, null, key, lv.page, lv.PAGE_SIZE);
                        topicDataList_temp = (ListDataResult<TopicEntity>) request.getData(false, false);
                        lv.temp = topicDataList_temp.resourceList;
                    }
                } catch (Exception e) {
                    showToast();
                    lv.temp = null;
                    return;
                }
                lv.totalNum = topicDataList_temp.Total;
                // Uses the same round-up page count as article mode, e.g. Total 21 with PAGE_SIZE
                // 20 gives 2 pages.
                lv.totalPage = topicDataList_temp.Total % lv.PAGE_SIZE == 0 ? topicDataList_temp.Total / lv.PAGE_SIZE
                    : topicDataList_temp.Total / lv.PAGE_SIZE + 1;
            }

            @Override
            public void onLoadMoreListData(final AHListView lv) {
                if (lv != null && lv.adapter != null) {
                    topicDataList_temp.resourceList.clear();
                    try {
                        // Requests the page after lv.page, leaving lv.page for the list view to
                        // manage.
                        SearchTopicRequest request = new SearchTopicRequest(AHSearchActivity.this, null, key, lv.page + 1, lv.PAGE_SIZE);
                        topicDataList_temp = (ListDataResult<TopicEntity>) request.getData(false, false);
                        lv.temp = topicDataList_temp.resourceList;
                        lv.totalNum = topicDataList_temp.Total;
                        lv.totalPage = topicDataList_temp.Total % lv.PAGE_SIZE == 0 ? topicDataList_temp.Total / lv.PAGE_SIZE
                            : topicDataList_temp.Total / lv.PAGE_SIZE + 1;
                    } catch (ApiException e) {
                        lv.temp = null;
                        e.printStackTrace();
                        showToast();
                    }
                }
            }

            @Override
            public void onLoadMoreListDataComplete(AHListView lv) {
                try {
                    // Appends only a non-empty page; a null or empty one leaves rows and end state
                    // as they were.
                    if (lv.temp != null && lv.temp.size() > 0) {
                        ArrayListAdapter adp = (ArrayListAdapter) lv.adapter;
                        adp.mList.addAll((ArrayList<TopicEntity>) lv.temp);
                        lv.adapter.notifyDataSetChanged();
                        lv.temp.clear();
                        if (lv.page >= lv.totalPage) {
                            lv.setIsEnd(true);
                        } else {
                            lv.setIsEnd(false);
                        }
                        // Each appended page ends the current page-view record and starts a new
                        // topic one.
                        addPvForTopic(userId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast();
                }
            }

            @Override
            public void beginListData(AHListView lv) {
            }
        });

        // Called last, after every callback is bound, so whatever loadClub triggers finds topic
        // mode fully set up.
        search.loadClub();
    }

    /**
     * 论坛（全局搜索）
     */
    @SuppressWarnings("unchecked")
    private void doClub() {
        // Club mode is the starting setup for "from" 1 and the target of selector position 0; its
        // history is stored under "clubsearchlog".
        searchTopicAdapter = new SearchTopicAdapter(this);
        search.setClubStyle();
        search.setSearchClubMode(true);
        search.setClubSelectListener(new AHSearchLayout.ClubSelectListener() {

            @Override
            public void clubSelect(int position) {
                if (position == 0) {
                    clubType = SEARCH_CLUB;
                    search.setEditTextHint("搜索论坛");
                    doClub();
                } else if (position == 1) {
                    clubType = SEARCH_TOPIC;
                    search.setEditTextHint("搜索帖子");
                    doTopic();
                }
            }
        });
        mTopicOnItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TopicEntity topicEntity = (TopicEntity) searchTopicAdapter.getItem(position);
                Intent topicIntent = new Intent();
                topicIntent.putExtra("topicinfo", topicEntity);
                topicIntent.putExtra("fromHistory", true);
                topicIntent.putExtra("refferTopicKey", "帖子列表");
                // Club-mode clicks send the topic, the "fromHistory" flag and the referrer key,
                // but no "from" extra.
                topicIntent.setClass(AHSearchActivity.this, TopicPageActivity.class);
                startActivity(topicIntent);
            }
        };

        searchTopicAdapter.setList(topicDataList);
        search.setHistoryKey("searchName", "clubsearchlog");
        search.setResultAdapter(searchTopicAdapter);
        search.setResultOnItemClick(mTopicOnItemClickListener);
        search.setOnSearchKeyListener(new AHSearchLayout.OnSearchKeyListener() {

            @Override
            public void searchKey(String searchKey) {
                // In club mode this listener only stores the key; it does not ask the list to
                // reload.
                key = searchKey;
            }
        });
        search.setResultAutoLoadAdapter(new AHListView.IRefeshListData() {

            @Override
            public void onRefreshListDataComplete(AHListView lv) {
                try {
                    // In this mode a null lv.temp changes nothing on screen: no error or no-data
                    // layout is shown.
                    if (lv.temp != null) {
                        ArrayListAdapter adp = (ArrayListAdapter) lv.adapter;
                        adp.mList.clear();
                        adp.mList.addAll((ArrayList<TopicEntity>) lv.temp);
                        lv.adapter.notifyDataSetChanged();
                        lv.temp.clear();
                        // The end flag is only ever set true here, never reset to false.
                        if (lv.page >= lv.totalPage) {
                            lv.setIsEnd(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast();
                }
            }

            @Override
            public void onRefreshListData(final AHListView lv) {
                topicDataList_temp.resourceList.clear();
                // Same page-1 topic request as topic mode; an empty edit box skips it and leaves
                // totalNum at 0 from the cleared cache.
                lv.page = 1; // 对应pageindex 页码一般由1开始
                topicDataList_temp.Total = 0;
                try {
                    if (!"".equals(search.getEditTextWord())) {
                        SearchTopicRequest request = new SearchTopicRequest(AHSearchActivity.this, null, key, lv.page, lv.PAGE_SIZE);
                        topicDataList_temp = (ListDataResult<TopicEntity>) request.getData(false, false);
                        lv.temp = topicDataList_temp.resourceList;
                    }
                } catch (Exception e) {
                    showToast();
                    return;
                }
                lv.totalNum = topicDataList_temp.Total;
                lv.totalPage = topicDataList_temp.Total % lv.PAGE_SIZE == 0 ? topicDataList_temp.Total / lv.PAGE_SIZE
                    : topicDataList_temp.Total / lv.PAGE_SIZE + 1;

            }

            @Override
            public void onLoadMoreListData(final AHListView lv) {
                if (lv != null && lv.adapter != null) {

                    topicDataList_temp.resourceList.clear();
                    try {
                        // Fetches the page after lv.page; only ApiException is caught, which sets
                        // lv.temp to null.
                        SearchTopicRequest request = new SearchTopicRequest(AHSearchActivity.this, null, key, lv.page + 1, lv.PAGE_SIZE);
                        topicDataList_temp = (ListDataResult<TopicEntity>) request.getData(false, false);
                        lv.temp = topicDataList_temp.resourceList;
                        lv.totalNum = topicDataList_temp.Total;
                        lv.totalPage = topicDataList_temp.Total % lv.PAGE_SIZE == 0 ? topicDataList_temp.Total / lv.PAGE_SIZE
                            : topicDataList_temp.Total / lv.PAGE_SIZE + 1;
                    } catch (ApiException e) {
                        lv.temp = null;
                        e.printStackTrace();
                        showToast();
                    }
                }
            }

            @Override
            public void onLoadMoreListDataComplete(AHListView lv) {
                try {
                    // Appends a non-empty page; a null or empty one leaves rows as they were.
                    if (lv.temp != null && lv.temp.size() > 0) {
                        ArrayListAdapter adp = (ArrayListAdapter) lv.adapter;
                        adp.mList.addAll((ArrayList<TopicEntity>) lv.temp);
                        lv.adapter.notifyDataSetChanged();
                        lv.temp.clear();
                        if (lv.page >= lv.totalPage) {
                            lv.setIsEnd(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast();
                }

            }

            @Override
            public void beginListData(AHListView lv) {
            }
        });

        // As in topic mode, loadClub runs only after the adapter and callbacks are bound.
        search.loadClub();
    }

    @Override
    public void onSkinChangedFragmentActivity() {
    }

    /**
     * UI线程中运行Toast
     */
    public void showToast() {
        // runOnUiThread runs the toast at once on the UI thread and posts it from any other
        // thread, so the fetch callbacks can call this from wherever they run.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showMessage(getApplicationContext(), null);
            }
        });
    }

}
