/*
 * Base for row-permission nodes: holds the table, field, operator and data-type settings read by
 * subclasses, and implements the public entry points of DWRowPermissionElement. Each entry point
 * replaces a null option with a fresh default option and then calls the matching protected Core
 * method. Subclasses therefore implement only the Core methods and may rely on a non-null option.
 * The overloads without an option pass null and so get the default.
 */
package com.drarenor.data.permission;

import com.drarenor.app.dao.DWQueryCondition;
import com.drarenor.app.dao.DWSqlInfo;

import java.util.List;

/**
 * Data Row Permission Base
 */
public abstract class DWRowPermissionBase<T> implements DWRowPermissionElement {

    // 数据主表名称
    protected String filterTable;
    // 数据字段名称
    protected String filterField;
    // 数据字段名称
    protected String fieldName;
    // 权限判断类型
    protected String filterType;
    // 权限字段类型
    protected String dataType;

    /**
     * 获取数据主表名称
     */
    public String getFilterTable() {
        return filterTable;
    }

    /**
     * 设置数据主表名称
     */
    public void setFilterTable(String filterTable) {
        this.filterTable = filterTable;
    }

    /**
     * 获取数据字段名称
     */
    public String getFilterField() {
        return filterField;
    }

    /**
     * 设置数据字段名称
     */
    public void setFilterField(String filterField) {
        this.filterField = filterField;
    }

    /**
     * 获取数据字段名称
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * 设置字段名称
     */
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * 获取字段类型
     */
    public String getDataType() {
        return dataType;
    }

    /**
     * 设置字段类型
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * 设置权限判断类型
     */
    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    /**
     * 获取权限判断类型
     */
    public String getFilterType() {
        return filterType;
    }

    @Override
    public <T> List<T> filter(List<? extends Object> datas) {
        return this.filter(datas, null);
    }

    @Override
    public <T> List<T> filter(List<? extends Object> datas, DWRowPermissionMatchOption option) {
        option = getDefaultOption(option);
        return filterCore(datas, option);
    }

    /**
     * Called with the option already defaulted; the method-level type parameter is independent of
     * the class parameter T, so the element type is chosen by the caller and implementations cast
     * their result unchecked.
     */
    protected abstract <T> List<T> filterCore(List<? extends Object> datas, DWRowPermissionMatchOption option);

    @Override
    public boolean isMatch(Object data) {
        return this.isMatch(data, null);
    }

    @Override
    public boolean isMatch(Object data, DWRowPermissionMatchOption option) {
        option = getDefaultOption(option);
        return isMatchCore(data, option);
    }

    protected abstract boolean isMatchCore(Object data, DWRowPermissionMatchOption option);

    /**
     * A new default option is created on each null call rather than sharing one instance between
     * calls.
     */
    private static DWRowPermissionMatchOption getDefaultOption(DWRowPermissionMatchOption option) {
        if (option == null) {
            return new DWRowPermissionDefaultMatchOption();
        }

        return option;
    }

    @Override
    public DWSqlInfo getSQL(DWRowPermissionMatchOption option) {
        option = getDefaultOption(option);
        return getSQLCore(option);
    }

    protected abstract DWSqlInfo getSQLCore(DWRowPermissionMatchOption option);

    @Override
    public String getSQLContainValues(DWRowPermissionMatchOption option) {
        option = getDefaultOption(option);
        return getSQLContainValuesCore(option);
    }

    protected abstract String getSQLContainValuesCore(DWRowPermissionMatchOption option);

    @Override
    public DWQueryCondition getQueryCondition(DWRowPermissionMatchOption option) {
        option = getDefaultOption(option);
        return getQueryConditionCore(option);
    }

    protected abstract DWQueryCondition getQueryConditionCore(DWRowPermissionMatchOption option);

    /**
     * Values the node's condition works with, typed by the class parameter T; the Core methods
     * pass their option through to it.
     */
    public abstract List<T> getFilterValue(DWRowPermissionMatchOption option);
}
