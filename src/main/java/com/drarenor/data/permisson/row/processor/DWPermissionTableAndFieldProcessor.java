/*
 * Builds the column reference used in permission SQL from a row permission's table and field,
 * mapping each to its real name through the match option. With table names enabled the result is
 * table.field, for example orders.owner_id; otherwise it is just the mapped field name. A null
 * option falls back to DWRowPermissionDefaultMatchOption.
 */
package com.drarenor.data.permisson.row.processor;

import com.drarenor.data.permission.DWRowPermissionBase;
import com.drarenor.data.permission.DWRowPermissionDefaultMatchOption;
import com.drarenor.data.permission.DWRowPermissionMatchOption;

public class DWPermissionTableAndFieldProcessor {
    public static <T> String processTableAndField(DWRowPermissionMatchOption option, DWRowPermissionBase<T> rowPermission){
        if(option==null){
            option = new DWRowPermissionDefaultMatchOption();

        }
        if(option.isAddTableName()){
            String tableName = option.getRealFilterTable(rowPermission.getFilterTable());
            String fieldName = option.getRealDataField(rowPermission.getFilterTable(), rowPermission.getFilterField());

            return  tableName + "." + fieldName;

        } else {
            return option.getRealDataField(rowPermission.getFilterField());
        }
    }
}
