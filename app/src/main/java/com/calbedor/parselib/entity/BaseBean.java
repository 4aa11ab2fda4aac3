/*
 * Empty Serializable base type with a public no-argument constructor for data beans.
 */
package com.calbedor.parselib.entity;

import java.io.Serializable;

public class BaseBean implements Serializable {
    public BaseBean() {
    }
}
