/*
 * Holds one map of filter settings for a row-permission field and presents it as a one-element
 * list, the shape the Between condition reads at index 0.
 */
package com.drarenor.data.permission.row.bo;

import com.drarenor.data.permission.DWRowPermissionField;
import com.drarenor.data.permission.DWRowPermissionMatchOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DWRowPermissionMapFilterValue extends DWRowPermissionField<Map<String, Object>> {

    private Map<String, Object> filterValue;

    public Map<String, Object> getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(Map<String, Object> filterValue) {
        this.filterValue = filterValue;
    }

    /**
     * A fresh list is built on each call, and a null map still yields a list of size one.
     */
    @Override
    public List<Map<String, Object>> getFilterValue(DWRowPermissionMatchOption option) {
        List<Map<String, Object>> filterValues = new ArrayList<>();
        filterValues.add(filterValue);
        return filterValues;
    }
}
