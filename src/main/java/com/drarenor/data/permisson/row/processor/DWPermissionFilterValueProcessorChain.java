/*
 * Picks the filter values for a row permission by asking processors in order and returning the
 * result of the first one that matches. Processors supplied by the match option are tried before
 * the built-in list, so a caller's processor can take over cases such as @currentUser. If none
 * match, the original filterValues are returned unchanged.
 */
package com.drarenor.data.permisson.row.processor;

import com.drarenor.data.permission.DWRowPermissionBase;
import com.drarenor.data.permission.DWRowPermissionMatchOption;
import com.drarenor.data.permission.row.filtervalue.DWPermissionFilterValueCurrentUser;
import com.drarenor.data.permission.row.filtervalue.IDWPermissionFilterValueProcessor;

import java.util.ArrayList;
import java.util.List;

public class DWPermissionFilterValueProcessorChain {
    /**
     * Built-in fallback processors, filled once when the class loads and shared by every call.
     */
    private static List<IDWPermissionFilterValueProcessor> processors =new ArrayList<>();
    static {
        processors.add(new DWPermissionFilterValueCurrentUser());
    }
    public static List<?> processFilterValue(DWRowPermissionMatchOption option, DWRowPermissionBase<?> rowPermission,List<?> filterValues){
        for (IDWPermissionFilterValueProcessor optionProcessor : option.getFieldValueProcessor()) {
            if(optionProcessor.isMatch(option,rowPermission)){
                return optionProcessor.process(option,rowPermission);
            }
        }
        for (IDWPermissionFilterValueProcessor processor : processors) {
            if(processor.isMatch(option,rowPermission)){
                return processor.process(option,rowPermission);
            }
        }
        return filterValues;
    }
}
