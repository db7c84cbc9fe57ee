/*
 * Stand-in for the platform's bean "dataPermissionRequestContextProvider": answers from the current
 * HTTP request (headers token, userId, allowCrossTenant; the request URI), and runs the logic of
 * switchAppContext as it is, since the example hosts one application.
 */
package com.dap.component.data.permission.api;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Answers each call from the current request's headers: a missing header gives null, and
 * allowCrossTenant gives false unless its value is "true" in any case. Keys in getRequestHeader
 * are looked up ignoring case.
 */
@Component("dataPermissionRequestContextProvider")
public class HttpDataPermissionRequestContextProvider implements DataPermissionRequestContextProvider {

    @Autowired
    private HttpServletRequest request;

    @Value("${dataPermission.multipleAppEnv:false}")
    private boolean multipleAppEnv;

    @Override
    public String getToken() {
        return request.getHeader("token");
    }

    @Override
    public Map<String, Object> getProfile() {
        Map<String, Object> profile = new HashMap<>();
        profile.put("userId", getRequestUserId());
        return profile;
    }

    @Override
    public String getRequestUserId() {
        return request.getHeader("userId");
    }

    @Override
    public Map<String, Object> getRequestHeader() {
        Map<String, Object> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String name : Collections.list(request.getHeaderNames())) {
            headers.put(name, request.getHeader(name));
        }
        return headers;
    }

    @Override
    public boolean getAllowCrossTenant() {
        return Boolean.parseBoolean(request.getHeader("allowCrossTenant"));
    }

    @Override
    public String getRequestURI() {
        return request.getRequestURI();
    }

    @Override
    public boolean isMultipleAppEnv() {
        return multipleAppEnv;
    }

    @Override
    public <T> T switchAppContext(String appId, Callable<T> logic) throws Exception {
        return logic.call();
    }
}
