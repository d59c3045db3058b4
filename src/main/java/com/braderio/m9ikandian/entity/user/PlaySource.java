package com.braderio.m9ikandian.entity.user;

/**
 * One play source of a PlaySourceModel reply.
 */
public class PlaySource {
}
