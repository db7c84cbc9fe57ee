/*
 * Lists the comparison operators for query conditions, each paired with the SQL-style text that
 * getValue returns and that DWQueryCondition prints between a field and its value.
 */
package com.drarenor.app.dao;

/**
 * Query條件的運算子
 */
public enum DWQueryValueOperator {

    Equals("="),
    NotEquals("<>"),
    GreaterThan(">"),
    GreaterThanOrEqualTo(">="),
    LessThan("<"),
    LessThanOrEqualTo("<="),
    Like("like"),
    NotLike("not like"),
    In("in"),
    NotIn("not in");

    private String value;

    private DWQueryValueOperator(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
