/*
 * Match option that treats every filter field as valid except those added through
 * addExcludedFilterField. Field nodes skip an excluded field: it matches in memory and produces no
 * SQL.
 */
package com.drarenor.data.permission;

import java.util.HashSet;
import java.util.Set;

/**
 * Data Row Permission Excluded MatchOption
 */
public class DWRowPermissionExcludedMatchOption extends DWRowPermissionMatchOption {
    private Set<String> excludedFieldList = new HashSet<>();

    /**
     * 增加需要排除判断的过滤字段
     */
    public DWRowPermissionExcludedMatchOption addExcludedFilterField(String... filterFields) {
        // A null array and null entries are ignored, duplicates collapse in the set, and returning
        // this allows chained calls.
        if (filterFields != null) {
            for (String item : filterFields) {
                if (item != null) {
                    excludedFieldList.add(item);
                }
            }
        }

        return this;
    }

    @Override
    public boolean isValidFilterField(String filterField) {
        // Lookup is case-sensitive, so excluding "Name" does not exclude "name".
        return !excludedFieldList.contains(filterField);
    }
}
