package com.calbedor.business.permission;

import android.os.Build;

import com.calbedor.business.permission.install.InstallRequest;
import com.calbedor.business.permission.install.NRequestFactory;
import com.calbedor.business.permission.install.ORequestFactory;
import com.calbedor.business.permission.overlay.LRequestFactory;
import com.calbedor.business.permission.overlay.MRequestFactory;
import com.calbedor.business.permission.overlay.OverlayRequest;
import com.calbedor.business.permission.runtime.PermissionRequest;
import com.calbedor.business.permission.source.Source;

/**
 * Options.
 */
public class Options {

    /**
     * Chosen once at class load. Android 8.0 and up uses ORequestFactory, earlier versions
     * NRequestFactory.
     */
    private static InstallRequestFactory INSTALL_REQUEST_FACTORY;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// Android 8.0.
            INSTALL_REQUEST_FACTORY = new ORequestFactory();
        } else {
            INSTALL_REQUEST_FACTORY = new NRequestFactory();
        }
    }


    /**
     * Chosen once at class load. Android 6.0 and up uses MRequestFactory, earlier versions
     * LRequestFactory.
     */
    private static OverlayRequestFactory OVERLAY_REQUEST_FACTORY;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0.
            OVERLAY_REQUEST_FACTORY = new MRequestFactory();
        } else {
            OVERLAY_REQUEST_FACTORY = new LRequestFactory();
        }
    }

    private Source mSource;

    /**
     * Package-private. Every request built here is bound to this source.
     */
    Options(Source source) {
        this.mSource = source;
    }

    /**
     *
     * @param permissions A dangerous permission group.
     * @deprecated use {@link #runtime()}.
     */
    @Deprecated
    public PermissionRequest permission(String... permissions) {
        // Only forwards to runtime(), so it behaves the same as the newer call.
        return runtime().permission(permissions);
    }

    /**
     *
     * @param groups A number of dangerous permission group.
     * @deprecated use {@link #runtime()}.
     */
    @Deprecated
    public PermissionRequest permission(String[]... groups) {
        return runtime().permission(groups);
    }

    /**
     * Specify the operation to be applied to the runtime permission request.
     *
     * @return {@link com.calbedor.business.permission.runtime.Runtime}.
     */
    public com.calbedor.business.permission.runtime.Runtime runtime() {
        // Builds a new Runtime on each call, so separate requests share no state.
        return new com.calbedor.business.permission.runtime.Runtime(mSource);
    }

    /**
     * Specify the action to be applied to the installed permission request
     *
     * @return {@link InstallRequest}.
     */
    public InstallRequest install() {
        // The factory picked by SDK level decides which InstallRequest comes back.
        return INSTALL_REQUEST_FACTORY.create(mSource);
    }

    /**
     * Specify the action to be applied to the overlay permission request
     *
     * @return {@link OverlayRequest}.
     */
    public OverlayRequest overlay() {
        return OVERLAY_REQUEST_FACTORY.create(mSource);
    }

    public OverlayRequest overlay(boolean filterTargetSdkVersion) {
        return OVERLAY_REQUEST_FACTORY.create(mSource);
    }

    /**
     * Used to apply operations to the installation permission request
     */
    public interface InstallRequestFactory {
        InstallRequest create(Source source);
    }

    /**
     * Used to apply operations to the overlay permission request
     */
    public interface OverlayRequestFactory {
        OverlayRequest create(Source source);
    }
}
