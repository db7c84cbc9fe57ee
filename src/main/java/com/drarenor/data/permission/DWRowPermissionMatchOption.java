/*
 * Holds the settings used when row-permission filters are matched against data or turned into SQL:
 * a strict-mode flag, whether table names are added, field-name aliases kept globally and per
 * table, table-name aliases, and a list of filter value processors. Subclasses decide which filter
 * fields count through isValidFilterField. Every alias map is ordered by
 * String.CASE_INSENSITIVE_ORDER, so lookups ignore letter case. Each getter returns its input
 * unchanged when no alias is registered for it.
 */
package com.drarenor.data.permission;

import com.drarenor.data.permission.row.filtervalue.IDWPermissionFilterValueProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class DWRowPermissionMatchOption {

	// 嚴謹模式，當false時，權限的判斷較為寬鬆
	private boolean strictMode = true;

	// SQL 是否添加TABLE
	private boolean addTableName = false;

	// 過濾值的欄位對應資料的欄位
	private Map<String, String> filterNameMappings = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	/**
	 * Maps a filter table name to the real table name or alias that getRealFilterTable returns;
	 * only addTableNameAlias fills it.
	 */
	private Map<String, String> filterTableMappings = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	
	// 搜尋時所需添加上的表名，以及此表名對應哪些欄位需要進行別名對應
	private Map<String, Map<String, String>> filterNameMappingsWithFilterTable = new TreeMap<String, Map<String, String>>(
			String.CASE_INSENSITIVE_ORDER);

	// 欄位處理器
	private List<IDWPermissionFilterValueProcessor> processors = new ArrayList<IDWPermissionFilterValueProcessor>();
	
	public DWRowPermissionMatchOption() {
		// Strict mode is on unless a caller passes false.
		this(true);
	}
	
	public DWRowPermissionMatchOption(boolean strictMode) {
		this.strictMode = strictMode;
	}
	
	public boolean isStrictMode() {
		return this.strictMode;
	}
	public void setStrictMode(boolean strictMode) {
		this.strictMode = strictMode;
	}

	public boolean isAddTableName() {
		return addTableName;
	}
	public void setAddTableName(boolean addTableName) {
		this.addTableName = addTableName;
	}
	
	/**
	 * 添加 filter 名稱別名對應
	 * @param permissionFilterField
	 * @param realDataField
	 * @return
	 */
	public DWRowPermissionMatchOption addFilterFieldMapping(String permissionFilterField, String realDataField) {
		filterNameMappings.put(permissionFilterField, realDataField);
		return this;
	}
	
	/**
	 * 添加 filter 名稱搜尋時的表名及別名對應
	 * @param tableName		搜尋時添加於欄位上的TABLE NAME
	 * @param permissionFilterField
	 * @param realDataField
	 * @return
	 */
	public DWRowPermissionMatchOption addFilterFieldMapping(String tableName, String permissionFilterField, String realDataField) {
		// Creates the per-table map on first use, so later fields for the same table, in any
		// letter case, go into that one map.
		if(!filterNameMappingsWithFilterTable.containsKey(tableName)) {
			Map<String, String> filterNameMappings = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			filterNameMappingsWithFilterTable.put(tableName, filterNameMappings);
		}
		
		Map<String, String> filterNameMappings = filterNameMappingsWithFilterTable.get(tableName);
		filterNameMappings.put(permissionFilterField, realDataField);
		
		return this;
	}
	
	/**
	 * 取得user contract 預期內的欄位名稱對應的資料欄位名稱
	 * @param filterTable	欄位對應的表名，若無設定 filterTable 的欄位對應，傳null值
	 * @param permissionFilterField
	 * @return
	 */
	public String getRealDataField(String filterTable, String permissionFilterField) {
		// Once a table has any per-table mapping, only that map is consulted. With global dept ->
		// DEPT_ID and table EMP holding owner -> OWNER_ID, getRealDataField("emp", "dept") returns
		// "dept", not "DEPT_ID". The global map is used only for tables with no per-table
		// mappings.
		if(filterNameMappingsWithFilterTable.containsKey(filterTable)) {
			Map<String, String> filterNameMappings = filterNameMappingsWithFilterTable.get(filterTable);
			if (filterNameMappings.containsKey(permissionFilterField)) {
				return filterNameMappings.get(permissionFilterField);
			} else {
				return permissionFilterField;
			}
		} else {
			return this.getRealDataField(permissionFilterField);
		}
	}
	
	/**
	 * 取得user contract 預期內欄位名稱對應的資料欄位名稱
	 * @param permissionFilterField
	 * @return
	 */
	public String getRealDataField(String permissionFilterField) {
		if (filterNameMappings.containsKey(permissionFilterField)) {
			return filterNameMappings.get(permissionFilterField);
		} else {
			return permissionFilterField;
		}
	}
	
	/**
	 * 添加 filter table 名稱別名對應
	 * @param tableName
	 * @param alias
	 * @return
	 */
	public DWRowPermissionMatchOption addTableNameAlias(String tableName, String alias) {
		// Registering any table alias also turns addTableName on. A later setAddTableName(false)
		// turns it off again but keeps the alias.
		filterTableMappings.put(tableName, alias);
		this.setAddTableName(true);
		return this;
	}
	
	/**
	 * 取得user contract 預期內的表名所對應的真實資料表名
	 * @param filterTable
	 * @return
	 */
	public String getRealFilterTable(String filterTable) {
		if (filterTableMappings.containsKey(filterTable)) {
			return filterTableMappings.get(filterTable);
		} else {
			return filterTable;
		}
	}

	/** 驗證欄位是否有效（有效的欄位才加入條件式）
	 * @param permissionFilterField	
	 * @return
	 */
	public abstract boolean isValidFilterField(String permissionFilterField);

	// 添加欄位處理器
	public void addFieldValueProcessor(IDWPermissionFilterValueProcessor processor) {
		processors.add(processor);
	}
	
	// 取得所有的欄位處理器
	public List<IDWPermissionFilterValueProcessor> getFieldValueProcessor() {
		// Returns the field itself rather than a copy, so a caller that adds to the returned list
		// changes this option's processors.
		return processors;
	}
}
