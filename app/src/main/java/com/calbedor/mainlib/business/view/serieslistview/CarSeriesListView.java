/*
 * Shows car series grouped into sections in a quick-index list with pinned headers, plus an
 * optional navigation bar, an optional "all series" header row, a "more" footer and a
 * loading/error overlay. Data reaches the list in one of three ways: the caller passes it to
 * setData directly, a FindCarSeriesServant request returns it, or a custom JSON string is parsed
 * on a background thread and the result is posted back through mHandler. seriesMap holds the
 * sections the adapter shows, and seriesMultiMap keeps the full result so that the footer can
 * later append the not-on-sale sections. Selecting the header and selecting a row each clear the
 * other, through setHeaderSelected and the adapter. Requests in flight are kept in requestHolder,
 * and the host must call onDestroy to cancel them and interrupt the parse thread.
 */
package com.calbedor.mainlib.business.view.serieslistview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ScreenUtils;
import com.calbedor.commonlib.view.headerlistview.AHPinnedHeaderListView;
import com.calbedor.commonlib.view.headerlistview.AHQuickIndexListView;
import com.calbedor.commonlib.view.headerlistview.SimpleSectionAdapter;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.view.listener.OnExtensionItemClickListener;
import com.calbedor.mainlib.business.view.listener.OnGetExtensionViewListener;
import com.calbedor.mainlib.common.bean.MultiMapEntity;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.view.AHLine;
import com.calbedor.mainlib.common.view.AHMoreNewView;
import com.calbedor.mainlib.utils.NightModeHelper;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.uikit.loading.AHUILoadingView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CarSeriesListView extends LinearLayout {
    private static final String TAG = CarSeriesListView.class.getSimpleName();

    /**
     * Only this constructor does the work, and the other two chain into it. Field initializers
     * (seriesMap, requestHolder, mHandler, mSaleType = -1) run after super() and before this body,
     * so init() already sees them. context is assigned before init() because init() inflates the
     * layout with it.
     */
    public CarSeriesListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public CarSeriesListView(Context context) {
        this(context, null);
    }

    public CarSeriesListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: views are looked up before the header and footer are attached to
     * seriesListView. The click listeners only read seriesAdapter later, at click time, so
     * creating it at the end of init is enough for them.
     */
    private void init() {
        setBackgroundColor(getResources().getColor(R.color.ahlib_color_b9));
        inflate(context, R.layout.ahlib_common_series_list_view, this);

        mCommonNavigationBar = (AHCommonNavigationBar) findViewById(R.id.ahlib_series_nav);
        mCommonNavigationBar.setTitleTextSize(getResources().getDimensionPixelSize(R.dimen.ahlib_common_textsize02));

        mNavigationBarDivider = (AHLine) findViewById(R.id.ahlib_series_nav_divider);
        mNavigationBarDivider.setVisibility(GONE);

        mErrorLayout = (AHUILoadingView) findViewById(R.id.ahlib_series_error_layout);
        seriesListView = (AHQuickIndexListView) findViewById(R.id.ahlib_series_list);
        seriesListView.setDivider(new ColorDrawable(getResources().getColor(R.color.ahlib_color07)));
        // The divider drawable is set, but with a height of 0 no divider line takes any space.
        seriesListView.setDividerHeight(0);
        initNav();
        createDefaultHeader();
        createMoreFooter(true);
        seriesListView.setOnItemClickListener(new AHPinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int pos, long id) {
                // section and pos are indices within a section, as reported by the pinned-header
                // list, so the entity is looked up through the adapter's two-index getItem.
                CarSeriesEntity selectItem = (CarSeriesEntity) seriesAdapter.getItem(section, pos);
                // setHeaderSelected also resets the adapter's selected position, so it must run
                // before setSelectPosition; the other way round, the row just picked would be
                // wiped.
                if (seriesAdapter.isSingleSelectMode()) {
                    setHeaderSelected(false);
                    seriesAdapter.setSelectPosition(section, pos);
                    seriesAdapter.notifyDataSetChanged();
                }

                // The listener fires in both single and multi select modes, after the selection
                // state has been updated.
                if (onSeriesClickListener != null) {
                    onSeriesClickListener.onSeriesClick(selectItem);
                }
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {

            }

        });
        // Retry from the overlay repeats the URL-based request when the last load used a URL, and
        // otherwise the default brand request; a load from custom JSON is retried as a network
        // request.
        mErrorActionListener = new AHUILoadingView.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                if (!TextUtils.isEmpty(requestUrl)) {
                    loadFindCarSeriesRequest(requestUrl);
                } else {
                    loadFindCarSeriesRequest();
                }
            }

            @Override
            public void onNoDataStatusAction(View view) {

            }
        };
        seriesAdapter = new CarSeriesAdapter(context);
        // The view starts with the overlay showing type 4, the type that the string overload of
        // setErrorLayout pairs with the loading tip text.
        setErrorLayout(4, mErrorActionListener);

    }

    private AHCommonNavigationBar mCommonNavigationBar;
    private AHLine mNavigationBarDivider;
    private AHUILoadingView mErrorLayout;
    private AHUILoadingView.LoadActionListener mErrorActionListener;

    private void initNav() {
        showNavigationBar(false);// default hide nav bar
    }


    private ImageView headerStatusImageView;
    private TextView headerNameTextView;
    private View headerView;
    /**
     * Mirrors the adapter's single-select flag: the header click reads this field, while a row
     * click reads the adapter's flag, and setSingleSelectedMode keeps the two in step.
     */
    private boolean isSingleSelectedMode;

    private void createDefaultHeader() {
        // The header reuses the series row layout; the name's RelativeLayout params get a 15dp
        // left margin and a fixed label.
        View selectAllView = LayoutInflater.from(getContext()).inflate(R.layout.ahlib_car_series_row, null);
        headerNameTextView = (TextView) selectAllView.findViewById(R.id.ahlib_car_series_name);
        headerStatusImageView = (ImageView) selectAllView.findViewById(R.id.ahlib_car_series_check_img);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerNameTextView.getLayoutParams();
        params.leftMargin = (int) ScreenUtils.dpToPxInt(getContext(), 15);
        headerNameTextView.setLayoutParams(params);
        headerNameTextView.setText("全部车系");
        // The inner row starts GONE; the view actually added to the list, clicked, and added or
        // removed by showAllSeriesHeader is the wrapper returned by NightModeHelper.
        selectAllView.setVisibility(View.GONE);
        headerView = NightModeHelper.getNightView(selectAllView, getContext());
        seriesListView.addHeaderView(headerView);
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In single-select mode, picking the header marks it selected and drops any
                // selected row, so the two selections stay exclusive.
                if (isSingleSelectedMode) {
                    setHeaderSelected(true);
                    seriesAdapter.resetSelectPosition();
                    seriesAdapter.notifyDataSetChanged();
                }

                if (onSeriesHeaderClickListener != null) {
                    onSeriesHeaderClickListener.onSeriesHeaderClick(v);
                }
            }
        });
    }

    private AHMoreNewView moreView;

    /**
     * isNeedAdd is true only from init; showMoreFooter passes false because it attaches the footer
     * itself, after this method replaces moreView with a fresh instance and its click listener.
     */
    private void createMoreFooter(boolean isNeedAdd) {
        moreView = new AHMoreNewView(getContext());
        if(isNeedAdd) {
            showMoreFooter(true);
        }
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A registered footer listener replaces the default action entirely.
                if (onSeriesMoreFooterClickListener != null) {
                    onSeriesMoreFooterClickListener.onSeriesMoreFooterClick(v);
                } else {
                    // By default the not-on-sale sections are appended to seriesMap; being a
                    // LinkedHashMap, new keys follow the on-sale sections and a key already
                    // present is overwritten. The adapter is then reset and the footer removed.
                    if (seriesMultiMap != null && seriesMultiMap.getNoOnSaleMap() != null) {
                        seriesMap.putAll(seriesMultiMap.getNoOnSaleMap());
                        seriesAdapter.setData(seriesMap);
                        seriesListView.setAdapter(seriesAdapter);
                        seriesAdapter.notifyDataSetChanged();
                        showMoreFooter(false);
                    }
                }
            }
        });
    }

    /**
     * only is on sale series
     */
    public void setData(Map<String, List<CarSeriesEntity>> data) {
        // The footer is hidden even when the call is ignored; with null or empty data the previous
        // list and overlay stay as they were.
        showMoreFooter(false);
        if (data == null || data.isEmpty()) {
            return;
        }
        setErrorLayoutVisibility(GONE);
        // The caller's map object becomes seriesMap itself, so later clear() calls and footer
        // appends change that same map.
        seriesMap = data;
        seriesAdapter.setData(seriesMap);
        seriesListView.setAdapter(seriesAdapter);
        seriesAdapter.notifyDataSetChanged();
    }

    /**
     * series data inclue onsale and no onsale series
     */
    public void setData(MultiMapEntity<CarSeriesEntity> multiMap) {
        // multiMap must not be null, since its getters are called without a check. seriesMap is
        // emptied and refilled in place, on-sale sections first.
        setErrorLayoutVisibility(View.GONE);
        seriesMultiMap = multiMap;
        seriesMap.clear();
        // When the stored "isHiddenBottomButtonLoad" flag is true, both maps are merged at once
        // and the footer is not offered; when it is false, only the on-sale sections are shown at
        // first.
        boolean isHidden = SpHelper.getBoolean("isHiddenBottomButtonLoad", false);
        if(LogUtils.isDebug){
            LogUtils.d(TAG,",,,setData#isHiddenFlag:"+isHidden);
        }

        if (multiMap.getIsOnSaleMap() != null) {
            seriesMap.putAll(multiMap.getIsOnSaleMap());
        }
        if (isHidden && multiMap.getNoOnSaleMap() != null) {
            seriesMap.putAll(multiMap.getNoOnSaleMap());
        }
        seriesAdapter.setData(seriesMap);
        seriesListView.setAdapter(seriesAdapter);
        seriesAdapter.notifyDataSetChanged();

        // Example: on-sale {A}, not-on-sale {B}, flag false → A is listed and the footer is shown,
        // and a click on it appends B; an empty not-on-sale map always hides the footer.
        if (seriesMultiMap.getNoOnSaleMap() != null && !seriesMultiMap.getNoOnSaleMap().isEmpty()) {
            showMoreFooter(!isHidden);
        } else {
            showMoreFooter(false);
        }
    }

    // single series selected mode default is false,it means that multi series can select
    public void setSingleSelectedMode(boolean isSingleSelectedMode) {
        // Sets the local flag and the adapter's flag together, because the header click and the
        // row click each read a different one of them.
        this.isSingleSelectedMode = isSingleSelectedMode;
        seriesAdapter.setSingleSelectMode(isSingleSelectedMode);
    }

    /**
     * Empties the list, hides the footer, clears both selections and shows the type 4 overlay
     * again; requests still in flight are not cancelled here.
     */
    public void clear() {
        seriesMap.clear();
        seriesAdapter.setData(seriesMap);
        seriesAdapter.notifyDataSetChanged();
        showMoreFooter(false);
        clearSelection();
        setErrorLayout(4, mErrorActionListener);
    }

    /**
     * Whether selected is true or false, the adapter's row selection is reset, so this always
     * leaves no row selected.
     */
    public void setHeaderSelected(boolean selected) {
        headerNameTextView.setSelected(selected);
        headerStatusImageView.setSelected(selected);
        seriesAdapter.resetSelectPosition();
    }

    /**
     * The header is cleared first because that also resets the adapter; the order lets the new
     * position survive.
     */
    public void setSelectPosition(int section, int position) {
        setHeaderSelected(false);
        seriesAdapter.setSelectPosition(section, position);
    }

    public void clearSelection() {
        seriesAdapter.resetSelectPosition();
        setHeaderSelected(false);
    }

    private String brandId;
    private String requestUrl;

    @Deprecated
    public void loadCarSeriesData(String brandId, boolean isSelectOnSale) {
        this.brandId = brandId;
        this.requestUrl = null;
        this.isOnSale = isSelectOnSale;
        loadFindCarSeriesRequest();
    }

    public void loadCarSeriesData(String brandId, int saleType) {
        this.brandId = brandId;
        this.requestUrl = null;
        this.mSaleType = saleType;
        loadFindCarSeriesRequest();
    }

    /**
     * A sale type of 8 is filled in only while mSaleType is still the unset value -1; for example,
     * after setSaleType(3) the value stays 3. This is the only entry point that can load custom
     * JSON instead of calling the network.
     */
    public void loadCarSeriesData(String brandId) {
        this.brandId = brandId;
        this.requestUrl = null;
        if (mSaleType == -1) {
            mSaleType = 8;
        }
        loadCarSeriesData();
    }

    public void loadCarSeriesData(String brandId, String requestUrl) {
        this.brandId = brandId;
        // requestUrl is kept so that a retry from the overlay calls the same URL again.
        this.requestUrl = requestUrl;
        loadFindCarSeriesRequest(requestUrl);
    }

    public void showAllSeriesHeader(boolean isShow) {
        if (isShow) {
            // The header is re-added only when the list has no header views at all, which prevents
            // adding the same header twice.
            if (seriesListView.getPinnedHeaderListView().getHeaderViewsCount() == 0) {
                seriesListView.addHeaderView(headerView);
            }
        } else {
            seriesListView.getPinnedHeaderListView().removeHeaderView(headerView);
        }
    }

    public void showMoreFooter(boolean isShow) {
        if (isShow) {
            // A footer is added only when none is present, and a new moreView is built each time.
            // On API levels below 19, ListView only takes a footer added after setAdapter if the
            // adapter is set again, hence the second setAdapter call.
            if (seriesListView.getPinnedHeaderListView().getFooterViewsCount() == 0) {
                createMoreFooter(false);
                seriesListView.getPinnedHeaderListView().addFooterView(moreView);
                if(Build.VERSION.SDK_INT < 19){
                 seriesListView.setAdapter(seriesAdapter);
                }
            }
        } else {
            if (seriesListView.getPinnedHeaderListView().getFooterViewsCount() > 0) {
                seriesListView.getPinnedHeaderListView().removeFooterView(moreView);
            }
        }
        // Besides adding or removing the footer, its own visibility follows the flag as well.
        setMoreFooterVisibility(isShow);
    }

    public void setMoreFooterVisibility(boolean isVisibility) {
        if (isVisibility) {
            moreView.setVisibility(VISIBLE);
        } else {
            moreView.setVisibility(GONE);
        }
    }

    public boolean isLoadCustomData() {
        return mLoadCustomData;
    }

    public void setLoadCustomData(boolean mLoadCustomData) {
        this.mLoadCustomData = mLoadCustomData;
    }

    public String getCustomData() {
        return mCustomData;
    }

    /**
     * Setting custom JSON also switches custom loading on; only loadCarSeriesData(String) reads
     * this pair.
     */
    public void setCustomData(String mCustomData) {
        setLoadCustomData(true);
        this.mCustomData = mCustomData;
    }

    private boolean mLoadCustomData = false;
    private String mCustomData = null;
    private Thread mLoadCustomDataTask = null;
    /**
     * Created during construction, so it posts to the thread that built the view; background parse
     * results come back to that thread through it.
     */
    private Handler mHandler = new Handler();

    private void loadCarSeriesData() {
        if (isLoadCustomData() && !TextUtils.isEmpty(getCustomData())) {
            loadCustomCarSeriesData(getCustomData());
        } else {
            loadFindCarSeriesRequest();
        }
    }

    /**
     * The JSON is parsed off the UI thread. brandId is read when the thread runs, so a later load
     * call can change the brand used. Any parse exception leaves the entity null, and that shows
     * the same type 3 overlay as empty data.
     */
    private void loadCustomCarSeriesData(final String carSeriesJson) {

        mLoadCustomDataTask = new Thread(new Runnable() {
            @Override
            public void run() {
                MultiMapEntity<CarSeriesEntity> multiMapEntity = null;
                try {
                    multiMapEntity = FindCarSeriesServant.parseSeries(brandId, carSeriesJson);
                } catch (Exception e) {
                }

                // Data counts as empty when the entity is null or both maps are null or empty; for
                // example, an empty on-sale map with one not-on-sale section still goes to
                // setData.
                if (multiMapEntity == null || ((multiMapEntity.getIsOnSaleMap() == null || multiMapEntity.getIsOnSaleMap().isEmpty()) && (multiMapEntity.getNoOnSaleMap() == null || multiMapEntity.getNoOnSaleMap().isEmpty()))) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setErrorLayout(3, mErrorActionListener);
                        }
                    });
                } else {
                    final MultiMapEntity<CarSeriesEntity> finalData = multiMapEntity;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setData(finalData);
                        }
                    });
                }
            }
        });
        mLoadCustomDataTask.start();
    }

    private boolean isOnSale;
    /**
     * Each servant is added before its request starts and removed in both of its callbacks, so at
     * onDestroy the list holds only requests still pending.
     */
    private List<BaseServant> requestHolder = new ArrayList<BaseServant>();

    private void loadFindCarSeriesRequest() {
        // Both the brand and the sale type are taken from the fields at call time.
        final FindCarSeriesServant servant = new FindCarSeriesServant(brandId, mSaleType);
        requestHolder.add(servant);
        servant.getFindCarSeriesData(new ResponseListener<MultiMapEntity<CarSeriesEntity>>() {
            @Override
            public void onReceiveData(MultiMapEntity<CarSeriesEntity> data, EDataFrom dataFrom, Object tag) {
                requestHolder.remove(servant);
                // The same emptiness rule as for custom data: empty data shows type 3, which the
                // string overload pairs with the no-data text, and a failure shows type 1, paired
                // with the error message.
                if (data == null || ((data.getIsOnSaleMap() == null || data.getIsOnSaleMap().isEmpty()) && (data.getNoOnSaleMap() == null || data.getNoOnSaleMap().isEmpty()))) {
                    setErrorLayout(3, mErrorActionListener);
                } else {
                    setData(data);
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                requestHolder.remove(servant);
                setErrorLayout(1, mErrorActionListener);
            }

        });
    }

    private void loadFindCarSeriesRequest(String requestUrl) {
        // Matches the default request except that the caller's URL is passed to the servant.
        final FindCarSeriesServant servant = new FindCarSeriesServant(brandId, mSaleType);
        requestHolder.add(servant);
        servant.getFindCarSeriesData(requestUrl, new ResponseListener<MultiMapEntity<CarSeriesEntity>>() {
            @Override
            public void onReceiveData(MultiMapEntity<CarSeriesEntity> data, EDataFrom dataFrom, Object tag) {
                requestHolder.remove(servant);
                if (data == null || ((data.getIsOnSaleMap() == null || data.getIsOnSaleMap().isEmpty()) && (data.getNoOnSaleMap() == null || data.getNoOnSaleMap().isEmpty()))) {
                    setErrorLayout(3, mErrorActionListener);
                } else {
                    setData(data);
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                super.onFailure(error, tag);
                requestHolder.remove(servant);
                setErrorLayout(1, mErrorActionListener);
            }

        });
    }

    public AHQuickIndexListView getSeriesListView() {
        return seriesListView;
    }

    @Deprecated
    public SimpleSectionAdapter<CarSeriesEntity> getSeriesAdapter() {
        return seriesAdapter;
    }

    @Deprecated
    public void setSeriesAdapter(SimpleSectionAdapter<CarSeriesEntity> mSeriesAdapter) {
        seriesListView.setAdapter(mSeriesAdapter);
        mSeriesAdapter.notifyDataSetChanged();
    }


    public void setErrorLayoutVisibility(int visibility) {
        mErrorLayout.setVisibility(visibility);
    }

    /**
     * @param errorMsg              show msg of this param
     * @param errorLayoutType       loading type of AHUILoadingView
     */
    public void setErrorLayout(String errorMsg, int errorLayoutType, AHUILoadingView.LoadActionListener errorActionListener) {
        if (errorLayoutType == 3) {
            mErrorLayout.setNoDataContent(errorMsg);
        } else if (errorLayoutType == 1) {
            mErrorLayout.setErrorMessage(errorMsg);
        } else if (errorLayoutType == 2) {
            mErrorLayout.setNoNetworkTipContent(errorMsg);
        } else if (errorLayoutType == 4) {
            mErrorLayout.setLoadingTipContent(errorMsg);
        } else if (errorLayoutType == 6) {
            mErrorLayout.setFailActionContent(errorMsg);
        }
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setLoadingType(errorLayoutType);
        mErrorLayout.setActionListener(errorActionListener);
    }

    /**
     * @param errorLayoutType       loading type of AHUILoadingView
     */
    public void setErrorLayout(int errorLayoutType, AHUILoadingView.LoadActionListener errorActionListener) {
        // Switches the overlay type and listener but leaves its text as it was, so a message from
        // an earlier call stays in place.
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setLoadingType(errorLayoutType);
        mErrorLayout.setActionListener(errorActionListener);
    }

    /**
     * Forwarded to the adapter, which owns the rows' extension views.
     */
    public void setOnGetExtensionViewListener(OnGetExtensionViewListener listener) {
        seriesAdapter.setOnGetExtensionViewListener(listener);
    }

    public void setOnExtensionItemClickListener(OnExtensionItemClickListener listener) {
        seriesAdapter.setOnExtensionItemClickListener(listener);
    }

    private OnSeriesHeaderClickListener onSeriesHeaderClickListener;

    public void setOnSeriesHeaderClickListener(OnSeriesHeaderClickListener listener) {
        this.onSeriesHeaderClickListener = listener;
    }

    private OnSeriesMoreFooterClickListener onSeriesMoreFooterClickListener;

    public void setOnSeriesMoreFooterClickListener(OnSeriesMoreFooterClickListener listener) {
        this.onSeriesMoreFooterClickListener = listener;
    }

    private OnSeriesClickListener onSeriesClickListener;

    public void setOnSeriesClickListener(OnSeriesClickListener listener) {
        this.onSeriesClickListener = listener;
    }

    public interface OnSeriesHeaderClickListener {
        public void onSeriesHeaderClick(View header);
    }

    public interface OnSeriesMoreFooterClickListener {
        public void onSeriesMoreFooterClick(View footer);
    }

    public interface OnSeriesClickListener {
        public void onSeriesClick(CarSeriesEntity series);
    }

    public void setOnNavLeftClickListener(OnClickListener listener) {
        mCommonNavigationBar.setLeftOnClickListener(listener);
    }

    public void setNavLeftIcon(Drawable leftIcon) {
        mCommonNavigationBar.setLeftIcon(leftIcon);
    }

    public void setNavTitle(String title) {
        // Each call also forces the title colour and a bold typeface.
        mCommonNavigationBar.setTitleText(title);
        mCommonNavigationBar.setTitleTextColor(getResources().getColor(R.color.ahlib_color21));
        mCommonNavigationBar.getTitleTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public void showNavigationBar(boolean isShow) {
        if (isShow) {
            mCommonNavigationBar.setVisibility(VISIBLE);
        } else {
            mCommonNavigationBar.setVisibility(GONE);
        }
    }

    public AHCommonNavigationBar getNavBar() {
        return mCommonNavigationBar;
    }

    public void onDestroy() {
        // Interrupting only signals the parse thread; it is not joined, and any exception from the
        // check is ignored.
        try {
            if (mLoadCustomDataTask != null && mLoadCustomDataTask.isAlive()) {
                mLoadCustomDataTask.interrupt();
            }
        } catch (Exception e) {
        }

        // Cancels every servant still pending, then empties the holder so a later call does
        // nothing more.
        for (BaseServant item : requestHolder) {
            if (item != null) {
                item.cancel();
            }
        }
        requestHolder.clear();
    }

    private Context context;
    private CarSeriesAdapter seriesAdapter;
    private AHQuickIndexListView seriesListView;
    /**
     * A LinkedHashMap keeps the sections in insertion order, which the adapter then shows.
     */
    private Map<String, List<CarSeriesEntity>> seriesMap = new LinkedHashMap<String, List<CarSeriesEntity>>();
    /**
     * The last full result is kept so that the default footer click can append its not-on-sale map
     * later.
     */
    private MultiMapEntity<CarSeriesEntity> seriesMultiMap;

    /**
     * -1 means no sale type has been set; loadCarSeriesData(String) replaces it with 8.
     */
    private int mSaleType = -1;

    public int getSaleType() {
        return mSaleType;
    }

    public void setSaleType(int mSaleType) {
        this.mSaleType = mSaleType;
    }

    /**
     * @param idlists 需要选中的车系id列表
     */
    public void setSelectSeries(ArrayList<Integer> idlists) {
        // The ids go to the adapter, which decides which rows show as checked.
        seriesAdapter.setChecked(idlists);
    }
}
