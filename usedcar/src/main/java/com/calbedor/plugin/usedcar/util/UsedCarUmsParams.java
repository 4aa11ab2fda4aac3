package com.calbedor.plugin.usedcar.util;

import com.calbedor.mainlib.business.analysis.UmsParams;

/**
 * The page-view parameters of the used-car pages: the app's UmsParams under the plug-in's name.
 */
public class UsedCarUmsParams extends UmsParams {
}
