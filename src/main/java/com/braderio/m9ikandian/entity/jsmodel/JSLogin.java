/*
 * Plain holder of two token strings and two int flags; toString prints all four, each wrapped in
 * single quotes, ints included.
 */
package com.braderio.m9ikandian.entity.jsmodel;

/**
 * 需要登录时被调用的js结构体
 *
 */
public class JSLogin {

	public String noToken;
	public String hasToken;
	public int showLogin;
	public int changeaccounts;
	@Override
	public String toString() {
		return "JSLogin{" +
				"changeaccounts='" + changeaccounts + '\'' +
				", noToken='" + noToken + '\'' +
				", hasToken='" + hasToken + '\'' +
				", showLogin='" + showLogin + '\'' +
				'}';
	}
}
