/*
 * Carries the appId, moduleId and actionId that identify a permission schema. Each must be
 * non-blank when validated, and the example test gets a bad request when moduleId is missing.
 */
package com.drarenor.data.permission.controller;

import jakarta.validation.constraints.NotBlank;

public class DWDataPermissionSchemasParameters {

	@NotBlank
	private String appId;
	@NotBlank
	private String moduleId;
	@NotBlank
	private String actionId;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getActionId() {
		return actionId;
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}
}
