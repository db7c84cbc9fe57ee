package com.drarenor.data.permission;

import com.drarenor.app.container.exceptions.DWRuntimeException;
import com.drarenor.app.dao.DWQueryCondition;
import com.drarenor.app.dao.DWSqlInfo;

import java.math.BigDecimal;
import java.util.List;

/**
 * 以抽象方式定義字串比對內容及資料過濾方式，需區分可使用於SQL句及Query物件用的條件設定<br/>
 * isMatch: 查看資料是否符合條件<br/>
 * getSQL: 產生含參數的SQL條件句<br/>
 * getSQLContainValues: 產生已直接帶入條件值的SQL條件句<br/>
 * getQueryCondition: 產生Query用的查詢條件<br/>
 */
public abstract class DWPermissionCondition {
    private static final String FIELD_IS_NULL = "fieldName is null or empty!";
    private static final String CONDITION_IS_NULL = "conditionValues is null or empty!";

    /**
     * 确认运算符是否有支持，防止眾多運算子設定錯誤顯示提示訊息
     *
     * @param operator 運算子
     * @return 是否支援此運算子
     */
    protected abstract boolean isSupport(final DWPermissionOperator operator);

    /**
     * 檢查比對值是否符合運算子與過濾值所定義的條件<br/>
     * 運算子為null或不被支援時拋出DWRuntimeException
     *
     * @param data:比對值
     * @param operator：運算子
     * @param conditionValues：過濾內容值
     * @return 布林值
     */
    public boolean isMatch(Object data, DWPermissionOperator operator, List<? extends Object> conditionValues) {

        // The operator is checked before matching, so matchCore can assume a supported, non-null
        // operator. conditionValues are not checked here, so each matchCore handles null or empty
        // lists itself.
        if (operator == null)
            throw new DWRuntimeException("operator", "operator is null!");
        if (!isSupport(operator))
            throw new DWRuntimeException(getClass() + " is not support this operator -> " + operator);
        return matchCore(data, operator, conditionValues);
    }

    /**
     * 執行實際的比對動作<br/>
     * 見{@link #isMatch(Object, DWPermissionOperator, List)}<br/>
     *
     * @param data
     * @param operator
     * @param conditionValues
     */
    protected abstract boolean matchCore(Object data, DWPermissionOperator operator, List<? extends Object> conditionValues);

    /**
     * 比較比對值與條件值，數值依數值大小比較(Gson讀入的數值為Double)，其他以Comparable比較
     */
    protected static int compare(Object data, Object conditionValue) {
        // Numbers are compared by value through BigDecimal of their text, so Integer 3 and Double
        // 3.0 compare as 0 even though equals() is false. Otherwise data must be a non-null
        // Comparable of a compatible type, or the cast or compareTo throws.
        if (data instanceof Number && conditionValue instanceof Number)
            return new BigDecimal(data.toString()).compareTo(new BigDecimal(conditionValue.toString()));
        return ((Comparable<Object>) data).compareTo(conditionValue);
    }

    /**
     * 條件值直接帶入SQL時，字串值加上單引號並跳脫其中的單引號，其他值原樣帶入
     */
    protected static String toSQLValue(Object conditionValue) {
        // Example: it's becomes 'it''s', 5 stays 5, and null becomes the text null.
        return conditionValue instanceof String ? "'" + conditionValue.toString().replace("'", "''") + "'" : String.valueOf(conditionValue);
    }

    /**
     * 產生SQL內容，條件值以參數(?)方式放入<br/>
     *
     * @param fieldName 欄位名稱
     * @param operator
     * @param conditionValues
     * @param option
     * @return SQL與參數
     */
    public DWSqlInfo getSQL(String fieldName, DWPermissionOperator operator
            , List<? extends Object> conditionValues, DWRowPermissionMatchOption option) {

        // These checks plus the default option let every getSQLCore implementation assume a
        // non-empty list and a non-null option.
        if (fieldName == null || fieldName.isEmpty())
            throw new IllegalArgumentException(FIELD_IS_NULL);
        if (conditionValues == null || conditionValues.isEmpty())
            throw new IllegalArgumentException(CONDITION_IS_NULL);
        if (option == null)
            option = new DWRowPermissionDefaultMatchOption();

        return getSQLCore(fieldName, operator, conditionValues, option);
    }

    /**
     * 產生SQL內容<br/>
     * 見{@link #getSQL(String, DWPermissionOperator, List,DWRowPermissionMatchOption)}<br/>
     *
     * @param fieldName
     * @param operator
     * @param conditionValues
     * @param option
     * @return SQL與參數
     */
    protected abstract DWSqlInfo getSQLCore(String fieldName, DWPermissionOperator operator
            , List<? extends Object> conditionValues, DWRowPermissionMatchOption option);

    /**
     * 產生SQL內容如getSQL()，但條件值直接帶入SQL中<br/>
     *
     * @param fieldName 欄位名稱
     * @param operator
     * @param conditionValues
     * @param option
     * @return SQL
     */
    public String getSQLContainValues(String fieldName, DWPermissionOperator operator
            , List<? extends Object> conditionValues, DWRowPermissionMatchOption option) {

        if (fieldName == null || fieldName.isEmpty())
            throw new IllegalArgumentException(FIELD_IS_NULL);
        if (conditionValues == null || conditionValues.isEmpty())
            throw new IllegalArgumentException(CONDITION_IS_NULL);
        // Same rule as getSQL: a null option means the default match option.
        if (option == null)
            option = new DWRowPermissionDefaultMatchOption();

        return getSQLContainValuesCore(fieldName, operator, conditionValues, option);
    }

    /**
     * 產生SQL內容如getSQLContainValues()<br/>
     *
     * @param fieldName
     * @param operator
     * @param conditionValues
     * @param option
     * @return SQL
     */
    protected abstract String getSQLContainValuesCore(String fieldName, DWPermissionOperator operator
            , List<? extends Object> conditionValues, DWRowPermissionMatchOption option);

    /**
     * 產生Query的Condition類別，產生條件判斷的QueryCondition<br/>
     *
     * @param fieldName
     * @param operator
     * @param conditionValues
     * @param option
     * @return 查詢條件
     */
    protected DWQueryCondition getQueryCondition(String fieldName, DWPermissionOperator operator
            , List<? extends Object> conditionValues, DWRowPermissionMatchOption option) {

        // Unlike getSQL and getSQLContainValues this is protected, but it enforces the same
        // preconditions before the core call.
        if (fieldName == null || fieldName.isEmpty())
            throw new IllegalArgumentException(FIELD_IS_NULL);
        if (conditionValues == null || conditionValues.isEmpty())
            throw new IllegalArgumentException(CONDITION_IS_NULL);
        if (option == null)
            option = new DWRowPermissionDefaultMatchOption();

        return getQueryConditionCore(fieldName, operator, conditionValues, option);
    }

    /**
     * 產生Query的Condition類別，產生條件判斷的QueryCondition<br/>
     *
     * @param fieldName
     * @param operator
     * @param conditionValues
     * @param option
     * @return 查詢條件
     */
    protected abstract DWQueryCondition getQueryConditionCore(String fieldName, DWPermissionOperator operator
            , List<? extends Object> conditionValues, DWRowPermissionMatchOption option);

}
