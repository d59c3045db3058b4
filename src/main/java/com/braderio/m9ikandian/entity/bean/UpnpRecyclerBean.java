/*
 * Holds what a list item shows for one folder: up to four image paths for a preview, the folder
 * name, an image count, the folder's file entries and a selection flag. It has only plain getters
 * and setters, with no checks and no derived values.
 */
package com.braderio.m9ikandian.entity.bean;

import com.braderio.m9ikandian.entity.IconifiedText;

import java.util.ArrayList;

public class UpnpRecyclerBean {
	// 文件夹下四个文件的路径
	private String firstImagePath;

	private String secondImagePath;

	private String thirdImagePath;

	private String fourthImagePath;

	// 文件夹名字
	private String folderName;
	// 文件夹下面的图片总数
	private int imageCounts;

	/**
	 * Public, and also read and written through isSelected and setSelected, so direct writes and
	 * setter calls change the same flag; it starts false.
	 */
	public boolean selectAll = false;

	private ArrayList<IconifiedText> pathList; // 内含每个文件的属性

	/**
	 * Returns the stored list itself, so a caller's changes to it show up in this bean.
	 */
	public ArrayList<IconifiedText> getPathList() {
		return pathList;
	}

	public void setPathList(ArrayList<IconifiedText> pathList) {
		this.pathList = pathList;
	}

	public String getThirdImagePath() {
		return thirdImagePath;
	}

	public void setThirdImagePath(String thirdImagePath) {
		this.thirdImagePath = thirdImagePath;
	}

	public boolean isSelected() {
		return selectAll;
	}

	public void setSelected(boolean selected) {
		this.selectAll = selected;
	}

	public String getSecondImagePath() {
		return secondImagePath;
	}

	public void setSecondImagePath(String secondImagePath) {
		this.secondImagePath = secondImagePath;
	}

	/**
	 * Stored apart from pathList, and nothing here keeps it equal to the list's size.
	 */
	public int getImageCounts() {
		return imageCounts;
	}

	public void setImageCounts(int imageCounts) {
		this.imageCounts = imageCounts;
	}

	public String getFourthImagePath() {
		return fourthImagePath;
	}

	public void setFourthImagePath(String fourthImagePath) {
		this.fourthImagePath = fourthImagePath;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

}
