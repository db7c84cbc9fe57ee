/*
 * Extends the schema parameters with the table and field whose selectable values are requested,
 * and with paging; tableName and fieldName must be non-blank when validated.
 */
package com.drarenor.data.permission.controller;

import jakarta.validation.constraints.NotBlank;

/**
 * values的參數：schemas的參數(appId, moduleId, actionId)加上表名、欄位名及分頁
 */
public class DWDataPermissionValuesParameters extends DWDataPermissionSchemasParameters {

	@NotBlank
	private String tableName;
	@NotBlank
	private String fieldName;
	/**
	 * These are ints, so an absent value arrives as 0; the example test shows an absent page
	 * number giving the first page, and page 2 of size 2 giving only the third of three values.
	 */
	private int pageSize;
	private int pageNum;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
}
