/*
 * Holds a list of filter values for a row-permission field and returns that list as is for any
 * match option.
 */
package com.drarenor.data.permission.row.bo;

import com.drarenor.data.permission.DWRowPermissionField;
import com.drarenor.data.permission.DWRowPermissionMatchOption;

import java.util.List;

public class DWRowPermissionListFilterValue extends DWRowPermissionField<Object> {

    private List<Object> filterValue;

    public List<Object> getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(List<Object> filterValue) {
        this.filterValue = filterValue;
    }

    /**
     * Returns the stored list itself, ignoring the option, so a null list stays null.
     */
    @Override
    public List<Object> getFilterValue(DWRowPermissionMatchOption option) {
        return this.filterValue;
    }
}
