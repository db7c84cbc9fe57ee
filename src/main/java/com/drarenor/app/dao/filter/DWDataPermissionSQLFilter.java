/*
 * Injects data permissions into a query before it runs. For raw SQL it replaces every ${dataPerm}
 * tag with the user's row condition, with the values inlined, and stores the user's column
 * permissions on the option object for later result filtering. For query objects it appends the
 * row condition to the fixed condition. A failed permission lookup is logged and treated as
 * permission being off, so the query still runs without a row condition.
 */
package com.drarenor.app.dao.filter;

import com.drarenor.app.dao.DWQueryCondition;
import com.drarenor.app.dao.DWQueryInfo;
import com.drarenor.app.dao.DWSqlInfo;
import com.drarenor.app.data.DWDataPermissionOption;
import com.drarenor.app.data.DWDataRow;
import com.drarenor.app.data.IDWSQLOptions;
import com.drarenor.data.permission.DWRowPermissionDefaultMatchOption;
import com.drarenor.data.permission.DWRowPermissionMatchOption;
import com.drarenor.data.permission.DWUserPermission;
import com.drarenor.data.service.DWDataPermission;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DWDataPermissionSQLFilter implements IDWSQLFilter {
    private static Log log = LogFactory.getLog(DWDataPermissionSQLFilter.class);

    public static final String TAG_DATA_PERM = "${dataPerm}";
    /**
     * Used when there is no row condition; a single space keeps the tokens on either side of the
     * tag apart.
     */
    private static final String MATCH_QUOTE_EMPTY = Matcher.quoteReplacement(" ");

    /**
     * 將SQL中的${dataPerm}取代為row permission條件(前置" and ")<br/>
     * 取不到權限資料或條件為空時，${dataPerm}取代為空白<br/>
     * 取代字串需經Matcher.quoteReplacement處理，避免內容中的$與\被replaceAll視為特殊字元<br/>
     * 若options為DWDataPermissionOption，同時存入column permission供結果過濾使用<br/>
     */
    @Override
    public void doFilter(DWSqlInfo sqlInfo, IDWSQLOptions options) {
        String sqlcommand = sqlInfo.getSql();
        // The parameters are read first and written back unchanged, because the injected condition
        // carries its values inline and adds no ? placeholders.
        List<Object> parameters = sqlInfo.getParametersAsList();
        //checking if sql command contains "${dataPerm}"
        if (sqlcommand.contains(TAG_DATA_PERM)) {
            log.debug("[DWDataPermissionSQLFilter.doFilter(DWSqlInfo sqlInfo, IDWSQLOptions options)],before sql command:" + sqlcommand);

            DWUserPermission dataPermData = null;
            try {
                dataPermData = DWDataPermission.getDataPermission(options);

                // DWDataPermissionResultSetFilter reads the column permissions from the same
                // option object. Column filtering of the results therefore depends on this step
                // having run on that object, unless the caller sets them directly.
                if (dataPermData != null && options instanceof DWDataPermissionOption) { // 存入 column permission
                    DWDataPermissionOption dataPermOption = (DWDataPermissionOption) options;
                    dataPermOption.setColumnPermission(dataPermData.getColumnPermission());
                }
            } catch (Exception e) { // 取不到DataPermission時視為permission關閉，應可進行一般SQL查詢
                log.error("[DWDataPermissionSQLFilter.doFilter(DWSqlInfo sqlInfo, IDWSQLOptions options)], exception message=" + e.getMessage());
            }

            if (dataPermData != null) {
                // Options that are not a DWDataPermissionOption get the default match option.
                DWRowPermissionMatchOption rowPermissionOption = new DWRowPermissionDefaultMatchOption();
                if (options instanceof DWDataPermissionOption)
                    rowPermissionOption = ((DWDataPermissionOption) options).getRowPermissionOption();
                String rowPermissionSql = dataPermData.getRowPermission().getSQLContainValues(rowPermissionOption);
                if (rowPermissionSql != null && !rowPermissionSql.isEmpty()) {
                    // Pattern.quote is needed because $, { and } are regex metacharacters, and
                    // every occurrence is replaced. Example: "select * from t where 1=1
                    // ${dataPerm}" with row SQL "dept = 'A'" becomes "select * from t where 1=1
                    // and dept = 'A'". The tag must therefore follow an existing condition.
                    sqlcommand = sqlcommand.replaceAll(Pattern.quote(TAG_DATA_PERM),
                            Matcher.quoteReplacement(" and " + rowPermissionSql));
                } else {
                    sqlcommand = sqlcommand.replaceAll(Pattern.quote(TAG_DATA_PERM), MATCH_QUOTE_EMPTY);
                }
            } else {
                sqlcommand = sqlcommand.replaceAll(Pattern.quote(TAG_DATA_PERM), MATCH_QUOTE_EMPTY);
            }
            log.debug("[DWDataPermissionSQLFilter.doFilter(DWSqlInfo sqlInfo, IDWSQLOptions options)],after sql command:" + sqlcommand);
            sqlInfo.setSqlAndParameters(sqlcommand, parameters);
        }
    }

    @Override
    public void doFilter(DWQueryInfo queryInfo, IDWSQLOptions options) {
        DWUserPermission dataPermData = null;
        try {
            dataPermData = DWDataPermission.getDataPermission(options);
        } catch (Exception e) {
            log.error("[DWDataPermissionSQLFilter.doFilter(DWQueryInfo queryInfo, IDWSQLOptions options)], e=" + e.getMessage());
        }
        // When the lookup fails or returns null, the query is left untouched. This overload stores
        // no column permissions.
        if (dataPermData != null) {
            DWRowPermissionMatchOption rowPermissionOption = new DWRowPermissionDefaultMatchOption();
            if (options instanceof DWDataPermissionOption)
                rowPermissionOption = ((DWDataPermissionOption) options).getRowPermissionOption();
            DWQueryCondition queryCondition = dataPermData.getRowPermission().getQueryCondition(rowPermissionOption);
            // An empty row condition adds nothing, so the fixed condition is left as it was.
            if (queryCondition.size() > 0) {
                DWQueryCondition fixedCondition = queryInfo.getFixedCondition();
                fixedCondition.addCondition(queryCondition);
            }
        }
    }

    /**
     * Rows get no permission handling here; the method does nothing.
     */
    @Override
    public void doFilter(DWDataRow dataRow, IDWSQLOptions options) {

    }
}
