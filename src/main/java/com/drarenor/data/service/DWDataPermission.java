/*
 * Fetches a user's data permission from the IAM service and turns it into a DWUserPermission.
 * There are two lookups. The first goes by module and action id, and IAM returns the permission
 * directly. The second goes by api path: IAM returns a list of entries, and the entry whose api
 * matches is rebuilt into the permission shape. The overload taking IDWSQLOptions chooses between
 * them, reading the ids from a DWDataPermissionOption or else from the current request's headers
 * and URI. Each IAM call sends the token from the request context provider bean, and every
 * response is parsed with one lazily built Gson.
 */
package com.drarenor.data.service;

import com.dap.component.data.permission.api.DataPermissionRequestContextProvider;
import com.drarenor.app.container.exceptions.DWException;
import com.drarenor.app.container.exceptions.DWRuntimeException;
import com.drarenor.app.data.DWDataPermissionOption;
import com.drarenor.app.data.IDWSQLOptions;
import com.drarenor.app.module.spring.SpringContextUtils;
import com.drarenor.data.permission.DWRowPermissionElement;
import com.drarenor.data.permission.DWRowPermissionElementDeserializer;
import com.drarenor.data.permission.DWUserPermission;
import com.drarenor.iam.HttpResponseModel;
import com.drarenor.iam.IAMService;
import com.drarenor.iam.ServiceModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DWDataPermission {
    public static final String IAM_DATAPERMISSION_API2 = "/api/iam/v2/permission/data";
    public static final String IAM_DATAPERMISSION_API_BY_API = "/api/iam/v2/permission/data/tempuser";
    public static final String OPTION_MODULE_ID = "moduleId";
    public static final String OPTION_ACTION_ID = "actionId";
    public static final String OPTION_API = "api";
    /**
     * Read once from the Spring environment when the class loads; getAppId checks it on each use.
     */
    private static String appId = SpringContextUtils.getEnvironment().getProperty("appId");

    public static String getAppId() {
        // A missing or whitespace-only appId fails at once with a runtime exception instead of
        // sending an empty sysId to IAM.
        if(null == DWDataPermission.appId || DWDataPermission.appId.trim().isEmpty()) {
            throw new DWRuntimeException("DWDataPermission.appId is not ready, please contact DAP for this issue.");
        }
        return DWDataPermission.appId;
    }

    private static Gson customGson = null;
    /**
     * Synchronized so that concurrent first calls build only one instance. serializeNulls keeps
     * null entries when maps are written back to JSON, and the registered deserializer builds the
     * DWRowPermissionElement values inside the permission.
     */
    private static synchronized Gson getCustomGson() {
        if (customGson == null) {
            final GsonBuilder builder = new GsonBuilder().serializeNulls();
            builder.registerTypeAdapter(DWRowPermissionElement.class, new DWRowPermissionElementDeserializer());
            customGson = builder.create();
        }
        return customGson;
    }

    public static Object getDataPermission(String moduleId, String actionId) throws Exception {
        //1.get IAM variables
        DataPermissionRequestContextProvider requestContextProvider = (DataPermissionRequestContextProvider) SpringContextUtils.getBean("dataPermissionRequestContextProvider");
        Map<String,Object> profile = requestContextProvider.getProfile();
        Object userId = profile.get("userId");//get userId
        String userToken = requestContextProvider.getToken();//get userToken
        String appId = getAppId();//get appId
        //2.build param
        Map<String,Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("sysId", appId);
        params.put("moduleId",moduleId);
        params.put("actionId",actionId);
        //3.build serviceModel
        ServiceModel serviceModel = new ServiceModel();
        serviceModel.setInvokeURL(IAM_DATAPERMISSION_API2);
        serviceModel.setParams(params);
        serviceModel.setToken(userToken);
        //4.invoke iam
        HttpResponseModel iamResponseModel = (HttpResponseModel) IAMService.invoke(serviceModel);
        String iamResponseBody = iamResponseModel.getResponseBody();
        int iamResponseStatusCode = iamResponseModel.getHttpStatusCode();
        // Any status other than 200, including other 2xx codes, aborts with a checked DWException
        // carrying the status and the raw body.
        if (iamResponseStatusCode != 200) {
            String errorMessage = "IAM回傳狀態碼為:%s, 錯誤訊息為:%s";
            throw new DWException(String.format(errorMessage,iamResponseStatusCode,iamResponseBody));
        }

        //5.get IAM dataPermission
        final Gson gson = getCustomGson();

        // The body maps straight onto DWUserPermission; the declared return type is Object, but
        // the value is a DWUserPermission or null.
        return gson.fromJson(iamResponseBody, DWUserPermission.class);
    }

    public static Object getDataPermission(String api) throws Exception {
        // Stays null when no entry in the IAM list matches the given api.
        DWUserPermission result = null;

        //1.get IAM variables
        DataPermissionRequestContextProvider requestContextProvider = (DataPermissionRequestContextProvider) SpringContextUtils.getBean("dataPermissionRequestContextProvider");
        String userToken = requestContextProvider.getToken();//get userToken
        //2.build param
        Map<String,Object> params = new HashMap<>();
        //3.build serviceModel
        ServiceModel serviceModel = new ServiceModel();
        serviceModel.setInvokeURL(IAM_DATAPERMISSION_API_BY_API);
        serviceModel.setParams(params);
        serviceModel.setToken(userToken);
        //4.invoke iam
        HttpResponseModel iamResponseModel = (HttpResponseModel) IAMService.invoke(serviceModel);
        String iamResponseBody = iamResponseModel.getResponseBody();
        int iamResponseStatusCode = iamResponseModel.getHttpStatusCode();
        if (iamResponseStatusCode != 200) {
            String errorMessage = "IAM回傳狀態碼為:%s, 錯誤訊息為:%s";
            throw new DWException(String.format(errorMessage,iamResponseStatusCode,iamResponseBody));
        }

        //5.get IAM dataPermission
        final Gson gson = getCustomGson();
        // Parsed without a type token, so each entry is a plain map, and nested values come back
        // as Gson's generic maps, lists and doubles.
        List<Map<String, Object>> dataPerms = gson.fromJson(iamResponseBody, List.class);

        for (Map<String, Object> dataPerm : dataPerms) {
            //compare api
            String dataPermApi = String.valueOf(dataPerm.get("api"));
            if (!dataPermApi.equals(api)) {
                continue;
            }

            //get rowPermission (對應到DWUserPermission.getRowPermission()回傳格式)
            String dataPermRowPermissionStr = String.valueOf(dataPerm.get("rowPermission"));
            Map<String, Object> dataPermRowPermission = gson.fromJson(dataPermRowPermissionStr, Map.class);
            //get colPermission (對應到DWUserPermission.getColPermission()回傳格式)
            String dataPermColPermissionStr = String.valueOf(dataPerm.get("colPermission"));
            List<Map<String, Object>> dataPermColPermission =  gson.fromJson(dataPermColPermissionStr, List.class);

            // The entry is rebuilt as a map with superadmin false plus the two permission parts.
            // It then makes a round trip through JSON so the custom Gson can build the typed
            // DWUserPermission.
            Map<String, Object> dwUserPermissionMap = new HashMap<>();
            dwUserPermissionMap.put("superadmin", false);
            dwUserPermissionMap.put("rowPermission", dataPermRowPermission);
            dwUserPermissionMap.put("colPermission", dataPermColPermission);
            //convert to DWUserPermission
            String gsonPermissionMap = gson.toJson(dwUserPermissionMap);
            result = gson.fromJson(gsonPermissionMap, DWUserPermission.class);
            // Only the first matching entry is used.
            break;
        }
        return result;
    }

    public static DWUserPermission getDataPermission(IDWSQLOptions options) throws Exception {
        // Returns null when neither an api nor both module and action ids are available.
        DWUserPermission result = null;
        String api = null;
        String moduleId = null;
        String actionId = null;


        // An explicit DWDataPermissionOption wins, and its api, moduleId and actionId are used as
        // given, even when null.
        if(options instanceof DWDataPermissionOption dataPermOption) {
            api = dataPermOption.getApi();
            moduleId = dataPermOption.getModuleId();
            actionId = dataPermOption.getActionId();
        } else {//by default, get data permission from request context provider
            DataPermissionRequestContextProvider requestContextProvider = (DataPermissionRequestContextProvider) SpringContextUtils.getBean("dataPermissionRequestContextProvider");
            Map<String, Object> requestHeader = requestContextProvider.getRequestHeader();

            // The moduleId and actionId headers are optional; a header that is present is
            // converted with toString.
            if(requestHeader.containsKey(OPTION_MODULE_ID)) {
                moduleId = requestHeader.get(OPTION_MODULE_ID).toString();
            }

            if(requestHeader.containsKey(OPTION_ACTION_ID)) {
                actionId = requestHeader.get(OPTION_ACTION_ID).toString();
            }

            // The request URI serves as the api only when the provider allows cross-tenant access;
            // otherwise the lookup falls back to the module and action ids.
            if(requestContextProvider.getAllowCrossTenant()) {
                api = requestContextProvider.getRequestURI();
            }
        }

        // An api takes priority over the module and action ids. One leading slash is dropped, so
        // /orders/list is compared as orders/list against the api values IAM returns.
        if (api != null) {
            if (api.startsWith("/")) {
                api = api.substring(1);
            }

            result = (DWUserPermission) getDataPermission(api);
        } else if (actionId != null && moduleId != null) {
            result = (DWUserPermission) getDataPermission(moduleId, actionId);
        }

        return result;
    }

}
