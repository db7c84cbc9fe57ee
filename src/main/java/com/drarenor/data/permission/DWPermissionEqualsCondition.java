/*
 * Implements the = operator (Equals or its alias Eq) for a single value in four forms: in-memory
 * matching, parameterised SQL, SQL with the value inlined, and a query-object equality condition.
 * A null value becomes an "is null" test in both SQL forms. In memory, a null value matches only
 * null data.
 */
package com.drarenor.data.permission;

import com.drarenor.app.dao.DWQueryCondition;
import com.drarenor.app.dao.DWSqlInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * "=" 運算式<br/>
 * SQL評估:Equal<br/>
 *
 */
public class DWPermissionEqualsCondition extends DWPermissionConditionSingleValueBase {

    @Override
    protected boolean isSupport(DWPermissionOperator operator) {
        return operator == DWPermissionOperator.Equals || operator == DWPermissionOperator.Eq;
    }

    /**
     * The match uses equals, so it depends on type: a condition value of Double 1.0 does not match
     * data of Integer 1.
     */
    @Override
    protected boolean matchCoreSingleValue(Object data, DWPermissionOperator operator
            , Object conditionValue) {
        //比對值為null
        if (conditionValue == null)
            return data == null;

        //比對值為非null
        return conditionValue.equals(data);
    }

    @Override
    protected DWSqlInfo getSQLCoreSingleValue(String fieldName, DWPermissionOperator operator
            , Object conditionValue, DWRowPermissionMatchOption option) {
        List<Object> params = new ArrayList<>();

        //準備放入sql的內容
        StringBuilder sql = new StringBuilder();
        sql.append(fieldName);

        //比對值為null
        if (conditionValue == null) {
            sql.append(" is null");
        }
        //比對值為非null
        else {
            // Equals and Eq both give "=", so the output is, for example, "dept = ?" with the
            // value as the single parameter.
            sql.append(" ").append(operator.getValue().toUpperCase()).append(" ?");
            params.add(conditionValue);
        }

        return new DWSqlInfo(sql.toString(), params);
    }

    @Override
    protected String getSQLContainValuesCoreSingleValue(String fieldName, DWPermissionOperator operator
            , Object conditionValue, DWRowPermissionMatchOption option) {

        StringBuilder sql = new StringBuilder();
        sql.append(fieldName);

        //比對值為null
        if (conditionValue == null) {
            sql.append(" is null");
        }
        //比對值為非null
        else {
            // A String is quoted and its inner single quotes are doubled, so a'b gives "dept =
            // 'a''b'". Any other value is written in its string form.
            sql.append(" ").append(operator.getValue().toUpperCase());

            //字串值中的單引號需跳脫
            if (conditionValue instanceof String)
                sql.append(" '" + conditionValue.toString().replace("'", "''") + "'");
            else
                sql.append(" " + conditionValue);
        }

        return sql.toString();
    }

    @Override
    protected DWQueryCondition getQueryConditionCoreSingleValue(String fieldName, DWPermissionOperator operator
            , Object conditionValue, DWRowPermissionMatchOption option) {

        // A null value gets no special case here and is passed on as given.
        DWQueryCondition queryCondition = new DWQueryCondition();
        queryCondition.addEqualInfo(fieldName, conditionValue);

        return queryCondition;
    }
}
