/*
 * Takes no arguments. Field initializers read the package name and the version code from
 * M9iApp.mContext when an instance is created.
 */
package com.braderio.m9ikandian.entity.httpparam;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.base.AppVersionUtil;

public class RegulationForYkParam extends BaseParam {
	

	private String packageName = M9iApp.mContext.getPackageName();
	
	/**
	 * 程序versioncode
	 */
	private String versionCode = AppVersionUtil.getVersionCode(M9iApp.mContext) + "";
}
