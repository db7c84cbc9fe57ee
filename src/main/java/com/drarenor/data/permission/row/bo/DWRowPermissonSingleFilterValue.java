/*
 * Holds one filter value for a row-permission field and wraps it in a new one-element list
 * whenever the list form is requested.
 */
package com.drarenor.data.permission.row.bo;

import com.drarenor.data.permission.DWRowPermissionField;
import com.drarenor.data.permission.DWRowPermissionMatchOption;

import java.util.ArrayList;
import java.util.List;

public class DWRowPermissonSingleFilterValue extends DWRowPermissionField<Object> {

    private Object filterValue;

    public Object getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(Object filterValue) {
        this.filterValue = filterValue;
    }

    /**
     * The option is ignored, and a null value gives a list holding null, not an empty list.
     */
    @Override
    public List<Object> getFilterValue(DWRowPermissionMatchOption option) {
        List<Object> filterValues = new ArrayList<>();
        filterValues.add(filterValue);
        return filterValues;
    }
}
