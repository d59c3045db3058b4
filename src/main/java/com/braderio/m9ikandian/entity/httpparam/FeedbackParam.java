package com.braderio.m9ikandian.entity.httpparam;

import com.b.a.j.b.d;
import com.b.a.j.b.e;
import com.braderio.m9ikandian.entity.PhoneInfo;

public class FeedbackParam implements e {

	@d("type")
	private String type;
	@d("resourceId")
	private String resourceId;
	@d("name")
	private String name;
	@d("videoSource")
	private String videoSource;
	@d("problem")
	private String problem;

	@d("sysVersion")
	private String sysVersion = "Android";
	@d("deviceId")
	private String deviceId;
	@d("deviceToken")
	private String deviceToken = "";



	/**
	 * deviceId is read from PhoneInfo, not passed in; sysVersion and deviceToken keep their
	 * initial values.
	 */
	public FeedbackParam(String type,String resourceId, String name, String videoSource, String problem) {
		this.type=type;
		this.resourceId=resourceId;
		this.name=name;
		this.videoSource=videoSource;
		this.problem=problem;
		this.deviceId = PhoneInfo.mDeviceId;
	}

}
