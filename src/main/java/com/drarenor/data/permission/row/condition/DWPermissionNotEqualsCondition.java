/*
 * Implements the not-equals permission check under the NotEquals and ne operator names, treating
 * null as an ordinary value that differs from anything present. The same check is rendered as SQL
 * with one bound parameter, as SQL with the value written inline, or as a query condition using
 * the NotEquals query operator.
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

/**
 * 限定于<> 比较操作。
 */
public class DWPermissionNotEqualsCondition extends DWPermissionConditionSingleValueBase {

    @Override
    protected boolean isSupport(DWPermissionOperator operator) {
        return operator == DWPermissionOperator.NotEquals || operator == DWPermissionOperator.ne;
    }

    @Override
    protected boolean matchCoreSingleValue(Object data, DWPermissionOperator operator, Object conditionValue) {
        // Equality uses the condition value's equals, so a null condition matches any present
        // data, and boxed types must agree: Integer 5 against Long 5 counts as not equal.
        return conditionValue == null ? (data != null) : !conditionValue.equals(data);
    }

    @Override
    protected DWSqlInfo getSQLCoreSingleValue(String fieldName, DWPermissionOperator operator, Object conditionValue, DWRowPermissionMatchOption option) {
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder();
        sql.append(fieldName);
        // Produces the field, the upper-cased operator value and one placeholder for the condition
        // value.
        sql.append(" ").append(operator.getValue().toUpperCase()).append(" ? ");
        params.add(conditionValue);
        return new DWSqlInfo(sql.toString(), params);
    }

    @Override
    protected String getSQLContainValuesCoreSingleValue(String fieldName, DWPermissionOperator operator, Object conditionValue, DWRowPermissionMatchOption option) {
        StringBuilder sql = new StringBuilder();
        sql.append(fieldName);
        sql.append(" ").append(operator.getValue().toUpperCase());
        // Strings are quoted with single quotes doubled, so it's becomes 'it''s', and other values
        // are appended in their string form without quotes.
        if (conditionValue instanceof String){
            sql.append(" '" + conditionValue.toString().replace("'", "''") + "'");
        } else {
            sql.append(" " + conditionValue);
        }
        return sql.toString();
    }

    @Override
    protected DWQueryCondition getQueryConditionCoreSingleValue(String fieldName, DWPermissionOperator operator, Object conditionValue, DWRowPermissionMatchOption option) {
        DWQueryCondition queryCondition = new DWQueryCondition();
        queryCondition.addFieldInfo(fieldName, DWQueryValueOperator.NotEquals, conditionValue);
        return queryCondition;
    }
}
