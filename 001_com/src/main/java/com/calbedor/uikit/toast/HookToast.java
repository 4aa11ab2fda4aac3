package com.calbedor.uikit.toast;

/**
 * The toast hook of commonlib, for the toasts of this library.
 */
public class HookToast extends com.calbedor.commonlib.view.alert.HookToast {
}
