/*
 * Checks that the result set filter hides columns outside a column permission by setting their
 * values to null rather than removing the keys. It covers three result shapes: a list of maps, a
 * DWDataTable of DWDataRow, and a list of plain objects. Permissions are parsed from JSON with
 * Gson, in the form a caller supplies them.
 */
package com.drarenor.app.dao.filter;

import com.drarenor.app.data.DWDataPermissionOption;
import com.drarenor.app.data.DWDataRow;
import com.drarenor.app.data.DWDataTable;
import com.drarenor.data.permission.column.bo.DWColumnPermissionElement;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DWDataPermissionResultSetFilterTest {

    /**
     * Builds an option for action "list" in module "orders"; Gson accepts the single-quoted JSON
     * used for the column list.
     */
    static DWDataPermissionOption optionWithColumns(String colPermission) {
        DWDataPermissionOption option = new DWDataPermissionOption("list", "orders");
        option.setColumnPermission(new Gson().fromJson(colPermission,
                new TypeToken<List<DWColumnPermissionElement>>() { }.getType()));
        return option;
    }

    static Map<String, Object> order() {
        Map<String, Object> row = new HashMap<>();
        // The key is "ID" while the permission lists "id", and the expected result keeps it, so
        // column names match regardless of case.
        row.put("ID", 1);
        row.put("dept", "A");
        row.put("owner", "u1");
        row.put("amount", 200);
        return row;
    }

    @Test
    void clearsColumnsOutsideThePermission() {
        DWDataPermissionOption option = optionWithColumns("[{'table': 'orders', 'fields': ['id', 'dept']}]");
        Map<String, Object> masked = order();
        // Hidden columns stay as keys holding null, so the masked map keeps all four entries.
        masked.put("owner", null);
        masked.put("amount", null);

        // List.of is unmodifiable, so the filter must change the maps inside it rather than the
        // list.
        List<Map<String, Object>> rows = List.of(order());
        new DWDataPermissionResultSetFilter().doFilter(rows, option);
        assertEquals(List.of(masked), rows);

        DWDataTable orders = new DWDataTable("orders");
        DWDataTable others = new DWDataTable("others");
        for (DWDataTable table : List.of(orders, others)) {
            DWDataRow row = new DWDataRow(table);
            order().forEach(row::set);
            table.getRows().add(row);
            new DWDataPermissionResultSetFilter().doFilter(table, option);
        }
        assertEquals(masked, orders.getRows().get(0).getData());
        // The table "others" has no entry in the permission, so every one of its columns is kept
        // as a key but all values become null.
        assertEquals(4, others.getRows().get(0).getData().size());
        assertEquals(List.of(), others.getRows().get(0).getData().values().stream().filter(v -> v != null).toList());
    }

    static class Order {
        private String dept = "A";
        private int amount = 200;
        private boolean paid = true;
        private String owner = "u1";
    }

    @Test
    void columnMaskKeepsPrimitiveFieldsOfObjects() {
        // Only dept is visible, so every other field is a candidate for masking.
        DWDataPermissionOption option = optionWithColumns("[{'table': 'orders', 'fields': ['dept']}]");
        // the second one's fields are declared in its superclass
        for (Order order : List.of(new Order(), new Order() { })) {
            new DWDataPermissionResultSetFilter().doFilter(List.of(order), option);
            assertEquals("A", order.dept);
            // Primitive fields cannot hold null, so amount and paid keep their values while the
            // String owner is cleared.
            assertEquals(200, order.amount);
            assertTrue(order.paid);
            assertNull(order.owner);
        }
    }
}
