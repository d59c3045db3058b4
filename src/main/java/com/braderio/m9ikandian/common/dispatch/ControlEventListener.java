package com.braderio.m9ikandian.common.dispatch;

import com.braderio.m9ikandian.common.protocol.command.BaseCommand;

/**
 * Receives each message decoded from the TV, on the main thread.
 */
public interface ControlEventListener {
    void onControlMessage(BaseCommand command);
}
