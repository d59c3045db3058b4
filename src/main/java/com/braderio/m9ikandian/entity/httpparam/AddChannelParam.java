/*
 * Request parameters made of a caller-supplied unique identifier and a fixed device type of
 * "Android".
 */
package com.braderio.m9ikandian.entity.httpparam;

public class AddChannelParam extends BaseParam {

	private String uniqueIdentifier;

	private String deviceType = "Android";

	public AddChannelParam(String uniqueIdentifier) {
		this.uniqueIdentifier = uniqueIdentifier;
	}

}
