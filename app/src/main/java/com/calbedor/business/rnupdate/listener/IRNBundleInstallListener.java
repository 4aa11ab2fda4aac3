/*
 * Install callback reporting each installed module's version, overall completion, or a module
 * error.
 */
package com.calbedor.business.rnupdate.listener;

public interface IRNBundleInstallListener {

    void onBundleInstall(String moduleName, String bundleVersion);

    void complete();

    void onError(String moduleName, int errorCode, String errorMsg);
}
