/*
 * Holds the app's name, share home page address and storage folder name as mutable fields; each
 * starts null until its setter runs, and both share classes read them.
 */
package com.dortelio.base.config;

public class AppInfo {
	private String appName = null;
	private String homeUrl = null;				// 分享出去时需要的首页地址
	private String storageFolder = null;			// 存储文件的目录名称
	
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getHomeUrl() {
		return homeUrl;
	}
	public void setHomeUrl(String homeUrl) {
		this.homeUrl = homeUrl;
	}
	public String getStorageFolder() {
		return storageFolder;
	}
	public void setStorageFolder(String storageFolder) {
		this.storageFolder = storageFolder;
	}
	
}
