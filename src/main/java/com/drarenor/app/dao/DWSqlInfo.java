/*
 * Pairs a SQL statement with the values for its ? placeholders, in order. The list is stored as
 * given, so a filter that rewrites the statement replaces both together through
 * setSqlAndParameters to keep placeholders and values aligned.
 */
package com.drarenor.app.dao;

import java.util.List;

/**
 * SQL句及其參數(?)值
 */
public class DWSqlInfo {
    private String sql;
    private List<Object> parameters;

    public DWSqlInfo(String sql, List<Object> parameters) {
        setSqlAndParameters(sql, parameters);
    }

    public String getSql() {
        return sql;
    }

    public List<Object> getParametersAsList() {
        return parameters;
    }

    public void setSqlAndParameters(String sql, List<Object> parameters) {
        this.sql = sql;
        this.parameters = parameters;
    }
}
