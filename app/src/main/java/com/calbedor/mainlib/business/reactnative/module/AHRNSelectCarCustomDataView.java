/*
 * Bridges the shared select-car data hub to React Native JavaScript through a view manager that
 * renders an empty View. On its first view it registers itself with the hub as a listener for
 * brands, series and specs requests. Each request is emitted as a bubbling event on the current
 * view. JavaScript answers with one of three numbered commands, whose string arguments are handed
 * back to the hub's matching response notifier. Events can only go out while a view exists,
 * because the view supplies both the ReactContext and the target id.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.HashMap;
import java.util.Map;

public class AHRNSelectCarCustomDataView extends SimpleViewManager implements AHRNSelectCarCustomDataManager.OnBrandsDataReqListener, AHRNSelectCarCustomDataManager.OnSeriesDataReqListener, AHRNSelectCarCustomDataManager.OnSpecsDataReqListener {
// Exported custom bubbling event types
    private static final String EVENT_ON_BRANDS_DATA_REQ = "onBrandsDataReq";
    /**
     * These event names double as the JavaScript prop names registered in
     * getExportedCustomBubblingEventTypeConstants.
     */
    private static final String EVENT_ON_SERIES_DATA_REQ = "onSeriesDataReq";
    private static final String EVENT_ON_SPECS_DATA_REQ = "onSpecsDataReq";


    /**
     * Command names that JavaScript uses; getCommandsMap maps them to ids 0 to 2, which
     * receiveCommand matches as literal numbers.
     */
    private static final String COMMAND_SET_BRANDS_DATA = "setBrandsData";
    private static final String COMMAND_SET_SERIES_DATA = "setSeriesData";
    private static final String COMMAND_SET_SPECS_DATA = "setSpecsData";
    /**
     * Holds only the most recently created view. A newer view replaces the older one, so every
     * event goes to the newest view.
     */
    private View mView = null;

    /**
     * Keeps this manager from registering with the hub more than once per manager instance.
     */
    private boolean mListenersAdded = false;

    @Override
    public String getName() {
        return "AHRNSelectCarCustomDataView";
    }

    @Override
    protected View createViewInstance(ThemedReactContext themedReactContext) {
        // Registers this manager with the shared hub once, on the first view. Nothing in this
        // class removes the registration.
        if (!mListenersAdded) {
            addOnBrandsDataReqListener();
            addOnSeriesDataReqListener();
            addOnSpecsDataReqListener();
            mListenersAdded = true;
        }

        mView = new View(themedReactContext);
        return mView;
    }

    @Override
    public void onDropViewInstance(View view) {
        super.onDropViewInstance(view);
        // The field is cleared only when the dropped view is the current one. Dropping an older
        // view leaves the newer one in place.
        if (mView == view) {
            mView = null;
        }
    }

    @Override
    public void onBrandsDataReq(String flag) {
        // With no live view, the request is dropped silently and JavaScript never answers it.
        if (mView != null) {
            WritableMap event = Arguments.createMap();
            event.putString("flag", flag);
            // The view was created with a ThemedReactContext, so this cast to ReactContext holds,
            // and its JS module delivers the event to the view's id.
            ReactContext reactContext = (ReactContext) mView.getContext();
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    mView.getId(),
                    EVENT_ON_BRANDS_DATA_REQ,
                    event);

        }
    }

    @Override
    public void onSeriesDataReq(String flag, String brandId) {
        if (mView != null) {
            WritableMap event = Arguments.createMap();
            event.putString("flag", flag);
            event.putString("brandId", brandId);
            ReactContext reactContext = (ReactContext) mView.getContext();
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    mView.getId(),
                    EVENT_ON_SERIES_DATA_REQ,
                    event);

        }
    }

    @Override
    public void onSpecsDataReq(String flag, String brandId, String seriesId) {
        if (mView != null) {
            WritableMap event = Arguments.createMap();
            event.putString("flag", flag);
            event.putString("brandId", brandId);
            event.putString("seriesId", seriesId);
            ReactContext reactContext = (ReactContext) mView.getContext();
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    mView.getId(),
                    EVENT_ON_SPECS_DATA_REQ,
                    event);

        }
    }

    /**
     * Each entry sets the bubbled registration name equal to the event name, so JavaScript
     * receives it as a prop of the same name, for example onBrandsDataReq.
     */
    @Override
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();

        builder.put(
                EVENT_ON_BRANDS_DATA_REQ,
                MapBuilder.of( // 必输，事件名称
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", EVENT_ON_BRANDS_DATA_REQ)));

        builder.put(
                EVENT_ON_SERIES_DATA_REQ,
                MapBuilder.of( // 必输，事件名称
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", EVENT_ON_SERIES_DATA_REQ)));

        builder.put(
                EVENT_ON_SPECS_DATA_REQ,
                MapBuilder.of( // 必输，事件名称
                        "phasedRegistrationNames",
                        MapBuilder.of("bubbled", EVENT_ON_SPECS_DATA_REQ)));

        return builder.build();
    }

    /**
     * The numbers here must stay equal to the case labels in receiveCommand, which do not use
     * these names.
     */
    @Override
    public Map<String, Integer> getCommandsMap() {
        Map<String, Integer> map = new HashMap<>();
        map.put(COMMAND_SET_BRANDS_DATA, 0);
        map.put(COMMAND_SET_SERIES_DATA, 1);
        map.put(COMMAND_SET_SPECS_DATA, 2);
        return map;
    }

    @Override
    public void receiveCommand(View root, int commandId, ReadableArray args) {
        super.receiveCommand(root, commandId, args);

        // Any other command id is ignored.
        switch (commandId) {
            case 0: //COMMAND_SET_BRANDS_DATA:
                // Argument order is flag, then any ids, then the data string, and it mirrors the
                // parameters of the matching notify…Res call.
                String brandsDataFlag = args.getString(0);
                String brandsDataResult = args.getString(1);
                AHRNSelectCarCustomDataManager.getInstance().notifyOnBrandsDataRes(brandsDataFlag, brandsDataResult);
                break;

            // Expects three arguments: flag, brandId and the series data.
            case 1: // COMMAND_SET_SERIES_DATA:
                String seriesDataFlag = args.getString(0);
                String brandId = args.getString(1);
                String seriesDataResult = args.getString(2);
                AHRNSelectCarCustomDataManager.getInstance().notifyOnSeriesDataRes(seriesDataFlag, brandId, seriesDataResult);
                break;

            // Expects four arguments: flag, brandId, seriesId and the specs data.
            case 2: // COMMAND_SET_SPECS_DATA:
                String specsDataFlag = args.getString(0);
                String specsDataBrandId = args.getString(1);
                String specsDataSeriesId = args.getString(2);
                String specsDataResult = args.getString(3);
                AHRNSelectCarCustomDataManager.getInstance().notifyOnSpecsDataRes(specsDataFlag, specsDataBrandId, specsDataSeriesId, specsDataResult);
                break;
        }
    }

    /**
     * The three helpers register this instance as a request listener on the singleton hub; nothing
     * here unregisters it.
     */
    private void addOnBrandsDataReqListener() {
        AHRNSelectCarCustomDataManager.getInstance().addOnBrandsDataReqListener(this);
    }

    private void addOnSeriesDataReqListener() {
        AHRNSelectCarCustomDataManager.getInstance().addOnSeriesDataReqListener(this);
    }

    private void addOnSpecsDataReqListener() {
        AHRNSelectCarCustomDataManager.getInstance().addOnSpecsDataReqListener(this);
    }
}
