/*
 * Holds the condition every query must apply; it starts empty and callers fill it in place through
 * the getter.
 */
package com.drarenor.app.dao;

/**
 * 查詢資訊，fixedCondition為查詢時一定套用的條件
 */
public class DWQueryInfo {
    private DWQueryCondition fixedCondition = new DWQueryCondition();

    public DWQueryCondition getFixedCondition() {
        return fixedCondition;
    }
}
