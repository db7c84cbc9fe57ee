/*
 * Implements the contains, ends-with and starts-with permission checks named Like, ll and rl. In
 * memory it compares the string forms of data and condition value. For SQL it adds % wildcards
 * either to a bound parameter or to a quoted literal. For the query form it builds the same
 * wildcard pattern through buildValue and adds it under the Like query operator. ll puts the
 * wildcard on the left, so the text must end with the value, and rl puts it on the right, so the
 * text must start with it.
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
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class DWPermissionLikeCondition extends DWPermissionConditionSingleValueBase {

    private static final String LIKE_PERCENT = "%";

    @Override
    protected boolean matchCoreSingleValue(Object data, DWPermissionOperator operator, Object conditionValue) {
        if (data == null || conditionValue == null)
            return false;
        // Both sides go through toString, so a number matches by its printed digits: data 12345
        // with rl and value 12 matches.
        String text = data.toString();
        String value = conditionValue.toString();
        if (operator == DWPermissionOperator.ll)
            return text.endsWith(value);
        if (operator == DWPermissionOperator.rl)
            return text.startsWith(value);
        // Like, the remaining supported operator, falls through to a plain substring test, so data
        // abc matches value b.
        return text.contains(value);
    }

    @Override
    protected boolean isSupport(DWPermissionOperator operator) {
        return operator == DWPermissionOperator.Like || operator == DWPermissionOperator.ll
                || operator == DWPermissionOperator.rl;
    }

    @Override
    protected DWSqlInfo getSQLCoreSingleValue(String fieldName, DWPermissionOperator operator, Object conditionValue, DWRowPermissionMatchOption option) {
        StringBuilder sql = new StringBuilder();
        List<Object> params = new ArrayList<>();
        sql.append(fieldName);
        sql.append(" ").append(operator.getValue().toUpperCase() + " ? ");
        // bound parameters carry no SQL quoting, only the wildcards
        if (operator == DWPermissionOperator.Like) {
            // With value bc, Like binds %bc%, ll binds %bc and rl binds bc%.
            params.add(LIKE_PERCENT + conditionValue + LIKE_PERCENT);
        } else if (operator == DWPermissionOperator.ll) {
            params.add(LIKE_PERCENT + conditionValue);
        } else if (operator == DWPermissionOperator.rl) {
            params.add(conditionValue + LIKE_PERCENT);
        }
        return new DWSqlInfo(sql.toString(), params);
    }

    @Override
    protected String getSQLContainValuesCoreSingleValue(String fieldName, DWPermissionOperator operator, Object conditionValue, DWRowPermissionMatchOption option) {
        StringBuilder sql = new StringBuilder();
        // value is inlined into a quoted SQL literal, so single quotes are doubled
        String literalValue = String.valueOf(conditionValue).replace("'", "''");
        sql.append(fieldName);
        sql.append(" ").append(operator.getValue().toUpperCase());
        if (operator == DWPermissionOperator.Like) {
            // A value of O'Neil becomes '%O''Neil%' for Like.
            sql.append(" '%" + literalValue + "%'");
        } else if (operator == DWPermissionOperator.ll) {
            sql.append( " '%" + literalValue + "'");
        } else if (operator == DWPermissionOperator.rl) {
            sql.append(" '" + literalValue + "%'");
        }
        return sql.toString();
    }

    @Override
    protected DWQueryCondition getQueryConditionCoreSingleValue(String fieldName, DWPermissionOperator operator, Object conditionValue, DWRowPermissionMatchOption option) {
        DWQueryCondition queryCondition = new DWQueryCondition();
        // A null operator would throw in the switch inside buildValue, so the empty condition is
        // returned first.
        if (Objects.isNull(operator)) {
            return queryCondition;
        }

        String likeValue = buildValue(operator, conditionValue);
        // A blank pattern adds nothing, so the returned condition has no field in that case.
        if (StringUtils.isNotBlank(likeValue)) {
            queryCondition.addFieldInfo(fieldName, DWQueryValueOperator.Like, likeValue);
        }
        return queryCondition;
    }

    /**
     * Maps each supported operator to its wildcard placement, and any other operator falls to
     * default and yields the empty string.
     */
    protected String buildValue(DWPermissionOperator operator, Object conditionValue){
        String likeValue = "";
        switch(operator) {
            case Like:
                likeValue = LIKE_PERCENT + conditionValue + LIKE_PERCENT;
                break;
            case ll:
                likeValue = LIKE_PERCENT + conditionValue;
                break;
            case rl:
                likeValue = conditionValue + LIKE_PERCENT;
                break;
            default:
                break;
        }
        return likeValue;
    }
}
