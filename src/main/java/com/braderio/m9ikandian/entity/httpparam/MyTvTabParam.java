/*
 * Filled entirely in the constructor from global state. Channel and device data come from
 * PhoneInfo, the version code from the app context, and the box id from the current session's
 * device when one is connected. Every value is stored as a string.
 */
package com.braderio.m9ikandian.entity.httpparam;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.base.AppVersionUtil;
import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.entity.PhoneInfo;

public class MyTvTabParam extends BaseParam {

	private String channelType;
	private String channelNumber;
	private String isKangShang;
	private String boxId;
	private String deviceId;
	private String systemType;//程序类型
	private String versionCode;

	public MyTvTabParam() {
		this.channelType = PhoneInfo.mChannelType;
		this.channelNumber = PhoneInfo.mChannelNum + "";
		// Always the fixed string "0" here.
		this.isKangShang = "0";
		this.deviceId = PhoneInfo.mDeviceId;
		this.systemType = "Android";

		this.versionCode = AppVersionUtil.getVersionCode(M9iApp.mContext)+"";

		// currentDevice is read only while AppState.connected is true. Otherwise the box id is an
		// empty string.
		if(AppState.connected){
			this.boxId = AppSession.currentDevice.getBoxId()+"";
		}else {
			this.boxId = "";
		}
	}


}
