/*
 * Runs the legacy Camera API on its own HandlerThread and feeds preview frames through native
 * image processing. The SurfaceHolder callbacks post their work to that thread, so it runs in call
 * order. surfaceCreated opens the camera and picks a size, surfaceChanged configures and starts
 * the preview, and surfaceDestroyed releases the camera. For each NV21 frame, onPreviewFrame
 * rotates the luminance plane to portrait, passes it to the native ImageProcessing call, and posts
 * the bitmap and three returned values to the main thread. Grayscale ghost templates are sent to
 * native code once per surfaceCreated. An external flag makes the next frame be saved as a JPEG
 * and opened in ShareActivity.
 */
package com.et.vt.ghostobserver.manager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import com.et.vt.ghostobserver.MyApplication;
import com.et.vt.ghostobserver.R;
import com.et.vt.ghostobserver.activity.GhostObserver;
import com.et.vt.ghostobserver.activity.ShareActivity;
import com.et.vt.ghostobserver.help.XML;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

@SuppressWarnings("deprecation")
public class ManagerCamera implements SurfaceHolder.Callback,
        Camera.PreviewCallback {
    /**
     * This field is static, so all instances share one handler, and each constructor starts a new
     * CameraManagerThread that overwrites it.
     */
    private static Handler tHandler = null;
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private Camera mCamera = null;
    private Camera.Size previewSize;
    private ImageView MyCameraPreview = null;
    private Bitmap bitmap = null;
    private int[] pixels = null;
    private byte[] FrameData = null;
    /**
     * Set and cleared within the same onPreviewFrame call; frames that arrive while it is true are
     * skipped.
     */
    private boolean bProcessing = false;
    private File mediaFile;
    private boolean takePicture = false;
    private int imageFormat;
    private GhostObserver activity;
    /**
     * Set when opening the camera, finding a preview size or attaching the display fails.
     * surfaceChanged then does nothing.
     */
    public boolean errorCamera = false;
    private final String tag;

    public ManagerCamera(ImageView CameraPreview, GhostObserver _activity) {
        new CameraManagerThread();
        MyCameraPreview = CameraPreview;
        activity = _activity;

        tag = getClass().getSimpleName();
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {

        if (imageFormat == ImageFormat.NV21) {
            if (!bProcessing) {
                FrameData = data;
                bProcessing = true;

                // The Mat has height rows by width columns of single bytes, so it holds the first
                // width×height bytes of the NV21 buffer, which are the luminance plane.
                Mat m = new Mat(previewSize.height, previewSize.width, CvType.CV_8UC1);
                m.put(0, 0, FrameData);
                // A transpose followed by a flip around the vertical axis (flip code 1) rotates
                // the frame 90° clockwise: a 320×240 preview becomes 240 wide and 320 tall.
                Mat transpos = m.t();
                Core.flip(transpos, transpos, 1);

                activity.setCurrentTime(System.currentTimeMillis());
                // The height is passed as the width argument because the rotated frame is
                // previewSize.height columns wide. The first three returned values are used as a
                // position below.
                final double[] value = ImageProcessing(previewSize.height, previewSize.width, transpos.nativeObj);
                // bitmap was created in surfaceCreated with swapped dimensions so that it matches
                // transpos. The view gets a copy, so the next frame does not overwrite it while it
                // is drawn.
                Utils.matToBitmap(transpos, bitmap);
                final Bitmap shown = bitmap.copy(bitmap.getConfig(), false);

                mHandler.post(new Runnable() {
                    public void run() {
                        MyCameraPreview.setImageBitmap(shown);
                        activity.setPosition(value[0], value[1], value[2]);
                    }
                });
                bProcessing = false;

                // The snapshot is taken from the rotated grayscale frame, so it has to happen
                // before transpos is released below.
                if (takePicture) {
                    takePicture = false;
                    takePicture(transpos);
                }
                m.release();
                transpos.release();
            }
        }
    }

    /**
     * Looper thread that runs all camera work. Its Handler is built right after start, because
     * getLooper waits until the looper is ready.
     */
    private static class CameraManagerThread extends HandlerThread {
        CameraManagerThread() {
            super("CameraManagerThread");
            start();
            tHandler = new Handler(getLooper());
        }
    }

    public void onPause() {
    }

    public void onResume() {
        // Restarts the preview with the size chosen earlier. The null holder and zero sizes do no
        // harm because surfaceChanged ignores its arguments.
        if (mCamera != null)
            surfaceChanged(null, 0, 0, 0);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, final int width,
                               final int height) {
        tHandler.post(new Runnable() {
            @Override
            public void run() {
                // Relies on the surfaceCreated runnable having already run on this thread, which
                // sets mCamera and previewSize.
                if (!errorCamera) {
                    Camera.Parameters parameters = mCamera.getParameters();
                    parameters.setPreviewSize(previewSize.width,
                            previewSize.height);
                    List<String> focusModes = parameters.getSupportedFocusModes();

                    for (String mode : focusModes) {
                        if (mode.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
                            parameters.setFocusMode(mode);
                    }

                    // Stored so that onPreviewFrame can ignore frames in any format other than
                    // NV21.
                    imageFormat = parameters.getPreviewFormat();
                    mCamera.setParameters(parameters);
                    mCamera.startPreview();
                }
            }
        });
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        tHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception here, including a failure to open the camera, sets
                    // errorCamera.
                    mCamera = Camera.open();
                    Camera.Parameters params = mCamera.getParameters();
                    List<Camera.Size> sizes = params.getSupportedPreviewSizes();

                    previewSize = null;
                    // Pick the preview size whose width is closest to 320
                    for (Camera.Size cameraSize : sizes) {
                        if (previewSize == null) {
                            previewSize = cameraSize;
                        } else {
                            // The strict comparison keeps the earlier size on ties: for widths
                            // 640, 352 and 288 the distances are 320, 32 and 32, so 352 wins.
                            if (Math.abs(320 - cameraSize.width) < Math.abs(320 - previewSize.width))
                                previewSize = cameraSize;
                        }
                    }

                    // An empty size list leaves previewSize null, which counts as a camera error.
                    if (previewSize == null)
                        errorCamera = true;
                } catch (Exception e) {
                    errorCamera = true;
                }
                if (!errorCamera) {
                    pixels = new int[previewSize.width * previewSize.height];
                    bitmap = Bitmap.createBitmap(previewSize.height, previewSize.width, Bitmap.Config.ARGB_8888);

                    mHandler.post(new Runnable() {
                        public void run() {
                            activity.setPreviewSize(previewSize);
                        }
                    });
                    // Template loading runs in the background; previewSize is already set at this
                    // point.
                    new LoadGhostBitMap().execute();

                    try {
                        mCamera.setPreviewDisplay(holder);
                        mCamera.setPreviewCallback(ManagerCamera.this);
                    } catch (IOException e) {
                        // On a display failure the camera is released and set to null, so
                        // surfaceDestroyed has nothing left to free.
                        mCamera.release();
                        mCamera = null;
                        errorCamera = true;
                    }
                }
            }
        });
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        tHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCamera != null) {
                    // The callback is cleared before the preview stops and the camera is released,
                    // so no frame is delivered for a released camera.
                    mCamera.setPreviewCallback(null);
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                }
            }
        });
    }

    public class LoadGhostBitMap extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            setMatGhostMan(previewSize);
            setMatGhostWoman(previewSize);
            setMatGhostOther(previewSize);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Only arms or disarms a capture; the next frame that onPreviewFrame processes takes the
     * picture.
     */
    public void activeTakePicture(boolean activation) {
        takePicture = activation;
    }

    /**
     * Loads drawables clone_man_0 to clone_man_11, scales each to 200×200, converts it to
     * single-channel gray to match the luminance frames, and passes each Mat address to native
     * code.
     */
    public void setMatGhostMan(Camera.Size previewSize) {
        for (int i = 0; i < 12; i++) {
            int imgGhostRessource = MyApplication.getCustomAppContext().getResources().getIdentifier("clone_man_" + i, "drawable", MyApplication.getCustomAppContext().getPackageName());

            Bitmap fantome = BitmapFactory.decodeResource(MyApplication.getCustomAppContext().getResources(), imgGhostRessource);
            fantome = Bitmap.createScaledBitmap(fantome, 200, 200, true);
            Mat fantomeMat = new Mat(fantome.getWidth(), fantome.getHeight(), CvType.CV_8UC1);
            Utils.bitmapToMat(fantome, fantomeMat);
            // bitmapToMat produces four-channel RGBA whatever type the Mat was created with; this
            // conversion leaves one gray channel.
            Imgproc.cvtColor(fantomeMat, fantomeMat, Imgproc.COLOR_RGBA2GRAY, 4);

            setMatGhostMan(fantomeMat.getNativeObjAddr());
        }
    }

    /**
     * Same steps for the nine drawables clone_girl_0 to clone_girl_8.
     */
    public void setMatGhostWoman(Camera.Size previewSize) {
        for (int i = 0; i < 9; i++) {
            int imgGhostRessource = MyApplication.getCustomAppContext().getResources().getIdentifier("clone_girl_" + i, "drawable", MyApplication.getCustomAppContext().getPackageName());

            Bitmap fantome = BitmapFactory.decodeResource(MyApplication.getCustomAppContext().getResources(), imgGhostRessource);
            fantome = Bitmap.createScaledBitmap(fantome, 200, 200, true);
            Mat fantomeMat = new Mat(fantome.getWidth(), fantome.getHeight(), CvType.CV_8UC1);
            Utils.bitmapToMat(fantome, fantomeMat);
            Imgproc.cvtColor(fantomeMat, fantomeMat, Imgproc.COLOR_RGBA2GRAY, 4);

            setMatGhostWoman(fantomeMat.getNativeObjAddr());
        }
    }

    /**
     * Same steps for the fifteen drawables clone_shape_0 to clone_shape_14.
     */
    public void setMatGhostOther(Camera.Size previewSize) {
        for (int i = 0; i < 15; i++) {
            int imgGhostRessource = MyApplication.getCustomAppContext().getResources().getIdentifier("clone_shape_" + i, "drawable", MyApplication.getCustomAppContext().getPackageName());

            Bitmap fantome = BitmapFactory.decodeResource(MyApplication.getCustomAppContext().getResources(), imgGhostRessource);
            fantome = Bitmap.createScaledBitmap(fantome, 200, 200, true);
            Mat fantomeMat = new Mat(fantome.getWidth(), fantome.getHeight(), CvType.CV_8UC1);
            Utils.bitmapToMat(fantome, fantomeMat);
            Imgproc.cvtColor(fantomeMat, fantomeMat, Imgproc.COLOR_RGBA2GRAY, 4);

            setMatGhostOther(fantomeMat.getNativeObjAddr());
        }
    }

    private native void setMatGhostMan(long matAddr);

    private native void setMatGhostWoman(long matAddr);

    private native void setMatGhostOther(long matAddr);

    public native double[] ImageProcessing(int width, int height, long matAddr);

    /**
     * Runs on the camera thread inside onPreviewFrame, before frameCamera is released.
     */
    public void takePicture(Mat frameCamera) {

        Bitmap cameraBitmap = Bitmap.createBitmap(frameCamera.cols(), frameCamera.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(frameCamera, cameraBitmap);

        File sdCard = Environment.getExternalStorageDirectory();
        Date d = new Date();
        // The date text uses the device's locale format; slashes are replaced below because they
        // would otherwise split the name into folders.
        DateFormat df = android.text.format.DateFormat.getDateFormat(activity);
        String Heures_Minutes_Secondes = new SimpleDateFormat("HH_mm_ss").format(d);
        // The folder named by the share_path_directory string is placed under the external storage
        // root and created if it is missing.
        File directory = new File(sdCard.getAbsolutePath() + XML.getString("share_path_directory"));
        directory.mkdirs();
        // The name is the prefix, the date, " - ", then HH_mm_ss. Because it resolves only to the
        // second, two captures within one second share a file name.
        String fileName = XML.getString("share_prefix_file") + df.format(d).replace("/", "-") + " - " + Heures_Minutes_Secondes + ".jpg";
        mediaFile = new File(directory, fileName);


        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compressed at JPEG quality 90 of 100 fully in memory, then written in one call. The
        // stream is closed even when writing fails.
        cameraBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        FileOutputStream fo;
        try {
            fo = new FileOutputStream(mediaFile);
            try {
                fo.write(bytes.toByteArray());
            } finally {
                fo.close();
            }

        } catch (IOException e1) {
            // Nothing usable was saved, so no share screen opens.
            e1.printStackTrace();
            return;
        }

        Intent i = new Intent(activity, ShareActivity.class);
        i.putExtra("pathPicture", mediaFile.getAbsolutePath());
        activity.startActivity(i);
        // overridePendingTransition has to follow startActivity directly to apply these
        // animations.
        activity.overridePendingTransition(R.anim.animation_enter_enter, R.anim.animation_enter_leave);
    }
}
