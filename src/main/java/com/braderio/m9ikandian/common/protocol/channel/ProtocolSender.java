/*
 * Holds one box's IP and routes both calls through the shared CommandBus on TcpManager.port; send
 * wraps the caller's cmd and data in an anonymous one-off command.
 */
package com.braderio.m9ikandian.common.protocol.channel;

import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.control.sender.CommandSender;
import com.braderio.m9ikandian.common.protocol.command.BaseCommand;
import com.braderio.m9ikandian.network.TcpManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The command channel to one box (its companion app's port, TcpManager.port).
 */
public class ProtocolSender implements CommandSender {
    private final String ip;

    public ProtocolSender(String ip) {
        this.ip = ip;
    }

    /** Asks for the full state; the TV answers with command 100. */
    public void requestState() {
        CommandBus.getInstance().requestState(ip, TcpManager.port);
    }

    @Override
    public void send(final int cmd, final Object data) {
        // connect is called before every send so the command goes out to this box's address and
        // port.
        CommandBus.getInstance().connect(ip, TcpManager.port);
        CommandBus.getInstance().send(new BaseCommand(cmd) {
            @Override
            public String toJson(JSONObject packet) {
                try {
                    // putOpt skips a null data, so such a packet carries only the ctrl type.
                    packet.putOpt("data", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return packet.toString();
            }

            @Override
            public boolean parse(String json) {
                // Outgoing only: nothing is ever parsed into this command.
                return false;
            }
        });
    }
}
