package com.braderio.m9ikandian.common.utils.gl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the splash's GL surface in a plain colour. The first GL error it meets goes to the
 * listener, with the renderer and version strings of the device's GL.
 */
public class SplashRenderer implements GLSurfaceView.Renderer {
    private GlErrorListener listener;
    private boolean reported;

    public void setListener(GlErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(1f, 1f, 1f, 1f);
        checkError(gl, "onSurfaceCreated");
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        checkError(gl, "onSurfaceChanged");
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        checkError(gl, "onDrawFrame");
    }

    private void checkError(GL10 gl, String where) {
        int error = gl.glGetError();
        if (error != GL10.GL_NO_ERROR && !reported && listener != null) {
            reported = true;
            listener.onGlError(where + ": GL error 0x" + Integer.toHexString(error)
                    + " (" + gl.glGetString(GL10.GL_RENDERER) + ", " + gl.glGetString(GL10.GL_VERSION) + ")");
        }
    }
}
