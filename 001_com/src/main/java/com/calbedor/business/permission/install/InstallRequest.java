package com.calbedor.business.permission.install;

import java.io.File;

/**
 * Installs an apk file.
 */
public interface InstallRequest {

    InstallRequest file(File file);

    void start();
}
