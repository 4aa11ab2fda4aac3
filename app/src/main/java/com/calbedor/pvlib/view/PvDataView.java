/*
 * A FrameLayout that holds tracking data for the view it wraps: a light and a click event name, a
 * light and a click parameter map, an identifier of any type, and a capture flag. Callers fill it
 * through the PvView methods and read it back through the getters, and no code shown here reads
 * the data itself. Both maps start empty and last as long as the view, so added values stay until
 * they are removed or cleared.
 */
package com.calbedor.pvlib.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PvDataView extends FrameLayout implements PvView {

    private Object uniqueId;
    private String pvlight;
    private String pvclick;
    /**
     * Values are typed Object. addLightParam only ever stores a String, but addAllLightParams can
     * store values of any type.
     */
    private Map<String, Object> lightParams = new HashMap<>();
    private Map<String, String> clickParams = new HashMap<>();
    private boolean isUseCaptureData;

    public PvDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PvDataView(Context context) {
        // Chains to the three-argument constructor with a default style attribute of 0.
        this(context, null);
    }

    public PvDataView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setPvlight(String pvlight) {
        this.pvlight = pvlight;
    }

    @Override
    public void setPvclick(String pvclick) {
        this.pvclick = pvclick;
    }

    @Override
    public void addAllLightParams(Map<String, Object> map) {
        lightParams.putAll(map);
    }

    @Override
    public void addAllClickParams(Map<String, String> map) {
        clickParams.putAll(map);
    }

    @Override
    public void addLightParam(String key, String param) {
        lightParams.put(key, param);
    }

    @Override
    public void addClickParam(String key, String param) {
        clickParams.put(key, param);
    }

    @Override
    public Object removeLightParam(String key) {
        return lightParams.remove(key);
    }

    @Override
    public Object removeClickParam(String key) {
        return clickParams.remove(key);
    }

    @Override
    public Map<String, Object> getLightParams() {
        // Callers get a read-only view that still reflects later adds and removes. Writing through
        // it throws UnsupportedOperationException.
        return Collections.unmodifiableMap(lightParams);
    }

    @Override
    public Map<String, String> getClickParams() {
        // Unlike getLightParams, this returns the map itself, so edits made through it change this
        // view's click parameters.
        return clickParams;
    }

    @Override
    public void clearLightParams() {
        lightParams.clear();
    }

    @Override
    public void clearClickParams() {
        clickParams.clear();
    }

    @Override
    public void setUniqueId(Object uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public Object getUniqueId() {
        return uniqueId;
    }

    @Override
    public void setUseCaptureData(boolean useCaptureData) {
        isUseCaptureData = useCaptureData;
    }

    @Override
    public boolean isUseCaptureData() {
        return isUseCaptureData;
    }

    /**
     * Empties both maps but keeps pvlight, pvclick, the id and the capture flag.
     */
    public void clear() {
        clearClickParams();
        clearLightParams();
    }

    public String getPvlight() {
        return pvlight;
    }

    public String getPvclick() {
        return pvclick;
    }

    @Override
    public String toString() {
        return "PvDataView{" +
                "uniqueId=" + uniqueId +
                ", pvlight='" + pvlight + '\'' +
                ", pvclick='" + pvclick + '\'' +
                ", lightParams=" + lightParams +
                ", clickParams=" + clickParams +
                '}';
    }
}
