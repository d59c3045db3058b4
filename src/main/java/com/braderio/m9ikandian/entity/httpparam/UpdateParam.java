/*
 * Update-check parameters. The caller gives the phone version, channel type and channel number,
 * and the package name comes from the app context.
 */
package com.braderio.m9ikandian.entity.httpparam;

import com.braderio.m9ikandian.common.base.M9iApp;

public class UpdateParam extends BaseParam {

	/**
	 * Never assigned, so it stays null, and toString prints it as 'null'.
	 */
	private String tvVersion;

	/**
	 * 手机程序的versioncode
	 */
	private String mVersion;

	/**
	 * 手机所属渠道号
	 */
	private String channelType;
	private int channelNumber;
	

	private String packageName;

	public UpdateParam(String mVersion, String channelType, int channelNumber) {
		this.mVersion = mVersion;
		this.channelType = channelType;
		this.channelNumber = channelNumber;
		// Taken from the app context rather than from the caller.
		this.packageName = M9iApp.mContext.getPackageName();
	}

	@Override
	public String toString() {
		return "UpdateParam{" +
				"tvVersion='" + tvVersion + '\'' +
				", mVersion='" + mVersion + '\'' +
				", channelType='" + channelType + '\'' +
				", channelNumber=" + channelNumber +
				", packageName='" + packageName + '\'' +
				'}';
	}
}
