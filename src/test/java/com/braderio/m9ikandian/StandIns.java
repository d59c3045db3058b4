package com.braderio.m9ikandian;

import standin.backend.BackendServer;

/** Starts the backend stand-in where UrlConfig points: the port of an earlier backend.host, else a free one. */
public final class StandIns {
    private StandIns() {
    }

    public static String backend() throws java.io.IOException {
        String host = System.getProperty("backend.host");
        int port = BackendServer.start(host == null ? 0 : Integer.parseInt(host.substring(host.lastIndexOf(':') + 1)));
        System.setProperty("backend.host", "http://127.0.0.1:" + port);
        return System.getProperty("backend.host");
    }
}
