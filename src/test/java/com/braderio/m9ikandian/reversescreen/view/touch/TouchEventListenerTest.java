/*
 * Checks the tap path of the touch listener: zoom and pan state is set straight into its private
 * fields, a down and an up at one point are fed to onTouch, and the single-tap callback must
 * receive that point mapped onto the remote screen size given to ReScreenClient.startRemote.
 */
package com.braderio.m9ikandian.reversescreen.view.touch;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.braderio.m9ikandian.reversescreen.config.ReScreenClient;
import com.braderio.m9ikandian.reversescreen.view.ReverseScreenDrawThread;
import com.braderio.m9ikandian.reversescreen.view.ReverseScreenView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TouchEventListenerTest {

    /**
     * Writes a private float field of TouchEventListener by name, bypassing the gestures that
     * would normally set it.
     */
    private static void set(Object target, String name, float value) throws Exception {
        Field field = TouchEventListener.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setFloat(target, value);
    }

    /** Phone 1280x720, TV 1920x1080, zoomed 1.5 about (200,100) and panned 100 right. */
    @Test
    public void aTapMapsToTheTvCoordinates() throws Exception {
        ReScreenClient client = ReScreenClient.getInstance();
        client.setCallback(null);
        client.setScreenSize(1280, 720);
        // The phone-to-TV factor is 1920/1280 = 1080/720 = 1.5 on both axes.
        client.startRemote("127.0.0.1", 1280, 720, 1920, 1080);
        ReverseScreenView view = new ReverseScreenView(RuntimeEnvironment.getApplication());
        view.drawThread = new ReverseScreenDrawThread(view.getHolder(), view.getContext(), 720, 1280);
        TouchEventListener listener = new TouchEventListener(view, 1280, 720, 1280, 720, view.getContext());
        set(listener, "scale", 1.5f);
        set(listener, "focusX", 200);
        set(listener, "focusY", 100);
        set(listener, "mTranslateX", 100);
        // Stays at -1 if onSingleTap never fires.
        final int[] tap = new int[]{-1, -1};
        listener.setTouchCallback(new TouchEventListener.TouchCallback() {
            @Override
            public void onTouchMove(int x, int y, int action) {
            }

            @Override
            public void onSingleTap(int x, int y) {
                tap[0] = x;
                tap[1] = y;
            }
        });

        // The test expects this down and up at one point, 50 ms apart, to be reported as a single
        // tap.
        listener.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 300, 0));
        listener.onTouch(view, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 400, 300, 0));

        // content point (400 + 100 - 100) / 1.5 = 266.7 of the phone, times 1920/1280
        assertEquals(400, tap[0], 1);
        // Same mapping on y with no pan: (300 + 100 × 0.5) / 1.5 = 233.3 of the phone, times
        // 1080/720 gives 350.
        assertEquals(350, tap[1], 1);
        // Stops the client started by startRemote above.
        client.stopSocket();
    }
}
