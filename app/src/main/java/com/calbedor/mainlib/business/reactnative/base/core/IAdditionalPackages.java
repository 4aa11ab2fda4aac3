/*
 * Contract that returns a list of extra React Native packages, taking no context argument.
 */
package com.calbedor.mainlib.business.reactnative.base.core;

import com.facebook.react.ReactPackage;

import java.util.List;

public interface IAdditionalPackages {
    List<ReactPackage> getAdditionalPackages();
}
