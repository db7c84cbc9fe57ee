/*
 * Builds a tree of field comparisons and nested conditions that are joined by one connective, AND
 * unless ORJoin is called. Each builder method appends an item and returns this, so calls can be
 * chained. toString renders the tree as readable text and puts parentheses around nested
 * conditions that hold more than one item. The connective belongs to each node, so a nested OR
 * group inside an AND keeps its own.
 */
package com.drarenor.app.dao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Query用的條件樹：欄位條件與子條件，以AND(預設)或OR連接
 */
public class DWQueryCondition {
    private static final String JOIN_AND = "AND";
    private static final String JOIN_OR = "OR";

    private String joinOperator = JOIN_AND;
    // 欄位條件(FieldInfo)或子條件(DWQueryCondition)
    private List<Object> items = new ArrayList<>();

    private static class FieldInfo {
        private final String field;
        private final DWQueryValueOperator operator;
        private final Object[] values;

        private FieldInfo(String field, DWQueryValueOperator operator, Object[] values) {
            this.field = field;
            this.operator = operator;
            this.values = values;
        }

        @Override
        public String toString() {
            // A single value prints bare and several print in brackets; for example In with A and
            // B gives "dept in [A, B]", and no values gives "[]".
            String value = values.length == 1 ? String.valueOf(values[0]) : Arrays.toString(values);
            return field + " " + operator.getValue() + " " + value;
        }
    }

    public DWQueryCondition addFieldInfo(String field, DWQueryValueOperator operator, Object... values) {
        items.add(new FieldInfo(field, operator, values));
        return this;
    }

    public DWQueryCondition addEqualInfo(String field, Object value) {
        return addFieldInfo(field, DWQueryValueOperator.Equals, value);
    }

    public DWQueryCondition addCondition(DWQueryCondition condition) {
        items.add(condition);
        return this;
    }

    public DWQueryCondition ANDJoin() {
        joinOperator = JOIN_AND;
        return this;
    }

    public DWQueryCondition ORJoin() {
        joinOperator = JOIN_OR;
        return this;
    }

    public int size() {
        return items.size();
    }

    @Override
    public String toString() {
        List<String> texts = new ArrayList<>();
        for (Object item : items) {
            // A nested condition with one item or none needs no parentheses, because no connective
            // of its own can be mistaken for this node's connective.
            if (item instanceof DWQueryCondition && ((DWQueryCondition) item).size() > 1) {
                texts.add("(" + item + ")");
            } else {
                texts.add(String.valueOf(item));
            }
        }
        // No items yields an empty string; two items under OR, for example, give "a = 1 OR b = 2".
        return String.join(" " + joinOperator + " ", texts);
    }
}
