/*
 * Routes each permission condition to the implementation registered for its operator. It supports
 * three uses: testing a value in memory, rendering a SQL fragment either with parameters or with
 * values inlined, and building a DAO query condition. Each String overload resolves the operator
 * with valueOfIgnoreCase and delegates to the enum overload, which looks the implementation up
 * through get. The registry is one static list shared by all callers, filled once by the static
 * initializer and searched in registration order. The SQL and query methods replace a null option
 * with a default option before delegating.
 */
package com.drarenor.data.permission;

import com.drarenor.app.dao.DWQueryCondition;
import com.drarenor.app.dao.DWSqlInfo;
import com.drarenor.data.permission.row.condition.DWPermissionBetweenCondition;
import com.drarenor.data.permission.row.condition.DWPermissionGreaterThanOrEqualToCondition;
import com.drarenor.data.permission.row.condition.DWPermissionIsNotNullCondition;
import com.drarenor.data.permission.row.condition.DWPermissionIsNullCondition;
import com.drarenor.data.permission.row.condition.DWPermissionLessThanOrEqualToCondition;
import com.drarenor.data.permission.row.condition.DWPermissionLikeCondition;
import com.drarenor.data.permission.row.condition.DWPermissionNotEqualsCondition;
import com.drarenor.data.permission.row.condition.DWPermissionNotLikeCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * 条件运算处理器，所有条件运算都从这里走
 */
public final class DWPermissionOperatorProcessor {

    /**
     * Registry searched in the order entries are added below; if two implementations accept the
     * same operator the earlier one wins, so reordering these lines can change which
     * implementation handles an operator.
     */
    private static List<DWPermissionCondition> conditions = new ArrayList<>();
    static {
        // 指定某条件运算符的具体实现
        conditions.add(new DWPermissionEqualsCondition());
        conditions.add(new DWPermissionInCondition());
        conditions.add(new DWPermissionNotInCondition());
        conditions.add(new DWPermissionBetweenCondition());
        conditions.add(new DWPermissionGreaterThanOrEqualToCondition());
        conditions.add(new DWPermissionIsNotNullCondition());
        conditions.add(new DWPermissionIsNullCondition());
        conditions.add(new DWPermissionLessThanOrEqualToCondition());
        conditions.add(new DWPermissionLikeCondition());
        conditions.add(new DWPermissionNotEqualsCondition());
        conditions.add(new DWPermissionNotLikeCondition());
    }

    /**
     * 判断该条件是否满足
     */
    public static boolean execute(Object data, String operatorStr, List<? extends Object> conditionValues) {
        DWPermissionOperator op = DWPermissionOperator.valueOfIgnoreCase(operatorStr);
        return execute(data, op, conditionValues);
    }

    /**
     * 判断该条件是否满足
     */
    public static boolean execute(Object data, DWPermissionOperator operator, List<? extends Object> conditionValues) {
        // conditionValues is handed to the implementation unchanged; an operator with no
        // implementation surfaces as the UnsupportedOperationException thrown by get.
        return get(operator).isMatch(data, operator, conditionValues);
    }

    /**
     * 判断该条件是否满足（仅用于单值的比较运算）
     */
    public static boolean execute(Object data, String operatorStr, Object conditionValues) {
        DWPermissionOperator op = DWPermissionOperator.valueOfIgnoreCase(operatorStr);
        return execute(data, op, conditionValues);
    }

    /**
     * 判断该条件是否满足（仅用于单值的比较运算）
     */
    public static boolean execute(Object data, DWPermissionOperator operator, Object conditionValue) {
        // Precondition: the implementation found for the operator must extend
        // DWPermissionConditionSingleValueBase, otherwise this cast throws ClassCastException, so
        // only operators registered with such a subclass can use the single-value overloads.
        return ((DWPermissionConditionSingleValueBase)get(operator)).matchCoreSingleValue(data, operator, conditionValue);
    }

    /**
     * 指定运算符进行相关必要操作时，获取对应的具体实现
     */
    public static DWPermissionCondition get(DWPermissionOperator operator) {
        // Linear scan on every call: entries are asked from DWPermissionEqualsCondition onward,
        // and the scan stops at the first whose isSupport accepts the operator.
        DWPermissionCondition condition = conditions.stream().filter(c -> c.isSupport(operator)).findFirst().orElse(null);
        if (condition == null) {
            // Failing here instead of returning null means every caller of get receives a usable
            // implementation without a null check.
            throw new UnsupportedOperationException(operator + " has no any condition implementation!");
        }
        return condition;
    }

    /**
     * 指定条件，获取该条件对应的 sql 语句
     */
    public static DWSqlInfo getSQL(String fieldName, String operatorStr, List<? extends Object> conditionValues,
                                   DWRowPermissionMatchOption option) {
        DWPermissionOperator op = DWPermissionOperator.valueOfIgnoreCase(operatorStr);
        return getSQL(fieldName, op, conditionValues, option);
    }

    /**
     * 指定条件，获取该条件对应的 sql 语句
     */
    public static DWSqlInfo getSQL(String fieldName, DWPermissionOperator operator, List<? extends Object> conditionValues,
                                   DWRowPermissionMatchOption option) {
        // A null option becomes a new default option, constructed non-strict and accepting every
        // filter field, so the implementation always receives a non-null option; this matches the
        // defaulting done in DWRowPermissionBase for callers that come here directly.
        if (option == null) {
            option = new DWRowPermissionDefaultMatchOption();
        }
        DWPermissionCondition condition = get(operator);
        return condition.getSQL(fieldName, operator, conditionValues, option);
    }

    /**
     * 指定条件，获取该条件对应的 sql 语句
     */
    public static String getSQLContainValues(String fieldName, String operatorStr, List<? extends Object> conditionValues,
                                             DWRowPermissionMatchOption option) {
        DWPermissionOperator op = DWPermissionOperator.valueOfIgnoreCase(operatorStr);
        return getSQLContainValues(fieldName, op, conditionValues, option);
    }

    /**
     * 指定条件，获取该条件对应的 sql 语句
     */
    public static String getSQLContainValues(String fieldName, DWPermissionOperator operator, List<? extends Object> conditionValues,
                                             DWRowPermissionMatchOption option) {
        // Same null-option defaulting as getSQL, so the inlined-values form behaves like the
        // parameterised one.
        if (option == null) {
            option = new DWRowPermissionDefaultMatchOption();
        }
        DWPermissionCondition condition = get(operator);
        return condition.getSQLContainValues(fieldName, operator, conditionValues, option);
    }

    /**
     * 指定条件，获取该条件对应的 sql 语句，DAO 专属结构
     */
    public static DWQueryCondition getQueryInfo(String fieldName, String operatorStr, List<? extends Object> conditionValues,
                                                DWRowPermissionMatchOption option) {
        DWPermissionOperator op = DWPermissionOperator.valueOfIgnoreCase(operatorStr);
        return getQueryInfo(fieldName, op, conditionValues, option);
    }

    /**
     * 指定条件，获取该条件对应的 sql 语句，DAO 专属结构
     */
    public static DWQueryCondition getQueryInfo(String fieldName, DWPermissionOperator operator, List<? extends Object> conditionValues,
                                                DWRowPermissionMatchOption option) {
        // Same null-option defaulting as getSQL, so the DAO query form behaves like the SQL forms.
        if (option == null) {
            option = new DWRowPermissionDefaultMatchOption();
        }
        DWPermissionCondition condition = get(operator);
        return condition.getQueryCondition(fieldName, operator, conditionValues, option);
    }
}
