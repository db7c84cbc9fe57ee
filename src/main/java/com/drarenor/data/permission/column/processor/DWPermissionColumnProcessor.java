/*
 * Clears values a user may not see, based on column permission entries that list the allowed field
 * names. A plain object or a Map is matched by field name alone across all entries. A DWDataRow is
 * matched only against entries whose table equals the row's table name. Each unlisted field is
 * passed through desensitize, which keeps a value only when it is null or its class name is in
 * PRIMITIVE_TYPE_CLASS_NAMES, and otherwise returns null. The data is changed in place and nothing
 * is returned.
 */
package com.drarenor.data.permission.column.processor;

import com.drarenor.app.data.DWDataRow;
import com.drarenor.app.data.exceptions.ExecuteException;
import com.drarenor.data.permission.column.bo.DWColumnPermissionElement;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DWPermissionColumnProcessor {

	/**
	 * Overloads are chosen by static type, so a DWDataRow passed as Object lands here and goes
	 * through one of the branches below, not the table-aware overload.
	 */
	public static void process(Object data, List<DWColumnPermissionElement> colPermissionElements) {
		if (data instanceof Map) {
			Map<String, Object> dataMap = (Map<String, Object>) data;
			// Keys are copied first, so the loop walks a separate set while values are written
			// back into dataMap.
			Set<String> dataMapKeySet = new HashSet<>();
			for (String dataMapKey : dataMap.keySet()) {
				dataMapKeySet.add(dataMapKey);
			}
			for (String fieldName : dataMapKeySet) {
				// 若欄位名稱無在欄位權限中，則清除掉欄位的資料
				if (!isFieldInColPermission(fieldName, colPermissionElements)) {
					Object desensitizedData = desensitize(dataMap.get(fieldName));
					dataMap.put(fieldName, desensitizedData);
				}
			}
		} else {

			// 含父類別中宣告的欄位
			List<Field> fields = new ArrayList<>();
			// Walks up the class chain until getSuperclass returns null, so fields declared by
			// superclasses are cleared as well.
			for (Class<?> type = data.getClass(); type != null; type = type.getSuperclass())
				fields.addAll(Arrays.asList(type.getDeclaredFields()));
			for (Field field : fields) {
				// 若欄位名稱無在欄位權限中，則清除掉欄位的資料
				if (!field.getType().isPrimitive() && !isFieldInColPermission(field.getName(), colPermissionElements)) {
					// Opens private fields to reflection; the reflection exceptions below are
					// rethrown as ExecuteException.
					field.setAccessible(true);
					try {
						Object desensitizedData = desensitize(field.get(data));
						field.set(data, desensitizedData);
					} catch (IllegalArgumentException e) {
						throw new ExecuteException(e);
					} catch (IllegalAccessException e) {
						throw new ExecuteException(e);
					}
				}
			}
		}
	}

	public static void process(DWDataRow data, List<DWColumnPermissionElement> colPermissionElements) {
		String tableName = data.getDataTable().getName();
		Map<String, Object> dataRowData = data.getData();
		for (Map.Entry<String, Object> dataMapEntry : dataRowData.entrySet()) {
			String fieldName = dataMapEntry.getKey();
			// 若欄位名稱無在欄位權限中，則清除掉欄位的資料
			if (!isFieldInColPermission(tableName, fieldName, colPermissionElements)) {
				Object desensitizedData = desensitize(dataMapEntry.getValue());
				data.set(fieldName, desensitizedData);
			}
		}
	}

	/**
	 * 判斷欄位名稱是否存在欄位權限中，只要有一個符合則為true，若都無符合為false。
	 * @param fieldName
	 * @param colPermissionElements
	 * @return
	 */
	private static boolean isFieldInColPermission(String fieldName, List<DWColumnPermissionElement> colPermissionElements) {

		for (DWColumnPermissionElement colPermissionElement : colPermissionElements) {
			for (String colPermissionFieldName : colPermissionElement.getFields()) {
				if (colPermissionFieldName.equalsIgnoreCase(fieldName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判斷欄位名稱是否存在指定表的欄位權限中，只要有一個符合則為true，若都無符合為false。
	 * @param tableName
	 * @param fieldName
	 * @param colPermissionElements
	 * @return
	 */
	private static boolean isFieldInColPermission(String tableName, String fieldName, List<DWColumnPermissionElement> colPermissionElements) {

		for (DWColumnPermissionElement colPermissionElement : colPermissionElements) {
			// Table names compare case-sensitively while field names ignore case, so an entry for
			// table "emp" does not cover a row from table "EMP".
			if (colPermissionElement.getTable().equals(tableName)) {
				for (String colPermissionFieldName : colPermissionElement.getFields()) {
					if (colPermissionFieldName.equalsIgnoreCase(fieldName)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static Object desensitize(Object data) {
		// 資料型態是基本型態的資料則保留，若非基本型態則清空其資料
		if (data == null || PRIMITIVE_TYPE_CLASS_NAMES.contains(data.getClass().getName())) {
			// do nothing
		} else {
			data = null;
		}
		return data;

	}

	private static Set<String> PRIMITIVE_TYPE_CLASS_NAMES = new HashSet<>();

	static {
		PRIMITIVE_TYPE_CLASS_NAMES.add(boolean.class.getName());
		PRIMITIVE_TYPE_CLASS_NAMES.add(byte.class.getName());
		PRIMITIVE_TYPE_CLASS_NAMES.add(char.class.getName());
		PRIMITIVE_TYPE_CLASS_NAMES.add(double.class.getName());
		PRIMITIVE_TYPE_CLASS_NAMES.add(float.class.getName());
		PRIMITIVE_TYPE_CLASS_NAMES.add(int.class.getName());
		PRIMITIVE_TYPE_CLASS_NAMES.add(long.class.getName());
		PRIMITIVE_TYPE_CLASS_NAMES.add(short.class.getName());
	}
}
