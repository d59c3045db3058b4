package com.braderio.m9ikandian.common.control.sender;

import android.text.TextUtils;

import com.braderio.m9ikandian.common.protocol.channel.ProtocolSender;

public class ProtocolFactory {

    /** The command channel to the box at ip, or null without an address. */
    public static ProtocolSender create(int boxId, String ip) {
        return TextUtils.isEmpty(ip) ? null : new ProtocolSender(ip);
    }
}
