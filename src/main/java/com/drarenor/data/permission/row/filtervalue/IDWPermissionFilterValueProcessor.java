/*
 * Contract for a step that can replace a row permission's filter values: isMatch decides whether
 * the step applies, and process returns the values to use instead.
 */
package com.drarenor.data.permission.row.filtervalue;

import com.drarenor.data.permission.DWRowPermissionBase;
import com.drarenor.data.permission.DWRowPermissionMatchOption;

import java.util.List;

public interface IDWPermissionFilterValueProcessor {
    boolean isMatch(DWRowPermissionMatchOption option, DWRowPermissionBase<?> rowPermission);
    List<?> process(DWRowPermissionMatchOption option, DWRowPermissionBase<?> rowPermission);
}
