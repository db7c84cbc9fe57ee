/*
 * Produces one row-permission condition in three forms for a given option: SQL with parameters,
 * SQL with values inlined, and a query condition.
 */
package com.drarenor.data.permission;

import com.drarenor.app.dao.DWQueryCondition;
import com.drarenor.app.dao.DWSqlInfo;

public interface DWRowPermissionSQLConditionNode {
	
	public DWSqlInfo getSQL(DWRowPermissionMatchOption option);
	public String getSQLContainValues(DWRowPermissionMatchOption option);
	public DWQueryCondition getQueryCondition(DWRowPermissionMatchOption option);

}
