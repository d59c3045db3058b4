/*
 * Public-field record of a phone's hardware, network, storage, memory, location, installed and
 * running apps, and install details, filled in by callers field by field.
 */
package com.braderio.m9ikandian.entity.user;

import java.util.ArrayList;
import java.util.List;

public class UserDeviceInfo {
	public String cellphoneNumber;
	public int networkType;
	public String phoneType;
	public String sysVersion;
	public String brand;
	public String scrResolution;
	public String CPU;
	public String GPU;
	public String remainDiskSpace;
	public String totalDiskSpace;
	public String remainMemory;
	public String totalMemory;
	public ArrayList<String> runningAppProcessInfos;
	public List<AppInfo> appInfoList;
	public String macAddress;
	public String installTime;
	public String longitude;
	public String latitude;
	public String province;
	public String city;
	public String district;
	/**
	 * infoType starts as "phone"; every other field starts null or zero until set, both lists
	 * included.
	 */
	public String infoType ="phone";
	public String business;
	public String jitvCurrVersionCode;
	public String jitvOlderVersionCode;
	public String installResourceType;
	public String installResourceNumber;
	public String usedCPU;
	public String usedGPU;
	public String sysUUID;
	public String MacIMEI;
	public String firstInstallTime;
}
