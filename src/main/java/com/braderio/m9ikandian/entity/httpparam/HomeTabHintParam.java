/*
 * Wraps one caller-supplied type string as a request parameter.
 */
package com.braderio.m9ikandian.entity.httpparam;

public class HomeTabHintParam extends BaseParam {

	private String type;

	public HomeTabHintParam(String type) {
		this.type = type;
	}
}
