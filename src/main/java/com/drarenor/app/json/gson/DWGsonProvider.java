/*
 * Shares one default-configured Gson instance among all callers.
 */
package com.drarenor.app.json.gson;

import com.google.gson.Gson;

/**
 * 共用的Gson
 */
public class DWGsonProvider {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
