/*
 * Stand-in for the Baidu location SDK's listener base, which the app extends.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
}
