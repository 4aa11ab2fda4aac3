/*
 * Serializable holder for one integer option, nested inside CropInfo.
 */
package com.pingan.mini.sdk.common.crop.model;

import java.io.Serializable;

public class Exparam implements Serializable {
    public int actionType;

}
