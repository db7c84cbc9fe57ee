/*
 * Implements the in operator over a list of values in four forms: in-memory matching,
 * parameterised SQL, SQL with the values inlined, and a query-object condition. In memory, a null
 * entry matches null data. In both SQL forms, each entry, null included, becomes one placeholder
 * or one literal.
 */
package com.drarenor.data.permission;

import com.drarenor.app.dao.DWQueryCondition;
import com.drarenor.app.dao.DWQueryValueOperator;
import com.drarenor.app.dao.DWSqlInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * "in" 運算式<br/>
 * SQL評估:in<br/>
 *
 */
public class DWPermissionInCondition extends DWPermissionCondition {

    @Override
    protected boolean isSupport(DWPermissionOperator operator) {
        return operator == DWPermissionOperator.In;
    }

    /**
     * A null list matches nothing. An empty list also gives false, because anyMatch over no
     * elements is false.
     */
    @Override
    protected boolean matchCore(Object data, DWPermissionOperator operator, List<? extends Object> conditionValues) {
        if (conditionValues == null)
            return false;

        //比對data屬性與conditionValues
        return conditionValues.stream().anyMatch(cv -> cv == null ? data == null : cv.equals(data));
    }

    /**
     * When reached through getSQL, the list is non-null and non-empty, so the output has at least
     * one placeholder. Example: three values give "dept IN (?, ?, ?)", with the values as
     * parameters in list order.
     */
    @Override
    protected DWSqlInfo getSQLCore(String fieldName, DWPermissionOperator operator
            , List<? extends Object> conditionValues, DWRowPermissionMatchOption option) {

        StringBuilder sql = new StringBuilder();
        List<Object> params = new ArrayList<>();

        //放入條件值參數
        params.addAll(conditionValues);
        sql.append(fieldName).append(" ").append(operator.getValue().toUpperCase())
                .append(" (")
                .append(String.join(", ", Collections.nCopies(conditionValues.size(), "?")))
                .append(")");

        return new DWSqlInfo(sql.toString(), params);
    }

    @Override
    protected String getSQLContainValuesCore(String fieldName, DWPermissionOperator operator
            , List<? extends Object> conditionValues, DWRowPermissionMatchOption option) {
        StringBuilder sql = new StringBuilder();

        // Same shape with literals: ["A", 3] gives "dept IN ('A', 3)", and a null entry is written
        // as the text null.
        sql.append(fieldName).append(" ").append(operator.getValue().toUpperCase())
                .append(" (");

        List<String> convertConditionValues = new ArrayList<>();
        for (Object condtionValue : conditionValues) {
            //屬於字串身份時，單引號需跳脫
            if (condtionValue instanceof String) {
                // Doubling the inner single quotes keeps the value inside the literal, so a'b
                // becomes 'a''b'.
                String convertConditionValue = "'" + condtionValue.toString().replace("'", "''") + "'";
                convertConditionValues.add(convertConditionValue);
                continue;
            }

            //非字串身份時
            convertConditionValues.add("" + condtionValue);
        }
        sql.append(String.join(", ", convertConditionValues))
                .append(")");

        return sql.toString();
    }

    @Override
    protected DWQueryCondition getQueryConditionCore(String fieldName, DWPermissionOperator operator,
                                                     List<? extends Object> conditionValues, DWRowPermissionMatchOption option) {

        DWQueryCondition queryCondition = new DWQueryCondition();
        // The values are passed as an array, in list order.
        Object[] arrayConditionValues = conditionValues.toArray(); //conditionValues轉換成Object[]
        queryCondition.addFieldInfo(fieldName, DWQueryValueOperator.In, arrayConditionValues);

        return queryCondition;
    }

}
