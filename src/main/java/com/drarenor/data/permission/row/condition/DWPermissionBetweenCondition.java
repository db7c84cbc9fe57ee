/*
 * Handles the Between permission operator by testing whether a value lies inside a range. It also
 * turns the same range into SQL with bound parameters, into SQL with inlined values, or into a
 * query condition. Each path reads one map from the condition values with the keys min, max,
 * closeMin and closeMax. The two Boolean flags choose between an inclusive and an exclusive bound
 * on each side.
 */
package com.drarenor.data.permission.row.condition;

import com.drarenor.app.dao.DWQueryCondition;
import com.drarenor.app.dao.DWQueryValueOperator;
import com.drarenor.app.dao.DWSqlInfo;
import com.drarenor.data.permission.DWPermissionCondition;
import com.drarenor.data.permission.DWPermissionOperator;
import com.drarenor.data.permission.DWRowPermissionMatchOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DWPermissionBetweenCondition extends DWPermissionCondition {


    @Override
    protected boolean isSupport(DWPermissionOperator operator) {
        return operator == DWPermissionOperator.Between;
    }

    /**
     * Between條件不支援多筆filter value
     */
    @Override
    protected boolean matchCore(Object data, DWPermissionOperator operator, List<? extends Object> conditionValues) {
        // Fails fast on an absent or empty list, and on more than one map, before any cast.
        if (conditionValues == null || conditionValues.isEmpty()){
            throw new IllegalArgumentException("filter value is null or empty");
        }
        if (conditionValues.size() > 1) {
            throw new IllegalArgumentException("fiter value arrays length is more than one, must be one");
        }
        // The single entry must be a map, and closeMin and closeMax must be present Booleans,
        // since unboxing a missing one throws NullPointerException.
        Map<String, Object> conditionValue = (Map<String, Object>) conditionValues.get(0);
        // A null data value is never in range, so no comparison is attempted.
        if (data == null)
            return false;
        // Both results are read only by sign: with min 10, max 20, closeMin true and closeMax
        // false, data 20 gives minResult above zero but maxResult zero, which the open upper bound
        // rejects, so 20 falls outside.
        int minResult = compare(data, conditionValue.get("min"));
        int maxResult = compare(data, conditionValue.get("max"));
        return ((Boolean) conditionValue.get("closeMin") ? minResult >= 0 : minResult > 0)
                && ((Boolean) conditionValue.get("closeMax") ? maxResult <= 0 : maxResult < 0);
    }

    @Override
    protected DWSqlInfo getSQLCore(String fieldName, DWPermissionOperator operator, List<? extends Object> conditionValues, DWRowPermissionMatchOption option) {
        List<Object> params = new ArrayList<>();
        // Expects a non-empty list, and only the first map is read.
        Map<String, Object> conditionValue = (Map<String, Object>) conditionValues.get(0);
        StringBuilder sql = new StringBuilder();
        // Builds text such as ( amount >= ? and amount < ?) with min bound to the first
        // placeholder and max to the second, so the order of params must match the order of the
        // comparisons.
        sql.append("( ");
        /**** 是否闭区间*/
        boolean closeMin = ((Boolean) conditionValue.get("closeMin"));
        if (closeMin){
            sql.append(fieldName + " >= ?");
        } else {
            sql.append(fieldName + " > ?");
        }
        /**** 是否闭区间*/
        boolean closeMax = (Boolean) conditionValue.get("closeMax");
        if (closeMax){
            sql.append(" and " + fieldName + " <= ?");
        } else {
            sql.append(" and " + fieldName + " < ?");
        }
        sql.append(") ");
        params.add(conditionValue.get("min"));
        params.add(conditionValue.get("max"));
        return new DWSqlInfo(sql.toString(), params);
    }

    @Override
    protected String getSQLContainValuesCore(String fieldName, DWPermissionOperator operator, List<? extends Object> conditionValues, DWRowPermissionMatchOption option) {
        Map<String, Object> conditionValue = (Map<String, Object>) conditionValues.get(0);
        StringBuilder sql = new StringBuilder();
        sql.append("( ");
        /**** 是否闭区间*/
        boolean closeMin = ((Boolean) conditionValue.get("closeMin"));
        if (closeMin){
            // Here the bounds are written into the text through toSQLValue instead of being bound,
            // so only the string is returned.
            sql.append(fieldName + " >= " + toSQLValue(conditionValue.get("min")));
        } else {
            sql.append(fieldName + " > " + toSQLValue(conditionValue.get("min")));
        }
        /**** 是否闭区间*/
        boolean closeMax = (Boolean) conditionValue.get("closeMax");
        if (closeMax){
            sql.append(" and " + fieldName + " <= " + toSQLValue(conditionValue.get("max")));
        } else {
            sql.append(" and " + fieldName + " < " + toSQLValue(conditionValue.get("max")));
        }
        sql.append(") ");
        return sql.toString();
    }

    @Override
    protected DWQueryCondition getQueryConditionCore(String fieldName, DWPermissionOperator operator, List<? extends Object> conditionValues, DWRowPermissionMatchOption option) {
        Map<String, Object> conditionValue = (Map<String, Object>) conditionValues.get(0);
        // Each bound gets its own child condition, and both are held by one parent that is
        // returned.
        DWQueryCondition queryCondition = new DWQueryCondition();
        DWQueryCondition minCondition = new DWQueryCondition();
        DWQueryCondition maxCondition = new DWQueryCondition();
        boolean closeMin = (Boolean)conditionValue.get("closeMin");
        if (closeMin){
            minCondition.addFieldInfo(fieldName, DWQueryValueOperator.GreaterThanOrEqualTo,conditionValue.get("min"));
        } else {
            minCondition.addFieldInfo(fieldName, DWQueryValueOperator.GreaterThan,conditionValue.get("min"));
        }
        /**** 是否闭区间*/
        boolean closeMax = (Boolean) conditionValue.get("closeMax");
        if (closeMax){
            maxCondition.addFieldInfo(fieldName, DWQueryValueOperator.LessThanOrEqualTo,conditionValue.get("max"));
        } else {
            maxCondition.addFieldInfo(fieldName, DWQueryValueOperator.LessThan,conditionValue.get("max"));
        }
        queryCondition.addCondition(minCondition);
        queryCondition.addCondition(maxCondition);
        return queryCondition;
    }
}
