/*
 * Contract for a dialog that shows a named, image-headed list of FunctionInfo entries, with show,
 * dismiss and cancel calls and listeners typed on Android's DialogInterface callbacks.
 */
package com.calbedor.mainlib.business.ui.miniprogramsbrowser.view.dialog;

import android.content.DialogInterface;

import com.calbedor.mainlib.business.ui.miniprogramsbrowser.FunctionInfo;

import java.util.List;

public interface IFunctionDialog {

    /**
     * Supplies the title, image path and entries in a single call, so implementations receive all
     * three together before the dialog is shown.
     */
    void setFunctionInfoList(String name, String imagePath, List<FunctionInfo> functionContent);

    void show();

    void dismiss();

    void cancel();

    void setOnDismissListener(DialogInterface.OnDismissListener listener);

    void setOnCancelListener(DialogInterface.OnCancelListener listener);

}
