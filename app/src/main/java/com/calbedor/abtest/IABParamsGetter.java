/*
 * Abstract supplier whose subclasses provide a map of string key-value parameters.
 */
package com.calbedor.abtest;

import java.util.Map;

public abstract class IABParamsGetter {

    public abstract Map<String, String> getParams();
}
