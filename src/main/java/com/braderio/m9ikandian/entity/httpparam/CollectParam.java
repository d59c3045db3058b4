/*
 * Pairs a device id with a resource id under the keys named in their @HttpParam annotations. It
 * implements HttpParamModel directly, not through BaseParam.
 */
package com.braderio.m9ikandian.entity.httpparam;

import com.litesuits.http.request.param.HttpParam;
import com.litesuits.http.request.param.HttpParamModel;

public class CollectParam implements HttpParamModel {

	@HttpParam("deviceId")
	private String deviceId;

	@HttpParam("resourceId")
	private String resourceId;

	public CollectParam(String deviceId,String resourceId) {
		this.deviceId=deviceId;
		this.resourceId=resourceId;
	}

}
