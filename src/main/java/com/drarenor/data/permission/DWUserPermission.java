/*
 * Wraps one user's row permission and column permissions, with a superadmin flag that bypasses
 * every row check. getRowPermission returns a delegating element. For a superadmin it gives
 * unrestricted results; otherwise it forwards each call, with its option, to the stored row
 * permission.
 */
package com.drarenor.data.permission;

import com.drarenor.app.dao.DWQueryCondition;
import com.drarenor.app.dao.DWSqlInfo;
import com.drarenor.data.permission.column.bo.DWColumnPermissionElement;

import java.util.Collections;
import java.util.List;

public class DWUserPermission {

	// 是否為超級使用者（擁有所有權限）
	private boolean superadmin = false;
	private DWRowPermissionElement rowPermission;
	private List<DWColumnPermissionElement> colPermission;

	/**
	 * 是否為超級使用者
	 *
	 * @return boolean
	 */
	public boolean isSuperadmin() {
		return superadmin;
	}

	/**
	 * 判斷自己是否有資料，超級使用者一定有資料
	 *
	 * @return
	 */
	public boolean hasData() {
		// A null row permission counts as no data, the same as a DWRowPermissionEmpty; superadmin
		// overrides both.
		return this.isSuperadmin() || (rowPermission != null && !(rowPermission instanceof DWRowPermissionEmpty));
	}

	// 行權限
	public DWRowPermissionElement getRowPermission() {
		// Stores an empty permission in place of null, so the delegating calls below never
		// dereference a null field.
		if (rowPermission == null) {
			this.rowPermission = new DWRowPermissionEmpty();
		}

		// A new wrapper is built on each call. It reads superadmin and rowPermission from this
		// object at call time rather than capturing them, so later changes show through any
		// wrapper already handed out.
		return new DWRowPermissionElement() {
			@Override
			public DWSqlInfo getSQL(DWRowPermissionMatchOption option) {
				// For a superadmin the SQL is empty with an empty parameter list, meaning no
				// restriction is added.
				if (DWUserPermission.this.superadmin) {
					return new DWSqlInfo("", Collections.emptyList());
				} else {
					return DWUserPermission.this.rowPermission.getSQL(option);
				}
			}

			@Override
			public String getSQLContainValues(DWRowPermissionMatchOption option) {
				if (DWUserPermission.this.superadmin) {
					return "";
				} else {
					return DWUserPermission.this.rowPermission.getSQLContainValues(option);
				}
			}

			@Override
			public DWQueryCondition getQueryCondition(DWRowPermissionMatchOption option) {
				if (DWUserPermission.this.superadmin) {
					return new DWQueryCondition();
				} else {
					return DWUserPermission.this.rowPermission.getQueryCondition(option);
				}
			}

			@Override
			public <T> List<T> filter(List<? extends Object> datas) {
				if (DWUserPermission.this.superadmin) {
					// A superadmin gets the same input list back unfiltered, with the element type
					// only cast.
					return (List<T>) datas;
				} else {
					return DWUserPermission.this.rowPermission.filter(datas);
				}
			}

			@Override
			public <T> List<T> filter(List<?> datas, DWRowPermissionMatchOption option) {
				if (DWUserPermission.this.superadmin) {
					return (List<T>) datas;
				} else {
					return DWUserPermission.this.rowPermission.filter(datas, option);
				}
			}

			@Override
			public boolean isMatch(Object data) {
				if (DWUserPermission.this.superadmin) {
					return true;
				} else {
					return DWUserPermission.this.rowPermission.isMatch(data);
				}
			}

			@Override
			public boolean isMatch(Object data, DWRowPermissionMatchOption option) {
				if (DWUserPermission.this.superadmin) {
					return true;
				} else {
					return DWUserPermission.this.rowPermission.isMatch(data, option);
				}
			}
		};
	}

	public List<DWColumnPermissionElement> getColumnPermission() {
		return colPermission;
	}
}
