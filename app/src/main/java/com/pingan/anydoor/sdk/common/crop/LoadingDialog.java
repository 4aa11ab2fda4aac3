package com.pingan.anydoor.sdk.common.crop;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.app.Dialog;
import android.os.Bundle;

/**
 * The spinner shown while a cropped picture is prepared.
 */
public class LoadingDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage("处理中...");
        setCancelable(false);
        return dialog;
    }
}
