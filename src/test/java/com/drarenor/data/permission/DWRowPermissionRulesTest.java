/*
 * Pins down the in-memory meaning of each row permission operator and how strictness and field
 * restrictions shape the generated SQL. DWPermissionOperatorProcessor.execute is called directly
 * for every operator, by short code and by enum name, with results that line up with the SQL each
 * operator renders. Further tests cover empty nodes, user permissions, not-like parameter binding,
 * excluded and included field options, equality with null, and quote doubling in inlined values.
 */
package com.drarenor.data.permission;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static com.drarenor.data.permission.DWRowPermissionElementTest.GSON;
import static com.drarenor.data.permission.DWRowPermissionElementTest.PERMISSION;
import static com.drarenor.data.permission.DWRowPermissionElementTest.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DWRowPermissionRulesTest {

    /**
     * The values are wrapped in a list as execute expects; a range map travels as its single
     * element.
     */
    static boolean match(Object data, String operator, Object... values) {
        return DWPermissionOperatorProcessor.execute(data, operator, Arrays.asList(values));
    }

    @Test
    void emptyNodeMatchesWithTheDefaultOption() {
        Map<String, Object> row = Map.of("dept", "A");
        // Under the default option an empty node matches, whether alone or as the only child of an
        // AND.
        assertTrue(read("{}").isMatch(row));
        assertTrue(read("{'filterType': 'and', 'filterValue': [{}]}").isMatch(row));
    }

    @Test
    void userPermissionMatchesByItsRowPermission() {
        // The tree sits under rowPermission. For dept B, amount 100 and owner u2, IN passes and
        // 100 meets the closed lower bound, while dept C fails IN.
        DWUserPermission user = GSON.fromJson("{'rowPermission': " + PERMISSION + "}", DWUserPermission.class);
        Map<String, Object> row = Map.of("dept", "B", "amount", 100, "owner", "u2");
        assertTrue(user.getRowPermission().isMatch(row));
        assertFalse(user.getRowPermission().isMatch(Map.of("dept", "C", "amount", 100, "owner", "u1")));
        // in strict mode the permission's empty node matches nothing
        DWRowPermissionMatchOption strict = new DWRowPermissionDefaultMatchOption(true);
        // Strict mode makes the empty child fail, so the whole AND fails and filter returns an
        // empty list.
        assertFalse(user.getRowPermission().isMatch(row, strict));
        assertEquals(List.of(), user.getRowPermission().filter(List.of(row), strict));
        // A user permission with no fields reports that it holds no data.
        assertFalse(GSON.fromJson("{}", DWUserPermission.class).hasData());

        DWUserPermission superadmin = GSON.fromJson("{'superadmin': true}", DWUserPermission.class);
        // A superadmin with no rowPermission still gets a row permission, and it matches a dept
        // that the tree above would refuse.
        assertTrue(superadmin.getRowPermission().isMatch(Map.of("dept", "C")));
    }

    @Test
    void operatorsMatchInMemoryAsTheirSql() {
        // Operators are accepted by short code or by enum-style name, as ne and NotEquals show.
        assertTrue(match("B", "ne", "A"));
        assertFalse(match("A", "NotEquals", "A"));

        // Numbers compare by value across types: int 101 exceeds 100.0, Long 100 does not, and
        // BigDecimal 100.00 equals 100.0 despite its scale.
        assertTrue(match(101, "gt", 100.0));
        assertFalse(match(100L, "gt", 100.0));
        assertTrue(match(new BigDecimal("100.00"), "gte", 100.0));
        assertFalse(match(99, "GreaterThanOrEqualTo", 100.0));
        assertTrue(match(99, "lt", 100.0));
        assertFalse(match(100, "lt", 100.0));
        // Strings compare as text, so date strings in the same fixed-width format order correctly.
        assertTrue(match("2024-01-31", "lte", "2024-01-31"));
        assertFalse(match("2024-02-01", "LessThanOrEqualTo", "2024-01-31"));
        // Null data fails a comparison instead of throwing.
        assertFalse(match(null, "gt", 1.0));

        // like means contains, ll means ends with, rl means starts with, and nll and nrl negate
        // the last two; for example, "north-east" ends with "east" but does not start with it.
        assertTrue(match("north-east", "like", "th-e"));
        assertFalse(match("north-east", "like", "south"));
        assertTrue(match("north-east", "ll", "east"));
        assertFalse(match("north-east", "ll", "north"));
        assertTrue(match("north-east", "rl", "north"));
        assertFalse(match("north-east", "rl", "east"));
        assertTrue(match("north-east", "nll", "north"));
        assertFalse(match("north-east", "nll", "east"));
        assertTrue(match("north-east", "nrl", "east"));
        assertFalse(match("north-east", "nrl", "north"));

        // n means is null, so an empty string fails it; nn means not null, and its null value
        // argument is ignored.
        assertTrue(match(null, "n", ""));
        assertFalse(match("", "n", ""));
        assertTrue(match("x", "nn", (Object) null));
        assertFalse(match(null, "nn", (Object) null));

        // A range closed at 100 and open at 500 admits 100 but not 500 or 99L; flipping which end
        // is closed flips both results.
        Map<String, Object> range = Map.of("min", 100.0, "max", 500.0, "closeMin", true, "closeMax", false);
        assertTrue(match(100, "between", range));
        assertFalse(match(500, "between", range));
        assertFalse(match(99L, "between", range));
        Map<String, Object> open = Map.of("min", 100.0, "max", 500.0, "closeMin", false, "closeMax", true);
        assertFalse(match(100, "between", open));
        assertTrue(match(500, "between", open));
    }

    @Test
    void notLikeBindsOnlyTheWildcard() {
        DWRowPermissionElement nll = read("{'filterField': 'note', 'filterType': 'nll', 'filterValue': 'urgent'}");
        // The NOT stays in the SQL text, so the bound parameter carries only the value and its
        // wildcard: % before it for nll, after it for nrl.
        assertEquals(List.of("%urgent"), nll.getSQL(null).getParametersAsList());
        DWRowPermissionElement nrl = read("{'filterField': 'note', 'filterType': 'nrl', 'filterValue': 'urgent'}");
        assertEquals(List.of("urgent%"), nrl.getSQL(null).getParametersAsList());
    }

    @Test
    void invalidFilterFieldsAreLeftOut() {
        DWRowPermissionElement permission = read(PERMISSION);
        DWRowPermissionMatchOption excluded = new DWRowPermissionExcludedMatchOption().addExcludedFilterField("dept");
        // strict by default: the empty node becomes 1 != 1
        assertEquals("((( amount >= ? and amount < ?)  OR owner = ?) AND 1 != 1)", permission.getSQL(excluded).getSql());
        assertEquals("((amount >= 100.0 AND amount < 500.0) OR owner = u1) AND 1 <> 1",
                permission.getQueryCondition(excluded).toString());

        DWRowPermissionMatchOption included = new DWRowPermissionIncludedMatchOption().addIncludedField("dept");
        // Including only dept keeps its IN node; every field of the OR group is outside, so the
        // group vanishes, while the empty node still gives 1 != 1.
        assertEquals("(dept IN ('A', 'B') AND 1 != 1)", permission.getSQLContainValues(included));
    }

    @Test
    void eqWithANullValueIsNull() {
        DWRowPermissionElement permission = read("{'filterField': 'note', 'filterType': 'eq', 'filterValue': null}");
        // eq with a null value becomes "is null" in both SQL forms, whereas the query condition
        // keeps "= null".
        assertEquals("note is null", permission.getSQL(null).getSql());
        assertEquals("note is null", permission.getSQLContainValues(null));
        assertEquals("note = null", permission.getQueryCondition(null).toString());
    }

    @Test
    void inlinedStringValuesDoubleTheirQuotes() {
        // Inlined strings double each single quote. like wraps the value in % on both sides, ll
        // only on the left and rl only on the right.
        assertEquals("note LIKE '%O''B%'",
                read("{'filterField': 'note', 'filterType': 'like', 'filterValue': \"O'B\"}").getSQLContainValues(null));
        assertEquals("note LIKE '%O''B'",
                read("{'filterField': 'note', 'filterType': 'll', 'filterValue': \"O'B\"}").getSQLContainValues(null));
        assertEquals("note LIKE 'O''B%'",
                read("{'filterField': 'note', 'filterType': 'rl', 'filterValue': \"O'B\"}").getSQLContainValues(null));
        assertEquals("owner <> 'O''Neil'",
                read("{'filterField': 'owner', 'filterType': 'ne', 'filterValue': \"O'Neil\"}").getSQLContainValues(null));
        assertEquals("owner >= 'O''Neil'",
                read("{'filterField': 'owner', 'filterType': 'gte', 'filterValue': \"O'Neil\"}").getSQLContainValues(null));
        assertEquals("day < '2024-02-01'",
                read("{'filterField': 'day', 'filterType': 'lt', 'filterValue': '2024-02-01'}").getSQLContainValues(null));
        // between inlines both string bounds quoted, with an open lower bound giving ">" and a
        // closed upper bound giving "<=".
        assertEquals("( day > '2024-01-01' and day <= '2024-01-31') ", read("{'filterField': 'day', 'filterType': 'between',"
                + " 'filterValue': {'min': '2024-01-01', 'max': '2024-01-31', 'closeMin': false, 'closeMax': true}}").getSQLContainValues(null));
    }
}
