/*
 * Turns accelerometer readings into an angle and switches an activity between portrait and
 * landscape. In normal mode HandlerSensorListener turns each reading into 0 to 359 degrees and
 * posts it to mHandler, which maps angle bands to onRotateLeft or onRotatePortrait.
 * toggleOrientation forces the opposite orientation and swaps to RotationListener. That listener
 * waits until the device's pose matches the forced orientation, then hands back to the first
 * listener. start must supply an activity before toggleOrientation is called, and stop drops both
 * listeners.
 */
package com.braderio.m9ikandian.reversescreen.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

/**
 * 手动切换横竖屏工具类
 */

public class ScreenSwitchUtils {
    private static final String TAG = "ScreenSwitchUtils";

    private Activity activity;
    private SensorManager sensorManager;
    private Sensor sensor;
    private HandlerSensorListener handlerListener;
    private RotationListener rotationListener;
    private SensorManager rotationSensorManager;
    private Sensor rotationSensor;

    /**
     * Tracks the orientation this class last requested, not how the device is held; it starts true
     * and only toggleOrientation flips it.
     */
    private boolean isPortrait = true;

    /**
     * May be null; every call site checks for null first.
     */
    public OrientationCallback callback;

    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ScreenSwitchUtils instance;

    private ScreenSwitchUtils(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The mHandler field initializer runs before this constructor body, so the listener
        // receives a handler that is not null.
        handlerListener = new HandlerSensorListener(mHandler);
        rotationSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Both manager and sensor pairs come from the same service and sensor type. They are kept
        // apart so each listener has its own register and unregister calls.
        rotationSensor = rotationSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        rotationListener = new RotationListener();
    }

    public static ScreenSwitchUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenSwitchUtils.class) {
                if (instance == null) {
                    // The application context, so the singleton's sensor managers keep no activity.
                    instance = new ScreenSwitchUtils(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * @param activity 获取当前activity对象
     */
    public void start(Activity activity) {
        this.activity = activity;
        sensorManager.registerListener(handlerListener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * 停止监听传感器
     */
    public void stop() {
        // Both listeners are dropped, because either may be active depending on whether a toggle
        // is still waiting for the device to turn.
        sensorManager.unregisterListener(handlerListener);
        rotationSensorManager.unregisterListener(rotationListener);
        // The next start hands in the activity again; the singleton keeps no stopped one.
        activity = null;
    }

    /**
     * @param callback 横竖屏切换回调
     */
    public void setCallback(OrientationCallback callback) {
        this.callback = callback;
    }

    public interface OrientationCallback {
        void onRotateLeft();
        void onRotatePortrait();
    }

    public void toggleOrientation() {
        // Automatic callbacks pause until RotationListener sees the device match the new
        // orientation and registers handlerListener again.
        sensorManager.unregisterListener(handlerListener);
        rotationSensorManager.registerListener(rotationListener, rotationSensor, SensorManager.SENSOR_DELAY_UI);
        if (isPortrait) {
            isPortrait = false;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            isPortrait = true;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public boolean isPortrait() {
        return isPortrait;
    }



    /**
     * 手机切换监听
     */
    public class HandlerSensorListener implements SensorEventListener {
        public static final int ORIENTATION_UNKNOWN = -1;
        private static final int ORIENTATION_PORTRAIT = 0;
        private static final int ORIENTATION_LANDSCAPE = 1;
        private static final int ORIENTATION_REVERSE = 2;
        private Handler handler;

        public HandlerSensorListener(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            int orientation = ORIENTATION_UNKNOWN;
            float mx = -values[0];
            float my = -values[1];
            float mz = -values[2];
            // An angle is computed only when 4(x² + y²) ≥ z², that is, when the device isn't lying
            // nearly flat. A reading of (0, 0, 9.8) fails the test and keeps -1.
            if ((mx * mx + my * my) * 4 >= mz * mz) {
                float OneEightyOverPi = 57.29577957855f;
                float gravityAngle = (float) Math.atan2((double) (-my), mx);

                // Upright portrait reads about (0, 9.8, 0): mx is 0 and my is -9.8, atan2(9.8, 0)
                // is π/2, or 90 degrees, and 90 - 90 gives 0. A reading of (9.8, 0, 0) gives 90 -
                // 180 = -90, which becomes 270.
                gravityAngle = 90 - Math.round(gravityAngle * OneEightyOverPi);

                // normalize to 0 - 359 range
                while (gravityAngle >= 360) {
                    gravityAngle -= 360;
                }
                // atan2 spans -180 to 180 degrees, so 90 minus it lies between -90 and 270. This
                // loop adds 360 at most once and the loop above is only a guard.
                while (gravityAngle < 0) {
                    gravityAngle += 360;
                }
                orientation = (int) gravityAngle;
            }

            if (handler != null) {
                // The angle travels in arg1; -1 for a flat device matches no band in mHandler and
                // is ignored.
                Message message = handler.obtainMessage(MSG_ORIENTATION_CHANGED, orientation, 0);
                message.sendToTarget();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /**
     * Active only between toggleOrientation and the moment the device reaches the forced pose; it
     * never posts to mHandler.
     */
    public class RotationListener implements SensorEventListener {
        public static final int ORIENTATION_UNKNOWN = -1;
        private static final int ORIENTATION_PORTRAIT = 0;
        private static final int ORIENTATION_LANDSCAPE = 1;
        private static final int ORIENTATION_REVERSE = 2;

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            int orientation = ORIENTATION_UNKNOWN;
            float mx = -values[0];
            float my = -values[1];
            float mz = -values[2];
            if ((mx * mx + my * my) * 4 >= mz * mz) {
                float OneEightyOverPi = 57.29577957855f;
                float gravityAngle = (float) Math.atan2((double) (-my), mx);

                gravityAngle = 90 - Math.round(gravityAngle * OneEightyOverPi);

                // normalize to 0 - 359 range
                while (gravityAngle >= 360) {
                    gravityAngle -= 360;
                }
                while (gravityAngle < 0) {
                    gravityAngle += 360;
                }
                orientation = (int) gravityAngle;
                // 设备转到与当前请求方向一致时，恢复自动方向监听
                if (orientation > 225 && orientation < 315) {
                    if (!isPortrait) {
                        // The automatic listener resumes and this listener removes itself, so the
                        // toggle ends here.
                        sensorManager.registerListener(handlerListener, sensor, SensorManager.SENSOR_DELAY_UI);
                        rotationSensorManager.unregisterListener(rotationListener);
                    }
                } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                    if (isPortrait) {
                        sensorManager.registerListener(handlerListener, sensor, SensorManager.SENSOR_DELAY_UI);
                        rotationSensorManager.unregisterListener(rotationListener);
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

    }

    /**
     * The message code that HandlerSensorListener posts; mHandler ignores any other code.
     */
    public static final int MSG_ORIENTATION_CHANGED = 888;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the singleton, so
     * getInstance must first run on a thread that has one, normally the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_ORIENTATION_CHANGED:
                    int orientation = msg.arg1;
                    // 45 to 135 and 225 to 315 both report onRotateLeft, while 135 to 225 and 315
                    // to 45 report onRotatePortrait. Every reading posts again, so callbacks
                    // repeat for as long as the pose holds.
                    if ((orientation > 45 && orientation < 135)) {           //按恒定的角度切换，竖屏到横屏
                        if (callback != null) callback.onRotateLeft();
                    } else if (orientation > 135 && orientation < 225) {
                        if (callback != null) callback.onRotatePortrait();

                    } else if (orientation > 225 && orientation < 315) {
                        if (callback != null) callback.onRotateLeft();
                    } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                        if (callback != null) callback.onRotatePortrait();
                    }
            }
        }
    };


}
