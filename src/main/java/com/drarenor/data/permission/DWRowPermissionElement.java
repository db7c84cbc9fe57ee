package com.drarenor.data.permission;

import java.util.List;

/**
 * leven-data 行级权限根元素接口
 */
public interface DWRowPermissionElement extends DWRowPermissionSQLConditionNode {
    /**
     * 获取一个集合中满足行权限的数据
     *
     * @param datas 待过滤的数据集合
     * @param <T> 泛型类型
     */
    <T> List<T> filter(List<? extends Object> datas);

    /**
     * 获取一个集合中满足行权限的数据
     *
     * @param datas 待过滤的数据集合
     * @param option 行权限判断选项
     * @param <T> 泛型类型
     */
    <T> List<T> filter(List<? extends Object> datas, DWRowPermissionMatchOption option);

    /**
     * 判断某一条数据是否满足该行权限
     *
     * @param data 数据对象，支持普通的 POJO 及 Map 对象，若是 POJO 对象，不要实现 Map 接口
     */
    boolean isMatch(Object data);

    /**
     * 判断某一条数据是否满足该行权限
     *
     * @param data 数据对象，支持普通的 POJO 及 Map 对象，若是 POJO 对象，不要实现 Map 接口
     * @param option 行权限判断选项
     */
    boolean isMatch(Object data, DWRowPermissionMatchOption option);
}
