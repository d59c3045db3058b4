package com.braderio.m9ikandian.entity.httpparam;

import com.b.a.j.b.d;
import com.b.a.j.b.e;

public class CollectParam implements e {

	@d("deviceId")
	private String deviceId;

	@d("resourceId")
	private String resourceId;

	public CollectParam(String deviceId,String resourceId) {
		this.deviceId=deviceId;
		this.resourceId=resourceId;
	}

}
