/*
 * Checks that a started PushProgressDialog that is told the connection is CONNECTED is no longer
 * showing after one second of main-looper time. It also checks that the dialog has left
 * CommandBus's state-listener list, so the singleton keeps no reference to it.
 */
package com.braderio.m9ikandian.component.dialog;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.dispatch.ConnectionStates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushProgressDialogTest {

    /** Connected: the dialog closes a second later and leaves the command bus. */
    @Test
    public void connectedClosesTheDialogAndLeavesTheBus() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PushProgressDialog dialog = new PushProgressDialog.Builder(activity).create();
        dialog.startProgress();
        dialog.onStateChanged(ConnectionStates.ConnectionState.CONNECTED);
        // Advances the looper's clock one second so that the close scheduled after CONNECTED gets
        // to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(dialog.isShowing());
        // stateListeners is private, so reflection reads the singleton's list to confirm the
        // dialog removed itself.
        Field listeners = CommandBus.class.getDeclaredField("stateListeners");
        listeners.setAccessible(true);
        assertFalse(((List<?>) listeners.get(CommandBus.getInstance())).contains(dialog));
    }
}
