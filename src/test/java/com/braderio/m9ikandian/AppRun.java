package com.braderio.m9ikandian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.backend.BackendServer;
import standin.tvbox.TvBoxServer;

/**
 * Start command (not part of the test suite): runs the app in its host, Robolectric, against the
 * backend and TV box stand-ins, from the manifest's launcher activity, answering permission
 * requests as granted, and prints each screen that opens. With -Drobolectric.graphicsMode=NATIVE
 * it saves a screenshot of each screen under target/app-run/.
 *   mvn -B -q test -Dtest=AppRun [-Dapp.seconds=10]
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        System.setProperty("backend.host", "http://127.0.0.1:" + BackendServer.start(0));
        // The returned array holds the two ports the TV box bound, printed on the next line.
        int[] box = TvBoxServer.start(InetAddress.getLoopbackAddress(), 25852, 0, 0, new File(TvBoxServer.DEFAULT_DATA));
        System.out.println("backend " + System.getProperty("backend.host") + ", TV box ports " + box[0] + "/" + box[1]);
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Picks the first MAIN/LAUNCHER activity of this package; setClassName makes the intent
        // explicit, which open needs because it reads getComponent().
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(app, found.get(0).activityInfo.name);
        open(launcher);
        // With the default of 10 s the loop runs 100 steps; each sleeps 50 ms of real time so HTTP
        // and box threads can answer, then advances the looper clock by 100 ms, 10 s of app time
        // in all.
        long seconds = Long.getLong("app.seconds", 10);
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next;
            // Drains every recorded start; intents for other packages, such as settings, are only
            // printed, never opened.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    open(next);
                } else {
                    System.out.println("intent outside the app: " + next);
                }
            }
        }
        TvBoxServer.stop();
        BackendServer.stop();
    }

    private void open(Intent intent) throws Exception {
        // The class is loaded from the intent's component, so only explicit intents can come here.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("screen opened: " + cls.getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        ShadowActivity shadow = shadowOf(activity);
        // Only the last permission request is answered; granting in the shadow application first
        // lets permission checks pass when the activity handles the result, and every requested
        // permission is reported granted.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            System.out.println("  permissions granted: " + String.join(", ", request.requestedPermissions));
        }
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            // Idling first lets posted layout run; a zero-sized root is skipped because a bitmap
            // needs positive width and height.
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // Named by the screen's simple class name, so a screen opened twice overwrites its
                // earlier screenshot.
                File out = new File("target/app-run/" + cls.getSimpleName() + ".png");
                out.getParentFile().mkdirs();
                FileOutputStream stream = new FileOutputStream(out);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.close();
                System.out.println("  screenshot: " + out);
            }
        }
    }
}
