/*
 * Lists the permission operators with the SQL text each one stands for. Several constants are
 * aliases that share one SQL text, such as Equals and Eq for "=", or NotIn and nin for "not in".
 * Condition classes upper-case this text when they build SQL.
 */
package com.drarenor.data.permission;

/**
 * 簡單比較運算式:如and/or/等比較式使用
 */
public enum DWPermissionOperator {

    Between("between"),
    Equals("="),
    Eq("="),
    Like("like"),        //模糊搜尋
    In("in"),
    NotIn("not in"),
    GreaterThan(">"),
    GreaterThanOrEqualTo(">="),
    LessThan("<"),
    LessThanOrEqualTo("<="),
    NotEquals("<>"),
    // 簡寫運算子
    nn("is not null"),
    n("is null"),
    nin("not in"),
    lte("<="),
    gte(">="),
    lt("<"),
    gt(">"),
    ll("like"),
    rl("like"),
    nll("not like"),
    nrl("not like"),
    ne("<>");

    private String value;

    /**
     * 設定運算子對應的SQL字串
     */
    private DWPermissionOperator(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * 無視大小寫對應，"null"視為n
     *
     * @param operatorStr 準備要比對的內容
     * @return 對應的運算子
     */
    public static DWPermissionOperator valueOfIgnoreCase(String operatorStr) {
        // Matching is against constant names, not SQL text. "NIN" gives nin and "eq" gives Eq,
        // while "=" or "not in" is rejected with IllegalArgumentException. "null" in any case is
        // read as n.
        for (DWPermissionOperator operator : DWPermissionOperator.values()) {
            if (operatorStr.equalsIgnoreCase("null"))
                operatorStr = "n";
            if (operator.name().equalsIgnoreCase(operatorStr))
                return operator;
        }
        throw new IllegalArgumentException("operatorStr = " + operatorStr + " can not convert to DWPermissionOperator!");
    }
}
