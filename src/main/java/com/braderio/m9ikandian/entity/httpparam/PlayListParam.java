/*
 * Playback-control request. The caller gives the box id, the play info and two control types. The
 * box's channel is taken from AppState and the phone's own channel from PhoneInfo.
 */
package com.braderio.m9ikandian.entity.httpparam;

import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.entity.PhoneInfo;
import com.litesuits.http.request.param.HttpParam;
import com.litesuits.http.request.param.HttpParamModel;

public class PlayListParam implements HttpParamModel {
	
	/**
	 * 代表控制的box端序号
	 */
	@HttpParam("boxId")
	private int boxId = 1;

	/**
	 * 本地地址或者播放连接
	 */
	private String uri;

	@HttpParam("vType")
	private String vType;

	@HttpParam("playInfo")
	private String playInfo;

	@HttpParam("ctrlType")
	private String ctrlType;

	/**
	 * A separate value from ctrlType; the two fields go under the keys "ctrlType" and
	 * "controllType".
	 */
	@HttpParam("controllType")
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
		// Only a positive id replaces the default, so passing 0 or -3 leaves boxId at 1.
		if(boxId > 0){
			this.boxId = boxId;
		}
		this.playInfo = playInfo;

		this.ctrlType = ctrlType;
		this.controlType = controlType;

		// The box channel and the phone channel come from different global sources, so the two
		// pairs may differ.
		this.channelType = AppState.channelType;
		this.channelNumber = AppState.channelNumber;

		this.phoneChannelType = PhoneInfo.mChannelType;
		this.phoneChannelNumber = PhoneInfo.mChannelNum+"";
	}

}
