package com.braderio.m9ikandian.common.control.sender;

/**
 * Sends a bare command (ctrl type plus optional "data") to a box.
 */
public interface CommandSender {
    void send(int cmd, Object data);
}
