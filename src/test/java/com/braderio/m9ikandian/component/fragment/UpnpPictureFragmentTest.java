/*
 * Connects CommandBus to a loopback server socket that plays the box, then seeds MediaStore with
 * three JPEGs in two folders. It opens UpnpPictureFragment and expects two rows. A tap on row 0
 * and then a tap on the row at position 1 must send a JSON line, which the server side reads. That
 * line must carry ctrl 47 and a path ending in the tapped file's shown name.
 */
package com.braderio.m9ikandian.component.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandianyk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class UpnpPictureFragmentTest {

    /**
     * Drains the looper, then measures the list and lays it out into a 1080 by 1920 area.
     * findViewHolderForAdapterPosition only finds holders for rows that have been laid out.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** A photo picked from its folder goes to the box (a loopback stand-in) as ctrl 47 with its path. */
    @Test
    public void aPickedPhotoIsPushedToTheBox() throws Exception {
        // Grants storage read permission so the fragment can query the seeded images.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ServerSocket box = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The server socket has a backlog of one, and accept blocks until the bus's connection
        // arrives.
        CommandBus.getInstance().connect("127.0.0.1", box.getLocalPort());
        Socket channel = box.accept();
        channel.setSoTimeout(5000);
        while (!CommandBus.getInstance().isConnected()) Thread.sleep(10);
        AppState.stateReceived = true;

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (String path : new String[]{"DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "Pictures/c.jpg"}) {
            ContentValues values = new ContentValues();
            // Splits each path at its last slash. For example, "DCIM/Camera/a.jpg" gives the
            // relative path "DCIM/Camera/" and the display name "a.jpg".
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, path.substring(0, path.lastIndexOf('/') + 1));
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UpnpPictureFragment()).commitNow();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_upnp_media);
        // The three images sit in two folders, DCIM/Camera and Pictures, which is why two rows are
        // expected.
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0).itemView.performClick();
        RecyclerView.ViewHolder file = row(list, 1);
        // The name is read before the tap so the sent path can be matched against what the row
        // showed.
        String name = ((TextView) file.itemView.findViewById(R.id.tv_upnp_file_name)).getText().toString();
        file.itemView.performClick();

        // The packet is one UTF-8 JSON line. The five-second socket timeout makes readLine fail
        // rather than hang if nothing is sent.
        JSONObject packet = new JSONObject(new BufferedReader(new InputStreamReader(channel.getInputStream(), "UTF-8")).readLine());
        assertEquals(47, packet.getInt("ctrlType"));
        assertTrue(packet.getString("path").endsWith("/" + name));
        CommandBus.getInstance().disconnect();
        box.close();
    }
}
