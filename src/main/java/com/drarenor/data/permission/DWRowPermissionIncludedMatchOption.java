/*
 * Match option that accepts only filter fields added through addIncludedField. With nothing added
 * every field is rejected, so field nodes match every item and produce no SQL.
 */
package com.drarenor.data.permission;

import java.util.HashSet;
import java.util.Set;

/**
 * Data Row Permission Included MatchOption
 */
public class DWRowPermissionIncludedMatchOption extends DWRowPermissionMatchOption {
    private Set<String> includedFieldList = new HashSet<>();

    /**
     * 增加需要收集判断的过滤字段
     */
    public DWRowPermissionIncludedMatchOption addIncludedField(String... filterFields) {
        if (filterFields != null) {
            for (String item : filterFields) {
                if (item != null) {
                    includedFieldList.add(item);
                }
            }
        }

        return this;
    }

    @Override
    public boolean isValidFilterField(String filterField) {
        // Case-sensitive lookup; a null field name is never accepted because null entries are
        // never stored.
        return includedFieldList.contains(filterField);
    }
}
