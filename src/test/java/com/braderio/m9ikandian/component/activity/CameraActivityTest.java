package com.braderio.m9ikandian.component.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceView;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandianyk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = M9iApp.class)
public class CameraActivityTest {

    private static Camera camera(CameraActivity activity) throws Exception {
        Field field = CameraActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(activity);
    }

    /** The camera screen with the permission granted and its surface created, so the camera is open. */
    private static CameraActivity openedCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.sv_camera_ac);
        activity.surfaceCreated(surface.getHolder());
        return activity;
    }

    /** A small picture as the camera hands it over. */
    private static byte[] jpeg() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    /** First run: the permission is asked for and the camera opens only once it is granted. */
    @Test
    public void theCameraOpensOnlyAfterThePermission() throws Exception {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.sv_camera_ac);
        activity.surfaceCreated(surface.getHolder());
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(camera(activity));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(111, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        assertNotNull(camera(activity));
    }

    /** A taken picture is written as a JPEG under Messages/MyPictures. */
    @Test
    public void aPhotoIsWritten() throws Exception {
        CameraActivity activity = openedCamera();

        activity.pictureCallback.onPictureTaken(jpeg(), camera(activity));

        File[] photos = new File(Environment.getExternalStorageDirectory(), "Messages/MyPictures").listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().endsWith(".jpg") && photos[0].length() > 0);
    }

    /** A photo that can't be saved (no picture folder can be made) still leaves the preview running. */
    @Test
    public void aPhotoThatCannotBeSavedKeepsThePreview() throws Exception {
        CameraActivity activity = openedCamera();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Messages").createNewFile());
        Camera camera = camera(activity);
        camera.stopPreview(); // as taking a picture leaves it

        activity.pictureCallback.onPictureTaken(jpeg(), camera);

        assertTrue(shadowOf(camera).isPreviewing());
    }
}
