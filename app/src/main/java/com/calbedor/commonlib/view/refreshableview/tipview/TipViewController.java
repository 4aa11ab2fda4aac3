/*
 * Empty subclass that offers the UI-kit tip view controller under this package.
 */
package com.calbedor.commonlib.view.refreshableview.tipview;

import com.calbedor.uikit.tipview.AHUITipViewController;

public class TipViewController extends AHUITipViewController {


}
