/*
 * Names a table and keeps its rows in a mutable list that callers fill directly through getRows.
 */
package com.drarenor.app.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 資料表：表名及其資料列
 */
public class DWDataTable {
    private String name;
    private List<DWDataRow> rows = new ArrayList<>();

    public DWDataTable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<DWDataRow> getRows() {
        return rows;
    }
}
