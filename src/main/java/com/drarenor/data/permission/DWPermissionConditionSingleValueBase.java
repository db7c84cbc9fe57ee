/*
 * Adapts the list-based condition API to operators that take exactly one value. Each list hook
 * checks that at most one value was given, then forwards the first value to a matching
 * single-value hook that subclasses implement. A list with two or more values is rejected with
 * IllegalArgumentException, whether for matching, SQL or query generation.
 */
package com.drarenor.data.permission;

import com.drarenor.app.dao.DWQueryCondition;
import com.drarenor.app.dao.DWSqlInfo;

import java.util.List;

/**
 * 处理conditionValues只有单一条件
 *
 */
public abstract class DWPermissionConditionSingleValueBase extends DWPermissionCondition {
    private static final String ERROR_MSG = "conditionValues has more than one value!";

    /**
     * Checks only the upper bound; the empty case is handled by matchCore itself or by the
     * parent's entry methods.
     */
    private void validateConditionValues(List<? extends Object> conditionValues) {
        if (conditionValues.size() > 1)
            throw new IllegalArgumentException(ERROR_MSG);
    }

    /**
     * The parent's isMatch does not check the value list, so a null or empty list is handled here
     * and counts as no match.
     */
    @Override
    protected boolean matchCore(Object data, DWPermissionOperator operator, List<? extends Object> conditionValues) {
        if (conditionValues == null || conditionValues.isEmpty())
            return false;
        validateConditionValues(conditionValues);
        return matchCoreSingleValue(data, operator, conditionValues.get(0));
    }

    protected abstract boolean matchCoreSingleValue(Object data, DWPermissionOperator operator
            , Object conditionValue);

    /**
     * When reached through the parent's getSQL, a null or empty list has already been rejected, so
     * get(0) has an element.
     */
    @Override
    protected DWSqlInfo getSQLCore(String fieldName, DWPermissionOperator operator
            , List<? extends Object> conditionValues, DWRowPermissionMatchOption option) {
        validateConditionValues(conditionValues);
        return getSQLCoreSingleValue(fieldName, operator, conditionValues.get(0), option);
    }

    protected abstract DWSqlInfo getSQLCoreSingleValue(String fieldName, DWPermissionOperator operator
            , Object conditionValue, DWRowPermissionMatchOption option);

    /**
     * Same precondition as getSQLCore, which getSQLContainValues enforces before calling.
     */
    @Override
    protected String getSQLContainValuesCore(String fieldName, DWPermissionOperator operator
            , List<? extends Object> conditionValues, DWRowPermissionMatchOption option) {
        validateConditionValues(conditionValues);
        return getSQLContainValuesCoreSingleValue(fieldName, operator, conditionValues.get(0), option);
    }

    protected abstract String getSQLContainValuesCoreSingleValue(String fieldName, DWPermissionOperator operator
            , Object conditionValue, DWRowPermissionMatchOption option);

    /**
     * Same precondition, which getQueryCondition enforces before calling.
     */
    @Override
    protected DWQueryCondition getQueryConditionCore(String fieldName, DWPermissionOperator operator,
                                                     List<? extends Object> conditionValues, DWRowPermissionMatchOption option) {
        validateConditionValues(conditionValues);
        return getQueryConditionCoreSingleValue(fieldName, operator, conditionValues.get(0), option);
    }

    protected abstract DWQueryCondition getQueryConditionCoreSingleValue(String fieldName, DWPermissionOperator operator,
                                                                         Object conditionValue, DWRowPermissionMatchOption option);
}
