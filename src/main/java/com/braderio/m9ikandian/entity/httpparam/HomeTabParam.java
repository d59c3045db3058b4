/*
 * The caller supplies the device and box ids. Channel type and number come from PhoneInfo, and the
 * version code comes from the app context.
 */
package com.braderio.m9ikandian.entity.httpparam;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.base.AppVersionUtil;
import com.braderio.m9ikandian.entity.PhoneInfo;

public class HomeTabParam extends BaseParam {

	private int channelNumber;
	private String channelType;
	//增加版本号上传
	private int versionCode;

	private String deviceId;

	private String boxId;

	/**
	 * Stays empty because the constructor never sets it.
	 */
	private String token = "";


	public HomeTabParam(String deviceId, String boxId) {
		this.deviceId = deviceId;
		this.boxId = boxId;
		this.channelType = PhoneInfo.mChannelType;
		// Kept as an int here, while ChannelParam turns the same value into a string.
		this.channelNumber = PhoneInfo.mChannelNum;
		this.versionCode = AppVersionUtil.getVersionCode(M9iApp.mContext);
	}

	/**
	 * Prints only deviceId and token, leaving out boxId and the channel and version fields.
	 */
	@Override
	public String toString() {
		return "HomeTabParam{" +
				"deviceId='" + deviceId + '\'' +
				", token='" + token + '\'' +
				'}';
	}
}
