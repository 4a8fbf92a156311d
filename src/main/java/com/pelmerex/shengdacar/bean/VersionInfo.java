/*
 * Holder for an update check: whether an update is needed, the download address, a description and
 * the version string.
 */
package com.pelmerex.shengdacar.bean;

/**
 * 版本更新信息
 */
public class VersionInfo {
	private boolean needUpdate;
	private String downloadUrl;
	private String description;
	private String version;

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
