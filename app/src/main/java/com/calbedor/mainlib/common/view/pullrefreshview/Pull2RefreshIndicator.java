package com.calbedor.mainlib.common.view.pullrefreshview;

import com.calbedor.commonlib.view.pulltorefresh.indicator.PtrIndicator;

/**
 * Position of a Pull2RefreshFrameLayout's pull: commonlib's PtrIndicator, under the name that the
 * Pull2RefreshUiHandlers read.
 */
public class Pull2RefreshIndicator extends PtrIndicator {
}
