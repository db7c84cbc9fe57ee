/*
 * Implements the not-null permission check: data matches only when it is present, and the
 * condition value is ignored on every path. The SQL form is the field name followed by the
 * operator's upper-cased value, with no parameters. The query form compares the field for
 * inequality with null.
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

public class DWPermissionIsNotNullCondition extends DWPermissionConditionSingleValueBase {


    @Override
    protected boolean matchCoreSingleValue(Object data, DWPermissionOperator operator, Object conditionValue) {
        return data != null;
    }

    @Override
    protected boolean isSupport(DWPermissionOperator operator) {
        return operator == DWPermissionOperator.nn;
    }

    @Override
    protected DWSqlInfo getSQLCoreSingleValue(String fieldName, DWPermissionOperator operator, Object conditionValue, DWRowPermissionMatchOption option) {
        List<Object> params = new ArrayList<>();
        // Reuses the inline text since nothing needs binding, so the params list stays empty.
        return new DWSqlInfo(getSQLContainValuesCoreSingleValue(fieldName, operator, conditionValue, option), params);
    }

    @Override
    protected String getSQLContainValuesCoreSingleValue(String fieldName, DWPermissionOperator operator, Object conditionValue, DWRowPermissionMatchOption option) {
        return fieldName + " " + operator.getValue().toUpperCase();
    }

    @Override
    protected DWQueryCondition getQueryConditionCoreSingleValue(String fieldName, DWPermissionOperator operator, Object conditionValue, DWRowPermissionMatchOption option) {
        DWQueryCondition queryCondition = new DWQueryCondition();
        // The value is a one-element array holding null, so the query gets one null operand to
        // compare against.
        queryCondition.addFieldInfo(fieldName, DWQueryValueOperator.NotEquals, new Object[]{null});
        return queryCondition;
    }
}
