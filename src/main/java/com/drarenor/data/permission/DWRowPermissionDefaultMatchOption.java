/*
 * Option used when none is given: the no-argument constructor passes false (non-strict) to the
 * parent, and every filter field is accepted as valid.
 */
package com.drarenor.data.permission;

/**
 * Data Row Permission Default MatchOption
 */
public class DWRowPermissionDefaultMatchOption extends DWRowPermissionMatchOption {
    public DWRowPermissionDefaultMatchOption() {
        super(false);
    }

    public DWRowPermissionDefaultMatchOption(boolean strictMode) {
        super(strictMode);
    }

    @Override
    public boolean isValidFilterField(String filterField) {
        return true;
    }
}
