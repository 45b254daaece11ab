/*
 * Holds one version name and its update type, both kept exactly as given. The tests build these
 * from the server's comma-separated list.
 */
package com.taltavik.heartmeter.vo;

/**
 * One entry of the update list: an app version and its update type (mandatory or nonmandatory).
 */
public class UpdateVO {

	private String versionName;
	private String updateType;

	public UpdateVO(String versionName, String updateType) {
		this.versionName = versionName;
		this.updateType = updateType;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getUpdateType() {
		return updateType;
	}
}
