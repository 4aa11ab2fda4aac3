/*
 * Stand-in for the 360-degree renderer's pinch-zoom settings.
 */
package com.asha.vrlib.model;

public class MDPinchConfig {
    private float min;
    private float max;
    private float defaultValue;

    public MDPinchConfig setMin(float min) {
        this.min = min;
        return this;
    }

    public MDPinchConfig setMax(float max) {
        this.max = max;
        return this;
    }

    public MDPinchConfig setDefaultValue(float defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }
}
