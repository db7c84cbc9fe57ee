/*
 * Serves a sample orders query that follows the steps a framework DAO takes. It picks permission
 * options from the request parameters, lets the SQL filter rewrite the statement, runs it through
 * JdbcTemplate, then lets the result set filter mask the rows. A second pass of the SQL filter
 * over an empty DWQueryInfo exposes the same restriction as a query condition. The response
 * returns the rewritten SQL, the condition's text and the rows.
 */
package com.drarenor.example;

import com.drarenor.app.dao.DWQueryInfo;
import com.drarenor.app.dao.DWSqlInfo;
import com.drarenor.app.dao.filter.DWDataPermissionResultSetFilter;
import com.drarenor.app.dao.filter.DWDataPermissionSQLFilter;
import com.drarenor.app.data.DWDataPermissionOption;
import com.drarenor.app.data.DWDataSetOperationOption;
import com.drarenor.app.data.IDWSQLOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 範例查詢：如框架的DAO，將SQL交給DWDataPermissionSQLFilter，結果交給DWDataPermissionResultSetFilter
 */
@RestController
public class DWExampleOrdersController {
    /**
     * The data permission tag follows "where 1=1" so the filter can append its restriction; the
     * tests expect text such as "and (dept IN (...))" in its place when a user is restricted, and
     * no tag left when not.
     */
    static final String ORDERS_SQL = "select id, dept, owner, amount, note from orders where 1=1 "
            + DWDataPermissionSQLFilter.TAG_DATA_PERM + " order by id";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @GetMapping("/example/orders")
    public Map<String, Object> getOrders(@RequestParam(required = false) String moduleId,
                                         @RequestParam(required = false) String actionId,
                                         @RequestParam(required = false) String api) {
        // 無參數時，由請求標頭取得權限
        IDWSQLOptions options = new DWDataSetOperationOption();
        // An api parameter wins over moduleId and actionId, and only the two together are used; a
        // lone moduleId or actionId falls back to the default option.
        if (api != null) {
            options = new DWDataPermissionOption(api);
        } else if (moduleId != null && actionId != null) {
            // The constructor takes the action first and the module second.
            options = new DWDataPermissionOption(actionId, moduleId);
        }

        DWDataPermissionSQLFilter sqlFilter = new DWDataPermissionSQLFilter();
        DWSqlInfo sqlInfo = new DWSqlInfo(ORDERS_SQL, new ArrayList<>());
        // The filter rewrites sqlInfo in place, so its SQL and parameters must be read back only
        // after this call.
        sqlFilter.doFilter(sqlInfo, options);
        // The parameter list the filter built is bound, in order, to the ? placeholders of the
        // rewritten statement.
        List<Map<String, Object>> rows = jdbcTemplate.queryForList(sqlInfo.getSql(), sqlInfo.getParametersAsList().toArray());
        // Masks the fetched rows in place, so the same list is returned below with hidden columns
        // set to null.
        new DWDataPermissionResultSetFilter().doFilter(rows, options);

        DWQueryInfo queryInfo = new DWQueryInfo();
        // The DWQueryInfo overload fills the fixed condition; for an unrestricted user it stays
        // empty and prints as an empty string.
        sqlFilter.doFilter(queryInfo, options);

        Map<String, Object> result = new LinkedHashMap<>();
        result.put("sql", sqlInfo.getSql());
        result.put("condition", queryInfo.getFixedCondition().toString());
        result.put("rows", rows);
        return result;
    }
}
