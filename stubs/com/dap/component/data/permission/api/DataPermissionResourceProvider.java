/*
 * Stand-in for the platform's interface (com.dap.component.data.permission.api), which this
 * repository does not hold: only the members that the data permission component calls.
 */
package com.dap.component.data.permission.api;

public interface DataPermissionResourceProvider {

    String getDataPermissionSchemasJson(String appId) throws Exception;

    String getDataPermissionValueJson(String appId) throws Exception;
}
