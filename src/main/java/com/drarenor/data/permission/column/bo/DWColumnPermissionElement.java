/*
 * Names a table and the fields a user may see in it; with no setters, it is filled by Gson's field
 * reflection.
 */
package com.drarenor.data.permission.column.bo;

import java.util.List;

/**
 * 欄位權限：資料表及可見的欄位名稱
 */
public class DWColumnPermissionElement {
	private String table;
	private List<String> fields;

	public String getTable() {
		return table;
	}

	public List<String> getFields() {
		return fields;
	}
}
