/*
 * Carries two integer version numbers, tVersion and mVersion, both given by the caller.
 */
package com.braderio.m9ikandian.entity.httpparam;

public class CompVerParam extends BaseParam {
	private int tVersion;
	private int mVersion;
	public CompVerParam(int tVersion, int mVersion) {
		this.tVersion = tVersion;
		this.mVersion = mVersion;
	}
}
