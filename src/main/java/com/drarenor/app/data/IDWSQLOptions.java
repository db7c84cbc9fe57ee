package com.drarenor.app.data;

/**
 * DAO呼叫時交給過濾器的選項
 */
public interface IDWSQLOptions {
}
