/*
 * Stand-in for the platform's interface (com.dap.component.data.permission.api), which this
 * repository does not hold: only the members that the data permission component calls.
 */
package com.dap.component.data.permission.api;

import java.util.Map;
import java.util.concurrent.Callable;

public interface DataPermissionRequestContextProvider {

    String getToken();

    Map<String, Object> getProfile();

    String getRequestUserId();

    Map<String, Object> getRequestHeader();

    boolean getAllowCrossTenant();

    String getRequestURI();

    boolean isMultipleAppEnv();

    <T> T switchAppContext(String appId, Callable<T> logic) throws Exception;
}
