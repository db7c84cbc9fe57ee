/*
 * Combines child elements with AND or OR for in-memory matching and for SQL or query output.
 * filterType holds the combinator, "and" by default and compared case-insensitively, and
 * filterValue holds the children in order. Matching short-circuits in child order. The SQL methods
 * join only children with non-empty output and wrap the result in parentheses. When nothing
 * remains they return an empty string, so an enclosing group can drop it in turn. A missing or
 * empty child list matches every item.
 */
package com.drarenor.data.permission;

import com.drarenor.app.dao.DWQueryCondition;
import com.drarenor.app.dao.DWSqlInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * leven-data 行级权限组
 */
public class DWRowPermissionGroup extends DWRowPermissionBase<DWRowPermissionElement> {
    private static final String FILTER_TYPE_AND = "and";
    private static final String FILTER_TYPE_OR = "or";

    // 组内的子节点
    private List<DWRowPermissionElement> filterValue;

    public DWRowPermissionGroup() {
        // 权限组默认为 and 关系
        filterType = FILTER_TYPE_AND;
    }

    /**
     * Lazily creates and stores an empty list, so the field is non-null after this call; the
     * option overload below returns the field as it stands, possibly null.
     */
    public List<DWRowPermissionElement> getFilterValue() {
        if (filterValue == null) {
            filterValue = new ArrayList<>();
        }
        return filterValue;
    }

    public void setFilterValue(List<DWRowPermissionElement> filterValue) {
        this.filterValue = filterValue;
    }

    @Override
    protected <T> List<T> filterCore(List<? extends Object> datas, DWRowPermissionMatchOption option) {
        List<Object> matchedDatas = new ArrayList<>();
        // A null input list yields an empty, mutable result instead of an exception.
        if (datas == null) {
            return (List<T>)matchedDatas;
        }

        for (Object data : datas) {
            if (isMatch(data, option)) {
                matchedDatas.add(data);
            }
        }
        return (List<T>)matchedDatas;
    }

    @Override
    protected boolean isMatchCore(Object data, DWRowPermissionMatchOption option) {
        // With no children the group matches whatever filterType holds, and the type check below
        // is not reached, so an invalid type goes unnoticed here.
        if (filterValue == null || filterValue.isEmpty()) {
            return true;
        }

        // 1. AND 关系时，只要有条件不满足就直接返回错误
        if (FILTER_TYPE_AND.equalsIgnoreCase(filterType)) {
            for (DWRowPermissionElement item : filterValue) {
                if (!item.isMatch(data, option)) {
                    // The first failing child ends the AND, and later children are not evaluated.
                    return false;
                }
            }
        } else if (FILTER_TYPE_OR.equalsIgnoreCase(filterType)) {
            // 2. OR 关系，只要有一个满足就够了
            for (DWRowPermissionElement item : filterValue) {
                if (item.isMatch(data, option)) {
                    // The first matching child ends the OR; e.g. with children failing, passing,
                    // failing, the second returns true and the third is never tested.
                    return true;
                }
            }
            // 3. 都不符合，直接返回不符合
            return false;
        } else {
            // 到这里表示有逻辑问题
            throw new RuntimeException("unknown filter type -> " + filterType);
        }
        // Reached only under AND after every child matched.
        return true;
    }

    private String getJoinOperator() {
        if (FILTER_TYPE_AND.equalsIgnoreCase(filterType) || FILTER_TYPE_OR.equalsIgnoreCase(filterType)) {
            // Uppercased for SQL, e.g. "or" becomes OR; an invalid type throws only once a second
            // non-empty child needs a separator.
            return filterType.toUpperCase();
        }

        throw new RuntimeException("unknown filter type -> " + filterType);
    }

    @Override
    public DWSqlInfo getSQLCore(DWRowPermissionMatchOption option) {
        StringBuilder sql = new StringBuilder();
        List<Object> params = new ArrayList<>();
        List<DWRowPermissionElement> items = getFilterValue();
        if (items == null) {
            return new DWSqlInfo("", params);
        }

        int seq = 0;
        for (DWRowPermissionElement item : items) {
            DWSqlInfo subSqlInfo = item.getSQL(option);
            if (subSqlInfo != null && subSqlInfo.getSql() != null && !subSqlInfo.getSql().isEmpty()) {
                // seq counts only children that produced SQL, so separators fall between included
                // parts; e.g. children giving "a = ?", "" and "b = ?" under OR produce "(a = ? OR
                // b = ?)".
                if (++seq != 1) {
                    sql.append(" ").append(getJoinOperator()).append(" ");
                }
                sql.append(subSqlInfo.getSql());
                // Parameters are appended in the same order as their fragments, keeping
                // placeholders and values aligned.
                params.addAll(subSqlInfo.getParametersAsList());
            }
        }

        String mergedSql = sql.toString();
        if (!mergedSql.isEmpty()) {
            // Parentheses keep this group's AND/OR from mixing with an enclosing group's operator;
            // empty output stays unwrapped so a parent skips it.
            mergedSql = "(" + mergedSql + ")";
        }
        return new DWSqlInfo(mergedSql, params);
    }

    @Override
    public String getSQLContainValuesCore(DWRowPermissionMatchOption option) {
        StringBuilder sql = new StringBuilder();
        List<DWRowPermissionElement> items = getFilterValue();
        if (items == null) {
            return "";
        }

        int seq = 0;
        for (DWRowPermissionElement item : items) {
            String itemSql = item.getSQLContainValues(option);
            if (itemSql != null && !itemSql.isEmpty()) {
                // Same joining as getSQLCore, but each child inlines its values into its string,
                // so there is no parameter list to merge.
                if (++seq != 1) {
                    sql.append(" ").append(getJoinOperator()).append(" ");
                }
                sql.append(itemSql);
            }
        }

        String mergedSql = sql.toString();
        if (!mergedSql.isEmpty()) {
            mergedSql = "(" + mergedSql + ")";
        }
        return mergedSql;
    }

    @Override
    public DWQueryCondition getQueryConditionCore(DWRowPermissionMatchOption option) {
        DWQueryCondition queryCondition = new DWQueryCondition();
        List<DWRowPermissionElement> items = getFilterValue();

        // 1. 本身就是空节点
        if (items == null) {
            return new DWQueryCondition();
        }

        // 2. 设置一组(AND / OR)条件的连接方式
        if (FILTER_TYPE_AND.equalsIgnoreCase(getFilterType())) {
            queryCondition.ANDJoin();
        } else if (FILTER_TYPE_OR.equalsIgnoreCase(getFilterType())) {
            queryCondition.ORJoin();
        }

        // 3. 按顺序将节点内容合并入 queryCondition
        for (DWRowPermissionElement item : items) {
            DWQueryCondition itemQueryCondition = item.getQueryCondition(option);
            // Children that produce nothing, such as a non-strict empty node or a rejected field,
            // are left out.
            if (itemQueryCondition.size() == 0) {
                continue;
            }
            // Children are merged in list order.
            queryCondition.addCondition(itemQueryCondition);
        }

        return queryCondition;
    }

    @Override
    public List<DWRowPermissionElement> getFilterValue(DWRowPermissionMatchOption option) {
        // Returns the field directly, possibly null, without the lazy creation done by
        // getFilterValue().
        return filterValue;
    }
}
