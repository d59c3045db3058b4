/*
 * Builds request parameters wholly from global state at construction: channel type, channel number
 * and device id from PhoneInfo, plus the app's version code.
 */
package com.braderio.m9ikandian.entity.httpparam;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.base.AppVersionUtil;
import com.braderio.m9ikandian.entity.PhoneInfo;

public class ChannelParam extends BaseParam{

	private final String LOG_TAG = "ChannelParam";

	private String channelType;
	private String channelNumber;
	private String deviceId;
	private int versionCode;//增加版本号上传



	/**
	 * Values are copied once here, so later changes to PhoneInfo do not reach an instance that
	 * already exists.
	 */
	public ChannelParam(){
		this.channelType = PhoneInfo.mChannelType;
		// Concatenation turns the number into text, so 5 is stored as "5".
		this.channelNumber = PhoneInfo.mChannelNum+"";
		this.deviceId = PhoneInfo.mDeviceId;
		//增加版本号上传
		this.versionCode = AppVersionUtil.getVersionCode(M9iApp.mContext);
	}

}
