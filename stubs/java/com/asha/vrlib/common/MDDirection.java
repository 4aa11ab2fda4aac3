/*
 * Stand-in for the 360-degree renderer's directions.
 */
package com.asha.vrlib.common;

public enum MDDirection {
    VERTICAL
}
