/*
 * Gson adapter that picks the concrete row-permission class from the keys of a JSON object, so a
 * tree of elements can be read through the interface type. Serialization delegates to the runtime
 * class so each subclass's own fields are written.
 */
package com.drarenor.data.permission;

import com.drarenor.data.permission.row.bo.DWRowPermissionListFilterValue;
import com.drarenor.data.permission.row.bo.DWRowPermissionMapFilterValue;
import com.drarenor.data.permission.row.bo.DWRowPermissonSingleFilterValue;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * leven-data 行级权限根元素序列化和反序列化
 */
public class DWRowPermissionElementDeserializer implements JsonSerializer<DWRowPermissionElement>,
        JsonDeserializer<DWRowPermissionElement> {

    @Override
    public JsonElement serialize(DWRowPermissionElement src, Type typeOfSrc, JsonSerializationContext context) {
        // Passing src.getClass() instead of typeOfSrc makes Gson write the concrete subclass's
        // fields rather than only what the interface type exposes.
        return context.serialize(src, src.getClass());
    }

    @Override
    public DWRowPermissionElement deserialize(JsonElement json, Type typeOfT,
                                              JsonDeserializationContext context) throws JsonParseException {
        // Gson throws IllegalStateException here if the element is not a JSON object, e.g. a bare
        // string or array.
        JsonObject jsonObject = json.getAsJsonObject();
        boolean hasFilterField = jsonObject.has("filterField");
        boolean hasFilterType = jsonObject.has("filterType");

        // 1. 同时有 filterField 与 filterType 表示该节点是字段权限类型，按过滤值的类型区分
        if (hasFilterField && hasFilterType) {
            // A missing filterValue makes get return null, which fails both instanceof checks, so
            // such a node falls through to the single-value class; e.g.
            // {"filterField":"a","filterType":"="} becomes DWRowPermissonSingleFilterValue.
            if (jsonObject.get("filterValue") instanceof JsonArray) {
                // 1.1 过滤值为数组
                return context.deserialize(jsonObject, DWRowPermissionListFilterValue.class);
            } else if (jsonObject.get("filterValue") instanceof JsonObject) {
                // 1.2 过滤值为 json 对象
                return context.deserialize(jsonObject, DWRowPermissionMapFilterValue.class);
            } else {
                // 1.3 普通的字段权限
                return context.deserialize(jsonObject, DWRowPermissonSingleFilterValue.class);
            }
        } else {
            // 2. 并非字段权限节点，有 filterType 表示AND/OR组节点，否则表示空节点
            if (hasFilterType) {
                // filterType without filterField means a group node, whatever its filterValue
                // holds.
                return context.deserialize(jsonObject, DWRowPermissionGroup.class);
            } else {
                // Neither key present, or only filterField present: treated as an empty node.
                return context.deserialize(jsonObject, DWRowPermissionEmpty.class);
            }
        }
    }
}
