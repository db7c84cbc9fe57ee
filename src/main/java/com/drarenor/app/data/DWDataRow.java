/*
 * Holds one row as an insertion-ordered map from column name to value, with a reference to its
 * table. set adds a column or overwrites it, and getData exposes the live map.
 */
package com.drarenor.app.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 資料列：所屬資料表及欄位名稱對應的值
 */
public class DWDataRow {
    private DWDataTable dataTable;
    private Map<String, Object> data = new LinkedHashMap<>();

    public DWDataRow(DWDataTable dataTable) {
        this.dataTable = dataTable;
    }

    public DWDataTable getDataTable() {
        return dataTable;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void set(String name, Object value) {
        data.put(name, value);
    }
}
