package com.braderio.m9ikandian.common.utils.gl;

/**
 * Told when the splash's GL surface fails; the message names the GL error.
 */
public interface GlErrorListener {
    void onGlError(String message);
}
