package com.braderio.m9ikandian.entity.httpparam;

public class OrderParam extends BaseParam {

	private String id;

	/**
	 * Holds only the id given by the caller, unchanged.
	 */
	public OrderParam(String id) {
		this.id=id;
	}

}
