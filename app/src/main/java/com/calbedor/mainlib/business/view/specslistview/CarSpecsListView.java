/*
 * A LinearLayout that shows car specs in a sectioned quick-index list, with an optional "all
 * specs" header row and a footer that reveals the not-on-sale groups. Data comes either from
 * FindCarSpecsServant network requests or from a custom JSON string parsed on a worker thread, and
 * both paths end in setData(MultiMapEntity). That method builds specsMap, hands it to the adapter,
 * restores any pending selectedSpecId, and decides whether the footer shows. An AHUILoadingView
 * overlay covers the list from construction until data arrives, and again on an empty result or a
 * failure; its retry reissues the request. onDestroy cancels the requests still in flight and
 * detaches the parse thread so late results are dropped.
 */
package com.calbedor.mainlib.business.view.specslistview;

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

/**
 * 车型控件（用于选车型）
 */
public class CarSpecsListView extends LinearLayout {
    /**
     * Tag for the debug log written in setData(MultiMapEntity).
     */
    private final static String TAG = CarSpecsListView.class.getSimpleName();

    /**
     * Context from the constructor, used to inflate the layout and to build the adapter.
     */
    private Context context;
    private String type;

    /**
     * 头部导航
     */
    private AHCommonNavigationBar mCommonNavigationBar;
    /**
     * Shown and hidden together with the navigation bar in showNavigationBar.
     */
    private AHLine mNavigationBarDivider;

    /**
     * 错误处理
     */
    private AHUILoadingView mErrorLayout;
    /**
     * Listener passed to every setErrorLayout call; its fail action repeats the request, using
     * requestUrl when one was stored.
     */
    private AHUILoadingView.LoadActionListener mErrorActionListener;


    /**
     * 品牌id
     */
    private String brandId;
    /**
     * 车系id
     */
    private String seriesId;
    /**
     * 筛选条件
     */
    private int mSaleType = -1;
    private AHQuickIndexListView specsListView;
    /**
     * Last entity given to setData(MultiMapEntity); the default footer click reads its not-on-sale
     * map from here.
     */
    private MultiMapEntity<CarSpecsEntity> specsMultiMap;
    private CarSpecsAdapter specsAdapter;
    private View headerView;
    private TextView headerNameTextView;
    private ImageView headerStatusImageView;
    /**
     * Footer row, attached to and detached from the pinned header list by showMoreFooter.
     */
    private AHMoreNewView moreView;

    /**
     * Id of a spec to select once data is loaded; calculateSelectPosition consumes it and resets
     * it to 0, and values of 0 or less mean none is pending.
     */
    private int selectedSpecId;
    /**
     * Set only by the four-argument loadCarSpecsData; when non-empty, retry calls the URL variant
     * of the request.
     */
    private String requestUrl;

    /**
     * 是否单选模式
     */
    private boolean isSingleSelectedMode = false;

    private OnSpecsHeaderClickListener onSpecsHeaderClickListener;
    /**
     * When set, a footer click is handed to this listener and the default expansion is skipped.
     */
    private OnSpecsMoreFooterClickListener onSpecsMoreFooterClickListener;
    private OnSpecsClickListener onSpecsClickListener;


    /**
     * LinkedHashMap keeps sections in insertion order, so not-on-sale groups appended later appear
     * after the on-sale ones; setData(Map) replaces this reference with the caller's map.
     */
    private Map<String, List<CarSpecsEntity>> specsMap = new LinkedHashMap<>();

    /**
     * Servants in flight; each removes itself in its callback, and onDestroy cancels whatever is
     * left.
     */
    private List<BaseServant> requestHolder = new ArrayList<>();
    /**
     * 是否加载自定义数据
     */
    private boolean mLoadCustomData = false;
    /**
     * JSON used instead of a network request by the two-argument loadCarSpecsData when
     * mLoadCustomData is true and this is non-empty.
     */
    private String mCustomData = null;

    /**
     *   ---工作线程
     */
    private Thread mLoadCustomDataTask = null;
    /**
     *  ---UI线程Handler
     */
    private  Handler mHandler = new Handler();

    public CarSpecsListView(Context context) {
        this(context, null);
    }

    public CarSpecsListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here, so every instance runs init.
     */
    public CarSpecsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Order matters: the layout must be inflated before findViewById, and the header and footer
     * are attached before any adapter is set. The method ends by showing the overlay in type 4,
     * the type that the text variant of setErrorLayout routes to setLoadingTipContent.
     */
    private void init() {
        setBackgroundColor(getResources().getColor(R.color.ahlib_color_b9));
        inflate(context, R.layout.ahlib_common_specs_list_view, this);
        mCommonNavigationBar = (AHCommonNavigationBar) findViewById(R.id.ahlib_specs_nav);
        mCommonNavigationBar.setTitleTextSize(getResources().getDimensionPixelSize(R.dimen.ahlib_common_textsize02));
        mNavigationBarDivider = (AHLine) findViewById(R.id.ahlib_specs_nav_divider);
        mErrorLayout = (AHUILoadingView) findViewById(R.id.ahlib_specs_error_layout);

        specsListView = (AHQuickIndexListView) findViewById(R.id.ahlib_specs_list);
        // A divider drawable is set, but a height of 0 keeps any line from being drawn.
        specsListView.setDivider(new ColorDrawable(getResources().getColor(R.color.ahlib_color07)));
        specsListView.setDividerHeight(0);

        initNav();
        createDefaultHeader();
        createMoreFooter();

        specsListView.setOnItemClickListener(new AHPinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                // Resolves the entity through specsAdapter. In single-select mode it first moves
                // the selection, which also clears the header's selected state, and only then
                // notifies the listener.
                CarSpecsEntity specsEntity = (CarSpecsEntity) specsAdapter.getItem(section, position);
                if (specsAdapter.isSingleSelectMode()) {
                    setSelectPosition(section, position);
                    specsAdapter.notifyDataSetChanged();
                }
                if (onSpecsClickListener != null) {
                    onSpecsClickListener.onSpecsClick(specsEntity);
                }
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {

            }
        });

        mErrorActionListener = new AHUILoadingView.LoadActionListener() {
            @Override
            public void onFailStatusAction(View view) {
                // Retry does not re-run the custom-data path; it always issues a network request
                // built from the current brandId, seriesId and mSaleType.
                if (!TextUtils.isEmpty(requestUrl)) {
                    loadFindCarSpecsRequest(requestUrl);
                } else {
                    loadFindCarSpecsRequest();
                }

            }

            @Override
            public void onNoDataStatusAction(View view) {

            }
        };

        specsAdapter = new CarSpecsAdapter(context);
        // The overlay stays visible until setData or an error state replaces it.
        setErrorLayout(4, mErrorActionListener);

    }

    private void initNav() {
        //设置导航不显示
        showNavigationBar(false);
    }

    private void createDefaultHeader() {
        // The header reuses the spec-row layout, inflated with no parent, and indents its name by
        // 15dp. The cast relies on the name view sitting inside a RelativeLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ahlib_car_specs_row, null);

        headerNameTextView = (TextView) view.findViewById(R.id.ahlib_car_specs_name);
        headerStatusImageView = (ImageView) view.findViewById(R.id.ahlib_car_specs_check_img);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)headerNameTextView.getLayoutParams();
        layoutParams.leftMargin = ScreenUtils.dpToPxInt(getContext(),15);
        headerNameTextView.setLayoutParams(layoutParams);
        headerNameTextView.setText("全部车型");
        view.setVisibility(GONE);

        headerView = NightModeHelper.getNightView(view, getContext());
        // Attached once here; showAllSpecsHeader can later remove it and add it back.
        specsListView.addHeaderView(headerView);
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In single-select mode, selecting the header also resets the adapter's row
                // selection, so at most one of the two shows as selected.
                if (isSingleSelectedMode) {
                    setHeaderSelected(true);
                    specsAdapter.notifyDataSetChanged();
                }
                if (onSpecsHeaderClickListener != null) {
                    onSpecsHeaderClickListener.onSpecsHeaderClick(v);
                }
            }
        });
    }

    private void createMoreFooter() {
        moreView = new AHMoreNewView(getContext());
        moreView.setContent("查看未售/停售");
        // The footer starts attached and visible; setData decides later whether it stays.
        showMoreFooter(true);

        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onSpecsMoreFooterClickListener!=null){
                    onSpecsMoreFooterClickListener.onSpecsMoreFooterClick(v);
                }else {
                    // Default expansion: appends the not-on-sale groups after the on-sale ones and
                    // rebinds the adapter. Selection is recomputed, because a pending
                    // selectedSpecId may belong to a group that only now appears, and then the
                    // footer is hidden. With no entity or no not-on-sale map, the click does
                    // nothing.
                    if (specsMultiMap != null && specsMultiMap.getNoOnSaleMap() != null) {
                        specsMap.putAll(specsMultiMap.getNoOnSaleMap());
                        specsAdapter.setData(specsMap);
                        calculateSelectPosition();
                        specsListView.setAdapter(specsAdapter);
                        specsAdapter.notifyDataSetChanged();
                        showMoreFooter(false);
                    }
                }
            }
        });
    }

    /**
     * 显示在售停售底部按钮
     */
    public void showMoreFooter(boolean show) {
       // The footer is added only when the list has none, so repeated true calls never add it
       // twice. Before KitKat, a ListView footer added after setAdapter is not wrapped, so the
       // adapter is set again.
       if(show){
            if(specsListView.getPinnedHeaderListView().getFooterViewsCount() == 0){
                specsListView.getPinnedHeaderListView().addFooterView(moreView);
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
                    specsListView.setAdapter(specsAdapter);
                }
            }
        }else {
            // The count check avoids calling remove on a list that has no footer.
            if(specsListView.getPinnedHeaderListView().getFooterViewsCount() > 0){
                specsListView.getPinnedHeaderListView().removeFooterView(moreView);
            }
        }

        // Visibility is set as well, so the footer's content is also hidden while it stays
        // attached.
        setMoreFooterVisibility(show);
    }



    /**
     * 显示在售停售底部按钮里面的内容
     */
    public void setMoreFooterVisibility(boolean show) {
        if (show) {
            moreView.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
        }
    }

    /**
     * Always hides the footer. A null or empty map returns early and leaves the previous rows and
     * overlay as they were; otherwise the caller's map becomes specsMap.
     */
    public void setData(Map<String, List<CarSpecsEntity>> dataMap) {
        showMoreFooter(false);
        if (dataMap == null || dataMap.isEmpty()) {
            return;
        }

        setErrorLayoutVisibility(GONE);
        specsMap = dataMap;
        specsAdapter.setData(specsMap);
        calculateSelectPosition();
        specsListView.setAdapter(specsAdapter);
        specsAdapter.notifyDataSetChanged();
    }

    /**
     * multiMap must be non-null because it is dereferenced. The stored "isHiddenBottomButtonLoad"
     * flag decides the layout: when true, both maps are shown and the footer is hidden. When
     * false, only the on-sale groups are shown, for example on-sale {A} and not-on-sale {B} list
     * only A, with a footer that appends B.
     */
    public void setData(MultiMapEntity<CarSpecsEntity> multiMap) {
        setErrorLayoutVisibility(GONE);
        specsMultiMap = multiMap;
        specsMap.clear();
        boolean isHiddenFlag = SpHelper.getBoolean("isHiddenBottomButtonLoad", false);
        if(LogUtils.isDebug)
        	LogUtils.d(TAG,",,,setData#isHiddenFlag:"+isHiddenFlag);
        if(isHiddenFlag){
            if (multiMap.getIsOnSaleMap() != null) specsMap.putAll(multiMap.getIsOnSaleMap());
            // putAll overwrites a section with the same key but keeps its original position, so a
            // not-on-sale group sharing a key with an on-sale group replaces it in place.
            if (multiMap.getNoOnSaleMap() != null) specsMap.putAll(multiMap.getNoOnSaleMap());
        } else if (multiMap.getIsOnSaleMap() != null) {
            specsMap.putAll(multiMap.getIsOnSaleMap());
        }
        specsAdapter.setData(specsMap);
        // Must run after adapter.setData, since it searches the adapter's section values.
        calculateSelectPosition();
        specsListView.setAdapter(specsAdapter);
        specsAdapter.notifyDataSetChanged();

        if (multiMap.getNoOnSaleMap() != null && !multiMap.getNoOnSaleMap().isEmpty()) {
            // The footer appears only when there are hidden not-on-sale groups, that is, when the
            // flag is false.
            showMoreFooter(!isHiddenFlag);
        } else {
            showMoreFooter(false);
        }
    }

    public void setSingleSelectedMode(boolean isSingleSelectedMode) {
        this.isSingleSelectedMode = isSingleSelectedMode;
        // Kept on both the view and the adapter: the header click reads the field, while row
        // clicks read the adapter.
        specsAdapter.setSingleSelectMode(isSingleSelectedMode);
    }

    /**
     * Empties the list, hides the footer, clears both selections and shows the loading overlay
     * again. Requests still in flight are not cancelled.
     */
    public void clear() {
        specsMap.clear();
        specsAdapter.setData(specsMap);
        specsAdapter.notifyDataSetChanged();
        showMoreFooter(false);
        clearSelection();
        setErrorLayout(4, mErrorActionListener);
    }

    /**
     * Toggles the selected state of the header's name and check image. Passing true also clears
     * the adapter's row selection; passing false leaves it untouched.
     */
    public void setHeaderSelected(boolean isSelected) {
        headerNameTextView.setSelected(isSelected);
        headerStatusImageView.setSelected(isSelected);

        if (isSelected) {
            specsAdapter.resetSelectPosition();
        }
    }

    public void setSelectPosition(int groupPosition, int childPosition) {
        specsAdapter.setSelectPosition(groupPosition, childPosition);
        // Selecting a row unselects the header, keeping the two mutually exclusive.
        setHeaderSelected(false);
    }

    public void clearSelection() {
        specsAdapter.resetSelectPosition();
        setHeaderSelected(false);
    }

    /**
     * Returns the pending id, which reads 0 once calculateSelectPosition has matched it.
     */
    public int getSelectedSpecId() {
        return selectedSpecId;
    }

    public void setSelectedSpecId(int selectedSpecId) {
        this.selectedSpecId = selectedSpecId;
    }

    /**
     * Scans every section for an entity whose id equals selectedSpecId. For example, id 123 found
     * at section 1, row 2 calls setSelectPosition(1, 2) and resets the field to 0. If no entity
     * matches, the id stays pending for a later setData.
     */
    private void calculateSelectPosition() {
        if (selectedSpecId > 0 && specsAdapter != null && specsAdapter.getSectionValues() != null) {
            List<List<CarSpecsEntity>> sectionValues = specsAdapter.getSectionValues();

            for (int i = 0; i < sectionValues.size(); i++) {
                for (int j = 0; j < sectionValues.get(i).size(); j++) {
                    if (selectedSpecId == sectionValues.get(i).get(j).getId()) {
                        setSelectPosition(i, j);
                        selectedSpecId = 0;
                        break;
                    }
                }
            }
        }
    }

    public void loadCarSpecsData(String brandId, String seriesId) {
        this.brandId = brandId;
        this.seriesId = seriesId;
        // The default 0x08 applies only while the sale type is still unset at -1; a value chosen
        // earlier is kept.
        if (mSaleType == -1) {
            mSaleType = 0x08;
        }
        // Only this overload checks for custom data before falling back to a network request.
        loadCarSpecsData();
    }

    /**
     * 加载数据
     *
     * @param brandId  品牌id
     * @param seriesId 车系id
     * @param saleType 销售状态
     */
    public void loadCarSpecsData(String brandId, String seriesId, int saleType) {
        this.brandId = brandId;
        this.seriesId = seriesId;
        this.mSaleType = saleType;
        // Always goes to the network and ignores any custom data.
        loadFindCarSpecsRequest();
    }

    public void loadCarSpecsData(String brandId, String seriesId, String url) {
        // Always uses 0x08, overriding any earlier sale type.
        loadCarSpecsData(brandId, seriesId, 0x08, url);
    }

    /**
     * 加载数据
     *
     * @param brandId  品牌id
     * @param seriesId 车系id
     * @param saleType 销售状态
     */
    public void loadCarSpecsData(String brandId, String seriesId, int saleType, String url) {
        this.brandId = brandId;
        this.seriesId = seriesId;
        this.mSaleType = saleType;
        // Storing the url makes retry repeat this URL request.
        this.requestUrl = url;
        loadFindCarSpecsRequest(url);
    }

    public void showAllSpecsHeader(boolean isHasAllSpecs) {
        if (isHasAllSpecs) {
            // Adds the header only when the list has no header views; removal happens
            // unconditionally.
            if (specsListView.getPinnedHeaderListView().getHeaderViewsCount() == 0) {
                specsListView.addHeaderView(headerView);
            }
        } else {
            specsListView.getPinnedHeaderListView().removeHeaderView(headerView);
        }
    }

    public boolean isLoadCustomData() {
        return mLoadCustomData;
    }

    public void setLoadCustomData(boolean loadCustomData) {
        this.mLoadCustomData = loadCustomData;
    }

    public String getCustomData() {
        return mCustomData;
    }

    /**
     * 设置自定义数据
     */
    public void setCustomData(String customData) {
        // Also turns on mLoadCustomData, so the next two-argument loadCarSpecsData parses this
        // string.
        setLoadCustomData(true);
        this.mCustomData = customData;
    }

    private void loadCarSpecsData() {
        if (isLoadCustomData() && !TextUtils.isEmpty(getCustomData())) {
            loadCustomCarSpecsData(getCustomData());
        } else {
            loadFindCarSpecsRequest();
        }
    }

    /**
     * Parses off the main thread, and any exception leaves the result null. An absent or entirely
     * empty result shows overlay type 3, the no-data type; otherwise the result is posted to
     * setData. Each posted runnable first checks that this thread is still mLoadCustomDataTask, so
     * a newer call or onDestroy discards it.
     */
    private void loadCustomCarSpecsData(final String jsonStr) {

        mLoadCustomDataTask = new Thread(new Runnable() {
            @Override
            public void run() {
                MultiMapEntity<CarSpecsEntity> parsed = null;
                try {
                    parsed = FindCarSpecsServant.parseSpecs(brandId, seriesId, jsonStr);
                } catch (Exception e) {

                }
                final MultiMapEntity<CarSpecsEntity> multiMap = parsed;
                // Captured on the worker before posting, because inside the posted runnable
                // currentThread would be the handler's thread.
                final Thread worker = Thread.currentThread();
                if (multiMap == null || ((multiMap.getIsOnSaleMap() == null || multiMap.getIsOnSaleMap().isEmpty()) &&
                        (multiMap.getNoOnSaleMap() == null || multiMap.getNoOnSaleMap().isEmpty()))) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoadCustomDataTask != worker) return;
                            setErrorLayout(3, mErrorActionListener);
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoadCustomDataTask != worker) return;
                            setData(multiMap);
                        }
                    });
                }
            }
        });
        mLoadCustomDataTask.start();


    }

    private void loadFindCarSpecsRequest() {
        // Built from the current fields, so any setSaleType or id change applies to the next
        // request.
        final FindCarSpecsServant servant = new FindCarSpecsServant(brandId, seriesId, mSaleType);
        // Registered so onDestroy can cancel it; both callbacks remove it again.
        requestHolder.add(servant);
        servant.getFindCarSpecsData(new ResponseListener<MultiMapEntity<CarSpecsEntity>>() {
            @Override
            public void onReceiveData(MultiMapEntity<CarSpecsEntity> data, EDataFrom from, Object object) {
                requestHolder.remove(servant);

                // A null entity, or one whose two maps are both null or empty, shows the no-data
                // overlay instead of clearing the list.
                if (data == null || ((data.getIsOnSaleMap() == null || data.getIsOnSaleMap().isEmpty()) &&
                        (data.getNoOnSaleMap() == null || data.getNoOnSaleMap().isEmpty()))) {
                    setErrorLayout(3, mErrorActionListener);
                } else {
                    setData(data);
                }
            }

            @Override
            public void onFailure(AHError error, Object object) {
                // The base listener's failure handling runs first, then the error overlay, type 1,
                // is shown.
                super.onFailure(error, object);
                requestHolder.remove(servant);
                setErrorLayout(1, mErrorActionListener);
            }
        });
    }

    private void loadFindCarSpecsRequest(String url) {
        // Same flow as the no-argument version, but the servant is given an explicit url.
        final FindCarSpecsServant servant = new FindCarSpecsServant(brandId, seriesId, mSaleType);
        requestHolder.add(servant);
        servant.getFindCarSpecsData(url, new ResponseListener<MultiMapEntity<CarSpecsEntity>>() {
            @Override
            public void onReceiveData(MultiMapEntity<CarSpecsEntity> data, EDataFrom from, Object object) {
                requestHolder.remove(servant);

                if (data == null || ((data.getIsOnSaleMap() == null || data.getIsOnSaleMap().isEmpty()) &&
                        (data.getNoOnSaleMap() == null || data.getNoOnSaleMap().isEmpty()))) {
                    setErrorLayout(3, mErrorActionListener);
                } else {
                    setData(data);
                }
            }

            @Override
            public void onFailure(AHError error, Object object) {
                super.onFailure(error, object);
                requestHolder.remove(servant);
                setErrorLayout(1, mErrorActionListener);
            }
        });
    }

    public AHQuickIndexListView getSpecsListView() {
        return specsListView;
    }

    /**
     * 自定义specsAdapter
     */
    @Deprecated
    public void setSpecsAdapter(SimpleSectionAdapter<CarSpecsEntity> adapter){
        specsListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 默认specsAdapter
     */
    @Deprecated
    public SimpleSectionAdapter<CarSpecsEntity> getSpecsAdapter(){
        return specsAdapter;
    }


    public void setErrorLayoutVisibility(int visibility) {
        mErrorLayout.setVisibility(visibility);
    }

    /**
     * The text goes to the part of the overlay matching the type: 3 no-data, 1 error message, 2
     * no-network tip, 4 loading tip, 6 fail action. Any other type sets no text but still shows
     * the overlay.
     */
    public void setErrorLayout(String txt, int loadingType, AHUILoadingView.LoadActionListener listener) {
        if (loadingType == 3) {
            mErrorLayout.setNoDataContent(txt);
        } else if (loadingType == 1) {
            mErrorLayout.setErrorMessage(txt);
        } else if (loadingType == 2) {
            mErrorLayout.setNoNetworkTipContent(txt);
        } else if (loadingType == 4) {
            mErrorLayout.setLoadingTipContent(txt);
        } else if (loadingType == 6) {
            mErrorLayout.setFailActionContent(txt);
        }

        mErrorLayout.setVisibility(VISIBLE);
        mErrorLayout.setLoadingType(loadingType);
        mErrorLayout.setActionListener(listener);
    }

    public void setErrorLayout(int loadingType, AHUILoadingView.LoadActionListener listener) {
        // Shows the overlay with whatever text it already holds.
        mErrorLayout.setVisibility(VISIBLE);
        mErrorLayout.setLoadingType(loadingType);
        mErrorLayout.setActionListener(listener);
    }

    public void setOnGetExtensionViewListener(OnGetExtensionViewListener onGetExtensionViewListener) {
        // Forwarded to the adapter, which owns the extension views.
        specsAdapter.setOnGetExtensionViewListener(onGetExtensionViewListener);
    }

    public void setOnExtensionItemClickListener(OnExtensionItemClickListener onExtensionItemClickListener) {
        specsAdapter.setOnExtensionItemClickListener(onExtensionItemClickListener);
    }

    public void setOnSpecsHeaderClickListener(OnSpecsHeaderClickListener listener) {
        onSpecsHeaderClickListener = listener;
    }

    public void setOnSpecsFooterClickListener(OnSpecsMoreFooterClickListener listener) {
        // Setting this replaces the footer's default expansion of not-on-sale groups.
        onSpecsMoreFooterClickListener = listener;
    }

    public void setOnSpecsClickListener(OnSpecsClickListener listener) {
        onSpecsClickListener = listener;
    }

    /**
     * 设置返回事件
     *
     * @param listener
     */
    public void setOnNavLeftClickListener(OnClickListener listener) {
        mCommonNavigationBar.setLeftOnClickListener(listener);
    }

    /**
     * 设置后退按钮图标
     * @param drawable
     */
    public void setNavLeftIcon(Drawable drawable) {
        mCommonNavigationBar.setLeftIcon(drawable);
    }

    /**
     * 设置标题
     *
     * @param text
     */
    public void setNavTitle(String text) {
        mCommonNavigationBar.setTitleText(text);
        // Color and bold typeface are applied again on every call.
        mCommonNavigationBar.setTitleTextColor(getResources().getColor(R.color.ahlib_color21));
        mCommonNavigationBar.getTitleTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    /**
     * 设置导航不显示
     *
     * @param isVisibility true：显示 false：不显示
     */
    public void showNavigationBar(boolean isVisibility) {
        // A hidden navigation bar also hides its divider, leaving no stray line.
        if (isVisibility) {
            mCommonNavigationBar.setVisibility(VISIBLE);
            mNavigationBarDivider.setVisibility(VISIBLE);
        } else {
            mCommonNavigationBar.setVisibility(GONE);
            mNavigationBarDivider.setVisibility(GONE);
        }
    }

    public AHCommonNavigationBar getNavBar() {
        return mCommonNavigationBar;
    }


    /**
     * Exceptions from interrupting the thread are swallowed, so cancelling the requests below
     * still runs.
     */
    public void onDestroy() {
        try {
            if (mLoadCustomDataTask != null && mLoadCustomDataTask.isAlive()) {
                // interrupt() only sets the thread's flag. Runnables already posted to mHandler
                // skip their work once the task reference is cleared below.
                mLoadCustomDataTask.interrupt();
            }
            mLoadCustomDataTask = null;
        } catch (Exception e) {

        }

        // Cancels every request that has not yet called back, then forgets them all.
        for (BaseServant servant : requestHolder) {
            if (servant != null) {
                servant.cancel();
            }
        }
        requestHolder.clear();
    }

    /**
     * 获取销售类型
     */
    public int getSaleType() {
        return mSaleType;
    }

    /**
     * 设置销售类型
     *
     * @param saleType 销售类型
     */
    public void setSaleType(int saleType) {
        // Takes effect on the next request only; no reload is started.
        this.mSaleType = saleType;
    }

    public void setSelectedSpec(ArrayList<Integer> selectedCars) {
        // Passes the id list to the adapter's checked state, which is separate from the
        // single-select position.
        specsAdapter.setChecked(selectedCars);
    }

    public interface OnSpecsHeaderClickListener {
        void onSpecsHeaderClick(View v);
    }

    public interface OnSpecsMoreFooterClickListener {
        void onSpecsMoreFooterClick(View v);
    }

    /**
     * Called on every row click, after the single-select update when that mode is on.
     */
    public interface OnSpecsClickListener {
        void onSpecsClick(CarSpecsEntity specsEntity);
    }
}
