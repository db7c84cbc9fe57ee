/*
 * Resolves the placeholder filter value @currentUser into the id of the user making the request.
 * isMatch selects this processor for rules whose filter type is eq, ignoring case, and whose first
 * filter value equals @currentUser, also ignoring case. process then fetches the request context
 * provider bean from Spring and returns a one-element list holding that user id.
 */
package com.drarenor.data.permission.row.filtervalue;

import com.dap.component.data.permission.api.DataPermissionRequestContextProvider;
import com.drarenor.app.module.spring.SpringContextUtils;
import com.drarenor.data.permission.DWRowPermissionBase;
import com.drarenor.data.permission.DWRowPermissionMatchOption;

import java.util.ArrayList;
import java.util.List;

public class DWPermissionFilterValueCurrentUser implements IDWPermissionFilterValueProcessor{
    @Override
    public boolean isMatch(DWRowPermissionMatchOption option, DWRowPermissionBase<?> rowPermission) {
        String filterType = rowPermission.getFilterType();
        if ("eq".equalsIgnoreCase(filterType)){
            // Only the first filter value is checked; any other entries are ignored.
            Object filterValue =rowPermission.getFilterValue(option).get(0);
            if("@currentUser".equalsIgnoreCase(String.valueOf(filterValue))){
                return true;
            }
        }
        return false;
    }

    @Override
    public List<Object> process(DWRowPermissionMatchOption option, DWRowPermissionBase<?> rowPermission) {
        List<Object> result= new ArrayList<>();
        DataPermissionRequestContextProvider requestContextProvider = (DataPermissionRequestContextProvider) SpringContextUtils.getBean("dataPermissionRequestContextProvider");
        String userId = requestContextProvider.getRequestUserId();
        result.add(userId);
        return result;
    }
}
