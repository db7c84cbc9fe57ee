package com.drarenor.app.data;

/**
 * 資料集操作選項
 */
public class DWDataSetOperationOption implements IDWSQLOptions {
}
