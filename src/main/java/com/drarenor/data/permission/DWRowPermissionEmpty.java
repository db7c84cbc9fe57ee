/*
 * Node with no condition of its own, whose result depends only on the option's strict mode. In
 * strict mode it matches nothing: filter returns an empty list, isMatch is false, and the SQL
 * forms express an always-false condition. Otherwise it matches every item and yields empty SQL,
 * which DWRowPermissionGroup drops when joining children.
 */
package com.drarenor.data.permission;

import com.drarenor.app.dao.DWQueryCondition;
import com.drarenor.app.dao.DWQueryValueOperator;
import com.drarenor.app.dao.DWSqlInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * leven-data 空行权限（没有 filterType 的元素）
 */
public class DWRowPermissionEmpty extends DWRowPermissionBase<Object> {

    @Override
    protected <T> List<T> filterCore(List<? extends Object> datas, DWRowPermissionMatchOption option) {
        if (option.isStrictMode()) {
            // Collections.emptyList is immutable, so in strict mode callers must not add to the
            // returned list.
            return Collections.emptyList();
        }

        // 若支持非严格模式，则将 datas 全部返回
        List<Object> matchedDatas = new ArrayList<>();
        for (Object data : datas) {
            // In non-strict mode every item passes, so the result is a mutable copy of datas in
            // the same order; datas must not be null.
            if (isMatch(data, option)) {
                matchedDatas.add(data);
            }
        }
        return (List<T>)matchedDatas;
    }

    @Override
    protected boolean isMatchCore(Object data, DWRowPermissionMatchOption option) {
        return !option.isStrictMode();
    }

    @Override
    public DWSqlInfo getSQLCore(DWRowPermissionMatchOption option) {
        String sql = "";
        if (option.isStrictMode()) {
            // Always-false predicate, so a query using it returns no rows; in non-strict mode the
            // SQL stays empty and a parent group omits it.
            sql = "1 != 1";
        }
        return new DWSqlInfo(sql, Collections.emptyList());
    }

    @Override
    public String getSQLContainValuesCore(DWRowPermissionMatchOption option) {
        String sql = "";
        if (option.isStrictMode()) {
            sql = "1 != 1";
        }
        return sql;
    }

    @Override
    public DWQueryCondition getQueryConditionCore(DWRowPermissionMatchOption option) {
        DWQueryCondition condition = new DWQueryCondition();

        // 严格模式：空节点封装成 1 != 1 的条件
        if (option.isStrictMode()) {
            // Field "1" NotEquals value 1 is the query-condition form of 1 != 1; without strict
            // mode no field is added.
            condition.addFieldInfo("1", DWQueryValueOperator.NotEquals, new Object[]{1});
        }

        return condition;
    }

    @Override
    public List<Object> getFilterValue(DWRowPermissionMatchOption option) {
        return null;
    }
}
