/*
 * Same web view activity as its parent; H5Interface chooses it when a plugin asks for navigation
 * and the bottom bar to be hidden.
 */
package com.pingan.anydoor.hybird.activity;

public class CacheableWebViewTranslucentActivity extends CacheableWebViewActivity {
}
