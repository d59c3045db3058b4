/*
 * Holds a caller-supplied SDK name, CPU string and package name, stored unchanged.
 */
package com.braderio.m9ikandian.entity.httpparam;

public class PluginParam extends BaseParam {

	private String sdk_name;
	private String cpu;
	private String packageName;

	public PluginParam(String sdk_name, String cpu, String packageName) {
		this.sdk_name = sdk_name;
		this.cpu = cpu;
		this.packageName = packageName;
	}
}
