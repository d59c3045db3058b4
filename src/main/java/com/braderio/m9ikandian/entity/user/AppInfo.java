/*
 * Public-field holder for one app's name, package, versions and boot flag; the two-argument
 * constructor leaves the other fields unset.
 */
package com.braderio.m9ikandian.entity.user;

public class AppInfo {
	public String appName;
	public String packageName;
	public String versionName;
	public String versionCode;
	public boolean isBoot;
	public AppInfo(){}
	public AppInfo(String appName,String packageName){
		this.appName=appName;
		this.packageName=packageName;
	}
}
