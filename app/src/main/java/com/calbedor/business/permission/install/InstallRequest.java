package com.calbedor.business.permission.install;

import com.calbedor.business.permission.Action;
import com.calbedor.business.permission.Rationale;

import java.io.File;

/**
 * Installs an apk file, asking first for the right to install unknown apps where needed.
 */
public interface InstallRequest {

    InstallRequest file(File file);

    /**
     * Shown before the settings page opens; the executor goes on or stops.
     */
    InstallRequest rationale(Rationale<File> rationale);

    InstallRequest onGranted(Action<File> granted);

    InstallRequest onDenied(Action<File> denied);

    void start();
}
