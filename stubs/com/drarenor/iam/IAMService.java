/*
 * Stand-in for the IAM sign-in service's client. It reaches no server: it answers from the classpath
 * file iam-permissions.json, whose object "data" holds each user permission keyed
 * <userId>/<sysId>/<moduleId>/<actionId>, and whose object "tempuser" holds, keyed by token, the list
 * of {"api", "rowPermission", "colPermission"}. Found: status 200 and that JSON; otherwise 404.
 */
package com.drarenor.iam;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class IAMService {
    private static final String PERMISSION_FILE = "/iam-permissions.json";
    private static final String API_DATA = "/api/iam/v2/permission/data";
    private static final String API_TEMPUSER = "/api/iam/v2/permission/data/tempuser";

    public static HttpResponseModel invoke(ServiceModel serviceModel) throws IOException {
        String section;
        String key;
        Map<String, Object> params = serviceModel.getParams();
        if (API_DATA.equals(serviceModel.getInvokeURL())) {
            section = "data";
            key = params.get("userId") + "/" + params.get("sysId") + "/" + params.get("moduleId") + "/" + params.get("actionId");
        } else if (API_TEMPUSER.equals(serviceModel.getInvokeURL())) {
            section = "tempuser";
            key = serviceModel.getToken();
        } else {
            return new HttpResponseModel(404, "unknown api " + serviceModel.getInvokeURL());
        }

        JsonObject permissions;
        try (InputStream in = IAMService.class.getResourceAsStream(PERMISSION_FILE);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            permissions = JsonParser.parseReader(reader).getAsJsonObject();
        }
        JsonObject entries = permissions.getAsJsonObject(section);
        JsonElement entry = entries == null || key == null ? null : entries.get(key);
        if (entry == null) {
            return new HttpResponseModel(404, "no " + section + " permission for " + key);
        }
        return new HttpResponseModel(200, entry.toString());
    }
}
