/*
 * Implements the metadata provider by reading an app's data-permission JSON documents from the
 * dataPermissionResourceProvider bean and walking them by key. getSchema descends through moduleId
 * then actionId and expects a list there. getValues descends through moduleId, actionId, tableName
 * and fieldName, then pages the list it finds. Both use the recursive getDetailWithType, which
 * matches keys case-insensitively and reports a miss through a callback that builds the log
 * message from the key index and a status code. Failures are logged and turned into a null result
 * rather than thrown.
 */
package com.drarenor.data.permission.controller;

import com.dap.component.data.permission.api.DataPermissionResourceProvider;
import com.drarenor.app.json.gson.DWGsonProvider;
import com.drarenor.app.module.spring.SpringContextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Component;

@Component
public class DWDataPermissionMetadataJsonFileProvider implements IDWDataPermissionMetadataProvider {

	// 日志
	private static Log log = LogFactory
			.getLog(DWDataPermissionMetadataJsonFileProvider.class);

	@Override
	public String getSchema(DWDataPermissionSchemasParameters parameters) {
		String moduleId = parameters.getModuleId();
		String actionId = parameters.getActionId();

		// Order matters: index 0 is looked up in the document root and index 1 inside the module's
		// object.
		String[] searchKeys = new String[] { moduleId, actionId };

		List<Object> targetActionSchemasList = null;
		try {
			DataPermissionResourceProvider resourceProvider = (DataPermissionResourceProvider) SpringContextUtils
					.getBean("dataPermissionResourceProvider");
			String fileContent = resourceProvider.getDataPermissionSchemasJson(parameters.getAppId());

			Map<String, Object> metaDataList = (Map<String, Object>) DWGsonProvider.getGson()
					.fromJson(fileContent, Map.class);
			// The callback receives the failing key's index and a status: 0x0 means the key was
			// not found, 0x1 means the value at a non-final key is not an object, and 0x2 means
			// the value at the final key is not a list. With two keys, 0x1 can arise only at index
			// 0, which is the one case given a message.
			targetActionSchemasList = getDetailWithType(metaDataList, searchKeys,
					(keyIndex, status) -> {
						String errorMessage = "Unknown Error!";
						switch (status) {
						case 0x0:// Not Found
							if (keyIndex == 0) {// moduleId not found
								errorMessage = String.format(
										"DWDataPermissionMetadataJsonFileProvider.getSchema moduleId=%s not found!",
										moduleId);
							} else if (keyIndex == 1) {// actionId not found
								errorMessage = String.format(
										"DWDataPermissionMetadataJsonFileProvider.getSchema actionId=%s not found!",
										actionId);
							}
							break;

						case 0x1:// Not Json Object Format
							if (keyIndex == 0) {// moduleId not Json Object
								errorMessage = String.format(
										"DWDataPermissionMetadataJsonFileProvider.getSchema moduleId=%s is not json object format!",
										moduleId);
							}
							break;
						case 0x2:
							// action list must be json array format
							errorMessage = String.format(
									"DWDataPermissionMetadataJsonFileProvider.getSchema failed, moduleId=%s actionId=%s is not json array format!",
									moduleId, actionId);
							break;
						}
						return errorMessage;
					});
		} catch (Exception e) {
			// Bean lookup, parsing and search failures land here. The method then returns null,
			// which getSchemasWithAcceptLanguage in the controller turns into an empty array.
			log.error("DWDataPermissionMetadataJsonFileProvider.getSchema failed!", e);
		}

		return targetActionSchemasList == null ? null
				: DWGsonProvider.getGson().toJson(targetActionSchemasList);
	}

	@Override
	public String getValues(DWDataPermissionValuesParameters parameters) {
		String moduleId = parameters.getModuleId();
		String actionId = parameters.getActionId();
		String tableName = parameters.getTableName();
		String fieldName = parameters.getFieldName();

		// Each key is looked up one level deeper than the one before it: module, action, table,
		// then field.
		String[] searchKeys = new String[] { moduleId, actionId, tableName, fieldName };

		List<Object> targetFieldValuesList = null;
		try {
			DataPermissionResourceProvider resourceProvider = (DataPermissionResourceProvider) SpringContextUtils
					.getBean("dataPermissionResourceProvider");
			String fileContent = resourceProvider.getDataPermissionValueJson(parameters.getAppId());

			Map<String, Object> metaDataList = (Map<String, Object>) DWGsonProvider.getGson()
					.fromJson(fileContent, Map.class);

			// With four keys, 0x1 can occur at indices 0 to 2 and 0x2 only at index 3, and each of
			// those cases has its own message.
			targetFieldValuesList = getDetailWithType(metaDataList, searchKeys,
					(keyIndex, status) -> {
						String errorMessage = "Unknown Error!";
						switch (status) {
						case 0x0:// Not Found
							if (keyIndex == 0) {// moduleId not found
								errorMessage = String.format(
										"DWDataPermissionMetadataJsonFileProvider.getValues moduleId=%s not found!",
										moduleId);
							} else if (keyIndex == 1) {// actionId not found
								errorMessage = String.format(
										"DWDataPermissionMetadataJsonFileProvider.getValues actionId=%s not found!",
										actionId);
							} else if (keyIndex == 2) {// tableName not found
								errorMessage = String.format(
										"DWDataPermissionMetadataJsonFileProvider.getValues tableName=%s not found!",
										tableName);
							} else if (keyIndex == 3) {// fieldName not found
								errorMessage = String.format(
										"DWDataPermissionMetadataJsonFileProvider.getValues fieldName=%s not found!",
										fieldName);
							}
							break;

						case 0x1:// Not Json Object Format
							if (keyIndex == 0) {// moduleId not Json Object
								// Format
								errorMessage = String.format(
										"DWDataPermissionMetadataJsonFileProvider.getValues moduleId=%s is not json object format!",
										moduleId);
							} else if (keyIndex == 1) {// actionId not Json
								// Object Format
								errorMessage = String.format(
										"DWDataPermissionMetadataJsonFileProvider.getValues actionId=%s is not json object format!",
										actionId);
							} else if (keyIndex == 2) {// tableName not Json
								// Object Format
								errorMessage = String.format(
										"DWDataPermissionMetadataJsonFileProvider.getValues tableName=%s is not json object format!",
										tableName);

							}
							break;
						case 0x2:
							// action list must be json array format
							errorMessage = String.format(
									"DWDataPermissionMetadataJsonFileProvider.getValues failed, moduleId=%s actionId=%s tableName=%s fieldName=%s is not json array format!",
									moduleId, actionId, tableName, fieldName);
							break;
						}
						return errorMessage;
					});
		} catch (Exception e) {
			log.error("DWDataPermissionMetadataJsonFileProvider.getValues failed!", e);
		}

		// The result always gets total and items entries, even when the lookup failed; total is
		// then 0 and items is put with a null value.
		Map<String, Object> finalResult = new HashMap<String, Object>();
		int totalCount = 0;
		List<Object> pageData = null;
		if (targetFieldValuesList != null) {
			// total counts the whole list, not just the page.
			totalCount = targetFieldValuesList.size();

			int pageSize = parameters.getPageSize();
			int pageNumber = parameters.getPageNum();

			// pageSize不可小於零，小於零的值將被設定為0；pageNum從1起算，小於1的值將被設定為1
			if (pageSize < 0) {
				pageSize = 0;
			}
			if (pageNumber < 1) {
				pageNumber = 1;
			}

			// 要取得 subList 的 fromIndex
			int pageStartIndex = (pageNumber - 1) * pageSize;
			// 要取得 subList 的 toIndex
			int pageToIndex = pageStartIndex + pageSize;

			// With 25 values, pageSize 10 and pageNum 3, start is 20 and end is 30, clamped to 25,
			// so items holds entries 20 to 24 and total is 25. pageNum 4 gives start 30, past the
			// last index 24, so items stays null while total is still 25. An empty list also
			// yields null items, since its last index is -1.
			if (pageStartIndex <= targetFieldValuesList.size() - 1) {
				// toIndex 若大於 list size，為避免exception，將toIndex設定為list的size
				if (pageToIndex > targetFieldValuesList.size()) {
					pageToIndex = targetFieldValuesList.size();
				}

				// subList returns a view backed by the parsed list, which is serialized right away
				// below.
				pageData = targetFieldValuesList.subList(pageStartIndex, pageToIndex);
			}
		}

		finalResult.put("total", totalCount);
		finalResult.put("items", pageData);

		return DWGsonProvider.getGson().toJson(finalResult);
	}

	/**
	 * 根據指定的 searchKeys 搜尋目標資料，本題搜尋起始層數為0, <br>
	 * 例如有指定searchKeys = {moduleId, actionId, tableName, fieldName}, <br>
	 * 則會從data中搜尋moduleId的值做為下一個搜尋，在下一層以此類推直至fieldName值，並根據fieldName指向的值做為搜尋結果回傳
	 *
	 * @param data
	 *            要搜尋的資料，其型態必為 Map 型態
	 * @param searchKeys
	 * @param errorMessageProvider
	 *            錯誤訊息提供者
	 * @return
	 */
	private List<Object> getDetailWithType(Map<String, Object> data, String[] searchKeys,
			BiFunction<Integer, Byte, String> errorMessageProvider) {
		return this.getDetailWithType(data, searchKeys, 0, errorMessageProvider);
	}

	/**
	 * 迭代回圈將所有data搜尋對應名稱的node，並搜尋其下一個key值，直至結束
	 *
	 * @param data
	 * @param searchKeys
	 * @param searchIndex
	 * @param errorMessageProvider
	 * @return
	 */
	private List<Object> getDetailWithType(Map<String, Object> data, String[] searchKeys,
			int searchIndex, BiFunction<Integer, Byte, String> errorMessageProvider) {

		// 取得目標
		String targetKey = searchKeys[searchIndex];

		// 搜尋目標Key
		Map.Entry<String, Object> targetDetailItem = data.entrySet().stream()
				.filter(item -> targetKey.equalsIgnoreCase(item.getKey())).findFirst().orElse(null);
		// Keys match ignoring case, and the first match in the map's iteration order wins. Keys
		// that differ only in case resolve to whichever comes first.
		if (targetDetailItem == null) {
			// A missing key is logged at warn level, while the wrong value shapes below are logged
			// as errors.
			log.warn(errorMessageProvider.apply(searchIndex, (byte) 0x0));
			return null;
		}

		// 取得目標值
		Object targetDetail = targetDetailItem.getValue();
		// At the final key a list is the only accepted value; any other value there, a map
		// included, is reported with status 0x2.
		if (searchIndex == (searchKeys.length - 1)) {// 當前key值為最底層的meta
			// 若為List表示符合預期，為OK
			if (targetDetail instanceof List) {
				return (List<Object>) targetDetail;
			} else {
				log.error(errorMessageProvider.apply(searchIndex, (byte) 0x2));
				return null;
			}
		} // 當前key值非最底層的meta，判斷targetDetail是否為Map型式，並進入下一層搜尋
		else if (targetDetail instanceof Map) {
			// Recurses one level deeper. The depth is bounded by searchKeys.length, because the
			// final-index check above stops the descent.
			return this.getDetailWithType((Map<String, Object>) targetDetail,
					searchKeys, ++searchIndex, errorMessageProvider);
		} else {
			log.error(errorMessageProvider.apply(searchIndex, (byte) 0x1));
			return null;
		}
	}

}
