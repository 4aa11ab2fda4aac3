/*
 * Builds runtime permission requests. It uses AHPermission.makePermissionRequest when that returns
 * a request, falls back to this package's MRequest when it returns null, and always wraps the
 * result in a SerialPermissionAgent.
 */
package com.calbedor.business.permission.runtime;

import com.calbedor.business.permission.AHPermission;
import com.calbedor.business.permission.source.Source;

public class MRequestFactory implements Runtime.PermissionRequestFactory {

    @Override public PermissionRequest create(Source source) {
        PermissionRequest request = AHPermission.makePermissionRequest(source);
        SerialPermissionAgent agent;
        if (request == null) {
            request = new MRequest(source);
        }
        agent = new SerialPermissionAgent(request);
        return agent;
    }
}
