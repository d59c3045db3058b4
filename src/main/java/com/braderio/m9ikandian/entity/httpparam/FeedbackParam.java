/*
 * Feedback request parameters: the caller supplies type, resource id, name, video source and
 * problem text. The system version is fixed at "Android", and the device id comes from PhoneInfo.
 */
package com.braderio.m9ikandian.entity.httpparam;

import com.braderio.m9ikandian.entity.PhoneInfo;
import com.litesuits.http.request.param.HttpParam;
import com.litesuits.http.request.param.HttpParamModel;

public class FeedbackParam implements HttpParamModel {

	@HttpParam("type")
	private String type;
	@HttpParam("resourceId")
	private String resourceId;
	@HttpParam("name")
	private String name;
	@HttpParam("videoSource")
	private String videoSource;
	@HttpParam("problem")
	private String problem;

	@HttpParam("sysVersion")
	private String sysVersion = "Android";
	@HttpParam("deviceId")
	private String deviceId;
	/**
	 * Starts as an empty string, and no constructor sets it.
	 */
	@HttpParam("deviceToken")
	private String deviceToken = "";



	public FeedbackParam(String type,String resourceId, String name, String videoSource, String problem) {
		this.type=type;
		this.resourceId=resourceId;
		this.name=name;
		this.videoSource=videoSource;
		this.problem=problem;
		// Not a constructor argument; it is read from PhoneInfo when the object is built.
		this.deviceId = PhoneInfo.mDeviceId;
	}

}
