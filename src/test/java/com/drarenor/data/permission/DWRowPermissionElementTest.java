/*
 * Exercises a row permission tree read from JSON: an AND of an IN test, an OR group holding a
 * half-open range and an equality, and an empty node. The same tree yields parameterized SQL, SQL
 * with inlined values, a DWQueryCondition, and in-memory filtering of maps and plain objects.
 * Match options can alias tables, rename fields or replace values. Malformed permissions raise
 * IllegalArgumentException when they are used, not when they are read.
 */
package com.drarenor.data.permission;

import com.drarenor.data.permission.row.filtervalue.IDWPermissionFilterValueProcessor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class DWRowPermissionElementTest {

    // as DWDataPermission builds it
    static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(DWRowPermissionElement.class, new DWRowPermissionElementDeserializer()).create();

    /**
     * closeMin true and closeMax false make the range [100, 500), which renders as ">= and <".
     * Under the default option the trailing empty node adds nothing.
     */
    static final String PERMISSION = "{'filterType': 'and', 'filterValue': ["
            + "{'filterTable': 'orders', 'filterField': 'dept', 'filterType': 'in', 'filterValue': ['A', 'B']},"
            + "{'filterType': 'or', 'filterValue': ["
            + "  {'filterTable': 'orders', 'filterField': 'amount', 'filterType': 'between',"
            + "   'filterValue': {'min': 100, 'max': 500, 'closeMin': true, 'closeMax': false}},"
            + "  {'filterTable': 'orders', 'filterField': 'owner', 'filterType': 'eq', 'filterValue': 'u1'}]},"
            + "{}]}";

    static DWRowPermissionElement read(String json) {
        return GSON.fromJson(json, DWRowPermissionElement.class);
    }

    static class Order {
        private String dept;
        private int amount;
        private String owner;

        Order(String dept, int amount, String owner) {
            this.dept = dept;
            this.amount = amount;
            this.owner = owner;
        }
    }

    @Test
    void rowPermissionGivesSqlConditionAndFilter() {
        DWRowPermissionElement permission = read(PERMISSION);

        // A null option behaves as the default. JSON numbers come back as Double, so the bound
        // parameters are 100.0 and 500.0, listed in tree order.
        var sqlInfo = permission.getSQL(null);
        // The empty node leaves no term, so the outer AND has two; the between renders with extra
        // spaces around its own parentheses.
        assertEquals("(dept IN (?, ?) AND (( amount >= ? and amount < ?)  OR owner = ?))", sqlInfo.getSql());
        assertEquals(Arrays.asList("A", "B", 100.0, 500.0, "u1"), sqlInfo.getParametersAsList());
        assertEquals("(dept IN ('A', 'B') AND (( amount >= 100.0 and amount < 500.0)  OR owner = 'u1'))",
                permission.getSQLContainValues(null));
        // The query condition uses the enum's lowercase operator text and unquoted values, and
        // turns the between into its own parenthesized AND pair.
        assertEquals("dept in [A, B] AND ((amount >= 100.0 AND amount < 500.0) OR owner = u1)",
                permission.getQueryCondition(null).toString());

        List<Map<String, Object>> rows = List.of(
                Map.of("dept", "A", "amount", 200, "owner", "u2"),
                Map.of("dept", "B", "amount", 50, "owner", "u1"),
                Map.of("dept", "C", "amount", 200, "owner", "u1"),
                Map.of("dept", "A", "amount", 500, "owner", "u2"));
        // Tracing the tree: A/200 passes IN and the range; B/50 fails the range but owner u1
        // matches; C fails IN; A/500 fails the open upper bound and owner u2 fails the equality.
        // Only the first two remain.
        assertEquals(rows.subList(0, 2), permission.filter(rows));

        // the last one's fields are declared in its superclass
        List<Order> orders = List.of(new Order("A", 100, "u2"), new Order("B", 600, "u2"), new Order("B", 7, "u1") { });
        // Private fields of plain objects are read too: A/100 passes the closed lower bound,
        // B/600/u2 fails both branches of the OR, and B/7 passes through owner u1.
        assertEquals(List.of(orders.get(0), orders.get(2)), permission.filter(orders));
    }

    @Test
    void matchOptionsShapeTheSql() {
        DWRowPermissionElement empty = read("{}");
        // An empty node renders as nothing by default, but in strict mode (constructor argument
        // true) it matches nothing: "1 != 1" in SQL and "1 <> 1" through the NotEquals operator.
        assertEquals("", empty.getSQLContainValues(new DWRowPermissionDefaultMatchOption()));
        assertEquals("1 != 1", empty.getSQLContainValues(new DWRowPermissionDefaultMatchOption(true)));
        assertEquals("1 <> 1", empty.getQueryCondition(new DWRowPermissionDefaultMatchOption(true)).toString());

        DWRowPermissionElement permission = read(PERMISSION);
        // The alias prefixes every field of table orders with "o.", and the table-keyed mapping
        // renames owner to created_by; the alias is applied to the renamed field as well.
        DWRowPermissionMatchOption option = new DWRowPermissionDefaultMatchOption()
                .addTableNameAlias("orders", "o")
                .addFilterFieldMapping("orders", "owner", "created_by");
        assertEquals("(o.dept IN ('A', 'B') AND (( o.amount >= 100.0 and o.amount < 500.0)  OR o.created_by = 'u1'))",
                permission.getSQLContainValues(option));

        // A mapping given without a table still renames dept, even though the node names table
        // orders.
        option = new DWRowPermissionDefaultMatchOption().addFilterFieldMapping("dept", "department");
        // The processor claims only owner nodes and replaces their value list with u9 before
        // rendering; dept and amount keep their own values.
        option.addFieldValueProcessor(new IDWPermissionFilterValueProcessor() {
            @Override
            public boolean isMatch(DWRowPermissionMatchOption option, DWRowPermissionBase<?> rowPermission) {
                return "owner".equals(rowPermission.getFilterField());
            }

            @Override
            public List<?> process(DWRowPermissionMatchOption option, DWRowPermissionBase<?> rowPermission) {
                return List.of("u9");
            }
        });
        assertEquals("(department IN ('A', 'B') AND (( amount >= 100.0 and amount < 500.0)  OR owner = 'u9'))",
                permission.getSQLContainValues(option));
    }

    @Test
    void badPermissionsAndDataAreRefused() {
        DWRowPermissionElement unknownOperator = read("{'filterField': 'dept', 'filterType': 'foo', 'filterValue': 'A'}");
        // Reading succeeded, so an unknown filterType is only refused when SQL is built.
        assertThrows(IllegalArgumentException.class, () -> unknownOperator.getSQL(null));

        DWRowPermissionElement twoValues = read("{'filterField': 'dept', 'filterType': 'eq', 'filterValue': ['A', 'B']}");
        // eq accepts exactly one value; a list of two is refused.
        assertThrows(IllegalArgumentException.class, () -> twoValues.getSQLContainValues(null));

        DWRowPermissionElement dept = read("{'filterField': 'dept', 'filterType': 'eq', 'filterValue': 'A'}");
        // Matching a row that lacks the node's field throws instead of counting as no match.
        assertThrows(IllegalArgumentException.class, () -> dept.isMatch(Map.of("owner", "u1")));
    }
}
