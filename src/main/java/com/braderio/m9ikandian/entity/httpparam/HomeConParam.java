/*
 * Paging request for the content under poltId, with a page index and a page size. The constructor
 * sets all three, and the setters can change them before the request is sent.
 */
package com.braderio.m9ikandian.entity.httpparam;

public class HomeConParam extends BaseParam{

	private String poltId;

	private int pageIndex;
	private int pageSum;

	public String getPoltId() {
		return poltId;
	}

	public void setPoltId(String poltId) {
		this.poltId = poltId;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSum() {
		return pageSum;
	}

	public void setPageSum(int pageSum) {
		this.pageSum = pageSum;
	}

	public HomeConParam(String poltId, int pageIndex, int pageSum) {
		this.poltId = poltId;
		this.pageIndex = pageIndex;
		this.pageSum = pageSum;
	}

	/**
	 * Lists all three fields, for example HomeConParam{poltId='a1', pageIndex=2, pageSum=20}.
	 */
	@Override
	public String toString() {
		return "HomeConParam{" +
				"poltId='" + poltId + '\'' +
				", pageIndex=" + pageIndex +
				", pageSum=" + pageSum +
				'}';
	}
}
