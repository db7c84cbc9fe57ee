/*
 * Applies column permissions to a query result after it has been read. The column permission list
 * comes from a DWDataPermissionOption, which DWDataPermissionSQLFilter fills. Each list element or
 * table row is then passed to DWPermissionColumnProcessor.process.
 */
package com.drarenor.app.dao.filter;

import com.drarenor.app.data.DWDataPermissionOption;
import com.drarenor.app.data.DWDataRow;
import com.drarenor.app.data.DWDataTable;
import com.drarenor.app.data.IDWSQLOptions;
import com.drarenor.data.permission.column.bo.DWColumnPermissionElement;
import com.drarenor.data.permission.column.processor.DWPermissionColumnProcessor;

import java.util.List;

public class DWDataPermissionResultSetFilter implements IDWResultSetFilter {

    @Override
    public <T> void doFilter(T result, IDWSQLOptions options) {
        if (result == null)
            return;
        // Only a DWDataPermissionOption carries column permissions. With any other options type
        // the list stays null, and the method returns without touching the result.
        List<DWColumnPermissionElement> columnPermissionElements = null;
        if (options instanceof DWDataPermissionOption) {
            DWDataPermissionOption dataPermOption = (DWDataPermissionOption) options;
            columnPermissionElements = dataPermOption.getColumnPermission();
        }
        if (columnPermissionElements == null || columnPermissionElements.size() == 0)
            return;

        // Only List and DWDataTable results are processed; any other result type falls through
        // both branches unchanged.
        if (result instanceof List) {
            List<Object> resultList = (List<Object>) result;
            if (resultList.size() == 0)
                return;
            // Each element is processed in place, and nothing is returned to the caller.
            for (Object dataObject : resultList) { // 使用for each 来遍历 entity 的 List
                DWPermissionColumnProcessor.process(dataObject, columnPermissionElements);
            }
        } else if (result instanceof DWDataTable) {
            DWDataTable dataTable = (DWDataTable) result;
            if (dataTable.getRows().size() == 0)
                return;
            for (DWDataRow dataRow : dataTable.getRows()) { // 使用for each 来遍历 dataTable 的 row
                DWPermissionColumnProcessor.process(dataRow, columnPermissionElements);
            }
        }
    }
}
