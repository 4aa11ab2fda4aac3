package com.pingan.mini.sdk.common.crop;

import com.pingan.anydoor.sdk.common.crop.LoadingDialog;

/**
 * The spinner shown while the cropped picture is sent; see LoadingDialog.
 */
public class LoadingDialogFragment extends LoadingDialog {
}
