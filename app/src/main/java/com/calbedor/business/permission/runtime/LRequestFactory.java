package com.calbedor.business.permission.runtime;

import com.calbedor.business.permission.source.Source;

/**
 * Each call to create returns a new LRequest bound to the given source.
 */
public class LRequestFactory implements Runtime.PermissionRequestFactory {

    /**
     * Creates a request.
     *
     * @return the permission request.
     */
    @Override
    public PermissionRequest create(Source source) {
        return new LRequest(source);
    }

}
