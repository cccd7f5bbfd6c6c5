/*
 * Holds the update's download URL and strong-update flag, which upateDialog gets from Gson parsing
 * the saved version JSON.
 */
package com.car.pool.base.utils;

/**
 * 新版本信息: 下载地址, 是否强制更新(1 强制)
 */
public class VersionInfo {
	private String versionSrc;
	private int isStrong;

	public String getVersionSrc() {
		return versionSrc;
	}

	public void setVersionSrc(String versionSrc) {
		this.versionSrc = versionSrc;
	}

	public int getIsStrong() {
		return isStrong;
	}

	public void setIsStrong(int isStrong) {
		this.isStrong = isStrong;
	}
}
