/*
 * Lets callers check and close a dialog through this narrow type.
 */
package com.calbedor.mainlib.common.view.input;

public interface IDialogMethods {
    boolean isShowing();
    void dismiss();
}
