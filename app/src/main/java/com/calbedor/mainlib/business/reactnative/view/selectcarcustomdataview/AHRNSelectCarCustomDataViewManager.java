/*
 * Lets a React Native view open a native car brand, series or spec picker and get the user's
 * choice back as a JS event. JS sends named commands; receiveCommand maps them to selectBrand,
 * selectSeries or selectSpec, which start CarBrandWrapperActivity for a result. Each launch passes
 * the view's React tag as the custom flag and an id that is kept in a static map of React instance
 * managers. onActivityResult turns the returned bundle into a JSON object and emits
 * onSelectCarCallback to the view with that tag. While the picker runs, requests for brand, series
 * or spec data arrive through listeners registered on the shared AHRNSelectCarCustomDataManager
 * singleton and go to JS as events; JS answers with the setBrandsData, setSeriesData and
 * setSpecsData commands, which hand the data back to the singleton keyed by the view's id.
 */
package com.calbedor.mainlib.business.reactnative.view.selectcarcustomdataview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.mainlib.business.reactnative.base.core.AHBaseViewManager;
import com.calbedor.mainlib.business.reactnative.module.BundleJSONConverter;
import com.calbedor.mainlib.business.view.brandlistview.CarBrandWrapperActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择车定制数据View
 *
 */
public class AHRNSelectCarCustomDataViewManager extends AHBaseViewManager implements ActivityEventListener, AHRNSelectCarCustomDataManager.OnBrandsDataReqListener, AHRNSelectCarCustomDataManager.OnSeriesDataReqListener, AHRNSelectCarCustomDataManager.OnSpecsDataReqListener {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; they
     * are separate from the mChooseDeep extra, which selectSpec sets to 4 while using request code
     * 3.
     */
    public static final int SELECT_BRAND = 1;
    public static final int SELECT_SERIES = 2;
    public static final int SELECT_SPEC = 3;

    //对于startActivityForResult，要保存当前对应的ReactInstanceManager实例，以便取值
    private static Map<String, ReactInstanceManager> sInstanceManagerMap = new HashMap<>();

    /**
     * Besides the base setup, the constructor hooks instance-manager destruction so the singleton
     * stops calling this manager; onCatalystInstanceDestroy detaches the same three listeners, so
     * whichever teardown runs first leaves no registration behind.
     */
    public AHRNSelectCarCustomDataViewManager(ReactInstanceManager reactInstanceManager) {
        super(reactInstanceManager);
        //当ReactInstaceManager实例释放时，也取消接口监听
        reactInstanceManager.addReactInstanceDestroyListener(new ReactInstanceManager.ReactInstanceDestroyListener() {
            @Override
            public void onReactInstanceManagerDestoryed(ReactInstanceManager mgr) {
                remOnBrandsDataReqListener();
                remOnSeriesDataReqListener();
                remOnSpecsDataReqListener();
            }
        });
    }

    /**
     * Every new view registers this manager as an activity listener and as a brand, series and
     * spec data listener, replacing any registration an earlier view made.
     */
    @Override
    protected AHRNSelectCarCustomDataView createViewInstance(ThemedReactContext reactContext) {
        // Registering for activity events here is what routes picker results into
        // onActivityResult; when no React context exists yet the step is skipped, and each select
        // method repeats it before launching.
        if(null != mInstanceManager) {
            ReactContext currContext = mInstanceManager.getCurrentReactContext();
            if(null != currContext) {
                currContext.addActivityEventListener(this);
            }
        }
        addOnBrandsDataReqListener();
        addOnSeriesDataReqListener();
        addOnSpecsDataReqListener();
        return new AHRNSelectCarCustomDataView(reactContext);
    }

    /**
     * Removing before adding means the many views this manager creates end with one registration
     * in the singleton, as long as remove drops an existing entry.
     */
    private void addOnBrandsDataReqListener() {
        AHRNSelectCarCustomDataManager.getInstance().remOnBrandsDataReqListener(this);
        AHRNSelectCarCustomDataManager.getInstance().addOnBrandsDataReqListener(this);
    }

    private void addOnSeriesDataReqListener() {
        AHRNSelectCarCustomDataManager.getInstance().remOnSeriesDataReqListener(this);
        AHRNSelectCarCustomDataManager.getInstance().addOnSeriesDataReqListener(this);
    }

    private void addOnSpecsDataReqListener() {
        AHRNSelectCarCustomDataManager.getInstance().remOnSpecsDataReqListener(this);
        AHRNSelectCarCustomDataManager.getInstance().addOnSpecsDataReqListener(this);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        remOnBrandsDataReqListener();
        remOnSeriesDataReqListener();
        remOnSpecsDataReqListener();
    }

    private void remOnBrandsDataReqListener() {
        AHRNSelectCarCustomDataManager.getInstance().remOnBrandsDataReqListener(this);
    }

    private void remOnSeriesDataReqListener() {
        AHRNSelectCarCustomDataManager.getInstance().remOnSeriesDataReqListener(this);
    }

    private void remOnSpecsDataReqListener() {
        AHRNSelectCarCustomDataManager.getInstance().remOnSpecsDataReqListener(this);
    }

    /**
     * Each event is exported as bubbling under its own name, so a JS prop such as
     * onSelectCarCallback receives what receiveEvent emits with that name below.
     */
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        builder.put("onBrandsDataReq", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onBrandsDataReq")));
        builder.put("onSeriesDataReq", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onSeriesDataReq")));
        builder.put("onSpecsDataReq", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onSpecsDataReq")));
        builder.put("onSelectCarCallback", MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onSelectCarCallback")));
        return builder.build();
    }

    /**
     * The flag is the view's React tag as a string, the same value the select methods put in
     * currCustomFlag, and it is parsed back to an int to target the event. An empty flag or
     * missing instance manager drops the request. A non-numeric flag or an absent current React
     * context throws inside the try and is swallowed, so the request is lost without notice.
     */
    @Override
    public void onBrandsDataReq(String customFlag) {
        if(TextUtils.isEmpty(customFlag)) {
            return;
        }
        if(null == mInstanceManager) {
            return;
        }
        try{
            WritableMap params = Arguments.createMap();
            mInstanceManager.getCurrentReactContext().getJSModule(RCTEventEmitter.class).receiveEvent(Integer.parseInt(customFlag), "onBrandsDataReq", params);
        } catch (Exception ex) {
        }
    }

    /**
     * Works like onBrandsDataReq; the event payload carries brandId, which may be null if the
     * caller passed null.
     */
    @Override
    public void onSeriesDataReq(String customFlag, String brandId) {
        if(TextUtils.isEmpty(customFlag)) {
            return;
        }
        if(null == mInstanceManager) {
            return;
        }
        try{
            WritableMap params = Arguments.createMap();
            params.putString("brandId", brandId);
            mInstanceManager.getCurrentReactContext().getJSModule(RCTEventEmitter.class).receiveEvent(Integer.parseInt(customFlag), "onSeriesDataReq", params);
        } catch (Exception ex) {
        }
    }

    /**
     * Same flow as the other requests; the payload carries seriesId alone, and brandId is not
     * forwarded to JS.
     */
    @Override
    public void onSpecsDataReq(String customFlag, String brandId, String seriesId) {
        if(TextUtils.isEmpty(customFlag)) {
            return;
        }
        if(null == mInstanceManager) {
            return;
        }
        try{
            WritableMap params = Arguments.createMap();
            params.putString("seriesId", seriesId);
            mInstanceManager.getCurrentReactContext().getJSModule(RCTEventEmitter.class).receiveEvent(Integer.parseInt(customFlag), "onSpecsDataReq", params);
        } catch (Exception ex) {
        }
    }

    /**
     * These props only store flags on the view; the select methods read them back when filling the
     * picker intent.
     */
    @ReactProp(name = "showAllBrand")
    public void setShowAllBrand(AHRNSelectCarCustomDataView selectCarCustomDataView, boolean showAllBrand) {
        selectCarCustomDataView.setShowAllBrand(showAllBrand);
    }

    @ReactProp(name = "showAllSeries")
    public void setShowAllSeries(AHRNSelectCarCustomDataView selectCarCustomDataView, boolean showAllSeries) {
        selectCarCustomDataView.setShowAllSeries(showAllSeries);
    }

    @ReactProp(name = "showAllSpec")
    public void setShowAllSpec(AHRNSelectCarCustomDataView selectCarCustomDataView, boolean showAllSpec) {
        selectCarCustomDataView.setShowAllSpec(showAllSpec);
    }

    /**
     * The JSON result goes through a Bundle into a WritableMap nested under the "result" key; an
     * empty flag or missing instance manager drops it, and only JSONException from the conversion
     * is caught here.
     */
    public void selectCarCallback(String customFlag, JSONObject result) {
        if(TextUtils.isEmpty(customFlag)) {
            return;
        }
        if(null == mInstanceManager) {
            return;
        }
        try{
            WritableMap params = Arguments.createMap();
            params.putMap("result", Arguments.fromBundle(BundleJSONConverter.convertToBundle(result)));
            mInstanceManager.getCurrentReactContext().getJSModule(RCTEventEmitter.class).receiveEvent(Integer.parseInt(customFlag), "onSelectCarCallback", params);
        } catch (JSONException ex) {
        }
    }

    /**
     * These ids must match the case labels in receiveCommand; JS looks the command up by name and
     * the numeric id comes back as commandId.
     */
    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> commandsMap = new HashMap<>();
        commandsMap.put("selectBrand", 0);
        commandsMap.put("selectSeries", 1);
        commandsMap.put("selectSpec", 2);
        commandsMap.put("setBrandsData", 3);
        commandsMap.put("setSeriesData", 4);
        commandsMap.put("setSpecsData", 5);
        return commandsMap;
    }

    /**
     * Argument layout per command: selectSeries takes brandId at index 0; selectSpec takes brandId
     * and seriesId at 0 and 1; setBrandsData takes brandId and a map with customViewComponentName
     * and customViewHeight. setSeriesData and setSpecsData each take one JSON string and send it
     * with empty ids and a null last argument. Data replies are keyed by
     * String.valueOf(root.getId()), the same value used as the custom flag when the picker was
     * opened. Missing or wrongly typed arguments and failed casts throw inside each case and are
     * ignored.
     */
    @Override
    public void receiveCommand(View root, int commandId, ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        switch (commandId) {
            case 0:
                selectBrand(((AHRNSelectCarCustomDataView)root));
                break;
            case 1:
                try {
                    String brandId = args.getString(0);
                    selectSeries(((AHRNSelectCarCustomDataView)root), brandId);
                } catch (Exception ex) {

                }
                break;
            case 2:
                try {
                    String brandId = args.getString(0);
                    String seriesId = args.getString(1);
                    selectSpec(((AHRNSelectCarCustomDataView)root), brandId, seriesId);
                } catch (Exception ex) {

                }
                break;
            case 3:
                try {
                    String brandId = args.getString(0);
                    ReadableMap entittyMap = args.getMap(1);
                    AHRNSelectCarCustomDataManager.CustomViewEntity entity = getCustomViewEntity(entittyMap);
                    AHRNSelectCarCustomDataManager.getInstance().notifyOnBrandsDataRes(String.valueOf(root.getId()), brandId, entity);
                } catch (Exception ex) {

                }
                break;
            case 4:
                try {
                    String seriesDataListJson = args.getString(0);
                    AHRNSelectCarCustomDataManager.getInstance().notifyOnSeriesDataRes(String.valueOf(root.getId()), "", seriesDataListJson, null);
                } catch (Exception ex) {

                }
                break;
            case 5:
                try {
                    String specDataListJson = args.getString(0);
                    AHRNSelectCarCustomDataManager.getInstance().notifyOnSpecsDataRes(String.valueOf(root.getId()), "", "", specDataListJson, null);
                } catch (Exception ex) {

                }
                break;
        }
    }

    /**
     * A null map yields an empty entity. Otherwise the module name is set first, so if
     * customViewComponentName is missing the exception leaves the module name set but component
     * name and height unset. For {customViewComponentName: "X", customViewHeight: 120} the entity
     * gets the PARAM_MODULE_NAME value, "X" and 120.
     */
    private AHRNSelectCarCustomDataManager.CustomViewEntity getCustomViewEntity(ReadableMap entityMap) {
        AHRNSelectCarCustomDataManager.CustomViewEntity entity = new AHRNSelectCarCustomDataManager.CustomViewEntity();
        if(null == entityMap) {
            return entity;
        }
        try{
            entity.setCustomViewModuleName(getModuleName());
            entity.setCustomViewComponentName(entityMap.getString("customViewComponentName"));
            entity.setCustomViewHeight(entityMap.getInt("customViewHeight"));
        } catch (Exception ex) {

        }
        return entity;
    }

    /**
     * Returns "" when the parameter is absent or not a String, so callers never get null.
     */
    private String getModuleName() {
        Object objVal = this.getParamValue("PARAM_MODULE_NAME");
        return null == objVal ? "" : objVal instanceof String ? (String)objVal : "";
    }

    @Override
    public String getName() {
        return "AHRNSelectCarCustomDataView";
    }

    /**
     * Reverse lookup by reference identity over the static map; returns null when this manager's
     * instance has not been stored yet, which makes the select methods create a new id.
     */
    private String getCurrInstanceId() {
        String instanceId = null;
        Set<String> keys = sInstanceManagerMap.keySet();
        for(String key : keys) {
            ReactInstanceManager instance = sInstanceManagerMap.get(key);
            if(instance == mInstanceManager) {
                instanceId = key;
                break;
            }
        }
        return instanceId;
    }

    /**
     * Gives code holding a currInstanceId extra the matching React instance manager; a null or
     * empty id returns null without touching the map.
     */
    public static ReactInstanceManager getCurrInstance(String currInstanceId) {
        if(!TextUtils.isEmpty(currInstanceId)) {
            return sInstanceManagerMap.get(currInstanceId);
        }
        return null;
    }

    /**
     * After removal, the next select call from a view of that instance finds no entry and stores
     * the instance under a new UUID.
     */
    public static void remCurrInstance(String currInstanceId) {
        sInstanceManagerMap.remove(currInstanceId);
    }

    /**
     * First call: getCurrInstanceId returns null, so a random UUID is stored for mInstanceManager;
     * later calls from the same instance find and reuse that id until remCurrInstance removes it.
     * The launch uses the current activity of the view's context, and its result comes back to
     * onActivityResult with request code SELECT_BRAND.
     */
    private void selectBrand(AHRNSelectCarCustomDataView view) {
        if(null != mInstanceManager) {
            ReactContext currContext = mInstanceManager.getCurrentReactContext();
            if(null != currContext) {
                currContext.addActivityEventListener(this);
            }
        }
        String instanceId = getCurrInstanceId();
        if(TextUtils.isEmpty(instanceId)) {
            instanceId = String.valueOf(UUID.randomUUID());
            sInstanceManagerMap.put(instanceId, mInstanceManager);
        }
        // The cast holds because createViewInstance builds every view with a ThemedReactContext.
        Activity currActivity = ((ThemedReactContext) view.getContext()).getCurrentActivity();
        Intent intent = new Intent(currActivity, CarBrandWrapperActivity.class);
        intent.putExtra("mChooseDeep", 1);
        intent.putExtra("loadCustomData", "true");
        intent.putExtra("currCustomFlag", String.valueOf(view.getId()));
        intent.putExtra("currInstanceId", instanceId);
        intent.putExtra("showAllBrand", view.isShowAllBrand());
        currActivity.startActivityForResult(intent, SELECT_BRAND);
    }

    private void selectSeries(AHRNSelectCarCustomDataView view, String brandId) {
        if(null != mInstanceManager) {
            ReactContext currContext = mInstanceManager.getCurrentReactContext();
            if(null != currContext) {
                currContext.addActivityEventListener(this);
            }
        }
        String instanceId = getCurrInstanceId();
        if(TextUtils.isEmpty(instanceId)) {
            instanceId = String.valueOf(UUID.randomUUID());
            sInstanceManagerMap.put(instanceId, mInstanceManager);
        }
        // Same launch flow as selectBrand at depth 2; showAllBrand is passed along with
        // showAllSeries.
        Activity currActivity = ((ThemedReactContext) view.getContext()).getCurrentActivity();
        Intent intent = new Intent(currActivity, CarBrandWrapperActivity.class);
        intent.putExtra("mChooseDeep", 2);
        intent.putExtra("loadCustomData", "true");
        intent.putExtra("currCustomFlag", String.valueOf(view.getId()));
        intent.putExtra("currInstanceId", instanceId);
        intent.putExtra("showAllBrand", view.isShowAllBrand());
        intent.putExtra("showAllSeries", view.isShowAllSeries());
        // brandId is added only when non-empty, so a missing or empty id leaves the extra absent
        // rather than empty.
        if(!TextUtils.isEmpty(brandId)) {
            intent.putExtra("brandId", brandId);
        }
        currActivity.startActivityForResult(intent, SELECT_SERIES);
    }

    private void selectSpec(AHRNSelectCarCustomDataView view, String brandId, String seriesId) {
        if(null != mInstanceManager) {
            ReactContext currContext = mInstanceManager.getCurrentReactContext();
            if(null != currContext) {
                currContext.addActivityEventListener(this);
            }
        }
        String instanceId = getCurrInstanceId();
        if(TextUtils.isEmpty(instanceId)) {
            instanceId = String.valueOf(UUID.randomUUID());
            sInstanceManagerMap.put(instanceId, mInstanceManager);
        }
        // Same launch flow at depth 4, carrying all three show-all flags; brandId and seriesId are
        // each added only when non-empty.
        Activity currActivity = ((ThemedReactContext) view.getContext()).getCurrentActivity();
        Intent intent = new Intent(currActivity, CarBrandWrapperActivity.class);
        intent.putExtra("mChooseDeep", 4);
        intent.putExtra("loadCustomData", "true");
        intent.putExtra("currCustomFlag", String.valueOf(view.getId()));
        intent.putExtra("currInstanceId", instanceId);
        intent.putExtra("showAllBrand", view.isShowAllBrand());
        intent.putExtra("showAllSeries", view.isShowAllSeries());
        intent.putExtra("showAllSpec", view.isShowAllSpec());
        if(!TextUtils.isEmpty(brandId)) {
            intent.putExtra("brandId", brandId);
        }
        if(!TextUtils.isEmpty(seriesId)) {
            intent.putExtra("seriesId", seriesId);
        }
        currActivity.startActivityForResult(intent, SELECT_SPEC);
    }

    /**
     * Receives activity results for the whole activity, not only this picker, so it returns early
     * on null data, a non-OK result, a missing customFlag, or a request code other than 1, 2 or 3.
     * The customFlag extra returned by the picker picks which view receives onSelectCarCallback.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The result object is built before the checks and is simply discarded on an early return.
        JSONObject result = new JSONObject();
        if(null == data) {
            return;
        }
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        String customFlag = data.getStringExtra("customFlag");
        if(TextUtils.isEmpty(customFlag)) {
            return;
        }
        if (requestCode == SELECT_BRAND) {
            try {
                Bundle bundle = data.getBundleExtra("allData");
                int brandId = bundle.getInt("brandId");
                String brandName = bundle.getString("brandName");
                // Bundle.getInt gives 0 for a missing key, so ids always reach JS as strings: 0
                // becomes "0" and 57 becomes "57"; a null or empty name becomes "".
                result.put("brandId", brandId == 0 ? "0" : String.valueOf(brandId));
                result.put("brandName", TextUtils.isEmpty(brandName) ? "" : brandName);
                selectCarCallback(customFlag, result);
            } catch (JSONException ex) {

            }
        } else if (requestCode == SELECT_SERIES) {
            try {
                Bundle bundle = data.getBundleExtra("allData");
                int brandId = bundle.getInt("brandId");
                String brandName = bundle.getString("brandName");
                // Series results repeat the brand fields and add seriesId and seriesName, for
                // example {"brandId":"15","brandName":"","seriesId":"0","seriesName":""} when only
                // the brand is set.
                int seriesId = bundle.getInt("seriesId");
                String seriesName = bundle.getString("seriesName");
                result.put("brandId", brandId == 0 ? "0" : String.valueOf(brandId));
                result.put("brandName", TextUtils.isEmpty(brandName) ? "" : brandName);
                result.put("seriesId", seriesId == 0 ? "0" : String.valueOf(seriesId));
                result.put("seriesName", TextUtils.isEmpty(seriesName) ? "" : seriesName);
                selectCarCallback(customFlag, result);
            } catch (JSONException ex) {

            }
        } else if (requestCode == SELECT_SPEC) {
            try {
                Bundle bundle = data.getBundleExtra("allData");
                int brandId = bundle.getInt("brandId");
                String brandName = bundle.getString("brandName");
                int seriesId = bundle.getInt("seriesId");
                String seriesName = bundle.getString("seriesName");
                // Spec results carry all six fields, with specId and specName converted the same
                // way as the ids and names above.
                int specId = bundle.getInt("specId");
                String specName = bundle.getString("specName");
                result.put("brandId", brandId == 0 ? "0" : String.valueOf(brandId));
                result.put("brandName", TextUtils.isEmpty(brandName) ? "" : brandName);
                result.put("seriesId", seriesId == 0 ? "0" : String.valueOf(seriesId));
                result.put("seriesName", TextUtils.isEmpty(seriesName) ? "" : seriesName);
                result.put("specId", specId == 0 ? "0" : String.valueOf(specId));
                result.put("specName", TextUtils.isEmpty(specName) ? "" : specName);
                selectCarCallback(customFlag, result);
            } catch (JSONException ex) {

            }
        }
    }

    /**
     * Required by ActivityEventListener; new intents are not used by this view.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }
}
