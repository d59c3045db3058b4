/*
 * Update-check parameters set entirely by field initializers: the version code and package name
 * from M9iApp.mContext, and the channel type and number from PhoneInfo. Every value is stored as a
 * string.
 */
package com.braderio.m9ikandian.entity.httpparam;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.base.AppVersionUtil;
import com.braderio.m9ikandian.entity.PhoneInfo;

public class UpdateYkParam extends BaseParam {

	/**
	 *  versionCode/channelType/channelNum/packageName
	 */
	private String versionCode = AppVersionUtil.getVersionCode(M9iApp.mContext) + "";

	private String channelType = PhoneInfo.mChannelType;
	private String channelNum = PhoneInfo.mChannelNum + "";

	private String packageName = M9iApp.mContext.getPackageName();

	/**
	 * Prints all four fields, for example UpdateYkParam{versionCode='12', channelType='x',
	 * channelNum='5', packageName='p'}.
	 */
	@Override
	public String toString() {
		return "UpdateYkParam{" +
				"versionCode='" + versionCode + '\'' +
				", channelType='" + channelType + '\'' +
				", channelNum='" + channelNum + '\'' +
				", packageName='" + packageName + '\'' +
				'}';
	}
}
