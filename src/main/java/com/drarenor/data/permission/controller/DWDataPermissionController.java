/*
 * Serves two JSON endpoints for data-permission metadata: the schemas of a module action, and the
 * selectable values of one field. Both come from the injected IDWDataPermissionMetadataProvider.
 * Each request runs through processBusiness, which switches to the requested app's context when
 * the environment hosts several apps. The provider's JSON is then localized from the
 * Accept-Language header: a "name_<language>" key, with hyphens turned into underscores, supplies
 * "name" when present, and each endpoint trims other keys in its own way.
 */
package com.drarenor.data.permission.controller;

import com.dap.component.data.permission.api.DataPermissionRequestContextProvider;
import com.drarenor.app.json.gson.DWGsonProvider;
import com.drarenor.app.module.spring.SpringContextUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.Valid;

import java.util.Objects;
import java.util.concurrent.Callable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@RestController
@Validated
public class DWDataPermissionController {

	@Autowired
	private IDWDataPermissionMetadataProvider metadataProvider;

	Gson gson = DWGsonProvider.getGson();

	static final String KEY_NAME = "name";
	static final String KEY_NAME_ = "name_";
	static final String KEY_ID = "id";
	static final String KEY_ITEMS = "items";
	static final String KEY_FIELDS = "fields";
	static final String KEY_DATA_TYPE = "dataType";
	static final String KEY_DATA_SOURCE = "dataSource";
	static final String KEY_FILTER_TYPE = "filterType";

	@GetMapping(value = "/dataPermission/schemas", produces = MediaType.APPLICATION_JSON_VALUE)
	public String getSchemas(@Valid @ModelAttribute DWDataPermissionSchemasParameters parameters) throws Exception {

		// The provider call sits inside the lambda so that it runs within whatever app context
		// processBusiness sets up.
		return this.processBusiness(parameters.getAppId(), () -> {
			String schemas = metadataProvider.getSchema(parameters);

			return getSchemasWithAcceptLanguage(schemas);
		});
	}

	@PostMapping(value = "/dataPermission/values", produces = MediaType.APPLICATION_JSON_VALUE)
	public String getValues(@Valid @RequestBody DWDataPermissionValuesParameters parameters) throws Exception {

		return this.processBusiness(parameters.getAppId(), () -> {
			String values = metadataProvider.getValues(parameters);

			return getValuesWithAcceptLanguage(values);
		});
	}

	/**
	 * 根據 "Accept-Language_" 將 JsonArray 非預期名稱的欄位剔除
	 *
	 * @param jsonString
	 * @return
	 */
	private String getSchemasWithAcceptLanguage(String jsonString) {

		// 取得語系
		String language = getLanguage();

		// 無此模組或作業時，提供者回傳null，視為無schema
		JsonArray jsonArray = jsonString == null ? new JsonArray() : JsonParser.parseString(jsonString).getAsJsonArray();

		// The result is rebuilt rather than edited, so only id, name and fields survive at the
		// schema level. Each schema object is expected to hold id, fields, and a name or the
		// localized name key.
		JsonArray filteredJsonArray = filterJsonArrayByLanguage(jsonArray, language);

		return gson.toJson(filteredJsonArray);
	}

	/**
	 * 根據 "Accept-Language_" 將 JsonObject 非預期名稱的欄位剔除
	 *
	 * @param jsonString
	 * @return
	 */
	private String getValuesWithAcceptLanguage(String jsonString) {
		JsonObject root = gson.fromJson(jsonString, JsonObject.class);
		JsonArray items = root.getAsJsonArray(KEY_ITEMS);

		if (items != null) {
			// For example, the header zh-TW gives nameKey "name_zh_TW". An item with that key gets
			// its value copied into "name"; an item without it keeps its existing "name".
			String nameKey = KEY_NAME_ + getLanguage();
			for (JsonElement itemElement : items) {
				JsonObject item = itemElement.getAsJsonObject();
				// The copy must happen before the removeIf below, because that step deletes every
				// name_ key, including the one just read.
				if (item.has(nameKey)) {
					item.addProperty(KEY_NAME, item.get(nameKey).getAsString());
				}
				// 移除所有以 "name_" 開頭的鍵，包括 "name_zh_cn" 或 "name_en" 等
				item.entrySet().removeIf(entry -> entry.getKey().startsWith(KEY_NAME_));
			}
		}
		return gson.toJson(root);
	}

	/**
	 * 從請求標頭 Accept-Language 取得語系，並將 "-" 替換為 "_"，無請求或無標頭時回傳空字串
	 *
	 * @return
	 */
	private String getLanguage() {
		String language = null;
		// RequestContextHolder returns null when no request is bound to the current thread, which
		// is why attributes is checked before use.
		ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
		if (Objects.nonNull(attributes)) {
			HttpServletRequest request = attributes.getRequest();
			language = request.getHeader("Accept-Language");
		}
		if (Objects.isNull(language)) {
			language = "";
		}

		// With no header the language is empty, so lookups use the key "name_" and fall back to
		// plain "name" unless an object has a literal "name_" key.
		language = language.replace("-", "_");
		return language;
	}

	private JsonArray filterJsonArrayByLanguage(JsonArray jsonArray, String language) {
		JsonArray resultArray = new JsonArray();

		for (JsonElement element : jsonArray) {
			JsonObject originalObj = element.getAsJsonObject();

			// 創建新的對象，只保留 id 並處理 name
			JsonObject newObj = new JsonObject();
			// Each element must be a JSON object with an id; a missing id fails here with an
			// exception.
			newObj.addProperty(KEY_ID, originalObj.get(KEY_ID).getAsString());

			// 選擇正確的名字欄位
			String nameKey = KEY_NAME_ + language;
			if (originalObj.has(nameKey)) {
				newObj.addProperty(KEY_NAME, originalObj.get(nameKey).getAsString());
			} else {
				// The fallback needs a plain name key whenever the localized one is absent.
				newObj.addProperty(KEY_NAME, originalObj.get(KEY_NAME).getAsString());
			}

			// 處理 fields 字段
			JsonArray fields = originalObj.getAsJsonArray(KEY_FIELDS);
			JsonArray filteredFields = filterFields(fields, language);
			newObj.add(KEY_FIELDS, filteredFields);
			resultArray.add(newObj);
		}

		return resultArray;
	}

	private static JsonArray filterFields(JsonArray fieldsJsonArray, String language) {
		JsonArray filteredFieldsArray = new JsonArray();

		for (JsonElement fieldElement : fieldsJsonArray) {
			JsonObject fieldObj = fieldElement.getAsJsonObject();
			JsonObject newFieldObj = new JsonObject();

			// 處理 id 和 dataType, dataSource 字段
			newFieldObj.addProperty(KEY_ID, fieldObj.get(KEY_ID).getAsString());

			// 選擇正確的名稱欄位
			String nameKey = KEY_NAME_ + language;
			if (fieldObj.has(nameKey)) {
				newFieldObj.addProperty(KEY_NAME, fieldObj.get(nameKey).getAsString());
			} else {
				newFieldObj.addProperty(KEY_NAME, fieldObj.get(KEY_NAME).getAsString());
			}

			// Only id, name, dataType and, when present, dataSource and filterType are copied.
			// dataType is required; the other two are optional.
			newFieldObj.addProperty(KEY_DATA_TYPE, fieldObj.get(KEY_DATA_TYPE).getAsString());
			if (fieldObj.has(KEY_DATA_SOURCE)) {
				newFieldObj.addProperty(KEY_DATA_SOURCE, fieldObj.get(KEY_DATA_SOURCE).getAsString());
			}

			// 處理 filterType 字段
			if (fieldObj.has(KEY_FILTER_TYPE)) {
				// filterType is copied as a JSON element, so it may be an object or an array,
				// unlike the other values, which are read as strings.
				newFieldObj.add(KEY_FILTER_TYPE, fieldObj.get(KEY_FILTER_TYPE));
			}

			// 將處理後的字段加入到結果集中
			filteredFieldsArray.add(newFieldObj);
		}

		return filteredFieldsArray;
	}

	private String processBusiness(String appId, Callable<String> businessLogic) throws Exception {
		DataPermissionRequestContextProvider dataPermReqContextProvider = (DataPermissionRequestContextProvider) SpringContextUtils
				.getBean("dataPermissionRequestContextProvider");

		// The context-provider bean is looked up by name on every request. In a single-app
		// environment the logic runs directly and appId is not used.
		if (dataPermReqContextProvider.isMultipleAppEnv()) {
			return dataPermReqContextProvider.switchAppContext(appId, businessLogic);
		} else {
			return businessLogic.call();
		}
	}
}
