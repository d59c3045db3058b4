/*
 * Base for the connection protocols. The type is fixed at construction, and a ResultListener is
 * set afterwards. Subclasses call the listener's onResult once an address proves reachable.
 */
package com.braderio.m9ikandian.common.protocol;

import com.braderio.m9ikandian.common.model.BaseBoxInfo;

public abstract class Protocol {

    private int type;
    /**
     * Protected so subclasses call it directly; it may be null, which the subclasses check before
     * each call.
     */
    protected ResultListener listener;
    public Protocol(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public abstract void pushToDevice(Object obj);

    /**
     * 检测地址是否可用
     * @param ip 地址
     * @param extra 附带信息
     */
    public abstract void connect(BaseBoxInfo info,String ip, String extra);

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public abstract void initialize();

    public interface ResultListener {

        void onResult(int type, BaseBoxInfo info, String ip, String extra, Protocol protocol);
    }

    /**
     * A no-op by default, and the same holds for disconnect; subclasses that keep a live
     * connection override both.
     */
    public void sendCommand(int cmdCode) {

    }

    public void disconnect() {

    }

}
