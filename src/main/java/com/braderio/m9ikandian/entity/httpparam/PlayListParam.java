package com.braderio.m9ikandian.entity.httpparam;

import com.b.a.j.b.d;
import com.b.a.j.b.e;
import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.entity.PhoneInfo;

public class PlayListParam implements e {
	
	/**
	 * 代表控制的box端序号
	 */
	@d("boxId")
	private int boxId = 1;

	/**
	 * 本地地址或者播放连接
	 */
	private String uri;

	@d("vType")
	private String vType;

	@d("playInfo")
	private String playInfo;

	@d("ctrlType")
	private String ctrlType;

	@d("controllType")
	private String controlType;

	/**
	 * //box所属渠道 num
	 channelType
	 channelNumber

	 //手机所属渠道 num
	 phoneChannelType
	 phoneChannelNumber
	 */

	private String channelType;
	private String channelNumber;

	private String phoneChannelType;
	private String phoneChannelNumber;

	public PlayListParam(int boxId, String playInfo, String ctrlType, String controlType) {
		// Only a positive id replaces the default of 1; zero or negative input keeps box 1.
		if(boxId > 0){
			this.boxId = boxId;
		}
		this.playInfo = playInfo;

		this.ctrlType = ctrlType;
		this.controlType = controlType;

		// Box channel comes from AppState and phone channel from PhoneInfo, so both are sent in
		// one request.
		this.channelType = AppState.channelType;
		this.channelNumber = AppState.channelNumber;

		this.phoneChannelType = PhoneInfo.mChannelType;
		this.phoneChannelNumber = PhoneInfo.mChannelNum+"";
	}

}
