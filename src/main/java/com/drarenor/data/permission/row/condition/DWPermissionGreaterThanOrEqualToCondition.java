/*
 * Covers greater-than and greater-or-equal permission checks, accepting both the long and the
 * short operator names. It compares a value in memory and renders the same check as SQL with a
 * bound parameter, as SQL with an inlined literal, or as a query condition. The SQL keyword comes
 * from the operator's own value, upper-cased.
 */
package com.drarenor.data.permission.row.condition;

import com.drarenor.app.dao.DWQueryCondition;
import com.drarenor.app.dao.DWQueryValueOperator;
import com.drarenor.app.dao.DWSqlInfo;
import com.drarenor.data.permission.DWPermissionConditionSingleValueBase;
import com.drarenor.data.permission.DWPermissionOperator;
import com.drarenor.data.permission.DWRowPermissionMatchOption;

import java.util.ArrayList;
import java.util.List;

public class DWPermissionGreaterThanOrEqualToCondition extends DWPermissionConditionSingleValueBase {

    @Override
    protected boolean matchCoreSingleValue(Object data, DWPermissionOperator operator, Object conditionValue) {
        // Null on either side never matches, so nulls are excluded rather than ordered.
        if (data == null || conditionValue == null)
            return false;
        int result = compare(data, conditionValue);
        // Only GreaterThan and gt require a strictly positive compare result, while the other
        // supported operators accept zero, so data 5 against 5 matches gte but not gt.
        return operator == DWPermissionOperator.GreaterThan || operator == DWPermissionOperator.gt ? result > 0 : result >= 0;
    }

    @Override
    protected boolean isSupport(DWPermissionOperator operator) {
        return operator == DWPermissionOperator.GreaterThan || operator == DWPermissionOperator.GreaterThanOrEqualTo
                || operator == DWPermissionOperator.gte || operator == DWPermissionOperator.gt;
    }

    @Override
    protected DWSqlInfo getSQLCoreSingleValue(String fieldName, DWPermissionOperator operator, Object conditionValue, DWRowPermissionMatchOption option) {
        StringBuilder sql = new StringBuilder();
        List<Object> params = new ArrayList<>();
        sql.append(fieldName);
        // Yields the field name, the operator, and then a single placeholder that is bound to the
        // condition value.
        sql.append(" ").append(operator.getValue().toUpperCase()).append(" ? ");
        params.add(conditionValue);
        return new DWSqlInfo(sql.toString(), params);
    }

    @Override
    protected String getSQLContainValuesCoreSingleValue(String fieldName, DWPermissionOperator operator, Object conditionValue, DWRowPermissionMatchOption option) {
        StringBuilder sql = new StringBuilder();
        sql.append(fieldName);
        sql.append(" ").append(operator.getValue().toUpperCase()).append(" ");
        sql.append(toSQLValue(conditionValue));
        return sql.toString();
    }

    @Override
    protected DWQueryCondition getQueryConditionCoreSingleValue(String fieldName, DWPermissionOperator operator, Object conditionValue, DWRowPermissionMatchOption option) {
        DWQueryCondition queryCondition = new DWQueryCondition();
        // An operator outside the four supported ones adds no field info and leaves the condition
        // empty.
        if (operator == DWPermissionOperator.GreaterThan || operator == DWPermissionOperator.gt) {
            queryCondition.addFieldInfo(fieldName, DWQueryValueOperator.GreaterThan, conditionValue);
        } else if (operator == DWPermissionOperator.GreaterThanOrEqualTo || operator == DWPermissionOperator.gte){
            queryCondition.addFieldInfo(fieldName, DWQueryValueOperator.GreaterThanOrEqualTo, conditionValue);
        }

        return queryCondition;
    }
}
