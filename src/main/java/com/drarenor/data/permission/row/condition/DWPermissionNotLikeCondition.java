/*
 * Implements the NOT LIKE row-permission condition for the two operators nll and nrl, which differ
 * only in which side of the value gets the % wildcard. The operator choice drives four outputs
 * built from one condition value: an in-memory match against a data value, a parameterized SQL
 * fragment, an SQL fragment with the value inlined as a quoted literal, and a DWQueryCondition.
 * Each is an override of a single-value hook of DWPermissionConditionSingleValueBase, and
 * isSupport names the operators this class accepts.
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

/**
 * 不包含 (NOT LIKE) 條件
 * nll: 值前加上 %
 * nrl: 值後加上 %
 */
public class DWPermissionNotLikeCondition extends DWPermissionConditionSingleValueBase {

	/**
	 * Wildcard placed on one side of the condition value: nll puts it in front, nrl behind.
	 */
	private static final String LIKE_PERCENT = "%";

	@Override
	protected boolean matchCoreSingleValue(Object data, DWPermissionOperator operator, Object conditionValue) {
		// A null data value or a null condition value always reports no match.
		if (Objects.isNull(data) || Objects.isNull(conditionValue))
			return false;
		String text = data.toString();
		String value = conditionValue.toString();
		// Mirrors the SQL pattern: nll ('%v') rejects text ending in v, and any other operator
		// (nrl, 'v%') rejects text starting with v. Example: data "abc", value "bc" gives false
		// for nll and true for nrl.
		return operator == DWPermissionOperator.nll ? !text.endsWith(value) : !text.startsWith(value);
	}

	@Override
	protected boolean isSupport(DWPermissionOperator operator) {
		// Only nll and nrl are accepted, and every branch below is written for these two.
		return operator == DWPermissionOperator.nll ||
				operator == DWPermissionOperator.nrl;
	}

	@Override
	protected DWSqlInfo getSQLCoreSingleValue(String fieldName, DWPermissionOperator operator, Object conditionValue, DWRowPermissionMatchOption option) {

		StringBuilder sql = new StringBuilder();
		List<Object> params = new ArrayList<>();

		sql.append(fieldName);


		// The operator's value text, upper-cased, becomes the SQL keyword before a single ?
		// placeholder. The wildcarded value is bound to it, so value "A01" with nll adds the
		// parameter "%A01".
		sql.append(" ").append(operator.getValue().toUpperCase()+" ? ");
		if(operator == DWPermissionOperator.nll) {
			params.add(DWPermissionNotLikeCondition.LIKE_PERCENT + conditionValue);
		} else if(operator == DWPermissionOperator.nrl) {
			params.add(conditionValue + DWPermissionNotLikeCondition.LIKE_PERCENT);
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
		if(operator == DWPermissionOperator.nll) {
			// Example: the value O'Neil with nll becomes '%O''Neil' after the operator keyword.
			sql.append(" '" + DWPermissionNotLikeCondition.LIKE_PERCENT + literalValue + "'");
		} else if(operator == DWPermissionOperator.nrl) {
			sql.append(" '" + literalValue + DWPermissionNotLikeCondition.LIKE_PERCENT + "'");
		}

		return sql.toString();
	}


	@Override
	protected DWQueryCondition getQueryConditionCoreSingleValue(String fieldName, DWPermissionOperator operator, Object conditionValue, DWRowPermissionMatchOption option) {
		DWQueryCondition queryCondition = new DWQueryCondition();

		// A null operator yields an empty condition rather than an error.
		if(Objects.isNull(operator)){
			return queryCondition;
		}

		String notLikeValue = buildValue(operator, conditionValue);
		// Blank is only possible for operators other than nll and nrl, because the % added for
		// those two keeps the string non-blank.
		if(StringUtils.isBlank(notLikeValue)){
			return queryCondition;
		}

		// The wildcarded value goes in as the single argument of a NotLike field entry.
		queryCondition.addFieldInfo(fieldName, DWQueryValueOperator.NotLike, new Object[]{notLikeValue});

		return queryCondition;
	}

	/**
	 * Shares the wildcard placement with the SQL builders: nll gives "%" + value, nrl gives value
	 * + "%", and any other operator gives an empty string. String concatenation turns a null value
	 * into the text null, for example "%null".
	 */
	protected String buildValue(DWPermissionOperator operator, Object conditionValue) {
		return operator == DWPermissionOperator.nll ?
				DWPermissionNotLikeCondition.LIKE_PERCENT + conditionValue :
				operator == DWPermissionOperator.nrl ?
						conditionValue + DWPermissionNotLikeCondition.LIKE_PERCENT : "";
	}
}
