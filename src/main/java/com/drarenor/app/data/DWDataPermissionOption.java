/*
 * Carries data-permission settings through a SQL call: the permission target (an action and
 * module, or an api), a row match option set by the caller, and the column permissions.
 * DWDataPermissionSQLFilter stores the column permissions and DWDataPermissionResultSetFilter
 * reads them. Passing the same instance to both filters is what links the two steps.
 */
package com.drarenor.app.data;

import com.drarenor.data.permission.DWRowPermissionMatchOption;
import com.drarenor.data.permission.column.bo.DWColumnPermissionElement;

import java.io.Serializable;
import java.util.List;

public class DWDataPermissionOption extends DWDataSetOperationOption implements
        Serializable {
    private String actionId;
    private String moduleId;
    private String api;
    private List<DWColumnPermissionElement> colPermission;
    private DWRowPermissionMatchOption rowPermissionOption;

    /**
     * The constructor used decides which target fields are set; the others stay null.
     */
    public DWDataPermissionOption(String actionId, String moduleId) {
        this.actionId = actionId;
        this.moduleId = moduleId;
    }

    public DWDataPermissionOption(String api) {
        this.api = api;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    /**
     * Returns this, so the call can be chained onto the constructor.
     */
    public DWDataPermissionOption setRowPermissionOption(DWRowPermissionMatchOption rowPermissionOption) {
        this.rowPermissionOption = rowPermissionOption;
        return this;
    }

    public DWRowPermissionMatchOption getRowPermissionOption() {
        return rowPermissionOption;
    }

    public void setColumnPermission(List<DWColumnPermissionElement> colPermission) {
        this.colPermission = colPermission;
    }

    public List<DWColumnPermissionElement> getColumnPermission() {
        return this.colPermission;
    }

}
