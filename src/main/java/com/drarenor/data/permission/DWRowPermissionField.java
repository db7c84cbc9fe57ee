/*
 * Leaf node that tests one field of a data item, or renders one column condition, using filterType
 * as the operator and getFilterValue as the operand list. In memory the value is read from a Map
 * by case-insensitive key, or from a POJO by reflection over its class hierarchy, then passed to
 * DWPermissionOperatorProcessor.execute. For SQL and query output,
 * DWPermissionTableAndFieldProcessor builds the column name and the values pass through
 * DWPermissionFilterValueProcessorChain before DWPermissionOperatorProcessor renders them. A field
 * the option rejects is skipped: it matches every item and contributes empty output.
 */
package com.drarenor.data.permission;

import com.drarenor.app.dao.DWQueryCondition;
import com.drarenor.app.dao.DWSqlInfo;
import com.drarenor.data.permisson.row.processor.DWPermissionFilterValueProcessorChain;
import com.drarenor.data.permisson.row.processor.DWPermissionTableAndFieldProcessor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * leven-data 行级权限字段类型处理
 */
public abstract class DWRowPermissionField<T> extends DWRowPermissionBase<T> {
    private static Log log = LogFactory.getLog(DWRowPermissionField.class);

    @Override
    protected <T> List<T> filterCore(List<? extends Object> datas, DWRowPermissionMatchOption option) {
        List<Object> result = new ArrayList<>();
        for (Object data : datas) {
            // Goes back through the public isMatch, which leaves the already non-null option
            // unchanged; input order is kept and datas must not be null.
            if (isMatch(data, option)) {
                result.add(data);
            }
        }
        return (List<T>)result;
    }

    @Override
    protected boolean isMatchCore(Object data, DWRowPermissionMatchOption option) {
        if (data == null) {
            // A null item never matches, and this is decided before the filter field is checked.
            return false;
        }

        // 异常情况下，不应该过滤，强制返回成功以达到跳过的目的
        if (option != null && !option.isValidFilterField(filterField)) {
            log.warn("User row permission contains invalid filter filed '" + filterField + "', it could casue unexpected match result!");
            // A rejected field counts as satisfied: inside an AND group it excludes no rows, and
            // inside an OR group it makes the whole group match.
            return true;
        }

        // 支持 Map 对象
        if (data instanceof Map) {
            // Any Map takes this path, including a POJO that implements Map; keys must be Strings,
            // since each key is compared with equalsIgnoreCase.
            return mapObjectCompareValue((Map)data, option);
        } else {
            // 支持 POJO 对象，反射比较
            try {
                return reflectionCompareValue(data, option);
            } catch (Exception e) {
                // Every failure on the reflection path, including its unknown-field
                // IllegalArgumentException, arrives wrapped in a RuntimeException, whereas the Map
                // path throws that IllegalArgumentException directly.
                throw new RuntimeException("isMatch failed!", e);
            }
        }
    }

    private boolean mapObjectCompareValue(Map<String, Object> data, DWRowPermissionMatchOption option) {
        // getRealDataField translates the permission's table and field into the key looked up in
        // the data, so the data key can differ from filterField.
        String conversionLookupKey = option == null ? filterField : option.getRealDataField(filterTable, filterField);
        // If the map holds two keys differing only in case, whichever the key set yields first is
        // used; for a HashMap that order is unspecified.
        Optional<String> result = data.keySet().stream().filter(key -> key.equalsIgnoreCase(conversionLookupKey)).findFirst();
        if (!result.isPresent()) {
            throw new IllegalArgumentException("Unknown field '" + filterField + "' in data!");
        }

        String actualMapKey = result.get();
        Object actualValue = data.get(actualMapKey);
        // filterType is resolved by name on every call, and the filter values are fetched again
        // for each item.
        return DWPermissionOperatorProcessor.execute(actualValue, filterType, getFilterValue(option));
    }

    private boolean reflectionCompareValue(Object data, DWRowPermissionMatchOption option) throws Exception {
        String conversionLookupKey = option == null ? filterField : option.getRealDataField(filterTable, filterField);
        Field targetField = null;

        // 检查字段是否存在，含父类中声明的字段
        List<Field> fields = new ArrayList<>();
        // Walks from the runtime class up through every superclass, subclass fields first, so on a
        // name clash the most derived field wins; Object contributes no fields.
        for (Class<?> type = data.getClass(); type != null; type = type.getSuperclass())
            fields.addAll(Arrays.asList(type.getDeclaredFields()));
        for (Field field : fields) {
            // Case-insensitive comparison, e.g. lookup key userid finds a field named userId.
            if (field.getName().equalsIgnoreCase(conversionLookupKey)) {
                targetField = field;
                break;
            }
        }

        // 没找到指定字段，报错
        if (targetField == null) {
            throw new IllegalArgumentException("Unknown field '" + filterField + "' in data!");
        }

        // 获取私有字段
        targetField.setAccessible(true);
        // setAccessible above allows reading private fields; Field.get boxes a primitive value
        // before it is compared.
        Object actualValue = targetField.get(data);
        return DWPermissionOperatorProcessor.execute(actualValue, filterType, getFilterValue(option));
    }

    @Override
    public DWSqlInfo getSQLCore(DWRowPermissionMatchOption option) {
        // Rejected field yields empty SQL, which DWRowPermissionGroup skips, so no stray AND/OR
        // separator is emitted.
        if (!option.isValidFilterField(filterField))
            return new DWSqlInfo("", new ArrayList<>());
        // The processor receives both the option and this node, giving it access to filterTable
        // and filterField when it builds the column name.
        String processedFieldName = DWPermissionTableAndFieldProcessor.processTableAndField(option, this);
        List<T> filterValues = getFilterValue(option);
        // Raw filter values pass through the processor chain before rendering; the result is cast
        // unchecked back to List<T>.
        List<T> convertedFilterValues = (List<T>)DWPermissionFilterValueProcessorChain.processFilterValue(option, this, filterValues);
        return DWPermissionOperatorProcessor.getSQL(processedFieldName, filterType, convertedFilterValues, option);
    }

    @Override
    public String getSQLContainValuesCore(DWRowPermissionMatchOption option) {
        if (!option.isValidFilterField(filterField))
            return "";
        String processedFieldName = DWPermissionTableAndFieldProcessor.processTableAndField(option, this);
        List<T> filterValues = getFilterValue(option);
        List<T> convertedFilterValues = (List<T>)DWPermissionFilterValueProcessorChain.processFilterValue(option, this, filterValues);
        return DWPermissionOperatorProcessor.getSQLContainValues(processedFieldName, filterType, convertedFilterValues, option);
    }

    @Override
    public DWQueryCondition getQueryConditionCore(DWRowPermissionMatchOption option) {
        // Rejected field yields a condition with no field added, which a parent group leaves out.
        if (!option.isValidFilterField(filterField))
            return new DWQueryCondition();
        String processedFieldName = DWPermissionTableAndFieldProcessor.processTableAndField(option, this);
        List<T> filterValues = getFilterValue(option);
        List<T> convertedFilterValues = (List<T>)DWPermissionFilterValueProcessorChain.processFilterValue(option, this, filterValues);
        return DWPermissionOperatorProcessor.getQueryInfo(processedFieldName, filterType, convertedFilterValues, option);
    }
}
