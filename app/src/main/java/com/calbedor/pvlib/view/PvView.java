/*
 * Contract for a view that holds tracking data: light and click event names, separate light and
 * click parameter maps with add, remove, read and clear methods, an opaque identifier, and a
 * capture-data flag.
 */
package com.calbedor.pvlib.view;

import java.util.Map;

public interface PvView {

    void setPvlight(String pvlight);

    void setPvclick(String pvclick);

    void addAllLightParams(Map<String, Object> map);

    void addAllClickParams(Map<String, String> map);

    void addLightParam(String key, String param);

    void addClickParam(String key, String param);

    Object removeLightParam(String key);

    Object removeClickParam(String key);

    Map<String, Object> getLightParams();

    Map<String, String> getClickParams();

    void clearLightParams();

    void clearClickParams();

    void setUniqueId(Object uniqueId);

    Object getUniqueId();

    void setUseCaptureData(boolean useCaptureData);

    boolean isUseCaptureData();

    String getPvlight();

    String getPvclick();

}
