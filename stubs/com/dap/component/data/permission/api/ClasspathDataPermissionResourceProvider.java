/*
 * Stand-in for the platform's bean "dataPermissionResourceProvider": reads the application's
 * metadata from the classpath, dataPermission/<appId>/schemas.json and dataPermission/<appId>/values.json.
 */
package com.dap.component.data.permission.api;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;

/**
 * Serves the application's data permission schemas and values as UTF-8 text from the classpath; a
 * missing file makes ClassPathResource throw an IOException.
 */
@Component("dataPermissionResourceProvider")
public class ClasspathDataPermissionResourceProvider implements DataPermissionResourceProvider {

    @Override
    public String getDataPermissionSchemasJson(String appId) throws IOException {
        return read(appId, "schemas.json");
    }

    @Override
    public String getDataPermissionValueJson(String appId) throws IOException {
        return read(appId, "values.json");
    }

    private String read(String appId, String fileName) throws IOException {
        return new ClassPathResource("dataPermission/" + appId + "/" + fileName).getContentAsString(StandardCharsets.UTF_8);
    }
}
