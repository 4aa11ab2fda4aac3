/*
 * Shows a sectioned, letter-indexed list of car brands. The list can be filled from a JSON string
 * parsed on a worker thread, from a network request, or from fallback data in BrandDataInit. Taps
 * are reported either as a single brand or as the running multi-selection. Every successful loader
 * ends in setData, which puts caller-added extra sections in front of the loaded sections, derives
 * the index letters and hands the merged map to the shared adapter; failures switch to the status
 * view instead. View fields are set only once initViewUI has run, in the one-argument constructor
 * or in onFinishInflate, so the setters must wait for that.
 */
package com.calbedor.mainlib.business.view.brandlistview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.headerlistview.AHPinnedHeaderListView;
import com.calbedor.commonlib.view.headerlistview.AHQuickIndexListView;
import com.calbedor.commonlib.view.headerlistview.LetterListView;
import com.calbedor.commonlib.view.headerlistview.SimpleSectionAdapter;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.listener.OnExtensionItemClickListener;
import com.calbedor.mainlib.business.view.listener.OnGetExtensionViewListener;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.view.AHCommonDivider;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.uikit.loading.AHUILoadingView;
import com.facebook.react.ReactRootView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌列表<br>
 */

public class CarBrandListView extends RelativeLayout {

    private static final String TAG="CarBrandListView";
    private Context mContext;
    /**
     * When true, item taps toggle the selection instead of calling the single-brand listener;
     * change it through setMultiSelect so the adapter learns the mode too.
     */
    private boolean isMultiSelect = false;
    /**
     * Selected brands keyed by id; a LinkedHashMap, so the list sent to the multi-select listener
     * keeps tap order. The same map is handed to the adapter when the adapter is created.
     */
    private LinkedHashMap<String,BrandEntity> mMultiSelectBrand;
    /**
     * Sections added through setExtraData; setData puts them ahead of the loaded sections on every
     * load, so they persist across reloads.
     */
    private Map<String, List<BrandEntity>> mExtraDataMap;
    /**
     * The only style value that setStyle acts on.
     */
    public static final int STYLE_BRAND_EMPTY = 1;

    private View mAhlibTitleLayout;
    private ImageView mAhlibCloseView;
    private TextView mAhlibTitleView;
    private AHCommonDivider mAhlibTitleDivider;
    private TextView mAhlibSelectNothingView;

    private CarBrandAdapter mBrandAdapter;
    private AHQuickIndexListView mBrandListView;
    private ArrayList<LetterListView.LetterEntity> letters;
    private LetterListView.LetterEntity mLetterFirstEntity;
    /**
     * The merged sections actually shown: extra sections first, then the loaded ones, in insertion
     * order.
     */
    private Map<String, List<BrandEntity>> brandsMap;
    private OnBrandClickListener mBrandClickListener;
    private OnBrandMultiSelectListener mBrandMultiSelectListener;
    private AHUILoadingView mErrorLayout;
    private AHUILoadingView.LoadActionListener mErrorActionListener;

    /**
     * Servants whose request has not answered yet; each callback removes its own servant, so
     * onDestroy cancels only outstanding work.
     */
    private List<BaseServant> requestHolder = new ArrayList<>();

    /**
     * Set by setCustomData; loadCarBrandsData uses the custom JSON only when this is true and the
     * string is non-empty.
     */
    private boolean mLoadCustomData = false;
    private String mCustomData = null;
    /**
     * Worker thread of the last custom-data parse, kept so onDestroy can interrupt it.
     */
    private Thread mLoadCustomDataTask = null;

    public CarBrandListView(Context context) {
        super(context);
        brandsMap = new LinkedHashMap<>();
        mMultiSelectBrand = new LinkedHashMap<>();
        mExtraDataMap = new LinkedHashMap<>();
        mContext = context;
        // Only this constructor inflates at once; the attribute constructors leave their view
        // fields null until onFinishInflate runs.
        initViewUI();
    }

    public CarBrandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brandsMap = new LinkedHashMap<>();
        mMultiSelectBrand = new LinkedHashMap<>();
        mExtraDataMap = new LinkedHashMap<>();
        mContext = context;
    }

    public CarBrandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        brandsMap = new LinkedHashMap<>();
        mMultiSelectBrand = new LinkedHashMap<>();
        mExtraDataMap = new LinkedHashMap<>();
        mContext = context;
    }

    /**
     * 设置头部分布局是否可见
     *
     * @param visibility
     */
    public void setTitleLayoutVisibility(int visibility) {
        mAhlibTitleLayout.setVisibility(visibility);
    }

    /**
     * 设置左侧icon和对应点击响应
     *
     * @param resId
     * @param onClickListener
     */
    public void setLeftIcon(@DrawableRes int resId, OnClickListener onClickListener) {
        mAhlibCloseView.setImageResource(resId);
        mAhlibCloseView.setOnClickListener(onClickListener);
    }

    public void setSelectNothingView(OnClickListener onClickListener) {
        mAhlibSelectNothingView.setOnClickListener(onClickListener);
    }

    /**
     * 设置头部 标题文字
     *
     * @param resId strings对应的ID
     */
    public void setTitle(@StringRes int resId) {
        mAhlibTitleView.setText(resId);
    }

    /**
     * Only STYLE_BRAND_EMPTY has an effect: it reveals the select-nothing row and the divider that
     * initViewUI hid. Any other value leaves both as they are.
     */
    public void setStyle(int nType){
        if (nType == STYLE_BRAND_EMPTY){
            mAhlibSelectNothingView.setVisibility(VISIBLE);
            mAhlibTitleDivider.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置头部 标题文字
     *
     * @param title 标题文字
     */
    public void setTitle(String title) {
        mAhlibTitleView.setText(title);
    }

    /**
     * 设置品牌的点击监听
     *
     * @param listener
     */
    public void addBrandClickListener(OnBrandClickListener listener) {
        this.mBrandClickListener = listener;
    }

    public void setNoBrandTitle(String mBrandCombName){
        if (mAhlibSelectNothingView != null){
            // Null or empty text falls back to the built-in default label.
            mAhlibSelectNothingView.setText(TextUtils.isEmpty(mBrandCombName) ? "不显示品牌车系" : mBrandCombName);
        }
    }

    public void addBrandMultiSelectListener(OnBrandMultiSelectListener listener) {
        this.mBrandMultiSelectListener = listener;
    }

    /**
     * Switching mode clears the selection map and passes the mode to the adapter; the multi-select
     * listener is not told.
     */
    public void setMultiSelect(boolean isMulti){
        this.isMultiSelect = isMulti;
        mBrandAdapter.setMultiSelect(isMultiSelect);
        mMultiSelectBrand.clear();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViewUI();
    }

    /**
     * initial
     */
    private void initViewUI() {
        // Inflates the layout into this view itself, then looks up the children; the divider
        // starts hidden until setStyle shows it.
        View.inflate(mContext, R.layout.ahlib_common_brand_list_view, this);
        mErrorLayout = (AHUILoadingView) findViewById(R.id.error_layout);
        mBrandListView = (AHQuickIndexListView) findViewById(R.id.ahlib_brands_list);
        mAhlibTitleLayout = findViewById(R.id.ahlib_title_layout);
        mAhlibCloseView = (ImageView) findViewById(R.id.close_activity);
        mAhlibTitleDivider = (AHCommonDivider) findViewById(R.id.title_divider);
        mAhlibTitleDivider.setStyle(1);
        mAhlibTitleDivider.setVisibility(GONE);
        mAhlibTitleView = (TextView) findViewById(R.id.title_loc);
        mAhlibSelectNothingView = (TextView) findViewById(R.id.select_nothing);

        mBrandListView.setDividerHeight(0);
        mBrandListView.setOnItemClickListener(new AHPinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id) {
                // In multi-select mode, a tap does nothing when no multi-select listener is set.
                if (isMultiSelect) {
                    if (mBrandMultiSelectListener != null) {
                        BrandEntity entity = (BrandEntity) mBrandAdapter.getItem(section, position);
                        // The entity flag and the row's checkbox are updated in place, so the
                        // tapped row changes without rebuilding the adapter.
                        boolean isChecked = !entity.isChecked();
                        entity.setChecked(isChecked);
                        ((CheckBox)view.findViewById(R.id.ahlib_check_box)).setChecked(isChecked);
                        // Map membership is toggled by id, apart from the flag, and the whole
                        // current selection is then sent. For example, tapping A, then B, then A
                        // again reports [A], then [A, B], then [B].
                        if (mMultiSelectBrand.containsKey(entity.getId())) {
                            mMultiSelectBrand.remove(entity.getId());
                        } else {
                            mMultiSelectBrand.put(entity.getId(), entity);
                        }
                        BrandEntity tempEntitys[] = new BrandEntity[mMultiSelectBrand.size()];
                        mBrandMultiSelectListener.onBrands(Arrays.asList(mMultiSelectBrand.values().toArray(tempEntitys)));
                    }
                } else {
                    if (mBrandClickListener != null) {
                        mBrandClickListener.onBrand((BrandEntity) mBrandAdapter.getItem(section, position));
                    }
                }
            }

            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {

            }
        });

        // Retry from the failure state always runs the default request, whichever loader was used
        // first.
        mErrorActionListener = new AHUILoadingView.LoadActionListener() {
            @Override
            public void onFailStatusAction(View v) {
                loadFindCarBrandsRequest();
            }

            @Override
            public void onNoDataStatusAction(View v) {

            }
        };

        // The default close action finishes the hosting Activity; setLeftIcon replaces this
        // listener.
        mAhlibCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity){
                    ((Activity)getContext()).finish();
                }
            }
        });
        mBrandAdapter = new CarBrandAdapter(mContext, mMultiSelectBrand);
        // Starts with the status view up at type 4 and the list hidden; the first successful
        // setData swaps them.
        setErrorLayout(4, mErrorActionListener);
    }

    public boolean isLoadCustomData() {
        return mLoadCustomData;
    }

    public void setLoadCustomData(boolean bData) {
        this.mLoadCustomData = bData;
    }

    public String getCustomData() {
        return mCustomData;
    }

    /**
     * Also turns custom loading on. For example, setCustomData("") sets the flag, yet
     * loadCarBrandsData still goes to the network because the string is empty.
     */
    public void setCustomData(String customData) {
        setLoadCustomData(true);
        this.mCustomData = customData;
    }

    public void loadCarBrandsData() {
        if (isLoadCustomData() && !TextUtils.isEmpty(getCustomData())) {
            loadCustomCarBrandsData(getCustomData());
        } else {
            loadFindCarBrandsRequest();
        }
    }

    /**
     * Parsing runs on a new thread, and the results come back through post so that setData and
     * setErrorLayout touch views only on the UI thread. Any parse exception or null result ends in
     * status type 3.
     */
    private void loadCustomCarBrandsData(String jsonData) {
        final String jsonData2 = jsonData;
        mLoadCustomDataTask = new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, List<BrandEntity>> brandDataMap = null;
                try {
                    brandDataMap = FindCarBrandsServant.parseBrands(jsonData2);
                } catch (Exception e) {
                }
                if (brandDataMap != null) {
                    final Map<String, List<BrandEntity>> fBrandDataMap = brandDataMap;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setData(fBrandDataMap);
                        }
                    });
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setErrorLayout(3, mErrorActionListener);
                        }
                    });
                }
            }
        });
        mLoadCustomDataTask.start();
    }

    /**
     * 加载汽车品牌数据
     */
    public void loadFindCarBrandsRequest() {

        // Default request: even on failure it shows the fallback brand set from BrandDataInit
        // rather than the status view.
        final FindCarBrandsServant servant = new FindCarBrandsServant(AHBaseServant.ReadCachePolicy.ReadCacheAndNet, true);

        // Registered before the call so that onDestroy can cancel it while it is pending.
        requestHolder.add(servant);
        servant.getFindCarBrandsData("https://api.brandlist.example/baseservice/brand/list", new ResponseListener<Map<String, List<BrandEntity>>>() {
            @Override
            public void onReceiveData(Map<String, List<BrandEntity>> brandDataMap, EDataFrom dataFrom, Object netArgs) {
                requestHolder.remove(servant);
                setData(brandDataMap);
            }

            @Override
            public void onFailure(AHError error, Object exArgs) {
                super.onFailure(error, exArgs);
                requestHolder.remove(servant);
                setData(BrandDataInit.getInstance().getBrandData());
            }
        });

    }

    /**
     * Same as the default request, but it filters the received map by nType through BrandDataInit
     * and, on failure, uses that helper's fallback for nType.
     */
    public void loadFindCarBrandsRequest(final int nType) {

        final FindCarBrandsServant servant = new FindCarBrandsServant(AHBaseServant.ReadCachePolicy.ReadCacheAndNet, true);

        requestHolder.add(servant);
        servant.getFindCarBrandsData("https://api.brandlist.example/baseservice/brand/list", new ResponseListener<Map<String, List<BrandEntity>>>() {
            @Override
            public void onReceiveData(Map<String, List<BrandEntity>> brandDataMap, EDataFrom dataFrom, Object netArgs) {
                requestHolder.remove(servant);
                setData(BrandDataInit.getInstance().filterBrandData(brandDataMap, nType));
            }

            @Override
            public void onFailure(AHError error, Object exArgs) {
                super.onFailure(error, exArgs);
                requestHolder.remove(servant);
                setData(BrandDataInit.getInstance().getBrandData(nType));
            }
        });

    }

    /**
     * A caller-supplied URL has no fallback data. On failure the status view (type 1) appears only
     * when the adapter holds nothing, so brands already on screen stay.
     */
    public void loadFindCarBrandsRequest(String aUrl){
        final FindCarBrandsServant servant = new FindCarBrandsServant(AHBaseServant.ReadCachePolicy.ReadCacheAndNet, true);
        requestHolder.add(servant);
        servant.getFindCarBrandsData(aUrl, new ResponseListener<Map<String, List<BrandEntity>>>() {
            @Override
            public void onReceiveData(Map<String, List<BrandEntity>> brandDataMap, EDataFrom dataFrom, Object netArgs) {
                requestHolder.remove(servant);
                setData(brandDataMap);
            }

            @Override
            public void onFailure(AHError error, Object exArgs) {
                super.onFailure(error, exArgs);
                requestHolder.remove(servant);
                if(mBrandAdapter.isEmpty()){
                    setErrorLayout(1, mErrorActionListener);
                }
            }
        });
    }

    /**
     * Like the URL variant, but the cache policy and base-parameter flag chosen by the caller are
     * passed on to the servant.
     */
    public void loadFindCarBrandsRequestByZx(String mUrl, AHBaseServant.ReadCachePolicy aCachePolicy, boolean aNeedBaseParams){
        final FindCarBrandsServant servant = new FindCarBrandsServant(aCachePolicy, aNeedBaseParams);
        requestHolder.add(servant);
        servant.getFindCarBrandsData(mUrl, new ResponseListener<Map<String, List<BrandEntity>>>() {
            @Override
            public void onReceiveData(Map<String, List<BrandEntity>> brandDataMap, EDataFrom dataFrom, Object netArgs) {
                requestHolder.remove(servant);
                setData(brandDataMap);
            }

            @Override
            public void onFailure(AHError error, Object exArgs) {
                super.onFailure(error, exArgs);
                requestHolder.remove(servant);
                if(mBrandAdapter.isEmpty()){
                    setErrorLayout(1, mErrorActionListener);
                }
            }
        });
    }

    /**
     * 首字母列表
     *
     * @param obj
     */
    private ArrayList<LetterListView.LetterEntity> extractLetters(Map<String, List<BrandEntity>> obj) {
        // Builds one index entry per non-empty section, and its section field is the entry's
        // position in the map. Skipped entries still count toward positions, e.g. keys " ", "A",
        // "Hot" give A at section 1 and H at section 2.
        ArrayList<LetterListView.LetterEntity> letters = null;
        if (obj != null && obj.size() > 0) {
            letters = new ArrayList<>();
            List<Map.Entry<String, List<BrandEntity>>> arrayList = new ArrayList<>(obj.entrySet());
            for (int i = 0; i < arrayList.size(); i++) {
                Map.Entry<String, List<BrandEntity>> entry = arrayList.get(i);
                // Only the first character of the key becomes the index letter, so keys must be
                // non-empty; setExtraData replaces empty keys with a blank for this reason.
                String letter = entry.getKey().substring(0, 1);
                // skip the blank key used for extra data without a letter
                if (TextUtils.equals(letter, " ")) {
                    continue;
                }
                // The cast requires each section list to be an ArrayList, as the lists built in
                // setExtraData are.
                ArrayList<BrandEntity> valueList = (ArrayList<BrandEntity>) entry.getValue();
                if (valueList != null && valueList.size() > 0) {
                    LetterListView.LetterEntity letterEntity = new LetterListView.LetterEntity();
                    letterEntity.letter = letter;
                    letterEntity.data = entry.getKey();
                    letterEntity.section = i;
                    letters.add(letterEntity);
                }
            }
            // The optional first entry is added at the front after the loop, so it never shifts
            // the section numbers computed above.
            if (mLetterFirstEntity != null) {
                letters.add(0, mLetterFirstEntity);
            }
        }
        return letters;
    }

    /**
     * 设置首个首字母,会添加到首个位置
     *
     * @param letter 首字母
     * @param data   首字母的内容
     */
    @Deprecated
    public void setLetterFirst(String letter, String data) {
        if (mLetterFirstEntity == null) {
            mLetterFirstEntity = new LetterListView.LetterEntity();
        }
        mLetterFirstEntity.letter = letter;
        mLetterFirstEntity.data = data;
        // Section -1 matches no position in the map, so this entry is not tied to any list
        // section.
        mLetterFirstEntity.section = -1;
    }

    /**
     * set letters overlay
     *
     * @param activity
     */
    public void showLetterOverlay(Activity activity) {
        mBrandListView.initOverlay(activity, this);
    }

    /**
     * Clears the flags of the selected entities. The map is emptied and the adapter refreshed only
     * if something was selected, but an empty list is always reported to the multi-select listener
     * when one is set.
     */
    public void clearMultiSelectBrand(){
        for (BrandEntity mBrand : mMultiSelectBrand.values()) {
            mBrand.setChecked(false);
        }
        if(!mMultiSelectBrand.isEmpty()) {
            mMultiSelectBrand.clear();
            mBrandAdapter.notifyDataSetChanged();
        }
        if (mBrandMultiSelectListener != null) {
            BrandEntity tempEntitys[] = new BrandEntity[mMultiSelectBrand.size()];
            mBrandMultiSelectListener.onBrands(Arrays.asList(mMultiSelectBrand.values().toArray(tempEntitys)));
        }
    }

    /**
     * Null or empty input leaves the current selection unchanged, so this cannot clear;
     * clearMultiSelectBrand does that. Entries are keyed by id, so for a repeated id the later
     * entity replaces the earlier one.
     */
    public void setMultiSelectBrand(List<BrandEntity> multiSelectBrandDataList){
        if(multiSelectBrandDataList != null && !multiSelectBrandDataList.isEmpty()){
            mMultiSelectBrand.clear();
            for (BrandEntity mBrandEntity : multiSelectBrandDataList) {
                mMultiSelectBrand.put(mBrandEntity.getId(), mBrandEntity);
            }
            mBrandAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An empty or null key becomes a single blank, which extractLetters skips, so such entries get
     * a section without an index letter. Repeated keys append to the same list.
     */
    public void setExtraData(String key, BrandEntity entity) {
        if (TextUtils.isEmpty(key)) {
            key = " ";
        }
        if (mExtraDataMap.containsKey(key)) {
            mExtraDataMap.get(key).add(entity);
        } else {
            List<BrandEntity> entityList = new ArrayList<>();
            entityList.add(entity);
            mExtraDataMap.put(key, entityList);
        }
    }

    @SuppressWarnings("unchecked")
    /**
     * set data
     */
    public <T extends BrandEntity> void setData(Map<String, List<T>> obj) {
        // A null or empty map shows status type 3 and leaves the current list content as it is.
        if (obj != null && !obj.isEmpty()) {
            mErrorLayout.setVisibility(GONE);
            mBrandListView.setVisibility(VISIBLE);
            brandsMap.clear();
            // Extra sections go in first. A loaded key equal to an extra key replaces that list
            // but keeps the earlier position, because LinkedHashMap keeps the first insertion
            // order when a key is put again.
            if (mExtraDataMap.size() != 0) {
                for (String key : mExtraDataMap.keySet()) {
                    brandsMap.put(key, mExtraDataMap.get(key));
                }
            }

            for (String key : obj.keySet()) {
                brandsMap.put(key, (List<BrandEntity>) obj.get(key));
            }

            // The old adapter content is cleared before the index and the adapter data are
            // rebuilt.
            if (!mBrandAdapter.isEmpty()){
                mBrandAdapter.clearData();
            }

            letters = extractLetters(brandsMap);

            // Each load installs a new scroll listener, which tracks the first visible row and
            // moves the index highlight to that row's section title.
            mBrandListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                // Starts at Integer.MIN_VALUE so that the first onScroll always updates the index.
                private int firstVisibleItem = Integer.MIN_VALUE;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (this.firstVisibleItem != firstVisibleItem) {
                        this.firstVisibleItem = firstVisibleItem;
                        // The adapter row is mapped to its section index, and the title for that
                        // index is then looked up in getSections().
                        int section = mBrandAdapter.getSectionForPosition(firstVisibleItem);
                        String sectionTitle = mBrandAdapter.getSections().get(section);
                        mBrandListView.updateLetterIndex(sectionTitle);
                    }
                }
            });

            // The adapter is attached with the letter list before its data is set.
            mBrandListView.setAdapter(mBrandAdapter, letters);
            // 设置数据
            mBrandAdapter.setData(brandsMap);
        } else {
            setErrorLayout(3, mErrorActionListener);
        }
    }

    public AHQuickIndexListView getBrandListView() {
        return mBrandListView;
    }

    @Deprecated
    public AHQuickIndexListView getSeriesListView() {
        return mBrandListView;
    }

    public SimpleSectionAdapter<BrandEntity> getBrandsAdapter() {
        return mBrandAdapter;
    }

    public void setSeriesAdapter(SimpleSectionAdapter<BrandEntity> adapter) {
        mBrandListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置扩展视图的监听器
     *
     * @param listener
     */
    public void setOnGetExtensionViewListener(OnGetExtensionViewListener listener) {
        this.mBrandAdapter.setOnGetExtensionViewListener(listener);
    }

    /**
     * 设置扩展项 item点击的监听器
     *
     * @param listener
     */
    public void setOnExtensionItemClickListener(OnExtensionItemClickListener listener) {
        mBrandAdapter.setOnExtensionItemClickListener(listener);
    }

    public void setErrorLayoutVisibility(int visibility) {
        mErrorLayout.setVisibility(visibility);
    }

    /**
     * Only types 1, 2, 3, 4 and 6 set custom text, each through its own setter; any other type
     * sets no text. Both overloads hide the list as INVISIBLE, not GONE, so it keeps its layout
     * space.
     */
    public void setErrorLayout(String errorText, int errorType, AHUILoadingView.LoadActionListener listener) {
        if (errorType == 3) {
            mErrorLayout.setNoDataContent(errorText);
        } else if (errorType == 1) {
            mErrorLayout.setErrorMessage(errorText);
        } else if (errorType == 2) {
            mErrorLayout.setNoNetworkTipContent(errorText);
        } else if (errorType == 4) {
            mErrorLayout.setLoadingTipContent(errorText);
        } else if (errorType == 6) {
            mErrorLayout.setFailActionContent(errorText);
        }
        mErrorLayout.setVisibility(View.VISIBLE);
        mBrandListView.setVisibility(View.INVISIBLE);
        mErrorLayout.setLoadingType(errorType);
        mErrorLayout.setActionListener(listener);
    }

    /**
     * Like the text overload, but it leaves the status texts unchanged.
     */
    public void setErrorLayout(int errorType, AHUILoadingView.LoadActionListener listener) {
        mErrorLayout.setVisibility(View.VISIBLE);
        mBrandListView.setVisibility(View.INVISIBLE);
        mErrorLayout.setLoadingType(errorType);
        mErrorLayout.setActionListener(listener);
    }

    /**
     * 当activity销毁时调用 该方法停止网络请求线程.
     */
    public void onDestroy() {
        try {
            if (mLoadCustomDataTask != null && mLoadCustomDataTask.isAlive()) {
                // Errors from the interrupt are ignored so that servant cancellation below still
                // runs.
                mLoadCustomDataTask.interrupt();
            }
        } catch (Exception ex) {
        }
        for (BaseServant servant : requestHolder) {
            if (servant != null) {
                servant.cancel();
            }
        }
        requestHolder.clear();
    }

    public void setRNCustomView(ReactRootView view) {
        // Adds the React Native root view as a list header above the brand sections.
        mBrandListView.addHeaderView(view);
    }

    /**
     * Receives the tapped brand in single-select mode.
     */
    public interface OnBrandClickListener {
        public <T extends BrandEntity> void onBrand(T brand);
    }

    /**
     * Receives the full current selection, in tap order, after each multi-select toggle or clear.
     */
    public interface OnBrandMultiSelectListener {
        public <T extends BrandEntity> void onBrands(List<T> brands);
    }




}
