/*
 * Shows a full-screen camera preview and, on a shutter tap, saves a JPEG photo to external
 * storage. Camera permission is requested when the layout id is fetched. The camera opens when the
 * preview surface is created, or later when the grant arrives, because onRequestPermissionsResult
 * calls surfaceCreated again with the stored holder. The camera field is shared by the surface
 * callbacks, the click handler and the picture callback; surfaceDestroyed releases and clears it.
 * A tap runs autofocus, and only a successful focus leads to takePicture, whose callback writes
 * the file and restarts the preview.
 */
package com.braderio.m9ikandian.component.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.braderio.m9ikandian.component.base.BaseActivity;
import com.braderio.m9ikandianyk.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SurfaceHolder.Callback lets the preview surface's lifecycle decide when the camera is opened and
 * when it is released.
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {

    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    /**
     * Null until surfaceCreated opens the camera with permission held, and null again after
     * surfaceDestroyed; onClick and surfaceChanged return early while it is null.
     */
    private Camera camera;//声明相机
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;


    @Override
    protected int getLayoutId() {
        // 权限申请
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The request runs asynchronously, so the layout is still returned and the surface may
            // be created before the user answers; request code 111 must match the check in
            // onRequestPermissionsResult.
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 111);
        }
        return R.layout.activity_camera;

    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void initView() {
        //实现全屏，在 SurfaceView 中显示相机数据
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display from sleeping while the preview runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        surfaceView = findViewById(R.id.sv_camera_ac);
        findView(R.id.btn_pai).setOnClickListener(this);
        surfaceHolder = surfaceView.getHolder();         // 获得 SurfaceHolder 对象
        // The callback is registered before the surface exists, so surfaceCreated fires once the
        // surface is ready.
        surfaceHolder.addCallback(this);
        // Fixes the surface buffer at 1080x1920 whatever size the view has on screen.
        surfaceHolder.setFixedSize(1080, 1920);
        // Push buffers are what camera preview needs on old Android releases; later releases
        // ignore this setting.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }

    @Override
    protected View createTitleView() {
        return null;
    }


    @Override
    protected void refresh() {
    }

    @Override
    protected void initData() {
        setPageName("CameraActivity");
    }

    @Override
    protected void onClick(View v, int id) {
        // A tap before the camera is open, or after it has been released, is ignored.
        if (camera == null) return;
        camera.autoFocus(new Camera.AutoFocusCallback() {   // 自动对焦，对焦成功后再拍摄
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                // A failed focus takes no picture, so the user has to tap again.
                if (success) {//参数配置
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setPictureFormat(ImageFormat.JPEG);
                    // 800x480 is set only where the camera offers it; setParameters refuses others.
                    for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                        if (size.width == 800 && size.height == 480) parameters.setPreviewSize(800, 480);
                    }
                    camera.setParameters(parameters);
                    // The shutter and raw callbacks are null, so only the JPEG callback receives
                    // image data.
                    camera.takePicture(null, null, pictureCallback);

                }
            }
        });
    }

    /**
     * Maps the display rotation to the degrees passed to setDisplayOrientation: ROTATION_0 gives
     * 90, ROTATION_180 gives 270, ROTATION_270 gives 180, and any other value, including
     * ROTATION_90, gives 0.
     */
    public static int getDisplayRotation(Activity activity) {

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        switch (rotation) {

            case Surface.ROTATION_0:

                return 90;

            case Surface.ROTATION_180:

                return 270;

            case Surface.ROTATION_270:

                return 180;

        }

        return 0;

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 未获相机权限时不打开，授权后在 onRequestPermissionsResult 中打开
        if (camera == null && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Opening with no camera id selects the first back-facing camera.
            camera = Camera.open();
            try {
                Display display = getWindowManager().getDefaultDisplay();
                int width = display.getWidth(); // 屏幕宽度
                int height = display.getHeight(); // 屏幕高度
                camera.getParameters().setPictureSize(width, height);
                // The preview display has to be attached before startPreview; this call is the one
                // that can throw the IOException caught below.
                camera.setPreviewDisplay(holder);
                camera.setDisplayOrientation(getDisplayRotation(this));
                camera.startPreview();
            } catch (IOException e) {
                // On this path the camera stays open, but no preview is running.
                e.printStackTrace();
            }
        }


    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // The surface can change before the camera has been opened, for example while permission
        // is still pending.
        if (camera == null) return;
        Camera.Parameters parameter = camera.getParameters();
        parameter.setPictureFormat(PixelFormat.JPEG);//图片格式
        parameter.setPreviewSize(width, height);
        parameter.setPreviewFrameRate(5);
        parameter.setPictureSize(width, height);
        parameter.setJpegQuality(80);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing frees the camera for other apps, and clearing the field lets a later
        // surfaceCreated open it again.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        surfaceView = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 111 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The guard in surfaceCreated now passes, so the camera opens on the holder kept from
            // initView.
            surfaceCreated(surfaceHolder);
        }
    }


    /**
     * 拍照回调函数
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        // Decodes the JPEG bytes into a bitmap and re-encodes it into a file named by the current
        // second in yyyyMMddHHmmss form, so a second shot within the same second writes to the
        // same path.
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                String strCaptureFilePath = Environment.getExternalStorageDirectory() + "/Messages/MyPictures/" + (new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())) + ".jpg";
                File file = new File(strCaptureFilePath);
                // The folder is created on the first save; the result is ignored, and a failure
                // shows up as an exception from FileOutputStream below.
                file.getParentFile().mkdirs();
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);//将bitmap压缩成jpg并输出到文件流   100表示不压缩
                bos.flush();
                bos.close();
                // The camera stops its preview after takePicture, so the preview has to be
                // restarted before the next shot.
                camera.stopPreview();       // 重新开始预览
                camera.startPreview();
                // Frees the bitmap's pixel memory once the file has been written.
                bitmap.recycle();
            } catch (Exception e) {
                e.printStackTrace();
                // A photo that could not be saved still leaves the preview running for the next one.
                camera.startPreview();
            }
        }
    };
}
