/*
 * Supplies permission metadata as strings: the schema for an app's module action, and a field's
 * selectable values.
 */
package com.drarenor.data.permission.controller;

/**
 * 提供資料權限的metadata(schemas、values)
 */
public interface IDWDataPermissionMetadataProvider {

	String getSchema(DWDataPermissionSchemasParameters parameters);

	String getValues(DWDataPermissionValuesParameters parameters);
}
