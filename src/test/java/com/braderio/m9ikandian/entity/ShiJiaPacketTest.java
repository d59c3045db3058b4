package com.braderio.m9ikandian.entity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShiJiaPacketTest {

    /** A packet with no body yet still describes itself. */
    @Test
    public void packetWithoutBodyDescribesItself() {
        assertTrue(new ShiJiaPacket().toString().contains("body=''"));
    }
}
