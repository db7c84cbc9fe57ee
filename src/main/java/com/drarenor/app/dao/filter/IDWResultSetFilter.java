package com.drarenor.app.dao.filter;

import com.drarenor.app.data.IDWSQLOptions;

/**
 * DAO取得結果後的過濾器
 */
public interface IDWResultSetFilter {

    <T> void doFilter(T result, IDWSQLOptions options);
}
