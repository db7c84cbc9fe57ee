/*
 * Defines the hook run before a DAO executes, with one overload each for raw SQL, a structured
 * query and a data row, each receiving the call's options.
 */
package com.drarenor.app.dao.filter;

import com.drarenor.app.dao.DWQueryInfo;
import com.drarenor.app.dao.DWSqlInfo;
import com.drarenor.app.data.DWDataRow;
import com.drarenor.app.data.IDWSQLOptions;

/**
 * DAO執行SQL前的過濾器
 */
public interface IDWSQLFilter {

    void doFilter(DWSqlInfo sqlInfo, IDWSQLOptions options);

    void doFilter(DWQueryInfo queryInfo, IDWSQLOptions options);

    void doFilter(DWDataRow dataRow, IDWSQLOptions options);
}
