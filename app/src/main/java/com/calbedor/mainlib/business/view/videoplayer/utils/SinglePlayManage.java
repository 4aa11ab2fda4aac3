/*
 * A deprecated class with no fields or methods.
 */
package com.calbedor.mainlib.business.view.videoplayer.utils;

@Deprecated
public class SinglePlayManage {
}
